/*
 * Performs synchronous remote method calls and turns each reply into a MiniResult. staticInvoke
 * sends command 23 naming a class; both invoke overloads go through sendRequest, which sends
 * command 22 for a call by class name with an appName or command 21 for a call on an ObjectID. A
 * reply with commandID 8 is converted by ResultConverter, while commandID 9 yields a MiniResult
 * flagged as an exception instead of throwing.
 */
package com.lanretix.scjm;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;

public class MiniSync
{
  static byte sendRetryFlag = 1;

  static byte retryCycle = 30;

  static byte retryCount = 3;

  MiniSync() {  }

  private static boolean isValid(String s)
  {
    if ((s == null) || (s.trim().equals(""))) {
      return false;
    }
    return true;
  }

  public static MiniResult staticInvoke(String className, String methodName, Parameter[] paramArray, String url, int retType)
    throws Exception
  {
    // Any failed check, including a return type code rejected by Parameter.isValidType, ends in
    // the "parameter error" exception at the bottom.
    if ((isValid(className)) && (isValid(methodName)) && (isValid(url)) && (Parameter.isValidType(retType)))
    {
      ProtocolProvider transport = ProtocolProvider.getInstance();
      ProtocolData req = new ProtocolData();
      req.versionNo = 2;
      req.protocol = "http";

      req.sendRetry = sendRetryFlag;
      req.retryCycle = retryCycle;
      req.retryCount = retryCount;

      req.commandID = 23;
      req.className = className;
      req.methodName = methodName;
      req.parameters = paramArray;
      req.retType = retType;

      ProtocolData res = null;
      // ConnectionNotFoundException is rethrown as is; other I/O failures become TimeOutException.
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
      ResultConverter converter = ResultConverter.getInstance();
      MiniResult ret = null;
      // Only parameters[0] of a successful reply is converted; a reply whose commandID is neither
      // 8 nor 9 makes the method return null.
      if (res.commandID == 8) {
        ret = converter.toResult(res.parameters[0]);
      } else if (res.commandID == 9) {
        ret = new MiniResult();
        ret.exception = true;
        ret.exceptionMessage = res.className;
      }
      return ret;
    }
    throw new IllegalArgumentException("parameter error");
  }

  private static MiniResult sendRequest(String url, String localIP, String objName, String methodName, Parameter[] paramArray, int retType, String appName)
    throws Exception
  {
    ProtocolData req = new ProtocolData();
    ProtocolProvider transport = ProtocolProvider.getInstance();
    req.versionNo = 2;
    req.protocol = "http";

    req.sendRetry = sendRetryFlag;
    req.retryCycle = retryCycle;
    req.retryCount = retryCount;

    // A null localIP selects command 22 for a call by class name and a non-null one selects
    // command 21 for a call on an ObjectID; the two invoke overloads set localIP accordingly.
    int type = 0;
    if (localIP == null) {
      type = 22;
    }
    else {
      type = 21;
    }
    req.commandID = type;
    req.objectName = objName;
    req.parameters = paramArray;
    req.methodName = methodName;
    req.appName = appName;
    req.localIP = localIP;
    req.retType = retType;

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
    ResultConverter converter = ResultConverter.getInstance();
    MiniResult ret = null;
    if (res.commandID == 8) {
      ret = converter.toResult(res.parameters[0]);
    } else if (res.commandID == 9) {
      ret = new MiniResult();
      ret.exception = true;
      ret.exceptionMessage = res.className;
    }
    return ret;
  }

  /**
   * className travels in the objectName field, and localIP stays null, which selects command 22.
   */
  public static MiniResult invoke(String className, String methodName, Parameter[] paramArray, String url, int retType, String appName)
    throws Exception
  {
    if ((isValid(className)) && (isValid(methodName)) && (isValid(url)) && (Parameter.isValidType(retType)) && (isValid(appName)))
    {
      return sendRequest(url, null, className, methodName, paramArray, retType, appName);
    }

    throw new IllegalArgumentException("parameter error");
  }

  /**
   * All three ObjectID fields must be non-blank; the call goes to the ObjectID's own url with its
   * local IP and no appName.
   */
  public static MiniResult invoke(ObjectID oid, String methodName, Parameter[] paramArray, int retType)
    throws Exception
  {
    if ((oid == null) || (!isValid(oid.localIP)) || (!isValid(oid.objectName)) || (!isValid(oid.url)) || (!isValid(methodName)) || (!Parameter.isValidType(retType)))
    {
      throw new IllegalArgumentException("parameter error");
    }

    return sendRequest(oid.url, oid.localIP, oid.objectName, methodName, paramArray, retType, null);
  }

  public static void setRetryCount(int retryCount)
  {
    if ((retryCount < 1) || (retryCount > 10))
    {
      throw new IllegalArgumentException("retryCount:1-10");
    }
    MiniSync.retryCount = (byte)retryCount;
  }

  /**
   * Accepts 15 to 127, the largest byte value, so the cast never changes the number.
   */
  public static void setRetryCycle(int retryCycle)
  {
    if ((retryCycle < 15) || (retryCycle > 127))
    {
      throw new IllegalArgumentException("retryCycle:15-127");
    }

    MiniSync.retryCycle = (byte)retryCycle;
  }

  public static void setSendRetryFlag(boolean flag) {
    sendRetryFlag = flag ? (byte) 1 : (byte) 0; }

}
