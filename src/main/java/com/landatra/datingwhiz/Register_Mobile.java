/*
 * Collects a phone number during sign-up, asks the server to send a verification code, and
 * registers the account once that code is confirmed or the user skips the step. The registration
 * fields come from static values in Vars that earlier screens fill in. The typed number and
 * country code are written there before the verification request. A verification success opens
 * Verify_Mobile for a result, and an OK result or a tap on skip posts the registration. After a
 * successful registration the main photo, if there is one, is uploaded on a background thread, and
 * then photo verification opens as a fresh task.
 */
package com.landatra.datingwhiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.landatra.datingwhiz.api_packs.Res_UserInfo_Data;
import com.landatra.datingwhiz.api_packs.Result_Mobile_Verification;
import com.landatra.datingwhiz.api_packs.Result_UserInfo;
import com.landatra.datingwhiz.api_request.Req_Pojo_Mobile_Verification;
import com.landatra.datingwhiz.api_request.Req_Pojo_Register;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;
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
import retrofit2.Response;

public class Register_Mobile extends AppCompatActivity implements View.OnClickListener {
    EditText edt_Phone_Number;
    ImageView img_Toolbar_Back;
    RelativeLayout relative_Verify;
    TextView txt_Error_Message,txt_Skip;
    Toolbar toolbar;
    CountryCodePicker ccp;
    /**
     * Request code for Verify_Mobile; onActivityResult reacts only when this value comes back with
     * RESULT_OK.
     */
    static final int VERIFY_MOBILE = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_mobile);
        Support.UpdateLanguage(this);
        toolbar = findViewById(R.id.toolbar_header);

        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);
        relative_Verify = findViewById(R.id.relative_Verify);
        txt_Error_Message = findViewById(R.id.txt_Error_Message);
        txt_Skip = findViewById(R.id.txt_Skip);
        edt_Phone_Number = findViewById(R.id.edt_Phone_Number);
        ccp = findViewById(R.id.ccp);

        relative_Verify.setOnClickListener(this);
        img_Toolbar_Back.setOnClickListener(this);
        txt_Skip.setOnClickListener(this);


        // Must run after setContentView, because it looks up the progress and indicator views in
        // this layout.
        InitializeProgress();
    }

    public void InitializeProgress(){
        // Every request below shows and hides progress through this shared static field, so it has
        // to point at this activity's view before any request starts.
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);
        String indicator = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView avLoadingIndicatorView = findViewById(R.id.avi);
        avLoadingIndicatorView.setIndicator(indicator);
        avLoadingIndicatorView.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onActivityResult before onResume, so getRetro_Register has already copied
        // Reg_Mobile and Reg_CCP into its request before these lines clear them. Skip normally
        // sends the empty strings left here.
        edt_Phone_Number.setText("");
        Vars.Reg_Mobile = "";
        Vars.Reg_CCP = "";
    }

    /**
     * Takes a View so it can serve as a click handler; it only hides the soft keyboard.
     */
    public void HideKeyboardClicker(View view){
        Support.hideKeyboard(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_Toolbar_Back:
                finish();
                break;
            case R.id.relative_Verify:
                String phone = edt_Phone_Number.getText().toString();


                // Format is checked first, then a leading zero is rejected on its own. A number
                // that passes ValidatePhonenumber but begins with "0" gets the
                // Phonenumber_Zero_Alert dialog instead of the field error.
                if (!Support.ValidatePhonenumber(phone)){
                    edt_Phone_Number.setError("Invalid mobile number");
                    // Both rejection paths vibrate for 500 milliseconds as extra feedback.
                    Vibrator v = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(500);
                }else if (phone.startsWith("0")){
                    Support.ShowErrorAlert(this,getResources().getString(R.string.Phonenumber_Zero_Alert));
                    Vibrator v = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(500);
                }else {
                    // getMobileVerification takes no parameters and reads the country code and
                    // number from Vars, so they must be stored before the call.
                    Vars.Reg_CCP = ccp.getSelectedCountryCode();
                    Vars.Reg_Mobile = phone;
                     getMobileVerification();
                }

                break;
            case R.id.txt_Skip:
                // Skip registers straight away without verifying, using whatever number and
                // country code Vars holds at that moment.
                getRetro_Register();
                break;
        }
    }

    public void forwardToVerifyPhoneNumber(){
        Intent intent = new Intent(this,Verify_Mobile.class);
        // Started for a result so that the outcome of the code check comes back through
        // onActivityResult.
        startActivityForResult(intent, VERIFY_MOBILE);
    }

    // Verify_Mobile returns OK for the right code; the account is then registered with that number
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of Verify_Mobile, leaves this screen open
        // and registers nothing.
        if (requestCode == VERIFY_MOBILE && resultCode == RESULT_OK) {
            getRetro_Register();
        }
    }


    public void getMobileVerification(){
        // Every outcome of this call (success, other status, exception, network failure) hides the
        // progress view again.
        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_Mobile_Verification pojo = new Req_Pojo_Mobile_Verification();

        pojo.setCcp(Vars.Reg_CCP);
        pojo.setMobile(Vars.Reg_Mobile);

        Call<Result_Mobile_Verification> call = APICalls.service_development.getMobileVerification(pojo);
        call.enqueue(new Callback<Result_Mobile_Verification>() {
            @Override
            public void onResponse(Call<Result_Mobile_Verification> call, Response<Result_Mobile_Verification> response) {
                try{
                    Support.hideProgress(Vars.Custom_Progress);

                    // Retrofit gives a null body for an error status, so getStatus then throws;
                    // the catch below hides progress and shows the Try_Again alert.
                    Result_Mobile_Verification pojo = response.body();
                    if (pojo.getStatus().equals("1")){
                        // The returned code and sender number are kept in Vars, where the next
                        // screen can read them.
                        Vars.Reg_OTP = pojo.getCode();
                        Vars.SMS_SenderNumber = pojo.getSender();

                        forwardToVerifyPhoneNumber();

                    }else {
                        // Any status other than "1" shows the Mobile_No_Exist message inline and
                        // vibrates; the user stays on this screen.
                        txt_Error_Message.setVisibility(View.VISIBLE);
                        txt_Error_Message.setText(R.string.Mobile_No_Exist);
                        Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(500);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Support.hideProgress(Vars.Custom_Progress);
                    Support.ShowErrorAlert(Register_Mobile.this, getResources().getString(R.string.Try_Again));
                }
            }

            @Override
            public void onFailure(Call<Result_Mobile_Verification> call, Throwable t) {
                // A network failure only hides progress and logs; the user sees no message.
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });
    }

    public void getRetro_Register(){
        Support.showProgress(Vars.Custom_Progress);

        Req_Pojo_Register pojo = new Req_Pojo_Register();

        pojo.setName(Vars.Reg_Name);
        pojo.setEmail(Vars.Reg_Email);
        pojo.setMobile(Vars.Reg_Mobile);
        pojo.setCcp(Vars.Reg_CCP);
        pojo.setProvider(Vars.Reg_Provider);
        pojo.setProvider_id(Vars.Reg_Provider_Id);
        pojo.setGender(Vars.Reg_Gender);
        pojo.setDob(Vars.Reg_DOB);
        pojo.setEducation(Vars.Reg_Education);
        pojo.setWork(Vars.Reg_Work);

        // An empty stored language is reset to "en", and a missing one also defaults to "en", so
        // the request always carries a non-empty language code.
        if (Support.GetPrefDefault(this,"Pref_M_Language","en").isEmpty()){
            Support.SetPref(this,"Pref_M_Language","en");
        }
        String language = Support.GetPrefDefault(this,"Pref_M_Language","en");
        pojo.setLanguage(language);




        // Everything collected in Vars by the sign-up screens is posted here as one registration
        // request.
        Call<Result_UserInfo> call = APICalls.service_development.getRegister(pojo);
        call.enqueue(new Callback<Result_UserInfo>() {
            @Override
            public void onResponse(Call<Result_UserInfo> call, Response<Result_UserInfo> response) {
                try{
                    Support.hideProgress(Vars.Custom_Progress);

                    Result_UserInfo pojo = response.body();
                    // Status "1" saves the returned user and moves on. Any other status is treated
                    // as an existing account and shows the login prompt.
                    if (pojo.getStatus().equals("1")){
                        Forward_UserInfo_Success(pojo.getData());
                    }else {
                        Forward_UserInfo_Failed();
                    }
                }catch (Exception e){
                    // An exception here shows the Try_Again alert.
                    e.printStackTrace();
                    Support.ShowErrorAlert(Register_Mobile.this, getResources().getString(R.string.Try_Again));
                }
            }

            @Override
            public void onFailure(Call<Result_UserInfo> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });
    }
    private void Forward_UserInfo_Failed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You have register already. Please login to continue.");
        // Confirming the dialog clears stored preferences and sends the user to Social_Login.
        builder.setPositiveButton("Ok", (dialogInterface, i) -> {
            forwardToSocialLogin();
            dialogInterface.dismiss();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void Forward_UserInfo_Success(Res_UserInfo_Data pojo) {
        // User preferences are saved first so that Pref_M_UserId is available as the upload's user
        // id just below.
        Support.UpdateUserPref(this,pojo);
        if (!Vars.Reg_Main_Photo_URL.equals("")){
            // Remote photos are sent as a URL, local ones are uploaded as a file
            if (Vars.Reg_Main_Photo_URL.startsWith("http")){
                getRetro_UploadImage(Support.GetPrefDefault(this,"Pref_M_UserId",""),"1",Vars.Reg_Main_Photo_URL,"1","");
            }else {
                getRetro_UploadImage(Support.GetPrefDefault(this,"Pref_M_UserId",""),"1","","1",Vars.Reg_Main_Photo_URL);
            }
        }else {
            forwardToPhotoVerification();
        }

    }
    public void getRetro_UploadImage(String userId, String isPrimary, String imageUrl, String isShow, String imagePath) {
        Support.showProgress(Vars.Custom_Progress);
        // Sent as a form: user id, profile-picture flag and visibility flag, both "1" from the
        // caller, plus either an image URL or a file part.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        builder.addFormDataPart("user_id",userId);
        builder.addFormDataPart("is_profile_pic",isPrimary);
        builder.addFormDataPart("image_url",imageUrl);
        builder.addFormDataPart("is_show",isShow);

        if (!imagePath.equals("")){
            File file = new File(imagePath);

            // The extension and file name both come from the path. For "/sdcard/pic.jpg" the media
            // type becomes "image/jpg" and the part's file name becomes "pic.jpg", taken after the
            // last slash.
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
            String path = file.getAbsolutePath();
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/" + extension),file);


            String filename = path.substring(path.lastIndexOf("/") + 1);

            builder.addFormDataPart("image",filename,fileBody);
        }else {
            // With a remote URL the "image" field is still sent, but as an empty text value.
            builder.addFormDataPart("image","");
        }


        // execute() blocks, so the upload runs on its own thread, and all view changes are posted
        // back with runOnUiThread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Long limits allow large uploads on slow links: 120 seconds to connect or write,
                // and up to 600 seconds to wait for the reply.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .readTimeout(600, TimeUnit.SECONDS)
                        .build();

                MultipartBody multipartBody = builder.build();


                // This call goes through a fresh OkHttpClient to BASE_URL plus "user/imageupload",
                // not through the Retrofit service used above.
                Request request = new Request.Builder().url(APICalls.BASE_URL + "user/imageupload")
                        .post(multipartBody).build();

                try {
                    okhttp3.Response response = okHttpClient.newCall(request).execute();

                    // A non-2xx reply hides progress, closes the response and throws. The catch
                    // below then hides progress again and logs, so the user stays here.
                    if (!response.isSuccessful()) {
                        runOnUiThread(() -> {
                            Support.hideProgress(Vars.Custom_Progress);
                        });

                        response.close();
                        throw new IOException("Error : " + response);
                    }

                    String sResponse = response.body().string();
                    Gson gson = new Gson();

                    // The reply uses the same shape as registration. Only status "1" updates
                    // preferences and moves on; any other status just hides progress.
                    final Result_UserInfo mPojo = gson.fromJson(sResponse, Result_UserInfo.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String result = mPojo.getStatus();
                            Support.hideProgress(Vars.Custom_Progress);
                            if (result.equals("1")){
                                Forward_Image_Success(mPojo.getData());
                            }
                        }
                    });

                } catch (IOException e) {
                    runOnUiThread(() -> {
                        Support.hideProgress(Vars.Custom_Progress);
                    });
                    e.printStackTrace();
                }
            }

        });
        thread.start();
    }

    private void Forward_Image_Success(Res_UserInfo_Data data) {
        Support.UpdateUserPref(this,data);
        forwardToPhotoVerification();
    }

    public void forwardToPhotoVerification(){
        Intent intent = new Intent(this,Photo_Verification.class);
        // NEW_TASK with CLEAR_TASK leaves Photo_Verification as the only activity, so Back cannot
        // return to the sign-up screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void forwardToSocialLogin(){
        // ClearTotalPref runs before Social_Login opens as the only activity in a new task.
        Support.ClearTotalPref(this);
        Intent intent = new Intent(this,Social_Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
