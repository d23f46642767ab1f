/*
 * A profile editing screen. It loads the user's saved profile values from preferences into string
 * fields, shows them, and lets the user change them through three kinds of popup dialog (free
 * text, single choice and multi-choice), a place picker for towns, and a separate screen for the
 * mobile number. Every edit goes through UpdateValue or onActivityResult into the string fields,
 * then SetValue redraws the screen and compares the fields with the stored preferences to pick the
 * save icon. Save sends all fields in one request; on success the returned data is written to
 * preferences and the fields are reloaded from there. While the screen is in front, a Handler
 * pings the server with the user's last-online time every thirty seconds.
 */
package com.landatra.datingwhiz.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.adapter.Multi_Selection_Adapter;
import com.landatra.datingwhiz.adapter.Single_Selection_Adapter;
import com.landatra.datingwhiz.api_packs.Res_UserInfo_Data;
import com.landatra.datingwhiz.api_packs.Result_UserInfo;
import com.landatra.datingwhiz.api_request.Req_Pojo_UpdateInfo;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.pojos.Pojo_Lookup_Table;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.DividerItemDecoration;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the toolbar buttons and every editable row, so onClick
 * dispatches on view id; it is also handed to the selection adapters as a context argument.
 */
public class Edit_Profile extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult; the three values differ so that onActivityResult
     * can tell a home-town pick, a current-town pick and a mobile-number update apart.
     */
    private static final int PLACE_AUTOCOMPLETE_HOME_TOWN = 123;
    private static final int PLACE_AUTOCOMPLETE_CURRENT_TOWN = 321;
    private static final int UPDATE_PHONE_CODE = 323;
    ImageView img_Toolbar_Back, img_Save;
    Toolbar toolbar;

    /**
     * Working copies of the profile, loaded from preferences by FetchValueFromPref and changed by
     * the popups; the stored preferences stay as they were until a successful save, which is what
     * ValidateOldNew compares against.
     */
    String str_Mobile_Number = "", str_Status = "", str_About = "", str_Personal_Home_Town_LatLng = "", str_Personal_Current_Town_LatLng = "";
    String str_Personal_Home_Town = "", str_Personal_Current_Town = "", str_Personal_Name = "", str_Personal_Gender = "", str_Personal_DOB = "", str_Personal_Education = "", str_Personal_Work = "", str_Personal_Interest = "";
    String str_Details_Language = "", str_Details_Living = "", str_Details_Children = "", str_Details_Smoking = "", str_Details_Drinking = "", str_Details_Relationship = "", str_Details_Sexuality = "";
    String str_Appearance_Height = "", str_Appearance_Weight = "", str_Appearance_Body_Type = "", str_Appearance_Eye_Color = "", str_Appearance_Hair_Color = "";

    LinearLayout linear_Personal_Name, linear_Personal_Gender, linear_Personal_DOB, linear_Personal_Education, linear_Personal_Work, linear_Personal_Interest, linear_Personal_Home_Town, linear_Personal_Current_Town, linear_Personal_Mobile_Number;
    LinearLayout linear_Details_Language, linear_Details_Living, linear_Details_Children, linear_Details_Smoking, linear_Details_Drinking, linear_Details_Relationship, linear_Details_Sexuality;
    LinearLayout linear_Appearance_Height, linear_Appearance_Weight, linear_Appearance_Body_Type, linear_Appearance_Eye_Color, linear_Appearance_Hair_Color;
    TextView txt_Change_Number, txt_Personal_Mobile_Number, txt_Personal_Email, txt_About, txt_Status, txt_Personal_Name, txt_Personal_Gender, txt_Personal_DOB, txt_Personal_Education, txt_Personal_Work, txt_Personal_Interest, txt_Personal_Home_Town, txt_Personal_Current_Town;
    TextView txt_Details_Language, txt_Details_Living, txt_Details_Children, txt_Details_Smoking, txt_Details_Drinking, txt_Details_Relationship, txt_Details_Sexuality;
    TextView txt_Appearance_Height, txt_Appearance_Weight, txt_Appearance_Body_Type, txt_Appearance_Eye_Color, txt_Appearance_Hair_Color;

    /**
     * Heartbeat task and its Handler; onResume replaces both, and onPause and onDestroy remove the
     * pending posts.
     */
    Runnable OnlineRunnable;
    Handler someHandler;
    DBAdapter db;
    /**
     * One dialog shared by all three popup kinds; each Show method checks it first, so only one
     * popup is open at a time.
     */
    Dialog pick_Dialog;
    /**
     * Adapters for the popup lists; each is rebuilt rather than updated whenever the search text
     * or a multi-choice selection changes.
     */
    Single_Selection_Adapter s_adapter;
    Multi_Selection_Adapter m_adapter;
    RecyclerView recycler_List_Item;
    /**
     * Selection being built in the open multi-choice popup, as lookup ids in string form; it is
     * turned into the comma-joined value only when OK is pressed.
     */
    ArrayList<String> OldValueList;

    /**
     * Setup order matters here: the theme is applied before the layout is inflated, preference
     * values are read before SetValue writes them to the views, and the text watchers are attached
     * only after the first SetValue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_edit__profile);
        Support.UpdateLanguage(Edit_Profile.this);
        // Opens the local database; any exception is caught and ignored, so the screen still opens
        // and db may stay unprepared.
        try {
            db = new DBAdapter(Edit_Profile.this, getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }
        // Lookup lists in Vars are loaded before SetValue, which uses them to turn stored lookup
        // values into display text.
        Support.FetchLookUps(Edit_Profile.this);
        FetchValueFromPref();
        toolbar = findViewById(R.id.toolbar_header);
        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);
        img_Save = toolbar.findViewById(R.id.img_Save);
        img_Save.setOnClickListener(this);
        img_Toolbar_Back.setOnClickListener(this);
        linear_Appearance_Hair_Color = findViewById(R.id.linear_Appearance_Hair_Color);
        linear_Appearance_Eye_Color = findViewById(R.id.linear_Appearance_Eye_Color);
        linear_Appearance_Body_Type = findViewById(R.id.linear_Appearance_Body_Type);
        linear_Appearance_Weight = findViewById(R.id.linear_Appearance_Weight);
        linear_Appearance_Height = findViewById(R.id.linear_Appearance_Height);
        linear_Details_Sexuality = findViewById(R.id.linear_Details_Sexuality);
        linear_Details_Relationship = findViewById(R.id.linear_Details_Relationship);
        linear_Details_Drinking = findViewById(R.id.linear_Details_Drinking);
        linear_Details_Smoking = findViewById(R.id.linear_Details_Smoking);
        linear_Details_Children = findViewById(R.id.linear_Details_Children);
        linear_Details_Living = findViewById(R.id.linear_Details_Living);
        linear_Details_Language = findViewById(R.id.linear_Details_Language);
        linear_Personal_Name = findViewById(R.id.linear_Personal_Name);
        linear_Personal_Gender = findViewById(R.id.linear_Personal_Gender);
        linear_Personal_Work = findViewById(R.id.linear_Personal_Work);
        linear_Personal_Education = findViewById(R.id.linear_Personal_Education);
        linear_Personal_DOB = findViewById(R.id.linear_Personal_DOB);
        linear_Personal_Interest = findViewById(R.id.linear_Personal_Interest);
        linear_Personal_Home_Town = findViewById(R.id.linear_Personal_Home_Town);
        linear_Personal_Current_Town = findViewById(R.id.linear_Personal_Current_Town);
        linear_Personal_Mobile_Number = findViewById(R.id.linear_Personal_Mobile_Number);
        txt_Personal_Email = findViewById(R.id.txt_Personal_Email);
        txt_Change_Number = findViewById(R.id.txt_Change_Number);
        txt_Personal_Mobile_Number = findViewById(R.id.txt_Personal_Mobile_Number);
        txt_About = findViewById(R.id.txt_About);
        txt_Status = findViewById(R.id.txt_Status);
        txt_Personal_Name = findViewById(R.id.txt_Personal_Name);
        txt_Personal_Gender = findViewById(R.id.txt_Personal_Gender);
        txt_Personal_DOB = findViewById(R.id.txt_Personal_DOB);
        txt_Personal_Education = findViewById(R.id.txt_Personal_Education);
        txt_Personal_Work = findViewById(R.id.txt_Personal_Work);
        txt_Personal_Interest = findViewById(R.id.txt_Personal_Interest);
        txt_Personal_Home_Town = findViewById(R.id.txt_Personal_Home_Town);
        txt_Personal_Current_Town = findViewById(R.id.txt_Personal_Current_Town);
        txt_Details_Language = findViewById(R.id.txt_Details_Language);
        txt_Details_Living = findViewById(R.id.txt_Details_Living);
        txt_Details_Children = findViewById(R.id.txt_Details_Children);
        txt_Details_Smoking = findViewById(R.id.txt_Details_Smoking);
        txt_Details_Drinking = findViewById(R.id.txt_Details_Drinking);
        txt_Details_Relationship = findViewById(R.id.txt_Details_Relationship);
        txt_Details_Sexuality = findViewById(R.id.txt_Details_Sexuality);
        txt_Appearance_Height = findViewById(R.id.txt_Appearance_Height);
        txt_Appearance_Weight = findViewById(R.id.txt_Appearance_Weight);
        txt_Appearance_Body_Type = findViewById(R.id.txt_Appearance_Body_Type);
        txt_Appearance_Eye_Color = findViewById(R.id.txt_Appearance_Eye_Color);
        txt_Appearance_Hair_Color = findViewById(R.id.txt_Appearance_Hair_Color);
        linear_Appearance_Hair_Color.setOnClickListener(this);
        linear_Appearance_Eye_Color.setOnClickListener(this);
        linear_Appearance_Body_Type.setOnClickListener(this);
        linear_Appearance_Weight.setOnClickListener(this);
        linear_Appearance_Height.setOnClickListener(this);
        linear_Details_Sexuality.setOnClickListener(this);
        linear_Details_Relationship.setOnClickListener(this);
        linear_Details_Drinking.setOnClickListener(this);
        linear_Details_Smoking.setOnClickListener(this);
        linear_Details_Children.setOnClickListener(this);
        linear_Details_Living.setOnClickListener(this);
        linear_Details_Language.setOnClickListener(this);
        linear_Personal_Work.setOnClickListener(this);
        linear_Personal_Education.setOnClickListener(this);
        linear_Personal_DOB.setOnClickListener(this);
        linear_Personal_Name.setOnClickListener(this);
        linear_Personal_Gender.setOnClickListener(this);
        linear_Personal_Interest.setOnClickListener(this);
        linear_Personal_Home_Town.setOnClickListener(this);
        linear_Personal_Current_Town.setOnClickListener(this);
        linear_Personal_Mobile_Number.setOnClickListener(this);
        txt_Change_Number.setOnClickListener(this);
        txt_About.setOnClickListener(this);
        txt_Status.setOnClickListener(this);
        // First fill of every view from the string fields, which also sets the save icon.
        SetValue();
        // Keeps str_Status in step with whatever text the Status view shows; because SetValue also
        // sets this text, the watcher then writes back the same value.
        txt_Status.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                str_Status = s.toString();
            }
        });
        // Same as the status watcher, but for the About text and str_About.
        txt_About.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                str_About = s.toString();
            }
        });
    }

    /**
     * Each time the screen comes to the front, the progress view is bound again and a fresh
     * heartbeat starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        InitializeProgress();
        // Stop the previous heartbeat before starting a new one
        if (someHandler != null) {
            // Removing the old runnable before a new Handler replaces the reference stops two
            // heartbeats from running at once.
            someHandler.removeCallbacks(OnlineRunnable);
        }
        someHandler = new Handler();
        OnlineRunnable = new Runnable() {
            @Override
            public void run() {
                // Reads the user id from preferences on each tick, so a changed id is picked up by
                // the next ping.
                Support.getRetro_SetMyLastOnline(Support.GetPrefDefault(Edit_Profile.this, "Pref_M_UserId", ""));
                // Reposts itself, giving one ping every 30000 ms (30 seconds) for as long as the
                // post is not removed.
                someHandler.postDelayed(this, 30000);
            }
        };
        // The first ping goes out after 10 ms, almost right away, instead of after a full
        // 30-second wait.
        someHandler.postDelayed(OnlineRunnable, 10);
    }
    @Override
    protected void onPause() {
        // The online ping runs only while this screen is in front; onResume starts it again.
        someHandler.removeCallbacks(OnlineRunnable);
        super.onPause();
    }

    /**
     * Removes any pending ping again on destroy, so the runnable does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        someHandler.removeCallbacks(OnlineRunnable);
        super.onDestroy();
    }

    /**
     * Binds this screen's progress overlay into the shared static Vars.Custom_Progress, which
     * getUpdateInfo shows and hides, and starts its animation with the indicator named by the
     * "indicator" intent extra.
     */
    public void InitializeProgress() {
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        // The overlay starts hidden; Support.showProgress in getUpdateInfo makes it visible during
        // a save.
        Vars.Custom_Progress.setVisibility(View.GONE);
        String indicatorName = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView avi_Progress = findViewById(R.id.avi);
        avi_Progress.setIndicator(indicatorName);
        avi_Progress.show();
    }

    /**
     * Pushes every string field into its view and then sets the save icon; it is called after each
     * edit, so it is the one place that redraws the screen.
     */
    public void SetValue() {
        // Mobile number is read again from preferences on each call rather than kept as an edit,
        // so a number stored by the update screen shows up when this method runs after it returns.
        str_Mobile_Number = Support.GetPrefDefault(Edit_Profile.this, "Pref_M_Mobile", "");
        txt_Personal_Mobile_Number.setText(str_Mobile_Number);
        txt_Personal_Name.setText(str_Personal_Name);
        txt_Personal_Email.setText(Support.GetPref(Edit_Profile.this, "Pref_M_Email"));
        // Gender and date of birth are shown but have no edit row in onClick; they are only
        // formatted for display here.
        txt_Personal_Gender.setText(Support.GetWordTranslate(Edit_Profile.this, str_Personal_Gender));
        txt_Personal_DOB.setText(Support.ChangeDOBFormat(str_Personal_DOB));
        // Single-choice fields store a lookup value; Support.GetLookupValue is given that value
        // and the matching list from Vars to produce the text shown.
        txt_Personal_Education.setText(Support.GetLookupValue(Edit_Profile.this, Vars.listEducation, str_Personal_Education));
        txt_Personal_Work.setText(Support.GetLookupValue(Edit_Profile.this, Vars.listWork, str_Personal_Work));
        // Multi-choice fields hold comma-joined values, so a different helper is used, with the
        // "Not Mention" string passed in for it to use.
        txt_Personal_Interest.setText(Support.GetLookupMultiValue(Edit_Profile.this, Vars.listInterest, str_Personal_Interest, getResources().getString(R.string.Not_Mention)));
        txt_Details_Language.setText(Support.GetLookupMultiValue(Edit_Profile.this, Vars.listLanguageKnown, str_Details_Language, getResources().getString(R.string.Not_Mention)));
        txt_Details_Living.setText(Support.GetLookupValue(Edit_Profile.this, Vars.listLiving, str_Details_Living));
        txt_Details_Children.setText(Support.GetLookupValue(Edit_Profile.this, Vars.listChildren, str_Details_Children));
        txt_Details_Smoking.setText(Support.GetLookupValue(Edit_Profile.this, Vars.listSmoking, str_Details_Smoking));
        txt_Details_Drinking.setText(Support.GetLookupValue(Edit_Profile.this, Vars.listDrinking, str_Details_Drinking));
        txt_Details_Relationship.setText(Support.GetLookupValue(Edit_Profile.this, Vars.listRelationship, str_Details_Relationship));
        txt_Details_Sexuality.setText(Support.GetLookupValue(Edit_Profile.this, Vars.listSexuality, str_Details_Sexuality));
        txt_Appearance_Height.setText(Support.GetLookupValue(Edit_Profile.this, Vars.listHeight, str_Appearance_Height));
        txt_Appearance_Weight.setText(Support.GetLookupValue(Edit_Profile.this, Vars.listWeight, str_Appearance_Weight));
        txt_Appearance_Body_Type.setText(Support.GetLookupValue(Edit_Profile.this, Vars.listBody_Type, str_Appearance_Body_Type));
        txt_Appearance_Eye_Color.setText(Support.GetLookupValue(Edit_Profile.this, Vars.listEye_Color, str_Appearance_Eye_Color));
        txt_Appearance_Hair_Color.setText(Support.GetLookupValue(Edit_Profile.this, Vars.listHair_Color, str_Appearance_Hair_Color));
        txt_About.setText(str_About);
        txt_Status.setText(str_Status);
        txt_Personal_Home_Town.setText(str_Personal_Home_Town);
        txt_Personal_Current_Town.setText(str_Personal_Current_Town);

        // With no stored number, the row shows the "Not Mention" text and the Change link is
        // hidden; tapping the row then opens the update screen through onClick.
        if (str_Mobile_Number.equals("")) {
            txt_Personal_Mobile_Number.setText(getResources().getString(R.string.Not_Mention));
            txt_Change_Number.setVisibility(View.GONE);
        } else {
            txt_Change_Number.setVisibility(View.VISIBLE);
        }
        // Save icon reflects whether any compared field differs from the stored preference; the
        // icon changes only the picture, and the click still reaches getUpdateInfo either way.
        if (ValidateOldNew()) {
            img_Save.setImageResource(R.drawable.ic_save_enable);
        } else {
            img_Save.setImageResource(R.drawable.ic_save_disable);
        }
    }

    /**
     * Sends each row to the matching editor: text popups for status, about and name; the place
     * picker for towns; single or multi selection popups for lookup fields, each with its list,
     * type key and current value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_Toolbar_Back:
                finish();
                break;
            case R.id.img_Save:
                getUpdateInfo();
                break;
            case R.id.txt_About:
                ShowEditTextPopUp("info_About", str_About);
                break;
            case R.id.txt_Status:
                ShowEditTextPopUp("info_Status", str_Status);
                break;
            case R.id.linear_Personal_Home_Town:
                OpenPlacePicker(PLACE_AUTOCOMPLETE_HOME_TOWN);
                break;
            case R.id.linear_Personal_Current_Town:
                OpenPlacePicker(PLACE_AUTOCOMPLETE_CURRENT_TOWN);
                break;
            case R.id.linear_Personal_Name:
                ShowEditTextPopUp("info_Name", str_Personal_Name);
                break;
            case R.id.linear_Personal_Work:
                ShowSingleSelectionPopUp(Vars.listWork, "lkp_work", str_Personal_Work);
                break;
            case R.id.linear_Personal_Education:
                ShowSingleSelectionPopUp(Vars.listEducation, "lkp_education", str_Personal_Education);
                break;
            case R.id.linear_Personal_Interest:
                ShowMultiSelectionPopUp(Vars.listInterest, "lkp_interest", str_Personal_Interest);
                break;
            case R.id.linear_Personal_Mobile_Number:
                // Only an empty number forwards the row tap to the Change link; performClick runs
                // that link's listener even though SetValue has hidden it in this case.
                if (str_Mobile_Number.equals("")) {
                    txt_Change_Number.performClick();
                }
                break;
            case R.id.txt_Change_Number:
                // Opens the number update screen with a flag marking that it came from the
                // profile; its RESULT_OK is handled in onActivityResult.
                Intent gotoUpdate = new Intent(Edit_Profile.this, Inner_Mobile_Number_Update.class);
                gotoUpdate.putExtra("IsFromProfile", true);
                startActivityForResult(gotoUpdate, UPDATE_PHONE_CODE);
                break;
            case R.id.linear_Details_Language:
                ShowMultiSelectionPopUp(Vars.listLanguageKnown, "lkp_known_language", str_Details_Language);
                break;
            case R.id.linear_Details_Living:
                ShowSingleSelectionPopUp(Vars.listLiving, "lkp_living", str_Details_Living);
                break;
            case R.id.linear_Details_Children:
                ShowSingleSelectionPopUp(Vars.listChildren, "lkp_children", str_Details_Children);
                break;
            case R.id.linear_Details_Smoking:
                ShowSingleSelectionPopUp(Vars.listSmoking, "lkp_smoking", str_Details_Smoking);
                break;
            case R.id.linear_Details_Drinking:
                ShowSingleSelectionPopUp(Vars.listDrinking, "lkp_drinking", str_Details_Drinking);
                break;
            case R.id.linear_Details_Relationship:
                ShowSingleSelectionPopUp(Vars.listRelationship, "lkp_relationship", str_Details_Relationship);
                break;
            case R.id.linear_Details_Sexuality:
                ShowSingleSelectionPopUp(Vars.listSexuality, "lkp_sexuality", str_Details_Sexuality);
                break;
            case R.id.linear_Appearance_Height:
                ShowSingleSelectionPopUp(Vars.listHeight, "lkp_height", str_Appearance_Height);
                break;
            case R.id.linear_Appearance_Weight:
                ShowSingleSelectionPopUp(Vars.listWeight, "lkp_weight", str_Appearance_Weight);
                break;
            case R.id.linear_Appearance_Body_Type:
                ShowSingleSelectionPopUp(Vars.listBody_Type, "lkp_body_type", str_Appearance_Body_Type);
                break;
            case R.id.linear_Appearance_Eye_Color:
                ShowSingleSelectionPopUp(Vars.listEye_Color, "lkp_eye_color", str_Appearance_Eye_Color);
                break;
            case R.id.linear_Appearance_Hair_Color:
                ShowSingleSelectionPopUp(Vars.listHair_Color, "lkp_hair_color", str_Appearance_Hair_Color);
                break;
        }
    }

    /**
     * Shows a free-text popup for Type, prefilled with OldValue_Id, and sends the result to
     * UpdateValue, which also closes the dialog.
     */
    public void ShowEditTextPopUp(final String Type, final String OldValue_Id) {
        // If a dialog already exists, the method first dismisses it if it is showing and calls
        // itself, which then reaches the last branch, clears the reference and calls itself again
        // to build a new dialog; so any call ends with one freshly built popup.
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(Edit_Profile.this);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or an outside tap closes the popup without calling UpdateValue,
            // leaving the field unchanged.
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_edit_text);

            TextView txt_Title = pick_Dialog.findViewById(R.id.txt_Title);
            final EditText edt_EditText = pick_Dialog.findViewById(R.id.edt_EditText);
            Button btn_Cancel = pick_Dialog.findViewById(R.id.btn_Cancel);
            Button btn_Ok = pick_Dialog.findViewById(R.id.btn_Ok);

            // GetTitle maps the type key to a string resource; an unknown key gives an empty
            // title.
            txt_Title.setText(GetTitle(Type));
            edt_EditText.setText(OldValue_Id);

            // Cancel writes back the value the popup opened with, which leaves the field as it
            // was, and then redraws through SetValue.
            btn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateValue(Type, OldValue_Id);
                }
            });
            btn_Ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input is trimmed before the check, so a name of only spaces counts as empty.
                    String New_Value = edt_EditText.getText().toString().trim();
                    // Only the name is required; an empty name shows an error on the field,
                    // vibrates for 500 ms and keeps the popup open, while empty status or about
                    // text is accepted.
                    if (New_Value.equals("") && Type.equals("info_Name")) {
                        edt_EditText.setError("This should not be an empty");
                        Vibrator vibe = (Vibrator) Edit_Profile.this.getSystemService(VIBRATOR_SERVICE);
                        vibe.vibrate(500);
                    } else {
                        UpdateValue(Type, New_Value);
                    }
                }
            });
            pick_Dialog.show();
        } else if (pick_Dialog.isShowing()) {
            pick_Dialog.dismiss();
            ShowEditTextPopUp(Type, OldValue_Id);
        } else {
            pick_Dialog = null;
            ShowEditTextPopUp(Type, OldValue_Id);
        }
    }

    /**
     * Shows a multi-choice popup over lkpList; the user's picks live in OldValueList, and OK joins
     * them into one comma-separated value for UpdateValue.
     */
    public void ShowMultiSelectionPopUp(final ArrayList<Pojo_Lookup_Table> lkpList, final String Type, final String OldValue) {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(Edit_Profile.this);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the popup closes only through Cancel or OK, each of which goes
            // through UpdateValue.
            pick_Dialog.setCancelable(false);
            pick_Dialog.setContentView(R.layout.pop_multi_selection);

            final RelativeLayout relative_Search_Bar = pick_Dialog.findViewById(R.id.relative_Search_Bar);
            TextView txt_Title = pick_Dialog.findViewById(R.id.txt_Title);
            Button btn_Cancel = pick_Dialog.findViewById(R.id.btn_Cancel);
            Button btn_Ok = pick_Dialog.findViewById(R.id.btn_Ok);
            final EditText edt_Search = pick_Dialog.findViewById(R.id.edt_Search);
            final ImageView img_Search_Clear = pick_Dialog.findViewById(R.id.img_Search_Clear);
            img_Search_Clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edt_Search.setText("");
                }
            });
            img_Search_Clear.setVisibility(View.GONE);

            btn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateValue(Type, OldValue);
                }
            });
            btn_Ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joins the current selection with commas, e.g. the list ["10", "2"] becomes
                    // "10,2".
                    String New_Value = TextUtils.join(",", OldValueList);
                    UpdateValue(Type, New_Value);
                }
            });

            //Set Title
            txt_Title.setText(GetTitle(Type));

            //Set List Item
            OldValueList = new ArrayList<>();
            // Splitting an empty value gives one empty string, so OldValueList then starts as
            // [""]; UpdateMultiValue removes that entry after each change.
            List<String> oldList = Arrays.asList(OldValue.split(","));
            for (int i = 0; i < oldList.size(); i++) {
                OldValueList.add(oldList.get(i));
            }
            // Adapter gets the same OldValueList instance, so the ticked state it shows is this
            // list.
            m_adapter = new Multi_Selection_Adapter(Edit_Profile.this, lkpList, Type, OldValueList, Edit_Profile.this);
            recycler_List_Item = pick_Dialog.findViewById(R.id.recycler_List_Item);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Edit_Profile.this);
            recycler_List_Item.setLayoutManager(linearLayoutManager);
            recycler_List_Item.setItemAnimator(new DefaultItemAnimator());
            recycler_List_Item.addItemDecoration(new DividerItemDecoration(Edit_Profile.this, null));
            recycler_List_Item.setAdapter(m_adapter);

            //Set Search Key Event
            edt_Search.setImeOptions(EditorInfo.IME_ACTION_DONE);
            edt_Search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Filter keeps each item whose English label contains the typed text, ignoring
                    // case; an empty search matches every item because indexOf of "" is 0.
                    ArrayList<Pojo_Lookup_Table> filteredList = new ArrayList<>();
                    String text = s.toString().toLowerCase();
                    for (int i = 0; i < lkpList.size(); i++) {
                        String filterbytext = lkpList.get(i).getEnglish().toLowerCase();
                        if (filterbytext.indexOf(text) > -1) {
                            filteredList.add(lkpList.get(i));
                        }
                    }
                    // The filtered adapter still gets the shared OldValueList, so picks made
                    // before filtering stay selected.
                    m_adapter = new Multi_Selection_Adapter(Edit_Profile.this, filteredList, Type, OldValueList, Edit_Profile.this);
                    recycler_List_Item.setAdapter(m_adapter);
                    // Clear icon shows only while there is search text.
                    if (text.length() == 0) {
                        img_Search_Clear.setVisibility(View.GONE);
                    } else {
                        img_Search_Clear.setVisibility(View.VISIBLE);
                    }
                }
            });
            pick_Dialog.show();
        } else if (pick_Dialog.isShowing()) {
            pick_Dialog.dismiss();
            ShowMultiSelectionPopUp(lkpList, Type, OldValue);
        } else {
            pick_Dialog = null;
            ShowMultiSelectionPopUp(lkpList, Type, OldValue);
        }
    }

    /**
     * Shows a single-choice popup over lkpList with OldValue_Id as the current value; the dialog
     * handling matches ShowEditTextPopUp.
     */
    public void ShowSingleSelectionPopUp(final ArrayList<Pojo_Lookup_Table> lkpList, final String Type, final String OldValue_Id) {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(Edit_Profile.this);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_single_selection);

            final RelativeLayout relative_Search_Bar = pick_Dialog.findViewById(R.id.relative_Search_Bar);
            TextView txt_Title = pick_Dialog.findViewById(R.id.txt_Title);
            final EditText edt_Search = pick_Dialog.findViewById(R.id.edt_Search);
            final ImageView img_Search_Clear = pick_Dialog.findViewById(R.id.img_Search_Clear);

            //Set Title
            txt_Title.setText(GetTitle(Type));
            //Set List Item
            s_adapter = new Single_Selection_Adapter(Edit_Profile.this, lkpList, Type, OldValue_Id, Edit_Profile.this);
            // Kept in a final local so the search watcher below can swap in a filtered adapter.
            final RecyclerView recycler_Single_List = pick_Dialog.findViewById(R.id.recycler_List_Item);
            recycler_Single_List.setLayoutManager(new LinearLayoutManager(Edit_Profile.this));
            recycler_Single_List.setItemAnimator(new DefaultItemAnimator());
            recycler_Single_List.addItemDecoration(new DividerItemDecoration(Edit_Profile.this, null));
            recycler_Single_List.setAdapter(s_adapter);

            img_Search_Clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edt_Search.setText("");
                }
            });
            img_Search_Clear.setVisibility(View.GONE);
            //Set Search Key Event
            edt_Search.setImeOptions(EditorInfo.IME_ACTION_DONE);
            edt_Search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Same case-insensitive substring filter on English labels as the multi-choice
                    // popup; a new adapter with the same current value is set each time the text
                    // changes.
                    ArrayList<Pojo_Lookup_Table> filteredList = new ArrayList<>();
                    String text = s.toString().toLowerCase();
                    for (int i = 0; i < lkpList.size(); i++) {
                        String filterbytext = lkpList.get(i).getEnglish().toLowerCase();
                        if (filterbytext.indexOf(text) > -1) {
                            filteredList.add(lkpList.get(i));
                        }
                    }
                    s_adapter = new Single_Selection_Adapter(Edit_Profile.this, filteredList, Type, OldValue_Id, Edit_Profile.this);
                    recycler_Single_List.setAdapter(s_adapter);
                    if (text.length() == 0) {
                        img_Search_Clear.setVisibility(View.GONE);
                    } else {
                        img_Search_Clear.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Search bar is shown only for education and work; for the other lookups it is hidden.
            if (Type.equals("lkp_education") || Type.equals("lkp_work")) {
                relative_Search_Bar.setVisibility(View.VISIBLE);
            } else {
                relative_Search_Bar.setVisibility(View.GONE);
            }
            pick_Dialog.show();
        } else if (pick_Dialog.isShowing()) {
            pick_Dialog.dismiss();
            ShowSingleSelectionPopUp(lkpList, Type, OldValue_Id);
        } else {
            pick_Dialog = null;
            ShowSingleSelectionPopUp(lkpList, Type, OldValue_Id);
        }
    }

    /**
     * Stores Value in the string field chosen by the type key and redraws the screen; the key
     * strings here must match those used by onClick and GetTitle.
     */
    public void UpdateValue(String Type, String Value) {
        // pick_Dialog must not be null when this runs, since isShowing is called on it directly;
        // the popups that call it always set it first.
        if (pick_Dialog.isShowing()) {
            pick_Dialog.dismiss();
        }
        // An unknown type changes no field, but SetValue below still runs.
        switch (Type) {
            case "info_Status":
                str_Status = Value;
                break;
            case "info_About":
                str_About = Value;
                break;
            case "info_Name":
                str_Personal_Name = Value;
                break;
            case "lkp_work":
                str_Personal_Work = Value;
                break;
            case "lkp_education":
                str_Personal_Education = Value;
                break;
            case "lkp_interest":
                str_Personal_Interest = Value;
                break;
            case "lkp_known_language":
                str_Details_Language = Value;
                break;
            case "lkp_living":
                str_Details_Living = Value;
                break;
            case "lkp_children":
                str_Details_Children = Value;
                break;
            case "lkp_smoking":
                str_Details_Smoking = Value;
                break;
            case "lkp_drinking":
                str_Details_Drinking = Value;
                break;
            case "lkp_relationship":
                str_Details_Relationship = Value;
                break;
            case "lkp_sexuality":
                str_Details_Sexuality = Value;
                break;
            case "lkp_height":
                str_Appearance_Height = Value;
                break;
            case "lkp_weight":
                str_Appearance_Weight = Value;
                break;
            case "lkp_body_type":
                str_Appearance_Body_Type = Value;
                break;
            case "lkp_eye_color":
                str_Appearance_Eye_Color = Value;
                break;
            case "lkp_hair_color":
                str_Appearance_Hair_Color = Value;
                break;
        }
        // Redraws every view and sets the save icon again from the new values.
        SetValue();
    }

    /**
     * Reloads every working field from preferences, each with "" as default, which drops any
     * unsaved edits; onCreate and a successful save both call it.
     */
    public void FetchValueFromPref() {
        str_Mobile_Number = Support.GetPrefDefault(Edit_Profile.this, "Pref_M_Mobile", "");
        str_Status = Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Status", "");
        str_About = Support.GetPrefDefault(Edit_Profile.this, "Pref_A_About_Me", "");
        str_Personal_Name = Support.GetPrefDefault(Edit_Profile.this, "Pref_M_Name", "");
        str_Personal_Gender = Support.GetPrefDefault(Edit_Profile.this, "Pref_M_Gender", "");
        str_Personal_DOB = Support.GetPrefDefault(Edit_Profile.this, "Pref_M_DOB", "");
        str_Personal_Education = Support.GetPrefDefault(Edit_Profile.this, "Pref_I_Education", "");
        str_Personal_Work = Support.GetPrefDefault(Edit_Profile.this, "Pref_I_Work", "");
        str_Personal_Interest = Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Interest", "");
        str_Personal_Home_Town = Support.GetPrefDefault(Edit_Profile.this, "Pref_I_Home_Town", "");
        str_Personal_Home_Town_LatLng = Support.GetPrefDefault(Edit_Profile.this, "Pref_I_Home_LatLong", "");
        str_Personal_Current_Town = Support.GetPrefDefault(Edit_Profile.this, "Pref_I_Current_Town", "");
        str_Personal_Current_Town_LatLng = Support.GetPrefDefault(Edit_Profile.this, "Pref_I_Current_LatLong", "");
        str_Details_Language = Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Language_Known", "");
        str_Details_Living = Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Living", "");
        str_Details_Children = Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Children", "");
        str_Details_Smoking = Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Smoking", "");
        str_Details_Drinking = Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Drinking", "");
        str_Details_Relationship = Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Relationship", "");
        str_Details_Sexuality = Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Sexuality", "");
        str_Appearance_Height = Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Height", "");
        str_Appearance_Weight = Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Weight", "");
        str_Appearance_Body_Type = Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Body_Type", "");
        str_Appearance_Eye_Color = Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Eye_Color", "");
        str_Appearance_Hair_Color = Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Hair_Color", "");
    }

    /**
     * Toggles Id in the multi-choice selection and rebuilds the list adapter over lkpList to show
     * the new state.
     */
    public void UpdateMultiValue(String Type, ArrayList<Pojo_Lookup_Table> lkpList, String Id) {
        // An id already selected is removed; otherwise it is added only while fewer than five
        // entries are held, else an alert is shown and nothing changes.
        if (OldValueList.indexOf(Id) > -1) {
            OldValueList.remove("" + Id);
        } else {
            // The check runs before the empty entry is removed, so with a starting list of [""]
            // that entry counts toward the five; once it is removed the limit applies to real
            // picks only.
            if (OldValueList.size() < 5) {
                OldValueList.add("" + Id);
            } else {
                Support.ShowAlert(Edit_Profile.this, "Sorry! you can't select more then 5 values");
            }
        }
        // Removes the empty entry left by splitting an empty value, e.g. [""] plus "3" becomes
        // ["3"].
        OldValueList.remove("");
        // Sorting is by string, not number, so "10" comes before "2"; the joined value for picks 2
        // and 10 is therefore "10,2".
        Collections.sort(OldValueList);
        m_adapter = new Multi_Selection_Adapter(Edit_Profile.this, lkpList, Type, OldValueList, Edit_Profile.this);
        recycler_List_Item.setAdapter(m_adapter);
    }

    /**
     * Maps a popup type key to its localized title from string resources; any key not listed
     * returns an empty string.
     */
    public String GetTitle(String Type) {
        String title = "";
        switch (Type) {
            case "info_Status":
                title = getResources().getString(R.string.Status);
                break;
            case "info_About":
                title = getResources().getString(R.string.About_Me);
                break;
            case "info_Name":
                title = getResources().getString(R.string.Name);
                break;
            case "lkp_work":
                title = getResources().getString(R.string.Work);
                break;
            case "lkp_education":
                title = getResources().getString(R.string.Education);
                break;
            case "lkp_interest":
                title = getResources().getString(R.string.Interest);
                break;
            case "lkp_known_language":
                title = getResources().getString(R.string.Language_Known);
                break;
            case "lkp_living":
                title = getResources().getString(R.string.Living);
                break;
            case "lkp_children":
                title = getResources().getString(R.string.Children);
                break;
            case "lkp_smoking":
                title = getResources().getString(R.string.Smoking);
                break;
            case "lkp_drinking":
                title = getResources().getString(R.string.Drinking);
                break;
            case "lkp_relationship":
                title = getResources().getString(R.string.Relationship);
                break;
            case "lkp_sexuality":
                title = getResources().getString(R.string.Sexuality);
                break;
            case "lkp_height":
                title = getResources().getString(R.string.Height);
                break;
            case "lkp_weight":
                title = getResources().getString(R.string.Weight);
                break;
            case "lkp_body_type":
                title = getResources().getString(R.string.Body_Type);
                break;
            case "lkp_eye_color":
                title = getResources().getString(R.string.Eye_Colour);
                break;
            case "lkp_hair_color":
                title = getResources().getString(R.string.Hair_Colour);
                break;
        }
        return title;
    }

    /**
     * Sends all working fields, both town names and their coordinate strings in one update
     * request, keyed by the user id from preferences, and handles the reply on the callback.
     */
    public void getUpdateInfo() {
        // Progress overlay stays up until one of the three paths below hides it.
        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_UpdateInfo mPojo = new Req_Pojo_UpdateInfo();
        mPojo.setUser_id(Support.GetPref(Edit_Profile.this, "Pref_M_UserId"));
        mPojo.setName(str_Personal_Name);
        mPojo.setWork(str_Personal_Work);
        mPojo.setEducation(str_Personal_Education);
        mPojo.setInterest(str_Personal_Interest);
        mPojo.setAbout(str_About);
        mPojo.setStatus(str_Status);
        mPojo.setLiving(str_Details_Living);
        mPojo.setWeight(str_Appearance_Weight);
        mPojo.setBody_type(str_Appearance_Body_Type);
        mPojo.setDrinking(str_Details_Drinking);
        mPojo.setChildren(str_Details_Children);
        mPojo.setEye_color(str_Appearance_Eye_Color);
        mPojo.setLang_known(str_Details_Language);
        mPojo.setRelationship(str_Details_Relationship);
        mPojo.setHeight(str_Appearance_Height);
        mPojo.setHair_color(str_Appearance_Hair_Color);
        mPojo.setSmoking(str_Details_Smoking);
        mPojo.setSexuality(str_Details_Sexuality);
        mPojo.setHome_town(str_Personal_Home_Town);
        mPojo.setHome_latlong(str_Personal_Home_Town_LatLng);
        mPojo.setCurrent_town(str_Personal_Current_Town);
        mPojo.setCurrent_latlong(str_Personal_Current_Town_LatLng);
        // Enqueued asynchronously; the callbacks run later, so code after this line cannot rely on
        // the result.
        Call<Result_UserInfo> user_call = APICalls.service_development.getUpdateInfo(mPojo);
        user_call.enqueue(new Callback<Result_UserInfo>() {
            @Override
            public void onResponse(Call<Result_UserInfo> call, Response<Result_UserInfo> response) {
                try {
                    Support.hideProgress(Vars.Custom_Progress);
                    Result_UserInfo result = response.body();
                    // Status "1" marks success, and any other status shows the failure alert, as
                    // does an exception here, such as from a null body.
                    if (result.getStatus().equals("1")) {
                        Forward_UserInfo_Success(result.getData());
                    } else {
                        Forward_UserInfo_Failed();
                    }
                } catch (Exception e) {
                    Support.hideProgress(Vars.Custom_Progress);
                    Forward_UserInfo_Failed();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_UserInfo> call, Throwable t) {
                // Network or conversion failure: hide the progress overlay and show the same
                // failure alert as a non-success status.
                Support.hideProgress(Vars.Custom_Progress);
                Forward_UserInfo_Failed();
                t.printStackTrace();
            }
        });
    }

    /**
     * Shows one fixed error alert for every failed save.
     */
    private void Forward_UserInfo_Failed() {
        Support.ShowErrorAlert(this, "Sorry, Could not update your profile. Please try again");
    }

    /**
     * Stores the server's returned profile into preferences, then reloads the working fields from
     * them, so the screen now holds what the server sent.
     */
    private void Forward_UserInfo_Success(Res_UserInfo_Data mData) {
        Support.UpdateUserPref(Edit_Profile.this, mData);
        FetchValueFromPref();
        // Fields now equal the stored preferences, so this normally gives the disabled icon; the
        // views themselves are not redrawn here.
        if (ValidateOldNew()) {
            img_Save.setImageResource(R.drawable.ic_save_enable);
        } else {
            img_Save.setImageResource(R.drawable.ic_save_disable);
        }
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Profile_Updated), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true when any of twenty edited fields differs from its stored preference, ignoring
     * case, e.g. "Paris" against "paris" counts as unchanged; mobile number, gender, date of birth
     * and the coordinate strings are not compared.
     */
    public boolean ValidateOldNew() {
        if (!str_Status.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Status", ""))
                || !str_About.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_A_About_Me", ""))
                || !str_Personal_Name.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_M_Name", ""))
                || !str_Personal_Education.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_I_Education", ""))
                || !str_Personal_Work.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_I_Work", ""))
                || !str_Personal_Interest.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Interest", ""))
                || !str_Personal_Home_Town.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_I_Home_Town", ""))
                || !str_Personal_Current_Town.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_I_Current_Town", ""))
                || !str_Details_Language.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Language_Known", ""))
                || !str_Details_Living.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Living", ""))
                || !str_Details_Children.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Children", ""))
                || !str_Details_Smoking.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Smoking", ""))
                || !str_Details_Drinking.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Drinking", ""))
                || !str_Details_Relationship.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Relationship", ""))
                || !str_Details_Sexuality.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Sexuality", ""))
                || !str_Appearance_Height.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Height", ""))
                || !str_Appearance_Weight.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Weight", ""))
                || !str_Appearance_Body_Type.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Body_Type", ""))
                || !str_Appearance_Eye_Color.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Eye_Color", ""))
                || !str_Appearance_Hair_Color.equalsIgnoreCase(Support.GetPrefDefault(Edit_Profile.this, "Pref_A_Hair_Color", ""))
        ) {
            return true;
        }
        return false;
    }

    /**
     * Opens the Places autocomplete screen full screen; Code is the request code, so the result
     * lands in the home-town or current-town branch of onActivityResult.
     */
    private void OpenPlacePicker(int Code) {
        try {
            // Initialize the SDK
            if (!Places.isInitialized()) {
                // Places is initialized once, with the key from string resources, the first time a
                // picker is opened.
                Places.initialize(getApplicationContext(), getResources().getString(R.string.api_key));
            }
            // Only these four place fields are requested; onActivityResult reads the address and
            // coordinates from them.
            List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
            Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(Edit_Profile.this);
            startActivityForResult(intent, Code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes results by request code: a picked place fills the address and coordinate fields for
     * that town, picker errors and cancels are only logged, and a finished number update triggers
     * a redraw.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_AUTOCOMPLETE_HOME_TOWN) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                String Address = place.getAddress();
                // Coordinates are stored as "latitude,longitude" text from the two doubles, e.g.
                // 12.5 and 77.25 give "12.5,77.25".
                String LatLong = place.getLatLng().latitude + "," + place.getLatLng().longitude;
                // Address is what is shown and later sent as the town name; the name field
                // requested from the picker is not used here.
                str_Personal_Home_Town = Address;
                str_Personal_Home_Town_LatLng = LatLong;
                SetValue();
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                // On a picker error the status message is logged and the town fields stay as they
                // were.
                Log.i("Error", status.getStatusMessage());
            } else if (resultCode == RESULT_CANCELED) {
                Log.i("Canceled", "Canceled");
            }
        } else if (requestCode == PLACE_AUTOCOMPLETE_CURRENT_TOWN) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                String Address = place.getAddress();
                String LatLong = place.getLatLng().latitude + "," + place.getLatLng().longitude;
                str_Personal_Current_Town = Address;
                str_Personal_Current_Town_LatLng = LatLong;
                SetValue();
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("Error", status.getStatusMessage());
            } else if (resultCode == RESULT_CANCELED) {
                Log.i("Canceled", "Canceled");
            }
        } else if (requestCode == UPDATE_PHONE_CODE) {
            // SetValue reads the mobile number from preferences again, so this redraw shows
            // whatever number is stored there now.
            if (resultCode == RESULT_OK) {
                SetValue();
            }
        }
    }
}
