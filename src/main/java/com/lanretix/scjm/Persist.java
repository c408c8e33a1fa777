/*
 * Holds an application's persistent data as six public arrays plus a kind byte and a label.
 * copyFrom takes over another instance's array references, so both instances then share the same
 * arrays, and it leaves kind and label unchanged.
 */
package com.lanretix.scjm;

/**
 * アプリケーションの持続的なデータを保存するためのフィールド
 * <p>
 * アプリケーションの持続的なデータを保存するためフィールドを定義します。
 * </p>
 */
public
class Persist {
	public String String_array[];
	public int int_array[];
	public short short_array[];
	public char char_array[];
	public byte byte_array[];
	public boolean boolean_array[];
	byte kind;
	String label;

	public void repair() {
	}

	void copyFrom(Persist p) {
		boolean_array = p.boolean_array;
		byte_array = p.byte_array;
		char_array = p.char_array;
		short_array = p.short_array;
		int_array = p.int_array;
		String_array = p.String_array;
	}
}
