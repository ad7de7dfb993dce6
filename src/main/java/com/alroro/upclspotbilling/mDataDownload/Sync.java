/*
 * Downloads billing reference data and the current user's consumer records from a billing server
 * and stores them in the local database, while a progress dialog is shown. Work runs as a fixed
 * chain of HTTP GET requests: bill basis, charges, class codes, concessions, meter statuses,
 * tariffs, tariff details, then consumer data. Each request decodes a JSON object whose "Data"
 * array is mapped row by row into a model and inserted through DBHandler. Each response handler's
 * onFinish starts the next request only if its own rows were all stored, so the chain stops at the
 * first failed step. The steps share one dataInserted flag and one handler field, both reset or
 * recreated for each step. checkRecordCount compares the local consumer count with a total
 * reported by the server and shows the outcome in a dialog.
 */
package com.alroro.upclspotbilling.mDataDownload;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mModel.BillBasisModel;
import com.alroro.upclspotbilling.mModel.ChargeModel;
import com.alroro.upclspotbilling.mModel.ClassModel;
import com.alroro.upclspotbilling.mModel.ConcessionModel;
import com.alroro.upclspotbilling.mModel.MeterStatusModel;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mModel.TariffDetailModel;
import com.alroro.upclspotbilling.mModel.TariffModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs as an AsyncTask only to kick off the first request; the real work happens in the response
 * handlers of the loopj AsyncHttpClient, which chain into each other through their onFinish
 * callbacks.
 */
public class Sync extends AsyncTask<Void, Void, Void> {
    /**
     * Used for every database handler, HTTP request, preference lookup and result dialog, so it
     * must stay valid while requests are in flight.
     */
    private final Context context;
    /**
     * Progress dialog shown in onPreExecute and dismissed wherever the chain stops or the record
     * count check reports.
     */
    private final Dialog dialog;
    /**
     * Reassigned in every step's onStart and closed in that step's onFinish, so at any moment it
     * belongs to the request currently running.
     */
    private DBHandler handler;
    /**
     * Outcome of the most recent step; each step clears it before its request so a true left by
     * the previous step cannot make this step's onFinish continue the chain.
     */
    private boolean dataInserted = false;

    /**
     * Holds the caller's context and dialog; nothing starts until execute() is called on the task.
     */
    public Sync(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the UI thread before doInBackground, so the dialog is visible
        // before the first request goes out.
        dialog.show();
        super.onPreExecute();
    }

    // Each download step starts the next one when its data was stored successfully.
    private void getBillBasis() {
        // Cleared before the request so onFinish sees false unless this step's onSuccess reaches
        // the end of its loop.
        dataInserted = false;
        String URL = "http://billing.example/mobilelistener.aspx?method=5";
        // The sync client's get returns at once; results arrive later through the handler's
        // callbacks in the order onStart, then onSuccess or onFailure, then onFinish.
        Constants.getSyncClient().get(context, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // A fresh DBHandler is opened per request because the previous step's onFinish
                // closed the one before it.
                handler = new DBHandler(context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Cleared again so that an exception anywhere below leaves the step marked as
                // failed.
                dataInserted = false;
                String response;
                try {
                    // Decoding the body can throw; a null body raises a NullPointerException,
                    // which the catch turns into a failed step like any parse error.
                    response = new String(responseBody, "UTF-8");
                    JSONObject object1 = new JSONObject(response);
                    // getJSONArray throws if "Data" is missing or not an array, so a response
                    // without it ends the chain here with nothing inserted.
                    JSONArray arry = object1.getJSONArray("Data");
                    // Rows are inserted one at a time as they are parsed; if row 3 of 5 lacks a
                    // key, rows 1 and 2 stay in the database and the step still counts as failed.
                    // An empty array inserts nothing and still counts as success.
                    for (int i = 0; i < arry.length(); i++) {
                        JSONObject jsonObject = arry.getJSONObject(i);
                        BillBasisModel model = new BillBasisModel();
                        model.setCurrentMeterStatus(jsonObject.getString("CurrentMeterStatus"));
                        model.setPreviousMeterStatus(jsonObject.getString("PreviousMeterStatus"));
                        model.setBillStatus(jsonObject.getString("BillStatus"));
                        model.setStatus(jsonObject.getString("Status"));
                        // Every field is read with getString, which throws on a missing key, so
                        // each row must carry all four keys.
                        handler.insetBillBasis(model);
                    }
                    // Reached only after the whole array was stored without an exception.
                    dataInserted = true;
                } catch (Exception e) {
                    // Errors are only logged; the false flag is what stops the chain in onFinish.
                    e.printStackTrace();
                    dataInserted = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // An HTTP error or network failure ends the chain at this step once onFinish runs.
                dataInserted = false;
            }

            @Override
            public void onFinish() {
                // Closed before branching so the next step's onStart can open its own handler.
                handler.closeDb();
                // On success the charges step starts; otherwise the dialog is dismissed and no
                // later table is downloaded.
                if (dataInserted) {
                    getCharges();
                } else {
                    // Dismissing here is the only sign of the failure; no message dialog is shown
                    // on this path.
                    dialog.dismiss();
                }
            }
        });

    }

