/*
 * Shows one chat image full screen and lets its sender erase it from the Firebase chat copies. The
 * message arrives serialized in the "Message" extra; PrepareOtherInfo loads the picture, shows the
 * delete button only when the current user sent it and records the receiver as FriendId. The
 * delete dialog calls UpdateFriendSideRemove and, for the both-sides choice, UpdateMySideRemove;
 * each reads a node under dev/Chats once and changes fields only if the message still exists
 * there. While the screen is resumed, a handler also reports the user's last-online time every 30
 * seconds.
 */
package com.landatra.datingwhiz.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.landatra.datingwhiz.MyApplication;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.pojos.Pojo_Display_Message;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class Chat_Image_View extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    ImageView img_Toolbar_Back, img_Delete, img_Chat_Image;

    DBAdapter db;
    Pojo_Display_Message Message;

    String MessageId = "", MyUserId = "", FriendId = "";

    Handler someHandler;
    Runnable OnlineRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Themes.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_chat__image__view);

        Support.UpdateLanguage(this);
        try {
            // Any exception from opening or preparing the local database is swallowed and onCreate
            // carries on.
            db = new DBAdapter(this, getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) { }

        toolbar = findViewById(R.id.toolbar_header);
        img_Toolbar_Back = toolbar.findViewById(R.id.img_Toolbar_Back);
        img_Delete =  toolbar.findViewById(R.id.img_Delete);
        img_Chat_Image =  findViewById(R.id.img_Chat_Image);

        img_Toolbar_Back.setOnClickListener(this);
        img_Delete.setOnClickListener(this);

        PrepareOtherInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new handler and runnable are made on each resume; the first ping goes out after 10 ms
        // and each run reschedules itself 30000 ms later.
        someHandler = new Handler();
        OnlineRunnable = new Runnable() {
            @Override
            public void run() {
                //Update Online Status
                Support.getRetro_SetMyLastOnline(Support.GetPrefDefault(Chat_Image_View.this, "Pref_M_UserId", ""));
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
        // Removing the runnable again after onPause has no effect, since removeCallbacks ignores
        // runnables that are not queued.
        someHandler.removeCallbacks(OnlineRunnable);
        super.onDestroy();
    }

    private void PrepareOtherInfo(){
        // Defaults to an empty string when no user id is stored.
        MyUserId = Support.GetPrefDefault(this, "Pref_M_UserId", "");
        Bundle bundle = getIntent().getExtras();
        // Without extras or the "Message" key the empty pojo stays, MessageId and FriendId remain
        // "" and no image is loaded.
        Message = new Pojo_Display_Message();
        if (bundle != null) {
            if (bundle.containsKey("Message")) {
                Message = (Pojo_Display_Message) bundle.getSerializable("Message");
                MessageId = Message.getMessageID();
                DownloadImage(Message.getMainImage(), img_Chat_Image);
                // Only the sender may delete, so FriendId is filled only in this branch, and the
                // delete actions rely on it.
                if (Message.getSender().equals(MyUserId)) {
                    img_Delete.setVisibility(View.VISIBLE);
                    FriendId = Message.getReceiver();
                } else {
                    img_Delete.setVisibility(View.GONE);
                }
            }
        }
    }

    public void DownloadImage(String sImage, ImageView img) {
        // An empty path skips Picasso, leaving the view as the layout set it; otherwise Picasso
        // loads the image into the view asynchronously.
        if (!sImage.equals("")) {
            Picasso.get().load(sImage).into(img);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_Toolbar_Back:
                finish();
                break;

            case R.id.img_Delete:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage(getResources().getString(R.string.delete_image_confirm));
                // Both-sides delete blanks the image in the friend's copy and in the user's own
                // copy. Each button then stamps Pref_RefreshChat with the current time and
                // finishes at once, without waiting for the Firebase reads, whose callbacks use
                // the application context for their toasts.
                alertDialog.setPositiveButton(getResources().getString(R.string.delete_both_side), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateFriendSideRemove(MyUserId, MessageId, FriendId);
                        UpdateMySideRemove(MyUserId, MessageId);
                        Support.SetPref(getApplicationContext(), "Pref_RefreshChat", Support.GetCurrentTimeMillis());
                        dialog.dismiss();
                        finish();
                    }
                });
                // Opponent-only delete blanks the friend's copy and flags the user's own copy,
                // leaving the user's image in place.
                alertDialog.setNegativeButton(getResources().getString(R.string.delete_from_opponent), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UpdateFriendSideRemove(MyUserId, MessageId, FriendId);
                        Support.SetPref(getApplicationContext(), "Pref_RefreshChat", Support.GetCurrentTimeMillis());
                        dialog.dismiss();
                        finish();
                    }
                });
                alertDialog.create().show();
                break;
        }
    }

    /**
     * Starts two independent one-shot reads, one per copy of the message; their order of
     * completion is not fixed.
     */
    public void UpdateFriendSideRemove(String myId, String messageId, String FriendId) {
        String FriendRoomName = "dev/Chats/" + FriendId + "/Messages/" + messageId;
        MyApplication.getFirebaseRef().child(FriendRoomName).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // The message_id check keeps updateChildren from creating a node for a message
                    // that no longer exists; updateChildren changes only main_image and leaves the
                    // other fields. Exceptions here are swallowed without feedback.
                    if (dataSnapshot.hasChild("message_id")) {
                        HashMap<String, Object> taskMap = new HashMap<String, Object>();
                        taskMap.put("main_image", "");
                        MyApplication.getFirebaseRef().child(FriendRoomName).updateChildren(taskMap);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Try_Again), Toast.LENGTH_SHORT).show();
            }
        });

        String MyRoomName = "dev/Chats/" + myId + "/Messages/" + messageId;
        MyApplication.getFirebaseRef().child(MyRoomName).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.hasChild("message_id")) {
                        HashMap<String, Object> taskMap = new HashMap<String, Object>();
                        // On the user's own copy the image stays and opponent_image_view becomes
                        // "0".
                        taskMap.put("opponent_image_view", "0");
                        MyApplication.getFirebaseRef().child(MyRoomName).updateChildren(taskMap);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Try_Again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Blanks main_image in the user's own copy, under the same existence check as the friend side;
     * a cancelled read shows the Try_Again toast.
     */
    public void UpdateMySideRemove(String myId, String messageId) {
        String RoomName = "dev/Chats/" + myId + "/Messages/" + messageId;
        MyApplication.getFirebaseRef().child(RoomName).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.hasChild("message_id")) {
                        HashMap<String, Object> taskMap = new HashMap<String, Object>();
                        taskMap.put("main_image", "");
                        MyApplication.getFirebaseRef().child(RoomName).updateChildren(taskMap);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Try_Again), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
