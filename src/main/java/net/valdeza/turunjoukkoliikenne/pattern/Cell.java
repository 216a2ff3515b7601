/*
 * A grid cell identified by row and column that can travel inside an Android Parcel; two cells are
 * equal when both coordinates match.
 */
package net.valdeza.turunjoukkoliikenne.pattern;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.u;

import common.DebugUtils;

public class Cell implements Parcelable{
    private int column;
    private int row;

    public static final Parcelable.Creator CREATOR = new CellCreator();

    /**
     * Reads the column before the row, the same order writeToParcel writes them. Changing the
     * order on only one side would swap the coordinates when the cell is restored.
     */
    Cell(Parcel in, CellCreator cellCreator) {
        this.column = in.readInt();
        this.row = in.readInt();
    }

    public Cell(int row, int column) {
        u.p(row, column);
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return this.row;
    }

    public int getColumn() {
        return this.column;
    }

    public boolean equals(Object object) {
        if (!(object instanceof Cell)) {
            // An object that is not a Cell falls back to Object's identity test, so it is never
            // equal to this cell.
            return super.equals(object);
        }
        Cell other = (Cell) object;
        return this.column == other.column && this.row == other.row;
    }

    public String toString() {
        StringBuilder stringBuilder = DebugUtils.builderOf("(r=");
        stringBuilder.append(this.row);
        stringBuilder.append(",c=");
        stringBuilder.append(this.column);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Column first, then row, to match the order the Parcel constructor reads them.
        dest.writeInt(this.column);
        dest.writeInt(this.row);
    }
}
