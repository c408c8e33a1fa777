/*
 * Asks a server to create or delete remote objects. create sends command 11 when no object name is
 * given or command 12 when one is, and returns an ObjectID for the new object; delete sends
 * command 13 for an existing ObjectID. Both check Scjm.mode, validate their arguments, copy this
 * class's own static retry settings into the request and send it through ProtocolProvider.
 */
package com.lanretix.scjm;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;

public class MiniFactory
{
  static byte sendRetryFlag = 1;

  static byte retryCount = 3;

  static byte retryCycle = 30;

  MiniFactory()
  {
  }

  /**
   * Rejects null and whitespace-only strings such as "  ".
   */
  private static boolean isValid(String s)
  {
    if ((s == null) || (s.trim().equals(""))) {
      return false;
    }
    return true;
  }

  public static void delete(ObjectID oid) throws Exception
  {
    if (Scjm.mode == 0) {
      throw new Exception("SCJM is not initialize");
    }
    if ((oid == null) || (!isValid(oid.localIP)) || (!isValid(oid.objectName)) || (!isValid(oid.url)))
    {
      throw new IllegalArgumentException("parameter error");
    }

    ProtocolProvider transport = ProtocolProvider.getInstance();

    ProtocolData req = new ProtocolData();
    req.versionNo = 2;
    req.protocol = "http";
    req.sendRetry = sendRetryFlag;
    req.retryCycle = retryCycle;
    req.retryCount = retryCount;
    req.commandID = 13;
    req.objectName = oid.objectName;
    req.localIP = oid.localIP;

    ProtocolData res = null;
    try
    {
      res = transport.send(oid.url, req, -1);
    }
    catch (ConnectionNotFoundException e)
    {
      throw e;
    }
    catch (IOException e)
    {
      throw new TimeOutException("sendRetry failed");
    }
    if (res == null) {
      throw new Exception("receiveRetry failed");
    }
    // Only commandID 8 counts as success; any other reply throws with its className as the
    // message.
    if (res.commandID != 8) {
      throw new Exception(res.className);
    }
  }

  public static ObjectID create(String classname, String objname, Parameter[] param, String url, String appName)
    throws Exception
  {
    if (Scjm.mode == 0) {
      throw new Exception("SCJM is not initialize");
    }
    // A null objname selects command 11 and drops appName, so appName is then neither checked nor
    // sent.
    int type = 0;
    if (objname == null)
    {
      type = 11;
      appName = null;
    }
    else {
      type = 12;
    }
    ProtocolData req = new ProtocolData();
    req.versionNo = 2;
    req.protocol = "http";

    // A given objname only has to be non-empty, so "  " passes, while classname, url and appName
    // must contain a non-space character.
    if ((!isValid(classname)) || (!isValid(url)) || ((objname != null) && (objname.equals(""))) || ((objname != null) && (!isValid(appName))))
    {
      throw new IllegalArgumentException("parameter error");
    }

    ProtocolProvider transport = ProtocolProvider.getInstance();
    req.sendRetry = sendRetryFlag;
    req.retryCycle = retryCycle;
    req.retryCount = retryCount;

    ObjectID oid = null;
    req.commandID = type;
    req.className = classname;
    req.objectName = objname;
    req.parameters = param;
    req.appName = appName;

    ProtocolData res = null;
    try
    {
      res = transport.send(url, req, -1);
    }
    catch (ConnectionNotFoundException e)
    {
      throw e;
    }
    catch (IOException e)
    {
      throw new TimeOutException("sendRetry failed");
    }
    if (res == null) {
      throw new TimeOutException("receiveRetry failed");
    }
    if (res.commandID == 8) {
      // The returned ObjectID combines the url the request went to with the name and local IP from
      // the reply.
      oid = new ObjectID(res.objectName, url, res.localIP);
    }
    else {
      throw new Exception(res.className);
    }
    return oid;
  }

  public static void setRetryCount(int retryCount)
  {
    if ((retryCount < 1) || (retryCount > 10))
    {
      throw new IllegalArgumentException("retryCount:1-10");
    }
    MiniFactory.retryCount = (byte)retryCount;
  }

  public static void setRetryCycle(int retryCycle)
  {
    // Accepts 15 to 127; 127 is the largest byte value, so the cast keeps the number unchanged.
    if ((retryCycle < 15) || (retryCycle > 127))
    {
      throw new IllegalArgumentException("retryCycle:15-127");
    }

    MiniFactory.retryCycle = (byte)retryCycle;
  }

  public static void setSendRetryFlag(boolean flag) {
    sendRetryFlag = flag ? (byte) 1 : (byte) 0; }

}
