/*
 * This activity lets the user edit a nearby-search filter and save it to preferences. The filter
 * covers an age range, which gender to show, online status, known languages and a location.
 * setPrevValue loads the saved values into the string fields, and UpdateValue copies those fields
 * into the widgets. Seekbar, segment, dialog and place-picker callbacks then change only the
 * fields. Apply writes every field back to preferences, so leaving any other way discards the
 * edits. Languages are picked in a searchable dialog whose working selection lives in OldValueList
 * and is toggled by UpdateMultiValue.
 */
package com.landatra.datingwhiz.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.adapter.Multi_Selection_Adapter;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.pojos.Pojo_Lookup_Table;
import com.landatra.datingwhiz.utils.DividerItemDecoration;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Near_By_Filter extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Request code passed to startActivityForResult, so onActivityResult can tell the place-picker
     * result apart from any other result.
     */
    private static final int PLACE_AUTOCOMPLETE_NEAR_BY = 1234;
    Toolbar toolbar;

    CrystalRangeSeekbar seekbar_Age;

    TextView txt_Min_Age, txt_Max_Age, txt_Location_Name, txt_Language;
    ImageView img_Toolbar_Back, img_Save;
    Button btn_Apply_Filter;


    SegmentedGroup segment_Show_Me;
    SegmentedGroup segment_Filter_By;

    RadioButton seg_Show_Male, seg_Show_Female, seg_Show_Both, seg_Filter_Online, seg_Filter_Offline, seg_Filter_Both;

    DBAdapter db;
    /**
     * Working copy of the filter, kept as strings in the same form they are stored in preferences;
     * str_Show_Me and str_Filter_By hold the codes "1", "2" or "3" that onCheckedChanged assigns.
     */
    String str_Min_Age, str_Max_Age, str_Show_Me, str_Filter_By, str_Location_Latlng, str_Location_Name, str_Language;

    /**
     * Language dialog, its adapter and its list, kept as fields so the dialog callbacks and
     * UpdateMultiValue can reach them after ShowMultiSelectionPopUp returns.
     */
    Dialog pick_Dialog;
    Multi_Selection_Adapter m_adapter;
    RecyclerView recycler_List_Item;
    /**
     * Language values currently ticked in the open dialog; Ok joins them into str_Language, while
     * Cancel ignores them.
     */
    ArrayList<String> OldValueList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that theme attributes such as Bar_Color
        // resolve when the layout is inflated.
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_near__by__filter);
        Support.UpdateLanguage(Near_By_Filter.this);
        Support.FetchLookUps(Near_By_Filter.this);
        // If the database cannot be prepared, the exception is swallowed and db may stay null.
        try {
            db = new DBAdapter(Near_By_Filter.this, getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception ignored) {
        }
        seekbar_Age = findViewById(R.id.seekbar_Age);
        btn_Apply_Filter = findViewById(R.id.btn_Apply_Filter);

        toolbar = findViewById(R.id.toolbar_header);
        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);
        img_Save = toolbar.findViewById(R.id.img_Save);
        img_Save.setVisibility(View.GONE);
        img_Toolbar_Back.setOnClickListener(this);

        txt_Min_Age = findViewById(R.id.txt_Min_Age);
        txt_Max_Age = findViewById(R.id.txt_Max_Age);
        txt_Location_Name = findViewById(R.id.txt_Location_Name);
        txt_Language = findViewById(R.id.txt_Language);
        seg_Show_Male = findViewById(R.id.seg_Show_Male);
        seg_Show_Female = findViewById(R.id.seg_Show_Female);
        seg_Show_Both = findViewById(R.id.seg_Show_Both);
        seg_Filter_Online = findViewById(R.id.seg_Filter_Online);
        seg_Filter_Offline = findViewById(R.id.seg_Filter_Offline);
        seg_Filter_Both = findViewById(R.id.seg_Filter_Both);


        segment_Show_Me = findViewById(R.id.segment_Show_Me);
        segment_Filter_By = findViewById(R.id.segment_Filter_By);


        // Fires repeatedly while a thumb is dragged, keeping both labels and the age fields in
        // step with the bar.
        seekbar_Age.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                txt_Min_Age.setText(String.valueOf(minValue));
                txt_Max_Age.setText(String.valueOf(maxValue));
                str_Min_Age = "" + minValue;
                str_Max_Age = "" + maxValue;
            }
        });


        // Fires once when the drag ends and stores the same values, so the age fields hold the
        // final position even if the last live update is missed.
        seekbar_Age.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minValue, Number maxValue) {
                //Now you have the final value
                txt_Min_Age.setText(String.valueOf(minValue));
                txt_Max_Age.setText(String.valueOf(maxValue));
                str_Min_Age = "" + minValue;
                str_Max_Age = "" + maxValue;
            }
        });


        btn_Apply_Filter.setOnClickListener(this);
        txt_Location_Name.setOnClickListener(this);
        txt_Language.setOnClickListener(this);
        // Both segment groups share this activity's onCheckedChanged; their button ids are all
        // different, so one switch can serve both groups.
        segment_Show_Me.setOnCheckedChangeListener(this);
        segment_Filter_By.setOnCheckedChangeListener(this);

        // Must run before the seekbar setup below, because setMinStartValue and setMaxStartValue
        // read str_Min_Age and str_Max_Age, which are only filled in here.
        setPrevValue();



        // Fixes the selectable range to 18 through 90 and places the thumbs at the saved ages (18
        // and 45 by default); apply() commits the whole builder chain.
        seekbar_Age.setMinValue(18)
                .setMaxValue(90)
                .setBarColor(Support.getAttributeColor(Near_By_Filter.this, R.attr.Bar_Color))
                .setBarHighlightColor(Support.getAttributeColor(Near_By_Filter.this, R.attr.Bar_Color_Highlight))
                .setMinStartValue(Support.ConvertToInteger(str_Min_Age))
                .setMaxStartValue(Support.ConvertToInteger(str_Max_Age))
                .setLeftThumbDrawable(Support.getAttributeDrawable(Near_By_Filter.this, R.attr.Bar_Thumb))
                .setLeftThumbHighlightDrawable(Support.getAttributeDrawable(Near_By_Filter.this, R.attr.Bar_Thumb_Pressed))
                .setRightThumbDrawable(Support.getAttributeDrawable(Near_By_Filter.this, R.attr.Bar_Thumb))
                .setRightThumbHighlightDrawable(Support.getAttributeDrawable(Near_By_Filter.this, R.attr.Bar_Thumb_Pressed))
                .apply();


    }


    public void setPrevValue() {
        // Each value falls back to a default when it was never saved: "3" for both segment groups,
        // 18 to 45 for age, and an empty language list.
        str_Show_Me = Support.GetPrefDefault(Near_By_Filter.this, "Pref_F_Show_Me", "3");
        str_Filter_By = Support.GetPrefDefault(Near_By_Filter.this, "Pref_F_Filter_By", "3");
        str_Min_Age = Support.GetPrefDefault(Near_By_Filter.this, "Pref_F_Age_Start", "18");
        str_Max_Age = Support.GetPrefDefault(Near_By_Filter.this, "Pref_F_Age_End", "45");
        str_Language = Support.GetPrefDefault(Near_By_Filter.this, "Pref_F_Language", "");
        // Nested lookup: if no filter location was ever saved, the user's current lat/long and
        // town are used, and "" is used when those are missing too.
        str_Location_Latlng = Support.GetPrefDefault(Near_By_Filter.this, "Pref_F_Location_Latlng",
                Support.GetPrefDefault(Near_By_Filter.this, "Pref_I_Current_LatLong", ""));
        str_Location_Name = Support.GetPrefDefault(Near_By_Filter.this, "Pref_F_Location",
                Support.GetPrefDefault(Near_By_Filter.this, "Pref_I_Current_Town", ""));

        UpdateValue();

    }

    public void UpdateValue() {

        // There is no default branch, so an unrecognised code leaves whichever segment was already
        // checked. Checking a button here also fires onCheckedChanged, which writes the same code
        // back.
        switch (str_Show_Me) {
            case "1":
                seg_Show_Male.setChecked(true);
                break;
            case "2":
                seg_Show_Female.setChecked(true);
                break;
            case "3":
                seg_Show_Both.setChecked(true);
                break;
        }
        switch (str_Filter_By) {
            case "1":
                seg_Filter_Online.setChecked(true);
                break;
            case "2":
                seg_Filter_Offline.setChecked(true);
                break;
            case "3":
                seg_Filter_Both.setChecked(true);
                break;
        }

        // Turns the comma-separated language values in str_Language into display text, using
        // Vars.listLanguageKnown as the lookup.
        txt_Language.setText(Support.GetLookupMultiValue(this, Vars.listLanguageKnown, str_Language, ""));
        txt_Location_Name.setText(str_Location_Name);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Saves all seven fields and stamps Vars.lastSelectFilter with the current UTC time
            // before closing.
            case R.id.btn_Apply_Filter:
                Support.SetPref(Near_By_Filter.this, "Pref_F_Show_Me", str_Show_Me);
                Support.SetPref(Near_By_Filter.this, "Pref_F_Filter_By", str_Filter_By);
                Support.SetPref(Near_By_Filter.this, "Pref_F_Age_Start", str_Min_Age);
                Support.SetPref(Near_By_Filter.this, "Pref_F_Age_End", str_Max_Age);

                Support.SetPref(Near_By_Filter.this, "Pref_F_Location_Latlng", str_Location_Latlng);
                Support.SetPref(Near_By_Filter.this, "Pref_F_Location", str_Location_Name);
                Support.SetPref(Near_By_Filter.this, "Pref_F_Language", str_Language);
                Vars.lastSelectFilter = Support.GetCurrentUTCTimeFormat();

                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

                break;
            // Closes without writing preferences, so every change made on this screen is dropped.
            case R.id.img_Toolbar_Back:
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
                break;
            case R.id.txt_Language:
                // The current str_Language is passed as OldValue, so Cancel in the dialog can
                // restore it unchanged.
                ShowMultiSelectionPopUp(Vars.listLanguageKnown, "lkp_known_language", str_Language);
                break;
            case R.id.txt_Location_Name:
                OpenPlacePicker();
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is the RadioButton selected

        switch (checkedId) {
            // Each case updates only the field that belongs to its own group, so a change in one
            // group never resets the other.
            case R.id.seg_Show_Male:
                str_Show_Me = "1";
                break;
            case R.id.seg_Show_Female:
                str_Show_Me = "2";
                break;
            case R.id.seg_Show_Both:
                str_Show_Me = "3";
                break;
            case R.id.seg_Filter_Online:
                str_Filter_By = "1";
                break;
            case R.id.seg_Filter_Offline:
                str_Filter_By = "2";
                break;
            case R.id.seg_Filter_Both:
                str_Filter_By = "3";
                break;
        }

    }


    private void OpenPlacePicker() {

        // Initialize the SDK
        if (!Places.isInitialized()) {

            Places.initialize(getApplicationContext(), getResources().getString(R.string.api_key));
        }

        // Fields to return for the selected place
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields).build(this);
        startActivityForResult(intent, PLACE_AUTOCOMPLETE_NEAR_BY);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PLACE_AUTOCOMPLETE_NEAR_BY) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);

                String st_search = place.getAddress();
                // Stored as "latitude,longitude"; for example, latitude 12.5 and longitude 77.25
                // give "12.5,77.25".
                String str_latlng = place.getLatLng().latitude + "," + place.getLatLng().longitude;

                str_Location_Name = st_search;
                str_Location_Latlng = str_latlng;

                // Refreshes the location label. It also re-applies the segment and language
                // widgets from their unchanged fields.
                UpdateValue();

            } else if (resultCode == Autocomplete.RESULT_ERROR) {
                // On error or cancel, the location fields are left as they were and only a log
                // line is written.
                Status status = Autocomplete.getStatusFromIntent(data);

                Log.i("Error", status.getStatusMessage());
            } else if (resultCode == RESULT_CANCELED) {
                // The user canceled the operation.
                Log.i("Canceled", "Canceled");
            }
        }

    }

    /**
     * Every call ends up building a fresh dialog. If the dialog is null, it is built. If it is
     * showing, it is dismissed and the recursive call finds it non-null but no longer showing, so
     * it nulls it and recurses once more to build it. If it exists but is hidden, it is nulled and
     * rebuilt.
     */
    public void ShowMultiSelectionPopUp(ArrayList<Pojo_Lookup_Table> listLookup, String Type, String OldValue) {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(Near_By_Filter.this);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the back key will not close it; only Cancel or Ok dismiss it, and
            // each of them refreshes the screen.
            pick_Dialog.setCancelable(false);
            pick_Dialog.setContentView(R.layout.pop_multi_selection);



            RelativeLayout relative_Search_Bar = pick_Dialog.findViewById(R.id.relative_Search_Bar);

            TextView txt_Title = pick_Dialog.findViewById(R.id.txt_Title);
            Button btn_Cancel = pick_Dialog.findViewById(R.id.btn_Cancel);
            Button btn_Ok = pick_Dialog.findViewById(R.id.btn_Ok);
            EditText edt_Search = pick_Dialog.findViewById(R.id.edt_Search);
            final ImageView img_Search_Clear = pick_Dialog.findViewById(R.id.img_Search_Clear);

            // Clear search
            img_Search_Clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edt_Search.setText("");
                }
            });
            // Hide clear button until text is entered
            img_Search_Clear.setVisibility(View.GONE);

            btn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Discards any toggles by restoring the string the dialog was opened with.
                    str_Language = OldValue;
                    UpdateValue();
                    pick_Dialog.dismiss();
                }
            });

            btn_Ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Joins the ticked values with commas; for example, a list of "2" and "5"
                    // becomes "2,5".
                    str_Language = TextUtils.join(",", OldValueList);
                    UpdateValue();
                    pick_Dialog.dismiss();
                }
            });


            // Set Title
            txt_Title.setText(Near_By_Filter.this.getResources().getString(R.string.Language_Known));


            // Arrays.asList returns a fixed-size list, so the values are copied into an ArrayList
            // that UpdateMultiValue can add to and remove from. An empty OldValue splits into one
            // empty entry, which UpdateMultiValue later strips.
            OldValueList = new ArrayList<String>();
            List<String> OldValueListItems = Arrays.asList(OldValue.split(","));
            for (int i = 0; i < OldValueListItems.size(); i++) {
                OldValueList.add(OldValueListItems.get(i));
            }


            // The adapter receives the shared OldValueList and this activity. The list is shared
            // rather than copied, so ticks made while a search filter is applied stay in the same
            // list.
            m_adapter = new Multi_Selection_Adapter(Near_By_Filter.this, listLookup, Type, OldValueList,this);
            recycler_List_Item = pick_Dialog.findViewById(R.id.recycler_List_Item);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Near_By_Filter.this);
            recycler_List_Item.setLayoutManager(mLayoutManager);
            recycler_List_Item.setItemAnimator(new DefaultItemAnimator());
            recycler_List_Item.addItemDecoration(new DividerItemDecoration(this, null));
            recycler_List_Item.setAdapter(m_adapter);


            edt_Search.setImeOptions(EditorInfo.IME_ACTION_DONE);



            edt_Search.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Case-insensitive substring match on the English name. An empty query matches
                    // every item, because indexOf("") is 0.
                    String text = s.toString().toLowerCase();
                    ArrayList<Pojo_Lookup_Table> filterList = new ArrayList<>();
                    for (int i = 0; i < listLookup.size(); i++) {
                        String text_Item = listLookup.get(i).getEnglish().toLowerCase();
                        if (text_Item.indexOf(text) > -1) {
                            filterList.add(listLookup.get(i));
                        }
                    }
                    // A new adapter is built for each edit, but it reuses the same OldValueList,
                    // so ticked values survive narrowing and widening the search.
                    m_adapter = new Multi_Selection_Adapter(Near_By_Filter.this, filterList, Type, OldValueList,Near_By_Filter.this);
                    recycler_List_Item.setAdapter(m_adapter);
                    // Hide clear button if search is empty
                    if (text.length() == 0)
                        img_Search_Clear.setVisibility(View.GONE);
                    else
                        img_Search_Clear.setVisibility(View.VISIBLE);

                }
            });


            pick_Dialog.show();

        } else if (pick_Dialog.isShowing()) {
            pick_Dialog.dismiss();
            ShowMultiSelectionPopUp(listLookup, Type, OldValue);
        } else {
            pick_Dialog = null;
            ShowMultiSelectionPopUp(listLookup, Type, OldValue);
        }


    }




    /**
     * Toggles value in OldValueList: a value already present is removed, and otherwise it is added
     * only while fewer than five are held. For example, the list "3" plus value "7" becomes
     * "3","7", and tapping "3" again leaves "7".
     */
    public void UpdateMultiValue(String Type, ArrayList<Pojo_Lookup_Table> listLookup, String value) {


        if (OldValueList.indexOf(value) > -1) {
            OldValueList.remove("" + value);
        } else {
            // The size is checked before the empty placeholder is removed, so a placeholder can
            // count toward the five only on the first toggle.
            if (OldValueList.size() < 5) { // Limit Selection
                OldValueList.add("" + value);
            } else {
                Support.ShowAlert(Near_By_Filter.this, "Sorry! you can't select more then 5 values");
            }

        }

        // Drops the empty entry left over from splitting an empty OldValue, so it never reaches
        // the joined str_Language.
        OldValueList.remove("");

        // Sorting keeps the joined string in a fixed order, but the order is by string, so "10"
        // sorts before "9".
        Collections.sort(OldValueList);

        // A new adapter is attached so the rows show the updated ticks, using whatever listLookup
        // the caller passed in.
        m_adapter = new Multi_Selection_Adapter(Near_By_Filter.this, listLookup, Type, OldValueList, this);
        recycler_List_Item.setAdapter(m_adapter);

    }

}
