package com.lanretix.scjm;

/**
 * リモートオブジェクトに送るパラメータを格納するクラス
 * <p>
 * リモートオブジェクトに送るパラメータを格納するクラスです。
 * </p>
 */
public
class Parameter {
	/**
	 * Holds one of the type codes below. It stays 0 (VOID) only when the no-argument constructor
	 * is used. Each other constructor sets exactly one value field and the matching code, so a
	 * reader picks the field by this code.
	 */
	int type = 0;

	String  stringValue;
	boolean booleanValue;
	short   shortValue;
	char    charValue;
	byte    byteValue;
	int     intValue;

	String[]  stringArray;
	boolean[] booleanArray;
	short[]   shortArray;
	char[]    charArray;
	byte[]    byteArray;
	int[]     intArray;

	/**
	 * Array codes run from 11 to 16 and single-value codes from 0 to 6. Codes 7 to 10 are not
	 * used.
	 */
	public static final int STRING_ARRAY  = 16;
	public static final int BOOLEAN_ARRAY = 15;
	public static final int CHAR_ARRAY    = 14;
	public static final int SHORT_ARRAY   = 13;
	public static final int BYTE_ARRAY    = 12;
	public static final int INT_ARRAY     = 11;

	public static final int STRING        = 6;
	public static final int BOOLEAN       = 5;
	public static final int CHAR          = 4;
	public static final int SHORT         = 3;
	public static final int BYTE          = 2;
	public static final int INT           = 1;
	public static final int VOID          = 0;

	/**
	 * Accepts exactly the thirteen codes declared above. Any other value returns false, including
	 * 7 to 10, negatives and values above 16.
	 */
	static boolean isValidType(int type) {
		switch (type) {
			case VOID:
			case INT:
			case BYTE:
			case SHORT:
			case CHAR:
			case BOOLEAN:
			case STRING:
			case INT_ARRAY:
			case BYTE_ARRAY:
			case SHORT_ARRAY:
			case CHAR_ARRAY:
			case BOOLEAN_ARRAY:
			case STRING_ARRAY:
				return true;
			default:
				return false;
		}
	}

	/**
	 * コンストラクタ。
	 * <p>
	 * 引数のstringsをParameterに変換します。
	 * </p>
	 * @param strings String[]
	 * <p>Parameterに変換したい値をString[]型で指定します。
	 * </p>
	 */
	public Parameter(String[] strings) {
			// The caller's array reference is stored, not copied, so later changes to it show
			// here. A null array is accepted and still marks the type as STRING_ARRAY.
			stringArray = strings;
			type = STRING_ARRAY;
	}

	/**
	 * コンストラクタ。
	 * <p>
	 * 引数のbooleansをParameterに変換します。
	 * </p>
	 * @param booleans boolean[]
	 * <p>Parameterに変換したい値をboolean[]型で指定します。
	 * </p>
	 */
	public Parameter(boolean[] booleans) {
			booleanArray = booleans;
			type = BOOLEAN_ARRAY;
	}

	/**
	 * コンストラクタ。
	 * <p>
	 * 引数のcharsをParameterに変換します。
	 * </p>
	 * @param chars char[]
	 * 引数のcharsをParameterに変換します。
	 */
	public Parameter(char[] chars) {
			charArray = chars;
			type = CHAR_ARRAY;
	}

	/**
	 * コンストラクタ。
	 * <p>
	 * 引数のshortsをParameterに変換します。
	 * </p>
	 * @param shorts short[]
	 * <p>Parameterに変換したい値をshort[]型で指定します。
	 * </p>
	 */
	public Parameter(short[] shorts) {
			shortArray = shorts;
			type = SHORT_ARRAY;
	}

	/**
	 * コンストラクタ。
	 * <p>
	 * 引数のbytesをParameterに変換します。
	 * </p>
	 * @param bytes byte[]
	 * <p>Parameterに変換したい値をbyte[]型で指定します。
	 * </p>
	 */
	public Parameter(byte[] bytes) {
			byteArray = bytes;
			type = BYTE_ARRAY;
	}

	/**
	 * コンストラクタ。
	 * <p>
	 * 引数のintsをParameterに変換します。
	 * </p>
	 * @param ints int[]
	 * <p>Parameterに変換したい値をint[]型で指定します。
	 * </p>
	 */
	public Parameter(int[] ints) {
			intArray = ints;
			type = INT_ARRAY;
	}

	/**
	 * コンストラクタ。
	 * <p>
	 * 引数のstringをParameterに変換します。
	 * </p>
	 * @param string String
	 * <p>Parameterに変換したい値をString型で指定します。
	 * </p>
	 */
	public Parameter(String string) {
			stringValue = string;
			type = STRING;
	}

	/**
	 * コンストラクタ。
	 * <p>
	 * 引数のbooleanをParameterに変換します。
	 * </p>
	 * @param b boolean
	 * <p>Parameterに変換したい値をboolean型で指定します。
	 * </p>
	 */
	public Parameter(boolean b) {
			booleanValue = b;
			type = BOOLEAN;
	}

	/**
	 * コンストラクタ。
	 * <p>
	 * 引数のcをParameterに変換します。
	 * </p>
	 * @param c char
	 * <p>Parameterに変換したい値をchar型で指定します。
	 * </p>
	 */
	public Parameter(char c) {
			charValue = c;
			type = CHAR;
	}

	/**
	 * コンストラクタ。
	 * <p>
	 * 引数のsをParameterに変換します。
	 * </p>
	 * @param s short
	 * <p>Parameterに変換したい値をshort型で指定します。
	 * </p>
	 */
	public Parameter(short s) {
			shortValue = s;
			type = SHORT;
	}

	/**
	 * コンストラクタ。
	 * <p>
	 * 引数のbをParameterに変換します。
	 * </p>
	 * @param b byte
	 * <p>Parameterに変換したい値をbyte型で指定します。
	 * </p>
	 */
	public Parameter(byte b) {
			byteValue = b;
			type = BYTE;
	}

	/**
	 * コンストラクタ。
	 * <p>
	 * 引数のiをParameterに変換します。
	 * </p>
	 * @param i int
	 * <p>Parameterに変換したい値をint形で指定します。
	 * </p>
	 */
	public Parameter(int i) {
			intValue = i;
			type = INT;
	}

	/**
	 * Package-private constructor. It leaves the type as VOID and every value field at its Java
	 * default.
	 */
	Parameter() {
	}
}
