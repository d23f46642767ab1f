/*
 * Renders a chat conversation in a ListView, with one row layout that holds a date separator, an
 * incoming bubble and an outgoing bubble, and getView shows only the part that fits the message
 * type and sender. Image messages load through Picasso. After an image with a nonzero duration
 * displays, a RemoveImageService is started, at most once per message id, tracked in the shared
 * Vars.RemoveImageList. Binding an unread incoming message makes UpdateReadOnFriend stamp read_on
 * on both users' copies in Firebase. MyUserId is reloaded at the start of every getView, and
 * updateRead relies on that having happened first.
 */
package com.landatra.datingwhiz.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.landatra.datingwhiz.MyApplication;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.activities.Chat_Room;
import com.landatra.datingwhiz.pojos.Pojo_Display_Message;
import com.landatra.datingwhiz.services.RemoveImageService;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Message_List_Adapter extends BaseAdapter {
    /**
     * Held by reference from the constructor, so the owner's later edits appear once it calls
     * notifyDataSetChanged.
     */
    List<Pojo_Display_Message> chatMessages;
    private Activity activity;
    /**
     * Signed-in user's id, read from the Pref_M_UserId preference on each getView call and empty
     * when unset; sender checks and read updates compare against it.
     */
    String MyUserId;

    public Message_List_Adapter(Activity activity, ArrayList<Pojo_Display_Message> chatMessages) {
        this.chatMessages = chatMessages;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return chatMessages.size();
    }

    @Override
    public Object getItem(int location) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Message_List_Adapter.ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();

        // Child views are looked up and cached in the tag only for a newly inflated row; a
        // recycled row reuses its stored holder, so every field below must be reset on each bind.
        if (view == null) {
            holder = new Message_List_Adapter.ViewHolder();
            view = inflater.inflate(R.layout.list_chat_message, null);

            holder.relative_Other_Message = view.findViewById(R.id.relative_Other_Message);
            holder.relative_My_Message = view.findViewById(R.id.relative_My_Message);

            holder.txt_Other_Date = view.findViewById(R.id.txt_Other_Date);
            holder.txt_My_Date = view.findViewById(R.id.txt_My_Date);
            holder.txt_Other_Message = view.findViewById(R.id.txt_Other_Message);
            holder.txt_My_Message = view.findViewById(R.id.txt_My_Message);
            holder.img_Read_Status = view.findViewById(R.id.img_Read_Status);
            holder.img_Chat_Other_Image = view.findViewById(R.id.img_Chat_Other_Image);
            holder.img_Chat_User_Image = view.findViewById(R.id.img_Chat_User_Image);

            holder.relative_Date = view.findViewById(R.id.relative_Date);
            holder.txt_Chat_Date = view.findViewById(R.id.txt_Chat_Date);

            holder.txt_Other_Image_Action = view.findViewById(R.id.txt_Other_Image_Action);
            holder.txt_My_Image_Action = view.findViewById(R.id.txt_My_Image_Action);

            holder.progress_My_Send = view.findViewById(R.id.progress_My_Send);

            view.setTag(holder);
        } else {
            holder = (Message_List_Adapter.ViewHolder) view.getTag();
        }
        // Refreshed per row so sender checks follow the current preference value.
        MyUserId = Support.GetPrefDefault(activity, "Pref_M_UserId", "");

        final Pojo_Display_Message chat = chatMessages.get(position);
        final String messageID = chat.getMessageID();
        String message = chat.getMessage();
        String date = chat.getSendOn();
        String sender = chat.getSender();
        String read_on = chat.getReadOn();
        String receiveOn = chat.getReceiveOn();
        String mainImage = chat.getMainImage();
        String localImage = chat.getLocalImage();
        final String duration = chat.getDuration();
        String opponentImageView = chat.getOpponentImageView();
        String messageType = chat.getType();

        // Reset first because a recycled row may still show the spinner of an earlier pending
        // upload.
        holder.progress_My_Send.setVisibility(View.GONE);
        // Type "3" rows are date separators: the message text is the label, both bubbles are
        // hidden, and no read update is sent.
        if (messageType.equals("3")) {
            holder.txt_Chat_Date.setText(message);

            holder.relative_Date.setVisibility(View.VISIBLE);
            holder.relative_Other_Message.setVisibility(View.GONE);
            holder.relative_My_Message.setVisibility(View.GONE);
        } else {
            holder.relative_Date.setVisibility(View.GONE);
            // Both bubbles are shown here and both get the same text; the sender check below hides
            // the one that does not apply.
            holder.relative_Other_Message.setVisibility(View.VISIBLE);
            holder.relative_My_Message.setVisibility(View.VISIBLE);
            holder.txt_Other_Message.setText(message);
            holder.txt_My_Message.setText(message);

            // An image message (type "2") whose mainImage is empty has lost its picture; a nonzero
            // duration reports automatic removal, and "0" reports removal by the user.
            if (messageType.equals("2") && mainImage.equals("")) {
                if (!duration.equals("0"))
                    holder.txt_Other_Image_Action.setText("Image remove automatically");
                else
                    holder.txt_Other_Image_Action.setText("Image removed by user");
                holder.txt_Other_Image_Action.setVisibility(View.VISIBLE);
            } else {
                holder.txt_Other_Image_Action.setVisibility(View.GONE);
            }

            // opponentImageView "0" means the other side no longer has the image; if mainImage is
            // also empty, it is gone on both sides.
            if (opponentImageView.equals("0") && mainImage.equals("")) {
                holder.txt_My_Image_Action.setVisibility(View.VISIBLE);
                holder.txt_My_Image_Action.setText("Image removed on both user");
            } else if (opponentImageView.equals("0")) {
                holder.txt_My_Image_Action.setVisibility(View.VISIBLE);
                holder.txt_My_Image_Action.setText("Image removed on opponent user");
            } else {
                holder.txt_My_Image_Action.setVisibility(View.GONE);
            }

            // An empty text, such as an image-only message, hides the text views instead of
            // showing empty bubbles.
            if (message.equals(""))
            {
                holder.txt_Other_Message.setVisibility(View.GONE);
                holder.txt_My_Message.setVisibility(View.GONE);
            }else{
                holder.txt_Other_Message.setVisibility(View.VISIBLE);
                holder.txt_My_Message.setVisibility(View.VISIBLE);
            }
            holder.txt_Other_Date.setText(Support.Show_Format_Date_Chat_With_TimeOnly(date));
            holder.txt_My_Date.setText(Support.Show_Format_Date_Chat_With_TimeOnly(date));

            // read_on takes priority, then an empty receiveOn means only sent; for example,
            // read_on "" with receiveOn set falls through to the delivered icon.
            if (!read_on.equals("")) {
                holder.img_Read_Status.setImageResource(R.drawable.ic_message_read);
            } else if (receiveOn.equals("")) {
                holder.img_Read_Status.setImageResource(R.drawable.ic_message_sent);
            } else if (read_on.equals("")) {
                holder.img_Read_Status.setImageResource(R.drawable.ic_message_receive);
            }

            // Own messages use the My_ views, and every other sender uses the Other_ views.
            if (sender.equals(MyUserId)) {
                holder.relative_Other_Message.setVisibility(View.GONE);
                holder.relative_My_Message.setVisibility(View.VISIBLE);

                if (!mainImage.equals("")) {
                    // Passing duration "0" means the removal service is never started for the
                    // sender's own images.
                    download_Message_Image(messageID, holder.img_Chat_User_Image, mainImage, localImage, "0", sender);
                    holder.img_Chat_User_Image.setVisibility(View.VISIBLE);

                    // An http URL means the image is uploaded and can be opened. Any other value
                    // is loaded as a local file path, so the click is disabled and the send
                    // spinner shows.
                    if (mainImage.startsWith("http")) {
                        holder.img_Chat_User_Image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((Chat_Room) activity).onImageClick(chat);
                            }
                        });
                    } else {
                        // Clearing is needed because a recycled row may still carry the click
                        // listener of an earlier message.
                        holder.img_Chat_User_Image.setOnClickListener(null);
                        holder.progress_My_Send.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.img_Chat_User_Image.setVisibility(View.GONE);
                }
            } else {
                holder.relative_Other_Message.setVisibility(View.VISIBLE);
                holder.relative_My_Message.setVisibility(View.GONE);
                if (!mainImage.equals("")) {
                    // Incoming images pass the real duration, so the removal timer starts after
                    // the first successful display.
                    download_Message_Image(messageID, holder.img_Chat_Other_Image, mainImage, localImage, duration, sender);
                    holder.img_Chat_Other_Image.setVisibility(View.VISIBLE);

                    holder.img_Chat_Other_Image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Chat_Room) activity).onImageClick(chat);
                        }
                    });
                } else {
                    holder.img_Chat_Other_Image.setVisibility(View.GONE);
                }
            }
            // Runs on every bind of a non-separator row, so an unread incoming row keeps
            // triggering writes each time it is rebound until its local read_on is filled in.
            updateRead(chat);
        }
        return view;
    }

    /**
     * Only messages from others with an empty read_on qualify; own messages are never marked read
     * from here.
     */
    private void updateRead(Pojo_Display_Message chat) {
        if (chat.getReadOn().equals("") && (!chat.getSender().equals(MyUserId))) {
            UpdateReadOnFriend(MyUserId, chat.getSender(), chat.getMessageID());
        }
    }

    /**
     * Issues two independent single-value reads, on this user's and the friend's copy under
     * dev/Chats/<user>/Messages/<id>. Each write only happens if the node still has message_id, so
     * a deleted message is not recreated as a node holding only read_on. updateChildren touches
     * read_on alone, and one side can succeed while the other does not.
     */
    public void UpdateReadOnFriend(String myUserId, String friendId, String message_Id) {
        final String MyMessagePath = "dev/Chats/" + myUserId + "/Messages/" + message_Id;
        MyApplication.getFirebaseRef().child(MyMessagePath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.hasChild("message_id")) {
                        HashMap<String, Object> mapData = new HashMap<>();
                        mapData.put("read_on", Support.GetCurrentUTCTimeFormat());
                        MyApplication.getFirebaseRef().child(MyMessagePath).updateChildren(mapData);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });

        final String FriendMessagePath = "dev/Chats/" + friendId + "/Messages/" + message_Id;
        MyApplication.getFirebaseRef().child(FriendMessagePath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.hasChild("message_id")) {
                        HashMap<String, Object> mapData = new HashMap<>();
                        mapData.put("read_on", Support.GetCurrentUTCTimeFormat());
                        MyApplication.getFirebaseRef().child(FriendMessagePath).updateChildren(mapData);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });
    }

    /**
     * A non-empty localImage wins over mainImage. Otherwise, an http mainImage loads from the
     * network and any other value loads as a file path. Only the first two paths can start the
     * removal service.
     */
    private void download_Message_Image(final String messageId, final ImageView imageView, final String mainImage, final String localImage, final String duration, final String sender) {
        if (localImage == null || localImage.equals("")) {
            if (mainImage.startsWith("http")) {
                Picasso.get().load(mainImage)
                        .fit().centerCrop()
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Checking the shared list before adding means a message id starts
                                // the service at most once while that list keeps it, however often
                                // the row is rebound.
                                if (!duration.equals("0") && Vars.RemoveImageList.indexOf(messageId) == -1) {
                                    Vars.RemoveImageList.add(messageId);
                                    Intent intent = new Intent(activity, RemoveImageService.class);
                                    // The service receives the duration, the message id and the
                                    // sender as FriendId.
                                    intent.putExtra("Duration", duration);
                                    intent.putExtra("MessageID", messageId);
                                    intent.putExtra("FriendId", sender);
                                    activity.startService(intent);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
            } else {
                // This branch has no callback, so a pending upload shown from its path never
                // starts the removal service.
                Picasso.get().load(new File(mainImage)).fit().centerCrop()
                        .into(imageView);
            }
        } else {
            Picasso.get().load(new File(localImage)).fit().centerCrop()
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (!duration.equals("0") && Vars.RemoveImageList.indexOf(messageId) == -1) {
                                Vars.RemoveImageList.add(messageId);
                                Intent intent = new Intent(activity, RemoveImageService.class);
                                intent.putExtra("Duration", duration);
                                intent.putExtra("MessageID", messageId);
                                intent.putExtra("FriendId", sender);
                                activity.startService(intent);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
        }
    }

    /**
     * Caches the child views of one row; it is stored as the row's tag.
     */
    public static class ViewHolder {
        public RelativeLayout relative_Other_Message, relative_My_Message;
        public TextView txt_Other_Date, txt_My_Date;
        public EmojiconTextView txt_Other_Message, txt_My_Message;
        public ImageView img_Read_Status;
        ImageView img_Chat_Other_Image, img_Chat_User_Image;
        public RelativeLayout relative_Date;
        public TextView txt_Chat_Date;
        public TextView txt_Other_Image_Action, txt_My_Image_Action;
        ProgressBar progress_My_Send;
    }
}
