/*
 * Lets the user mark at most two damage circles on a photo, then flattens the photo and its
 * circles into a new JPEG and returns that file's path. onCreate loads the photo named by the
 * "filepath" extra. Tapping damageMenu opens the type drawer and sets isDamageSelect; the next
 * type tap then adds a coloured circle centred in transparentView through OnItemSelect. A type tap
 * made without that flag only recolours the selected circle. circle_temp is the selected circle
 * and is shared by delete, by the slider (its side is a base size plus the slider value) and by
 * each circle's touch handler, which selects and drags it. Save draws imageLayout to a bitmap,
 * writes it, deletes the source photo and returns the new path with an edited flag.
 */
package com.pelrilix.uk.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.R;
import com.bumptech.glide.Glide;
import com.rey.material.widget.Slider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class Camera_Activity extends AppCompatActivity implements Slider.OnPositionChangeListener {

    @BindView(R.id.view)
    View view;
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;
    @BindView(R.id.scratch)
    ImageView scratch;
    @BindView(R.id.dent)
    ImageView dent;
    @BindView(R.id.chip)
    ImageView chip;
    @BindView(R.id.crack)
    ImageView crack;
    @BindView(R.id.missing)
    ImageView missing;
    @BindView(R.id.rightDrawer)
    RelativeLayout rightDrawer;
    @BindView(R.id.sliderValue)
    TextView sliderValue;
    @BindView(R.id.slider)
    Slider slider;
    @BindView(R.id.sliderlayout)
    RelativeLayout sliderlayout;
    @BindView(R.id.damageMenu)
    ImageView damageMenu;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.home_img)
    ImageView homeImg;
    @BindView(R.id.top_layout)
    RelativeLayout topLayout;
    @BindView(R.id.transparentView)
    RelativeLayout transparentView;
    @BindView(R.id.imageLayout)
    RelativeLayout imageLayout;
    @BindView(R.id.damageLayout)
    RelativeLayout damageLayout;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.deleteLayout)
    RelativeLayout deleteLayout;
    @BindView(R.id.save)
    ImageView save;
    @BindView(R.id.saveLayout)
    RelativeLayout saveLayout;
    @BindView(R.id.show_bitmap_image)
    ImageView showBitmapImage;
    /**
     * The selected circle, or null. OnItemSelect and a touch on a circle set it, and delete clears
     * it; the slider, delete and the type buttons act only on this view.
     */
    ImageView circle_temp;
    /**
     * Path of the source photo from the intent; that file is deleted once the marked copy has been
     * written.
     */
    String image_path = "";
    /**
     * Base circle side in pixels from dim_80; each circle's side is this plus the slider value,
     * e.g. 160 px base and value 40 give 200 px.
     */
    int circle_width = 0;
    int width;
    ViewGroup.LayoutParams circleLayoutParams;
    int height;
    BitmapDrawable bitmapDrawable;
    /**
     * Set when damageMenu opens the drawer. The next type tap uses it to add a circle and then
     * clears it; while it is false, type taps only recolour circle_temp.
     */
    private boolean isDamageSelect = false;
    /**
     * Number of circles on the image. New circles are added only while it is below 2, delete
     * lowers it but never below zero, and save uses it to choose the edited status.
     */
    private int no_of_circle = 0;
    private String image_status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);

        circle_width = (int) getResources().getDimension(R.dimen.dim_80);

        // getExtras() is dereferenced directly, so the launching intent must carry extras; a
        // missing "filepath" key leaves an empty path.
        image_path = getIntent().getExtras().getString("filepath", "");

        circleLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The bottom bar stays hidden for one second and is shown again by the delayed runnable
        // below.
        bottomLayout.setVisibility(View.INVISIBLE);
        Glide.with(this).load("file:///" + image_path).into(image);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }, 1000);

        slider.setOnPositionChangeListener(this);

        // The cast requires circle_red to decode as a bitmap drawable; its pixel size fills width
        // and height.
        bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.circle_red);
        height = bitmapDrawable.getBitmap().getHeight();
        width = bitmapDrawable.getBitmap().getWidth();
    }

    /**
     * Each damage-type case follows one pattern: clear all five type buttons, highlight the tapped
     * one, close the drawer and show the slider. It then either adds a circle of that type or
     * recolours the selected one.
     */
    @OnClick({R.id.back_img, R.id.chip, R.id.crack, R.id.saveLayout, R.id.dent, R.id.scratch, R.id.delete, R.id.damageMenu, R.id.missing})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.chip:
                reset();
                chip.setImageResource(R.mipmap.btn_chip_select);
                hideDrawer();
                showSlider();
                // With no circles yet, the delete icon is switched to its normal image ahead of
                // the circle that may be added below; delete sets the gray image again when the
                // count returns to zero.
                if (no_of_circle <= 0) {
                    delete.setImageResource(R.mipmap.ic_delete);
                }
                // A circle is added only when damageMenu opened the drawer and fewer than two
                // exist; e.g. damageMenu then Chip with one circle present adds a second, orange
                // circle.
                if (isDamageSelect && no_of_circle < 2) {
                    OnItemSelect("Chip");
                    isDamageSelect = false;
                } else {
                    // Recolouring changes only the background, so the count and the circle's size
                    // stay the same.
                    if (circle_temp != null) {
                        circle_temp.setBackgroundResource(R.drawable.orangecircle);
                    }
                    hideDrawer();
                }
                break;
            case R.id.crack:
                reset();
                crack.setImageResource(R.mipmap.btn_crack_select);
                hideDrawer();
                showSlider();
                if (no_of_circle <= 0) {
                    delete.setImageResource(R.mipmap.ic_delete);
                }
                if (isDamageSelect && no_of_circle < 2) {
                    OnItemSelect("Crack");
                    isDamageSelect = false;
                } else {
                    if (circle_temp != null) {
                        circle_temp.setBackgroundResource(R.drawable.greencircle);
                    }
                    hideDrawer();
                }
                break;
            case R.id.scratch:
                reset();
                scratch.setImageResource(R.mipmap.btn_scratch_select);
                hideDrawer();
                showSlider();
                if (no_of_circle <= 0) {
                    delete.setImageResource(R.mipmap.ic_delete);
                }
                if (isDamageSelect && no_of_circle < 2) {
                    OnItemSelect("Scratch");
                    isDamageSelect = false;
                } else if (circle_temp != null) {
                    circle_temp.setBackgroundResource(R.drawable.circlewhiteshape);
                }
                break;
            case R.id.dent:
                reset();
                dent.setImageResource(R.mipmap.btn_dent_select);
                hideDrawer();
                showSlider();
                if (no_of_circle <= 0) {
                    delete.setImageResource(R.mipmap.ic_delete);
                }
                if (isDamageSelect && no_of_circle < 2) {
                    OnItemSelect("Dent");
                    isDamageSelect = false;
                } else {
                    if (circle_temp != null) {
                        circle_temp.setBackgroundResource(R.drawable.purplecircle);
                    }
                    hideDrawer();
                }
                break;
            case R.id.missing:
                reset();
                missing.setImageResource(R.mipmap.btn_missing_select);
                hideDrawer();
                showSlider();
                if (no_of_circle <= 0) {
                    delete.setImageResource(R.mipmap.ic_delete);
                }
                if (isDamageSelect && no_of_circle < 2) {
                    OnItemSelect("Missing");
                    isDamageSelect = false;
                } else {
                    if (circle_temp != null) {
                        circle_temp.setBackgroundResource(R.drawable.bluecircle);
                    }
                    hideDrawer();
                }
                break;
            // Toggles the drawer by its current visibility; with two circles already present it
            // does not open and a limit message is shown instead.
            case R.id.damageMenu:
                isDamageSelect = true;
                if (rightDrawer.getVisibility() == View.GONE) {
                    if (no_of_circle < 2) {
                        damageMenu.setImageResource(R.mipmap.ic_damage_select);
                        showDrawer();
                        hideSlider();
                    } else {
                        hideSlider();
                        ApplicationUtils.showSnackbar(this, parentLayout, getResources().getString(R.string.annotation_limit), true);
                    }
                } else {
                    // Closing the menu ends its pick, so a later type tap recolours.
                    isDamageSelect = false;
                    damageMenu.setImageResource(R.mipmap.ic_damage_unselect);
                    hideDrawer();
                    hideSlider();
                }
                break;
            // Only the selected circle is removed, and with none selected nothing is removed. The
            // count falls only while above zero, and the gray icon marks that none are left.
            case R.id.delete:
                if (circle_temp != null) {
                    transparentView.removeView(circle_temp);
                    // Dropping the reference stops the slider and type buttons from acting on the
                    // removed view.
                    circle_temp = null;
                    if (no_of_circle > 0) {
                        no_of_circle--;
                        if (no_of_circle <= 0) {
                            delete.setImageResource(R.mipmap.ic_delete_gray);
                        }
                    } else if (no_of_circle <= 0) {
                        delete.setImageResource(R.mipmap.ic_delete_gray);
                    }
                }
                hideDrawer();
                break;
            case R.id.saveLayout:
                save.setImageResource(R.mipmap.ic_save_select);
                hideDrawer();
                // The status depends only on whether any circle exists at save time, not on
                // recolouring or dragging.
                if (no_of_circle > 0) {
                    image_status = "EDITED";
                } else {
                    image_status = "NOT_EDITED";
                }
                // A result is set only if imageLayout has a measured size and the marked image is
                // written; otherwise the activity stays open and the source photo is kept.
                if (imageLayout.getWidth() > 0 && imageLayout.getHeight() > 0) {
                    String path = loadBitmapFromView(imageLayout, imageLayout.getWidth(), imageLayout.getHeight());
                    if (path == null)
                        break;
                    ApplicationUtils.getInstance().deleteSingleFile(image_path);
                    // The launching intent is reused, so its original extras, including filepath,
                    // return to the caller along with image and image_status.
                    Intent returnIntent = getIntent();
                    returnIntent.putExtra("image", path);
                    returnIntent.putExtra("image_status", image_status);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
                break;
        }
    }

    /**
     * Opens the drawer under the two-circle limit, otherwise shows the limit message; unlike
     * damageMenu it leaves isDamageSelect unchanged, so whether a later type tap adds or recolours
     * depends on that flag's current value.
     */
    public void noMoreAnnotationAdded() {
        if (no_of_circle < 2) {
            showDrawer();
            hideSlider();
        } else {
            ApplicationUtils.showSnackbar(this, parentLayout, getResources().getString(R.string.annotation_limit), true);
        }
    }

    public void showDrawer() {

        // The visibility check stops repeated calls from restarting the slide-in animation.
        if (rightDrawer.getVisibility() == View.GONE) {
            rightDrawer.setVisibility(View.VISIBLE);
            Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
            rightDrawer.startAnimation(slideUp);
        }
    }

    public void showSlider() {
        if (sliderlayout.getVisibility() == View.GONE) {
            sliderlayout.setVisibility(View.VISIBLE);
            Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            sliderlayout.startAnimation(slideUp);
        }
    }

    public void hideSlider() {
        if (sliderlayout.getVisibility() == View.VISIBLE) {
            Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
            sliderlayout.startAnimation(slideUp);
            sliderlayout.setVisibility(View.GONE);
        }
    }

    public void hideDrawer() {
        if (rightDrawer.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_right);
            rightDrawer.startAnimation(animation);
            rightDrawer.setVisibility(View.GONE);
        }
        // The damageMenu icon is reset even when the drawer was already hidden.
        damageMenu.setImageResource(R.mipmap.ic_damage_unselect);
    }

    /**
     * All five type buttons go back to their unselected images, so a caller can then highlight
     * exactly one.
     */
    public void reset() {
        scratch.setImageResource(R.mipmap.btn_scratch_unselect);
        dent.setImageResource(R.mipmap.btn_dent_unselect);
        chip.setImageResource(R.mipmap.btn_chip_unselect);
        crack.setImageResource(R.mipmap.btn_crack_unselect);
        missing.setImageResource(R.mipmap.btn_missing_unselect);
    }

    @Override
    public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
        // The label shows the value with a percent sign, but the size below adds that value in
        // pixels.
        sliderValue.setText(newValue + "%");
        if (circle_temp != null) {
            // Runs for user moves and for setValue calls such as the one in the touch handler;
            // e.g. base 160 and value 40 make the selected circle 200 px square.
            circle_temp.getLayoutParams().width = circle_width + newValue;
            circle_temp.getLayoutParams().height = circle_width + newValue;
            circle_temp.requestLayout();
        }
    }

    public void OnItemSelect(String status) {
        // The count rises before the view is added, so the limit checks in onClick see the new
        // circle at once.
        no_of_circle++;

        // The centre is taken from transparentView's current size, which is zero before it has
        // been laid out, placing the circle at the top-left.
        int pixelx = transparentView.getWidth() / 2;
        int pixely = transparentView.getHeight() / 2;

        ImageView circle = new ImageView(Camera_Activity.this);

        // A status matching none of the five names leaves the circle without a background.
        if (status.equalsIgnoreCase("Scratch")) {
            circle.setBackgroundResource(R.drawable.circlewhiteshape);
        } else if (status.equalsIgnoreCase("Dent")) {
            circle.setBackgroundResource(R.drawable.purplecircle);
        } else if (status.equalsIgnoreCase("Chip")) {
            circle.setBackgroundResource(R.drawable.orangecircle);
        } else if (status.equalsIgnoreCase("Crack")) {
            circle.setBackgroundResource(R.drawable.greencircle);
        } else if (status.equalsIgnoreCase("Missing")) {
            circle.setBackgroundResource(R.drawable.bluecircle);
        }

        circle.setLayoutParams(circleLayoutParams);
        circle.getLayoutParams().width = circle_width + slider.getValue();
        circle.getLayoutParams().height = circle_width + slider.getValue();
        // Centred by the full size, base plus slider value.
        int left = pixelx - (circle_width + slider.getValue()) / 2;
        // E.g. a 1080×1600 view with a 200 px circle gives left 540−100 = 440 and top 800−100 =
        // 700.
        int top = pixely - (circle_width + slider.getValue()) / 2;

        circle.setX(left);
        circle.setY(top);
        // The new circle becomes the selection, so the slider and delete act on it straight away.
        circle_temp = circle;
        transparentView.addView(circle);
        // Touching an annotation selects it; dragging moves it around the image.
        circle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int w, h;

                switch (event.getAction()) {
                    // A touch selects this circle and highlights its type by comparing its
                    // background's constant state with each of the five drawables; a background
                    // matching none leaves every button unselected.
                    case MotionEvent.ACTION_DOWN:
                        circle_temp = (ImageView) view;
                        showDrawer();
                        reset();
                        showSlider();
                        if (circle.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.circlewhiteshape).getConstantState())) {
                            scratch.setImageResource(R.mipmap.btn_scratch_select);
                        } else if (circle.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.purplecircle).getConstantState())) {
                            dent.setImageResource(R.mipmap.btn_dent_select);
                        } else if (circle.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.orangecircle).getConstantState())) {
                            chip.setImageResource(R.mipmap.btn_chip_select);
                        } else if (circle.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.greencircle).getConstantState())) {
                            crack.setImageResource(R.mipmap.btn_crack_select);
                        } else if (circle.getBackground().getConstantState().equals(getResources().getDrawable(R.drawable.bluecircle).getConstantState())) {
                            missing.setImageResource(R.mipmap.btn_missing_select);
                        }
                        // Sets the slider back to this circle's extra size so that later slider
                        // moves start from it; e.g. width 200 and base 160 give 40.
                        int value = circle_temp.getLayoutParams().width - (int) getResources().getDimension(R.dimen.dim_80);
                        slider.setValue(value, true);
                        break;

                    // Uses raw screen coordinates, limited to the display's width and height;
                    // there is no lower limit.
                    case MotionEvent.ACTION_MOVE:
                        int x, y;

                        x = (int) event.getRawX();
                        y = (int) event.getRawY();

                        w = getWindowManager().getDefaultDisplay().getWidth();
                        h = getWindowManager().getDefaultDisplay().getHeight();
                        if (x > w)
                            x = w;

                        if (y > h)
                            y = h;

                        int before = circle_temp.getLayoutParams().height / 2;

                        view.setX(x - view.getWidth() / 2);
                        // The top is placed at y + before − 1.5 × width; e.g. y = 900 with a 200
                        // px circle gives 900 + 100 − 300 = 700, so the circle sits above the
                        // finger.
                        if (slider.getValue() < 50) {

                            view.setY(y - view.getWidth() - view.getWidth() / 2 + before);
                        } else {
                            view.setY(y + before - view.getWidth() - view.getWidth() / 2);
                        }
                        break;
                }
                // Returning true consumes every event, which keeps MOVE events coming to this
                // circle after DOWN.
                return true;
            }

        });
    }

    /**
     * The bitmap is sized from the arguments, but v is laid out from its layout params' width and
     * height; the result is saved as JPEG and its path returned, or null when saving fails.
     */
    public String loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getLayoutParams().width, v.getLayoutParams().height);
        v.draw(c);
        return SaveImage(b);
    }

    /**
     * Draws the view at its current size and returns it as Base64 PNG text; Bitmap.createBitmap
     * throws when that size is zero.
     */
    public String screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return BitMapToString(bitmap);
    }

    /**
     * Writes the image to an external storage folder. Returns null if it could not be written.
     */
    private String SaveImage(Bitmap finalBitmap) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/appraisee/CameraImage");
        // The result of mkdirs is not checked; if the folder is missing, opening the stream
        // throws, the exception is caught and null is returned.
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10000;
        // The file name number is in the range 0–9999. A name already in use is drawn again, so
        // an earlier saved image is never overwritten.
        n = generator.nextInt(n);
        String fname = "Appraisee" + n + ".jpg";
        File file = new File(myDir, fname);
        while (file.exists()) file = new File(myDir, "Appraisee" + generator.nextInt(10000) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90; compress returns false when encoding fails, which leads to null
            // below.
            boolean written = finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            if (!written)
                return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return file.getPath();
    }

    /**
     * PNG is lossless, so the quality argument has no effect; Base64.DEFAULT inserts line breaks
     * into the encoded text.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }
}
