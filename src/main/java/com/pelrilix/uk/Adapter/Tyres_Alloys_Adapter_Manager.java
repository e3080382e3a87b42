/*
 * Shows a read-only horizontal strip of photos from a list of ImageWrapper items. Each row gets a
 * caption built from the item's angle and a thumbnail that Picasso loads from the item's thumbnail
 * field. The rows have no click handling, and the list reference passed to the constructor is read
 * directly on every bind and count.
 */
package com.pelrilix.uk.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrilix.uk.R;
import com.pelrilix.uk.Wrapper.ImageWrapper;
import com.pelrilix.uk.ui.SquareImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Tyres_Alloys_Adapter_Manager extends RecyclerView.Adapter<Tyres_Alloys_Adapter_Manager.MyViewHolder> {

    private Context context;
    private List<ImageWrapper> imagesList;

    public Tyres_Alloys_Adapter_Manager(List<ImageWrapper> imagesList) {
        this.imagesList = imagesList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontal_list_item_manager, viewGroup, false);
        // The Context is stored but nothing else in this adapter reads it.
        context = viewGroup.getContext();
        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, @SuppressLint("RecyclerView") final int i) {

        // Underscores become line breaks, so "FRONT_LEFT" is shown on two lines: "FRONT" and then
        // "LEFT".
        myViewHolder.damageImageName.setText(imagesList.get(i).image_angle.replace("_","\n"));

        // Picasso loads asynchronously and ties each request to its target view, so a recycled
        // holder shows the picture for its newest position.
        Picasso.get().load(imagesList.get(i).thumb500_image_name).into(myViewHolder.tyresImage);

    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    /**
     * This is a static class, since it needs nothing from the adapter: it only holds views, and no
     * listeners are attached.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tyres_image)
        SquareImageView tyresImage;
        @BindView(R.id.tyres_image_layout)
        RelativeLayout tyresImageLayout;
        @BindView(R.id.damage_image_name)
        TextView damageImageName;

        MyViewHolder(View view) {

            super(view);

            ButterKnife.bind(this, view);


        }

    }

}
