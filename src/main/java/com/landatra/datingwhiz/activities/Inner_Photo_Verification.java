/*
 * Shows a random four-digit code and lets the user take or choose a photo, crop it, preview it and
 * upload it with that code and the stored user id. A tap on the camera button starts the cropper,
 * after a permission request on API 21 and up. onActivityResult stores the cropped file's path in
 * picturePath and only then shows the preview and submit button. Submit posts a multipart form on
 * a background thread; on status "1" it saves the returned profile, shows a dialog and restarts
 * Home as a new task. Progress display goes through the static Vars.Custom_Progress, which
 * InitializeProgress points at this screen's view.
 */
package com.landatra.datingwhiz.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.landatra.datingwhiz.Home;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.api_packs.Res_UserInfo_Data;
import com.landatra.datingwhiz.api_packs.Result_UserInfo;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.RuntimePermissionsActivity;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Inner_Photo_Verification extends RuntimePermissionsActivity implements View.OnClickListener {


    Toolbar toolbar;

    ImageView img_Toolbar_Back;
    TextView txt_Code;
    ImageView img_Ref_Image, img_Real_Image;

    RelativeLayout relative_Open_Camera, relative_Submit;

    Uri imageUri;
    int GALLERY_PICTURE = 25;
    int CAMERA_REQUEST = 26;
    /**
     * Request code for requestAppPermissions; onPermissionsGranted matches it, and the one request
     * covers both storage permissions and the camera.
     */
    public static int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 12345;

    /**
     * Four-digit code shown to the user and sent as the "code" form field; it is made once in
     * onCreate and kept for this activity instance.
     */
    String Code;
    /**
     * The crop result overwrites this path, and submit sends it; the submit button stays hidden
     * until a crop has set it.
     */
    String picturePath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_inner__photo__verification);
        Support.UpdateLanguage(this);
        toolbar = findViewById(R.id.toolbar_header);
        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);
        txt_Code = findViewById(R.id.txt_Code);
        img_Ref_Image = findViewById(R.id.img_Ref_Image);
        img_Real_Image = findViewById(R.id.img_Real_Image);
        relative_Open_Camera = findViewById(R.id.relative_Open_Camera);
        relative_Submit = findViewById(R.id.relative_Submit);

        // Preview and submit start hidden, so submit cannot be tapped before picturePath holds a
        // cropped file.
        img_Real_Image.setVisibility(View.GONE);
        relative_Submit.setVisibility(View.GONE);

        img_Toolbar_Back.setOnClickListener(this);

        relative_Open_Camera.setOnClickListener(this);
        relative_Submit.setOnClickListener(this);

        // nextInt(10000) yields 0 to 9999 and %04d pads with zeros, so 42 becomes "0042" and the
        // code always has four digits.
        Code = String.format("%04d", new SecureRandom().nextInt(10000));
        txt_Code.setText(Code);


        // Must follow setContentView, since it looks up views in this layout.
        InitializeProgress();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only this request code starts the cropper; activity() is given no source URI, so the
        // cropper library obtains the image itself.
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        }
    }

    public void InitializeProgress() {
        // Stored statically so Support.showProgress and hideProgress, here and in the upload
        // callbacks, act on this screen's view; another screen calling its own InitializeProgress
        // replaces it.
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);

        /**
         * this sets indicator style
         */
        String mIndicator = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView progress_Loader = findViewById(R.id.avi);
        progress_Loader.setIndicator(mIndicator);
        progress_Loader.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_Toolbar_Back:
                finish();
                break;
            case R.id.relative_Open_Camera:
                // On API 21 and up the cropper starts from onPermissionsGranted once the
                // permissions are granted; on older versions it starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(new
                                    String[]{
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    android.Manifest.permission.CAMERA,
                            }
                            , REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);

                } else {
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
                break;
            case R.id.relative_Submit:
                // The user id comes from default preferences and is "" if it was never stored.
                getRetro_UploadPhotoVerification(Support.GetPrefDefault(this, "Pref_M_UserId", ""), Code, picturePath);
                break;
        }
    }

    /**
     * Makes the hidden ".temp" folder under external storage if needed, then creates a file there
     * whose name is the prefix, a unique middle part and the suffix.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result: the MediaStore DATA column turns the content URI into a file path, and
        // that file is passed to the cropper; any failure is only printed.
        if (requestCode == GALLERY_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri selectedImageUri = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImageUri, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    picturePath = c.getString(columnIndex);
                    c.close();
                    imageUri = Uri.fromFile(new File(picturePath));
                    CropImage.activity(imageUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CAMERA_REQUEST) {
            // Camera result: imageUri must already name the file the camera wrote; its path is
            // kept and the file goes to the cropper.
            if (resultCode == RESULT_OK) {
                grabImage();
                picturePath = imageUri.getPath();
                CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            }
        }


        // The crop result is checked apart from the two branches above; on cancel resultCode is
        // not RESULT_OK, so picturePath and the preview stay as they were.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                picturePath = resultUri.getPath();
                if (!picturePath.equals("")) {
                    // fit() scales the decoded file to the ImageView's size before showing it.
                    Picasso.get().load(new File(picturePath)).fit().into(img_Real_Image);
                    img_Real_Image.setVisibility(View.VISIBLE);
                    relative_Submit.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    public void grabImage() {
        this.getContentResolver().notifyChange(imageUri, null);
    }


    /**
     * Builds the form on the calling thread, runs the HTTP call on a new thread, and returns to
     * the UI thread through runOnUiThread for every view or toast change.
     */
    public void getRetro_UploadPhotoVerification(String user_id, String verification_code, String imgPath) {
        Support.showProgress(Vars.Custom_Progress);
        final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", user_id);
        builder.addFormDataPart("code", verification_code);
        // An empty path sends "image" as a plain empty field in place of a file part.
        if (!imgPath.equals("")) {
            File file = new File(imgPath);
            // The extension becomes the MIME subtype, e.g. ".../cropped.jpg" gives "image/jpg";
            // the part's filename is the text after the last slash.
            String type = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
            String filepath = file.getAbsolutePath();
            RequestBody fbody = RequestBody.create(MediaType.parse("image/" + type), file);
            builder.addFormDataPart("image", filepath.substring(filepath.lastIndexOf("/") + 1), fbody);
        } else {
            builder.addFormDataPart("image", "");
        }
        Runnable uploadTask = new Runnable() {
            @Override
            public void run() {
                // Connect and write wait up to 120 s each and the read up to 600 s before an
                // IOException ends the call.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .readTimeout(600, TimeUnit.SECONDS).build();
                // build request using builder
                RequestBody requestBody = builder.build();
                Request request = new Request.Builder()
                        .url(APICalls.BASE_URL + "user/photoverify")
                        .post(requestBody)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    // A non-2xx status hides the progress, closes the response and throws; the
                    // catch below hides it again and shows the retry toast.
                    if (!response.isSuccessful()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Support.hideProgress(Vars.Custom_Progress);
                            }
                        });
                        response.close();
                        throw new IOException("Error : " + response);
                    }
                    Gson mGson = new Gson();
                    // Malformed JSON raises JsonParseException, handled by the catch below.
                    final Result_UserInfo mPojo = mGson.fromJson(response.body().string(), Result_UserInfo.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String mStatus = mPojo.getStatus();
                            Support.hideProgress(Vars.Custom_Progress);
                            // Status "1" is success; any other value only shows the retry toast
                            // and keeps this screen open.
                            if (mStatus.equals("1")) {
                                Forward_Image_Success(mPojo.getData());
                            } else {
                                Toast.makeText(Inner_Photo_Verification.this, getResources().getString(R.string.Try_Again), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (IOException | JsonParseException e) {
                    runOnUiThread(() -> {
                        Support.hideProgress(Vars.Custom_Progress);
                        Toast.makeText(Inner_Photo_Verification.this, getResources().getString(R.string.Try_Again), Toast.LENGTH_SHORT).show();
                    });
                    e.printStackTrace();
                }
            }
        };
        new Thread(uploadTask).start();
    }

    /**
     * Saves the returned profile to preferences first, then waits for the dialog's OK before
     * leaving for Home.
     */
    private void Forward_Image_Success(Res_UserInfo_Data mData) {
        Support.UpdateUserPref(this, mData);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setMessage("Your Photo will verified by the admin as soon.");
        mBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Forward_To_Home_Profile();
                dialog.dismiss();
            }
        });
        AlertDialog mAlertDialog = mBuilder.create();
        mAlertDialog.show();
    }

    private void Forward_To_Home_Profile() {
        Intent mIntent = new Intent(Inner_Photo_Verification.this, Home.class);
        mIntent.putExtra("redirection", "5");
        // NEW_TASK with CLEAR_TASK removes the current task's activities, so back from Home does
        // not return here.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mIntent);
    }
}
