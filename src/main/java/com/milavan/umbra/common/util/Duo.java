/*
 * Holds two values in public mutable fields; the no-argument constructor leaves both null.
 */
package com.milavan.umbra.common.util;

/** A pair of values. */
public class Duo<M1, M2> {

    public M1 m1;
    public M2 m2;

    public Duo() {
    }

    public Duo(M1 m1, M2 m2) {
        this.m1 = m1;
        this.m2 = m2;
    }
}
