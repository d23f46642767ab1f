/*
 * Runs the photo verification step. It shows a random four-digit code, takes a photo with the
 * camera app, crops it with the cropper library, and previews the result. It then posts the user
 * id, the code and the cropped image to the "user/photoverify" endpoint. The fields imageUri and
 * picturePath carry state across the sequence: permission grant, PickImage, the camera result, the
 * crop result, and finally submit. If the server answers with status "1", the returned user data
 * is saved and a notice leads to Update_Location. Skip goes to Update_Location directly.
 */
package com.landatra.datingwhiz;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.landatra.datingwhiz.api_packs.Res_UserInfo_Data;
import com.landatra.datingwhiz.api_packs.Result_UserInfo;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.RuntimePermissionsActivity;
import com.landatra.datingwhiz.utils.Support;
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

public class Photo_Verification extends RuntimePermissionsActivity implements View.OnClickListener {
    Toolbar toolbar;
    ImageView img_Toolbar_Back;
    TextView txt_Code, txt_Skip;
    ImageView img_Ref_Image, img_Real_Image;
    RelativeLayout relative_Open_Camera, relative_Submit;
    /**
     * Request code handed to the base class's permission request and matched in
     * onPermissionsGranted; it covers the storage and camera permissions asked for together.
     */
    public static int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 12345;
    /**
     * Request codes that tell onActivityResult which started activity has returned; the crop
     * screen reports with the library's own code, which is checked separately.
     */
    int GALLERY_PICTURE = 25;
    int CAMERA_REQUEST = 26;
    /**
     * Ends up as the cropped file's path, which the submit button sends; the crop result
     * overwrites whatever the camera branch put here.
     */
    String picturePath;
    /**
     * Location the camera app writes to, kept between PickImage and onActivityResult.
     */
    Uri imageUri;
    /**
     * The code shown on screen; the same string is posted with the photo.
     */
    String Code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo__verification);
        Support.UpdateLanguage(this);
        toolbar = findViewById(R.id.toolbar_header);
        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);
        img_Toolbar_Back.setVisibility(View.GONE);
        txt_Code = findViewById(R.id.txt_Code);
        txt_Skip = findViewById(R.id.txt_Skip);
        img_Ref_Image = findViewById(R.id.img_Ref_Image);
        img_Real_Image = findViewById(R.id.img_Real_Image);
        relative_Open_Camera = findViewById(R.id.relative_Open_Camera);
        relative_Submit = findViewById(R.id.relative_Submit);
        // The preview and the submit button stay hidden until a crop succeeds, so submit cannot be
        // pressed before a cropped photo exists.
        img_Real_Image.setVisibility(View.GONE);
        relative_Submit.setVisibility(View.GONE);
        img_Toolbar_Back.setOnClickListener(this);
        txt_Skip.setOnClickListener(this);
        relative_Open_Camera.setOnClickListener(this);
        relative_Submit.setOnClickListener(this);
        SecureRandom random = new SecureRandom();
        // nextInt(10000) yields 0 to 9999 and %04d pads with leading zeros, so 42 becomes "0042";
        // codes always have four digits.
        Code = String.format("%04d", random.nextInt(10000));
        txt_Code.setText(Code);
        InitializeProgress();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // The base class calls this once the requested permissions are granted; only the code sent
        // from the camera button starts the capture.
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            PickImage();
        }
    }

    /**
     * Vars.Custom_Progress is a shared static, so each screen rebinds it to its own view so that
     * Support.showProgress and hideProgress act on this screen. It starts hidden. The spinner's
     * indicator name comes from the "indicator" extra of the starting intent.
     */
    public void InitializeProgress() {
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);
        String indicator = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView progressView = findViewById(R.id.avi);
        progressView.setIndicator(indicator);
        progressView.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_Toolbar_Back:
                finish();
                break;
            case R.id.txt_Skip:
                // Moves on without uploading anything.
                forwardToUpdateLocation();
                break;
            case R.id.relative_Open_Camera:
                // From Lollipop on, the request goes through the base class, which answers through
                // onPermissionsGranted; older versions open the camera straight away.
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
            case R.id.relative_Submit:
                // Sends the stored user id (read with an empty default), the displayed code and
                // the cropped file's path.
                getRetro_UploadPhotoVerification(Support.GetPrefDefault(Photo_Verification.this, "Pref_M_UserId", ""),
                        Code, picturePath);
                break;
        }
    }

    /**
     * Starts the camera app with EXTRA_OUTPUT set to a fresh file, so the full photo is written
     * there rather than returned in the result intent.
     */
    public void PickImage() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = null;
        try {

            photo = this.createTemporaryFile("picture", ".jpg");
            // Only the unique name is kept; the file is removed so the camera app writes the photo
            // to that location itself.
            photo.delete();
        } catch (Exception e) {
            Log.v("POST", "Can't create file to take picture!");
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Try_Again), Toast.LENGTH_SHORT).show();
            // If no file can be made, a retry toast appears and the camera is not started.
            return;
        }
        // A content URI lets the camera app write the file; the authority must match a
        // FileProvider declared with the package name plus ".provider".
        imageUri = FileProvider.getUriForFile(Photo_Verification.this, getApplicationContext().getPackageName() + ".provider", photo);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    /**
     * Creates a hidden ".temp" folder at the root of external storage if it is absent. It then
     * makes an empty, uniquely named file there: createTempFile puts a random part between prefix
     * and suffix, as in picture4821.jpg.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = Environment.getExternalStorageDirectory();
        tempDir = new File(tempDir.getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resolves the picked content URI to a file path through the MediaStore DATA column, then
        // hands a file URI to the crop screen.
        if (requestCode == GALLERY_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = this.getContentResolver().query(selectedImage, filePath,
                            null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    picturePath = c.getString(columnIndex);
                    c.close();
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
            // The photo already sits at imageUri, so it goes straight to cropping.
            if (resultCode == RESULT_OK) {
                grabImage();
                picturePath = imageUri.getPath();

                CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            }
        }
        // A separate if rather than else-if, because the crop screen started above returns later
        // with its own request code.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                picturePath = resultUri.getPath();
                // The preview and submit button appear only once a non-empty cropped path exists.
                if (!picturePath.equals("")) {
                    Picasso.get()
                            .load(new File(picturePath))
                            .fit()
                            .into(img_Real_Image);
                    img_Real_Image.setVisibility(View.VISIBLE);
                    relative_Submit.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void grabImage() {
        // Tells content observers of imageUri that its content has changed.
        this.getContentResolver().notifyChange(imageUri, null);
    }

    /**
     * Builds the multipart form on the calling thread, then sends it on a new thread because
     * OkHttp's execute() blocks. Every UI change goes back through runOnUiThread. The progress
     * shown here is hidden on each exit: a failed response, an exception, or a parsed answer.
     */
    public void getRetro_UploadPhotoVerification(String userId, String verificationCode, String path) {
        Support.showProgress(Vars.Custom_Progress);

        final MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        builder.addFormDataPart("user_id", userId);
        builder.addFormDataPart("code", verificationCode);
        // An empty path sends an "image" field with an empty value instead of a file part.
        if (!path.equals("")) {
            File sourceFile = new File(path);
            // The file extension sets the part's media type, and the last path segment becomes the
            // part's file name; for ".../crop7.jpg" these are "image/jpg" and "crop7.jpg".
            String extension = MimeTypeMap.getFileExtensionFromUrl(sourceFile.getAbsolutePath());
            String filePath = sourceFile.getAbsolutePath();
            RequestBody fbody = RequestBody.create(MediaType.parse("image/" + extension), sourceFile);
            builder.addFormDataPart("image", filePath.substring(filePath.lastIndexOf("/") + 1), fbody);
        } else {
            builder.addFormDataPart("image", "");
        }

        new Thread(new Runnable() {
            public void run() {
                // Connect and write time out after 120 s and reads after 600 s, leaving room for
                // slow photo uploads.
                OkHttpClient okClient = new OkHttpClient.Builder()
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .readTimeout(600, TimeUnit.SECONDS)
                        .build();

                RequestBody requestBody = builder.build();
                Request request = new Request.Builder().url(APICalls.BASE_URL + "user/photoverify").post(requestBody).build();
                try {
                    Response response = okClient.newCall(request).execute();
                    if (!response.isSuccessful()) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Support.hideProgress(Vars.Custom_Progress);
                            }
                        });
                        response.close();
                        // This IOException is caught by the catch below in the same try, which
                        // hides the progress once more and prints the trace.
                        throw new IOException("Error : " + response);
                    }
                    // Code for converting string to pojo class
                    String jsonresponse = response.body().string();
                    Gson gson = new GsonBuilder().create();
                    final Result_UserInfo mPojo = gson.fromJson(jsonresponse, Result_UserInfo.class);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            String status = mPojo.getStatus();
                            Support.hideProgress(Vars.Custom_Progress);
                            // Only status "1" leads on; any other status just hides the progress
                            // without a message.
                            if (status.equals("1")) {
                                Forward_Image_Success(mPojo.getData());
                            }
                        }
                    });
                } catch (IOException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Support.hideProgress(Vars.Custom_Progress);
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Saves the returned user data through Support.UpdateUserPref, then shows a notice whose OK
     * button opens Update_Location and closes the dialog.
     */
    private void Forward_Image_Success(Res_UserInfo_Data data) {
        Support.UpdateUserPref(Photo_Verification.this, data);
        AlertDialog.Builder builder = new AlertDialog.Builder(Photo_Verification.this);
        builder.setMessage("Your Photo will verified by the admin as soon.");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                forwardToUpdateLocation();
                dialog.dismiss();
            }
        });
        AlertDialog dialog1 = builder.create();
        dialog1.show();
    }

    /**
     * This activity is not finished, so Back from Update_Location returns here.
     */
    public void forwardToUpdateLocation() {
        Intent forward = new Intent(Photo_Verification.this, Update_Location.class);
        startActivity(forward);
    }
}
