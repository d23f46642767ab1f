/*
 * Runs the profile step of registration. It shows the name, email, birth date and photo held in
 * the static Vars.Reg_* fields, and writes the user's choices back into them. Gender taps, the
 * date picker and the photo chooser dialog each update one of those fields. The chooser offers
 * gallery, camera, removal, or restoring the photo present when the screen opened; gallery and
 * camera images go through the cropper before becoming the main photo. Continue checks the birth
 * date and then opens Register_Mobile.
 */
package com.landatra.datingwhiz;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.landatra.datingwhiz.utils.RuntimePermissionsActivity;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Register extends RuntimePermissionsActivity implements View.OnClickListener {
    Toolbar toolbar;
    ImageView img_Toolbar_Back;

    LinearLayout linearMale, linearFemale, linearEmail;
    ImageView imgMale, imgFemale, img_User_Image;
    TextView txtMale, txtFemale, txt_Name, txt_Email, txt_DOB;
    /**
     * Built by PickImage and dismissed by each chooser option in onClick.
     */
    Dialog pick_Dialog;


    /**
     * The photo URL present when the screen opened, restored by the chooser's fetch option.
     */
    String Old_Image;


    RelativeLayout relative_Continue, relative_Choose_Photo;
    /**
     * Request codes that tell onActivityResult which started activity has returned; the crop
     * screen uses the library's own code.
     */
    int GALLERY_PICTURE = 25;
    int CAMERA_REQUEST = 26;
    Uri imageUri;
    String picturePath;


    DatePickerDialog dpd;
    public static int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 12345;
    /**
     * dateFormatter gives the stored form and dateFormatter_show gives the displayed form.
     */
    private SimpleDateFormat dateFormatter, dateFormatter_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Support.UpdateLanguage(this);
        toolbar = findViewById(R.id.toolbar_header);
        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);

        linearMale = findViewById(R.id.linearMale);
        linearFemale = findViewById(R.id.linearFemale);

        imgMale = findViewById(R.id.imgMale);
        imgFemale = findViewById(R.id.imgFemale);

        txtMale = findViewById(R.id.txtMale);
        txtFemale = findViewById(R.id.txtFemale);

        txt_Name = findViewById(R.id.txt_Name);
        txt_Email = findViewById(R.id.txt_Email);
        txt_DOB = findViewById(R.id.txt_DOB);

        img_User_Image = findViewById(R.id.img_User_Image);
        relative_Choose_Photo = findViewById(R.id.relative_Choose_Photo);
        linearEmail = findViewById(R.id.linearEmail);

        relative_Continue = findViewById(R.id.relative_Continue);

        relative_Continue.setOnClickListener(this);

        img_Toolbar_Back.setOnClickListener(this);
        txt_DOB.setOnClickListener(this);
        relative_Choose_Photo.setOnClickListener(this);

        linearMale.setOnClickListener(this);
        linearFemale.setOnClickListener(this);

        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateFormatter_show = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        // Calendar months are zero-based, so the initial 1990, 1, 1 opens on 1 February 1990.
        // Picking 15 March 2000 passes month 2, stores "2000-03-15" in Vars.Reg_DOB and shows
        // "15-03-2000".
        dpd = new DatePickerDialog(Register.this, (datePicker, year, month, dayOfMonth) -> {
            Calendar newDate = Calendar.getInstance();
            newDate.set(year, month, dayOfMonth);

            Vars.Reg_DOB = dateFormatter.format(newDate.getTime());
            txt_DOB.setText(dateFormatter_show.format(newDate.getTime()));
            txt_DOB.setError(null);
            txt_DOB.setTextColor(getResources().getColor(R.color.black));
        }, 1990, 1, 1);


        txt_Name.setText(Vars.Reg_Name);
        txt_Email.setText(Vars.Reg_Email);
        // Shows the stored value as it is; "DD-MM-YYYY" marks a date not yet chosen and is drawn
        // in the gray color.
        txt_DOB.setText(Vars.Reg_DOB);
        Old_Image = Vars.Reg_Main_Photo_URL;

        if (Vars.Reg_DOB.equals("DD-MM-YYYY")) {
            txt_DOB.setTextColor(getResources().getColor(R.color.gray_border));
        } else {
            txt_DOB.setTextColor(getResources().getColor(R.color.black));
        }

        // The photo is loaded only when the URL is neither null nor empty.
        if (Vars.Reg_Main_Photo_URL != null) {
            if (!Vars.Reg_Main_Photo_URL.equals("")) {
                Picasso.get().load(Vars.Reg_Main_Photo_URL).fit().centerCrop().into(img_User_Image);
            }
        }


        // This listener replaces the one set to the activity above, so male taps are handled here
        // and not in onClick.
        linearMale.setOnClickListener(view -> {
            Vars.Reg_Gender = "Male";
            updateGender(Vars.Reg_Gender);
        });


        linearFemale.setOnClickListener(view -> {
            Vars.Reg_Gender = "Female";
            updateGender(Vars.Reg_Gender);
        });

        // Emails containing "@instagram.com" hide the email row.
        if (Vars.Reg_Email.contains("@instagram.com")) {
            linearEmail.setVisibility(View.GONE);
        } else {
            linearEmail.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Clears both options, then selects one; any value other than "Male" selects the female
     * option.
     */
    public void updateGender(String gender) {
        imgMale.setSelected(false);
        imgFemale.setSelected(false);

        txtMale.setEnabled(false);
        txtFemale.setEnabled(false);

        if (gender.equals("Male")) {
            imgMale.setSelected(true);
            txtMale.setEnabled(true);
        } else {
            imgFemale.setSelected(true);
            txtFemale.setEnabled(true);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // The base class calls this once the requested permissions are granted; this code opens
        // the photo chooser.
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            PickImage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_Toolbar_Back:
                finish();
                break;
            case R.id.relative_Choose_Photo:
                // From Lollipop on, the request goes through the base class and its
                // onPermissionsGranted callback; older versions open the chooser straight away.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    String[] PERMISSIONS = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    };
                    super.requestAppPermissions(PERMISSIONS, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                } else {
                    PickImage();
                }
                break;
            case R.id.relative_Continue:
                // The unset placeholder blocks continuing. So does a date that Support.CheckDOB
                // rejects. Each case sets the field error, shows a toast and vibrates for 500 ms.
                if (Vars.Reg_DOB.equals("DD-MM-YYYY")) {
                    txt_DOB.setError(getResources().getString(R.string.Please_Select_DOB));
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Please_Select_DOB), Toast.LENGTH_SHORT).show();
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
                } else if (!Support.CheckDOB(Vars.Reg_DOB)) {
                    txt_DOB.setError(getResources().getString(R.string.Please_DOB_Low));
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Please_DOB_Low), Toast.LENGTH_SHORT).show();
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
                } else {
                    forwardToUpdatePhoneNumber();
                }
                break;
            case R.id.txt_DOB:
                dpd.show();
                break;
            case R.id.relative_Fetch_Image:
                // Restores the photo captured in onCreate and reloads it when it is not empty.
                pick_Dialog.dismiss();
                Vars.Reg_Main_Photo_URL = Old_Image;
                if (!Vars.Reg_Main_Photo_URL.equals("")) {
                    Picasso.get().load(Vars.Reg_Main_Photo_URL).fit().centerCrop().into(img_User_Image);
                }
                break;
            case R.id.relative_Gallery:
                // Launches the system picker over MediaStore images; the result arrives under
                // GALLERY_PICTURE.
                final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, GALLERY_PICTURE);
                pick_Dialog.dismiss();
                break;
            case R.id.relative_Photo:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = null;
                try {

                    photo = this.createTemporaryFile("picture", ".jpg");
                    // Only the unique name is kept; the camera app writes the photo to that
                    // location itself.
                    photo.delete();
                } catch (Exception e) {
                    Log.v("POST", "Can't create file to take picture!");
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Try_Again), Toast.LENGTH_SHORT).show();
                    // On failure the chooser stays open and the camera is not started.
                    break;
                }
                // The content URI lets the camera app write the file; its authority must match a
                // FileProvider declared with the package name plus ".provider".
                imageUri = FileProvider.getUriForFile(Register.this, getApplicationContext().getPackageName() + ".provider", photo);


                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
                pick_Dialog.dismiss();
                break;
            case R.id.relative_Remove_Photo:
                // An empty URL marks no photo, and the placeholder image is shown.
                Vars.Reg_Main_Photo_URL = "";
                Picasso.get().load(R.drawable.ic_dummy_user).placeholder(R.drawable.ic_dummy_user).fit().centerCrop().into(img_User_Image);
                pick_Dialog.dismiss();
                break;
        }
    }

    /**
     * Hides the soft keyboard through Support; the view argument is not used.
     */
    public void HideKeyboardClicker(View view) {
        Support.hideKeyboard(Register.this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resolves the picked content URI to a file path through the MediaStore DATA column,
        // closes the cursor in finally, then sends a file URI to the crop screen.
        if (requestCode == GALLERY_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = this.getContentResolver().query(selectedImage, filePath,
                            null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    try {
                        picturePath = c.getString(columnIndex);
                    } finally {
                        c.close();
                    }
                    File mFile = new File(picturePath);

                    imageUri = Uri.fromFile(mFile);

                    CropImage.activity(imageUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CAMERA_REQUEST) {
            // The captured photo already sits at imageUri and goes straight to cropping.
            if (resultCode == RESULT_OK) {
                grabImage();
                picturePath = imageUri.getPath();

                CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            }
        }

        // A separate if because the crop screen, started by either branch above, returns later
        // with its own request code.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropped file's local path becomes the main photo and is shown at once.
                Vars.Reg_Main_Photo_URL = resultUri.getPath();
                Picasso.get().load(new File(Vars.Reg_Main_Photo_URL)).fit().into(img_User_Image);
            }
        }
    }


    public void grabImage() {
        // Tells content observers of imageUri that its content has changed.
        this.getContentResolver().notifyChange(imageUri, null);
    }

    /**
     * Creates a hidden ".temp" folder at the root of external storage if absent and makes an
     * empty, uniquely named file there, as in picture4821.jpg.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = Environment.getExternalStorageDirectory();
        tempDir = new File(tempDir.getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    public void forwardToUpdatePhoneNumber() {
        // Vars.Reg_* fields are left in place, so the next screen reads the values gathered here.
        Intent forward = new Intent(Register.this, Register_Mobile.class);
        startActivity(forward);
    }

    /**
     * Each call ends with a newly built dialog. A first call builds and shows it. A later call
     * with the dialog showing dismisses it and calls again. That call finds it not showing, clears
     * it, and calls again to build. Rebuilding means the remove option reflects the current photo
     * URL.
     */
    public void PickImage() {
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(Register.this);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pick_Dialog.setContentView(R.layout.pop_choose_photo);

            RelativeLayout relative_Gallery = pick_Dialog.findViewById(R.id.relative_Gallery);
            RelativeLayout relative_Photo = pick_Dialog.findViewById(R.id.relative_Photo);
            RelativeLayout relative_Remove_Photo = pick_Dialog.findViewById(R.id.relative_Remove_Photo);
            RelativeLayout relative_Fetch_Image = pick_Dialog.findViewById(R.id.relative_Fetch_Image);

            // The remove option appears only when a photo is set.
            if (Vars.Reg_Main_Photo_URL.equals("")) {
                relative_Remove_Photo.setVisibility(View.GONE);
            } else {
                relative_Remove_Photo.setVisibility(View.VISIBLE);
            }

            relative_Gallery.setOnClickListener(this);
            relative_Photo.setOnClickListener(this);
            relative_Remove_Photo.setOnClickListener(this);
            relative_Fetch_Image.setOnClickListener(this);

            pick_Dialog.show();

        } else {
            if (pick_Dialog.isShowing()) {
                pick_Dialog.dismiss();
                PickImage();
            } else {
                pick_Dialog = null;
                PickImage();
            }
        }
    }
}
