/*
 * Crops an image file on screen and writes the crop back over the same file. onCreate decodes a
 * downsampled bitmap and puts a CropView over it. The view keeps the crop rectangle in screen
 * coordinates, and save asks it for that rectangle in bitmap pixels, cuts it out, optionally
 * shrinks it and writes a JPEG. The result is set to canceled first and changed only after a
 * successful write.
 */
package com.pelrilix.uk.crop_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.pelrilix.uk.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen. In: "image-path" (file to crop), "scale" (shrink the output to MAX_OUTPUT),
 * "aspectX"/"aspectY" (0 = free). Save overwrites the file with the cropped part and returns
 * RESULT_OK with the same "image-path"; Cancel or back returns RESULT_CANCELED.
 */
public class CropImage extends Activity {

    // the picture is decoded at most this large on its long side
    private static final int MAX_DECODE = 2048;
    /**
     * Long-side limit of the saved crop, used only when the scale extra is true.
     */
    private static final int MAX_OUTPUT = 1280;

    private String imagePath;
    private boolean scale;
    private Bitmap bitmap;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop_image);
        // Set before anything can fail, so every finish other than a successful save returns
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imagePath = extras.getString("image-path");
            scale = extras.getBoolean("scale", false);
        }
        // A missing path or an undecodable file ends the screen at once.
        bitmap = imagePath == null ? null : decode(imagePath);
        if (bitmap == null) {
            finish();
            return;
        }
        // extras is non-null here: without extras imagePath stays null and the method has already
        // returned above.
        cropView = new CropView(this, bitmap, extras.getInt("aspectX", 0), extras.getInt("aspectY", 0));
        ((FrameLayout) findViewById(R.id.cropArea)).addView(cropView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        findViewById(R.id.cropCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.cropSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample until the long side fits MAX_DECODE. Example: 5000 px gives 2 (2500),
        // then 4 (1250).
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void save() {
        // The coordinates are in the downsampled bitmap, so a crop is never finer than the decoded
        // picture.
        Rect r = cropView.getCropRect();
        // A zero-size rectangle leaves the screen open and the file untouched.
        if (r.width() <= 0 || r.height() <= 0) {
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        if (scale && Math.max(cropped.getWidth(), cropped.getHeight()) > MAX_OUTPUT) {
            // Example: a 1600x900 crop gives f 0.8 and 1280x720; Math.max keeps very thin crops at
            // least one pixel.
            float f = (float) MAX_OUTPUT / Math.max(cropped.getWidth(), cropped.getHeight());
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * f)),
                    Math.max(1, Math.round(cropped.getHeight() * f)), true);
        }
        try {
            FileOutputStream out = new FileOutputStream(imagePath);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
        finish();
    }

    /**
     * The picture fitted into the view with a crop rectangle over it: drag inside to move it, drag
     * a corner to resize it.
     */
    static class CropView extends View {
        private final Bitmap bitmap;
        private final int aspectX, aspectY;
        private final RectF imageRect = new RectF();
        private final RectF crop = new RectF();
        private final Paint dimPaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * slop is the touch radius around a corner, 24 dp. minSize is the smallest side a drag
         * asks for, 48 dp, twice slop, so at that size the corner hit areas just meet.
         */
        private final float slop, minSize;
        // -1 none, 0-3 corner (left-top, right-top, right-bottom, left-bottom), 4 move
        private int mode = -1;
        private float lastX, lastY;

        CropView(Context context, Bitmap bitmap, int aspectX, int aspectY) {
            super(context);
            this.bitmap = bitmap;
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            float density = context.getResources().getDisplayMetrics().density;
            slop = 24 * density;
            minSize = 48 * density;
            // Translucent black laid over the parts of the picture outside the crop.
            dimPaint.setColor(0x99000000);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2 * density);
        }

        private boolean fixedAspect() {
            return aspectX > 0 && aspectY > 0;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Fits the whole bitmap inside the view, keeping its ratio, and centres it. Example: a
            // 2000x1500 bitmap in a 1080x1500 view gives s 0.54 and a 1080x810 image with its top
            // at 345.
            float s = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float bw = bitmap.getWidth() * s, bh = bitmap.getHeight() * s;
            imageRect.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
            // start with 80% of the picture, centred
            float cw = bw * 0.8f, ch = bh * 0.8f;
            if (fixedAspect()) {
                // Keeps the aspect by shrinking whichever side is too long. Example: 864x648 with
                // a 1:1 aspect becomes 648x648.
                if (cw * aspectY / aspectX <= ch) {
                    ch = cw * aspectY / aspectX;
                } else {
                    cw = ch * aspectX / aspectY;
                }
            }
            crop.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2, imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, imageRect, null);
            // Four bands above, below, left and right of the crop, which together cover the image
            // except the crop.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, crop.top, dimPaint);
            canvas.drawRect(imageRect.left, crop.bottom, imageRect.right, imageRect.bottom, dimPaint);
            canvas.drawRect(imageRect.left, crop.top, crop.left, crop.bottom, dimPaint);
            canvas.drawRect(crop.right, crop.top, imageRect.right, crop.bottom, dimPaint);
            canvas.drawRect(crop, borderPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Corners are tested first, so a touch near a corner resizes even though it is
                    // also inside the crop.
                    mode = corner(x, y);
                    if (mode < 0 && crop.contains(x, y)) {
                        mode = 4;
                    }
                    lastX = x;
                    lastY = y;
                    // Returning false for a touch elsewhere means this view gets no further events
                    // of that gesture.
                    return mode >= 0;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 4) {
                        // The step is clamped to the room left on each side of the crop, so moving
                        // stops at the image edge.
                        float dx = Math.max(imageRect.left - crop.left, Math.min(imageRect.right - crop.right, x - lastX));
                        float dy = Math.max(imageRect.top - crop.top, Math.min(imageRect.bottom - crop.bottom, y - lastY));
                        crop.offset(dx, dy);
                    } else if (mode >= 0) {
                        resize(x, y);
                    }
                    // Updated on every move, so each step applies only the change since the
                    // previous event.
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mode = -1;
                    return true;
            }
            return false;
        }

        private int corner(float x, float y) {
            float[][] pts = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.right, crop.bottom}, {crop.left, crop.bottom}};
            for (int i = 0; i < 4; i++) {
                // Tested in order 0 to 3, so where corner areas overlap the earlier corner wins.
                if (Math.abs(x - pts[i][0]) <= slop && Math.abs(y - pts[i][1]) <= slop) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Moves the dragged corner to (x, y); the opposite corner stays put.
         */
        private void resize(float x, float y) {
            // Modes 0 and 3 drag a left corner and modes 0 and 1 a top one, so the anchor comes
            // from the opposite right or bottom edge.
            boolean left = mode == 0 || mode == 3, top = mode == 0 || mode == 1;
            float ax = left ? crop.right : crop.left, ay = top ? crop.bottom : crop.top;
            x = Math.max(imageRect.left, Math.min(imageRect.right, x));
            y = Math.max(imageRect.top, Math.min(imageRect.bottom, y));
            // minSize is applied before the room to the image edge, so near an edge the crop can
            // end up smaller than minSize.
            float w = Math.max(minSize, Math.abs(ax - x)), h = Math.max(minSize, Math.abs(ay - y));
            w = Math.min(w, left ? ax - imageRect.left : imageRect.right - ax);
            h = Math.min(h, top ? ay - imageRect.top : imageRect.bottom - ay);
            if (fixedAspect()) {
                // Example with 4:3: w 400 gives 300, which is at most h 500, so h becomes 300.
                if (w * aspectY / aspectX <= h) {
                    h = w * aspectY / aspectX;
                } else {
                    w = h * aspectX / aspectY;
                }
            }
            // Because w and h are distances, dragging past the anchor still keeps the crop on the
            // dragged corner's side.
            crop.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
        }

        /**
         * The crop rectangle in bitmap pixels.
         */
        Rect getCropRect() {
            if (imageRect.isEmpty()) {
                // Before the view is laid out imageRect is empty, and the whole bitmap is
                // returned.
                return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            // One factor serves both axes because imageRect keeps the bitmap's ratio. Example: a
            // 2000-px bitmap shown 1080 wide gives s of about 1.85.
            float s = bitmap.getWidth() / imageRect.width();
            Rect r = new Rect(Math.round((crop.left - imageRect.left) * s), Math.round((crop.top - imageRect.top) * s),
                    Math.round((crop.right - imageRect.left) * s), Math.round((crop.bottom - imageRect.top) * s));
            // Clips any rounding overshoot past the bitmap's edges.
            r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return r;
        }
    }
}
