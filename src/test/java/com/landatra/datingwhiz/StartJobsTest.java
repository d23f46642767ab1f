/*
 * Drives the app's start-up screens under Robolectric, one test per route from first launch to
 * Home: language choice, the four sign-in routes, registration with birth date and photo, phone
 * entry and code check, photo verification with a town choice, and a profile link. Each test
 * builds a screen, clicks its views, then checks which screen it started and what it saved in
 * preferences, in the static Vars registration fields or in the server store. When a screen is
 * opened for a result, the test builds that screen from the same intent, fills it in and passes
 * its result back through receiveResult. assertOpened and startedServices take entries off the
 * shadow queues, so each check sees only the starts that came after the previous one.
 */
package com.landatra.datingwhiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.SignInStandInActivity;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.JsonObject;
import com.landatra.datingwhiz.activities.Detail_View;
import com.landatra.datingwhiz.activities.UpdateLanguageActivity;
import com.landatra.datingwhiz.instagram.InstagramSession;
import com.landatra.datingwhiz.services.AchieveMessageService;
import com.landatra.datingwhiz.services.Access_Lookup;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The start jobs from a first start to Home: language, the four sign-ins, registration, phone and photo checks. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends JobTestBase {

    /**
     * Runs before every test, because the Vars registration fields are static and would otherwise
     * keep whatever an earlier test put in them.
     */
    @Before
    public void resetRegistration() {
        Vars.Reg_Name = Vars.Reg_Email = Vars.Reg_Provider = Vars.Reg_Provider_Id = "";
        // These defaults are the values a fresh registration begins with; newRegister puts the
        // "DD-MM-YYYY" birth date back after newAccount replaces it.
        Vars.Reg_Gender = "Male";
        Vars.Reg_DOB = "DD-MM-YYYY";
        Vars.Reg_Main_Photo_URL = Vars.Reg_Mobile = Vars.Reg_CCP = Vars.Reg_OTP = "";
        Vars.Reg_Education = Vars.Reg_Work = "";
    }

    // J1
    @Test
    public void indexOpensTheLanguageListThenSignInThenHome() throws Exception {
        // On a first install, Index opens the language list and starts only Access_Lookup.
        assertOpened(Robolectric.buildActivity(Index.class).setup().get(), UpdateLanguageActivity.class);
        assertEquals(List.of(Access_Lookup.class.getName()), startedServices());

        Support.SetPref(app, "Pref_Is_First_Installation", "false");
        // Once the first-install flag is "false", Index opens Social_Login instead.
        assertOpened(Robolectric.buildActivity(Index.class).setup().get(), Social_Login.class);
        startedServices();

        signIn("anna@example.com");
        assertOpened(Robolectric.buildActivity(Index.class).setup().get(), Home.class);
        // A signed-in launch goes to Home and also starts AchieveMessageService after
        // Access_Lookup.
        assertEquals(List.of(Access_Lookup.class.getName(), AchieveMessageService.class.getName()), startedServices());
    }

    // J2
    @Test
    public void chosenLanguageIsStoredAndGoesToSignIn() {
        UpdateLanguageActivity screen = Robolectric.buildActivity(UpdateLanguageActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerLanguages);
        // Row 2 of the language list is the one that yields "fr" below; advance lets the adapter
        // redraw its tick marks.
        row(list, 2).findViewById(R.id.relative_Option).performClick();
        advance(10);
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.img_Select_Tick).getVisibility());
        // Only one tick is shown: picking row 2 hides the tick on row 0.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.img_Select_Tick).getVisibility());

        screen.findViewById(R.id.rlSubmit).performClick();
        // Submitting stores the choice, clears the first-install flag and passes the code on as
        // the "language" extra.
        Intent next = assertOpened(screen, Social_Login.class);
        assertEquals("fr", next.getStringExtra("language"));
        assertEquals("fr", Support.GetPref(app, "Pref_M_Language"));
        assertEquals("false", Support.GetPref(app, "Pref_Is_First_Installation"));
        Social_Login login = Robolectric.buildActivity(Social_Login.class, next).setup().get();
        // A login screen built from that intent shows its text in French, which proves the extra
        // is applied.
        assertEquals("Se connecter par e-mail", text(login, R.id.btnSubmit));
    }

    // J3, with the suspended account
    @Test
    public void emailSignInRoutesByAccount() {
        // Anna has an account, so she lands on Home with user id "1" stored.
        Social_Login login = signInByEmail("anna@example.com");
        assertOpened(login, Home.class);
        assertEquals("1", Support.GetPref(app, "Pref_M_UserId"));

        // Nina has no account, so her e-mail leads to Register.
        assertOpened(signInByEmail("nina@example.com"), Register.class);

        Social_Login suspended = signInByEmail("luca@example.com");
        // The suspended answer comes back asynchronously, so the test waits for the dialog before
        // reading its title.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.Account_Suspended), title(alert));
        // A suspended account opens no screen, only the alert.
        assertNull(shadowOf(suspended).getNextStartedActivity());
    }

    // J4: a new Google account reaches Register with its name and e-mail
    @Test
    public void googleSignIn() {
        Social_Login login = socialLogin();
        login.findViewById(R.id.relative_Google).performClick();
        // Fills in the sign-in screen that the Google tile opened, then passes its result back to
        // the login screen.
        signInStandIn(login, "Nina Novak", "nina@example.com");
        // The Register intent is used to build the screen, so the name and e-mail are checked as
        // Register shows them.
        Register register = Robolectric.buildActivity(Register.class, assertOpened(login, Register.class)).setup().get();
        assertEquals("Nina Novak", text(register, R.id.txt_Name));
        assertEquals("nina@example.com", text(register, R.id.txt_Email));
        assertEquals("Google", Vars.Reg_Provider);
    }

    // J5
    @Test
    public void facebookSignIn() {
        Social_Login login = socialLogin();
        login.findViewById(R.id.relative_Facebook).performClick();
        signInStandIn(login, "Claire Dubois", "claire@example.com");
        // Claire is a known account, so she goes straight to Home, stored as user "3".
        assertOpened(login, Home.class);
        assertEquals("Facebook", Vars.Reg_Provider);
        assertEquals("3", Support.GetPref(app, "Pref_M_UserId"));
    }

    // J5, the screen made anew while the Facebook screen is open
    @Test
    public void facebookAnswerToARemadeScreen() {
        Support.SetPref(app, "Pref_Is_First_Installation", "false");
        ActivityController<Social_Login> login = Robolectric.buildActivity(Social_Login.class).setup();
        login.get().findViewById(R.id.relative_Facebook).performClick();
        // Keeps the request intent from before recreate, because the answer has to match that
        // request even though it reaches the remade activity.
        Intent asked = shadowOf(login.get()).getNextStartedActivity();
        login.recreate();
        shadowOf(login.get()).receiveResult(asked, Activity.RESULT_CANCELED, null);
        // A cancelled answer delivered to the remade screen must leave it open.
        assertFalse(login.get().isFinishing());
    }

    // J6
    @Test
    public void instagramSignIn() {
        Social_Login login = socialLogin();
        login.findViewById(R.id.relative_Instagram).performClick();
        // The Instagram tile first asks for a user name in a dialog, and find digs its only
        // EditText out of the dialog's view tree.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        find(ask.getWindow().getDecorView(), EditText.class).setText("jmiller");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertOpened(login, Home.class);
        assertEquals("James Miller", Vars.Reg_Name);
        // The e-mail is made from the Instagram user id with "@instagram.com" added, here id 4.
        assertEquals("4@instagram.com", Vars.Reg_Email);
        assertEquals("4", Support.GetPref(app, "Pref_M_UserId"));
    }

    // J6, a kept Instagram sign-in that the service no longer knows
    @Test
    public void instagramDetailsFailureIsShown() {
        // Stores an Instagram session beforehand, so the click uses this kept token rather than
        // asking for a name.
        new InstagramSession(app).storeAccessToken("expired", "4", "jmiller");
        Social_Login login = socialLogin();
        login.findViewById(R.id.relative_Instagram).performClick();
        // The failure shows only as a toast, so the test waits for that text.
        waitUntil(() -> app.getString(R.string.Login_Failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // Reg_Email stays at the "" set by resetRegistration, so the failed lookup filled in no
        // details.
        assertEquals("", Vars.Reg_Email);
    }

    // J7: gender, birth date and photo, then the phone number screen
    @Test
    public void registerTakesGenderBirthDateAndPhoto() throws Exception {
        Register register = newRegister();
        register.findViewById(R.id.linearFemale).performClick();
        assertTrue(register.findViewById(R.id.imgFemale).isSelected());
        // The picker month is zero-based, so month 4 is May: the field shows "20-05-1995", and
        // Vars.Reg_DOB is stored on Continue as "1995-05-20".
        pickBirthDate(register, 1995, 4, 20);
        assertEquals("20-05-1995", text(register, R.id.txt_DOB));

        // Grants storage and camera permissions before the click, so the photo dialog opens
        // without a permission prompt.
        grantCamera();
        register.findViewById(R.id.relative_Choose_Photo).performClick();
        takePhoto(register, ShadowDialog.getLatestDialog().findViewById(R.id.relative_Photo));
        // The photo path points at the cropped file, and a length above zero shows the picture
        // bytes got all the way through.
        assertTrue(new File(Vars.Reg_Main_Photo_URL).length() > 0);

        register.findViewById(R.id.relative_Continue).performClick();
        assertOpened(register, Register_Mobile.class);
        assertEquals("Female", Vars.Reg_Gender);
        assertEquals("1995-05-20", Vars.Reg_DOB);
    }

    // J7, a birth date under eighteen years ago
    @Test
    public void registerRefusesAnUnderAgeBirthDate() {
        Register register = newRegister();
        // Seventeen years back from today is under eighteen; the month is reduced by one for the
        // zero-based picker.
        LocalDate young = LocalDate.now().minusYears(17);
        pickBirthDate(register, young.getYear(), young.getMonthValue() - 1, young.getDayOfMonth());
        register.findViewById(R.id.relative_Continue).performClick();
        // The refusal appears as an error on the date field, not as a toast or dialog.
        assertEquals(app.getString(R.string.Please_DOB_Low), ((TextView) register.findViewById(R.id.txt_DOB)).getError().toString());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    // J7 and J9, when the camera's file can't be made
    @Test
    public void cameraWithoutItsFileIsRefused() throws Exception {
        // Puts a plain file at the path ".temp", so no ".temp" directory can be made there for the
        // camera's output file.
        File temp = new File(Environment.getExternalStorageDirectory(), ".temp");
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        grantCamera();
        Register register = newRegister();
        register.findViewById(R.id.relative_Choose_Photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_Photo).performClick();
        // Register refuses to start the camera when the file can't be created.
        assertNull(shadowOf(register).getNextStartedActivity());

        Photo_Verification photo = Robolectric.buildActivity(Photo_Verification.class).setup().get();
        photo.findViewById(R.id.relative_Open_Camera).performClick();
        assertNull(shadowOf(photo).getNextStartedActivity());
        // Each of the two refusals shows one toast, making two in all, and the latest reads
        // Try_Again.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.Try_Again), ShadowToast.getTextOfLatestToast());
    }

    // J8 by Verify, with a wrong code first
    @Test
    public void verifiedNumberCreatesTheAccountWithThePhoto() throws Exception {
        // Puts the fields of a Google registration for Nina into Vars, standing in for the
        // Register step.
        newAccount();
        Vars.Reg_Main_Photo_URL = picture().getPath();
        Register_Mobile screen = Robolectric.buildActivity(Register_Mobile.class).setup().get();
        enterNumber(screen, "791234000");
        Intent verify = assertOpened(screen, Verify_Mobile.class);
        Verify_Mobile check = Robolectric.buildActivity(Verify_Mobile.class, verify).setup().get();
        // Picks a code that always differs from the sent one: if the OTP is "0000" the wrong code
        // is "1111", otherwise "0000".
        String wrong = Vars.Reg_OTP.equals("0000") ? "1111" : "0000";
        ((EditText) check.findViewById(R.id.edt_Code)).setText(wrong);
        check.findViewById(R.id.relative_Verify).performClick();
        assertEquals(View.VISIBLE, check.findViewById(R.id.txt_Error_Message).getVisibility());
        // A wrong code shows the error text and keeps Verify_Mobile open.
        assertFalse(check.isFinishing());

        ((EditText) check.findViewById(R.id.edt_Code)).setText(Vars.Reg_OTP);
        check.findViewById(R.id.relative_Verify).performClick();
        // The right code makes Verify_Mobile finish with RESULT_OK, which is then handed to
        // Register_Mobile as the answer to its request.
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        shadowOf(screen).receiveResult(verify, Activity.RESULT_OK, null);

        assertOpened(screen, Photo_Verification.class);
        // Holds the store's monitor while reading the new user, so the reads don't overlap other
        // code that synchronizes on it.
        synchronized (server.store) {
            JsonObject user = server.store.userByEmail("nina@example.com");
            assertEquals("791234000", user.get("mobile").getAsString());
            assertEquals(1, user.getAsJsonArray("images").size());
        }
    }

    // J8 by Skip
    @Test
    public void skippedNumberCreatesTheAccount() {
        newAccount();
        Register_Mobile screen = Robolectric.buildActivity(Register_Mobile.class).setup().get();
        // Skip creates the account without a number and stores the name in preferences.
        screen.findViewById(R.id.txt_Skip).performClick();
        assertOpened(screen, Photo_Verification.class);
        assertEquals("Nina Novak", Support.GetPref(app, "Pref_M_Name"));
    }

    // J8, a number another account holds
    @Test
    public void takenNumberIsRefused() {
        newAccount();
        Register_Mobile screen = Robolectric.buildActivity(Register_Mobile.class).setup().get();
        // This number belongs to another account; the refusal shows in the error text rather than
        // on a new screen.
        enterNumber(screen, "791234567");
        TextView error = screen.findViewById(R.id.txt_Error_Message);
        // The error is shown only after the server answers, so the test waits for it to become
        // visible.
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.Mobile_No_Exist), error.getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // J9: submit the photo, pick the town, then Home
    @Test
    public void photoVerificationThenLocationThenHome() throws Exception {
        // Claire is user "3", which is the id checked in the store below.
        signIn("claire@example.com");
        Photo_Verification photo = Robolectric.buildActivity(Photo_Verification.class).setup().get();
        takePhoto(photo, photo.findViewById(R.id.relative_Open_Camera));
        photo.findViewById(R.id.relative_Submit).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = assertOpened(photo, Update_Location.class);
        synchronized (server.store) {
            assertEquals("2", server.store.user("3").get("photo_verified").getAsString());
        }

        Update_Location location = Robolectric.buildActivity(Update_Location.class, next).setup().get();
        location.findViewById(R.id.relative_Choose_Town).performClick();
        Intent places = shadowOf(location).getNextStartedActivity();
        // Fills the place picker with an address and coordinates, and its OK result is passed back
        // as the chosen place.
        Intent place = finishStandIn(places, AutocompleteActivity.class, s -> {
            ((EditText) s.findViewById(AutocompleteActivity.ID_ADDRESS)).setText("Lausanne, Switzerland");
            ((EditText) s.findViewById(AutocompleteActivity.ID_LATITUDE)).setText("46.52");
            ((EditText) s.findViewById(AutocompleteActivity.ID_LONGITUDE)).setText("6.63");
            s.findViewById(AutocompleteActivity.ID_OK).performClick();
        });
        shadowOf(location).receiveResult(places, Activity.RESULT_OK, place);
        assertOpened(location, Home.class);
        // The chosen address is stored as the current town before Home opens.
        assertEquals("Lausanne, Switzerland", Support.GetPref(app, "Pref_I_Current_Town"));
    }

    // J14
    @Test
    public void profileLinkOpensTheProfile() throws Exception {
        signIn("anna@example.com");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://profiles.example/2"));
        // Checks that the manifest routes this link to Redirect_Page, not just that the screen can
        // handle it.
        assertEquals(Redirect_Page.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Redirect_Page redirect = Robolectric.buildActivity(Redirect_Page.class, link).setup().get();
        Intent open = assertOpened(redirect, Detail_View.class);
        // The last path segment of the link, "2", becomes the "id" extra for Detail_View.
        assertEquals("2", open.getStringExtra("id"));
        Detail_View profile = Robolectric.buildActivity(Detail_View.class, open).setup().get();
        // The profile loads asynchronously, so the test waits until the name line begins with the
        // user's name.
        waitUntil(() -> text(profile, R.id.txt_Name_Age).startsWith("Marco Rossi"));
    }

    // region helpers

    private Social_Login socialLogin() {
        Support.SetPref(app, "Pref_Is_First_Installation", "false");
        return Robolectric.buildActivity(Social_Login.class).setup().get();
    }

    private Social_Login signInByEmail(String email) {
        Social_Login login = socialLogin();
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        login.findViewById(R.id.btnSubmit).performClick();
        return login;
    }

    /** Answers the sign-in stand-in screen that the login screen opened, and hands its result back. */
    private void signInStandIn(Social_Login login, String name, String email) {
        // Takes the request the login screen started, which must be the sign-in screen; its result
        // is delivered against this same intent.
        Intent asked = shadowOf(login).getNextStartedActivity();
        Intent result = finishStandIn(asked, SignInStandInActivity.class, s -> {
            ((EditText) s.findViewById(SignInStandInActivity.ID_NAME)).setText(name);
            ((EditText) s.findViewById(SignInStandInActivity.ID_EMAIL)).setText(email);
            s.findViewById(SignInStandInActivity.ID_OK).performClick();
        });
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, result);
    }

    /**
     * Builds the opened screen from the caller's intent, lets fill act on it, requires RESULT_OK
     * and returns the result intent so it can be handed back to the caller.
     */
    private <T extends Activity> Intent finishStandIn(Intent intent, Class<T> type, Consumer<T> fill) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        fill.accept(screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    private void newAccount() {
        Vars.Reg_Name = "Nina Novak";
        Vars.Reg_Email = "nina@example.com";
        Vars.Reg_Provider = "Google";
        Vars.Reg_Gender = "Female";
        // Uses the stored form "1995-05-20", the form Register produces on Continue.
        Vars.Reg_DOB = "1995-05-20";
    }

    private Register newRegister() {
        newAccount();
        // Puts the placeholder back so the birth date has to be picked on screen.
        Vars.Reg_DOB = "DD-MM-YYYY";
        return Robolectric.buildActivity(Register.class).setup().get();
    }

    private static void pickBirthDate(Register register, int year, int month, int day) {
        register.findViewById(R.id.txt_DOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, as on DatePicker; the wait lets the dialog close
        // before the caller reads the field.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !picker.isShowing());
    }

    private void grantCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Clicks the camera button, plays the camera and then the cropper stand-in, and hands the crop back. */
    private void takePhoto(Activity screen, View cameraButton) throws Exception {
        grantCamera();
        cameraButton.performClick();
        // The started intent is the camera request, and its EXTRA_OUTPUT Uri names where the shot
        // goes.
        Intent camera = shadowOf(screen).getNextStartedActivity();
        // the camera stores the shot in the file behind the request's Uri, which the content resolver then serves
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is placed under ".temp" with the Uri's last path segment as its name;
        // Files.copy without options fails if that file already exists.
        File shot = new File(Environment.getExternalStorageDirectory(), ".temp/" + output.getLastPathSegment());
        Files.copy(Paths.get(picture().getPath()), shot.toPath());
        // Registers a supplier for the output Uri, so each read through the content resolver opens
        // the copied shot.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(output, () -> {
            try {
                return new FileInputStream(shot);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        // The camera's answer has no data intent, since the shot is already behind the output Uri.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // The crop screen is finished with no input, and its result is passed back to the screen
        // that asked.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, finishStandIn(crop, CropImageActivity.class, s -> { }));
    }

    private static Uri picture() {
        // The relative path resolves against the working directory the tests run in.
        return Uri.fromFile(Paths.get("stubs/server/images/u3_a.png").toAbsolutePath().toFile());
    }

    private static void enterNumber(Register_Mobile screen, String number) {
        // Sets the picker to country code 41 before the number, so the number is read with that
        // code.
        screen.ccp.setCountryForPhoneCode(41);
        ((EditText) screen.findViewById(R.id.edt_Phone_Number)).setText(number);
        screen.findViewById(R.id.relative_Verify).performClick();
    }

    /** Waits for the screen to start the next one, checks its class and returns its intent. */
    private static Intent assertOpened(Activity from, Class<? extends Activity> type) {
        // Waits with peek, which leaves the entry in place, then takes it with get, so the next
        // call sees the following start.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // Takes started services off the shadow queue until it is empty, so a second call returns
        // only services started after the first.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
            names.add(started.getComponent().getClassName());
        return names;
    }

    private static View row(RecyclerView list, int position) {
        // Only rows the list has laid out have a holder; any other position gives null here and
        // the call fails.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String title(AlertDialog alert) {
        // Reads the title view by the AppCompat alert id; assertNotNull fails when the dialog has
        // no title.
        TextView title = alert.findViewById(androidx.appcompat.R.id.alertTitle);
        assertNotNull(title);
        return title.getText().toString();
    }

    /**
     * Searches depth-first: the root first, then each child subtree in order, returning the first
     * view of the type or null.
     */
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    // endregion
}
