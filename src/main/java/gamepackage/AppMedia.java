/*
 * Wraps the Mobile Media API player life cycle: createPlayer loads a bundled resource and readies
 * a player, and static helpers start, stop, mute and close it. Failures are printed and never
 * thrown, so callers get null or a player left in whatever state it reached. start, stop and close
 * do nothing on null, while setVolume relies on its catch instead.
 */
package gamepackage;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class AppMedia
{   
    public final Player createPlayer(String resourcePath, String mimeType)
    {
        Player player = null;
        try 
        {
            // A missing resource yields a null stream, which makes createPlayer throw
            // IllegalArgumentException. That exception is caught below, so the method returns
            // null.
            InputStream stream = this.getClass().getResourceAsStream(resourcePath);
            player = Manager.createPlayer(stream, mimeType);
            // Prefetching also realizes an unrealized player, so the realize call that follows
            // returns at once. If prefetch fails, the created but unprefetched player is still
            // returned.
            player.prefetch();
            player.realize();
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        } 
        catch (MediaException e) 
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) 
        {
            e.printStackTrace();
        }
        return player;
    }
    
    public static void startPlayer(Player player) 
    {
        if(player != null) 
        {
            try 
            {
                player.start();
                return;
            } 
            catch (MediaException e) 
            {
                e.printStackTrace();
            }       
        }
    }
    
    public static void setVolume(Player player, int volume) 
    {
        try 
        {
            // Volume 0 also stops a playing player, and the level is still set to 0 afterwards.
            if(volume == 0) 
            {
                if(player.getState() == Player.STARTED) 
                {
                    player.stop();
                }
            }
            VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
            vc.setLevel(volume);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
    
    public static void stopPlayer(Player player) 
    {
        if(player != null) 
        {
            try 
            {
                player.stop();
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
            }    
        }
    }
    
    public static void closePlayer(Player player) {
        if(player != null) 
        {
            try 
            {
                if(player.getState() == Player.STARTED) 
                {
                    player.stop();
                }
                player.close();
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
            }     
        }
    }
}
