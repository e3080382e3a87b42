/*
 * Fills list rows from a cursor of appraisal records, one row per record. Each row shows the make,
 * model and colour, the dealership, the registration, a reformatted creation date, the manager's
 * name and contact number, the appraisal id, a Picasso thumbnail, a status icon and an
 * unread-message badge. getView reuses inflated rows through a VHolder kept in each row's tag,
 * then moves the shared cursor field to the row's position before reading columns. The cursor is
 * also repositioned inside click handlers, because getItem and later getView calls move it as
 * well. Records whose demo_appraisal is "1" are tinted, and their chat and trade taps show a
 * MaterialIntroView hint; this path casts the context to MainActivity.
 */
package com.pelrilix.uk.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.pelrilix.uk.Activities.ChatActivity;
import com.pelrilix.uk.Activities.MainActivity;
import com.pelrilix.uk.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * getView is overridden and builds rows itself, so the simple_list_item_1 layout and the from/to
 * mappings passed to super are not used to draw the rows this adapter shows.
 */
public class HistoryListAdapter extends SimpleCursorAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * One shared cursor reference, overwritten by getItem and getView; its position follows
     * whichever call ran last.
     */
    private Cursor cursor;
    public onTraderClick onTraderClick;
    String manager_id = "";
    String staff_id = "";

    /**
     * The context is used to inflate rows, read resources and start activities, and it is cast to
     * MainActivity when a demo hint is shown.
     */
    public HistoryListAdapter(Context context, Cursor c, String[] from, int[] to, onTraderClick onClick) {
        super(context, android.R.layout.simple_list_item_1, c, from, to);
        this.mContext = context;
        this.inflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onTraderClick = onClick;
    }

    @Override
    public Cursor getItem(int position) {
        // Returns the same cursor object for every position, only moved, so a caller holding the
        // result across another getItem or getView call sees it point at a different row.
        cursor = getCursor();
        cursor.moveToPosition(position);
        return cursor;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VHolder holder;
        // A recycled row already carries its holder in its tag; only a new inflation creates a
        // holder and stores it there.
        if (convertView != null)
            holder = (VHolder) convertView.getTag();
        else {
            convertView = inflater.inflate(R.layout.item_history_new, parent, false);
            holder = new VHolder(convertView);
            convertView.setTag(holder);
        }
        cursor = getCursor();
        // Columns are read from the cursor's current row, so it must be moved to this position
        // before any read below.
        cursor.moveToPosition(position);

        // A positive count shows the badge icon and the number; for example, 3 displays "3". Zero
        // or less hides the count and restores the plain chat icon.
        int count = cursor.getInt(cursor.getColumnIndex("unread_msg_count"));
        if (count > 0) {
            holder.count.setVisibility(View.VISIBLE);
            holder.chatBtn.setImageResource(R.mipmap.messages_badge);
            holder.count.setText("" + count);
            Log.d("testing", "Chat count is:" + count);
        } else {
            holder.count.setVisibility(View.GONE);
            holder.chatBtn.setImageResource(R.mipmap.icn_chat);
        }
        // Parts are joined with single spaces, so make "Ford", model "Focus" and colour "Blue"
        // display as "Ford Focus Blue"; a null column appears as the text "null".
        holder.carName.setText(cursor.getString(cursor.getColumnIndex("make")) + " "
                + cursor.getString(cursor.getColumnIndex("model")) +
                " " + cursor.getString(cursor.getColumnIndex("color")));
        holder.managerTx.setText(cursor.getString(cursor.getColumnIndex("dealership")));
        holder.regNoTx.setText(cursor.getString(cursor.getColumnIndex("register_no")));
        // created_on in the input pattern that getdate expects is shown as a date, any other value
        // as it is.
        holder.modelYearTx.setText(getdate(cursor.getString(cursor.getColumnIndex("created_on"))));
        // Concatenating with "" turns a null column into the text "null" rather than leaving the
        // field empty.
        holder.ownerTx.setText("" + cursor.getString(cursor.getColumnIndex("manager_name")));
        holder.phoneNo.setText("" + cursor.getString(cursor.getColumnIndex("manager_contact")));
        holder.appraisalId.setText("APPR ID - " + cursor.getString(cursor.getColumnIndex("appraisal_id")));
        // An empty image value loads the bundled default picture; either picture is resized to a
        // dim_100 square and centre-cropped to fill the thumbnail.
        if (cursor.getString(cursor.getColumnIndex("image")).equalsIgnoreCase(""))
            Picasso.get().load(R.mipmap.defualt_car_pic).resize((int) (mContext.getResources().getDimension(R.dimen.dim_100)), (int) (mContext.getResources().getDimension(R.dimen.dim_100))).centerCrop().into(holder.thumb);
        else {
            Picasso.get().load(cursor.getString(cursor.getColumnIndex("image"))).resize((int) (mContext.getResources().getDimension(R.dimen.dim_100)), (int) (mContext.getResources().getDimension(R.dimen.dim_100))).centerCrop().into(holder.thumb);
        }

        // deal_status is compared case-insensitively against three string resources, each mapped
        // to its own icon.
        if (cursor.getString(cursor.getColumnIndex("deal_status")).equalsIgnoreCase(mContext.getResources().getString(R.string.complete)))
            holder.appraisalStatus.setImageResource(R.mipmap.ic_green_completed);
        else if (cursor.getString(cursor.getColumnIndex("deal_status")).equalsIgnoreCase(mContext.getResources().getString(R.string.processing)))
            holder.appraisalStatus.setImageResource(R.mipmap.ic_orange_in_progress);
        else if (cursor.getString(cursor.getColumnIndex("deal_status")).equalsIgnoreCase(mContext.getResources().getString(R.string.incompleted)))
            holder.appraisalStatus.setImageResource(R.mipmap.ic_red_incompleted);

        // Both backgrounds are reset to white on every bind, so a recycled row that last showed a
        // demo record loses its pink tint; the demo branch below tints visitedLayout again when
        // needed.
        holder.greenBaseLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        holder.visitedLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        // Demo appraisals are highlighted and show hints instead of the real actions
        final String demo_appraisal = cursor.getString(cursor.getColumnIndex("demo_appraisal"));
        // This block runs after the badge block on purpose: for a demo record it hides the count
        // even when the unread count is positive. A null or any other value hides the three
        // demo-only images.
        if (demo_appraisal != null) {
            if (demo_appraisal.equals("1")) {
                holder.count.setVisibility(View.GONE);
                holder.countTagInfoImage.setVisibility(View.VISIBLE);
                holder.visitedLayout.setBackgroundColor(mContext.getResources().getColor(R.color.light_pink_color));
                holder.demoAppraisalLayout.setVisibility(View.VISIBLE);
                holder.tradeInfoImage.setVisibility(View.VISIBLE);
            } else {
                holder.countTagInfoImage.setVisibility(View.GONE);
                holder.demoAppraisalLayout.setVisibility(View.GONE);
                holder.tradeInfoImage.setVisibility(View.GONE);
            }
        } else {
            holder.countTagInfoImage.setVisibility(View.GONE);
            holder.demoAppraisalLayout.setVisibility(View.GONE);
            holder.tradeInfoImage.setVisibility(View.GONE);
        }


        // Listeners are replaced on every bind and capture this call's position and demo flag, so
        // a recycled row acts for the record it now shows.
        holder.chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A demo record gets a hint anchored to the chat button instead of opening the
                // chat.
                if (demo_appraisal != null && demo_appraisal.equals("1")) {
                    String positive_text = "<b>Chat feature:</b> " + mContext.getString(R.string.chat_tag_message);
                    showIntro((MainActivity) mContext, holder.chatBtn, positive_text, "customer_tag");
                } else {
                    // By the time of the click, the shared cursor may have been moved by later
                    // getView or getItem calls, so it is returned to this row before the extras
                    // are read.
                    cursor.moveToPosition(position);
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("appraiseId", cursor.getString(cursor.getColumnIndex("appraisal_id")));
                    intent.putExtra("carname", cursor.getString(cursor.getColumnIndex("make")));
                    intent.putExtra("model", cursor.getString(cursor.getColumnIndex("model")));
                    intent.putExtra("name", cursor.getString(cursor.getColumnIndex("manager_name")));
                    intent.putExtra("reg_no", cursor.getString(cursor.getColumnIndex("register_no")));
                    mContext.startActivity(intent);
                }
            }
        });
        holder.phoneNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in from the displayed
                // text; it does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + holder.phoneNo.getText().toString()));
                mContext.startActivity(intent);
            }
        });

        holder.tradeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside demo records, a tap on this layout does nothing.
                if (demo_appraisal != null && demo_appraisal.equals("1"))
                    showIntro((MainActivity) mContext, holder.tradeLay, mContext.getResources().getString(R.string.trade_message), "customer_tag");
            }
        });
        return convertView;
    }

    /**
     * One holder per inflated row, kept in the row's tag; each annotated field is filled when the
     * constructor runs ButterKnife.bind.
     */
    static class VHolder {
        @BindView(R.id.hintLay)
        RelativeLayout tradeLay;
        @BindView(R.id.tradeInfoImage)
        ImageView tradeInfoImage;
        @BindView(R.id.thumb)
        RoundedImageView thumb;
        @BindView(R.id.appraisal_status)
        ImageView appraisalStatus;
        @BindView(R.id.appraisal_id)
        TextView appraisalId;
        @BindView(R.id.layout)
        RelativeLayout layout;
        @BindView(R.id.carName)
        TextView carName;
        @BindView(R.id.salesManagerText)
        TextView salesManagerText;
        @BindView(R.id.phoneNoText)
        TextView phoneNoText;
        @BindView(R.id.managerDetailLinearLayout)
        LinearLayout managerDetailLinearLayout;
        @BindView(R.id.ownerTx)
        TextView ownerTx;
        @BindView(R.id.phoneNo)
        TextView phoneNo;
        @BindView(R.id.managerDetailLayout)
        LinearLayout managerDetailLayout;
        @BindView(R.id.chat_btn)
        ImageView chatBtn;
        @BindView(R.id.count)
        TextView count;
        @BindView(R.id.countTagInfoImage)
        ImageView countTagInfoImage;
        @BindView(R.id.demoAppraisalLayout)
        ImageView demoAppraisalLayout;
        @BindView(R.id.chat_layout)
        RelativeLayout chatLayout;
        @BindView(R.id.view)
        View view;
        @BindView(R.id.regNo)
        TextView regNo;
        @BindView(R.id.regNoTx)
        TextView regNoTx;
        @BindView(R.id.regnoLayout)
        LinearLayout regnoLayout;
        @BindView(R.id.inner_layout)
        RelativeLayout innerLayout;
        @BindView(R.id.name_layout)
        RelativeLayout nameLayout;
        @BindView(R.id.relative_layout)
        RelativeLayout relativeLayout;
        @BindView(R.id.v)
        View v;
        @BindView(R.id.traderImage)
        ImageView traderImage;
        @BindView(R.id.managerTx)
        TextView managerTx;
        @BindView(R.id.modelYearTx)
        TextView modelYearTx;
        @BindView(R.id.bottomLayout)
        RelativeLayout bottomLayout;
        @BindView(R.id.bottomview)
        View bottomview;
        @BindView(R.id.visitedLayout)
        RelativeLayout visitedLayout;
        @BindView(R.id.greenBaseLayout)
        RelativeLayout greenBaseLayout;

        VHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Turns a yyyy-MM-dd hh:mm:ss string into dd-MMM-yyyy for display; a value in any other form is
     * shown as it is.
     */
    public String getdate(String get_appraisal_date) {
        Date date = null;
        SimpleDateFormat inputformat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            // Only the leading text has to match the pattern, so characters after the seconds are
            // ignored; any parse failure returns the input unchanged.
            date = inputformat.parse(get_appraisal_date);
        } catch (Exception e) {
            e.printStackTrace();
            return get_appraisal_date;
        }
        // New formatters are built on each call, so no SimpleDateFormat instance is shared between
        // calls. MMM produces the month abbreviation in the default locale.
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        return format.format(date);
    }


    public interface onTraderClick {
        public void onTraderIconClick(int pos);
    }

    /**
     * Shows a one-off highlight over view, with text as its message and intro_state as its usage
     * id; every caller in this adapter passes "customer_tag".
     */
    private void showIntro(Activity activity, View view, String text, String intro_state) {

        // A 1 ms delay with dot, icon and fade animations off makes the hint appear almost at
        // once; it draws a centred rectangle and closes on touch.
        new MaterialIntroView.Builder(activity)
                .enableDotAnimation(false)
                .enableIcon(false)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.NORMAL)
                .setDelayMillis(1)
                .enableFadeAnimation(false)
                .performClick(true)
                .setIdempotent(false)
                .setInfoText(text)
                .setTextColor(Color.BLACK)
                .setInfoTextSize(15)
                .setShape(ShapeType.RECTANGLE)
                .setTarget(view)
                .setUsageId(intro_state)
                .dismissOnTouch(true)
                .setListener(new MaterialIntroListener() {
                    @Override
                    public void onUserClicked(String s) {
                        // Clearing this preferences file on every user click removes any record
                        // kept under it, so the hint with the shared usage id can appear again on
                        // a later tap; commit writes synchronously.
                        mContext.getSharedPreferences("material_intro_preferences", Context.MODE_PRIVATE)
                                .edit()
                                .clear()
                                .commit();
                    }
                }).show();
    }
}
