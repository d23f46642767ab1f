/*
 * Static helpers used across the screens, built around one private preference file. UpdateUserPref
 * writes the profile keys that GetPref, LookupLabel, UpdateLanguage and ValidateSubscription read
 * later, so the key names must stay in step. Server times are read as UTC by parseUTC and shown in
 * the device zone by formatLocal. FetchLookUps loads the lookup tables into Vars, and
 * GetLookupValue turns their ids into labels in the stored language. The admin push handlers
 * either wipe the preferences and return to sign-in, or fetch the profile again so that the stored
 * expiry date follows the server.
 */
package com.landatra.datingwhiz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.Social_Login;
import com.landatra.datingwhiz.activities.Subscription_Plans;
import com.landatra.datingwhiz.api_packs.Res_UserInfo_Data;
import com.landatra.datingwhiz.api_packs.Result_Common;
import com.landatra.datingwhiz.api_packs.Result_UserInfo;
import com.landatra.datingwhiz.api_request.Req_Pojo_GetUserInfo;
import com.landatra.datingwhiz.api_request.Req_Pojo_UserID;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.pojos.Pojo_Language;
import com.landatra.datingwhiz.pojos.Pojo_Lookup_Table;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helpers shared by the screens: preferences, the signed-in user's profile, dates, lookups,
 * theme attributes and the subscription check.
 */
public class Support {

    // Every screen's preference listener watches this file
    private static final String PREF_FILE = "Dating";

    // Server times are UTC in this form
    private static final String UTC_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // region Preferences

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE limits the file to this app. Each call asks the context again, and the
        // system returns the same instance for the same file name.
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static String GetPrefDefault(Context context, String key, String def) {
        // def comes back only when the key is absent. A stored empty string is returned as it is.
        return prefs(context).getString(key, def);
    }

    public static String GetPref(Context context, String key) {
        // Absent keys read as "" and never null, so callers such as ValidateSubscription can call
        // trim() or isEmpty() on the result directly.
        return prefs(context).getString(key, "");
    }

    public static void SetPref(Context context, String key, String value) {
        // apply() writes to disk in the background but updates the in-memory values at once, so a
        // GetPref right after this call already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void ClearTotalPref(Context context) {
        // Key by key: the screens' change listeners compare the key, and clear() reports none
        SharedPreferences.Editor editor = prefs(context).edit();
        // The key set is read before any removal, and the removals only take effect at apply().
        for (String key : prefs(context).getAll().keySet())
            editor.remove(key);
        editor.apply();
    }

