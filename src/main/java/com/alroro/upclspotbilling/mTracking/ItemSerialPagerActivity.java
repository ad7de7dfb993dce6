/*
 * Walks the user through the assets of a shared issue request one at a time, so they can tick
 * serial numbers for each asset that needs them, and then posts the whole request. Each screen
 * shows the asset at the index passed in the intent. It loads that asset's serial list from the
 * server on first view and keeps it on the asset, so later screens and back navigation reuse the
 * ticks. "Next" opens a new instance of this activity for the following asset that needs serials.
 * A RESULT_OK coming back makes each waiting instance finish in turn. The static issueAsset must
 * be set before the first screen starts.
 */
package com.alroro.upclspotbilling.mTracking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mTracking.mAdapter.SerialNoAdapter;
import com.alroro.upclspotbilling.mTracking.models.AssetSerial;
import com.alroro.upclspotbilling.mTracking.models.Assets;
import com.alroro.upclspotbilling.mTracking.models.IssueAsset;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;
import com.alroro.upclspotbilling.mUtil.PermissionUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemSerialPagerActivity extends AppCompatActivity {

    private static final String CAT_KEY = "CAT_KEY";
    /**
     * Shared by every screen in the chain. onCreate reads its selectedAssets, so it must be
     * assigned before this activity is launched, and the serial lists chosen on each screen live
     * on the asset objects in that list.
     */
    public static IssueAsset issueAsset;
    /**
     * Static, so it holds the adapter most recently created by any instance, although each screen
     * sets its own adapter on its own RecyclerView.
     */
    private static RecyclerView.Adapter adapter;
    private AlertDialog ad;
    private ScrollView scrollView = null;
    private ProgressBar progressBar;
    private Button btnSubmit, btnPrev;
    private TextView txtItemName;
    private RecyclerView itemsList;
    private RecyclerView.LayoutManager layoutManager;
    private List<Assets> assets = new ArrayList<>();
    private List<AssetSerial> assetSerials = new ArrayList<>();
    /**
     * Position in assets shown by this screen, taken from the "CurIndex" extra; it is 0 when the
     * extra is absent, as on the first screen.
     */
    private int curIndex;
    /**
     * Index the "Next" button hands to the following screen, or -1 when no later asset needs
     * serials, in which case the button submits instead.
     */
    private int nextIndex;
    private String text = "";

    private Assets curAsset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_serial__pager);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil permissionUtil = new PermissionUtil(this);
            permissionUtil.checkPermissions();
        }

        curIndex = getIntent().getIntExtra("CurIndex", 0);


        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Lets the ScrollView take focus ahead of its children, so no child view claims focus when
        // the screen opens while the keyboard is kept hidden.
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnPrev = (Button) findViewById(R.id.btnPrev);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        itemsList = (RecyclerView) findViewById(R.id.itemsList);
        txtItemName = (TextView) findViewById(R.id.txtItemName);

        layoutManager = new LinearLayoutManager(ItemSerialPagerActivity.this);
        itemsList.setLayoutManager(layoutManager);
        itemsList.setNestedScrollingEnabled(false);

        // This is the list held by the shared request, not a copy, so serials stored on its assets
        // are seen by every screen and by the final submit.
        assets = issueAsset.selectedAssets;

        // Must run after the views and layout manager above are set, since it writes to
        // txtItemName and itemsList.
        updateAdapter();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm(null);
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPrevClick(null);
            }
        });


        // Computed once per screen. For example, with curIndex 0 and only asset 2 needing serials,
        // the button reads "Next" and leads to index 2; with no later asset it reads "Submit".
        nextIndex = getNextAssetIndex();
        if (nextIndex == -1) {
            btnSubmit.setText("Submit");
        } else {
            btnSubmit.setText("Next");
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back and Prev both ask before leaving. A confirmed exit returns RESULT_CANCELED, so the
     * previous screen in the chain stays open instead of finishing.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ItemSerialPagerActivity.this);
        builder.setTitle("Info");
        builder.setMessage("Do you want to discard changes?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cancelForm(null);
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows the current asset's name and quantity and fills the list. Serials already stored on
     * the asset are reused, which keeps earlier ticks when the user comes back; otherwise they are
     * fetched. An asset that needs no serials leaves the list without a new adapter.
     */
    private void updateAdapter() {
        curAsset = getCurAsset();
        if (curAsset == null)
            return;

        txtItemName.setText(curAsset.itemName+" (Qty:"+curAsset.qty+")");

        if (curAsset.isRequireSerialNumber()) {
            if (curAsset.serialNumbers != null && curAsset.serialNumbers.size() > 0) {
                adapter = new SerialNoAdapter(ItemSerialPagerActivity.this, curAsset.serialNumbers);
                itemsList.setAdapter(adapter);
            } else {
                fetchSerials(curAsset);
            }
        }
    }

    // Index of the next asset after the current one that needs serial numbers, or -1 if none
    private int getNextAssetIndex() {
        // Counts positions while walking the list, and the loop stops at the first asset past
        // curIndex that needs serials. Example: curIndex 1 with four assets where only index 3
        // needs serials gives 3. If none qualifies, the count reaches assets.size() and -1 is
        // returned below.
        int nextIndex = 0;
        if (assets != null) {
            if (curIndex >= assets.size())
                return -1;

            for (Assets asset : assets) {
                if (nextIndex >= curIndex && nextIndex > curIndex && asset.isRequireSerialNumber())
                    break;

                nextIndex++;
            }
        }

        if (nextIndex >= assets.size())
            return -1;

        return nextIndex;
    }

    /**
     * Returns null when curIndex is past the end, which callers treat as nothing to show or
     * validate.
     */
    private Assets getCurAsset() {
        if (assets != null && assets.size() > curIndex) {
            return assets.get(curIndex);
        }
        return null;
    }


    /**
     * Passes when the current asset needs no serials; otherwise the ticked count must equal qty
     * exactly. For example, qty 3 with 2 or 4 ticked shows the prompt and returns false.
     */
    private boolean validate() {
        boolean result = true;
        Assets curAsset = getCurAsset();
        if (curAsset == null)
            return result;

        if(curAsset.isRequireSerialNumber()) {
            int selectedCount = 0;
            if (curAsset.serialNumbers != null) {

                for (AssetSerial assetSerial : curAsset.serialNumbers) {
                    if (assetSerial.isChecked)
                        selectedCount++;
                }
            }

            if (selectedCount < curAsset.qty || selectedCount > curAsset.qty) {
                result = false;
                DialogUtil.showDialogOK("Info", "Please select " + curAsset.qty + " serial number", ItemSerialPagerActivity.this);
            }
        }


        return result;
    }


    /**
     * Reached only from the last screen. On confirmation the whole shared request is turned into
     * JSON and posted, and a failure building the JSON is shown in a dialog instead of being sent.
     */
    public void submitRequest() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ItemSerialPagerActivity.this);
        builder.setMessage("Are you sure want to submit request ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    submitData(issueAsset.getJson());
                } catch (Exception e) {
                    DialogUtil.showDialogOK("Json Error", "Not able to create json object." + e.getMessage(), ItemSerialPagerActivity.this);
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad = builder.create();
        ad.show();
    }

    /**
     * Posts Method 33 with the JSON as form fields. Unlike the other calls here, the reply's
     * "Data" is a single object, and a Status of "1" counts as success.
     */
    private void submitData(String json) throws Exception {

        progressBar.setVisibility(View.VISIBLE);
        RequestParams rp = new RequestParams();
        rp.put("Method", "33");
        rp.put("Json", json);

        String url = "http://tracking.example/mobilelistener.aspx";
        Log.v("URL : ", url);

        Constants.getClient().post(ItemSerialPagerActivity.this, url, rp, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progressBar.setVisibility(View.GONE);
                String str = "";
                try {
                    str = new String(response, "UTF-8");
                    JSONObject jsonObject = new JSONObject(str);
                    JSONObject data = jsonObject.getJSONObject("Data");
                    String status = data.getString("Status");

                    if (status.equalsIgnoreCase("1")) {
                        DialogUtil.showDialogOK(data.getString("Response"), ItemSerialPagerActivity.this);
                        // RESULT_OK is what makes the previous screen's onActivityResult finish
                        // it, so success unwinds the whole chain once this screen closes.
                        setResult(RESULT_OK);
                    } else {
                        DialogUtil.showDialogOK("Info", data.getString("Response"), ItemSerialPagerActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.showDialogOK("Error", e.getMessage() + str, ItemSerialPagerActivity.this);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                if (throwable != null)
                    DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again." + throwable.getMessage(), ItemSerialPagerActivity.this);
                else
                    DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again.", ItemSerialPagerActivity.this);
            }
        });
    }

    /**
     * Moves on only once validate passes. It either opens the next screen for nextIndex, waiting
     * on request code 1151, or submits when no asset is left.
     */
    public void submitForm(View v) {
        if (validate()) {
            if (nextIndex != -1) {
                Intent intent = new Intent(getApplicationContext(), ItemSerialPagerActivity.class);
                intent.putExtra("CurIndex", nextIndex);
                startActivityForResult(intent, 1151);
            } else {
                submitRequest();
            }
        }
    }

    public void onPrevClick(View v) {
        onBackPressed();
    }

    public void cancelForm(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the screen this one opened closes it; a cancelled child
        // leaves this screen showing its asset again.
        if ((requestCode == 1151) && (resultCode == RESULT_OK)) {
            finish();
        }
    }


    /**
     * Loads the user's serials with StockStatus WORKING for the asset's serverId as a GET query.
     * The first element of the "Data" array carries the Status; on "1", every element becomes an
     * AssetSerial tagged with the asset's serverId.
     */
    private void fetchSerials(final Assets asset) {

        progressBar.setVisibility(View.VISIBLE);
        RequestParams rp = new RequestParams();
        rp.put("Method", "34");
        rp.put("ContactID", PreferenceUtil.getInstance(ItemSerialPagerActivity.this).getUserId());
        rp.put("StockStatus", "WORKING");
        rp.put("itemid", asset.serverId);

        String url = "http://tracking.example/mobilelistener.aspx" + "?" + rp.toString();
        Log.v("URL : ", url);

        Constants.getClient().get(ItemSerialPagerActivity.this, url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progressBar.setVisibility(View.GONE);
                String str = "";
                try {
                    str = new String(response, "UTF-8");
                    //Parse JSON response here
                    JSONObject jsonObject = new JSONObject(str);
                    JSONArray jArray1 = jsonObject.getJSONArray("Data");

                    // An empty "Data" array throws here and is reported through the Error dialog
                    // below.
                    JSONObject jObject = jArray1.getJSONObject(0);
                    String status = jObject.getString("Status");

                    List<AssetSerial> assetSerials = new ArrayList<>();
                    if (status.equalsIgnoreCase("1")) {
                        for (int i = 0; i < jArray1.length(); i++) {
                            JSONObject otp = jArray1.getJSONObject(i);
                            AssetSerial assetSerial = new AssetSerial();
                            assetSerial.itemId = asset.serverId;
                            assetSerial.serialNumber = otp.getString("SerialNo");
                            assetSerials.add(assetSerial);
                        }
                    } else {
                        String message = jObject.getString("Response");
                        DialogUtil.showDialogOK("Info", message, ItemSerialPagerActivity.this);
                    }

                    // On a status other than "1" an empty list is stored, so updateAdapter's size
                    // check fetches again the next time this asset is shown.
                    asset.serialNumbers = assetSerials;
                    // Show the fetched serial numbers
                    adapter = new SerialNoAdapter(ItemSerialPagerActivity.this, asset.serialNumbers);
                    itemsList.setAdapter(adapter);

                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.showDialogOK("Error", e.getMessage() + str, ItemSerialPagerActivity.this);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                if (throwable != null)
                    DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again." + throwable.getMessage(), ItemSerialPagerActivity.this);
                else
                    DialogUtil.showDialogOK("Network Error", "Not able to process request. Please try again.", ItemSerialPagerActivity.this);
            }
        });

    }

}
