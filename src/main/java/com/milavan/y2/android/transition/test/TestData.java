/*
 * Declares an empty class in the test package with no fields or methods.
 */
package com.milavan.y2.android.transition.test;

public class TestData {
}
