/*
 * Maps an NSStringEncoding to a Java charset name; every value but ASCII gives UTF-8, and null
 * throws NullPointerException in the switch.
 */
package com.welteno.mocha.support;

import com.welteno.mocha.NSStringEncoding;

public class StringUtil {

	/**
	 * The Java charset name of the encoding.
	 */
	static public String stringEncodingToString(NSStringEncoding stringEncoding) {
		switch (stringEncoding) {
		case ASCII:
			return "US-ASCII";
		default:
			return "UTF-8";
		}
	}
}
