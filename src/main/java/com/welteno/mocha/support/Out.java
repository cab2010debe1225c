/*
 * Mutable holder that lets a method return a second value, such as an error.
 */
package com.welteno.mocha.support;

/**
 * A value that a method hands back beside its result.
 */
public class Out<T> {

	private T value;

	public void setValue(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}
}
