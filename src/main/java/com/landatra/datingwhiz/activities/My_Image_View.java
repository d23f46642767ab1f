/*
 * Shows one of the user's own images with actions to make it the profile picture, toggle whether
 * it is shown, or delete it. PrepareMyImage reads the image from the serializable "myImage" extra
 * and copies its id and two "0"/"1" flags into fields. updateImageStatus draws those fields as the
 * show/hide icon and the profile button background. Each action sends a Retrofit request; an
 * update response refreshes the flags from the returned image list, and a successful delete saves
 * the profile and closes the screen. While the screen is resumed, a handler sends a last-online
 * call every 30 seconds.
 */
package com.landatra.datingwhiz.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.api_packs.Res_UserInfo_Data;
import com.landatra.datingwhiz.api_packs.Res_UserInfo_Images;
import com.landatra.datingwhiz.api_packs.Result_UserInfo;
import com.landatra.datingwhiz.api_request.Req_Pojo_Image_Delete;
import com.landatra.datingwhiz.api_request.Req_Pojo_Update_Image;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class My_Image_View extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    ImageView img_Toolbar_Back;
    ImageView img_Save;

    Res_UserInfo_Images CurrentImage;
    DBAdapter db;

    ImageView img_My_Image;

    RelativeLayout relative_Set_Profile_Pic;
    RelativeLayout relative_Show_Hide;
    RelativeLayout relative_Delete;

    ImageView img_Image_Show_Hide;

    /**
     * Flags use the server's "0"/"1" strings; with no "myImage" extra these defaults are what
     * updateImageStatus draws.
     */
    String Is_Profile_Pic = "0";
    String Is_show = "0";

    /**
     * Id sent with every update and delete request, and used to find this image in update
     * responses.
     */
    String str_Image_Id = "0";

    Handler someHandler;
    Runnable OnlineRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_my__image__view);
        Support.UpdateLanguage(this);

        // Database errors are ignored, so the screen still opens if preparing it fails.
        try {
            db = new DBAdapter(this, getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }

        toolbar = findViewById(R.id.toolbar_header);
        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);

        img_Save = toolbar.findViewById(R.id.img_Save);
        img_Save.setVisibility(View.GONE);

        img_Toolbar_Back.setOnClickListener(this);

        img_My_Image = findViewById(R.id.img_My_Image);
        relative_Set_Profile_Pic = findViewById(R.id.relative_Set_Profile_Pic);
        relative_Show_Hide = findViewById(R.id.relative_Show_Hide);
        relative_Delete = findViewById(R.id.relative_Delete);
        img_Image_Show_Hide = findViewById(R.id.img_Image_Show_Hide);

        relative_Set_Profile_Pic.setOnClickListener(this);
        relative_Show_Hide.setOnClickListener(this);
        relative_Delete.setOnClickListener(this);
        PrepareMyImage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        InitializeProgress();
        // A new handler and runnable are made on each resume; the first call runs after 10 ms and
        // each run reposts itself 30000 ms later.
        someHandler = new Handler();
        OnlineRunnable = new Runnable() {
            @Override
            public void run() {
                Support.getRetro_SetMyLastOnline(Support.GetPrefDefault(My_Image_View.this, "Pref_M_UserId", ""));
                someHandler.postDelayed(this, 30000);
            }
        };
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
        // Removes the runnable again; if onPause already removed it, this does nothing.
        someHandler.removeCallbacks(OnlineRunnable);
        super.onDestroy();
    }


    public void InitializeProgress() {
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

    private void PrepareMyImage() {
        // With no extras nothing is loaded and the icons keep their layout state; with extras
        // lacking "myImage", the default flags are drawn.
        Bundle extras = getIntent().getExtras();
        CurrentImage = new Res_UserInfo_Images();
        if (extras != null) {
            if (extras.containsKey("myImage")) {
                CurrentImage = (Res_UserInfo_Images) extras.getSerializable("myImage");
                str_Image_Id = CurrentImage.getId();
                Is_show = CurrentImage.getIs_show();
                Is_Profile_Pic = CurrentImage.getIs_profile_pic();
                Picasso.get().load(CurrentImage.getImage_url()).into(img_My_Image);
            }
            updateImageStatus();
        }
    }

    public void updateImageStatus() {
        // "0" shows the hidden icon and any other value the shown icon; only a profile flag of "1"
        // gets the themed applied background.
        if (Is_show.equals("0")) {
            img_Image_Show_Hide.setImageResource(R.drawable.ic_image_hide);
        } else {
            img_Image_Show_Hide.setImageResource(R.drawable.ic_image_show);
        }

        if (Is_Profile_Pic.equals("1")) {
            relative_Set_Profile_Pic.setBackground(Support.getAttributeDrawable(this, R.attr.Circular_Applied));
        } else {
            relative_Set_Profile_Pic.setBackground(getResources().getDrawable(R.drawable.circular_image_action));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_Toolbar_Back:
                finish();
                break;
            case R.id.relative_Set_Profile_Pic:
                // An image already set as the profile picture sends no request.
                if (Is_Profile_Pic.equals("1")) {
                    Toast.makeText(this, getResources().getString(R.string.Already_Set), Toast.LENGTH_LONG).show();
                } else {
                    String User_Id = Support.GetPrefDefault(this, "Pref_M_UserId", "");
                    Req_Pojo_Update_Image mPojo = new Req_Pojo_Update_Image();
                    mPojo.setImage_id(str_Image_Id);
                    mPojo.setUser_id(User_Id);
                    // Making an image the profile picture also sends is_show "1".
                    mPojo.setIs_profile_pic("1");
                    mPojo.setIs_show("1");
                    getRetro_UpdateImage(mPojo);
                }
                break;
            case R.id.relative_Show_Hide:
                String User_Id = Support.GetPrefDefault(this, "Pref_M_UserId", "");
                Req_Pojo_Update_Image mPojo = new Req_Pojo_Update_Image();
                mPojo.setImage_id(str_Image_Id);
                mPojo.setUser_id(User_Id);
                mPojo.setIs_profile_pic(Is_Profile_Pic);
                // "1" becomes "0" and any other value "1"; the profile flag is sent unchanged, and
                // the local flags change only when the response arrives.
                mPojo.setIs_show(Is_show.equals("1") ? "0" : "1");
                getRetro_UpdateImage(mPojo);
                break;
            case R.id.relative_Delete:
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
                mBuilder.setMessage(getResources().getString(R.string.Delete_Image_Confirm));
                mBuilder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String User_Id = Support.GetPrefDefault(My_Image_View.this, "Pref_M_UserId", "");
                        Req_Pojo_Image_Delete mPojo = new Req_Pojo_Image_Delete();
                        mPojo.setImage_id(str_Image_Id);
                        mPojo.setUser_id(User_Id);
                        getRetro_DeleteImage(mPojo);
                        dialog.dismiss();
                    }
                });
                mBuilder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog mAlertDialog = mBuilder.create();
                mAlertDialog.show();
                break;
        }
    }

    /**
     * Retrofit runs the callbacks on the main thread; a non-2xx reply gives a null body, whose
     * NullPointerException lands in the catch, where progress is hidden.
     */
    private void getRetro_UpdateImage(Req_Pojo_Update_Image mPojo) {
        Support.showProgress(Vars.Custom_Progress);
        Call<Result_UserInfo> call = APICalls.service_development.getUpdateImage(mPojo);
        call.enqueue(new Callback<Result_UserInfo>() {
            @Override
            public void onResponse(Call<Result_UserInfo> call, Response<Result_UserInfo> response) {
                try {
                    Support.hideProgress(Vars.Custom_Progress);
                    Result_UserInfo mBody = response.body();
                    String mStatus = mBody.getStatus();
                    if (mStatus.equals("1")) {
                        // Preferences are updated only when active status is "1", but the image
                        // flags below are refreshed either way.
                        if (mBody.getData().getActive_status().equals("1")) {
                            Forward_UserInfo_Success(mBody.getData());
                        }
                        // Matches by id; if the returned list lacks this image, the flags keep
                        // their old values and the icons are redrawn unchanged.
                        for (Res_UserInfo_Images image : mBody.getData().getImages()) {
                            if (image.getId().equals(str_Image_Id)) {
                                Is_show = image.getIs_show();
                                Is_Profile_Pic = image.getIs_profile_pic();
                            }
                        }
                        updateImageStatus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Support.hideProgress(Vars.Custom_Progress);
                }
            }

            @Override
            public void onFailure(Call<Result_UserInfo> call, Throwable t) {
                t.printStackTrace();
                Support.hideProgress(Vars.Custom_Progress);
            }
        });
    }

    /**
     * On status "1" the returned profile is saved and the screen closes; any other status,
     * exception or failure shows the retry toast and keeps it open.
     */
    private void getRetro_DeleteImage(Req_Pojo_Image_Delete mPojo) {
        Support.showProgress(Vars.Custom_Progress);
        Call<Result_UserInfo> call = APICalls.service_development.getDeleteImage(mPojo);
        call.enqueue(new Callback<Result_UserInfo>() {
            @Override
            public void onResponse(Call<Result_UserInfo> call, Response<Result_UserInfo> response) {
                try {
                    Support.hideProgress(Vars.Custom_Progress);
                    Result_UserInfo mBody = response.body();
                    String mStatus = mBody.getStatus();
                    if (mStatus.equals("1")) {
                        Forward_UserInfo_Success(mBody.getData());
                        Forward_To_Photos();
                    } else {
                        Toast.makeText(My_Image_View.this, getResources().getString(R.string.Try_Again), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(My_Image_View.this, getResources().getString(R.string.Try_Again), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Result_UserInfo> call, Throwable t) {
                t.printStackTrace();
                Support.hideProgress(Vars.Custom_Progress);
                Toast.makeText(My_Image_View.this, getResources().getString(R.string.Try_Again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only finishes this activity, returning to the screen that opened it.
     */
    private void Forward_To_Photos() {
        finish();
    }

    private void Forward_UserInfo_Success(Res_UserInfo_Data mData){
        Support.UpdateUserPref(this, mData);
    }
}
