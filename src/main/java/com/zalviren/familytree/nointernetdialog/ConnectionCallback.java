/*
 * Reports back whether an active network connection is available.
 */
package com.zalviren.familytree.nointernetdialog;

public interface ConnectionCallback {
    void hasActiveConnection(boolean hasActive);
}
