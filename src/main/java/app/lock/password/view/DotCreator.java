package app.lock.password.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrafen.applock.lock.ui.PatternLockView;

/**
 * Parcelable creator that rebuilds PatternLockView dots from a parcel through Dot's parcel
 * constructor and allocates typed Dot arrays.
 */
public final class DotCreator implements Parcelable.Creator<PatternLockView.Dot> {
    @Override
    public PatternLockView.Dot createFromParcel(Parcel parcel) {
        return new PatternLockView.Dot(parcel, null);
    }

    @Override
    public PatternLockView.Dot[] newArray(int size) {
        return new PatternLockView.Dot[size];
    }
}
