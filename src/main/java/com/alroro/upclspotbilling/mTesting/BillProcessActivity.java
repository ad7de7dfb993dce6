/*
 * Downloads a batch of consumer records from the billing listener, stores them locally, and lets
 * the user bill and upload every record in one pass. onCreate sets up the shared fields and starts
 * getOnlineBill, whose success handler fills the models list with TestingModel objects and writes
 * a matching SearchModel row for each consumer through DBHandler. billGenerate later walks that
 * list. For each record it rebuilds a ReadingModel and a SearchModel, runs GenerateBill, and hands
 * every result containing "Data" to a PostData task. PostData runs postData off the main thread,
 * which turns the bill JSON plus the record into form parameters and posts them back to the
 * listener. billGenerate does nothing while models is empty, so it depends on the download having
 * finished first.
 */
package com.alroro.upclspotbilling.mTesting;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mModel.ReadingModel;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mModel.TestingModel;
import com.alroro.upclspotbilling.mTabulateBill.GenerateBill;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DateUtils;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state lives in instance fields. A recreated activity starts again with an empty list and
 * fetches the batch anew from onCreate.
 */
public class BillProcessActivity extends AppCompatActivity
{

    /**
     * Holds the activity itself. The anonymous response handlers and postData pass it to
     * DialogUtil, DBHandler and the HTTP clients.
     */
    Context context;
    /**
     * Created once in onCreate and used only by the download handler. That handler may call
     * deleteConsumer and then inserts one row per downloaded record.
     */
    DBHandler dbHandler;
    /**
     * Written by getOnlineBill's success handler and read by billGenerate. Each TestingModel
     * carries the consumer record plus the current reading values that billing needs. The list
     * starts empty, so a tap before the download completes finds size zero and does nothing.
     */
    ArrayList<TestingModel> models;

    /**
     * Sets up the layout and fields in a fixed order, then starts the download. No saved state is
     * read, so every creation of the screen repeats the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_process);

        // Created before the request starts. If the download fails, models stays this empty list
        // rather than null, and billGenerate's size check simply skips the work.
        models = new ArrayList<>();
        // Must be assigned before dbHandler and getOnlineBill, because both use it. Moving it
        // later would hand them null.
        context = this;
        dbHandler = new DBHandler(context);

        // Returns as soon as the request is issued. The list is filled only later, inside the
        // response handler.
        getOnlineBill();
    }

    /**
     * Background wrapper for one upload. It captures the bill JSON string and the record at the
     * moment billGenerate queues it, so a later reassignment of models does not change what this
     * task sends. As an inner class it reaches the activity's postData and context.
     */
    class PostData extends AsyncTask<Void, Void, Void>
    {

        String result;
        TestingModel model;

        /**
         * Both arguments are stored unchanged. Nothing is parsed here, so a malformed result only
         * fails later inside postData, where the exception is printed.
         */
        PostData(String result, TestingModel model)
        {
            this.result = result;
            this.model = model;
        }

        /**
         * Runs postData on the AsyncTask worker thread. Because the synchronous client finishes
         * the request within this call, and execute uses AsyncTask's serial executor, queued
         * uploads go out one at a time in the order billGenerate created them.
         */
        @Override
        protected Void doInBackground(Void... voids)
        {
            postData(result, model);

            // Returns null because there is no onPostExecute. The outcome of an upload reaches
            // only the log.
            return null;
        }
    }

