/*
 * Shows a fixed confirmation layout whose toolbar back icon finishes the activity; the onClick
 * from View.OnClickListener has an empty body.
 */
package com.renrafen.applock.lock.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renrafen.applocker.R;

public class SetPasswordSuccessActivity extends AppCompatActivity implements View.OnClickListener{

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password_success);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_ab_back_material);
        toolbar.setNavigationOnClickListener(view -> finish());
    }

    @Override
    public void onClick(View v) {

    }
}
