/*
 * Runs a two-image walkthrough in a ViewPager with a circle indicator, then leaves the screen. The
 * indicator's listener tracks the page in currentPage and changes the button label to finish on
 * the last page. Tapping the pager, or pressing the button before the last page, moves one page
 * forward. On the last page the button opens MainActivity, or only closes if an "activity" extra
 * was supplied. Skip always opens MainActivity and closes this screen.
 */
package com.pelrilix.uk.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelrilix.uk.Adapter.SlidingImage_Adapter;
import com.pelrilix.uk.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class TutorialActivity extends AppCompatActivity {

    /**
     * The array order is the page order, and init sets NUM_PAGES from its length.
     */
    private static final Integer[] IMAGES = {R.mipmap.step1, R.mipmap.step2};
    @BindView(R.id.tutorialViewPager)
    ViewPager tutorialViewPager;
    @BindView(R.id.gotItButton)
    TextView gotItButton;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;
    /**
     * Updated only by the indicator's page-change listener.
     */
    private int currentPage=0;
    private int NUM_PAGES = 2;
    private ArrayList<Integer> ImagesArray = new ArrayList<>();
    /**
     * Non-empty when the screen is launched with an "activity" extra; then finishing the tutorial
     * just closes it instead of opening MainActivity.
     */
    String getActivity="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        ButterKnife.bind(this);
        if (getIntent()!=null && getIntent().hasExtra("activity")){
            getActivity = getIntent().getStringExtra("activity");
        }
        init();
    }

    private void init() {

        for (int i = 0; i < IMAGES.length; i++)
            ImagesArray.add(IMAGES[i]);

        tutorialViewPager.setAdapter(new SlidingImage_Adapter(TutorialActivity.this, ImagesArray));

        // This local shadows the bound field but refers to the same view.
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        indicator.setViewPager(tutorialViewPager);

        final float density = getResources().getDisplayMetrics().density;
        // Converts 6 dp to pixels; at a density of 2.0 the radius is 12 px.
        indicator.setRadius(6 * density);

        NUM_PAGES = IMAGES.length;

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // With two pages, position 1 is the last and shows finish.
                if (position==NUM_PAGES-1){
                    gotItButton.setText(R.string.finish);
                }else{
                    gotItButton.setText(R.string.next);
                }
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }


            @Override
            public void onPageScrollStateChanged(int pos) {
            }
        });

        // A tap (release close to where the touch started) moves to the next page
        tutorialViewPager.setOnTouchListener(new View.OnTouchListener() {
            // A release counts as a tap when it lands strictly within 50 px of the touch-down on
            // both axes. Down at (100,200) and up at (140,230) advances the page; up at (150,200)
            // does not, because 50 is not strictly less than the tolerance.
            private int tolerance=50;
            private float pointX;
            private float pointY;

            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case (MotionEvent.ACTION_DOWN) :
                        pointX=motionEvent.getX();
                        pointY=motionEvent.getY();
                        // Every branch returns false so the pager still receives the events and
                        // can handle swipes.
                        return false;
                    case (MotionEvent.ACTION_MOVE) :
                        return false;
                    case (MotionEvent.ACTION_UP) :
                        boolean sameX = pointX + tolerance > motionEvent.getX()
                                && pointX - tolerance < motionEvent.getX();
                        boolean sameY = pointY + tolerance > motionEvent.getY()
                                && pointY - tolerance < motionEvent.getY();
                        if (sameX && sameY) {
                            // On the last page, the ViewPager clamps the index to the final page,
                            // so the page stays the same.
                            tutorialViewPager.setCurrentItem(tutorialViewPager.getCurrentItem()+1);
                        }
                        return false;
                    case (MotionEvent.ACTION_CANCEL) :
                        return false;
                    default :
                        return false;
                }
            }
        });

    }


    @OnClick({R.id.skipButton, R.id.gotItButton})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.skipButton:
                startActivity(new Intent(TutorialActivity.this,MainActivity.class));
                finish();
                break;
            case R.id.gotItButton:
                // On the last page the button leaves the tutorial; otherwise it advances.
                if (currentPage == (NUM_PAGES - 1)) {
                    if (TextUtils.isEmpty(getActivity)){
                        startActivity(new Intent(TutorialActivity.this,MainActivity.class));
                        finish();
                    }
                    else {
                        finish();
                    }

                }else{
                    tutorialViewPager.setCurrentItem(tutorialViewPager.getCurrentItem()+1);
                    // Sets the label from currentPage, which the page-change listener maintains.
                    if (currentPage==NUM_PAGES-1){
                        gotItButton.setText(R.string.finish);
                    }else{
                        gotItButton.setText(R.string.next);
                    }

                }
                break;
        }
    }


}
