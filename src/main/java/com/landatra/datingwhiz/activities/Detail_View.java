/*
 * Shows another member's profile. onCreate binds the views and listeners, then PrepareOtherInfo
 * takes the profile from one of two sources: a serialized Res_OtherInfo_Data in the intent's
 * "info" extra, or a server fetch given only an "id" extra, whose result
 * Forward_Success_Individual copies into the same str_ fields. Both paths end in SetUserInfo,
 * which reads those fields to fill the text views, toggle optional rows by their "1" flags and
 * build the image pager with its dot indicator. The like, share, chat and block/report actions all
 * use str_Id, so they depend on one of those paths having set it. While the screen is resumed, a
 * handler keeps reporting the current user's last-online time, and a preference listener reruns
 * the block check.
 */
package com.landatra.datingwhiz.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.adapter.User_Image_Adapter;
import com.landatra.datingwhiz.api_packs.Res_OtherInfo_Data;
import com.landatra.datingwhiz.api_packs.Res_OtherInfo_Images;
import com.landatra.datingwhiz.api_packs.Result_Common;
import com.landatra.datingwhiz.api_packs.Result_Individual_User;
import com.landatra.datingwhiz.api_request.Req_Pojo_Access_Individual;
import com.landatra.datingwhiz.api_request.Req_Pojo_Like_User;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.pojos.Pojo_Chat_List;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener; onClick dispatches on the clicked view's id to the back, share,
 * block/report and chat actions.
 */
public class Detail_View extends AppCompatActivity implements View.OnClickListener {

    /**
     * Profile values held as strings and copied from a Res_OtherInfo_Data. All start empty except
     * str_Block_Status, which starts as "0" and is not reassigned in this class, so the fallback
     * branch in OpenChatRoom passes "0". Flags such as str_Like_Status, str_Allow_Profile_Share
     * and the str_Show_ values are compared against "1" in SetUserInfo.
     */
    String str_Block_Status = "0", str_Profile_Pic = "", str_Can_Message = "", str_Friend_Message_Count = "",
            str_My_Message_Count = "", str_Message_Type = "", str_Like_Status = "", str_Allow_Profile_Share = "",
            str_Show_Distance = "", str_Show_Online_Status = "", str_Show_DOB = "",
            str_Id = "", str_Last_Online = "", str_Age = "", str_Status = "", str_About = "",
            str_Personal_Home_Town_LatLng = "", str_Personal_Current_Town_LatLng = "",
            str_Personal_Home_Town = "", str_Personal_Current_Town = "", str_Personal_Name = "",
            str_Personal_Gender = "", str_Personal_DOB = "", str_Personal_Education = "", str_Personal_Work = "",
            str_Personal_Interest = "", str_Details_Language = "", str_Details_Living = "", str_Details_Children = "",
            str_Details_Smoking = "", str_Details_Drinking = "", str_Details_Relationship = "",
            str_Details_Sexuality = "", str_Appearance_Height = "", str_Appearance_Weight = "",
            str_Appearance_Body_Type = "", str_Appearance_Eye_Color = "", str_Appearance_Hair_Color = "";
    /**
     * Its local toggle fires the liked and unLiked callbacks set in onCreate, and SetUserInfo
     * presets it from str_Like_Status.
     */
    LikeButton img_Like;
    TextView txt_Name_Age, txt_Info, txt_Location, txt_Last_Online, txt_Personal_DOB, txt_Block_Report,
            txt_Personal_Interest, txt_Details_Work, txt_Details_Education, txt_Details_About,
            txt_Details_Language, txt_Details_Living, txt_Details_Children, txt_Details_Smoking,
            txt_Details_Drinking, txt_Details_Relationship, txt_Details_Sexuality, txt_Appearance_Height,
            txt_Appearance_Weight, txt_Appearance_Body_Type, txt_Appearance_Eye_Color, txt_Appearance_Hair_Color;

    DBAdapter db;
    SharedPreferences sharedpreferences;

