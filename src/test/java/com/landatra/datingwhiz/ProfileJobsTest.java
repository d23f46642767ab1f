/*
 * Robolectric tests that drive the profile editor, the mobile number change, the photo grid with
 * its detail, upload and Instagram import screens, photo verification and the suspended-account
 * path, all against the backend server that JobTestBase starts for each test. Each test signs a
 * seed user in through signIn, builds the activity, clicks views and pop-ups, and waits with
 * waitUntil for replies that arrive on the main looper. Activities started by a screen are only
 * recorded by Robolectric, so the tests build them from the recorded intent and hand their results
 * back with receiveResult. Checks then read both the screen and server.store, always while holding
 * the store's monitor.
 */
package com.landatra.datingwhiz;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.landatra.datingwhiz.activities.Edit_Photos;
import com.landatra.datingwhiz.activities.Edit_Profile;
import com.landatra.datingwhiz.activities.Inner_Mobile_Number_Update;
import com.landatra.datingwhiz.activities.Inner_Photo_Verification;
import com.landatra.datingwhiz.activities.My_Image_View;
import com.landatra.datingwhiz.instagram.AllMediaFiles;
import com.landatra.datingwhiz.services.Access_Lookup;
import com.landatra.datingwhiz.utils.Support;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The own profile, mobile number and photos, through the screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends JobTestBase {

    /**
     * Controller of the grid screen that openPhotos built last, kept so a test can pause and
     * resume it; it is set only by openPhotos.
     */
    private ActivityController<Edit_Photos> photos;

    // region J23, J24: Edit_Profile and Inner_Mobile_Number_Update

    @Test
    public void editedProfileIsSavedAndShownAgain() throws Exception {
        // openProfile signs in the seed user whose server id is 4 and loads the lookup tables,
        // without which the list pop-ups would have no rows.
        Edit_Profile screen = openProfile();

        // the name may not be emptied; status goes through the same pop-up
        screen.findViewById(R.id.linear_Personal_Name).performClick();
        // Each row click opens its pop-up at once, so the latest dialog is that pop-up; pop is
        // fetched again after each such click.
        Dialog pop = ShadowDialog.getLatestDialog();
        EditText name = pop.findViewById(R.id.edt_EditText);
        name.setText("  ");
        pop.findViewById(R.id.btn_Ok).performClick();
        // A whitespace-only name is refused inside the OK handler: it sets an error on the field
        // and keeps the pop-up open, with no looper run needed.
        assertNotNull(name.getError());
        assertTrue(pop.isShowing());
        name.setText("Jim Miller");
        pop.findViewById(R.id.btn_Ok).performClick();
        screen.findViewById(R.id.txt_Status).performClick();
        pop = ShadowDialog.getLatestDialog();
        ((EditText) pop.findViewById(R.id.edt_EditText)).setText("Back in Leeds");
        pop.findViewById(R.id.btn_Ok).performClick();

        // work is searched for, interests are added to
        screen.findViewById(R.id.linear_Personal_Work).performClick();
        pop = ShadowDialog.getLatestDialog();
        ((EditText) pop.findViewById(R.id.edt_Search)).setText("HEALTH");
        // Typing filters the list at once; the assertion expects exactly one entry for upper-case
        // input, so the filter must ignore case.
        assertEquals(1, ((RecyclerView) pop.findViewById(R.id.recycler_List_Item)).getAdapter().getItemCount());
        // No OK press follows the work choice, so a single-choice row takes effect on the tap
        // itself.
        clickRow(pop, "Health care");
        screen.findViewById(R.id.linear_Personal_Interest).performClick();
        pop = ShadowDialog.getLatestDialog();
        // In the multi-choice pop-up a tap toggles a value and only OK applies the set.
        clickRow(pop, "Music");
        pop.findViewById(R.id.btn_Ok).performClick();

        // the home town comes from the Places screen
        screen.findViewById(R.id.linear_Personal_Home_Town).performClick();
        // The Places screen was started for a result but not launched; the test builds it from the
        // recorded intent.
        IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, search.intent).setup().get();
        ((EditText) places.findViewById(AutocompleteActivity.ID_ADDRESS)).setText("Leeds, UK");
        ((EditText) places.findViewById(AutocompleteActivity.ID_LATITUDE)).setText("53.8");
        ((EditText) places.findViewById(AutocompleteActivity.ID_LONGITUDE)).setText("-1.55");
        places.findViewById(AutocompleteActivity.ID_OK).performClick();
        // Returns the Places result to the profile screen as the system would, matched by the
        // recorded intent.
        shadowOf(screen).receiveResult(search.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("Leeds, UK", text(screen, R.id.txt_Personal_Home_Town));

        // The save icon's drawable resource tells whether unsaved changes exist; it is enabled
        // because fields changed.
        assertEquals(R.drawable.ic_save_enable, icon(screen.findViewById(R.id.img_Save)));
        screen.findViewById(R.id.img_Save).performClick();
        // Saving is a network call; the icon turning back to disabled marks the reply.
        waitUntil(() -> icon(screen.findViewById(R.id.img_Save)) == R.drawable.ic_save_disable);
        assertEquals("Jim Miller", stored("4", "name"));
        assertEquals("Back in Leeds", stored("4", "status"));
        // Work and interests are stored as lookup ids, interests comma-joined: the ones already
        // held plus the one added.
        assertEquals("3", stored("4", "work"));
        assertEquals("1,2,8", stored("4", "interest"));
        // Latitude and longitude typed on the Places screen are joined as "lat,long".
        assertEquals("53.8,-1.55", stored("4", "home_latlong"));

        // A newly built screen must show the saved values, labels mapped back from the stored ids.
        Edit_Profile again = Robolectric.buildActivity(Edit_Profile.class).setup().get();
        assertEquals("Jim Miller", text(again, R.id.txt_Personal_Name));
        assertEquals("Health care", text(again, R.id.txt_Personal_Work));
        assertTrue(text(again, R.id.txt_Personal_Interest).contains("Music"));
        assertEquals("Leeds, UK", text(again, R.id.txt_Personal_Home_Town));
    }

    @Test
    public void saveStaysDisabledWithNoChange() throws Exception {
        Edit_Profile screen = openProfile();
        View save = screen.findViewById(R.id.img_Save);
        // With nothing changed yet, save starts disabled.
        assertEquals(R.drawable.ic_save_disable, icon(save));

        // a typed name that is cancelled, the same work again, an interest added and taken away
        screen.findViewById(R.id.linear_Personal_Name).performClick();
        Dialog pop = ShadowDialog.getLatestDialog();
        ((EditText) pop.findViewById(R.id.edt_EditText)).setText("Someone else");
        // Cancel drops the typed name, so it is no change.
        pop.findViewById(R.id.btn_Cancel).performClick();
        screen.findViewById(R.id.linear_Personal_Work).performClick();
        // This is the work the seed user already has, so picking it is no change.
        clickRow(ShadowDialog.getLatestDialog(), "Education");
        screen.findViewById(R.id.linear_Personal_Interest).performClick();
        pop = ShadowDialog.getLatestDialog();
        clickRow(pop, "Music");
        // A second tap on the same row takes the value off again, leaving the set as it was.
        clickRow(pop, "Music");
        pop.findViewById(R.id.btn_Ok).performClick();

        // The name shown is still the one loaded at sign-in.
        assertEquals("James Miller", text(screen, R.id.txt_Personal_Name));
        assertEquals(R.drawable.ic_save_disable, icon(save));
    }

    @Test
    public void theSixthValueOfAMultiChoiceIsRefused() throws Exception {
        // Languages allow at most five values: two known plus French, Italian and Spanish make
        // five, so Portuguese is the sixth.
        Edit_Profile screen = openProfile();
        screen.findViewById(R.id.linear_Details_Language).performClick();
        Dialog pop = ShadowDialog.getLatestDialog();
        // English and German are known already
        clickRow(pop, "French");
        clickRow(pop, "Italian");
        clickRow(pop, "Spanish");
        clickRow(pop, "Portuguese");

        // The refusal shows an AlertDialog over the list pop-up, so it becomes the latest dialog;
        // pop still refers to the list.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof AlertDialog);
        assertTrue(alert.isShowing());
        alert.dismiss();
        pop.findViewById(R.id.btn_Ok).performClick();
        String shown = text(screen, R.id.txt_Details_Language);
        // The shown text is passed as the assertion message so a failure prints it.
        assertTrue(shown, shown.contains("Spanish"));
        assertFalse(shown, shown.contains("Portuguese"));
    }

    @Test
    public void aNewMobileNumberIsSavedOnceItsCodeIsTyped() throws Exception {
        Edit_Profile screen = openProfile();
        screen.findViewById(R.id.txt_Change_Number).performClick();
        IntentForResult update = shadowOf(screen).getNextStartedActivityForResult();
        // Built from the intent the profile recorded, so the number screen gets the same extras.
        Inner_Mobile_Number_Update number = Robolectric.buildActivity(Inner_Mobile_Number_Update.class, update.intent).setup().get();

        ((EditText) number.findViewById(R.id.edt_Phone_Number)).setText("791112233");
        number.findViewById(R.id.relative_Send_Code).performClick();
        // The code row becomes visible once the send-code request has answered.
        waitUntil(() -> number.findViewById(R.id.linear_Code).getVisibility() == View.VISIBLE);
        String code;
        // The store is shared with the server's threads, so it is read under its monitor; this
        // test sends one code, and the first stored value is taken.
        synchronized (server.store) {
            code = server.store.smsCodes.values().iterator().next();
        }
        EditText typed = number.findViewById(R.id.edt_Code);
        // Appending a digit gives a wrong code.
        typed.setText(code + "9");
        number.findViewById(R.id.relative_Verify).performClick();
        // Asserted with no looper run, so the error is set during the click and the stored number
        // stays the seed value.
        assertNotNull(typed.getError());
        assertEquals("781230000", stored("4", "mobile"));

        typed.setText(code);
        number.findViewById(R.id.relative_Verify).performClick();
        // The number screen finishing is the sign that verification and saving succeeded.
        waitUntil(number::isFinishing);
        assertEquals(RESULT_OK, shadowOf(number).getResultCode());
        assertEquals("791112233", stored("4", "mobile"));
        // The result is handed back by hand; the profile then shows the new number.
        shadowOf(screen).receiveResult(update.intent, RESULT_OK, null);
        assertEquals("791112233", text(screen, R.id.txt_Personal_Mobile_Number));
    }

    // endregion
    // region J26-J29: Edit_Photos, AllMediaFiles, My_Image_View, Inner_Photo_Verification, suspended account

    @Test
    public void aCroppedPictureIsUploadedIntoTheGrid() throws Exception {
        // The seed user with id 1 starts with two photos.
        Edit_Photos screen = openPhotos("anna@example.com");
        assertEquals(2, grid(screen).getAdapter().getItemCount());
        // With these permissions granted, the upload button goes straight to the crop screen
        // instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        screen.findViewById(R.id.relative_Upload).performClick();
        IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);

        // A crop result carrying a file uri starts the upload; the grid and the server then hold
        // three photos.
        shadowOf(screen).receiveResult(crop.intent, RESULT_OK, new Intent().setData(picture()));
        waitUntil(() -> grid(screen).getAdapter().getItemCount() == 3);
        assertEquals(3, images("1").size());
    }

    @Test
    public void anUploadReplyThatCannotBeReadLeavesTheGridAsItWas() throws Exception {
        Edit_Photos screen = openPhotos("anna@example.com");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the reply then holds an object where the app reads a text
        synchronized (server.store) {
            // Makes one image's is_show an object in the reply, so reading it as text fails after
            // the upload.
            server.store.user("1").getAsJsonArray("images").get(0).getAsJsonObject().add("is_show", new JsonObject());
        }
        screen.findViewById(R.id.relative_Upload).performClick();
        IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(crop.intent, RESULT_OK, new Intent().setData(picture()));

        View progress = screen.findViewById(R.id.Custom_Progress);
        // The progress view hiding shows the failed reply was handled; the grid keeps its two
        // photos.
        waitUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(2, grid(screen).getAdapter().getItemCount());
    }

    @Test
    public void picturesImportedFromInstagramJoinTheGrid() throws Exception {
        // The seed user with id 4 is the one with Instagram pictures.
        Edit_Photos screen = openPhotos("4@instagram.com");
        screen.findViewById(R.id.relative_import_instagram).performClick();
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        AllMediaFiles media = Robolectric.buildActivity(AllMediaFiles.class, pick.intent).setup().get();

        // first the Instagram sign-in, then the user's pictures
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("jmiller");
        confirm();
        RecyclerView list = media.findViewById(R.id.gvAllImages);
        // The adapter is set only once the pictures arrive, so both null and count are checked.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Lets the list lay out its rows so child 0 exists.
        advance(50);
        // Tapping a row selects it; the upload button then finishes with the selection as its
        // result.
        list.getChildAt(0).findViewById(R.id.lyParent).performClick();
        media.findViewById(R.id.relative_upload_images).performClick();

        waitUntil(media::isFinishing);
        shadowOf(screen).receiveResult(pick.intent, shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());
        waitUntil(() -> grid(screen).getAdapter().getItemCount() == 3);
        assertEquals(3, images("4").size());
    }

    @Test
    public void onePhotoIsMadeTheProfilePictureAndHidden() throws Exception {
        Edit_Photos screen = openPhotos("anna@example.com");
        // Photo 0 already is the profile picture, so setting it again only shows the Already_Set
        // toast.
        My_Image_View first = openImage(screen, 0);
        first.findViewById(R.id.relative_Set_Profile_Pic).performClick();
        assertEquals(first.getString(R.string.Already_Set), ShadowToast.getTextOfLatestToast());

        My_Image_View second = openImage(screen, 1);
        View progress = second.findViewById(R.id.Custom_Progress);
        second.findViewById(R.id.relative_Set_Profile_Pic).performClick();
        waitUntil(() -> progress.getVisibility() == View.GONE);
        // Flags are stored as "1" and "0" texts: the second photo gains the flag and the first
        // loses it.
        assertEquals("1", image("1", 1, "is_profile_pic"));
        assertEquals("0", image("1", 0, "is_profile_pic"));
        second.findViewById(R.id.relative_Show_Hide).performClick();
        waitUntil(() -> progress.getVisibility() == View.GONE);
        // Hiding sets is_show to "0" and swaps the icon to the hidden one.
        assertEquals("0", image("1", 1, "is_show"));
        assertEquals(R.drawable.ic_image_hide, icon(second.findViewById(R.id.img_Image_Show_Hide)));
    }

    @Test
    public void aDeletedPhotoIsGoneFromTheGridOnReturn() throws Exception {
        Edit_Photos screen = openPhotos("anna@example.com");
        My_Image_View view = openImage(screen, 1);
        // Pausing the grid screen first makes the later resume behave like a return from the
        // detail screen.
        photos.pause();
        view.findViewById(R.id.relative_Delete).performClick();
        // Delete asks for confirmation; confirm presses its positive button.
        confirm();
        waitUntil(view::isFinishing);

        photos.resume();
        // Checked right after resume with no wait, so the grid is rebuilt within the resume
        // itself.
        assertEquals(1, grid(screen).getAdapter().getItemCount());
        assertEquals(1, images("1").size());
    }

    @Test
    public void aPhotoThatIsNotDeletedStaysWithAMessage() throws Exception {
        Edit_Photos screen = openPhotos("anna@example.com");
        My_Image_View view = openImage(screen, 1);
        View progress = view.findViewById(R.id.Custom_Progress);
        // first the server fails on the request (an error status), then it can't be reached
        synchronized (server.store) {
            // Without the images array the delete request gets an error reply; after the server
            // stops, the next attempt fails to connect.
            server.store.user("1").remove("images");
        }
        view.findViewById(R.id.relative_Delete).performClick();
        confirm();
        waitUntil(() -> progress.getVisibility() == View.GONE);
        server.stop();
        view.findViewById(R.id.relative_Delete).performClick();
        confirm();
        waitUntil(() -> progress.getVisibility() == View.GONE);

        // One toast per failed attempt, two in all; the screen stays open.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(view.getString(R.string.Try_Again), ShadowToast.getTextOfLatestToast());
        assertFalse(view.isFinishing());
    }

    @Test
    public void aVerificationPhotoGoesForReviewWithItsCode() throws Exception {
        // The seed user with id 3 has not yet verified a photo.
        signIn("claire@example.com");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Inner_Photo_Verification screen = Robolectric.buildActivity(Inner_Photo_Verification.class).setup().get();
        // The code shown on screen is the one that must reach the server.
        String code = text(screen, R.id.txt_Code);
        // Submit stays hidden until a picture has been taken.
        assertEquals(View.GONE, screen.findViewById(R.id.relative_Submit).getVisibility());

        screen.findViewById(R.id.relative_Open_Camera).performClick();
        IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(crop.intent, RESULT_OK, new Intent().setData(picture()));
        screen.findViewById(R.id.relative_Submit).performClick();
        // the reply is stored, then confirmed in an alert
        waitUntil(() -> Support.GetPref(app, "Pref_M_Photo_Verified").equals("2"));
        assertEquals(code, stored("3", "verify_code"));

        confirm();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // Confirming the alert opens Home with the redirection extra "5".
        assertEquals("5", home.getStringExtra("redirection"));
    }

    @Test
    public void aSuspendedAccountIsSignedOutAndMayAskToResume() throws Exception {
        // This seed account is suspended: opening the grid clears the stored user id and shows an
        // alert.
        Edit_Photos screen = openPhotos("luca@example.com");
        assertEquals("", Support.GetPref(app, "Pref_M_UserId"));
        confirm();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Account_Resume_Request.class.getName(), next.getComponent().getClassName());

        Account_Resume_Request resume = Robolectric.buildActivity(Account_Resume_Request.class, next).setup().get();
        EditText email = resume.findViewById(R.id.edt_Email);
        // An empty email is refused with a field error, nothing being sent.
        resume.findViewById(R.id.relative_Send).performClick();
        assertNotNull(email.getError());
        email.setText("luca@example.com");
        ((EditText) resume.findViewById(R.id.edt_Message)).setText("Please let me back in");
        resume.findViewById(R.id.relative_Send).performClick();

        waitUntil(resume::isFinishing);
        synchronized (server.store) {
            // The request is saved as one feedback entry whose text holds both the email and the
            // message.
            assertEquals(1, server.store.feedback.size());
            String sent = server.store.feedback.get(0).get("feedback").getAsString();
            assertTrue(sent, sent.contains("luca@example.com") && sent.contains("Please let me back in"));
        }
        assertEquals(Social_Login.class.getName(), shadowOf(resume).getNextStartedActivity().getComponent().getClassName());
    }

    // endregion

    /** James (English labels) signed in, with the lookup tables that the app fetches when it starts. */
    private Edit_Profile openProfile() throws Exception {
        signIn("4@instagram.com");
        // Starts the lookup service by hand (flags 0, start id 1), as the app does on launch; the
        // lookup version pref turning non-empty marks the tables as stored.
        Robolectric.buildService(Access_Lookup.class, new Intent()).create().startCommand(0, 1);
        waitUntil(() -> !Support.GetPref(app, "Pref_LookUp_Version").isEmpty());
        return Robolectric.buildActivity(Edit_Profile.class).setup().get();
    }

    /** Edit_Photos once its reload of the profile has answered. */
    private Edit_Photos openPhotos(String email) throws Exception {
        signIn(email);
        // setup runs create, start and resume; the controller is kept for lifecycle steps later.
        photos = Robolectric.buildActivity(Edit_Photos.class).setup();
        View progress = photos.get().findViewById(R.id.Custom_Progress);
        // The progress view hides once the profile reload has answered.
        waitUntil(() -> progress.getVisibility() == View.GONE);
        return photos.get();
    }

    private My_Image_View openImage(Edit_Photos screen, int position) {
        // Lets the grid lay out, since findViewHolderForAdapterPosition returns null for rows not
        // laid out.
        advance(50);
        grid(screen).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_Image).performClick();
        // The tap starts the detail screen without a result; it is built from the recorded intent.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(My_Image_View.class, intent).setup().get();
    }

    private static RecyclerView grid(Edit_Photos screen) {
        return screen.findViewById(R.id.recycler_Photo);
    }

    /** Presses OK on the alert shown last; its listener runs from the main looper. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs tasks already due on the main looper so the listener's posted work finishes before
        // returning.
        advance(0);
    }

    /**
     * Depth-first search returning the root itself if it matches, else the first match among
     * children in order, or null.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int icon(View image) {
        // Gives the resource id the drawable was created from, for comparison with R.drawable
        // values.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private Uri picture() throws Exception {
        File file = new File(app.getCacheDir(), "picture.jpg");
        // Writes a tiny fixed file under the same name, overwriting it on each call.
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        return Uri.fromFile(file);
    }

    private String stored(String userId, String key) {
        synchronized (server.store) {
            // A missing key or JSON null reads as an empty string.
            JsonElement value = server.store.user(userId).get(key);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }
    }

    private JsonArray images(String userId) {
        synchronized (server.store) {
            // A deep copy lets the caller read the array outside the lock while the server keeps
            // writing.
            return server.store.user(userId).getAsJsonArray("images").deepCopy();
        }
    }

    private String image(String userId, int index, String key) {
        // Throws if the index or key is absent.
        return images(userId).get(index).getAsJsonObject().get(key).getAsString();
    }
}
