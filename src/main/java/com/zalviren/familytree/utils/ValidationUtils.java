package com.zalviren.familytree.utils;

import android.util.Patterns;

/**
 * Input checks for the login, signup and change-password forms. Note the senses: validateEmail
 * and validatePassword return true when the input is fine, validatePasswordLength returns true
 * when the password is too short (reported as code 8, password_legnth).
 */
public class ValidationUtils {

    /**
     * Shortest password accepted.
     */
    private static final int PASSWORD_MIN_LENGTH = 6;

    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True when the password is shorter than PASSWORD_MIN_LENGTH, i.e. the length is invalid.
     */
    public static boolean validatePasswordLength(String password) {
        return password.length() < PASSWORD_MIN_LENGTH;
    }

    /**
     * True when both entries are the same.
     */
    public static boolean validatePassword(String password, String confirmPassword) {
        return password.equals(confirmPassword);
    }
}
