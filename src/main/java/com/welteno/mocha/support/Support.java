/*
 * Process-wide static Context slot; getContext returns null until setContext has been called, so
 * setting it must come before any asset read.
 */
package com.welteno.mocha.support;

import android.content.Context;

/**
 * Holds the Context that the library's caller sets; the library reads assets through it.
 */
public class Support {

	static private Context context;

	static public void setContext(Context context) {
		Support.context = context;
	}

	static public Context getContext() {
		return context;
	}
}
