/*
 * Connects a LoginActivity to its inflated layout. The constructor looks up each required view by
 * resource id and stores it in the activity's fields. For the login button, the send-another-code
 * control and the disclaimer text, it also installs a debounced click listener that forwards to
 * the activity's single onViewClicked handler. Those three clicked views are kept in this object's
 * own fields so unbind can detach their listeners later. unbind is the teardown step: it may run
 * once, nulls every field the constructor filled and removes the listeners.
 */
package com.pelrilix.uk.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind and is null afterwards, which is how a second unbind
   * call is detected.
   */
  private LoginActivity target;

  /**
   * Kept apart from target.loginBtn because unbind nulls the activity's fields before it removes
   * the listeners and still needs to reach this view.
   */
  private View loginBtnView;

  private View sendAnotherCodeView;

  private View disclaimerView;

  /**
   * Searches from the window's decor view, so any view in the activity's content can be found; the
   * activity must already have called setContentView or every lookup fails.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field when the id is missing from
    // the layout or the view has another class, so a layout edit that drops or retypes one of
    // these views fails at bind time.
    target.welcomeTo = Utils.findRequiredViewAsType(source, R.id.welcome_to, "field 'welcomeTo'", TextView.class);
    target.step1 = Utils.findRequiredViewAsType(source, R.id.step1, "field 'step1'", TextView.class);
    target.enterPhoneNumber = Utils.findRequiredViewAsType(source, R.id.enterPhoneNumber, "field 'enterPhoneNumber'", TextView.class);
    target.phoneNumberEdt = Utils.findRequiredViewAsType(source, R.id.phoneNumberEdt, "field 'phoneNumberEdt'", EditText.class);
    target.step2 = Utils.findRequiredViewAsType(source, R.id.step2, "field 'step2'", TextView.class);
    target.enterOneTimePassword = Utils.findRequiredViewAsType(source, R.id.enterOneTimePassword, "field 'enterOneTimePassword'", TextView.class);
    target.oneTimePasscodeEdt = Utils.findRequiredViewAsType(source, R.id.oneTimePasscodeEdt, "field 'oneTimePasscodeEdt'", EditText.class);
    target.stepTwoLayout = Utils.findRequiredViewAsType(source, R.id.stepTwoLayout, "field 'stepTwoLayout'", LinearLayout.class);
    View view;
    // Found as a plain View first so one reference serves both the typed cast into loginBtn and
    // the loginBtnView kept for unbind.
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onViewClicked'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    // The debouncing listener suppresses a rapid repeat click; all three listeners call the same
    // onViewClicked, which receives the clicked view so it can tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.broughtTOYouBy = Utils.findRequiredViewAsType(source, R.id.broughtTOYouBy, "field 'broughtTOYouBy'", TextView.class);
    target.logoLayout = Utils.findRequiredViewAsType(source, R.id.logoLayout, "field 'logoLayout'", RelativeLayout.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.sendAnotherCodeBtn, "field 'sendAnotherCodeBtn' and method 'onViewClicked'");
    target.sendAnotherCodeBtn = Utils.castView(view, R.id.sendAnotherCodeBtn, "field 'sendAnotherCodeBtn'", TextView.class);
    sendAnotherCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.disclaimerTv, "field 'disclaimerTv' and method 'onViewClicked'");
    target.disclaimerTv = Utils.castView(view, R.id.disclaimerTv, "field 'disclaimerTv'", TextView.class);
    disclaimerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Rejects a second unbind; clearing this.target right after the check marks the binding as
    // spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.welcomeTo = null;
    target.step1 = null;
    target.enterPhoneNumber = null;
    target.phoneNumberEdt = null;
    target.step2 = null;
    target.enterOneTimePassword = null;
    target.oneTimePasscodeEdt = null;
    target.stepTwoLayout = null;
    target.loginBtn = null;
    target.broughtTOYouBy = null;
    target.logoLayout = null;
    target.relativeLayout = null;
    target.sendAnotherCodeBtn = null;
    target.disclaimerTv = null;

    // The anonymous listeners capture the final target, so removing them drops the views' path
    // back to the activity.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    sendAnotherCodeView.setOnClickListener(null);
    sendAnotherCodeView = null;
    disclaimerView.setOnClickListener(null);
    disclaimerView = null;
  }
}
