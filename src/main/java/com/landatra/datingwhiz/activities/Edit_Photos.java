/*
 * Shows the user's photos in a two-column grid built from the shared static list
 * Vars.listMyImages. Photos are added by cropping a picked image and uploading it, or by opening
 * AllMediaFiles to import some. A successful user-info lookup and a successful upload both pass
 * through Forward_UserInfo_Success, which saves the returned data to preferences, replaces
 * Vars.listMyImages and rebuilds the adapter. InitializeProgress must bind the shared overlay
 * Vars.Custom_Progress before either network call shows or hides it. While the screen is in front,
 * a handler keeps reporting the user as online.
 */
package com.landatra.datingwhiz.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.landatra.datingwhiz.Account_Resume_Request;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.Social_Login;
import com.landatra.datingwhiz.adapter.My_Images_Adapter;
import com.landatra.datingwhiz.api_packs.Res_UserInfo_Data;
import com.landatra.datingwhiz.api_packs.Result_UserInfo;
import com.landatra.datingwhiz.api_request.Req_Pojo_GetUserInfo;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.instagram.AllMediaFiles;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.RuntimePermissionsActivity;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

public class Edit_Photos extends RuntimePermissionsActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult compares to tell which returning screen produced a
     * result, so they must differ from each other, from REFRESH_MEDIA_FILES and from the crop
     * library's request code.
     */
    int GALLERY_PICTURE = 25, CAMERA_REQUEST = 26;
    /**
     * Passed to requestAppPermissions and checked again in onPermissionsGranted, where a match
     * starts the cropper.
     */
    public static int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 12345;
    /**
     * Request code for AllMediaFiles; when that screen returns RESULT_OK, the user info and image
     * list are fetched again.
     */
    public static int REFRESH_MEDIA_FILES = 765;
    /**
     * Last path of the gallery, camera or cropped image; each branch of onActivityResult
     * overwrites it before using it.
     */
    String picturePath;

    Toolbar toolbar;
    ImageView img_Toolbar_Back, img_Save;
    /**
     * Source image handed to the cropper in the gallery and camera branches of onActivityResult.
     */
    Uri imageUri;

    FloatingActionMenu float_Menu;
    FloatingActionButton fab_Add_Image, fab_Fetch_Image;
    RelativeLayout relative_Upload, relative_import_instagram;

    RecyclerView recycler_Photo;
    My_Images_Adapter adapter;
    DBAdapter db;
    /**
     * Both are created fresh on every onResume and detached again in onPause and onDestroy.
     */
    Handler someHandler;
    Runnable OnlineRunnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_edit_photo);
        Support.UpdateLanguage(this);
        try {
            // Any exception from opening or preparing the database is swallowed, so the screen
            // still opens when this fails.
            db = new DBAdapter(this, this.getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }

        toolbar = findViewById(R.id.toolbar_header);
        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);
        img_Save = toolbar.findViewById(R.id.img_Save);
        // The toolbar's save icon is hidden and gets no listener; a new photo goes to the server
        // as soon as its crop finishes.
        img_Save.setVisibility(View.GONE);

        img_Toolbar_Back.setOnClickListener(this);

        recycler_Photo = findViewById(R.id.recycler_Photo);
        // The adapter starts on whatever Vars.listMyImages holds now, and it is rebuilt when that
        // list is replaced.
        adapter = new My_Images_Adapter(Edit_Photos.this, Vars.listMyImages);
        recycler_Photo.setLayoutManager(new GridLayoutManager(this, 2));
        recycler_Photo.setAdapter(adapter);


        float_Menu = findViewById(R.id.float_Menu);
        fab_Add_Image = findViewById(R.id.fab_Add_Image);
        fab_Fetch_Image = findViewById(R.id.fab_Fetch_Image);
        relative_Upload = findViewById(R.id.relative_Upload);
        relative_import_instagram = findViewById(R.id.relative_import_instagram);

        fab_Add_Image.setOnClickListener(this);
        fab_Fetch_Image.setOnClickListener(this);
        relative_Upload.setOnClickListener(this);
        relative_import_instagram.setOnClickListener(this);
        // InitializeProgress has to run first because getRetro_UserInfo shows
        // Vars.Custom_Progress; the email comes from preferences, or is empty if none is stored.
        InitializeProgress();
        getRetro_UserInfo(Support.GetPrefDefault(Edit_Photos.this, "Pref_M_Email", ""));
    }

    //For Runtime Progress
    public void InitializeProgress() {
        // Vars.Custom_Progress is static and shared, so it is rebound here to make later show and
        // hide calls act on this screen's overlay rather than the last screen that set it.
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);
        // The indicator style is whatever string the launching intent put under "indicator".
        String indicator = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView indicatorView = findViewById(R.id.avi);
        indicatorView.setIndicator(indicator);
        indicatorView.show();
    }


    /**
     * A new adapter is built on the current Vars.listMyImages, so a list object assigned after the
     * old adapter was made still gets shown.
     */
    private void RefreshImages() {
        adapter = new My_Images_Adapter(Edit_Photos.this, Vars.listMyImages);
        recycler_Photo.setAdapter(adapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding the grid on every resume shows any change made to Vars.listMyImages while
        // this screen was away.
        RefreshImages();
        someHandler = new Handler();
        OnlineRunnable = new Runnable() {
            @Override
            public void run() {
                Support.getRetro_SetMyLastOnline(Support.GetPrefDefault(Edit_Photos.this, "Pref_M_UserId", ""));
                someHandler.postDelayed(this, 30000);
            }
        };
        // The first ping goes out after 10 ms, and the runnable then reposts itself every 30000 ms
        // (30 s) until onPause removes it.
        someHandler.postDelayed(OnlineRunnable, 10);
    }
    @Override
    protected void onPause() {
        // The online ping runs only while this screen is in front; onResume starts it again.
        someHandler.removeCallbacks(OnlineRunnable);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        someHandler.removeCallbacks(OnlineRunnable);
        super.onDestroy();
    }


    @Override
    public void onPermissionsGranted(int requestCode) {
        // Permissions were requested with this code only from the upload buttons, so a match
        // launches the crop library's own image picker.
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_Toolbar_Back:
                finish();
                break;
            case R.id.fab_Add_Image:
            case R.id.relative_Upload:
                float_Menu.close(true);
                // On API 21 and above, storage and camera permissions are requested first and the
                // flow continues in onPermissionsGranted; older versions go straight to the
                // cropper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            REQUEST_PERMISSION_READ_EXTERNAL_STORAGE
                    );
                } else {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
                }
                break;
            case R.id.fab_Fetch_Image:
            case R.id.relative_import_instagram:
                Intent intent = new Intent(getApplicationContext(), AllMediaFiles.class);
                // The result comes back to the REFRESH_MEDIA_FILES branch of onActivityResult.
                startActivityForResult(intent, REFRESH_MEDIA_FILES);
                break;
        }
    }


    /**
     * prefix and suffix are passed to File.createTempFile, so prefix needs at least three
     * characters. The file goes in a hidden ".temp" folder on external storage.
     */
    private File createTemporaryFile(String prefix, String suffix) throws Exception {
        File tempDir;
        tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            // The result of mkdir is ignored; if the folder still doesn't exist,
            // File.createTempFile throws.
            tempDir.mkdir();
        }
        return File.createTempFile(prefix, suffix, tempDir);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery and camera branches only prepare a crop, while the crop and refresh checks
        // below are separate ifs; because the codes differ, one branch runs per result.
        if (requestCode == GALLERY_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // The content URI is turned into a file path through the MediaStore DATA
                    // column; a null cursor or a missing row throws, and the catch only logs, so
                    // no crop starts.
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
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
            if (resultCode == Activity.RESULT_OK) {
                // imageUri must already point at the captured file, because grabImage only
                // notifies observers of that URI and the crop reads from it.
                grabImage();
                picturePath = imageUri.getPath();

                CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            }
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Upload happens only on RESULT_OK; the cropped file's path is sent as a non-profile
            // photo ("0") that is visible ("1") with an empty image_url.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                picturePath = resultUri.getPath();
                getRetro_UploadImage(Support.GetPrefDefault(Edit_Photos.this, "Pref_M_UserId", ""), "0", "", "1", picturePath);
            }
        }

        if (requestCode == Edit_Photos.REFRESH_MEDIA_FILES && resultCode == RESULT_OK) {
            // The progress overlay is rebound before the user info is fetched again, so imported
            // photos show up in the grid.
            InitializeProgress();
            getRetro_UserInfo(Support.GetPrefDefault(Edit_Photos.this, "Pref_M_Email", ""));
        }
    }


    public void grabImage() {
        // Only tells content observers that imageUri changed; no image data is read here.
        this.getContentResolver().notifyChange(imageUri, null);
    }

    public void getRetro_UploadImage(String User_id, String Is_Profile_Pic, String ImageUrl, String IsShow, String selectedImagePath) {

        Support.showProgress(Vars.Custom_Progress);

        // The builder sits in a final one-element array so the worker thread below can reach it.
        final MultipartBody.Builder[] builder = {new MultipartBody.Builder().setType(MultipartBody.FORM)};

        builder[0].addFormDataPart("user_id", User_id);
        builder[0].addFormDataPart("is_profile_pic", Is_Profile_Pic);
        builder[0].addFormDataPart("image_url", ImageUrl);
        builder[0].addFormDataPart("is_show", IsShow);
        // An empty path sends an empty "image" text field instead of a file part.
        if (!selectedImagePath.equals("")) {
            File fileImage = new File(selectedImagePath);
            // The MIME type comes from the extension, so ".../cropped.jpg" gives "jpg", then
            // "image/jpg", and the part is named "cropped.jpg", the text after the last "/".
            String type = MimeTypeMap.getFileExtensionFromUrl(fileImage.getAbsolutePath());

            //Get File Name
            String fileName = fileImage.getAbsolutePath();

            builder[0].addFormDataPart("image", fileName.substring(fileName.lastIndexOf("/") + 1), RequestBody.create(MediaType.parse("image/" + type), fileImage));
        } else {
            builder[0].addFormDataPart("image", "");
        }
        // execute() blocks, so the request runs on a new thread, and every UI change is posted
        // back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Connect and write time out after 120 s each, and reading the reply after 600 s.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .readTimeout(600, TimeUnit.SECONDS)
                        .build();

                RequestBody requestBody = builder[0].build();
                //Now Build Request Object
                Request request = new Request.Builder()
                        .url(APICalls.BASE_URL + "user/imageupload")
                        .post(requestBody)
                        .build();
                try {
                    okhttp3.Response response = client.newCall(request).execute();

                    // After hiding the progress, the thrown IOException falls into the catch
                    // below, which posts another hide and logs the error.
                    if (!response.isSuccessful()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Support.hideProgress(Vars.Custom_Progress);
                            }
                        });
                        response.close();
                        throw new IOException("Error : " + response);
                    } else {
                        // The reply is parsed on the worker thread; a status other than "1" only
                        // hides the progress and shows nothing.
                        final Result_UserInfo mPojo = new Gson().fromJson(response.body().string(), Result_UserInfo.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final String status = mPojo.getStatus();
                                Support.hideProgress(Vars.Custom_Progress);
                                if (status.equals("1")) {
                                    Forward_UserInfo_Success(mPojo.getData());
                                }
                            }
                        });
                    }
                } catch (IOException | JsonParseException e) {
                    runOnUiThread(new Runnable() {
                        @Override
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
     * Rebuilds the adapter, so it must run on the main thread; the upload reaches it through
     * runOnUiThread and the lookup through Retrofit's enqueue callback.
     */
    private void Forward_UserInfo_Success(Res_UserInfo_Data Resp_Data) {
        Support.UpdateUserPref(Edit_Photos.this, Resp_Data);
        // The shared list is replaced as a whole, and onClickImage indexes into this new list.
        Vars.listMyImages = Resp_Data.getImages();
        RefreshImages();
    }

    public void getRetro_UserInfo(String email) {

        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_GetUserInfo mPojo = new Req_Pojo_GetUserInfo();

        mPojo.setEmail(email);
        // A stored but empty language is rewritten to "en" before being sent; a missing key
        // already reads as "en".
        if (Support.GetPrefDefault(Edit_Photos.this, "Pref_M_Language", "en").isEmpty()) {
            Support.SetPref(Edit_Photos.this, "Pref_M_Language", "en");
        }
        mPojo.setLanguage(Support.GetPrefDefault(Edit_Photos.this, "Pref_M_Language", "en"));
        APICalls.service_development.getUserInfo(mPojo).enqueue(new Callback<Result_UserInfo>() {
            @Override
            public void onResponse(Call<Result_UserInfo> call, retrofit2.Response<Result_UserInfo> response) {
                try {
                    Support.hideProgress(Vars.Custom_Progress);
                    // A null body or a missing field throws, and the catch handles that the same
                    // as a failed status by sending the user to the login screen.
                    Result_UserInfo mainPojo = response.body();
                    if (mainPojo.getStatus().equals("1")) {
                        // Only active_status "1" counts as active; any other value shows the
                        // suspension dialog.
                        if (mainPojo.getData().getActive_status().equals("1")) {
                            Forward_UserInfo_Success(mainPojo.getData());
                        } else {
                            Forward_UserInfo_Inactive();
                        }
                    } else {
                        Forward_UserInfo_Failed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Support.hideProgress(Vars.Custom_Progress);
                    Forward_UserInfo_Failed();
                }
            }

            @Override
            public void onFailure(Call<Result_UserInfo> call, Throwable t) {
                t.printStackTrace();
                Support.hideProgress(Vars.Custom_Progress);
                Forward_UserInfo_Failed();
            }
        });
    }

    private void Forward_UserInfo_Inactive() {
        // All preferences are cleared before the dialog appears, so the session is gone whichever
        // button is pressed.
        Support.ClearTotalPref(Edit_Photos.this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Account_Suspended);
        builder.setMessage(R.string.Account_Block_Alert);
        // OK opens Account_Resume_Request, while Cancel only closes the dialog and leaves this
        // screen open.
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(Edit_Photos.this, Account_Resume_Request.class);
            startActivity(intent);
        });

        builder.setNegativeButton(getResources().getString(R.string.Cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void Forward_UserInfo_Failed() {
        Intent intent = new Intent(Edit_Photos.this, Social_Login.class);
        // CLEAR_TOP closes the activities above an existing Social_Login in the task instead of
        // stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Called with a grid position, which must be a valid index into the current Vars.listMyImages.
     */
    public void onClickImage(int position) {
        Intent intent = new Intent(Edit_Photos.this, My_Image_View.class);
        intent.putExtra("myImage", Vars.listMyImages.get(position));
        startActivity(intent);
    }


}
