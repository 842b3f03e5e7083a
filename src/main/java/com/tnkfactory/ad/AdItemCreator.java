/*
 * Rebuilds AdItem objects for Android's Parcelable machinery, leaving all the reading to AdItem's
 * Parcel constructor.
 */
package com.tnkfactory.ad;

import android.os.Parcel;
import android.os.Parcelable;

class AdItemCreator implements Parcelable.Creator<AdItem> {

    @Override
    public AdItem createFromParcel(Parcel in) {
        return new AdItem(in);
    }

    @Override
    public AdItem[] newArray(int size) {
        return new AdItem[size];
    }
}
