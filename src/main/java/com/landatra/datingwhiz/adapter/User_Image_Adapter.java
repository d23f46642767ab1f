/*
 * Supplies ViewPager pages for a list of user images. instantiateItem inflates one page, starts a
 * blurred Picasso load into its image view, adds the page to the container and returns the page
 * itself as the key. isViewFromObject matches pages by identity against that key, and destroyItem
 * removes the same page. Both cast the key to RelativeLayout, so the page layout's root must be
 * one.
 */
package com.landatra.datingwhiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.api_packs.Res_OtherInfo_Images;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.BlurTransformation;

public class User_Image_Adapter extends PagerAdapter {
    Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<Res_OtherInfo_Images> images;
    /**
     * Passed to BlurTransformation as the blur radius for every page, with sampling 1.
     */
    private int viewPercent;

    public User_Image_Adapter(Context context, ArrayList<Res_OtherInfo_Images> images, int viewPercent) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewPercent = viewPercent;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.list_image_pager, container, false);

        ImageView imageView = itemView.findViewById(R.id.img_User);
        download_Image(imageView, images.get(position).getImage_url(), viewPercent);

        container.addView(itemView);
        return itemView;
    }

    private void download_Image(ImageView view, String image_url, int percent) {

        // An empty URL starts no load, leaving the image view as inflated.
        if (!image_url.equals("")) {
            Picasso.get().load(image_url).fit()
                    .transform(new BlurTransformation(mContext, percent, 1))
                    .centerCrop().into(view);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
