/*
 * One shared instance, reached through getInstance, does the conversion, and toResult makes a new
 * MiniResult on each call.
 */
package com.lanretix.scjm;

/**
 * Turns the result Parameter of a reply into a MiniResult: the value goes into the field that the
 * parameter's type names. VOID sets nothing.
 */
class ResultConverter {
	private static final ResultConverter instance = new ResultConverter();

	static ResultConverter getInstance() {
		return instance;
	}

	MiniResult toResult(Parameter p) {
		MiniResult result = new MiniResult();
		// A type code outside the listed cases leaves every field of the result at its default,
		// such as 0 or null.
		switch (p.type) {
			case Parameter.INT:           result.intValue = p.intValue; break;
			case Parameter.BYTE:          result.byteValue = p.byteValue; break;
			case Parameter.SHORT:         result.shortValue = p.shortValue; break;
			case Parameter.CHAR:          result.charValue = p.charValue; break;
			case Parameter.BOOLEAN:       result.booleanValue = p.booleanValue; break;
			case Parameter.STRING:        result.stringValue = p.stringValue; break;
			// Arrays are handed over by reference, so the MiniResult and the Parameter hold the
			// same array, and a change through one shows through the other.
			case Parameter.INT_ARRAY:     result.intArray = p.intArray; break;
			case Parameter.BYTE_ARRAY:    result.byteArray = p.byteArray; break;
			case Parameter.SHORT_ARRAY:   result.shortArray = p.shortArray; break;
			case Parameter.CHAR_ARRAY:    result.charArray = p.charArray; break;
			case Parameter.BOOLEAN_ARRAY: result.booleanArray = p.booleanArray; break;
			case Parameter.STRING_ARRAY:  result.stringArray = p.stringArray; break;
		}
		return result;
	}

	ResultConverter() {
	}
}
