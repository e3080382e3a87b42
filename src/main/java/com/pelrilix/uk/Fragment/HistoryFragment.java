/*
 * Shows the signed-in customer's appraisal history as a list that reads from a local content
 * provider table and is refreshed from the server. getHistory and search fetch one page, insert or
 * update one provider row per appraisal, and then re-query the table, so the adapter shows the
 * local cache rather than the response itself. The page field is sent to the server, and the limit
 * field caps the local query so that every row loaded so far stays visible. setHistory must run
 * before any pull-to-refresh, because refresh reads the cursor it creates. Unread message counts
 * are copied out of that cursor before cached rows are deleted, and written back when the same
 * appraisals are stored again.
 */
package com.pelrilix.uk.Fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelrilix.uk.Activities.TabsActivity;
import com.pelrilix.uk.Adapter.HistoryListAdapter;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Database.ChatProvider;
import com.pelrilix.uk.Interface.ApiInterface;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.ApiClient;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;
import com.pelrilix.uk.Wrapper.AppraisalData;
import com.pelrilix.uk.Wrapper.DataWrapper;
import com.pelrilix.uk.Wrapper.DetailsMainWrapper;
import com.pelrilix.uk.Wrapper.HistoryMainWrapper;
import com.pelrilix.uk.Wrapper.HistoryWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles row clicks on the history list and both pull directions of the swipe layout; the views
 * below are bound by ButterKnife in onCreateView.
 */
public class HistoryFragment extends Fragment implements AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {

    @BindView(R.id.historyLv)
    ListView historyLv;
    @BindView(R.id.no_appraisal_text)
    TextView noAppraisalText;
    @BindView(R.id.swipyrefreshlayout)
    SwipyRefreshLayout swipyrefreshlayout;
    @BindView(R.id.parentLayout)
    LinearLayout parentLayout;
    @BindView(R.id.rowIcon)
    ImageView rowIcon;
    @BindView(R.id.rowText)
    TextView rowText;

    /**
     * Cursor adapter over the provider rows. setHistory creates it, so load_query and getHistory
     * need setHistory to have run first.
     */
    HistoryListAdapter adapter;
    /**
     * The cursor the adapter currently shows. The fragment owns it and closes it before putting a
     * new one in its place.
     */
    Cursor cursor;
    /**
     * Server page number for the next request. It goes back to 1 on a new search, a cleared search
     * box or a pull from the top.
     */
    private int page = 1;
    /**
     * SQL row cap for local queries. It grows by 20 with each page, so page 3 shows up to 60 rows,
     * which is all three pages.
     */
    private int limit = 20;
    /**
     * Details of the last demo appraisal seen in a response. When several rows are demos, the last
     * one processed replaces the others.
     */
    DetailsMainWrapper dmw;
    /**
     * selection is the where clause for the unfiltered list and for deletes. It starts empty and
     * setHistory sets it to the current customer.
     */
    String tag_json_obj = "tag json obj", selection = "";
    /**
     * Appraisal ids with their unread counts, taken from the cursor just before cached rows are
     * dropped or a new page is asked for.
     */
    ArrayList<HistoryWrapper> unreadMessageArrayList;
    RelativeLayout searchLayout;
    /**
     * Read once in onCreateView and used as the first argument of the filtered search query.
     */
    private String customer_id = "";
    private String appraisal_status = "";
    private String appraisal_id = "";
    private String dealer_id = "";
    /**
     * The last submitted search text. Refresh uses it to choose between search and getHistory.
     */
    String search_txt = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        // Binding must come before the header inflation below, which passes historyLv as the
        // parent.
        ButterKnife.bind(this, rootView);

