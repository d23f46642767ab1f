/*
 * Builds the swipe cards for a list of matched profiles. Each card shows a name bar with name, age
 * and status, and a details panel filled from the same record, with education, work and interest
 * ids turned into labels through the lookup lists in Vars. Tapping the bar runs scaleView to open
 * the panel, and the close icon runs it to shut it. The like, not-like, chat and more buttons hand
 * a position or a record to the Frag_Matches instance passed in, so the adapter keeps no choice
 * state of its own. It holds the caller's list rather than a copy, so the card count and contents
 * follow whatever the caller puts in it.
 */
package com.landatra.datingwhiz.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.api_packs.Res_OtherInfo_Data;
import com.landatra.datingwhiz.fragment.Frag_Matches;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Swipe_Match_Stack_Adapter extends BaseAdapter {
    /**
     * Used for resource strings and for the lookup calls in getView. The inflater below is built
     * from it once.
     */
    Context context;
    private LayoutInflater mInflater;
    /**
     * The caller's own list, not a copy, so getCount and each getView read whatever the list holds
     * at that moment. Positions handed to the fragment index into this same list.
     */
    private ArrayList<Res_OtherInfo_Data> listMatches;
    private Frag_Matches frag_Matches;

    public Swipe_Match_Stack_Adapter(Context context, ArrayList<Res_OtherInfo_Data> listMatches, Frag_Matches frag_Matches) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.listMatches = listMatches;
        this.frag_Matches = frag_Matches;
    }

    @Override
    public int getCount() {
        return this.listMatches.size();
    }

    @Override
    public Res_OtherInfo_Data getItem(int i) {
        // An out-of-range index is logged and answered with the last element: with three matches,
        // getItem(5) returns the item at index 2. On an empty list the fallback get(-1) throws as
        // well.
        try {
            return listMatches.get(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMatches.get(listMatches.size() - 1);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it moves with the item when the list shifts.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Cards are recycled: a new card is inflated only when no old one is offered. That is why
        // every view below is set again on each call instead of only once.
        if (convertView == null) {
            vi = this.mInflater.inflate(R.layout.list_match_card, parent, false);
        }
        String profile_pic = listMatches.get(position).getProfile_pic();
        // Only non-empty URLs are trimmed. A null URL stays null and is handled in download_Image.
        if (profile_pic != null && !profile_pic.equals(""))
            profile_pic = profile_pic.trim();

        // status, about, show_dob and show_distance are dereferenced further down, so a record
        // with any of them null makes this method throw.
        String status = this.listMatches.get(position).getStatus();
        String about = this.listMatches.get(position).getAbout();
        String age = this.listMatches.get(position).getAge();
        String current_town = this.listMatches.get(position).getCurrent_town();
        String name = this.listMatches.get(position).getName();
        String gender = this.listMatches.get(position).getGender();
        String dob = this.listMatches.get(position).getDob();
        String education = this.listMatches.get(position).getEducation();
        String work = this.listMatches.get(position).getWork();
        String interest = this.listMatches.get(position).getInterest();
        String show_distance = this.listMatches.get(position).getShow_distance();
        String show_dob = this.listMatches.get(position).getShow_dob();

        TextView txt_Name_Age = vi.findViewById(R.id.txt_Name_Age);
        TextView txt_Info = vi.findViewById(R.id.txt_Info);
        final RelativeLayout match_name_bar = vi.findViewById(R.id.relative_Match_Name_Bar);
        final RelativeLayout relative_Match_Details = vi.findViewById(R.id.relative_Match_Details);

        final ImageView img_User = vi.findViewById(R.id.img_User);
        ImageView img_Close = vi.findViewById(R.id.img_Close);

        final TextView txt_Details_About = vi.findViewById(R.id.txt_Details_About);
        final TextView txt_More = vi.findViewById(R.id.txt_More);
        ImageView img_Not_Like = vi.findViewById(R.id.img_Not_Like);
        ImageView img_Chat = vi.findViewById(R.id.img_Chat);
        ImageView img_Like = vi.findViewById(R.id.img_Like);

        final LinearLayout linear_DOB = vi.findViewById(R.id.linear_DOB);
        final LinearLayout linear_Location = vi.findViewById(R.id.linear_Location);

        TextView txt_Details_Name_Age = vi.findViewById(R.id.txt_Details_Name_Age);
        TextView txt_Details_Info = vi.findViewById(R.id.txt_Details_Info);
        TextView txt_Details_Gender = vi.findViewById(R.id.txt_Details_Gender);
        TextView txt_Details_DOB = vi.findViewById(R.id.txt_Details_DOB);
        TextView txt_Details_Education = vi.findViewById(R.id.txt_Details_Education);
        TextView txt_Details_Work = vi.findViewById(R.id.txt_Details_Work);
        TextView txt_Details_Location = vi.findViewById(R.id.txt_Details_Location);
        TextView txt_Details_Interest = vi.findViewById(R.id.txt_Details_Interest);

        // Name and age share one label, e.g. age 27 gives the name followed by " (27)". A null age
        // shows as the text null.
        txt_Name_Age.setText(name + " (" + age + ")");
        txt_Info.setText(status);

        txt_Details_Name_Age.setText(name + " (" + age + ")");

        // GONE rather than INVISIBLE, so an empty status takes no room in the details panel. The
        // text is set either way.
        if (status.isEmpty())
            txt_Details_Info.setVisibility(View.GONE);
        else txt_Details_Info.setVisibility(View.VISIBLE);

        txt_Details_Info.setText(status);

        if (about.isEmpty())
            txt_Details_About.setVisibility(View.GONE);
        else txt_Details_About.setVisibility(View.VISIBLE);

        // The about text is parsed as HTML, so its tags are rendered rather than shown.
        txt_Details_About.setText(Html.fromHtml(about));
        txt_Details_DOB.setText(Support.ChangeDOBFormat(dob));
        txt_Details_Gender.setText(gender);
        // Stored ids for education and work become labels through the lookup lists in Vars.
        // Interest goes through the multi-value lookup, with the Not_Mention string as its extra
        // argument.
        txt_Details_Education.setText(Support.GetLookupValue(context, Vars.listEducation, education));
        txt_Details_Work.setText(Support.GetLookupValue(context, Vars.listWork, work));
        txt_Details_Location.setText(current_town);
        txt_Details_Interest.setText(Support.GetLookupMultiValue(context, Vars.listInterest, interest,
                context.getResources().getString(R.string.Not_Mention)));

        // All click listeners are reattached on every call, so a recycled card acts on its new
        // position and not the one it was built for.
        match_name_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show About Details
                scaleView(relative_Match_Details, 0.1f, 1f, relative_Match_Details, match_name_bar);
            }
        });

        img_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide About Details, show the name bar again
                scaleView(relative_Match_Details, 1f, 0.1f, match_name_bar, relative_Match_Details);
            }
        });

        img_Not_Like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not-like and like pass only the position, so the fragment must read it against
                // the same list this adapter holds. Chat and more pass the record itself.
                frag_Matches.NotThisPerson(position);
            }
        });

        img_Chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frag_Matches.ChatThisPerson(listMatches.get(position));
            }
        });

        img_Like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frag_Matches.LikeThisPerson(position);
            }
        });

        txt_More.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frag_Matches.ShowDetailView(listMatches.get(position));
            }
        });

        // A reused card starts with its details closed, as inflated.
        match_name_bar.setVisibility(View.VISIBLE);
        relative_Match_Details.setVisibility(View.INVISIBLE);

        // Only the exact string "1" shows the date-of-birth row; any other value hides it with
        // GONE. The location row below follows the same rule.
        if (show_dob.equals("1"))
            linear_DOB.setVisibility(View.VISIBLE);
        else linear_DOB.setVisibility(View.GONE);
        if (show_distance.equals("1"))
            linear_Location.setVisibility(View.VISIBLE);
        else linear_Location.setVisibility(View.GONE);

        // For a null or empty URL nothing is loaded, and the image view is cleared.
        download_Image(img_User, profile_pic);

        return vi;
    }

    /**
     * Stretches v vertically from startScale to endScale over 400 ms, pivoting on its bottom edge,
     * with the width unchanged. Only when it ends does viewToShow become visible and viewToHide
     * invisible. Opening passes details then the name bar, and closing passes them the other way round.
     */
    public void scaleView(View v, float startScale, float endScale, View viewToShow, View viewToHide) {
        Animation anim = new ScaleAnimation(
                1f, 1f,
                startScale, endScale,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        // No fillAfter is set, so after the 400 ms the view is drawn at full size again. Only the
        // visibility change in onAnimationEnd keeps the open or closed result.
        anim.setDuration(400);
        v.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewToShow.setVisibility(View.VISIBLE);
                viewToHide.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void download_Image(ImageView view, String image_url) {
        if (image_url != null && !image_url.equals("")) {
            Picasso.get().load(image_url).fit()
                    .centerCrop().into(view);
        } else {
            // Cancelling first stops an earlier request for this recycled image view from
            // finishing later and putting the previous match's photo back after the view is
            // cleared.
            Picasso.get().cancelRequest(view);
            view.setImageDrawable(null);
        }
    }
}
