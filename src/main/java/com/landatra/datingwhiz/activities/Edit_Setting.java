/*
 * Settings screen that copies nine on/off privacy and notification flags and a language code from
 * preferences into string fields and switches. The user edits them and the save icon lights up
 * whenever any field differs from its stored preference. Saving posts all ten values to the server
 * through Retrofit. On success the returned user data goes back into preferences, the screen
 * reloads from them, and the app restarts at Index if the language or theme changed. Colour tiles
 * first post a colour id, store the theme and then run the same save with the theme flag set.
 * While the screen is in front, a handler reports the user as online every 30 seconds.
 */
package com.landatra.datingwhiz.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landatra.datingwhiz.Index;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.Social_Login;
import com.landatra.datingwhiz.adapter.Language_Selection_Adapter;
import com.landatra.datingwhiz.api_packs.Res_UserInfo_Data;
import com.landatra.datingwhiz.api_packs.Result_Common;
import com.landatra.datingwhiz.api_packs.Result_UserInfo;
import com.landatra.datingwhiz.api_request.Req_Pojo_UpdateSetting;
import com.landatra.datingwhiz.api_request.Req_Pojo_Update_Color;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.pojos.Pojo_Language;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.DividerItemDecoration;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is the click listener for the toolbar icons, the five colour tiles and the language
 * and logout rows; onClick dispatches on the view id.
 */
