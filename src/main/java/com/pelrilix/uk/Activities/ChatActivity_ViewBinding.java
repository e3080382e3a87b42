/*
 * Connects a ChatActivity to the views of its layout and later releases them. The two-argument
 * constructor finds each view by id under a root, casts it to the declared widget class (including
 * the library SwipyRefreshLayout) and writes it into the activity's field. Seven views also get a
 * listener that forwards the click to the activity's one onClick method, and they are kept in
 * private fields here. unbind is the counterpart: it may run once, clears every field it set, and
 * then takes the seven listeners off again.
 */
package com.pelrilix.uk.Activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its being null is the guard against a second unbind.
   */
  private ChatActivity target;

  /**
   * Private copies of the seven clickable views. unbind clears the activity's own fields first and
   * still needs these to remove the listeners.
   */
  private View viewViewAppraisalLayout;

  private View viewAttachment;

  private View viewSendBtn;

  private View viewCancelAudio;

  private View viewRecordAudio;

  private View viewOkAudio;

  private View viewInfoButton;

  /**
   * Searches from the decor view, which spans the whole window, so the layout must already be set
   * on the activity when this runs.
   */
  public ChatActivity_ViewBinding(ChatActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required. A missing id, or a view of another class, throws an
   * IllegalStateException naming the quoted field, and fields assigned earlier in this constructor
   * stay set.
   */
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarTitleImg = Utils.findRequiredViewAsType(source, R.id.toolbar_title_img, "field 'toolbarTitleImg'", ImageView.class);
    target.homeImg = Utils.findRequiredViewAsType(source, R.id.home_img, "field 'homeImg'", ImageView.class);
    target.refreshImage = Utils.findRequiredViewAsType(source, R.id.refreshImage, "field 'refreshImage'", ImageView.class);
    target.viewAppraisalReportText = Utils.findRequiredViewAsType(source, R.id.viewAppraisalReportText, "field 'viewAppraisalReportText'", TextView.class);
    target.carIcon = Utils.findRequiredViewAsType(source, R.id.car_icon, "field 'carIcon'", ImageView.class);
    // The description names both the field and the onClick method, so a failure message points at
    // the listener as well as the field.
    view = Utils.findRequiredView(source, R.id.view_appraisal_layout, "field 'viewAppraisalLayout' and method 'onClick'");
    target.viewAppraisalLayout = Utils.castView(view, R.id.view_appraisal_layout, "field 'viewAppraisalLayout'", RelativeLayout.class);
    viewViewAppraisalLayout = view;
    // The anonymous listener captures target. ButterKnife's debouncing base ignores a click that
    // comes before its posted re-enable runs, so rapid repeated taps do not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.carnametxt = Utils.findRequiredViewAsType(source, R.id.carnametxt, "field 'carnametxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.attachment, "field 'attachment' and method 'onClick'");
    target.attachment = Utils.castView(view, R.id.attachment, "field 'attachment'", ImageView.class);
    viewAttachment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.toplayout = Utils.findRequiredViewAsType(source, R.id.toplayout, "field 'toplayout'", LinearLayout.class);
    target.chatList = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'chatList'", ListView.class);
    // SwipyRefreshLayout comes from an external library; the class check treats it the same way as
    // the platform widgets.
    target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'swipyrefreshlayout'", SwipyRefreshLayout.class);
    target.loadingbar = Utils.findRequiredViewAsType(source, R.id.loadingbar, "field 'loadingbar'", ProgressBar.class);
    target.enterMessage = Utils.findRequiredViewAsType(source, R.id.enter_message, "field 'enterMessage'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_btn, "field 'sendBtn' and method 'onClick'");
    target.sendBtn = Utils.castView(view, R.id.send_btn, "field 'sendBtn'", ImageView.class);
    viewSendBtn = view;
    // The same onClick serves all seven listeners, and the tapped view passed in is the only thing
    // that differs between them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.messageSentLayout = Utils.findRequiredViewAsType(source, R.id.message_sent_layout, "field 'messageSentLayout'", RelativeLayout.class);
    target.tabToRecord = Utils.findRequiredViewAsType(source, R.id.tab_to_record, "field 'tabToRecord'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_audio, "field 'cancelAudio' and method 'onClick'");
    target.cancelAudio = Utils.castView(view, R.id.cancel_audio, "field 'cancelAudio'", ImageView.class);
    viewCancelAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_audio, "field 'recordAudio' and method 'onClick'");
    target.recordAudio = Utils.castView(view, R.id.record_audio, "field 'recordAudio'", ImageView.class);
    viewRecordAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_audio, "field 'okAudio' and method 'onClick'");
    target.okAudio = Utils.castView(view, R.id.ok_audio, "field 'okAudio'", ImageView.class);
    viewOkAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.audioLayout = Utils.findRequiredViewAsType(source, R.id.audioLayout, "field 'audioLayout'", RelativeLayout.class);
    target.bottomViewLayout = Utils.findRequiredViewAsType(source, R.id.bottom_view_layout, "field 'bottomViewLayout'", RelativeLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
    // Binding order matters only when a lookup throws: it decides which fields are already set.
    // infoButton being last means it stays unbound if any earlier lookup fails.
    view = Utils.findRequiredView(source, R.id.infoButton, "field 'infoButton' and method 'onClick'");
    target.infoButton = Utils.castView(view, R.id.infoButton, "field 'infoButton'", ImageView.class);
    viewInfoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // Throws when the binding was already released, rather than failing later on a null view
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means that if anything further down fails, a retry still stops
    // at the check above.
    this.target = null;

    target.toolbarTitleImg = null;
    target.homeImg = null;
    target.refreshImage = null;
    target.viewAppraisalReportText = null;
    target.carIcon = null;
    target.viewAppraisalLayout = null;
    target.carnametxt = null;
    target.attachment = null;
    target.toplayout = null;
    target.chatList = null;
    target.swipyrefreshlayout = null;
    target.loadingbar = null;
    target.enterMessage = null;
    target.sendBtn = null;
    target.messageSentLayout = null;
    target.tabToRecord = null;
    target.cancelAudio = null;
    target.recordAudio = null;
    target.timer = null;
    target.okAudio = null;
    target.audioLayout = null;
    target.bottomViewLayout = null;
    target.bottomLayout = null;
    target.parentLayout = null;
    target.infoButton = null;

    // Taking each listener off ends the view's hold on the captured activity. Clearing the kept
    // field then drops this binding's hold on the view.
    viewViewAppraisalLayout.setOnClickListener(null);
    viewViewAppraisalLayout = null;
    viewAttachment.setOnClickListener(null);
    viewAttachment = null;
    viewSendBtn.setOnClickListener(null);
    viewSendBtn = null;
    viewCancelAudio.setOnClickListener(null);
    viewCancelAudio = null;
    viewRecordAudio.setOnClickListener(null);
    viewRecordAudio = null;
    viewOkAudio.setOnClickListener(null);
    viewOkAudio = null;
    viewInfoButton.setOnClickListener(null);
    viewInfoButton = null;
  }
}
