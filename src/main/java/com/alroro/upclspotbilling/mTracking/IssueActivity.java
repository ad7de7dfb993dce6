/*
 * Lets the logged-in user issue stock items to another employee. On creation it loads the user's
 * items and balances from the server into a list, and the search icon looks up the recipient
 * employee by mobile number, storing the employee's code, name and designation. Submitting checks
 * that a recipient was found and that at least one quantity is positive and none exceeds its
 * balance. It then builds an IssueAsset, places it in a static field of ItemSerialPagerActivity,
 * and starts that activity for a result. A successful result closes this screen, and the back
 * button asks before discarding.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alroro.upclspotbilling.mTracking.mAdapter.ItemIssueAdapter;
import com.alroro.upclspotbilling.mTracking.mUtil.StringUtil;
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

public class IssueActivity extends AppCompatActivity {

    private RecyclerView itemsList;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private ProgressBar progressBar;
    private EditText txtMobile;
    private TextView txtEmpCode;
    private TextView txtEmpName;
    private TextView txtDesg;
    private Button btnSubmit;
    private LinearLayout ltEmployeeDetail;
    private ImageView imgSearch;
    /**
     * Null until a lookup succeeds and set to "" by clearEmpDetail after a failed one; validate()
     * blocks submission while it is empty.
     */
    private String toEmpCode;
    private String toEmpName;
    private String toEmpDesg;
    /**
     * Holds the same list instance for the whole screen; fetchItems clears and refills it, and
     * getAsset reads the quantities entered through the adapter.
     */
    private List<Assets> assets = new ArrayList<>();
    private ScrollView scrollView = null;
    private boolean hasSerials;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        // Keeps the keyboard from opening on its own when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Toolbar toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        // Runtime permission requests only exist from API 23 onward, so older devices skip the
        // check.
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionUtil permissionUtil = new PermissionUtil(this);
            permissionUtil.checkPermissions();
        }

        ltEmployeeDetail = findViewById(R.id.ltEmployeeDetail);
        txtEmpName = findViewById(R.id.txtEmpName);
        txtEmpCode = findViewById(R.id.txtEmpCode);
        txtDesg = findViewById(R.id.txtDesg);
        imgSearch = findViewById(R.id.imgSearch);
        txtMobile = findViewById(R.id.txtMobileNo);
        scrollView = findViewById(R.id.scrollView);
        // Letting the scroll view take focus before its children stops the mobile EditText from
        // grabbing focus at start-up, which works with the hidden soft-input mode above.
        scrollView.setFocusableInTouchMode(true);
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        progressBar = findViewById(R.id.progressBar);
        itemsList = (RecyclerView) findViewById(R.id.itemsList);
        layoutManager = new LinearLayoutManager(this);
        itemsList.setLayoutManager(layoutManager);
        // Disables the list's own scrolling so it scrolls as part of the surrounding ScrollView.
        itemsList.setNestedScrollingEnabled(false);

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server lookup runs only when the number passes the local length check.
                if (validateNo()){
                    validateEmployee();
                }
            }
        });

        // The adapter must exist before fetchItems, because its callback casts adapter to
        // ItemIssueAdapter to refresh it; a null adapter would throw inside the try block and show
        // an error dialog instead.
        updateAdapter();
        fetchItems();
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // submitForm does not use its View argument, so null is enough.
                submitForm(null);
            }
        });
    }

    /**
     * Only the trimmed length is checked. For example, " 98765 " trims to 5 characters and gets
     * the "valid" message, while an empty field gets the "enter" message.
     */
    private boolean validateNo() {
        if (txtMobile.getText().toString().trim().length() == 0) {
            DialogUtil.showDialogOK("Alert!", "Please enter Mobile Number", IssueActivity.this);
            return false;
        }else if (txtMobile.getText().toString().trim().length() != 10) {
            DialogUtil.showDialogOK("Alert!", "Please enter valid Mobile Number", IssueActivity.this);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(IssueActivity.this);
        builder.setTitle("Info");
        builder.setMessage("Do you want to discard changes?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // YES returns RESULT_CANCELED to the caller and finishes; NO only dismisses the
                // dialog.
                cancelForm(null);
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void updateAdapter() {
        adapter = new ItemIssueAdapter(IssueActivity.this, assets);
        itemsList.setAdapter(adapter);
    }

    /**
     * The recipient check comes first, so no quantity messages appear until a lookup has
     * succeeded.
     */
    private boolean validate() {
        if (StringUtil.isEmpty(toEmpCode)) {
            DialogUtil.showDialogOK("Info", "Please validate mobile number.", IssueActivity.this);
            return false;
        }

        boolean hasItem = false;
        for (Assets asset : assets) {
            if (asset.qty > 0) {
                hasItem = true;
                break;
            }
        }

        // The balance check runs over every asset, not just those with quantities. For example,
        // qty 5 with balance 3 stops at the first such item and names it in the dialog.
        if (hasItem) {
            for (Assets asset : assets) {
                if (asset.qty > asset.balance) {
                    DialogUtil.showDialogOK("Info", "Quantity of " + asset.itemName + " should not be greater than balance.", IssueActivity.this);
                    return false;
                }
            }
        } else {
            DialogUtil.showDialogOK("Info", "Please enter quantity at least of one item.", IssueActivity.this);
            return false;
        }
        return true;
    }

    private void fetchItems() {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        // Besides the method code, the request sends the logged-in user's ID and limits the list
        // to stock whose status is WORKING.
        params.put("Method", "32");
        params.put("ContactID", PreferenceUtil.getInstance(IssueActivity.this).getUserId());
        params.put("StockStatus", "WORKING");

        String urlGet = "http://listener.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", urlGet);
        Constants.getClient().get(
                IssueActivity.this,
                urlGet,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        progressBar.setVisibility(View.GONE);
                        String result = "";
                        try {
                            result = new String(bytes, "UTF-8");
                            JSONObject object = new JSONObject(result);
                            JSONArray data = object.getJSONArray("Data");
                            // The status is read from the first array element only. When it is
                            // "1", every element, including that first one, is parsed as an item.
                            JSONObject dataObject = data.getJSONObject(0);
                            // The list is cleared before the status check, so a non-"1" status
                            // leaves an empty list that the refresh below then shows.
                            assets.clear();

                            if (dataObject.getString("Status").equalsIgnoreCase("1")) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject object2 = data.getJSONObject(i);
                                    Assets asset = new Assets();
                                    asset.itemName = object2.getString("ItemName");
                                    asset.itemCategory = object2.getString("CategoryName");
                                    asset.itemType = object2.getString("Type");
                                    // Bal and ItemID arrive as strings. A non-numeric value throws
                                    // here, and the catch below shows the error and the raw
                                    // response; items parsed before it stay in the list, but the
                                    // adapter is not refreshed.
                                    asset.balance = Integer.parseInt(object2.getString("Bal"));
                                    asset.serverId = Long.parseLong(object2.getString("ItemID"));

                                    assets.add(asset);
                                }
                            } else {
                                DialogUtil.showDialogOK("Info", dataObject.getString("Response"), IssueActivity.this);
                            }
                            ((ItemIssueAdapter) adapter).refreshDataset(assets);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The raw response text is appended to the exception message to show
                            // what the server returned.
                            DialogUtil.showDialogOK("Error", e.getMessage() + result, IssueActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        // A network failure leaves the assets list and adapter as they were.
                        progressBar.setVisibility(View.GONE);
                        if (throwable != null)
                            DialogUtil.showDialogOK(
                                    "Network Error",
                                    "Not able to process request. Please try again." + throwable.getMessage(),
                                    IssueActivity.this);
                        else
                            DialogUtil.showDialogOK(
                                    "Network Error",
                                    "Not able to process request. Please try again.",
                                    IssueActivity.this);
                    }
                });
    }

    /**
     * Hides the employee panel and resets the recipient to empty strings, so validate() rejects
     * submission until a new lookup succeeds. The item list and submit button keep their current
     * visibility.
     */
    private void clearEmpDetail() {
        ltEmployeeDetail.setVisibility(View.GONE);
        toEmpCode = "";
        toEmpName = "";
        toEmpDesg = "";
        txtEmpCode.setText("");
        txtEmpName.setText("");
        txtDesg.setText("");
    }

    private void validateEmployee() {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams();
        params.put("Method", "31");
        // The same trimmed number that validateNo checked is sent as the lookup key.
        params.put("MobileNo", txtMobile.getText().toString().trim());
        String urlGet = "http://listener.example/mobilelistener.aspx?" + params.toString();
        Log.v("URL : ", urlGet);
        Constants.getClient().get(
                IssueActivity.this,
                urlGet,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        progressBar.setVisibility(View.GONE);
                        String result = "";
                        try {
                            result = new String(bytes, "UTF-8");
                            JSONObject object = new JSONObject(result);
                            // Unlike the item response, Data here is a single object rather than
                            // an array.
                            object = object.getJSONObject("Data");
                            if (object.getString("Status").equalsIgnoreCase("1")) {
                                DialogUtil.showToast(object.getString("Response"), IssueActivity.this);
                                // On success the item list and submit button are shown along with
                                // the employee panel.
                                ltEmployeeDetail.setVisibility(View.VISIBLE);
                                itemsList.setVisibility(View.VISIBLE);
                                btnSubmit.setVisibility(View.VISIBLE);
                                toEmpCode = object.getString("EmployeeID");
                                toEmpName = object.getString("EmployeeName");
                                toEmpDesg = object.getString("Designation");
                                txtEmpCode.setText(toEmpCode);
                                txtEmpName.setText(toEmpName);
                                txtDesg.setText(toEmpDesg);
                            } else {
                                // A non-"1" status clears any employee found earlier, so a changed
                                // number cannot be submitted against the previous recipient.
                                clearEmpDetail();
                                DialogUtil.showDialogOK("Info", object.getString("Response"), IssueActivity.this);
                            }
                        } catch (Exception e) {
                            clearEmpDetail();
                            DialogUtil.showDialogOK("Error", e.getMessage() + result, IssueActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        // A network failure does not call clearEmpDetail, so a previously
                        // validated employee stays selected.
                        progressBar.setVisibility(View.GONE);
                        if (throwable != null)
                            DialogUtil.showDialogOK(
                                    "Network Error",
                                    "Not able to process request. Please try again." + throwable.getMessage(),
                                    IssueActivity.this);
                        else
                            DialogUtil.showDialogOK(
                                    "Network Error",
                                    "Not able to process request. Please try again.",
                                    IssueActivity.this);
                    }
                });
    }

    public void submitForm(View view) {
        if (validate()) {
            // The IssueAsset is handed over through a static field, not the Intent, so it must be
            // set before the activity starts. The same object is then used to choose the starting
            // page.
            ItemSerialPagerActivity.issueAsset = getAsset();
            Intent intent = new Intent(getApplicationContext(), ItemSerialPagerActivity.class);
            intent.putExtra("CurIndex", getNextIndex(ItemSerialPagerActivity.issueAsset.selectedAssets));
            // Request code 1231 is matched in onActivityResult.
            startActivityForResult(intent, 1231);
        }
    }

    // Index of the first selected asset that needs serial numbers, or 0 if none does
    private int getNextIndex(List<Assets> selected) {
        // For example, with selected items [A without serials, B with serials], A raises the
        // counter to 1 and B returns 1. When no item needs serials, the result is 0, the same as
        // the first item.
        int nextIndex = 0;
        if (selected != null) {
            for (Assets asset : selected) {
                if (asset.isRequireSerialNumber()) {
                    return nextIndex;
                }
                nextIndex++;
            }
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the serial pager closes this screen. Any other result returns here
        // with the form unchanged.
        if (requestCode == 1231 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private IssueAsset getAsset() {
        IssueAsset issueAsset = new IssueAsset();
        issueAsset.fromContactID = PreferenceUtil.getInstance(this).getUserId();
        // The recipient is the employee code from the last successful lookup; validate()
        // guarantees it is not empty.
        issueAsset.toContactID = toEmpCode;

        List<Assets> selected = new ArrayList<>();
        for (Assets asset : assets) {
            // Only items with a positive quantity are passed on. They are the same Assets objects
            // held in assets, not copies.
            if (asset.qty > 0) {
                selected.add(asset);
                if (asset.serialNumbers != null) {
                    for (AssetSerial assetSerial : asset.serialNumbers) {
                        // Serial selections are unchecked on each submit, so the pager starts with
                        // no serial ticked even if the user returns and submits again.
                        assetSerial.isChecked = false;
                    }
                }
            }
        }
        issueAsset.selectedAssets = selected;
        return issueAsset;
    }

    public void cancelForm(View view) {
        // Marks the result as cancelled before closing, so a caller waiting for a result does not
        // treat the discard as an issue.
        setResult(RESULT_CANCELED);
        finish();
    }
}
