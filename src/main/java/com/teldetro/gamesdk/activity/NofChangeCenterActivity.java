package com.teldetro.gamesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.NofChangeCenterView;

/**
 * The container activity in which NofChangeCenterView shows the SDK's screens.
 */
public class NofChangeCenterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NofChangeCenterView.onCreate(this, getIntent().getIntExtra(NofChangeCenterView.EXTRA_VIEW_ID, -1),
                getIntent().getIntExtra(NofChangeCenterView.EXTRA_REQUEST_CODE, -1));
    }

    @Override
    public void onBackPressed() {
        // the key does what the shown screen's title-bar back button does
        View left = findViewById(NofUtils.addRInfo("id", "jyw_title_bar_button_left"));
        if (left == null || !left.performClick()) {
            NofChangeCenterView.back(this);
        }
    }

    @Override
    protected void onDestroy() {
        NofChangeCenterView.onDestroy(this);
        super.onDestroy();
    }
}
