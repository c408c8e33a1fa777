package com.lanretix.media;

/**
 * Handset API stand-in: the base of the players (CMXPlayer, QcelpPlayer, SMAFPlayer). Only what
 * compiling needs; it keeps no state.
 */
public abstract class MediaPlayer
{

    protected MediaPlayer(MediaResource resource, MediaPlayerBox player_box)
    {
    }

    /**
     * Event record handed from a player's event watcher to its box.
     */
    public static class MediaPlayerEvent
    {
    }

    /**
     * Watches a player's events. Subclasses fetch and deliver them.
     */
    protected class EventWatcher
    {

        protected EventWatcher(MediaPlayer player)
        {
        }

    }

}
