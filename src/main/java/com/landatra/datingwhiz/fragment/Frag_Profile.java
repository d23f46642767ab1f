/*
 * Shows the signed-in user's profile screen: name, age, status, like, dislike and credit counts
 * and photo, all read from saved preferences, plus a paged ad banner with dot indicators and
 * either a subscribe prompt or the subscription expiry date. onCreateView picks the ad list for
 * the saved language and builds the pager. onResume refreshes the profile text and decides whether
 * the incomplete-profile warning banner shows. Clicks from the toolbar, banner, subscribe box and
 * warning dialog rows all reach one onClick, which mostly hands off to navigation methods on the
 * hosting Home activity, and logout calls the API only after the user confirms.
 */
package com.landatra.datingwhiz.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.landatra.datingwhiz.Home;
import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.activities.Subscription_Plans;
import com.landatra.datingwhiz.adapter.Ads_Adapter;
import com.landatra.datingwhiz.api_packs.Res_Ads;
import com.landatra.datingwhiz.api_packs.Result_Common;
import com.landatra.datingwhiz.api_request.Req_Pojo_Logout;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Themes;
import com.landatra.datingwhiz.utils.Vars;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener itself so every clickable view, including rows created later inside
 * the warning dialog, shares one switch on view id; the host activity must be Home, since each
 * navigation case casts getActivity() to it.
 */
public class Frag_Profile extends Fragment implements View.OnClickListener {

    ImageView img_Edit_User,img_Menu,img_User_Image;

    RelativeLayout relative_Subscribe,relative_Warning;

    TextView txt_Name_Age,txt_Status,txt_Like_Count,txt_Dislike_Count,txt_Credit_Count,txt_expiry_date;

    Toolbar toolbar;
    private LinearLayout linearSubscription,linearExpiry;
    private LinearLayout viewPagerCountDots;
    /**
     * Built lazily by ShowWarningAlert; the three row fields below stay null until that method
     * first runs.
     */
    Dialog warning_Dialog;
    LinearLayout linear_Warning_Verify_Photo,linear_Warning_Verify_Phone,linear_Warning_Update_Profile;

    //ads banner

    ArrayList<Res_Ads> listAds = new ArrayList<>();
    ViewPager pager_Ads;
    Ads_Adapter adsAdapter;
    /**
     * One indicator per ad, created by setupAdsUI; onPageSelected indexes into it by page
     * position, so its length must match listAds.
     */
    private ImageView[] dots;
    public Frag_Profile() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        Themes.onActivityCreateSetTheme(getActivity());

        View view=inflater.inflate(R.layout.fragment_frag_profile, container, false);

        toolbar=view.findViewById(R.id.toolbar_header);

        img_Edit_User=toolbar.findViewById(R.id.img_Edit_User);

        img_Menu=toolbar.findViewById(R.id.img_Menu);

        img_Edit_User.setOnClickListener(this);

        img_Menu.setOnClickListener(this);

        img_User_Image=view.findViewById(R.id.img_User_Image);

        relative_Subscribe=view.findViewById(R.id.relative_Subscribe);

        relative_Subscribe.setOnClickListener(this);

        txt_Name_Age=view.findViewById(R.id.txt_Name_Age);

        txt_Status=view.findViewById(R.id.txt_Status);

        txt_Like_Count=view.findViewById(R.id.txt_Like_Count);

        txt_Dislike_Count=view.findViewById(R.id.txt_Dislike_Count);

        txt_Credit_Count=view.findViewById(R.id.txt_Credit_Count);

        linearSubscription=view.findViewById(R.id.linearSubscription);
        linearExpiry=view.findViewById(R.id.linearExpiry);
        txt_expiry_date=view.findViewById(R.id.txt_expiry_date);

        relative_Warning=view.findViewById(R.id.relative_Warning);

        relative_Warning.setOnClickListener(this);

        listAds=new ArrayList<>();

        img_User_Image.setOnClickListener(this);

        // Falls back to "en" when the preference is missing; a stored empty value is also mapped
        // to "en" just below.
        String Language=Support.GetPrefDefault(getActivity(),"Pref_M_Language","en");

