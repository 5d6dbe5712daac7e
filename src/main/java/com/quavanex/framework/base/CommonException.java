/*
 * A checked exception that carries an integer code and adds that code to its localized message.
 */
package com.quavanex.framework.base;

public class CommonException extends Exception {

	private static final long serialVersionUID = -4480516009579124461L;

	public int code;

	public CommonException(int code, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.code = code;
	}

	public CommonException(int code, String detailMessage) {
		super(detailMessage);
		this.code = code;
	}

	/**
	 * Here code is left at its default of 0.
	 */
	public CommonException(String detailMessage) {
		super(detailMessage);
	}

	public int getCode() {
		return code;
	}

	@Override
	public String getLocalizedMessage() {
		// The code is prepended in brackets, e.g. code 3 with "timeout" gives "[3]timeout";
		// getMessage stays unchanged.
		return "[" + code + "]" + super.getLocalizedMessage();
	}
}
