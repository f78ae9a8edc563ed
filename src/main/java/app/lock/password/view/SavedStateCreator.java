package app.lock.password.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrafen.applock.lock.ui.PatternLockView;

/**
 * Parcelable creator that restores PatternLockView saved state from a parcel when the view's
 * instance state is rebuilt, and allocates typed arrays of it.
 */
public final class SavedStateCreator implements Parcelable.Creator<PatternLockView.SavedState> {
    @Override
    public PatternLockView.SavedState createFromParcel(Parcel parcel) {
        return new PatternLockView.SavedState(parcel, null);
    }

    @Override
    public PatternLockView.SavedState[] newArray(int size) {
        return new PatternLockView.SavedState[size];
    }
}
