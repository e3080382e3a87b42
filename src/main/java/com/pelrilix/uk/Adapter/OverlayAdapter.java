/*
 * Shows a grid of photo slots for a camera screen, one row per ImageWrapperSales in the list the
 * caller hands in. For each item, onBindViewHolder chooses the border highlight, an "add"
 * placeholder or a loaded picture, upload progress and error overlays, a caption, and a compulsory
 * tag. A tap on a slot's border is reported to the caller's OnItemClickListener as the adapter
 * position. The adapter keeps the caller's list and reads it on every bind, so the caller must
 * change that same list and then call notifyData to redraw.
 */
package com.pelrilix.uk.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrilix.uk.Activities.CameraActivityPrevious;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Interface.OnItemClickListener;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Wrapper.ImageWrapperSales;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.MyViewHolder> {

    /**
     * This is the callback that every holder's border click handler calls.
     */
    public OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * This is the caller's own list, not a copy, and the adapter reads it again on each bind and
     * count.
     */
    private ArrayList<ImageWrapperSales> imageWrapperSalesArrayList;

    public OverlayAdapter(Context c1, ArrayList<ImageWrapperSales> imageWrapperSalesArrayList1, OnItemClickListener onItemClickListener1) {
        context = c1;
        imageWrapperSalesArrayList = imageWrapperSalesArrayList1;
        onItemClickListener = onItemClickListener1;
    }

    public void notifyData(ArrayList<ImageWrapperSales> myImageList) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_camera, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {

        // Items whose status is VIDEO, in any letter case, are skipped, so their holder keeps its
        // freshly inflated look.
        if (!imageWrapperSalesArrayList.get(i).getStatus().equalsIgnoreCase("VIDEO")) {

            if (imageWrapperSalesArrayList.get(i).isSelected()) {

                myViewHolder.imageBorderLayout.setBackground(context.getResources().getDrawable(R.drawable.yellow_image_border));

            } else {

                myViewHolder.imageBorderLayout.setBackground(context.getResources().getDrawable(R.drawable.transparent_image_border));
            }

            // A NEW slot holds no picture yet. It shows the add icon over a transparent image, and
            // none of the upload overlays below are changed for it.
            if (imageWrapperSalesArrayList.get(i).getStatus().equalsIgnoreCase("NEW")) {

                myViewHolder.addImage.setVisibility(View.VISIBLE);
                myViewHolder.imageItemGallery.setImageResource(android.R.color.transparent);

            } else {

                myViewHolder.addImage.setVisibility(View.GONE);

                if (!imageWrapperSalesArrayList.get(i).getImageUrl().equalsIgnoreCase("")) {

                    ImageLoader.getInstance().displayImage(imageWrapperSalesArrayList.get(i).getImageUrl(), myViewHolder.imageItemGallery, ApplicationUtils.getInstance().getLoaderOption());

                } else {

                    ImageLoader.getInstance().displayImage("file:///" + imageWrapperSalesArrayList.get(i).getImage_path(), myViewHolder.imageItemGallery, ApplicationUtils.getInstance().getLoaderOption());

                }

                if (imageWrapperSalesArrayList.get(i).isUploading()) {

                    myViewHolder.loadingbar.setVisibility(View.VISIBLE);
                    myViewHolder.errorImage.setVisibility(View.GONE);

                } else {

                    myViewHolder.loadingbar.setVisibility(View.GONE);
                    myViewHolder.errorImage.setVisibility(View.GONE);

                }

                // This check runs after the uploading check and overwrites both overlays. So the
                // error view is shown only for a failed upload, and the loading bar's final state
                // is set again further down.
                if (imageWrapperSalesArrayList.get(i).isUploadFailed()) {

                    myViewHolder.loadingbar.setVisibility(View.GONE);
                    myViewHolder.errorImage.setVisibility(View.VISIBLE);

                } else {

                    myViewHolder.loadingbar.setVisibility(View.GONE);
                    myViewHolder.errorImage.setVisibility(View.GONE);

                }

            }

            // Underscores in the angle become spaces, so "FRONT_LEFT" is shown as "FRONT LEFT".
            myViewHolder.imageName.setText(imageWrapperSalesArrayList.get(i).getAngle().replace("_", " "));

            if (imageWrapperSalesArrayList.get(i).isUploading()) {

                myViewHolder.loadingbar.setVisibility(View.VISIBLE);

            } else {

                myViewHolder.loadingbar.setVisibility(View.GONE);

            }

            // The cast requires the adapter to be built with a CameraActivityPrevious context. Any
            // other context throws ClassCastException here.
            if (((CameraActivityPrevious) context).vehicle_damage) {
                myViewHolder.compulsoryTagImage.setVisibility(View.GONE);
            } else {
                String status = ApplicationUtils.getSixImageMandatory();
                // A flag of "0" never tags slots. A flag of "1" tags positions 0 to 5, the first
                // six slots. Any other value leaves the tag's visibility untouched.
                if (status.equalsIgnoreCase("0")) {
                    myViewHolder.compulsoryTagImage.setVisibility(View.GONE);
                } else if (status.equalsIgnoreCase("1")) {
                    if (i <= 5) {
                        myViewHolder.compulsoryTagImage.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.compulsoryTagImage.setVisibility(View.GONE);
                    }
                }
            }

        }

    }

    @Override
    public int getItemCount() {
        return imageWrapperSalesArrayList.size();
    }

    /**
     * This is an inner class, not static, so its click handler can reach the adapter's
     * onItemClickListener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_item_gallery)
        ImageView imageItemGallery;
        @BindView(R.id.add_image)
        ImageView addImage;
        @BindView(R.id.loadingbar)
        ProgressBar loadingbar;
        @BindView(R.id.error_image)
        RelativeLayout errorImage;
        @BindView(R.id.compulsoryTagImage)
        ImageView compulsoryTagImage;
        @BindView(R.id.imageBorderLayout)
        RelativeLayout imageBorderLayout;
        @BindView(R.id.imageName)
        TextView imageName;
        @BindView(R.id.parentLayout)
        RelativeLayout parentLayout;

        MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            imageBorderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) if the holder has
                    // been detached from the data. Listeners receive that value as is.
                    onItemClickListener.onItemClick(getAdapterPosition());
                }
            });

        }
    }

}
