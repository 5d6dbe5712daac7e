/*
 * Checked exception with an optional message, so callers must catch or declare it.
 */
package com.zalverex.jbig;

/**
 * JBigJNI exception.
 * 
 */
public class JbigJNIException extends Exception {

	private static final long serialVersionUID = 1L;

	public JbigJNIException() {
	}

	public JbigJNIException(String message) {
		super(message);
	}
}