        if (Language.isEmpty())
        {
            Language="en";
        }

        // Language codes other than the four cases match nothing, so listAds stays the empty list
        // made above; for example a saved "es" gives a banner with no ads and no dots.
        if (!(Vars.listAllAds==null))
        {
            switch (Language) {
                case "en":

                    listAds=Vars.listAllAds.getEnglish();

                    break;
                case "de":

                    listAds=Vars.listAllAds.getGerman();

                    break;
                case "fr":

                    listAds=Vars.listAllAds.getFrench();

                    break;
                case "it":

                    listAds=Vars.listAllAds.getItalian();

                    break;

            }
        }
        else
        {
            listAds=new ArrayList<>();
        }

        // A language getter may return null; swapping in an empty list keeps the adapter and the
        // size checks in setupAdsUI and onPageSelected from failing on null.
        if (listAds==null)
        {
            listAds=new ArrayList<>();
        }

        pager_Ads=view.findViewById(R.id.pager_Ads);

        viewPagerCountDots=view.findViewById(R.id.viewPagerCountDots);

        adsAdapter=new Ads_Adapter(getActivity(),listAds);

        pager_Ads.setAdapter(adsAdapter);

        pager_Ads.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int i) {
                // Resets every dot to the unselected drawable, then marks the current page, so
                // only one dot is highlighted; for example selecting page 2 of 3 resets dots 0, 1
                // and 2, then gives dot 2 the selected drawable.
                for (int j = 0; j < listAds.size(); j++) {
                    dots[j].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_white_border));
                }
                dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.selecteditem_dot));
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Runs after listAds is final, so the number of dots matches the list handed to the
        // adapter.
        setupAdsUI();

        // Subscribers see the expiry date instead of the subscribe box; the stored expiry string
        // is passed through ChangeDOBFormat before display.
        if(Support.ValidateSubscription(getActivity())){
            linearSubscription.setVisibility(View.GONE);
            linearExpiry.setVisibility(View.VISIBLE);
            txt_expiry_date.setText(Support.ChangeDOBFormat(Support.GetPref(getActivity(),"Pref_M_Expiry_Date")));
        }else{
            linearSubscription.setVisibility(View.VISIBLE);
            linearExpiry.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Profile values are reread on every resume, so changes saved by the edit screens appear
        // when the user returns. Missing preferences read as empty strings, so a name with no
        // stored age shows as "name ()".
        txt_Name_Age.setText(Support.GetPrefDefault(getActivity(),"Pref_M_Name","") + " " + "(" + Support.GetPrefDefault(getActivity(),"Pref_M_Age","") + ")");

        txt_Status.setText(Support.GetPrefDefault(getActivity(),"Pref_A_Status",""));

        txt_Like_Count.setText(Support.GetPrefDefault(getActivity(),"Pref_M_Like",""));

        txt_Dislike_Count.setText(Support.GetPrefDefault(getActivity(),"Pref_M_Dislikes",""));

        txt_Credit_Count.setText(Support.GetPrefDefault(getActivity(),"Pref_M_Today_Credits",""));

        download_Image(img_User_Image,Support.GetPrefDefault(getActivity(),"Pref_M_Profile_Pic",""));

        // The banner shows if any of seven checks fails: no mobile number, photo verified flag
        // exactly "0", or an empty home town, current town, education, work or interest. An empty
        // photo flag does not trigger it. ShowWarningAlert repeats these checks to choose which
        // rows to show.
        if (Support.GetPrefDefault(getActivity(),"Pref_M_Mobile","").equals("") ||
                Support.GetPrefDefault(getActivity(),"Pref_M_Photo_Verified","").equals("0") ||
                Support.GetPrefDefault(getActivity(),"Pref_I_Home_Town","").equals("") ||
                Support.GetPrefDefault(getActivity(),"Pref_I_Current_Town","").equals("") ||
                Support.GetPrefDefault(getActivity(),"Pref_I_Education","").equals("") ||
                Support.GetPrefDefault(getActivity(),"Pref_I_Work","").equals("") ||
                Support.GetPrefDefault(getActivity(),"Pref_A_Interest","").equals("")
        ) {
            relative_Warning.setVisibility(View.VISIBLE);
        } else {
            relative_Warning.setVisibility(View.GONE);
        }

    }

    /**
     * Adds one ImageView per ad to viewPagerCountDots with 4-pixel side margins and marks the
     * first as selected, matching the pager's starting page. With no ads it adds nothing and
     * leaves dots unset.
     */
    private void setupAdsUI()
    {
        if (listAds.size()!=0) {

            dots = new ImageView[listAds.size()];

            for (int i = 0; i < listAds.size(); i++) {
                dots[i] = new ImageView(getActivity());
                dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_white_border));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(4, 0, 4, 0);
                viewPagerCountDots.addView(dots[i], params);
            }

            dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.selecteditem_dot));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {

        // The same ids are used for views in the fragment layout, the toolbar and the warning
        // dialog; each case either opens a screen through Home or shows a popup or dialog.
        switch (view.getId())
        {
            case R.id.img_Edit_User:

                ((Home)getActivity()).RedirectToEditProfile();

                break;
            case R.id.img_User_Image:

                ((Home)getActivity()).RedirectToEditPhoto();

                break;
            case R.id.img_Menu:

                // The popup is anchored to the menu icon and built anew on every tap.
                PopupMenu popupMenu = new PopupMenu(getActivity(), img_Menu);
                popupMenu.inflate(R.menu.app_menu);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {

                            case R.id.item_blocked_user:

                                ((Home)getActivity()).RedirectToBlockedUser();

                                break;

                            case R.id.item_Setting:

                                ((Home)getActivity()).RedirectToEditSetting();

                                break;

                            case R.id.item_feedback:

                                ((Home)getActivity()).RedirectToFeedback();

                                break;

                            case R.id.item_update_phone:

                                ((Home)getActivity()).RedirectToUpdateMobileNumber();

                                break;

                            case R.id.item_about:

                                ((Home)getActivity()).RedirectToAbout();

                                break;

                            case R.id.item_logout:

                                // Logout is confirmed first: only Yes starts the network call in
                                // getLogout, while Cancel just closes the dialog.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                builder.setMessage(getResources().getString(R.string.Logout_Confirm));

                                builder.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        getLogout();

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

                        return false;
                    }
                });
                popupMenu.show();

                break;

            case R.id.relative_Subscribe:

                // Opens the plans screen as a separate activity on top of the host.
                Intent intent=new Intent(getActivity(), Subscription_Plans.class);
                startActivity(intent);

                break;

            case R.id.relative_Warning:

                ShowWarningAlert();

                break;

            // These three ids belong to rows in the warning dialog, which registers this fragment
            // as their listener in ShowWarningAlert.
            case R.id.linear_Warning_Verify_Photo:

                ((Home)getActivity()).RedirectToVerifyPhoto();

                break;

            case R.id.linear_Warning_Verify_Phone:

                ((Home)getActivity()).RedirectToUpdateMobileNumber();

                break;

            case R.id.linear_Warning_Update_Profile:

                ((Home)getActivity()).RedirectToEditProfile();

                break;
        }

    }


    /**
     * Sends the stored user id and device token to the logout endpoint while the shared progress
     * indicator is shown. The redirect through Home happens only on status "1"; other statuses and
     * exceptions show a retry toast, and a network failure hides the progress without any message.
     */
    public void getLogout()
    {
        Support.showProgress(Vars.Custom_Progress);

        Req_Pojo_Logout requests_pojo_logout = new Req_Pojo_Logout();

        requests_pojo_logout.setUser_id(Support.GetPref(getActivity(), "Pref_M_UserId"));

        requests_pojo_logout.setDevice_token(Support.GetPref(getActivity(),"Pref_Device_Token"));

        final Call<Result_Common> call = APICalls.service_development.getLogout(requests_pojo_logout);

        call.enqueue(new Callback<Result_Common>() {
            @Override
            public void onResponse(Call<Result_Common> call, final Response<Result_Common> response) {

                try {

                    // Only status "1" counts as success. Retrofit gives a null body for non-2xx
                    // responses, which lands in the catch below and asks the user to try again.
                    if (response.body().getStatus().equals("1")) {

                        ((Home)getActivity()).RedirectToLogout();
                    } else {

                        Toast.makeText(getActivity(), "Please try again!", Toast.LENGTH_SHORT).show();
                    }

                    // Hidden after the redirect or toast, so the indicator stays up until the
                    // response has been handled.
                    Support.hideProgress(Vars.Custom_Progress);

                } catch (Exception e) {

                    Support.hideProgress(Vars.Custom_Progress);

                    Toast.makeText(getActivity(), "Please try again!", Toast.LENGTH_SHORT).show();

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

    //download image

    private void download_Image(ImageView imageView,String Image_URL)
    {
        // A blank or whitespace-only URL skips loading and leaves the view's current image.
        // Otherwise the placeholder shows until the download finishes, and the picture is scaled
        // to fill the view and cropped at the center.
        if (!Image_URL.trim().equals(""))
        {
            Picasso.get()
                    .load(Image_URL)
                    .placeholder(R.drawable.ic_dummy_user)
                    .fit()
                    .centerCrop()
                    .into(imageView);
        }
    }

    /**
     * Each call ends with a freshly built dialog. If one exists and is showing, it is dismissed
     * and the method calls itself; that call finds it not showing, clears it and calls itself
     * again, which builds a new one. Rebuilding re-reads the preferences, so the rows reflect the
     * current profile.
     */
    public void ShowWarningAlert() {

        if (warning_Dialog == null) { // check if dialog is initialise or not

            warning_Dialog = new Dialog(getActivity());
            warning_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            warning_Dialog.setCancelable(true);
            warning_Dialog.setContentView(R.layout.pop_warning);

            linear_Warning_Verify_Photo=warning_Dialog.findViewById(R.id.linear_Warning_Verify_Photo);
            linear_Warning_Verify_Phone=warning_Dialog.findViewById(R.id.linear_Warning_Verify_Phone);
            linear_Warning_Update_Profile=warning_Dialog.findViewById(R.id.linear_Warning_Update_Profile);

            linear_Warning_Verify_Photo.setOnClickListener(this);
            linear_Warning_Verify_Phone.setOnClickListener(this);
            linear_Warning_Update_Profile.setOnClickListener(this);

            // All rows start hidden so only the checks below reveal them; the phone and photo rows
            // each follow one check, while the update row covers the five profile fields together.
            linear_Warning_Verify_Photo.setVisibility(View.GONE);
            linear_Warning_Verify_Phone.setVisibility(View.GONE);
            linear_Warning_Update_Profile.setVisibility(View.GONE);

            if (Support.GetPrefDefault(getActivity(),"Pref_M_Mobile","").equals("")) {
                linear_Warning_Verify_Phone.setVisibility(View.VISIBLE);
            }

            if (Support.GetPrefDefault(getActivity(),"Pref_M_Photo_Verified","").equals("0")) {
                linear_Warning_Verify_Photo.setVisibility(View.VISIBLE);
            }

            if (Support.GetPrefDefault(getActivity(),"Pref_I_Home_Town","").equals("") ||
                    Support.GetPrefDefault(getActivity(),"Pref_I_Current_Town","").equals("") ||
                            Support.GetPrefDefault(getActivity(),"Pref_I_Education","").equals("") ||
                                    Support.GetPrefDefault(getActivity(),"Pref_I_Work","").equals("") ||
                                            Support.GetPrefDefault(getActivity(),"Pref_A_Interest","").equals("")) {

                linear_Warning_Update_Profile.setVisibility(View.VISIBLE);

            }

            warning_Dialog.show();

        } else { // dialog already exists and is showing: dismiss and rebuild it

            if (warning_Dialog.isShowing()) {

                warning_Dialog.dismiss();

                ShowWarningAlert();

            } else { // check if dialog is already initialise but its not showing

                warning_Dialog = null; // assign null to dialog..

                ShowWarningAlert();

            }
        }

    }

}
