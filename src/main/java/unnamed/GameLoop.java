package unnamed;

public final class GameLoop
  implements Runnable
{
  public volatile boolean stopped;
  public MainCanvas canvas;

  public GameLoop(MainCanvas canvas) {
    this.canvas = canvas;
  }
  
  /**
   * stopped is cleared on entry, so setting it to true from outside ends the loop after the
   * current frame.
   */
  public final void run() {
    stopped = false;
    while (!stopped) {
      long time = System.currentTimeMillis();
      if (canvas.processMessages()) return; // здесь остановка приложения
      canvas.update();
      canvas.repaint();
      canvas.serviceRepaints();
      // Each frame targets 50 ms. For example, if work took 30 ms, the loop sleeps 20 ms.
      time = time + 50 - System.currentTimeMillis();
      // An overrun still sleeps 1 ms, which keeps the loop from running without pause.
      if (time < 0) time = 1;
      try {
        Thread.sleep(time);
      } catch (InterruptedException ie) {}
    }
  }

}
