/*
 * Declares an empty screen that inherits all behaviour from BaseActivity.
 */
package com.zalviren.familytree.activities;

public class FriendRequestActivity  extends BaseActivity{
}
