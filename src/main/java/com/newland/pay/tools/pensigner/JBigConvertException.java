package com.newland.pay.tools.pensigner;

/**
 * jbig2convert exception.
 * 
 */
public class JBigConvertException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            exception message.
	 */
	public JBigConvertException(String message) {
		// Unchecked, so conversion failures propagate without throws clauses.
		super(message);
	}
}
