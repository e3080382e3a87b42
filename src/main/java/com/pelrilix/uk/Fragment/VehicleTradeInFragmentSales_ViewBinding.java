/*
 * Wires a fragment's views to its fields and click handlers once its layout exists, then undoes
 * that wiring on request. The constructor looks up each view by resource id inside the given root
 * view, casts it to the field's declared type and stores it on the target fragment. Six of those
 * views also get debounced click listeners that forward to methods on the fragment. The binding
 * keeps its own references to those six clickable views so that unbind can detach their listeners
 * after the fragment's fields have been cleared. Construct it after the layout holding every
 * listed id is in place, and call unbind at most once.
 */
package com.pelrilix.uk.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class VehicleTradeInFragmentSales_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bound views. Unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private VehicleTradeInFragmentSales target;

  /**
   * Own references to each view that got a click listener. They are kept because unbind nulls the
   * matching fragment fields before it removes the listeners.
   */
  private View viewLookUp;

  private View viewSaveVehicleTradBtn;

  private View viewNctLayout;

  private View viewTaxLayout;

  private View viewAlpr;

  private View viewDeactivateRegNo;

  /**
   * A required lookup throws if the id is absent in source, and a cast lookup also throws if the
   * view is not of the requested class. The quoted description goes into the error message, so a
   * layout missing any one of these ids fails the whole binding. target is final because the
   * anonymous listeners capture it.
   */
  public VehicleTradeInFragmentSales_ViewBinding(final VehicleTradeInFragmentSales target,
      View source) {
    this.target = target;

    View view;
    // lookUp needs both a field and a click handler. So the view is first fetched untyped, then
    // cast for the field, remembered for unbind, and finally given the listener.
    view = Utils.findRequiredView(source, R.id.lookUp, "field 'lookUp' and method 'onViewClicked'");
    target.lookUp = Utils.castView(view, R.id.lookUp, "field 'lookUp'", TextView.class);
    viewLookUp = view;
    // DebouncingOnClickListener filters out rapid repeated taps before calling doClick, so a quick
    // double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views with no handler are fetched and cast in one call. Each id is resolved independently
    // within source, so the order of these lookups has no effect.
    target.bodyTypeSpn = Utils.findRequiredViewAsType(source, R.id.bodyTypeSpn, "field 'bodyTypeSpn'", MaterialSpinner.class);
    target.ageSpn = Utils.findRequiredViewAsType(source, R.id.ageSpn, "field 'ageSpn'", MaterialSpinner.class);
    target.financeLayout = Utils.findRequiredViewAsType(source, R.id.finance_layout, "field 'financeLayout'", LinearLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'linearLayout'", LinearLayout.class);
    // Save button follows the same fetch, cast, remember and listen sequence as lookUp, but
    // forwards to onSaveClick.
    view = Utils.findRequiredView(source, R.id.saveVehicleTradBtn, "field 'saveVehicleTradBtn' and method 'onSaveClick'");
    target.saveVehicleTradBtn = Utils.castView(view, R.id.saveVehicleTradBtn, "field 'saveVehicleTradBtn'", Button.class);
    viewSaveVehicleTradBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSaveClick(clickedView);
      }
    });
    target.nctCalender = Utils.findRequiredViewAsType(source, R.id.nct_calender, "field 'nctCalender'", ImageView.class);
    target.taxCalender = Utils.findRequiredViewAsType(source, R.id.tax_calender, "field 'taxCalender'", ImageView.class);
    target.nctDate = Utils.findRequiredViewAsType(source, R.id.nctDate, "field 'nctDate'", TextView.class);
    target.taxDate = Utils.findRequiredViewAsType(source, R.id.taxDate, "field 'taxDate'", TextView.class);
    target.monthlyInstallmentsEdt = Utils.findRequiredViewAsType(source, R.id.monthlyInstallmentsEdt, "field 'monthlyInstallmentsEdt'", EditText.class);
    target.monthlyPaymentEdt = Utils.findRequiredViewAsType(source, R.id.monthlyPaymentEdt, "field 'monthlyPaymentEdt'", EditText.class);
    target.sourceOfFinanceEdt = Utils.findRequiredViewAsType(source, R.id.sourceOfFinanceEdt, "field 'sourceOfFinanceEdt'", EditText.class);
    target.nctTaxLayout = Utils.findRequiredViewAsType(source, R.id.nct_tax_layout, "field 'nctTaxLayout'", LinearLayout.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", RelativeLayout.class);
    target.engineSpn = Utils.findRequiredViewAsType(source, R.id.engineSpn, "field 'engineSpn'", MaterialSpinner.class);
    target.makeSpn = Utils.findRequiredViewAsType(source, R.id.makeSpn, "field 'makeSpn'", MaterialSpinner.class);
    target.modelSpn = Utils.findRequiredViewAsType(source, R.id.modelSpn, "field 'modelSpn'", MaterialSpinner.class);
    target.makeSpnLayout = Utils.findRequiredViewAsType(source, R.id.makeSpnLayout, "field 'makeSpnLayout'", RelativeLayout.class);
    target.modelSpnLayout = Utils.findRequiredViewAsType(source, R.id.modelSpnLayout, "field 'modelSpnLayout'", RelativeLayout.class);
    // nctLayout, taxLayout and alpr all forward to the same onClick method, which receives the
    // tapped view as its argument.
    view = Utils.findRequiredView(source, R.id.nctLayout, "field 'nctLayout' and method 'onClick'");
    target.nctLayout = Utils.castView(view, R.id.nctLayout, "field 'nctLayout'", LinearLayout.class);
    viewNctLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.taxLayout, "field 'taxLayout' and method 'onClick'");
    target.taxLayout = Utils.castView(view, R.id.taxLayout, "field 'taxLayout'", LinearLayout.class);
    viewTaxLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.alpr, "field 'alpr' and method 'onClick'");
    target.alpr = Utils.castView(view, R.id.alpr, "field 'alpr'", ImageView.class);
    viewAlpr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.alprSearchLayout = Utils.findRequiredViewAsType(source, R.id.alpr_search_layout, "field 'alprSearchLayout'", LinearLayout.class);
    target.registerNoEdt = Utils.findRequiredViewAsType(source, R.id.registerNoEdt, "field 'registerNoEdt'", EditText.class);
    target.colorEdt = Utils.findRequiredViewAsType(source, R.id.colorEdt, "field 'colorEdt'", EditText.class);
    target.transmissionSpn = Utils.findRequiredViewAsType(source, R.id.transmissionSpn, "field 'transmissionSpn'", MaterialSpinner.class);
    target.fuelTypeSpn = Utils.findRequiredViewAsType(source, R.id.fuelTypeSpn, "field 'fuelTypeSpn'", MaterialSpinner.class);
    target.mileageEdt = Utils.findRequiredViewAsType(source, R.id.mileageEdt, "field 'mileageEdt'", EditText.class);
    target.modelVariantEdt = Utils.findRequiredViewAsType(source, R.id.modelVariantEdt, "field 'modelVariantEdt'", EditText.class);
    target.taxExpiryText = Utils.findRequiredViewAsType(source, R.id.taxExpiryText, "field 'taxExpiryText'", TextView.class);
    target.mileageUnitText = Utils.findRequiredViewAsType(source, R.id.mileageUnitText, "field 'mileageUnitText'", TextView.class);
    target.etCo2 = Utils.findRequiredViewAsType(source, R.id.etCo2, "field 'etCo2'", EditText.class);
    target.etTaxBand = Utils.findRequiredViewAsType(source, R.id.etTaxBand, "field 'etTaxBand'", EditText.class);
    target.etAnnualTax = Utils.findRequiredViewAsType(source, R.id.etAnnualTax, "field 'etAnnualTax'", EditText.class);
    target.dealershipName = Utils.findRequiredViewAsType(source, R.id.dealershipName, "field 'dealershipName'", TextView.class);
    target.layoutCo2 = Utils.findRequiredViewAsType(source, R.id.layout_co2, "field 'layoutCo2'", LinearLayout.class);
    target.layoutTax = Utils.findRequiredViewAsType(source, R.id.layout_tax, "field 'layoutTax'", LinearLayout.class);
    // deactivateRegNo shares onViewClicked with lookUp, so that method is reached from two
    // different views.
    view = Utils.findRequiredView(source, R.id.deactivateRegNo, "field 'deactivateRegNo' and method 'onViewClicked'");
    target.deactivateRegNo = Utils.castView(view, R.id.deactivateRegNo, "field 'deactivateRegNo'", RelativeLayout.class);
    viewDeactivateRegNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The remaining views are plain field bindings with no listener, so unbind needs no extra
    // reference for them.
    target.regNBText = Utils.findRequiredViewAsType(source, R.id.regNBText, "field 'regNBText'", TextView.class);
    target.fuelTypeSpnLayout = Utils.findRequiredViewAsType(source, R.id.fuelTypeSpnLayout, "field 'fuelTypeSpnLayout'", RelativeLayout.class);
    target.bodyTypeSpnLayout = Utils.findRequiredViewAsType(source, R.id.bodyTypeSpnLayout, "field 'bodyTypeSpnLayout'", RelativeLayout.class);
    target.ageSpnLayout = Utils.findRequiredViewAsType(source, R.id.ageSpnLayout, "field 'ageSpnLayout'", RelativeLayout.class);
    target.engineSizeSpnLayout = Utils.findRequiredViewAsType(source, R.id.engineSizeSpnLayout, "field 'engineSizeSpnLayout'", RelativeLayout.class);
    target.annualTaxLayout = Utils.findRequiredViewAsType(source, R.id.annualTaxLayout, "field 'annualTaxLayout'", LinearLayout.class);
    target.annualTaxText = Utils.findRequiredViewAsType(source, R.id.annualTaxText, "field 'annualTaxText'", TextView.class);
    target.currencySymbolText = Utils.findRequiredViewAsType(source, R.id.currencySymbolText, "field 'currencySymbolText'", TextView.class);
    target.currencySymbol = Utils.findRequiredViewAsType(source, R.id.currencySymbol, "field 'currencySymbol'", TextView.class);
    target.optionalContentLayout = Utils.findRequiredViewAsType(source, R.id.optionalContentLayout, "field 'optionalContentLayout'", LinearLayout.class);
  }

  /**
   * Throws IllegalStateException on a second call, because the first call sets this.target to null
   * and the second finds it null. Example: calling unbind() and then unbind() again throws on the
   * second call.
   */
  @Override
  public void unbind() {
    VehicleTradeInFragmentSales target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its hold on the fragment before the fields are cleared; the local copy is
    // still used for the nulling below.
    this.target = null;

    // Nulling each field stops the fragment from keeping these views reachable. Any fragment code
    // that reads these fields after unbind sees null.
    target.lookUp = null;
    target.bodyTypeSpn = null;
    target.ageSpn = null;
    target.financeLayout = null;
    target.linearLayout = null;
    target.saveVehicleTradBtn = null;
    target.nctCalender = null;
    target.taxCalender = null;
    target.nctDate = null;
    target.taxDate = null;
    target.monthlyInstallmentsEdt = null;
    target.monthlyPaymentEdt = null;
    target.sourceOfFinanceEdt = null;
    target.nctTaxLayout = null;
    target.scrollview = null;
    target.engineSpn = null;
    target.makeSpn = null;
    target.modelSpn = null;
    target.makeSpnLayout = null;
    target.modelSpnLayout = null;
    target.nctLayout = null;
    target.taxLayout = null;
    target.alpr = null;
    target.alprSearchLayout = null;
    target.registerNoEdt = null;
    target.colorEdt = null;
    target.transmissionSpn = null;
    target.fuelTypeSpn = null;
    target.mileageEdt = null;
    target.modelVariantEdt = null;
    target.taxExpiryText = null;
    target.mileageUnitText = null;
    target.etCo2 = null;
    target.etTaxBand = null;
    target.etAnnualTax = null;
    target.dealershipName = null;
    target.layoutCo2 = null;
    target.layoutTax = null;
    target.deactivateRegNo = null;
    target.regNBText = null;
    target.fuelTypeSpnLayout = null;
    target.bodyTypeSpnLayout = null;
    target.ageSpnLayout = null;
    target.engineSizeSpnLayout = null;
    target.annualTaxLayout = null;
    target.annualTaxText = null;
    target.currencySymbolText = null;
    target.currencySymbol = null;
    target.optionalContentLayout = null;

    // Listeners are removed through the saved view references because the fragment fields were
    // just nulled. Each anonymous listener captured the fragment, so a listener left attached
    // would keep the fragment reachable from its view.
    viewLookUp.setOnClickListener(null);
    viewLookUp = null;
    viewSaveVehicleTradBtn.setOnClickListener(null);
    viewSaveVehicleTradBtn = null;
    viewNctLayout.setOnClickListener(null);
    viewNctLayout = null;
    viewTaxLayout.setOnClickListener(null);
    viewTaxLayout = null;
    viewAlpr.setOnClickListener(null);
    viewAlpr = null;
    viewDeactivateRegNo.setOnClickListener(null);
    viewDeactivateRegNo = null;
  }
}
