/*
 * Binds a trade-in/damage fragment's fields to the views of its inflated layout and clears those
 * references again. The constructor resolves every view by resource id under the given root view
 * and assigns it to the matching field of the fragment. unbind() sets the same fields back to
 * null. It may run only once after construction, since it drops its reference to the fragment and
 * fails on a second call.
 */
package com.pelrilix.uk.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;

/**
 * Implements Butter Knife's Unbinder, so the fragment can release its view references through a
 * single unbind() call.
 */
public class VehicleDamageFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields are written. It is null once unbind() has run, and that null
   * is how a second unbind is detected.
   */
  private VehicleDamageFragment target;

  /**
   * Each lookup searches the source view's hierarchy for the id and casts the result to the given
   * class. Butter Knife's helper throws IllegalStateException with the quoted field description
   * when the view is missing or has another type. A layout lacking any of these ids therefore
   * fails here, not later on first use.
   */
  public VehicleDamageFragment_ViewBinding(VehicleDamageFragment target, View source) {
    this.target = target;

    target.dealershipName = Utils.findRequiredViewAsType(source, R.id.dealershipName, "field 'dealershipName'", TextView.class);
    // Although named as a layout, this field is cast to TextView, so the element with this id in
    // the layout must be a TextView or a subclass.
    target.headingLayout = Utils.findRequiredViewAsType(source, R.id.headingLayout, "field 'headingLayout'", TextView.class);
    target.tyres = Utils.findRequiredViewAsType(source, R.id.tyres, "field 'tyres'", TextView.class);
    target.tyresTxt = Utils.findRequiredViewAsType(source, R.id.tyresTxt, "field 'tyresTxt'", TextView.class);
    target.tyresLayout = Utils.findRequiredViewAsType(source, R.id.tyres_layout, "field 'tyresLayout'", LinearLayout.class);
    target.alloys = Utils.findRequiredViewAsType(source, R.id.alloys, "field 'alloys'", TextView.class);
    target.alloysTxt = Utils.findRequiredViewAsType(source, R.id.alloysTxt, "field 'alloysTxt'", TextView.class);
    target.alloysLayout = Utils.findRequiredViewAsType(source, R.id.alloys_layout, "field 'alloysLayout'", LinearLayout.class);
    // The tyre image list is bound as a RecyclerView, so the fragment's adapter and layout manager
    // code can use it directly.
    target.tyresImages = Utils.findRequiredViewAsType(source, R.id.tyres_Images, "field 'tyresImages'", RecyclerView.class);
    target.tyresThread = Utils.findRequiredViewAsType(source, R.id.tyres_thread, "field 'tyresThread'", TextView.class);
    target.driverSide = Utils.findRequiredViewAsType(source, R.id.driverSide, "field 'driverSide'", TextView.class);
    target.driverSideTxt = Utils.findRequiredViewAsType(source, R.id.driverSideTxt, "field 'driverSideTxt'", TextView.class);
    target.passengerSide = Utils.findRequiredViewAsType(source, R.id.passengerSide, "field 'passengerSide'", TextView.class);
    target.passengerSideTxt = Utils.findRequiredViewAsType(source, R.id.passengerSideTxt, "field 'passengerSideTxt'", TextView.class);
    target.rearDriverSide = Utils.findRequiredViewAsType(source, R.id.rearDriverSide, "field 'rearDriverSide'", TextView.class);
    target.rearDriverSideTxt = Utils.findRequiredViewAsType(source, R.id.rearDriverSideTxt, "field 'rearDriverSideTxt'", TextView.class);
    target.rearPassengerSide = Utils.findRequiredViewAsType(source, R.id.rearPassengerSide, "field 'rearPassengerSide'", TextView.class);
    target.rearPassengerSideTxt = Utils.findRequiredViewAsType(source, R.id.rearPassengerSideTxt, "field 'rearPassengerSideTxt'", TextView.class);
    target.noOfKeysTxt = Utils.findRequiredViewAsType(source, R.id.noOfKeysTxt, "field 'noOfKeysTxt'", TextView.class);
    target.serviceHistoryTxt = Utils.findRequiredViewAsType(source, R.id.serviceHistoryTxt, "field 'serviceHistoryTxt'", TextView.class);
    target.lasTServiceTxt = Utils.findRequiredViewAsType(source, R.id.lasTServiceTxt, "field 'lasTServiceTxt'", TextView.class);
    target.inventory = Utils.findRequiredViewAsType(source, R.id.inventory, "field 'inventory'", TextView.class);
    target.interior = Utils.findRequiredViewAsType(source, R.id.interior, "field 'interior'", TextView.class);
    // Interior and exterior inventory entries go into two separate ListViews, each bound here by
    // its own id.
    target.inventoryInteriorList = Utils.findRequiredViewAsType(source, R.id.inventoryInteriorList, "field 'inventoryInteriorList'", ListView.class);
    target.exterior = Utils.findRequiredViewAsType(source, R.id.exterior, "field 'exterior'", TextView.class);
    target.inventoryExteriorList = Utils.findRequiredViewAsType(source, R.id.inventoryExteriorList, "field 'inventoryExteriorList'", ListView.class);
    target.dummyImage = Utils.findRequiredViewAsType(source, R.id.dummyImage, "field 'dummyImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copy the reference first so the fields can still be cleared after the member is nulled.
    VehicleDamageFragment target = this.target;
    // A repeated call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the old view hierarchy be garbage collected while the fragment
    // instance may live on. It also means any later use of these fields hits a
    // NullPointerException.
    target.dealershipName = null;
    target.headingLayout = null;
    target.tyres = null;
    target.tyresTxt = null;
    target.tyresLayout = null;
    target.alloys = null;
    target.alloysTxt = null;
    target.alloysLayout = null;
    target.tyresImages = null;
    target.tyresThread = null;
    target.driverSide = null;
    target.driverSideTxt = null;
    target.passengerSide = null;
    target.passengerSideTxt = null;
    target.rearDriverSide = null;
    target.rearDriverSideTxt = null;
    target.rearPassengerSide = null;
    target.rearPassengerSideTxt = null;
    target.noOfKeysTxt = null;
    target.serviceHistoryTxt = null;
    target.lasTServiceTxt = null;
    target.inventory = null;
    target.interior = null;
    target.inventoryInteriorList = null;
    target.exterior = null;
    target.inventoryExteriorList = null;
    target.dummyImage = null;
  }
}
