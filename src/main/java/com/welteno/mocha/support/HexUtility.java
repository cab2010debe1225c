/*
 * Hex-encodes bytes; masking with 0xff keeps negative bytes at two digits, so -1 gives ff.
 */
package com.welteno.mocha.support;

public class HexUtility {

	/**
	 * Lowercase, two digits a byte.
	 */
	static public String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
