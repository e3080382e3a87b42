/*
 * Runs the sales appraisal screen: a navigation drawer, three fragments that share one container,
 * and a set of dialogs for invitations, logout, exit, refresh and permissions. Drawer rows map to
 * positions 0 to 6, and displayView handles them. The shared field fragment records which fragment
 * was last chosen, and refreshlist, onResume and onActivityResult act on its type. On creation the
 * activity either downloads make and model data or compares the stored date with the server's last
 * update, registers the device, and then opens the appraisal tab or the history list. The
 * invitation flow runs inviteAppraisalDialog, then callInviteApi, setInvitationAdapter,
 * createAppraisalDialog and verifyInvitation; on success the last step saves dealer data and
 * restarts this activity on the appraisal tab. Logout goes through deviceRegister with the logout
 * flag set.
 */
package com.pelrilix.uk.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelrilix.uk.Adapter.DrawerAdapterSales;
import com.pelrilix.uk.Adapter.InvitesAdapter;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Database.MyDatabase;
import com.pelrilix.uk.Dialogs.WelcomeDialog;
import com.pelrilix.uk.Fragment.Bug_Report_Fragment;
import com.pelrilix.uk.Fragment.HistoryFragment;
import com.pelrilix.uk.Fragment.ImagesFragmentSales;
import com.pelrilix.uk.Fragment.InvitesFragment;
import com.pelrilix.uk.Fragment.TabFragment;
import com.pelrilix.uk.Fragment.VehicleDamageFragmentSales;
import com.pelrilix.uk.Fragment.VehicleTradeInFragmentSales;
import com.pelrilix.uk.Interface.ApiInterface;
import com.pelrilix.uk.Interface.OnRecycleClickListener;
import com.pelrilix.uk.Interface.OnResponseReceived;
import com.pelrilix.uk.Interface.RecyclerItemClickListener;
import com.pelrilix.uk.Interface.SwitchTabListenerSales;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.AbsGenericActivity;
import com.pelrilix.uk.Utils.ApiClient;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;
import com.pelrilix.uk.Wrapper.DrawerWrapper;
import com.pelrilix.uk.Wrapper.InvitationWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing the back-stack listener lets each fragment transaction put on the back stack bring
 * the drawer state back in line through displayView. The tab-switch interface supplies onTabSwitch
 * and onTradeMade, which the appraisal fragments use to drive navigation.
 */
