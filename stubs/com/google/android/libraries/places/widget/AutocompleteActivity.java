// Stand-in for the Places SDK's AutocompleteActivity: a screen where the user types the place
// (address, latitude, longitude) and confirms with OK. Coordinates that are not numbers in range
// give RESULT_ERROR with a message; Back gives RESULT_CANCELED.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = RESULT_FIRST_USER + 1;
    /** View ids of the three fields and the OK button. */
    public static final int ID_ADDRESS = 1, ID_LATITUDE = 2, ID_LONGITUDE = 3, ID_OK = 4;
    static final String EXTRA_ADDRESS = "address", EXTRA_LATITUDE = "latitude", EXTRA_LONGITUDE = "longitude",
            EXTRA_ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        EditText address = field(layout, ID_ADDRESS, "Address", InputType.TYPE_CLASS_TEXT);
        EditText latitude = field(layout, ID_LATITUDE, "Latitude", number);
        EditText longitude = field(layout, ID_LONGITUDE, "Longitude", number);
        Button ok = new Button(this);
        ok.setId(ID_OK);
        ok.setText("OK");
        ok.setOnClickListener(v -> {
            String place = address.getText().toString().trim();
            if (place.isEmpty()) {
                address.setError("Address");
                return;
            }
            try {
                double lat = Double.parseDouble(latitude.getText().toString().trim());
                double lng = Double.parseDouble(longitude.getText().toString().trim());
                if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new NumberFormatException("out of range");
                // The place goes back as plain extras here; the SDK's screen returns a Place, read
                // with Autocomplete.getPlaceFromIntent.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_ADDRESS, place)
                        .putExtra(EXTRA_LATITUDE, lat).putExtra(EXTRA_LONGITUDE, lng));
            } catch (NumberFormatException e) {
                setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_ERROR, "Invalid coordinates: " + e.getMessage()));
            }
            finish();
        });
        layout.addView(ok);
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, int id, String hint, int inputType) {
        EditText edit = new EditText(this);
        edit.setId(id);
        edit.setHint(hint);
        edit.setInputType(inputType);
        layout.addView(edit);
        return edit;
    }
}
