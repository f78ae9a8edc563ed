/*
 * Builds the "me" tab from its layout and routes taps on its four entries. onCreateView makes the
 * fragment the click listener of each entry, and onClick switches on the tapped view's id. Three
 * entries start an activity and the fourth opens the rating dialog. A tracking event is sent each
 * time the tab resumes.
 */
package com.pririvo.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pririvo.R;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.AboutActivity;
import com.pririvo.mvp.ui.activity.FeedBackActivity;
import com.pririvo.mvp.ui.activity.SettingActivity;
import com.pririvo.mvp.ui.dialog.RatingDialog;

/**
 * The "me" tab: entries to the settings, about and feedback screens and to the rating dialog.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public String getCurrentFragmentName() {
        return MineFragment.class.getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container adds it.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // A single listener for all four rows keeps the routing in one switch in onClick.
        view.findViewById(R.id.mine_settings).setOnClickListener(this);
        view.findViewById(R.id.mine_about).setOnClickListener(this);
        view.findViewById(R.id.mine_feedback).setOnClickListener(this);
        view.findViewById(R.id.mine_rate).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not only the first, so coming back from a screen opened here
        // counts again.
        TrackEvent.sendEvent(getContext(), TrackEvent.me_resume);
    }

    @Override
    public void onClick(View v) {
        // Ids not wired up in onCreateView fall to default and do nothing.
        switch (v.getId()) {
            case R.id.mine_settings:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.mine_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.mine_feedback:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.mine_rate:
                // The From value tells the dialog which screen opened it.
                RatingDialog.show(getActivity(), RatingDialog.From.SETTINGS);
                break;
            default:
                break;
        }
    }
}
