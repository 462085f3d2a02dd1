package com.fennoria.hongfuhome.action.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcelable the join screens read back from EXTRA_MOMENT. It carries no fields of its own.
 */
public class Moment implements Parcelable {

    protected Moment(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<Moment> CREATOR = new Creator<Moment>() {
        @Override
        public Moment createFromParcel(Parcel source) {
            return new Moment(source);
        }

        @Override
        public Moment[] newArray(int size) {
            return new Moment[size];
        }
    };
}
