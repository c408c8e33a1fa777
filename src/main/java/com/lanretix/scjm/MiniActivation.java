package com.lanretix.scjm;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;

public class MiniActivation {

  private String appName;
  private String url;
  private Hashtable agents = new Hashtable();
  static byte recvRetryFlag = 1;
  static byte retryCount = 3;
  static byte retryCycle = 30;
  static byte sendRetryFlag = 1;
  private static MiniActivation instance = null;

  public boolean isUsedKeyword(KAgent kagent, String keyword) throws Exception
  {
    if (kagent == null)
      throw new IllegalArgumentException("set kagent");

    if ((keyword == null) || (keyword.equals("")))
    {
      throw new IllegalArgumentException("set keyword");
    }
    b req = new b();
    req.ab = 112;
    req.c = sendRetryFlag;
    req.h = recvRetryFlag;
    req.e = retryCycle;
    req.f = retryCount;
    req.o = kagent.i;
    req.gb = req.o.getKey();
    req.jb = req.o.getClass().getName();
    req.s = keyword;
    req.db = appName;

    req.a = 2;
    req.bb = "http";
    b res;
    try
    {
      res = e.a().a(this.url, req, -1);
    }
    catch (ConnectionNotFoundException e1)
    {
      throw e1;
    }
    catch (IOException e1)
    {
      throw new TimeOutException("invoke failed");
    }
    if (res == null)
    {
      throw new TimeOutException("receiveRetry failed");
    }
    if (res.ab == 9)
    {
      throw new Exception(res.cb);
    }
    return ((res.s != null) && (!res.s.equals("")));
  }

  private boolean checkUsedKeyword(String objname, String lip, String keyword, String url) throws Exception
  {
    if ((keyword == null) || (keyword.equals("")))
    {
      throw new IllegalArgumentException("set keyword");
    }
    b req = new b();
    req.ab = 111;
    req.c = sendRetryFlag;
    req.h = recvRetryFlag;
    req.e = retryCycle;
    req.f = retryCount;
    req.l = objname;
    req.r = lip;
    req.s = keyword;
    req.db = appName;

    req.a = 2;
    req.bb = "http";
    b res;
    try
    {
      res = e.a().a(url, req, -1);
    }
    catch (ConnectionNotFoundException e)
    {
      throw e;
    }
    catch (IOException e)
    {
      throw new TimeOutException("invoke failed");
    }
    if (res == null)
    {
      throw new TimeOutException("receiveRetry failed");
    }
    if (res.ab == 9)
    {
      throw new Exception(res.cb);
    }
    return ((res.s != null) && (!res.s.equals("")));
  }

  public boolean isUsedKeyword(Remote remote, String keyword)
    throws Exception
  {
    if (remote == null)
      throw new IllegalArgumentException("set remote");

    return checkUsedKeyword(remote.i, remote.f, keyword, remote.a);
  }

  public boolean isUsedKeyword(ObjectID objID, String keyword)
    throws Exception
  {
    if (objID == null)
      throw new IllegalArgumentException("set objID");

    return checkUsedKeyword(objID.objectName, objID.localIP, keyword, objID.url);
  }

  private void sendCommand(int com, String keyword, String url)
    throws Exception
  {
    if (Scjm.e_2 == 0)
    {
      throw new Exception("SCJM is not initialized");
    }
    if ((url == null) || (url.equals("")))
    {
      throw new IllegalArgumentException("set url");
    }
    b req = new b();
    req.ab = com;
    req.c = sendRetryFlag;
    req.h = recvRetryFlag;
    req.e = retryCycle;
    req.f = retryCount;
    req.s = keyword;
    req.db = appName;

    req.a = 2;
    req.bb = "http";
    b res;
    try
    {
      res = e.a().a(url, req, -1);
    }
    catch (ConnectionNotFoundException e)
    {
      throw e;
    }
    catch (IOException e)
    {
      throw new TimeOutException("invoke failed");
    }
    if (res == null)
    {
      throw new TimeOutException("receiveRetry failed");
    }
    if (res.ab == 9)
    {
      throw new Exception(res.cb);
    }
  }

