/*
 * Runs a two-step change of the signed-in user's number on one screen. Send Code checks the typed
 * number and asks the server for a code. On success it keeps the country code, number and code in
 * fields and reveals the code panel. Verify compares the typed code with the kept one, and only
 * then sends the kept number with the stored user id. The profile in the reply is written to
 * preferences before the screen finishes. Both calls show and hide the shared overlay in
 * Vars.Custom_Progress, which InitializeProgress must first point at this screen.
 */
package com.landatra.datingwhiz.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.hbb20.CountryCodePicker;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.api_packs.Res_UserInfo_Data;
import com.landatra.datingwhiz.api_packs.Result_Mobile_Verification;
import com.landatra.datingwhiz.api_packs.Result_UserInfo;
import com.landatra.datingwhiz.api_request.Req_Pojo_Mobile_Verification;
import com.landatra.datingwhiz.api_request.Req_Pojo_Update_Mobile_Number;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the signed-in user's mobile number. The new number gets a code by SMS (user/sms_otp),
 * the typed code must equal the one in that reply, as at registration, and only then is the
 * number saved (user/update_mobile) and the returned profile stored. The screen then closes with
 * RESULT_OK, so Edit_Profile (which passes IsFromProfile) shows the stored number again; opened
 * from Home, the profile page reads the stored number when it resumes.
 */
