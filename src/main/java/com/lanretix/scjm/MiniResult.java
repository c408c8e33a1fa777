/*
 * Holds the outcome of one remote invocation made through MiniSync: either a typed value or array,
 * or an exception flag with its message. Package code fills the fields and callers read them back
 * through the getters; a getter for a type that was never set returns the field's default of 0,
 * false or null.
 */
package com.lanretix.scjm;

public class MiniResult
{
  boolean exception = false;

  int intValue;

  byte byteValue;

  char charValue;

  short shortValue;

  boolean booleanValue;

  String stringValue;

  int[] intArray;

  byte[] byteArray;

  char[] charArray;

  short[] shortArray;

  boolean[] booleanArray;

  String[] stringArray;

  String exceptionMessage;

  public String getException()
  {
    return this.exceptionMessage;
  }

  public boolean isException() {
    return this.exception;
  }

  /**
   * Returns the stored array itself, not a copy, as do the other array readers.
   */
  public String[] readStringArray() {
    return this.stringArray;
  }

  public boolean[] readBooleanArray()
  {
    return this.booleanArray;
  }

  public char[] readCharArray()
  {
    return this.charArray;
  }

  public short[] readShortArray()
  {
    return this.shortArray;
  }

  public byte[] readByteArray()
  {
    return this.byteArray;
  }

  public int[] readIntArray()
  {
    return this.intArray;
  }

  public String readString()
  {
    return this.stringValue;
  }

  public boolean readBoolean()
  {
    return this.booleanValue;
  }

  public char readChar()
  {
    return this.charValue;
  }

  public short readShort()
  {
    return this.shortValue;
  }

  public byte readByte()
  {
    return this.byteValue;
  }

  public int readInt()
  {
    return this.intValue;
  }

  MiniResult()
  {
  }
}
