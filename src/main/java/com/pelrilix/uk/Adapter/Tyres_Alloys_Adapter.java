/*
 * Lists five damage photo slots in a horizontal row, with fixed captions for positions 0 to 4.
 * Each slot shows a placeholder or a remote or local picture, plus upload progress and error
 * overlays. Tapping a slot reports its position to OnRecycleClickListener. Tapping its delete
 * button opens a confirm dialog; on Yes, the item is reset to an empty NEW slot,
 * RemoveImageListener is told, and every row is redrawn. The Context comes from the first parent
 * passed to onCreateViewHolder, so binding and the dialog only work after a holder exists.
 */
package com.pelrilix.uk.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Interface.ImageUploadListener;
import com.pelrilix.uk.Interface.OnRecycleClickListener;
import com.pelrilix.uk.Interface.RemoveImageListener;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Wrapper.ImageWrapperSales;
import com.pelrilix.uk.ui.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Tyres_Alloys_Adapter extends RecyclerView.Adapter<Tyres_Alloys_Adapter.MyViewHolder> {

    /**
     * This is set in onCreateViewHolder rather than the constructor. It is null until RecyclerView
     * creates the first holder.
     */
    private Context context;
    private List<ImageWrapperSales> imagesList;
    private RemoveImageListener listener;
    private ImageUploadListener uploadListener;
    private OnRecycleClickListener onRecycleClickListener;
    private String image_status = "";
    private String image_type = "";
    private Integer in;

    public Tyres_Alloys_Adapter(List<ImageWrapperSales> imagesList1, RemoveImageListener listener1, ImageUploadListener uploadListener1, OnRecycleClickListener onRecycleClickListener) {
        imagesList = imagesList1;
        listener = listener1;
        uploadListener = uploadListener1;
        this.onRecycleClickListener = onRecycleClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontal_list_item, viewGroup, false);
        context = viewGroup.getContext();
        return new MyViewHolder(v, onRecycleClickListener);
    }

    /**
     * Swaps in the given list reference and redraws every row. The remove dialog also calls it
     * with the same list after editing an item in place.
     */
    public void notifyMe(List<ImageWrapperSales> updatedList) {
        imagesList = updatedList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, @SuppressLint("RecyclerView") final int i) {

        // Only positions 0 to 4 get a caption. A row at position 5 or later keeps whatever text
        // its recycled holder last had.
        if (i == 0) {

            myViewHolder.damageImageName.setText(context.getResources().getString(R.string.driver_front_damage));

        } else if (i == 1) {

            myViewHolder.damageImageName.setText(context.getResources().getString(R.string.driver_rear_damage));

        } else if (i == 2) {

            myViewHolder.damageImageName.setText(context.getResources().getString(R.string.passenger_front_damage));

        } else if (i == 3) {

            myViewHolder.damageImageName.setText(context.getResources().getString(R.string.passenger_rear_damage));

        } else if (i == 4) {

            myViewHolder.damageImageName.setText(context.getResources().getString(R.string.extra_damage));

        }

        // The bar starts visible, and each branch below hides it once a picture source is known or
        // the upload state says so.
        myViewHolder.loadBarThumb.setVisibility(View.VISIBLE);

        if (imagesList.get(i).getStatus().equalsIgnoreCase("NEW")) {

            myViewHolder.deleteBtn.setVisibility(View.GONE);
            myViewHolder.error_image.setVisibility(View.GONE);
            // A NEW slot has no picture, so the loader is given no image source.
            ImageLoader.getInstance().displayImage("", myViewHolder.tyresImage, ApplicationUtils.getInstance().getLoaderOption());
            myViewHolder.loadBarThumb.setVisibility(View.GONE);

        } else {

            myViewHolder.deleteBtn.setVisibility(View.VISIBLE);

            // For this adapter the same URL field holds either a remote address, once uploaded, or
            // a local path, which is loaded through a file URI. If it is empty, no picture is
            // requested and the bar stays visible unless an upload flag below hides it.
            if (!imagesList.get(i).getImageUrl().equalsIgnoreCase("")) {

                if (imagesList.get(i).isUploaded()) {

                    ImageLoader.getInstance().displayImage(imagesList.get(i).getImageUrl(), myViewHolder.tyresImage, ApplicationUtils.getInstance().getLoaderOption());
                    myViewHolder.loadBarThumb.setVisibility(View.GONE);

                } else {

                    ImageLoader.getInstance().displayImage("file:///" + imagesList.get(i).getImageUrl(), myViewHolder.tyresImage, ApplicationUtils.getInstance().getLoaderOption());
                    myViewHolder.loadBarThumb.setVisibility(View.GONE);

                }

            }

            // The flags are checked in order: uploading, then uploaded, then failed. If none is
            // set, the overlays keep the state given above.
            if (imagesList.get(i).isUploading()) {

                myViewHolder.loadBarThumb.setVisibility(View.VISIBLE);
                myViewHolder.error_image.setVisibility(View.GONE);

            } else if (imagesList.get(i).isUploaded()) {

                myViewHolder.loadBarThumb.setVisibility(View.GONE);
                myViewHolder.error_image.setVisibility(View.GONE);

            } else if (imagesList.get(i).isUploadFailed()) {

                myViewHolder.loadBarThumb.setVisibility(View.GONE);
                myViewHolder.error_image.setVisibility(View.VISIBLE);

            }

        }

    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    /**
     * This is an inner class so the delete handler can call the adapter's removeDialog.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tyres_image)
        SquareImageView tyresImage;
        @BindView(R.id.deleteBtn)
        ImageButton deleteBtn;
        @BindView(R.id.tyres_image_layout)
        RelativeLayout tyresImageLayout;
        @BindView(R.id.damage_image_name)
        TextView damageImageName;
        @BindView(R.id.error_image)
        RelativeLayout error_image;
        @BindView(R.id.loadingbar)
        ProgressBar loadBarThumb;


        MyViewHolder(View view, final OnRecycleClickListener onRecycleClickListener) {
            super(view);

            ButterKnife.bind(this, view);

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is read at click time, not at bind time, so it stays correct
                    // after other rows are inserted or removed.
                    removeDialog(getAdapterPosition());

                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecycleClickListener.onRowClicked(getAdapterPosition());
                }
            });

        }



    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must answer Yes or No.
     * Both branches below pick the same title and message strings.
     */
    private void removeDialog(final int pos) {

        String message = "";
        String title = "";
        if (image_type.equalsIgnoreCase("TYRES_DAMAGE")) {

            title = context.getResources().getString(R.string.app_name);
            message = context.getResources().getString(R.string.removeImg_);

        } else {

            title = context.getResources().getString(R.string.app_name);
            message = context.getResources().getString(R.string.removeImg_);

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();

                        // The item is reset to an empty NEW slot before the listener is called, so
                        // the listener already sees the cleared state. notifyMe then redraws it as
                        // a placeholder with no delete button.
                        imagesList.get(pos).setImageUrl("");
                        imagesList.get(pos).setStatus("NEW");
                        imagesList.get(pos).setUploading(false);
                        imagesList.get(pos).setIsUploaded(false);
                        imagesList.get(pos).setUploadFailed(false);

                        listener.onImageRemoveClick(pos);
                        notifyMe(imagesList);

                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.show();

    }

}
