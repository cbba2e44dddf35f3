/*
 * Single-method callback that signals a request to delete an image.
 */
package com.zalviren.familytree.interfaces;

public interface ImageUploadListener {
    void onDeleteImage();
}
