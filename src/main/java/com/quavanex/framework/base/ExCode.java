/*
 * Holds integer error codes, here one for HTTP status errors.
 */
package com.quavanex.framework.base;

public class ExCode {
	
	/*
	 * HTTP服务器端返回状态无法解析，服务器端错误，异常等
	 */
	public static final int HTTP_STATUS_ERROR = 3;
}