  public void unregisterMediator()
    throws Exception
  {
    sendCommand(110, "", this.url);
  }

  public void unregisterAgent(String keyword)
    throws Exception
  {
    if ((keyword == null) || (keyword.equals("")))
    {
      throw new IllegalArgumentException("set keyword");
    }

    sendCommand(109, keyword, this.url);
    MiniAgent agent = (MiniAgent)this.agents.get(keyword);
    if (agent != null)
    {
      agent.keyword = null;
      this.agents.remove(keyword); 
    }
  }

  public void unregisterRemote(String keyword, String url)
    throws Exception
  {
    if ((keyword == null) || (keyword.equals("")))
    {
      throw new IllegalArgumentException("set keyword");
    }
    sendCommand(108, keyword, url);
  }

  public void unregisterObjectID(String keyword, String url)
    throws Exception
  {
    if ((keyword == null) || (keyword.equals("")))
    {
      throw new IllegalArgumentException("set keyword");
    }
    sendCommand(107, keyword, url);
  }

  private void restorePersists(Persist[] persistArray) throws Exception
  {
    for (int i = 0; i < persistArray.length; i++)
    {
      Persist persist = null;
      if (persistArray[i] != null)
      {
        persist = (Persist)Class.forName(persistArray[i].b).newInstance();
        persist.a(persistArray[i]);
      }
      Mediator.setRef(i + 1, persist);
      if (persist != null)
      {
        persist.repair();
      }
    }
  }

  public void resumeMediator()
    throws Exception
  {
    if (Scjm.e_2 == 0)
    {
      throw new Exception("SCJM is not initialized");
    }
    if ((this.url == null) || (this.url.equals("")))
    {
      throw new IllegalArgumentException("set urlForAgentAndMediator");
    }

    b req = new b();
    req.ab = 106;
    req.c = sendRetryFlag;
    req.h = recvRetryFlag;
    req.e = retryCycle;
    req.f = retryCount;

    req.db = this.appName;

    req.a = 2;
    req.bb = "http";
    try
    {
      b res = e.a().a(this.url, req, -1);
      if (res != null)
      {
        if (res.ab == 8)
        {
          if (res.i != null)
          {
            restorePersists(res.i);
          }
        }
      }
    }
    catch (ConnectionNotFoundException e)
    {
      throw e;
    }
    catch (IOException e)
    {
      throw new TimeOutException("invoke failed");
    }
    catch (SecurityException e)
    {
      throw e;
    }
    catch (TimeOutException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      if ("Illegal Access".equals(e.getMessage()))
      {
        throw e;
      }
    }
  }

  public void resumeAgent(String[] keywordArray) throws Exception
  {
    if (Scjm.e_2 == 0)
    {
      throw new Exception("SCJM is not initialized");
    }
    if ((keywordArray == null) || (keywordArray.length == 0))
    {
      throw new IllegalArgumentException("set keywords");
    }
    for (int i = 0; i < keywordArray.length; i++)
    {
      if ((keywordArray[i] == null) || (keywordArray[i].equals("")))
      {
        throw new IllegalArgumentException("set keywords[" + i + ']');
      }
    }
    if ((this.url == null) || (this.url.equals("")))
    {
      throw new IllegalArgumentException("set urlForAgentAndMediator");
    }
    e transport = e.a();
    b req = new b();
    req.ab = 105;
    req.c = sendRetryFlag;
    req.h = recvRetryFlag;
    req.e = retryCycle;
    req.f = retryCount;

    req.db = this.appName;

    req.a = 2;
    req.bb = "http";
    for (int i = 0; i < keywordArray.length; i++)
    {
      b res;
      req.s = keywordArray[i];
      try
      {
        res = transport.a(this.url, req, -1);
        if (res != null)
        {
          if (res.ab == 8)
          {
            MiniAgent agent = (MiniAgent)Class.forName(res.jb).newInstance();
            agent.copyData(res.o);
            if (res.gb != null)
            {
              Scjm.c.a(res.gb, agent);
              agent.setKey(res.gb);
            }
            agent.keyword = req.s;
            agent.appName = this.appName;
            agent.agentInfoName = res.ib;
            agent.agentInfoPlace = res.hb;
            agent.oneWay = res.o.oneWay;
            agent.repair();
            this.agents.put(req.s, agent);
          }
        } 
      } catch (ConnectionNotFoundException e) {
        throw e; } catch (IOException e) {
        throw new TimeOutException("invoke failed"); } catch (SecurityException e) {
        throw e; } catch (TimeOutException e) {
        throw e; } catch (Exception e) {
        if ("Illegal Access".equals(e.getMessage())) {
          throw e;
        }
      }
    }
  }

