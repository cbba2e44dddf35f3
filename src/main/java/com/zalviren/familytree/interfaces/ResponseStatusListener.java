/*
 * Callback pair that reports success or error status without carrying any data.
 */
package com.zalviren.familytree.interfaces;

public interface ResponseStatusListener {

    void onSuccessStatus();

    void onErrorStatus();
}
