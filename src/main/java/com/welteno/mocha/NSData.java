/*
 * Holds a byte array without copying it, so changes made by the caller or through bytes() show in
 * both.
 */
package com.welteno.mocha;

public class NSData extends NSObject {

	private byte[] bytes;

	/**
	 * Keeps the given array itself, not a copy.
	 */
	static public NSData dataWithBytesNoCopy(byte[] bytes) {
		NSData data = new NSData();
		data.bytes = bytes;
		return data;
	}

	public byte[] bytes() {
		return bytes;
	}
}
