/*
 * Holds one compile-time boolean constant, isDebugEnabled, set to true.
 */
package com.quavanex.framework.base;

public class RunningModel {
	public static final boolean isDebugEnabled = true;
}
