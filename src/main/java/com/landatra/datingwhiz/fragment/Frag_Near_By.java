/*
 * Shows a three-column grid of nearby users, fetched page by page from the server. The request is
 * filtered by the age, gender, location, online status and language saved in shared preferences.
 * setFilter builds the request in Vars.nearByFilter and getRetro_NearBy sends it; a good reply is
 * merged into the shared Vars.listNearBy by Forward_NearBy_Success, and a bad one rolls the page
 * counter back in Forward_NearBy_Failed. getNearByUsers then drops blocked users read from the
 * local database and refreshes the grid and the empty message. Page 1 is loaded on creation, on
 * pull-to-refresh and on resume after the chosen filter changes; later pages follow scrolling to
 * the end.
 */
package com.landatra.datingwhiz.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landatra.datingwhiz.Home;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.adapter.Near_By_Adapter;
import com.landatra.datingwhiz.api_packs.Res_OtherInfo_Data;
import com.landatra.datingwhiz.api_packs.Result_Near_By;
import com.landatra.datingwhiz.api_request.Req_Pojo_Filter;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Frag_Near_By extends Fragment implements View.OnClickListener {

    Toolbar toolbar;
    ImageView img_Notification, img_Filter;
    TextView txt_Notification_Count;
    RecyclerView recycler_Near_By;
    Near_By_Adapter adapter;
    /**
     * Scroll snapshot taken in onScrolled, used only to test whether the last item is on screen.
     */
    int totalItemCount, visibleItemCount, pastVisibleItems;
    RelativeLayout progress_LoadMore;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts false, so no further page is asked for before the first reply has set it.
     */
    private boolean CanLoadMore = false;
    /**
     * Number of the page most recently requested; Forward_NearBy_Failed moves it back by one so
     * the same page is asked again.
     */
    private int LastPage = 0;
    SharedPreferences.OnSharedPreferenceChangeListener listener;
    SharedPreferences sharedpreferences;
    TextView txtUpdateFilter;
    DBAdapter db;
    RelativeLayout relativeEmptyMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Themes.onActivityCreateSetTheme(getActivity());
        View view = inflater.inflate(R.layout.fragment_frag_near_by, container, false);

        try {
            // getNearByUsers reads the blocked users through db, so the database is prepared
            // before the first request is sent.
            db = new DBAdapter(getActivity(), getActivity().getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception e) {
        }

        sharedpreferences = getActivity().getSharedPreferences("Dating", Context.MODE_PRIVATE);

        toolbar = view.findViewById(R.id.toolbar_header);
        img_Notification = toolbar.findViewById(R.id.img_Notification);
        txt_Notification_Count = toolbar.findViewById(R.id.txt_Notification_Count);
        img_Filter = toolbar.findViewById(R.id.img_Filter);

        img_Notification.setOnClickListener(this);
        img_Filter.setOnClickListener(this);

        recycler_Near_By = view.findViewById(R.id.recycler_Near_By);
        // The adapter is built over the shared Vars.listNearBy and given this fragment;
        // setFilter(1) later swaps both for new objects.
        adapter = new Near_By_Adapter(getActivity(), Vars.listNearBy, this);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        recycler_Near_By.setLayoutManager(mLayoutManager);
        recycler_Near_By.setItemAnimator(new DefaultItemAnimator());
        recycler_Near_By.setAdapter(adapter);
        // Nested scrolling is switched off, so the grid hands no scroll to a parent.
        recycler_Near_By.setNestedScrollingEnabled(false);
        progress_LoadMore = view.findViewById(R.id.progress_LoadMore);
        txtUpdateFilter = view.findViewById(R.id.txtUpdateFilter);
        relativeEmptyMessage= view.findViewById(R.id.relativeEmptyMessage);

        SpannableString content = new SpannableString(getResources().getString(R.string.Change_Filter));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txtUpdateFilter.setText(content);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        setFilter(1);
                    }
                }
        );
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        // Load the next page once the end of the list is scrolled into view
        recycler_Near_By.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a further page.
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
                    // CanLoadMore is true only while the last page came back full or failed, so
                    // scrolling past a short final page requests nothing more.
                    if (CanLoadMore) {
                        // Example: 6 children on screen, first visible at position 54 and 60 items
                        // in all gives 6 + 54 = 60 >= 60, so the next page is loaded.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // Cleared before the request so later scroll events cannot send the
                            // same page twice; the reply or the failure sets it again.
                            CanLoadMore = false;
                            progress_LoadMore.setVisibility(View.VISIBLE);
                            // The page after the last one asked for; the list length would not do,
                            // since blocked users are dropped from it.
                            setFilter(LastPage + 1);
                        }
                    }
                }
            }
        });
        // First load, which also replaces the shared list with a new empty one.
        setFilter(1);

        // Badge changes refresh the notification count, and a change to the block list reapplies
        // it to the users already shown.
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

                if (key.equals("Pref_Notification_Refresh_Update")) {
                    UpdateNotificationIcon();
                }
                if (key.equals("Pref_Refresh_Block")) {
                    getNearByUsers();
                }

            }
        };
        txtUpdateFilter.setOnClickListener(this);
        return view;
    }
    private void UpdateNotificationIcon() {
        // The unread count is kept as a string preference; a count of 0 hides the badge.
        int count = Support.ConvertToInteger(Support.GetPrefDefault(getActivity(), "Pref_Notification_Refresh_Update", "0"));
        if (count == 0) {
            txt_Notification_Count.setVisibility(View.GONE);
            txt_Notification_Count.setText("");
        }
        else {
            txt_Notification_Count.setVisibility(View.VISIBLE);
            txt_Notification_Count.setText("" + count);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the block list first, since users may have been blocked while another screen
        // was shown.
        getNearByUsers();
        UpdateNotificationIcon();
        sharedpreferences.registerOnSharedPreferenceChangeListener(listener);
        // A filter picked elsewhere since the last check triggers a reload from page 1, and the
        // pick is then recorded as applied.
        if(!Vars.lastSelectFilter.equals(Vars.lastUpdateFilter)){
            setFilter(1);
            Vars.lastUpdateFilter=Vars.lastSelectFilter;
        }
    }

    @Override
    public void onDetach() {
        sharedpreferences.unregisterOnSharedPreferenceChangeListener(listener);
        super.onDetach();
    }

    public void setFilter(int CurrentPage) {

        // A new list object and adapter mean the old grid keeps its rows until getNearByUsers
        // attaches the new adapter.
        if (CurrentPage == 1) {
            Vars.listNearBy = new ArrayList<Res_OtherInfo_Data>();
            adapter = new Near_By_Adapter(getActivity(), Vars.listNearBy, this);
        }
        LastPage = CurrentPage;

        int StartAge = Support.ConvertToInteger(Support.GetPrefDefault(getActivity(), "Pref_F_Age_Start", "18"));
        int EndAge = Support.ConvertToInteger(Support.GetPrefDefault(getActivity(), "Pref_F_Age_End", "50"));

        // The server expects birth years rather than ages
        int StartYear = Support.GetCurrentYear() - StartAge;
        // With the defaults of 18 and 50, StartYear is 18 years before the current year and
        // EndYear 50 years before, so StartYear is the larger year.
        int EndYear = Support.GetCurrentYear() - EndAge;

        Vars.nearByFilter = new Req_Pojo_Filter();
        Vars.nearByFilter.setUser_id(Support.GetPrefDefault(getActivity(), "Pref_M_UserId", ""));
        Vars.nearByFilter.setGender(Support.GetPrefDefault(getActivity(), "Pref_F_Show_Me", "3"));
        // The filter location falls back to the current position, and that to "0,0".
        Vars.nearByFilter.setLocation(Support.GetPrefDefault(getActivity(), "Pref_F_Location_Latlng", Support.GetPrefDefault(getActivity(), "Pref_I_Current_LatLong", "0,0")));
        Vars.nearByFilter.setOnline_status(Support.GetPrefDefault(getActivity(), "Pref_F_Filter_By", "3"));
        Vars.nearByFilter.setAge_start("" + StartYear);
        Vars.nearByFilter.setAge_end("" + EndYear);
        Vars.nearByFilter.setLanguage(Support.GetPrefDefault(getActivity(), "Pref_F_Language", "en"));
        Vars.nearByFilter.setPage("" + CurrentPage);

        getRetro_NearBy(Vars.nearByFilter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        // The filter icon and the underlined text both open the same filter view.
        switch (view.getId()) {
            case R.id.img_Filter:
                ((Home) getActivity()).OpenFilterView();
                break;
            case R.id.txtUpdateFilter:
                ((Home) getActivity()).OpenFilterView();
                break;
            case R.id.img_Notification:
                ((Home) getActivity()).OpenNotificationView();
                break;
        }
    }

    /**
     * Opens the user's details in the host activity, which must be Home, as in onClick.
     */
    public void ShowDetailView(Res_OtherInfo_Data UserInfo) {
        ((Home) getActivity()).OpenDetailsView(UserInfo);
    }

    public void getRetro_NearBy(Req_Pojo_Filter filterData) {
        // The request goes out asynchronously; both callbacks end in Forward_NearBy_Success or
        // Forward_NearBy_Failed.
        Call<Result_Near_By> call = APICalls.service_development.getNearBy(filterData);
        call.enqueue(new Callback<Result_Near_By>() {
            @Override
            public void onResponse(Call<Result_Near_By> call, Response<Result_Near_By> response) {
                try {
                    // Retrofit gives a null body for an unsuccessful HTTP reply; the call on it
                    // then throws and is handled by the catch below as a failure.
                    Result_Near_By result = response.body();
                    // Any status other than "1" leaves the list as it was.
                    if (result.getStatus().equals("1")) {
                        Forward_NearBy_Success(result.getData());
                    } else {
                        Forward_NearBy_Failed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Forward_NearBy_Failed();
                }
            }

            @Override
            public void onFailure(Call<Result_Near_By> call, Throwable t) {
                t.printStackTrace();
                Forward_NearBy_Failed();
            }
        });
    }

    private void Forward_NearBy_Success(ArrayList<Res_OtherInfo_Data> UserInfo) {
        // The old rows are copied out and the shared list is cleared and refilled, rather than
        // replaced, so the adapter keeps pointing at the same list object.
        ArrayList<Res_OtherInfo_Data> MainList = new ArrayList<Res_OtherInfo_Data>();
        MainList.addAll(Vars.listNearBy);
        Vars.listNearBy.clear();

        progress_LoadMore.setVisibility(View.GONE);
        // A page of 20 or more users may have a page after it; a page of 13 ends paging.
        CanLoadMore = UserInfo.size() >= 20;

        // Replace users already in the list, append new ones
        for (int toplist = 0; toplist < UserInfo.size(); toplist++) {
            boolean AddIt = false;
            for (int botlist = 0; botlist < MainList.size(); botlist++) {
                if (UserInfo.get(toplist).getId().equals(MainList.get(botlist).getId())) {
                    MainList.set(botlist, UserInfo.get(toplist));
                    // Here AddIt means the user was found, so it is not appended again.
                    AddIt = true;
                }
            }
            if (!AddIt) {
                MainList.add(UserInfo.get(toplist));
            }
        }

        Vars.listNearBy.addAll(MainList);
        // Also stops the pull-to-refresh spinner and redraws the grid.
        getNearByUsers();
    }

    /** Stops both spinners; the page that failed is asked again at the next scroll to the end. */
    private void Forward_NearBy_Failed() {
        progress_LoadMore.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        LastPage--;
        CanLoadMore = true;
    }

    private void getNearByUsers()
    {
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The blocked users are read afresh each time, so a change to the block list takes effect
        // on the next call.
        Vars.BlockedUsers = db.AccessBlockedUserOnly();

        ArrayList<Res_OtherInfo_Data> temProfiles = new ArrayList<Res_OtherInfo_Data>();
        temProfiles.addAll(Vars.listNearBy);
        Vars.listNearBy.clear();

        // Drop blocked users from the list
        for (int toplist = 0; toplist < temProfiles.size(); toplist++) {
            boolean AddIt = true;
            // The id is turned into a string before the lookup, so it is matched on its text form.
            if (Vars.BlockedUsers.indexOf("" + temProfiles.get(toplist).getId()) >= 0) {
                AddIt = false;
            }
            if (AddIt) {
                Vars.listNearBy.add(temProfiles.get(toplist));
            }
        }
        // setFilter(1) makes a new adapter for its new list object, which the old adapter would not
        // see; a further page keeps the adapter, and with it the scroll position.
        if (recycler_Near_By.getAdapter() != adapter) {
            recycler_Near_By.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Tested after the blocked users are dropped, so a page made only of blocked users still
        // shows the empty message.
        if(Vars.listNearBy.size()==0){
            relativeEmptyMessage.setVisibility(View.VISIBLE);
        }
        else{
            relativeEmptyMessage.setVisibility(View.GONE);
        }
    }
}
