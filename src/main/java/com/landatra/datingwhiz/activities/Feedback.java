/*
 * Sends non-empty feedback text to the server together with the stored user id. On status "1" it
 * thanks the user and closes; on any other status or a network error it shows a retry toast and
 * keeps the text. While in front, it reports the user as online every 30 seconds, the same way the
 * other screens do.
 */
package com.landatra.datingwhiz.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.api_packs.Result_Common;
import com.landatra.datingwhiz.api_request.Req_Pojo_Feedback;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Feedback extends AppCompatActivity implements View.OnClickListener {

    ImageView img_Toolbar_Back;
    TextView TxtSubmit;
    EditText edtFeedback;
    Handler someHandler;
    Runnable OnlineRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_feedback);

        img_Toolbar_Back = findViewById(R.id.img_Toolbar_Back);
        TxtSubmit = findViewById(R.id.TxtSubmit);
        edtFeedback = findViewById(R.id.edtFeedback);

        img_Toolbar_Back.setOnClickListener(this);
        TxtSubmit.setOnClickListener(this);
    }


    //For Hide Keyboard
    public void HideKeyboardClicker(View view) {
        Support.hideKeyboard(Feedback.this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        someHandler = new Handler();
        OnlineRunnable = new Runnable() {
            @Override
            public void run() {
                Support.getRetro_SetMyLastOnline(Support.GetPrefDefault(Feedback.this, "Pref_M_UserId", ""));
                someHandler.postDelayed(this, 30000);
            }
        };
        // The first online ping goes out after 10 ms and then repeats every 30000 ms until onPause
        // removes the runnable.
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
        // Removing the callbacks again here is harmless if onPause has already done it.
        someHandler.removeCallbacks(OnlineRunnable);
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.TxtSubmit) {
            // Only empty text is skipped; nothing is trimmed, so a message of three spaces is
            // still sent.
            if (!edtFeedback.getText().toString().isEmpty()) {
                getSendFeedback(edtFeedback.getText().toString());
            }
        } else if (id == R.id.img_Toolbar_Back) {
            finish();
        }
    }


    public void getSendFeedback(String feedback) {
        // Points the shared static progress view at this screen's overlay before showing it.
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_Feedback mPojo = new Req_Pojo_Feedback();

        // The user id is read from preferences without a default value.
        mPojo.setUser_id(Support.GetPref(getApplicationContext(), "Pref_M_UserId"));
        mPojo.setFeedback(feedback);

        APICalls.service_development.getSendFeedback(mPojo).enqueue(new Callback<Result_Common>() {
            @Override
            public void onResponse(Call<Result_Common> call, Response<Result_Common> response) {
                try {
                    Support.hideProgress(Vars.Custom_Progress);
                    // A null body throws, and the catch handles it the same as a non-"1" status.
                    if (response.body().getStatus().equals("1")) {
                        Forward_Success();
                    } else {
                        Forward_Failed();
                    }
                } catch (Exception e) {
                    Support.hideProgress(Vars.Custom_Progress);
                    Forward_Failed();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Common> call, Throwable t) {
                // On a network failure the progress is hidden and the retry toast shown, with
                // nothing logged.
                Support.hideProgress(Vars.Custom_Progress);
                Forward_Failed();
            }
        });
    }

    private void Forward_Failed() {
        // The screen stays open with the typed text, so the user can press submit again.
        Toast.makeText(Feedback.this, "Please try again!", Toast.LENGTH_SHORT).show();
    }

    private void Forward_Success() {
        Toast.makeText(Feedback.this, "Thanks for your feedback!", Toast.LENGTH_SHORT).show();
        // The screen closes only after the server returns status "1".
        finish();
    }
}
