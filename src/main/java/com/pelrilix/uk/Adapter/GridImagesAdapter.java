/*
 * BaseAdapter for a gallery grid of ImageWrapper entries. Each cell shows the thumbnail, a label
 * taken from image_angle and a border colour. getView reuses cells through a ViewHolder stored in
 * the view tag. It starts an asynchronous thumbnail load through Universal Image Loader, whose
 * listener toggles the cell's progress bar. It then sets the label and colours from the entry's
 * status and type. notifyMe swaps in a new list and redraws.
 */
package com.pelrilix.uk.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Wrapper.ImageWrapper;
import com.pelrilix.uk.ui.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class GridImagesAdapter extends BaseAdapter {

    private ArrayList<ImageWrapper> list;
    private LayoutInflater inflater;
    private Integer in;
    Context context;

    public GridImagesAdapter(Context mContext, ArrayList<ImageWrapper> list) {
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        this.context = mContext;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public ImageWrapper getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        GridImagesAdapter.ViewHolder holder;
        // A recycled cell reuses the holder from its tag; only a new cell inflates and looks up
        // its child views.
        if (rowView == null) {
            holder = new GridImagesAdapter.ViewHolder();
            rowView = this.inflater.inflate(R.layout.grid_item_gallery, parent, false);
            holder.parentLayout = (RelativeLayout) rowView.findViewById(R.id.parentLayout);
            holder.imageView = (SquareImageView) rowView.findViewById(R.id.image_item_gallery);
            holder.loadBarThumb = rowView.findViewById(R.id.loadingbar);
            holder.view = rowView.findViewById(R.id.view);
            holder.play_video = rowView.findViewById(R.id.play_video);
            holder.damage_image_name = rowView.findViewById(R.id.damage_image_name);
            holder.imagelayout = rowView.findViewById(R.id.imageLayout);
            rowView.setTag(holder);
        } else {
            holder = (GridImagesAdapter.ViewHolder) rowView.getTag();
        }
        final GridImagesAdapter.ViewHolder finalHolder = holder;
        final ImageWrapper imageEntryModel = getItem(position);

        // The progress bar shows when loading starts. It is set to GONE on failure but INVISIBLE
        // on success, which keeps its space in the layout.
        ImageLoader.getInstance().displayImage(imageEntryModel.thumb500_image_name, finalHolder.imageView, ApplicationUtils.getInstance().getLoaderOption(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                finalHolder.loadBarThumb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                finalHolder.loadBarThumb.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                finalHolder.loadBarThumb.setVisibility(View.INVISIBLE);

            }
        });

        // Underscores become spaces, so "FRONT_LEFT" shows as "FRONT LEFT". A null angle is passed
        // to setText as null.
        String imageName = list.get(position).image_angle;
        if (imageName != null && imageName.contains("_"))
            imageName = imageName.replace("_", " ");
        holder.damage_image_name.setText(imageName);

        // Only EDITED and NOT_EDITED set a colour. Any other status sets nothing, so a reused cell
        // keeps the colour it last had.
        if(getItem(position).status.equalsIgnoreCase("EDITED"))
        {
            holder.imagelayout.setBackgroundColor(context.getResources().getColor(R.color.red));

        }else if(getItem(position).status.equalsIgnoreCase("NOT_EDITED"))
        {
            holder.imagelayout.setBackgroundColor(context.getResources().getColor(R.color.btn_login));

        }
        // This check runs after the status check, so for videos the label and border colour always
        // override the status-based ones.
        if (imageEntryModel.type.equalsIgnoreCase("DEFAULT_VIDEO")) {
            holder.damage_image_name.setText(context.getResources().getString(R.string.video_txt));

            holder.play_video.setVisibility(View.VISIBLE);
            holder.imagelayout.setBackgroundColor(context.getResources().getColor(R.color.view_image_border));
        } else {
            holder.play_video.setVisibility(View.GONE);
        }
        return rowView;
    }


    /**
     * Replaces the list reference itself rather than copying it, then asks the grid to rebind.
     */
    public void notifyMe(ArrayList<ImageWrapper> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Caches a cell's child views so recycled cells skip findViewById.
     */
    private class ViewHolder {
        RelativeLayout parentLayout;
        ProgressBar loadBarThumb;
        SquareImageView imageView;
        ImageView view, play_video;
        TextView damage_image_name;
        RelativeLayout imagelayout;
    }


}
