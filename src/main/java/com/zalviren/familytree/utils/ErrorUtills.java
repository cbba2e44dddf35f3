/*
 * Holds integer error codes, and the ErrorType annotation lets lint check that an int argument is
 * one of the four login and input codes.
 */
package com.zalviren.familytree.utils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ErrorUtills {

    @IntDef(value = {FACEBOOK_LOGIN_ERROR, LOGIN_ERROR, INVALID_EMAIL_ID, INVALID_PASSWORD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorType {
    }

    public static final int FACEBOOK_LOGIN_ERROR = 1;
    public static final int LOGIN_ERROR = 2;
    public static final int INVALID_EMAIL_ID = 11;
    public static final int INVALID_PASSWORD = 12;
    /**
     * STATUS_404 and EXCEPTION are outside the IntDef, so lint flags them where an ErrorType is
     * expected.
     */
    public static final int STATUS_404 = 404;
    public static final int EXCEPTION = 520;
}
