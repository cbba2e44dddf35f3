/*
 * Declares an empty screen whose only behaviour comes from BaseActivity.
 */
package com.zalviren.familytree.activities;

public class LinkRequestActivity extends BaseActivity {
}
