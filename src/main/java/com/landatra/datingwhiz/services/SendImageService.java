package com.landatra.datingwhiz.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.landatra.datingwhiz.MyApplication;
import com.landatra.datingwhiz.pojos.Pojo_Chat_Message;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Uploads a chat picture sent from Chat_Room, on the service's worker thread. Until it is done the
 * sender's copy holds the local path as main_image, which Message_List_Adapter shows as still
 * sending. On status "1" the sender's copy gets the returned URL and the message goes to the
 * friend's path with that URL. A failed upload leaves both paths as they are.
 */
public class SendImageService extends IntentService {

    public SendImageService() {
        super("SendImageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String picturePath = intent.getStringExtra("picturePath");
        final String roomMyPath = intent.getStringExtra("roomMyPath");
        final String roomOtherPath = intent.getStringExtra("roomOtherPath");
        final Pojo_Chat_Message msg = (Pojo_Chat_Message) intent.getSerializableExtra("msg");

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", Support.GetPrefDefault(this, "Pref_M_UserId", ""));
        File fileImage = new File(picturePath);
        String fileName = fileImage.getAbsolutePath();
        String type = MimeTypeMap.getFileExtensionFromUrl(fileName);
        builder.addFormDataPart("image", fileName.substring(fileName.lastIndexOf("/") + 1),
                RequestBody.create(MediaType.parse("image/" + type), fileImage));

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(600, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(APICalls.BASE_URL + "user/chatimage")
                .post(builder.build())
                .build();
        try {
            okhttp3.Response response = client.newCall(request).execute();
            if (!response.isSuccessful())
                throw new IOException("Error : " + response);

            JSONObject result = new JSONObject(response.body().string());
            if (result.getString("status").equals("1")) {
                final String imageUrl = result.getString("image_url");
                // The Firebase writes go to the main thread, where its listeners run.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        UpdateSentImage(roomMyPath, roomOtherPath, msg, imageUrl);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void UpdateSentImage(final String roomMyPath, String roomOtherPath, Pojo_Chat_Message msg, final String imageUrl) {
        // My copy is updated only while it still has its message_id child, so a chat cleared
        // during the upload is not recreated.
        MyApplication.getFirebaseRef().child(roomMyPath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.hasChild("message_id")) {
                        HashMap<String, Object> mapData = new HashMap<>();
                        mapData.put("main_image", imageUrl);
                        MyApplication.getFirebaseRef().child(roomMyPath).updateChildren(mapData);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        msg.setMain_image(imageUrl);
        MyApplication.getFirebaseRef().child(roomOtherPath).setValue(msg);
    }
}
