/*
 * Shows a record's photos and video in a grid. onAttach parses the "MainWrapper" JSON argument
 * into dmr, and onCreateView depends on that, since attach comes before view creation.
 * onCreateView keeps only the default image and video entries, takes the video's thumbnail from a
 * separate entry, and moves the video to the end. Tapping the video opens VideoActivity with its
 * URL. Tapping any other cell opens ViewImageActivity with the whole list and the tapped position.
 */
package com.pelrilix.uk.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrilix.uk.Activities.TabsActivity;
import com.pelrilix.uk.Activities.VideoActivity;
import com.pelrilix.uk.Activities.ViewImageActivity;
import com.pelrilix.uk.Adapter.GridImagesAdapter;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Wrapper.DetailsMainWrapper;
import com.pelrilix.uk.Wrapper.ImageWrapper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ImagesFragment extends Fragment {
    @BindView(R.id.gridview_photos)
    GridView gridViewPhotos;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.photosTag)
    TextView photosTag;
    @BindView(R.id.dealershipName)
    TextView dealershipName;

    /**
     * Filled in onAttach from the fragment arguments; onCreateView reads dmr.image, so it must be
     * set first.
     */
    private DetailsMainWrapper dmr;
    @BindView(R.id.dummyImage)
    ImageView dummyImage;
    /**
     * Cleared at the start of each onCreateView, so re-creating the view does not add duplicates.
     */
    ArrayList<ImageWrapper> arr_ = new ArrayList<>();
    /**
     * Holds the video thumbnail name. It stays empty if no DEFAULT_VIDEO_IMAGE entry exists, and
     * the last such entry wins if there are several.
     */
    String video_image = "";

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_images_manager, container, false);
        ButterKnife.bind(this, view);
        dealershipName.setText(TabsActivity.dealership_name);
        arr_.clear();
        // Types are compared ignoring case. Entries of any other type are dropped from the grid.
        for (int i = 0; i < dmr.image.size(); i++) {
            if (dmr.image.get(i).type.equalsIgnoreCase("DEFAULT_IMAGE"))
                arr_.add(dmr.image.get(i));
            else if (dmr.image.get(i).type.equalsIgnoreCase("DEFAULT_VIDEO"))
                arr_.add(dmr.image.get(i));
            else if (dmr.image.get(i).type.equalsIgnoreCase("DEFAULT_VIDEO_IMAGE"))
                video_image = dmr.image.get(i).image_name;
        }

        // Give the video its thumbnail and move it to the end of the grid
        for (int i = 0; i < arr_.size(); i++) {
            // This runs only after the filter loop has finished, so the thumbnail entry may come
            // before or after the video in the source list.
            if (arr_.get(i).type.equalsIgnoreCase("DEFAULT_VIDEO")) {
                arr_.get(i).thumb500_image_name = video_image;
                ImageWrapper wrap = arr_.get(i);
                ImageWrapper wrap1 = arr_.get(arr_.size() - 1);
                // Swapping with the last item moves the video to the end. For example, [A, V, B]
                // becomes [A, B, V] at i=1, and then at i=2 V swaps with itself. The thumbnail was
                // set just before, so it travels with the item.
                arr_.set(arr_.size() - 1, wrap);
                arr_.set(i, wrap1);
            }
        }

        GridImagesAdapter gia = new GridImagesAdapter(getActivity(), arr_);
        gridViewPhotos.setAdapter(gia);
        gridViewPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // position indexes arr_ directly, which holds because the adapter was built on the
                // same list.
                if (arr_.get(position).type.equalsIgnoreCase("DEFAULT_VIDEO")) {
                    Intent i = new Intent(getActivity(), VideoActivity.class);
                    i.putExtra("video_url", arr_.get(position).image_name);
                    startActivity(i);
                } else {
                    Intent intent = new Intent(getActivity(), ViewImageActivity.class);
                    // The full filtered list, including the video item, is sent along, with
                    // position marking the tapped cell.
                    intent.putExtra("images", arr_);
                    intent.putExtra("image_url", true);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });

        // The demo flag is a static on TabsActivity, read once when the view is created.
        if (TabsActivity.demo_appraisal) {
            dummyImage.setVisibility(View.VISIBLE);
        } else {
            dummyImage.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The arguments must carry the "MainWrapper" JSON string. It is parsed again on every
        // attach.
        Bundle bundle = getArguments();
        String json_data1 = bundle.getString("MainWrapper");
        Gson gson1 = new Gson();
        dmr = gson1.fromJson(json_data1, DetailsMainWrapper.class);
    }
}
