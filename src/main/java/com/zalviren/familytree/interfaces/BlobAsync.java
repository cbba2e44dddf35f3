/*
 * Single-method callback that hands a byte array back to its caller.
 */
package com.zalviren.familytree.interfaces;

public interface BlobAsync {

    void resultData(byte[] data);
}
