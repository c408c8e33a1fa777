/*
 * Runs an endless receive loop on the "kprofile" channel. A message starts with a frame whose
 * first byte is 1 or 3; other frames, and any frame shorter than ProtocolProvider.HEADER, are
 * dropped. Bytes 9 to 11 mark a divided message and give the piece count and index. The pieces are
 * gathered between provider.startJoining and endJoining, then merged by ProtocolProvider.join into
 * a header and a body. Byte 4 of the header picks the path: request codes are decoded and handed
 * to a new RequestHandler, and reply codes 8 and 9 go to the waiting channel.
 */
package com.lanretix.scjm;

import java.io.IOException;

/**
 * Background thread that reads frames and joins divided messages. Requests go to new RequestHandler
 * threads, and replies go to the waiter found by request id.
 */
class ReceiveObserver extends Thread {
	/**
	 * Logging runs only when this is above the class's own LEVEL_NONE of 0, so it is off by
	 * default.
	 */
	static int debugLevel = 0;

	KprofileChannel connection;
	Registry registry;
	RequestHandler handler;
	ResultConverter converter;

	ProtocolProvider provider;

	static final String PROFILE_KEY = "kprofile";

	ReceiveObserver(ProtocolProvider provider, RequestHandler handler, Registry registry) {
		this.connection = KprofileChannel.get(PROFILE_KEY);
		this.provider = provider;
		converter = ResultConverter.getInstance();
		this.handler = handler;
		this.registry = registry;
	}
	/**
	 * 受信データを待ち受け、分割されたデータを結合してから要求または応答として処理します。
	 */
	public void run() {
		if(debugLevel > LEVEL_NONE) Scjm.log("--- ReceiveObserver.run() start");
		byte[][] ret;
		byte[] retData = null;
		String telNo = Scjm.telNo;
		ProtocolData data = null;
		receiveLoop:
		while (true) {
			if(debugLevel > LEVEL_NONE) Scjm.log("--- ReceiveObserver.run() while loop start");
			// retData is still set here when a first piece of another message arrived while
			// joining, so that frame starts the next message without a new receive.
			if(retData == null) {
				if(debugLevel > LEVEL_NONE) Scjm.log("--- ReceiveObserver.run() retData == null");
				while (true) {
					try {
						// An IOException retries the receive immediately, with no limit and no
						// delay.
						retData = connection.receive(null);
						if(retData[0] == 1 || retData[0] == 3) {
							break;
						}
						else {
							retData = null;
							continue receiveLoop;
						}
					}
					catch (IOException ioe) {
						retData = null;
						continue;
					}
				}
			}
			if(debugLevel > LEVEL_NONE) Scjm.log("--- ReceiveObserver.run() after first receiveData");
			if(retData.length < ProtocolProvider.HEADER) {
				retData = null;
				continue receiveLoop;
			}
			// Byte 9 is the divided flag, byte 10 the piece count and byte 11 this piece's index.
			// For example, flag 1, count 3 and index 0 start a three-piece message.
			byte devideFlag = retData[9];
			byte devideNum = retData[10];
			byte devideIndex = retData[11];
			// The count must be positive and a divided message is joined from its piece 0 on.
			// Otherwise the allocation would fail or the slots below it would stay empty.
			if(devideFlag != 0 && (devideNum <= 0 || devideIndex != 0)) {
				retData = null;
				continue receiveLoop;
			}
			if(devideFlag != 0) {
				try {
					// startJoining() pairs with endJoining() in the finally block. It runs even when collection
					// leaves through continue.
					Scjm.provider.startJoining();
					// Slot 0 holds the first piece, and the loop below fills slots 1 to
					// devideNum-1.
					ret = new byte[devideNum][];
					ret[devideIndex] = retData;
					int currentRequestID = ProtocolProvider.requestIDOf(retData);
					// Each pass waits for the piece at index i+1. For a count of 3, pass i=0 takes
					// piece 1 and pass i=1 takes piece 2.
					for (int i = 0; i < devideNum - 1; i++) {
						if(debugLevel > LEVEL_NONE) Scjm.log("--- ReceiveObserver.run() before receiveData");
						while (true) {
							try {
								retData = connection.receive("divide");
							}
							catch (IOException ioe) {
								retData = null;
							}
							if(retData != null)
								break;
						}
						if(retData.length < ProtocolProvider.HEADER) {
							retData = null;
							continue receiveLoop;
						}
						// A frame from another request abandons this message. If the current id is
						// 10000 or more, the waiter for id-10000 gets null so it stops waiting. A
						// foreign frame with index 0 is kept in retData as the start of the next
						// message.
						if(ProtocolProvider.requestIDOf(retData) != currentRequestID)  {
							if(currentRequestID >= 10000) {

								KprofileChannel waiter = provider.waiterOf(currentRequestID - 10000);
								if(waiter != null) {
									waiter.deliver(null);
								}
							}
							if(retData[11] != 0) {

								retData = null;
							}
							continue receiveLoop;
						}
						// Only index i, a repeat of the previous piece, or index i+1, the next
						// piece, is accepted. Anything else drops the whole message.
						if(retData[11] > i + 1 || retData[11] < i) {

							retData = null;
							continue receiveLoop;
						}
						if(retData[11] == i) {
							// The decrement cancels the loop's increment, so a repeated piece does
							// not use up a pass. For example, piece 0 arriving again at i=0 leaves
							// i at 0, still waiting for piece 1.
							i--;
						}
						else {
							ret[retData[11]] = retData;
						}
					}
				}
				finally {
					Scjm.provider.endJoining();
				}
			}
			else {
				ret = new byte[1][];
				ret[0] = retData;
			}
			if(debugLevel > LEVEL_NONE) Scjm.log("--- ReceiveObserver.run() headBody");
			if(debugLevel > LEVEL_NONE) Scjm.log("devideFlag:" + devideFlag);
			if(debugLevel > LEVEL_NONE) Scjm.log("devideNum:" + devideNum);
			if(debugLevel > LEVEL_NONE) Scjm.log("ret:" + ret.length);
			if(debugLevel > LEVEL_NONE) Scjm.log("ret[0]:" + ret[0].length);
			// Index 0 of the result is the header and index 1 the body, as decode below takes
			// them.
			byte[][] headBody = ProtocolProvider.join(ret);
			// Command codes not listed here fall through, and the message is dropped.
			switch (headBody[0][4]) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 7:
				case 34:
				case 35:
				case 51: {
					if(debugLevel > LEVEL_NONE) Scjm.log("--- ReceiveObserver.run() startRequest");
					if(debugLevel > LEVEL_NONE) Scjm.log("command:" + headBody[0][4]);
					data = ProtocolProvider.decode(headBody[0],headBody[1]);
					new RequestHandler(data,provider,registry).start();
					break;
				}
				case 8:
				case 9: {
					int id = ProtocolProvider.requestIDOf(headBody[0]);
					// Replies carry the request id offset by 10000. For example, id 10005 reaches
					// the waiter registered for 5. When no waiter is found, the reply is
					// discarded.
					KprofileChannel waiter = provider.waiterOf(id - 10000);
					if(waiter != null) {
						waiter.deliver(headBody);
					}
					break;
				}
			}
			// Cleared so the next pass receives a fresh first frame.
			retData = null;
		}
	}

	/**
	 * This is the threshold that debugLevel is compared with in run.
	 */
	static final int LEVEL_NONE  = 0;
}
