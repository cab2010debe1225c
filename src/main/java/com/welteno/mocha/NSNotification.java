/*
 * Name plus optional payload handed to notification handlers; both fields stay public and can be
 * changed after the factory sets them.
 */
package com.welteno.mocha;

public class NSNotification extends NSObject {

	public String name;
	public Object object;

	static public NSNotification notificationWithNameAndObject(String name, Object object) {
		NSNotification notification = new NSNotification();
		notification.name = name;
		notification.object = object;
		return notification;
	}
}
