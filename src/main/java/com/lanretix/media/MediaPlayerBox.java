/*
 * A MIDP Canvas that implements MediaPlayerInterface, so one object is both the drawable screen
 * and the playback control. Every constructor leads into the resource-and-mode constructor, whose
 * body is empty. The transport, attribute, tempo, pitch and volume methods either have empty
 * bodies or return 0 or null, and paint draws nothing.
 */
package com.lanretix.media;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MediaPlayerBox extends Canvas
implements MediaPlayerInterface
{
    /**
     * The codes from 0 to 4 form one group and FOREGROUND/BACKGROUND form another.
     * RESOURCE_DISPOSED and FOREGROUND are both 0, so a bare 0 cannot tell the two groups apart.
     */
    public static final int RESOURCE_DISPOSED = 0;

    public static final int PLAY = 1;

    public static final int STOP = 2;

    public static final int PAUSE = 3;

    public static final int RESUME = 4;

    public static final int FOREGROUND = 0;

    public static final int BACKGROUND = 1;

    protected MediaEventListener _listener;

    public MediaPlayerBox()
    {
        this(null, 0);
    }

    /**
     * Delegates with a null resource and mode 0, which is the value of FOREGROUND. The mode
     * argument is not passed on.
     */
    public MediaPlayerBox(int mode)
    {
        this(null, 0);
    }

    public MediaPlayerBox(MediaResource resource, int mode)
    {
    }

    public void setResource(MediaResource resource)
    {
    }

    public void unsetResource(MediaResource resource)
    {
    }

    public MediaResource getResource()
    {
        return null;
    }

    public void addMediaEventListener(MediaEventListener listener)
    {
    }

    public void removeMediaEventListener(MediaEventListener listener)
    {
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

    public void setAttribute(int name, int value)
    {
    }

    public int getAttribute(int name)
    {
        return 0;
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

    public void setVolume(int volume)
    {
    }

    public int getVolume()
    {
        return 0;
    }

    public void show()
    {
    }

    public void hide()
    {
    }

    /**
     * Canvas requires a paint implementation, and this one leaves the Graphics untouched.
     */
    protected void paint(Graphics g)
    {
    }

    protected MediaPlayer instantiatePlayer(MediaResource resource)
    {
        return null;
    }

    protected MediaPlayer getPlayer()
    {
        return null;
    }

    protected int getMode()
    {
        return 0;
    }

    protected void setPlayerAttributes()
    {
    }
}
