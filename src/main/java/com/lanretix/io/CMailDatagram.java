/*
 * Implements Datagram on top of GeneralBase, but keeps no state. read returns 0 and write drops
 * its byte. The getters return null or 0, and the setters and reset change nothing.
 */
package com.lanretix.io;

import com.sun.cldc.io.GeneralBase;

import java.io.IOException;

import javax.microedition.io.Datagram;

public class CMailDatagram extends GeneralBase implements Datagram{

  /**
   * Synchronized, like write, so single-byte calls on one datagram from several threads run one at
   * a time.
   */
  public synchronized int read() throws IOException {
    return 0;
  }

  public synchronized void write(int b) throws IOException {
  }

  public String getAddress() {
    return null;
  }

  public byte[] getData() {
    return null;
  }

  public int getLength() {
    return 0;
  }

  public int getOffset() {
    return 0;
  }

  public void setAddress(String addr) throws IOException {
  }

  public void setAddress(Datagram reference) {
  }

  public void setLength(int len) {
  }

  public void setData(byte[] buffer, int offset, int len) {
  }

  public void reset() {
  }

}
