package app.lock.password.view;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrafen.applock.lock.ui.PatternLockView;

/**
 * Rebuilds Dot objects from a Parcel, whose read order must match the order in which the Dot was
 * written.
 */
public final class DotCreator implements Parcelable.Creator<PatternLockView.Dot> {
    @Override // android.os.Parcelable.Creator
    public PatternLockView.Dot createFromParcel(Parcel parcel) {
        return new PatternLockView.Dot(parcel, null);
    }

    @Override // android.os.Parcelable.Creator
    public PatternLockView.Dot[] newArray(int i2) {
        return new PatternLockView.Dot[i2];
    }
}
