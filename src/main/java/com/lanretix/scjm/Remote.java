/*
 * Wraps one remote object, identified by a target address and the object name the server returned.
 * create sends command 1 and builds an instance from a reply with code 8. delete (2),
 * remoteMessage (3) and oneWayMessage (7) then send requests to that same target. Each request
 * repeats the same steps: an access check for non-HTTP targets, a version choice, the shared
 * static retry settings, then ProtocolProvider.send. Reply code 8 means success and 9 an error
 * whose text is in className.
 */
package com.lanretix.scjm;

import com.lanretix.scjm.access.MiniAccessManager;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * SCJMのリモートオブジェクトを表すインタフェースクラス
 * <p>
 * SCJMのリモートオブジェクトを表すクラスです。create,oneWayMessage,remoteMessage等を提供します。クライアントアプリケーションは
  本クラスのRemote.createを利用してリモートオブジェクトを取得します。<br>
  説明で「リモートオブジェクト」と記載のあるものは、このクラスのインスタンスを指しています。<br>
  クライアントアプリケーションは本クラスのインスタンスを使うことにより、メッセージを送受信することができます。<br>
 </p>
 */
public
class Remote {
	static final int ZERO = 0;

	/**
	 * These statics are shared by every request in the process, and the setters below change them
	 * for all later sends.
	 */
	static byte sendRetryFlag        = 1;
	static byte recvRetryFlag        = 1;
	static byte retryCycle           = 30;
	static byte retryCount           = 3;

	String localIP;
	String objectName;
	String target;
	String className;

	Remote() {
		target = "";
		className = "";
	}

	/**
	 * リモートオブジェクト削除を要求するメソッド。
	 * <p>
	 * リモートオブジェクト削除を要求します。<br>
	 * </p>
	 * @exception TimeOutException 要求の送信または応答の受信に失敗した場合にスローされます。
	 * @exception Exception 送信先へのアクセスが許可されていない場合、またはエラー応答を受信した場合にスローされます。
	 */
	public void delete() throws Exception {
		if(!target.startsWith("http://") && !MiniAccessManager.checkCom(target, "send")) throw new Exception("Illegal Access");

		int protocol_ver = 1;
		ProtocolData data = new ProtocolData();
		if(target.startsWith("http://")) {
			protocol_ver = 2;
			data.versionNo   = 2;
			data.protocol = "http";
		}
		ProtocolProvider protocol = ProtocolProvider.getInstance();
		ProtocolData ret = null;

		data.commandID = 2;

		// Version 1 carries the object name in the className field, while HTTP (version 2) uses
		// objectName.
		if(protocol_ver == 1) {
			data.className  = objectName;
		}
		else if(protocol_ver == 2) {
			data.objectName = objectName;
		}

		data.sendRetry = sendRetryFlag;
		data.recvRetry = recvRetryFlag;
		data.retryCycle = retryCycle;
		data.retryCount = retryCount;
		data.localIP = localIP;

		try {
			ret = protocol.send(target, data , -1);
		}
		catch(ConnectionNotFoundException cnfe) {
			throw cnfe;
		}
		catch(IOException ioe) {
			throw new TimeOutException("sendRetry failed");
		}
		// A null result means the send completed but no reply was received.
		if(ret == null) {
			throw new TimeOutException("receiveRetry failed");
		}
		int ID = ret.commandID;

		if(ID == 8) {
			return;
		}
		else if(ID == 9) {
			throw new Exception(ret.className);
		}
		// For any reply code other than 8 or 9, a message is printed and the method returns
		// normally.
		Scjm.fatalMessage();
	}

