/*
 * Takes an email and a message, checks that both are filled in, and sends them through the
 * feedback API while the shared progress overlay is shown. A reply with status "1" shows a
 * confirmation toast and moves to the sign-in screen. Any other outcome shows a failure toast and
 * leaves the user here to try again. The progress view lives in the static Vars.Custom_Progress,
 * so this screen points it at its own overlay before any request runs.
 */
package com.landatra.datingwhiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landatra.datingwhiz.api_packs.Result_Common;
import com.landatra.datingwhiz.api_request.Req_Pojo_Feedback;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Opened when the server reports the account as suspended; the stored prefs are already cleared
 * then, so the user types the email of the account. The request to resume it goes out as feedback
 * (user/sendfeedback) holding that email and the user's message, and the sign-in screen follows.
 */
public class Account_Resume_Request extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    ImageView img_Toolbar_Back;
    EditText edt_Email, edt_Message;
    RelativeLayout relative_Send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with it.
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_account__resume__request);
        Support.UpdateLanguage(this);

        toolbar = findViewById(R.id.toolbar_header);
        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);
        edt_Email = findViewById(R.id.edt_Email);
        edt_Message = findViewById(R.id.edt_Message);
        relative_Send = findViewById(R.id.relative_Send);

        img_Toolbar_Back.setOnClickListener(this);
        relative_Send.setOnClickListener(this);

        // Runs after setContentView because it looks up views in this layout.
        InitializeProgress();
    }

    /**
     * Points the shared static Vars.Custom_Progress at this screen's overlay and hides it. Later
     * showProgress and hideProgress calls act on whichever view was assigned last, so this must
     * run before getSendResumeRequest.
     */
    public void InitializeProgress() {
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);
        // The loading animation style comes from the "indicator" extra of the starting intent.
        String indicator = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView avi = findViewById(R.id.avi);
        avi.setIndicator(indicator);
        avi.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar back arrow also goes to sign-in rather than back to the screen that
            // opened this one.
            case R.id.img_Toolbar_Back:
                Forward_To_Login();
                break;
            case R.id.relative_Send:
                // Both fields are trimmed, so input made only of spaces counts as empty. The email
                // is checked first, so one tap marks at most one field: with both fields blank,
                // only the email shows the error. The email's format is not checked.
                String email = edt_Email.getText().toString().trim();
                String message = edt_Message.getText().toString().trim();
                if (email.equals("")) {
                    edt_Email.setError(getResources().getString(R.string.Resume_Required));
                } else if (message.equals("")) {
                    edt_Message.setError(getResources().getString(R.string.Resume_Required));
                } else {
                    getSendResumeRequest(email, message);
                }
                break;
        }
    }

    public void getSendResumeRequest(String email, String message) {
        // The overlay is shown before the call is queued, and every callback path hides it again.
        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_Feedback mPojo = new Req_Pojo_Feedback();
        mPojo.setUser_id(Support.GetPref(this, "Pref_M_UserId"));
        mPojo.setFeedback("Account resume request from " + email + ": " + message);
        APICalls.service_development.getSendFeedback(mPojo).enqueue(new Callback<Result_Common>() {
            @Override
            public void onResponse(Call<Result_Common> call, Response<Result_Common> response) {
                try {
                    Support.hideProgress(Vars.Custom_Progress);
                    // Only status "1" counts as success. Any other status, or a missing body
                    // (which throws inside the try), ends in the failure toast.
                    if (response.body().getStatus().equals("1")) {
                        Toast.makeText(Account_Resume_Request.this, getResources().getString(R.string.Resume_Sent), Toast.LENGTH_LONG).show();
                        Forward_To_Login();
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
                // A network failure also shows the failure toast and keeps the entered text, so
                // the user can send again.
                Support.hideProgress(Vars.Custom_Progress);
                Forward_Failed();
            }
        });
    }

    private void Forward_Failed() {
        Toast.makeText(this, getResources().getString(R.string.Resume_Failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * The account is signed out, so the way on is the sign-in screen, in a new task.
     */
    private void Forward_To_Login() {
        Intent intent = new Intent(this, Social_Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // finish() removes this screen as well; the flags have already cleared the rest of the
        // task.
        finish();
    }
}