    /**
     * Fetches the batch for the fixed user and rebuilds local data from it. The progress dialog is
     * dismissed on each path through the two callbacks: after all rows are stored, in the catch,
     * and in onFailure.
     */
    private void getOnlineBill()
    {

        // Declared final so the anonymous handler below can dismiss it. It is obtained before the
        // request is sent, so it covers the whole wait.
        final Dialog customProgress = DialogUtil.progressDialog(context);

        // The query uses method 18 and userid 2. postData later sends METHOD 19 and MeterReaderID
        // 2 to the same page, so the two literal 2s have to change together.
        Constants.getClient().get(context, "https://billing-server.example/mobilelistener.aspx?method=18&userid=2", new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                // Everything in this block shares one catch. A failure at any point ends
                // processing of the rest of the response, but work already done is kept.
                try
                {
                    // A null body, an unsupported encoding or any later JSON error lands in the
                    // catch. The catch dismisses the dialog and shows the exception message as a
                    // toast.
                    String str = new String(responseBody, "UTF-8");

                    // The body must be a JSON object holding a "Data" array. Both are parsed
                    // before anything is deleted, so an unparsable response leaves the stored data
                    // untouched.
                    JSONObject object = new JSONObject(str);
                    JSONArray array = object.getJSONArray("Data");
                    // Replaces the list rather than clearing it, so billGenerate works only on
                    // this response. If a later record fails to parse, models keeps only the
                    // records built before it.
                    models = new ArrayList<>();

                    // deleteConsumer runs only when getReadingUrl returns an empty list. When that
                    // list has entries, deleteConsumer is skipped and insertConsumerData is called
                    // for this batch on top of what is stored.
                    if (dbHandler.getReadingUrl().size() == 0)
                    {
                        dbHandler.deleteConsumer();
                    }
                    // Each array element yields two objects from the same JSON: a TestingModel
                    // kept in memory and a SearchModel written to the database. getString throws
                    // on a missing key, so one incomplete element stops the loop. For example,
                    // with five elements and the third missing "MeterNo", models holds two records
                    // and two rows were inserted before the catch runs.
                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject jsonObject = array.getJSONObject(i);

                        // Every value is kept as the string getString returns. No numeric parsing
                        // happens here, so number formats reach GenerateBill exactly as the server
                        // sent them.
                        TestingModel model = new TestingModel();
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
                        // These five fields exist only on TestingModel: the current meter status,
                        // readings, maximum demand and reading date. billGenerate feeds them into
                        // ReadingModel and GenerateBill. They are not copied into the stored
                        // SearchModel below.
                        model.setMeterStatus(jsonObject.getString("MeterStatus"));
                        model.setReadingKWH(jsonObject.getString("ReadingKWH"));
                        model.setReadingKVAH(jsonObject.getString("ReadingKVAH"));
                        model.setMaximumDemand(jsonObject.getString("MaximumDemand"));
                        model.setReadingDate(jsonObject.getString("ReadingDate"));

                        // Added before the SearchModel is built. Every key the SearchModel reads
                        // was already read successfully above from the same object, so once a
                        // record is in the list, building its row cannot fail on a missing key.
                        models.add(model);

                        // Holds the same fields as the TestingModel up to SaubhagyaCharge, in the
                        // same order. billGenerate rebuilds an identical SearchModel from the
                        // TestingModel, so all three field lists must be changed together when a
                        // field is added.
                        SearchModel searchmodel = new SearchModel();
                        searchmodel.setStatus(jsonObject.getString("Status"));
                        searchmodel.setConsumerID(jsonObject.getString("ConsumerID"));
                        searchmodel.setBillMonth(jsonObject.getString("BillMonth"));
                        searchmodel.setBillYear(jsonObject.getString("BillYear"));
                        searchmodel.setAccountNo(jsonObject.getString("AccountNo"));
                        searchmodel.setTownCode(jsonObject.getString("TownCode"));
                        searchmodel.setOfficeCode(jsonObject.getString("OfficeCode"));
                        searchmodel.setSCNo(jsonObject.getString("SCNo"));
                        searchmodel.setSCDate(jsonObject.getString("SCDate"));
                        searchmodel.setBookNo(jsonObject.getString("BookNo"));
                        searchmodel.setGroupCode(jsonObject.getString("GroupCode"));
                        searchmodel.setDivisionName(jsonObject.getString("DivisionName"));
                        searchmodel.setSubDivisionName(jsonObject.getString("SubDivisionName"));
                        searchmodel.setRouteCode(jsonObject.getString("RouteCode"));
                        searchmodel.setRouteSequence(jsonObject.getString("RouteSequence"));
                        searchmodel.setName(jsonObject.getString("Name"));
                        searchmodel.setFatherName(jsonObject.getString("FatherName"));
                        searchmodel.setAddress1(jsonObject.getString("Address1"));
                        searchmodel.setAddress2(jsonObject.getString("Address2"));
                        searchmodel.setAddress3(jsonObject.getString("Address3"));
                        searchmodel.setAddress4(jsonObject.getString("Address4"));
                        searchmodel.setCity(jsonObject.getString("City"));
                        searchmodel.setPhoneNo(jsonObject.getString("PhoneNo"));
                        searchmodel.setMobileNo(jsonObject.getString("MobileNo"));
                        searchmodel.setAadharNo(jsonObject.getString("AadharNo"));
                        searchmodel.setFeederNo(jsonObject.getString("FeederNo"));
                        searchmodel.setDTRNo(jsonObject.getString("DTRNo"));
                        searchmodel.setPoleNo(jsonObject.getString("PoleNo"));
                        searchmodel.setTariffCode(jsonObject.getString("TariffCode"));
                        searchmodel.setSubTariffCode(jsonObject.getString("SubTariffCode"));
                        searchmodel.setIsPrepaid(jsonObject.getString("IsPrepaid"));
                        searchmodel.setLoadUnit(jsonObject.getString("LoadUnit"));
                        searchmodel.setSanctionedLoad(jsonObject.getString("SanctionedLoad"));
                        searchmodel.setContractDemand(jsonObject.getString("ContractDemand"));
                        searchmodel.setPhaseCode(jsonObject.getString("PhaseCode"));
                        searchmodel.setVoltageLevel(jsonObject.getString("VoltageLevel"));
                        searchmodel.setMeterType(jsonObject.getString("MeterType"));
                        searchmodel.setMeterNo(jsonObject.getString("MeterNo"));
                        searchmodel.setMeterDigits(jsonObject.getString("MeterDigits"));
                        searchmodel.setMake(jsonObject.getString("Make"));
                        searchmodel.setIsDownloadable(jsonObject.getString("IsDownloadable"));
                        searchmodel.setDownloadableType(jsonObject.getString("DownloadableType"));
                        searchmodel.setIsProbeInstalled(jsonObject.getString("IsProbeInstalled"));
                        searchmodel.setMeterMultiplier(jsonObject.getString("MeterMultiplier"));
                        searchmodel.setOverallMultiplyingFactor(jsonObject.getString("OverallMultiplyingFactor"));
                        searchmodel.setIsMeterInsidePremises(jsonObject.getString("IsMeterInsidePremises"));
                        searchmodel.setCeilingUnitKWH(jsonObject.getString("CeilingUnitKWH"));
                        searchmodel.setCeilingUnitKVAH(jsonObject.getString("CeilingUnitKVAH"));
                        searchmodel.setConsumptionDeposit(jsonObject.getString("ConsumptionDeposit"));
                        searchmodel.setInterestonACD(jsonObject.getString("InterestonACD"));
                        searchmodel.setACDDepositable(jsonObject.getString("ACDDepositable"));
                        searchmodel.setAvg3MonthsKWH(jsonObject.getString("Avg3MonthsKWH"));
                        searchmodel.setAvg12MonthsKWH(jsonObject.getString("Avg12MonthsKWH"));
                        searchmodel.setAvg3MonthsKVAH(jsonObject.getString("Avg3MonthsKVAH"));
                        searchmodel.setAvg12MonthsKVAH(jsonObject.getString("Avg12MonthsKVAH"));
                        searchmodel.setPreviousDueDate(jsonObject.getString("PreviousDueDate"));
                        searchmodel.setArrearAmount(jsonObject.getString("ArrearAmount"));
                        searchmodel.setArrearSurcharge(jsonObject.getString("ArrearSurcharge"));
                        searchmodel.setIsEDExempted(jsonObject.getString("IsEDExempted"));
                        searchmodel.setCurrentSolarCapacity(jsonObject.getString("CurrentSolarCapacity"));
                        searchmodel.setPreviousSolarCapacity(jsonObject.getString("PreviousSolarCapacity"));
                        searchmodel.setSolarCapacityChangeDate(jsonObject.getString("SolarCapacityChangeDate"));
                        searchmodel.setCompensationAmount(jsonObject.getString("CompensationAmount"));
                        searchmodel.setRetrospectiveAdjustmentAmount(jsonObject.getString("RetrospectiveAdjustmentAmount"));
                        searchmodel.setAssessedAmount(jsonObject.getString("AssessedAmount"));
                        searchmodel.setDisconnectionDate(jsonObject.getString("DisconnectionDate"));
                        searchmodel.setDisconectionReadingKWH(jsonObject.getString("DisconectionReadingKWH"));
                        searchmodel.setDisconectionReadingKVAH(jsonObject.getString("DisconectionReadingKVAH"));
                        searchmodel.setPreviousBillDate(jsonObject.getString("PreviousBillDate"));
                        searchmodel.setPreviousReadingDate(jsonObject.getString("PreviousReadingDate"));
                        searchmodel.setPreviousConsumerStatus(jsonObject.getString("PreviousConsumerStatus"));
                        searchmodel.setPreviousBillBasis(jsonObject.getString("PreviousBillBasis"));
                        searchmodel.setPreviousMeterStatus(jsonObject.getString("PreviousMeterStatus"));
                        searchmodel.setPreviousReadingKWH(jsonObject.getString("PreviousReadingKWH"));
                        searchmodel.setPreviousReadingKVA(jsonObject.getString("PreviousReadingKVA"));
                        searchmodel.setPreviousReadingKVAH(jsonObject.getString("PreviousReadingKVAH"));
                        searchmodel.setCumBilledUnits(jsonObject.getString("CumBilledUnits"));
                        searchmodel.setCumActualUnits(jsonObject.getString("CumActualUnits"));
                        searchmodel.setMCGAdjustmentAmount(jsonObject.getString("MCGAdjustmentAmount"));
                        searchmodel.setPreviousBalance(jsonObject.getString("PreviousBalance"));
                        searchmodel.setPreviousDisconnectionDate(jsonObject.getString("PreviousDisconnectionDate"));
                        searchmodel.setLoadChangeDate(jsonObject.getString("LoadChangeDate"));
                        searchmodel.setPreviousLoad(jsonObject.getString("PreviousLoad"));
                        searchmodel.setTariffChangeDate(jsonObject.getString("TariffChangeDate"));
                        searchmodel.setPreviousTariffCode(jsonObject.getString("PreviousTariffCode"));
                        searchmodel.setPreviousSubTariffCode(jsonObject.getString("PreviousSubTariffCode"));
                        searchmodel.setTariffChangeReadingKWH(jsonObject.getString("TariffChangeReadingKWH"));
                        searchmodel.setTariffChangeReadingKVAH(jsonObject.getString("TariffChangeReadingKVAH"));
                        searchmodel.setProvisionalCount(jsonObject.getString("ProvisionalCount"));
                        searchmodel.setProvisionalFC(jsonObject.getString("ProvisionalFC"));
                        searchmodel.setProvisionalEC(jsonObject.getString("ProvisionalEC"));
                        searchmodel.setProvisionalAEC(jsonObject.getString("ProvisionalAEC"));
                        searchmodel.setProvisionalFSA(jsonObject.getString("ProvisionalFSA"));
                        searchmodel.setProvisionalED(jsonObject.getString("ProvisionalED"));
                        searchmodel.setProvisionalGC(jsonObject.getString("ProvisionalGC"));
                        searchmodel.setMeterChangeDate(jsonObject.getString("MeterChangeDate"));
                        searchmodel.setOldMeterConsumption(jsonObject.getString("OldMeterConsumption"));
                        searchmodel.setPreviousReceiptDate(jsonObject.getString("PreviousReceiptDate"));
                        searchmodel.setPreviousReceiptAmount(jsonObject.getString("PreviousReceiptAmount"));
                        searchmodel.setDisputedArrear(jsonObject.getString("DisputedArrear"));
                        searchmodel.setDisputedSurcharge(jsonObject.getString("DisputedSurcharge"));
                        searchmodel.setConcessionalUnits(jsonObject.getString("ConcessionalUnits"));
                        searchmodel.setTariffPeriod(jsonObject.getString("TariffPeriod"));
                        searchmodel.setCurrentSurcharge(jsonObject.getString("CurrentSurcharge"));
                        searchmodel.setSaubhagyaCharge(jsonObject.getString("SaubhagyaCharge"));

                        // Rows are written one by one inside the loop. A failure part way through
                        // leaves the earlier rows stored, along with whatever deleteConsumer did
                        // before the loop.
                        dbHandler.insertConsumerData(searchmodel);

                    }

                    // Dismissed only after the whole array is processed. An empty "Data" array
                    // reaches here at once, leaving models empty and inserting nothing.
                    customProgress.dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    customProgress.dismiss();
                    // The toast shows the raw exception text, for example a JSONException naming
                    // the missing key. Records built before the failure stay in models and can
                    // still be billed.
                    DialogUtil.showToast(e.getMessage(), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                // Any failed request or transport error lands here. The status code, body and
                // error are not inspected, and models keeps its earlier value, which is the empty
                // list on the first load.
                customProgress.dismiss();
                DialogUtil.showToast("Server Error", context);
            }
        });

    }

    /**
     * Bills every downloaded record in list order and queues an upload for each successful one.
     * The View parameter is not used; its signature fits a layout onClick binding. The first
     * record whose result lacks "Data" stops the run.
     */
    public void billGenerate(View view)
    {
        // Before the download completes, after a failed download, or after an empty array, this
        // check fails and nothing happens. No message is shown in that case.
        if (models.size() > 0)
        {
            for (int i = 0; i < models.size(); i++)
            {
                // Records are read by index in download order, so bills are generated and uploads
                // queued in the same order as the server's "Data" array.
                TestingModel model = models.get(i);

                // ReadingModel receives only the four current-reading values. The reading date
                // goes to GenerateBill's constructor instead.
                ReadingModel readingModel = new ReadingModel();
                readingModel.setCurrentMeterStatus(model.getMeterStatus());
                readingModel.setCurrentReadingKWH(model.getReadingKWH());
                readingModel.setCurrentReadingKVAH(model.getReadingKVAH());
                readingModel.setMaximumDemand(model.getMaximumDemand());

                // Rebuilt from the in-memory record rather than read back through DBHandler.
                // Billing therefore uses exactly the values of the last download, whatever else
                // the local table holds.
                SearchModel searchModel = new SearchModel();
                searchModel.setStatus(model.getStatus());
                searchModel.setConsumerID(model.getConsumerID());
                searchModel.setBillMonth(model.getBillMonth());
                searchModel.setBillYear(model.getBillYear());
                searchModel.setAccountNo(model.getAccountNo());
                searchModel.setTownCode(model.getTownCode());
                searchModel.setOfficeCode(model.getOfficeCode());
                searchModel.setSCNo(model.getSCNo());
                searchModel.setSCDate(model.getSCDate());
                searchModel.setBookNo(model.getBookNo());
                searchModel.setGroupCode(model.getGroupCode());
                searchModel.setDivisionName(model.getDivisionName());
                searchModel.setSubDivisionName(model.getSubDivisionName());
                searchModel.setRouteCode(model.getRouteCode());
                searchModel.setRouteSequence(model.getRouteSequence());
                searchModel.setName(model.getName());
                searchModel.setFatherName(model.getFatherName());
                searchModel.setAddress1(model.getAddress1());
                searchModel.setAddress2(model.getAddress2());
                searchModel.setAddress3(model.getAddress3());
                searchModel.setAddress4(model.getAddress4());
                searchModel.setCity(model.getCity());
                searchModel.setPhoneNo(model.getPhoneNo());
                searchModel.setMobileNo(model.getMobileNo());
                searchModel.setAadharNo(model.getAadharNo());
                searchModel.setFeederNo(model.getFeederNo());
                searchModel.setDTRNo(model.getDTRNo());
                searchModel.setPoleNo(model.getPoleNo());
                searchModel.setTariffCode(model.getTariffCode());
                searchModel.setSubTariffCode(model.getSubTariffCode());
                searchModel.setIsPrepaid(model.getIsPrepaid());
                searchModel.setLoadUnit(model.getLoadUnit());
                searchModel.setSanctionedLoad(model.getSanctionedLoad());
                searchModel.setContractDemand(model.getContractDemand());
                searchModel.setPhaseCode(model.getPhaseCode());
                searchModel.setVoltageLevel(model.getVoltageLevel());
                searchModel.setMeterType(model.getMeterType());
                searchModel.setMeterNo(model.getMeterNo());
                searchModel.setMeterDigits(model.getMeterDigits());
                searchModel.setMake(model.getMake());
                searchModel.setIsDownloadable(model.getIsDownloadable());
                searchModel.setDownloadableType(model.getDownloadableType());
                searchModel.setIsProbeInstalled(model.getIsProbeInstalled());
                searchModel.setMeterMultiplier(model.getMeterMultiplier());
                searchModel.setOverallMultiplyingFactor(model.getOverallMultiplyingFactor());
                searchModel.setIsMeterInsidePremises(model.getIsMeterInsidePremises());
                searchModel.setCeilingUnitKWH(model.getCeilingUnitKWH());
                searchModel.setCeilingUnitKVAH(model.getCeilingUnitKVAH());
                searchModel.setConsumptionDeposit(model.getConsumptionDeposit());
                searchModel.setInterestonACD(model.getInterestonACD());
                searchModel.setACDDepositable(model.getACDDepositable());
                searchModel.setAvg3MonthsKWH(model.getAvg3MonthsKWH());
                searchModel.setAvg12MonthsKWH(model.getAvg12MonthsKWH());
                searchModel.setAvg3MonthsKVAH(model.getAvg3MonthsKVAH());
                searchModel.setAvg12MonthsKVAH(model.getAvg12MonthsKVAH());
                searchModel.setPreviousDueDate(model.getPreviousDueDate());
                searchModel.setArrearAmount(model.getArrearAmount());
                searchModel.setArrearSurcharge(model.getArrearSurcharge());
                searchModel.setIsEDExempted(model.getIsEDExempted());
                searchModel.setCurrentSolarCapacity(model.getCurrentSolarCapacity());
                searchModel.setPreviousSolarCapacity(model.getPreviousSolarCapacity());
                searchModel.setSolarCapacityChangeDate(model.getSolarCapacityChangeDate());
                searchModel.setCompensationAmount(model.getCompensationAmount());
                searchModel.setRetrospectiveAdjustmentAmount(model.getRetrospectiveAdjustmentAmount());
                searchModel.setAssessedAmount(model.getAssessedAmount());
                searchModel.setDisconnectionDate(model.getDisconnectionDate());
                searchModel.setDisconectionReadingKWH(model.getDisconectionReadingKWH());
                searchModel.setDisconectionReadingKVAH(model.getDisconectionReadingKVAH());
                searchModel.setPreviousBillDate(model.getPreviousBillDate());
                searchModel.setPreviousReadingDate(model.getPreviousReadingDate());
                searchModel.setPreviousConsumerStatus(model.getPreviousConsumerStatus());
                searchModel.setPreviousBillBasis(model.getPreviousBillBasis());
                searchModel.setPreviousMeterStatus(model.getPreviousMeterStatus());
                searchModel.setPreviousReadingKWH(model.getPreviousReadingKWH());
                searchModel.setPreviousReadingKVA(model.getPreviousReadingKVA());
                searchModel.setPreviousReadingKVAH(model.getPreviousReadingKVAH());
                searchModel.setCumBilledUnits(model.getCumBilledUnits());
                searchModel.setCumActualUnits(model.getCumActualUnits());
                searchModel.setMCGAdjustmentAmount(model.getMCGAdjustmentAmount());
                searchModel.setPreviousBalance(model.getPreviousBalance());
                searchModel.setPreviousDisconnectionDate(model.getPreviousDisconnectionDate());
                searchModel.setLoadChangeDate(model.getLoadChangeDate());
                searchModel.setPreviousLoad(model.getPreviousLoad());
                searchModel.setTariffChangeDate(model.getTariffChangeDate());
                searchModel.setPreviousTariffCode(model.getPreviousTariffCode());
                searchModel.setPreviousSubTariffCode(model.getPreviousSubTariffCode());
                searchModel.setTariffChangeReadingKWH(model.getTariffChangeReadingKWH());
                searchModel.setTariffChangeReadingKVAH(model.getTariffChangeReadingKVAH());
                searchModel.setProvisionalCount(model.getProvisionalCount());
                searchModel.setProvisionalFC(model.getProvisionalFC());
                searchModel.setProvisionalEC(model.getProvisionalEC());
                searchModel.setProvisionalAEC(model.getProvisionalAEC());
                searchModel.setProvisionalFSA(model.getProvisionalFSA());
                searchModel.setProvisionalED(model.getProvisionalED());
                searchModel.setProvisionalGC(model.getProvisionalGC());
                searchModel.setMeterChangeDate(model.getMeterChangeDate());
                searchModel.setOldMeterConsumption(model.getOldMeterConsumption());
                searchModel.setPreviousReceiptDate(model.getPreviousReceiptDate());
                searchModel.setPreviousReceiptAmount(model.getPreviousReceiptAmount());
                searchModel.setDisputedArrear(model.getDisputedArrear());
                searchModel.setDisputedSurcharge(model.getDisputedSurcharge());
                searchModel.setConcessionalUnits(model.getConcessionalUnits());
                searchModel.setTariffPeriod(model.getTariffPeriod());
                searchModel.setCurrentSurcharge(model.getCurrentSurcharge());
                searchModel.setSaubhagyaCharge(model.getSaubhagyaCharge());

                // Creates a new GenerateBill for each record, passing this activity, the two
                // models, the reading date and the flag true. getGenerateBill is called with the
                // account number, bill month and bill year, and returns its outcome as a string.
                String billResult = new GenerateBill(this, readingModel, searchModel, model.getReadingDate(), true).getGenerateBill(searchModel.getAccountNo(), searchModel.getBillMonth(), searchModel.getBillYear());

                // The full result is logged at warning level for every record, including results
                // that are about to be rejected.
                Log.w("Result", billResult);

                // Success is decided by a substring test: any result containing "Data" is queued.
                // postData then needs it to parse as a JSON object with a "Data" object inside. If
                // it does not, postData's catch prints the error and that record is not uploaded.
                if (billResult.contains("Data"))
                {
                    // Uploads are queued, not awaited. The loop moves on to bill the next record
                    // while earlier uploads run in the background.
                    new PostData(billResult, model).execute();
                }
                else
                {
                    // The result text itself becomes the dialog message. For example, with three
                    // records where the second fails, the first is already queued and still
                    // uploads, the dialog shows the second's text, and the third is never billed.
                    DialogUtil.showDialogOK("Alert!", billResult, context);
                    break;
                }
            }
        }
    }


    // Uploads the generated bill; runs on the PostData background thread with the synchronous client.
    private void postData(String result, TestingModel model)
    {
        try
        {
            // result is the string that passed the "Data" test in billGenerate. Its "Data" object
            // supplies every computed bill value below.
            JSONObject mainObj = new JSONObject(result);

            JSONObject jsonObject = mainObj.getJSONObject("Data");

            // The stamp is taken when the upload runs, not when the bill was generated. Queued
            // uploads can therefore carry times later than their billing.
            String date = DateUtils.convertLongDateTimeToString(System.currentTimeMillis());

            // Parameters come from three sources. Some are literals: reader ID, zero coordinates,
            // empty photo, battery level and "0" flags. Some are fields of the downloaded record.
            // The rest are GenerateBill's values read from jsonObject. Any missing key in
            // jsonObject abandons the whole upload.
            RequestParams params = new RequestParams();
            // Sent to the same page as the download. Here the method number 19 travels as a form
            // field instead of in the query string.
            params.put("METHOD", "19");
            // Must agree with the userid in getOnlineBill's query. Both are the literal 2.
            params.put("MeterReaderID", "2");
            params.put("ConsumerID", model.getConsumerID());
            params.put("ACCOUNTNO", model.getAccountNo());
            params.put("MaximumDemand", model.getMaximumDemand());
            params.put("CurrentReadingKWH", model.getReadingKWH());
            params.put("CurrentReadingKVAH", model.getReadingKVAH());
            // The coordinates and photo are fixed placeholders. No location or image is collected
            // on this screen.
            params.put("Lat", "0.0");
            params.put("lng", "0.0");
            params.put("photo", "");
            params.put("BM", model.getBillMonth());
            params.put("BY", model.getBillYear());
            params.put("CurrentMeterStatus", model.getMeterStatus());
            params.put("BatteryLevel", "50");
            params.put("MobileStamp", date);
            params.put("MeterNo", model.getMeterNo());
            params.put("premiseCode", "1");
            params.put("isMeterHeight", "0");
            // meterLocation takes the record's IsMeterInsidePremises value as is, with no mapping.
            params.put("meterLocation", model.getIsMeterInsidePremises());
            params.put("isSealBroken", "0");
            params.put("isGlassDirty", "0");
            params.put("isOptical", "0");
            params.put("standard", "");
            params.put("isDownload", "0");
            params.put("meterType", model.getMeterType());
            params.put("meterPhase", model.getPhaseCode());
            params.put("meterMake", model.getMake());
            params.put("FeederNo", model.getFeederNo());
            params.put("DTRNo", model.getDTRNo());
            params.put("PoleNo", model.getPoleNo());
            params.put("IsMeterByePass", "0");
            params.put("IsServiceCableCut", "0");
            params.put("IsMeterShunt", "0");
            // From here on, the values come from GenerateBill's output rather than the downloaded
            // record. Each is forwarded as the string getString returns.
            params.put("TotalConsumptionKWH", jsonObject.getString("TotalConsumptionKWH"));
            params.put("TotalConsumptionKVAH", jsonObject.getString("TotalConsumptionKVAH"));
            params.put("CurrentFC", jsonObject.getString("CurrentFC"));
            params.put("CurrentEC", jsonObject.getString("CurrentEC"));
            params.put("CurrentAEC", jsonObject.getString("CurrentAEC"));
            params.put("CurrentFSA", jsonObject.getString("CurrentFSA"));
            params.put("CurrentDP", jsonObject.getString("CurrentDP"));
            params.put("CurrentVS", jsonObject.getString("CurrentVS"));
            params.put("CurrentPFS", jsonObject.getString("CurrentPFS"));
            params.put("CurrentGC", jsonObject.getString("CurrentGC"));
            params.put("CurrentSR", jsonObject.getString("CurrentSR"));
            params.put("CurrentED", jsonObject.getString("CurrentED"));
            params.put("CurrentMCG", jsonObject.getString("CurrentMCG"));
            params.put("CurrentDPS", jsonObject.getString("CurrentDPS"));
            // Only the four date fields pass through DateUtils.changeDateFromat3. All other
            // computed values are sent unchanged.
            params.put("CurrentReadingDate", DateUtils.changeDateFromat3(jsonObject.getString("CurrentReadingDate")));
            params.put("NetBillPeriod", jsonObject.getString("NetBillPeriod"));
            params.put("DueDate", DateUtils.changeDateFromat3(jsonObject.getString("DueDate")));
            params.put("DisconnectionDueDate", DateUtils.changeDateFromat3(jsonObject.getString("DisconnectionDueDate")));
            params.put("BillBasis", jsonObject.getString("BillBasis"));
            params.put("NetFC", jsonObject.getString("NetFC"));
            params.put("NetEC", jsonObject.getString("NetEC"));
            params.put("NetAEC", jsonObject.getString("NetAEC"));
            params.put("NetFSA", jsonObject.getString("NetFSA"));
            params.put("NetED", jsonObject.getString("NetED"));
            params.put("NetGC", jsonObject.getString("NetGC"));
            params.put("NetAmount", jsonObject.getString("NetAmount"));
            params.put("PowerFactor", jsonObject.getString("PowerFactor"));
            params.put("PostDisconnectionDate", DateUtils.changeDateFromat3(jsonObject.getString("PostDisconnectionDate")));
            params.put("DisconnectionAmount", jsonObject.getString("DisconnectionAmount"));
            params.put("PostDisconnectionAmount", jsonObject.getString("PostDisconnectionAmount"));
            params.put("NetBillMonth", jsonObject.getString("NetBillMonth"));
            params.put("FCRate", jsonObject.getString("FCRate"));
            params.put("ECRate", jsonObject.getString("ECRate"));
            params.put("AECRate", jsonObject.getString("AECRate"));
            params.put("FSARate", jsonObject.getString("FSARate"));
            params.put("GCRate", jsonObject.getString("GCRate"));
            params.put("EDRate", jsonObject.getString("EDRate"));
            params.put("CurrentBill", jsonObject.getString("CurrentBill"));
            params.put("RoundCF", jsonObject.getString("RoundCF"));
            // MobileNo comes from the downloaded record, not from GenerateBill's output.
            params.put("MobileNo", model.getMobileNo());
            params.put("ReadRemarks", "");

            // post blocks this worker thread until the response arrives and runs the handler on
            // it, so the request is complete when postData returns. The activity is passed as the
            // context.
            Constants.getSyncClient().post(context, "https://billing-server.example/mobilelistener.aspx", params, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    try
                    {
                        // The reply is only decoded and logged. No field is read, so whatever the
                        // body says, the app takes no further action.
                        String str = new String(responseBody, "UTF-8");

                        Log.e("Post", str);

                    }
                    catch (Exception e)
                    {
                        // A decoding failure is only printed. The upload itself has already been
                        // sent by this point.
                        e.printStackTrace();
                    }
                }

                // Left empty, so a failed upload produces no log, retry or message. The record
                // stays in models unchanged.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                }
            });
        }
        catch (Exception e)
        {
            // Catches JSON errors, such as a result without a "Data" object or a missing key. The
            // trace is printed and this record's upload is skipped, while other queued tasks still
            // run.
            e.printStackTrace();
        }
    }
}
