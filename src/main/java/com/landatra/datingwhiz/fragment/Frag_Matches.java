/*
 * Shows candidate matches as a swipeable card stack and reports each swipe to the server as a like
 * (status "1", right) or a dislike (status "0", left). Card buttons call NotThisPerson and
 * LikeThisPerson, which swipe the top card programmatically. Matches load in onResume when the
 * shared Vars.listMatches is empty, and again when the stack empties while AccessNextPage is set.
 * When nothing more will load, the subscription check decides between a "no new matches" text and
 * an upgrade prompt. The notification badge follows a preference key through a listener registered
 * in onResume and removed in onDetach.
 */
package com.landatra.datingwhiz.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.landatra.datingwhiz.Home;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.activities.Subscription_Plans;
import com.landatra.datingwhiz.adapter.Swipe_Match_Stack_Adapter;
import com.landatra.datingwhiz.api_packs.Res_OtherInfo_Data;
import com.landatra.datingwhiz.api_packs.Result_Common;
import com.landatra.datingwhiz.api_packs.Result_Matches;
import com.landatra.datingwhiz.api_request.Req_Pojo_Like_User;
import com.landatra.datingwhiz.api_request.Req_Pojo_UserID;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import link.fls.swipestack.SwipeStack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Frag_Matches extends Fragment implements SwipeStack.SwipeStackListener, View.OnClickListener{

    Toolbar toolbar;
    ImageView img_Notification,img_dislike,img_like,img_Filter;
    RelativeLayout relative_Subscribe;
    TextView txt_No_New_Matches,txt_Notification_Count;

    SharedPreferences sharedpreferences;
    SharedPreferences.OnSharedPreferenceChangeListener listener;

    private SwipeStack mSwipeStack;
    private Swipe_Match_Stack_Adapter mAdapter;

    LinearLayout linear_Upgrade_Message;

    /**
     * Set only after a load returns: true when more than 20 matches came back (25 gives true, 20
     * gives false), false after a failure; onStackEmpty reads it to decide whether to fetch again.
     */
    boolean AccessNextPage=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Themes.onActivityCreateSetTheme(getActivity());

        View root= inflater.inflate(R.layout.fragment_frag_matches, container, false);
        sharedpreferences = getActivity().getSharedPreferences("Dating", Context.MODE_PRIVATE);

        toolbar = root.findViewById(R.id.toolbar_header);
        img_Notification= toolbar.findViewById(R.id.img_Notification);
        txt_Notification_Count= toolbar.findViewById(R.id.txt_Notification_Count);
        img_Filter= toolbar.findViewById(R.id.img_Filter);
        img_Notification.setOnClickListener(this);
        img_Filter.setOnClickListener(this);
        img_Filter.setVisibility(View.GONE);

        // Reset on each view creation, so the empty check in onResume always fetches after the
        // view is rebuilt.
        Vars.listMatches=new ArrayList<>();

        txt_No_New_Matches=root.findViewById(R.id.txt_No_New_Matches);
        relative_Subscribe=root.findViewById(R.id.relative_Subscribe);
        linear_Upgrade_Message=root.findViewById(R.id.linear_Upgrade_Message);

        mSwipeStack = root.findViewById(R.id.swipeStack);
        // The adapter gets this fragment so card buttons can call back into it.
        mAdapter = new Swipe_Match_Stack_Adapter(getActivity(), Vars.listMatches,this);
        mSwipeStack.setAdapter(mAdapter);
        mSwipeStack.setListener(this);

        img_dislike = root.findViewById(R.id.img_dislike);
        img_like = root.findViewById(R.id.img_like);

        mSwipeStack.setSwipeProgressListener(new SwipeStack.SwipeProgressListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeProgress(int position, float progress) {
               // The sign of progress gives the direction, positive for right; it is doubled so,
               // for example, 0.25 gives alpha 0.5, and only one icon changes per call until
               // onSwipeEnd resets both.
               if(progress>0) {
                   img_like.setAlpha(progress * 2);
               }
               else {
                   img_dislike.setAlpha(-progress * 2);
               }
            }

            @Override
            public void onSwipeEnd(int position) {
                // Both icons are hidden once the swipe finishes, whichever way it went.
                img_like.setAlpha(0);
                img_dislike.setAlpha(0);
            }
        });

        relative_Subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(), Subscription_Plans.class);
                startActivity(intent);
            }
        });

        /* ------ General ------ */

        Vars.Custom_Progress=root.findViewById(R.id.Custom_Progress);
        // The shared static progress overlay now points at this fragment's view, so
        // show/hideProgress act on it.
        Vars.Custom_Progress.setVisibility(View.GONE);

        String indicatorName = getActivity().getIntent().getStringExtra("indicator");
        AVLoadingIndicatorView avi = root.findViewById(R.id.avi);
        avi.setIndicator(indicatorName);
        avi.show();

        // Only the badge key is watched here.
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

                if (key.equals("Pref_Notification_Refresh_Update")) {
                    UpdateNotificationIcon();
                }

            }
        };

        return root;
    }

    private void UpdateNotificationIcon() {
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

    @Override
    public void onResume() {
        super.onResume();
        UpdateNotificationIcon();
        sharedpreferences.registerOnSharedPreferenceChangeListener(listener);
        // Fetches only when the shared list is empty, for example after view creation or after an
        // empty or failed load.
        if(Vars.listMatches.size()==0) {
            getRetro_Matches();
        }
    }

    @Override
    public void onDetach() {
        sharedpreferences.unregisterOnSharedPreferenceChangeListener(listener);
        super.onDetach();
    }

    @Override
    public void onViewSwipedToRight(int position) {
        // The swipe position indexes the current adapter, so the like goes to the card that was on
        // top.
        Res_OtherInfo_Data match=mAdapter.getItem(position);
        Req_Pojo_Like_User mReq = new Req_Pojo_Like_User();
        mReq.setUser_id(Support.GetPrefDefault(getActivity(), "Pref_M_UserId", ""));
        mReq.setFriend_id(match.getId());
        mReq.setStatus("1");
        // Both swipe directions send From "1" and differ only in status.
        mReq.setFrom("1");

        getRetro_UpdateLike(mReq);
    }

    @Override
    public void onViewSwipedToLeft(int position) {
        Res_OtherInfo_Data match=mAdapter.getItem(position);
        Req_Pojo_Like_User mReq = new Req_Pojo_Like_User();
        mReq.setUser_id(Support.GetPrefDefault(getActivity(), "Pref_M_UserId", ""));
        mReq.setFriend_id(match.getId());
        mReq.setStatus("0");
        mReq.setFrom("1");

        getRetro_UpdateLike(mReq);
    }

    @Override
    public void onStackEmpty() {

        // Both messages are hidden while the next page loads.
        if(AccessNextPage) {
            linear_Upgrade_Message.setVisibility(View.GONE);
            txt_No_New_Matches.setVisibility(View.GONE);
            getRetro_Matches();
        }
        else {
            // No more pages, so the subscription state decides which empty-state message appears.
            if (Support.ValidateSubscription(getActivity())) {
                linear_Upgrade_Message.setVisibility(View.GONE);
                txt_No_New_Matches.setVisibility(View.VISIBLE);
            } else {
                linear_Upgrade_Message.setVisibility(View.VISIBLE);
                txt_No_New_Matches.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void NotThisPerson(int position) {
        // The position argument is not used; the stack always swipes its top card.
        mSwipeStack.swipeTopViewToLeft();
    }

    public void ChatThisPerson(Res_OtherInfo_Data match) {
        ((Home) getActivity()).OpenChatRoom(match);
    }

    public void LikeThisPerson(int position) {
        mSwipeStack.swipeTopViewToRight();
    }

    public void ShowDetailView(Res_OtherInfo_Data match) {
        ((Home) getActivity()).OpenDetailsView(match);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_Notification:
                ((Home) getActivity()).OpenNotificationView();
                break;
        }
    }

    public void getRetro_Matches() {

        // The shared list is emptied before the request, while the stack's adapter keeps its
        // earlier list until a reply installs a new one.
        Vars.listMatches=new ArrayList<>();
        Support.showProgress(Vars.Custom_Progress);

        Req_Pojo_UserID mReq=new Req_Pojo_UserID();
        mReq.setUser_id(Support.GetPrefDefault(getActivity(), "Pref_M_UserId", ""));

        Call<Result_Matches> call = APICalls.service_development.getMatches(mReq);
        call.enqueue(new Callback<Result_Matches>() {
            @Override
            public void onResponse(Call<Result_Matches> call, Response<Result_Matches> response) {

                    // Hidden before parsing, so the overlay clears even when parsing throws.
                    Support.hideProgress(Vars.Custom_Progress);

                try {
                    Result_Matches mRes =response.body();

                    // Status "1" installs the page; any other status, or a missing body that
                    // throws, goes to the failure path.
                    if(mRes.getStatus().equals("1")) {
                        Forward_Matches_Success(mRes.getData());
                    }
                    else {
                        Forward_Matches_Failed();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    Forward_Matches_Failed();
                }
            }

            @Override
            public void onFailure(Call<Result_Matches> call, Throwable t) {
                Support.hideProgress(Vars.Custom_Progress);
                t.printStackTrace();
                Forward_Matches_Failed();
            }
        });
    }

    private void Forward_Matches_Success(ArrayList<Res_OtherInfo_Data> data) {

        if(data.size()>20)
        {
            AccessNextPage=true;
        }
        else {
            AccessNextPage=false;
        }

        // A new adapter is installed because the list reference changed.
        Vars.listMatches = data;
        mAdapter = new Swipe_Match_Stack_Adapter(getActivity(), Vars.listMatches,this);
        mSwipeStack.setAdapter(mAdapter);

        // An empty page shows the subscription-based message, and AccessNextPage is already false
        // here.
        if(data.size()==0) {
            if (Support.ValidateSubscription(getActivity())) {
                txt_No_New_Matches.setVisibility(View.VISIBLE);
                linear_Upgrade_Message.setVisibility(View.GONE);
            } else {
                linear_Upgrade_Message.setVisibility(View.VISIBLE);
                txt_No_New_Matches.setVisibility(View.GONE);
            }
        }
        else {
            txt_No_New_Matches.setVisibility(View.GONE);
        }
    }

    /**
     * A status other than "1", a reply without a body or a failed request is handled like an empty
     * page: it shows the subscription-based message, stops paging and installs an empty adapter.
     */
    private void Forward_Matches_Failed() {

        if (Support.ValidateSubscription(getActivity())) {
            txt_No_New_Matches.setVisibility(View.VISIBLE);
            linear_Upgrade_Message.setVisibility(View.GONE);
        } else {
            linear_Upgrade_Message.setVisibility(View.VISIBLE);
            txt_No_New_Matches.setVisibility(View.GONE);
        }

        // With paging stopped, onStackEmpty does not retry after a failure; the next fetch comes
        // from onResume, since the list is now empty.
        AccessNextPage=false;
        Vars.listMatches = new ArrayList<>();
        mAdapter = new Swipe_Match_Stack_Adapter(getActivity(), Vars.listMatches,this);
        mSwipeStack.setAdapter(mAdapter);
    }

    /**
     * A refused or failed request asks the user to try again.
     */
    public void getRetro_UpdateLike(Req_Pojo_Like_User mReq) {
        // Taken now: the reply may come after the user has left this tab.
        Context context = getActivity();

        // The card has already left the stack, so a failure only shows a toast and the card is not
        // put back.
        Call<Result_Common> call = APICalls.service_development.getUpdateUsersLike(mReq);
        call.enqueue(new Callback<Result_Common>() {
            @Override
            public void onResponse(Call<Result_Common> call, Response<Result_Common> response) {
                try {
                    Result_Common mRes =response.body();
                    // A missing body throws here and ends in the same toast through the catch
                    // block.
                    if (!mRes.getStatus().equals("1"))
                        Toast.makeText(context, R.string.Try_Again, Toast.LENGTH_SHORT).show();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, R.string.Try_Again, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Result_Common> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(context, R.string.Try_Again, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