    /**
     * Stores the signed-in user's profile under the keys the screens read. The server's color_id
     * becomes the local theme index (the pairs of Edit_Setting: 5/0, 2/1, 4/2, 3/3, 1/4).
     */
    public static void UpdateUserPref(Context context, Res_UserInfo_Data data) {
        // Every key goes into one editor and is committed by the single apply() at the end, so the
        // whole profile is written as one batch.
        SharedPreferences.Editor e = prefs(context).edit();
        // A null field from the server is passed to putString, and putString with null removes
        // that key. A later GetPref on it then returns its default.
        e.putString("Pref_M_UserId", data.getId());
        e.putString("Pref_M_Name", data.getName());
        e.putString("Pref_M_Email", data.getEmail());
        e.putString("Pref_M_Mobile", data.getMobile());
        e.putString("Pref_M_Gender", data.getGender());
        e.putString("Pref_M_DOB", data.getDob());
        e.putString("Pref_M_Age", data.getAge());
        e.putString("Pref_M_Language", data.getLanguage());
        e.putString("Pref_M_Like", data.getLikes());
        e.putString("Pref_M_Dislikes", data.getDislikes());
        e.putString("Pref_M_Profile_Pic", data.getProfile_pic());
        e.putString("Pref_M_Photo_Verified", data.getPhoto_verified());
        e.putString("Pref_M_Today_Credits", data.getToday_credit());
        e.putString("Pref_M_Expiry_Date", data.getExpiry_date());

        e.putString("Pref_I_Education", data.getEducation());
        e.putString("Pref_I_Work", data.getWork());
        e.putString("Pref_I_Home_Town", data.getHome_town());
        e.putString("Pref_I_Home_LatLong", data.getHome_latlong());
        e.putString("Pref_I_Current_Town", data.getCurrent_town());
        e.putString("Pref_I_Current_LatLong", data.getCurrent_latlong());

        e.putString("Pref_A_Status", data.getStatus());
        e.putString("Pref_A_About_Me", data.getAbout());
        e.putString("Pref_A_Interest", data.getInterest());
        e.putString("Pref_A_Language_Known", data.getLang_known());
        e.putString("Pref_A_Living", data.getLiving());
        e.putString("Pref_A_Children", data.getChildren());
        e.putString("Pref_A_Smoking", data.getSmoking());
        e.putString("Pref_A_Drinking", data.getDrinking());
        e.putString("Pref_A_Relationship", data.getRelationship());
        e.putString("Pref_A_Sexuality", data.getSexuality());
        e.putString("Pref_A_Height", data.getHeight());
        e.putString("Pref_A_Weight", data.getWeight());
        e.putString("Pref_A_Body_Type", data.getBody_type());
        e.putString("Pref_A_Eye_Color", data.getEye_color());
        e.putString("Pref_A_Hair_Color", data.getHair_color());

        e.putString("Pref_S_Show_Distance", data.getShow_distance());
        e.putString("Pref_S_Show_Online_Status", data.getShow_online_status());
        e.putString("Pref_S_Allow_Profile_Share", data.getAllow_profile_share());
        e.putString("Pref_S_Allow_Random_Chat", data.getAllow_random_chat());
        e.putString("Pref_S_Show_DOB", data.getShow_dob());

        e.putString("Pref_N_New_Message", data.getN_message());
        e.putString("Pref_N_Profile_View", data.getN_profile_view());
        e.putString("Pref_N_Liked_You", data.getN_like_you());
        e.putString("Pref_N_New_Matches", data.getN_matches());

        // A null color_id is mapped to "" because a switch on a null String throws. Any id outside
        // the five cases leaves Pref_Theme as it was.
        String colorId = data.getColor_id() == null ? "" : data.getColor_id();
        switch (colorId) {
            case "5": e.putString("Pref_Theme", "0"); break;
            case "2": e.putString("Pref_Theme", "1"); break;
            case "4": e.putString("Pref_Theme", "2"); break;
            case "3": e.putString("Pref_Theme", "3"); break;
            case "1": e.putString("Pref_Theme", "4"); break;
        }
        e.apply();

        // The list is replaced only when the server sent one. A reply without images keeps the
        // previous list, and Vars.listMyImages never becomes null here.
        if (data.getImages() != null)
            Vars.listMyImages = data.getImages();
    }

    // endregion

    // region Language

    /** Applies the stored app language to the activity's resources. */
    public static void UpdateLanguage(Activity activity) {
        String language = GetPrefDefault(activity, "Pref_M_Language", "en");
        // An empty code would build an empty Locale, so both null and "" fall back to English.
        if (language == null || language.isEmpty())
            language = "en";
        Locale locale = new Locale(language);
        // Changing the default locale also changes other formatting that uses Locale.getDefault(),
        // including the month names that formatLocal writes.
        Locale.setDefault(locale);
        Resources res = activity.getResources();
        // The current configuration is copied, so the resources' own object is not changed in
        // place. updateConfiguration then loads resources for the new locale.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static ArrayList<Pojo_Language> DefaultLanguage() {
        ArrayList<Pojo_Language> list = new ArrayList<>();
        // Pairs of display name and code. The codes are the values LookupLabel switches on: de, fr
        // and it, with anything else read as English.
        String[][] languages = {{"English", "en"}, {"Deutsch", "de"}, {"Français", "fr"}, {"Italiano", "it"}};
        for (String[] language : languages) {
            Pojo_Language item = new Pojo_Language();
            item.setName(language[0]);
            item.setCode(language[1]);
            list.add(item);
        }
        return list;
    }

    /** The word's string resource in the app language (e.g. "Male"), else the word itself. */
    public static String GetWordTranslate(Context context, String word) {
        if (word == null || word.isEmpty())
            return "";
        // getIdentifier treats the word as a string resource name. A word with a space cannot be a
        // resource name, so it gets 0 and is returned unchanged.
        int id = context.getResources().getIdentifier(word, "string", context.getPackageName());
        return id == 0 ? word : context.getString(id);
    }

    // endregion

    // region Views

    public static void showProgress(View progress) {
        // A null view is ignored, so a screen without a progress overlay can pass null.
        if (progress != null)
            progress.setVisibility(View.VISIBLE);
    }

    public static void hideProgress(View progress) {
        if (progress != null)
            progress.setVisibility(View.GONE);
    }

