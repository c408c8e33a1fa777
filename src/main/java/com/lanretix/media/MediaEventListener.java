/*
 * Callback that receives the player box, an int change code and an int value.
 */
package com.lanretix.media;

public abstract interface MediaEventListener
{

    public abstract void stateChanged(MediaPlayerBox player, int change, int value);
}
