/*
 * Signs a user in through Google, Facebook, Instagram or a typed email address, copies the
 * resulting profile into the static Vars registration fields, and then asks the server for a user
 * record keyed by that email. Every sign-in path ends in getRetro_UserInfo. The server reply
 * decides the next step: an active account opens Home, an inactive one shows a suspension dialog,
 * and an unknown one opens Register. Google and Facebook results come back through
 * onActivityResult, while Instagram profile data is fetched on a worker thread and handed back to
 * the UI thread. InitializeProgress must run before any lookup, because every path shows and hides
 * the shared Vars.Custom_Progress view it assigns.
 */
package com.landatra.datingwhiz;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.landatra.datingwhiz.api_packs.Res_UserInfo_Data;
import com.landatra.datingwhiz.api_packs.Result_UserInfo;
import com.landatra.datingwhiz.api_request.Req_Pojo_GetUserInfo;
import com.landatra.datingwhiz.instagram.InstagramApp;
import com.landatra.datingwhiz.instagram.InstagramSession;
import com.landatra.datingwhiz.services.AchieveMessageService;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, so onClick is the single dispatch point for all five
 * tappable views set up in onCreate.
 */
public class Social_Login extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Assigned in initInstagramLogin and read later in fetchInstagramUserDetails for the signed-in
     * toast; it stays null until the Instagram option is tapped.
     */
    private InstagramApp mApp;
    /**
     * Records which provider button was pressed last; onActivityResult forwards non-Google results
     * to the Facebook callbackManager only while this equals "facebook".
     */
    String type;
    /**
     * The Facebook SDK button; taps on relative_Facebook are forwarded to it with performClick, so
     * its registered callback receives the login result.
     */
    LoginButton loginButton;
    RelativeLayout relative_Facebook, relative_Google, relative_Twitter, relative_Instagram;
    Button btnSubmit;
    EditText edtEmail;
    RadioButton radioMale, radioFeMale;


    /**
     * Created in onCreate and passed to loginButton.registerCallback; onActivityResult feeds it
     * the returned intent so the FacebookCallback below fires.
     */
    CallbackManager callbackManager;

    String str_Token = "";
    private String instagramAccessToken, instagramId;
    /**
     * Filled on the worker thread in fetchInstagramUserDetails and read on the UI thread
     * afterwards; keys are overwritten on each fetch rather than cleared.
     */
    HashMap<String, String> userInfo = new HashMap<>();
    /**
     * Taken from the launching intent's "language" extra and sent with the user lookup; it stays
     * empty when the extra is absent.
     */
    String language_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // Initialisation comes before the CallbackManager is created and before the layout
        // containing the SDK LoginButton is inflated.
        FacebookSdk.sdkInitialize(this);

        // Create a callbackManager to handle the login responses.
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_social_login);


        Support.UpdateLanguage(this);

        // Runs asynchronously, so the stored device token may arrive after the user has already
        // started a sign-in.
        updateFirebaseToken();


        relative_Google = findViewById(R.id.relative_Google);
        relative_Facebook = findViewById(R.id.relative_Facebook);
        btnSubmit = findViewById(R.id.btnSubmit);
        relative_Twitter = findViewById(R.id.relative_Twitter);
        edtEmail = findViewById(R.id.edtEmail);
        relative_Instagram = findViewById(R.id.relative_Instagram);
        radioMale = findViewById(R.id.radioMale);
        radioFeMale = findViewById(R.id.radioFeMale);

        // All five views route to onClick, which branches on the view id.
        relative_Google.setOnClickListener(this);
        relative_Facebook.setOnClickListener(this);
        relative_Twitter.setOnClickListener(this);
        relative_Instagram.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        //Twitter login is hidden
        relative_Twitter.setVisibility(View.GONE);

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        loginButton = findViewById(R.id.login_button);

        // Requesting "email" lets the Graph /me request below return the email field that the
        // callback reads.
        loginButton.setReadPermissions(Arrays.asList("email"));

        Bundle extras = null;
        // With no extras, language_id keeps its empty default.
        if (getIntent().getExtras() != null) {
            extras = getIntent().getExtras();
            if (extras.containsKey("language"))
            {
                language_id = extras.getString("language");
            }
        }


        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The callback runs after executeAsync completes; JSONObject.getString throws when
                // a field is missing, for example an account without an email, and the catch below
                // then shows the login-failed toast instead of continuing.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        (object, response) -> {
                            try {
                                String id = object.getString("id");
                                String name = object.getString("name");
                                String email = object.getString("email");
                                // The picture URL is derived only from the id, so id "42" gives
                                // .../42/picture?type=large.
                                String image_url = "http://graph.facebook.com/" + id + "/picture?type=large";

                                // These static fields are the shared state: getRetro_UserInfo
                                // reads Reg_Email, and the values stay in place for Register or
                                // Home afterwards.
                                Vars.Reg_Name = name;
                                Vars.Reg_Email = email;
                                Vars.Reg_Provider = "Facebook";
                                Vars.Reg_Provider_Id = id;
                                Vars.Reg_Gender = "Male";
                                Vars.Reg_DOB = "DD-MM-YYYY";
                                Vars.Reg_Main_Photo_URL = image_url;

                                //Logout From Facebook
                                if (LoginManager.getInstance() != null) {
                                    LoginManager.getInstance().logOut();
                                }

                                getRetro_UserInfo();

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(Social_Login.this, getResources().getString(R.string.Login_Failed), Toast.LENGTH_LONG).show();
                            }
                        });

                Bundle parameters = new Bundle();
                // Five fields are requested, but the callback reads only id, name and email.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                // Cancelling only logs; no message is shown and the progress view was never shown.
                Log.e("Error", "Cancel");
            }

            @Override
            public void onError(FacebookException exception) {

                System.out.println("onError");

            }
        });

        //Initialize the progress bar
        InitializeProgress();
    }

    /**
     * Stores the current messaging token under "Pref_Device_Token"; a failed fetch returns
     * silently, so any previously stored value remains.
     */
    private void updateFirebaseToken()
    {
        /* Update Firebase Token */
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task ->
        {
            if (!task.isSuccessful())
                return;

            String token = task.getResult();
            Support.SetPref(this, "Pref_Device_Token", token);

        });
    }

    /**
     * Assigns Vars.Custom_Progress, which every later showProgress and hideProgress call uses, and
     * hides it; it also starts the indicator view named by the intent's "indicator" extra.
     */
    public void InitializeProgress()
    {
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);

        Intent intent = getIntent();
        String content = intent.getStringExtra("indicator");
        AVLoadingIndicatorView progressBar = findViewById(R.id.avi);
        // Set the indicator style
        progressBar.setIndicator(content);
        // Show Progress
        progressBar.show();

    }
    @Override
    public void onClick(View v)
    {

        // Each case sets up one sign-in path; only the Instagram case leaves type unchanged.
        switch (v.getId())
        {
            case R.id.relative_Google:
                //Type
                type = "google";
                // The chooser result returns to onActivityResult under RC_SIGN_IN.
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);

                break;

            case R.id.relative_Facebook:
                //Type
                type = "facebook";

                // performClick starts the SDK login; because type was just set to "facebook",
                // onActivityResult relays the result to callbackManager.
                loginButton.performClick();

                break;

            case R.id.relative_Twitter:
                //Type
                type = "twitter";
                // Only the type is recorded; no sign-in starts, and this view is hidden in
                // onCreate.
                break;

            case R.id.relative_Instagram:
                initInstagramLogin();
                break;
            case R.id.btnSubmit:
                // An empty field does nothing, with no message.
                if(edtEmail.getText().toString().isEmpty()){
                    break;
                }
                //Type
                type = "google";

                Vars.Reg_Name = edtEmail.getText().toString().split("@")[0];
                Vars.Reg_Email = edtEmail.getText().toString();
                Vars.Reg_Provider = "Google";
                Vars.Reg_Provider_Id = "123456";
                // If neither radio button is checked, Reg_Gender keeps whatever value an earlier
                // path left.
                if(radioMale.isChecked()){
                    Vars.Reg_Gender = "Male";
                }else if(radioFeMale.isChecked()){
                    Vars.Reg_Gender = "Female";
                }
                Vars.Reg_DOB = "DD-MM-YYYY";
                getRetro_UserInfo();
                break;
        }
    }

    /**
     * Network I/O runs on a new thread because Android forbids it on the UI thread; results are
     * moved back with runOnUiThread. Any missing key in "data", "counts" or "meta" throws, and the
     * catch hides progress, shows the failure toast and returns before registration.
     */
    public void fetchInstagramUserDetails(final String instagramId, final String accessToken) {
        Support.showProgress(Vars.Custom_Progress);

        new Thread() {
            @Override
            public void run()
            {
                try {
                    // The request goes to the app server's instagram path, not directly to the
                    // provider, with the id and token in the URL.
                    URL url = new URL(
                            APICalls.SERVER_URL + "instagram/v1/users/" + instagramId
                                    + "/?access_token=" + accessToken);
                    Log.d(Social_Login.class.getSimpleName(), "Opening URL "
                            + url.toString());

                    HttpURLConnection urlConnection = (HttpURLConnection) url
                            .openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoInput(true);
                    urlConnection.connect();

                    String response;
                    // The finally block disconnects even when reading the stream throws.
                    try {
                        response = Support.streamToString(urlConnection.getInputStream());
                    } finally {
                        urlConnection.disconnect();
                    }
                    System.out.println(response);
                    // The cast assumes the body is a JSON object; any other shape throws
                    // ClassCastException, which is handled by the catch below.
                    JSONObject jsonObj = (JSONObject) new JSONTokener(response)
                            .nextValue();

                    userInfo.put("id", jsonObj.getJSONObject("data").getString("id"));
                    userInfo.put("profile_picture", jsonObj.getJSONObject("data").getString("profile_picture"));
                    userInfo.put("username", jsonObj.getJSONObject("data").getString("username"));
                    userInfo.put("bio", jsonObj.getJSONObject("data").getString("bio"));
                    userInfo.put("website", jsonObj.getJSONObject("data").getString("website"));


                    JSONObject counts = jsonObj.getJSONObject("data").getJSONObject("counts");

                    userInfo.put("follows", counts.getString("follows"));
                    userInfo.put("followed_by", counts.getString("followed_by"));
                    userInfo.put("media", counts.getString("media"));
                    userInfo.put("full_name", jsonObj.getJSONObject("data").getString("full_name"));

                    userInfo.put("code", jsonObj.getJSONObject("meta").getString("code"));
                    runOnUiThread(() -> Support.hideProgress(Vars.Custom_Progress));

                } catch (Exception ex) {
                    ex.printStackTrace();
                    runOnUiThread(() -> {
                        Support.hideProgress(Vars.Custom_Progress);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Login_Failed), Toast.LENGTH_LONG).show();
                    });
                    return;
                }

                // The Vars writes and getRetro_UserInfo run on the UI thread, which
                // getRetro_UserInfo needs because it touches the progress view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Signed in as : " + mApp.getName(), Toast.LENGTH_SHORT).show();
                        Support.hideProgress(Vars.Custom_Progress);


                        Vars.Reg_Name = userInfo.get("full_name");
                        Vars.Reg_Email = userInfo.get("id") + "@instagram.com";
                        Vars.Reg_Provider = "Instagram";
                        Vars.Reg_Provider_Id = userInfo.get("id");
                        Vars.Reg_Gender = "Male";
                        Vars.Reg_DOB = "DD-MM-YYYY";
                        Vars.Reg_Main_Photo_URL = userInfo.get("profile_picture");

                        getRetro_UserInfo();

                    }
                });

            }
        }.start();

    }


    /**
     * Register receives no extras; it relies on the Vars fields filled before the lookup.
     */
    public void forwardToRegister()
    {
        Intent intent = new Intent(Social_Login.this, Register.class);
        startActivity(intent);
    }

    /**
     * Starts the message service, then opens Home with NEW_TASK|CLEAR_TASK so that the login
     * screen is removed from the back stack.
     */
    public void forwardToHome() {

        startService(new Intent(Social_Login.this, AchieveMessageService.class));

        Intent intent = new Intent(Social_Login.this, Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    /////////////////////////////////////////////////////////////////////////
    ////////// GOOGLE LOGIN START ///////////////////////////////////////////

    private int RC_SIGN_IN = 100;
    /**
     * Built in onCreate from gso; signOut after a successful sign-in makes the next attempt show
     * the account chooser again.
     */
    GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInOptions gso;

    /**
     * Google results are matched by request code; every other result goes to the Facebook SDK only
     * when the last tap set type to "facebook".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN)
        {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // The returned Task is already complete, so handleSignInResult can call getResult
            // synchronously.
            handleSignInResult(task);
        } else if ("facebook".equals(type))
        {
            //Facebook Result
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }


    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled, which becomes the
     * login-failed toast. The photo is optional: when getPhotoUrl is null, Reg_Main_Photo_URL
     * keeps its previous value.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            if (account != null) {
                Vars.Reg_Name = account.getDisplayName();
                Vars.Reg_Email = account.getEmail();
                Vars.Reg_Provider = "Google";
                Vars.Reg_Provider_Id = account.getId();
                Vars.Reg_Gender = "Male";
                Vars.Reg_DOB = "DD-MM-YYYY";

                if(account.getPhotoUrl() != null)
                {
                    Vars.Reg_Main_Photo_URL = account.getPhotoUrl().toString();
                }

                Log.e("Info", Vars.Reg_Name + " " + Vars.Reg_Email + " " + Vars.Reg_Provider + " " + Vars.Reg_Provider_Id);

                //Logout From Google Session
                mGoogleSignInClient.signOut();

                getRetro_UserInfo();
            } else
            {
                Toast.makeText(this, "Authentication failure", Toast.LENGTH_SHORT).show();
            }

        } catch (ApiException e) {
            Toast.makeText(this, getResources().getString(R.string.Login_Failed), Toast.LENGTH_LONG).show();
        }
    }

    ////////// GOOGLE LOGIN END //////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////


    /////////////////////////////////////////////////////////////////////////
    //////////// USER REGISTRATION & LOGIN START ///////////////////////////////////

    public void getRetro_UserInfo()
    {
        // Common end point of every sign-in path: it looks up the user by Vars.Reg_Email plus
        // language_id and branches on the reply.
        Support.showProgress(Vars.Custom_Progress);

        //Call Request
        Req_Pojo_GetUserInfo model = new Req_Pojo_GetUserInfo();
        model.setEmail(Vars.Reg_Email);
        model.setLanguage(language_id);


        // enqueue runs the request off the UI thread and delivers the callbacks on the main
        // thread, so views can be touched there.
        Call<Result_UserInfo> call = APICalls.service_development.getUserInfo(model);

        Log.e("call: ", new Gson().toJson(model));

        call.enqueue(new Callback<Result_UserInfo>()
        {
            @Override
            public void onResponse(Call<Result_UserInfo> call, Response<Result_UserInfo> response)
            {
                try
                {
                    // body() is null for a non-2xx reply, so this line throws; the catch then
                    // hides progress and shows the failure toast.
                    Log.e("onResponse: ", response.body().getStatus());

                    Support.hideProgress(Vars.Custom_Progress);

                    Result_UserInfo result = response.body();
                    // Status "1" means the email is known, and active_status "1" then opens Home
                    // while any other value shows the suspension dialog. Any other status, for
                    // example "0", sends the user to Register.
                    if (result.getStatus().equals("1"))
                    {
                        if (result.getData().getActive_status().equals("1"))
                        {
                            Forward_UserInfo_Success(result.getData());
                        } else
                        {
                            Forward_UserInfo_Inactive();
                        }

                    } else
                    {
                        Forward_UserInfo_Failed();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    Support.hideProgress(Vars.Custom_Progress);
                    Toast.makeText(Social_Login.this, getResources().getString(R.string.Login_Failed), Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onFailure(Call<Result_UserInfo> call, Throwable t)
            {
                // A network failure only hides progress, with no message to the user.
                t.printStackTrace();
                Support.hideProgress(Vars.Custom_Progress);
            }
        });

    }

    private void Forward_UserInfo_Inactive()
    {
        // The dialog only informs the user; they stay on this screen and no stored data changes.
        AlertDialog.Builder builder = new AlertDialog.Builder(Social_Login.this);
        builder.setTitle(R.string.Account_Suspended);
        builder.setMessage(R.string.Account_Block_Alert);
        builder.setPositiveButton("OK", (dialog, which)
                -> dialog.dismiss());
        builder.create().show();
    }


    private void Forward_UserInfo_Failed()
    {
        forwardToRegister();
    }


    private void Forward_UserInfo_Success(Res_UserInfo_Data userObj)
    {
        Log.e("onSuccess: ", "true");

        // User preferences are saved before the language refresh so that Home opens with the
        // stored settings.
        Support.UpdateUserPref(Social_Login.this, userObj);

        Support.UpdateLanguage(Social_Login.this);

        //Redirect to Home screen
        forwardToHome();

    }

    ////////// USER REGISTRATION & LOGIN END  ///////////////////////////////
    /////////////////////////////////////////////////////////////////////////


    private void initInstagramLogin() {

        // Only BadTokenException is caught, the exception Android raises when a window is added
        // with a token that is no longer valid; other exceptions propagate.
        try {

            mApp = InstagramApp.getInstance(Social_Login.this);
            // A saved token skips OAuth and fetches details straight from the stored session.
            // Otherwise the listener must be set before authorize so that its onSuccess can start
            // the fetch.
            if (InstagramApp.getInstance(Social_Login.this).hasAccessToken()) {
                InstagramSession session = new InstagramSession(Social_Login.this);
                fetchInstagramUserDetails(session.getId(), session.getAccessToken());
            } else {
                mApp.setListener(new InstagramApp.OAuthAuthenticationListener() {
                    @Override
                    public void onSuccess() {

                        fetchInstagramUserDetails(mApp.getId(), mApp.getToken());
                    }

                    @Override
                    public void onFail(String error) {
                        // The error text from the OAuth flow is shown as it is, and no lookup
                        // follows.
                        Toast.makeText(Social_Login.this, error, Toast.LENGTH_SHORT).show();
                    }
                });
                mApp.authorize();
            }
        } catch (WindowManager.BadTokenException e) {

            Toast.makeText(getApplicationContext(), "Please try later!", Toast.LENGTH_SHORT).show();

        }

    }

}
