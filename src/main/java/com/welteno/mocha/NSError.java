/*
 * Wraps an Exception for callers that want a message; localizedDescription is just getMessage(),
 * so it may be null.
 */
package com.welteno.mocha;

public class NSError extends NSObject {

	private Exception exception;

	static public NSError errorWithException(Exception exception) {
		NSError error = new NSError();
		error.exception = exception;
		return error;
	}

	public String localizedDescription() {
		return exception.getMessage();
	}
}
