/*
 * Second step of registration by phone: the screen shows where the code went and waits for the
 * user to type it. Verify compares the trimmed entry with the code kept in Vars.Reg_OTP. A match
 * ends the screen with RESULT_OK. A miss shows the error line and vibrates, and the user may try
 * again any number of times.
 */
package com.landatra.datingwhiz;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;

/**
 * Checks the code that user/sms_otp sent to the number given on Register_Mobile (Vars.Reg_OTP).
 * The right code returns RESULT_OK, and Register_Mobile then registers the account with that
 * number as its Skip path does.
 */
public class Verify_Mobile extends AppCompatActivity implements View.OnClickListener {
    EditText edt_Code;
    ImageView img_Toolbar_Back;
    RelativeLayout relative_Verify;
    TextView txt_Code_Sent, txt_Error_Message;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        Support.UpdateLanguage(this);
        toolbar = findViewById(R.id.toolbar_header);

        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);
        relative_Verify = findViewById(R.id.relative_Verify);
        txt_Code_Sent = findViewById(R.id.txt_Code_Sent);
        txt_Error_Message = findViewById(R.id.txt_Error_Message);
        edt_Code = findViewById(R.id.edt_Code);

        // Vars.SMS_SenderNumber, Vars.Reg_CCP and Vars.Reg_Mobile must already be set by the
        // caller, since they are read once here to fill the three slots of the text.
        txt_Code_Sent.setText(getString(R.string.Start_Code_Sent, Vars.SMS_SenderNumber, Vars.Reg_CCP, Vars.Reg_Mobile));

        relative_Verify.setOnClickListener(this);
        img_Toolbar_Back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_Toolbar_Back:
                // Finishing without setResult means the caller does not get RESULT_OK.
                finish();
                break;
            case R.id.relative_Verify:
                // The check is exact after trimming, so spaces around the code are allowed but
                // nothing else is.
                if (edt_Code.getText().toString().trim().equals(Vars.Reg_OTP)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    txt_Error_Message.setVisibility(View.VISIBLE);
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(500);
                }
                break;
        }
    }
}
