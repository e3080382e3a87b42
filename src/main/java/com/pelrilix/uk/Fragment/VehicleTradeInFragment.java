/*
 * Shows a read-only summary of a trade-in vehicle. onAttach reads a JSON string from the fragment
 * arguments under the key "MainWrapper" and parses it with Gson into a DetailsMainWrapper kept in
 * a field. onCreateView, which the fragment lifecycle calls after onAttach, inflates the layout
 * and binds the views with Butter Knife. It then copies the vehicle_trade values into the text
 * views, formatting mileage and money amounts. The dealership name and the demo flag are read from
 * static fields on TabsActivity.
 */
package com.pelrilix.uk.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrilix.uk.Activities.TabsActivity;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Wrapper.DetailsMainWrapper;
import com.pelrilix.uk.Wrapper.VehicleTradeWrapp;
import com.google.gson.Gson;

/**
 * Each field below is filled by ButterKnife.bind in onCreateView, so none of them may be touched
 * before that call.
 */
public class VehicleTradeInFragment extends Fragment {

    /**
     * Paired views such as make/makeTxt hold a label and its value. Only the Txt views and a few
     * standalone ones get text from code.
     */
    @BindView(R.id.dealershipName)
    TextView dealershipName;
    @BindView(R.id.tvCO2)
    TextView tvCO2;
    @BindView(R.id.tvTaxBand)
    TextView tvTaxBand;
    @BindView(R.id.tvAnnualTax)
    TextView tvAnnualTax;
    @BindView(R.id.registerNo)
    TextView registerNo;
    @BindView(R.id.registerNoTxt)
    TextView registerNoTxt;
    @BindView(R.id.color)
    TextView color;
    @BindView(R.id.colorTxt)
    TextView colorTxt;
    @BindView(R.id.make)
    TextView make;
    @BindView(R.id.makeTxt)
    TextView makeTxt;
    @BindView(R.id.model)
    TextView model;
    @BindView(R.id.modelTxt)
    TextView modelTxt;
    @BindView(R.id.modelvariant)
    TextView modelvariant;
    @BindView(R.id.modelvariantTxt)
    TextView modelvariantTxt;
    @BindView(R.id.transmission)
    TextView transmission;
    @BindView(R.id.transmissionTxt)
    TextView transmissionTxt;
    @BindView(R.id.fuelType)
    TextView fuelType;
    @BindView(R.id.fuelTypeTxt)
    TextView fuelTypeTxt;
    @BindView(R.id.bodyType)
    TextView bodyType;
    @BindView(R.id.bodyTypeTxt)
    TextView bodyTypeTxt;
    @BindView(R.id.age)
    TextView age;
    @BindView(R.id.ageTxt)
    TextView ageTxt;
    @BindView(R.id.mileage)
    TextView mileage;
    @BindView(R.id.mileageTxt)
    TextView mileageTxt;
    @BindView(R.id.engineSize)
    TextView engineSize;
    @BindView(R.id.engineSizeTxt)
    TextView engineSizeTxt;
    @BindView(R.id.nct)
    TextView nct;
    @BindView(R.id.nctExpiry)
    TextView nctExpiry;
    @BindView(R.id.taxExpiry)
    TextView taxExpiry;
    @BindView(R.id.taxExpiryTxt)
    TextView taxExpiryTxt;
    @BindView(R.id.monthlyInstallment)
    TextView monthlyInstallment;
    @BindView(R.id.monthlyInstallmentTxt)
    TextView monthlyInstallmentTxt;
    @BindView(R.id.currentlyMonthly)
    TextView currentlyMonthly;
    @BindView(R.id.currentlyMonthlyTXt)
    TextView currentlyMonthlyTXt;
    @BindView(R.id.sourceOfFinance)
    TextView sourceOfFinance;
    @BindView(R.id.sourceOfFinanceTxt)
    TextView sourceOfFinanceTxt;
    @BindView(R.id.annualtaxExpiry)
    TextView annualtaxExpiry;
    @BindView(R.id.dummyImage)
    ImageView dummyImage;
    /**
     * Parsed in onAttach and read in onCreateView. If the argument is absent or not valid JSON,
     * onCreateView cannot populate the views.
     */
    private DetailsMainWrapper dmr;
    /**
     * Keeps the formatted mileage from the last onCreateView. It stays empty when the mileage is
     * blank.
     */
    String mileage_str = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Passing false inflates with the container's layout params without attaching, because the
        // fragment manager adds the returned view itself.
        View root = layoutInflater.inflate(R.layout.fragment_vehicle_tradin, viewGroup, false);
        // Must come before any field access below, since the annotated view fields are null until
        // bound.
        ButterKnife.bind(this, root);
        // Reads a static on TabsActivity, so the activity must have set it before this fragment's
        // view is created.
        dealershipName.setText(TabsActivity.dealership_name);
        VehicleTradeWrapp vtw = this.dmr.vehicle_trade;
        this.registerNoTxt.setText(vtw.register_no);
        this.makeTxt.setText(vtw.make);
        this.colorTxt.setText(vtw.color);
        this.modelvariantTxt.setText(vtw.model_variant);
        this.modelTxt.setText(vtw.model);
        this.transmissionTxt.setText(vtw.transmission);
        this.fuelTypeTxt.setText(vtw.fuel_type);
        this.bodyTypeTxt.setText(vtw.body_type);
        this.ageTxt.setText(vtw.age);
        // A non-empty mileage is formatted and given a unit. For example, "12000" with a blank
        // odometer_unit becomes the formatted number followed by " KM". A blank mileage clears the
        // text entirely, so no unit appears on its own.
        if (!vtw.mileage.equalsIgnoreCase("")) {
            mileage_str = ApplicationUtils.getFormattedNumber(vtw.mileage);
            if (!TextUtils.isEmpty(vtw.odometer_unit)) {
                this.mileageTxt.setText(mileage_str + " " + vtw.odometer_unit);
            } else {
                this.mileageTxt.setText(mileage_str + " " + "KM");
            }
        } else {
            this.mileageTxt.setText("");
        }
        this.engineSizeTxt.setText(vtw.engine_size);
        this.nctExpiry.setText(vtw.nct_expiry);
        this.taxExpiryTxt.setText(vtw.tax_expiry);
        this.monthlyInstallmentTxt.setText(vtw.monthly_instalment);
        // The payment is shown only when it is non-null, not the literal text "null", and
        // non-empty. In that case it gets the currency string and a space as a prefix; otherwise
        // the view is blanked.
        if (vtw.monthly_payment != null && !vtw.monthly_payment.equalsIgnoreCase("null") && !TextUtils.isEmpty(vtw.monthly_payment)) {
            this.currentlyMonthlyTXt.setText(getString(R.string.currency) + " " + ApplicationUtils.getFormattedNumber(vtw.monthly_payment));
        } else {
            this.currentlyMonthlyTXt.setText("");
        }
        this.sourceOfFinanceTxt.setText(vtw.source_finance);
        // These three values are set only when present and not the literal "null". Otherwise the
        // views keep whatever text the layout gives them rather than being cleared.
        if (dmr.vehicle_trade.co2 != null && !dmr.vehicle_trade.co2.equalsIgnoreCase("null")) {
            tvCO2.setText(dmr.vehicle_trade.co2);
        }
        if (dmr.vehicle_trade.tax_band != null && !dmr.vehicle_trade.tax_band.equalsIgnoreCase("null")) {
            tvTaxBand.setText(dmr.vehicle_trade.tax_band);
        }
        if (dmr.vehicle_trade.annual_tax != null && !dmr.vehicle_trade.annual_tax.equalsIgnoreCase("null")) {
            tvAnnualTax.setText(getString(R.string.currency)+" "+ApplicationUtils.getFormattedNumber(dmr.vehicle_trade.annual_tax));
        }
        // The dummy image is visible only while the TabsActivity demo flag is set, and GONE
        // otherwise, so it takes no space in normal appraisals.
        if (TabsActivity.demo_appraisal) {
            dummyImage.setVisibility(View.VISIBLE);
        }else {
            dummyImage.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Gson gson = new Gson();
        // Runs before onCreateView, so dmr is ready when the views are filled.
        String string = getArguments().getString("MainWrapper");
        this.dmr = gson.fromJson(string, DetailsMainWrapper.class);
    }

    /**
     * Only defers to the superclass; nothing is refreshed on resume, so the displayed values are
     * those set at view creation.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