    public static void hideAboutProgress(View progress) {
        // Behaves exactly like hideProgress.
        hideProgress(progress);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token is used instead. It belongs to the
        // same window, so it still closes a keyboard opened in this activity.
        if (view == null)
            view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Checks for a null input method service before using it.
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void ShowAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.Alert)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void ShowErrorAlert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.Alert)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static int getAttributeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs set to true follows theme references to the final value. value.data holds
        // the color when the attribute resolves to a color value.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    public static Drawable getAttributeDrawable(Context context, int attr) {
        // The attribute is resolved against the context's theme. The drawable is taken before
        // recycle(), and it is null when the theme does not define the attribute.
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        return drawable;
    }

    // endregion

    // region Checks and conversions

    /** Digits only, 6 to 15 of them (the national number, without the country code). */
    public static boolean ValidatePhonenumber(String phone) {
        // matches() must cover the whole string. So "+491234567" and "12 345 678" fail, while
        // "123456" passes.
        return phone != null && phone.matches("\\d{6,15}");
    }

    /** True when a birth date (yyyy-MM-dd) makes the user at least 18 today. */
    public static boolean CheckDOB(String dob) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Strict parsing rejects an impossible day, such as the 30th of February, instead of
            // rolling it into March. Any parse failure, and a null dob, counts as not adult.
            format.setLenient(false);
            Calendar adult = Calendar.getInstance();
            adult.setTime(format.parse(dob));
            adult.add(Calendar.YEAR, 18);
            // The birth date plus 18 years lands at midnight of the 18th birthday. That moment is
            // not after any time on that day, so the birthday itself already counts as adult.
            return !adult.after(Calendar.getInstance());
        } catch (Exception e) {
            return false;
        }
    }

    public static String streamToString(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        try {
            // Reads in 4 KB chunks until read returns -1. If an IOException occurs, the bytes read
            // before it are still returned.
            while ((length = is.read(buffer)) != -1)
                out.write(buffer, 0, length);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The bytes are decoded as UTF-8 all at once, so a multi-byte character split across two
        // chunks stays whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static int ConvertToInteger(String value) {
        try {
            // Null, empty or non-numeric text and values beyond int range all become 0. Spaces
            // around the number are allowed.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double ConvertToDouble(String value) {
        try {
            // Null, empty or unparsable text gives 0. Spaces around the number are allowed.
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Blur radius of a friend's pictures: none (1) in a normal chat; in a random chat the picture
     * clears as both sides write, from 25 with no messages to 1 after ten messages each.
     */
    public static int CalculateImageViewPercent(String type, String friendCount, String myCount) {
        // Any type other than "2", null included, is treated as a normal chat.
        if (!"2".equals(type))
            return 1;
        // The smaller of the two counts sets the progress. Unparsable counts read as 0, and the
        // outer max keeps negative counts at 0.
        int messages = Math.max(0, Math.min(ConvertToInteger(friendCount), ConvertToInteger(myCount)));
        int shown = Math.min(100, messages * 10);
        // With 3 and 5 messages, min is 3, shown is 30, and 25*70/100 = 17 after integer division.
        // With ten or more messages each, the result is 0, which is raised to 1.
        return Math.max(1, 25 * (100 - shown) / 100);
    }

    // endregion

    // region Dates

    private static Date parseUTC(String utc) throws ParseException {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // UTC zone makes the text read as UTC.
        SimpleDateFormat format = new SimpleDateFormat(UTC_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(utc);
    }

    private static String formatLocal(Date date, String pattern) {
        // Uses the device's default zone and locale, so month names follow the locale that
        // UpdateLanguage sets.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getDefault());
        return format.format(date);
    }

    public static String GetCurrentTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String GetCurrentUTCTimeFormat() {
        // Uses the same pattern and zone as parseUTC, so the text this returns parses back through
        // it.
        SimpleDateFormat format = new SimpleDateFormat(UTC_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static int GetCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** yyyy-MM-dd (a time after it is ignored) to dd-MM-yyyy; other text comes back unchanged. */
    public static String ChangeDOBFormat(String date) {
        try {
            // The parser is lenient here, so an out-of-range day rolls into the next month instead
            // of failing.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(parsed);
        } catch (Exception e) {
            return date == null ? "" : date;
        }
    }

    /** Minutes since the user was last seen, as text; under 2 minutes counts as online. */
    public static String MinToDays(String minutes) {
        int min;
        try {
            // Null or non-numeric minutes give an empty label.
            min = Integer.parseInt(minutes.trim());
        } catch (Exception e) {
            return "";
        }
        // Negative values also count as online.
        if (min < 2)
            return "Online";
        if (min < 60)
            return "Online " + min + " minutes ago";
        if (min < 24 * 60) {
            // Whole hours, rounded down: 150 minutes gives "Online 2 hours ago".
            int hours = min / 60;
            return "Online " + hours + (hours == 1 ? " hour ago" : " hours ago");
        }
        // From 1440 minutes on, the label counts whole days: 3000 minutes gives "Online 2 days
        // ago".
        int days = min / (24 * 60);
        return "Online " + days + (days == 1 ? " day ago" : " days ago");
    }

    /** The local day of a UTC time, the same label for every message of that day. */
    public static String Show_Format_Date_For_Chat(String utc) {
        try {
            // Null or unparsable text gives "".
            return formatLocal(parseUTC(utc), "dd MMM yyyy");
        } catch (Exception e) {
            return "";
        }
    }

    public static String Show_Format_Date_Chat_With_TimeOnly(String utc) {
        try {
            // A 12-hour clock with an AM/PM marker, in the device zone.
            return formatLocal(parseUTC(utc), "hh:mm a");
        } catch (Exception e) {
            return "";
        }
    }

    /** Local time of day for a UTC time of today, else its local date. */
    public static String Show_Format_Date_From_UTC(String utc) {
        try {
            Date date = parseUTC(utc);
            // Compares the local calendar days of both moments. A time stamped just before local
            // midnight stops counting as today a few minutes later.
            boolean today = formatLocal(date, "yyyyMMdd").equals(formatLocal(new Date(), "yyyyMMdd"));
            return formatLocal(date, today ? "hh:mm a" : "dd MMM yyyy");
        } catch (Exception e) {
            return "";
        }
    }

    // endregion

    // region Lookups

    /** Loads every lookup list from the local tables. */
    public static void FetchLookUps(Context context) {
        // A failure in prepareDatabase is only logged, and the tables are still queried
        // afterwards.
        DBAdapter db = new DBAdapter(context, context.getFilesDir().getAbsolutePath());
        try {
            db.prepareDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each assignment replaces the Vars list as a whole. Code that still holds the earlier
        // list object does not see the new rows.
        Vars.listWeight = db.Access_Lookup_Table("lkp_weight");
        Vars.listLiving = db.Access_Lookup_Table("lkp_living");
        Vars.listChildren = db.Access_Lookup_Table("lkp_children");
        Vars.listSmoking = db.Access_Lookup_Table("lkp_smoking");
        Vars.listDrinking = db.Access_Lookup_Table("lkp_drinking");
        Vars.listRelationship = db.Access_Lookup_Table("lkp_relationship");
        Vars.listSexuality = db.Access_Lookup_Table("lkp_sexuality");
        Vars.listHair_Color = db.Access_Lookup_Table("lkp_hair_color");
        Vars.listEye_Color = db.Access_Lookup_Table("lkp_eye_color");
        Vars.listBody_Type = db.Access_Lookup_Table("lkp_body_type");
        Vars.listHeight = db.Access_Lookup_Table("lkp_height");
        Vars.listLanguageKnown = db.Access_Lookup_Table("lkp_known_language");
        Vars.listWork = db.Access_Lookup_Table("lkp_work");
        Vars.listEducation = db.Access_Lookup_Table("lkp_education");
        Vars.listInterest = db.Access_Lookup_Table("lkp_interest");
        Vars.listBlockReasons = db.Access_Lookup_Table("lkp_block_reason");
    }

    private static String LookupLabel(Context context, Pojo_Lookup_Table item) {
        // The language is read on every call. Codes other than de, fr and it, including an empty
        // stored value, fall back to English.
        switch (GetPrefDefault(context, "Pref_M_Language", "en")) {
            case "de":
                return item.getGerman();
            case "fr":
                return item.getFrench();
            case "it":
                return item.getItalian();
            default:
                return item.getEnglish();
        }
    }

    /** The label of one lookup id in the app language; "" when the id is not in the list. */
    public static String GetLookupValue(Context context, ArrayList<Pojo_Lookup_Table> list, String id) {
        if (list == null || id == null)
            return "";
        for (Pojo_Lookup_Table item : list) {
            // The id is trimmed, so " 3" split from "1, 3" matches "3". The first matching item
            // wins.
            if (id.trim().equals(item.getID())) {
                String label = LookupLabel(context, item);
                // A missing translation comes back as "", so GetLookupMultiValue treats it as
                // unknown and skips it.
                return label == null ? "" : label;
            }
        }
        return "";
    }

    /** Labels of comma-separated lookup ids, joined by ", "; whenEmpty when none is known. */
    public static String GetLookupMultiValue(Context context, ArrayList<Pojo_Lookup_Table> list, String ids, String whenEmpty) {
        StringBuilder labels = new StringBuilder();
        if (ids != null) {
            // Empty and unknown ids are dropped. With "2,,9" where only 2 is known, the result is
            // just the label of 2.
            for (String id : ids.split(",")) {
                String label = GetLookupValue(context, list, id);
                if (label.isEmpty())
                    continue;
                if (labels.length() > 0)
                    labels.append(", ");
                labels.append(label);
            }
        }
        return labels.length() == 0 ? whenEmpty : labels.toString();
    }

    // endregion

    // region Server

    public static void getRetro_SetMyLastOnline(String userId) {
        Req_Pojo_UserID request = new Req_Pojo_UserID();
        request.setUser_id(userId);
        // Sent without waiting: a response is ignored, and a failure is only logged.
        APICalls.service_development.getUpdateUserOnlineStatus(request).enqueue(new Callback<Result_Common>() {
            @Override
            public void onResponse(Call<Result_Common> call, Response<Result_Common> response) {
            }

            @Override
            public void onFailure(Call<Result_Common> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    // endregion

    // region Subscription

    /**
     * True only while the subscription expiry date the server sent (stored by UpdateUserPref) is
     * not past. A date without a time runs to the end of that day (UTC).
     */
    public static boolean ValidateSubscription(Context context) {
        // A missing key reads as "". That text fails to parse, so it counts as no subscription.
        String expiry = GetPref(context, "Pref_M_Expiry_Date").trim();
        Date end;
        try {
            // Text longer than 10 characters is taken as a date with a time and read as UTC by
            // parseUTC.
            if (expiry.length() > 10) {
                end = parseUTC(expiry);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Adds one day minus one millisecond to midnight UTC, which gives 23:59:59.999 of
                // that day.
                end = new Date(format.parse(expiry).getTime() + 24L * 60 * 60 * 1000 - 1);
            }
        } catch (Exception e) {
            return false;
        }
        // An end time equal to now still counts as valid.
        return !end.before(new Date());
    }

    public static void showUpgradePopup(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.Upgrade_Title)
                .setMessage(R.string.Upgrade_Message)
                .setPositiveButton(R.string.Upgrade_Now, (dialog, which) -> {
                    dialog.dismiss();
                    // The plans screen is started from the given activity, so it opens in that
                    // activity's task.
                    activity.startActivity(new Intent(activity, Subscription_Plans.class));
                })
                .setNegativeButton(R.string.Cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    // Called from the push service, whose work may run off the main thread
    private static void ShowMessage(Context context, String message) {
        if (message == null || message.isEmpty())
            return;
        // The application context stays valid after the caller is gone. A Toast has to be shown
        // from a Looper thread, so the toast is posted to the main looper.
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, message, Toast.LENGTH_LONG).show());
    }

    /** The server blocked this account: sign out and open the sign-in screen with the message. */
    public static void BlockedByAdmin(Context context, String message) {
        // The preferences are cleared before the sign-in screen is started.
        ClearTotalPref(context);
        Intent intent = new Intent(context, Social_Login.class);
        // NEW_TASK is needed when the context is not an activity. CLEAR_TASK removes every screen
        // of the old session from that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        ShowMessage(context, message);
    }

    /**
     * The server granted a subscription: the profile is fetched again so that the stored expiry
     * date, and with it ValidateSubscription, follow the server's data.
     */
    public static void SubscribedByAdmin(Context context, String message) {
        // The callback keeps the application context, because it may run after the calling
        // component has gone.
        Context app = context.getApplicationContext();
        Req_Pojo_GetUserInfo request = new Req_Pojo_GetUserInfo();
        request.setEmail(GetPref(app, "Pref_M_Email"));
        String language = GetPrefDefault(app, "Pref_M_Language", "en");
        // An empty stored language falls back to English, as it does in UpdateLanguage.
        request.setLanguage(language.isEmpty() ? "en" : language);
        APICalls.service_development.getUserInfo(request).enqueue(new Callback<Result_UserInfo>() {
            @Override
            public void onResponse(Call<Result_UserInfo> call, Response<Result_UserInfo> response) {
                Result_UserInfo result = response.body();
                // The stored profile is overwritten only by a reply with status "1" and data. Any
                // other reply leaves the stored profile unchanged.
                if (result != null && "1".equals(result.getStatus()) && result.getData() != null)
                    UpdateUserPref(app, result.getData());
            }

            @Override
            public void onFailure(Call<Result_UserInfo> call, Throwable t) {
                t.printStackTrace();
            }
        });
        // The toast is posted without waiting for the request, so it may show before the profile
        // is updated.
        ShowMessage(app, message);
    }

    // endregion
}
