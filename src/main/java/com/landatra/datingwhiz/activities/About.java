/*
 * Shows an About page in a WebView, keeping every followed link inside that view and showing the
 * shared loading indicator from each navigation start until the page finishes. While the screen is
 * in front, a Handler loop reports the stored user id as online. The indicator is reached through
 * the static Vars.Custom_Progress, so Support helpers act on whichever screen last bound it.
 */
package com.landatra.datingwhiz.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

public class About extends AppCompatActivity implements View.OnClickListener {
    ImageView img_Toolbar_Back;
    TextView TxtToolbar;
    Handler someHandler;
    Runnable OnlineRunnable;

    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks it up.
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_about);
        webView = findViewById(R.id.webView);

        img_Toolbar_Back = findViewById(R.id.img_Toolbar_Back);
        TxtToolbar = findViewById(R.id.TxtToolbar);
        TxtToolbar.setText(getResources().getString(R.string.About_Us));
        // Must run before the next line, which shows the indicator through Vars.Custom_Progress,
        // the field InitializeProgress points at this screen's view.
        InitializeProgress();
        Support.showProgress(Vars.Custom_Progress);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl("https://vendor.example/app");
        img_Toolbar_Back.setOnClickListener(this);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // WebView reports 0 to 100 while Activity.setProgress takes 0 to 10000, so 40
                // percent becomes 4000.
                About.this.setProgress(progress * 100); } });
        webView.setWebViewClient(new InsideWebViewClient());

    }
    public void InitializeProgress()
    {
        // The view starts hidden and is made visible only through the Support helpers.
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);
        String Style = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView indicatorView = findViewById(R.id.avi);
        indicatorView.setIndicator(Style);
        indicatorView.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        someHandler = new Handler();
        OnlineRunnable = new Runnable() {
            @Override
            public void run() {
                Support.getRetro_SetMyLastOnline(Support.GetPrefDefault(About.this, "Pref_M_UserId", ""));
                someHandler.postDelayed(this, 30000);
            }
        };
        // The first ping runs after 10 ms and then every 30 seconds as the runnable reposts
        // itself; a new pair is made on each resume, and the fields keep the latest one for
        // onPause to remove.
        someHandler.postDelayed(OnlineRunnable, 10);
    }
    @Override
    protected void onPause() {
        // The online ping runs only while this screen is in front; onResume starts it again.
        someHandler.removeCallbacks(OnlineRunnable);
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        someHandler.removeCallbacks(OnlineRunnable);
        super.onDestroy();
    }

    @Override
    public void onClick(View Vw) {
        int id = Vw.getId();
        if(id == R.id.img_Toolbar_Back)
        {
            onBackPressed();
        }
    }
    private class InsideWebViewClient extends WebViewClient {
        @Override
        // Force links to be opened inside WebView and not in Default Browser
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Support.showProgress(Vars.Custom_Progress);
            // Returning true after loading here keeps the URL from being handed to another app.
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Support.hideAboutProgress(Vars.Custom_Progress);
        }

    }
}
