/*
 * Applies the user's saved color theme by reading the Pref_Theme preference (default "0"). It
 * stores the parsed index in the shared Vars.Con_User_Theme and maps it to a style. Call it before
 * the activity inflates views, since setTheme affects only views created afterwards.
 */
package com.landatra.datingwhiz.utils;

import android.app.Activity;

import com.landatra.datingwhiz.R;

public class Themes {

    public static void onActivityCreateSetTheme(Activity activity) {
        // A stored value that is not an integer makes parseInt throw NumberFormatException; an
        // integer outside 0–4 falls through to the rose default.
        Vars.Con_User_Theme = Integer.parseInt(Support.GetPrefDefault(activity, "Pref_Theme", "0"));
        switch (Vars.Con_User_Theme) {
            case 0:
                activity.setTheme(R.style.Theme_ROSE);
                break;
            case 1:
                activity.setTheme(R.style.Theme_RED);
                break;
            case 2:
                activity.setTheme(R.style.Theme_BLUE);
                break;
            case 3:
                activity.setTheme(R.style.Theme_GREEN);
                break;
            case 4:
                activity.setTheme(R.style.Theme_ORANGE);
                break;
            default:
                activity.setTheme(R.style.Theme_ROSE);
        }
    }
}
