/*
 * Lets the user choose a town with the Places autocomplete screen and saves its address and
 * coordinates to the profile. The picker's result comes back through onActivityResult, which fills
 * in the label and calls getUpdateLocation. A successful save stores the returned user data in
 * prefs and moves on to Home. Skipping goes straight to Home without saving. Both ways start the
 * chat service first. Progress uses the shared static Vars.Custom_Progress, which this screen
 * points at its own overlay when it is created.
 */
package com.landatra.datingwhiz;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.landatra.datingwhiz.api_packs.Res_UserInfo_Data;
import com.landatra.datingwhiz.api_packs.Result_UserInfo;
import com.landatra.datingwhiz.api_request.Req_Pojo_UpdateInfo;
import com.landatra.datingwhiz.services.AchieveMessageService;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Last step of a registration: the user picks the current town, which is saved with
 * user/update_info, or skips. Both end on Home in a cleared task.
 */
public class Update_Location extends AppCompatActivity implements View.OnClickListener {
    /**
     * This request code ties the picker's result to this screen in onActivityResult; results with
     * any other code are ignored.
     */
    private static final int PLACE_AUTOCOMPLETE_CURRENT_TOWN = 321;
    TextView txt_Current_Town, txt_Skip;
    RelativeLayout relative_Choose_Town;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_location);
        Support.UpdateLanguage(this);
        txt_Current_Town = findViewById(R.id.txt_Current_Town);
        txt_Skip = findViewById(R.id.txt_Skip);
        relative_Choose_Town = findViewById(R.id.relative_Choose_Town);
        // The label starts with the town already stored in prefs, if there is one.
        txt_Current_Town.setText(Support.GetPref(this, "Pref_I_Current_Town"));
        relative_Choose_Town.setOnClickListener(this);
        txt_Skip.setOnClickListener(this);
        InitializeProgress();
    }

    /**
     * Assigns the shared progress view to this layout's overlay and hides it, so later
     * showProgress and hideProgress calls act on this screen.
     */
    public void InitializeProgress() {
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);
        String indicator = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView progressView = findViewById(R.id.avi);
        progressView.setIndicator(indicator);
        progressView.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_Choose_Town:
                OpenPlacePicker();
                break;
            case R.id.txt_Skip:
                forwardToHome();
                break;
        }
    }

    private void OpenPlacePicker() {
        try {
            // The Places SDK is set up only the first time the picker opens, using the api_key
            // string resource.
            if (!Places.isInitialized()) {
                Places.initialize(getApplicationContext(), getResources().getString(R.string.api_key));
            }
            // ADDRESS and LAT_LNG are the two fields read in onActivityResult, so they must stay
            // in this list.
            List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
            Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields).build(Update_Location.this);
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_CURRENT_TOWN);
        } catch (Exception e) {
            // If building or starting the picker throws, the error is only printed and the tap has
            // no visible effect.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing. An error result only logs the status message.
        if (requestCode == PLACE_AUTOCOMPLETE_CURRENT_TOWN) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                // Coordinates are joined with a comma and no space; for example, latitude 12.5 and
                // longitude 77.25 give "12.5,77.25".
                String latLong = place.getLatLng().latitude + "," + place.getLatLng().longitude;
                // The label shows the picked address as soon as the picker returns, before the
                // server has answered.
                txt_Current_Town.setText(place.getAddress());
                getUpdateLocation(place.getAddress(), latLong);
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("Error", status.getStatusMessage());
            }
        }
    }

    /** Sends only the user and the current town; the other profile fields are left out. */
    public void getUpdateLocation(String town, String latLong) {
        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_UpdateInfo request = new Req_Pojo_UpdateInfo();
        request.setUser_id(Support.GetPref(Update_Location.this, "Pref_M_UserId"));
        request.setCurrent_town(town);
        request.setCurrent_latlong(latLong);
        Call<Result_UserInfo> user_call = APICalls.service_development.getUpdateInfo(request);
        user_call.enqueue(new Callback<Result_UserInfo>() {
            @Override
            public void onResponse(Call<Result_UserInfo> call, Response<Result_UserInfo> response) {
                try {
                    Support.hideProgress(Vars.Custom_Progress);
                    Result_UserInfo result = response.body();
                    // Status "1" saves the returned data and goes to Home. Any other status shows
                    // an error alert and keeps this screen, so the user can pick again or skip.
                    if (result.getStatus().equals("1")) {
                        Forward_Location_Success(result.getData());
                    } else {
                        Support.ShowErrorAlert(Update_Location.this, getResources().getString(R.string.Start_Location_Failed));
                    }
                } catch (Exception e) {
                    // A missing body lands here: the overlay is hidden and no message is shown.
                    Support.hideProgress(Vars.Custom_Progress);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_UserInfo> call, Throwable t) {
                // A network failure only hides the overlay; the user stays here with the new
                // address still in the label.
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });
    }

    private void Forward_Location_Success(Res_UserInfo_Data data) {
        // Prefs are updated from the server's reply before leaving, so the stored profile matches
        // what was saved.
        Support.UpdateUserPref(Update_Location.this, data);
        forwardToHome();
    }

    // The registration has signed the user in, so the chat service starts as after a sign-in
    public void forwardToHome() {
        // The skip path reaches this too, so the chat service starts whether or not a town was
        // saved.
        startService(new Intent(Update_Location.this, AchieveMessageService.class));

        Intent intent = new Intent(Update_Location.this, Home.class);
        // CLEAR_TASK removes this screen and the earlier registration screens, so Back from Home
        // cannot return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
