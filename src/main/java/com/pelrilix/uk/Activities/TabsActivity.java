/*
 * Shows one trade-in appraisal across three swipeable pages for trade-in details, damage and
 * images. Each page is given the same JSON string of a DetailsMainWrapper. onCreate takes one of
 * two paths. If the intent carries a serialized "data" extra, it renders that object directly and
 * marks the appraisal as a demo. Otherwise it reads an appraisal_id, fetches the details from the
 * server and passes the parsed wrapper to populateTabs, which builds the pager. Button taps and
 * page swipes both end in tab_two, tab_three or tab_four, which paint the active tab button yellow
 * and the others green.
 */
package com.pelrilix.uk.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelrilix.uk.Adapter.TabPagerAdapter;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Fragment.ImagesFragment;
import com.pelrilix.uk.Fragment.VehicleDamageFragment;
import com.pelrilix.uk.Fragment.VehicleTradeInFragment;
import com.pelrilix.uk.Interface.ApiInterface;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.AbsGenericActivity;
import com.pelrilix.uk.Utils.ApiClient;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;
import com.pelrilix.uk.Wrapper.DetailsMainWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TabsActivity extends AbsGenericActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so the value outlives any single instance and is overwritten by whichever
     * TabsActivity last read the intent extra or got a successful server response.
     */
    public static String dealership_name = "";
    /**
     * appraisal_id comes from the launching intent, carname from the fetched vehicle make, and
     * manager_id is read from ApplicationUtils in onCreate.
     */
    public String appraisal_id = "", carname = "", model = "", staffJid = "", name = "", manager_id = "", services = "", car_check_account = "";
    /**
     * Static like dealership_name; it is set only on the fetch path, so a demo launch leaves the
     * previous value in place.
     */
    public static boolean view_previous_appraisal;
    public static boolean demo_appraisal;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.toolbar_title_img)
    ImageView toolbarTitleImg;
    @BindView(R.id.home_img)
    ImageView homeImg;
    @BindView(R.id.refreshImage)
    ImageView refreshImage;
    @BindView(R.id.vehicle_tade_in)
    Button vehicleTadeIn;
    @BindView(R.id.vehicle_damage)
    Button vehicleDamage;
    @BindView(R.id.image)
    Button image;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.parentLayout)
    LinearLayout parentLayout;
    /**
     * JSON form of the current wrapper, handed unchanged to all three fragments.
     */
    String wrap;
    ImageView tabOne, tabTwo, tabThree, tabFour;
    VehicleTradeInFragment vehicleTradeInFragment;
    VehicleDamageFragment vehicleDamageFragment;
    ImagesFragment imagesFragment;
    String final_status="Y";
    private TabPagerAdapter adapter;
    private DetailsMainWrapper dmr;

    @Override
    public void SetCurrentActivityInstant() {//Do not remove
        ApplicationUtils.getInstance().setCurrentActivty(TabsActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout);
        ButterKnife.bind(this);
        refreshImage.setVisibility(View.GONE);
        // A failure reading the manager id is only logged, and manager_id keeps its empty default.
        try {
            manager_id = ApplicationUtils.myManagerId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        backImg.setVisibility(View.VISIBLE);
        backImg.setImageResource(R.mipmap.icn_back);
        // Registered before any adapter exists, so every page change after setupViewPager reaches
        // onPageSelected.
        viewpager.setOnPageChangeListener(this);
        Bundle b = getIntent().getExtras();
        // With no extras at all nothing is loaded, and the pager stays without an adapter.
        if (b != null) {
            // Demo path: the wrapper arrives ready-made in the intent, so no network call is made.
            if (getIntent().hasExtra("data")) {
                demo_appraisal = true;
                dealership_name = getIntent().getStringExtra("dealership_name");
                DetailsMainWrapper detailsMainWrapper = (DetailsMainWrapper) getIntent().getExtras().getSerializable("data");
                populateTabs(detailsMainWrapper);
            } else {
                demo_appraisal = false;
                appraisal_id = b.getString("appraisal_id");
                view_previous_appraisal = b.getBoolean("view_previous_appraisal", false);
                // When offline, only a snackbar is shown; nothing here retries the fetch later.
                if (ConstantUtils.cd.isConnectingToInternet()) {
                    getTradeDetail(appraisal_id);
                } else {
                    ApplicationUtils.showSnackbar(TabsActivity.this, parentLayout, getResources().getString(R.string.no_internet_con), true);
                }
            }
        }
    }

    @OnClick(R.id.backImg)
    public void onClick() {
        finish();
    }

    /**
     * Moving the pager can also fire onPageSelected, so the same highlight method may run twice;
     * both calls set identical backgrounds.
     */
    @OnClick({R.id.vehicle_tade_in, R.id.vehicle_damage, R.id.image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vehicle_tade_in:
                viewpager.setCurrentItem(0);
                tab_two();
                break;
            case R.id.vehicle_damage:
                viewpager.setCurrentItem(1);
                tab_three();

                break;
            case R.id.image:
                viewpager.setCurrentItem(2);
                tab_four();
                break;
        }
    }


    /**
     * The order of addFrag calls fixes the page indexes 0, 1 and 2 that onClick and onPageSelected
     * switch on. An offscreen limit of 3 covers every page, so all three fragments stay created
     * while the user switches between them.
     */
    private void setupViewPager(ViewPager viewPager, String response_str) {
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        vehicleTradeInFragment = new VehicleTradeInFragment();
        vehicleDamageFragment = new VehicleDamageFragment();
        imagesFragment = new ImagesFragment();

        adapter.addFrag(vehicleTradeInFragment, "VEHICLE TRADE IN", response_str);
        adapter.addFrag(vehicleDamageFragment, "VEHICLE DAMAGE", response_str);
        adapter.addFrag(imagesFragment, "IMAGE/PHOTOS", response_str);
        if (adapter != null) {
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            viewPager.setOffscreenPageLimit(3);
        }
    }


    protected void onResume() {
        super.onResume();
        ApplicationUtils.getInstance().setCurrentActivty(TabsActivity.this);
    }


    /**
     * Builds the request body, signs it and sends it asynchronously. The spinner started here is
     * stopped in both callbacks. The nonce is the current GMT timestamp, and the auth token comes
     * from shared preferences.
     */
    private void getTradeDetail(String appraisalId) {
        ApplicationUtils.spinnerStart_(this);
        ApiInterface taskService = ApiClient.getClient().create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(ConstantUtils.APPRAISAL_ID, appraisalId);
        jsonObject.addProperty(ConstantUtils.ROLE, "");
        jsonObject.addProperty(ConstantUtils.B2C, "CUSTOMER");
        jsonObject.addProperty(ConstantUtils.USER_ID, "");
        jsonObject.addProperty(ConstantUtils.AUTH, SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH));
        jsonObject.addProperty(ConstantUtils.NONCE, Long.valueOf(ApplicationUtils.getInstance().getcurrentgmttimestamp()));
        jsonObject.addProperty(ConstantUtils.REQUEST_FROM, getResources().getString(R.string.price_my_car_str));
        // The first header is a digest of jsonObject.toString() computed at this point, so any
        // property added to the body after this line would not be covered by it.
        Call<JsonObject> serverCall = taskService.tradeDetail(ApplicationUtils.getInstance().hmacSha1Digest(jsonObject.toString()), ApplicationUtils.getInstance().appVersion(this) + "", ApplicationUtils.getDeviceName(), ApplicationUtils.DEVICE_TYPE, ApplicationUtils.getInstance().device_version() + "", jsonObject);
        serverCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ApplicationUtils.spinnerStop();
                ApplicationUtils.spinnerStop();
                // A null response or body only stops the spinner and shows nothing.
                if (response != null && response.body() != null) {
                    try {
                        JSONObject response_ob = new JSONObject(response.body().toString());
                        String status = ApplicationUtils.getkeyValue_Str(response_ob, "status");
                        // Status "0" means no history and "1" means success. "401" and "403" open
                        // dialogs with the server's message. Any other status is ignored. A
                        // missing status or message makes getString throw, and the catch below
                        // logs it.
                        if (status.equals("0")) {
                            ApplicationUtils.showSnackbar(TabsActivity.this, parentLayout, getResources().getString(R.string.error_nohistory), true);
                        } else if (status.equalsIgnoreCase("1")) {

                            dealership_name = ApplicationUtils.getkeyValue_Str(response_ob, "dealership");
                            Gson gson = new Gson();
                            // The "data" field is read as a string and parsed by Gson into the
                            // wrapper; carname is then taken from vehicle_trade.make.
                            DetailsMainWrapper detailsMainWrapper = gson.fromJson(ApplicationUtils.getkeyValue_Str(response_ob, "data"), DetailsMainWrapper.class);
                            carname = detailsMainWrapper.vehicle_trade.make;
                            populateTabs(detailsMainWrapper);

                        } else if (response_ob.getString("status").equalsIgnoreCase("401")) {
                            ApplicationUtils.getInstance().error401Dialog(TabsActivity.this, response_ob.getString("message"));
                        } else if (response_ob.getString("status").equalsIgnoreCase("403")) {
                            ApplicationUtils.getInstance().error403Dialog(TabsActivity.this, response_ob.getString("message"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ApplicationUtils.spinnerStop();
                ApplicationUtils.showSnackbar(TabsActivity.this, parentLayout, getResources().getString(R.string.error_msg), true);
            }
        });

    }


    /**
     * Converts the wrapper back to JSON so each fragment receives a plain string. On the fetch
     * path this is a round trip from the server's string through the wrapper class.
     */
    private void populateTabs(DetailsMainWrapper detailsMainWrapper) {
        Gson gson = new Gson();
        wrap = gson.toJson(detailsMainWrapper);
        setupViewPager(viewpager, wrap);
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    /**
     * Page indexes map one below the method names: page 0 calls tab_two, page 1 calls tab_three,
     * page 2 calls tab_four.
     */
    @Override
    public void onPageSelected(int i) {

        switch (i) {
            case 0:
                tab_two();
                break;
            case 1:
                tab_three();
                break;
            case 2:
                tab_four();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Paints all three buttons green, leaving no tab highlighted.
     */
    public void tab_one() {
        vehicleTadeIn.setBackgroundResource(R.mipmap.icn_vehicle_tradein_green);
        vehicleDamage.setBackgroundResource(R.mipmap.icn_vehicle_damage_green);
        image.setBackgroundResource(R.mipmap.icn_image_green);
    }

    public void tab_two() {
        vehicleTadeIn.setBackgroundResource(R.mipmap.icn_vehicle_tradein_yellow);
        vehicleDamage.setBackgroundResource(R.mipmap.icn_vehicle_damage_green);
        image.setBackgroundResource(R.mipmap.icn_image_green);
    }

    /**
     * Also asks the damage fragment to scroll its list. The null check covers taps made before
     * setupViewPager has created the fragments, for example while the fetch is pending or after it
     * failed.
     */
    public void tab_three() {
        if (vehicleDamageFragment != null) {
            vehicleDamageFragment.scrollRecyclerView();
        }
        vehicleTadeIn.setBackgroundResource(R.mipmap.icn_vehicle_tradein_green);
        vehicleDamage.setBackgroundResource(R.mipmap.icn_vehicle_damage_yellow);
        image.setBackgroundResource(R.mipmap.icn_image_green);
    }

    public void tab_four() {
        vehicleTadeIn.setBackgroundResource(R.mipmap.icn_vehicle_tradein_green);
        vehicleDamage.setBackgroundResource(R.mipmap.icn_vehicle_damage_green);
        image.setBackgroundResource(R.mipmap.icn_image_yellow);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * A null view is ignored. The keyboard is hidden for the window that the view belongs to.
     */
    public void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
