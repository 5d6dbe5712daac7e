/*
 * Declares an empty utility class with no members in the intercept package.
 */
package com.milavan.ntms.app.zyb.fragment.intercept;

public class InterceptUtil {
}
