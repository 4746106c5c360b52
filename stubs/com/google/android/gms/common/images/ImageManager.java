/*
 * Stand-in for play-services' ImageManager (not served), with only the state and the static
 * accessors that OnBitmapLoadedRunnable calls: the context, caches, main-thread handler, the
 * waiting requests and receivers by uri, the failed uris with their time, and the shared set of
 * uris being loaded with its lock.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import unnamed.BitmapCache;
import unnamed.DrawableCache;
import unnamed.ImageRequest;

public final class ImageManager {
    private static final Object LOCK = new Object();
    private static final HashSet<Uri> loadingUris = new HashSet<Uri>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DrawableCache drawableCache = new DrawableCache(50);
    private final BitmapCache bitmapCache;
    private final Map<ImageRequest, ImageReceiver> receiverByRequest = new HashMap<ImageRequest, ImageReceiver>();
    private final Map<Uri, ImageReceiver> receiverByUri = new HashMap<Uri, ImageReceiver>();
    private final Map<Uri, Long> failedUris = new HashMap<Uri, Long>();

    /** A cacheSize of 0 loads without a bitmap cache. */
    public ImageManager(Context context, int cacheSize) {
        this.context = context.getApplicationContext();
        bitmapCache = cacheSize > 0 ? new BitmapCache(cacheSize) : null;
    }

    public static Object getLoadingUrisLock() {
        return LOCK;
    }

    public static HashSet<Uri> getLoadingUris() {
        return loadingUris;
    }

    public static Map<ImageRequest, ImageReceiver> getReceiverByRequest(ImageManager manager) {
        return manager.receiverByRequest;
    }

    public static Context getContext(ImageManager manager) {
        return manager.context;
    }

    public static DrawableCache getDrawableCache(ImageManager manager) {
        return manager.drawableCache;
    }

    public static Map<Uri, Long> getFailedUris(ImageManager manager) {
        return manager.failedUris;
    }

    public static Map<Uri, ImageReceiver> getReceiverByUri(ImageManager manager) {
        return manager.receiverByUri;
    }

    public static Handler getHandler(ImageManager manager) {
        return manager.handler;
    }

    public static BitmapCache getBitmapCache(ImageManager manager) {
        return manager.bitmapCache;
    }

    /** The requests waiting on one uri. */
    public static final class ImageReceiver {
        private final ArrayList<ImageRequest> requests = new ArrayList<ImageRequest>();

        public static ArrayList<ImageRequest> getRequests(ImageReceiver receiver) {
            return receiver.requests;
        }
    }
}