        try {
            // A failure to read either preference is only logged, and the field keeps its empty
            // default.
            customer_id = SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID);
            dealer_id = SharePref.getSharePrefStringValue(ConstantUtils.DEALER_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The search box is a list header, so adapter positions are one less than list positions.
        // onItemClick depends on this.
        ViewGroup header = (ViewGroup) getLayoutInflater(savedInstanceState).inflate(R.layout.search_header, historyLv, false);
        // Passing false marks the header as not selectable, so it does not act like a data row.
        historyLv.addHeaderView(header, null, false);

        searchLayout = header.findViewById(R.id.searchLayout);
        EditText editText = header.findViewById(R.id.searchEdt);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so the key-event test only applies when the action is
                // neither search nor done. Other editor actions come with no key event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    ApplicationUtils.hideSoftKeyboard(getActivity());
                    // A new search starts again at the first page with the first 20-row window.
                    page = 1;
                    limit = 20;
                    search_txt = editText.getText().toString().trim();
                    // Submitting an empty box makes no network call and just shows the unfiltered
                    // local rows again.
                    if (search_txt.equalsIgnoreCase("")) {
                        load_query("");
                    } else {
                        search(search_txt, page);
                    }
                    return true;
                }
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, but only acts when the box becomes empty. Clearing the
                // text restores the full local list without pressing search.
                if (editText.getText().toString().equalsIgnoreCase("")) {
                    page = 1;
                    limit = 20;
                    load_query("");
                    ApplicationUtils.hideSoftKeyboard(getActivity());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Nothing in onCreateView loads data. The list is first filled when setHistory runs.
        swipyrefreshlayout.setOnRefreshListener(this);

        return rootView;
    }

