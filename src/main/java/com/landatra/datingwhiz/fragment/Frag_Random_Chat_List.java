/*
 * Shows the user's random-chat conversations from a local table, keeps that table in step with the
 * server, and lets the user start a new random chat or delete chosen chats. The list lives in the
 * shared Vars.listRandomMessages. It is reloaded from the "random_message_list" table, and each
 * server list response first replaces that table and then rebuilds the adapter. The selected chats
 * are friend id strings in listSelectedRoom. Deleting walks each selected chat's stored messages,
 * removes each one from two Firebase paths and from the local database, then sends one request
 * carrying all the ids. A preference listener, registered in onResume and unregistered in
 * onDetach, lets other code trigger a reload, a server refetch or a badge update by writing
 * specific keys.
 */
package com.landatra.datingwhiz.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landatra.datingwhiz.Home;
import com.landatra.datingwhiz.MyApplication;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.adapter.Random_Chat_List_Adapter;
import com.landatra.datingwhiz.api_packs.Res_Message_List;
import com.landatra.datingwhiz.api_packs.Result_Message_List;
import com.landatra.datingwhiz.api_request.Req_Pojo_Message_List;
import com.landatra.datingwhiz.api_request.Req_Pojo_Remove_Chat_List;
import com.landatra.datingwhiz.api_request.Req_Pojo_UserID;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.pojos.Pojo_Chat_List;
import com.landatra.datingwhiz.pojos.Pojo_Display_Message;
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
 * One onClick handles the notification icon, the delete icon and the add-random layout. The
 * fragment itself is handed to the adapter, and OnLongClick and OpenChatRoom are public.
 */
public class Frag_Random_Chat_List extends Fragment implements View.OnClickListener {

    private Random_Chat_List_Adapter mAdapter;

    SharedPreferences sharedpreferences;
    DBAdapter db;

