/*
 * Holds process-wide state that startup sets once: the protocol provider, the Registry also handed
 * to KAgent, and, when the ezplus bit is set, a started ReceiveObserver. mode records the flags,
 * and 0 means not started; Remote.create refuses to run while mode is 0. close delegates to the
 * provider that startup created. Size, nickname and logging helpers use their own static fields.
 */
package com.lanretix.scjm;

import com.lanretix.system.Profile;

public
class Scjm {
	static RequestHandler handler = null;
	static final int EZPLUS_FLAG = 1;
	static final int HTTP_FLAG = 2;
 	public static final int HTTPMode = 2;
	public static final int ezplusMode = 1;
	/**
	 * Bit 1 (EZPLUS_FLAG) means receiving is active, and bit 2 (HTTP_FLAG) means HTTP use; 3 means
	 * both.
	 */
	static int mode = 0;
	static ReceiveObserver observer;
	static ProtocolProvider provider;
	static Registry registry;
	static String telNo;
	static String nickName = null;


	public static final String version = "SCJM2_0_92-011108";
	static int defaultMaxPdu = 9000;

	static int minPdu = 1024;


	/**
	 * Starts at 9000, and setMaxPDU accepts only values of minPdu (1024) or more.
	 */
	static int maxPdu = defaultMaxPdu;

	public static void fatalMessage() {
		System.out.println("Fatal Error");
	}


	/**
	 * 最大PDUサイズの設定メソッド。
	 * <p>
	 * 最大PDUサイズを設定するメソッドです。（初期値9,000バイト）
	 * </p>
	 * @param maxPDUsize 最大PDUサイズ（単位：バイト）を指定します。
	 * 1024未満を指定するとIllegalArgumentExceptionがスローされます。
	 */
	public static synchronized void setMaxPDU(int maxPDUsize) {
		if(maxPDUsize < minPdu)
			throw new IllegalArgumentException();
		Scjm.maxPdu = maxPDUsize;
	}

	/**
	 * SCJMの終了
	 * <p>
	 * SCJMを終了するメソッドです。
	 * </p>
	 */
	public static synchronized void close() {
		// provider is assigned in startup, so close needs startup to have run first.
		provider.close();
	}

	private static void loadTelNo() {
		telNo = Profile.getProfile().getTelNo();
	}

	static final void log(String str) {
		System.out.println(Thread.currentThread().toString() + str);
	}

	/**
	 * アプリケーションのニックネーム設定
	 * <p>
	 * アプリケーションのニックネームを設定します。
	 * </p>
	 * @param nickName2 ニックネームを指定します。
	 */
	public static synchronized void setNickName(String nickName2) {
		nickName = nickName2;
	}

	/**
	 * SCJMの初期化メソッド。
	 * <p>
	 * 引数に渡されたモードに応じてSCJMの初期化を行います。<br>
	 * ezplusModeを含む場合は受信の監視を開始します。既に初期化済みの場合は何もしません。
	 * </p>
	 * @param initMode ezplusMode、HTTPMode、またはその組み合わせを指定します。
	 */
	public static synchronized void startup(int initMode) {
		// Once mode is non-zero, later calls do nothing, including calls with different flags.
		if(mode == 0) {
			loadTelNo();
			provider = ProtocolProvider.getInstance();
			registry = new Registry();
			KAgent.setDiskManager(registry);
			// For example, HTTPMode (2) gives 2 & 1 = 0, so no receive thread starts, while 3
			// starts one.
			if((initMode & EZPLUS_FLAG) != 0) {
				observer = new ReceiveObserver(provider, handler, registry);
				observer.start();
			}
			// Passing 0 leaves mode at 0, so a later startup call will run the setup again.
			mode = initMode;
		}
	}

	/**
	 * ezplusModeとHTTPModeの両方でSCJMを初期化します。既に初期化済みの場合は何もしません。
	 */
	public static synchronized void startup() {
		if(mode == 0) {
			loadTelNo();
			provider = ProtocolProvider.getInstance();
			registry = new Registry();
			KAgent.setDiskManager(registry);
			observer = new ReceiveObserver(provider, handler, registry);
			observer.start();
			// Sets mode to 3, the same as calling startup(ezplusMode | HTTPMode).
			mode = EZPLUS_FLAG + HTTP_FLAG;
		}
	}

	Scjm() {
	}
}
