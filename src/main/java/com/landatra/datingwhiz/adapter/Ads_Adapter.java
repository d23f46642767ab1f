/*
 * Feeds a ViewPager with one page per ad, each showing the ad's title and body. instantiateItem
 * inflates a page, attaches it to the container and returns that same view as the page key.
 * isViewFromObject then matches pages by identity, and destroyItem detaches them.
 */
package com.landatra.datingwhiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.api_packs.Res_Ads;

import java.util.ArrayList;

public class Ads_Adapter extends PagerAdapter {

    ArrayList<Res_Ads> ads;
    LayoutInflater mLayoutInflater;
    Context mContext;

    public Ads_Adapter(Context context, ArrayList<Res_Ads> ads) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ads = ads;
    }

    @Override
    public int getCount() {
        return this.ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key that instantiateItem returns is the page view itself, so an identity check is
        // all that is needed.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View itemView = mLayoutInflater.inflate(R.layout.list_ads_pager, container, false);
        TextView txtTitle = itemView.findViewById(R.id.txt_Title);
        TextView txtBody = itemView.findViewById(R.id.txt_Body);

        txtTitle.setText(ads.get(position).getTitle());
        txtBody.setText(ads.get(position).getBody());

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is cast to RelativeLayout, so the root view of list_ads_pager has to be one.
        container.removeView((RelativeLayout) object);
    }
}
