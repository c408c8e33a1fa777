/*
 * Declares a datagram connection with extra settings: a single or multiple mode, a nickname and a
 * message, which are read back along with a telephone number and the mode. It also declares
 * accept, connect and sendTo. The CONNECT_ constants use zero for success and negative values for
 * the other outcomes.
 */
package com.lanretix.io;

import java.io.IOException;

import javax.microedition.io.DatagramConnection;

public interface CMailConnection extends DatagramConnection
{

    static final int rawDgramSize = 475;


    static final int encDgramSize = 354;


    /**
     * The two mode values differ only in the low bit.
     */
    static final int SINGLE_MODE = 0x0;

    static final int MULTI_MODE = 0x1;


    static final int CONNECT_SUCCESS = 0x0;


    /**
     * Both non-success outcomes are negative, so a caller can test result < 0 to catch either one.
     */
    static final int CONNECT_FAILURE = -1;


    static final int CONNECT_NO_SUPPORT = -2;


    void setSingleMode();


    void setMultipleMode();


    void setNickName(String nickName);


    void setMessage(String message);


    String getTelNo() throws IOException;


    String getNickName() throws IOException;


    String getMessage() throws IOException;


    int getMode() throws IOException;


    int accept() throws IOException;


    int connect() throws IOException;


    void sendTo() throws IOException;
}