    Toolbar toolbar;
    ImageView img_Delete, img_Notification;
    /**
     * Holds friend ids as strings. The same list object is passed to every adapter instance, so
     * the selection survives the adapter rebuilds in RefreshMessageList.
     */
    ArrayList<String> listSelectedRoom = new ArrayList<>();
    RecyclerView recycler_Random_Chat_List;
    RelativeLayout relative_Add_Random;
    /**
     * Kept in a field because SharedPreferences holds its listeners only weakly, and onDetach must
     * unregister this same instance.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listener;
    TextView txt_Notification_Count;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        Themes.onActivityCreateSetTheme(getActivity());
        View view = inflater.inflate(R.layout.fragment_frag_random_chat_list, container, false);
        // Opens the local database under the app's files directory before any reload can read it.
        // Any exception here is caught and ignored.
        try {
            db = new DBAdapter(getActivity(), getActivity().getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }

        sharedpreferences = getActivity().getSharedPreferences("Dating", Context.MODE_PRIVATE);

        toolbar = view.findViewById(R.id.toolbar_header);
        img_Notification = toolbar.findViewById(R.id.img_Notification);
        txt_Notification_Count = toolbar.findViewById(R.id.txt_Notification_Count);
        img_Delete = toolbar.findViewById(R.id.img_Delete);

        img_Notification.setOnClickListener(this);
        img_Delete.setOnClickListener(this);
        // The delete icon stays hidden until at least one chat is selected.
        img_Delete.setVisibility(View.GONE);

        recycler_Random_Chat_List = view.findViewById(R.id.recycler_Random_Chat_List);

        // Starts from whatever Vars.listRandomMessages already holds. RefreshMessageList replaces
        // both the list and the adapter later.
        mAdapter = new Random_Chat_List_Adapter(getActivity(), Vars.listRandomMessages, listSelectedRoom, this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_Random_Chat_List.setLayoutManager(mLayoutManager);
        recycler_Random_Chat_List.setItemAnimator(new DefaultItemAnimator());
        recycler_Random_Chat_List.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recycler_Random_Chat_List.setAdapter(mAdapter);

        relative_Add_Random = view.findViewById(R.id.relative_Add_Random);


        // A static field, pointed at this view so the show/hide helpers called from the request
        // callbacks affect this fragment's progress view.
        Vars.Custom_Progress = view.findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);
        // The indicator name comes from the hosting activity's intent extra. Nothing here handles
        // the extra being absent.
        String indicator = getActivity().getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView avi = view.findViewById(R.id.avi);
        avi.setIndicator(indicator);
        avi.show();


        relative_Add_Random.setOnClickListener(this);


        listener =
                new SharedPreferences.OnSharedPreferenceChangeListener() {
                    public void onSharedPreferenceChanged(
                            SharedPreferences prefs, String key) {

                        // Each key selects one action: reload from the local table, refetch from
                        // the server, or update the notification badge.
                        if (key.equals("Pref_RefreshChat")) {
                            RefreshMessageList();
                        }
                        if (key.equals("Pref_RefreshNewChat")) {
                            getRetro_RandomMessages();
                        }

                        if (key.equals( "Pref_Notification_Refresh_Update" )) {
                            UpdateNotificationIcon();
                        }

                    }
                };

        // Starts each new view with no selection, so ids left from an earlier view cannot keep the
        // delete icon visible.
        listSelectedRoom.clear();

        return view;
    }

    private void UpdateNotificationIcon() {

        // The count is read as a string under the same key whose change triggers this method. The
        // default "0" hides the badge, while for example "3" shows "3".
        int notificationCount = Support.ConvertToInteger( Support.GetPrefDefault(getActivity(), "Pref_Notification_Refresh_Update", "0") );

        if (notificationCount == 0) {
            txt_Notification_Count.setVisibility(View.GONE);
            txt_Notification_Count.setText("");
        } else {
            txt_Notification_Count.setVisibility(View.VISIBLE);
            txt_Notification_Count.setText(notificationCount + "");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        UpdateNotificationIcon();
        // Registered before the fetch below, so key writes made while the fetch is running are
        // also seen.
        sharedpreferences.registerOnSharedPreferenceChangeListener(listener);
        getRetro_RandomMessages();


    }

    public void RefreshMessageList() {
        // Reads the table into the shared static list and builds a new adapter over it. The delete
        // icon is then set from the current selection size.
        Vars.listRandomMessages = db.Access_Message_List("random_message_list");
        mAdapter = new Random_Chat_List_Adapter(getActivity(), Vars.listRandomMessages, listSelectedRoom, this);
        recycler_Random_Chat_List.setAdapter(mAdapter);

        if (listSelectedRoom.size() > 0) {
            img_Delete.setVisibility(View.VISIBLE);
        } else {
            img_Delete.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        sharedpreferences.unregisterOnSharedPreferenceChangeListener(listener);
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_Notification:
                ((Home) getActivity()).OpenNotificationView();
                break;

            case R.id.img_Delete:

                // Asks for confirmation; only the positive button starts the removal walk over
                // listSelectedRoom.
                AlertDialog.Builder alertDialog_Message = new AlertDialog.Builder(getActivity());

                alertDialog_Message.setMessage(getResources().getString(R.string.Delete_Chat_Confirm));

                alertDialog_Message.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress indicator stays up through the removals and is hidden only
                        // when the delete request completes; with nothing selected none is sent.
                        if (!listSelectedRoom.isEmpty()) {
                            Support.showProgress(Vars.Custom_Progress);
                            removeChats(0);
                        }
                    }
                });

                alertDialog_Message.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog_Message.create().show();

                break;

            case R.id.relative_Add_Random:
                getRetro_InitiateRandomMessages();

                break;
        }

    }

    // Removes the stored messages of each selected chat in turn, then deletes the chats on the server
    private void removeChats(int listPos) {

        // The ids are joined here, before the list is cleared at the end of the walk; for example
        // ["12","40"] becomes "12,40". Every recursion level computes this, but only the final
        // level, where listPos equals the size, sends it.
        String strJoin = TextUtils.join(",", listSelectedRoom);

        // Advances one selected chat per call. The walk ends once listPos passes the last index.
        if (listPos < listSelectedRoom.size()) {

            // Looks up the stored messages of the chat by its friend id.
            final ArrayList<Pojo_Display_Message> listMessages = db.AccessMessage(listSelectedRoom.get(listPos));

            if (!listMessages.isEmpty()) {
                removeInnerChats(listMessages, listPos, 0);
            } else {
                // A chat with no stored messages is skipped straight to the next index.
                removeChats(listPos + 1);
            }

        } else {
            // The selection is cleared before the request, so the RefreshMessageList that follows
            // a successful response hides the delete icon.
            listSelectedRoom.clear();
            getRetro_DeleteChatList(strJoin);
        }

    }

    /**
     * Handles one message per call, then recurses with msgPos + 1. When the messages run out, it
     * returns to removeChats with the next chat. For two chats where the first has two messages,
     * the calls run removeChats(0), inner(0,0), inner(0,1), inner(0,2), then removeChats(1).
     */
    private void removeInnerChats(final ArrayList<Pojo_Display_Message> listMessages, final int listPos, final int msgPos) {
        if (msgPos < listMessages.size()) {
            final String CURRENT_USER_ID = Support.GetPrefDefault(getActivity(), "Pref_M_UserId", "");

            // Both Firebase paths are built from the current user id and the message id.
            final String MESSAGES_LOCATION = "dev/Chats/" + CURRENT_USER_ID + "/Messages/" + listMessages.get(msgPos).getMessageID();
            final String ACHIEVE_LOCATION = "dev/Chats/" + CURRENT_USER_ID + "/Achieve/" + listMessages.get(msgPos).getMessageID();

            // removeValue runs asynchronously, and the walk does not wait for either removal to
            // finish before moving on.
            MyApplication.getFirebaseRef().child(MESSAGES_LOCATION).removeValue();
            MyApplication.getFirebaseRef().child(ACHIEVE_LOCATION).removeValue();

            // The local row is removed right after the two remote removals are issued.
            db.RemoveMessage(listMessages.get(msgPos).getMessageID());

            removeInnerChats(listMessages, listPos, msgPos + 1);
        } else {
            removeChats(listPos + 1);
        }


    }

