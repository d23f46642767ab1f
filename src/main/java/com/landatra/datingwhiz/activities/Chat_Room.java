/*
 * Runs a one-to-one chat screen with one friend. Message history is read from the local database
 * for Vars.CurrentChatFriend and shown in a ListView. A sent text is written to two Firebase
 * message paths, one under the user and one under the friend, and is then posted to the server; a
 * successful reply saves the chat row locally and repaints the header, menu and input controls.
 * Chat details come from the intent as a full serialized row or as just a friend id, which is
 * looked up locally first and on the server if missing. A typing indicator, an online ping loop, a
 * SharedPreferences change listener and a crop, preview and send image flow run alongside.
 */
package com.landatra.datingwhiz.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.landatra.datingwhiz.MyApplication;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.adapter.Message_List_Adapter;
import com.landatra.datingwhiz.api_packs.Res_Message_List;
import com.landatra.datingwhiz.api_packs.Result_Common;
import com.landatra.datingwhiz.api_packs.Result_Message_List;
import com.landatra.datingwhiz.api_request.Req_Pojo_Access_Individual;
import com.landatra.datingwhiz.api_request.Req_Pojo_Block_Unblock;
import com.landatra.datingwhiz.api_request.Req_Pojo_Send_Message;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.pojos.Pojo_Chat_List;
import com.landatra.datingwhiz.pojos.Pojo_Chat_Message;
import com.landatra.datingwhiz.pojos.Pojo_Chat_Typing;
import com.landatra.datingwhiz.pojos.Pojo_Display_Message;
import com.landatra.datingwhiz.services.SendImageService;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.RuntimePermissionsActivity;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wang.avi.AVLoadingIndicatorView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * RuntimePermissionsActivity supplies requestAppPermissions, and it calls back
 * onPermissionsGranted with the same request code once the user allows the permissions.
 */
public class Chat_Room extends RuntimePermissionsActivity implements View.OnClickListener {

    /**
     * Held by the adapter as well. getMessageList replaces this list and the adapter together, so
     * list positions in the scroll listener match adapter rows.
     */
    private ArrayList<Pojo_Display_Message> chatMessage = new ArrayList<>();
    Dialog pick_Dialog;
    /**
     * str_Can_Message picks the bottom panel in RefreshChatControl. "1" shows the input bar, "2"
     * the waiting panel, "3" the block panel, and "4" hides all three and shows the upgrade popup;
     * any other value leaves visibility as it was. str_Block_Status picks the menu items in
     * PrepareMenu ("0", "1" or "2").
     */
    String str_Can_Message = "0", str_Block_Status = "0";

    /**
     * Both fields are set once by StartTypeListener, and onDestroy uses them to detach the
     * Firebase listener.
     */
    ChildEventListener FirebaseTypingListener;
    String TypingPath;
    LinearLayout linear_Block_Message, linear_Waiting_For_Reply, linear_Message_Control, rootView;
    RelativeLayout relative_Send, relative_Manual_Delete, relative_Auto_Delete, relative_Image, relative_Remove_Image, relative_Chat_Menu, relative_Date;
    ImageView img_Message_Image, img_Image_Send, img_Key_Back, img_Chat_Menu_Camera, img_Chat_Menu_Smiley, img_User_Image, img_Send;
    TextView txt_Room_Name, txt_Chat_Date, txt_Typing;
    ListView list_Messages;

    PopupMenu popup;
    EmojiconEditText edt_Message;
    Pojo_Chat_List dataChat;
    DBAdapter db;
    SharedPreferences sharedpreferences;


    /**
     * Friend state for the open chat. It is filled from the "chat" extra, a local chat-list row or
     * a server reply, and it is overwritten whole each time one of those arrives.
     */
    String str_Name = "", str_Unread = "0", str_Friend_Id = "0", str_Profile_Pic = "";
    String str_Friend_Message_Count = "0", str_Online_Status = "0", str_My_Message_Count = "0";

    Message_List_Adapter message_Adapter;

    // Keep connection is online.
    Runnable OnlineRunnable;
    /**
     * Runs OnlineRunnable on the main thread. It is recreated on each onResume and drained in
     * onPause and onDestroy.
     */
    Handler someHandler;

    // Type Information
    static Timer timer = new Timer();
    TimerTask typingReset;
    /**
     * "1" selects the normal message list and any other value the random one. An intent "type" of
     * "0" is mapped to "1" in PrepareChatInfo.
     */
    String str_Type = "0";

