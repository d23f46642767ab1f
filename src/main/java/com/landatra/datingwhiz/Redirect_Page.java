/*
 * Opens a detail screen from an incoming link. The id is taken from the link's data URI and passed
 * as the "id" extra to Detail_View, but only when a user id is stored in preferences. The screen
 * finishes on pause, so it acts only as a pass-through.
 */
package com.landatra.datingwhiz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.landatra.datingwhiz.activities.Detail_View;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

public class Redirect_Page extends AppCompatActivity {
    /**
     * Empty until a link with enough parts is parsed.
     */
    String Id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirect__page);
        InitializeProgress();
        Uri link = getIntent().getData();
        String url = link.toString();
        // The id is the first path segment after the host
        String[] parts = url.split("/");
        if (parts.length < 4) {
            finish();
            return;
        }
        Id = parts[3];
        // Without a stored user id nothing is started, and the screen stays until paused.
        if (!Support.GetPrefDefault(Redirect_Page.this, "Pref_M_UserId", "").equals("")) {
            Intent back = new Intent(Redirect_Page.this, Detail_View.class);
            back.putExtra("id", Id);
            startActivity(back);
        }
    }

    @Override
    protected void onPause() {
        // Finishing on pause keeps this pass-through screen off the back stack once Detail_View
        // covers it.
        super.onPause();
        finish();
    }

    /**
     * Rebinds the shared static progress view to this screen and hides it; the spinner's indicator
     * comes from the "indicator" extra.
     */
    public void InitializeProgress() {
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);
        String indicator = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView progressView = findViewById(R.id.avi);
        progressView.setIndicator(indicator);
        progressView.show();
    }
}
