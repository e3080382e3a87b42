/*
 * Runs a three-page sales appraisal flow in a pager with a fixed page order, plus three buttons
 * above it whose icons show the current page and which pages are done. Page changes come from the
 * buttons, from passData and from checkDataAndSwitchTab. Each selected page hides the keyboard,
 * saves the other pages' data and recolours the icons through one of the tab_ methods. Done state
 * lives in static boolean flags on the three page fragment classes; those classes share the flags,
 * and resetAllValues clears them. postAllData sends the collected appraisal as a signed request;
 * on a success status it clears flags, stored images and the invitation code, then asks a
 * MainActivity host to show view 1.
 */
package com.pelrilix.uk.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelrilix.uk.Activities.MainActivity;
import com.pelrilix.uk.Adapter.TabPagerAdapterSales;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Interface.ApiInterface;
import com.pelrilix.uk.Interface.OnResponseReceived;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.ApiClient;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.CustomViewPager;
import com.pelrilix.uk.Utils.SharePref;
import com.pelrilix.uk.Wrapper.ImagesDataManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is registered on its own pager, so onPageSelected runs whenever a setCurrentItem
 * call in this class actually changes the page.
 */
public class TabFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * onActivityCreated must have set this and adapter before any other method here runs; most
     * methods dereference both without null checks.
     */
    public CustomViewPager viewPager;
    public TabPagerAdapterSales adapter;
    public Button vehicleTradeIn;
    public Button vehicleDamage;
    public Button vehiclePhotos;
    /**
     * Anchor view for every snackbar this fragment shows.
     */
    LinearLayout parentLayout;
    View view;

    /**
     * Runs after onCreateView, so getView() already returns the inflated tab_layout_sales layout
     * here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPager = getView().findViewById(R.id.viewpager);
        vehicleTradeIn = getView().findViewById(R.id.vehicle_trade_in);
        vehicleDamage = getView().findViewById(R.id.vehicle_damage);
        vehiclePhotos = getView().findViewById(R.id.vehicle_photos);
        parentLayout = (LinearLayout) getView().findViewById(R.id.parentLayout);
        setupViewPager(viewPager);
        // Because the listener is added only now, the setCurrentItem(0) inside setupViewPager
        // never reaches onPageSelected.
        viewPager.addOnPageChangeListener(this);
        viewPager.setPagingEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_layout_sales, container, false);
        ButterKnife.bind(this, view);
        // Each new view starts with an empty shared sales image list in the ImagesDataManager
        // singleton, so photos from an earlier appraisal are not carried into this one.
        ImagesDataManager.getInstance().getImageWrapperSalesArrayList().clear();
        return view;
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new TabPagerAdapterSales(getChildFragmentManager(), getActivity());
        // Page indices follow insertion order: 0 trade-in, 1 photos, 2 damage. The casts on
        // adapter.getItem in passData, refreshPage, onPageSelected and checkDataAndSwitchTab
        // depend on this order.
        adapter.addFrag(new VehicleTradeInFragmentSales(), "VEHICLE TRADE IN");
        adapter.addFrag(new ImagesFragmentSales(), "VEHICLE PHOTOS");
        adapter.addFrag(new VehicleDamageFragmentSales(), "VEHICLE DAMAGE");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // A limit of 3 covers both other pages, so ViewPager keeps all three page fragments alive,
        // which lets onPageSelected save pages that are off screen.
        viewPager.setOffscreenPageLimit(3);
        // Only a MainActivity host gets this callback; whenever MainActivity invokes it, the given
        // Activity is handed to the trade-in page's getMakeData.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).passValSales(new OnResponseReceived() {
                @Override
                public void onResponseReceived(Activity activity) {
                    ((VehicleTradeInFragmentSales) adapter.getItem(0)).getMakeData(activity);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results reach this parent fragment and are passed on to whichever page is shown
        // at delivery time.
        if (viewPager.getCurrentItem() == 0) {
            adapter.getItem(0).onActivityResult(requestCode, resultCode, data);
        } else if (viewPager.getCurrentItem() == 1) {
            adapter.getItem(1).onActivityResult(requestCode, resultCode, data);
        } else if (viewPager.getCurrentItem() == 2) {
            adapter.getItem(2).onActivityResult(requestCode, resultCode, data);
        } else if (viewPager.getCurrentItem() == 3) {
            adapter.getItem(3).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Recolours icons for page pos, then jumps there without animation; for pos 0 and 2 the page's
     * showError also gets the empty flag, and any other pos only moves the pager. Example:
     * passData(0, true) from page 2 turns the trade-in icon yellow and calls showError(true). The
     * page change then fires onPageSelected(0), whose tab_two call redraws all three icons.
     */
    public void passData(int pos, boolean empty) {
        switch (pos) {
            case 0:
                vehicleTradeIn.setBackgroundResource(R.mipmap.icn_vehicle_tradein_yellow);
                if (adapter.getItem(pos) != null) {
                    ((VehicleTradeInFragmentSales) adapter.getItem(pos)).showError(empty);
                }
                break;
            case 1:
                vehicleTradeIn.setBackgroundResource(R.mipmap.icn_vehicle_tradein_green);
                vehicleDamage.setBackgroundResource(R.mipmap.icn_vehicle_damage_green);
                vehiclePhotos.setBackgroundResource(R.mipmap.icn_image_yellow);
                break;
            case 2:
                vehicleTradeIn.setBackgroundResource(R.mipmap.icn_vehicle_tradein_green);
                vehicleDamage.setBackgroundResource(R.mipmap.icn_vehicle_damage_green);
                if (adapter.getItem(pos) != null) {
                    ((VehicleDamageFragmentSales) adapter.getItem(pos)).showError(empty);
                }
                break;
        }
        viewPager.setCurrentItem(pos, false);
    }

    /**
     * Only the photos and damage pages can be refreshed; on the trade-in page this does nothing.
     */
    public void refreshPage() {
        if (viewPager.getCurrentItem() == 1) {
            ((ImagesFragmentSales) adapter.getItem(1)).refreshPage();

        } else if (viewPager.getCurrentItem() == 2) {
            ((VehicleDamageFragmentSales) adapter.getItem(2)).refreshPage();
        }
    }

    /**
     * Acts only while the photos page is shown; on any other page it is a no-op.
     */
    public void openCameraScreen() {
        if (viewPager.getCurrentItem() == 1) {
            ((ImagesFragmentSales) adapter.getItem(1)).performClick();
        }
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Each case hides the keyboard, saves the two pages not selected and highlights the
        // selected page's icon. Page 0 uses tab_two, page 1 uses tab_four, and page 2 uses
        // tab_three after first scrolling the damage list.
        switch (pos) {
            case 0:
                hideKeyboard(getActivity());
                ((VehicleDamageFragmentSales) adapter.getItem(2)).saveVehicleDamageData();
                ((ImagesFragmentSales) adapter.getItem(1)).saveImageFragmentData();
                tab_two();
                break;
            case 1:
                hideKeyboard(getActivity());
                ((VehicleTradeInFragmentSales) adapter.getItem(0)).saveVechileTradeInData();
                ((VehicleDamageFragmentSales) adapter.getItem(2)).saveVehicleDamageData();
                tab_four();
                break;
            case 2:
                hideKeyboard(getActivity());
                ((VehicleDamageFragmentSales) adapter.getItem(2)).scrollRecyclerView();
                ((VehicleTradeInFragmentSales) adapter.getItem(0)).saveVechileTradeInData();
                ((ImagesFragmentSales) adapter.getItem(1)).saveImageFragmentData();

                tab_three();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @OnClick({R.id.vehicle_trade_in, R.id.vehicle_damage, R.id.vehicle_photos})
    public void onClick(View view) {
        // The trade-in button goes straight to page 0, while the photos and damage buttons first
        // need the trade-in inputs to pass checkDataAndSwitchTab.
        switch (view.getId()) {
            case R.id.vehicle_trade_in:
                viewPager.setCurrentItem(0);
                tab_two();
                break;
            case R.id.vehicle_damage:
                checkDataAndSwitchTab(2);
                break;
            case R.id.vehicle_photos:
                checkDataAndSwitchTab(1);
                break;
        }
    }

    /**
     * Gates leaving the trade-in page. The trade-in fragment's data() array is checked by that
     * fragment's own checkInputAvailable. On success the pager moves to page i (2 highlights
     * damage, anything else highlights photos); otherwise an error snackbar is shown and the page
     * stays.
     */
    private void checkDataAndSwitchTab(int i) {
        String data[] = ((VehicleTradeInFragmentSales) adapter.getItem(0)).data();
        boolean flag = ((VehicleTradeInFragmentSales) adapter.getItem(0)).checkInputAvailable(data);
        if (flag) {
            viewPager.setCurrentItem(i);
            if (i == 2) {
                tab_three();

            } else {
                tab_four();

            }
            // The static flag is set only after the highlight call above, so the trade-in icon
            // drawn by that call still reflects the flag's earlier value.
            VehicleTradeInFragmentSales.vehicleTradeIn = true;
        } else {
            ApplicationUtils.showSnackbar(getActivity(), parentLayout, getString(R.string.please_enter_vehicle_reg_and_mileage_to_preoceed), true);
        }
    }

    /**
     * Draws every icon from its page's static flag, green when set and gray otherwise, with none
     * highlighted yellow.
     */
    public void tab_one() {
        if (VehicleTradeInFragmentSales.vehicleTradeIn) {
            vehicleTradeIn.setBackgroundResource(R.mipmap.icn_vehicle_tradein_green);
        } else {
            vehicleTradeIn.setBackgroundResource(R.mipmap.icn_vehicle_tradein_gray);
        }
        if (VehicleDamageFragmentSales.vehicleDamage) {
            vehicleDamage.setBackgroundResource(R.mipmap.icn_vehicle_damage_green_2);
        } else {
            vehicleDamage.setBackgroundResource(R.mipmap.icn_vehicle_damage_gray_2);
        }
        if (ImagesFragmentSales.imagesFragment) {
            vehiclePhotos.setBackgroundResource(R.mipmap.icn_image_green_2);
        } else {
            vehiclePhotos.setBackgroundResource(R.mipmap.icn_image_gray_2);
        }
    }

    /**
     * Highlights trade-in yellow; photos and damage are drawn green or gray from their static
     * flags.
     */
    public void tab_two() {
        vehicleTradeIn.setBackgroundResource(R.mipmap.icn_vehicle_tradein_yellow);
        if (VehicleDamageFragmentSales.vehicleDamage) {
            vehicleDamage.setBackgroundResource(R.mipmap.icn_vehicle_damage_green_2);
        } else {
            vehicleDamage.setBackgroundResource(R.mipmap.icn_vehicle_damage_gray_2);
        }
        if (ImagesFragmentSales.imagesFragment) {
            vehiclePhotos.setBackgroundResource(R.mipmap.icn_image_green_2);
        } else {
            vehiclePhotos.setBackgroundResource(R.mipmap.icn_image_gray_2);
        }
    }

    /**
     * Highlights damage yellow; trade-in and photos are drawn green or gray from their static
     * flags.
     */
    public void tab_three() {
        vehicleDamage.setBackgroundResource(R.mipmap.icn_vehicle_damage_yellow_2);
        if (VehicleTradeInFragmentSales.vehicleTradeIn) {
            vehicleTradeIn.setBackgroundResource(R.mipmap.icn_vehicle_tradein_green);
        } else {
            vehicleTradeIn.setBackgroundResource(R.mipmap.icn_vehicle_tradein_gray);
        }
        if (ImagesFragmentSales.imagesFragment) {
            vehiclePhotos.setBackgroundResource(R.mipmap.icn_image_green_2);
        } else {
            vehiclePhotos.setBackgroundResource(R.mipmap.icn_image_gray_2);
        }
    }

    /**
     * Highlights photos yellow; trade-in and damage are drawn green or gray from their static
     * flags.
     */
    public void tab_four() {
        vehiclePhotos.setBackgroundResource(R.mipmap.icn_image_yellow_2);
        if (VehicleTradeInFragmentSales.vehicleTradeIn) {
            vehicleTradeIn.setBackgroundResource(R.mipmap.icn_vehicle_tradein_green);
        } else {
            vehicleTradeIn.setBackgroundResource(R.mipmap.icn_vehicle_tradein_gray);
        }
        if (VehicleDamageFragmentSales.vehicleDamage) {
            vehicleDamage.setBackgroundResource(R.mipmap.icn_vehicle_damage_green_2);
        } else {
            vehicleDamage.setBackgroundResource(R.mipmap.icn_vehicle_damage_gray_2);
        }
    }

    /**
     * The context must be an Activity, since it is cast. With no focused view there is no window
     * token to close the keyboard from, so the method returns early.
     */
    public void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = ((Activity) context).getCurrentFocus();
        if (view == null) {
            return;
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A null params shows the generic error and sends nothing. Otherwise a spinner starts and the
     * request is sent asynchronously, so this method returns before any result; nonce is passed on
     * to createAppraisal with the other headers.
     */
    public void postAllData(JSONObject params, final Dialog dialog, String nonce) {
        if (params == null) {
            ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.error_msg), true);
            return;
        }
        ApplicationUtils.spinnerStart_(getActivity());
        ApiInterface apiIn = ApiClient.getClient().create(ApiInterface.class);
        // The digest is taken over Gson's serialisation of params. The body object sent below is
        // built by the same parser.
        String Data = new JsonParser().parse(params.toString()).getAsJsonObject().toString();
        // Request body is signed with an HMAC-SHA1 digest of its JSON text
        String signature = ApplicationUtils.getInstance().hmacSha1Digest(Data);
        // Client details travel with the signature and nonce; the numeric values become strings by
        // concatenation.
        String appVersion = ApplicationUtils.getInstance().appVersion(getActivity()) + "";
        String deviceModel = ApplicationUtils.getDeviceName();
        String os = ApplicationUtils.DEVICE_TYPE;
        String deviceVersion = ApplicationUtils.getInstance().device_version() + "";
        Call<JsonObject> call = apiIn.createAppraisal(signature, appVersion, deviceModel, os, deviceVersion, nonce, new JsonParser().parse(params.toString()).getAsJsonObject());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ApplicationUtils.spinnerStop();
                // Only HTTP 200 reads the body. Within it, a JSON status of "1" means success; any
                // other HTTP code shows the generic error while the fragment is still attached.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        try {
                            // Gson's body text is re-parsed with org.json so that getkeyValue_Str
                            // and getString can read the status and message keys.
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (ApplicationUtils.getkeyValue_Str(jsonObject, "status").equals("1")) {
                                if (dialog != null) dialog.dismiss();
                                // Success clears the static done flags, so the next appraisal
                                // starts with gray icons.
                                resetAllValues();
                                ApplicationUtils.total_image_count = 0;
                                ApplicationUtils.spinnerStop();
                                // The stored invitation code is overwritten with an empty string
                                // once an appraisal has gone through.
                                SharePref.savesharePrefStringValue(ConstantUtils.INVITATION_CODE, "");
                                String message = ApplicationUtils.getkeyValue_Str(jsonObject, "message");
                                ApplicationUtils.showSnackbar(getActivity(), parentLayout, message, false);
                                ApplicationUtils.getInstance().deleteAllFilesInFolder();
                                if (getActivity() instanceof MainActivity) {
                                    ((MainActivity) getActivity()).clearviewpager();
                                    // Showing view 1 waits 500 ms after clearviewpager and reads
                                    // getActivity() again only when the delay ends.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((MainActivity) getActivity()).displayView(1);
                                        }
                                    }, 500);
                                }
                                // Both shared image lists are emptied for the next appraisal,
                                // whether or not the host is a MainActivity.
                                ImagesDataManager.getInstance().getImageWrapperSalesArrayList().clear();
                                ImagesDataManager.getInstance().getVehicleDamageImageWrapperArrayList().clear();
                            } else {
                                // Statuses 401 and 403 go to their own dialogs with the server
                                // message; any other non-success status shows that message in an
                                // error snackbar.
                                if (jsonObject.getString("status").equalsIgnoreCase("401")) {
                                    ApplicationUtils.getInstance().error401Dialog(getActivity(), jsonObject.getString("message"));
                                } else if (jsonObject.getString("status").equalsIgnoreCase("403")) {
                                    ApplicationUtils.getInstance().error403Dialog(getActivity(), jsonObject.getString("message"));
                                } else {
                                    ApplicationUtils.spinnerStop();
                                    String message = ApplicationUtils.getkeyValue_Str(jsonObject, "message");
                                    ApplicationUtils.showSnackbar(getActivity(), parentLayout, message, true);
                                }
                            }
                        } catch (JSONException e) {
                            // A body org.json cannot parse, or a missing status or message key in
                            // the branches above, ends here with only a printed stack trace and no
                            // message to the user.
                            e.printStackTrace();
                        }
                    }
                } else if (isAdded()) {
                    ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.error_msg), true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures stop the spinner and, while the fragment is still
                // attached, show a popup instead of a snackbar.
                ApplicationUtils.spinnerStop();
                if (isAdded())
                    ApplicationUtils.popDialog(getActivity(), "Error", getActivity().getResources().getString(R.string.error_msg));
            }
        });
    }

    /**
     * Clears the static done flags shared with the three page fragment classes, so afterwards
     * every tab_ method draws the non-highlighted icons gray.
     */
    public void resetAllValues() {
        VehicleDamageFragmentSales.vehicleDamage = false;
        VehicleTradeInFragmentSales.vehicleTradeIn = false;
        ImagesFragmentSales.imagesFragment = false;
    }
}
