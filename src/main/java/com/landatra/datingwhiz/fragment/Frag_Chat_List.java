/*
 * Shows the user's normal conversations from a local database table, lets the user select several
 * by long press, and deletes the selected ones locally, in Firebase and on the server. A server
 * reply is written into the "normal_message_list" table by Forward_Save_Message_List_Success, and
 * RefreshMessageList reads that table back into the shared Vars.listNormalMessages and rebuilds
 * the adapter. Deletion is a recursive walk: removeChats steps through the selected rooms,
 * removeInnerChats steps through each room's local messages, and the joined room ids then go to
 * the server, whose reply reloads the list. Changes to preference keys, watched between onResume
 * and onDetach, trigger a reload, a server fetch or a badge update. The selection list is shared
 * with the adapter, and the delete icon is shown exactly when that list is non-empty.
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
import com.landatra.datingwhiz.adapter.Chat_List_Adapter;
import com.landatra.datingwhiz.api_packs.Res_Message_List;
import com.landatra.datingwhiz.api_packs.Result_Message_List;
import com.landatra.datingwhiz.api_request.Req_Pojo_Message_List;
import com.landatra.datingwhiz.api_request.Req_Pojo_Remove_Chat_List;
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

public class Frag_Chat_List extends Fragment implements View.OnClickListener {

    /**
     * Created and prepared in onCreateView; any exception thrown there is ignored.
     */
    DBAdapter db;
    Toolbar toolbar;
    ImageView img_Notification, img_Delete;
    RecyclerView recycler_Chat_List;
    private Chat_List_Adapter mAdapter;

    /**
     * Friend ids of the selected conversations, stored as strings; the same list instance is
     * passed to every adapter built here, so the adapter sees selection changes without being
     * rebuilt.
     */
    ArrayList<String> listSelectedRoom =new ArrayList<>();

    TextView txt_Notification_Count;

    SharedPreferences sharedpreferences;
    /**
     * Created in onCreateView, registered in onResume and unregistered in onDetach.
     */
    SharedPreferences.OnSharedPreferenceChangeListener listener;

    public Frag_Chat_List() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        Themes.onActivityCreateSetTheme(getActivity());

        View root=inflater.inflate(R.layout.fragment_frag_chat_list, container, false);

            /* --------------- Database ------------------- */

        try {
            db = new DBAdapter(getActivity(), getActivity().getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception ignored) {
        }

        sharedpreferences = getActivity().getSharedPreferences("Dating", Context.MODE_PRIVATE);

        toolbar = root.findViewById(R.id.toolbar_header);
        txt_Notification_Count= toolbar.findViewById(R.id.txt_Notification_Count);
        img_Notification= toolbar.findViewById(R.id.img_Notification);
        img_Delete= toolbar.findViewById(R.id.img_Delete);

        img_Notification.setOnClickListener(this);
        img_Delete.setOnClickListener(this);
        // Delete stays hidden until at least one conversation is selected.
        img_Delete.setVisibility(View.GONE);

        recycler_Chat_List=root.findViewById(R.id.recycler_Chat_List);
        // Bound to whatever the shared Vars.listNormalMessages holds right now; the server fetch
        // in onResume later replaces it through RefreshMessageList.
        mAdapter = new Chat_List_Adapter(getActivity(), Vars.listNormalMessages,listSelectedRoom,this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_Chat_List.setLayoutManager(mLayoutManager);
        recycler_Chat_List.setItemAnimator(new DefaultItemAnimator());
        recycler_Chat_List.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recycler_Chat_List.setAdapter(mAdapter);

        // The progress overlay is kept in a shared static, so each fragment that builds its view
        // overwrites it, and showProgress/hideProgress act on the most recently created one.
        Vars.Custom_Progress=root.findViewById(R.id.Custom_Progress);
        Vars.Custom_Progress.setVisibility(View.GONE);

        // The indicator style comes from the hosting activity's intent extra "indicator".
        String indicatorName = getActivity().getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView avi = root.findViewById(R.id.avi);
        avi.setIndicator(indicatorName);
        avi.show();

        // Preference writes made elsewhere act as signals here: one key reloads from the local
        // table, one fetches from the server, and one updates the badge.
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

                if (key.equals("Pref_RefreshChat")) {
                    RefreshMessageList();
                }

                if (key.equals("Pref_RefreshNewChat")) {
                    getRetro_NormalMessages();
                }

                if (key.equals("Pref_Notification_Refresh_Update")) {
                    UpdateNotificationIcon();
                }

            }
        };

        // The fragment's fields outlive its view, so a selection left from an earlier view is
        // dropped here.
        listSelectedRoom.clear();

        return root;
    }

    private void UpdateNotificationIcon() {
        // Reads the count from the same key whose change triggers this method; a missing key gives
        // "0" and hides the badge, while "3" shows 3.
        int Count = Support.ConvertToInteger(Support.GetPrefDefault(getActivity(), "Pref_Notification_Refresh_Update", "0"));
        if(Count==0)
        {
            txt_Notification_Count.setVisibility(View.GONE);
            txt_Notification_Count.setText("");
        }
        else {
            txt_Notification_Count.setVisibility(View.VISIBLE);
            txt_Notification_Count.setText(Count+"");
        }
    }

    public void RefreshMessageList()
    {
        // Reads the local table, not the server; because the list reference changes, a new adapter
        // is built instead of notifying the old one.
        Vars.listNormalMessages=db.Access_Message_List("normal_message_list");
        mAdapter = new Chat_List_Adapter(getActivity(), Vars.listNormalMessages,listSelectedRoom,this);
        recycler_Chat_List.setAdapter(mAdapter);
        // A selection can survive a refresh, so the delete icon is synced to it again here.
        if(listSelectedRoom.size()>0)
        {
            img_Delete.setVisibility(View.VISIBLE);
        }
        else {
            img_Delete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UpdateNotificationIcon();
        sharedpreferences.registerOnSharedPreferenceChangeListener(listener);
        // Every resume fetches the list from the server as well as showing the local copy.
        getRetro_NormalMessages();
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
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_Notification:
                ((Home) getActivity()).OpenNotificationView();
                break;
            case R.id.img_Delete:

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.Delete_Chat_Confirm));
                builder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // The progress shown here is hidden only by the callbacks of the delete
                        // request, so it shows only when one is sent.
                        if(!listSelectedRoom.isEmpty()) {
                            Support.showProgress(Vars.Custom_Progress);
                            // Starts the recursive walk at the first selected room.
                            removeChats(0);
                        }

                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
        }
    }

    private void removeChats(int i) {

        // Only the value computed on the final call, when i reaches the size, is sent; for a
        // selection of "12" and "40" it is "12,40".
        String strJoin = TextUtils.join(",", listSelectedRoom);

        // Each call handles room i and then moves to i+1, either directly when the room has no
        // local messages or through removeInnerChats; with rooms holding 2 and 0 messages,
        // removeChats(0) calls inner j=0,1,2, then removeChats(1), then removeChats(2), which
        // sends the request.
        if(i<listSelectedRoom.size()) {
            ArrayList<Pojo_Display_Message>  list = db.AccessMessage(listSelectedRoom.get(i));

            if(!list.isEmpty()) {
                removeInnerChats(list, i, 0);
            }
            else {
                removeChats(i+1);
            }
        }
        else {

            // Now delete all chats in Delete Chat List

            listSelectedRoom.clear();
            // The selection is cleared before the request, so the refresh that its reply triggers
            // hides the delete icon.
            getRetro_DeleteChatList(strJoin);

        }

    }

    private void removeInnerChats(ArrayList<Pojo_Display_Message> list,int i,int j) {

        if(j<list.size()){

            String MyUserKey = Support.GetPrefDefault(getActivity(), "Pref_M_UserId", "");
            // Each message is removed at two Firebase paths under the current user, Messages and
            // Achieve, keyed by its message id; the removals are not awaited, so the local row is
            // deleted whatever their outcome.
            String MESG_DEL_REF = "dev/Chats/" + MyUserKey + "/Messages/" + list.get(j).getMessageID();
            String ACHIEVE_DEL_REF = "dev/Chats/" + MyUserKey + "/Achieve/" + list.get(j).getMessageID();

            MyApplication.getFirebaseRef().child(MESG_DEL_REF).removeValue();
            MyApplication.getFirebaseRef().child(ACHIEVE_DEL_REF).removeValue();
            db.RemoveMessage(list.get(j).getMessageID());

            // Moves on to the next message; once j reaches the list size, the walk returns to
            // removeChats for the next room.
            removeInnerChats(list,i,j+1);
        }
        else {
            removeChats(i+1);
        }
    }

    public void getRetro_NormalMessages() {

        Req_Pojo_Message_List mReq=new Req_Pojo_Message_List();
        mReq.setUser_id(Support.GetPrefDefault(getActivity(), "Pref_M_UserId", ""));
        // Sends the stored user id with type "1", the same type the delete request sends.
        mReq.setType("1");

        Call<Result_Message_List> call = APICalls.service_development.getMessageList(mReq);
        call.enqueue(new Callback<Result_Message_List>() {
            @Override
            public void onResponse(Call<Result_Message_List> call, Response<Result_Message_List> response) {
                // A missing body or status throws here; the exception is only logged and the
                // current list stays.
                try {
                    Result_Message_List mRes =response.body();

                    // Only status "1" replaces the local table.
                    if(mRes.getStatus().equals("1")) {
                        Forward_Save_Message_List_Success(mRes.getMessage_list());
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Message_List> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    public void getRetro_DeleteChatList(String removeChatIds) {

        // Shown again even though the dialog already showed it; every callback path below hides
        // it.
        Support.showProgress(Vars.Custom_Progress);

        Req_Pojo_Remove_Chat_List mReq=new Req_Pojo_Remove_Chat_List();
        mReq.setUser_id(Support.GetPrefDefault(getActivity(), "Pref_M_UserId", ""));
        mReq.setType("1");
        mReq.setFriend_id(removeChatIds);

        Call<Result_Message_List> call = APICalls.service_development.getRemoveChatList(mReq);
        call.enqueue(new Callback<Result_Message_List>() {
            @Override
            public void onResponse(Call<Result_Message_List> call, Response<Result_Message_List> response) {
                try {
                    // Hidden before parsing, and again in the catch block, so the overlay is
                    // cleared on every response path.
                    Support.hideProgress(Vars.Custom_Progress);
                    Result_Message_List mRes =response.body();

                    if(mRes.getStatus().equals("1")) {
                        // The delete reply carries the updated list, which is saved exactly like a
                        // normal fetch.
                        Forward_Save_Message_List_Success(mRes.getMessage_list());
                    }

                }
                catch (Exception ex) {
                    Support.hideProgress(Vars.Custom_Progress);
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Result_Message_List> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
            }
        });
    }

    private void Forward_Save_Message_List_Success(ArrayList<Res_Message_List> message_list) {

        // Clearing first makes conversations missing from the reply, such as deleted ones,
        // disappear; an empty reply leaves the table empty.
        db.ClearTable("normal_message_list");

        for(int listCount=0;listCount<message_list.size();listCount++) {
            db.Insert_Message_List("normal_message_list",message_list.get(listCount));
        }

        RefreshMessageList();
    }

    public void OnLongClick(Pojo_Chat_List itemSelected) {
        // Toggles the conversation: a press on a selected one removes its id, otherwise the id is
        // added as a String through + "".
        if (listSelectedRoom.indexOf(itemSelected.getFriend_id()) > -1) {
            listSelectedRoom.remove(itemSelected.getFriend_id() + "");
        } else {
            listSelectedRoom.add(itemSelected.getFriend_id() + "");
        }

        if(listSelectedRoom.size()>0)
        {
            img_Delete.setVisibility(View.VISIBLE);
        }
        else {
            img_Delete.setVisibility(View.GONE);
        }

        // Notified rather than rebuilt, because the adapter holds this same selection list.
        mAdapter.notifyDataSetChanged();
    }

    public void OpenChatRoom(Pojo_Chat_List itemSelected) {
        // While anything is selected a tap toggles selection instead of opening the room, so one
        // long press starts selection mode and further taps extend it.
        if(listSelectedRoom.size()>0)
        {
            OnLongClick(itemSelected);
        }
        else {
            ((Home) getActivity()).OpenChatRoom(itemSelected, "1");
        }
    }
}
