package com.zalviren.familytree.media;

/**
 * Declares no members and does not implement MediaView.
 */
public class MediaViewActivity {
}
