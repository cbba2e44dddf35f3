// Stand-in for Google Places autocomplete (com.google.android.gms.location.places.ui.PlaceAutocomplete):
// no place search service. The picker Intent opens PlaceAutocompleteActivity, which returns
// RESULT_CANCELED; a result Intent carrying EXTRA_PLACE_NAME gives getPlace a place of that name.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public class PlaceAutocomplete {
    public static final int MODE_OVERLAY = 2;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;
    /** Stand-in only: the result extra holding the picked place's name. */
    public static final String EXTRA_PLACE_NAME = "place_name";

    private PlaceAutocomplete() {
    }

    public static Place getPlace(Context context, Intent intent) {
        String name = intent.getStringExtra(EXTRA_PLACE_NAME);
        return () -> name;
    }

    public static Status getStatus(Context context, Intent intent) {
        return new Status(CommonStatusCodes.ERROR, "Place search is not available");
    }

    public static class IntentBuilder {
        /** The stand-in screen has one look, so the mode is not used. */
        public IntentBuilder(int mode) {
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlaceAutocompleteActivity.class);
        }
    }
}
