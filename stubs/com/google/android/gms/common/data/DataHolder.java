/*
 * Stand-in for play-services' DataHolder (not served), with only what DataHolderCreator calls:
 * the version, column names, cursor windows, status code and metadata it was made with.
 */
package com.google.android.gms.common.data;

import android.database.CursorWindow;
import android.os.Bundle;

public final class DataHolder {
    private final int versionCode;
    private final String[] columns;
    private final CursorWindow[] windows;
    private final int statusCode;
    private final Bundle metadata;
    private int rowCount;

    public DataHolder(int versionCode, String[] columns, CursorWindow[] windows, int statusCode, Bundle metadata) {
        this.versionCode = versionCode;
        this.columns = columns;
        this.windows = windows;
        this.statusCode = statusCode;
        this.metadata = metadata;
    }

    /** Counts the rows of all windows; run once the holder is read. */
    public void countRows() {
        // The sum is kept in rowCount, which no method here returns, unlike play-services'
        // DataHolder, whose getCount gives the row count.
        rowCount = 0;
        if (windows != null) {
            for (CursorWindow window : windows) {
                rowCount += window.getNumRows();
            }
        }
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String[] getColumns() {
        return columns;
    }

    public CursorWindow[] getWindows() {
        return windows;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Bundle getMetadata() {
        return metadata;
    }
}
