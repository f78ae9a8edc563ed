/*
 * Stores the security question picked in a spinner on the password screen in the activity, as the
 * picked string.
 */
package app.lock.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.renrafen.applock.AppLockPassWordSetActivity;

import java.util.List;

public class PasswordSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final AppLockPassWordSetActivity activity;
    public final ArrayAdapter adapter;
    public final List list;

    public PasswordSpinnerListener(final AppLockPassWordSetActivity activity, final ArrayAdapter adapter, final List list) {
        this.activity = activity;
        this.adapter = adapter;
        this.list = list;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at the selected position is cast to String.
        AppLockPassWordSetActivity.setSecretQuestion(activity, (String) adapter.getItem(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected, the first entry of list becomes the question, so list must not be
        // empty.
        AppLockPassWordSetActivity.setSecretQuestion(activity, (String) list.get(0));
    }
}
