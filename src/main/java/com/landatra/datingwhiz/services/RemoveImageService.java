package com.landatra.datingwhiz.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.landatra.datingwhiz.MyApplication;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.utils.Support;

import java.util.HashMap;

/**
 * Removes a received auto-delete picture once its duration has passed. Message_List_Adapter starts
 * it when the picture has been shown, with "Duration" in seconds, "MessageID" and "FriendId" (the
 * sender). The picture goes from the local table and from this user's copy (main_image ""), and
 * the sender's copy is told the opponent no longer has it (opponent_image_view "0").
 */
public class RemoveImageService extends Service {

    DBAdapter db;
    Handler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        try {
            db = new DBAdapter(this, getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }

        final String MessageID = intent.getStringExtra("MessageID");
        final String FriendId = intent.getStringExtra("FriendId");
        long Duration = Support.ConvertToInteger(intent.getStringExtra("Duration"));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RemoveImage(MessageID, FriendId);
                // Stops only when no later start is still waiting.
                stopSelf(startId);
            }
        }, Duration * 1000L);

        return Service.START_NOT_STICKY;
    }

    private void RemoveImage(String MessageID, String FriendId) {
        try {
            db.RemoveImage(MessageID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String MyUserId = Support.GetPrefDefault(this, "Pref_M_UserId", "");
        UpdateMessage("dev/Chats/" + MyUserId + "/Messages/" + MessageID, "main_image", "");
        UpdateMessage("dev/Chats/" + FriendId + "/Messages/" + MessageID, "opponent_image_view", "0");

        Support.SetPref(getApplicationContext(), "Pref_RefreshChat", Support.GetCurrentTimeMillis());
    }

    /**
     * Writes one field only where the message still has its message_id child, so a copy deleted
     * meanwhile is not recreated.
     */
    private void UpdateMessage(final String RoomName, final String Field, final String Value) {
        MyApplication.getFirebaseRef().child(RoomName).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.hasChild("message_id")) {
                        HashMap<String, Object> mapData = new HashMap<String, Object>();
                        mapData.put(Field, Value);
                        MyApplication.getFirebaseRef().child(RoomName).updateChildren(mapData);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