    /**
     * Image section
     **/
    String RemoveOption = "0";
    /**
     * Camera output target, read back in onActivityResult for CAMERA_REQUEST.
     */
    Uri imageUri;
    /**
     * Matched in onActivityResult next to the crop library's own request code.
     */
    int GALLERY_PICTURE = 25, CAMERA_REQUEST = 26;
    String picturePath = "";
    /**
     * Passed to requestAppPermissions and checked again in onPermissionsGranted, so both must use
     * this same value.
     */
    public static int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 12345;


    /**
     * Read from prefs here and read again in StartTypeListener. Every Firebase path this screen
     * builds starts with it.
     */
    String MyUserId = "";
    SharedPreferences.OnSharedPreferenceChangeListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_chat_room);
        rootView = findViewById(R.id.rootView);
        edt_Message = findViewById(R.id.edt_Message);
        img_Chat_Menu_Smiley = findViewById(R.id.img_Chat_Menu_Smiley);
        // Binds the smiley button to the emoji panel for edt_Message inside rootView. These views
        // must already be found before this call.
        EmojIconActions emojIcon = new EmojIconActions(this, rootView, edt_Message, img_Chat_Menu_Smiley);
        emojIcon.ShowEmojIcon();
        emojIcon.setKeyboardListener(new EmojIconActions.KeyboardListener() {
            @Override
            public void onKeyboardOpen() {
                Log.e("Keyboard", "open");
            }

            @Override
            public void onKeyboardClose() {
                Log.e("Keyboard", "close");
            }
        });

        Support.UpdateLanguage(this);
        getWindow().setBackgroundDrawableResource(R.drawable.chatback);
        sharedpreferences = getSharedPreferences("Dating", Context.MODE_PRIVATE);


        try {
            // prepareDatabase must run before any query. Every local read and write on this screen
            // goes through db.
            db = new DBAdapter(Chat_Room.this, getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }

        // The logged-in user's id. It is the first segment of every "dev/Chats/<id>" path this
        // screen builds.
        MyUserId = Support.GetPrefDefault(Chat_Room.this, "Pref_M_UserId", "");

        linear_Block_Message = findViewById(R.id.linear_Block_Message);
        linear_Waiting_For_Reply = findViewById(R.id.linear_Waiting_For_Reply);
        linear_Message_Control = findViewById(R.id.linear_Message_Control);

        img_Image_Send = findViewById(R.id.img_Image_Send);
        relative_Send = findViewById(R.id.relative_Send);
        relative_Remove_Image = findViewById(R.id.relative_Remove_Image);
        relative_Auto_Delete = findViewById(R.id.relative_Auto_Delete);
        relative_Manual_Delete = findViewById(R.id.relative_Manual_Delete);
        relative_Image = findViewById(R.id.relative_Image);
        img_Message_Image = findViewById(R.id.img_Message_Image);


        txt_Room_Name = findViewById(R.id.txt_Room_Name);
        txt_Typing = findViewById(R.id.txt_Typing);
        txt_Chat_Date = findViewById(R.id.txt_Chat_Date);
        list_Messages = findViewById(R.id.list_Messages);

        img_Key_Back = findViewById(R.id.img_Key_Back);
        img_Chat_Menu_Camera = findViewById(R.id.img_Chat_Menu_Camera);
        img_Send = findViewById(R.id.img_Send);
        img_User_Image = findViewById(R.id.img_User_Image);

        relative_Chat_Menu = findViewById(R.id.relative_Chat_Menu);
        relative_Date = findViewById(R.id.relative_Date);

        img_Key_Back.setOnClickListener(this);
        img_Chat_Menu_Camera.setOnClickListener(this);
        img_Send.setOnClickListener(this);
        relative_Chat_Menu.setOnClickListener(this);

        // At this point PrepareChatInfo has not yet set Vars.CurrentChatFriend, so this loads
        // whatever friend it held before. getMessageList at the end of onCreate loads the history
        // again for the correct friend.
        chatMessage = db.AccessMessage(Vars.CurrentChatFriend);
        message_Adapter = new Message_List_Adapter(this, chatMessage);
        list_Messages.setAdapter(message_Adapter);

        // Listener
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if (key.equals("Pref_RefreshChat"))
                    getMessageList();
                if (key.equals("Pref_Refresh_ChatRoom"))
                    AccessChatRoom();

                // UnblockFriend
                if (key.equals("Pref_Refresh_Block"))
                    BlockCheck();
            }
        };

        // Clears the shared removed-image list each time a chat room opens.
        Vars.RemoveImageList.clear();

        list_Messages.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The date banner shows the send time of the row just above the first visible one.
                // For example, firstVisibleItem 5 reads chatMessage.get(4). At the top (0) or with
                // an empty list, the banner is hidden, and so is a row with an empty sendOn.
                if (chatMessage.size() > 0 && firstVisibleItem != 0) {
                    String sendOn = chatMessage.get(firstVisibleItem - 1).getSendOn();
                    if (!sendOn.equals("")) {
                        relative_Date.setVisibility(View.VISIBLE);
                        txt_Chat_Date.setText(Support.Show_Format_Date_For_Chat(sendOn));
                    } else {
                        relative_Date.setVisibility(View.GONE);
                        txt_Chat_Date.setText("");
                    }
                } else {
                    relative_Date.setVisibility(View.GONE);
                    txt_Chat_Date.setText("");
                }
            }
        });

        // Image Options
        img_Image_Send.setOnClickListener(this);
        relative_Remove_Image.setOnClickListener(this);
        relative_Auto_Delete.setOnClickListener(this);
        relative_Manual_Delete.setOnClickListener(this);

        // Hide image dialog
        relative_Image.setVisibility(View.GONE);

        // Every edit pings the friend's typing node, including the setText("") that clears the
        // field after a send.
        edt_Message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                SendTypingToFriend();
            }
        });

        // Order matters. PrepareChatInfo sets the friend fields and Vars.CurrentChatFriend,
        // getMessageList then loads that friend's history, and RefreshChatRoom paints the header
        // and starts the typing listener with the friend id now in effect.
        PrepareChatInfo();
        getMessageList();

        RefreshChatRoom();
    }

    /**
     * Writes a fresh timestamp under the friend's Typing node, keyed by this user's id. This is
     * the mirror of the path that the friend's StartTypeListener watches,
     * "dev/Chats/<me>/Typing/<friend>" as seen from their side.
     */
    private void SendTypingToFriend() {
        String FriendRoomPath = "dev/Chats/" + str_Friend_Id + "/Typing/" + MyUserId;
        Pojo_Chat_Typing typing = new Pojo_Chat_Typing();
        typing.setDatetime(Support.GetCurrentUTCTimeFormat());
        MyApplication.getFirebaseRef().child(FriendRoomPath).setValue(typing);
    }

    /**
     * Only adds a block. If the friend id is in the local blocked list, the panel switches to "3".
     * If it is not found, str_Can_Message is left as it was.
     */
    private void BlockCheck() {
        Vars.BlockedUsers = db.AccessBlockedUserOnly();

        if (Vars.BlockedUsers.indexOf("" + str_Friend_Id) >= 0) {
            str_Can_Message = "3";
            RefreshChatRoom();
        }
    }

    /**
     * Online text comes from MinToDays(str_Online_Status). The photo blur comes from
     * CalculateImageViewPercent over the chat type and both message counts, so the photo is
     * re-blurred whenever the counts change.
     */
    public void RefreshChatRoom() {
        String strOnline = Support.MinToDays(str_Online_Status);
        int iPercent = Support.CalculateImageViewPercent(str_Type, str_Friend_Message_Count, str_My_Message_Count);
        download_Image(img_User_Image, str_Profile_Pic, iPercent);
        txt_Room_Name.setText(str_Name);
        txt_Typing.setText(strOnline);
        RefreshChatControl();
        // RefreshChatRoom runs many times (onCreate, BlockCheck, AccessChatRoom, each server
        // result), but the typing listener is attached only once. TypingPath keeps the friend id in
        // effect at that first call.
        if (!TypeListenerStarted) {
            TypeListenerStarted = true;
            StartTypeListener();
        }
    }

    /**
     * Called from RefreshChatRoom. With "4" the upgrade popup opens again on every refresh, for
     * example after each server reply.
     */
    public void RefreshChatControl() {
        if (str_Can_Message.equals("1")) {
            linear_Block_Message.setVisibility(View.GONE);
            linear_Waiting_For_Reply.setVisibility(View.GONE);
            linear_Message_Control.setVisibility(View.VISIBLE);
        } else if (str_Can_Message.equals("2")) {
            linear_Block_Message.setVisibility(View.GONE);
            linear_Waiting_For_Reply.setVisibility(View.VISIBLE);
            linear_Message_Control.setVisibility(View.GONE);
        } else if (str_Can_Message.equals("3")) {
            linear_Block_Message.setVisibility(View.VISIBLE);
            linear_Waiting_For_Reply.setVisibility(View.GONE);
            linear_Message_Control.setVisibility(View.GONE);
        } else if (str_Can_Message.equals("4")) {
            linear_Block_Message.setVisibility(View.GONE);
            linear_Waiting_For_Reply.setVisibility(View.GONE);
            linear_Message_Control.setVisibility(View.GONE);
            Support.showUpgradePopup(Chat_Room.this);
        }
    }

    /**
     * Points the shared Vars.Custom_Progress at this screen's view, which is hidden at first. It
     * runs on every onResume, so showProgress and hideProgress act on this screen again after it
     * returns to the front.
     */
    public void InitializeProgress() {
        Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);
        String indicator = getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView avi = findViewById(R.id.avi);
        avi.setIndicator(indicator);
        avi.show();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(Chat_Room.this);
        }
    }

    /**
     * Builds a new adapter over the new list instead of changing the old one, so chatMessage and
     * the adapter always refer to the same list.
     */
    public void getMessageList() {
        chatMessage = db.AccessMessage(Vars.CurrentChatFriend);
        message_Adapter = new Message_List_Adapter(Chat_Room.this, chatMessage);
        list_Messages.setAdapter(message_Adapter);
    }

    @Override
    protected void onResume() {
        // The listener is registered here and removed only in onDestroy.
        sharedpreferences.registerOnSharedPreferenceChangeListener(listener);
        InitializeProgress();
        super.onResume();

        // Initiate handler
        someHandler = new Handler();
        // Sends the first last-online ping 10 ms after resume and then one every 30 seconds (30 *
        // 1000L ms), by reposting itself until onPause removes it.
        OnlineRunnable = new Runnable() {
            @Override
            public void run() {
                Support.getRetro_SetMyLastOnline(Support.GetPrefDefault(Chat_Room.this, "Pref_M_UserId", ""));
                someHandler.postDelayed(this, 30 * 1000L);
            }

        };
        // someHandler is created anew on each resume. onPause removes the callbacks from the
        // handler that is current at that time.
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
        // Detaches the listener attached in StartTypeListener so Firebase stops calling into this
        // finished activity.
        MyApplication.getFirebaseRef().child(TypingPath).removeEventListener(FirebaseTypingListener);
        sharedpreferences.unregisterOnSharedPreferenceChangeListener(listener);
        // Stops the online ping loop. TypingPath and FirebaseTypingListener above come from
        // StartTypeListener.
        someHandler.removeCallbacks(OnlineRunnable);
        super.onDestroy();
    }

    /**
     * Accepts two extras. "chat" carries a full Pojo_Chat_List, and "friend_id" triggers
     * AccessChatRoom, which looks locally and then on the server. With neither, the defaults stay,
     * including friend id "0".
     */
    private void PrepareChatInfo() {
        Bundle extras = getIntent().getExtras();
        dataChat = new Pojo_Chat_List();
        if (extras != null) {
            str_Type = extras.getString("type");
            str_Type = str_Type.equals("0") ? "1" : str_Type;

            if (extras.containsKey("chat")) {
                dataChat = (Pojo_Chat_List) extras.getSerializable("chat");
                str_Can_Message = dataChat.getCan_message();
                str_Name = dataChat.getName();
                str_Unread = dataChat.getUnread();
                str_Friend_Id = dataChat.getFriend_id();
                str_Profile_Pic = dataChat.getProfile_pic();
                str_Friend_Message_Count = dataChat.getFriend_message_count();
                str_Online_Status = dataChat.getOnline_status();
                str_My_Message_Count = dataChat.getMy_message_count();
                str_Block_Status = dataChat.getBlock_status();

                // Set before getMessageList runs in onCreate, because AccessMessage reads this
                // shared value.
                Vars.CurrentChatFriend = str_Friend_Id;
                PrepareMenu();
            } else if (extras.containsKey("friend_id")) {
                str_Friend_Id = extras.getString("friend_id");
                Vars.CurrentChatFriend = str_Friend_Id;
                AccessChatRoom();
            }
        }
    }

    /**
     * Builds a new PopupMenu on every call, which happens after each server reply. Block status
     * "0" shows view-profile and block, "1" shows only unblock, and "2" hides all three.
     * Clear-chat and mute are left as the menu XML defines them.
     */
    public void PrepareMenu() {
        popup = new PopupMenu(this, relative_Chat_Menu);
        popup.inflate(R.menu.chat_menu);

        if (str_Block_Status.equals("0")) {
            popup.getMenu().findItem(R.id.item_View_Profile).setVisible(true);
            popup.getMenu().findItem(R.id.item_Block).setVisible(true);
            popup.getMenu().findItem(R.id.item_Unblock).setVisible(false);
        } else if (str_Block_Status.equals("1")) {
            popup.getMenu().findItem(R.id.item_View_Profile).setVisible(false);
            popup.getMenu().findItem(R.id.item_Block).setVisible(false);
            popup.getMenu().findItem(R.id.item_Unblock).setVisible(true);
        } else if (str_Block_Status.equals("2")) {
            popup.getMenu().findItem(R.id.item_View_Profile).setVisible(false);
            popup.getMenu().findItem(R.id.item_Block).setVisible(false);
            popup.getMenu().findItem(R.id.item_Unblock).setVisible(false);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.item_Block:
                        // Blocking is handled by Block_Report. This screen learns of it later
                        // through the Pref_Refresh_Block key, which calls BlockCheck.
                        Intent in = new Intent(Chat_Room.this, Block_Report.class);
                        in.putExtra("id", str_Friend_Id);
                        Chat_Room.this.startActivity(in);
                        break;

                    case R.id.item_Unblock:
                        // Unblocking runs here, and on success the chat row is fetched again from
                        // the server.
                        getRetro_UnblockFriend(str_Friend_Id);
                        break;

                    case R.id.item_Clear_Chat:
                        ClearThisChatRoom();
                        break;
                    case R.id.item_View_Profile:
                        OpenDetailsView();
                        break;
                    case R.id.item_Mute:
                        Toast.makeText(getApplicationContext(), "Under Development", Toast.LENGTH_LONG).show();
                        break;


                    default:
                        break;

                }
                return false;
            }
        });
    }


    /**
     * Reads the chat-list row for this friend from the local table matching str_Type. If there is
     * no row, the server is asked, and Forward_Save_Message_List_Success fills the same fields
     * when it answers.
     */
    public void AccessChatRoom() {
        String listType = str_Type.equals("1") ? "normal_message_list" : "random_message_list";
        dataChat = db.Access_Message_SingleList(listType, str_Friend_Id);

        if (dataChat != null) {
            str_Can_Message = dataChat.getCan_message();
            str_Name = dataChat.getName();
            str_Unread = dataChat.getUnread();
            str_Friend_Id = dataChat.getFriend_id();
            str_Profile_Pic = dataChat.getProfile_pic();
            str_Friend_Message_Count = dataChat.getFriend_message_count();
            str_Online_Status = dataChat.getOnline_status();
            str_My_Message_Count = dataChat.getMy_message_count();
            str_Block_Status = dataChat.getBlock_status();

            PrepareMenu();
            Vars.CurrentChatFriend = str_Friend_Id;

            RefreshChatRoom();
        }
        // Access from online database
        else
            getRetro_AccessIndividualMessages();
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (view.getId()) {
            case R.id.img_Key_Back:
                finish();
                break;

            case R.id.img_Send:
                // The text is read before the field is cleared. A message of only blanks is
                // dropped, but the clear still sends a typing ping.
                String msg = edt_Message.getText().toString();
                edt_Message.setText("");

                if (!msg.trim().equals("")) {
                    // The id joins the current millis and the friend id, so millis 1000 and friend
                    // 42 give "1000_42". Both copies use this id, which lets ClearThisChatRoom
                    // remove this user's copy by that key.
                    String message_id = Support.GetCurrentTimeMillis() + "_" + str_Friend_Id;
                    String MyRoomPath = "dev/Chats/" + MyUserId + "/Messages/" + message_id;
                    String FriendRoomPath = "dev/Chats/" + str_Friend_Id + "/Messages/" + message_id;
                    Pojo_Chat_Message sendChat = new Pojo_Chat_Message();
                    sendChat.setMessage_id(message_id);
                    // Text messages use type "1" and duration "1". Image messages built in
                    // SendImageWithDuration use type "2" and duration "0" or "30".
                    sendChat.setDuration("1");
                    sendChat.setThumb("");
                    sendChat.setRead_on("");
                    sendChat.setReceive_on("");
                    sendChat.setMessage(msg);
                    sendChat.setSender(MyUserId);
                    sendChat.setType("1");
                    sendChat.setMain_image("");
                    sendChat.setReceiver(str_Friend_Id);
                    sendChat.setOpponent_image_view("");
                    sendChat.setSend_on(Support.GetCurrentUTCTimeFormat());

                    // Writes the same object to this user's room and the friend's room. The server
                    // call then updates counts and permission state.
                    MyApplication.getFirebaseRef().child(MyRoomPath).setValue(sendChat);
                    MyApplication.getFirebaseRef().child(FriendRoomPath).setValue(sendChat);

                    getRetro_SendMessages(msg);
                }

                break;

            case R.id.img_Chat_Menu_Camera:
                imm.hideSoftInputFromWindow(edt_Message.getWindowToken(), 0);
                // Android 5.0 and newer go through the permission request, which continues in
                // onPermissionsGranted. Older versions open the cropper at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    super.requestAppPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
                else
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(Chat_Room.this);
                break;

            case R.id.relative_Chat_Menu:
                // popup exists only after PrepareMenu has run with chat info; until then the tap
                // does nothing.
                if (popup != null)
                    popup.show();
                break;

            // Remove image
            case R.id.relative_Remove_Image:
                // Hides the preview and shows the send bar again. picturePath keeps the chosen
                // file.
                relative_Image.setVisibility(View.GONE);
                relative_Send.setVisibility(View.VISIBLE);
                break;
            case R.id.img_Image_Send:
                // The clear triggers a typing ping. The image goes out with an empty message text.
                edt_Message.setText("");
                SendImageWithDuration("");

                break;

            case R.id.relative_Auto_Delete:
                // "1" makes SendImageWithDuration use duration "30". "0" (manual) gives duration
                // "0". The two backgrounds show which choice is active.
                RemoveOption = "1";
                relative_Auto_Delete.setBackground(Support.getAttributeDrawable(Chat_Room.this, R.attr.Circular_Applied));
                relative_Manual_Delete.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.circular_image_action));
                break;

            case R.id.relative_Manual_Delete:
                RemoveOption = "0";
                relative_Auto_Delete.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.circular_image_action));
                relative_Manual_Delete.setBackground(Support.getAttributeDrawable(Chat_Room.this, R.attr.Circular_Applied));
                break;

        }
    }

    public void ClearThisChatRoom() {
        // Works through the messages currently loaded. For each one it removes this user's
        // Messages and Achieve copies and the local row; the friend's copies are not touched.
        Support.showProgress(Vars.Custom_Progress);
        for (int i = 0; i < chatMessage.size(); i++) {
            String FirebaseMyRoomPath = "dev/Chats/" + MyUserId + "/Messages/" + chatMessage.get(i).getMessageID();
            String FirebaseAchievePath = "dev/Chats/" + MyUserId + "/Achieve/" + chatMessage.get(i).getMessageID();
            MyApplication.getFirebaseRef().child(FirebaseMyRoomPath).removeValue();
            MyApplication.getFirebaseRef().child(FirebaseAchievePath).removeValue();
            db.RemoveMessage(chatMessage.get(i).getMessageID());
        }
        // Reloads from the database, which no longer holds the removed rows, so the list empties.
        getMessageList();
        Support.hideProgress(Vars.Custom_Progress);
    }

    private void download_Image(ImageView imageView, String url, int iPercent) {
        // With an empty URL the view keeps its current image. Otherwise the image is loaded with a
        // blur of radius iPercent and sampling 1.
        if (!url.equals("")) {
            Picasso.get().load(url).fit().centerCrop().transform(new BlurTransformation(Chat_Room.this, iPercent, 1)).into(imageView); //for blur
        }
    }

    public void OpenDetailsView() {
        Intent in = new Intent(Chat_Room.this, Detail_View.class);
        in.putExtra("id", str_Friend_Id);
        startActivity(in);
    }

    /**
     * Creates a temporary file in a ".temp" folder at the root of external storage. mkdir creates
     * only that last folder level. File.createTempFile requires a prefix of at least three
     * characters and adds a random part between prefix and ext.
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

        if (requestCode == GALLERY_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    // Reads the file path from the MediaStore DATA column and turns it into a file
                    // Uri for the cropper. A null data intent or a missing row is caught and only
                    // logged.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    File file = new File(picturePath);
                    imageUri = Uri.fromFile(file); // convert path to Uri
                    CropImage.activity(imageUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(Chat_Room.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                // use imageUri here to access the image
                grabImage();
                // Uses the imageUri set before the camera started, not the result intent.
                picturePath = imageUri.getPath();
                CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(Chat_Room.this);
            }
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                // The cropped file's path is the image that SendDurationImage previews and
                // SendImageWithDuration sends.
                Uri resultUri = result.getUri();
                picturePath = resultUri.getPath();
                SendDurationImage();
            }
        }
    }

    public void grabImage() {
        // Tells content observers that imageUri changed, so readers of that Uri see the new camera
        // output.
        this.getContentResolver().notifyChange(imageUri, null);
    }

    /**
     * Shows the cropped image in place of the send bar. It resets the delete option to manual
     * ("0") on every new image, so an earlier auto choice does not carry over.
     */
    public void SendDurationImage() {
        Picasso.get().load(new File(picturePath)).into(img_Message_Image);
        relative_Image.setVisibility(View.VISIBLE);
        relative_Send.setVisibility(View.GONE);
        RemoveOption = "0";
        relative_Auto_Delete.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.circular_image_action));
        relative_Manual_Delete.setBackground(Support.getAttributeDrawable(Chat_Room.this, R.attr.Circular_Applied));
    }

    public void SendImageWithDuration(String image_id) {
        // Builds a file Uri from picturePath. Its path is stored as main_image, so this user's
        // copy points at the local file.
        Uri contentUri = Uri.fromFile(new File(picturePath));

        String duration = "0";
        // Any option other than "0" gives a 30 second duration. Manual gives "0".
        if (!RemoveOption.equals("0")) {
            duration = "30";
        }

        String message_id = Support.GetCurrentTimeMillis() + "_" + str_Friend_Id;
        String MyRoomPath = "dev/Chats/" + MyUserId + "/Messages/" + message_id;
        String FriendRoomPath = "dev/Chats/" + str_Friend_Id + "/Messages/" + message_id;
        Pojo_Chat_Message sendChat = new Pojo_Chat_Message();
        sendChat.setMessage_id(message_id);
        sendChat.setDuration(duration);
        sendChat.setThumb("");
        sendChat.setRead_on("");
        sendChat.setReceive_on("");
        sendChat.setMessage(image_id);
        sendChat.setSender(MyUserId);
        sendChat.setMain_image(contentUri.getPath());
        sendChat.setType("2");
        sendChat.setReceiver(str_Friend_Id);
        sendChat.setSend_on(Support.GetCurrentUTCTimeFormat());
        sendChat.setOpponent_image_view("1");

        // Send primary data
        MyApplication.getFirebaseRef().child(MyRoomPath).setValue(sendChat);

        Intent intent = new Intent(this, SendImageService.class);
        intent.putExtra("messageId", message_id);
        intent.putExtra("picturePath", picturePath);
        intent.putExtra("roomMyPath", MyRoomPath);
        intent.putExtra("roomOtherPath", FriendRoomPath);
        intent.putExtra("msg", sendChat);
        startService(intent);

        // Cleared only after the intent has taken its copy of the path. The preview closes and the
        // send bar returns.
        picturePath = "";
        relative_Image.setVisibility(View.GONE);
        relative_Send.setVisibility(View.VISIBLE);

        // The server gets the text "Image" rather than the image itself.
        getRetro_SendMessages("Image");
    }

    /**
     * Sends user id, chat type, friend id and text. Only status "1" updates local state. A null
     * body throws inside the try and is only logged, and network failures are only logged too.
     */
    public void getRetro_SendMessages(String strMessage) {
        Req_Pojo_Send_Message req_tag = new Req_Pojo_Send_Message();
        req_tag.setUser_id(Support.GetPrefDefault(Chat_Room.this, "Pref_M_UserId", ""));
        req_tag.setType(str_Type);
        req_tag.setFriend_id(str_Friend_Id);
        req_tag.setMessage(strMessage);

        Call<Result_Message_List> req_model = APICalls.service_development.getSendMessage(req_tag);
        req_model.enqueue(new Callback<Result_Message_List>() {
            @Override
            public void onResponse(Call<Result_Message_List> call, Response<Result_Message_List> response) {
                try {
                    Result_Message_List result = response.body();
                    String status = result.getStatus();

                    if (status.equals("1"))
                        Forward_Save_Message_List_Success(result.getMessage_list());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Message_List> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the chat row without a chat type. Used when no local row exists and after an
     * unblock.
     */
    public void getRetro_AccessIndividualMessages() {
        Req_Pojo_Access_Individual req_tag = new Req_Pojo_Access_Individual();
        req_tag.setUser_id(Support.GetPrefDefault(Chat_Room.this, "Pref_M_UserId", ""));
        req_tag.setFriend_id(str_Friend_Id);

        Call<Result_Message_List> req_model = APICalls.service_development.getAccessIndividualMessage(req_tag);
        req_model.enqueue(new Callback<Result_Message_List>() {
            @Override
            public void onResponse(Call<Result_Message_List> call, Response<Result_Message_List> response) {
                try {
                    Result_Message_List result = response.body();
                    String status = result.getStatus();

                    if (status.equals("1"))
                        Forward_Save_Message_List_Success(result.getMessage_list());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Message_List> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Each returned row is saved to the local table for str_Type and then overwrites the screen
     * fields. With several rows the last one wins, and the menu and header are rebuilt for each
     * row. An empty list changes nothing. Unread is forced to "0" because the chat is open.
     */
    private void Forward_Save_Message_List_Success(ArrayList<Res_Message_List> data) {

        String listType = str_Type.equals("1") ? "normal_message_list" : "random_message_list";

        for (int i = 0; i < data.size(); i++) {

            db.Update_Message_List(listType, data.get(i));

            str_Can_Message = data.get(i).getCan_message();
            str_Name = data.get(i).getFriend_name();
            str_Unread = "0";
            // The friend id may change here, but the typing listener keeps the path it was given
            // at its single start.
            str_Friend_Id = data.get(i).getFriend_id();
            str_Profile_Pic = data.get(i).getProfile_pic();
            str_Friend_Message_Count = data.get(i).getFriend_message_count();
            str_Online_Status = data.get(i).getOnline_status();
            str_My_Message_Count = data.get(i).getMy_message_count();
            str_Block_Status = data.get(i).getBlock_status();

            PrepareMenu();
            Vars.CurrentChatFriend = str_Friend_Id;

            RefreshChatRoom();
        }
    }

    /**
     * Opens the full-size image screen. The message goes in as an intent extra, so
     * Pojo_Display_Message must be Serializable or Parcelable.
     */
    public void onImageClick(Pojo_Display_Message item) {
        Intent in = new Intent(this, Chat_Image_View.class);
        in.putExtra("Message", item);
        startActivity(in);
    }

    public void getRetro_UnblockFriend(String friend_id) {
        // The spinner is hidden on every path: success, a bad body that throws, and network
        // failure.
        Support.showProgress(Vars.Custom_Progress);
        Req_Pojo_Block_Unblock req_tag = new Req_Pojo_Block_Unblock();
        req_tag.setUser_id(Support.GetPrefDefault(Chat_Room.this, "Pref_M_UserId", ""));
        req_tag.setFriend_id(friend_id);
        // Calls the block endpoint with status "0" and reason "0" to unblock.
        req_tag.setReason("0");
        req_tag.setStatus("0");

        Call<Result_Common> req_model = APICalls.service_development.getBlockUser(req_tag);
        req_model.enqueue(new Callback<Result_Common>() {
            @Override
            public void onResponse(Call<Result_Common> call, Response<Result_Common> response) {
                try {
                    Support.hideProgress(Vars.Custom_Progress);

                    Result_Common result = response.body();
                    String status = result.getStatus();

                    if (status.equals("1")) {
                        Forward_Success_Block();

                    }
                } catch (Exception e) {
                    Support.hideProgress(Vars.Custom_Progress);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Common> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the row again so can_message and block_status reflect the unblock, which repaints
     * the panel and the menu.
     */
    private void Forward_Success_Block() {
        getRetro_AccessIndividualMessages();
    }

    private void StartTypeListener() {
        // Reads the user id again so the path uses the current logged-in user.
        MyUserId = Support.GetPrefDefault(getApplicationContext(), "Pref_M_UserId", "");

        // This user's own Typing node for the current friend. The friend writes to it through
        // their SendTypingToFriend.
        TypingPath = "dev/Chats/" + MyUserId + "/Typing/" + str_Friend_Id;

        FirebaseTypingListener = MyApplication.getFirebaseRef().child(TypingPath).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                try {
                    txt_Typing.setText("Typing...");
                    // Each change cancels the pending reset and queues its own 2000 ms later, so
                    // the label returns to the online text 2 seconds after the last change.
                    if (typingReset != null)
                        typingReset.cancel();
                    // A cancelled TimerTask cannot be scheduled again, so a new task is made for
                    // each change.
                    typingReset = new TimerTask() {
                        public void run() {
                            // Timer tasks run on the Timer thread, while views may only be changed
                            // on the UI thread.
                            Chat_Room.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    updateOffTyping();
                                }
                            });
                        }
                    };
                    timer.schedule(typingReset, 2000L);
                } catch (Exception e) {
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    /**
     * Set in RefreshChatRoom so StartTypeListener runs only once per activity instance.
     */
    boolean TypeListenerStarted = false;

    /**
     * Restores the header text after typing stops. It uses the online status current at that
     * moment.
     */
    public void updateOffTyping() {
        String strOnline = Support.MinToDays(str_Online_Status);
        txt_Typing.setText(strOnline);
    }


}
