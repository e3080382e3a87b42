/*
 * Pager adapter that inflates one zoomable image page for each PagerWrapper and loads it with
 * Picasso. Entries flagged as URLs load from the network only when ConstantUtils.cd reports a
 * connection. Other entries load as local files. Each page's root view serves as both the added
 * view and the key object the pager tracks.
 */
package com.pelrilix.uk.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Wrapper.PagerWrapper;
import com.jsibbold.zoomage.ZoomageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<PagerWrapper> pagerWrapperArrayList;

    public CustomPagerAdapter(Context context, ArrayList<PagerWrapper> pagerWrapperArrayList) {
        mContext = context;
        this.pagerWrapperArrayList = pagerWrapperArrayList;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return pagerWrapperArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the page root returned by instantiateItem, so item_viewpager's root
        // must be a RelativeLayout or this cast throws.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching so the page can be added to the container explicitly below.
        View itemView = mLayoutInflater.inflate(R.layout.item_viewpager, container, false);
        ZoomageView imageView = (ZoomageView) itemView.findViewById(R.id.image);
        RelativeLayout parentLayout = (RelativeLayout) itemView.findViewById(R.id.parentLayout);

        // When there is no connection, each page instantiated shows a dialog and its image is left
        // empty.
        if (pagerWrapperArrayList.get(position).isImage_url()) {
            if(ConstantUtils.cd.isConnectingToInternet())
                Picasso.get().load(pagerWrapperArrayList.get(position).getImage_path()).into(imageView);
            else
                ApplicationUtils.popDialog(mContext, mContext.getResources().getString(R.string.app_name), mContext.getResources().getString(R.string.no_internet_con));

        } else {
            Picasso.get().load("file:///" + pagerWrapperArrayList.get(position).getImage_path()).into(imageView);
        }

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem added.
        container.removeView((RelativeLayout) object);
    }
}
