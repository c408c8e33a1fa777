/*
 * Checked exception that takes a message; only code in this package can create it.
 */
package com.lanretix.scjm;

/**
 * 同期要求でタイムアウトが発生したことを表します。
 * 要求の送信または応答の受信に失敗した場合にスローされます。
 */
public
class TimeOutException extends Exception{
	TimeOutException(String message) {
		super(message);
	}
}
