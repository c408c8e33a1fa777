/*
 * Contract for player front ends. It covers binding and unbinding a MediaResource, registering
 * MediaEventListener callbacks, transport control, volume, pitch and tempo, int-keyed attributes,
 * and show/hide visibility. MediaPlayerBox implements it.
 */
package com.lanretix.media;

public abstract interface MediaPlayerInterface
{

    public abstract void setResource(MediaResource resource);

    public abstract void unsetResource(MediaResource resource);

    public abstract MediaResource getResource();

    public abstract void addMediaEventListener(MediaEventListener listener);

    public abstract void removeMediaEventListener(MediaEventListener listener);

    public abstract void play();

    public abstract void play(int offset);

    public abstract void stop();

    public abstract void pause();

    public abstract void resume();

    public abstract void setVolume(int volume);

    public abstract int getVolume();

    public abstract void setPitch(int pitch);

    public abstract int getPitch();

    public abstract void setTempo(int tempo);

    public abstract int getTempo();

    /**
     * Settings are looked up by an int name instead of having their own setters, so a new setting
     * needs no new interface method.
     */
    public abstract void setAttribute(int name, int value);

    public abstract int getAttribute(int name);

    public abstract void show();

    public abstract void hide();
}
