/*
 * Stand-in for the MaterialIntroView library (co.mobiwise.materialintro), which no registry serves:
 * a plain hint overlay. After the delay it dims the activity, frames the target and shows the
 * (HTML) info text on the half of the screen away from the target. A touch removes it (on the
 * target, or anywhere when dismissOnTouch), then onUserClicked(usageId) is called, and a touch on
 * the target also clicks it when performClick. Idempotent usage ids are remembered in the
 * SharedPreferences file "material_intro_preferences" and not shown again.
 * Dots, icon, fade, focus and shape choices have no effect on the plain overlay.
 */
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;

public class MaterialIntroView extends FrameLayout {
    private static final String PREFS = "material_intro_preferences";
    private final Activity activity;
    private final TextView info;
    private final Paint frame = new Paint();
    private View target;
    private String usageId;
    private int delayMillis;
    private boolean performClick, idempotent, dismissOnTouch;
    private MaterialIntroListener listener;

    private MaterialIntroView(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(0xB0000000);
        setWillNotDraw(false);
        float dp = getResources().getDisplayMetrics().density;
        frame.setStyle(Paint.Style.STROKE);
        frame.setColor(Color.WHITE);
        frame.setStrokeWidth(3 * dp);
        info = new TextView(activity);
        info.setBackgroundColor(Color.WHITE);
        info.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), (int) (16 * dp));
        addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void show() {
        if (idempotent && prefs().getBoolean(usageId, false)) return;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || getParent() != null) return;
                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                int[] p = new int[2];
                if (target != null) target.getLocationInWindow(p);
                boolean targetLow = target != null && p[1] + target.getHeight() / 2 > decor.getHeight() / 2;
                ((LayoutParams) info.getLayoutParams()).gravity = targetLow ? Gravity.TOP : Gravity.BOTTOM;
                decor.addView(MaterialIntroView.this, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, delayMillis);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (target == null) return;
        int[] t = new int[2], me = new int[2];
        target.getLocationInWindow(t);
        getLocationInWindow(me);
        canvas.drawRect(t[0] - me[0], t[1] - me[1], t[0] - me[0] + target.getWidth(),
                t[1] - me[1] + target.getHeight(), frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean onTarget = false;
            if (target != null) {
                int[] t = new int[2];
                target.getLocationOnScreen(t);
                onTarget = event.getRawX() >= t[0] && event.getRawX() < t[0] + target.getWidth()
                        && event.getRawY() >= t[1] && event.getRawY() < t[1] + target.getHeight();
            }
            if (onTarget || dismissOnTouch) dismiss(onTarget && performClick);
        }
        return true;
    }

    /** A click on the overlay counts as a touch away from the target. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (dismissOnTouch) dismiss(false);
        return true;
    }

    private void dismiss(boolean clickTarget) {
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        if (idempotent) prefs().edit().putBoolean(usageId, true).commit();
        if (listener != null) listener.onUserClicked(usageId);
        if (clickTarget) target.performClick();
    }

    public static class Builder {
        private final MaterialIntroView view;

        public Builder(Activity activity) {
            view = new MaterialIntroView(activity);
        }

        public Builder enableDotAnimation(boolean enable) { return this; }

        public Builder enableIcon(boolean enable) { return this; }

        public Builder setFocusGravity(FocusGravity gravity) { return this; }

        public Builder setFocusType(Focus focus) { return this; }

        public Builder enableFadeAnimation(boolean enable) { return this; }

        public Builder setShape(ShapeType shape) { return this; }

        public Builder setDelayMillis(int millis) { view.delayMillis = millis; return this; }

        public Builder performClick(boolean performClick) { view.performClick = performClick; return this; }

        public Builder setIdempotent(boolean idempotent) { view.idempotent = idempotent; return this; }

        /**
         * The text is parsed as HTML with Html.fromHtml in this stub, whereas the
         * MaterialIntroView library puts the given CharSequence into its info text view unchanged.
         */
        public Builder setInfoText(CharSequence text) { view.info.setText(Html.fromHtml(text.toString())); return this; }

        public Builder setTextColor(int color) { view.info.setTextColor(color); return this; }

        public Builder setInfoTextSize(int sp) { view.info.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp); return this; }

        public Builder setTarget(View target) { view.target = target; return this; }

        public Builder setUsageId(String usageId) { view.usageId = usageId; return this; }

        public Builder dismissOnTouch(boolean dismiss) { view.dismissOnTouch = dismiss; return this; }

        public Builder setListener(MaterialIntroListener listener) { view.listener = listener; return this; }

        public MaterialIntroView show() {
            view.show();
            return view;
        }
    }
}
