/*
 * Fragment that turns the appraisal JSON in its arguments into a DetailsMainWrapper in onAttach,
 * then fills every bound view from it in onCreateView. It shows Yes/No rows, a horizontal strip of
 * non-angle photos, and interior and exterior inventory lists, each list sized by
 * setListViewHeight to fit all its rows. Static fields of TabsActivity supply the dealership name
 * and the demo marker.
 */
package com.pelrilix.uk.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrilix.uk.Activities.TabsActivity;
import com.pelrilix.uk.Adapter.InventoryAdapterManager;
import com.pelrilix.uk.Adapter.Tyres_Alloys_Adapter_Manager;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Wrapper.DetailsMainWrapper;
import com.pelrilix.uk.Wrapper.ImageWrapper;
import com.pelrilix.uk.Wrapper.VehicleDamageStatusWrapper;
import com.pelrilix.uk.Wrapper.VehicleDamageWrapp;
import com.pelrilix.uk.Wrapper.VehicleInventoryStatus;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Read-only damage page of a saved appraisal: damage answers, damage photos and the inventory.
 */
public class VehicleDamageFragment extends Fragment {

    @BindView(R.id.dealershipName)
    TextView dealershipName;
    @BindView(R.id.headingLayout)
    TextView headingLayout;
    @BindView(R.id.tyres)
    TextView tyres;
    @BindView(R.id.tyresTxt)
    TextView tyresTxt;
    @BindView(R.id.tyres_layout)
    LinearLayout tyresLayout;
    @BindView(R.id.alloys)
    TextView alloys;
    @BindView(R.id.alloysTxt)
    TextView alloysTxt;
    @BindView(R.id.alloys_layout)
    LinearLayout alloysLayout;
    @BindView(R.id.tyres_Images)
    RecyclerView tyresImages;
    @BindView(R.id.tyres_thread)
    TextView tyresThread;
    @BindView(R.id.driverSide)
    TextView driverSide;
    @BindView(R.id.driverSideTxt)
    TextView driverSideTxt;
    @BindView(R.id.passengerSide)
    TextView passengerSide;
    @BindView(R.id.passengerSideTxt)
    TextView passengerSideTxt;
    @BindView(R.id.rearDriverSide)
    TextView rearDriverSide;
    @BindView(R.id.rearDriverSideTxt)
    TextView rearDriverSideTxt;
    @BindView(R.id.rearPassengerSide)
    TextView rearPassengerSide;
    @BindView(R.id.rearPassengerSideTxt)
    TextView rearPassengerSideTxt;
    @BindView(R.id.noOfKeysTxt)
    TextView noOfKeysTxt;
    @BindView(R.id.serviceHistoryTxt)
    TextView serviceHistoryTxt;
    @BindView(R.id.lasTServiceTxt)
    TextView lasTServiceTxt;
    @BindView(R.id.inventory)
    TextView inventory;
    @BindView(R.id.interior)
    TextView interior;
    @BindView(R.id.inventoryInteriorList)
    ListView inventoryInteriorList;
    @BindView(R.id.exterior)
    TextView exterior;
    @BindView(R.id.inventoryExteriorList)
    ListView inventoryExteriorList;
    @BindView(R.id.dummyImage)
    ImageView dummyImage;

