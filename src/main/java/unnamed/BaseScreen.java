package unnamed;

import gamepackage.Application;

/**
 * Common base for the screens; holds the application they belong to.
 */
public abstract class BaseScreen {

  /**
   * Public so that subclasses and release code can read or clear it directly.
   */
  public Application application = null;

  public BaseScreen(Application application) {

    this.application = application;
  }
}
