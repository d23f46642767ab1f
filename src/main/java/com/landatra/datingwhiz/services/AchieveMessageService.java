package com.landatra.datingwhiz.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.landatra.datingwhiz.MyApplication;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.pojos.Pojo_Chat_Message;
import com.landatra.datingwhiz.utils.Support;

import java.util.HashMap;

/**
 * Fills the local chat table from Firebase for the signed-in user. It listens to
 * dev/Chats/<me>/Messages, stores every added or changed message with InsertChat, keeps a copy of
 * it under dev/Chats/<me>/Achieve and stamps receive_on on both copies of a message this user
 * receives. On start it restores the Achieve copies into the local table. Each change is signalled
 * through "Pref_RefreshChat", and a message from a friend missing from both chat lists through
 * "Pref_RefreshNewChat".
 */
public class AchieveMessageService extends Service {

    DBAdapter db;
    ChildEventListener MessageListener;
    String MyUserId = "", RoomPath = "";

    /**
     * Makes every refresh signal a new value; a preference written with the value it already holds
     * does not notify its listeners.
     */
    static int RefreshCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            db = new DBAdapter(this, getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }

        // Started again after each sign-in: another account moves the listener to its own path.
        String UserId = Support.GetPrefDefault(this, "Pref_M_UserId", "");
        if (!UserId.equals(MyUserId)) {
            StopListener();
            MyUserId = UserId;
            if (!MyUserId.equals("")) {
                RestoreAchieved(MyUserId);
                StartListener(MyUserId);
            }
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        StopListener();
        super.onDestroy();
    }

    private void StopListener() {
        if (MessageListener != null) {
            MyApplication.getFirebaseRef().child(RoomPath).removeEventListener(MessageListener);
            MessageListener = null;
        }
    }

    private void RestoreAchieved(final String UserId) {
        String AchievePath = "dev/Chats/" + UserId + "/Achieve";
        MyApplication.getFirebaseRef().child(AchievePath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        Pojo_Chat_Message Item = child.getValue(Pojo_Chat_Message.class);
                        if (Item != null)
                            db.InsertChat(child.getKey(), Item);
                    }
                    RefreshChat();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void StartListener(final String UserId) {
        RoomPath = "dev/Chats/" + UserId + "/Messages";
        MessageListener = MyApplication.getFirebaseRef().child(RoomPath).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                StoreMessage(UserId, snapshot);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                StoreMessage(UserId, snapshot);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                // The screens that remove a message also remove its Achieve copy and local row.
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    private void StoreMessage(String UserId, DataSnapshot snapshot) {
        try {
            Pojo_Chat_Message Item = snapshot.getValue(Pojo_Chat_Message.class);
            if (Item == null)
                return;
            String MessageId = snapshot.getKey();

            db.InsertChat(MessageId, Item);
            MyApplication.getFirebaseRef().child("dev/Chats/" + UserId + "/Achieve/" + MessageId).setValue(Item);

            // Received here for the first time: both copies get receive_on, which moves the
            // sender's tick from sent to received.
            if (UserId.equals(Item.getReceiver()) && "".equals(Item.getReceive_on())) {
                String ReceiveOn = Support.GetCurrentUTCTimeFormat();
                UpdateReceiveOn("dev/Chats/" + UserId + "/Messages/" + MessageId, ReceiveOn);
                UpdateReceiveOn("dev/Chats/" + Item.getSender() + "/Messages/" + MessageId, ReceiveOn);
            }

            if (!UserId.equals(Item.getSender()) && !db.FindExistingSender(Item.getSender()))
                Support.SetPref(getApplicationContext(), "Pref_RefreshNewChat", NewSignal());

            RefreshChat();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes receive_on only where the message still has its message_id child, so a copy deleted
     * meanwhile is not recreated.
     */
    private void UpdateReceiveOn(final String RoomName, final String ReceiveOn) {
        MyApplication.getFirebaseRef().child(RoomName).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.hasChild("message_id")) {
                        HashMap<String, Object> mapData = new HashMap<>();
                        mapData.put("receive_on", ReceiveOn);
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

    private void RefreshChat() {
        Support.SetPref(getApplicationContext(), "Pref_RefreshChat", NewSignal());
    }

    private static String NewSignal() {
        RefreshCount++;
        return Support.GetCurrentTimeMillis() + "_" + RefreshCount;
    }
}