  private b request(int type, String keyword, String url, String uname)
    throws Exception
  {
    if (Scjm.e_2 == 0)
    {
      throw new Exception("SCJM is not initialized");
    }
    if ((keyword == null) || (keyword.equals("")))
    {
      throw new IllegalArgumentException("set keyword");
    }
    if ((url == null) || (url.equals("")))
    {
      throw new IllegalArgumentException("set url");
    }
    b req = new b();
    req.ab = type;
    req.c = sendRetryFlag;
    req.h = recvRetryFlag;
    req.e = retryCycle;
    req.f = retryCount;
    req.l = uname;

    req.s = keyword;
    req.db = this.appName;

    req.a = 2;
    req.bb = "http";
    b res;
    try
    {
      res = e.a().a(url, req, -1);
    }
    catch (ConnectionNotFoundException e)
    {
      throw e;
    }
    catch (IOException e)
    {
      throw new TimeOutException("invoke failed");
    }
    if (res == null)
    {
      throw new TimeOutException("receiveRetry failed");
    }
    if (res.ab == 9)
    {
      throw new Exception(res.cb);
    }
    return res;
  }

  public Remote resumeRemote(String keyword, String url)
    throws Exception
  {
    b res = request(104, keyword, url, "");
    if ((res.l != null) && (!res.l.equals("")))
    {
      Remote remote = new Remote();
      remote.i = res.l;
      remote.a = url;
      remote.f = res.r;
      return remote;
    }

    return null;
  }

  public ObjectID resumeObjectID(String keyword, String url, String objectName)
    throws Exception
  {
    if ((objectName == null) || (objectName.equals("")))
    {
      throw new IllegalArgumentException("set objectName");
    }
    b res = request(103, keyword, url, objectName);
    if ((res.l != null) && (!res.l.equals("")))
    {
      return new ObjectID(res.l, url, res.r);
    }

    return null;
  }

  public ObjectID resumeObjectID(String keyword, String url) throws Exception
  {
    b res = request(103, keyword, url, "");
    if ((res.l != null) && (!res.l.equals("")))
    {
      return new ObjectID(res.l, url, res.r);
    }

    return null;
  }

  private static Persist[] collectPersists() { Persist[] persistArray = new Persist[5];
    for (int i = 0; i < persistArray.length; i++)
    {
      Object ref = Mediator.getRef(i);
      if ((ref instanceof Persist))
      {
        Persist persist = new Persist();
        persist.a = (byte)(i + 1);
        if (ref != null)
        {
          persist.a((Persist)ref);
          persist.b = ref.getClass().getName();
        }
        persistArray[i] = persist;
      }
    }
    return persistArray;
  }

  public void registerMediator()
    throws Exception
  {
    if (Scjm.e_2 == 0)
    {
      throw new Exception("SCJM is not initialized");
    }

    b req = new b();
    req.ab = 102;
    req.c = sendRetryFlag;
    req.h = recvRetryFlag;
    req.e = retryCycle;
    req.f = retryCount;

    req.i = collectPersists();
    req.db = this.appName;

    req.a = 2;
    req.bb = "http";
    b res;
    try
    {
      res = e.a().a(this.url, req, -1);
    }
    catch (ConnectionNotFoundException e)
    {
      throw e;
    }
    catch (IOException e)
    {
      throw new TimeOutException("invoke failed");
    }
    if (res == null)
    {
      throw new TimeOutException("receiveRetry failed");
    }
    if (res.ab == 9)
    {
      throw  new Exception(res.cb);
    }
  }

