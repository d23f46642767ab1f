/*
 * Shows a list of languages, keeps the one the user picks, and applies it on submit. UpdateValue
 * stores the chosen code and passes it to the adapter so the list can show the new selection.
 * Submit saves the code to preferences, applies the language, opens Social_Login in a fresh task
 * and marks first installation as done.
 */
package com.landatra.datingwhiz.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.Social_Login;
import com.landatra.datingwhiz.adapter.Language_Selection_Adapter;
import com.landatra.datingwhiz.utils.DividerItemDecoration;
import com.landatra.datingwhiz.utils.Support;

public class UpdateLanguageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * "en" is preselected and is the value saved if the user submits without choosing.
     */
    String selectedId = "en";
    RecyclerView recyclerLanguages;
    RelativeLayout rlSubmit;
    Language_Selection_Adapter s_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_language);


        recyclerLanguages = findViewById(R.id.recyclerLanguages);
        rlSubmit = findViewById(R.id.rlSubmit);
        recyclerLanguages.setLayoutManager(new LinearLayoutManager(this));
        s_adapter = new Language_Selection_Adapter(this, Support.DefaultLanguage(), selectedId, UpdateLanguageActivity.this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerLanguages.setLayoutManager(mLayoutManager);
        recyclerLanguages.setItemAnimator(new DefaultItemAnimator());
        recyclerLanguages.addItemDecoration(new DividerItemDecoration(this, null));
        recyclerLanguages.setAdapter(s_adapter);
        rlSubmit.setOnClickListener(this);
    }

    /**
     * Keeps the activity field and the adapter's highlighted id in step.
     */
    public void UpdateValue(String value) {
        selectedId = value;
        s_adapter.updateLanguageId(value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlSubmit:
                // The code is saved before Support.UpdateLanguage runs and before navigation
                // starts.
                Support.SetPref(this, "Pref_M_Language", selectedId);
                Support.UpdateLanguage(this);
                Intent intent = new Intent(this, Social_Login.class);
                intent.putExtra("language", selectedId);
                // Clearing the task leaves no earlier screen in the back stack behind the login
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // Stored as the string "false", not a boolean.
                Support.SetPref(this, "Pref_Is_First_Installation", "false");

                break;
        }
    }
}
