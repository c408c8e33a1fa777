/*
 * Defines a MediaPlayer subclass that only this package can construct. Its playback controls have
 * empty bodies, its tempo, pitch and volume getters return 0, and its static canPlay returns false
 * for every type.
 */
package com.lanretix.media;

public class SMAFPlayer extends MediaPlayer
{

    SMAFPlayer(MediaResource resource, MediaPlayerBox player_box, int timeout)
    {
        // The resource, player box and timeout arguments are not stored, and the superclass
        // receives null for both of its arguments.
        super(null, null);
    }

    public void play()
    {
    }

    public void play(int offset)
    {
    }

    public void stop()
    {
    }

    public void pause()
    {
    }

    public void resume()
    {
    }

    public void setTempo(int tempo)
    {
    }

    public int getTempo()
    {
        return 0;
    }

    public void setPitch(int pitch)
    {
    }

    public int getPitch()
    {
        return 0;
    }

    public void setVolume(int m)
    {
    }

    public int getVolume()
    {
        return 0;
    }

    public static boolean canPlay(String type)
    {
        return false;
    }

    protected void dispose()
    {
    }

    /**
     * fetchEvent returns false and leaves out_event untouched, and deliverEvent has an empty body,
     * so the watcher hands on no events.
     */
    protected class SMAFEventWatcher extends com.lanretix.media.MediaPlayer.EventWatcher
    {

        protected boolean fetchEvent(com.lanretix.media.MediaPlayer.MediaPlayerEvent out_event)
        {
            return false;
        }

        protected void deliverEvent(com.lanretix.media.MediaPlayer.MediaPlayerEvent event)
        {
        }

        protected SMAFEventWatcher()
        {
            super(null);
        }

    }

}