  public void register(KAgent kagent, String keyword)
    throws Exception
  {
    if (kagent == null)
    {
      throw new IllegalArgumentException("set kagent");
    }
    if ((keyword == null) || (keyword.equals("")))
    {
      throw new IllegalArgumentException("set keyword");
    }
    b req = new b();
    req.ab = 101;
    req.c = sendRetryFlag;
    req.h = recvRetryFlag;
    req.e = retryCycle;
    req.f = retryCount;
    req.o = kagent.i;
    req.gb = req.o.getKey();
    req.jb = req.o.getClass().getName();

    req.s = keyword;
    req.db = this.appName;

    req.ib = req.o.agentInfoName;
    req.hb = req.o.agentInfoPlace;

    if ((req.o.appName != null) && (!this.appName.equals(req.o.appName)))
    {
      throw new Exception("Application name is not match");
    }
    req.a = 2;
    req.bb = "http";
    b res;
    try
    {
      res = e.a().a(this.url, req, -1);
    }
    catch (ConnectionNotFoundException e)
    {
      throw e;
    }
    catch (IOException e)
    {
      throw new TimeOutException("invoke failed");
    }
    if (res == null)
    {
      throw new TimeOutException("receiveRetry failed");
    }
    if (res.ab == 9)
    {
      throw  new Exception(res.cb);
    }
    req.o.keyword = keyword;

    this.agents.put(keyword, req.o);
  }

  private void sendRegisterObject(String oname, String lip, String keyword, String url) throws Exception
  {
    if ((keyword == null) || (keyword.equals("")))
    {
      throw new IllegalArgumentException("set keyword");
    }

    b req = new b();
    req.ab = 100;
    req.c = sendRetryFlag;
    req.h = recvRetryFlag;
    req.e = retryCycle;
    req.f = retryCount;
    req.l = oname;
    req.r = lip;
    req.s = keyword;
    req.db = this.appName;

    req.a = 2;
    req.bb = "http";
    b res;
    try
    {
      res = e.a().a(url, req, -1);
    }
    catch (ConnectionNotFoundException e)
    {
      throw e;
    }
    catch (IOException e)
    {
      throw new TimeOutException("invoke failed");
    }
    if (res == null)
    {
      throw new TimeOutException("receiveRetry failed");
    }
    if (res.ab == 9)
    {
      throw  new Exception(res.cb);
    }
  }

  public void register(Remote remote, String keyword) throws Exception
  {
    if (remote == null)
    {
      throw new IllegalArgumentException("set remote");
    }
    sendRegisterObject(remote.i, remote.f, keyword, remote.a);
  }

  public void register(ObjectID objID, String keyword) throws Exception
  {
    if (objID == null)
    {
      throw new IllegalArgumentException("set objID");
    }
    sendRegisterObject(objID.objectName, objID.localIP, keyword, objID.url);
  }

  public static void setRecvRetryFlag(boolean flag) { recvRetryFlag = flag ? (byte) 1 : (byte) 0; }

  public static void setRetryCount(int retryCount)
  {
    if ((retryCount < 1) || (retryCount > 10))
    {
      throw new IllegalArgumentException("retryCount:1-10");
    }
    MiniActivation.retryCount = (byte)retryCount;
  }

  public static void setRetryCycle(int retryCycle)
  {
    if ((retryCycle < 15) || (retryCycle > 127))
    {
      throw new IllegalArgumentException("retryCycle:15-127");
    }
    MiniActivation.retryCycle = (byte)retryCycle;
  }

  public static void setSendRetryFlag(boolean flag) {
    sendRetryFlag = flag ? (byte) 1 : (byte) 0; }

  private MiniActivation(String appName, String url) {
    this.appName = appName;
    this.url = url;
  }

  public static MiniActivation createMiniActivation(String appName, String url)
    throws IllegalArgumentException
  {
    if (instance == null)
    {
      if ((appName == null) || (appName.equals("")))
      {
        throw new IllegalArgumentException("set appName");
      }
      instance = new MiniActivation(appName, url);
    }
    return instance;
  }
}
