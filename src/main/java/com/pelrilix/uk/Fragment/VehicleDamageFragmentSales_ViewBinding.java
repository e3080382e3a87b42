/*
 * Connects the fragment_vehicle_damage_sales layout to VehicleDamageFragmentSales. The constructor
 * finds each view by id in source, checks its type, stores it in the matching fragment field and
 * fails with an exception naming that field if a view is missing or of the wrong type. Eight views
 * also get a debounced click listener that calls onViewClicked with the clicked view. unbind
 * reverses this: it nulls every fragment field, removes the eight listeners through the references
 * kept here, and throws if called a second time.
 */
package com.pelrilix.uk.Fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;

/**
 * Binds the views of fragment_vehicle_damage_sales into VehicleDamageFragmentSales and routes the
 * Yes/No buttons, the last-service date and the save button to onViewClicked.
 */
public class VehicleDamageFragmentSales_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind, and that null is what makes a second unbind throw.
   */
  private VehicleDamageFragmentSales target;
  /**
   * The clickable views are kept here so unbind can remove their listeners after the fragment's
   * fields have already been cleared.
   */
  private View viewTyresYes;
  private View viewTyresNo;
  private View viewAlloysYes;
  private View viewAlloysNo;
  private View viewServiceHistoryYes;
  private View viewServiceHistoryNo;
  private View viewLastServiceDate;
  private View viewSaveVehicleDamageBtn;

  /**
   * Each required lookup must succeed, so a layout without one of these ids stops the binding with
   * an exception.
   */
  public VehicleDamageFragmentSales_ViewBinding(final VehicleDamageFragmentSales target, View source) {
    this.target = target;

    View view;
    // Fields without a click handler are found and type-checked in one step.
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parentLayout, "field 'parentLayout'", RelativeLayout.class);
    target.dealershipName = Utils.findRequiredViewAsType(source, R.id.dealershipName, "field 'dealershipName'", TextView.class);
    target.tyresImages = Utils.findRequiredViewAsType(source, R.id.tyresImages, "field 'tyresImages'", RecyclerView.class);
    target.tyresLabel = Utils.findRequiredViewAsType(source, R.id.tyresLabel, "field 'tyresLabel'", TextView.class);
    // Clickable views are found first and cast afterwards, because the same view is needed both
    // for the field and for the listener.
    view = Utils.findRequiredView(source, R.id.tyresYes, "field 'tyresYes' and method 'onViewClicked'");
    target.tyresYes = Utils.castView(view, R.id.tyresYes, "field 'tyresYes'", Button.class);
    viewTyresYes = view;
    // ButterKnife's DebouncingOnClickListener drops a click that comes before the main thread has
    // re-enabled it after the previous click. A quick double tap therefore calls onViewClicked
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed on because onViewClicked chooses its branch by the view's id.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tyresNo, "field 'tyresNo' and method 'onViewClicked'");
    target.tyresNo = Utils.castView(view, R.id.tyresNo, "field 'tyresNo'", Button.class);
    viewTyresNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // alloysLabel is coloured by showError but has no click handler.
    target.alloysLabel = Utils.findRequiredViewAsType(source, R.id.alloysLabel, "field 'alloysLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.alloysYes, "field 'alloysYes' and method 'onViewClicked'");
    target.alloysYes = Utils.castView(view, R.id.alloysYes, "field 'alloysYes'", Button.class);
    viewAlloysYes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.alloysNo, "field 'alloysNo' and method 'onViewClicked'");
    target.alloysNo = Utils.castView(view, R.id.alloysNo, "field 'alloysNo'", Button.class);
    viewAlloysNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The four side text fields have no listeners. They are read only through text() when the JSON
    // is built.
    target.driverSideEdt = Utils.findRequiredViewAsType(source, R.id.driverSideEdt, "field 'driverSideEdt'", EditText.class);
    target.passengerSideEdt = Utils.findRequiredViewAsType(source, R.id.passengerSideEdt, "field 'passengerSideEdt'", EditText.class);
    target.rearDriverSideEdt = Utils.findRequiredViewAsType(source, R.id.rearDriverSideEdt, "field 'rearDriverSideEdt'", EditText.class);
    target.rearPassengerSideEdt = Utils.findRequiredViewAsType(source, R.id.rearPassengerSideEdt, "field 'rearPassengerSideEdt'", EditText.class);
    target.noOfKeysLabel = Utils.findRequiredViewAsType(source, R.id.noOfKeysLabel, "field 'noOfKeysLabel'", TextView.class);
    target.noOfKeysEdt = Utils.findRequiredViewAsType(source, R.id.noOfKeysEdt, "field 'noOfKeysEdt'", EditText.class);
    target.serviceHistoryLabel = Utils.findRequiredViewAsType(source, R.id.serviceHistoryLabel, "field 'serviceHistoryLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.serviceHistoryYes, "field 'serviceHistoryYes' and method 'onViewClicked'");
    target.serviceHistoryYes = Utils.castView(view, R.id.serviceHistoryYes, "field 'serviceHistoryYes'", Button.class);
    viewServiceHistoryYes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.serviceHistoryNo, "field 'serviceHistoryNo' and method 'onViewClicked'");
    target.serviceHistoryNo = Utils.castView(view, R.id.serviceHistoryNo, "field 'serviceHistoryNo'", Button.class);
    viewServiceHistoryNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The date text is clickable, and onViewClicked opens the date picker for it.
    view = Utils.findRequiredView(source, R.id.lastServiceDate, "field 'lastServiceDate' and method 'onViewClicked'");
    target.lastServiceDate = Utils.castView(view, R.id.lastServiceDate, "field 'lastServiceDate'", TextView.class);
    viewLastServiceDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The two inventory lists get adapters in onCreateView, not here.
    target.inventoryInteriorList = Utils.findRequiredViewAsType(source, R.id.inventoryInteriorList, "field 'inventoryInteriorList'", ListView.class);
    target.inventoryExteriorList = Utils.findRequiredViewAsType(source, R.id.inventoryExteriorList, "field 'inventoryExteriorList'", ListView.class);
    // The save button is bound last, and its click runs the save logic in onViewClicked.
    view = Utils.findRequiredView(source, R.id.saveVehicleDamageBtn, "field 'saveVehicleDamageBtn' and method 'onViewClicked'");
    target.saveVehicleDamageBtn = Utils.castView(view, R.id.saveVehicleDamageBtn, "field 'saveVehicleDamageBtn'", Button.class);
    viewSaveVehicleDamageBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is taken so the field can be cleared before the fragment's fields are nulled.
    VehicleDamageFragmentSales target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment holds no references to the destroyed view, which is why its methods
    // check these fields for null.
    target.parentLayout = null;
    target.dealershipName = null;
    target.tyresImages = null;
    target.tyresLabel = null;
    target.tyresYes = null;
    target.tyresNo = null;
    target.alloysLabel = null;
    target.alloysYes = null;
    target.alloysNo = null;
    target.driverSideEdt = null;
    target.passengerSideEdt = null;
    target.rearDriverSideEdt = null;
    target.rearPassengerSideEdt = null;
    target.noOfKeysLabel = null;
    target.noOfKeysEdt = null;
    target.serviceHistoryLabel = null;
    target.serviceHistoryYes = null;
    target.serviceHistoryNo = null;
    target.lastServiceDate = null;
    target.inventoryInteriorList = null;
    target.inventoryExteriorList = null;
    target.saveVehicleDamageBtn = null;

    // Each listener is removed before its reference is dropped, so the views no longer point back
    // to the fragment.
    viewTyresYes.setOnClickListener(null);
    viewTyresYes = null;
    viewTyresNo.setOnClickListener(null);
    viewTyresNo = null;
    viewAlloysYes.setOnClickListener(null);
    viewAlloysYes = null;
    viewAlloysNo.setOnClickListener(null);
    viewAlloysNo = null;
    viewServiceHistoryYes.setOnClickListener(null);
    viewServiceHistoryYes = null;
    viewServiceHistoryNo.setOnClickListener(null);
    viewServiceHistoryNo = null;
    viewLastServiceDate.setOnClickListener(null);
    viewLastServiceDate = null;
    viewSaveVehicleDamageBtn.setOnClickListener(null);
    viewSaveVehicleDamageBtn = null;
  }
}
