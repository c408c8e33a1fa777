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

  public static MiniResult staticInvoke(String className, String methodName, Parameter[] paramArray, String url, int priority)
    throws Exception
  {
    if ((isValid(className)) && (isValid(methodName)) && (isValid(url)) && (Parameter.a(priority)))
    {
      e transport = e.a();
      b req = new b();
      req.a = 2;
      req.bb = "http";

      req.c = sendRetryFlag;
      req.e = retryCycle;
      req.f = retryCount;

      req.ab = 23;
      req.cb = className;
      req.p = methodName;
      req.j = paramArray;
      req.g = priority;

      b res = null;
      try
      {
        res = transport.a(url, req, -1);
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
      h cast = h.a();
      MiniResult ret = null;
      if (res.ab == 8) {
        ret = cast.a(res.j[0]);
      } else if (res.ab == 9) {
        ret = new MiniResult();
        ret.exception = true;
        ret.exceptionMessage = res.cb;
      }
      return ret;
    }
    throw new IllegalArgumentException("parameter error");
  }

  private static MiniResult sendRequest(String url, String localIP, String objName, String methodName, Parameter[] paramArray, int priority, String appName)
    throws Exception
  {
    b req = new b();
    e transport = e.a();
    req.a = 2;
    req.bb = "http";

    req.c = sendRetryFlag;
    req.e = retryCycle;
    req.f = retryCount;

    int type = 0;
    if (localIP == null) {
      type = 22;
    }
    else {
      type = 21;
    }
    req.ab = type;
    req.l = objName;
    req.j = paramArray;
    req.p = methodName;
    req.db = appName;
    req.r = localIP;
    req.g = priority;

    b res = null;
    try
    {
      res = transport.a(url, req, -1);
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
    h cast = h.a();
    MiniResult ret = null;
    if (res.ab == 8) {
      ret = cast.a(res.j[0]);
    } else if (res.ab == 9) {
      ret = new MiniResult();
      ret.exception = true;
      ret.exceptionMessage = res.cb;
    }
    return ret;
  }

  public static MiniResult invoke(String className, String methodName, Parameter[] paramArray, String url, int priority, String appName)
    throws Exception
  {
    if ((isValid(className)) && (isValid(methodName)) && (isValid(url)) && (Parameter.a(priority)) && (isValid(appName)))
    {
      return sendRequest(url, null, className, methodName, paramArray, priority, appName);
    }

    throw new IllegalArgumentException("parameter error");
  }

  public static MiniResult invoke(ObjectID oid, String methodName, Parameter[] paramArray, int priority)
    throws Exception
  {
    if ((oid == null) || (!isValid(oid.localIP)) || (!isValid(oid.objectName)) || (!isValid(oid.url)) || (!isValid(methodName)) || (!Parameter.a(priority)))
    {
      throw new IllegalArgumentException("parameter error");
    }

    return sendRequest(oid.url, oid.localIP, oid.objectName, methodName, paramArray, priority, null);
  }

  public static void setRetryCount(int retryCount)
  {
    if ((retryCount < 1) || (retryCount > 10))
    {
      throw new IllegalArgumentException("retryCount:1-10");
    }
    MiniSync.retryCount = (byte)retryCount;
  }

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
