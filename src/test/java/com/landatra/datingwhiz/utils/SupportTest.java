/*
 * Runs Support's helpers under Robolectric and checks the text and values the screens get from
 * them. The covered helpers turn server UTC times into local dates and times, turn minutes into
 * online text, check the eighteen-year birth date, parse numbers and the blur percent, pick lookup
 * labels by the app language, test the subscription expiry, and write a profile into preferences.
 * setUp sets the default zone to GMT+2 and the locale to US, and tearDown restores both. Every
 * expected date string depends on that zone. The day helper builds relative dates in that zone,
 * and storeProfile writes profiles that later Support calls read back from preferences.
 */
package com.landatra.datingwhiz.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.landatra.datingwhiz.api_packs.Res_UserInfo_Data;
import com.landatra.datingwhiz.pojos.Pojo_Lookup_Table;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * Robolectric's test application; Support reads and writes its preferences through this
     * context.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private TimeZone savedZone;
    private Locale savedLocale;

    @Before
    public void setUp() {
        // TimeZone and Locale defaults are global to the JVM, so they are saved here and restored
        // in tearDown; otherwise later tests would run in GMT+2.
        savedZone = TimeZone.getDefault();
        savedLocale = Locale.getDefault();
        // Two hours ahead of the server's UTC, so late evening UTC is the next local day
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        // A US locale gives English month names and AM/PM markers, such as "Mar" and "01:10 AM".
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
        Locale.setDefault(savedLocale);
    }

    /**
     * Returns today's date as yyyy-MM-dd in the default zone, shifted first by years and then by
     * days; for example, day(1, -18) is tomorrow's date eighteen years back.
     */
    private static String day(int offsetDays, int offsetYears) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, offsetYears);
        c.add(Calendar.DAY_OF_MONTH, offsetDays);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    @Test
    public void serverTimesAreShownAsLocalDaysAndTimes() throws Exception {
        assertEquals("05 Mar 2024", Support.Show_Format_Date_For_Chat("2024-03-05 08:00:00"));
        // 21:30 UTC plus two hours is 23:30, which is still 5 March locally.
        assertEquals("05 Mar 2024", Support.Show_Format_Date_For_Chat("2024-03-05 21:30:00"));
        // 23:10 UTC plus two hours is 01:10, which falls on 6 March, so the shown day moves
        // forward.
        assertEquals("06 Mar 2024", Support.Show_Format_Date_For_Chat("2024-03-05 23:10:00"));
        assertEquals("01:10 AM", Support.Show_Format_Date_Chat_With_TimeOnly("2024-03-05 23:10:00"));
        assertEquals("05 Mar 2024", Support.Show_Format_Date_From_UTC("2024-03-05 08:00:00"));
        // an empty conversation's date is "0"
        assertEquals("", Support.Show_Format_Date_From_UTC("0"));
        // Reorders a server date from yyyy-MM-dd to dd-MM-yyyy: "1990-02-01" becomes "01-02-1990".
        assertEquals("01-02-1990", Support.ChangeDOBFormat("1990-02-01"));

        // what the app sends is UTC in the server's form; today's times show as a time of day
        String now = Support.GetCurrentUTCTimeFormat();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Parsing as UTC and comparing to the clock within five seconds shows the string is UTC; a
        // local GMT+2 time would be 7,200,000 ms off.
        assertTrue(Math.abs(utc.parse(now).getTime() - System.currentTimeMillis()) < 5000);
        // A time from today shows only as hh:mm with AM or PM, not as a date.
        assertTrue(Support.Show_Format_Date_From_UTC(now).matches("\\d\\d:\\d\\d [AP]M"));
    }

    @Test
    public void onlineTextFromMinutes() {
        // Expected cases: "1" shows plain "Online", 150 minutes shows whole hours (150/60 gives
        // 2), 4400 shows whole days (4400/1440 gives 3), and empty input gives "".
        assertEquals("Online", Support.MinToDays("1"));
        assertEquals("Online 45 minutes ago", Support.MinToDays("45"));
        assertEquals("Online 2 hours ago", Support.MinToDays("150"));
        assertEquals("Online 3 days ago", Support.MinToDays("4400"));
        assertEquals("", Support.MinToDays(""));
    }

    @Test
    public void birthDateMustBeEighteenYearsAgo() {
        // A birth date exactly eighteen years before today passes and one a day later fails; a
        // placeholder that is not a date gives false and does not throw.
        assertTrue(Support.CheckDOB(day(0, -18)));
        assertFalse(Support.CheckDOB(day(1, -18)));
        assertFalse(Support.CheckDOB("DD-MM-YYYY"));
    }

    @Test
    public void badNumbersCountAsZeroAndTheBlurStaysAtLeastOne() {
        // null, letters and a decimal all give 0, while spaces around digits are accepted (" 7 "
        // gives 7).
        assertEquals(0, Support.ConvertToInteger(null));
        assertEquals(0, Support.ConvertToInteger("abc"));
        assertEquals(0, Support.ConvertToInteger("2.5"));
        assertEquals(7, Support.ConvertToInteger(" 7 "));
        // The expected percent never falls below 1: both all-zero inputs and a large second and
        // third argument give 1.
        assertEquals(1, Support.CalculateImageViewPercent("1", "0", "0"));
        assertEquals(25, Support.CalculateImageViewPercent("2", "0", "3"));
        assertEquals(1, Support.CalculateImageViewPercent("2", "40", "40"));
    }

    @Test
    public void lookupLabelsFollowTheAppLanguage() {
        ArrayList<Pojo_Lookup_Table> list = new ArrayList<>();
        String[][] rows = {{"1", "Reading", "Lesen"}, {"2", "Hiking", "Wandern"}};
        for (String[] row : rows) {
            Pojo_Lookup_Table item = new Pojo_Lookup_Table();
            item.setID(row[0]);
            item.setEnglish(row[1]);
            item.setGerman(row[2]);
            list.add(item);
        }
        // Setting the stored language to "de" makes the lookups return the German column.
        Support.SetPref(context, "Pref_M_Language", "de");
        // The ids map to labels joined with ", ". An unknown id such as 9 is dropped, an empty id
        // string gives the supplied fallback "-", and a single unknown id gives "".
        assertEquals("Lesen, Wandern", Support.GetLookupMultiValue(context, list, "1,2", "-"));
        assertEquals("Wandern", Support.GetLookupMultiValue(context, list, "9,2", "-"));
        assertEquals("-", Support.GetLookupMultiValue(context, list, "", "-"));
        assertEquals("", Support.GetLookupValue(context, list, "9"));
    }

    /**
     * Parses the JSON into Res_UserInfo_Data with Gson and stores it through UpdateUserPref, the
     * same path whose results the tests below read.
     */
    private void storeProfile(String json) {
        Support.UpdateUserPref(context, new Gson().fromJson(json, Res_UserInfo_Data.class));
    }

    @Test
    public void subscriptionHoldsOnlyUntilTheServersExpiryDate() {
        // An expiry of yesterday at 10:00 is already past.
        storeProfile("{\"id\":\"5\",\"expiry_date\":\"" + day(-1, 0) + " 10:00:00\"}");
        assertFalse(Support.ValidateSubscription(context));
        // An expiry of a date with no time part, thirty days ahead, is still accepted as valid.
        storeProfile("{\"id\":\"5\",\"expiry_date\":\"" + day(30, 0) + "\"}");
        assertTrue(Support.ValidateSubscription(context));
        // With no expiry_date at all, the subscription counts as not valid.
        storeProfile("{\"id\":\"5\"}");
        assertFalse(Support.ValidateSubscription(context));
    }

    @Test
    public void profileFillsTheKeysTheScreensRead() {
        // Each row pairs a preference key with its JSON field. Each field gets the value "v_" plus
        // its own name, so a field stored under the wrong key fails that key's assertion.
        String[][] keys = {
                {"Pref_M_UserId", "id"}, {"Pref_M_Name", "name"}, {"Pref_M_Email", "email"},
                {"Pref_M_Mobile", "mobile"}, {"Pref_M_Gender", "gender"}, {"Pref_M_DOB", "dob"},
                {"Pref_M_Age", "age"}, {"Pref_M_Language", "language"}, {"Pref_M_Like", "likes"},
                {"Pref_M_Dislikes", "dislikes"}, {"Pref_M_Profile_Pic", "profile_pic"},
                {"Pref_M_Photo_Verified", "photo_verified"}, {"Pref_M_Today_Credits", "today_credit"},
                {"Pref_M_Expiry_Date", "expiry_date"},
                {"Pref_I_Education", "education"}, {"Pref_I_Work", "work"}, {"Pref_I_Home_Town", "home_town"},
                {"Pref_I_Home_LatLong", "home_latlong"}, {"Pref_I_Current_Town", "current_town"},
                {"Pref_I_Current_LatLong", "current_latlong"},
                {"Pref_A_Status", "status"}, {"Pref_A_About_Me", "about"}, {"Pref_A_Interest", "interest"},
                {"Pref_A_Language_Known", "lang_known"}, {"Pref_A_Living", "living"},
                {"Pref_A_Children", "children"}, {"Pref_A_Smoking", "smoking"}, {"Pref_A_Drinking", "drinking"},
                {"Pref_A_Relationship", "relationship"}, {"Pref_A_Sexuality", "sexuality"},
                {"Pref_A_Height", "height"}, {"Pref_A_Weight", "weight"}, {"Pref_A_Body_Type", "body_type"},
                {"Pref_A_Eye_Color", "eye_color"}, {"Pref_A_Hair_Color", "hair_color"},
                {"Pref_S_Show_Distance", "show_distance"}, {"Pref_S_Show_Online_Status", "show_online_status"},
                {"Pref_S_Allow_Profile_Share", "allow_profile_share"},
                {"Pref_S_Allow_Random_Chat", "allow_random_chat"}, {"Pref_S_Show_DOB", "show_dob"},
                {"Pref_N_New_Message", "n_message"}, {"Pref_N_Profile_View", "n_profile_view"},
                {"Pref_N_Liked_You", "n_like_you"}, {"Pref_N_New_Matches", "n_matches"}};
        // color_id and images are not plain string fields, so they start the JSON here and are
        // checked on their own below.
        StringBuilder json = new StringBuilder("{\"color_id\":\"4\",\"images\":[{\"id\":\"7\",\"image_url\":\"u\"}]");
        for (String[] key : keys)
            json.append(",\"").append(key[1]).append("\":\"v_").append(key[1]).append('"');
        storeProfile(json.append('}').toString());

        // the file the screens' change listeners watch
        SharedPreferences prefs = context.getSharedPreferences("Dating", Context.MODE_PRIVATE);
        // The key is passed as the assertion message, so a failure names the preference that was
        // wrong.
        for (String[] key : keys)
            assertEquals(key[0], "v_" + key[1], prefs.getString(key[0], null));
        // server colour 4 is the blue theme, index 2
        assertEquals("2", prefs.getString("Pref_Theme", null));
        // The images array is stored in Vars.listMyImages, where the first entry keeps the id "7".
        assertEquals("7", Vars.listMyImages.get(0).getId());
    }
}
