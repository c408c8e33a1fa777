/*
 * Media data handle built either from raw bytes with a type string or from a path, where that
 * constructor may throw IOException. getPlayer returns an array of player boxes.
 */
package com.lanretix.media;

import java.io.IOException;

public class MediaResource {
    public MediaResource(byte[] handle, String type) {
    }

    public MediaResource(String path) throws IOException {
    }

    public void dispose() {
    }

    public MediaPlayerBox[] getPlayer() {
        return null;
    }

    public String getType() {
        return null;
    }

    public String toString() {
        return null;
    }
}
