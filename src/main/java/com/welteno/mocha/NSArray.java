/*
 * Fixed-size list over a Java array that arrayWithArray stores without copying; count and
 * objectAtIndex read that array directly.
 */
package com.welteno.mocha;

public class NSArray extends NSObject {

	private Object[] objects;

	static public NSArray arrayWithArray(Object[] objects) {
		NSArray array = new NSArray();
		array.objects = objects;
		return array;
	}

	public int count() {
		return objects.length;
	}

	public Object objectAtIndex(int index) {
		return objects[index];
	}
}
