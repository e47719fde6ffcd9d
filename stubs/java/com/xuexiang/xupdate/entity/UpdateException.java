// Small stand-in for XUpdate (its update error type), written from this app's callers.
package com.xuexiang.xupdate.entity;

/** An update failure with its code; the failure listener receives these. */
public class UpdateException extends Exception {
    /** The entity says there is nothing newer (the app ignores this code). */
    public static final int CHECK_NO_NEW_VERSION = 2004;
    public static final int DOWNLOAD_FAILED = 4000;
    public static final int INSTALL_FAILED = 5000;

    private final int mCode;

    public UpdateException(int code, String message, Throwable cause) {
        super(message, cause);
        mCode = code;
    }

    public UpdateException(int code, String message) {
        this(code, message, null);
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return "UpdateException{code=" + mCode + ", message=" + getMessage() + '}';
    }
}
