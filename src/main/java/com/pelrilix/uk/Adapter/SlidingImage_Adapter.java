/*
 * Feeds a ViewPager with full-page pictures, one page per drawable resource id in the given list.
 * Each page is a freshly inflated slide layout whose ImageView shows that resource. The inflated
 * view itself serves as the page key: instantiateItem returns it, isViewFromObject compares
 * against it, and destroyItem removes it from the container. No pager state is saved or restored.
 */
package com.pelrilix.uk.Adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.pelrilix.uk.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter {


    private ArrayList<Integer> IMAGES;
    private LayoutInflater inflater;
    private Context context;


    public SlidingImage_Adapter(Context context, ArrayList<Integer> IMAGES) {
        this.context = context;
        this.IMAGES = IMAGES;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        // The page is inflated with attachToRoot set to false, so it joins the container only
        // through the addView call below.
        View imageLayout = inflater.inflate(R.layout.slide_image_layout, container, false);

        ImageView imageView = imageLayout.findViewById(R.id.image);

        imageView.setImageResource(IMAGES.get(position));

        container.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
        // This works because instantiateItem returned the page view itself as its key object.
        return view.equals(object);
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null saves no pager state, and restoreState above ignores whatever it is given.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
