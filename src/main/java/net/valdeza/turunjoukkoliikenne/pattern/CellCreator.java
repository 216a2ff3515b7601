package net.valdeza.turunjoukkoliikenne.pattern;

import android.os.Parcel;
import android.os.Parcelable;

class CellCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return new Cell(in, this);
    }

    @Override
    public Object[] newArray(int size) {
        return new Cell[size];
    }
}
