/*
 * Declares a stream connection that also reports on the link and on the far device. For the link
 * it gives the baud rate and frame size. For the device it gives the name, the types, a version
 * number and the maker. It also provides a file list, a length, a read-only flag and a
 * modification date. Only getFileList declares DeviceNotSupportedException; the other queries
 * declare only IOException.
 */
package com.lanretix.io;

import com.lanretix.system.DeviceNotSupportedException;

import java.io.IOException;
import java.util.Date;

import javax.microedition.io.StreamConnection;

public interface ScdpConnection extends StreamConnection
{

    /**
     * The value of each BAUDRATE_ constant equals the number in its name, running from 600 up to
     * 115200.
     */
    static final int BAUDRATE_600 = 600;


    static final int BAUDRATE_2400 = 2400;


    static final int BAUDRATE_4800 = 4800;


    static final int BAUDRATE_9600 = 9600;


    static final int BAUDRATE_14400 = 14400;


    static final int BAUDRATE_19200 = 19200;


    static final int BAUDRATE_28800 = 28800;


    static final int BAUDRATE_38400 = 38400;


    static final int BAUDRATE_57600 = 57600;


    static final int BAUDRATE_115200 = 115200;


    /**
     * The value of each FRAMESIZE_ constant equals its name, and each is a power of two from 128
     * (2^7) to 4096 (2^12).
     */
    static final int FRAMESIZE_128 = 128;


    static final int FRAMESIZE_256 = 256;


    static final int FRAMESIZE_1024 = 1024;


    static final int FRAMESIZE_2048 = 2048;


    static final int FRAMESIZE_4096 = 4096;


    /**
     * The DEVICETYPE_ values step by 256 from 0 to 2560, so the low eight bits of each are zero.
     * For example, PRINTER is 3 × 256 = 768 and MEMORY is 10 × 256 = 2560.
     */
    static final int DEVICETYPE_GENERIC = 0;


    static final int DEVICETYPE_CELLULAR_PHONE = 256;


    static final int DEVICETYPE_DIGITAL_CAMERA = 512;


    static final int DEVICETYPE_PRINTER = 768;


    static final int DEVICETYPE_PDA = 1024;


    static final int DEVICETYPE_PC = 1280;


    static final int DEVICETYPE_MUSICAL_INSTRUMENTS = 1536;


    static final int DEVICETYPE_WATCH = 1792;


    static final int DEVICETYPE_KEYBOARD = 2048;


    static final int DEVICETYPE_BLUETOOTH = 2304;


    static final int DEVICETYPE_MEMORY = 2560;


    int getBaudRate()
        throws IOException;


    int getFrameSize()
        throws IOException;


    String[] getFileList()
        throws IOException, DeviceNotSupportedException;


    String getDeviceName()
        throws IOException;


    /**
     * Returns an int array rather than a single int, so more than one DEVICETYPE_ value fits in
     * one answer.
     */
    int[] getDeviceTypes()
        throws IOException;


    int getDeviceVersion()
        throws IOException;


    String getManufacturerName()
        throws IOException;


    long getLength()
        throws IOException;


    boolean isReadOnly()
        throws IOException;


    Date getModificationDate()
        throws IOException;
}
