/*
 * Binds a fragment's text and image views by resource id when constructed and clears those field
 * references when unbound. The constructor resolves every id inside the given root view, casts
 * each result to TextView or ImageView and assigns it to the matching fragment field. There are no
 * click listeners, so the binding keeps no view references of its own. Construct it once the
 * layout containing all these ids exists, and call unbind at most once.
 */
package com.pelrilix.uk.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;

public class VehicleTradeInFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. Unbind sets this to null, which marks the binding as spent.
   */
  private VehicleTradeInFragment target;

  /**
   * Each lookup is required: an absent id, or a view that is not of the requested class, throws
   * with the quoted field description in the message. One missing id therefore aborts the
   * constructor, and the fields assigned before it stay set.
   */
  public VehicleTradeInFragment_ViewBinding(VehicleTradeInFragment target, View source) {
    this.target = target;

    // Every lookup resolves its id independently within source, so the order of these assignments
    // does not change the result.
    target.registerNo = Utils.findRequiredViewAsType(source, R.id.registerNo, "field 'registerNo'", TextView.class);
    target.registerNoTxt = Utils.findRequiredViewAsType(source, R.id.registerNoTxt, "field 'registerNoTxt'", TextView.class);
    target.fuelType = Utils.findRequiredViewAsType(source, R.id.fuelType, "field 'fuelType'", TextView.class);
    target.fuelTypeTxt = Utils.findRequiredViewAsType(source, R.id.fuelTypeTxt, "field 'fuelTypeTxt'", TextView.class);
    target.make = Utils.findRequiredViewAsType(source, R.id.make, "field 'make'", TextView.class);
    target.makeTxt = Utils.findRequiredViewAsType(source, R.id.makeTxt, "field 'makeTxt'", TextView.class);
    target.bodyType = Utils.findRequiredViewAsType(source, R.id.bodyType, "field 'bodyType'", TextView.class);
    target.bodyTypeTxt = Utils.findRequiredViewAsType(source, R.id.bodyTypeTxt, "field 'bodyTypeTxt'", TextView.class);
    target.color = Utils.findRequiredViewAsType(source, R.id.color, "field 'color'", TextView.class);
    target.colorTxt = Utils.findRequiredViewAsType(source, R.id.colorTxt, "field 'colorTxt'", TextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
    target.ageTxt = Utils.findRequiredViewAsType(source, R.id.ageTxt, "field 'ageTxt'", TextView.class);
    target.model = Utils.findRequiredViewAsType(source, R.id.model, "field 'model'", TextView.class);
    target.modelTxt = Utils.findRequiredViewAsType(source, R.id.modelTxt, "field 'modelTxt'", TextView.class);
    target.mileage = Utils.findRequiredViewAsType(source, R.id.mileage, "field 'mileage'", TextView.class);
    target.mileageTxt = Utils.findRequiredViewAsType(source, R.id.mileageTxt, "field 'mileageTxt'", TextView.class);
    target.transmission = Utils.findRequiredViewAsType(source, R.id.transmission, "field 'transmission'", TextView.class);
    target.transmissionTxt = Utils.findRequiredViewAsType(source, R.id.transmissionTxt, "field 'transmissionTxt'", TextView.class);
    target.engineSize = Utils.findRequiredViewAsType(source, R.id.engineSize, "field 'engineSize'", TextView.class);
    target.engineSizeTxt = Utils.findRequiredViewAsType(source, R.id.engineSizeTxt, "field 'engineSizeTxt'", TextView.class);
    target.modelvariant = Utils.findRequiredViewAsType(source, R.id.modelvariant, "field 'modelvariant'", TextView.class);
    target.modelvariantTxt = Utils.findRequiredViewAsType(source, R.id.modelvariantTxt, "field 'modelvariantTxt'", TextView.class);
    target.nct = Utils.findRequiredViewAsType(source, R.id.nct, "field 'nct'", TextView.class);
    target.nctExpiry = Utils.findRequiredViewAsType(source, R.id.nctExpiry, "field 'nctExpiry'", TextView.class);
    target.taxExpiry = Utils.findRequiredViewAsType(source, R.id.taxExpiry, "field 'taxExpiry'", TextView.class);
    target.taxExpiryTxt = Utils.findRequiredViewAsType(source, R.id.taxExpiryTxt, "field 'taxExpiryTxt'", TextView.class);
    target.tvCO2 = Utils.findRequiredViewAsType(source, R.id.tvCO2, "field 'tvCO2'", TextView.class);
    target.tvTaxBand = Utils.findRequiredViewAsType(source, R.id.tvTaxBand, "field 'tvTaxBand'", TextView.class);
    target.annualtaxExpiry = Utils.findRequiredViewAsType(source, R.id.annualtaxExpiry, "field 'annualtaxExpiry'", TextView.class);
    target.tvAnnualTax = Utils.findRequiredViewAsType(source, R.id.tvAnnualTax, "field 'tvAnnualTax'", TextView.class);
    target.monthlyInstallment = Utils.findRequiredViewAsType(source, R.id.monthlyInstallment, "field 'monthlyInstallment'", TextView.class);
    target.monthlyInstallmentTxt = Utils.findRequiredViewAsType(source, R.id.monthlyInstallmentTxt, "field 'monthlyInstallmentTxt'", TextView.class);
    target.currentlyMonthly = Utils.findRequiredViewAsType(source, R.id.currentlyMonthly, "field 'currentlyMonthly'", TextView.class);
    target.currentlyMonthlyTXt = Utils.findRequiredViewAsType(source, R.id.currentlyMonthlyTXt, "field 'currentlyMonthlyTXt'", TextView.class);
    target.sourceOfFinance = Utils.findRequiredViewAsType(source, R.id.sourceOfFinance, "field 'sourceOfFinance'", TextView.class);
    target.sourceOfFinanceTxt = Utils.findRequiredViewAsType(source, R.id.sourceOfFinanceTxt, "field 'sourceOfFinanceTxt'", TextView.class);
    target.dealershipName = Utils.findRequiredViewAsType(source, R.id.dealershipName, "field 'dealershipName'", TextView.class);
    // dummyImage is the only view bound as an ImageView; every other field here is bound as a
    // TextView.
    target.dummyImage = Utils.findRequiredViewAsType(source, R.id.dummyImage, "field 'dummyImage'", ImageView.class);
  }

  /**
   * Calling unbind twice throws IllegalStateException, because the first call nulls this.target
   * and the second sees null at the check. After a successful call, all of the fragment's bound
   * fields are null, and code reading them must expect that.
   */
  @Override
  public void unbind() {
    VehicleTradeInFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its hold on the fragment before the fields are cleared; the local copy is
    // used for the nulling below.
    this.target = null;

    // Nulling the fields stops the fragment from keeping these views reachable after unbind.
    target.registerNo = null;
    target.registerNoTxt = null;
    target.fuelType = null;
    target.fuelTypeTxt = null;
    target.make = null;
    target.makeTxt = null;
    target.bodyType = null;
    target.bodyTypeTxt = null;
    target.color = null;
    target.colorTxt = null;
    target.age = null;
    target.ageTxt = null;
    target.model = null;
    target.modelTxt = null;
    target.mileage = null;
    target.mileageTxt = null;
    target.transmission = null;
    target.transmissionTxt = null;
    target.engineSize = null;
    target.engineSizeTxt = null;
    target.modelvariant = null;
    target.modelvariantTxt = null;
    target.nct = null;
    target.nctExpiry = null;
    target.taxExpiry = null;
    target.taxExpiryTxt = null;
    target.tvCO2 = null;
    target.tvTaxBand = null;
    target.annualtaxExpiry = null;
    target.tvAnnualTax = null;
    target.monthlyInstallment = null;
    target.monthlyInstallmentTxt = null;
    target.currentlyMonthly = null;
    target.currentlyMonthlyTXt = null;
    target.sourceOfFinance = null;
    target.sourceOfFinanceTxt = null;
    target.dealershipName = null;
    target.dummyImage = null;
  }
}
