/*
 * Identifies a remote object by its name, the local IP reported by the server and the url used to
 * reach it.
 */
package com.lanretix.scjm;

public class ObjectID
{
  String objectName;
  String localIP;
  String url;

  public String toString()
  {
    StringBuffer buff = new StringBuffer();
    buff.append("oid.objectName = ").append(this.objectName).append("\n");
    buff.append("oid.localIP = ").append(this.localIP).append("\n");
    buff.append("oid.url = ").append(this.url).append("\n");
    return buff.toString();
  }

  /**
   * Parameter order is (objectName, url, localIP), which differs from the field order.
   */
  ObjectID(String objectName, String url, String localIP)
  {
    this.objectName = objectName;
    this.localIP = localIP;
    this.url = url;
  }
}