public class MainActivity extends AbsGenericActivity implements FragmentManager.OnBackStackChangedListener, SwitchTabListenerSales {
    /**
     * Created on first use by displayView(0) or openTabFragment and reused after that;
     * clearviewpager removes it and puts a new instance in its place.
     */
    public TabFragment tabFragment;
    /**
     * The fragment chosen most recently for the container, or null before displayView first runs.
     * It is also set when the chosen fragment is already showing.
     */
    public Fragment fragment = null;

    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.logoLayout)
    RelativeLayout logoLayout;

    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.RecyclerView)
    RecyclerView RecyclerView;
    @BindView(R.id.drawer)
    RelativeLayout drawer;
    @BindView(R.id.broughtTOYouBy)
    TextView broughtTOYouBy;
    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.toolbar_title_img)
    ImageView toolbarTitleImg;
    @BindView(R.id.home_img)
    ImageView homeImg;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.user_layout)
    RelativeLayout userLayout;
    @BindView(R.id.okButton)
    ImageView okButton;
    @BindView(R.id.cancel)
    ImageView cancel;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.containerView)
    FrameLayout containerView;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;


    /**
     * Created anew inside each make-data response and closed at the end of that same callback.
     */
    MyDatabase myDatabase;
    /**
     * Created on first use in displayView(1) and then hidden and shown, not recreated, so its list
     * must be reloaded through setHistory.
     */
    HistoryFragment historyFragment;
    InvitesFragment invite_fragment;
    /**
     * Holds the builder from the last checkpermission call.
     */
    TedPermission.Builder tedPermission;
    ImageView refreshImage;
    Bug_Report_Fragment bug_report_fragment;
    /**
     * The invitation-list dialog. inviteAppraisalDialog replaces it on every call, and tapping an
     * item in the list dismisses it.
     */
    Dialog dialogInvite;
    /**
     * Looked up by the same id as the bound drawerLayout field, so both refer to the same view.
     */
    private DrawerLayout mDrawerLayout;

    /**
     * Notified after getMakeData has stored a new download; passValSales can replace it at any
     * time before the response arrives.
     */
    private OnResponseReceived onResponseReceived;
    /**
     * The order in which onCreate adds the entries fixes the row positions 0 to 6 that the click
     * handler and displayView switch on.
     */
    private ArrayList<DrawerWrapper> drawer_item;

    private RecyclerView mRecyclerView;

    String user_name = "";
    String user_image = "";
    String user_id = "";
    String location_name = "";
    String login_user_id = "";

    /**
     * True means the next showHideRotateScreen call makes the rotate overlay visible. The cancel
     * button and resetCreateAppraisalScreenData set it back to true.
     */
    public boolean show_overlay = true;

    /**
     * Skips the permission check on the first onResume, because onCreate has just asked for the
     * permissions. Later resumes, such as the return from the settings screen, run the check.
     */
    private boolean first = true;
    private boolean multiple_account = false;
    /**
     * The permission dialog. It is non-null while built, and permission_dialog only builds a new
     * one when this is null.
     */
    Dialog dialog = null;
    PackageInfo pInfo = null;
    TextView appVersion;

    @BindView(R.id.rotateScreenOverlayLayout)
    RelativeLayout rotateScreenOverlayLayout;

    @BindView(R.id.rotateText)
    TextView rotateText;

    @BindView(R.id.rotateImage)
    ImageView rotateImage;
    /**
     * Request code for the app-details settings screen. When the user comes back, onResume checks
     * the permissions again.
     */
    private static final int REQUEST_APP_SETTINGS = 168;
    /**
     * The same three permissions that checkpermission requests; onResume passes them to
     * hasPermissions.
     */
    private final String[] REQUEST_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};


    /**
     * Requests camera, storage and audio permissions through TedPermission. Both callbacks are
     * empty, and whether the permissions were granted is checked again later in onResume.
     */
    private void checkpermission() {
        tedPermission = TedPermission.with(this).setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {


            }
        }).setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Starts the request flow with the listener and permissions set above.
        tedPermission.check();
    }

    /*
     * To refresh the list of an appraisal screen
     * */
    public void refreshlist() {
        // The instanceof test also excludes null. fragment can only be a HistoryFragment when it
        // was assigned historyFragment, so the call below reaches the same instance. Posting to
        // the UI thread lets callers on other threads use this method.
        if (fragment != null && fragment instanceof HistoryFragment) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    historyFragment.setHistory();
                }
            });
        }
    }

    /*
     * Registers this activity as the current activity in the application class.
     * */
    @Override
    public void SetCurrentActivityInstant() {
        ApplicationUtils.getInstance().setCurrentActivty(this);
    }

    /**
     * Cleared and refilled by callInviteApi. The adapter is given this same list, so positions
     * from item clicks index straight into it.
     */
    private ArrayList<InvitationWrapper.DataBean> invitationList = new ArrayList<>();
    private RecyclerView mInvitesRv;
    /**
     * This view and the two after it belong to the current invitation-list dialog. They are looked
     * up again each time that dialog is built, and callInviteApi switches them between the list
     * and the error state.
     */
    LinearLayout reqFailedLayout;
    private RelativeLayout mdialogParent;
    LinearLayout carImgBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // ButterKnife.bind must come after setContentView, because the bound views are looked up
        // in the layout that was just set.
        setContentView(R.layout.activity_main_sales);
        ButterKnife.bind(this);


        // Same view as the bound version field; onResume writes the app version name into it.
        appVersion = findViewById(R.id.version);
        refreshImage = findViewById(R.id.refreshImage);
        // Visible at start for the appraisal tab; displayView hides it for history and bug report
        // and shows it again for position 0.
        refreshImage.setVisibility(View.VISIBLE);

        // Runtime permission requests exist only from Android 6; on older versions the permissions
        // are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkpermission();
        }

        onResponseReceived = (OnResponseReceived) tabFragment;

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // From here on, every back-stack change calls onBackStackChanged, which calls displayView
        // again for the fragment on top of the container.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Setting any click listener makes the drawer panel clickable, so taps on its empty areas
        // are consumed there and do not reach the content underneath.
        drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // If reading the stored name fails, the exception is printed and user_name stays the empty
        // string.
        try {

            user_name = SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_NAME);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Positions follow the order of these adds: 0 create appraisal, 1 history, 2 bug report, 3
        // how to use, 4 invites, 5 disclaimer, 6 logout.
        drawer_item = new ArrayList<>();

        drawer_item.add(new DrawerWrapper(getResources().getString(R.string.create_new_appraisal), R.mipmap.icn_vehicle_trade_in));
        drawer_item.add(new DrawerWrapper(getResources().getString(R.string.appraisal_history), R.mipmap.icn_trade_in_history));
        drawer_item.add(new DrawerWrapper(getResources().getString(R.string.bug_report_str), R.mipmap.icn_bug_report));
        drawer_item.add(new DrawerWrapper(getResources().getString(R.string.how_to_use), R.mipmap.icn_how_to_use));
        drawer_item.add(new DrawerWrapper(getResources().getString(R.string.invites), R.mipmap.invites));
        drawer_item.add(new DrawerWrapper(getResources().getString(R.string.disclaimer), R.mipmap.icn_disclaimer));
        drawer_item.add(new DrawerWrapper(getResources().getString(R.string.logout), R.mipmap.icn_logout));

        userName.setText(user_name);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.icn_menu);

        toolbar.setNavigationContentDescription("navigation icons");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true);

        // Row 0 opens the invitation list rather than the tab, because a new appraisal starts from
        // an invitation. Every other row index is passed unchanged to displayView.
        DrawerAdapterSales recyclerAdapter = new DrawerAdapterSales(drawer_item, new OnRecycleClickListener() {
            @Override
            public void onRowClicked(int position) {
                if (position == 0) {
                    inviteAppraisalDialog();
                } else {
                    displayView(position);
                }
            }
        });
        mRecyclerView.setAdapter(recyclerAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        toolbar.setNavigationIcon(R.mipmap.icn_menu);
        // The keyboard is hidden before the drawer opens so it does not stay up over the drawer.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(MainActivity.this);
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        // While the first-run flag is set, the full make and model list is downloaded; getMakeData
        // clears the flag on success. After that, each launch only asks the server for its last
        // update date and downloads again when needed.
        if (ApplicationUtils.getfirst()) {
            if (ConstantUtils.cd.isConnectingToInternet()) {
                getMakeData();
            } else {
                ApplicationUtils.showSnackbar(this, drawerLayout, getResources().getString(R.string.no_internet_con), true);
            }
        } else {
            if (ConstantUtils.cd.isConnectingToInternet()) {
                getMakeLastUpdate();
            } else {
                ApplicationUtils.showSnackbar(this, drawerLayout, getResources().getString(R.string.no_internet_con), true);
            }
        }

        // Registers the device with login status "1" every time the activity is created.
        if (ConstantUtils.cd.isConnectingToInternet()) {
            deviceRegister(false);
        } else {
            ApplicationUtils.showSnackbar(this, drawerLayout, getResources().getString(R.string.no_internet_con), true);
        }
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDialog();
            }
        });

        // verifyInvitation restarts this activity with "open" set to true, which lands on the
        // appraisal tab with the drawer closed. Any other start shows history with the drawer
        // open.
        if (getIntent().hasExtra("open") && getIntent().getBooleanExtra("open", false)) {
            displayView(0);
            drawerLayout.closeDrawers();
        } else {
            displayView(1);
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
        // The flag that suppresses the welcome dialog is written back after logout clears
        // preferences, so the user's choice survives signing out.
        if (!SharePref.getSharePrefBooleanValue(ConstantUtils.IS_NOT_SHOW_WELCOME_SCREEN)) new WelcomeDialog(this).show();
    }

    /*
     * To determine the current status of the service
     * */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        // Scans the running services and compares class names. Since Android 8, getRunningServices
        // only reports the caller's own services, so only this app's services can match.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /*
     * Inflating the menu layout using Override method
     * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The info item is inflated but hidden. If it were selected, onOptionsItemSelected would
        // consume it without doing anything.
        menu.findItem(R.id.action_info).setVisible(false);
        return true;
    }

    /*
     * Calling this methods on Menu item Selection
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_info) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     * Display the fragment as per the position
     * */
    public void displayView(int position) {
        // Every navigation clears the static screen flags of the appraisal fragments, including
        // positions that only open another screen.
        resetAllValues();
        // Positions 0 to 2 swap what the shared container shows, so all three fragments are hidden
        // first. Positions 3 to 6 open an activity or dialog and leave the current fragment as it
        // is.
        if (position < 3) {
            hideFragment(tabFragment);
            hideFragment(historyFragment);
            hideFragment(bug_report_fragment);

        }
        switch (position) {
            // Each of cases 0 to 2 has three branches. If the fragment was never created, it is
            // created and added below. If it exists but is not added, it is added below. If it is
            // already added, it is only shown and the method returns, so the same fragment is
            // never added twice.
            case 0:
                refreshImage.setVisibility(View.VISIBLE);

                // Temporary appraisal files are deleted every time the appraisal tab is opened.
                ApplicationUtils.getInstance().deleteAllFilesInFolder();
                if (tabFragment == null) {
                    fragment = tabFragment = new TabFragment();
                } else if (!tabFragment.isAdded()) {
                    fragment = tabFragment;
                } else {
                    fragment = tabFragment;
                    getSupportFragmentManager().beginTransaction().show(tabFragment).commitAllowingStateLoss();
                    drawerLayout.closeDrawers();
                    return;
                }
                break;

            case 1:
                refreshImage.setVisibility(View.GONE);

                if (historyFragment == null) {
                    fragment = historyFragment = new HistoryFragment();
                } else if (!historyFragment.isAdded()) {
                    fragment = historyFragment;
                } else {
                    fragment = historyFragment;
                    getSupportFragmentManager().beginTransaction().show(historyFragment).commitAllowingStateLoss();
                    // The history fragment was hidden, not recreated, so its list is reloaded here
                    // to include appraisals made since it was last shown.
                    historyFragment.setHistory();
                    drawerLayout.closeDrawers();
                    return;
                }
                break;

            case 2:
                refreshImage.setVisibility(View.GONE);

                if (bug_report_fragment == null) {
                    fragment = bug_report_fragment = new Bug_Report_Fragment();
                } else if (!bug_report_fragment.isAdded()) {
                    fragment = bug_report_fragment;
                } else {
                    fragment = bug_report_fragment;
                    getSupportFragmentManager().beginTransaction().show(bug_report_fragment).commitAllowingStateLoss();
                    drawerLayout.closeDrawers();
                    return;
                }
                break;

            case 3:
                // Passes the caller's name under the "activity" extra.
                Intent w = new Intent(this, TutorialActivity.class);
                w.putExtra("activity", "MainActivity");
                startActivity(w);
                return;
            case 4:
                // Opens the same invitation list as drawer row 0.
                inviteAppraisalDialog();
                return;

            case 5:
                mDrawerLayout.closeDrawer(drawer);
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(ConstantUtils.WEB_LINK, ConstantUtils.DISCLAIMER_LINK);
                startActivity(intent);
                return;

            case 6:
                mDrawerLayout.closeDrawer(drawer);
                logoutDialog();
                return;


        }

        // add, rather than replace, keeps the other fragments in the container, hidden.
        // addToBackStack fires onBackStackChanged: for example, the first displayView(1) adds
        // history, the listener finds history on top and calls displayView(1) again, and that call
        // only shows it and returns. commitAllowingStateLoss lets the transaction run even after
        // the state is saved.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.containerView, fragment).addToBackStack(null).commitAllowingStateLoss();
            mDrawerLayout.closeDrawer(drawer);
        }

    }


    /*
     * To open the tab fragment from anywhere
     * */
    public void openTabFragment() {

        // All three fragments are hidden first; the tab is then added, shown, or both.
        hideFragment(tabFragment);
        hideFragment(historyFragment);
        hideFragment(bug_report_fragment);

        // No tab exists yet, so a new one is created, added to the container and put on the back
        // stack, and the method returns.
        if (tabFragment == null) {
            fragment = tabFragment = new TabFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.containerView, fragment).addToBackStack(null).commitAllowingStateLoss();
                mDrawerLayout.closeDrawer(drawer);
            }
            return;
        }
        fragment = tabFragment;
        // The tab exists but is not in the container, so it is added again. Execution then falls
        // through and also shows it.
        if (!tabFragment.isAdded()) {
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.containerView, fragment).addToBackStack(null).commitAllowingStateLoss();
                mDrawerLayout.closeDrawer(drawer);
            }


        }


        // Shows the tab even if it was only hidden, which undoes the hide at the start of this
        // method.
        getSupportFragmentManager().beginTransaction().show(tabFragment).commitAllowingStateLoss();

        mDrawerLayout.closeDrawer(drawer);


    }


    /*
    * OnBackstack method for the fragment navigation.
    * for the back handling in the application
    * */
    @Override
    public void onBackStackChanged() {
        // findFragmentById returns the fragment most recently added to the container, which is the
        // one the back stack has just brought to the top.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.containerView);
        if (currentFragment != null) {
            // Matching is by simple class name, so renaming one of these fragment classes would
            // silently stop it from being brought back here.
            String fragmentTag = currentFragment.getClass().getSimpleName();
            if (fragmentTag.equalsIgnoreCase("TabFragment")) {
                displayView(0);
            } else if (fragmentTag.equalsIgnoreCase("HistoryFragment")) {
                displayView(1);
            } else if (fragmentTag.equalsIgnoreCase("Bug_Report_Fragment")) {
                displayView(2);
            }
        }

    }

    /*
    * To hide the fragment
    * */
    private void hideFragment(Fragment fragment) {
        // Null fragments and fragments not yet added are skipped, because hiding them would fail
        // or have no effect.
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    /*
     * To reset the screen flags of the appraisal fragments
     */
    public void resetAllValues() {
        // Static flags shared with the appraisal fragments; setting them all to false puts those
        // screens back in their starting state.
        VehicleTradeInFragmentSales.vehicleTradeIn = false;
        VehicleDamageFragmentSales.vehicleDamage = false;
        ImagesFragmentSales.imagesFragment = false;

    }

    /*
     * To switch the tab item as per the position passed
     * */
    @Override
    public void onTabSwitch(int whereTo, boolean fromBottom) {
        // Relies on tabFragment having already been created by displayView or openTabFragment,
        // since it is dereferenced without a check.
        ApplicationUtils.hideSoftKeyboard(this);
        tabFragment.passData(whereTo, fromBottom);
    }

    /*
    * This will be triggered when trade is made
    * */
    @Override
    public void onTradeMade() {
        // After a trade, navigation goes to the history list, which displayView reloads.
        displayView(1);

    }

    /*
     * To Show the logout dialog for the user
     * */
    private void logoutDialog() {
        // The dialog cannot be cancelled, so only Yes or No closes it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(getResources().getString(R.string.logout_));

        alertDialogBuilder
                .setMessage(getResources().getString(R.string.Areyousureyouwanttologout))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Yes does not sign out locally yet; it sends the logout registration, and
                        // the sign-out happens when the server answers.
                        logOutUser();
                    }
                })

                .setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        dialog.dismiss();
                    }
                });


        alertDialogBuilder.show();
    }

    /*
     * To log out the user by unregistering the device
     * */
    private void logOutUser() {
        if (ConstantUtils.cd.isConnectingToInternet()) {
            // Sends login status "0". Preferences are cleared and the login screen opens only in
            // the success branch of deviceRegister.
            deviceRegister(true);
        } else {
            ApplicationUtils.showSnackbar(this, drawerLayout, getResources().getString(R.string.no_internet_con), true);
        }
    }

    /*
     * On back press ask the user whether to exit
     */
    @Override
    public void onBackPressed() {
        // Back never pops the fragment back stack; it always asks whether to leave the app.
        exitDialog();

    }

    //Exit Dialog
    private void exitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Exit");

        alertDialogBuilder
                .setMessage(getResources().getString(R.string.msg_ask_exit))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Temporary appraisal files are deleted before the activity finishes.
                        ApplicationUtils.getInstance().deleteAllFilesInFolder();
                        finish();
                    }
                })

                .setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        dialog.dismiss();
                    }
                });


        alertDialogBuilder.show();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /*
     * Call API to get Car Model, make details
     * This API response is manage to insert into local DB and perform operation as per need
     * */
    public void getMakeData() {

        // Builds a Retrofit service from the shared client each time this method is called.
        ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);


        // Calling MAke data api
        Call<JsonObject> call = mApiInterface.getMakeData("" + ApplicationUtils.getInstance().appVersion(this), ApplicationUtils.getDeviceName(), ApplicationUtils.DEVICE_TYPE, "" + ApplicationUtils.getInstance().device_version(), "" + ApplicationUtils.getInstance().getcurrentgmttimestamp(), getResources().getString(R.string.price_my_car_str));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only responses with a body are handled; network failures reach an empty
                // onFailure and nothing is shown.
                if (response != null && response.body() != null) {
                    myDatabase = new MyDatabase(MainActivity.this);
                    // Every stored make is stamped with today's date; getMakeLastUpdate reads that
                    // date back through getDate.
                    String currentDate = ApplicationUtils.getCurrentDate();
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response.body().toString());
                        if (json.getString("status").equalsIgnoreCase("1")) {
                            JSONArray jsonArrHome = json.getJSONArray("data");

                            // The make index doubles as its id, and each model row links to it.
                            // For example, a second make (i = 1) with three models gives the make
                            // row "1" and model rows ("1","0"), ("1","1") and ("1","2").
                            for (int i = 0; i < jsonArrHome.length(); i++) {
                                myDatabase.insertMakeData("" + (i), jsonArrHome.getJSONObject(i).getString("make"), currentDate);
                                JSONArray jsModel = jsonArrHome.getJSONObject(i).getJSONArray("model");
                                for (int j = 0; j < jsModel.length(); j++) {
                                    myDatabase.insertModelData("" + (i), "" + (j), jsModel.get(j).toString());
                                }
                            }

                            // Clearing the flag makes later launches take the last-update check
                            // instead of the full download.
                            ApplicationUtils.setFirst(false);
                            // Lets the registered listener reload with the new make and model
                            // data.
                            if (onResponseReceived != null) onResponseReceived.onResponseReceived(MainActivity.this);

                        } else {

                            // The status is compared as text. 401 and 403 open the app-wide error
                            // dialogs; any other status is ignored.
                            if (json.getString("status").equalsIgnoreCase("401")) {
                                ApplicationUtils.getInstance().error401Dialog(MainActivity.this, json.getString("message"));
                            } else if (json.getString("status").equalsIgnoreCase("403")) {
                                ApplicationUtils.getInstance().error403Dialog(MainActivity.this, json.getString("message"));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after both success and a JSON error, because the catch block only
                    // prints and then falls through.
                    myDatabase.close();

                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }


    /*
     * Call API to check last update.
     * This API response is manage to call that api and perform operation as per need
     * */
    public void getMakeLastUpdate() {

        ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);

        //Calling make update API
        Call<JsonObject> call = mApiInterface.getMakeLastUpdate("" + ApplicationUtils.getInstance().appVersion(this), ApplicationUtils.getDeviceName(), ApplicationUtils.DEVICE_TYPE, "" + ApplicationUtils.getInstance().device_version(), "" + ApplicationUtils.getInstance().getcurrentgmttimestamp(), getResources().getString(R.string.price_my_car_str));

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response != null && response.body() != null) {
                    myDatabase = new MyDatabase(MainActivity.this);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response.body().toString());
                        if (json.getString("status").equalsIgnoreCase("1")) {
                            // The server's last update date, compared below with the date stored
                            // with the local data.
                            String last_update = json.getString("last_updated_date");
                            String date_from_db = myDatabase.getDate();
                            // An empty stored date means no makes are stored, so the full list is
                            // downloaded.
                            if (date_from_db.equalsIgnoreCase("")) {

                                if (ConstantUtils.cd.isConnectingToInternet()) {
                                    getMakeData();
                                } else {
                                    ApplicationUtils.showSnackbar(MainActivity.this, drawerLayout, getResources().getString(R.string.no_internet_con), true);
                                }
                            } else {
                                // The stored date is passed first and the server date second; when
                                // the result is true, local data is treated as out of date.
                                boolean serverIsNewer = ApplicationUtils.getInstance().dateCompare(date_from_db, last_update);
                                if (serverIsNewer) {

                                    if (ConstantUtils.cd.isConnectingToInternet()) {
                                        // Tables are cleared before the download so the new data
                                        // starts from empty tables.
                                        myDatabase.deleteTables();
                                        getMakeData();
                                    } else {
                                        ApplicationUtils.showSnackbar(MainActivity.this, drawerLayout, getResources().getString(R.string.no_internet_con), true);
                                    }

                                }
                            }
                        } else {
                            if (json.getString("status").equalsIgnoreCase("401")) {
                                ApplicationUtils.getInstance().error401Dialog(MainActivity.this, json.getString("message"));
                            } else if (json.getString("status").equalsIgnoreCase("403")) {
                                ApplicationUtils.getInstance().error403Dialog(MainActivity.this, json.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    myDatabase.close();

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });

    }

    /*
     * To pass the implemented method reference from interface object
	 * */
    public void passValSales(OnResponseReceived onResponseReceived) {
        // Replaces the listener that getMakeData notifies; the one set when a response arrives is
        // the one that gets called.
        this.onResponseReceived = onResponseReceived;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On every resume after the first, all granted closes an open permission dialog, while any
        // missing permission shows the dialog that leads to settings.
        if (!first) {
            if (hasPermissions(REQUEST_PERMISSIONS)) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else {
                permission_dialog();
            }
        }
        first = false;

        // When the appraisal tab is the current fragment, it is asked to refresh on each resume.
        if (fragment != null && fragment instanceof TabFragment) {
            tabFragment.refreshPage();
        }


        try {
            // The version name is read from the package manager on each resume and shown in the
            // drawer.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version1 = pInfo.versionName;
            appVersion.setText("Version " + version1);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }




    /*
    * On Activity result of the main activity
    * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only when the current fragment is the tab or the bug-report
        // fragment; with history current, or nothing chosen, they stop here.
        if (fragment instanceof TabFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else if (fragment instanceof Bug_Report_Fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /*
    * Replace the tab fragment with a fresh instance
    * */
    public void clearviewpager() {
        // Removes the current tab and adds a new instance on the back stack. The back-stack change
        // then calls displayView(0), which finds the new tab added and only shows it.
        try {
            getSupportFragmentManager().beginTransaction().remove(tabFragment).commitAllowingStateLoss();
            tabFragment = new TabFragment();
            fragment = tabFragment;
            getSupportFragmentManager().beginTransaction().add(R.id.containerView, tabFragment).addToBackStack(null).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows the code-entry dialog. invi prefills the field and, when not empty, adds a line naming
     * dealer_name as the sender; id_code is appended to the id-code line. setInvitationAdapter
     * passes the invitation code as both invi and id_code.
     */
    public void createAppraisalDialog(final String invi, final String dealer_name, final String id_code) {
        final Dialog dialog = new Dialog(this, R.style.startdialog1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_invitation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        final EditText invitation_id = dialog.findViewById(R.id.invitation_id);
        final Button submit = dialog.findViewById(R.id.submit);
        final ImageView cancel = dialog.findViewById(R.id.cancel);
        TextView note = dialog.findViewById(R.id.noteTxt);

        String texthtml = "";

        if (!invi.equalsIgnoreCase("")) {
            invitation_id.setText(invi);
            // For invi "A1", dealer "D" and id_code "A1", the note reads: a break, the
            // received-from text with D in bold, the id-code text followed by A1, then a blank
            // line and the note text.
            texthtml = "<br>" + getString(R.string.received_from) + " : <b>" + dealer_name + "</b><br>";
        }
        texthtml = texthtml + getString(R.string.price_my_car_id_code_with_newline) + id_code + "</b><br>";
        texthtml = texthtml + "<br>" + getString(R.string.price_my_car_note_text1);
        note.setText(Html.fromHtml(texthtml));

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(cancel.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(submit.getWindowToken(), 0);

                // An empty or blank code only shows a toast, and no request is sent.
                if (TextUtils.isEmpty(invitation_id.getText().toString().trim())) {
                    ApplicationUtils.showErrorMsgToast(getString(R.string.please_enter_your_id_no), MainActivity.this);

                } else if (ConstantUtils.cd.isConnectingToInternet()) {
                    // Sends the trimmed code together with the stored contact number. The dialog
                    // is passed so the response callback can close it.
                    verifyInvitation(invitation_id.getText().toString().trim(), SharePref.getSharePrefStringValue(ConstantUtils.CONTACT_NUMBER), dialog);
                } else {
                    ApplicationUtils.showErrorMsgToast(getString(R.string.no_internet_con), MainActivity.this);
                }
            }
        });
        invitation_id.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Tapping the field when the dialog opened without a code and without a dealer
                // closes it and opens the invitation list instead.
                if (invitation_id.getText().toString().equalsIgnoreCase("") && dealer_name.equalsIgnoreCase("")) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(cancel.getWindowToken(), 0);
                    dialog.dismiss();
                    displayView(4);
                }
            }
        });
        dialog.show();


    }

    /*
     * Send the invitation code to api for validation
     * */
    private void verifyInvitation(final String invitation_code_str, String contactNumber, final Dialog dialog) {
        // Both response callbacks stop this spinner.
        ApplicationUtils.spinnerStart_(this);
        ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The nonce is the current GMT timestamp, so each request body differs even when the code
        // repeats.
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty(ConstantUtils.INVITATION_CODE, invitation_code_str);
        jsonObject.addProperty(ConstantUtils.CONTACT_NUMBER, contactNumber);
        jsonObject.addProperty(ConstantUtils.AUTH, SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH));
        jsonObject.addProperty(ConstantUtils.NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());
        jsonObject.addProperty(ConstantUtils.REQUEST_FROM, getResources().getString(R.string.price_my_car_str));

        // The digest is computed over the serialized body, so any property added to jsonObject
        // afterwards would not be covered by it.
        Call<JsonObject> call = mApiInterface.verifyInvitation(ApplicationUtils.getInstance().hmacSha1Digest(jsonObject.toString()), "" + ApplicationUtils.getInstance().appVersion(this), ApplicationUtils.getDeviceName(), ApplicationUtils.DEVICE_TYPE, "" + ApplicationUtils.getInstance().device_version(), jsonObject);
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ApplicationUtils.spinnerStop();
                ApplicationUtils.hideSoftKeyboard(MainActivity.this);
                // The code dialog closes on every response, whether it is accepted or rejected.
                dialog.dismiss();
                // Any HTTP status other than 200 shows only the generic error message.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response.body().toString());
                            if (ApplicationUtils.getkeyValue_Str(json, "status").equals("1")) {

                                JSONObject jsonObject = json.getJSONObject("data");

                                // Dealer id, dealership, the dealer's six-image rule ("0" when absent)
                                // and the entered code are saved before the restart, so the new
                                // MainActivity instance can read them.
                                SharePref.savesharePrefStringValue(ConstantUtils.DEALER_ID, jsonObject.getString("dealer_id"));
                                SharePref.savesharePrefStringValue(ConstantUtils.DEALERSHIP, jsonObject.getString("dealership"));
                                SharePref.savesharePrefStringValue("six_image_mandatory", jsonObject.optString("six_image_mandatory", "0"));
                                SharePref.savesharePrefStringValue(ConstantUtils.INVITATION_CODE, invitation_code_str);
                                drawerLayout.closeDrawers();
                                // Starts a new instance of this activity with "open" set to true
                                // and no transition, then finishes this one. The new instance
                                // reads the dealer values just saved and opens on the appraisal
                                // tab.
                                startActivity(new Intent(MainActivity.this, MainActivity.class).putExtra("open", true));
                                overridePendingTransition(0, 0);
                                finish();

                            } else {

                                if (json.getString("status").equalsIgnoreCase("401")) {
                                    ApplicationUtils.getInstance().error401Dialog(MainActivity.this, json.getString("message"));
                                } else if (json.getString("status").equalsIgnoreCase("403")) {
                                    ApplicationUtils.getInstance().error403Dialog(MainActivity.this, json.getString("message"));
                                } else {
                                    // Statuses other than 1, 401 and 403 show the server's message
                                    // in a snackbar.
                                    String msg = ApplicationUtils.getkeyValue_Str(json, "message");
                                    ApplicationUtils.showSnackbar(MainActivity.this, drawerLayout, msg, true);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ApplicationUtils.showSnackbar(MainActivity.this, drawerLayout, getResources().getString(R.string.error_msg), true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ApplicationUtils.hideSoftKeyboard(MainActivity.this);
                // On a network failure the dialog closes and the spinner stops with no message
                // shown.
                dialog.dismiss();
                ApplicationUtils.spinnerStop();
            }
        });
    }


    /*
     * Call the register device API.
     * First calling the device register API to register the Customer device to the server.
     * */
    private void deviceRegister(final boolean logout) {

        ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);

        final JsonObject jsonObject = new JsonObject();
        // A missing customer id is sent as the empty string.
        String customer_id = SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID, "");
        jsonObject.addProperty(ConstantUtils.USER_ID, customer_id);
        jsonObject.addProperty(ConstantUtils.DEVICE_TYPE, "ANDROID");
        jsonObject.addProperty(ConstantUtils.DEVICE_TOKEN, SharePref.getSharePrefStringValue(ConstantUtils.DEVICE_TOKEN));
        jsonObject.addProperty(ConstantUtils.ENVIRONMENT, "PRODUCTION");
        // Login status "0" marks a logout and "1" marks an active session; the server is told
        // which on each registration.
        if (logout) {
            jsonObject.addProperty(ConstantUtils.LOGIN_STATUS, "0");
        } else {
            jsonObject.addProperty(ConstantUtils.LOGIN_STATUS, "1");
        }
        jsonObject.addProperty(ConstantUtils.NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());

        // Signed and sent with the same headers as the other signed calls in this activity.
        Call<JsonObject> call = mApiInterface.deviceRegister(ApplicationUtils.getInstance().hmacSha1Digest(jsonObject.toString()), "" + ApplicationUtils.getInstance().appVersion(this), ApplicationUtils.getDeviceName(), ApplicationUtils.DEVICE_TYPE, "" + ApplicationUtils.getInstance().device_version(), jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ApplicationUtils.spinnerStop();
                if (response != null && response.body() != null) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response.body().toString());
                        if (ApplicationUtils.getkeyValue_Str(json, "status").equals("1")) {
                            // A successful normal registration needs nothing further; only the
                            // logout path acts on success.
                            if (logout) {
                                // The welcome-dialog flag is read before the preferences are
                                // cleared and written back afterwards. The first-time flag is also
                                // set to false after the clear.
                                boolean isNotShowWelcomeScreen = SharePref.getSharePrefBooleanValue(ConstantUtils.IS_NOT_SHOW_WELCOME_SCREEN);
                                ApplicationUtils.logOutMeStaff(ApplicationUtils.myStaffId());
                                ApplicationUtils.saveDeviceIdFlag(false);
                                // The login screen is started before preferences are cleared, and
                                // this activity finishes last.
                                ApplicationUtils.getInstance().switchActivity(MainActivity.this, LoginActivity.class);
                                SharePref.ClearSharePref();
                                SharePref.saveSharePrefBooleanValue(ConstantUtils.IS_FIRST_TIME, false);
                                SharePref.saveSharePrefBooleanValue(ConstantUtils.IS_NOT_SHOW_WELCOME_SCREEN, isNotShowWelcomeScreen);
                                finish();
                            }
                        } else {

                            if (json.getString("status").equalsIgnoreCase("401")) {
                                ApplicationUtils.getInstance().error401Dialog(MainActivity.this, json.getString("message"));
                            } else if (json.getString("status").equalsIgnoreCase("403")) {
                                // During logout, a 403 is shown with the 401 dialog.
                                if (logout) {
                                    ApplicationUtils.getInstance().error401Dialog(MainActivity.this, json.getString("message"));
                                } else {
                                    ApplicationUtils.getInstance().error403Dialog(MainActivity.this, json.getString("message"));
                                }
                            } else {
                                ApplicationUtils.getkeyValue_Str(json, "message");
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ApplicationUtils.spinnerStop();
            }
        });
    }


    /**
     * Asks for confirmation before the appraisal screen is wiped. The dialog cannot be cancelled,
     * so only the two buttons close it.
     */
    public void refreshDialog() {
        final Dialog dialog = new Dialog(this, R.style.startdialog1);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_refresh);
        TextView heading = dialog.findViewById(R.id.heading);
        TextView message = dialog.findViewById(R.id.message);
        TextView no = dialog.findViewById(R.id.no);
        TextView yes = dialog.findViewById(R.id.yes);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resetCreateAppraisalScreenData();
            }
        });

        dialog.show();
    }

    /*
     * Reset create Appraisal screen data on refresh button click
     * */
    public void resetCreateAppraisalScreenData() {
        // The rotate overlay will show again, the image count and extra-photos flag go back to
        // zero and false, and then the tab is replaced with a new instance.
        show_overlay = true;

        ApplicationUtils.total_image_count = 0;
        SharePref.saveSharePrefBooleanValue(ConstantUtils.EXTRA_PHOTOS, false);

        clearviewpager();
    }

    /*
     * Hide the keyboard
     * */
    public static void hideKeyboard(Context ctx) {
        // ctx must be an Activity, because it is cast to get the focused view.
        InputMethodManager inputManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Check if no view has focus:
        View v = ((Activity) ctx).getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so the method
        // returns.
        if (v == null)
            return;

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /*
     * To show permission dialog for the user.
     * */
    public void permission_dialog() {
        // Building only when dialog is null keeps repeated resumes from stacking several
        // permission dialogs.
        if (dialog == null) {

            dialog = new Dialog(this, R.style.startdialog1);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setCancelable(false);

            dialog.setContentView(R.layout.permission_dialog);
            Button yesBtn = dialog.findViewById(R.id.go_to_settings);


            yesBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Setting the field to null after dismissing lets the next permission_dialog
                    // call build a new dialog.
                    dialog.dismiss();
                    dialog = null;
                    //  Open App Settings
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // The settings screen opens in its own task. When the user returns, onResume
                    // checks the permissions again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivityForResult(intent, REQUEST_APP_SETTINGS);

                }
            });
            dialog.show();

        }

    }

    /**
     * Returns false at the first permission not granted and true when all are granted, including
     * for an empty list.
     */
    public boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @OnClick({R.id.cancel, R.id.okButton, R.id.version})
    public void onViewClicked(View view) {
        // Only the cancel button is handled; taps on okButton and the overlay layout reach this
        // method but do nothing.
        switch (view.getId()) {
            case R.id.cancel:
                // Resetting the flag makes the overlay appear again on the next
                // showHideRotateScreen call.
                show_overlay = true;
                rotateScreenOverlayLayout.setVisibility(View.GONE);
                break;


        }
    }

    /*
    * To show or hide the rotate screen overlay
    * */
    public boolean showHideRotateScreen() {
        // Returns whether the overlay is now visible. Both branches clear the flag, so after a
        // reset the first call shows it and returns true, and every later call hides it and
        // returns false.
        if (show_overlay) {
            rotateScreenOverlayLayout.setVisibility(View.VISIBLE);
            show_overlay = false;
            return true;
        } else {
            rotateScreenOverlayLayout.setVisibility(View.GONE);
            show_overlay = false;
            return false;
        }

    }


    public void inviteAppraisalDialog() {
        // A new dialog is built on every call, and the list, error layout and background fields
        // are pointed at its views for callInviteApi to update.
        dialogInvite = new Dialog(this, R.style.startdialog1);
        dialogInvite.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogInvite.setCancelable(true);
        dialogInvite.setContentView(R.layout.dialog_invitation_list);
        dialogInvite.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogInvite.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mInvitesRv = dialogInvite.findViewById(R.id.invitesRv);
        final ImageView cancel = dialogInvite.findViewById(R.id.cancel);
        reqFailedLayout = dialogInvite.findViewById(R.id.reqFailedLayout);
        mdialogParent = dialogInvite.findViewById(R.id.dialogParent);
        carImgBg = dialogInvite.findViewById(R.id.carImgBg);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(cancel.getWindowToken(), 0);
                dialogInvite.dismiss();
            }
        });

        // The dialog is shown before the request so the spinner and the later result appear over
        // it.
        dialogInvite.show();
        ApplicationUtils.spinnerStart_(MainActivity.this);
        callInviteApi();
    }


    /*
     * Setting Adapter for the invitation list
     * */
    private void setInvitationAdapter() {
        // A new layout manager and adapter are set on each successful response.
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this, RecyclerView.VERTICAL, false);
        mInvitesRv.setLayoutManager(layoutManager);

        InvitesAdapter invitesAdapter = new InvitesAdapter(invitationList, this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Closes the list and opens the code dialog. The item's invitation code is passed
                // as both the prefilled value and the id code, and its name is passed as the
                // dealer name.
                dialogInvite.dismiss();
                // inflate popup window
                createAppraisalDialog(invitationList.get(position).getInvitation_code(), invitationList.get(position).getName(), invitationList.get(position).getInvitation_code());
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        });
        mInvitesRv.setAdapter(invitesAdapter);
    }


    /*
     * Fetch the invitations of the customer and show them in the dialog
     * */
    private void callInviteApi() {
        ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);

        JsonObject jsonObject = new JsonObject();
        // This body carries no nonce; the digest covers only these two fields.
        jsonObject.addProperty("customer_id", SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID, ""));
        jsonObject.addProperty("mobile_number", SharePref.getSharePrefStringValue(ConstantUtils.CONTACT_NUMBER));


        Call<JsonObject> call = mApiInterface.getInvitations(ApplicationUtils.getInstance().hmacSha1Digest(jsonObject.toString()), "" + ApplicationUtils.getInstance().appVersion(this), ApplicationUtils.getDeviceName(), ApplicationUtils.DEVICE_TYPE, "" + ApplicationUtils.getInstance().device_version(), jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ApplicationUtils.spinnerStop();
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        JSONObject json = null;
                        try {
                            // The list is emptied before parsing, so a failed or rejected response
                            // leaves no earlier entries behind.
                            invitationList.clear();
                            json = new JSONObject(response.body().toString());
                            if (ApplicationUtils.getkeyValue_Str(json, "status").equals("1")) {
                                reqFailedLayout.setVisibility(View.GONE);
                                mInvitesRv.setVisibility(View.VISIBLE);
                                // The same body is parsed a second time with Gson to get typed
                                // invitation entries.
                                InvitationWrapper mInvitationList = new Gson().fromJson(response.body().toString(), InvitationWrapper.class);
                                invitationList.addAll(mInvitationList.getData());
                                setInvitationAdapter();
                            } else {

                                if (json.getString("status").equalsIgnoreCase("401")) {
                                    ApplicationUtils.getInstance().error401Dialog(MainActivity.this, json.getString("message"));
                                } else if (json.getString("status").equalsIgnoreCase("403")) {
                                    ApplicationUtils.getInstance().error403Dialog(MainActivity.this, json.getString("message"));
                                } else {
                                    // Any other status swaps the list for the request-failed
                                    // layout and changes the card background.
                                    reqFailedLayout.setVisibility(View.VISIBLE);
                                    mInvitesRv.setVisibility(View.GONE);
                                    carImgBg.setBackground(getResources().getDrawable(R.drawable.popup_bg));
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // The snackbar is attached to the dialog's root view so it shows above the
                    // dialog, not behind it.
                    ApplicationUtils.showSnackbar(MainActivity.this, mdialogParent, getResources().getString(R.string.error_msg), true);

                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Log error here since request failed
                ApplicationUtils.spinnerStop();
                t.printStackTrace();
            }
        });

    }
}
