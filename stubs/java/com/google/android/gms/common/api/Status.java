// Stand-in for Play services' com.google.android.gms.common.api.Status (the real library is not usable here).
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

/** The status a Play services call ends with (CommonStatusCodes). Parcelable, as it travels in intent extras. */
public final class Status implements Parcelable {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
    }
}
