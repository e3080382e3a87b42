/*
 * Full-screen image pager whose contents are chosen by intent extras. onCreate reads the extras to
 * pick one source: a list of remote images with a starting position, a single chat image URL, or a
 * single image path. It turns that choice into PagerWrapper entries and hands them to
 * CustomPagerAdapter on the ExtendedViewPager. The boolean passed with each path is what the
 * adapter later checks to choose between loading over the network and loading a local file.
 */
package com.pelrilix.uk.Activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrilix.uk.Adapter.CustomPagerAdapter;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.AbsGenericActivity;
import com.pelrilix.uk.Wrapper.ImageWrapper;
import com.pelrilix.uk.Wrapper.PagerWrapper;
import com.pelrilix.uk.ui.ExtendedViewPager;

import java.util.ArrayList;

public class ViewImageActivity extends AbsGenericActivity {

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.toolbar_title_img)
    ImageView toolbarTitleImg;
    @BindView(R.id.home_img)
    ImageView homeImg;
    @BindView(R.id.refreshImage)
    ImageView refreshImage;
    @BindView(R.id.mark_damage_rings_layout)
    RelativeLayout markDamageRingsLayout;
    ImageView backButton;
    ExtendedViewPager viewPager;
    private String image_path = "";
    private String chat_image_url = "";
    private int position = 0;
    private boolean image_url = false;
    private boolean chat_image = false;
    private boolean is_uploaded = false;
    CustomPagerAdapter mCustomPagerAdapter;
    ArrayList<ImageWrapper> imageList = new ArrayList<>();
    ArrayList<PagerWrapper> pagerWrapperArrayList = new ArrayList<>();

    @Override
    public void SetCurrentActivityInstant() {
        ApplicationUtils.getInstance().setCurrentActivty(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_view_damage_image);
        // Fills the @BindView fields; refreshImage is used below and relies on this binding.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar_);

        viewPager = (ExtendedViewPager)findViewById(R.id.pager);
        // Replaces the ButterKnife-bound backImg with the view found inside the toolbar.
        backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        backImg.setImageResource(R.mipmap.icn_back);
        backButton = (ImageView) findViewById(R.id.backButton);
        refreshImage.setVisibility(View.GONE);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any failure while reading the extras is caught and printed, leaving the defaults. For
        // example, a missing extras bundle leaves an empty path, position 0 and an empty list, so
        // the code below adds one local entry with an empty path.
        try {
            image_url = getIntent().getExtras().getBoolean("image_url");
            is_uploaded = getIntent().getExtras().getBoolean("is_uploaded",false);
            if (image_url) {
                chat_image = getIntent().getExtras().getBoolean("chat_image", false);
                if (chat_image) {
                    chat_image_url = getIntent().getExtras().getString("images");
                } else {
                    imageList = (ArrayList<ImageWrapper>) getIntent().getSerializableExtra("images");
                    position = getIntent().getExtras().getInt("position");
                }
            } else {
                image_path = getIntent().getExtras().getString("image_path", "");
                // Strips the thumbnail marker from the name, so "a_thumb_300.jpg" becomes "a.jpg".
                if (image_path.contains("_thumb_300")) {
                    image_path = image_path.replace("_thumb_300", "");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Video entries are dropped, so a pager index can be lower than the matching index in
        // imageList. Every remaining list entry is flagged true.
        if(imageList.size()>0){
            for(int i=0;i<imageList.size();i++){
                if(!imageList.get(i).type.equalsIgnoreCase("DEFAULT_VIDEO"))
                    pagerWrapperArrayList.add(new PagerWrapper(imageList.get(i).image_name,true));
            }
        }else {
            // Chat and uploaded images get the true flag; a plain image_path gets false.
            if (chat_image) {
                pagerWrapperArrayList.add(new PagerWrapper(chat_image_url, true));
            } else if (is_uploaded) {
                pagerWrapperArrayList.add(new PagerWrapper(image_path, true));
            } else
                pagerWrapperArrayList.add(new PagerWrapper(image_path, false));
        }
        mCustomPagerAdapter = new CustomPagerAdapter(this, pagerWrapperArrayList);
        viewPager.setAdapter(mCustomPagerAdapter);
        // Opens at the index read from the extras in list mode; otherwise it stays at 0.
        viewPager.setCurrentItem(position);
    }
}