	/**
	 * リモートオブジェクトに対して一方向メッセージを送信するメソッド。
	 * <p>
	 * リモートオブジェクトに対して一方向メッセージを送信します。<br>
	 * </p>
	 * @param strings String[]
	 * <p>リモートオブジェクトに送りたいパラメータを指定します。
	 * </p>
	 * @exception TimeOutException 要求の送信に失敗した場合にスローされます。
	 * @exception Exception 送信先へのアクセスが許可されていない場合にスローされます。
	 */
	public void oneWayMessage(String[] strings) throws Exception {
		if(!target.startsWith("http://") && !MiniAccessManager.checkCom(target, "send")) throw new Exception("Illegal Access");

		int protocol_ver = 1;
		ProtocolData data = new ProtocolData();
		if(target.startsWith("http://")) {
			protocol_ver = 2;
			data.versionNo   = 2;
			data.protocol = "http";
		}
		ProtocolProvider protocol = ProtocolProvider.getInstance();
		ProtocolData ret = null;

		data.commandID  = 7;

		if(protocol_ver == 1) {
			data.className  = objectName;
		}
		else if(protocol_ver == 2) {
			data.objectName = objectName;
		}

		data.sendRetry = sendRetryFlag;
		data.recvRetry = recvRetryFlag;
		data.retryCycle = retryCycle;
		data.retryCount = retryCount;

		data.methodName = "oneWayMessage";
		Parameter parameter = new Parameter(strings);
		Parameter[] parameters = {parameter};
		data.parameters = parameters;
		data.localIP = localIP;
		// The reply, if any, is not read, because ret is never examined after the send.
		data.retType = Parameter.STRING_ARRAY;

		try {
			ret = protocol.send(target, data, -1);
		}
		catch(ConnectionNotFoundException cnfe) {
			throw cnfe;
		}
		catch(IOException ioe) {
			throw new TimeOutException("sendRetry failed");
		}
	}

	/**
	 *  リモートオブジェクトに対してメッセージを送信するメソッド。
	 * <p>
	 * リモートオブジェクトに対してメッセージを送信し、応答を受け取ります。<br>
	 * </p>
	 * @param strings String[]
	 * <p>リモートオブジェクトに送りたいパラメータを指定します。
	 * </p>
	 * @return リモートオブジェクトから返されたString[]
	 * @exception TimeOutException 要求の送信または応答の受信に失敗した場合にスローされます。
	 * @exception Exception 送信先へのアクセスが許可されていない場合、またはエラー応答を受信した場合にスローされます。
	 */
	public String[] remoteMessage(String[] strings) throws Exception {
		if(!target.startsWith("http://") && !MiniAccessManager.checkCom(target, "send")) throw new Exception("Illegal Access");

		int protocol_ver = 1;
		ProtocolData data = new ProtocolData();
		if(target.startsWith("http://")) {
			protocol_ver = 2;
			data.versionNo   = 2;
			data.protocol = "http";
		}
		ProtocolProvider protocol = ProtocolProvider.getInstance();
		ProtocolData ret = null;

		data.commandID = 3;

		if(protocol_ver == 1) {
			data.className  = objectName;
		}
		else if(protocol_ver == 2) {
			data.objectName = objectName;
		}

		data.sendRetry = sendRetryFlag;
		data.recvRetry = recvRetryFlag;
		data.retryCycle = retryCycle;
		data.retryCount = retryCount;

		data.methodName  = "remoteMessage";
		Parameter param = new Parameter(strings);
		Parameter[] params = {param};
		data.parameters  = params;
		data.localIP = localIP;
		data.retType = Parameter.STRING_ARRAY;

		try {
			ret = protocol.send(target, data, -1);
		}
		catch(ConnectionNotFoundException cnfe) {
			throw cnfe;
		}
		catch(IOException ioe) {
			throw new TimeOutException("sendRetry failed");
		}
		if(ret == null) {
			throw new TimeOutException("receiveRetry failed");
		}
		int ID = ret.commandID;

		if(ID == 8) {
			// The reply's first parameter is expected to hold a String array, as set up by
			// retType.
			return ret.parameters[0].stringArray;
		}
		else if(ID == 9) {
			throw new Exception(ret.className);
		}
		Scjm.fatalMessage();
		return null;
	}