    /**
     * Rebuilds the list: closes any old cursor, resets paging, binds a new adapter and, when
     * online, deletes cached rows under the previous selection and fetches page 1.
     */
    public void setHistory() {
        // Close the old cursor before replacing it; the adapter is rebuilt below, so it does not
        // keep using it.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        page = 1;
        limit = 20;
        unreadMessageArrayList = new ArrayList<>();

        // The sort clause also carries the row limit, because the provider call has no separate
        // limit argument. With limit 20 it reads "timestamp DESC LIMIT 20".
        cursor = getActivity().getContentResolver().query(ChatProvider.CONTENT_URI_USER_LIST,
                ApplicationUtils.TRADE_PROJECTION_FROM,
                selection, null,
                "timestamp DESC LIMIT " + limit);

        // Capture unread counts before the delete below, so the fetch callbacks can restore them.
        // The column must hold an integer string, or parseInt throws.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                HistoryWrapper hWrapper = new HistoryWrapper();
                hWrapper.appraisal_id = cursor.getString(cursor.getColumnIndex("appraisal_id"));
                hWrapper.unread_msg_count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("unread_msg_count")));
                unreadMessageArrayList.add(hWrapper);
            } while (cursor.moveToNext());
        }

        //Delete the previous table data
        Uri deleteUri = Uri.parse("content://ie.pricemycar.app.Database.chat/users");
        // getActivity() returns null once the fragment is detached, so the delete is skipped then.
        // Offline nothing is refetched, so the cached rows are kept.
        if (getActivity() != null && getActivity().getContentResolver() != null && ConstantUtils.cd.isConnectingToInternet()) {
            // The delete uses the selection from before this call. The selection is set to the
            // current customer just after it.
            getActivity().getContentResolver().delete(deleteUri, selection, null);
        }
        // From here on, unfiltered queries and deletes only touch the rows stored for the current
        // customer id.
        selection = "customer_id='" + SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID) + "'";

        // The trader icon click only records the row's appraisal id and shows a message. The
        // position goes to adapter.getItem unchanged.
        adapter = new HistoryListAdapter(getActivity(), cursor, ApplicationUtils.TRADE_PROJECTION_FROM, ApplicationUtils.PROJECTION_TO, new HistoryListAdapter.onTraderClick() {
            @Override
            public void onTraderIconClick(int position) {
                Cursor item = adapter.getItem(position);
                appraisal_id = item.getString(item.getColumnIndex("appraisal_id"));
                ApplicationUtils.showSnackbar(getActivity(), parentLayout, getString(R.string.unable_to_send_to_trader), true);
            }
        });
        historyLv.setAdapter(adapter);
        historyLv.setOnItemClickListener(this);

        // Offline, the list keeps whatever the cache held, and only a snackbar is shown.
        if (ConstantUtils.cd.isConnectingToInternet()) {
            getHistory(page);
        } else {
            ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.no_internet_con), true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A pull from the top restarts at page 1 and, when online, drops the cached rows. Any other
        // direction loads the next page.
        if (direction.toString().equalsIgnoreCase("TOP")) {
            // Reset paging so the refetch replaces the list from its newest rows.
            page = 1;
            limit = 20;
            // Re-capture unread counts from the current cursor, which must exist, so setHistory
            // has to have run. The delete just after removes those rows.
            unreadMessageArrayList = new ArrayList<>();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    HistoryWrapper hWrapper = new HistoryWrapper();
                    hWrapper.appraisal_id = cursor.getString(cursor.getColumnIndex("appraisal_id"));
                    hWrapper.unread_msg_count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("unread_msg_count")));
                    unreadMessageArrayList.add(hWrapper);
                } while (cursor.moveToNext());
            }
            //Delete the previous table data (offline nothing is refetched, so it is kept)
            Uri deleteUri = Uri.parse("content://ie.pricemycar.app.Database.chat/users");
            if (ConstantUtils.cd.isConnectingToInternet())
                getActivity().getContentResolver().delete(deleteUri, selection, null);
            // An active search is refreshed through search, and the plain list through getHistory,
            // so the filter survives the refresh.
            if (search_txt.equalsIgnoreCase("")) {
                if (ConstantUtils.cd.isConnectingToInternet()) {
                    getHistory(page);
                } else {
                    // Offline, stop the spinner here, because no callback will run to do it.
                    swipyrefreshlayout.setRefreshing(false);
                    ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.no_internet_con), true);
                }
            } else {
                if (ConstantUtils.cd.isConnectingToInternet()) {
                    search(search_txt, page);
                } else {
                    swipyrefreshlayout.setRefreshing(false);
                    ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.no_internet_con), true);
                }
            }
        } else {
            // Load more: page 1 becomes 2 and limit 20 becomes 40, so the later local query shows
            // both pages together. No rows are deleted on this path.
            page = page + 1;
            limit = limit + 20;
            // Counts are still captured so any new rows stored from this page keep their cached
            // unread counts.
            unreadMessageArrayList = new ArrayList<>();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    HistoryWrapper hWrapper = new HistoryWrapper();
                    hWrapper.appraisal_id = cursor.getString(cursor.getColumnIndex("appraisal_id"));
                    hWrapper.unread_msg_count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("unread_msg_count")));
                    unreadMessageArrayList.add(hWrapper);
                } while (cursor.moveToNext());
            }
            if (search_txt.equalsIgnoreCase("")) {
                if (ConstantUtils.cd.isConnectingToInternet()) {
                    getHistory(page);
                } else {
                    swipyrefreshlayout.setRefreshing(false);
                    ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.no_internet_con), true);
                }
            } else {
                if (ConstantUtils.cd.isConnectingToInternet()) {
                    search(search_txt, page);
                } else {
                    swipyrefreshlayout.setRefreshing(false);
                    ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.no_internet_con), true);
                }
            }
        }
    }

    /**
     * Posts a search request for one page, stores each returned appraisal in the provider, and
     * then re-runs the filtered local query. The page parameter hides the field of the same name.
     */
    private void search(String search_txt, final int page) {
        ApplicationUtils.spinnerStart_(getActivity());
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        //Creating the JsonObject
        JsonObject jsObj = new JsonObject();
        // Staff location, role and staff id go out as empty strings. The customer and login values
        // come from shared preferences.
        jsObj.addProperty(ConstantUtils.SEARCH, search_txt);
        jsObj.addProperty(ConstantUtils.CREATED_BY, SharePref.getSharePrefStringValue(ConstantUtils.CREATED_BY));
        jsObj.addProperty(ConstantUtils.STAFF_LOCATION_ID, "");
        jsObj.addProperty(ConstantUtils.ROLE, "");
        jsObj.addProperty(ConstantUtils.STAFF_ID, "");
        jsObj.addProperty(ConstantUtils.AUTH, SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH));
        jsObj.addProperty(ConstantUtils.CUSTOMER_ID, SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID));
        jsObj.addProperty(ConstantUtils.PAGE, page);
        // The nonce is the current GMT timestamp, so each request body differs even for the same
        // search.
        jsObj.addProperty(ConstantUtils.NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());
        jsObj.addProperty(ConstantUtils.REQUEST_FROM, getResources().getString(R.string.price_my_car_str));
        jsObj.addProperty(ConstantUtils.MOBILE_NUMBER, SharePref.getSharePrefStringValue(ConstantUtils.CONTACT_NUMBER));

        // The first header is an HMAC-SHA1 digest of the exact JSON text. The body must not change
        // after this digest is taken.
        apiInterface.searchAppraisal(ApplicationUtils.getInstance().hmacSha1Digest(jsObj.toString()),
                "" + ApplicationUtils.getInstance().appVersion(getActivity()), ApplicationUtils.getDeviceName(),
                ApplicationUtils.DEVICE_TYPE, "" + ApplicationUtils.getInstance().device_version(),
                jsObj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ApplicationUtils.spinnerStop();
                // Stop the pull indicator first, so it stops even if the fragment has been
                // detached.
                if (swipyrefreshlayout.isRefreshing()) {
                    swipyrefreshlayout.setRefreshing(false);
                }
                // The user may have left the screen while the request ran.
                if (getActivity() == null) return;
                //Check the response executed or not
                if (response.code() != 200) {
                    // Any HTTP code other than 200 only shows an error, and the list is left
                    // unchanged.
                    ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.error_msg), true);
                    return;
                }
                if (response != null && response.body() != null) {
                    try {
                        JSONObject obj = new JSONObject(response.body().toString());
                        String status = ApplicationUtils.getkeyValue_Str(obj, "status");
                        ApplicationUtils.getkeyValue_Str(obj, "message");
                        String data = ApplicationUtils.getkeyValue_Str(obj, "data");
                        // Status 0 carries its message in the data field. It returns before
                        // load_query, so the list keeps its current rows.
                        if (status.equalsIgnoreCase("0")) {
                            ApplicationUtils.showSnackbar(getActivity(), parentLayout, data, true);
                            return;
                        } else if (status.equalsIgnoreCase("1")) {
                            // Status 1 maps the whole response onto the history wrappers. Each
                            // item becomes one provider row keyed by appraisal id.
                            HistoryMainWrapper mainWrapper = new Gson().fromJson(obj.toString(), HistoryMainWrapper.class);
                            ArrayList<String> appraisal_Ids = new ArrayList<>();
                            if (mainWrapper.data.size() > 0) {
                                for (HistoryWrapper hWrapper : mainWrapper.data) {
                                    ContentValues cv = new ContentValues();
                                    String demo_appraisal = hWrapper.demo_appraisal;
                                    cv.put("appraisal_id", hWrapper.appraisal_id);
                                    appraisal_Ids.add(hWrapper.appraisal_id);
                                    cv.put("manager_name", hWrapper.manger_name);
                                    cv.put("manager_contact", hWrapper.manager_contact);
                                    cv.put("dealership", hWrapper.dealership);
                                    cv.put("manager_id", hWrapper.manger_id);
                                    cv.put("register_no", hWrapper.register_no);
                                    cv.put("make", hWrapper.make);
                                    cv.put("model", hWrapper.model);
                                    cv.put("color", hWrapper.color);
                                    cv.put("image", hWrapper.image);
                                    cv.put("name", hWrapper.name);
                                    cv.put("created_on", hWrapper.created_on);
                                    // The timestamp column is derived from created_on, and the
                                    // list sorts on it, newest first.
                                    cv.put("timestamp", "" + ApplicationUtils.convertDateToTimestamp(hWrapper.created_on));
                                    cv.put("final_price", hWrapper.final_price);
                                    cv.put("appraisal_final_status", hWrapper.appraisal_final_status);
                                    cv.put("deal_status", hWrapper.deal_status);
                                    cv.put("isassigned", hWrapper.isassigned);
                                    cv.put("created_by", hWrapper.created_by);
                                    cv.put("demo_appraisal", hWrapper.demo_appraisal);
                                    // Both customer_id and loginuserid get the current customer
                                    // id, which matches the selection set in setHistory.
                                    cv.put("customer_id", SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID));
                                    cv.put("loginuserid", SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID));
                                    // Checks whether a row for this appraisal id is already
                                    // cached. The result carries a found flag and the row id used
                                    // for the update.
                                    DataWrapper wrapper = new ChatProvider(getActivity()).ifRecordExist(hWrapper.appraisal_id);

                                    if (!wrapper.getStatus()) {
                                        // The date is set only on insert, so an updated row keeps
                                        // the time it was first stored.
                                        cv.put("date", System.currentTimeMillis());
                                        // A row dropped by a pull from the top gets back the unread
                                        // count captured before the delete, as in getHistory.
                                        for (int i = 0; i < unreadMessageArrayList.size(); i++) {
                                            if (unreadMessageArrayList.get(i).appraisal_id.equalsIgnoreCase(hWrapper.appraisal_id)) {
                                                cv.put("unread_msg_count", unreadMessageArrayList.get(i).unread_msg_count);
                                            }
                                        }
                                        getActivity().getContentResolver().insert(ChatProvider.CONTENT_URI_USER_LIST, cv);
                                    } else {
                                        // The update targets one row through its id appended to
                                        // the table URI.
                                        Uri uri = Uri.parse("content://ie.pricemycar.app.Database.chat/users/" + wrapper.getId());
                                        getActivity().getContentResolver().update(uri, cv, null, null);
                                    }
                                    // Demo rows keep their full details in dmw, because
                                    // onItemClick passes the details themselves for demos instead
                                    // of an id.
                                    if (demo_appraisal.equalsIgnoreCase("1")) {
                                        AppraisalData appraisalObj = hWrapper.appraisal_data;
                                        dmw = appraisalObj.data;
                                    }
                                }
                            } else {
                                // An empty data array under status 1 only shows a message;
                                // load_query still runs below.
                                ApplicationUtils.ShowMassage(getActivity(), getActivity().getResources().getString(R.string.no_trade));
                            }
                        } else if (status.equalsIgnoreCase("2")) {
                            //No more pages
                            ApplicationUtils.ShowMassage(getActivity(), getActivity().getResources().getString(R.string.no_more_data));
                        } else if (status.equalsIgnoreCase("3")) {
                            //Nothing data found
                            ApplicationUtils.ShowMassage(getActivity(), getActivity().getResources().getString(R.string.no_data_found));
                        } else if (obj.getString("status").equalsIgnoreCase("401")) {
                            ApplicationUtils.getInstance().error401Dialog(getActivity(), obj.getString("message"));
                        } else if (obj.getString("status").equalsIgnoreCase("403")) {
                            ApplicationUtils.getInstance().error403Dialog(getActivity(), obj.getString("message"));
                        }
                        // Runs for every status except 0 and a JSON parse failure. It shows the
                        // search matches that are now in the cache.
                        load_query(search_txt);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failure stops both the pull indicator and the spinner before the detached
                // check, so neither one stays on screen.
                if (swipyrefreshlayout.isRefreshing()) {
                    swipyrefreshlayout.setRefreshing(false);
                }
                ApplicationUtils.spinnerStop();
                if (getActivity() == null) return;
                ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.error_msg), true);
            }
        });
    }

    /**
     * Replaces the adapter's cursor with either the unfiltered customer rows or rows matching the
     * text. Both use the current limit.
     */
    public void load_query(String text) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // With empty text it uses the stored selection; otherwise it uses a bound filter on the
        // customer and four text columns.
        if (text.equalsIgnoreCase("")) {
            cursor = getActivity().getContentResolver().query(ChatProvider.CONTENT_URI_USER_LIST, ApplicationUtils.TRADE_PROJECTION_FROM, selection, null, "timestamp DESC LIMIT " + limit);
        } else {
            // The text is wrapped as %text% for each LIKE and passed as an argument, not joined
            // into the SQL. "ford" matches any make, model, registration or name containing it.
            cursor = getActivity().getContentResolver().query(ChatProvider.CONTENT_URI_USER_LIST, ApplicationUtils.TRADE_PROJECTION_FROM, "customer_id = ? AND (model like ? OR make like ? OR register_no like ? OR name like ?)", new String[]{customer_id, "%" + text + "%", "%" + text + "%", "%" + text + "%", "%" + text + "%"}, "timestamp DESC LIMIT " + limit);
        }
        // Swap first, then notify, so the list redraws from the new rows.
        adapter.swapCursor(cursor);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches one history page, stores each appraisal in the provider, and reloads the unfiltered
     * list up to the current limit.
     */
    private void getHistory(final int page) {
        // A pull in progress gets a blocking dialog, and otherwise a history spinner shows. The
        // callbacks close whichever one matches.
        if (!swipyrefreshlayout.isRefreshing()) {
            ApplicationUtils.spinnerHistory(getActivity());
        } else {
            ApplicationUtils.dialogStart(getActivity());
        }
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        //Creating the JsonObject
        JsonObject jsObj = new JsonObject();
        // This payload has no search or staff fields. Its digest is taken over this exact set of
        // properties.
        jsObj.addProperty(ConstantUtils.CUSTOMER_ID, SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID));
        jsObj.addProperty(ConstantUtils.MOBILE_NUMBER, SharePref.getSharePrefStringValue(ConstantUtils.CONTACT_NUMBER));
        jsObj.addProperty(ConstantUtils.CREATED_BY, SharePref.getSharePrefStringValue(ConstantUtils.CREATED_BY));
        jsObj.addProperty(ConstantUtils.PAGE, page);
        jsObj.addProperty(ConstantUtils.NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());
        jsObj.addProperty(ConstantUtils.AUTH, SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH));
        jsObj.addProperty(ConstantUtils.REQUEST_FROM, getResources().getString(R.string.price_my_car_str));

        apiInterface.getAppraisalHistory(ApplicationUtils.getInstance().hmacSha1Digest(jsObj.toString()),
                "" + ApplicationUtils.getInstance().appVersion(getActivity()), ApplicationUtils.getDeviceName(),
                ApplicationUtils.DEVICE_TYPE, "" + ApplicationUtils.getInstance().device_version(),
                jsObj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ApplicationUtils.spinnerStop();
                // Closes the dialog or the spinner, matching the choice made before the call, and
                // then stops the pull indicator.
                if (swipyrefreshlayout != null) {
                    if (swipyrefreshlayout.isRefreshing()) {
                        swipyrefreshlayout.setRefreshing(false);
                        ApplicationUtils.dialogStop();
                    } else {
                        ApplicationUtils.spinnerStop();
                    }
                    // The user may have left the screen while the request ran.
                    if (getActivity() == null) return;
                    //Check the response executed or not
                    if (response.code() != 200) {
                        ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.error_msg), true);
                        return;
                    }
                    if (response.body() != null) {
                        try {
                            JSONObject obj = new JSONObject(response.body().toString());
                            String status = ApplicationUtils.getkeyValue_Str(obj, "status");
                            ApplicationUtils.getkeyValue_Str(obj, "message");
                            ApplicationUtils.getkeyValue_Str(obj, "data");
                            // Both status 1 and status 0 are treated as data responses here,
                            // unlike in search.
                            if (status.equalsIgnoreCase("1") || status.equalsIgnoreCase("0")) {
                                HistoryMainWrapper mainWrapper = new Gson().fromJson(obj.toString(), HistoryMainWrapper.class);
                                ArrayList<String> appraisal_Ids = new ArrayList<>();
                                // A non-empty page brings the list back into view, in case an
                                // earlier empty first page had hidden it.
                                if (mainWrapper.data.size() > 0) {
                                    noAppraisalText.setVisibility(View.GONE);
                                    swipyrefreshlayout.setVisibility(View.VISIBLE);
                                    for (HistoryWrapper hWrapper : mainWrapper.data) {
                                        String demo_appraisal = hWrapper.demo_appraisal;
                                        ContentValues cv = new ContentValues();
                                        cv.put("appraisal_id", hWrapper.appraisal_id);
                                        appraisal_Ids.add(hWrapper.appraisal_id);
                                        cv.put("manager_name", hWrapper.manger_name);
                                        cv.put("manager_contact", hWrapper.manager_contact);
                                        cv.put("dealership", hWrapper.dealership);
                                        cv.put("manager_id", hWrapper.manger_id);
                                        cv.put("register_no", hWrapper.register_no);
                                        cv.put("make", hWrapper.make);
                                        cv.put("model", hWrapper.model);
                                        cv.put("color", hWrapper.color);
                                        cv.put("image", hWrapper.image);
                                        cv.put("name", hWrapper.name);
                                        cv.put("created_on", hWrapper.created_on);
                                        cv.put("timestamp", "" + ApplicationUtils.convertDateToTimestamp(hWrapper.created_on));
                                        cv.put("final_price", hWrapper.final_price);
                                        cv.put("appraisal_final_status", hWrapper.appraisal_final_status);
                                        cv.put("deal_status", hWrapper.deal_status);
                                        cv.put("isassigned", hWrapper.isassigned);
                                        cv.put("created_by", hWrapper.created_by);
                                        cv.put("demo_appraisal", hWrapper.demo_appraisal);
                                        cv.put("customer_id", SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID));
                                        cv.put("loginuserid", SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID));
                                        // Unread counts are restored on both insert and update
                                        // here. In search they are restored only on insert.
                                        for (int i = 0; i < unreadMessageArrayList.size(); i++) {
                                            if (unreadMessageArrayList.get(i).appraisal_id.equalsIgnoreCase(hWrapper.appraisal_id)) {
                                                cv.put("unread_msg_count", unreadMessageArrayList.get(i).unread_msg_count);
                                            }
                                        }
                                        DataWrapper wrapper = new ChatProvider(getActivity()).ifRecordExist(hWrapper.appraisal_id);
                                        if (!wrapper.getStatus()) {
                                            cv.put("date", System.currentTimeMillis());
                                            getActivity().getContentResolver().insert(ChatProvider.CONTENT_URI_USER_LIST, cv);
                                        } else {
                                            Uri uri = Uri.parse("content://ie.pricemycar.app.Database.chat/users/" + wrapper.getId());
                                            getActivity().getContentResolver().update(uri, cv, null, null);
                                        }
                                        if (demo_appraisal.equalsIgnoreCase("1")) {
                                            AppraisalData appraisalObj = hWrapper.appraisal_data;
                                            dmw = appraisalObj.data;
                                        }
                                    }
                                } else {
                                    // An empty first page means the customer has no appraisals, so
                                    // the list is replaced by the empty text. An empty later page
                                    // only reports that there is no more data.
                                    if (page == 1) {
                                        noAppraisalText.setVisibility(View.VISIBLE);
                                        swipyrefreshlayout.setVisibility(View.GONE);
                                    } else {
                                        ApplicationUtils.ShowMassage(getActivity(), getActivity().getResources().getString(R.string.no_more_data));
                                    }
                                }
                                // The reload uses the unfiltered selection and the current limit,
                                // so after page 2 it shows the newest 40 cached rows.
                                if (cursor != null && !cursor.isClosed())
                                    cursor.close();
                                cursor = getActivity().getContentResolver().query(ChatProvider.CONTENT_URI_USER_LIST, ApplicationUtils.TRADE_PROJECTION_FROM, selection, null, "timestamp DESC LIMIT " + limit);
                                adapter.swapCursor(cursor);
                                adapter.notifyDataSetChanged();
                            } else if (obj.getString("status").equalsIgnoreCase("401")) {
                                ApplicationUtils.getInstance().error401Dialog(getActivity(), obj.getString("message"));
                            } else if (obj.getString("status").equalsIgnoreCase("403")) {
                                ApplicationUtils.getInstance().error403Dialog(getActivity(), obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (swipyrefreshlayout.isRefreshing()) {
                    swipyrefreshlayout.setRefreshing(false);
                    ApplicationUtils.dialogStop();
                } else {
                    ApplicationUtils.spinnerStop();
                }
                if (getActivity() == null) return;
                ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.error_msg), true);
            }
        });
    }

    /**
     * Sends the appraisal_status field as the new deal status for one appraisal. On success it
     * writes the same value to the matching local row.
     */
    private void changeAppraisalStatus(String appraisal_id) {
        ApplicationUtils.spinnerStart_(getActivity());
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        JsonObject jsObj = new JsonObject();
        jsObj.addProperty(ConstantUtils.APPRAISAL_ID, appraisal_id);
        // The status comes from the field, so it must be set before this call. The id comes from
        // the parameter.
        jsObj.addProperty(ConstantUtils.DEAL_STATUS, appraisal_status);
        jsObj.addProperty(ConstantUtils.AUTH, SharePref.getSharePrefStringValue(ConstantUtils.LOGIN_AUTH));
        jsObj.addProperty(ConstantUtils.NONCE, ApplicationUtils.getInstance().getcurrentgmttimestamp());

        apiInterface.changeAppraisalStatus(ApplicationUtils.getInstance().hmacSha1Digest(jsObj.toString()),
                "" + ApplicationUtils.getInstance().appVersion(getActivity()), ApplicationUtils.getDeviceName(),
                ApplicationUtils.DEVICE_TYPE, "" + ApplicationUtils.getInstance().device_version(),
                jsObj).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ApplicationUtils.spinnerStop();
                ApplicationUtils.spinnerStop();

                //Check the response executed or not
                if (response.code() != 200) {
                    ApplicationUtils.showSnackbar(getActivity(), parentLayout, getResources().getString(R.string.error_msg), true);
                    return;
                }

                if (response != null && response.body() != null) {
                    try {
                        JSONObject obj = new JSONObject(response.body().toString());
                        // Only status 1 changes local data. Other statuses show their message or
                        // the 401 and 403 dialogs.
                        if (obj.getString("status").equalsIgnoreCase("1")) {
                            ContentValues cv = new ContentValues();
                            cv.put("deal_status", appraisal_status);

                            Uri updateUri = Uri.parse("content://ie.pricemycar.app.Database.chat/users");
                            // The update matches rows by appraisal id with a bound argument, not
                            // by row id.
                            getActivity().getContentResolver().update(updateUri, cv, "appraisal_id = ? ", new String[]{appraisal_id});
                            ApplicationUtils.showSnackbar(getActivity(), parentLayout, obj.getString("message"), false);
                        } else if (obj.getString("status").equalsIgnoreCase("401")) {
                            ApplicationUtils.getInstance().error401Dialog(getActivity(), obj.getString("message"));
                        } else if (obj.getString("status").equalsIgnoreCase("403")) {
                            ApplicationUtils.getInstance().error403Dialog(getActivity(), obj.getString("message"));
                        } else {
                            ApplicationUtils.showSnackbar(getActivity(), parentLayout, obj.getString("message"), true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ApplicationUtils.spinnerStop();
                ApplicationUtils.showSnackbar(getActivity(), parentLayout, getActivity().getResources().getString(R.string.error_msg), true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header is position 0, so data rows start at list position 1.
        if (position >= 0) {
            // Position 0 is the search header, so shift by one for the adapter
            Cursor item = adapter.getItem(position - 1);
            String managerName = item.getString(item.getColumnIndex("manager_name"));
            String appraisal_Id = item.getString(item.getColumnIndex("appraisal_id"));
            String make = item.getString(item.getColumnIndex("make"));
            String model = item.getString(item.getColumnIndex("model"));

            Intent intent = new Intent(getActivity(), TabsActivity.class);
            String demo_appraisal = item.getString(item.getColumnIndex("demo_appraisal"));
            // Demo rows open the details screen with the stored dmw details and the dealership
            // name. Other rows pass the id and text fields for the screen to use.
            if (demo_appraisal != null && demo_appraisal.equalsIgnoreCase("1")) {
                intent.putExtra("data", dmw);
                intent.putExtra("dealership_name", item.getString(item.getColumnIndex("dealership")));

            } else {
                intent.putExtra("appraisal_id", appraisal_Id);
                intent.putExtra("carname", make);
                intent.putExtra("model", model);
                intent.putExtra("staffJid", "");
                intent.putExtra("name", managerName);
            }
            startActivity(intent);
            // The slide animation is set right after startActivity so it applies to this
            // transition.
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
