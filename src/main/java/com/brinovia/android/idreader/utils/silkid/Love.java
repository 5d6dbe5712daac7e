/*
 * Declares an empty class with no fields or methods.
 */
package com.brinovia.android.idreader.utils.silkid;

public class Love {

}