    /**
     * Set in onAttach and read only in onCreateView. The three lists in it are iterated without
     * null checks, so the JSON must contain them.
     */
    private DetailsMainWrapper dmr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_damage_manager, container, false);
        // Every bound field stays null until this call, which is why the other methods can only
        // touch views after it.
        ButterKnife.bind(this, view);
        dealershipName.setText(TabsActivity.dealership_name);

        // When the details object is absent, these six text views keep whatever the layout gives
        // them.
        VehicleDamageWrapp vdw = dmr.vehical_damage_details;
        if (vdw != null) {
            driverSideTxt.setText(vdw.driver_side);
            passengerSideTxt.setText(vdw.passenger_side);
            rearDriverSideTxt.setText(vdw.rear_driver_side);
            rearPassengerSideTxt.setText(vdw.rear_passenger_side);
            noOfKeysTxt.setText(vdw.number_of_keys);
            lasTServiceTxt.setText(vdw.last_service_date);
        }

        // Tyres and alloys rows show only when the appraisal answered them.
        tyresLayout.setVisibility(View.GONE);
        alloysLayout.setVisibility(View.GONE);
        // Entries with a null type or an empty status are skipped. A repeated type overwrites the
        // earlier text, so the last entry wins. SERVICE_HISTORY has no layout to reveal; only its
        // text is set.
        for (VehicleDamageStatusWrapper ds : dmr.vehical_damage_status) {
            if (ds.type == null || ds.status == null || ds.status.isEmpty()) {
                continue;
            }
            if (ds.type.equalsIgnoreCase("TYRES")) {
                tyresTxt.setText(yesNo(ds.status));
                tyresLayout.setVisibility(View.VISIBLE);
            } else if (ds.type.equalsIgnoreCase("ALLOYS")) {
                alloysTxt.setText(yesNo(ds.status));
                alloysLayout.setVisibility(View.VISIBLE);
            } else if (ds.type.equalsIgnoreCase("SERVICE_HISTORY")) {
                serviceHistoryTxt.setText(yesNo(ds.status));
            }
        }

        // Damage photos are every image that is not an angle photo or the video.
        ArrayList<ImageWrapper> damageImages = new ArrayList<>();
        // A null type excludes an image too. For example, "DEFAULT_VIDEO" is left out, while any
        // other non-null type is kept.
        for (ImageWrapper iw : dmr.image) {
            if (iw.type != null && !iw.type.equalsIgnoreCase("DEFAULT_IMAGE") && !iw.type.equalsIgnoreCase("DEFAULT_VIDEO")
                    && !iw.type.equalsIgnoreCase("DEFAULT_VIDEO_IMAGE")) {
                damageImages.add(iw);
            }
        }
        tyresImages.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        tyresImages.setAdapter(new Tyres_Alloys_Adapter_Manager(damageImages));

        ArrayList<VehicleInventoryStatus> interiorList = new ArrayList<>();
        ArrayList<VehicleInventoryStatus> exteriorList = new ArrayList<>();
        for (VehicleInventoryStatus vis : dmr.vehical_inventory_status) {
            // Types are compared case-insensitively against string resources, so matching follows
            // the resource text of the active locale. Items that match neither resource appear in
            // no list.
            if (getString(R.string.interior).equalsIgnoreCase(vis.inventry_type)) {
                interiorList.add(vis);
            } else if (getString(R.string.exterior).equalsIgnoreCase(vis.inventry_type)) {
                exteriorList.add(vis);
            }
        }
        inventoryInteriorList.setAdapter(new InventoryAdapterManager(getActivity(), R.layout.item_inventory_manager, interiorList));
        inventoryExteriorList.setAdapter(new InventoryAdapterManager(getActivity(), R.layout.item_inventory_manager, exteriorList));
        // These calls must follow setAdapter, because setListViewHeight reads the adapter and
        // would throw on null.
        setListViewHeight(inventoryInteriorList);
        setListViewHeight(inventoryExteriorList);

        // The dummy image is shown only for demo appraisals; otherwise it is hidden so the view's
        // layout state does not decide it.
        if (TabsActivity.demo_appraisal) {
            dummyImage.setVisibility(View.VISIBLE);
        } else {
            dummyImage.setVisibility(View.GONE);
        }
        return view;
    }

    private static String yesNo(String status) {
        // Status is never null here because the caller skips null and empty statuses. For example,
        // "y" gives "Yes", and any other text such as "X" is returned unchanged.
        if (status.equalsIgnoreCase("Y")) {
            return "Yes";
        } else if (status.equalsIgnoreCase("N")) {
            return "No";
        }
        return status;
    }

    /**
     * The lists sit in a scroll view, so each is made as tall as all its rows.
     */
    static void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Each row may be as wide as the screen but reports its natural height, since the height
        // spec is UNSPECIFIED.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built fresh, without recycling, only to be measured.
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n-1 dividers. For example, 3 rows of 48 px with a 1 px divider give 144 + 2
        // = 146 px, and an empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Called by TabsActivity when this page is selected, possibly before the view exists.
     */
    public void scrollRecyclerView() {
        if (tyresImages != null) {
            tyresImages.scrollToPosition(0);
        }
    }

    /**
     * onAttach runs before onCreateView, so dmr is ready there. Missing arguments throw here. A
     * null JSON string makes Gson return null, and onCreateView then fails on dmr.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Parsed here so the data is ready in onCreateView.
        dmr = new Gson().fromJson(getArguments().getString("MainWrapper"), DetailsMainWrapper.class);
    }
}