    private void getCharges() {
        // Cleared so a true left by the bill basis step cannot carry the chain past a charges
        // request that never reaches the end of onSuccess.
        dataInserted = false;
        String URL = "http://billing.example/mobilelistener.aspx?method=6";
        Constants.getSyncClient().get(context, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                handler = new DBHandler(context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response;
                try {
                    response = new String(responseBody, "UTF-8");
                    JSONObject object1 = new JSONObject(response);
                    JSONArray arry = object1.getJSONArray("Data");
                    for (int i = 0; i < arry.length(); i++) {
                        JSONObject jsonObject = arry.getJSONObject(i);
                        ChargeModel model = new ChargeModel();
                        model.setChargeCode(jsonObject.getString("ChargeCode"));
                        model.setChargeName(jsonObject.getString("ChargeName"));
                        model.setChargeType(jsonObject.getString("ChargeType"));
                        // SortOrder arrives as a string and must hold a plain integer: "3" gives
                        // 3, while "3.0" or "" throws NumberFormatException and fails the whole
                        // step.
                        model.setSortOrder(Integer.parseInt(jsonObject.getString("SortOrder")));
                        model.setStatus(jsonObject.getString("Status"));
                        model.setGroupID(jsonObject.getString("GroupID"));
                        model.setIsSubsidized(jsonObject.getString("IsSubsidized"));
                        // All seven keys are read with getString, so a row missing any of them
                        // stops the loop at that row.
                        handler.insertCharge(model);
                    }
                    dataInserted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    dataInserted = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                dataInserted = false;
            }

            @Override
            public void onFinish() {
                handler.closeDb();
                if (dataInserted) {
                    // Class codes are fetched only after every charge row was stored.
                    getClassCode();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    private void getClassCode() {
        // Reset for this step, as in every step of the chain.
        dataInserted = false;
        String URL = "http://billing.example/mobilelistener.aspx?method=7";

        Constants.getSyncClient().get(context, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                handler = new DBHandler(context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response;
                try {
                    response = new String(responseBody, "UTF-8");
                    JSONObject object1 = new JSONObject(response);
                    JSONArray arry = object1.getJSONArray("Data");
                    for (int i = 0; i < arry.length(); i++) {
                        JSONObject jsonObject = arry.getJSONObject(i);
                        ClassModel model = new ClassModel();
                        model.setClassCode(jsonObject.getString("ClassCode"));
                        model.setClassName(jsonObject.getString("ClassName"));
                        model.setStatus(jsonObject.getString("Status"));
                        // Each row needs ClassCode, ClassName and Status; the three are stored as
                        // strings with no conversion.
                        handler.insertClassCode(model);
                    }
                    dataInserted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    dataInserted = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                dataInserted = false;
            }

            @Override
            public void onFinish() {
                handler.closeDb();
                if (dataInserted) {
                    // The concession step starts only when this step's whole array was stored.
                    getConcession();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    private void getConcession() {
        // Reset so this step's onFinish decides only on its own outcome.
        dataInserted = false;
        String URL = "http://billing.example/mobilelistener.aspx?method=8";

        Constants.getSyncClient().get(context, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                handler = new DBHandler(context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response;
                try {
                    response = new String(responseBody, "UTF-8");
                    JSONObject object1 = new JSONObject(response);
                    JSONArray arry = object1.getJSONArray("Data");
                    for (int i = 0; i < arry.length(); i++) {
                        JSONObject jsonObject = arry.getJSONObject(i);
                        ConcessionModel model = new ConcessionModel();
                        model.setSubTariffCode(jsonObject.getString("SubTariffCode"));
                        // ConcessionUnits is kept as the raw string, so a non-numeric value does
                        // not fail this step.
                        model.setConcessionUnits(jsonObject.getString("ConcessionUnits"));
                        model.setStatus(jsonObject.getString("Status"));
                        handler.insertConcession(model);
                    }
                    dataInserted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    dataInserted = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                dataInserted = false;
            }

            @Override
            public void onFinish() {
                handler.closeDb();
                if (dataInserted) {
                    // Meter statuses follow concessions only on success; otherwise the dialog
                    // closes and the chain ends.
                    getMeterStatus();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }


    private void getMeterStatus() {
        // Reset before the meter status request, as in each step.
        dataInserted = false;
        String URL = "http://billing.example/mobilelistener.aspx?method=9";

        Constants.getSyncClient().get(context, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                handler = new DBHandler(context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response;
                try {
                    response = new String(responseBody, "UTF-8");
                    JSONObject object1 = new JSONObject(response);
                    JSONArray arry = object1.getJSONArray("Data");
                    for (int i = 0; i < arry.length(); i++) {
                        JSONObject jsonObject = arry.getJSONObject(i);
                        MeterStatusModel model = new MeterStatusModel();
                        model.setMeterStatus(jsonObject.getString("MeterStatus"));
                        model.setDescription(jsonObject.getString("Description"));
                        model.setStatus(jsonObject.getString("Status"));
                        // Each row maps MeterStatus, Description and Status and is inserted before
                        // the next row is read.
                        handler.insertMeterStatus(model);
                    }
                    dataInserted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    dataInserted = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                dataInserted = false;
            }

            @Override
            public void onFinish() {
                handler.closeDb();
                if (dataInserted) {
                    // The tariff step follows only when every meter status row was stored.
                    getTariff();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    private void getTariff() {
        // Reset before the tariff request.
        dataInserted = false;
        String URL = "http://billing.example/mobilelistener.aspx?method=10";

        Constants.getSyncClient().get(context, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                handler = new DBHandler(context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response;
                try {
                    response = new String(responseBody, "UTF-8");
                    JSONObject object1 = new JSONObject(response);
                    JSONArray arry = object1.getJSONArray("Data");
                    for (int i = 0; i < arry.length(); i++) {
                        JSONObject jsonObject = arry.getJSONObject(i);
                        TariffModel model = new TariffModel();
                        model.setTariffCode(jsonObject.getString("TariffCode"));
                        model.setSubTariffCode(jsonObject.getString("SubTariffCode"));
                        model.setChargeCode(jsonObject.getString("ChargeCode"));
                        model.setEffectiveDate(jsonObject.getString("EffectiveDate"));
                        model.setCessationDate(jsonObject.getString("CessationDate"));
                        // Consumption, load and voltage limits are parsed with Float.parseFloat,
                        // so "12.5" gives 12.5f, while an empty string or a null sent as text
                        // throws and fails the step.
                        model.setMinConsumption(Float.parseFloat(jsonObject.getString("MinConsumption")));
                        model.setMaxConsumption(Float.parseFloat(jsonObject.getString("MaxConsumption")));
                        model.setMinLoad(Float.parseFloat(jsonObject.getString("MinLoad")));
                        model.setMaxLoad(Float.parseFloat(jsonObject.getString("MaxLoad")));
                        model.setMinVoltage(Float.parseFloat(jsonObject.getString("MinVoltage")));
                        model.setMaxVoltage(Float.parseFloat(jsonObject.getString("MaxVoltage")));
                        model.setTariffPeriod(jsonObject.getString("TariffPeriod"));
                        model.setSwingCode(jsonObject.getString("SwingCode"));
                        model.setSwingUnits(jsonObject.getString("SwingUnits"));
                        model.setStatus(jsonObject.getString("Status"));
                        // TariffID is converted to a float here, while the tariff detail step
                        // keeps its TariffID as a string.
                        model.setTariffID(Float.parseFloat(jsonObject.getString("TariffID")));
                        model.setNormativeUnits(Float.parseFloat(jsonObject.getString("NormativeUnits")));
                        // GracePeriod must be a whole number such as "7"; "7.5" throws
                        // NumberFormatException.
                        model.setGracePeriod(Integer.parseInt(jsonObject.getString("GracePeriod")));
                        model.setIsDefault(jsonObject.getString("IsDefault"));
                        model.setBilledUnit(jsonObject.getString("BilledUnit"));
                        // A row reaches insertTariffList only after all nineteen fields parsed, so
                        // no partially mapped tariff is stored.
                        handler.insertTariffList(model);
                    }
                    dataInserted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    dataInserted = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                dataInserted = false;
            }

            @Override
            public void onFinish() {
                handler.closeDb();
                if (dataInserted) {
                    // Tariff details are fetched only after every tariff row was stored.
                    getTariffDetail();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    private void getTariffDetail() {
        // Reset before the tariff detail request.
        dataInserted = false;
        String URL = "http://billing.example/mobilelistener.aspx?method=11";

        Constants.getSyncClient().get(context, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                handler = new DBHandler(context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response;
                try {
                    response = new String(responseBody, "UTF-8");
                    JSONObject object1 = new JSONObject(response);
                    JSONArray arry = object1.getJSONArray("Data");
                    for (int i = 0; i < arry.length(); i++) {
                        JSONObject jsonObject = arry.getJSONObject(i);
                        TariffDetailModel model = new TariffDetailModel();
                        // TariffID and TariffDetailID are stored as strings, while unit bounds,
                        // period and rate below must parse as floats.
                        model.setTariffID(jsonObject.getString("TariffID"));
                        model.setMinUnits(Float.parseFloat(jsonObject.getString("MinUnits")));
                        model.setMaxUnits(Float.parseFloat(jsonObject.getString("MaxUnits")));
                        model.setPeriod(Float.parseFloat(jsonObject.getString("Period")));
                        // RateperUnit must be numeric text, for example "4.25" gives 4.25f; any
                        // other text fails the step.
                        model.setRateperUnit(Float.parseFloat(jsonObject.getString("RateperUnit")));
                        model.setStatus(jsonObject.getString("Status"));
                        model.setTariffDetailID(jsonObject.getString("TariffDetailID"));
                        handler.insertTariffDetail(model);
                    }
                    dataInserted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    dataInserted = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                dataInserted = false;
            }

            @Override
            public void onFinish() {
                handler.closeDb();
                if (dataInserted) {
                    // Consumer data is the last download and starts only when every tariff detail
                    // row was stored.
                    getConsumerData();
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    private void getConsumerData() {
        // Reset before the consumer data request.
        dataInserted = false;
        // The stored user id from PreferenceUtil is appended to the query, so the server chooses
        // which consumer records are returned for this user.
        String URL = "http://billing.example/mobilelistener.aspx?method=12&userid=" + PreferenceUtil.getInstance(context).getUserId();

        Constants.getSyncClient().get(context, URL, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                handler = new DBHandler(context);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response;
                try {
                    response = new String(responseBody, "UTF-8");
                    JSONObject object1 = new JSONObject(response);
                    // Each element of "Data" becomes one SearchModel that is inserted before the
                    // next element is read.
                    JSONArray arry = object1.getJSONArray("Data");

                    for (int i = 0; i < arry.length(); i++) {
                        JSONObject jsonObject = arry.getJSONObject(i);
                        SearchModel model = new SearchModel();
                        // Every field up to DmdVoilationFlag uses getString, so a row missing any
                        // of those keys ends the loop at that row and fails the step.
                        model.setStatus(jsonObject.getString("Status"));
                        model.setConsumerID(jsonObject.getString("ConsumerID"));
                        model.setBillMonth(jsonObject.getString("BillMonth"));
                        model.setBillYear(jsonObject.getString("BillYear"));
                        model.setAccountNo(jsonObject.getString("AccountNo"));
                        model.setTownCode(jsonObject.getString("TownCode"));
                        model.setOfficeCode(jsonObject.getString("OfficeCode"));
                        model.setSCNo(jsonObject.getString("SCNo"));
                        model.setSCDate(jsonObject.getString("SCDate"));
                        model.setBookNo(jsonObject.getString("BookNo"));
                        model.setGroupCode(jsonObject.getString("GroupCode"));
                        model.setDivisionName(jsonObject.getString("DivisionName"));
                        model.setSubDivisionName(jsonObject.getString("SubDivisionName"));
                        model.setRouteCode(jsonObject.getString("RouteCode"));
                        model.setRouteSequence(jsonObject.getString("RouteSequence"));
                        model.setName(jsonObject.getString("Name"));
                        model.setFatherName(jsonObject.getString("FatherName"));
                        model.setAddress1(jsonObject.getString("Address1"));
                        model.setAddress2(jsonObject.getString("Address2"));
                        model.setAddress3(jsonObject.getString("Address3"));
                        model.setAddress4(jsonObject.getString("Address4"));
                        model.setCity(jsonObject.getString("City"));
                        model.setPhoneNo(jsonObject.getString("PhoneNo"));
                        model.setMobileNo(jsonObject.getString("MobileNo"));
                        model.setAadharNo(jsonObject.getString("AadharNo"));
                        model.setFeederNo(jsonObject.getString("FeederNo"));
                        model.setDTRNo(jsonObject.getString("DTRNo"));
                        model.setPoleNo(jsonObject.getString("PoleNo"));
                        model.setTariffCode(jsonObject.getString("TariffCode"));
                        model.setSubTariffCode(jsonObject.getString("SubTariffCode"));
                        model.setIsPrepaid(jsonObject.getString("IsPrepaid"));
                        model.setLoadUnit(jsonObject.getString("LoadUnit"));
                        model.setSanctionedLoad(jsonObject.getString("SanctionedLoad"));
                        model.setContractDemand(jsonObject.getString("ContractDemand"));
                        model.setPhaseCode(jsonObject.getString("PhaseCode"));
                        model.setVoltageLevel(jsonObject.getString("VoltageLevel"));
                        model.setMeterType(jsonObject.getString("MeterType"));
                        model.setMeterNo(jsonObject.getString("MeterNo"));
                        model.setMeterDigits(jsonObject.getString("MeterDigits"));
                        model.setMake(jsonObject.getString("Make"));
                        model.setIsDownloadable(jsonObject.getString("IsDownloadable"));
                        model.setDownloadableType(jsonObject.getString("DownloadableType"));
                        model.setIsProbeInstalled(jsonObject.getString("IsProbeInstalled"));
                        model.setMeterMultiplier(jsonObject.getString("MeterMultiplier"));
                        model.setOverallMultiplyingFactor(jsonObject.getString("OverallMultiplyingFactor"));
                        model.setIsMeterInsidePremises(jsonObject.getString("IsMeterInsidePremises"));
                        model.setCeilingUnitKWH(jsonObject.getString("CeilingUnitKWH"));
                        model.setCeilingUnitKVAH(jsonObject.getString("CeilingUnitKVAH"));
                        model.setConsumptionDeposit(jsonObject.getString("ConsumptionDeposit"));
                        model.setInterestonACD(jsonObject.getString("InterestonACD"));
                        model.setACDDepositable(jsonObject.getString("ACDDepositable"));
                        model.setAvg3MonthsKWH(jsonObject.getString("Avg3MonthsKWH"));
                        model.setAvg12MonthsKWH(jsonObject.getString("Avg12MonthsKWH"));
                        model.setAvg3MonthsKVAH(jsonObject.getString("Avg3MonthsKVAH"));
                        model.setAvg12MonthsKVAH(jsonObject.getString("Avg12MonthsKVAH"));
                        model.setPreviousDueDate(jsonObject.getString("PreviousDueDate"));
                        model.setArrearAmount(jsonObject.getString("ArrearAmount"));
                        model.setArrearSurcharge(jsonObject.getString("ArrearSurcharge"));
                        model.setIsEDExempted(jsonObject.getString("IsEDExempted"));
                        model.setCurrentSolarCapacity(jsonObject.getString("CurrentSolarCapacity"));
                        model.setPreviousSolarCapacity(jsonObject.getString("PreviousSolarCapacity"));
                        model.setSolarCapacityChangeDate(jsonObject.getString("SolarCapacityChangeDate"));
                        model.setCompensationAmount(jsonObject.getString("CompensationAmount"));
                        model.setRetrospectiveAdjustmentAmount(jsonObject.getString("RetrospectiveAdjustmentAmount"));
                        model.setAssessedAmount(jsonObject.getString("AssessedAmount"));
                        model.setDisconnectionDate(jsonObject.getString("DisconnectionDate"));
                        model.setDisconectionReadingKWH(jsonObject.getString("DisconectionReadingKWH"));
                        model.setDisconectionReadingKVAH(jsonObject.getString("DisconectionReadingKVAH"));
                        model.setPreviousBillDate(jsonObject.getString("PreviousBillDate"));
                        model.setPreviousReadingDate(jsonObject.getString("PreviousReadingDate"));
                        model.setPreviousConsumerStatus(jsonObject.getString("PreviousConsumerStatus"));
                        model.setPreviousBillBasis(jsonObject.getString("PreviousBillBasis"));
                        model.setPreviousMeterStatus(jsonObject.getString("PreviousMeterStatus"));
                        model.setPreviousReadingKWH(jsonObject.getString("PreviousReadingKWH"));
                        model.setPreviousReadingKVA(jsonObject.getString("PreviousReadingKVA"));
                        model.setPreviousReadingKVAH(jsonObject.getString("PreviousReadingKVAH"));
                        model.setCumBilledUnits(jsonObject.getString("CumBilledUnits"));
                        model.setCumActualUnits(jsonObject.getString("CumActualUnits"));
                        model.setMCGAdjustmentAmount(jsonObject.getString("MCGAdjustmentAmount"));
                        model.setPreviousBalance(jsonObject.getString("PreviousBalance"));
                        model.setPreviousDisconnectionDate(jsonObject.getString("PreviousDisconnectionDate"));
                        model.setLoadChangeDate(jsonObject.getString("LoadChangeDate"));
                        model.setPreviousLoad(jsonObject.getString("PreviousLoad"));
                        model.setTariffChangeDate(jsonObject.getString("TariffChangeDate"));
                        model.setPreviousTariffCode(jsonObject.getString("PreviousTariffCode"));
                        model.setPreviousSubTariffCode(jsonObject.getString("PreviousSubTariffCode"));
                        model.setTariffChangeReadingKWH(jsonObject.getString("TariffChangeReadingKWH"));
                        model.setTariffChangeReadingKVAH(jsonObject.getString("TariffChangeReadingKVAH"));
                        model.setProvisionalCount(jsonObject.getString("ProvisionalCount"));
                        model.setProvisionalFC(jsonObject.getString("ProvisionalFC"));
                        model.setProvisionalEC(jsonObject.getString("ProvisionalEC"));
                        model.setProvisionalAEC(jsonObject.getString("ProvisionalAEC"));
                        model.setProvisionalFSA(jsonObject.getString("ProvisionalFSA"));
                        model.setProvisionalED(jsonObject.getString("ProvisionalED"));
                        model.setProvisionalGC(jsonObject.getString("ProvisionalGC"));
                        model.setMeterChangeDate(jsonObject.getString("MeterChangeDate"));
                        model.setOldMeterConsumption(jsonObject.getString("OldMeterConsumption"));
                        model.setPreviousReceiptDate(jsonObject.getString("PreviousReceiptDate"));
                        model.setPreviousReceiptAmount(jsonObject.getString("PreviousReceiptAmount"));
                        model.setDisputedArrear(jsonObject.getString("DisputedArrear"));
                        model.setDisputedSurcharge(jsonObject.getString("DisputedSurcharge"));
                        model.setConcessionalUnits(jsonObject.getString("ConcessionalUnits"));
                        model.setTariffPeriod(jsonObject.getString("TariffPeriod"));
                        model.setCurrentSurcharge(jsonObject.getString("CurrentSurcharge"));
                        model.setSaubhagyaCharge(jsonObject.getString("SaubhagyaCharge"));
                        model.setEmployeeCode(jsonObject.getString("EmployeeCode"));
                        model.setCappedUnits(jsonObject.getString("CappedUnits"));
                        model.setDmdVoilationFlag(jsonObject.getString("DmdVoilationFlag"));
                        // These last five keys are read with optString, which yields an empty
                        // string when the key is absent, so responses without them still load.
                        model.setProvisionalFPPCACharge(jsonObject.optString("ProvisionalFPPCACharge"));
                        model.setProvisionalFPPCARefund(jsonObject.optString("ProvisionalFPPCARefund"));
                        // The value under the "ACDInstallment" key is stored through
                        // setAsdInstallment.
                        model.setAsdInstallment(jsonObject.optString("ACDInstallment"));
                        model.setSubsidyArrear(jsonObject.optString("SubsidyArrear"));
                        model.setSubsidyFlag(jsonObject.optString("SubsidyFlag"));
                        // Rows are inserted one at a time, so a failure partway keeps the rows
                        // already inserted.
                        handler.insertConsumerData(model);
                    }
                    // Set only after every consumer row was stored.
                    dataInserted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    dataInserted = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                dataInserted = false;
            }

            @Override
            public void onFinish() {
                // Last step of the chain: it closes the database and starts no further request.
                handler.closeDb();
            }
        });

    }

    private void checkRecordCount() {
        // The same user id as the consumer download is sent, so the server reports the total for
        // the same user.
        String URL = "http://billing.example/mobilelistener.aspx?method=13&userid=" + PreferenceUtil.getInstance(context).getUserId();
        // Uses Constants.getClient rather than the sync client used by the download steps.
        Constants.getClient().get(context, URL, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Opens a database handler only to read the consumer count.
                handler = new DBHandler(context);
                String response;
                try {
                    // The progress dialog is dismissed before parsing so the result dialog is not
                    // shown behind it.
                    dialog.dismiss();
                    response = new String(responseBody, "UTF-8");
                    JSONObject object1 = new JSONObject(response);
                    // Unlike the download steps, "Data" here is a single object carrying Status
                    // and TotalRecords.
                    JSONObject object = object1.getJSONObject("Data");
                    String responseStatus = object.getString("Status");
                    // Only a Status of "1" is accepted (case is ignored); any other value reports
                    // a failed download.
                    if (responseStatus.equalsIgnoreCase("1")) {
                        String responseCount = object.getString("TotalRecords");
                        long li = handler.getConsumerCount();
                        // Success when the local count reaches the server total: 120 local against
                        // "120" succeeds, 119 against "120" fails, and a non-numeric total throws
                        // and is reported as a failure by the catch below.
                        if (li >= Long.parseLong(responseCount)) {
                            DialogUtil.showDialogOK("Success!", "Data Downloading Successfully.", context);
                        } else {
                            DialogUtil.showDialogOK("Alert!", "Data Downloading Failed.", context);
                        }
                    } else {
                        DialogUtil.showDialogOK("Alert!", "Data Downloading Failed.", context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in decoding, parsing or counting ends with the same failure
                    // dialog as a mismatched count.
                    DialogUtil.showDialogOK("Alert!", "Data Downloading Failed.", context);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // A failed count request still closes the progress dialog before the alert,
                // matching the onSuccess path.
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!", "Data Downloading Failed.", context);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Progress is only passed to the base class; nothing is shown to the user.
                super.onProgress(bytesWritten, totalSize);

            }
        });
    }


    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // Only starts the first request; the remaining steps are started by each step's
            // onFinish, so this call returns once the request is issued.
            getBillBasis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The task produces no result; outcomes are carried by dataInserted and the dialogs.
        return null;
    }


    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        // Runs on the UI thread and branches on dataInserted as it stands then: true starts the
        // record count check, false closes the dialog and shows a failure alert.
        if (dataInserted) {
            checkRecordCount();
        } else {
            dialog.dismiss();
            // The alert is shown after the progress dialog is dismissed so the two dialogs never
            // appear together.
            DialogUtil.showDialogOK("Alert!", "Data Downloading Failed", context);
        }
    }
}