public class Edit_Setting extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created inside ShowLanguageSelection with this activity passed in, and replaced each time
     * the dialog is rebuilt.
     */
    Language_Selection_Adapter s_adapter;
    /**
     * Null until the language row is first tapped; ShowLanguageSelection replaces it on every
     * later open.
     */
    Dialog pick_Dialog;

    Toolbar toolbar;
    RelativeLayout relative_Language, relative_Logout,
            relative_Color_Rose, relative_Color_Red, relative_Color_Blue, relative_Color_Green, relative_Color_Orange;
    ImageView img_Toolbar_Back, img_Save;
    TextView txt_Language;
    Switch switch_New_Message, switch_Profile_View, switch_Liked_You, switch_New_Matches,
            switch_Show_Distance, switch_Show_Online_Status, switch_Allow_Profile_Share,
            switch_Allow_Random_Chat, switch_Show_DOB;
    DBAdapter db;

    /**
     * Maps language codes to display names; FetchValueFromPref walks it to set the language label.
     */
    ArrayList<Pojo_Language> DefaultLanguages = new ArrayList<>();

    /**
     * The str_ fields hold the pending, unsaved values: "1" or "0" for switches, "" when a
     * preference is missing, and a language code. ValidateOldNew compares them with the stored
     * preferences and getUpdateSetting sends them as they are.
     */
    String str_S_Language = "";
    String str_S_Show_Distance = "";
    String str_S_Show_Online_Status = "";
    String str_S_Allow_Profile_Share = "";
    String str_S_Allow_Random_Chat = "";
    String str_S_Show_DOB = "";
    String str_N_New_Message = "";
    String str_N_Profile_View = "";
    String str_N_Liked_You = "";
    String str_N_New_Matches = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout inflates with the stored colour
        // theme.
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_setting);

        Support.UpdateLanguage(this);

        try {
            db = new DBAdapter(this, getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }

        // Loaded before FetchValueFromPref, whose loop needs this list to turn the stored code
        // into a label.
        DefaultLanguages = Support.DefaultLanguage();

        toolbar = findViewById(R.id.toolbar_header);
        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);
        img_Save = toolbar.findViewById(R.id.img_Save);

        img_Save.setOnClickListener(this);
        img_Toolbar_Back.setOnClickListener(this);

        relative_Language = findViewById(R.id.relative_Language);
        relative_Logout = findViewById(R.id.relative_Logout);
        txt_Language = findViewById(R.id.txt_Language);
        switch_New_Message = findViewById(R.id.switch_New_Message);
        switch_Profile_View = findViewById(R.id.switch_Profile_View);
        switch_Liked_You = findViewById(R.id.switch_Liked_You);
        switch_New_Matches = findViewById(R.id.switch_New_Matches);
        switch_Show_Distance = findViewById(R.id.switch_Show_Distance);
        switch_Show_Online_Status = findViewById(R.id.switch_Show_Online_Status);
        switch_Allow_Profile_Share = findViewById(R.id.switch_Allow_Profile_Share);
        switch_Allow_Random_Chat = findViewById(R.id.switch_Allow_Random_Chat);
        switch_Show_DOB = findViewById(R.id.switch_Show_DOB);

        relative_Color_Rose = findViewById(R.id.relative_Color_Rose);
        relative_Color_Red = findViewById(R.id.relative_Color_Red);
        relative_Color_Blue = findViewById(R.id.relative_Color_Blue);
        relative_Color_Green = findViewById(R.id.relative_Color_Green);
        relative_Color_Orange = findViewById(R.id.relative_Color_Orange);

        relative_Color_Rose.setOnClickListener(this);
        relative_Color_Red.setOnClickListener(this);
        relative_Color_Blue.setOnClickListener(this);
        relative_Color_Green.setOnClickListener(this);
        relative_Color_Orange.setOnClickListener(this);

        relative_Logout.setOnClickListener(this);
        relative_Language.setOnClickListener(this);

        // Runs before any listener is attached, so its setChecked calls on opening the screen
        // never reach the subscription check or the upgrade popup.
        FetchValueFromPref();

        // Every switch below follows one pattern. With a valid subscription it records "1" or "0"
        // and refreshes the save icon. Without one, the switch goes back to the stored value that
        // the str_ field still holds, so the setting cannot be changed.
        switch_Show_Distance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Support.ValidateSubscription(Edit_Setting.this)) {
                    str_S_Show_Distance = isChecked ? "1" : "0";
                    SetValue();
                } else {
                    // If this changes the state, setChecked fires this same listener again
                    // synchronously with the stored state.
                    switch_Show_Distance.setChecked(str_S_Show_Distance.equals("1"));
                    Support.showUpgradePopup(Edit_Setting.this);
                }
            }
        });
        switch_Show_Online_Status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Support.ValidateSubscription(Edit_Setting.this)) {
                    str_S_Show_Online_Status = isChecked ? "1" : "0";
                    SetValue();
                } else {
                    switch_Show_Online_Status.setChecked(str_S_Show_Online_Status.equals("1"));
                    Support.showUpgradePopup(Edit_Setting.this);
                }
            }
        });
        switch_Allow_Profile_Share.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Support.ValidateSubscription(Edit_Setting.this)) {
                    str_S_Allow_Profile_Share = isChecked ? "1" : "0";
                    SetValue();
                } else {
                    switch_Allow_Profile_Share.setChecked(str_S_Allow_Profile_Share.equals("1"));
                    Support.showUpgradePopup(Edit_Setting.this);
                }
            }
        });
        switch_Allow_Random_Chat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Support.ValidateSubscription(Edit_Setting.this)) {
                    str_S_Allow_Random_Chat = isChecked ? "1" : "0";
                    SetValue();
                } else {
                    switch_Allow_Random_Chat.setChecked(str_S_Allow_Random_Chat.equals("1"));
                    Support.showUpgradePopup(Edit_Setting.this);
                }
            }
        });
        switch_Show_DOB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Support.ValidateSubscription(Edit_Setting.this)) {
                    str_S_Show_DOB = isChecked ? "1" : "0";
                    SetValue();
                } else {
                    switch_Show_DOB.setChecked(str_S_Show_DOB.equals("1"));
                    Support.showUpgradePopup(Edit_Setting.this);
                }
            }
        });

        switch_New_Message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Support.ValidateSubscription(Edit_Setting.this)) {
                    str_N_New_Message = isChecked ? "1" : "0";
                    SetValue();
                } else {
                    switch_New_Message.setChecked(str_N_New_Message.equals("1"));
                    Support.showUpgradePopup(Edit_Setting.this);
                }
            }
        });

        switch_Profile_View.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Support.ValidateSubscription(Edit_Setting.this)) {
                    str_N_Profile_View = isChecked ? "1" : "0";
                    SetValue();
                } else {
                    switch_Profile_View.setChecked(str_N_Profile_View.equals("1"));
                    Support.showUpgradePopup(Edit_Setting.this);
                }
            }
        });

        switch_Liked_You.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Support.ValidateSubscription(Edit_Setting.this)) {
                    str_N_Liked_You = isChecked ? "1" : "0";
                    SetValue();
                } else {
                    switch_Liked_You.setChecked(str_N_Liked_You.equals("1"));
                    Support.showUpgradePopup(Edit_Setting.this);
                }
            }
        });

        switch_New_Matches.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Support.ValidateSubscription(Edit_Setting.this)) {
                    str_N_New_Matches = isChecked ? "1" : "0";
                    SetValue();
                } else {
                    switch_New_Matches.setChecked(str_N_New_Matches.equals("1"));
                    Support.showUpgradePopup(Edit_Setting.this);
                }
            }
        });

        // The fields were just copied from the preferences, so this normally starts the save icon
        // in its disabled image.
        SetValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the shared progress view points at this screen's layout again.
        InitializeProgress();
        // Stop the previous online-status loop so only one keeps running
        if (someHandler != null) {
            someHandler.removeCallbacks(OnlineRunnable);
        }
        // The loop runs while the screen is in front: onPause stops it and onResume starts it.
        someHandler = new Handler();
        OnlineRunnable = new Runnable() {
            @Override
            public void run() {
                // Sends the stored user id, or "" if none is stored.
                Support.getRetro_SetMyLastOnline(Support.GetPrefDefault(Edit_Setting.this, "Pref_M_UserId", ""));
                someHandler.postDelayed(this, 30000);        //Every 30 Second
            }
        };
        // The first ping goes out 10 ms after resume; the runnable then reposts itself every 30000
        // ms.
        someHandler.postDelayed(OnlineRunnable, 10);
    }
    @Override
    protected void onPause() {
        // The online ping runs only while this screen is in front; onResume starts it again.
        someHandler.removeCallbacks(OnlineRunnable);
        super.onPause();
    }

    /**
     * Both are created in onResume; onPause and onDestroy remove the pending runnable from this
     * handler.
     */
    Handler someHandler;
    Runnable OnlineRunnable;

    @Override
    protected void onDestroy() {
        // Removing a runnable that is no longer queued does nothing, so calling this after onPause
        // is harmless.
        someHandler.removeCallbacks(OnlineRunnable);
        super.onDestroy();
    }

    /**
     * Stores this screen's progress overlay in the static Vars.Custom_Progress, which showProgress
     * and hideProgress in both network calls act on. The overlay starts hidden, and the spinner
     * style is the "indicator" string extra of the launching intent.
     */
    public void InitializeProgress() {
        // Progress Loading
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);
        String str_ProgressName = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView avi = findViewById(R.id.avi);
        avi.setIndicator(str_ProgressName);
        avi.show();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_Save:
                // Passes false, so after a successful save the app restarts only if the language
                // changed.
                getUpdateSetting(false);
                break;
            case R.id.img_Toolbar_Back:
                finish();
                break;
            case R.id.relative_Language:
                // Passes the pending code, not the stored one, so a choice made but not yet saved
                // is the one marked.
                ShowLanguageSelection(str_S_Language);
                break;
            case R.id.relative_Color_Rose:
                // No subscription check for this tile. It posts only when the stored theme is not
                // already "0"; with "0" stored, a tap does nothing.
                if (!Support.GetPrefDefault(getApplicationContext(), "Pref_Theme", "0").equals("0")) {
                    getUpdateColor("5", "0");
                }
                break;
            case R.id.relative_Color_Red:
                // This tile and the three below need a subscription. Without one they check the
                // online-status switch and show the upgrade popup instead of posting.
                if (Support.ValidateSubscription(Edit_Setting.this)) {
                    if (!Support.GetPrefDefault(getApplicationContext(), "Pref_Theme", "0").equals("1")) {
                        // Example: with "2" stored as theme, a tap sends colour id "2"; once the
                        // server confirms, getUpdateColor stores "1" as Pref_Theme.
                        getUpdateColor("2", "1");
                    }
                } else {
                    switch_Show_Online_Status.setChecked(true);
                    Support.showUpgradePopup(Edit_Setting.this);

                }
                break;
            case R.id.relative_Color_Blue:
                if (Support.ValidateSubscription(Edit_Setting.this)) {
                    if (!Support.GetPrefDefault(getApplicationContext(), "Pref_Theme", "0").equals("2")) {
                        getUpdateColor("4", "2");
                    }
                } else {
                    switch_Show_Online_Status.setChecked(true);
                    Support.showUpgradePopup(Edit_Setting.this);
                }
                break;
            case R.id.relative_Color_Green:
                if (Support.ValidateSubscription(Edit_Setting.this)) {
                    if (!Support.GetPrefDefault(getApplicationContext(), "Pref_Theme", "0").equals("3")) {
                        getUpdateColor("3", "3");
                    }
                } else {
                    switch_Show_Online_Status.setChecked(true);
                    Support.showUpgradePopup(Edit_Setting.this);
                }
                break;
            case R.id.relative_Color_Orange:
                if (Support.ValidateSubscription(Edit_Setting.this)) {
                    if (!Support.GetPrefDefault(getApplicationContext(), "Pref_Theme", "0").equals("4")) {
                        getUpdateColor("1", "4");
                    }
                } else {
                    switch_Show_Online_Status.setChecked(true);
                    Support.showUpgradePopup(Edit_Setting.this);
                }
                break;
            case R.id.relative_Logout:
                // Clears every preference, then opens login in a new task that replaces the whole
                // back stack, so Back cannot return to this screen.
                Support.ClearTotalPref(this);
                Intent loginIntent = new Intent(this, Social_Login.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                break;
        }
    }

    /**
     * Writes the theme preference and opens Index on top of the current task; any exception is
     * dropped.
     */
    public void Update_Theme(String theme_Pref) {
        try {
            Support.SetPref(this, "Pref_Theme", theme_Pref);
            startActivity(new Intent(this, Index.class));
        } catch (Exception e) {
        }
    }

    /**
     * Only the image changes. The click listener on img_Save stays, so a tap still posts the
     * settings when nothing differs.
     */
    public void SetValue() {
        if (ValidateOldNew()) {
            img_Save.setImageResource(R.drawable.ic_save_enable);
        } else {
            img_Save.setImageResource(R.drawable.ic_save_disable);
        }
    }

    /**
     * Reads every preference into its field and sets the switches. The language defaults to "en",
     * and a stored empty string also becomes "en".
     */
    public void FetchValueFromPref() {
        str_S_Language = Support.GetPrefDefault(this, "Pref_M_Language", "en");

        if (str_S_Language.isEmpty()) {
            str_S_Language = "en";
        }

        str_S_Show_Distance = Support.GetPrefDefault(this, "Pref_S_Show_Distance", "");
        str_S_Show_Online_Status = Support.GetPrefDefault(this, "Pref_S_Show_Online_Status", "");
        str_S_Allow_Profile_Share = Support.GetPrefDefault(this, "Pref_S_Allow_Profile_Share", "");
        str_S_Allow_Random_Chat = Support.GetPrefDefault(this, "Pref_S_Allow_Random_Chat", "");
        str_S_Show_DOB = Support.GetPrefDefault(this, "Pref_S_Show_DOB", "");

        str_N_New_Message = Support.GetPrefDefault(this, "Pref_N_New_Message", "");
        str_N_Profile_View = Support.GetPrefDefault(this, "Pref_N_Profile_View", "");
        str_N_Liked_You = Support.GetPrefDefault(this, "Pref_N_Liked_You", "");
        str_N_New_Matches = Support.GetPrefDefault(this, "Pref_N_New_Matches", "");

        // A switch is checked only for exactly "1"; "", "0" or any other stored value unchecks it.
        // When listeners are attached, each setChecked here may fire the matching listener. That
        // listener writes the value the field already holds, or puts the switch back to it.
        if (str_S_Show_Distance.equals("1")) {
            switch_Show_Distance.setChecked(true);
        } else {
            switch_Show_Distance.setChecked(false);
        }
        if (str_S_Show_Online_Status.equals("1")) {
            switch_Show_Online_Status.setChecked(true);
        } else {
            switch_Show_Online_Status.setChecked(false);
        }
        if (str_S_Allow_Profile_Share.equals("1")) {
            switch_Allow_Profile_Share.setChecked(true);
        } else {
            switch_Allow_Profile_Share.setChecked(false);
        }
        if (str_S_Allow_Random_Chat.equals("1")) {
            switch_Allow_Random_Chat.setChecked(true);
        } else {
            switch_Allow_Random_Chat.setChecked(false);
        }
        if (str_S_Show_DOB.equals("1")) {
            switch_Show_DOB.setChecked(true);
        } else {
            switch_Show_DOB.setChecked(false);
        }
        if (str_N_New_Message.equals("1")) {
            switch_New_Message.setChecked(true);
        } else {
            switch_New_Message.setChecked(false);
        }
        if (str_N_Profile_View.equals("1")) {
            switch_Profile_View.setChecked(true);
        } else {
            switch_Profile_View.setChecked(false);
        }
        if (str_N_Liked_You.equals("1")) {
            switch_Liked_You.setChecked(true);
        } else {
            switch_Liked_You.setChecked(false);
        }
        if (str_N_New_Matches.equals("1")) {
            switch_New_Matches.setChecked(true);
        } else {
            switch_New_Matches.setChecked(false);
        }

        // No break, so if two entries share a code the last name wins. If none matches, the label
        // keeps whatever text it had.
        for (int i = 0; i < DefaultLanguages.size(); i++) {
            if (DefaultLanguages.get(i).getCode().equals(str_S_Language)) {
                txt_Language.setText(DefaultLanguages.get(i).getName());
            }
        }
    }

    /**
     * True as soon as any of the ten fields differs, ignoring case, from its stored preference.
     * Example: stored Show_Distance "1", user turns it off, field becomes "0", so true; turning it
     * back on gives false again if the other nine match. The preferences are read again on each
     * call, so a save that updates them is reflected at once.
     */
    public boolean ValidateOldNew() {
        return (!str_S_Show_Distance.equalsIgnoreCase(Support.GetPrefDefault(this, "Pref_S_Show_Distance", "")) ||
                !str_S_Show_Online_Status.equalsIgnoreCase(Support.GetPrefDefault(this, "Pref_S_Show_Online_Status", "")) ||
                !str_S_Allow_Profile_Share.equalsIgnoreCase(Support.GetPrefDefault(this, "Pref_S_Allow_Profile_Share", "")) ||
                !str_S_Allow_Random_Chat.equalsIgnoreCase(Support.GetPrefDefault(this, "Pref_S_Allow_Random_Chat", "")) ||
                !str_S_Show_DOB.equalsIgnoreCase(Support.GetPrefDefault(this, "Pref_S_Show_DOB", "")) ||
                !str_N_New_Message.equalsIgnoreCase(Support.GetPrefDefault(this, "Pref_N_New_Message", "")) ||
                !str_N_Profile_View.equalsIgnoreCase(Support.GetPrefDefault(this, "Pref_N_Profile_View", "")) ||
                !str_N_Liked_You.equalsIgnoreCase(Support.GetPrefDefault(this, "Pref_N_Liked_You", "")) ||
                !str_N_New_Matches.equalsIgnoreCase(Support.GetPrefDefault(this, "Pref_N_New_Matches", "")) ||
                !str_S_Language.equalsIgnoreCase(Support.GetPrefDefault(this, "Pref_M_Language", "en")));
    }

    /**
     * Posts the user id and colour id. On status "1" it stores theme_color and chains into
     * getUpdateSetting(true), whose success restarts at Index. Any other status shows the retry
     * toast. A failed call, or an exception while reading the reply, only hides the progress and
     * logs.
     */
    public void getUpdateColor(String color_id, String theme_color) {
        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_Update_Color objData = new Req_Pojo_Update_Color();
        objData.setUser_id(Support.GetPref(this, "Pref_M_UserId"));
        objData.setColor_id(color_id);

        Call<Result_Common> data = APICalls.service_development.getUpdateColor(objData);
        data.enqueue(new Callback<Result_Common>() {
            @Override
            public void onResponse(Call<Result_Common> call, Response<Result_Common> response_data) {
                try {
                    // Hidden before the status is read; getUpdateSetting shows the overlay again
                    // for the second request.
                    Support.hideProgress(Vars.Custom_Progress);
                    Result_Common resObj = response_data.body();
                    if (resObj.getStatus().equals("1")) {
                        // Stored before the settings call, so it stays stored even if that call
                        // fails; in that case no restart happens and the new theme shows only when
                        // an activity is next created.
                        Support.SetPref(getApplicationContext(), "Pref_Theme", theme_color);
                        getUpdateSetting(true);
                    } else {
                        Forward_UserInfo_Failed();
                    }
                } catch (Exception e) {
                    Support.hideProgress(Vars.Custom_Progress);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Common> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });
    }

    /**
     * Sends all ten pending values whether or not they changed. Status "1" leads to
     * Forward_UserInfo_Success with the returned data. Any other status, a network failure or an
     * exception while reading the reply shows the retry toast.
     */
    public void getUpdateSetting(boolean is_Theme_Update) {
        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_UpdateSetting objData = new Req_Pojo_UpdateSetting();
        objData.setUser_id(Support.GetPref(this, "Pref_M_UserId"));

        objData.setN_matches(str_N_New_Matches);
        objData.setN_like_you(str_N_Liked_You);
        objData.setN_profile_view(str_N_Profile_View);
        objData.setN_message(str_N_New_Message);

        objData.setAllow_random_chat(str_S_Allow_Random_Chat);
        objData.setShow_online_status(str_S_Show_Online_Status);
        objData.setAllow_profile_share(str_S_Allow_Profile_Share);
        objData.setShow_dob(str_S_Show_DOB);
        objData.setShow_distance(str_S_Show_Distance);

        objData.setLanguage(str_S_Language);

        Call<Result_UserInfo> data = APICalls.service_development.getUpdateSetting(objData);
        data.enqueue(new Callback<Result_UserInfo>() {
            @Override
            public void onResponse(Call<Result_UserInfo> call, Response<Result_UserInfo> response_data) {
                try {
                    // body() is null for a non-2xx reply, and resObj.getStatus() then throws. The
                    // catch below hides the progress and shows the failure toast.
                    Result_UserInfo resObj = response_data.body();
                    if (resObj.getStatus().equals("1")) {
                        Forward_UserInfo_Success(is_Theme_Update, resObj.getData());
                    } else {
                        Forward_UserInfo_Failed();
                    }

                    // Reached after Forward_UserInfo_Success has already called startActivity on a
                    // restart, so the overlay is hidden while the activity is still in place.
                    Support.hideProgress(Vars.Custom_Progress);
                } catch (Exception e) {
                    Support.hideProgress(Vars.Custom_Progress);
                    Forward_UserInfo_Failed();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_UserInfo> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                Forward_UserInfo_Failed();
                t.printStackTrace();
            }
        });
    }

    /**
     * Shared failure path: a short toast asking to try again; the pending fields are kept, so the
     * user can press save again.
     */
    private void Forward_UserInfo_Failed() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Try_Again), Toast.LENGTH_SHORT).show();
    }

    /**
     * The language is compared before UpdateUserPref writes the server's data into preferences,
     * since afterwards the stored code would already match the pending one. Example: stored "en",
     * pending "fr" gives true and a restart.
     */
    private void Forward_UserInfo_Success(boolean is_Theme_Update, Res_UserInfo_Data resObj) {
        boolean isChangedLanguage = false;
        if (!Support.GetPrefDefault(this, "Pref_M_Language", "").equals(str_S_Language)) {
            isChangedLanguage = true;
        }
        Support.UpdateUserPref(this, resObj);
        // Reloads the fields from the updated preferences, so afterwards they reflect what the
        // server returned rather than what was sent.
        FetchValueFromPref();
        // Same check as SetValue; after a successful reload the fields match the preferences, so
        // normally the disabled image is shown.
        if (ValidateOldNew()) {
            img_Save.setImageResource(R.drawable.ic_save_enable);
        } else {
            img_Save.setImageResource(R.drawable.ic_save_disable);
        }
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Profile_Updated), Toast.LENGTH_SHORT).show();

        // The restart clears the task, so every screen is created again under the new theme or
        // locale.
        if (isChangedLanguage || is_Theme_Update) {
            Intent intent = new Intent(this, Index.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Each path ends in the first branch with a fresh dialog and adapter. A showing dialog is
     * dismissed and rebuilt; a hidden one is dropped and rebuilt. The adapter thus always receives
     * the current old_code and a new list from Support.DefaultLanguage().
     */
    public void ShowLanguageSelection(String old_code) {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(this);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_single_selection);
            TextView txt_Title = pick_Dialog.findViewById(R.id.txt_Title);
            txt_Title.setText(getResources().getString(R.string.Language));
            s_adapter = new Language_Selection_Adapter(this, Support.DefaultLanguage(), old_code, this);
            RecyclerView recyclerView = pick_Dialog.findViewById(R.id.recycler_List_Item);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(this, null));
            recyclerView.setAdapter(s_adapter);
            pick_Dialog.show();
        } else if (pick_Dialog.isShowing()) {
            pick_Dialog.dismiss();
            ShowLanguageSelection(old_code);
        } else {
            pick_Dialog = null;
            ShowLanguageSelection(old_code);
        }
    }

    /**
     * Takes a code and display name and closes the dialog, so ShowLanguageSelection must have run
     * first or pick_Dialog is null. It changes only the pending value and the label; nothing
     * reaches the server or preferences until save is pressed.
     */
    public void UpdateValue(String code, String name) {
        pick_Dialog.dismiss();
        str_S_Language = code;
        txt_Language.setText(name);
        SetValue();
    }
}
