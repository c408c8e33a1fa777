package com.lanretix.io;

import java.io.IOException;

import javax.microedition.io.ContentConnection;

public interface DataFolderConnection extends ContentConnection
{

    /**
     * Each FILE_TYPE_ value (0x8, 0x10, 0x20, 0x40) is a distinct single bit, so no two of them
     * overlap.
     */
    static final int FILE_TYPE_ANIME = 0x8;


    static final int FILE_TYPE_MELODY = 0x10;


    static final int FILE_TYPE_KARAOKE = 0x20;


    static final int FILE_TYPE_ETC = 0x40;


    String[] getList()
        throws IOException;


    String[] getList(int i)
        throws IOException;


    boolean isCopyrighted()
        throws IOException;


    String getName() throws IOException;


    String getType();
}
