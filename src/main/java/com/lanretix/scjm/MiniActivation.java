/*
 * Registers agents, remote objects, object IDs and the mediator's saved state with a server under
 * keywords, and later resumes or unregisters them. Each request method builds a ProtocolData,
 * copies in the shared static retry settings and this instance's appName, and sends it through
 * ProtocolProvider.send. Most methods turn a null reply into a TimeOutException and a reply with
 * commandID 9 into an Exception carrying res.className; resumeMediator and resumeAgent instead
 * ignore a null reply. createMiniActivation hands out one shared instance, and its agents table
 * tracks the MiniAgent objects registered or resumed by keyword so unregisterAgent can detach
 * them.
 */
package com.lanretix.scjm;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;

public class MiniActivation {

  private String appName;
  private String url;
  /**
   * Maps each keyword to the MiniAgent registered or resumed under it by this instance; register
   * and resumeAgent add entries and unregisterAgent removes them.
   */
  private Hashtable agents = new Hashtable();
  /**
   * Retry settings copied into every request this class sends; the static setters change them for
   * later calls only, and MiniFactory and MiniSync keep their own separate copies.
   */
  static byte recvRetryFlag = 1;
  static byte retryCount = 3;
  static byte retryCycle = 30;
  static byte sendRetryFlag = 1;
  /**
   * Set on the first createMiniActivation call and never reset.
   */
  private static MiniActivation instance = null;

