package com.milavan.umbra.common.bridge.pool;

/**
 * The error an asynchronous task hands to its IUmbraListener: a code, a message and, when the
 * task failed on a throwable, that throwable.
 */
public class AsynEventException extends Exception {

    private int mCode;
    private Throwable mCatchException;

    public AsynEventException(int code) {
        super();
        mCode = code;
    }

    public AsynEventException(String message) {
        super(message);
    }

    public AsynEventException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    public AsynEventException setCatchException(Throwable e) {
        mCatchException = e;
        if (e != null && getCause() == null) {
            initCause(e);
        }
        return this;
    }

    public Throwable getCatchException() {
        return mCatchException;
    }
}
