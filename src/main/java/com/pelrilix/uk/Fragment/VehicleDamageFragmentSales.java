/*
 * Runs the damage page of the sales wizard, keeping its answers in three Yes/No status strings,
 * the bound text fields and two shared singletons: ImagesDataManager holds the damage photo slots
 * and DataManager holds the interior and exterior inventory lists. onCreate empties those
 * singleton lists. onCreateView fills five photo slots, builds adapters directly over the
 * singleton lists and fetches the inventory catalogue once. fillInventory later refills those same
 * list objects in place, so a notifyDataSetChanged call is enough to show the rows. Tapping a slot
 * opens the camera, and its result refreshes the slots and can be passed on to the page at index 1
 * of the parent TabFragment. isComplete sets the static vehicleDamage flag, and
 * getVehicleDamageData turns the answers into the JSON sent with the appraisal.
 */
package com.pelrilix.uk.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelrilix.uk.Activities.CameraActivityPrevious;
import com.pelrilix.uk.Adapter.InventoryAdapter;
import com.pelrilix.uk.Adapter.Tyres_Alloys_Adapter;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Interface.ApiInterface;
import com.pelrilix.uk.Interface.ImageUploadListener;
import com.pelrilix.uk.Interface.OnRecycleClickListener;
import com.pelrilix.uk.Interface.RemoveImageListener;
import com.pelrilix.uk.Interface.SwitchTabListenerSales;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.ApiClient;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.DataManager;
import com.pelrilix.uk.Utils.SharePref;
import com.pelrilix.uk.Wrapper.ImageWrapperSales;
import com.pelrilix.uk.Wrapper.ImagesDataManager;
import com.pelrilix.uk.Wrapper.InventoryWrapper;
import com.google.gson.JsonObject;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Damage page of the sales wizard: damage photos taken with the camera in damage mode, tyres,
 * alloys, sides, keys, service history and the interior/exterior inventory. Its answers become the
 * vehicle_damage part of the appraisal.
 */