public class Inner_Mobile_Number_Update extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    ImageView img_Toolbar_Back;
    CountryCodePicker ccp;
    EditText edt_Phone_Number, edt_Code;
    TextView txt_Error_Message, txt_Code_Sent;
    RelativeLayout relative_Send_Code, relative_Verify;
    LinearLayout linear_Code;

    /**
     * The number the code was sent to and the code the server sent; the number saved is this one,
     * not whatever the field holds by the time the code is typed.
     */
    String str_Mobile = "", str_CCP = "", str_OTP = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_inner__mobile__number__update);
        Support.UpdateLanguage(this);

        toolbar = findViewById(R.id.toolbar_header);
        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);
        ccp = findViewById(R.id.ccp);
        edt_Phone_Number = findViewById(R.id.edt_Phone_Number);
        edt_Code = findViewById(R.id.edt_Code);
        txt_Error_Message = findViewById(R.id.txt_Error_Message);
        txt_Code_Sent = findViewById(R.id.txt_Code_Sent);
        relative_Send_Code = findViewById(R.id.relative_Send_Code);
        relative_Verify = findViewById(R.id.relative_Verify);
        linear_Code = findViewById(R.id.linear_Code);

        img_Toolbar_Back.setOnClickListener(this);
        relative_Send_Code.setOnClickListener(this);
        relative_Verify.setOnClickListener(this);

        // This must run before any request, because every call shows and hides
        // Vars.Custom_Progress, which this method points at this screen's overlay.
        InitializeProgress();
    }

    /**
     * Vars.Custom_Progress is a shared static field, so each screen that calls this points it at
     * its own overlay. The overlay starts hidden, and the spinner style comes from the caller's
     * indicator extra.
     */
    public void InitializeProgress() {
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);
        String indicator = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView avi = findViewById(R.id.avi);
        avi.setIndicator(indicator);
        avi.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_Toolbar_Back:
                finish();
                break;
            case R.id.relative_Send_Code:
                String phone = edt_Phone_Number.getText().toString().trim();
                // A number-exists error from an earlier try is hidden before the new number is
                // checked.
                txt_Error_Message.setVisibility(View.GONE);
                // The same checks as at registration (Register_Mobile)
                if (!Support.ValidatePhonenumber(phone)) {
                    edt_Phone_Number.setError(getResources().getString(R.string.MobileUpdate_Invalid));
                    Vibrate();
                } else if (phone.startsWith("0")) {
                    Support.ShowErrorAlert(this, getResources().getString(R.string.Phonenumber_Zero_Alert));
                    Vibrate();
                } else {
                    // The picker's selected country code and the trimmed number go out as separate
                    // fields.
                    getMobileVerification(ccp.getSelectedCountryCode(), phone);
                }
                break;
            case R.id.relative_Verify:
                // str_OTP stays empty until a send succeeds, so Verify cannot pass before a code
                // has been received. After that, the trimmed entry must equal it exactly.
                if (!str_OTP.equals("") && edt_Code.getText().toString().trim().equals(str_OTP)) {
                    getUpdateMobileNumber();
                } else {
                    edt_Code.setError(getResources().getString(R.string.MobileUpdate_Wrong_Code));
                    Vibrate();
                }
                break;
        }
    }

    private void Vibrate() {
        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(500);
    }

    /**
     * code and phone are final so the callback can keep them. They are stored only when the server
     * answers with status 1.
     */
    public void getMobileVerification(final String code, final String phone) {
        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_Mobile_Verification pojo = new Req_Pojo_Mobile_Verification();
        pojo.setCcp(code);
        pojo.setMobile(phone);
        APICalls.service_development.getMobileVerification(pojo).enqueue(new Callback<Result_Mobile_Verification>() {
            @Override
            public void onResponse(Call<Result_Mobile_Verification> call, Response<Result_Mobile_Verification> response) {
                try {
                    // The overlay is hidden here and again in the catch, so it disappears whether
                    // or not the reply parses. A null body throws and ends in the catch.
                    Support.hideProgress(Vars.Custom_Progress);
                    Result_Mobile_Verification result = response.body();
                    if (result.getStatus().equals("1")) {
                        // The three values are replaced together on each successful send. The
                        // number saved later is therefore always the one the current code was sent
                        // to, even if the field has been edited since.
                        str_CCP = code;
                        str_Mobile = phone;
                        str_OTP = result.getCode();
                        txt_Code_Sent.setText(getResources().getString(R.string.MobileUpdate_Code_Sent, result.getSender(), code, phone));
                        // Clearing the field drops a code typed for an earlier number.
                        edt_Code.setText("");
                        linear_Code.setVisibility(View.VISIBLE);
                    } else {
                        // As at registration: the number belongs to another account
                        txt_Error_Message.setText(R.string.Mobile_No_Exist);
                        txt_Error_Message.setVisibility(View.VISIBLE);
                        Vibrate();
                    }
                } catch (Exception e) {
                    Support.hideProgress(Vars.Custom_Progress);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Mobile_Verification> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });
    }

    public void getUpdateMobileNumber() {
        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_Update_Mobile_Number pojo = new Req_Pojo_Update_Mobile_Number();
        // The request pairs the stored user id with the number kept at send time, not with the
        // current text of the field.
        pojo.setUser_id(Support.GetPref(this, "Pref_M_UserId"));
        pojo.setMobile(str_Mobile);
        pojo.setCcp(str_CCP);
        APICalls.service_development.getUpdateMobileNumber(pojo).enqueue(new Callback<Result_UserInfo>() {
            @Override
            public void onResponse(Call<Result_UserInfo> call, Response<Result_UserInfo> response) {
                try {
                    Support.hideProgress(Vars.Custom_Progress);
                    Result_UserInfo result = response.body();
                    if (result.getStatus().equals("1")) {
                        Forward_Update_Success(result.getData());
                    } else {
                        // On any other status the screen stays open with the same kept code, so
                        // Verify can be pressed again.
                        Toast.makeText(Inner_Mobile_Number_Update.this, getResources().getString(R.string.Try_Again), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Support.hideProgress(Vars.Custom_Progress);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_UserInfo> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });
    }

    private void Forward_Update_Success(Res_UserInfo_Data data) {
        // The profile is written to preferences before finishing, so the screen that resumes next
        // already reads the new number.
        Support.UpdateUserPref(this, data);
        Toast.makeText(this, getResources().getString(R.string.MobileUpdate_Updated), Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }
}
