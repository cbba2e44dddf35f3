/*
 * Empty activity; all of its behaviour comes from BaseActivity.
 */
package com.zalviren.familytree.activities;

public class YourRequestActivity extends BaseActivity {}