	/**
	 * リモートオブジェクトの取得メソッド。
	 * <p>
	 * リモートオブジェクトを取得するメソッドです。<br>
	 * このメソッドで取得されたリモートオブジェクトに対して、oneWayMessage,remoteMessageメソッドを利用してメッセージの送信ができます。<br>
	 * </p>
	 * @param IPAddress String
	 * 送信先を指定します。"http://"で始まる場合はHTTPで送信します。
	 * @param cName String
	 * リモートクラスのクラス名を指定します。
	 * @exception IllegalArgumentException IPAddressまたはcNameがnullまたは空の場合にスローされます。
	 * @exception TimeOutException 要求の送信または応答の受信に失敗した場合にスローされます。
	 * @exception Exception SCJMが初期化されていない場合、送信先へのアクセスが許可されていない場合、またはエラー応答を受信した場合にスローされます。
	 */
	public static Remote create(String IPAddress, String cName)  throws Exception{
		// mode is 0 until Scjm.startup has run with a non-zero mode.
		if(Scjm.mode == 0) throw new Exception ("SCJM is not initialize");
		if(IPAddress == null) 	    throw new IllegalArgumentException("set targetIP");
		// Blank strings such as "   " are rejected as well as empty ones.
		if(IPAddress.trim().equals("")) throw new IllegalArgumentException("set targetIP");
		if(cName == null)           throw new IllegalArgumentException("set className");
		if(cName.trim().equals(""))     throw new IllegalArgumentException("set className");
		if(!IPAddress.startsWith("http://") && !MiniAccessManager.checkCom(IPAddress, "send")) throw new Exception("Illegal Access");

		int protocol_ver = 1;
		ProtocolData data = new ProtocolData();
		if(IPAddress.startsWith("http://")) {
			protocol_ver = 2;
			data.versionNo   = 2;
			data.protocol = "http";
		}

		ProtocolProvider protocol = ProtocolProvider.getInstance();
		ProtocolData ret = null;

		data.commandID = 1;
		data.className = cName;

		data.sendRetry = sendRetryFlag;
		data.recvRetry = recvRetryFlag;
		data.retryCycle = retryCycle;
		data.retryCount = retryCount;

		try {
			ret = protocol.send(IPAddress, data, -1);
		}
		catch(ConnectionNotFoundException cnfe) {
			throw cnfe;
		}
		catch(IOException ioe) {
			throw new TimeOutException("sendRetry failed");
		}
		if(ret == null) {
			throw new TimeOutException("receiveRetry failed");
		}
		int ID = ret.commandID;

		if(ID == 8) {
			Remote r = new Remote();
			if(protocol_ver == 1) {
				// The server-assigned name is read from the same field that requests of that
				// version use: className for version 1 and objectName for HTTP.
				r.objectName = ret.className;
			}
			else if(protocol_ver == 2) {
				r.objectName = ret.objectName;
			}
			r.target = IPAddress;
			r.className = cName;
			// The localIP from the reply is sent again with every later request on this object.
			r.localIP = ret.localIP;
			return r;
		}
		else if(ID == 9) {
			throw new Exception(ret.className);
		}
		Scjm.fatalMessage();
		return null;
	}

	/**
	 * 再送要求有無設定
	 * <p>
	 * 送信時の再送要求の有無を設定します。
	 * </p>
	 * @param flag trueの場合は再送要求有、falseの場合は再送要求無となります。
	 */
	public static void setSendRetryFlag(boolean flag) {
		sendRetryFlag = flag ? (byte)1 : (byte)ZERO;
	}

	/**
	 * 受信再送の有無設定メソッド。
	 * <p>
	 * 受信時の再送の有無を設定するメソッドです。
	 * </p>
	 * @param flag trueの場合は再送有、falseの場合は再送無となります。
	 */
	public static void setRecvRetryFlag(boolean flag) {
		recvRetryFlag = flag ? (byte)1 : (byte)ZERO;
	}

	/**
	 * 再送回数設定メソッド。
	 * <p>
	 * 再送回数を設定するメソッドです。
	 * </p>
	 * @param  count 1から10の内の整数値を指定します。範囲外の場合はIllegalArgumentExceptionがスローされます。
	 */

	public static void setRetryCount(int count) {
		// For example, 10 is stored as is and 11 throws, so the value always fits in the byte
		// field.
		if(count >= 1 && count <= 10)
			retryCount = (byte)count;
		else
			throw new IllegalArgumentException("retryCount:1-10");
	}

	/**
	 * 再送周期設定メソッド。
	 * <p>
	 * 再送周期を設定するメソッドです。
	 * </p>
	 * @param t 15-127の内の整数値を指定します。範囲外の場合はIllegalArgumentExceptionがスローされます。
	 */
	public static void setRetryCycle(int t) {
		// The upper bound of 127 is the largest value a signed byte holds, so the cast never
		// wraps.
		if(t >= 15 && t <= 127)
			retryCycle = (byte)t;
		else
			throw new IllegalArgumentException("retryCycle:15-127");
	}
}
