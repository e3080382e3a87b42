/*
 * Supplies the cells of a sales photo grid from a list of ImageWrapperSales, sizing each cell to a
 * square that is half the usable screen width. Each cell gets a label from its position. A status
 * string and upload flags on the wrapper choose whether the cell shows a placeholder, a loaded
 * image, a video tile, progress, or an error overlay. The last position is treated as the video
 * slot. Tapping delete opens a confirmation dialog, and Yes passes the position to the
 * RemoveImageListener. The owner swaps in a new list through notifyMe.
 */
package com.pelrilix.uk.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Fragment.ImagesFragmentSales;
import com.pelrilix.uk.Interface.ImageUploadListener;
import com.pelrilix.uk.Interface.RemoveImageListener;
import com.pelrilix.uk.Interface.VideoUploadListener;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Wrapper.ImageWrapperSales;
import com.pelrilix.uk.ui.SquareImageView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class GridImagesAdapterSales extends BaseAdapter {

    /**
     * Must be an Activity, because the constructor casts it to one to hide the keyboard and read
     * the display metrics.
     */
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Backing list, shared by reference with the caller until notifyMe replaces it; positions in
     * it decide labels, hints and the video slot.
     */
    private ArrayList<ImageWrapperSales> list;
    private RemoveImageListener listener;
    private ImageUploadListener uploadListener;
    private VideoUploadListener videoUploadListener;
    private String image_status = "";
    private String video_thumb = "";
    ImagesFragmentSales imagesFragmentSales;
    /**
     * Set to whichever holder getView built most recently, so it tracks the last bound cell rather
     * than any particular position.
     */
    ViewHolder currentHolder;
    Dialog pDialog;
    File file = null;
    /**
     * Side length in pixels of every cell's square image area, computed once in the constructor.
     */
    int image_width = 0;

    public GridImagesAdapterSales(ImagesFragmentSales imagesFragmentSales, Context c, ArrayList<ImageWrapperSales> imageList, RemoveImageListener listener, ImageUploadListener uploadListener, VideoUploadListener videoUploadListener) {
        mContext = c;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        list = imageList;
        this.listener = listener;
        this.uploadListener = uploadListener;
        this.videoUploadListener = videoUploadListener;
        this.imagesFragmentSales = imagesFragmentSales;
        ApplicationUtils.hideSoftKeyboard((Activity) mContext);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Subtracts three margins (left, middle, right) for two columns, then halves. The cast
        // applies before the division, so the result is integer-divided. For example, 1080 px wide
        // with a 20 px dimension gives (int)(1080 - 60) / 2 = 510.
        image_width = (int) (displayMetrics.widthPixels - mContext.getResources().getDimension(R.dimen.dim_10) * 3) / 2;
    }

    @Override
    public int getCount() {
        // One grid cell per wrapper, including the trailing video slot.
        return list.size();
    }

    @Override
    public ImageWrapperSales getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A new holder and a freshly inflated layout are built on every call, so every visibility
        // and colour below is set from scratch for this position.
        final ViewHolder holder = new ViewHolder();

        final View imageViewGrid = inflater.inflate(R.layout.grid_item_gallery_sales, parent, false);

        holder.parentLayout = (RelativeLayout) imageViewGrid.findViewById(R.id.parentLayout);
        holder.imageView = (SquareImageView) imageViewGrid.findViewById(R.id.image_item_gallery);
        holder.deleteBt = (ImageView) imageViewGrid.findViewById(R.id.crossBt);
        holder.loadBarThumb = (ProgressBar) imageViewGrid.findViewById(R.id.loadingbar);
        holder.add_image = (ImageView) imageViewGrid.findViewById(R.id.add_image);
        holder.image_name = (TextView) imageViewGrid.findViewById(R.id.image_name);
        holder.imageLayout = (RelativeLayout) imageViewGrid.findViewById(R.id.imageLayout);
        holder.image_name = (TextView) imageViewGrid.findViewById(R.id.image_name);
        holder.error_image = (RelativeLayout) imageViewGrid.findViewById(R.id.error_image);
        holder.video_dialog = (RelativeLayout) imageViewGrid.findViewById(R.id.video_dialog);
        holder.downloadProgress = (DonutProgress) imageViewGrid.findViewById(R.id.downloadProgress);
        holder.hintLayout = (LinearLayout) imageViewGrid.findViewById(R.id.hintLayout);
        holder.hintText = (TextView) imageViewGrid.findViewById(R.id.hintText);

        // Forces the image area to an image_width by image_width square so both columns line up
        // whatever the source image size.
        ViewGroup.LayoutParams params = holder.imageLayout.getLayoutParams();
        params.width = image_width;
        params.height = image_width;
        holder.imageLayout.setLayoutParams(params);

        // The position is stored as a tag on the parent, delete button and progress bar so other
        // code reading these views can recover which cell they belong to.
        holder.parentLayout.setTag(position);
        holder.deleteBt.setTag(position);
        holder.loadBarThumb.setTag(position);
        holder.downloadProgress.setFinishedStrokeColor(mContext.getResources().getColor(R.color.colorPrimary));
        holder.downloadProgress.setUnfinishedStrokeColor(mContext.getResources().getColor(R.color.white));
        holder.downloadProgress.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

        currentHolder = holder;

        // The first six positions map to fixed vehicle angles in order (front, driver front,
        // driver rear, rear, passenger rear, passenger front), and every later position is
        // labelled extra. The VIDEO branch below overwrites this label.
        if (position == 0) {
            holder.image_name.setText(mContext.getResources().getString(R.string.front));
        } else if (position == 1) {
            holder.image_name.setText(mContext.getResources().getString(R.string.driver_front));
        } else if (position == 2) {
            holder.image_name.setText(mContext.getResources().getString(R.string.driver_rear));
        } else if (position == 3) {
            holder.image_name.setText(mContext.getResources().getString(R.string.rear));
        } else if (position == 4) {
            holder.image_name.setText(mContext.getResources().getString(R.string.passenger_rear));
        } else if (position == 5) {
            holder.image_name.setText(mContext.getResources().getString(R.string.passenger_front));
        } else {
            holder.image_name.setText(mContext.getResources().getString(R.string.extra));
        }

        // Position 0 is checked first, so in a one-item list the single cell shows the take-or-add
        // hint rather than the video hint.
        if(position == 0){
            holder.hintText.setText(mContext.getResources().getString(R.string.take_or_add_a_photo));
        } else if(position == (list.size()-1)){
            holder.hintText.setText(mContext.getString(R.string.add_video_optional));
        }
        else
        {
            holder.hintText.setText(mContext.getResources().getString(R.string.add_photo_optional));
        }


        // NEW means nothing has been captured yet, so the cell shows the photo placeholder and
        // hint, with no image or delete button.
        if (list.get(position).getStatus().equalsIgnoreCase("NEW")) {
            holder.imageView.setVisibility(View.GONE);
            holder.deleteBt.setVisibility(View.GONE);
            holder.add_image.setVisibility(View.VISIBLE);
            holder.hintText.setVisibility(View.VISIBLE);
            holder.add_image.setImageResource(R.mipmap.ic_photo_placeholder);
            holder.parentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.images_background));
            holder.imageLayout.setBackgroundColor(mContext.getResources().getColor(R.color.view_image_border));
            // Flags are tested in the order uploading, uploaded, failed. If none is set, the
            // progress bar and error overlay keep whatever visibility the layout declares.
            if (list.get(position).isUploading()) {
                holder.loadBarThumb.setVisibility(View.VISIBLE);
                holder.error_image.setVisibility(View.GONE);
            } else if (list.get(position).isUploaded()) {
                holder.loadBarThumb.setVisibility(View.GONE);
                holder.error_image.setVisibility(View.GONE);
            } else if (list.get(position).isUploadFailed()) {
                holder.loadBarThumb.setVisibility(View.GONE);
                holder.error_image.setVisibility(View.VISIBLE);
            }
        } else {

            if (!list.get(position).getImageUrl().equalsIgnoreCase("")) {
                ImageLoader.getInstance().displayImage(list.get(position).getImageUrl(), holder.imageView, ApplicationUtils.getInstance().getLoaderOption());
            } else {
                ImageLoader.getInstance().displayImage("file:///" + list.get(position).getImage_path(), holder.imageView, ApplicationUtils.getInstance().getLoaderOption());
            }

            Log.d("Testing", "Image URL is: " + list.get(position).getImageUrl());

            if (list.get(position).getStatus().equalsIgnoreCase("VIDEO")) {
                // The donut overlay appears only once progress is above zero. A value of 0 hides
                // it even while the uploading flag is set.
                if (list.get(position).getVideoUploadProgress() > 0) {
                    holder.video_dialog.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setProgress(list.get(position).getVideoUploadProgress());
                } else {
                    holder.video_dialog.setVisibility(View.GONE);
                }
                holder.parentLayout.setBackgroundColor(mContext.getResources().getColor(R.color.images_background));
                holder.image_name.setText(mContext.getResources().getString(R.string.video_txt));
                // The video placeholder and hint are shown by default and are hidden only in the
                // uploaded case below, where the thumbnail and delete button take over.
                holder.add_image.setVisibility(View.VISIBLE);
                holder.hintText.setVisibility(View.VISIBLE);
                holder.add_image.setImageResource(R.mipmap.ic_video_placeholder);
                holder.imageLayout.setBackgroundColor(mContext.getResources().getColor(R.color.view_image_border));
                if (list.get(position).isUploading()) {
                    holder.loadBarThumb.setVisibility(View.VISIBLE);
                    holder.error_image.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.GONE);
                    holder.deleteBt.setVisibility(View.GONE);
                } else if (list.get(position).isUploaded()) {
                    holder.loadBarThumb.setVisibility(View.GONE);
                    holder.error_image.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.deleteBt.setVisibility(View.VISIBLE);
                    holder.add_image.setVisibility(View.GONE);
                    holder.hintText.setVisibility(View.GONE);
                } else if (list.get(position).isUploadFailed()) {
                    holder.loadBarThumb.setVisibility(View.GONE);
                    holder.error_image.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.GONE);
                    holder.deleteBt.setVisibility(View.GONE);
                } else {
                    holder.imageView.setVisibility(View.GONE);
                    holder.deleteBt.setVisibility(View.GONE);
                }
            } else {
                holder.video_dialog.setVisibility(View.GONE);
                // The border colour marks edit state: EDITED uses red, NOT_EDITED uses the
                // btn_login colour, and any other status keeps the default border.
                if (list.get(position).getStatus().equalsIgnoreCase("EDITED")) {
                    holder.imageLayout.setBackgroundColor(mContext.getResources().getColor(R.color.red));
                } else if (list.get(position).getStatus().equalsIgnoreCase("NOT_EDITED")) {
                    holder.imageLayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_login));
                } else {
                    holder.imageLayout.setBackgroundColor(mContext.getResources().getColor(R.color.view_image_border));
                }
                // Any non-NEW, non-VIDEO item has a picture, so the placeholder and hint give way
                // to the image and delete button regardless of upload state.
                holder.add_image.setVisibility(View.GONE);
                holder.hintText.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.deleteBt.setVisibility(View.VISIBLE);
                if (list.get(position).isUploading()) {
                    holder.loadBarThumb.setVisibility(View.VISIBLE);
                    holder.error_image.setVisibility(View.GONE);
                } else if (list.get(position).isUploaded()) {
                    holder.loadBarThumb.setVisibility(View.GONE);
                    holder.error_image.setVisibility(View.GONE);
                } else if (list.get(position).isUploadFailed()) {
                    holder.loadBarThumb.setVisibility(View.GONE);
                    holder.error_image.setVisibility(View.VISIBLE);
                }
            }
        }

        // The position is captured when the cell is bound. The media type is chosen only by
        // whether that position is the last one, not by the item's status.
        holder.deleteBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last grid slot holds the video
                if (position == (list.size() - 1)) {
                    removeDialog("VIDEO", position);
                } else {
                    removeDialog("IMAGE", position);
                }
            }
        });
        return imageViewGrid;
    }

    /**
     * Plain container for one cell's views, filled in getView and never reused across calls.
     */
    public class ViewHolder {
        SquareImageView imageView;
        ImageView deleteBt, add_image;
        RelativeLayout parentLayout, error_image, imageLayout, video_dialog;
        ProgressBar loadBarThumb;
        TextView image_name, hintText;
        LinearLayout hintLayout;
        DonutProgress downloadProgress;

    }

    /**
     * Builds a yes/no confirmation whose message depends on mediaType: IMAGE picks the image text
     * and anything else picks the video text. The title is the app name in both cases.
     */
    private void removeDialog(String mediaType, final int image_position) {

        String dialogTitle = "";
        String dialogMsg = "";

        if (mediaType.equalsIgnoreCase("IMAGE")) {
            dialogTitle = mContext.getResources().getString(R.string.app_name);
            dialogMsg = mContext.getResources().getString(R.string.removeImg_);
        }else {
            dialogTitle = mContext.getResources().getString(R.string.app_name);
            dialogMsg = mContext.getResources().getString(R.string.removeVideo);
        }


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle(dialogTitle);

        // Not cancelable, so back or an outside touch cannot dismiss it; the user must choose Yes
        // or No.
        alertDialogBuilder.setMessage(dialogMsg).setCancelable(false).setPositiveButton(mContext.getResources().getString(R.string.Yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The dialog is closed before the listener runs, and the actual removal is
                        // left entirely to the listener using the bound position.
                        dialog.cancel();
                        listener.onImageRemoveClick(image_position);
                    }
                })

                .setNegativeButton(mContext.getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No only closes the dialog; the list and grid are left unchanged.
                        dialog.dismiss();
                    }
                });


        alertDialogBuilder.show();
    }


    /**
     * Replaces the backing list reference rather than copying it, then asks the grid to rebind
     * every visible cell against the new contents.
     */
    public void notifyMe(ArrayList<ImageWrapperSales> imageList) {
        list = imageList;
        notifyDataSetChanged();
    }

}