    /**
     * Starts empty and is replaced by the profile's image list; the pager adapter, the dot array
     * and the page listener's loop are all sized from it.
     */
    ArrayList<Res_OtherInfo_Images> listImages = new ArrayList<Res_OtherInfo_Images>();
    User_Image_Adapter imageAdapter;
    ViewPager pager_Images;
    /**
     * Holds the deserialized "info" extra on that path; on the fetch path it stays a fresh empty
     * object.
     */
    Res_OtherInfo_Data dataInfo;
    LinearLayout linear_Location, linear_DOB, linear_Online, lrAboutMe;
    Toolbar toolbar;
    ImageView img_Toolbar_Back, img_Share, img_Chat;
    /**Viewpager Dots**/
    private LinearLayout viewPagerCountDots;
    /**
     * One indicator per image, created in setupUserImages and restyled by the pager's page
     * listener, which indexes it by page position.
     */
    private ImageView[] dots;
    /**
     * Registered in onResume and unregistered in onDestroy; it reacts only to the
     * "Pref_Refresh_Block" key.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listener;
    /**
     * Drive the periodic last-online ping set up in onResume; OnlineRunnable reposts itself, so it
     * keeps running until its callbacks are removed.
     */
    Handler someHandler;
    Runnable OnlineRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks it up.
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_detail__view);

        Support.UpdateLanguage(this);

        // The local database backs the blocked-user lookup in BlockCheck and the chat-list lookup
        // in OpenChatRoom; any exception while opening or preparing it is caught and ignored here.
        try {
            db = new DBAdapter(this, this.getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }
        // This is the same "Dating" preferences file on which onResume registers the block
        // listener.
        sharedpreferences = getSharedPreferences("Dating", Context.MODE_PRIVATE);

        toolbar = findViewById(R.id.toolbar_header);
        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);
        img_Share = toolbar.findViewById(R.id.img_Share);
        // img_Chat and img_Like are looked up in the whole layout, not inside the toolbar like the
        // back and share icons.
        img_Chat = findViewById(R.id.img_Chat);
        img_Like = findViewById(R.id.img_Like);
        lrAboutMe = findViewById(R.id.lrAboutMe);
        txt_Block_Report = findViewById(R.id.txt_Block_Report);
        txt_Name_Age = findViewById(R.id.txt_Name_Age);
        txt_Info = findViewById(R.id.txt_Info);
        txt_Location = findViewById(R.id.txt_Location);
        txt_Last_Online = findViewById(R.id.txt_Last_Online);
        txt_Personal_DOB = findViewById(R.id.txt_Personal_DOB);
        txt_Personal_Interest = findViewById(R.id.txt_Personal_Interest);
        txt_Details_Work = findViewById(R.id.txt_Details_Work);
        txt_Details_Education = findViewById(R.id.txt_Details_Education);
        txt_Details_About = findViewById(R.id.txt_Details_About);
        txt_Details_Language = findViewById(R.id.txt_Details_Language);
        txt_Details_Living = findViewById(R.id.txt_Details_Living);
        txt_Details_Children = findViewById(R.id.txt_Details_Children);
        txt_Details_Smoking = findViewById(R.id.txt_Details_Smoking);
        txt_Details_Drinking = findViewById(R.id.txt_Details_Drinking);
        txt_Details_Relationship = findViewById(R.id.txt_Details_Relationship);
        txt_Details_Sexuality = findViewById(R.id.txt_Details_Sexuality);
        txt_Appearance_Height = findViewById(R.id.txt_Appearance_Height);
        txt_Appearance_Weight = findViewById(R.id.txt_Appearance_Weight);
        txt_Appearance_Body_Type = findViewById(R.id.txt_Appearance_Body_Type);
        txt_Appearance_Eye_Color = findViewById(R.id.txt_Appearance_Eye_Color);
        txt_Appearance_Hair_Color = findViewById(R.id.txt_Appearance_Hair_Color);
        linear_Location = findViewById(R.id.linear_Location);
        linear_DOB = findViewById(R.id.linear_DOB);
        linear_Online = findViewById(R.id.linear_Online);

        img_Toolbar_Back.setOnClickListener(this);
        img_Chat.setOnClickListener(this);
        img_Share.setOnClickListener(this);
        txt_Block_Report.setOnClickListener(this);

        // Runs before PrepareOtherInfo, whose SetUserInfo step reads the Vars lookup lists to turn
        // stored codes into text.
        Support.FetchLookUps(this);

        /*Like */
        img_Like.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Status "1" records a like and "2" an unlike; both requests carry the stored user
                // id, str_Id as the friend and From "2". str_Id is still empty if no profile has
                // been loaded yet.
                Req_Pojo_Like_User update = new Req_Pojo_Like_User();
                update.setUser_id(Support.GetPrefDefault(Detail_View.this, "Pref_M_UserId", ""));
                update.setFriend_id(str_Id);
                update.setStatus("1");
                update.setFrom("2");
                getRetro_UpdateLike(update);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // Same request as the like case, differing only in status "2".
                Req_Pojo_Like_User update = new Req_Pojo_Like_User();
                update.setUser_id(Support.GetPrefDefault(Detail_View.this, "Pref_M_UserId", ""));
                update.setFriend_id(str_Id);
                update.setStatus("2");
                update.setFrom("2");
                getRetro_UpdateLike(update);
            }
        });

        /** User Images Region **/
        pager_Images = findViewById(R.id.pager_Images);
        viewPagerCountDots = findViewById(R.id.viewPagerCountDots);

        // Reruns BlockCheck whenever "Pref_Refresh_Block" is written while the listener is
        // registered, so a block made on another screen can close this profile.
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if (key.equals("Pref_Refresh_Block")) {
                    BlockCheck();
                }
            }
        };

        // Fills the fields and views from the intent, or starts a fetch. InitializeProgress runs
        // before it, so a fetch shows this screen's progress view.
        InitializeProgress();
        PrepareOtherInfo();
    }

    /**
     * Reloads the blocked list from the database into the shared Vars.BlockedUsers and, when
     * str_Id is found in it, shows a dialog whose only button finishes the activity. It is called
     * only from the preference listener, not when the profile first loads.
     */
    public void BlockCheck() {
        Vars.BlockedUsers = db.AccessBlockedUserOnly();
        if (Vars.BlockedUsers.indexOf("" + str_Id) >= 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Detail_View.this);
            alertDialogBuilder.setMessage("Sorry! You could not view this user");
            alertDialogBuilder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            // Non-cancelable, so back presses or outside taps cannot dismiss it and leave the
            // blocked profile on screen.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * Points the shared Vars.Custom_Progress at this screen's progress view and hides it;
     * getRetro_AccessFriend later shows and hides it through Support. The loading animation's
     * style comes from the launching intent's "indicator" extra.
     */
    public void InitializeProgress() {
        /*Local Progress*/
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);

        String str_Indicator = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView progress = findViewById(R.id.avi);
        progress.setIndicator(str_Indicator);
        progress.show();
    }

    /**
     * Builds one dot per image in viewPagerCountDots and marks the first as selected, matching the
     * pager's initial page 0. With no images nothing is built. For three images it adds dots[0],
     * dots[1] and dots[2] with 4-pixel side margins, all unselected, then swaps dots[0] to the
     * selected drawable.
     */
    private void setupUserImages() {
        if (listImages.size() != 0) {

            dots = new ImageView[listImages.size()];

            for (int i = 0; i < listImages.size(); i++) {
                dots[i] = new ImageView(this);
                dots[i].setImageDrawable(Support.getAttributeDrawable(this, R.attr.NonSelectedDot));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(4, 0, 4, 0);
                viewPagerCountDots.addView(dots[i], params);
            }
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }
    }

    /**
     * Chooses the data source. An "info" extra is taken as the full profile and shown at once;
     * otherwise an "id" extra starts a server fetch whose success path fills the same fields. With
     * neither key, or no extras at all, nothing is loaded and the views keep their layout
     * defaults.
     */
    private void PrepareOtherInfo() {
        Bundle bundle = getIntent().getExtras();
        dataInfo = new Res_OtherInfo_Data();

        if (bundle != null) {
            if (bundle.containsKey("info")) {
                dataInfo = (Res_OtherInfo_Data) bundle.getSerializable("info");
                // The pager and dots are built from this list in SetUserInfo, so it must be
                // assigned before that call.
                listImages = dataInfo.getImages();
                str_Id = dataInfo.getId();
                str_Last_Online = dataInfo.getOnline_status();
                str_Status = dataInfo.getStatus();
                str_About = dataInfo.getAbout();
                str_Age = dataInfo.getAge();
                str_Personal_Home_Town_LatLng = dataInfo.getHome_latlong();
                str_Personal_Current_Town_LatLng = dataInfo.getCurrent_latlong();
                str_Personal_Home_Town = dataInfo.getHome_town();
                str_Personal_Current_Town = dataInfo.getCurrent_town();
                str_Personal_Name = dataInfo.getName();
                str_Personal_Gender = dataInfo.getGender();
                str_Personal_DOB = dataInfo.getDob();
                str_Personal_Education = dataInfo.getEducation();
                str_Personal_Work = dataInfo.getWork();
                str_Personal_Interest = dataInfo.getInterest();
                str_Details_Language = dataInfo.getLang_known();
                str_Details_Living = dataInfo.getLiving();
                str_Details_Children = dataInfo.getChildren();
                str_Details_Smoking = dataInfo.getSmoking();
                str_Details_Drinking = dataInfo.getDrinking();
                str_Details_Relationship = dataInfo.getRelationship();
                str_Details_Sexuality = dataInfo.getSexuality();
                str_Appearance_Height = dataInfo.getHeight();
                str_Appearance_Weight = dataInfo.getWeight();
                str_Appearance_Body_Type = dataInfo.getBody_type();
                str_Appearance_Eye_Color = dataInfo.getEye_color();
                str_Appearance_Hair_Color = dataInfo.getHair_color();
                str_Profile_Pic = dataInfo.getProfile_pic();
                str_Can_Message = dataInfo.getCan_message();
                str_Friend_Message_Count = dataInfo.getFriend_message_count();
                str_My_Message_Count = dataInfo.getMy_message_count();
                str_Message_Type = dataInfo.getMessage_type();
                str_Like_Status = dataInfo.getLike_status();
                str_Allow_Profile_Share = dataInfo.getAllow_profile_share();
                str_Show_Distance = dataInfo.getShow_distance();
                str_Show_Online_Status = dataInfo.getShow_online_status();
                str_Show_DOB = dataInfo.getShow_dob();
                str_Friend_Message_Count = dataInfo.getFriend_message_count();
                str_My_Message_Count = dataInfo.getMy_message_count();
                // This branch renders the copied fields directly and never contacts the server.
                SetUserInfo();
            } else if (bundle.containsKey("id")) {
                getRetro_AccessFriend(bundle.getString("id"));
            }
        }
    }

    /**
     * Renders the str_ fields into the views. Single-code fields such as living, height or work go
     * through Support.GetLookupValue with the matching Vars list, while languages and interests go
     * through GetLookupMultiValue with R.string.Not_Mention as the fallback. It then attaches a
     * new image adapter and page listener, and builds the dots last.
     */
    public void SetUserInfo() {
        // The last-online value is converted by Support.MinToDays before any view is touched.
        final String str_Online_Status = Support.MinToDays(str_Last_Online);
        /** Name and Age **/
        txt_Name_Age.setText(str_Personal_Name + " (" + str_Age + ")");

        // An empty status hides the info line; its text is still set, so an empty string simply
        // clears it.
        if (str_Status.isEmpty()) {
            txt_Info.setVisibility(View.GONE);
        } else {
            txt_Info.setVisibility(View.VISIBLE);
        }
        txt_Info.setText(str_Status);

        /** Location **/
        if (str_Personal_Current_Town.isEmpty())
            txt_Location.setText(getResources().getString(R.string.Not_Mention));
        else
            txt_Location.setText(str_Personal_Current_Town);


        // The online text is set even when the show-online flag further down hides its row.
        txt_Last_Online.setText(str_Online_Status);
        txt_Details_About.setText(str_About);

        // The About section is hidden entirely when there is no text, rather than showing an empty
        // block.
        if (str_About.isEmpty()) {
            lrAboutMe.setVisibility(View.GONE);
        } else {
            lrAboutMe.setVisibility(View.VISIBLE);
        }

        // Support.ChangeDOBFormat does the date formatting; whether the row is visible depends on
        // str_Show_DOB below.
        txt_Personal_DOB.setText(Support.ChangeDOBFormat(str_Personal_DOB));

        // Multi-value fields pass an explicit fallback string for the case where nothing is set;
        // the single-value lookups below take no fallback argument.
        txt_Details_Language.setText(Support.GetLookupMultiValue(this, Vars.listLanguageKnown, str_Details_Language, getResources().getString(R.string.Not_Mention)));
        txt_Details_Living.setText(Support.GetLookupValue(this, Vars.listLiving, str_Details_Living));
        txt_Details_Children.setText(Support.GetLookupValue(this, Vars.listChildren, str_Details_Children));
        txt_Details_Smoking.setText(Support.GetLookupValue(this, Vars.listSmoking, str_Details_Smoking));
        txt_Details_Drinking.setText(Support.GetLookupValue(this, Vars.listDrinking, str_Details_Drinking));
        txt_Details_Relationship.setText(Support.GetLookupValue(this, Vars.listRelationship, str_Details_Relationship));
        txt_Details_Sexuality.setText(Support.GetLookupValue(this, Vars.listSexuality, str_Details_Sexuality));

        txt_Appearance_Height.setText(Support.GetLookupValue(this, Vars.listHeight, str_Appearance_Height));
        txt_Appearance_Weight.setText(Support.GetLookupValue(this, Vars.listWeight, str_Appearance_Weight));
        txt_Appearance_Body_Type.setText(Support.GetLookupValue(this, Vars.listBody_Type, str_Appearance_Body_Type));
        txt_Appearance_Eye_Color.setText(Support.GetLookupValue(this, Vars.listEye_Color, str_Appearance_Eye_Color));
        txt_Appearance_Hair_Color.setText(Support.GetLookupValue(this, Vars.listHair_Color, str_Appearance_Hair_Color));

        txt_Details_Work.setText(Support.GetLookupValue(this, Vars.listWork, str_Personal_Work));
        txt_Details_Education.setText(Support.GetLookupValue(this, Vars.listEducation, str_Personal_Education));
        txt_Personal_Interest.setText(Support.GetLookupMultiValue(this, Vars.listInterest, str_Personal_Interest, getResources().getString(R.string.Not_Mention)));

        /** Like Status **/
        if (str_Like_Status.equals("1"))
            img_Like.setLiked(true);
        else
            img_Like.setLiked(false);

        /** Allow Profile Share **/
        if (str_Allow_Profile_Share.equals("1")) {
            // img_Share is visible only when the profile allows sharing, so the share case in
            // onClick can only fire then.
            img_Share.setVisibility(View.VISIBLE);
        } else {
            img_Share.setVisibility(View.GONE);
        }

        /*** Hide Distance ***/
        if (str_Show_Distance.equals("1")) {
            // Any flag value other than "1", including an empty string, hides the row; the
            // distance, online and DOB rows all follow this rule.
            linear_Location.setVisibility(View.VISIBLE);
        } else {
            linear_Location.setVisibility(View.GONE);
        }

        /*** Hide Online Status ***/
        if (str_Show_Online_Status.equals("1")) {
            linear_Online.setVisibility(View.VISIBLE);
        } else {
            linear_Online.setVisibility(View.GONE);
        }

        /*** Hide DOB ***/
        if (str_Show_DOB.equals("1")) {
            linear_DOB.setVisibility(View.VISIBLE);
        } else {
            linear_DOB.setVisibility(View.GONE);
        }

        // Support.CalculateImageViewPercent derives this value from the message type and both
        // message counts, and it is passed to the image adapter.
        int Percent = Support.CalculateImageViewPercent(str_Message_Type, str_Friend_Message_Count, str_My_Message_Count);
        // A new adapter and page listener are attached on every call. The listener restyles dots
        // from listImages.size(), so the dots array must hold at least that many entries before
        // the first page change.
        imageAdapter = new User_Image_Adapter(this, listImages, Percent);
        pager_Images.setAdapter(imageAdapter);
        pager_Images.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot to the unselected drawable, then highlights the one for the
                // chosen page. For example, moving to page 2 of 4 leaves dots 0, 1 and 3
                // unselected and dot 2 selected.
                for (int i = 0; i < listImages.size(); i++) {
                    dots[i].setImageDrawable(Support.getAttributeDrawable(Detail_View.this, R.attr.NonSelectedDot));
                }
                dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Dots are built after the adapter and listener are in place.
        setupUserImages();
    }

    @Override
    public void onClick(View view) {
        // Each case matches a view whose listener was set to this activity in onCreate.
        int id = view.getId();
        switch (id) {
            case R.id.img_Toolbar_Back:
                finish();
                break;
            case R.id.img_Share:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text appends the profile id str_Id to a fixed profile address.
                share.putExtra(Intent.EXTRA_TEXT, "Hey there! Checkout this DatingWhiz Profile at, http://profiles.example/" + str_Id);
                startActivity(Intent.createChooser(share, "Share Using"));
                break;
            case R.id.txt_Block_Report:
                // Block and report happen on a separate Block_Report screen, which receives the id
                // as its "id" extra.
                OpenBlockRoom(str_Id);
                break;
            case R.id.img_Chat:
                OpenChatRoom();
                break;
        }
    }

    private void OpenBlockRoom(String str_Id) {
        /*Move to Block_Report Room*/
        Intent i = new Intent(this, Block_Report.class);
        i.putExtra("id", str_Id);
        startActivity(i);
    }

    /**
     * Builds the Pojo_Chat_List that Chat_Room receives. Message type "2" selects the
     * random_message_list table and any other value selects normal_message_list. If the local
     * database already has a row for this friend, its name, picture, counts, unread count and
     * block status are used; otherwise the values come from this profile, with unread "0" and
     * str_Block_Status. In both branches the last-message fields are blank and the online status
     * is the profile's.
     */
    public void OpenChatRoom() {
        Pojo_Chat_List chat = new Pojo_Chat_List();
        String message_table = str_Message_Type.equals("2") ? "random_message_list" : "normal_message_list";
        Pojo_Chat_List fetch_Friend = db.Access_Message_SingleList(message_table, str_Id);
        if (fetch_Friend != null) {
            chat.setCan_message(fetch_Friend.getCan_message());
            chat.setName(fetch_Friend.getName());
            chat.setUnread(fetch_Friend.getUnread());
            chat.setFriend_id(str_Id);
            chat.setLast_message("");
            chat.setLast_message_on("");
            chat.setProfile_pic(fetch_Friend.getProfile_pic());
            chat.setFriend_message_count(fetch_Friend.getFriend_message_count());
            chat.setMy_message_count(fetch_Friend.getMy_message_count());
            chat.setOnline_status(str_Last_Online);
            chat.setBlock_status(fetch_Friend.getBlock_status());
        } else {
            chat.setCan_message(str_Can_Message);
            chat.setName(str_Personal_Name);
            chat.setUnread("0");
            chat.setFriend_id(str_Id);
            chat.setLast_message("");
            chat.setLast_message_on("");
            chat.setProfile_pic(str_Profile_Pic);
            chat.setFriend_message_count(str_Friend_Message_Count);
            chat.setMy_message_count(str_My_Message_Count);
            chat.setOnline_status(str_Last_Online);
            chat.setBlock_status(str_Block_Status);
        }

        /*Open chat Room*/
        Intent i = new Intent(this, Chat_Room.class);
        // Chat_Room gets the list entry under "chat" and the message type under "type".
        i.putExtra("chat", chat);
        i.putExtra("type", str_Message_Type);
        startActivity(i);
    }

    /**
     * Sends the like change asynchronously. The button has already toggled locally, so only a
     * reply status of "0" changes the UI: it shows the upgrade popup and sets the button to
     * unliked. Errors while reading the body, and network failures, are only printed.
     */
    public void getRetro_UpdateLike(Req_Pojo_Like_User update) {
        Call<Result_Common> call = APICalls.service_development.getUpdateUsersLike(update);
        call.enqueue(new Callback<Result_Common>() {
            @Override
            public void onResponse(Call<Result_Common> call, Response<Result_Common> response) {
                try {
                    String status = response.body().getStatus();
                    if (status.equals("0")){
                        Support.showUpgradePopup(Detail_View.this);
                        img_Like.setLiked(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Common> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches one profile for the stored user id and the given friend id, showing the shared
     * progress view while it waits. On status "1" the first element of the reply data goes to
     * Forward_Success_Individual, and any other status opens the closing dialog. The progress view
     * is hidden on every outcome, including thrown exceptions and network failure.
     */
    public void getRetro_AccessFriend(String friend_id) {
        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_Access_Individual access = new Req_Pojo_Access_Individual();
        access.setUser_id(Support.GetPrefDefault(Detail_View.this, "Pref_M_UserId", ""));
        access.setFriend_id(friend_id);

        Call<Result_Individual_User> call = APICalls.service_development.getAccessIndividual(access);
        call.enqueue(new Callback<Result_Individual_User>() {
            @Override
            public void onResponse(Call<Result_Individual_User> call, Response<Result_Individual_User> response) {
                try {
                    Support.hideProgress(Vars.Custom_Progress);
                    Result_Individual_User reply = response.body();
                    // A null body or an empty data list throws inside this try and lands in the
                    // catch, which hides the progress view and logs.
                    if (reply.getStatus().equals("1")) {
                        Forward_Success_Individual(reply.getData().get(0));
                    } else {
                        Forward_Failed_Individual();
                    }
                } catch (Exception e) {
                    Support.hideProgress(Vars.Custom_Progress);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Individual_User> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });
    }

    /**
     * Copies the fetched profile into the same fields the "info" path fills, then renders them.
     * str_Id takes the server's id here, and later like, share, chat and block actions use that
     * value.
     */
    private void Forward_Success_Individual(Res_OtherInfo_Data data) {
        listImages = data.getImages();
        str_Id = data.getId() ;
        str_Last_Online = data.getOnline_status() ;
        str_Status = data.getStatus() ;
        str_About = data.getAbout() ;
        str_Age = data.getAge() ;
        str_Personal_Home_Town_LatLng = data.getHome_latlong() ;
        str_Personal_Current_Town_LatLng = data.getCurrent_latlong() ;
        str_Personal_Home_Town = data.getHome_town() ;
        str_Personal_Current_Town = data.getCurrent_town() ;
        str_Personal_Name = data.getName() ;
        str_Personal_Gender = data.getGender() ;
        str_Personal_DOB = data.getDob() ;
        str_Personal_Education = data.getEducation() ;
        str_Personal_Work = data.getWork() ;
        str_Personal_Interest = data.getInterest() ;
        str_Details_Language = data.getLang_known() ;
        str_Details_Living = data.getLiving() ;
        str_Details_Children = data.getChildren() ;
        str_Details_Smoking = data.getSmoking() ;
        str_Details_Drinking = data.getDrinking() ;
        str_Details_Relationship = data.getRelationship() ;
        str_Details_Sexuality = data.getSexuality() ;
        str_Appearance_Height = data.getHeight() ;
        str_Appearance_Weight = data.getWeight() ;
        str_Appearance_Body_Type = data.getBody_type() ;
        str_Appearance_Eye_Color = data.getEye_color() ;
        str_Appearance_Hair_Color = data.getHair_color() ;
        str_Profile_Pic = data.getProfile_pic();
        str_Can_Message = data.getCan_message() ;
        str_Friend_Message_Count = data.getFriend_message_count() ;
        str_My_Message_Count = data.getMy_message_count() ;
        str_Message_Type = data.getMessage_type() ;
        str_Like_Status = data.getLike_status() ;
        str_Allow_Profile_Share = data.getAllow_profile_share() ;
        str_Show_Distance = data.getShow_distance() ;
        str_Show_Online_Status = data.getShow_online_status() ;
        str_Show_DOB = data.getShow_dob();
        SetUserInfo();
    }

    /**
     * Shows the same message as BlockCheck, and OK finishes the activity. Unlike BlockCheck's
     * dialog this one stays cancelable, so dismissing it without OK leaves the screen open.
     */
    private void Forward_Failed_Individual() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Sorry! You could not view this user");
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sharedpreferences.registerOnSharedPreferenceChangeListener(listener);
        // Stop the previous periodic ping so resuming does not stack them
        if (someHandler != null) {
            someHandler.removeCallbacks(OnlineRunnable);
        }
        // The first ping fires 10 ms after resume; after that the runnable reposts itself every
        // 30000 ms (30 seconds).
        someHandler = new Handler();
        OnlineRunnable = new Runnable() {
            @Override
            public void run() {
                // The user id is read from preferences on each tick, so a changed id takes effect
                // at the next ping.
                Support.getRetro_SetMyLastOnline(Support.GetPrefDefault(Detail_View.this, "Pref_M_UserId", ""));
                someHandler.postDelayed(this, 30000);
            }
        };
        someHandler.postDelayed(OnlineRunnable, 10);
    }

    @Override
    protected void onDestroy() {
        sharedpreferences.unregisterOnSharedPreferenceChangeListener(listener);
        // Stops the self-reposting ping so that no further posts run once the activity is
        // destroyed.
        someHandler.removeCallbacks(OnlineRunnable);
        super.onDestroy();
    }
}
