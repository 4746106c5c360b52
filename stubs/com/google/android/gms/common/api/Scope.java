/*
 * Stand-in for play-services' Scope (not served): an access scope named by a string, parcelable
 * so that ValidateAccountRequestCreator can write and read arrays of it.
 */
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class Scope implements Parcelable {
    public static final Parcelable.Creator<Scope> CREATOR = new Parcelable.Creator<Scope>() {
        @Override
        public Scope createFromParcel(Parcel parcel) {
            return new Scope(parcel.readString());
        }

        @Override
        public Scope[] newArray(int size) {
            return new Scope[size];
        }
    };

    private final String uri;

    /**
     * Any uri is kept, even null or empty, and a null one then fails in equals and hashCode;
     * play-services' Scope rejects a null or empty uri with an exception.
     */
    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(uri);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Scope && uri.equals(((Scope) obj).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return uri;
    }
}
