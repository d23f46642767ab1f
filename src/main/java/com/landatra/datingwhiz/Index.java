package com.landatra.datingwhiz;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.landatra.datingwhiz.activities.UpdateLanguageActivity;
import com.landatra.datingwhiz.services.AchieveMessageService;
import com.landatra.datingwhiz.services.Access_Lookup;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;

/**
 * The launcher, also restarted after a change of theme, language or subscription. It applies the
 * stored theme and language, refreshes the lookups and ads, and opens the screen the user is due:
 * the language list on a first start, Home when signed in, otherwise the sign-in screen.
 */
public class Index extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Themes.onActivityCreateSetTheme(this);
        super.onCreate(savedInstanceState);
        Support.UpdateLanguage(this);

        startService(new Intent(this, Access_Lookup.class));

        Intent forward;
        // UpdateLanguageActivity writes "false" once a language has been chosen
        if (!Support.GetPref(this, "Pref_Is_First_Installation").equals("false")) {
            forward = new Intent(this, UpdateLanguageActivity.class);
        } else if (!Support.GetPref(this, "Pref_M_UserId").equals("")) {
            startService(new Intent(this, AchieveMessageService.class));
            forward = new Intent(this, Home.class);
        } else {
            forward = new Intent(this, Social_Login.class);
        }
        startActivity(forward);
        finish();
    }
}
