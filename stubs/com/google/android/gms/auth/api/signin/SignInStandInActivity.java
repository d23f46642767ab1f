// Stand-in sign-in screen for the Google and Facebook sign-in stand-ins: the user types a name and an
// e-mail address and confirms with OK; the result carries them and an id made from the address.
// Back (or an empty address) returns RESULT_CANCELED.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignInStandInActivity extends Activity {

    /** View ids of the name and e-mail fields and the OK button. */
    public static final int ID_NAME = 1, ID_EMAIL = 2, ID_OK = 3;
    public static final String EXTRA_PROVIDER = "provider", EXTRA_NAME = "name", EXTRA_EMAIL = "email", EXTRA_ID = "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView title = new TextView(this);
        title.setText("Sign in with " + getIntent().getStringExtra(EXTRA_PROVIDER));
        layout.addView(title);
        EditText name = field(layout, ID_NAME, "Name", InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        EditText email = field(layout, ID_EMAIL, "E-mail", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button ok = new Button(this);
        ok.setId(ID_OK);
        ok.setText("OK");
        ok.setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            if (address.isEmpty()) {
                email.setError("E-mail");
                return;
            }
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_NAME, name.getText().toString().trim())
                    .putExtra(EXTRA_EMAIL, address)
                    .putExtra(EXTRA_ID, String.valueOf(address.toLowerCase().hashCode() & 0x7fffffff)));
            finish();
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, int id, String hint, int variation) {
        EditText edit = new EditText(this);
        edit.setId(id);
        edit.setHint(hint);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | variation);
        layout.addView(edit);
        return edit;
    }
}
