/*
 * Assigns integer ids to the names of bindable variables, with _all as 0 and the others numbered 1
 * to 5.
 */
package com.zalviren.familytree;

public class BR {
  public static final int _all = 0;

  public static final int loginView = 4;

  public static final int profileView = 3;

  public static final int replyViewModel = 2;

  public static final int signupView = 1;

  public static final int verificationView = 5;
}
