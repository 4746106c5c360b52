/*
 * Stand-in for play-services' ValidateAccountRequest (not served), with only what
 * ValidateAccountRequestCreator calls: the version, client version, binder, scopes,
 * calling package and extras.
 */
package com.google.android.gms.common.internal;

import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.api.Scope;

/**
 * Unlike the play-services class, which is Parcelable, this stub has no Parcel support and only
 * holds its constructor arguments.
 */
public final class ValidateAccountRequest {
    public final int versionCode;
    public final IBinder binder;
    private final int clientVersion;
    private final Scope[] scopes;
    private final Bundle extras;
    private final String callingPackage;

    public ValidateAccountRequest(int versionCode, int clientVersion, IBinder binder, Scope[] scopes, Bundle extras, String callingPackage) {
        this.versionCode = versionCode;
        this.binder = binder;
        this.clientVersion = clientVersion;
        this.scopes = scopes;
        this.extras = extras;
        this.callingPackage = callingPackage;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public Scope[] getScopes() {
        return scopes;
    }

    public String getCallingPackage() {
        return callingPackage;
    }

    public Bundle getExtras() {
        return extras;
    }
}
