/*
 * Fetches the current customer's invitations from the server each time the view is created and
 * lists them in a vertical RecyclerView. onCreateView inflates the layout, finds the views, shows
 * a spinner and sends an asynchronous request. The callback stops the spinner, then does one of
 * three things: fills the shared invitation list and attaches a fresh adapter, passes a 401 or 403
 * status to the matching dialog, or shows a generic error. The list field outlives each view, but
 * the view fields are replaced on every inflation.
 */
package com.pelrilix.uk.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrilix.uk.Adapter.InvitesAdapter;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Interface.ApiInterface;
import com.pelrilix.uk.Interface.RecyclerItemClickListener;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Utils.ApiClient;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;
import com.pelrilix.uk.Wrapper.InvitationWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment to display the invitation list
 */
public class InvitesFragment extends Fragment {
    private RecyclerView mInvitesRv;
    /**
     * Anchor for the snackbar that is shown on non-200 HTTP responses.
     */
    private LinearLayout mParentLayou;
    /**
     * The list lives as long as the fragment, not its view, and each successful response replaces
     * its entries.
     */
    private ArrayList<InvitationWrapper.DataBean> invitationList = new ArrayList<>();

    public InvitesFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invites, container, false);
        // Must run before callInviteApi, since the response callback uses both view fields.
        initView(view);

        // Both callbacks stop this spinner, whether the request succeeds, gets a non-200 code or
        // never reaches the server.
        ApplicationUtils.spinnerStart_(getActivity());
        callInviteApi();
        return view;
    }

    private void callInviteApi() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        JsonObject mRequest = new JsonObject();
        mRequest.addProperty("customer_id", SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID, ""));
        mRequest.addProperty("mobile_number", SharePref.getSharePrefStringValue(ConstantUtils.CONTACT_NUMBER));
        // The first argument is an HMAC-SHA1 digest of the exact JSON text that is later sent as
        // the body. If mRequest changes after this line, the digest no longer matches the body.
        // App version, device name and type, and OS version go as the further arguments.
        Call<JsonObject> invites = apiService.getInvitations(ApplicationUtils.getInstance().hmacSha1Digest(mRequest.toString()),
                ApplicationUtils.getInstance().appVersion(getActivity()) + "", ApplicationUtils.getDeviceName(),
                ApplicationUtils.DEVICE_TYPE, ApplicationUtils.getInstance().device_version() + "", mRequest);
        invites.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                ApplicationUtils.spinnerStop();
                // The user may have left the screen before the answer came.
                if (getActivity() == null) return;
                // Only HTTP 200 leads to body parsing. Any other code shows the generic error as a
                // snackbar anchored on the parent layout.
                if (response.code() == 200) {
                    if (response != null && response.body() != null) {
                        try {
                            JSONObject loginRes = new JSONObject(response.body().toString());
                            String status = ApplicationUtils.getkeyValue_Str(loginRes, "status");
                            // The body's own status field decides the outcome. "1" means success,
                            // "401" and "403" open their dialogs with the server's message, and
                            // any other value shows the generic error dialog.
                            if (status.equals("1")) {
                                // The body is parsed twice: once as a JSONObject to read the
                                // status, and again by Gson into the wrapper whose data holds the
                                // rows.
                                InvitationWrapper invitationWrapper = new Gson().fromJson(response.body().toString(), InvitationWrapper.class);
                                // Replaces the entries of an earlier call, e.g. before the view was
                                // created again.
                                invitationList.clear();
                                invitationList.addAll(invitationWrapper.getData());
                                // Runs on each success and builds a new layout manager and adapter
                                // over the same list.
                                setInvitationAdapter();
                            } else if (loginRes.getString("status").equalsIgnoreCase("401")) {
                                ApplicationUtils.getInstance().error401Dialog(getActivity(), loginRes.getString("message"));
                            } else if (loginRes.getString("status").equalsIgnoreCase("403")) {
                                ApplicationUtils.getInstance().error403Dialog(getActivity(), loginRes.getString("message"));
                            } else {
                                ApplicationUtils.popDialog(getActivity(), "Error"
                                        , getResources().getString(R.string.error_msg));
                            }
                        } catch (JSONException e) {
                            // A malformed body shows the generic error dialog.
                            e.printStackTrace();
                            ApplicationUtils.popDialog(getActivity(), "Error", getResources().getString(R.string.error_msg));
                        }
                    }

                } else {
                    ApplicationUtils.showSnackbar(getActivity(), mParentLayou, getResources().getString(R.string.error_msg), true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure only stops the spinner and logs the stack trace, so the list
                // keeps its earlier entries.
                ApplicationUtils.spinnerStop();
                t.printStackTrace();
            }
        });
    }

    private void initView(View view) {
        mInvitesRv = view.findViewById(R.id.invitesRv);
        mParentLayou = view.findViewById(R.id.parentLayou);
    }

    /**
     * Called only after a successful response, so the RecyclerView has no adapter until then.
     */
    private void setInvitationAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mInvitesRv.setLayoutManager(linearLayoutManager);
        // Both click callbacks are empty, so tapping or long-pressing an invitation does nothing
        // here.
        InvitesAdapter invitesAdapter = new InvitesAdapter(invitationList, getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        });
        mInvitesRv.setAdapter(invitesAdapter);
    }
}
