/*
 * A RecyclerView adapter that lists account numbers for records saved on the device and, when a
 * row is tapped, sends that account's saved record to the billing server. accList supplies the
 * shown numbers, and arrayList holds, at the same index, the "@"-separated record for that
 * account. flow picks the path: a reading record is rebuilt from a stored request and a stored
 * bill response, while a survey record uses only the stored request. When the server answers with
 * Status "1", the local row is deleted through dbHandler, and pressing OK in the dialog that
 * follows removes the entry from both lists and redraws the list.
 */
package com.alroro.upclspotbilling.mAdaptar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DateUtils;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdaptarDiagnose extends RecyclerView.Adapter<AdaptarDiagnose.ViewHolder> {
    private final Context context;
    /**
     * Parallel lists: index i of arrayList must hold the record for the account at index i of
     * accList. Rows are counted from accList alone, so arrayList needs at least as many entries.
     */
    private final ArrayList<String> accList, arrayList;
    private final DBHandler dbHandler;
    private final String flow;

    /**
     * The lists are stored by reference, so later removals in apiDialog also change the caller's
     * lists. flow must be non-null because a click calls equalsIgnoreCase on it.
     */
    public AdaptarDiagnose(Context context, ArrayList<String> accList, ArrayList<String> arrayList, String flow, DBHandler dbHandler) {
        this.context = context;
        this.accList = accList;
        this.arrayList = arrayList;
        this.flow = flow;
        this.dbHandler = dbHandler;
    }

    @NonNull
    @Override
    public AdaptarDiagnose.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself;
        // attaching here as well would add it twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptar_diagnose, parent, false);
        return new AdaptarDiagnose.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdaptarDiagnose.ViewHolder holder, int position) {
        // Only the account number is displayed; the stored record in arrayList is read only when
        // the row is tapped.
        holder.accNoTxtVw.setText(accList.get(position));
    }

    @Override
    public int getItemCount() {
        return accList.size();
    }

    /**
     * Declared as a non-static inner class so the click listener can reach flow, both lists and
     * the submit methods of the enclosing adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView accNoTxtVw;

        ViewHolder(View itemView) {
            super(itemView);

            accNoTxtVw = itemView.findViewById(R.id.accNoTxtVw);

            // The listener is set once per holder, but the position is read at click time with
            // getAdapterPosition. A recycled holder therefore submits whatever item it currently
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any flow value other than "survey" or "read" (case ignored) makes a tap do
                    // nothing.
                    if (flow.equalsIgnoreCase("survey")) {
                        submitSurveyData(accList.get(getAdapterPosition()), arrayList.get(getAdapterPosition()), getAdapterPosition());
                    } else if (flow.equalsIgnoreCase("read")) {
                        submitReadingData(accList.get(getAdapterPosition()), arrayList.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
        }
    }

    private void submitReadingData(final String accountNo, String arr, final int p) {
        // Stored record is "@"-separated: field 1 holds the reading request, field 6 the bill response
        String[] get = arr.split("@");

        String m = get[1];
        String d = get[6];

        try {
            JSONObject jsonObject = new JSONObject(m);
            // The bill values sit inside the "Data" object of the stored response; if that key is
            // missing, getJSONObject throws JSONException and nothing is sent.
            JSONObject dataObj = new JSONObject(d).getJSONObject("Data");

            // Every getString below throws JSONException when its key is absent, and the catch at
            // the end then shows the message instead. The request is sent only if every field is
            // present in its source.
            RequestParams params = new RequestParams();
            // The method code is fixed here, while the survey path copies METHOD from the stored
            // request.
            params.put("METHOD", "16");
            params.put("MeterReaderID", jsonObject.getString("MeterReaderID"));
            params.put("ConsumerID", jsonObject.getString("ConsumerID"));
            params.put("ACCOUNTNO", jsonObject.getString("ACCOUNTNO"));
            params.put("MaximumDemand", jsonObject.getString("MaximumDemand"));
            params.put("CurrentReadingKWH", jsonObject.getString("CurrentReadingKWH"));
            params.put("CurrentReadingKVAH", jsonObject.getString("CurrentReadingKVAH"));
            params.put("Lat", jsonObject.getString("Lat"));
            params.put("lng", jsonObject.getString("lng"));
            params.put("photo", jsonObject.getString("photo"));
            params.put("BM", jsonObject.getString("BM"));
            params.put("BY", jsonObject.getString("BY"));
            params.put("CurrentMeterStatus", jsonObject.getString("CurrentMeterStatus"));
            params.put("BatteryLevel", jsonObject.getString("BatteryLevel"));
            params.put("MobileStamp", jsonObject.getString("MobileStamp"));
            params.put("MeterNo", jsonObject.getString("MeterNo"));
            params.put("premiseCode", jsonObject.getString("premiseCode"));
            params.put("isMeterHeight", jsonObject.getString("isMeterHeight"));
            params.put("meterLocation", jsonObject.getString("meterLocation"));
            params.put("isSealBroken", jsonObject.getString("isSealBroken"));
            params.put("isGlassDirty", jsonObject.getString("isGlassDirty"));
            params.put("isOptical", jsonObject.getString("isOptical"));
            params.put("standard", jsonObject.getString("standard"));
            params.put("isDownload", jsonObject.getString("isDownload"));
            params.put("meterType", jsonObject.getString("meterType"));
            params.put("meterPhase", jsonObject.getString("meterPhase"));
            params.put("meterMake", jsonObject.getString("meterMake"));
            params.put("FeederNo", jsonObject.getString("FeederNo"));
            params.put("DTRNo", jsonObject.getString("DTRNo"));
            params.put("PoleNo", jsonObject.getString("PoleNo"));
            params.put("IsMeterByePass", jsonObject.getString("IsMeterByePass"));
            params.put("IsServiceCableCut", jsonObject.getString("IsServiceCableCut"));
            params.put("IsMeterShunt", jsonObject.getString("IsMeterShunt"));
            // From here on, consumption, charge, rate and subsidy values come from the stored bill
            // response, not from the reading request.
            params.put("TotalConsumptionKWH", dataObj.getString("TotalConsumptionKWH"));
            params.put("TotalConsumptionKVAH", dataObj.getString("TotalConsumptionKVAH"));
            params.put("CurrentFC", dataObj.getString("CurrentFC"));
            params.put("CurrentEC", dataObj.getString("CurrentEC"));
            params.put("CurrentAEC", dataObj.getString("CurrentAEC"));
            params.put("CurrentFSA", dataObj.getString("CurrentFSA"));
            params.put("CurrentDP", dataObj.getString("CurrentDP"));
            params.put("CurrentVS", dataObj.getString("CurrentVS"));
            params.put("CurrentPFS", dataObj.getString("CurrentPFS"));
            params.put("CurrentGC", dataObj.getString("CurrentGC"));
            params.put("CurrentSR", dataObj.getString("CurrentSR"));
            params.put("CurrentED", dataObj.getString("CurrentED"));
            params.put("CurrentMCG", dataObj.getString("CurrentMCG"));
            params.put("CurrentDPS", dataObj.getString("CurrentDPS"));
            // Each date value from the bill response goes through DateUtils.changeDateFromat3
            // before sending. Every other value is sent as the string stored in the JSON.
            params.put("CurrentReadingDate", DateUtils.changeDateFromat3(dataObj.getString("CurrentReadingDate")));
            params.put("NetBillPeriod", dataObj.getString("NetBillPeriod"));
            params.put("DueDate", DateUtils.changeDateFromat3(dataObj.getString("DueDate")));
            params.put("DisconnectionDueDate", DateUtils.changeDateFromat3(dataObj.getString("DisconnectionDueDate")));
            params.put("BillBasis", dataObj.getString("BillBasis"));
            params.put("NetFC", dataObj.getString("NetFC"));
            params.put("NetEC", dataObj.getString("NetEC"));
            params.put("NetAEC", dataObj.getString("NetAEC"));
            params.put("NetFSA", dataObj.getString("NetFSA"));
            params.put("NetED", dataObj.getString("NetED"));
            params.put("NetGC", dataObj.getString("NetGC"));
            params.put("NetAmount", dataObj.getString("NetAmount"));
            params.put("PowerFactor", dataObj.getString("PowerFactor"));
            params.put("PostDisconnectionDate", DateUtils.changeDateFromat3(dataObj.getString("PostDisconnectionDate")));
            params.put("DisconnectionAmount", dataObj.getString("DisconnectionAmount"));
            params.put("PostDisconnectionAmount", dataObj.getString("PostDisconnectionAmount"));
            params.put("NetBillMonth", dataObj.getString("NetBillMonth"));
            params.put("FCRate", dataObj.getString("FCRate"));
            params.put("ECRate", dataObj.getString("ECRate"));
            params.put("AECRate", dataObj.getString("AECRate"));
            params.put("FSARate", dataObj.getString("FSARate"));
            params.put("GCRate", dataObj.getString("GCRate"));
            params.put("EDRate", dataObj.getString("EDRate"));
            params.put("CurrentBill", dataObj.getString("CurrentBill"));
            params.put("RoundCF", dataObj.getString("RoundCF"));
            // These two values come from the reading request again, placed among the bill fields.
            params.put("MobileNo", jsonObject.getString("MobileNo"));
            params.put("ReadRemarks", jsonObject.getString("ReadRemarks"));
            params.put("GrossAmount", dataObj.getString("GrossAmount"));
            params.put("NetFPPCACharge", dataObj.getString("NetFPPCACharge"));
            params.put("CurrentFPPCACharge", dataObj.getString("CurrentFPPCACharge"));
            params.put("FPPCARate", dataObj.getString("FPPCARate"));
            params.put("CurrentFPPCARefund", dataObj.getString("CurrentFPPCARefund"));
            params.put("NetFPPCARefund", dataObj.getString("NetFPPCARefund"));
            params.put("SubsidyFC", dataObj.getString("SubsidyFC"));
            params.put("SubsidyEC", dataObj.getString("SubsidyEC"));
            params.put("SubsidyED", dataObj.getString("SubsidyED"));
            params.put("SubsidyFPPCACharge", dataObj.getString("SubsidyFPPCACharge"));
            params.put("SubsidyFPPCARefund", dataObj.getString("SubsidyFPPCARefund"));
            params.put("Subsidy", dataObj.getString("Subsidy"));
            // loadSurvey is the only optional key. When it is absent an empty string is sent, so
            // the parameter is always present in the request.
            if (dataObj.has("loadSurvey")) {
                params.put("loadSurvey", dataObj.getString("loadSurvey"));
            } else {
                params.put("loadSurvey", "");
            }
            AsyncHttpClient client = Constants.getClient();
            String url = "http://billing.example/mobilelistener.aspx";
            // The post is asynchronous, so this method returns at once. The local row and the list
            // change only later, in the callbacks below.
            client.post(context, url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The body is decoded as UTF-8 and must be a JSON object whose "Data"
                        // object carries "Status" and "Response" strings.
                        String str = new String(responseBody, "UTF-8");
                        JSONObject object = new JSONObject(str);
                        JSONObject dataObject = object.getJSONObject("Data");

                        // Only a Status of "1" counts as accepted. Any other value leaves the
                        // local data in place, so tapping the row again resends the same record.
                        if (dataObject.getString("Status").equalsIgnoreCase("1")) {
                            // The local row is deleted before the dialog opens, so the database is
                            // cleared even if the user never presses OK.
                            dbHandler.deleteReadingData(accountNo);
                            // p is the index captured at tap time. apiDialog later uses it to
                            // remove this row from both lists.
                            apiDialog(dataObject.getString("Response"), context, p);
                        } else {
                            DialogUtil.showDialogOK("Alert!", dataObject.getString("Response"), context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtil.showDialogOK("Alert!", e.getMessage(), context);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    DialogUtil.showDialogOK("Alert!", "Api not hit.", context);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtil.showDialogOK("Alert!", e.getMessage(), context);
        }
    }

    /**
     * Only field 1 is read, so the record needs at least two "@"-separated fields. The request
     * JSON supplies METHOD itself and a subset of the reading keys, with no bill values.
     */
    private void submitSurveyData(final String accountNo, String arr, final int p) {
        String[] get = arr.split("@");

        String m = get[1];

        try {
            JSONObject jsonObject = new JSONObject(m);

            RequestParams params = new RequestParams();
            params.put("METHOD", jsonObject.getString("METHOD"));
            params.put("MeterReaderID", jsonObject.getString("MeterReaderID"));
            params.put("ConsumerID", jsonObject.getString("ConsumerID"));
            params.put("ACCOUNTNO", jsonObject.getString("ACCOUNTNO"));
            params.put("MaximumDemand", jsonObject.getString("MaximumDemand"));
            params.put("CurrentReadingKWH", jsonObject.getString("CurrentReadingKWH"));
            params.put("CurrentReadingKVAH", jsonObject.getString("CurrentReadingKVAH"));
            params.put("Lat", jsonObject.getString("Lat"));
            params.put("lng", jsonObject.getString("lng"));
            params.put("photo", jsonObject.getString("photo"));
            params.put("BM", jsonObject.getString("BM"));
            params.put("BY", jsonObject.getString("BY"));
            params.put("CurrentMeterStatus", jsonObject.getString("CurrentMeterStatus"));
            params.put("BatteryLevel", jsonObject.getString("BatteryLevel"));
            params.put("MobileStamp", jsonObject.getString("MobileStamp"));
            params.put("MeterNo", jsonObject.getString("MeterNo"));
            params.put("premiseCode", jsonObject.getString("premiseCode"));
            params.put("isMeterHeight", jsonObject.getString("isMeterHeight"));
            params.put("meterLocation", jsonObject.getString("meterLocation"));
            params.put("isSealBroken", jsonObject.getString("isSealBroken"));
            params.put("isGlassDirty", jsonObject.getString("isGlassDirty"));
            params.put("isOptical", jsonObject.getString("isOptical"));
            params.put("standard", jsonObject.getString("standard"));
            params.put("isDownload", jsonObject.getString("isDownload"));
            params.put("meterType", jsonObject.getString("meterType"));
            params.put("meterPhase", jsonObject.getString("meterPhase"));
            params.put("meterMake", jsonObject.getString("meterMake"));
            params.put("FeederNo", jsonObject.getString("FeederNo"));
            params.put("DTRNo", jsonObject.getString("DTRNo"));
            params.put("PoleNo", jsonObject.getString("PoleNo"));
            params.put("IsMeterByePass", jsonObject.getString("IsMeterByePass"));
            params.put("IsServiceCableCut", jsonObject.getString("IsServiceCableCut"));
            params.put("IsMeterShunt", jsonObject.getString("IsMeterShunt"));
            params.put("MobileNo", jsonObject.getString("MobileNo"));
            params.put("ReadRemarks", jsonObject.getString("ReadRemarks"));

            // Same endpoint and reply format as the reading path. The only difference on success
            // is the table cleared.
            AsyncHttpClient client = Constants.getClient();
            String url = "http://billing.example/mobilelistener.aspx";
            client.post(context, url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String str = new String(responseBody, "UTF-8");
                        JSONObject object = new JSONObject(str);
                        JSONObject dataObject = object.getJSONObject("Data");

                        if (dataObject.getString("Status").equalsIgnoreCase("1")) {
                            // On success this clears the survey row rather than the reading row,
                            // matching the flow that produced this record.
                            dbHandler.deleteSurveyData(accountNo);
                            apiDialog(dataObject.getString("Response"), context, p);
                        } else {
                            DialogUtil.showDialogOK("Alert!", dataObject.getString("Response"), context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtil.showDialogOK("Alert!", e.getMessage(), context);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // As in the reading path, a failed request leaves the stored record untouched.
                    DialogUtil.showDialogOK("Alert!", "Api Not Working", context);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            DialogUtil.showDialogOK("Alert!", e.getMessage(), context);
        }
    }

    /**
     * Shows the server's Response text and defers the list update to the OK button. position must
     * still point at the same item in both lists when OK is pressed; an earlier removal would
     * shift the indices.
     */
    private void apiDialog(String m, Context context, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!");
        builder.setMessage(m);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed first, then the lists are changed. Both lists are cut at
                // the same index so they stay aligned.
                dialog.dismiss();
                accList.remove(position);
                arrayList.remove(position);
                // Every row is rebound rather than signalling a single removal, so the remaining
                // rows pick up their new positions before their next tap.
                notifyDataSetChanged();
            }
        });

        // The dialog keeps the builder's default cancel behaviour; cancelling it skips the OK
        // handler, so the row stays in the list even though its stored data was already deleted.
        AlertDialog alert = builder.create();
        alert.show();
    }
}
