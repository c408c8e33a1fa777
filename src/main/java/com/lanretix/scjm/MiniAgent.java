/*
 * Base type for the agents that MiniActivation registers, resumes and unregisters; subclasses
 * override repair, callback and message, and the public arrays carry the agent's data in requests
 * and replies.
 */
package com.lanretix.scjm;

public class MiniAgent
{
  public boolean oneWay = false;

  public boolean[] boolean_array;

  public byte[] byte_array;

  public char[] char_array;

  public short[] short_array;

  public int[] int_array;

  public String[] String_array;

  String keyword;

  private String key;

  protected String appName;

  protected String agentInfoName;

  protected String agentInfoPlace;

  int slot;

  public void repair()
  {
  }

  public void callback()
  {
  }

  /**
   * Assigns the array references, so both agents share the same arrays afterwards.
   */
  protected void copyData(MiniAgent obj)
  {
    this.boolean_array = obj.boolean_array;
    this.byte_array = obj.byte_array;
    this.char_array = obj.char_array;
    this.short_array = obj.short_array;
    this.int_array = obj.int_array;
    this.String_array = obj.String_array;
  }

  public String[] message(String[] stringArray)
  {
    return new String[0];
  }

  void setKey(String key)
  {
    this.key = key;
  }

  String getKey() {
    return this.key;
  }

  String name() {
    return "";
  }
}
