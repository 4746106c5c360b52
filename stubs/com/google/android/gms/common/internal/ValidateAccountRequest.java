/*
 * Stand-in for play-services' ValidateAccountRequest (not served), with only what
 * ValidateAccountRequestCreator calls: version a, client version a(), binder b, scopes b(),
 * calling package c() and extras d().
 */
package com.google.android.gms.common.internal;

import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.api.Scope;

public final class ValidateAccountRequest {
    public final int a;
    public final IBinder b;
    private final int clientVersion;
    private final Scope[] scopes;
    private final Bundle extras;
    private final String callingPackage;

    public ValidateAccountRequest(int versionCode, int clientVersion, IBinder binder, Scope[] scopes, Bundle extras, String callingPackage) {
        a = versionCode;
        b = binder;
        this.clientVersion = clientVersion;
        this.scopes = scopes;
        this.extras = extras;
        this.callingPackage = callingPackage;
    }

    public int a() {
        return clientVersion;
    }

    public Scope[] b() {
        return scopes;
    }

    public String c() {
        return callingPackage;
    }

    public Bundle d() {
        return extras;
    }
}
