package com.renrafen.lib.app;

import android.content.pm.PackageInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Package changes as AppsManager reports them. info is null when the package can no longer be read
 * (always for a removal).
 */
public interface Callback {
    void onAppAdd(@NonNull String pkg, @Nullable PackageInfo info);

    void onAppRemove(@NonNull String pkg, @Nullable PackageInfo info);

    void onAppUpdate(@NonNull String pkg, @Nullable PackageInfo info);
}
