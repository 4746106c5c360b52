/*
 * Stand-in for play-services' BitmapTeleporter (not served), with only what
 * BitmapTeleporterCreator calls: the version a, the file descriptor b and the type c.
 */
package com.google.android.gms.common.data;

import android.os.ParcelFileDescriptor;

public final class BitmapTeleporter {
    public final int a;
    public final ParcelFileDescriptor b;
    public final int c;

    public BitmapTeleporter(int versionCode, ParcelFileDescriptor descriptor, int type) {
        a = versionCode;
        b = descriptor;
        c = type;
    }
}
