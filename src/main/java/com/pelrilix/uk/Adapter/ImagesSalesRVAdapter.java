/*
 * Shows a grid of sales media slots, each an ImageWrapperSales, as a labelled placeholder, a
 * loaded thumbnail or a video slot. The choice rests on the item's status string and its three
 * upload flags. onBindViewHolder takes the label and hint from the position, loads the picture
 * from a remote URL or a local path, and shows or hides the spinner, error overlay, delete button
 * and donut progress. A tap on a cell goes to the OnItemClickListener. A tap on delete opens
 * removeDialog, which passes the position to the RemoveImageListener only after the user confirms.
 * The adapter keeps the caller's list reference and never changes it itself.
 */
package com.pelrilix.uk.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Interface.OnItemClickListener;
import com.pelrilix.uk.Interface.RemoveImageListener;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Wrapper.ImageWrapperSales;
import com.pelrilix.uk.ui.SquareImageView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImagesSalesRVAdapter extends RecyclerView.Adapter<ImagesSalesRVAdapter.VHolder> {
    int image_width = 0;
    private final Context context;
    /**
     * List order matters: positions 0 to 5 get fixed angle labels, and the last position is
     * treated as the video slot for the hint and the delete dialog.
     */
    private ArrayList<ImageWrapperSales> arr;
    /**
     * Called only from the confirm button of removeDialog; removing the item and refreshing the
     * grid are left to it.
     */
    private final RemoveImageListener listener;
    private OnItemClickListener itemClickListener;

    public ImagesSalesRVAdapter(Context context, ArrayList<ImageWrapperSales> arr, RemoveImageListener listener, OnItemClickListener itemClickListener) {
        this.context = context;
        this.arr = arr;
        this.listener = listener;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ImagesSalesRVAdapter.VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.grid_item_gallery_sales, parent, false);
        return new VHolder(v);
    }

    @Override
    public void onBindViewHolder(final ImagesSalesRVAdapter.VHolder holder, final int position) {
        holder.parentLayout.setTag(position);
        holder.deleteBt.setTag(position);
        holder.loadBarThumb.setTag(position);
        // Donut colours are set again on every bind; the donut is visible only for video items
        // whose progress is above zero.
        holder.downloadProgress.setFinishedStrokeColor(context.getResources().getColor(R.color.colorPrimary));
        holder.downloadProgress.setUnfinishedStrokeColor(context.getResources().getColor(R.color.white));
        holder.downloadProgress.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        // Positions 0 to 5 map to fixed angle labels, and any position from 6 up gets the "extra"
        // label. For example, position 3 shows the rear label and position 7 shows extra. A VIDEO
        // item later replaces this label with the video text whatever its position.
        if (position == 0) {
            holder.image_name.setText(context.getResources().getString(R.string.front));
        } else if (position == 1) {
            holder.image_name.setText(context.getResources().getString(R.string.driver_front));
        } else if (position == 2) {
            holder.image_name.setText(context.getResources().getString(R.string.driver_rear));
        } else if (position == 3) {
            holder.image_name.setText(context.getResources().getString(R.string.rear));
        } else if (position == 4) {
            holder.image_name.setText(context.getResources().getString(R.string.passenger_rear));
        } else if (position == 5) {
            holder.image_name.setText(context.getResources().getString(R.string.passenger_front));
        } else {
            holder.image_name.setText(context.getResources().getString(R.string.extra));
        }

        // Position 0 is tested first, so a one-item list shows the take-or-add hint and not the
        // video hint. With 8 items, position 7 shows the add-video hint and positions 1 to 6 show
        // add-photo.
        if (position == 0) {
            holder.hintText.setText(context.getResources().getString(R.string.take_or_add_a_photo));
        } else if (position == arr.size() - 1) {
            holder.hintText.setText(context.getString(R.string.add_video_optional));
        } else {
            holder.hintText.setText(context.getResources().getString(R.string.add_photo_optional));
        }

        // getStatus must not return null, or equalsIgnoreCase throws a NullPointerException. "NEW"
        // is an empty slot: only the photo placeholder and hint show, with no thumbnail or delete
        // button.
        if (arr.get(position).getStatus().equalsIgnoreCase("NEW")) {
            holder.video_dialog.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.deleteBt.setVisibility(View.GONE);
            holder.add_image.setVisibility(View.VISIBLE);
            holder.hintText.setVisibility(View.VISIBLE);
            holder.add_image.setImageResource(R.mipmap.ic_photo_placeholder);
            holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.images_background));
            holder.imageLayout.setBackgroundColor(context.getResources().getColor(R.color.view_image_border));

            // When none of the three upload flags is set, the spinner and error overlay are hidden.
            if (arr.get(position).isUploading()) {
                holder.loadBarThumb.setVisibility(View.VISIBLE);
                holder.error_image.setVisibility(View.GONE);
            } else if (arr.get(position).isUploaded()) {
                holder.loadBarThumb.setVisibility(View.GONE);
                holder.error_image.setVisibility(View.GONE);
            } else if (arr.get(position).isUploadFailed()) {
                holder.loadBarThumb.setVisibility(View.GONE);
                holder.error_image.setVisibility(View.VISIBLE);
            } else {
                holder.loadBarThumb.setVisibility(View.GONE);
                holder.error_image.setVisibility(View.GONE);
            }
        } else {

            if (!arr.get(position).getImageUrl().equalsIgnoreCase("")) {
                ImageLoader.getInstance().displayImage(
                        arr.get(position).getImageUrl(),
                        holder.imageView,
                        ApplicationUtils.getInstance().getLoaderOption());
            } else {
                ImageLoader.getInstance().displayImage("file:///" + arr.get(position).getImage_path(),
                        holder.imageView,
                        ApplicationUtils.getInstance().getLoaderOption());
            }

            // For a VIDEO item a thumbnail is still loaded above, but it becomes visible only once
            // the upload flag says uploaded.
            if (arr.get(position).getStatus().equalsIgnoreCase("VIDEO")) {
                //show progress
                if (arr.get(position).getVideoUploadProgress() > 0) {
                    holder.video_dialog.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setProgress(arr.get(position).getVideoUploadProgress());
                } else {
                    holder.video_dialog.setVisibility(View.GONE);
                }
                holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.images_background));
                holder.image_name.setText(context.getResources().getString(R.string.video_txt));
                holder.add_image.setVisibility(View.VISIBLE);
                holder.hintText.setVisibility(View.VISIBLE);
                holder.add_image.setImageResource(R.mipmap.ic_video_placeholder);
                holder.imageLayout.setBackgroundColor(context.getResources().getColor(R.color.view_image_border));

                // Unlike photos, the video placeholder and hint stay visible in every upload
                // state. The thumbnail and delete button appear only after a successful upload.
                if (arr.get(position).isUploading()) {
                    holder.loadBarThumb.setVisibility(View.VISIBLE);
                    holder.error_image.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.GONE);
                    holder.deleteBt.setVisibility(View.GONE);
                } else if (arr.get(position).isUploaded()) {
                    holder.loadBarThumb.setVisibility(View.GONE);
                    holder.error_image.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.deleteBt.setVisibility(View.VISIBLE);
                } else if (arr.get(position).isUploadFailed()) {
                    holder.loadBarThumb.setVisibility(View.GONE);
                    holder.error_image.setVisibility(View.VISIBLE);
                    holder.imageView.setVisibility(View.GONE);
                    holder.deleteBt.setVisibility(View.GONE);
                } else {
                    // No upload flag is set, so the video has neither been sent nor failed. Only
                    // the placeholder is shown, with no spinner, error or delete option.
                    holder.loadBarThumb.setVisibility(View.GONE);
                    holder.error_image.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.GONE);
                    holder.deleteBt.setVisibility(View.GONE);
                }

            } else {
                // Any status other than NEW or VIDEO is a photo. Its border colour marks the edit
                // state: EDITED is red, NOT_EDITED uses btn_login, and anything else uses the
                // default border.
                holder.video_dialog.setVisibility(View.GONE);
                if (arr.get(position).getStatus().equalsIgnoreCase("EDITED")) {
                    holder.imageLayout.setBackgroundColor(context.getResources().getColor(R.color.red));
                } else if (arr.get(position).getStatus().equalsIgnoreCase("NOT_EDITED")) {
                    holder.imageLayout.setBackgroundColor(context.getResources().getColor(R.color.btn_login));
                } else {
                    holder.imageLayout.setBackgroundColor(context.getResources().getColor(R.color.view_image_border));
                }

                // A photo with a picture hides the placeholder and hint and always shows the
                // thumbnail and delete button, even during upload or after a failure.
                holder.add_image.setVisibility(View.GONE);
                holder.hintText.setVisibility(View.GONE);

                holder.imageView.setVisibility(View.VISIBLE);
                holder.deleteBt.setVisibility(View.VISIBLE);

                // The spinner and error overlay are drawn over the visible thumbnail, so the
                // delete button stays reachable in every state.
                if (arr.get(position).isUploading()) {
                    holder.loadBarThumb.setVisibility(View.VISIBLE);
                    holder.error_image.setVisibility(View.GONE);
                } else if (arr.get(position).isUploaded()) {
                    holder.loadBarThumb.setVisibility(View.GONE);
                    holder.error_image.setVisibility(View.GONE);
                } else if (arr.get(position).isUploadFailed()) {
                    holder.loadBarThumb.setVisibility(View.GONE);
                    holder.error_image.setVisibility(View.VISIBLE);
                }
            }
        }

        // The position captured at bind time is what gets removed. Only the last position counts
        // as video, and that choice only changes the dialog message. For example, with 8 items,
        // deleting at position 7 asks about the video.
        holder.deleteBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == arr.size() - 1) {
                    removeDialog("VIDEO", position);
                } else
                    removeDialog("IMAGE", position);
            }
        });

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // itemClickListener must be non-null, since it is called without a check.
                itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arr.size();
    }

    /**
     * Builds a dialog that the back button cannot dismiss; the title is always the app name and
     * only the message depends on mediaType. Any mediaType other than "IMAGE", in any letter case,
     * gets the video message.
     */
    private void removeDialog(String mediaType, final int position) {
        String titleText = "";
        String msgText = "";
        if (mediaType.equalsIgnoreCase("IMAGE")) {
            titleText = context.getResources().getString(R.string.app_name);
            msgText = context.getResources().getString(R.string.removeImg_);
        } else {
            titleText = context.getResources().getString(R.string.app_name);
            msgText = context.getResources().getString(R.string.removeVideo);
        }
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        builder1.setTitle(titleText);
        builder1.setMessage(msgText)
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.Yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The dialog is closed before the listener runs, so a listener
                                // that refreshes the list does so with the dialog already gone.
                                dialog.cancel();
                                listener.onImageRemoveClick(position);
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.No),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        // The dialog needs a context that can show windows, so the context given to the
        // constructor must be an Activity-based one.
        builder1.show();
    }

    /**
     * Looks up the child views of one grid_item_gallery_sales cell once, so later binds reuse the
     * references.
     */
    static class VHolder extends RecyclerView.ViewHolder {
        RelativeLayout parentLayout;
        SquareImageView imageView;
        ImageView deleteBt, add_image;
        ProgressBar loadBarThumb;
        TextView image_name, hintText;
        RelativeLayout imageLayout, error_image, video_dialog;
        DonutProgress downloadProgress;
        LinearLayout hintLayout;

        public VHolder(View itemView) {
            super(itemView);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parentLayout);
            imageView = (SquareImageView) itemView.findViewById(R.id.image_item_gallery);
            deleteBt = (ImageView) itemView.findViewById(R.id.crossBt);
            loadBarThumb = (ProgressBar) itemView.findViewById(R.id.loadingbar);
            add_image = (ImageView) itemView.findViewById(R.id.add_image);
            image_name = (TextView) itemView.findViewById(R.id.image_name);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.imageLayout);
            image_name = (TextView) itemView.findViewById(R.id.image_name);
            error_image = (RelativeLayout) itemView.findViewById(R.id.error_image);
            video_dialog = (RelativeLayout) itemView.findViewById(R.id.video_dialog);
            downloadProgress = (DonutProgress) itemView.findViewById(R.id.downloadProgress);
            hintLayout = (LinearLayout) itemView.findViewById(R.id.hintLayout);
            hintText = (TextView) itemView.findViewById(R.id.hintText);
        }
    }
}