public class VehicleDamageFragmentSales extends Fragment implements RemoveImageListener, ImageUploadListener,
        OnRecycleClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Static like the other pages' flags: true once the required answers are given (header colour),
     * and set by the submit paths so that the damage data is included.
     */
    public static boolean vehicleDamage;

    /**
     * onActivityResult uses this code to recognise the camera result, and it passes the same code
     * on when it forwards a submit request to page 1.
     */
    private static final int REQUEST_CODE_DAMAGE = 101;

    /**
     * ButterKnife.bind sets these fields through VehicleDamageFragmentSales_ViewBinding, and
     * unbind sets them back to null. That is why text, refreshPage, scrollRecyclerView, showError
     * and getVehicleDamageData check them for null before use.
     */
    @BindView(R.id.parentLayout)
    RelativeLayout parentLayout;
    @BindView(R.id.dealershipName)
    TextView dealershipName;
    @BindView(R.id.tyresImages)
    RecyclerView tyresImages;
    @BindView(R.id.tyresLabel)
    TextView tyresLabel;
    @BindView(R.id.tyresYes)
    Button tyresYes;
    @BindView(R.id.tyresNo)
    Button tyresNo;
    @BindView(R.id.alloysLabel)
    TextView alloysLabel;
    @BindView(R.id.alloysYes)
    Button alloysYes;
    @BindView(R.id.alloysNo)
    Button alloysNo;
    @BindView(R.id.driverSideEdt)
    EditText driverSideEdt;
    @BindView(R.id.passengerSideEdt)
    EditText passengerSideEdt;
    @BindView(R.id.rearDriverSideEdt)
    EditText rearDriverSideEdt;
    @BindView(R.id.rearPassengerSideEdt)
    EditText rearPassengerSideEdt;
    @BindView(R.id.noOfKeysLabel)
    TextView noOfKeysLabel;
    @BindView(R.id.noOfKeysEdt)
    EditText noOfKeysEdt;
    @BindView(R.id.serviceHistoryLabel)
    TextView serviceHistoryLabel;
    @BindView(R.id.serviceHistoryYes)
    Button serviceHistoryYes;
    @BindView(R.id.serviceHistoryNo)
    Button serviceHistoryNo;
    @BindView(R.id.lastServiceDate)
    TextView lastServiceDate;
    @BindView(R.id.inventoryInteriorList)
    ListView inventoryInteriorList;
    @BindView(R.id.inventoryExteriorList)
    ListView inventoryExteriorList;
    @BindView(R.id.saveVehicleDamageBtn)
    Button saveVehicleDamageBtn;

    /**
     * Stays null when the host activity does not implement SwitchTabListenerSales, because
     * onAttach catches the failed cast. The save button checks for this before switching tabs.
     */
    private SwitchTabListenerSales switchListener;
    /**
     * Shows the damage photo slots, despite its name, in the horizontal tyresImages strip.
     */
    private Tyres_Alloys_Adapter tyresAdapter;
    /**
     * fillInventory checks only this adapter for null before notifying both, because onCreateView
     * always creates the two together.
     */
    private InventoryAdapter interiorAdapter;
    private InventoryAdapter exteriorAdapter;
    // "" = not answered, else "Y" or "N"
    private String tyresStatus = "";
    private String alloysStatus = "";
    private String serviceHistoryStatus = "";
    /**
     * Set to true just before the request is queued. It goes back to false on failure or an empty
     * body, so the next onCreateView tries again. While it is true, rebuilding the view does not
     * request the catalogue again.
     */
    private boolean inventoryRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new wizard is a new appraisal: drop the damage photos and inventory answers of the last
        // one.
        ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().clear();
        DataManager.getInstance().getInventoryInteriorList().clear();
        DataManager.getInstance().getInventoryExteriorList().clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_damage_sales, container, false);
        ButterKnife.bind(this, view);
        // Falls back to an empty name when no dealership is stored.
        dealershipName.setText(SharePref.getSharePrefStringValue(ConstantUtils.DEALERSHIP, ""));

        // Must run before the adapter is built, because onCreate has just emptied the list and the
        // adapter should start with the five slots.
        fillDamageSlots();
        tyresAdapter = new Tyres_Alloys_Adapter(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList(), this, this, this);
        tyresImages.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        tyresImages.setAdapter(tyresAdapter);

        // The adapters show the DataManager lists themselves, so their positions agree.
        interiorAdapter = new InventoryAdapter(getActivity(), R.layout.item_inventory, DataManager.getInstance().getInventoryInteriorList());
        exteriorAdapter = new InventoryAdapter(getActivity(), R.layout.item_inventory, DataManager.getInstance().getInventoryExteriorList());
        inventoryInteriorList.setAdapter(interiorAdapter);
        inventoryExteriorList.setAdapter(exteriorAdapter);
        // Called again in fillInventory, because the catalogue rows usually arrive after this
        // point and these lists may still be empty here.
        VehicleDamageFragment.setListViewHeight(inventoryInteriorList);
        VehicleDamageFragment.setListViewHeight(inventoryExteriorList);

        // The fields outlive the view, so a rebuilt view gets its button backgrounds back from the
        // stored answers.
        showAnswer(tyresYes, tyresNo, tyresStatus);
        showAnswer(alloysYes, alloysNo, alloysStatus);
        showAnswer(serviceHistoryYes, serviceHistoryNo, serviceHistoryStatus);

        // Skipped once a request is in flight or has succeeded.
        if (!inventoryRequested) {
            getInventoryList();
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface throws ClassCastException here. The
        // exception is only printed and switchListener stays null.
        try {
            switchListener = (SwitchTabListenerSales) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Five damage slots, labelled as Tyres_Alloys_Adapter labels positions 0-4. The camera needs
     * them before it opens; after a submit the list is empty and is filled again.
     */
    private void fillDamageSlots() {
        ArrayList<ImageWrapperSales> list = ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList();
        // A list that already has slots is left alone, so uploaded photos and their ids are kept.
        // Only an empty list gets the five fresh slots.
        if (!list.isEmpty()) {
            return;
        }
        int[] labels = {R.string.driver_front_damage, R.string.driver_rear_damage, R.string.passenger_front_damage,
                R.string.passenger_rear_damage, R.string.extra_damage};
        for (int label : labels) {
            ImageWrapperSales wrapper = new ImageWrapperSales();
            // Each new slot has status NEW and an empty id, so getVehicleDamageData skips it until
            // an upload gives it an id.
            wrapper.setStatus("NEW");
            wrapper.setImageUrl("");
            wrapper.setImage_id("");
            wrapper.setImage_type("TYRES_DAMAGE");
            // the camera shows the angle with "_" turned back into spaces
            wrapper.setAngle(getResources().getString(label).replace(" ", "_"));
            list.add(wrapper);
        }
    }

    /**
     * Redraws the damage slots, e.g. after the camera has uploaded into them.
     */
    public void refreshPage() {
        // Refilling first means a list emptied elsewhere still shows five slots. The adapter is
        // null until the first onCreateView.
        fillDamageSlots();
        if (tyresAdapter != null) {
            tyresAdapter.notifyMe(ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList());
        }
    }

    public void scrollRecyclerView() {
        // Null before the view is bound and after unbind.
        if (tyresImages != null) {
            tyresImages.scrollToPosition(0);
        }
    }

    @Override
    public void onRowClicked(int pos) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are ignored.
        if (pos < 0) {
            return;
        }
        // Makes sure the slot the camera writes into exists, even if the list was emptied after
        // the page was drawn.
        fillDamageSlots();
        // CameraActivityPrevious uploads by itself; "position" must be a String.
        Intent intent = new Intent(getActivity(), CameraActivityPrevious.class);
        // The "1" puts the camera into damage mode.
        intent.putExtra("vehicle_damage", "1");
        intent.putExtra("position", "" + pos);
        startActivityForResult(intent, REQUEST_CODE_DAMAGE);
    }

    @Override
    public void onImageRemoveClick(int position) {
        // The adapter has reset the slot already; its old id must not be sent.
        ImageWrapperSales wrapper = ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().get(position);
        wrapper.setImage_id("");
        wrapper.setImage_path("");
        refreshPage();
    }

    @Override
    public void onImageUploadSucces(String filename) {
        // The filename is not used, because the slot list already holds the upload and only needs
        // redrawing.
        refreshPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request are ignored.
        if (requestCode != REQUEST_CODE_DAMAGE) {
            return;
        }
        // Redraws for every result code, including cancel.
        refreshPage();
        // "No, submit" in the camera: the photos page (item 1) submits the appraisal.
        if (resultCode == Activity.RESULT_FIRST_USER && data != null && data.getBooleanExtra("submitData", false) && getParentFragment() instanceof TabFragment) {
            ((TabFragment) getParentFragment()).adapter.getItem(1).onActivityResult(REQUEST_CODE_DAMAGE, resultCode, data);
        }
    }

    @OnClick({R.id.tyresYes, R.id.tyresNo, R.id.alloysYes, R.id.alloysNo, R.id.serviceHistoryYes, R.id.serviceHistoryNo,
            R.id.lastServiceDate, R.id.saveVehicleDamageBtn})
    public void onViewClicked(View view) {
        // Hides the keyboard first, because the side and key fields may still have focus.
        ApplicationUtils.hideSoftKeyboard(getActivity());
        switch (view.getId()) {
            case R.id.tyresYes:
            case R.id.tyresNo:
                // Each pair of cases shares one branch, and the yes-button's id picks "Y". For
                // example, tapping tyresNo stores "N" and shows only the no-button as selected.
                tyresStatus = view.getId() == R.id.tyresYes ? "Y" : "N";
                showAnswer(tyresYes, tyresNo, tyresStatus);
                // Turns the label back to black after showError may have coloured it red.
                tyresLabel.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.alloysYes:
            case R.id.alloysNo:
                alloysStatus = view.getId() == R.id.alloysYes ? "Y" : "N";
                showAnswer(alloysYes, alloysNo, alloysStatus);
                alloysLabel.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.serviceHistoryYes:
            case R.id.serviceHistoryNo:
                serviceHistoryStatus = view.getId() == R.id.serviceHistoryYes ? "Y" : "N";
                showAnswer(serviceHistoryYes, serviceHistoryNo, serviceHistoryStatus);
                serviceHistoryLabel.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.lastServiceDate:
                openDatePicker();
                break;
            case R.id.saveVehicleDamageBtn:
                ApplicationUtils.getInstance().produceAnimation(view);
                // The flag has to be recomputed before it is read below, otherwise a stale value
                // from an earlier save would decide the outcome.
                saveVehicleDamageData();
                // The appraisal is submitted from the photos page.
                if (vehicleDamage) {
                    if (switchListener != null) {
                        // Moves to tab 1, where the appraisal is submitted. The false argument is
                        // passed on unchanged.
                        switchListener.onTabSwitch(1, false);
                    }
                } else {
                    // Incomplete answers stay on this page, with the missing ones marked.
                    showError(true);
                }
                break;
        }
    }

    private void showAnswer(Button yes, Button no, String status) {
        // An empty status leaves both buttons unselected, and "Y" or "N" selects only the matching
        // button.
        yes.setBackgroundResource("Y".equals(status) ? R.mipmap.ok_select : R.mipmap.ok_unselect);
        no.setBackgroundResource("N".equals(status) ? R.mipmap.damage_select : R.mipmap.damage_unselect);
    }

    private void openDatePicker() {
        Calendar now = Calendar.getInstance();
        // The picker always opens on today's date, not on any date already chosen.
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // same dd-MM-yyyy input as the trade-in page's dates
        lastServiceDate.setText(ApplicationUtils.format_date(String.format(Locale.US, "%02d-%02d-%d", dayOfMonth, monthOfYear + 1, year)));
    }

    private static String text(EditText editText) {
        // An unbound field counts as empty text.
        return editText == null ? "" : ApplicationUtils.getEditedText(editText);
    }

    private boolean isComplete() {
        // The tyres, alloys and service-history answers and the number of keys are required. The
        // side fields and the service date are not. For example, tyres "Y", alloys "N" and service
        // history "" gives false.
        return !tyresStatus.isEmpty() && !alloysStatus.isEmpty() && !serviceHistoryStatus.isEmpty() && !text(noOfKeysEdt).isEmpty();
    }

    /**
     * Recomputes the page flag without any UI.
     */
    public void saveVehicleDamageData() {
        // Without a view, noOfKeysEdt is null and text returns "". The flag then always becomes
        // false.
        vehicleDamage = isComplete();
    }

    /**
     * With empty set, colours the labels of unanswered questions red and says what is missing.
     */
    public void showError(boolean empty) {
        // Returns early when empty is false, when the view is not bound, or when every required
        // answer is given.
        if (!empty || tyresLabel == null || isComplete()) {
            return;
        }
        int red = getResources().getColor(R.color.red);
        int black = getResources().getColor(R.color.black);
        // Each label is coloured on its own, so answered questions turn black while missing ones
        // turn red.
        tyresLabel.setTextColor(tyresStatus.isEmpty() ? red : black);
        alloysLabel.setTextColor(alloysStatus.isEmpty() ? red : black);
        serviceHistoryLabel.setTextColor(serviceHistoryStatus.isEmpty() ? red : black);
        noOfKeysLabel.setTextColor(text(noOfKeysEdt).isEmpty() ? red : black);
        ApplicationUtils.showSnackbar(getActivity(), parentLayout, getString(R.string.dmg_missing_answers), true);
    }

    /**
     * {"vehicle_trade": tradeIn's vehicle_trade (or {}), "vehicle_damage": this page's answers}.
     */
    public JSONObject getVehicleDamageData(JSONObject tradeIn) {
        JSONObject data = new JSONObject();
        try {
            // A null tradeIn, or one without a vehicle_trade object, gives an empty object under
            // vehicle_trade.
            JSONObject trade = tradeIn == null ? null : tradeIn.optJSONObject("vehicle_trade");
            data.put("vehicle_trade", trade == null ? new JSONObject() : trade);

            JSONObject damage = new JSONObject();
            damage.put("driver_side", text(driverSideEdt));
            damage.put("passenger_side", text(passengerSideEdt));
            damage.put("rear_driver_side", text(rearDriverSideEdt));
            damage.put("rear_passenger_side", text(rearPassengerSideEdt));
            damage.put("number_of_keys", text(noOfKeysEdt));
            damage.put("last_service_date", lastServiceDate == null ? "" : lastServiceDate.getText().toString());

            // only answered questions are sent
            JSONArray status = new JSONArray();
            // Answers are sent in a fixed order. With tyres "Y" and the others empty,
            // damage_status is [{"type":"TYRES","status":"Y"}].
            String[][] answers = {{"TYRES", tyresStatus}, {"ALLOYS", alloysStatus}, {"SERVICE_HISTORY", serviceHistoryStatus}};
            for (String[] answer : answers) {
                if (!answer[1].isEmpty()) {
                    status.put(new JSONObject().put("type", answer[0]).put("status", answer[1]));
                }
            }
            damage.put("damage_status", status);

            JSONArray inventory = new JSONArray();
            // A new list is built so that addAll does not append the exterior items to
            // DataManager's interior list. Interior items come first.
            ArrayList<InventoryWrapper> items = new ArrayList<>(DataManager.getInstance().getInventoryInteriorList());
            items.addAll(DataManager.getInstance().getInventoryExteriorList());
            for (InventoryWrapper item : items) {
                // Items with a null or empty selection are left out.
                if (item.getSelected() != null && !item.getSelected().isEmpty()) {
                    inventory.put(new JSONObject().put("inventory_id", item.getInventory_id())
                            .put("inventry_type", item.getInventory_type())
                            .put("type", item.getInventory_name())
                            .put("status", item.getSelected()));
                }
            }
            damage.put("inventory_status", inventory);

            // ids of the uploaded damage photos, e.g. "61,62"
            StringBuilder ids = new StringBuilder();
            for (ImageWrapperSales wrapper : ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList()) {
                String id = wrapper.getImage_id();
                // A slot counts only if it is marked uploaded and has an id that is neither empty
                // nor "0". The ids are joined in slot order.
                if (wrapper.isUploaded() && id != null && !id.isEmpty() && !id.equals("0")) {
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append(id);
                }
            }
            // This is an empty string when no photo qualifies.
            damage.put("image_id", ids.toString());
            data.put("vehicle_damage", damage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Loads the inventory catalogue once per wizard. Items go to the DataManager lists with their
     * type as @string/interior or @string/exterior.
     */
    private void getInventoryList() {
        // When there is no connection, the flag is not set, so the next onCreateView tries again.
        if (ConstantUtils.cd == null || !ConstantUtils.cd.isConnectingToInternet()) {
            return;
        }
        inventoryRequested = true;
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        // The body carries the login auth, a GMT timestamp nonce and the request source.
        jsonObject.addProperty(ConstantUtils.AUTH, SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH));
        jsonObject.addProperty(ConstantUtils.NONCE, Long.valueOf(ApplicationUtils.getInstance().getcurrentgmttimestamp()));
        jsonObject.addProperty(ConstantUtils.REQUEST_FROM, getResources().getString(R.string.price_my_car_str));
        // signed over this exact body text, so nothing may be added after this line
        Call<JsonObject> responseCall = apiService.getInventoryList(ApplicationUtils.getInstance().hmacSha1Digest(jsonObject.toString()), "" + ApplicationUtils.getInstance().appVersion(getActivity()), ApplicationUtils.getDeviceName(), ApplicationUtils.DEVICE_TYPE, "" + ApplicationUtils.getInstance().device_version(), jsonObject);
        responseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Stops when the fragment is no longer attached, because getActivity and getString
                // would fail after detach.
                if (!isAdded()) {
                    return;
                }
                // No body (e.g. not found): the inventory stays empty, the page still works.
                if (response == null || response.body() == null) {
                    inventoryRequested = false;
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response.body().toString());
                    String status = ApplicationUtils.getkeyValue_Str(obj, "status");
                    // "1" fills the inventory, and "401" and "403" show their dialogs with the
                    // server message. Any other status is ignored and inventoryRequested stays
                    // true.
                    if (status.equals("1")) {
                        fillInventory(obj.getJSONArray("data"));
                    } else if (status.equalsIgnoreCase("401")) {
                        ApplicationUtils.getInstance().error401Dialog(getActivity(), obj.getString("message"));
                    } else if (status.equalsIgnoreCase("403")) {
                        ApplicationUtils.getInstance().error403Dialog(getActivity(), obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // tried again the next time the page is built
                inventoryRequested = false;
            }
        });
    }

    /**
     * items: [{"inventory_id", "inventory_name", "inventory_type": "Interior"|"Exterior"}].
     */
    private void fillInventory(JSONArray items) throws JSONException {
        // These are the list objects the adapters wrap. Clearing and refilling them in place is
        // what keeps the adapters in step with DataManager.
        ArrayList<InventoryWrapper> interiorList = DataManager.getInstance().getInventoryInteriorList();
        ArrayList<InventoryWrapper> exteriorList = DataManager.getInstance().getInventoryExteriorList();
        interiorList.clear();
        exteriorList.clear();
        // Types are matched case-insensitively against the resource strings. Items whose type
        // matches neither resource string are dropped.
        String interior = getString(R.string.interior);
        String exterior = getString(R.string.exterior);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String type = ApplicationUtils.getkeyValue_Str(item, "inventory_type");
            String id = ApplicationUtils.getkeyValue_Str(item, "inventory_id");
            String name = ApplicationUtils.getkeyValue_Str(item, "inventory_name");
            if (type.equalsIgnoreCase(interior)) {
                // The stored type is the resource string, not the server text. The empty selection
                // means the item is sent only once the user makes a choice.
                interiorList.add(new InventoryWrapper(id, name, interior, ""));
            } else if (type.equalsIgnoreCase(exterior)) {
                exteriorList.add(new InventoryWrapper(id, name, exterior, ""));
            }
        }
        // Without a view the adapters are null. The rows stay in DataManager and show once
        // onCreateView builds adapters over these lists.
        if (interiorAdapter != null) {
            interiorAdapter.notifyDataSetChanged();
            exteriorAdapter.notifyDataSetChanged();
            VehicleDamageFragment.setListViewHeight(inventoryInteriorList);
            VehicleDamageFragment.setListViewHeight(inventoryExteriorList);
        }
    }
}