  /**
   * Asks this instance's url (command 112) whether keyword is in use, sending the agent's key and
   * class name; returns true only when the reply carries a non-empty keyword.
   */
  public boolean isUsedKeyword(KAgent kagent, String keyword) throws Exception
  {
    if (kagent == null)
      throw new IllegalArgumentException("set kagent");

    if ((keyword == null) || (keyword.equals("")))
    {
      throw new IllegalArgumentException("set keyword");
    }
    ProtocolData req = new ProtocolData();
    req.commandID = 112;
    req.sendRetry = sendRetryFlag;
    req.recvRetry = recvRetryFlag;
    req.retryCycle = retryCycle;
    req.retryCount = retryCount;
    req.mini = kagent.agent;
    req.agentName = req.mini.getKey();
    req.agentClassName = req.mini.getClass().getName();
    req.keyword = keyword;
    req.appName = appName;

    req.versionNo = 2;
    req.protocol = "http";
    ProtocolData res;
    // ConnectionNotFoundException is an IOException, so its clause must come first to be passed
    // through unchanged; every other I/O failure becomes a TimeOutException.
    try
    {
      res = ProtocolProvider.getInstance().send(this.url, req, -1);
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
    if (res.commandID == 9)
    {
      throw new Exception(res.className);
    }
    return ((res.keyword != null) && (!res.keyword.equals("")));
  }

  /**
   * Shared body of the Remote and ObjectID overloads: sends command 111 with the object's name and
   * local IP to the url passed in rather than this instance's url, and applies the same reply
   * handling as the agent overload.
   */
  private boolean checkUsedKeyword(String objectName, String localIP, String keyword, String url) throws Exception
  {
    if ((keyword == null) || (keyword.equals("")))
    {
      throw new IllegalArgumentException("set keyword");
    }
    ProtocolData req = new ProtocolData();
    req.commandID = 111;
    req.sendRetry = sendRetryFlag;
    req.recvRetry = recvRetryFlag;
    req.retryCycle = retryCycle;
    req.retryCount = retryCount;
    req.objectName = objectName;
    req.localIP = localIP;
    req.keyword = keyword;
    req.appName = appName;

    req.versionNo = 2;
    req.protocol = "http";
    ProtocolData res;
    try
    {
      res = ProtocolProvider.getInstance().send(url, req, -1);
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
    if (res.commandID == 9)
    {
      throw new Exception(res.className);
    }
    return ((res.keyword != null) && (!res.keyword.equals("")));
  }

  public boolean isUsedKeyword(Remote remote, String keyword)
    throws Exception
  {
    if (remote == null)
      throw new IllegalArgumentException("set remote");

    return checkUsedKeyword(remote.objectName, remote.localIP, keyword, remote.target);
  }

  public boolean isUsedKeyword(ObjectID objID, String keyword)
    throws Exception
  {
    if (objID == null)
      throw new IllegalArgumentException("set objID");

    return checkUsedKeyword(objID.objectName, objID.localIP, keyword, objID.url);
  }

  /**
   * Sends a keyword-only command to url and discards the reply once it is known not to be null or
   * an error; the four unregister methods use it. It rejects calls while Scjm.mode is 0 and an
   * empty url, but does not check keyword.
   */
  private void sendCommand(int com, String keyword, String url)
    throws Exception
  {
    if (Scjm.mode == 0)
    {
      throw new Exception("SCJM is not initialized");
    }
    if ((url == null) || (url.equals("")))
    {
      throw new IllegalArgumentException("set url");
    }
    ProtocolData req = new ProtocolData();
    req.commandID = com;
    req.sendRetry = sendRetryFlag;
    req.recvRetry = recvRetryFlag;
    req.retryCycle = retryCycle;
    req.retryCount = retryCount;
    req.keyword = keyword;
    req.appName = appName;

    req.versionNo = 2;
    req.protocol = "http";
    ProtocolData res;
    try
    {
      res = ProtocolProvider.getInstance().send(url, req, -1);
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
    if (res.commandID == 9)
    {
      throw new Exception(res.className);
    }
  }

  public void unregisterMediator()
    throws Exception
  {
    // Passes an empty keyword; sendCommand accepts it because it does not validate keyword.
    sendCommand(110, "", this.url);
  }

  public void unregisterAgent(String keyword)
    throws Exception
  {
    if ((keyword == null) || (keyword.equals("")))
    {
      throw new IllegalArgumentException("set keyword");
    }

    // The server call runs first, so if it throws, the agents entry and the agent's keyword stay
    // as they were.
    sendCommand(109, keyword, this.url);
    MiniAgent agent = (MiniAgent)this.agents.get(keyword);
    if (agent != null)
    {
      // Clearing keyword also detaches the agent object itself for any caller still holding a
      // reference to it.
      agent.keyword = null;
      this.agents.remove(keyword); 
    }
  }

  /**
   * Unlike unregisterAgent, the Remote and ObjectID variants send to a caller-given url and change
   * no local state.
   */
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

  /**
   * Rebuilds each saved slot: entry i is instantiated from its label class name, filled by
   * copyFrom, and stored as Mediator ref i + 1, so for a five-element array index 0 becomes ref 1
   * and index 4 becomes ref 5. A null entry stores null into its ref. A class that cannot be
   * loaded or instantiated throws out of the loop, leaving earlier slots already restored.
   */
  private void restorePersists(Persist[] persistArray) throws Exception
  {
    for (int i = 0; i < persistArray.length; i++)
    {
      Persist persist = null;
      if (persistArray[i] != null)
      {
        persist = (Persist)Class.forName(persistArray[i].label).newInstance();
        persist.copyFrom(persistArray[i]);
      }
      Mediator.setRef(i + 1, persist);
      if (persist != null)
      {
        // repair runs only after the ref is set, so the restored object is already reachable
        // through Mediator.
        persist.repair();
      }
    }
  }

  /**
   * Fetches the state uploaded by registerMediator (command 106) and restores it only when the
   * reply has commandID 8 and a persists array; a null reply or any other commandID is ignored
   * without error.
   */
  public void resumeMediator()
    throws Exception
  {
    if (Scjm.mode == 0)
    {
      throw new Exception("SCJM is not initialized");
    }
    if ((this.url == null) || (this.url.equals("")))
    {
      throw new IllegalArgumentException("set urlForAgentAndMediator");
    }

    ProtocolData req = new ProtocolData();
    req.commandID = 106;
    req.sendRetry = sendRetryFlag;
    req.recvRetry = recvRetryFlag;
    req.retryCycle = retryCycle;
    req.retryCount = retryCount;

    req.appName = this.appName;

    req.versionNo = 2;
    req.protocol = "http";
    try
    {
      ProtocolData res = ProtocolProvider.getInstance().send(this.url, req, -1);
      if (res != null)
      {
        if (res.commandID == 8)
        {
          if (res.persists != null)
          {
            restorePersists(res.persists);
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
      // Any other failure, such as a reflection error from restorePersists, is swallowed unless
      // its message is exactly "Illegal Access"; the SecurityException and TimeOutException
      // clauses above must stay before this one to be rethrown.
      if ("Illegal Access".equals(e.getMessage()))
      {
        throw e;
      }
    }
  }

  /**
   * Recreates the agents saved under the given keywords with one request each. All entries are
   * validated before anything is sent, so a blank entry at index 2 aborts the whole call with "set
   * keywords[2]".
   */
  public void resumeAgent(String[] keywordArray) throws Exception
  {
    if (Scjm.mode == 0)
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
    ProtocolProvider transport = ProtocolProvider.getInstance();
    // One request object is reused for every keyword; only its keyword changes between sends.
    ProtocolData req = new ProtocolData();
    req.commandID = 105;
    req.sendRetry = sendRetryFlag;
    req.recvRetry = recvRetryFlag;
    req.retryCycle = retryCycle;
    req.retryCount = retryCount;

    req.appName = this.appName;

    req.versionNo = 2;
    req.protocol = "http";
    for (int i = 0; i < keywordArray.length; i++)
    {
      ProtocolData res;
      req.keyword = keywordArray[i];
      try
      {
        res = transport.send(this.url, req, -1);
        if (res != null)
        {
          if (res.commandID == 8)
          {
            // The agent is rebuilt from the class named in the reply and shares the reply agent's
            // arrays through copyData; it goes into Scjm.registry only when the reply names it.
            MiniAgent agent = (MiniAgent)Class.forName(res.agentClassName).newInstance();
            agent.copyData(res.mini);
            if (res.agentName != null)
            {
              Scjm.registry.put(res.agentName, agent);
              agent.setKey(res.agentName);
            }
            agent.keyword = req.keyword;
            agent.appName = this.appName;
            agent.agentInfoName = res.agentInfoName;
            agent.agentInfoPlace = res.agentInfoPlace;
            agent.oneWay = res.mini.oneWay;
            // repair runs after all fields are set, so an overriding agent sees its keyword, names
            // and oneWay flag.
            agent.repair();
            // Replaces any earlier agent stored under the same keyword.
            this.agents.put(req.keyword, agent);
          }
        } 
      } catch (ConnectionNotFoundException e) {
        throw e; } catch (IOException e) {
        throw new TimeOutException("invoke failed"); } catch (SecurityException e) {
        throw e; } catch (TimeOutException e) {
        throw e; } catch (Exception e) {
        // As in resumeMediator, other failures skip only this keyword, and the loop goes on with
        // the next one.
        if ("Illegal Access".equals(e.getMessage())) {
          throw e;
        }
      }
    }
  }

  /**
   * Common sender for resumeRemote and resumeObjectID: checks Scjm.mode, keyword and url, sends
   * command type with an optional objectName, and returns the reply only when it is neither null
   * nor commandID 9.
   */
  private ProtocolData request(int type, String keyword, String url, String objectName)
    throws Exception
  {
    if (Scjm.mode == 0)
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
    ProtocolData req = new ProtocolData();
    req.commandID = type;
    req.sendRetry = sendRetryFlag;
    req.recvRetry = recvRetryFlag;
    req.retryCycle = retryCycle;
    req.retryCount = retryCount;
    req.objectName = objectName;

    req.keyword = keyword;
    req.appName = this.appName;

    req.versionNo = 2;
    req.protocol = "http";
    ProtocolData res;
    try
    {
      res = ProtocolProvider.getInstance().send(url, req, -1);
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
    if (res.commandID == 9)
    {
      throw new Exception(res.className);
    }
    return res;
  }

  /**
   * Returns null when the reply names no object; the Remote's target is the url that was asked,
   * not a value from the reply.
   */
  public Remote resumeRemote(String keyword, String url)
    throws Exception
  {
    ProtocolData res = request(104, keyword, url, "");
    if ((res.objectName != null) && (!res.objectName.equals("")))
    {
      Remote remote = new Remote();
      remote.objectName = res.objectName;
      remote.target = url;
      remote.localIP = res.localIP;
      return remote;
    }

    return null;
  }

  /**
   * objectName must be non-empty here, while the two-argument overload sends an empty one.
   */
  public ObjectID resumeObjectID(String keyword, String url, String objectName)
    throws Exception
  {
    if ((objectName == null) || (objectName.equals("")))
    {
      throw new IllegalArgumentException("set objectName");
    }
    ProtocolData res = request(103, keyword, url, objectName);
    if ((res.objectName != null) && (!res.objectName.equals("")))
    {
      // ObjectID takes its arguments as (objectName, url, localIP).
      return new ObjectID(res.objectName, url, res.localIP);
    }

    return null;
  }

  public ObjectID resumeObjectID(String keyword, String url) throws Exception
  {
    ProtocolData res = request(103, keyword, url, "");
    if ((res.objectName != null) && (!res.objectName.equals("")))
    {
      return new ObjectID(res.objectName, url, res.localIP);
    }

    return null;
  }

  /**
   * Snapshots Mediator refs 1 to 5: slot i holds a copy of ref i + 1 only when that ref is a
   * Persist, tagged with kind i + 1 and its class name as label so restorePersists can instantiate
   * it again; otherwise the slot stays null. If only ref 3 is a Persist, the array is [null, null,
   * copy of kind 3, null, null].
   */
  private static Persist[] collectPersists() { Persist[] persistArray = new Persist[5];
    for (int i = 0; i < persistArray.length; i++)
    {
      Object ref = Mediator.getRef(i + 1);
      if ((ref instanceof Persist))
      {
        Persist persist = new Persist();
        persist.kind = (byte)(i + 1);
        if (ref != null)
        {
          persist.copyFrom((Persist)ref);
          persist.label = ref.getClass().getName();
        }
        persistArray[i] = persist;
      }
    }
    return persistArray;
  }

  /**
   * Uploads the current mediator state (command 102) to this instance's url so resumeMediator can
   * fetch it later.
   */
  public void registerMediator()
    throws Exception
  {
    if (Scjm.mode == 0)
    {
      throw new Exception("SCJM is not initialized");
    }

    ProtocolData req = new ProtocolData();
    req.commandID = 102;
    req.sendRetry = sendRetryFlag;
    req.recvRetry = recvRetryFlag;
    req.retryCycle = retryCycle;
    req.retryCount = retryCount;

    req.persists = collectPersists();
    req.appName = this.appName;

    req.versionNo = 2;
    req.protocol = "http";
    ProtocolData res;
    try
    {
      res = ProtocolProvider.getInstance().send(this.url, req, -1);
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
    if (res.commandID == 9)
    {
      throw  new Exception(res.className);
    }
  }

  /**
   * Registers the agent wrapped by kagent under keyword at this instance's url (command 101).
   */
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
    ProtocolData req = new ProtocolData();
    req.commandID = 101;
    req.sendRetry = sendRetryFlag;
    req.recvRetry = recvRetryFlag;
    req.retryCycle = retryCycle;
    req.retryCount = retryCount;
    req.mini = kagent.agent;
    req.agentName = req.mini.getKey();
    req.agentClassName = req.mini.getClass().getName();

    req.keyword = keyword;
    req.appName = this.appName;

    req.agentInfoName = req.mini.agentInfoName;
    req.agentInfoPlace = req.mini.agentInfoPlace;

    // An agent whose own appName is set and differs from this instance's is rejected before
    // anything is sent.
    if ((req.mini.appName != null) && (!this.appName.equals(req.mini.appName)))
    {
      throw new Exception("Application name is not match");
    }
    req.versionNo = 2;
    req.protocol = "http";
    ProtocolData res;
    try
    {
      res = ProtocolProvider.getInstance().send(this.url, req, -1);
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
    if (res.commandID == 9)
    {
      throw  new Exception(res.className);
    }
    // Local state changes only after a successful reply; an agent already stored under keyword is
    // overwritten.
    req.mini.keyword = keyword;

    this.agents.put(keyword, req.mini);
  }

  /**
   * Shared body of register(Remote) and register(ObjectID): sends command 100 with the object's
   * name and local IP to the object's own url.
   */
  private void sendRegisterObject(String objectName, String localIP, String keyword, String url) throws Exception
  {
    if ((keyword == null) || (keyword.equals("")))
    {
      throw new IllegalArgumentException("set keyword");
    }

    ProtocolData req = new ProtocolData();
    req.commandID = 100;
    req.sendRetry = sendRetryFlag;
    req.recvRetry = recvRetryFlag;
    req.retryCycle = retryCycle;
    req.retryCount = retryCount;
    req.objectName = objectName;
    req.localIP = localIP;
    req.keyword = keyword;
    req.appName = this.appName;

    req.versionNo = 2;
    req.protocol = "http";
    ProtocolData res;
    try
    {
      res = ProtocolProvider.getInstance().send(url, req, -1);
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
    if (res.commandID == 9)
    {
      throw  new Exception(res.className);
    }
  }

  public void register(Remote remote, String keyword) throws Exception
  {
    if (remote == null)
    {
      throw new IllegalArgumentException("set remote");
    }
    sendRegisterObject(remote.objectName, remote.localIP, keyword, remote.target);
  }

  public void register(ObjectID objID, String keyword) throws Exception
  {
    if (objID == null)
    {
      throw new IllegalArgumentException("set objID");
    }
    sendRegisterObject(objID.objectName, objID.localIP, keyword, objID.url);
  }

  /**
   * Stored as 1 or 0 because the request fields are bytes.
   */
  public static void setRecvRetryFlag(boolean flag) { recvRetryFlag = flag ? (byte) 1 : (byte) 0; }

  public static void setRetryCount(int retryCount)
  {
    if ((retryCount < 1) || (retryCount > 10))
    {
      throw new IllegalArgumentException("retryCount:1-10");
    }
    MiniActivation.retryCount = (byte)retryCount;
  }

  /**
   * 127 is the largest byte value, so the cast below never wraps; 128 would otherwise have become
   * -128.
   */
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

  /**
   * Private, so instances come only from createMiniActivation.
   */
  private MiniActivation(String appName, String url) {
    this.appName = appName;
    this.url = url;
  }

  /**
   * Creates the shared instance on the first call and validates appName only then; later calls
   * return that instance and ignore both arguments. url is not checked here, but resumeMediator,
   * resumeAgent and sendCommand test it before sending.
   */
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
