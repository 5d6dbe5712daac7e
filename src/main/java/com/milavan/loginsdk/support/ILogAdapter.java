package com.milavan.loginsdk.support;

/**
 * A adapter to print logs, implements this interface and set it to
 * {@link CNLog} to adapt to your logger
 * 
 */
public interface ILogAdapter {
	/**
	 * Implementations receive the untouched message; CNLog calls d only through no path.
	 */
	public void i(String tag, String info);

	public void w(String tag, String info);

	public void e(String tag, String info);

	public void d(String tag, String info);
}
