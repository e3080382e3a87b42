/*
 * Collects a trade-in vehicle's details for a sales flow, from typed fields, spinners, or a
 * registration look-up. onCreateView binds the views, fills the fixed spinners from string-array
 * resources, builds a 25-year age list and may read makes from the local database. Choosing a make
 * then loads its models from that database. A look-up posts the registration to the vehicle
 * look-up API and pushes each returned value into its field, appending any value a list lacks; it
 * starts from the button or from a plate read by the gallery screen. data() snapshots every field
 * into a 20-slot array, which checkInputAvailable validates and getThreeObj turns into the
 * vehicle_trade JSON, while the cartell flag and model_data_str carry look-up results into the
 * make spinner's selection handler.
 */
package com.pelrilix.uk.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentevia.doc.CGlobal;
import com.zentevia.view.galleryActivity;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Database.MyDatabase;
import com.pelrilix.uk.Interface.ApiInterface;
import com.pelrilix.uk.Interface.SwitchTabListenerSales;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.ApiClient;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;
import com.pelrilix.uk.Wrapper.MakeWrapper;
import com.pelrilix.uk.Wrapper.ModelWrapper;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VehicleTradeInFragmentSales extends Fragment implements AdapterView.OnItemSelectedListener, DatePickerDialog.OnDateSetListener, View.OnTouchListener, TextWatcher {

    /**
     * Static, so one value is shared by every instance and read without one. It is set true when a
     * save passes validation, and false when saveVechileTradeInData finds required input missing.
     */
    public static boolean vehicleTradeIn;
    @BindView(R.id.alpr_search_layout)
    LinearLayout alprSearchLayout;
    @BindView(R.id.deactivateRegNo)
    RelativeLayout deactivateRegNo;
    @BindView(R.id.lookUp)
    TextView lookUp;
    @BindView(R.id.currencySymbolText)
    TextView currencySymbolText;
    @BindView(R.id.registerNoEdt)
    EditText registerNoEdt;
    @BindView(R.id.makeSpn)
    MaterialSpinner makeSpn;
    @BindView(R.id.modelSpn)
    MaterialSpinner modelSpn;
    @BindView(R.id.transmissionSpn)
    MaterialSpinner transmissionSpn;
    @BindView(R.id.fuelTypeSpn)
    MaterialSpinner fuelTypeSpn;
    @BindView(R.id.bodyTypeSpn)
    MaterialSpinner bodyTypeSpn;
    @BindView(R.id.ageSpn)
    MaterialSpinner ageSpn;
    @BindView(R.id.mileageEdt)
    EditText mileageEdt;
    @BindView(R.id.engineSpn)
    MaterialSpinner engineSpn;
    @BindView(R.id.monthlyInstallmentsEdt)
    EditText monthlyInstallmentsEdt;
    @BindView(R.id.monthlyPaymentEdt)
    EditText monthlyPaymentEdt;
    @BindView(R.id.sourceOfFinanceEdt)
    EditText sourceOfFinanceEdt;
    @BindView(R.id.currencySymbol)
    TextView currencySymbol;
    @BindView(R.id.saveVehicleTradBtn)
    Button saveVehicleTradBtn;
    @BindView(R.id.scrollview)
    RelativeLayout scrollview;
    @BindView(R.id.colorEdt)
    EditText colorEdt;
    @BindView(R.id.modelVariantEdt)
    EditText modelVariantEdt;
    @BindView(R.id.nctDate)
    TextView nctDate;
    @BindView(R.id.taxDate)
    TextView taxDate;
    @BindView(R.id.makeSpnLayout)
    RelativeLayout makeSpnLayout;
    @BindView(R.id.modelSpnLayout)
    RelativeLayout modelSpnLayout;
    @BindView(R.id.fuelTypeSpnLayout)
    RelativeLayout fuelTypeSpnLayout;
    @BindView(R.id.optionalContentLayout)
    LinearLayout optionalContentLayout;
    @BindView(R.id.mileageUnitText)
    TextView mileageUnitText;
    @BindView(R.id.linear_layout)
    LinearLayout linearLayout;
    @BindView(R.id.etCo2)
    EditText etCo2;
    @BindView(R.id.etTaxBand)
    EditText etTaxBand;
    @BindView(R.id.etAnnualTax)
    EditText etAnnualTax;
    @BindView(R.id.bodyTypeSpnLayout)
    RelativeLayout bodyTypeSpnLayout;
    @BindView(R.id.ageSpnLayout)
    RelativeLayout ageSpnLayout;
    @BindView(R.id.engineSizeSpnLayout)
    RelativeLayout engineSizeSpnLayout;
    @BindView(R.id.regNBText)
    TextView regNBText;
    @BindView(R.id.alpr)
    ImageView alpr;
    @BindView(R.id.finance_layout)
    LinearLayout financeLayout;
    @BindView(R.id.annualTaxLayout)
    LinearLayout annualTaxLayout;
    @BindView(R.id.nct_calender)
    ImageView nctCalender;
    @BindView(R.id.nctLayout)
    LinearLayout nctLayout;
    @BindView(R.id.layout_tax)
    LinearLayout layoutTax;
    @BindView(R.id.taxLayout)
    LinearLayout taxLayout;
    @BindView(R.id.tax_calender)
    ImageView taxCalender;
    @BindView(R.id.layout_co2)
    LinearLayout layoutCo2;
    @BindView(R.id.dealershipName)
    TextView dealershipName;
    @BindView(R.id.taxExpiryText)
    TextView taxExpiryText;
    @BindView(R.id.annualTaxText)
    TextView annualTaxText;
    @BindView(R.id.nct_tax_layout)
    LinearLayout nctTaxLayout;

    /**
     * Host activity captured in onAttach, which also casts it to SwitchTabListenerSales.
     */
    Activity activity;
    /**
     * Registration sent by cartell(). It is taken from the text field on look-up, or from the
     * plate_number extra returned by the plate reader.
     */
    String reg_no = "";
     String plan_name = "";

    /**
     * Created only in getMakeData. onItemSelected skips loading models while this is still null.
     */
    private MyDatabase myDatabase;
    private JSONObject fromOneData = null;
    private SwitchTabListenerSales switchListener;
    /**
     * Chooses which text view onDateSet fills: true for the NCT date, false for the tax date.
     * onClick sets it before the picker opens.
     */
    private boolean nct = true;
    /**
     * Message shown in the snackbar after a failed validation or an empty look-up.
     */
    private String errorMsg = "";
    /**
     * Model name from the last look-up response, which the make spinner handler selects or
     * appends.
     */
    private String model_data_str = "";
    /**
     * One-based make spinner position chosen by the last look-up, kept as text.
     */
    private String make_pos_str = "";
    private String anpr_value="";
    /**
     * Reused for every spinner; each setup replaces it, so it only ever points at the most
     * recently built adapter.
     */
    private ArrayAdapter<String> spinnerAdapter;

    /**
     * Makes cached from the database by getMakeData. The look-up rebuilds the make list from this
     * cache plus the returned make.
     */
    ArrayList<MakeWrapper> makeWrapperArrayList = new ArrayList<>();
    ArrayList<ModelWrapper> modelWrapperArrayList = new ArrayList<>();
    String make[];
    String model[];
    /**
     * Twenty-five model years built in onCreateView, newest first. The look-up matches the
     * registration prefix against these entries.
     */
    String age[] = new String[25];
    /**
     * True from the start of a look-up until the model spinner reports a selection or
     * resetLookUpValues runs. While it is true, a make selection picks the looked-up model instead
     * of reloading the database models.
     */
    private boolean cartell = false;
    /**
     * Result of the last valid getVehicleTradeInData call; it stays null until a call passes
     * validation.
     */
    public JSONObject vehicleTradeInJsonObject = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_vehicle_tradin_sales, container, false);
        // Must run before anything else here; every annotated view field is null until binding
        // completes.
        ButterKnife.bind(this, view);
        ApplicationUtils.hideSoftKeyboard(getActivity());
        String myString = SharePref.getSharePrefStringValue(ConstantUtils.DEALERSHIP,"");
        dealershipName.setText(myString);

        // The unlock control starts hidden and is shown only after a successful look-up locks the
        // registration field.
        deactivateRegNo.setVisibility(View.GONE);

        lookUp.setEnabled(true);

        // Every spinner gets this fragment as selection and touch listener. onTouch hides the
        // keyboard, and onItemSelected acts only for make and model.
        transmissionSpn.setOnItemSelectedListener(this);
        transmissionSpn.setOnTouchListener(this);
        String[] transmission;
        transmission = getActivity().getResources().getStringArray(R.array.transmission_items);
        spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, transmission);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        transmissionSpn.setAdapter(spinnerAdapter);


        fuelTypeSpn.setOnItemSelectedListener(this);
        fuelTypeSpn.setOnTouchListener(this);
        String[] fuel_type;
        fuel_type = getActivity().getResources().getStringArray(R.array.fuel_type_items);
        spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, fuel_type);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        fuelTypeSpn.setAdapter(spinnerAdapter);

        bodyTypeSpn.setOnItemSelectedListener(this);
        bodyTypeSpn.setOnTouchListener(this);
        String body_type[];
        body_type = getActivity().getResources().getStringArray(R.array.body_type_items);
        spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, body_type);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        bodyTypeSpn.setAdapter(spinnerAdapter);

        // Starts two years ahead because the loop decrements before storing. For a current year Y
        // the entries run Y+1, Y, Y-1 and so on down to Y-23, which is 25 values.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
        for (int i = 0; i < 25; i++) {
            --year;
            age[i] = year + "";
        }

        ageSpn.setOnItemSelectedListener(this);
        ageSpn.setOnTouchListener(this);
        // The adapter wraps the age field itself, so the look-up's prefix matching reads the same
        // years the list shows.
        spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, age);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        ageSpn.setAdapter(spinnerAdapter);

        engineSpn.setOnItemSelectedListener(this);
        engineSpn.setOnTouchListener(this);
        String engine_size[];
        engine_size = getActivity().getResources().getStringArray(R.array.engine_size);
        spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, engine_size);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        engineSpn.setAdapter(spinnerAdapter);

        // Makes load here only when getfirst() returns false. The activity comes from the parent
        // fragment, so this fragment must be nested in one.
        if(!ApplicationUtils.getfirst()) {
            getMakeData(getParentFragment().getActivity());
        }
        registerNoEdt.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        // Colours only the single character at offset 19 of the hint text. The offset is tied to
        // the string resource, so editing that text means moving the span.
        SpannableString hint = new SpannableString(getResources().getString(R.string.regno_hint_compulsory));
        hint.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 19, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerNoEdt.setHint(hint);


        // Same single-character colouring at offset 7 of the mileage hint; it depends on that
        // resource's text in the same way.
        SpannableString hintMileage = new SpannableString(getResources().getString(R.string.mileage));
        hintMileage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 7, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mileageEdt.setHint(hintMileage);

        // One watcher serves both fields, and afterTextChanged tells them apart by which one has
        // focus.
        etAnnualTax.addTextChangedListener(this);
        monthlyPaymentEdt.addTextChangedListener(this);

        // Both currency symbols start hidden and are toggled by afterTextChanged as the amounts
        // gain or lose text.
        currencySymbolText.setVisibility(View.GONE);
        currencySymbol.setVisibility(View.INVISIBLE);

        // When these amounts lose focus, EditTextFoucsChange rewrites them as formatted numbers.
        monthlyInstallmentsEdt.setOnFocusChangeListener(new EditTextFoucsChange(monthlyInstallmentsEdt));
        monthlyPaymentEdt.setOnFocusChangeListener(new EditTextFoucsChange(monthlyPaymentEdt));

        mileageUnitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMileageValue();
            }
        });

        return view;
    }


    /**
     * Lets the user pick the odometer unit. The dialog cannot be cancelled, so it closes only
     * through one of its two choices. Each choice writes KM or MILES into the text view that
     * data() reads into slot 16, sent as odometer_unit.
     */
    public void showMileageValue() {
        final Dialog dialog = new Dialog(getActivity(), R.style.startdialog1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_mileage_unit);

        TextView km = dialog.findViewById(R.id.km);
        TextView miles = dialog.findViewById(R.id.miles);

        km.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissal is skipped when the activity is finishing, but the unit text is still
                // updated.
                if (!getActivity().isFinishing()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                mileageUnitText.setText("KM");
            }
        });
        miles.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!getActivity().isFinishing()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                mileageUnitText.setText("MILES");

            }
        });

        dialog.show();
    }

    /**
     * Record Vechile Tradin process
     */
    @OnClick(R.id.saveVehicleTradBtn)
    public void onSaveClick(View view){
        ApplicationUtils.getInstance().produceAnimation(view);
        // Validates a fresh snapshot of the form. On success it sets the shared flag and asks the
        // host to switch to tab 1; otherwise it shows errorMsg as checkInputAvailable left it.
        if (checkInputAvailable(data())) {
            vehicleTradeIn = true;
            switchListener.onTabSwitch(1, false);
        } else {
            ApplicationUtils.showSnackbar(getActivity(), scrollview, errorMsg, true);
        }
    }

    /**
     * Collect all data
     *
     * @return data string
     */
    public String[] data() {
        // Slot layout shared with getThreeObj and checkInputAvailable: 0 registration, 1 make, 2
        // colour, 3 model, 4 variant, 5 transmission, 6 fuel, 7 body, 8 age, 9 mileage, 10 engine,
        // 11 NCT date, 12 tax date, 13 instalments, 14 payment, 15 finance source, 16 odometer
        // unit, 17 CO2, 18 tax band, 19 annual tax.
        String[] returnData = new String[20];

        returnData[0] = ApplicationUtils.getEditedText(registerNoEdt);

        if (makeSpn != null) {
            // Each spinner is read one position below its selection, because the code treats
            // position 0 as the hint row. The same offset reappears as setSelection(index + 1)
            // wherever a value is chosen by code.
            returnData[1] = makeSpn.getItemAtPosition(makeSpn.getSelectedItemPosition() - 1).toString();
        } else {
            returnData[1] = "";
        }

        returnData[2] = ApplicationUtils.getEditedText(colorEdt);

        if (modelSpn != null) {
            returnData[3] = modelSpn.getItemAtPosition(modelSpn.getSelectedItemPosition() -1).toString();
        } else {
            returnData[3] = "";
        }

        returnData[4] = ApplicationUtils.getEditedText(modelVariantEdt);

        if (transmissionSpn != null) {
            returnData[5] = (String) transmissionSpn.getItemAtPosition(transmissionSpn.getSelectedItemPosition() - 1);
        } else {
            returnData[5] = "";
        }
        if (fuelTypeSpn != null) {
            returnData[6] = fuelTypeSpn.getItemAtPosition(fuelTypeSpn.getSelectedItemPosition() - 1).toString();
        } else {
            returnData[6] = "";
        }
        if (bodyTypeSpn != null) {
            returnData[7] = bodyTypeSpn.getItemAtPosition(bodyTypeSpn.getSelectedItemPosition() - 1).toString();
        } else {
            returnData[7] = "";
        }
        if (ageSpn != null) {
            returnData[8] = ageSpn.getItemAtPosition(ageSpn.getSelectedItemPosition() -1).toString();
        } else {
            returnData[8] = "";
        }

        returnData[9] = ApplicationUtils.getEditedText(mileageEdt);

        if (engineSpn != null) {
            returnData[10] = engineSpn.getItemAtPosition(engineSpn.getSelectedItemPosition() - 1).toString();
        } else {
            returnData[10] = "";
        }
        if (nctDate != null) {
            returnData[11] = nctDate.getText().toString();
        } else {
            returnData[11] = "";
        }

        if (taxDate != null) {
            returnData[12] = taxDate.getText().toString();
        } else {
            returnData[12] = "";
        }

        returnData[13] = ApplicationUtils.getEditedText(monthlyInstallmentsEdt);

        returnData[14] = ApplicationUtils.getEditedText(monthlyPaymentEdt);

        returnData[15] = ApplicationUtils.getEditedText(sourceOfFinanceEdt);

        // Slots 16 to 19 have no else branch, so they stay null when their view is missing. The
        // earlier slots fall back to empty text instead.
        if (mileageUnitText != null) {
            returnData[16] = mileageUnitText.getText().toString();
        }

        if(etCo2!=null){
            returnData[17] = etCo2.getText().toString();
        }

        if (etTaxBand != null) {
            returnData[18] = etTaxBand.getText().toString();
        }

        if (etAnnualTax != null) {
            returnData[19] = etAnnualTax.getText().toString();
        }

        // getString needs the fragment to be attached; when it is not, hint texts pass through
        // unchanged.
        if (isAdded()) {

            // A value equal to its spinner's hint string is blanked so the hint is not sent as
            // data. Make and model are instead blanked later, by getThreeObj.
            if(returnData[5].equalsIgnoreCase(getString(R.string.transmission_hint))){
                returnData[5] = "";
            }

            if( returnData[6].equalsIgnoreCase(getString(R.string.fuel_type_hint))){
                returnData[6] = "";
            }

            if( returnData[7].equalsIgnoreCase(getString(R.string.body_type))){
                returnData[7] = "";
            }

            if( returnData[8].equalsIgnoreCase(getString(R.string.age))){
                returnData[8] = "";
            }

            if( returnData[10].equalsIgnoreCase(getString(R.string.engine_size))){
                returnData[10] = "";
            }
        }

        return returnData;
    }


    /**
     * Get main JSON object
     *
     * @param data data array
     * @return Main JSON object
     */
    private JSONObject getThreeObj(String[] data) {
        // Copies the 20 slots from data() to the request keys in slot order. Make, model and age
        // are also blanked when they equal the literal MAKE, MODEL or YEAR, compared ignoring
        // case.
        JSONObject obj = new JSONObject();
        try {
            obj.put("register_no", data[0]);
            if (data[1].equalsIgnoreCase("MAKE")) {
                obj.put("make", "");
            } else {
                obj.put("make", data[1]);
            }
            obj.put("color", data[2]);
            if (data[3].equalsIgnoreCase("MODEL")) {
                obj.put("model", "");
            } else {
                obj.put("model", data[3]);
            }
            obj.put("model_variant", data[4]);
            obj.put("transmission", data[5]);
            obj.put("fuel_type", data[6]);
            obj.put("body_type", data[7]);
            if (data[8].equalsIgnoreCase("YEAR")) {
                obj.put("age", "");
            } else {
                obj.put("age", data[8]);
            }
            obj.put("mileage", data[9]);
            obj.put("engine_size", data[10]);
            obj.put("nct_expiry", data[11]);
            obj.put("tax_expiry", data[12]);
            obj.put("monthly_instalment", data[13]);
            obj.put("monthly_payment", data[14]);
            obj.put("source_finance", data[15]);
            obj.put("odometer_unit", data[16]);
            obj.put("co2", data[17]);
            obj.put("tax_band", data[18]);
            obj.put("annual_tax", data[19]);


        } catch (JSONException e) {
            // A failed put is only logged, so the returned object holds only the keys added before
            // the failure.
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Store the data object passed in
     *
     * @param fromOneData first object
     */
    public void getPassedData(JSONObject fromOneData) {
        // Replaces any earlier stored object; passing null clears it.
        this.fromOneData = fromOneData;

    }

    /**
     * Show validation Error
     *
     * @param isSave whether to validate and show the error
     */
    public void showError(boolean isSave) {
        // Does nothing unless isSave is true. Otherwise it runs the same validation as a save and
        // shows the message only when that validation fails.
        if (isSave) {
            if (!checkInputAvailable(data())) {
                ApplicationUtils.showSnackbar(getActivity(), scrollview, errorMsg, true);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;

        // If the host does not implement SwitchTabListenerSales, the cast failure is only logged
        // and switchListener stays null.
        try {
            switchListener = (SwitchTabListenerSales) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads makes from the local database into makeWrapperArrayList and make, then attaches them
     * to the make spinner if that view is bound. A null activity skips all of it, which leaves
     * myDatabase null and model loading off.
     */
    public  void getMakeData(Activity activity){

        if (activity != null) {
            myDatabase=new MyDatabase(activity);
            makeWrapperArrayList = myDatabase.getMakeData();

            myDatabase.close();
            make = new String[makeWrapperArrayList.size()];
            for (int i = 0; i < makeWrapperArrayList.size(); i++) {
                make[i] = makeWrapperArrayList.get(i).getData();
            }

            if(makeSpn!=null){
                makeSpn.setOnItemSelectedListener(this);
                makeSpn.setOnTouchListener(this);
                spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, make);
                spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
                makeSpn.setAdapter(spinnerAdapter);
            }
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        final Spinner spinner = (Spinner) parent;
        // Only the make and model spinners are handled; selections from the other spinners fall
        // through the switch untouched.
        switch (parent.getId()) {
            case R.id.makeSpn:
                // A user-driven make change. Models are queried by the selected position as text,
                // and that position includes the hint row, so the make list order must match what
                // getModelData expects for that number.
                if (!cartell) {
                    modelSpn.setEnabled(true);
                    modelWrapperArrayList.clear();

                    // Without a database object the model list is cleared but the model spinner
                    // keeps its previous adapter.
                    if (myDatabase != null) {
                        modelWrapperArrayList = myDatabase.getModelData("" + position);
                        model = new String[modelWrapperArrayList.size()];
                        for (int i = 0; i < modelWrapperArrayList.size(); i++) {
                            model[i] = modelWrapperArrayList.get(i).getModel_data();
                        }
                        modelSpn.setOnItemSelectedListener(this);
                        modelSpn.setOnTouchListener(this);
                        spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, model);
                        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
                        modelSpn.setAdapter(spinnerAdapter);

                    }
                } else {
                    // A look-up-driven make change selects the model named in model_data_str. When
                    // the model is absent, indexOf gives -1 and -1 + 1 selects position 0, the
                    // hint, until the list is rebuilt below.
                    ArrayList<String> models = new ArrayList<String>(Arrays.asList(model));
                    modelSpn.setSelection(models.indexOf(model_data_str) + 1);

                    if (models.indexOf(model_data_str) == -1) {
                        modelSpn.setEnabled(true);
                        modelWrapperArrayList.clear();
                        modelWrapperArrayList = myDatabase.getModelData("" + position);
                        // One extra slot holds the looked-up model after the database models so it
                        // can be chosen. For example, three stored models give a four-entry array
                        // with the new name at index 3, selected as position 4.
                        model = new String[modelWrapperArrayList.size() + 1];
                        for (int i = 0; i < modelWrapperArrayList.size(); i++) {
                            model[i] = modelWrapperArrayList.get(i).getModel_data();
                        }
                        model[modelWrapperArrayList.size()] = model_data_str;

                        spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, model);
                        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
                        modelSpn.setAdapter(spinnerAdapter);

                        models = new ArrayList<String>(Arrays.asList(model));
                        modelSpn.setSelection(models.indexOf(model_data_str) + 1);
                    } else {
                        modelSpn.setSelection(models.indexOf(model_data_str) + 1);
                    }
                }
                break;
            case R.id.modelSpn:
                // Any model selection ends look-up mode, so later make changes reload models from
                // the database. This includes one set by setSelection, since a programmatic
                // selection change also arrives here.
                cartell = false;
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * data validation
     *
     * @param data data string array
     * @return true/false
     */
    public boolean checkInputAvailable(String[] data) {
        // Starts as valid, so a detached fragment skips every check and returns true.
        boolean isInputCorrect = true;
        String toastMSG = "";
        if(isAdded()) {
            // Paging of the parent TabFragment's pager is turned on here and turned off again for
            // each missing required field. This keeps the user on an invalid form.
            if (getParentFragment() != null) {
                ((TabFragment) getParentFragment()).viewPager.setPagingEnabled(true);
            }
            // Default backgrounds are restored before the checks run.
            resetValues();
            // Registration and mileage are the only required fields, and their messages combine.
            // Both empty gives "Please enter Registration no, car mileage"; with only mileage
            // empty the text is "Please enter car mileage".
            if (TextUtils.isEmpty(data[0])) {
                toastMSG += "Please enter" + " Registration no";
                errorMsg = getResources().getString(R.string.regNoEmpty);
                isInputCorrect = false;
                ((TabFragment) getParentFragment()).viewPager.setPagingEnabled(false);

            } else {
                isInputCorrect = true;
                toastMSG += "Please enter";

            }

            if (TextUtils.isEmpty(data[9])) {
                if (isInputCorrect) {
                    toastMSG += " car mileage";
                    isInputCorrect = false;
                } else {
                    toastMSG += ", car mileage";
                }
                errorMsg = getResources().getString(R.string.mileageEmpty);
                isInputCorrect = false;
                // Makes the optional section visible whenever mileage is missing.
                optionalContentLayout.setVisibility(View.VISIBLE);
                ((TabFragment) getParentFragment()).viewPager.setPagingEnabled(false);
            }

            if (!isInputCorrect) {
                // The combined text replaces the resource strings set above, so after a failed
                // check errorMsg always holds the built message. On success errorMsg keeps
                // whatever it held before.
                errorMsg = toastMSG;
            }
        }
        return isInputCorrect;
    }

    /**
     * reset background color
     */
    public void resetValues() {
        // Each view is null-checked, so this can run before binding without failing.
        if(registerNoEdt!=null) {
            registerNoEdt.setBackgroundResource(R.drawable.yellow_border_bg);
        }
        if(makeSpnLayout!=null) {
            makeSpnLayout.setBackgroundResource(R.mipmap.txt_box_country);
        }
        if(modelSpnLayout!=null) {
            modelSpnLayout.setBackgroundResource(R.mipmap.txt_box_mileage);
        }
        if(fuelTypeSpnLayout!=null) {
            fuelTypeSpnLayout.setBackgroundResource(R.mipmap.txt_box_country);
        }
        if(bodyTypeSpnLayout!=null) {
            bodyTypeSpnLayout.setBackgroundResource(R.mipmap.txt_box_country);
        }
        if(ageSpnLayout!=null) {
            ageSpnLayout.setBackgroundResource(R.mipmap.txt_box_country);
        }
        if(engineSizeSpnLayout!=null) {
            engineSizeSpnLayout.setBackgroundResource(R.mipmap.txt_box_country);
        }
        if(mileageEdt!=null) {
            mileageEdt.setBackgroundResource(R.drawable.yellow_border_bg);
        }

        if(nctTaxLayout!=null){
            nctTaxLayout.setBackgroundResource(R.mipmap.nct_tax_base);
         }

        if(annualTaxLayout!=null){
            annualTaxLayout.setBackgroundResource(R.mipmap.co2_and_tax_band_base);
        }
    }

    @OnClick({R.id.lookUp, R.id.deactivateRegNo})
    public void onViewClicked(View view) {
        // Only the look-up button has a case here; other ids routed to this method do nothing.
        switch (view.getId()) {
            case R.id.lookUp:
                optionalContentLayout.setVisibility(View.VISIBLE);
                reg_no = ApplicationUtils.getEditedText(registerNoEdt);
                ApplicationUtils.hideSoftKeyboard(getActivity());
                // A look-up needs a non-empty registration and a connection. If either is missing,
                // the only result is a snackbar.
                if (!TextUtils.isEmpty(reg_no)) {
                    if (ConstantUtils.cd.isConnectingToInternet()) {

                        // Clears earlier look-up results and the cartell flag before the delayed
                        // request. cartell() sets the flag again when it starts.
                        resetLookUpValues();
                        // The request starts 500 ms later on the main thread, through a Handler
                        // created here.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cartell();
                            }
                        }, 500);

                    } else {
                        ApplicationUtils.showSnackbar(getActivity(), scrollview, getResources().getString(R.string.no_internet_con), true);
                    }

                } else {
                    errorMsg = getResources().getString(R.string.regNoEmpty);
                    ApplicationUtils.showSnackbar(getActivity(), scrollview, errorMsg, true);
                }

                break;
        }
    }

    public void noMoreLookUp(String message) {

        // Shows message in a dialog that cannot be cancelled, headed by the app name; only OK
        // closes it.
        final Dialog dialog = new Dialog(getActivity(), R.style.startdialog1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.default_dialog);
        TextView heading = dialog.findViewById(R.id.heading);
        TextView notificationText = dialog.findViewById(R.id.notification_text);
        TextView ok = dialog.findViewById(R.id.ok);


        heading.setText(getActivity().getResources().getString(R.string.app_name));
        notificationText.setText(message);

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    public void openDatePicker() {
        // Opens on today's date and reports back to onDateSet on this fragment. The nct flag, set
        // beforehand, decides which field receives the date.
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so one is added before formatting.
        monthOfYear += 1;
        String data;
        // Pads day and month to two digits in day-month-year order before format_date. For
        // example, day 5 with month index 2 gives 05-03- followed by the year, while day 15 with
        // month index 10 gives 15-11- and the year.
        if (dayOfMonth < 10) {
            if (monthOfYear < 10) {
                data = "0" + dayOfMonth + "-0" + monthOfYear + "-" + year;
            } else {
                data = "0" + dayOfMonth + "-" + monthOfYear + "-" + year;
            }
        } else {
            if (monthOfYear < 10) {
                data = dayOfMonth + "-0" + monthOfYear + "-" + year;
            } else {
                data = dayOfMonth + "-" + monthOfYear + "-" + year;

            }
        }
        if (nct) {
            nctDate.setText(ApplicationUtils.format_date(data));
        } else {
            taxDate.setText(ApplicationUtils.format_date(data));
        }
    }

    private void cartell() {

        // Shows a progress spinner, which both the success and failure callbacks stop.
        ApplicationUtils.spinnerStart_(getActivity());
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        // Look-up mode starts before the request is sent, so make selections from here on pick the
        // looked-up model.
        cartell = true;
        // The body carries the registration, dealer id, invitation code, auth token, a GMT
        // timestamp nonce and the request source. Its string form is signed on the next call, so
        // the body must not change after signing.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(ConstantUtils.REGISTRATION_NUMBER, reg_no);
        jsonObject.addProperty(ConstantUtils.DEALER_ID, SharePref.getSharePrefStringValue(ConstantUtils.DEALER_ID));
        jsonObject.addProperty(ConstantUtils.INVITATION_CODE, SharePref.getSharePrefStringValue(ConstantUtils.INVITATION_CODE));
        jsonObject.addProperty(ConstantUtils.AUTH, SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH));
        jsonObject.addProperty(ConstantUtils.NONCE, Long.valueOf(ApplicationUtils.getInstance().getcurrentgmttimestamp()));
        jsonObject.addProperty(ConstantUtils.REQUEST_FROM, getResources().getString(R.string.price_my_car_str));

        // The HMAC-SHA1 digest of the body goes with app version, device name, device type and OS
        // version as the call's other arguments.
        Call<JsonObject> responseCall = apiService.vehicleLookUp(ApplicationUtils.getInstance().hmacSha1Digest(jsonObject.toString()), "" + ApplicationUtils.getInstance().appVersion(getActivity()), ApplicationUtils.getDeviceName(), ApplicationUtils.DEVICE_TYPE, "" + ApplicationUtils.getInstance().device_version(), jsonObject);
        responseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                String status = null;
                ApplicationUtils.spinnerStop();
                // A missing body is ignored apart from stopping the progress spinner.
                if (response != null && response.body() != null) {
                    try {
                        JSONObject obj = new JSONObject(response.body().toString());
                        // Any status other than 1 is an error. Statuses 401 and 403 get their own
                        // dialogs; any other error clears the form and shows the server's message.
                        if (!ApplicationUtils.getkeyValue_Str(obj, "status").equals("1")) {
                            if (obj.getString("status").equalsIgnoreCase("401")) {
                                ApplicationUtils.getInstance().error401Dialog(getActivity(), obj.getString("message"));
                            } else if (obj.getString("status").equalsIgnoreCase("403")) {
                                ApplicationUtils.getInstance().error403Dialog(getActivity(), obj.getString("message"));
                            } else {
                                resetLookUpValues();
                                status = ApplicationUtils.getkeyValue_Str(obj, "message");
                                ApplicationUtils.showSnackbar(getActivity(), scrollview, status, true);
                            }
                        } else {

                            String model_data = "";
                            String make_data = "";
                            String Color = "";
                            String Description = "";
                            String Transmission = "";
                            String FuelType = "";
                            String BodyType = "";
                            String EngineCapacity = "";
                            String Age = "";
                            String nct_due = "";
                            String tax_due = "";

                            String co2="";
                            String tax_band="";
                            String annual_tax="";

                            // A successful look-up locks the registration field in grey and shows
                            // the control beside it.
                            registerNoEdt.setEnabled(false);
                            registerNoEdt.setTextColor(getActivity().getResources().getColor(R.color.grey_text));
                            deactivateRegNo.setVisibility(View.VISIBLE);

                            // Every value comes from the Vehicle object. If a read throws, the
                            // exception is logged and that value and all later ones stay empty
                            // strings, which the steps below still apply.
                            try {
                                make_data = ApplicationUtils.getkeyValue_Str(obj.getJSONObject("Vehicle"), "Make");
                                model_data = ApplicationUtils.getkeyValue_Str(obj.getJSONObject("Vehicle"), "Model");
                                Color = ApplicationUtils.getkeyValue_Str(obj.getJSONObject("Vehicle"), "Colour");
                                Description = ApplicationUtils.getkeyValue_Str(obj.getJSONObject("Vehicle"), "Description");
                                Transmission = ApplicationUtils.getkeyValue_Str(obj.getJSONObject("Vehicle"), "Transmission");
                                FuelType = ApplicationUtils.getkeyValue_Str(obj.getJSONObject("Vehicle"), "FuelType");
                                BodyType = ApplicationUtils.getkeyValue_Str(obj.getJSONObject("Vehicle"), "BodyType");
                                EngineCapacity = ApplicationUtils.getkeyValue_Str(obj.getJSONObject("Vehicle"), "EngineCapacity");
                                Age = ApplicationUtils.getkeyValue_Str(obj.getJSONObject("Vehicle"), "age");
                                tax_due = ApplicationUtils.getkeyValue_Str(obj.getJSONObject("Vehicle"), "TaxExpires");
                                nct_due = ApplicationUtils.getkeyValue_Str(obj.getJSONObject("Vehicle"), "NCTDue");
                                co2 = ApplicationUtils.getkeyValue_Str(obj.getJSONObject("Vehicle"), "co2");
                                tax_band = ApplicationUtils.getkeyValue_Str(obj.getJSONObject("Vehicle"), "tax_band");
                                annual_tax = ApplicationUtils.getkeyValue_Str(obj.getJSONObject("Vehicle"), "annual_tax");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            etCo2.setText(co2);
                            etTaxBand.setText(tax_band);

                            // The currency symbol is set directly here, because afterTextChanged
                            // only toggles it while the field has focus.
                            if(annual_tax.length()>0){
                                currencySymbolText.setVisibility(View.VISIBLE);
                                etAnnualTax.setText(annual_tax);
                            }else{
                                currencySymbolText.setVisibility(View.GONE);
                                etAnnualTax.setText(annual_tax);
                            }

                            // Returned due dates are reformatted by format_date_ddMMMYYYY before
                            // display.
                            nctDate.setText(ApplicationUtils.format_date_ddMMMYYYY(nct_due));
                            taxDate.setText(ApplicationUtils.format_date_ddMMMYYYY(tax_due));

                            // The literal text null is treated as no age.
                            if (!Age.equalsIgnoreCase("null")) {
                                // Builds the same 25 years as onCreateView, plus a 26th slot for a
                                // returned age outside that range. Such an age is stored at index
                                // 25 and selected as position 26.
                                String agelist[] = new String[26];
                                int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
                                ArrayList<String> ages = new ArrayList<String>();
                                for (int i = 0; i < 25; i++) {

                                    --year;
                                    agelist[i] = year + "";
                                    ages.add(year + "");
                                }

                                // indexOf + 1 selects the matching year, or the hint when the age
                                // is absent.
                                ageSpn.setSelection(ages.indexOf(Age) + 1);

                                if (ages.indexOf(Age) == -1) {
                                    for (int i = 0; i < ages.size(); i++) {

                                        agelist[i] = ages.get(i);
                                    }
                                    agelist[ages.size()] = Age;

                                    spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, agelist);
                                    spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
                                    ageSpn.setAdapter(spinnerAdapter);

                                    ages = new ArrayList<String>(Arrays.asList(agelist));
                                    ageSpn.setSelection(ages.indexOf(Age) + 1);

                                }
                            }


                            // Compares the registration's first two characters with the last two
                            // digits of each year in the age field, and a match overrides the age
                            // chosen above. At most one entry can match, since 25 consecutive
                            // years all end in different digits.
                            String regNO = reg_no.substring(0, 2);
                            for (int i = 0; i < age.length; i++) {

                                if (age[i].substring(2).equalsIgnoreCase(regNO)) {
                                    ageSpn.setSelection(i + 1);
                                }
                            }

                            // Rebuilt from the cached makes with the returned make appended, so
                            // indexOf always finds it: at its cached place if it was already
                            // there, otherwise at the end.
                            make = new String[makeWrapperArrayList.size() + 1];
                            for (int i = 0; i < makeWrapperArrayList.size(); i++) {
                                make[i] = makeWrapperArrayList.get(i).getData();
                            }
                            make[makeWrapperArrayList.size()] = make_data;

                            spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, make);
                            spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
                            makeSpn.setAdapter(spinnerAdapter);

                            ArrayList<String> makes = new ArrayList<String>(Arrays.asList(make));
                            makeSpn.setSelection(makes.indexOf(make_data) + 1);
                            // Stores the same one-based position that was just selected.
                            make_pos_str = (makes.indexOf(make_data) + 1) + "";

                            // Saved for the make spinner handler, which selects or appends this
                            // model.
                            model_data_str = model_data;

                            colorEdt.setText(Color);
                            modelVariantEdt.setText(Description);
                            String transmission[];
                            transmission = getActivity().getResources().getStringArray(R.array.transmission_items);
                            ArrayList<String> transmissions = new ArrayList<String>(Arrays.asList(transmission));
                            // Transmission, fuel type and body type follow one pattern. If the
                            // resource list has the returned value, it is selected; otherwise the
                            // adapter is rebuilt with the value appended and that entry is
                            // selected.
                            transmissionSpn.setSelection(transmissions.indexOf(Transmission) + 1);
                            if (transmissions.indexOf(Transmission) == -1) {
                                String[] temp = new String[transmission.length + 1];

                                for (int i = 0; i < transmissions.size(); i++) {
                                    temp[i] = transmissions.get(i);
                                }
                                temp[transmissions.size()] = Transmission;
                                spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, temp);
                                spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
                                transmissionSpn.setAdapter(spinnerAdapter);
                                transmissions = new ArrayList<String>(Arrays.asList(temp));
                                transmissionSpn.setSelection(transmissions.indexOf(Transmission) + 1);
                            }

                            String fuel_type[];
                            fuel_type = getActivity().getResources().getStringArray(R.array.fuel_type_items);
                            ArrayList<String> fuel_types = new ArrayList<String>(Arrays.asList(fuel_type));
                            fuelTypeSpn.setSelection(fuel_types.indexOf(FuelType) + 1);
                            if (fuel_types.indexOf(FuelType) == -1) {
                                String[] temp = new String[fuel_type.length + 1];

                                for (int i = 0; i < fuel_types.size(); i++) {
                                    temp[i] = fuel_types.get(i);
                                }
                                temp[fuel_types.size()] = FuelType;
                                spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, temp);
                                spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
                                fuelTypeSpn.setAdapter(spinnerAdapter);
                                fuel_types = new ArrayList<String>(Arrays.asList(temp));
                                fuelTypeSpn.setSelection(fuel_types.indexOf(FuelType) + 1);
                            }

                            String body_type[];
                            body_type = getActivity().getResources().getStringArray(R.array.body_type_items);
                            ArrayList<String> body_types = new ArrayList<String>(Arrays.asList(body_type));
                            bodyTypeSpn.setSelection(body_types.indexOf(BodyType) + 1);
                            if (body_types.indexOf(BodyType) == -1) {
                                String[] temp = new String[body_type.length + 1];

                                for (int i = 0; i < body_type.length; i++) {
                                    temp[i] = body_type[i];
                                }
                                temp[body_type.length] = BodyType;
                                spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, temp);
                                spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
                                bodyTypeSpn.setAdapter(spinnerAdapter);
                                body_types = new ArrayList<String>(Arrays.asList(temp));
                                bodyTypeSpn.setSelection(body_types.indexOf(BodyType) + 1);
                            }


                            try {
                                // Capacity is read as whole cc and shown in litres with one
                                // decimal before being matched against the engine_size list. For
                                // example, 1598 becomes 1.598, which ##.0 formats as 1.6, giving
                                // 1.6L.
                                double actualEngineSize = Integer.valueOf(EngineCapacity).intValue();
                                actualEngineSize /= 1000;
                                DecimalFormat decimalFormat = new DecimalFormat("##.0");
                                String finalValue = decimalFormat.format(actualEngineSize);

                                finalValue = finalValue + "L";

                                ArrayList<String> engine_sizes = new ArrayList<String>(Arrays.asList(getActivity().getResources().getStringArray(R.array.engine_size)));
                                engineSpn.setSelection(engine_sizes.indexOf(finalValue) + 1);

                                if (engine_sizes.indexOf(finalValue) == -1) {
                                    String[] temp = new String[getActivity().getResources().getStringArray(R.array.engine_size).length + 1];

                                    for (int i = 0; i < engine_sizes.size(); i++) {
                                        temp[i] = engine_sizes.get(i);
                                    }
                                    temp[engine_sizes.size()] = finalValue;
                                    spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, temp);
                                    spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
                                    engineSpn.setAdapter(spinnerAdapter);
                                    engine_sizes = new ArrayList<String>(Arrays.asList(temp));
                                    engineSpn.setSelection(engine_sizes.indexOf(finalValue) + 1);

                                }
                            } catch (Exception e) {
                                // A capacity that is not an integer, such as an empty string,
                                // falls back to 0.0L, which is appended to the list when absent.
                                e.printStackTrace();

                                ArrayList<String> engine_sizes = new ArrayList<String>(Arrays.asList(getActivity().getResources().getStringArray(R.array.engine_size)));
                                engineSpn.setSelection(engine_sizes.indexOf("0.0L") + 1);

                                if (engine_sizes.indexOf("0.0L") == -1) {
                                    String[] temp = new String[getActivity().getResources().getStringArray(R.array.engine_size).length + 1];

                                    for (int i = 0; i < engine_sizes.size(); i++) {
                                        temp[i] = engine_sizes.get(i);
                                    }
                                    temp[engine_sizes.size()] = "0.0L";
                                    spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, temp);
                                    spinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
                                    engineSpn.setAdapter(spinnerAdapter);
                                    engine_sizes = new ArrayList<String>(Arrays.asList(temp));
                                    engineSpn.setSelection(engine_sizes.indexOf("0.0L") + 1);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a network failure the fields stay as resetLookUpValues left them, and a
                // generic error dialog is shown.
                ApplicationUtils.spinnerStop();
                ApplicationUtils.popDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.error_msg));
            }
        });
    }

    public void resetLookUpValues() {
        // Ends look-up mode first, then puts every spinner back on position 0. It also empties
        // colour, variant, mileage, dates, CO2, tax band and annual tax; registration and finance
        // fields keep their text.
        cartell = false;
        makeSpn.setSelection(0);
        colorEdt.setText("");
        modelVariantEdt.setText("");
        transmissionSpn.setSelection(0);
        fuelTypeSpn.setSelection(0);
        bodyTypeSpn.setSelection(0);
        ageSpn.setSelection(0);
        mileageEdt.setText("");
        engineSpn.setSelection(0);
        nctDate.setText("");
        taxDate.setText("");
        etCo2.setText("");
        etTaxBand.setText("");
        etAnnualTax.setText("");
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false leaves the touch event to the spinner, so it still opens after the
        // keyboard is hidden.
        ApplicationUtils.hideSoftKeyboard(getActivity());
        return false;
    }

    @OnClick({R.id.nctLayout, R.id.taxLayout, R.id.alpr})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.alpr:
                // Sets the plate reader's global country: 0 when the ANPR setting matches the
                // irish_anpr string, 1 when it matches uk_anpr. Any other value leaves the global
                // unchanged.
                optionalContentLayout.setVisibility(View.VISIBLE);

                anpr_value=ApplicationUtils.getAnpr();

                if(anpr_value.equalsIgnoreCase(getResources().getString(R.string.irish_anpr))){
                    CGlobal.g_nCountryID = 0;
                }else if(anpr_value.equalsIgnoreCase(getResources().getString(R.string.uk_anpr))){
                    CGlobal.g_nCountryID = 1;
                }

                Intent intent = new Intent(getActivity(), galleryActivity.class);
                // Request code 103 is the one onActivityResult checks for the plate result.
                startActivityForResult(intent,103);

                break;
            case R.id.nctLayout:
                // The nct flag set here tells onDateSet which of the two date fields to fill.
                nct = true;
                openDatePicker();
                break;
            case R.id.taxLayout:
                nct = false;
                openDatePicker();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results for request 103 are handled. A null intent keeps the previous
        // reg_no, which is then offered for confirmation.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                if(data != null ) {
                    // The reg_no set here is what cartell() sends if the user confirms.
                    reg_no = data.getStringExtra("plate_number");
                }
                showDialog(reg_no);
            }
        }

    }


    public void showDialog(final String pnumber ) {

        final Dialog dialog = new Dialog(getActivity(), R.style.startdialog1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog);

        // This local variable hides the field of the same name; it refers to the plate row inside
        // the dialog.
        RelativeLayout linearLayout = dialog.findViewById(R.id.plate_number_layout);
        TextView plateNumber = dialog.findViewById(R.id.plate_number);
        TextView message = dialog.findViewById(R.id.message);
        Button retake = dialog.findViewById(R.id.retake);
        Button correct = dialog.findViewById(R.id.correct);

        // An empty plate hides the plate row and relabels the confirm button as Cancel, so
        // pressing it only closes the dialog.
        if(TextUtils.isEmpty(pnumber)){

            linearLayout.setVisibility(View.GONE);
            correct.setText(getResources().getString(R.string.cancel));
            message.setText(getResources().getString(R.string.number_not_detected));

        } else {

            linearLayout.setVisibility(View.VISIBLE);
            plateNumber.setText(pnumber);
            correct.setText(getResources().getString(R.string.correct));
            message.setText(getResources().getString(R.string.plate_number_message));

        }

        retake.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Retake reopens the reader with the same request code, which loops back through
                // onActivityResult.
                Intent intent = new Intent(getActivity(), galleryActivity.class);
                startActivityForResult(intent,103);
            }
        });
        correct.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if(!TextUtils.isEmpty(pnumber) ) {
                    // Fills the field for display. The request itself sends reg_no, which
                    // onActivityResult already set to this plate.
                    registerNoEdt.setText(pnumber);
                    if (ConstantUtils.cd.isConnectingToInternet()) {

                        resetLookUpValues();
                        // Runs the look-up after a 1000 ms delay, following the same
                        // reset-then-request order as the look-up button.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cartell();
                            }
                        }, 1000);


                    } else {
                        ApplicationUtils.showSnackbar(getActivity(), scrollview, getResources().getString(R.string.no_internet_con), true);
                    }
                }
            }
        });

        dialog.show();
    }

    /**
     * record vechile trade-in data
     */
    public void saveVechileTradeInData() {

        // Sets the shared flag from the current form without switching tabs or showing a message.
        // Backgrounds are reset again after a failure.
        resetValues();
        if (!checkInputAvailable(data())) {
            vehicleTradeIn=false;
            resetValues();
        } else {
            vehicleTradeIn=true;
        }
    }

    /**
     * return vechile trade-in data
     */
    public JSONObject getVehicleTradeInData() {
        // Wraps getThreeObj's object under vehicle_trade only when validation passes. Otherwise
        // the field is returned as it was, so the caller gets an earlier valid result or null.
        String data[] = data();
        if (checkInputAvailable(data)) {
            try {
                vehicleTradeInJsonObject = new JSONObject();
                vehicleTradeInJsonObject.put("vehicle_trade", getThreeObj(data));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return vehicleTradeInJsonObject;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Focus decides which field changed, since one watcher serves both. Text set by code on an
        // unfocused field leaves both symbols as they were.
        if(etAnnualTax.hasFocus()){

            if(editable.toString().length()>0) {
                currencySymbolText.setVisibility(View.VISIBLE);
            } else {
                currencySymbolText.setVisibility(View.GONE);
            }
        } else if(monthlyPaymentEdt.hasFocus()){
            if(editable.toString().length()>0) {
                currencySymbol.setVisibility(View.VISIBLE);
            } else {
                currencySymbol.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Focus listener bound to one amount field. Because it is an inner class, each instance keeps
     * a reference to the enclosing fragment.
     */
    public class EditTextFoucsChange implements View.OnFocusChangeListener {
        private EditText editText;

        public EditTextFoucsChange(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onFocusChange(View view, boolean b) {
            // Acts only when focus leaves and the field is not empty, so the number is never
            // reformatted while the user is typing.
            if (!b) {
                if (this.editText.getText().toString().length() != 0)
                    this.editText.setText(ApplicationUtils.getFormattedNumber(this.editText.getText().toString()));
            }
        }
    }
}