    public void getRetro_InitiateRandomMessages() {

        // The progress view is hidden on every callback path below, including when parsing fails.
        Support.showProgress(Vars.Custom_Progress);

        Req_Pojo_UserID req_pojo_userID = new Req_Pojo_UserID();
        req_pojo_userID.setUser_id(Support.GetPrefDefault(getActivity(), "Pref_M_UserId", ""));
        Call<Result_Message_List> call = APICalls.service_development.getInitiateRandomMessages(req_pojo_userID);

        call.enqueue(new Callback<Result_Message_List>() {
            @Override
            public void onResponse(Call<Result_Message_List> call, Response<Result_Message_List> response) {
                try {
                    Support.hideProgress(Vars.Custom_Progress);

                    //Start Parsing the data object received from json object
                    Result_Message_List obj = response.body();

                    // Status "1" means success. A null body throws here, and the catch block still
                    // hides the progress view.
                    if (obj.getStatus().equals("1")) {

                        Forward_Success_Add_Random_Chat(obj.getMessage_list());

                    } else {
                        // The server's message text is passed in, but the dialog shown depends
                        // only on the subscription check.
                        Forward_Failed_Add_Random_Chat(obj.getMsg());
                    }

                } catch (Exception e) {
                    Support.hideProgress(Vars.Custom_Progress);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<Result_Message_List> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });

    }

    public void OnLongClick(Pojo_Chat_List itemSelected) {

        // Toggles the friend id: an id already present is removed, and an absent one is added. Two
        // long presses on the same row therefore leave the selection unchanged.
        if (listSelectedRoom.indexOf(itemSelected.getFriend_id()) > -1) {
            listSelectedRoom.remove(itemSelected.getFriend_id() + "");
        } else {
            listSelectedRoom.add(itemSelected.getFriend_id() + "");
        }

        if (listSelectedRoom.size() > 0) {
            img_Delete.setVisibility(View.VISIBLE);
        } else {
            img_Delete.setVisibility(View.GONE);
        }

        // Redraws every row so the adapter reflects the new selection state.
        mAdapter.notifyDataSetChanged();
    }


    public void OpenChatRoom(Pojo_Chat_List itemSelected) {

        // While anything is selected, a tap toggles selection instead of opening the chat. The "2"
        // passed here matches the type used in this fragment's list requests.
        if (listSelectedRoom.size() > 0) {
            OnLongClick(itemSelected);
        } else {
            ((Home) getActivity()).OpenChatRoom(itemSelected, "2");
        }

    }

    public void getRetro_RandomMessages() {

        Req_Pojo_Message_List req_pojo_message_list = new Req_Pojo_Message_List();
        req_pojo_message_list.setUser_id(Support.GetPrefDefault(getActivity(), "Pref_M_UserId", ""));
        // Type "2" is the same value sent with delete requests for this list.
        req_pojo_message_list.setType("2");

        Call<Result_Message_List> call = APICalls.service_development.getMessageList(req_pojo_message_list);
        call.enqueue(new Callback<Result_Message_List>() {
            @Override
            public void onResponse(Call<Result_Message_List> call, Response<Result_Message_List> response) {

                try {

                    //Start Parsing the data object received from json object
                    Result_Message_List obj = response.body();

                    // Only status "1" changes anything. Any other status, or a failure, leaves the
                    // local table and list as they were.
                    if (obj.getStatus().equals("1")) {
                        Forward_Save_Message_List_Success(obj.getMessage_list());

                    }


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

    private void Forward_Save_Message_List_Success(ArrayList<Res_Message_List> message_list) {

        // Clears the table, then inserts each entry, so the table mirrors the server list exactly.
        // An empty list empties the table.
        db.ClearTable("random_message_list");

        for (int i =0; i < message_list.size(); i++)
            db.Insert_Message_List("random_message_list" , message_list.get(i));

        RefreshMessageList();
    }

    private void Forward_Success_Add_Random_Chat(ArrayList<Res_Message_List> friend_list) {

        // Each returned entry is upserted into the table and opened as a chat room. If several
        // entries come back, OpenChatRoom is called once for each.
        for(int i = 0; i < friend_list.size(); i++) {

            db.Update_Message_List("random_message_list", friend_list.get(i));

            Pojo_Chat_List pojo_chat_list = new Pojo_Chat_List();

            pojo_chat_list.setCan_message(friend_list.get(i).getCan_message());
            pojo_chat_list.setName(friend_list.get(i).getFriend_name());
            // A new chat starts with zero unread messages and a blank last message and time.
            pojo_chat_list.setUnread("0");
            pojo_chat_list.setFriend_id(friend_list.get(i).getFriend_id());
            pojo_chat_list.setLast_message("");
            pojo_chat_list.setLast_message_on("");
            pojo_chat_list.setProfile_pic(friend_list.get(i).getProfile_pic());
            pojo_chat_list.setFriend_message_count(friend_list.get(i).getFriend_message_count());
            pojo_chat_list.setMy_message_count(friend_list.get(i).getMy_message_count());
            pojo_chat_list.setOnline_status(friend_list.get(i).getOnline_status());
            pojo_chat_list.setBlock_status(friend_list.get(i).getBlock_status());

            ((Home) getActivity()).OpenChatRoom(pojo_chat_list, "2");

        }
    }


    private void Forward_Failed_Add_Random_Chat(String message) {
        // A valid subscription gets a plain alert, presumably that no new random partner was
        // found. Without a valid subscription, the upgrade popup is shown instead.
        if(Support.ValidateSubscription(getActivity()))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.Alert);
            builder.setMessage(getActivity().getResources().getString(R.string.Alert_No_New_Friend));
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
        else
        {
            Support.showUpgradePopup(getActivity());
        }

    }


    public void getRetro_DeleteChatList(String strJoin) {

        // Called from removeChats, where the progress view is already showing. Showing it again
        // here keeps it up until this response arrives.
        Support.showProgress(Vars.Custom_Progress);

        Req_Pojo_Remove_Chat_List req_pojo_remove_chat_list = new Req_Pojo_Remove_Chat_List();
        req_pojo_remove_chat_list.setUser_id(Support.GetPrefDefault(getActivity(), "Pref_M_UserId", ""));
        req_pojo_remove_chat_list.setType("2");
        // The friend id field carries the comma-joined ids of every selected chat in a single
        // request.
        req_pojo_remove_chat_list.setFriend_id(strJoin);

        Call<Result_Message_List> call = APICalls.service_development.getRemoveChatList(req_pojo_remove_chat_list);
        call.enqueue(new Callback<Result_Message_List>() {
            @Override
            public void onResponse(Call<Result_Message_List> call, Response<Result_Message_List> response) {

                try {
                    Support.hideProgress(Vars.Custom_Progress);

                    //Start Parsing the data object received from json object
                    Result_Message_List obj = response.body();

                    if (obj.getStatus().equals("1")) {
                        // The response carries the updated list, which replaces the local table
                        // the same way a normal fetch does.
                        Forward_Save_Message_List_Success(obj.getMessage_list());

                    }


                } catch (Exception e) {
                    Support.hideProgress(Vars.Custom_Progress);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<Result_Message_List> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });

    }


}
