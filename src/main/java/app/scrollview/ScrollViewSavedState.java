/*
 * Saved state for a horizontal scroll view that adds one int, the scroll position, after the state
 * written by View.BaseSavedState. writeToParcel and the Parcel constructor must write and read in
 * the same order.
 */
package app.scrollview;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.parcel.ParcelableCreator;

public final class ScrollViewSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<ScrollViewSavedState> CREATOR = new ParcelableCreator(3);
    public int scrollPosition;

    @Override
    public final String toString() {
        return "HorizontalScrollView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " scrollPosition=" + scrollPosition + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.scrollPosition);
    }

    public ScrollViewSavedState(Parcel parcel) {
        super(parcel);
        this.scrollPosition = parcel.readInt();
    }

    /**
     * Wraps the superclass state, and scrollPosition stays 0 until it is set.
     */
    public ScrollViewSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
