/*
 * Stand-in for play-services' WebImage (not served), with only what WebImageCreator calls: the
 * version, uri, width and height of a web image.
 */
package com.google.android.gms.common.images;

import android.net.Uri;

/**
 * Without equals, two images with the same uri and size stay unequal here; play-services' WebImage
 * compares uri, width and height.
 */
public final class WebImage {
    private final int versionCode;
    private final Uri uri;
    private final int width;
    private final int height;

    public WebImage(int versionCode, Uri uri, int width, int height) {
        this.versionCode = versionCode;
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public Uri getUrl() {
        return uri;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
