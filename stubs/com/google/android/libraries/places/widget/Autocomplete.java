// Stand-in for the Places SDK's Autocomplete: its intent opens the Places stand-in screen
// (AutocompleteActivity), and these read the place or the error status from that screen's result.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    public static final int RESULT_ERROR = AutocompleteActivity.RESULT_ERROR;

    private Autocomplete() {
    }

    /** The stand-in screen always returns the address and coordinates, whatever the mode and fields. */
    public static class IntentBuilder {
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }

    public static Place getPlaceFromIntent(Intent data) {
        String address = data.getStringExtra(AutocompleteActivity.EXTRA_ADDRESS);
        return new Place(address, new LatLng(
                data.getDoubleExtra(AutocompleteActivity.EXTRA_LATITUDE, 0),
                data.getDoubleExtra(AutocompleteActivity.EXTRA_LONGITUDE, 0)));
    }

    public static Status getStatusFromIntent(Intent data) {
        return new Status(RESULT_ERROR, data.getStringExtra(AutocompleteActivity.EXTRA_ERROR));
    }
}
