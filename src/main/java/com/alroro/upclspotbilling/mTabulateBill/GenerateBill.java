/*
 * Computes one account's bill from a new meter reading and returns it as a JSON string under the
 * key "Data", or one of two status messages when no bill is made. getGenerateBill checks through
 * DBHandler that no bill exists yet, loads and defaults the consumer record, and sorts the period
 * into consumption basis "1" to "5" by whether a tariff change and/or a meter change falls between
 * the two readings. getTabulateBillPeriod and then getTabulateConsumption fill the shared period
 * and consumption fields. The charge methods then price that consumption from the tariff tables,
 * once for a plain period or once per side of a tariff change. Provisional amounts, subsidy
 * halves, arrears and rounding follow before the JSON is built. The methods pass results through
 * instance fields rather than return values, so their call order matters, and the rate strings are
 * only appended to, so a second call on the same instance sees earlier text.
 */
package com.alroro.upclspotbilling.mTabulateBill;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mModel.CurrentChargeModel;
import com.alroro.upclspotbilling.mModel.ReadingModel;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one bill calculation: the consumer record, the new reading and many
 * intermediate fields that the private helpers read and write in a fixed order.
 */
public class GenerateBill {
    /**
     * Passed to TabulateBillBasis, and used to open the DBHandler that serves every tariff, slab
     * and rate lookup.
     */
    private final Context context;
    private final DBHandler dbHandler;
    /**
     * Starts as an empty SearchModel in the plain constructor. In non-test mode getGenerateBill
     * replaces it with the database record, and the helpers then read and also change it, for
     * example its averages, load and tariff period.
     */
    private SearchModel searchModel;
    /**
     * Supplies the current KWH and KVAH readings, the meter status passed to TabulateBillBasis and
     * the maximum demand used for the DP charge.
     */
    private final ReadingModel readingModel;
    /**
     * Reading date in the same day/month/year text form as the literal dates this class compares
     * against. In non-test mode getGenerateBill sets it to today, and the due dates and every
     * charge period end on it.
     */
    private String CurrentReadingDate;

    /**
     * Day counts kept as strings and parsed on each use. getTabulateBillPeriod sets them. The FC
     * branch of both charge methods also overwrites PreviousPeriod and PresentPeriod when a load
     * change applies, so a value read after a charge call may be the one that branch wrote. For
     * bases "4" and "5" the two stay "0" on a fresh instance.
     */
    private String PreviousReadingDate, PreviousPeriod = "0",PresentPeriod = "0",
            MeterChangePeriod = "", DisconnectedPeriod = "0", ProvisionalPeriod = "0", NetBillPeriod = "0";

    /**
     * ConsumptionBasis holds "1" to "5" as chosen in getGenerateBill, and BillBasis holds the
     * first half of the "basis@status" text from TabulateBillBasis, which may later become "CDF".
     * The consumption strings are the float accumulators rendered in the billed unit.
     */
    private String DueDate, ConsumptionBasis, BilledUnit, BillBasis, TotalConsumption, PresentConsumption,
            PreviousConsumption, EffectiveLoad, NetBillMonth, PresentBillMonth,
            PreviousBillMonth, DisconnectionDueDate, PostDisconnectionDate;

    /**
     * SwingCode and SwingUnits come from splitting a "code@units" string returned by DBHandler.
     * When consumption per period is above SwingUnits and SwingCode is not "NA", charges are
     * looked up under SwingCode instead of the sub-tariff code.
     */
    private String SwingCode, SwingUnits = "0", LChargeCode = "", ABillPeriod = "";

    /**
     * Amounts start as "0.00" or "0" and are overwritten during one successful getGenerateBill
     * run. The rate strings start empty, and each charge lookup appends its rate, often followed
     * by "/", so a combined bill shows rates such as "5.0/6.0/".
     */
    private String NetFC = "0.00", NetEC = "0.00", NetAEC = "0.00", NetFSA = "0.00", NetED = "0.00",
            NetGC = "0.00", NetAmount = "0.00", CurrentMeterStatus = "", DisconnectionAmount = "0.00",
            PostDisconnectionAmount = "0.00", FCRate = "", ECRate = "", AECRate = "", FSARate = "", GCRate = "",
            EDRate = "", AFCRate = "", CurrentBill = "0.00", GrossAmount = "0.00", NetEAmount = "0.00",
      FPPCARate = "", NetFPPCACharge = "0.00", NetFPPCARefund = "0.00", SubsidyFlag = "", SubsidyArrear = "0.00", SubsidyFC = "0",
      SubsidyEC = "0", SubsidyED = "0", SubsidyFPPCACharge = "0", SubsidyFPPCARefund = "0", Subsidy = "0",
      SubsidyPeriod = "0";

    /**
     * Number of rows that getRevisionGrpId returns for the current group. It is reset for each
     * group, and a count above 1 makes the tariff period be recomputed from the reading dates.
     */
    private int Revisions = 0;

    /**
     * Consumption accumulators. getTabulateConsumption sets only those that match the chosen basis
     * and never clears the rest, then adds Previous, Present and plain Consumption together into
     * the totals. On a fresh instance the unset ones add zero.
     */
    private float PreviousConsumptionKWH = 0, PreviousConsumptionKVAH = 0, PresentConsumptionKWH = 0,
            PresentConsumptionKVAH = 0, ConsumptionKWH = 0, ConsumptionKVAH = 0, TotalConsumptionKWH = 0,
            TotalConsumptionKVAH = 0, ConcessionalUnits = 0, CurrentReadingKWH = 0, CurrentReadingKVAH = 0,
            PowerFactor = 0, RoundCF = 0;

    /**
     * chargeModel is the combined charge result that the final totals and the JSON read.
     * subChaModel holds the subsidy-side charges for the part after a tariff change, or for the
     * whole period.
     */
    private CurrentChargeModel chargeModel, subChaModel;
    /**
     * Wrapper JSON built at the end of getGenerateBill. Its "Data" entry holds the flat bill
     * object.
     */
    private JSONObject object;
    /**
     * These running totals are reset at the start of every getTabulateChargeCalculate call. After
     * the bill is computed they hold only the last call's values. For a split bill, currentSR and
     * currentAFC are set to the sum of both parts before NetEAmount reads them.
     */
    private double currentFC = 0, currentDP = 0, currentVS = 0, currentEC = 0, currentAEC = 0, currentFSA = 0,
            currentGC = 0, currentED = 0, currentSR = 0, currentPFS = 0, currentAFC = 0, currentFPPCACharge = 0,
            currentFPPCARefund = 0, SubsidyUnits = 0;
    /**
     * When true, getGenerateBill keeps the date and SearchModel given to the constructor instead
     * of taking today's date and loading the record from the database.
     */
    private boolean isTest = false;

    /**
     * Production constructor. The reading date is left empty and the SearchModel blank, because
     * getGenerateBill fills both before any calculation.
     */
    public GenerateBill(Context context, ReadingModel readingModel) {
        CurrentReadingDate = "";
        searchModel = new SearchModel();
        this.context = context;
        this.readingModel = readingModel;
        dbHandler = new DBHandler(context);
    }

    /**
     * Constructor with a supplied record and date. With isTest true both are kept as given. With
     * isTest false getGenerateBill overwrites both, just as it does after the other constructor.
     */
    public GenerateBill(Context context, ReadingModel readingModel, SearchModel searchModel, String date, boolean isTest) {
        this.context = context;
        this.readingModel = readingModel;
        this.searchModel = searchModel;
        CurrentReadingDate = date;
        this.isTest = isTest;
        dbHandler = new DBHandler(context);
    }

    /**
     * Returns the JSON text of the bill, "Bill Already Issued" when DBHandler reports a bill for
     * this account and month, or "Bill Cannot Be Generated" when the date and status checks below
     * fail. The month and year are used only for the issued check and, outside test mode, to load
     * the consumer record.
     */
    public String getGenerateBill(String accountNo, String billMonth, String billYear) {
        if (!isTest) {
            CurrentReadingDate = DateUtils.convertLongDateToStringddMMYYYY(System.currentTimeMillis());
        }

        // The whole calculation runs only when consumerBillNotIssued returns true, so no charge or
        // date work happens for an account that has already been billed.
        if (dbHandler.consumerBillNotIssued(accountNo, billMonth, billYear)) {
            if (!isTest) {
                searchModel = dbHandler.getConsumerData(accountNo, billMonth, billYear);
            }
            float normUnit = dbHandler.getNormativeUnit(searchModel.getSubTariffCode());
            BilledUnit = dbHandler.getBilledUnits(searchModel.getSubTariffCode());
            // The tariff period string is the divisor in every average-based consumption estimate.
            // For example, a 3-month average of 300 over a 61-day part gives 300 / 30.417 × 61 ≈
            // 601.6 units.
            searchModel.setTariffPeriod("30.417");
            // Converts the sanctioned load into the billed unit when the two units differ. An
            // empty result means the units already match or the pair is not handled, and the
            // stored load is then kept.
            String loadUnit = getTabulateLoadUnit(searchModel.getLoadUnit(), BilledUnit, searchModel.getSanctionedLoad());
            if (!loadUnit.trim().equalsIgnoreCase("")) {
                searchModel.setSanctionedLoad(loadUnit);
            }

            // A zero average is replaced with normUnit × ceil(load). For example, normUnit 50 and
            // sanctioned load 2.3 give 50 × 3 = 150. The KWH averages use the sanctioned load and
            // the KVAH averages use the contract demand. A value that is not a number makes
            // Float.parseFloat throw NumberFormatException.
            if (Float.parseFloat(searchModel.getAvg3MonthsKWH()) == 0) {
                double avg = normUnit * Math.ceil(Double.parseDouble(searchModel.getSanctionedLoad()));
                searchModel.setAvg3MonthsKWH(String.valueOf(avg));
            }

            if (Float.parseFloat(searchModel.getAvg12MonthsKWH()) == 0) {
                double avg = normUnit * Math.ceil(Double.parseDouble(searchModel.getSanctionedLoad()));
                searchModel.setAvg12MonthsKWH(String.valueOf(avg));
            }

            if (Float.parseFloat(searchModel.getAvg3MonthsKVAH()) == 0) {
                double avg = normUnit * Math.ceil(Double.parseDouble(searchModel.getContractDemand()));
                searchModel.setAvg3MonthsKVAH(String.valueOf(avg));
            }

            if (Float.parseFloat(searchModel.getAvg12MonthsKVAH()) == 0) {
                double avg = normUnit * Math.ceil(Double.parseDouble(searchModel.getContractDemand()));
                searchModel.setAvg12MonthsKVAH(String.valueOf(avg));
            }

            // A zero ceiling is replaced by 4000 units per unit of load per month. The CDF check
            // below multiplies this value by the load and the bill months.
            if (Float.parseFloat(searchModel.getCeilingUnitKWH()) == 0) {
                searchModel.setCeilingUnitKWH("4000");
            }

            if (Float.parseFloat(searchModel.getCeilingUnitKVAH()) == 0) {
                searchModel.setCeilingUnitKVAH("4000");
            }

            PreviousReadingDate = searchModel.getPreviousReadingDate();

            // Readings are parsed once here into float fields, because the consumption helper
            // reads them from fields rather than from the models.
            ConcessionalUnits = Float.parseFloat(searchModel.getConcessionalUnits());
            CurrentReadingKWH = Float.parseFloat(readingModel.getCurrentReadingKWH());
            CurrentReadingKVAH = Float.parseFloat(readingModel.getCurrentReadingKVAH());

            SubsidyFlag = searchModel.getSubsidyFlag();
            SubsidyArrear = searchModel.getSubsidyArrear();

            // calculate bill
            if (CurrentReadingDate != null && PreviousReadingDate != null &&
                    DateUtils.dateDifferenceInDays(PreviousReadingDate, CurrentReadingDate) > 15 &&
                            searchModel.getPreviousMeterStatus() != null && !searchModel.getPreviousMeterStatus().equalsIgnoreCase("")) {
                // A zero current reading is replaced by the previous reading. For a read bill this
                // makes the reading difference zero instead of negative.
                if (CurrentReadingKWH == 0) {
                    CurrentReadingKWH = Float.parseFloat(searchModel.getPreviousReadingKWH());
                }
                if (CurrentReadingKVAH == 0) {
                    CurrentReadingKVAH = Float.parseFloat(searchModel.getPreviousReadingKVAH());
                }

                // TabulateBillBasis returns text of the form "basis@status". Both halves are taken
                // by splitting on "@", so text without "@" makes the index 1 access throw
                // ArrayIndexOutOfBoundsException.
                TabulateBillBasis billBasis = new TabulateBillBasis(readingModel.getCurrentMeterStatus(),
                        CurrentReadingKWH, CurrentReadingKVAH, searchModel.getPreviousMeterStatus(),
                        searchModel.getPreviousReadingKWH(), searchModel.getPreviousReadingKVAH(), context);
                String billBasisValue = billBasis.calculateBillBasis();
                BillBasis = billBasisValue.split("@")[0];
                CurrentMeterStatus = billBasisValue.split("@")[1];

                // A tariff change date of "NA" means there is none. Otherwise, two isAfterEqual
                // calls bound the change date by the previous and current reading dates, and only
                // a change inside that window leads to bases "1" to "3".
                if (!searchModel.getTariffChangeDate().equalsIgnoreCase("NA") &&
                        DateUtils.isAfterEqual(PreviousReadingDate, searchModel.getTariffChangeDate()) &&
                        DateUtils.isAfterEqual(searchModel.getTariffChangeDate(), CurrentReadingDate)) {

                    if (!searchModel.getMeterChangeDate().equalsIgnoreCase("NA") &&
                            DateUtils.isAfterEqual(PreviousReadingDate, searchModel.getMeterChangeDate()) &&
                            DateUtils.isAfterEqual(searchModel.getMeterChangeDate(), CurrentReadingDate)) {

                        // With both changes inside the window, the relative order of the two dates
                        // picks between "1" and "2". These two bases then measure their periods
                        // from different start points in getTabulateBillPeriod.
                        if (DateUtils.isAfterEqual(searchModel.getTariffChangeDate(), searchModel.getMeterChangeDate())) {
                            ConsumptionBasis = "1"; //Meter Change after Tariff Change
                        } else {
                            ConsumptionBasis = "2"; //Tariff Change after Meter Change
                        }
                    } else {
                        ConsumptionBasis = "3"; //Tariff Change Between Bills
                    }
                } else if (!searchModel.getMeterChangeDate().equalsIgnoreCase("NA") &&
                        !searchModel.getMeterChangeDate().trim().equalsIgnoreCase("") &&
                        DateUtils.isAfterEqual(PreviousReadingDate, searchModel.getMeterChangeDate()) &&
                        DateUtils.isAfterEqual(searchModel.getMeterChangeDate(), CurrentReadingDate)) {
                    ConsumptionBasis = "4"; //Meter Change in Between Bills
                } else {
                    ConsumptionBasis = "5"; //Normal Case
                }

                // The period step must come before consumption, because getTabulateConsumption
                // divides by MeterChangePeriod and multiplies by PresentPeriod and NetBillPeriod.
                // It also needs CurrentMeterStatus, which is already set from the bill basis text
                // above.
                getTabulateBillPeriod(ConsumptionBasis, CurrentReadingDate);
                getTabulateConsumption(ConsumptionBasis, BillBasis);

                // Power factor is measured only for an RTS-2 tariff with a positive consumption on
                // both registers and a bill basis outside the estimated or not-read ones. It is
                // kWh ÷ kVAh rounded to two places and capped at 1, so 850 ÷ 1000 gives 0.85 and
                // 1020 ÷ 1000 gives 1. Every other case uses 0.85.
                if (TotalConsumptionKWH > 0 && TotalConsumptionKVAH > 0 && (searchModel.getTariffCode().equalsIgnoreCase("RTS-2")) &&
                        !(BillBasis.equalsIgnoreCase("IDF") || BillBasis.equalsIgnoreCase("RDF") || BillBasis.equalsIgnoreCase("UDC") || BillBasis.equalsIgnoreCase("NA") || BillBasis.equalsIgnoreCase("NR"))) {
                    PowerFactor = (float) Constants.round((float) (TotalConsumptionKWH / TotalConsumptionKVAH), 2);
                    if (PowerFactor > 1) {
                        PowerFactor = 1F;
                    }
                } else {
                    PowerFactor = 0.85F;
                }

                // Day counts are turned into months by dividing by 30.41667, so a 61-day period
                // gives about 2.0055 months. NetBillMonth feeds the CDF ceiling and, in the
                // default calculator, the period used for all charges.
                NetBillMonth = String.valueOf(Float.parseFloat(NetBillPeriod) / 30.41667);
                PreviousBillMonth = String.valueOf(Float.parseFloat(PreviousPeriod) / 30.41667);
                PresentBillMonth = String.valueOf(Float.parseFloat(PresentPeriod) / 30.41667);

                // For a read bill in the normal basis, consumption above ceil(load) × ceiling ×
                // months is replaced by that cap and the basis becomes "CDF". For example, a load
                // of 2.5 becomes 3, and 3 × 4000 × 1 month caps 15000 units at 12000. Both
                // registers are capped, and later the PFS charge is zeroed for "CDF".
                if (BillBasis.equalsIgnoreCase("MU") && ((BilledUnit.equalsIgnoreCase("KW") && TotalConsumptionKWH > (Math.ceil(Float.parseFloat(searchModel.getSanctionedLoad())) * Float.parseFloat(searchModel.getCeilingUnitKWH()) * Float.parseFloat(NetBillMonth))) || (BilledUnit.equalsIgnoreCase("KVA") && TotalConsumptionKVAH > (Math.ceil(Float.parseFloat(searchModel.getContractDemand())) * Float.parseFloat(searchModel.getCeilingUnitKVAH()) * Float.parseFloat(NetBillMonth)))) && ConsumptionBasis.equalsIgnoreCase("5")) {
                    BillBasis = "CDF";
                    TotalConsumptionKWH = ((float) Math.ceil(Float.parseFloat(searchModel.getSanctionedLoad()))) * Float.parseFloat(searchModel.getCeilingUnitKWH()) * Float.parseFloat(NetBillMonth);
                    TotalConsumptionKVAH = ((float) Math.ceil(Float.parseFloat(searchModel.getContractDemand()))) * Float.parseFloat(searchModel.getCeilingUnitKVAH()) * Float.parseFloat(NetBillMonth);
                    // TotalConsumption is recomputed from the capped register, because the charge
                    // calls read the string, not the float fields.
                    if (BilledUnit.equalsIgnoreCase("KW")) {
                        TotalConsumption = String.valueOf(TotalConsumptionKWH);
                    } else {
                        TotalConsumption = String.valueOf(TotalConsumptionKVAH);
                    }
                }

                // Bases "1" to "3" have a tariff change inside the period. That period is priced
                // in two parts, the old sub-tariff up to the change and the current sub-tariff
                // after it, and the two results are then merged into chargeModel.
                if (!ConsumptionBasis.equalsIgnoreCase("4") && !ConsumptionBasis.equalsIgnoreCase("5")) {

                    // The previous load is used for the first part only when a load change date
                    // exists, the previous load is positive and that date passes isAfterEqual
                    // against the tariff change date. Otherwise the sanctioned load applies.
                    if (!searchModel.getLoadChangeDate().equalsIgnoreCase("NA") && searchModel.getPreviousLoad() != null && Float.parseFloat(searchModel.getPreviousLoad()) > 0) {
                        if (DateUtils.isAfterEqual(searchModel.getLoadChangeDate(), searchModel.getTariffChangeDate())) {
                            EffectiveLoad = searchModel.getPreviousLoad();
                        } else {
                            EffectiveLoad = searchModel.getSanctionedLoad();
                        }
                    } else {
                        EffectiveLoad = searchModel.getSanctionedLoad();
                    }

                    // Both shared models start fresh for this bill. subPreModel is local and
                    // collects the subsidy for the part before the change.
                    chargeModel = new CurrentChargeModel();
                    subChaModel = new CurrentChargeModel();
                    CurrentChargeModel subPreModel = new CurrentChargeModel();

                    // Prices the part before the change with the previous sub-tariff,
                    // PreviousConsumption and PreviousPeriod, from the previous reading date to
                    // the tariff change date. This call resets the running totals, so any currentX
                    // value read afterwards belongs to whichever charge call ran last.
                    CurrentChargeModel preModel = getTabulateChargeCalculate(searchModel.getPreviousSubTariffCode(), EffectiveLoad, searchModel.getVoltageLevel(), readingModel.getMaximumDemand(), String.valueOf(PowerFactor), PreviousConsumption, PreviousPeriod, PreviousReadingDate, searchModel.getPreviousBillDate(), searchModel.getTariffChangeDate(), searchModel.getLoadChangeDate(), searchModel.getPreviousLoad(), ConsumptionBasis, searchModel.getPreviousMeterStatus(), CurrentMeterStatus, searchModel.getCurrentSolarCapacity(), searchModel.getSolarCapacityChangeDate(), searchModel.getPreviousSolarCapacity(), false);
                    // Subsidy for the part before the change has three outcomes. When the fixed
                    // cut-off date falls within this part, the subsidised days run from that date
                    // to the tariff change date, inclusive, hence the +1. The units are prorated
                    // by days: 300 units over 60 days with 20 subsidised days gives 100 units. The
                    // subsidy is then priced as its own isSub call and halved. An employee code or
                    // an NA/NR bill basis rules the subsidy out.
                    if (DateUtils.isBefore("01/09/2024", PreviousReadingDate) && !BillBasis.equalsIgnoreCase("NA") && !BillBasis.equalsIgnoreCase("NR") && searchModel.getEmployeeCode().trim().equalsIgnoreCase("")) {
                        SubsidyPeriod = String.valueOf(DateUtils.dateDifferenceInDays("01/09/2024", searchModel.getTariffChangeDate()) + 1);
                        SubsidyUnits = (Float.parseFloat(PreviousConsumption) * Float.parseFloat(SubsidyPeriod) * 1.0) / Float.parseFloat(PreviousPeriod);
                        Log.e("Subsidy Period" , SubsidyPeriod);
                        Log.e("Subsidy Units" , String.valueOf(SubsidyUnits));
                        // Eligibility: flag "S", or a load of at most 1 on RTS-1, allows up to
                        // days × 100 / 30.41667 units, and flag "D", or a load of at most 1 on
                        // RTS-1A, allows up to days × 200 / 30.41667 units. For 20 days the limits
                        // are about 65.75 and 131.5, so 100 units qualify only under the second
                        // rule.
                        if (((SubsidyFlag.equalsIgnoreCase("S") || (Float.parseFloat(searchModel.getSanctionedLoad()) <= 1 && searchModel.getTariffCode().equalsIgnoreCase("RTS-1"))) && SubsidyUnits <= ((Float.parseFloat(SubsidyPeriod) * 100 / 30.41667))) || ((SubsidyFlag.equalsIgnoreCase("D") || (Float.parseFloat(searchModel.getSanctionedLoad()) <= 1 && searchModel.getTariffCode().equalsIgnoreCase("RTS-1A"))) && SubsidyUnits <= ((Float.parseFloat(SubsidyPeriod) * 200 / 30.41667)))) {
                            subPreModel = getTabulateChargeCalculate(searchModel.getSubTariffCode(), searchModel.getSanctionedLoad(), searchModel.getVoltageLevel(), readingModel.getMaximumDemand(), String.valueOf(PowerFactor), String.valueOf(SubsidyUnits), SubsidyPeriod, "01/09/2024", "01/09/2024", searchModel.getTariffChangeDate(), searchModel.getLoadChangeDate(), searchModel.getPreviousLoad(), ConsumptionBasis, searchModel.getPreviousMeterStatus(), CurrentMeterStatus, searchModel.getCurrentSolarCapacity(), searchModel.getSolarCapacityChangeDate(), searchModel.getPreviousSolarCapacity(), true);
                            subPreModel.setCurrentFC(String.valueOf(Float.parseFloat(subPreModel.getCurrentFC()) * 0.5));
                            subPreModel.setCurrentEC(String.valueOf(Float.parseFloat(subPreModel.getCurrentEC()) * 0.5));
                            subPreModel.setCurrentED(String.valueOf(Float.parseFloat(subPreModel.getCurrentED()) * 0.5));
                            subPreModel.setCurrentFPPCACharge(String.valueOf(Float.parseFloat(subPreModel.getCurrentFPPCACharge()) * 0.5));
                            subPreModel.setCurrentFPPCARefund(String.valueOf(Float.parseFloat(subPreModel.getCurrentFPPCARefund()) * 0.5));
                        }
                    } else if (DateUtils.isAfterEqual("01/09/2024", PreviousReadingDate) && !BillBasis.equalsIgnoreCase("NA") && !BillBasis.equalsIgnoreCase("NR") && searchModel.getEmployeeCode().trim().equalsIgnoreCase("") && (((SubsidyFlag.equalsIgnoreCase("S") || (Float.parseFloat(searchModel.getSanctionedLoad()) <= 1 && searchModel.getTariffCode().equalsIgnoreCase("RTS-1"))) && Float.parseFloat(PreviousConsumption) <= (Float.parseFloat(PreviousPeriod) * 100 / 30.41667)) || ((SubsidyFlag.equalsIgnoreCase("D") || (Float.parseFloat(searchModel.getSanctionedLoad()) <= 1 && searchModel.getTariffCode().equalsIgnoreCase("RTS-1A"))) && Float.parseFloat(PreviousConsumption) <= (Float.parseFloat(PreviousPeriod) * 200 / 30.41667)))) {
                        subPreModel.setCurrentFC(String.valueOf(Float.parseFloat(preModel.getCurrentFC()) * 0.5));
                        subPreModel.setCurrentEC(String.valueOf(Float.parseFloat(preModel.getCurrentEC()) * 0.5));
                        subPreModel.setCurrentED(String.valueOf(Float.parseFloat(preModel.getCurrentED()) * 0.5));
                        subPreModel.setCurrentFPPCACharge(String.valueOf(Float.parseFloat(preModel.getCurrentFPPCACharge()) * 0.5));
                        subPreModel.setCurrentFPPCARefund(String.valueOf(Float.parseFloat(preModel.getCurrentFPPCARefund()) * 0.5));
                    } else {
                        subPreModel.setCurrentFC("0");
                        subPreModel.setCurrentEC("0");
                        subPreModel.setCurrentED("0");
                        subPreModel.setCurrentFPPCACharge("0");
                        subPreModel.setCurrentFPPCARefund("0");
                    }
                    // Prices the part after the change with the current sub-tariff,
                    // PresentConsumption and PresentPeriod. The tariff change date is passed in
                    // the previous-reading position, so tariff orders start from the change.
                    CurrentChargeModel preChaModel = getTabulateChargeCalculate(searchModel.getSubTariffCode(), searchModel.getSanctionedLoad(), searchModel.getVoltageLevel(), readingModel.getMaximumDemand(), String.valueOf(PowerFactor), PresentConsumption, PresentPeriod, searchModel.getTariffChangeDate(), searchModel.getPreviousBillDate(), CurrentReadingDate, searchModel.getLoadChangeDate(), searchModel.getPreviousLoad(), ConsumptionBasis, searchModel.getPreviousMeterStatus(), CurrentMeterStatus, searchModel.getCurrentSolarCapacity(), searchModel.getSolarCapacityChangeDate(), searchModel.getPreviousSolarCapacity(), false);
                    // The same three subsidy outcomes as for the first part, measured from the
                    // cut-off to the current reading and prorated over PresentPeriod. The priced
                    // result goes into the shared subChaModel and is halved.
                    if (DateUtils.isBefore("01/09/2024", searchModel.getTariffChangeDate()) && !BillBasis.equalsIgnoreCase("NA") && !BillBasis.equalsIgnoreCase("NR") && searchModel.getEmployeeCode().trim().equalsIgnoreCase("")) {
                        SubsidyPeriod = String.valueOf(DateUtils.dateDifferenceInDays("01/09/2024", CurrentReadingDate) + 1);
                        SubsidyUnits = (Float.parseFloat(PresentConsumption) * Float.parseFloat(SubsidyPeriod) * 1.0) / Float.parseFloat(PresentPeriod);
                        Log.e("Subsidy Period" , SubsidyPeriod);
                        Log.e("Subsidy Units" , String.valueOf(SubsidyUnits));
                        if (((SubsidyFlag.equalsIgnoreCase("S") || (Float.parseFloat(searchModel.getSanctionedLoad()) <= 1 && searchModel.getTariffCode().equalsIgnoreCase("RTS-1"))) && SubsidyUnits <= ((Float.parseFloat(SubsidyPeriod) * 100 / 30.41667))) || ((SubsidyFlag.equalsIgnoreCase("D") || (Float.parseFloat(searchModel.getSanctionedLoad()) <= 1 && searchModel.getTariffCode().equalsIgnoreCase("RTS-1A"))) && SubsidyUnits <= ((Float.parseFloat(SubsidyPeriod) * 200 / 30.41667)))) {
                            subChaModel = getTabulateChargeCalculate(searchModel.getSubTariffCode(), searchModel.getSanctionedLoad(), searchModel.getVoltageLevel(), readingModel.getMaximumDemand(), String.valueOf(PowerFactor), String.valueOf(SubsidyUnits), SubsidyPeriod, "01/09/2024", "01/09/2024", CurrentReadingDate, searchModel.getLoadChangeDate(), searchModel.getPreviousLoad(), ConsumptionBasis, searchModel.getPreviousMeterStatus(), CurrentMeterStatus, searchModel.getCurrentSolarCapacity(), searchModel.getSolarCapacityChangeDate(), searchModel.getPreviousSolarCapacity(), true);
                            subChaModel.setCurrentFC(String.valueOf(Float.parseFloat(subChaModel.getCurrentFC()) * 0.5));
                            subChaModel.setCurrentEC(String.valueOf(Float.parseFloat(subChaModel.getCurrentEC()) * 0.5));
                            subChaModel.setCurrentED(String.valueOf(Float.parseFloat(subChaModel.getCurrentED()) * 0.5));
                            subChaModel.setCurrentFPPCACharge(String.valueOf(Float.parseFloat(subChaModel.getCurrentFPPCACharge()) * 0.5));
                            subChaModel.setCurrentFPPCARefund(String.valueOf(Float.parseFloat(subChaModel.getCurrentFPPCARefund()) * 0.5));
                        }
                    } else if (DateUtils.isAfterEqual("01/09/2024", searchModel.getTariffChangeDate()) && !BillBasis.equalsIgnoreCase("NA") && !BillBasis.equalsIgnoreCase("NR") && searchModel.getEmployeeCode().trim().equalsIgnoreCase("") && (((SubsidyFlag.equalsIgnoreCase("S") || (Float.parseFloat(searchModel.getSanctionedLoad()) <= 1 && searchModel.getTariffCode().equalsIgnoreCase("RTS-1"))) && Float.parseFloat(PresentConsumption) <= (Float.parseFloat(PresentPeriod) * 100 / 30.41667)) || ((SubsidyFlag.equalsIgnoreCase("D") || (Float.parseFloat(searchModel.getSanctionedLoad()) <= 1 && searchModel.getTariffCode().equalsIgnoreCase("RTS-1A"))) && Float.parseFloat(PresentConsumption) <= (Float.parseFloat(PresentPeriod) * 200 / 30.41667)))) {
                        subChaModel.setCurrentFC(String.valueOf(Float.parseFloat(preChaModel.getCurrentFC()) * 0.5));
                        subChaModel.setCurrentEC(String.valueOf(Float.parseFloat(preChaModel.getCurrentEC()) * 0.5));
                        subChaModel.setCurrentED(String.valueOf(Float.parseFloat(preChaModel.getCurrentED()) * 0.5));
                        subChaModel.setCurrentFPPCACharge(String.valueOf(Float.parseFloat(preChaModel.getCurrentFPPCACharge()) * 0.5));
                        subChaModel.setCurrentFPPCARefund(String.valueOf(Float.parseFloat(preChaModel.getCurrentFPPCARefund()) * 0.5));
                    } else {
                        subChaModel.setCurrentFC("0");
                        subChaModel.setCurrentEC("0");
                        subChaModel.setCurrentED("0");
                        subChaModel.setCurrentFPPCACharge("0");
                        subChaModel.setCurrentFPPCARefund("0");
                    }

                    // The second part's FC may not be less than the first part's. A present FC of
                    // 80 against a previous FC of 100 is raised to 100, so the combined FC becomes
                    // 200.
                    if (Float.parseFloat(preChaModel.getCurrentFC()) < Float.parseFloat(preModel.getCurrentFC())) {
                        preChaModel.setCurrentFC(preModel.getCurrentFC());
                    }

                    // Each combined charge is the float sum of the two rounded strings. The
                    // results are not rounded again, so a sum can carry float digits such as
                    // 200.01001.
                    chargeModel.setCurrentFC(String.valueOf(Float.parseFloat(preChaModel.getCurrentFC()) + Float.parseFloat(preModel.getCurrentFC())));
                    chargeModel.setCurrentEC(String.valueOf(Float.parseFloat(preChaModel.getCurrentEC()) + Float.parseFloat(preModel.getCurrentEC())));
                    chargeModel.setCurrentAEC(String.valueOf(Float.parseFloat(preChaModel.getCurrentAEC()) + Float.parseFloat(preModel.getCurrentAEC())));
                    chargeModel.setCurrentFSA(String.valueOf(Float.parseFloat(preChaModel.getCurrentFSA()) + Float.parseFloat(preModel.getCurrentFSA())));
                    chargeModel.setCurrentVS(String.valueOf(Float.parseFloat(preChaModel.getCurrentVS()) + Float.parseFloat(preModel.getCurrentVS())));
                    chargeModel.setCurrentPFS(String.valueOf(Float.parseFloat(preChaModel.getCurrentPFS()) + Float.parseFloat(preModel.getCurrentPFS())));
                    chargeModel.setCurrentGC(String.valueOf(Float.parseFloat(preChaModel.getCurrentGC()) + Float.parseFloat(preModel.getCurrentGC())));
                    chargeModel.setCurrentED(String.valueOf(Float.parseFloat(preChaModel.getCurrentED()) + Float.parseFloat(preModel.getCurrentED())));
                    chargeModel.setCurrentMCG(String.valueOf(Float.parseFloat(preChaModel.getCurrentMCG()) + Float.parseFloat(preModel.getCurrentMCG())));
                    chargeModel.setCurrentDPS(String.valueOf(Float.parseFloat(preChaModel.getCurrentDPS()) + Float.parseFloat(preModel.getCurrentDPS())));
                    chargeModel.setCurrentFPPCACharge(String.valueOf(Float.parseFloat(preChaModel.getCurrentFPPCACharge()) + Float.parseFloat(preModel.getCurrentFPPCACharge())));
                    chargeModel.setCurrentFPPCARefund(String.valueOf(Float.parseFloat(preChaModel.getCurrentFPPCARefund()) + Float.parseFloat(preModel.getCurrentFPPCARefund())));
                    currentAFC = Float.parseFloat(preChaModel.getCurrentAFC()) + Float.parseFloat(preModel.getCurrentAFC());
                    currentSR = Float.parseFloat(preChaModel.getCurrentSR()) + Float.parseFloat(preModel.getCurrentSR());

                    // The subsidy pieces of both parts are summed. A part that was not eligible
                    // adds the "0" written above.
                    SubsidyFC = String.valueOf(Float.parseFloat(subPreModel.getCurrentFC()) + Float.parseFloat(subChaModel.getCurrentFC()));
                    SubsidyEC = String.valueOf(Float.parseFloat(subPreModel.getCurrentEC()) + Float.parseFloat(subChaModel.getCurrentEC()));
                    SubsidyED = String.valueOf(Float.parseFloat(subPreModel.getCurrentED()) + Float.parseFloat(subChaModel.getCurrentED()));
                    SubsidyFPPCACharge = String.valueOf(Float.parseFloat(subPreModel.getCurrentFPPCACharge()) + Float.parseFloat(subChaModel.getCurrentFPPCACharge()));
                    SubsidyFPPCARefund = String.valueOf(Float.parseFloat(subPreModel.getCurrentFPPCARefund()) + Float.parseFloat(subChaModel.getCurrentFPPCARefund()));

                    // The rate strings of both parts are joined with the first part's first. Both
                    // come from fields that each call appends to, so the later part's string
                    // already contains the earlier part's rates as well.
                    chargeModel.setFCRate(preModel.getFCRate() + preChaModel.getFCRate());
                    chargeModel.setECRate(preModel.getECRate() + preChaModel.getECRate());
                    chargeModel.setAECRate(preModel.getAECRate() + preChaModel.getAECRate());
                    chargeModel.setFSARate(preModel.getFSARate() + preChaModel.getFSARate());
                    chargeModel.setGCRate(preModel.getGCRate() + preChaModel.getGCRate());
                    chargeModel.setEDRate(preModel.getEDRate() + preChaModel.getEDRate());
                    chargeModel.setFPPCARate(preModel.getFPPCARate() + preChaModel.getFPPCARate());
                } else {
                    // Bases "4" and "5" price the whole period at once. When the previous reading
                    // date passes the isBefore test against the older fixed date and the basis is
                    // not NA/NR, getTabulateDefault prices it in months (NetBillMonth). That path
                    // sets no subsidy here, so the Subsidy fields keep their current values, which
                    // are "0" on a fresh instance.
                    chargeModel = new CurrentChargeModel();
                    if (DateUtils.isBefore("01/04/2016", PreviousReadingDate) && !BillBasis.equalsIgnoreCase("NA") && !BillBasis.equalsIgnoreCase("NR")) {
                        chargeModel = getTabulateDefault(searchModel.getSubTariffCode(), searchModel.getSanctionedLoad(), searchModel.getVoltageLevel(), readingModel.getMaximumDemand(), String.valueOf(PowerFactor), TotalConsumption, NetBillMonth, PreviousReadingDate, searchModel.getPreviousBillDate(), CurrentReadingDate, searchModel.getLoadChangeDate(), searchModel.getPreviousLoad(), searchModel.getPreviousMeterStatus(), CurrentMeterStatus, searchModel.getCurrentSolarCapacity(), searchModel.getSolarCapacityChangeDate(), searchModel.getPreviousSolarCapacity());
                    } else {
                        // The dated calculator gets the full period in days (NetBillPeriod) and
                        // the whole TotalConsumption, so tariff orders inside the period split it
                        // in proportion to their length.
                        chargeModel = getTabulateChargeCalculate(searchModel.getSubTariffCode(), searchModel.getSanctionedLoad(), searchModel.getVoltageLevel(), readingModel.getMaximumDemand(), String.valueOf(PowerFactor), TotalConsumption, NetBillPeriod, PreviousReadingDate, searchModel.getPreviousBillDate(), CurrentReadingDate, searchModel.getLoadChangeDate(), searchModel.getPreviousLoad(), ConsumptionBasis, searchModel.getPreviousMeterStatus(), CurrentMeterStatus, searchModel.getCurrentSolarCapacity(), searchModel.getSolarCapacityChangeDate(), searchModel.getPreviousSolarCapacity(), false);
                        if (DateUtils.isBefore("01/09/2024", PreviousReadingDate) && !BillBasis.equalsIgnoreCase("NA") && !BillBasis.equalsIgnoreCase("NR") && searchModel.getEmployeeCode().trim().equalsIgnoreCase("")) {
                            // The subsidised days run from the fixed cut-off to the current
                            // reading, inclusive. The units are prorated over NetBillPeriod, and
                            // the result is checked against the same per-day limits as in the
                            // split case.
                            SubsidyPeriod = String.valueOf(DateUtils.dateDifferenceInDays("01/09/2024", CurrentReadingDate) + 1);
                            SubsidyUnits = (Float.parseFloat(TotalConsumption) * Float.parseFloat(SubsidyPeriod) * 1.0) / Float.parseFloat(NetBillPeriod);
                            Log.e("Subsidy Period" , SubsidyPeriod);
                            Log.e("Subsidy Units" , String.valueOf(SubsidyUnits));
                            if (((SubsidyFlag.equalsIgnoreCase("S") || (Float.parseFloat(searchModel.getSanctionedLoad()) <= 1 && searchModel.getTariffCode().equalsIgnoreCase("RTS-1"))) && SubsidyUnits <= ((Float.parseFloat(SubsidyPeriod) * 100 / 30.41667))) || ((SubsidyFlag.equalsIgnoreCase("D") || (Float.parseFloat(searchModel.getSanctionedLoad()) <= 1 && searchModel.getTariffCode().equalsIgnoreCase("RTS-1A"))) && SubsidyUnits <= ((Float.parseFloat(SubsidyPeriod) * 200 / 30.41667)))) {
                                subChaModel = new CurrentChargeModel();
                                subChaModel = getTabulateChargeCalculate(searchModel.getSubTariffCode(), searchModel.getSanctionedLoad(), searchModel.getVoltageLevel(), readingModel.getMaximumDemand(), String.valueOf(PowerFactor), String.valueOf(SubsidyUnits), SubsidyPeriod, "01/09/2024", "01/09/2024", CurrentReadingDate, searchModel.getLoadChangeDate(), searchModel.getPreviousLoad(), ConsumptionBasis, searchModel.getPreviousMeterStatus(), CurrentMeterStatus, searchModel.getCurrentSolarCapacity(), searchModel.getSolarCapacityChangeDate(), searchModel.getPreviousSolarCapacity(), true);
                                // Here the halves go straight into the Subsidy fields. When the
                                // units exceed the limit, nothing is written and the fields keep
                                // their current values.
                                SubsidyFC = String.valueOf(Float.parseFloat(subChaModel.getCurrentFC()) * 0.5);
                                SubsidyEC = String.valueOf(Float.parseFloat(subChaModel.getCurrentEC()) * 0.5);
                                SubsidyED = String.valueOf(Float.parseFloat(subChaModel.getCurrentED()) * 0.5);
                                SubsidyFPPCACharge = String.valueOf(Float.parseFloat(subChaModel.getCurrentFPPCACharge()) * 0.5);
                                SubsidyFPPCARefund = String.valueOf(Float.parseFloat(subChaModel.getCurrentFPPCARefund()) * 0.5);
                            }
                        } else if (DateUtils.isAfterEqual("01/09/2024", PreviousReadingDate) && !BillBasis.equalsIgnoreCase("NA") && !BillBasis.equalsIgnoreCase("NR") && searchModel.getEmployeeCode().trim().equalsIgnoreCase("") && (((SubsidyFlag.equalsIgnoreCase("S") || (Float.parseFloat(searchModel.getSanctionedLoad()) <= 1 && searchModel.getTariffCode().equalsIgnoreCase("RTS-1"))) && Float.parseFloat(TotalConsumption) <= (Float.parseFloat(NetBillPeriod) * 100 / 30.41667)) || ((SubsidyFlag.equalsIgnoreCase("D") || (Float.parseFloat(searchModel.getSanctionedLoad()) <= 1 && searchModel.getTariffCode().equalsIgnoreCase("RTS-1A"))) && Float.parseFloat(TotalConsumption) <= (Float.parseFloat(NetBillPeriod) * 200 / 30.41667)))) {
                            // For a period wholly on the other side of the cut-off, the subsidy is
                            // half of the full bill's FC, EC, ED and FPPCA amounts.
                            SubsidyFC = String.valueOf(Float.parseFloat(chargeModel.getCurrentFC()) * 0.5);
                            SubsidyEC = String.valueOf(Float.parseFloat(chargeModel.getCurrentEC()) * 0.5);
                            SubsidyED = String.valueOf(Float.parseFloat(chargeModel.getCurrentED()) * 0.5);
                            SubsidyFPPCACharge = String.valueOf(Float.parseFloat(chargeModel.getCurrentFPPCACharge()) * 0.5);
                            SubsidyFPPCARefund = String.valueOf(Float.parseFloat(chargeModel.getCurrentFPPCARefund()) * 0.5);
                        } else {
                            SubsidyFC = "0";
                            SubsidyEC = "0";
                            SubsidyED = "0";
                            SubsidyFPPCACharge = "0";
                            SubsidyFPPCARefund = "0";
                        }
                    }
                }
                // Billing
                if (((searchModel.getPreviousMeterStatus().equalsIgnoreCase("NA") || searchModel.getPreviousMeterStatus().equalsIgnoreCase("NR"))) && (!CurrentMeterStatus.equalsIgnoreCase("NA") && !CurrentMeterStatus.equalsIgnoreCase("NR"))) {

                    NetFC = String.valueOf(Float.parseFloat(chargeModel.getCurrentFC()) - Float.parseFloat(searchModel.getProvisionalFC()));
                    NetEC = String.valueOf(Float.parseFloat(chargeModel.getCurrentEC()) - Float.parseFloat(searchModel.getProvisionalEC()));
                    NetAEC = String.valueOf(Float.parseFloat(chargeModel.getCurrentAEC()) - Float.parseFloat(searchModel.getProvisionalAEC()));
                    NetFSA = String.valueOf(Float.parseFloat(chargeModel.getCurrentFSA()) - Float.parseFloat(searchModel.getProvisionalFSA()));
                    NetED = String.valueOf(Float.parseFloat(chargeModel.getCurrentED()) - Float.parseFloat(searchModel.getProvisionalED()));
                    NetGC = String.valueOf(Float.parseFloat(chargeModel.getCurrentGC()) - Float.parseFloat(searchModel.getProvisionalGC()));

                    NetFPPCACharge = String.valueOf(Float.parseFloat(chargeModel.getCurrentFPPCACharge()) - Float.parseFloat(searchModel.getProvisionalFPPCACharge()));
                    NetFPPCARefund = String.valueOf(Float.parseFloat(chargeModel.getCurrentFPPCARefund()) - Float.parseFloat(searchModel.getProvisionalFPPCARefund()));
                } else {
                    NetFC = chargeModel.getCurrentFC();
                    NetEC = chargeModel.getCurrentEC();
                    NetAEC = chargeModel.getCurrentAEC();
                    NetFSA = chargeModel.getCurrentFSA();
                    NetED = chargeModel.getCurrentED();
                    NetGC = chargeModel.getCurrentGC();

                    NetFPPCARefund = chargeModel.getCurrentFPPCARefund();
                    NetFPPCACharge = chargeModel.getCurrentFPPCACharge();
                }
                // PFS is zeroed when the previous kVAh reading is 0 and the previous consumer
                // status is not "N", or when the bill was capped as "CDF". This must happen before
                // the totals, which read PFS from chargeModel.
                if ((Float.parseFloat(searchModel.getPreviousReadingKVAH()) == 0 && !searchModel.getPreviousConsumerStatus().equalsIgnoreCase("N")) || BillBasis.equalsIgnoreCase("CDF")) {
                    chargeModel.setCurrentPFS("0.00");
                }

                // An ED exemption clears both the charge shown on the bill and the net ED used in
                // the totals.
                if (searchModel.getIsEDExempted().equalsIgnoreCase("1")) {
                    chargeModel.setCurrentED("0.00");
                    NetED = "0.00";
                }

                // The total subsidy adds any subsidy arrear from the record to the five subsidy
                // pieces and is rounded to two places. It is subtracted from both CurrentBill and
                // the net amount.
                Subsidy = String.valueOf(Constants.round(Float.parseFloat(SubsidyFC) + Float.parseFloat(SubsidyEC) + Float.parseFloat(SubsidyED) + Float.parseFloat(SubsidyFPPCACharge) + Float.parseFloat(SubsidyFPPCARefund) + Float.parseFloat(SubsidyArrear),2));
                // SR is capped at EC + FC + FSA + FPPCA charge + FPPCA refund minus the subsidy,
                // all taken from chargeModel rather than the net values. For example, 400 + 100 +
                // 20 − 150 = 370, so an SR of 500 becomes 370.
                float totalEligiblity = Float.parseFloat(chargeModel.getCurrentEC()) + Float.parseFloat(chargeModel.getCurrentFC()) + Float.parseFloat(chargeModel.getCurrentFSA()) + Float.parseFloat(chargeModel.getCurrentFPPCACharge()) + Float.parseFloat(chargeModel.getCurrentFPPCARefund()) - Float.parseFloat(Subsidy);
                if (Float.parseFloat(chargeModel.getCurrentSR()) > totalEligiblity) {
                    chargeModel.setCurrentSR(String.valueOf(totalEligiblity));
                }
                // The current bill is this period's net charges plus DP, VS, PFS and the assessed
                // amount, minus SR, compensation and subsidy, rounded to two places. It leaves out
                // the previous balance and other arrears that the net amount below adds.
                CurrentBill = String.valueOf(Constants.round(Float.parseFloat(CurrentBill = String.valueOf(Float.parseFloat(NetEC) + Float.parseFloat(NetFC) + Float.parseFloat(chargeModel.getCurrentDP()) + Float.parseFloat(chargeModel.getCurrentVS()) + Float.parseFloat(chargeModel.getCurrentPFS()) - Float.parseFloat(chargeModel.getCurrentSR()) + Float.parseFloat(searchModel.getAssessedAmount()) - Float.parseFloat(searchModel.getCompensationAmount()) + Float.parseFloat(NetED) + Float.parseFloat(NetAEC) + Float.parseFloat(NetFSA) + Float.parseFloat(NetGC) + Float.parseFloat(NetFPPCACharge) + Float.parseFloat(NetFPPCARefund) - Float.parseFloat(Subsidy))), 2));

                // fixSum adds MCG, current surcharge, previous balance, retrospective adjustment
                // and ACD installment to the charges, and subtracts interest on ACD, compensation
                // and subsidy. It is the exact amount before rounding.
                float fixSum = Float.parseFloat(NetFC) + Float.parseFloat(NetEC) + Float.parseFloat(NetAEC) + Float.parseFloat(NetFSA) + Float.parseFloat(chargeModel.getCurrentDP()) + Float.parseFloat(chargeModel.getCurrentVS()) + Float.parseFloat(chargeModel.getCurrentPFS()) + Float.parseFloat(NetED) + Float.parseFloat(NetGC) - Float.parseFloat(chargeModel.getCurrentSR()) + Float.parseFloat(chargeModel.getCurrentMCG()) + Float.parseFloat(searchModel.getCurrentSurcharge()) + Float.parseFloat(searchModel.getPreviousBalance()) + Float.parseFloat(searchModel.getRetrospectiveAdjustmentAmount()) - Float.parseFloat(searchModel.getInterestonACD()) - Float.parseFloat(searchModel.getCompensationAmount()) + Float.parseFloat(searchModel.getAssessedAmount()) + Float.parseFloat(NetFPPCACharge) + Float.parseFloat(NetFPPCARefund) + Float.parseFloat(searchModel.getAsdInstallment()) - Float.parseFloat(Subsidy);
                // The net amount is fixSum rounded to a whole number with Math.round, and RoundCF
                // keeps the rounding difference. For example, 1234.56 becomes 1235 with RoundCF
                // 0.44. For negatives Math.round goes toward positive, so −10.5 becomes −10.
                int roundSum = Math.round(fixSum);
                RoundCF = Constants.round((Float.parseFloat(NetAmount = String.valueOf(roundSum)) - fixSum), 2);

                // The bill period is truncated to whole days for output, only after all uses above
                // have parsed the fractional form.
                NetBillPeriod = String.valueOf((int) Float.parseFloat(NetBillPeriod));
                // GrossAmount adds 1.25% of the previous balance to fixSum and rounds. For
                // example, fixSum 1000 with a balance of 400 gives 1005.
                GrossAmount = String.valueOf(Math.round(fixSum + Float.parseFloat(searchModel.getPreviousBalance()) * 0.0125));

                // The disconnection amounts apply 1.25% and 2.5% to the net amount without its
                // arrear and current surcharges, then add the surcharges back. For a net amount of
                // 900 with 100 of surcharges, 800 × 1.0125 + 100 = 910 and 800 × 1.025 + 100 =
                // 920. A net amount of zero or less gives "0" for both.
                if (Float.parseFloat(NetAmount) > 0) {
                    DisconnectionAmount = String.valueOf(Math.round((Float.parseFloat(NetAmount) - Float.parseFloat(searchModel.getArrearSurcharge()) - Float.parseFloat(searchModel.getCurrentSurcharge())) * 1.0125 + Float.parseFloat(searchModel.getArrearSurcharge()) + Float.parseFloat(searchModel.getCurrentSurcharge())));
                    PostDisconnectionAmount = String.valueOf(Math.round((Float.parseFloat(NetAmount) - Float.parseFloat(searchModel.getArrearSurcharge()) - Float.parseFloat(searchModel.getCurrentSurcharge())) * 1.025 + Float.parseFloat(searchModel.getArrearSurcharge()) + Float.parseFloat(searchModel.getCurrentSurcharge())));
                } else {
                    DisconnectionAmount = "0";
                    PostDisconnectionAmount = "0";
                }
                // NetEAmount depends on the employee code. Codes other than RT, FM and WR get
                // 0.00. WR gets SR plus previous balance when the capped units exceed this bill's
                // kWh, and the net amount otherwise. RT and FM get the same two choices with AFC
                // added. SR and AFC are read from the currentSR and currentAFC fields, which hold
                // whatever the last charge call or split merge left there.
                if (!searchModel.getEmployeeCode().equalsIgnoreCase("RT") && !searchModel.getEmployeeCode().equalsIgnoreCase("FM")) {
                    if (!searchModel.getEmployeeCode().equalsIgnoreCase("WR")) {
                        NetEAmount = "0.00";
                    } else if (Float.parseFloat(searchModel.getCappedUnits()) - TotalConsumptionKWH > 0) {
                        NetEAmount = String.valueOf(Constants.round((float) currentSR + Float.parseFloat(searchModel.getPreviousBalance()), 2));
                    } else {
                        NetEAmount = String.valueOf(Constants.round(Float.parseFloat(NetAmount), 2));
                    }
                } else if (Float.parseFloat(searchModel.getCappedUnits()) - TotalConsumptionKWH > 0) {
                    NetEAmount = String.valueOf(Constants.round(((float) currentAFC) + ((float) currentSR) + Float.parseFloat(searchModel.getPreviousBalance()), 2));
                } else {
                    NetEAmount = String.valueOf(Constants.round(Float.parseFloat(NetAmount) + (float) currentAFC, 2));
                }

                // The due date is the reading date plus the sub-tariff's grace days from
                // DBHandler. The disconnection due date is 30 days after that, and the
                // post-disconnection date is 15 days after it.
                int gracePeriod = dbHandler.getGracePeriod(searchModel.getSubTariffCode());
                DueDate = DateUtils.addDaysToDate(CurrentReadingDate, gracePeriod);
                DisconnectionDueDate = DateUtils.addDaysToDate(DueDate, 30);
                PostDisconnectionDate = DateUtils.addDaysToDate(DueDate, 15);

                try {
                    // A new wrapper is made on every bill, so a JSONException before the final put
                    // leaves it empty and the method returns "{}".
                    object = new JSONObject();
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("AccountNumber", searchModel.getAccountNo());
                    jsonObject.put("BillDate", CurrentReadingDate);
                    jsonObject.put("DivisionCode", searchModel.getOfficeCode());
                    jsonObject.put("BookNo", searchModel.getBookNo());
                    jsonObject.put("ConsumerNo", searchModel.getConsumerID());
                    // A service number shorter than 13 characters is built into the full form by
                    // putting the office, group and book codes in front of it. Longer numbers are
                    // used as stored.
                    if (searchModel.getSCNo().length() < 13) {
                        jsonObject.put("SCNo", searchModel.getOfficeCode() + searchModel.getGroupCode() + searchModel.getBookNo() + searchModel.getSCNo());
                    } else {
                        jsonObject.put("SCNo", searchModel.getSCNo());
                    }
                    jsonObject.put("ConsumerName", searchModel.getName());
                    jsonObject.put("Address1", searchModel.getAddress1());
                    jsonObject.put("Address2", searchModel.getAddress2());
                    jsonObject.put("Address3", searchModel.getAddress3());
                    jsonObject.put("Address4", searchModel.getAddress4());
                    jsonObject.put("City", searchModel.getCity());
                    jsonObject.put("PhaseCode", searchModel.getPhaseCode());
                    jsonObject.put("SanctionedLoad", searchModel.getSanctionedLoad());
                    jsonObject.put("MeterNo", searchModel.getMeterNo());
                    jsonObject.put("MeterMultiplier", searchModel.getMeterMultiplier());
                    jsonObject.put("Make", searchModel.getMake());
                    jsonObject.put("OverallMultiplyingFactor", searchModel.getOverallMultiplyingFactor());
                    jsonObject.put("CurrentReadingDate", CurrentReadingDate);
                    jsonObject.put("PreviousReadingDate", searchModel.getPreviousReadingDate());
                    jsonObject.put("DueDate", DueDate);
                    jsonObject.put("DisconnectionDueDate", DisconnectionDueDate);
                    jsonObject.put("NetBillPeriod", NetBillPeriod);
                    jsonObject.put("PreviousMeterStatus", searchModel.getPreviousMeterStatus());
                    jsonObject.put("BillBasis", BillBasis);
                    // The consumption totals are stored as JSON numbers taken from the floats,
                    // while most other values go in as the strings built above.
                    jsonObject.put("TotalConsumptionKWH", TotalConsumptionKWH);
                    jsonObject.put("TotalConsumptionKVAH", TotalConsumptionKVAH);
                    jsonObject.put("CurrentFC", chargeModel.getCurrentFC());
                    jsonObject.put("NetFC", NetFC);
                    jsonObject.put("CurrentEC", chargeModel.getCurrentEC());
                    jsonObject.put("NetEC", NetEC);
                    jsonObject.put("CurrentAEC", chargeModel.getCurrentAEC());
                    jsonObject.put("NetAEC", NetAEC);
                    jsonObject.put("CurrentFSA", chargeModel.getCurrentFSA());
                    jsonObject.put("NetFSA", NetFSA);
                    jsonObject.put("CurrentDP", chargeModel.getCurrentDP());
                    jsonObject.put("CurrentVS", chargeModel.getCurrentVS());
                    jsonObject.put("CurrentPFS", chargeModel.getCurrentPFS());
                    jsonObject.put("CurrentGC", chargeModel.getCurrentGC());
                    jsonObject.put("NetGC", NetGC);
                    jsonObject.put("CurrentSR", chargeModel.getCurrentSR());
                    jsonObject.put("CurrentED", chargeModel.getCurrentED());
                    jsonObject.put("NetED", NetED);
                    jsonObject.put("CurrentMCG", chargeModel.getCurrentMCG());
                    jsonObject.put("CurrentDPS", chargeModel.getCurrentDPS());
                    jsonObject.put("CurrentMeterCode", CurrentMeterStatus);
                    jsonObject.put("BillNo", "");
                    jsonObject.put("PreviousBalance", searchModel.getPreviousBalance());
                    jsonObject.put("PreviousDisconnectionDate", searchModel.getPreviousDisconnectionDate());
                    jsonObject.put("NetAmount", NetAmount);
                    jsonObject.put("PostDisconnectionDate", PostDisconnectionDate);
                    jsonObject.put("DisconnectionAmount", DisconnectionAmount);
                    jsonObject.put("PostDisconnectionAmount", PostDisconnectionAmount);
                    // The power factor is written with two decimals, so 0.85 becomes "0.85" and 1
                    // becomes "1.00".
                    jsonObject.put("PowerFactor", String.format("%.2f", PowerFactor));
                    jsonObject.put("PreviousReceiptDate", searchModel.getPreviousReceiptDate());
                    jsonObject.put("PreviousBillDate", searchModel.getPreviousBillDate());
                    jsonObject.put("InterestonACD", searchModel.getInterestonACD());
                    jsonObject.put("ConsumptionDeposit", searchModel.getConsumptionDeposit());
                    jsonObject.put("FatherName", searchModel.getFatherName());
                    jsonObject.put("NetBillMonth", NetBillMonth);
                    jsonObject.put("CurrentSurcharge", searchModel.getCurrentSurcharge());
                    jsonObject.put("FCRate", chargeModel.getFCRate());
                    jsonObject.put("ECRate", chargeModel.getECRate());
                    jsonObject.put("AECRate", chargeModel.getAECRate());
                    jsonObject.put("FSARate", chargeModel.getFSARate());
                    jsonObject.put("EDRate", chargeModel.getEDRate());
                    jsonObject.put("GCRate", chargeModel.getGCRate());
                    jsonObject.put("CurrentBill", CurrentBill);
                    jsonObject.put("RoundCF", RoundCF);
                    jsonObject.put("GrossAmount", GrossAmount);
                    jsonObject.put("GroupCode", searchModel.getGroupCode());
                    jsonObject.put("EmployeeCode", searchModel.getEmployeeCode());
                    jsonObject.put("NetEAmount", NetEAmount);
                    jsonObject.put("CurrentAFC", chargeModel.getCurrentAFC());
                    jsonObject.put("CurrentFPPCACharge", chargeModel.getCurrentFPPCACharge());
                    jsonObject.put("CurrentFPPCARefund", chargeModel.getCurrentFPPCARefund());
                    jsonObject.put("FPPCARate", chargeModel.getFPPCARate());
                    jsonObject.put("NetFPPCARefund", NetFPPCARefund);
                    jsonObject.put("NetFPPCACharge", NetFPPCACharge);
                    jsonObject.put("ACDInstallment", searchModel.getAsdInstallment());
                    jsonObject.put("SubsidyFC", SubsidyFC);
                    jsonObject.put("SubsidyEC", SubsidyEC);
                    jsonObject.put("SubsidyED", SubsidyED);
                    jsonObject.put("SubsidyFPPCACharge", SubsidyFPPCACharge);
                    jsonObject.put("SubsidyFPPCARefund", SubsidyFPPCARefund);
                    jsonObject.put("Subsidy", Subsidy);

                    object.put("Data", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Returns the wrapper text, with the bill under "Data".
                return object.toString();
            } else
                return "Bill Cannot Be Generated";
        } else
            return "Bill Already Issued";
    }

    /**
     * Converts a sanctioned load into the billing unit and returns it as a string, or "" when the
     * units are equal or the pair is not one of the four handled here. For a KW bill, a KVAH load
     * is multiplied by 0.85 and an HP load by 0.7457, so 10 HP becomes about 7.457. For a KVA
     * bill, a KWH load is divided by 0.85 and an HP load is multiplied by 0.7457 and then divided
     * by 0.85, so 8.5 becomes about 10. The unit names are compared without regard to case.
     */
    private String getTabulateLoadUnit(String loadUnit, String billUnit, String sanctionedLoad) {
        String cmaxLoad = "";
        if (!billUnit.equalsIgnoreCase(loadUnit)) {
            if (billUnit.equalsIgnoreCase("KW")) {
                if (loadUnit.equalsIgnoreCase("KVAH")) {
                    double max = Float.parseFloat(sanctionedLoad) * 0.850;
                    cmaxLoad = String.valueOf(max);
                } else if (loadUnit.equalsIgnoreCase("HP")) {
                    double max = Float.parseFloat(sanctionedLoad) * 0.7457;
                    cmaxLoad = String.valueOf(max);
                }
            } else if (billUnit.equalsIgnoreCase("KVA")) {
                if (loadUnit.equalsIgnoreCase("KWH")) {
                    double max = Float.parseFloat(sanctionedLoad) / 0.85;
                    cmaxLoad = String.valueOf(max);
                } else if (loadUnit.equalsIgnoreCase("HP")) {
                    double max = (Float.parseFloat(sanctionedLoad) * 0.7457) / 0.85;
                    cmaxLoad = String.valueOf(max);
                }
            }
        }
        return cmaxLoad;
    }

    /**
     * Sets the day-count fields for the chosen basis from the reading, tariff change and meter
     * change dates. It must run after CurrentMeterStatus is set, because bases "4" and "5" read
     * it. The disconnection date is trimmed with no null check, so a null date throws
     * NullPointerException.
     */
    private void getTabulateBillPeriod(String consumptionBasis, String presentReadingDate) {
        String DCDate = searchModel.getDisconnectionDate();
        DCDate = DCDate.trim();

        // Basis "1" splits the period at the tariff change and then the meter change. With the
        // tariff change 10 days and the meter change 20 days after the previous reading, and the
        // current reading 30 days after it, PreviousPeriod is 10, MeterChangePeriod is 20,
        // PresentPeriod is 10 and NetBillPeriod is 30.
        if (consumptionBasis.equalsIgnoreCase("1")) {
            //Meter Change after Tariff Change
            MeterChangePeriod = String.valueOf(DateUtils.dateDifferenceInDays(PreviousReadingDate, searchModel.getMeterChangeDate()));
            PreviousPeriod = String.valueOf(DateUtils.dateDifferenceInDays(PreviousReadingDate, searchModel.getTariffChangeDate()));
            PresentPeriod = String.valueOf(DateUtils.dateDifferenceInDays(searchModel.getMeterChangeDate(), presentReadingDate));
            if (!DCDate.trim().equalsIgnoreCase("") && !DCDate.equalsIgnoreCase("NA")) {
                DisconnectedPeriod = String.valueOf(DateUtils.dateDifferenceInDays(searchModel.getDisconnectionDate(), presentReadingDate));
            }

            NetBillPeriod = String.valueOf(DateUtils.dateDifferenceInDays(PreviousReadingDate, presentReadingDate));

        } else if (consumptionBasis.equalsIgnoreCase("2")) {
            //Tariff Change after Meter Change
            MeterChangePeriod = String.valueOf(DateUtils.dateDifferenceInDays(PreviousReadingDate, searchModel.getMeterChangeDate()));
            // In basis "2" the previous part starts at the meter change, not at the previous
            // reading. The days from the previous reading to the meter change are held apart in
            // MeterChangePeriod.
            PreviousPeriod = String.valueOf(DateUtils.dateDifferenceInDays(searchModel.getMeterChangeDate(), searchModel.getTariffChangeDate()));
            PresentPeriod = String.valueOf(DateUtils.dateDifferenceInDays(searchModel.getTariffChangeDate(), presentReadingDate));
            if (!DCDate.trim().equalsIgnoreCase("") && !DCDate.equalsIgnoreCase("NA")) {
                DisconnectedPeriod = String.valueOf(DateUtils.dateDifferenceInDays(searchModel.getDisconnectionDate(), presentReadingDate));
            }

            NetBillPeriod = String.valueOf(DateUtils.dateDifferenceInDays(PreviousReadingDate, presentReadingDate));

        } else if (consumptionBasis.equalsIgnoreCase("3")) {
            //Tariff Change between two Billing
            MeterChangePeriod = "0";
            PreviousPeriod = String.valueOf(DateUtils.dateDifferenceInDays(PreviousReadingDate, searchModel.getTariffChangeDate()));
            PresentPeriod = String.valueOf(DateUtils.dateDifferenceInDays(searchModel.getTariffChangeDate(), presentReadingDate));
            if (!DCDate.trim().equalsIgnoreCase("") && !DCDate.equalsIgnoreCase("NA")) {
                DisconnectedPeriod = String.valueOf(DateUtils.dateDifferenceInDays(searchModel.getDisconnectionDate(), presentReadingDate));
            }

            NetBillPeriod = String.valueOf(DateUtils.dateDifferenceInDays(PreviousReadingDate, presentReadingDate));

        } else if (consumptionBasis.equalsIgnoreCase("4") || consumptionBasis.equalsIgnoreCase("5")) {
            //Meter Change Case or Normal Case
            NetBillPeriod = String.valueOf(DateUtils.dateDifferenceInDays(PreviousReadingDate, presentReadingDate));
            ProvisionalPeriod = "0";

            // When both the previous and the current status are "NA" or "NR", the period is
            // counted from the previous bill date instead of the previous reading date.
            if ((searchModel.getPreviousMeterStatus().equalsIgnoreCase("NA") || searchModel.getPreviousMeterStatus().equalsIgnoreCase("NR"))
                    && (CurrentMeterStatus.equalsIgnoreCase("NA") || CurrentMeterStatus.equalsIgnoreCase("NR"))) {
                NetBillPeriod = String.valueOf(DateUtils.dateDifferenceInDays(searchModel.getPreviousBillDate(), presentReadingDate));
            }
            // The disconnected period is computed in every basis only when a disconnection date is
            // present and is not "NA".
            if (!DCDate.trim().equalsIgnoreCase("") && !DCDate.equalsIgnoreCase("NA")) {
                DisconnectedPeriod = String.valueOf(DateUtils.dateDifferenceInDays(searchModel.getDisconnectionDate(), presentReadingDate));
            }

        }

    }

    /**
     * Fills the consumption accumulators for the basis and bill basis, then sums them into the
     * totals and renders them in the billed unit. Read bills ("MU") use reading differences times
     * the overall multiplying factor. "IDF" and "RDF" use the 3-month average prorated by days.
     * "UDC" uses the disconnection reading. "NA" and "NR" use the 12-month average. Any other bill
     * basis leaves the accumulators untouched. Divisions by a zero period give Infinity or NaN
     * floats rather than exceptions.
     */
    private void getTabulateConsumption(String consumptionBasis, String billBasis) {
        float oldConsumption = Float.parseFloat(searchModel.getOldMeterConsumption());

        if (consumptionBasis.equalsIgnoreCase("1")) {
            //Meter Change after Tariff Change
            if (billBasis.equalsIgnoreCase("MU")) {
                // The old meter's consumption is shared out over the days before the meter change.
                // For example, 200 units over 20 days with a 10-day previous part gives 100 units
                // before the change. The other 100 units go to the present part together with the
                // new meter's reading difference.
                PreviousConsumptionKWH = (oldConsumption / Float.parseFloat(MeterChangePeriod)) * Float.parseFloat(PreviousPeriod);
                PreviousConsumptionKVAH = (oldConsumption / Float.parseFloat(MeterChangePeriod)) * Float.parseFloat(PreviousPeriod);
                PresentConsumptionKWH = (oldConsumption - PreviousConsumptionKWH) + ((CurrentReadingKWH - Float.parseFloat(searchModel.getPreviousReadingKWH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor()));
                PresentConsumptionKVAH = (oldConsumption - PreviousConsumptionKVAH) + ((CurrentReadingKVAH - Float.parseFloat(searchModel.getPreviousReadingKVAH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor()));
            } else if (billBasis.equalsIgnoreCase("IDF") || billBasis.equalsIgnoreCase("RDF")) {
                // Only the present part is estimated here, as average / tariff period × present
                // days, so a 3-month average of 300 over 10 days gives about 98.6 units. The
                // previous part keeps the value it already had.
                PresentConsumptionKWH = (Float.parseFloat(searchModel.getAvg3MonthsKWH()) / Float.parseFloat(searchModel.getTariffPeriod())) * Float.parseFloat(PresentPeriod);
                PresentConsumptionKVAH = (Float.parseFloat(searchModel.getAvg3MonthsKVAH()) / Float.parseFloat(searchModel.getTariffPeriod())) * Float.parseFloat(PresentPeriod);
            } else if (!billBasis.equalsIgnoreCase("NA") && !billBasis.equalsIgnoreCase("NR")) {
                if (billBasis.equalsIgnoreCase("UDC")) {
                    PresentConsumptionKWH = (Float.parseFloat(searchModel.getDisconectionReadingKWH()) - Float.parseFloat(searchModel.getTariffChangeReadingKWH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
                    PresentConsumptionKVAH = (Float.parseFloat(searchModel.getDisconectionReadingKVAH()) - Float.parseFloat(searchModel.getTariffChangeReadingKVAH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
                }
            } else {
                // This branch is reached for "NA" and "NR" bills and uses the 12-month average.
                // Other unrecognised bill bases leave the part untouched in the branch above.
                PresentConsumptionKWH = (Float.parseFloat(searchModel.getAvg12MonthsKWH()) / Float.parseFloat(searchModel.getTariffPeriod())) * Float.parseFloat(PresentPeriod);
                PresentConsumptionKVAH = (Float.parseFloat(searchModel.getAvg12MonthsKVAH()) / Float.parseFloat(searchModel.getTariffPeriod())) * Float.parseFloat(PresentPeriod);
            }

        } else if (consumptionBasis.equalsIgnoreCase("2")) {
            //Tariff Change after Meter Change
            PreviousConsumptionKWH = (Float.parseFloat(searchModel.getTariffChangeReadingKWH()) - Float.parseFloat(searchModel.getPreviousReadingKWH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
            PreviousConsumptionKVAH = (Float.parseFloat(searchModel.getTariffChangeReadingKVAH()) - Float.parseFloat(searchModel.getPreviousReadingKVAH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
            if (billBasis.equalsIgnoreCase("MU")) {
                PreviousConsumptionKWH = ((Float.parseFloat(searchModel.getTariffChangeReadingKWH()) - Float.parseFloat(searchModel.getPreviousReadingKWH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor())) + oldConsumption;
                PreviousConsumptionKVAH = oldConsumption + ((Float.parseFloat(searchModel.getTariffChangeReadingKVAH()) - Float.parseFloat(searchModel.getPreviousReadingKVAH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor()));
                PresentConsumptionKWH = (CurrentReadingKWH - Float.parseFloat(searchModel.getTariffChangeReadingKWH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
                PresentConsumptionKVAH = (CurrentReadingKVAH - Float.parseFloat(searchModel.getTariffChangeReadingKVAH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
            } else if (billBasis.equalsIgnoreCase("IDF") || billBasis.equalsIgnoreCase("RDF")) {
                PresentConsumptionKWH = (Float.parseFloat(searchModel.getAvg3MonthsKWH()) / Float.parseFloat(searchModel.getTariffPeriod())) * Float.parseFloat(PresentPeriod);
                PresentConsumptionKVAH = (Float.parseFloat(searchModel.getAvg3MonthsKVAH()) / Float.parseFloat(searchModel.getTariffPeriod())) * Float.parseFloat(PresentPeriod);
            } else if (!billBasis.equalsIgnoreCase("NA") && !billBasis.equalsIgnoreCase("NR")) {
                if (billBasis.equalsIgnoreCase("UDC")) {
                    PresentConsumptionKWH = (Float.parseFloat(searchModel.getDisconectionReadingKWH()) - Float.parseFloat(searchModel.getTariffChangeReadingKWH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
                    PresentConsumptionKVAH = (Float.parseFloat(searchModel.getDisconectionReadingKVAH()) - Float.parseFloat(searchModel.getTariffChangeReadingKVAH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
                }
            } else {
                PresentConsumptionKWH = (Float.parseFloat(searchModel.getAvg12MonthsKWH()) / Float.parseFloat(searchModel.getTariffPeriod())) * Float.parseFloat(PresentPeriod);
                PresentConsumptionKVAH = (Float.parseFloat(searchModel.getAvg12MonthsKVAH()) / Float.parseFloat(searchModel.getTariffPeriod())) * Float.parseFloat(PresentPeriod);
            }

        } else if (consumptionBasis.equalsIgnoreCase("3")) {
            //Tariff Change between two Billing
            PreviousConsumptionKWH = (Float.parseFloat(searchModel.getTariffChangeReadingKWH()) - Float.parseFloat(searchModel.getPreviousReadingKWH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
            PreviousConsumptionKVAH = (Float.parseFloat(searchModel.getTariffChangeReadingKVAH()) - Float.parseFloat(searchModel.getPreviousReadingKVAH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
            if (billBasis.equalsIgnoreCase("MU")) {
                PresentConsumptionKWH = (CurrentReadingKWH - Float.parseFloat(searchModel.getTariffChangeReadingKWH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
                PresentConsumptionKVAH = (CurrentReadingKVAH - Float.parseFloat(searchModel.getTariffChangeReadingKVAH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
            } else if (billBasis.equalsIgnoreCase("IDF") || billBasis.equalsIgnoreCase("RDF")) {
                PresentConsumptionKWH = (Float.parseFloat(searchModel.getAvg3MonthsKWH()) / Float.parseFloat(searchModel.getTariffPeriod())) * Float.parseFloat(PresentPeriod);
                PresentConsumptionKVAH = (Float.parseFloat(searchModel.getAvg3MonthsKVAH()) / Float.parseFloat(searchModel.getTariffPeriod())) * Float.parseFloat(PresentPeriod);
            } else if (!billBasis.equalsIgnoreCase("NA") && !billBasis.equalsIgnoreCase("NR")) {
                if (billBasis.equalsIgnoreCase("UDC")) {
                    PresentConsumptionKWH = (Float.parseFloat(searchModel.getDisconectionReadingKWH()) - Float.parseFloat(searchModel.getTariffChangeReadingKWH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
                    PresentConsumptionKVAH = (Float.parseFloat(searchModel.getDisconectionReadingKVAH()) - Float.parseFloat(searchModel.getTariffChangeReadingKVAH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
                }
            } else {
                PresentConsumptionKWH = (Float.parseFloat(searchModel.getAvg12MonthsKWH()) / Float.parseFloat(searchModel.getTariffPeriod())) * Float.parseFloat(PresentPeriod);
                PresentConsumptionKVAH = (Float.parseFloat(searchModel.getAvg12MonthsKVAH()) / Float.parseFloat(searchModel.getTariffPeriod())) * Float.parseFloat(PresentPeriod);
            }

        } else if (consumptionBasis.equalsIgnoreCase("4")) {
            //Meter Change in the Between Two Billing
            if (billBasis.equalsIgnoreCase("MU")) {
                // Basis "4" uses only the single Consumption accumulators: the new meter's reading
                // difference plus the old meter's consumption, with no split at the meter change
                // date.
                ConsumptionKWH = ((CurrentReadingKWH - Float.parseFloat(searchModel.getPreviousReadingKWH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor())) + oldConsumption;
                ConsumptionKVAH = oldConsumption + ((CurrentReadingKVAH - Float.parseFloat(searchModel.getPreviousReadingKVAH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor()));
            } else if (billBasis.equalsIgnoreCase("IDF") || billBasis.equalsIgnoreCase("RDF")) {
                // Estimated bills spread the average over the whole period: average ×
                // NetBillPeriod / tariff period, so 300 × 61 / 30.417 ≈ 601.6 units.
                ConsumptionKWH = (Float.parseFloat(searchModel.getAvg3MonthsKWH()) * Float.parseFloat(NetBillPeriod)) / Float.parseFloat(searchModel.getTariffPeriod());
                ConsumptionKVAH = (Float.parseFloat(searchModel.getAvg3MonthsKVAH()) * Float.parseFloat(NetBillPeriod)) / Float.parseFloat(searchModel.getTariffPeriod());
            } else if (!billBasis.equalsIgnoreCase("NA") && !billBasis.equalsIgnoreCase("NR")) {
                if (billBasis.equalsIgnoreCase("UDC")) {
                    ConsumptionKWH = ((Float.parseFloat(searchModel.getDisconectionReadingKWH()) - Float.parseFloat(searchModel.getPreviousReadingKWH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor())) + oldConsumption;
                    ConsumptionKVAH = oldConsumption + ((Float.parseFloat(searchModel.getDisconectionReadingKVAH()) - Float.parseFloat(searchModel.getPreviousReadingKVAH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor()));
                }
            } else {
                ConsumptionKWH = (Float.parseFloat(searchModel.getAvg12MonthsKWH()) * Float.parseFloat(NetBillPeriod)) / Float.parseFloat(searchModel.getTariffPeriod());
                ConsumptionKVAH = (Float.parseFloat(searchModel.getAvg12MonthsKVAH()) * Float.parseFloat(NetBillPeriod)) / Float.parseFloat(searchModel.getTariffPeriod());
            }

        } else if (consumptionBasis.equalsIgnoreCase("5")) {
            //Normal Case
            if (billBasis.equalsIgnoreCase("MU")) {
                // A "DO" status allows a register to roll over. When the previous reading is above
                // the current one, 10^digits is added first. With 4 digits, a previous reading of
                // 9950 and a current reading of 50 give 10000 + 50 − 9950 = 100 units before the
                // multiplying factor.
                if (CurrentMeterStatus.equalsIgnoreCase("DO")) {
                    if ((Float.parseFloat(searchModel.getPreviousReadingKWH()) > CurrentReadingKWH)) {
                        ConsumptionKWH = (((float) Math.pow(10, Double.parseDouble(searchModel.getMeterDigits()))) + CurrentReadingKWH - Float.parseFloat(searchModel.getPreviousReadingKWH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
                    } else {
                        ConsumptionKWH = (CurrentReadingKWH - Float.parseFloat(searchModel.getPreviousReadingKWH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
                    }

                    if ((Float.parseFloat(searchModel.getPreviousReadingKVAH()) > CurrentReadingKVAH)) {
                        ConsumptionKVAH = (((float) Math.pow(10, Double.parseDouble(searchModel.getMeterDigits()))) + CurrentReadingKVAH - Float.parseFloat(searchModel.getPreviousReadingKVAH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
                    } else {
                        ConsumptionKVAH = (CurrentReadingKVAH - Float.parseFloat(searchModel.getPreviousReadingKVAH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
                    }

                } else {
                    // Without the "DO" status the plain difference is used, so a current reading
                    // below the previous one gives negative consumption.
                    ConsumptionKWH = (CurrentReadingKWH - Float.parseFloat(searchModel.getPreviousReadingKWH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
                    ConsumptionKVAH = (CurrentReadingKVAH - Float.parseFloat(searchModel.getPreviousReadingKVAH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
                }
            } else if (billBasis.equalsIgnoreCase("IDF") || billBasis.equalsIgnoreCase("RDF")) {
                ConsumptionKWH = (Float.parseFloat(searchModel.getAvg3MonthsKWH()) * Float.parseFloat(NetBillPeriod)) / Float.parseFloat(searchModel.getTariffPeriod());
                ConsumptionKVAH = (Float.parseFloat(searchModel.getAvg3MonthsKVAH()) * Float.parseFloat(NetBillPeriod)) / Float.parseFloat(searchModel.getTariffPeriod());
            } else if (!billBasis.equalsIgnoreCase("NA") && !billBasis.equalsIgnoreCase("NR")) {
                if (billBasis.equalsIgnoreCase("UDC")) {
                    ConsumptionKWH = (Float.parseFloat(searchModel.getDisconectionReadingKWH()) - Float.parseFloat(searchModel.getPreviousReadingKWH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
                    ConsumptionKVAH = (Float.parseFloat(searchModel.getDisconectionReadingKVAH()) - Float.parseFloat(searchModel.getPreviousReadingKVAH())) * Float.parseFloat(searchModel.getOverallMultiplyingFactor());
                }
            } else {
                ConsumptionKWH = (Float.parseFloat(searchModel.getAvg12MonthsKWH()) * Float.parseFloat(NetBillPeriod)) / Float.parseFloat(searchModel.getTariffPeriod());
                ConsumptionKVAH = (Float.parseFloat(searchModel.getAvg12MonthsKVAH()) * Float.parseFloat(NetBillPeriod)) / Float.parseFloat(searchModel.getTariffPeriod());
            }
        }

        // The totals add all three accumulators. Because this method never clears them, each basis
        // relies on the other accumulators still being at their starting value of 0.
        TotalConsumptionKWH = (PresentConsumptionKWH + PreviousConsumptionKWH) + ConsumptionKWH;
        TotalConsumptionKVAH = (PresentConsumptionKVAH + PreviousConsumptionKVAH) + ConsumptionKVAH;
        // Only KW billing uses the kWh figures. Every other billed unit falls to the kVAh figures,
        // and the charge calls receive these strings.
        if (BilledUnit.equalsIgnoreCase("KW")) {
            PreviousConsumption = String.valueOf(PreviousConsumptionKWH);
            PresentConsumption = String.valueOf(PresentConsumptionKWH);
            TotalConsumption = String.valueOf(TotalConsumptionKWH);
        } else {
            PreviousConsumption = String.valueOf(PreviousConsumptionKVAH);
            PresentConsumption = String.valueOf(PresentConsumptionKVAH);
            TotalConsumption = String.valueOf(TotalConsumptionKVAH);
        }

    }

    /**
     * Prices one consumption over one period and returns the rounded charges. For each tariff
     * group it converts the period to months, walks the tariff orders that overlap the period, and
     * gives each order a prorated share of the consumption. It then looks up every charge code for
     * the order and adds its amount to the running totals. With isSub true, charge codes are
     * fetched with the subsidy marker "1". The method writes many shared fields, including the
     * running totals, the rate strings, SwingCode and SwingUnits, and, in the FC load-change
     * branch, PreviousPeriod and PresentPeriod.
     */
    private CurrentChargeModel getTabulateChargeCalculate(String subTariffCode, String sanctionedLoad, String voltageLevel, String maximumDemand, String powerFactor, String consumption, String billPeriod, String previousReadingDate, String previousBillDate, String currentReadingDate, String loadChangeDate, String previousLoad, String consumptionCase, String previousMeterStatus, String currentMeterStatus, String currentSolarCapacity, String solarCapacityChangeDate, String previousSolarCapacity, boolean isSub) {
        CurrentChargeModel chargeModel = new CurrentChargeModel();
        currentFC = 0;
        currentDP = 0;
        currentVS = 0;
        currentEC = 0;
        currentAEC = 0;
        currentFSA = 0;
        currentGC = 0;
        currentED = 0;
        currentSR = 0;
        currentPFS = 0;
        currentAFC = 0;
        currentFPPCACharge = 0;
        currentFPPCARefund = 0;

        // Each group returned by getGroupId is priced separately, and its charges add to the same
        // running totals.
        Cursor grpcursor = dbHandler.getGroupId();
        grpcursor.moveToFirst();
        for (int index = 0; index < grpcursor.getCount(); index++) {
            String groupId = grpcursor.getString(0);
            Revisions = 0;
            // Group "1" counts a month as 30.41667 days and every other group as 30 days. For
            // example, 61 days is about 2.005 months in group "1" and about 2.033 months
            // otherwise.
            String tariffPeriod = groupId.equalsIgnoreCase("1") ? String.valueOf((Double.parseDouble(billPeriod) / 30.41667)) : String.valueOf(Double.parseDouble(billPeriod) / 30.0);

            Cursor revisionCursor = dbHandler.getRevisionGrpId(subTariffCode, groupId, previousMeterStatus, currentMeterStatus, previousBillDate, previousReadingDate, consumptionCase);
            if (revisionCursor != null) {
                Revisions = revisionCursor.getCount();
                revisionCursor.close();
            }

            // With more than one revision row, the months are recomputed from the dates instead of
            // billPeriod. The count starts at the previous bill date when both statuses are "NA"
            // or "NR", and at the previous reading date otherwise.
            if (Revisions > 1) {
                if ((previousMeterStatus.equalsIgnoreCase("NA") || previousMeterStatus.equalsIgnoreCase("NR")) && (currentMeterStatus.equalsIgnoreCase("NA") || currentMeterStatus.equalsIgnoreCase("NR"))) {
                    tariffPeriod = groupId.equalsIgnoreCase("1") ? String.valueOf((DateUtils.dateDifferenceInDays(previousBillDate, currentReadingDate) / 30.41667)) : String.valueOf((DateUtils.dateDifferenceInDays(previousBillDate, currentReadingDate) / 30.0));
                } else {
                    tariffPeriod = groupId.equalsIgnoreCase("1") ? String.valueOf((DateUtils.dateDifferenceInDays(previousReadingDate, currentReadingDate) / 30.41667)) : String.valueOf((DateUtils.dateDifferenceInDays(previousReadingDate, currentReadingDate) / 30.0));
                }
            }

            String StartDate;
            // The first order starts at the previous bill date only when the previous status is
            // "NA" or "NR" and either the group is not "0" and the current status is also "NA" or
            // "NR", or the group is "0" and the current status is "MU" or "IDF". Every other case
            // starts at the previous reading date.
            if ((!previousMeterStatus.equalsIgnoreCase("NA") && !previousMeterStatus.equalsIgnoreCase("NR"))
                    || ((!currentMeterStatus.equalsIgnoreCase("NA") && !currentMeterStatus.equalsIgnoreCase("NR")) || groupId.equalsIgnoreCase("0"))
                    && (!groupId.equalsIgnoreCase("0") || (!currentMeterStatus.equalsIgnoreCase("MU") && !currentMeterStatus.equalsIgnoreCase("IDF")))) {
                StartDate = previousReadingDate;
            } else {
                StartDate = previousBillDate;
            }

            // A group with no matching sub-tariff row for this load, voltage and status is skipped
            // and adds nothing.
            if (dbHandler.isSubTariffGroup(subTariffCode, groupId, sanctionedLoad, voltageLevel, previousMeterStatus, currentMeterStatus, previousBillDate, previousReadingDate)) {

                Cursor getOrders = dbHandler.getTariffOrdersNew(subTariffCode, groupId, sanctionedLoad, voltageLevel, previousMeterStatus, currentMeterStatus, previousBillDate, previousReadingDate);

                // tBillPeriod counts down the months not yet given to an order, and unitConsumed
                // adds up the units already given out. Both drive how the next order is prorated.
                String tBillPeriod = tariffPeriod;
                String unitConsumed = "0";

                for (int i = 0; i < getOrders.getCount(); i++) {
                    String orderStartDate = DateUtils.convertLongDateToString(getOrders.getLong(0));
                    String EndDate = DateUtils.convertLongDateToString(getOrders.getLong(1));

                    // Once all units are given out and the remaining period is the literal "0"
                    // that the last-order branch writes, the order is skipped and StartDate is
                    // left where it is.
                    if (Float.parseFloat(unitConsumed) == Float.parseFloat(consumption) && tBillPeriod.equalsIgnoreCase("0")) {
                        EndDate = StartDate;
                    } else {
                        String orderPeriod;
                        String remainingPeriod;
                        String orderConsumption;
                        String orderMonths;
                        if (DateUtils.isAfter(EndDate, currentReadingDate)) {
                            // order ends inside the billing period: prorate the consumption over its part
                            if (DateUtils.isNotEqual(StartDate, EndDate)) {
                                orderPeriod = groupId.equalsIgnoreCase("1") ?
                                        String.valueOf((DateUtils.dateDifferenceInDays(StartDate, EndDate) / 30.41667)) :
                                        String.valueOf((DateUtils.dateDifferenceInDays(StartDate, EndDate) / 30.0));
                                orderMonths = String.valueOf(DateUtils.differenceInMonths(StartDate, EndDate));
                            } else {
                                orderPeriod = "0";
                                orderMonths = "0";
                            }
                            // Prorating example: 300 units over 2 months with an order covering
                            // 0.5 months gives 75 units. unitConsumed becomes 75 and 1.5 months
                            // remain for the later orders.
                            orderConsumption = String.valueOf(Float.parseFloat(consumption) / Float.parseFloat(tariffPeriod) * Float.parseFloat(orderPeriod));
                            unitConsumed = String.valueOf(Float.parseFloat(unitConsumed) + Float.parseFloat(orderConsumption));
                            remainingPeriod = String.valueOf(Float.parseFloat(tBillPeriod) - Float.parseFloat(orderPeriod));
                        } else {
                            // The order that reaches the reading date takes whatever units are
                            // left, so the parts always add up to the full consumption. Its
                            // whole-month count runs from StartDate to the reading date.
                            orderConsumption = String.valueOf(Float.parseFloat(consumption) - Float.parseFloat(unitConsumed));
                            unitConsumed = String.valueOf(Float.parseFloat(unitConsumed) + Float.parseFloat(orderConsumption));
                            orderMonths = String.valueOf(DateUtils.differenceInMonths(StartDate, currentReadingDate));
                            remainingPeriod = "0";
                            orderPeriod = tBillPeriod;
                        }

                        String fetchTariffCode = subTariffCode;
                        // For tariffs that have a swing entry, a consumption rate per month above
                        // the swing units switches all lookups for this order to SwingCode. For
                        // example, 900 units over 3 months is 300 per month, which exceeds a swing
                        // limit of 250.
                        if (dbHandler.isTariffExists(subTariffCode)) {
                            String swingCU = dbHandler.getSwingCodeAndUnit(subTariffCode, groupId, orderStartDate, EndDate);
                            SwingCode = swingCU.split("@")[0];
                            SwingUnits = swingCU.split("@")[1];
                            if ((Float.parseFloat(orderConsumption) / Float.parseFloat(orderPeriod)) > (Float.parseFloat(SwingUnits)) && !SwingCode.equalsIgnoreCase("NA")) {
                                fetchTariffCode = SwingCode;
                            }
                        }

                        String isSubsidy = isSub ? "1" : "0";
                        // The remaining months are set before the charges are priced, so the next
                        // order sees what this one left.
                        tBillPeriod = remainingPeriod;
                        Cursor chargeCursor = dbHandler.getChargeCode(groupId, fetchTariffCode, isSubsidy);
                        double totalAECCharge = 0;
                        double totalAFCCharge = 0;
                        double totalECCharge = 0;

                        for (int j = 0; j < chargeCursor.getCount(); j++) {
                            String chargeCode = chargeCursor.getString(0);
                            // Charge codes without a row that matches this order's load, voltage,
                            // period, consumption and dates add nothing. Codes other than EC, PFS
                            // and AEC use one flat rate from getRateOfCharge.
                            if (dbHandler.isChargeCodeExists(fetchTariffCode, chargeCode, sanctionedLoad, voltageLevel, orderPeriod, orderConsumption, orderStartDate, EndDate)) {
                                String orderId = dbHandler.getTariffId(fetchTariffCode, chargeCode, sanctionedLoad, voltageLevel, orderPeriod, orderConsumption, orderStartDate, EndDate);
                                if (!chargeCode.equalsIgnoreCase("EC") && !chargeCode.equalsIgnoreCase("PFS") && !chargeCode.equalsIgnoreCase("AEC")) {
                                    float rate = dbHandler.getRateOfCharge(orderId);

                                    if (chargeCode.equalsIgnoreCase("FC")) {
                                        double fcCharge;
                                        // When a load change date applies to this order, the FC
                                        // days are split at that date and written to the shared
                                        // PreviousPeriod and PresentPeriod fields. The charge is
                                        // ceil(previous load) × rate × previous days / 30.417 plus
                                        // ceil(load) × rate × present days / 30.417. With loads 2
                                        // and 3, a rate of 100 and 15 days each, that is about
                                        // 98.6 + 147.9 = 246.5.
                                        if (!loadChangeDate.equalsIgnoreCase("NA") && DateUtils.isAfter(StartDate, loadChangeDate)) {
                                            if (DateUtils.isAfterEqual(EndDate, loadChangeDate)) {
                                                PreviousPeriod = String.valueOf(DateUtils.dateDifferenceInDays(StartDate, EndDate));
                                                PresentPeriod = "0";
                                            } else {
                                                PreviousPeriod = String.valueOf(DateUtils.dateDifferenceInDays(StartDate, loadChangeDate));
                                                if (DateUtils.isBeforeEqual(EndDate, currentReadingDate)) {
                                                    PresentPeriod = String.valueOf(DateUtils.dateDifferenceInDays(loadChangeDate, currentReadingDate));
                                                } else {
                                                    PresentPeriod = String.valueOf(DateUtils.dateDifferenceInDays(loadChangeDate, EndDate));
                                                }
                                            }

                                            if (fetchTariffCode.charAt(0) != '0' && fetchTariffCode.charAt(0) != '1' &&
                                                    !fetchTariffCode.equalsIgnoreCase("99.3") && !fetchTariffCode.equalsIgnoreCase("99.4") &&
                                                    !fetchTariffCode.equalsIgnoreCase("99.5") && !fetchTariffCode.equalsIgnoreCase("99.6") || !DateUtils.isBeforeEqual("31/03/2022", EndDate)) {

                                                fcCharge = Math.ceil(Double.parseDouble(previousLoad)) * rate * (Double.parseDouble(PreviousPeriod) / 30.417) +
                                                        Math.ceil(Double.parseDouble(sanctionedLoad)) * rate * (Double.parseDouble(PresentPeriod) / 30.417);
                                            } else {
                                                // Sub-tariff codes starting with "0" or "1", and
                                                // codes 99.3 to 99.6, pay the rate per month here
                                                // without multiplying by the load, provided the
                                                // order's end date passes the isBeforeEqual check
                                                // against the fixed date.
                                                fcCharge = (Double.parseDouble(PreviousPeriod) / 30.417 * rate) + (rate * (Double.parseDouble(PresentPeriod) / 30.417));
                                            }
                                        } else if (((fetchTariffCode.charAt(0) == '0') || (fetchTariffCode.charAt(0) == '1') ||
                                                fetchTariffCode.equalsIgnoreCase("99.3") || fetchTariffCode.equalsIgnoreCase("99.4") ||
                                                fetchTariffCode.equalsIgnoreCase("99.5") || fetchTariffCode.equalsIgnoreCase("99.6")) && DateUtils.isBeforeEqual("31/03/2022", EndDate)) {

                                            // The same codes, without a load change, pay the
                                            // order's months × rate. For example, 2 months × 50
                                            // gives 100.
                                            fcCharge = (Double.parseDouble(orderPeriod) * rate);
                                        } else if (DateUtils.dateDifferenceInDays(previousBillDate, "30/11/2022") <= 0) {

                                            if (isSub && DateUtils.isBefore("01/10/2024", StartDate)) {
                                                orderMonths = String.valueOf(Float.parseFloat(orderMonths) + 1.0F);
                                            }

                                            if (orderMonths.equalsIgnoreCase("0") && DateUtils.isBeforeEqual(EndDate, currentReadingDate)) {
                                                fcCharge = Math.ceil(Double.parseDouble(sanctionedLoad)) * rate;
                                            } else {
                                                fcCharge = Double.parseDouble(orderMonths) * rate * Math.ceil(Double.parseDouble(sanctionedLoad));
                                            }
                                        } else {
                                            // Otherwise FC is split at the fixed date: days from
                                            // the previous bill date to that date / 30.417 × rate
                                            // × ceil(load), plus whole months from that date to
                                            // the reading × rate × ceil(load). For 15 days, 2
                                            // months, rate 100 and load 1, that is about 49.3 +
                                            // 200 = 249.3.
                                            double chargeFC2 = rate * (DateUtils.dateDifferenceInDays(previousBillDate, "30/11/2022") / 30.417) * Math.ceil(Double.parseDouble(sanctionedLoad));
                                            int diff = DateUtils.differenceInMonths("30/11/2022", currentReadingDate).intValue();
                                            fcCharge = (chargeFC2 + ((diff * rate) * Math.ceil(Double.parseDouble(sanctionedLoad))));
                                        }
                                        currentFC += fcCharge;
                                        FCRate += rate + "/";
                                    } else if (chargeCode.equalsIgnoreCase("AFC")) {
                                        // AFC is charged only for employee codes RT and FM, as the
                                        // order's months × rate. For other codes this order's AFC
                                        // stays 0, because the total is a local that starts at 0
                                        // for each order.
                                        if ((searchModel.getEmployeeCode().equalsIgnoreCase("RT") || searchModel.getEmployeeCode().equalsIgnoreCase("FM"))) {
                                            totalAFCCharge = Double.parseDouble(orderMonths) * rate;
                                        }
                                        currentAFC += totalAFCCharge;
                                        AFCRate += rate;
                                    } else if (chargeCode.equalsIgnoreCase("DP")) {
                                        // DP applies only when maximum demand exceeds the
                                        // sanctioned load and the status is not estimated or
                                        // "UDC". Codes 11 to 16 pay the flat rate. Others pay rate
                                        // × excess, doubled when the violation flag is "Y", so a
                                        // demand of 12 on a load of 10 at rate 50 gives 100, or
                                        // 200 with the flag. The value is assigned rather than
                                        // added, so the last matching order sets it.
                                        if (Float.parseFloat(maximumDemand) > Float.parseFloat(sanctionedLoad) &&
                                                ((!currentMeterStatus.equalsIgnoreCase("IDF") && !currentMeterStatus.equalsIgnoreCase("RDF") && !currentMeterStatus.equalsIgnoreCase("UDC")))) {
                                            String ExcessLoad = String.valueOf(Float.parseFloat(maximumDemand) - Float.parseFloat(sanctionedLoad));
                                            if (fetchTariffCode.equalsIgnoreCase("11") || fetchTariffCode.equalsIgnoreCase("12") ||
                                                    fetchTariffCode.equalsIgnoreCase("13") || fetchTariffCode.equalsIgnoreCase("14") ||
                                                    fetchTariffCode.equalsIgnoreCase("15") || fetchTariffCode.equalsIgnoreCase("16")) {
                                                currentDP = rate;
                                            } else {
                                                if (searchModel.getDmdVoilationFlag().equalsIgnoreCase("Y")) {
                                                    currentDP = rate * Double.parseDouble(ExcessLoad) * 2;
                                                } else {
                                                    currentDP = rate * Double.parseDouble(ExcessLoad);
                                                }
                                            }
                                        }
                                    } else if (chargeCode.equalsIgnoreCase("VS")) {
                                        // VS is a percentage of the EC added so far. It depends on
                                        // EC coming before VS in the charge cursor's order. For
                                        // example, a rate of 2 on an EC of 1000 gives 20. The
                                        // value is assigned, so a later order replaces it.
                                        currentVS = rate * 0.01 * currentEC;
                                    } else if (chargeCode.equalsIgnoreCase("FSA")) {
                                        // FSA is rate × this order's units. Its rate is followed
                                        // by "/" while units are still unassigned, and the final
                                        // order's rate is appended without one.
                                        double fsaCharge = rate * Double.parseDouble(orderConsumption);
                                        currentFSA += fsaCharge;
                                        if (Float.parseFloat(unitConsumed) != Float.parseFloat(consumption)) {
                                            FSARate += rate + "/";
                                        } else {
                                            FSARate += rate;
                                        }
                                    } else if (chargeCode.equalsIgnoreCase("FPPCA") &&
                                            (!currentMeterStatus.equalsIgnoreCase("NA") && !currentMeterStatus.equalsIgnoreCase("NR"))) {
                                        double fppcaChargeValue = rate * Double.parseDouble(orderConsumption);
                                        if (rate < 0) {
                                            currentFPPCARefund += fppcaChargeValue;
                                        } else {
                                            currentFPPCACharge += fppcaChargeValue;
                                        }
                                        if (Float.parseFloat(unitConsumed) != Float.parseFloat(consumption)) {
                                            FPPCARate += rate + "/";
                                        } else {
                                            FPPCARate += rate;
                                        }
                                    } else if (chargeCode.equalsIgnoreCase("GC")) {
                                        double gcCharge = rate * Double.parseDouble(orderConsumption);
                                        currentGC += gcCharge;
                                        if (Float.parseFloat(unitConsumed) != Float.parseFloat(consumption)) {
                                            GCRate += rate + "/";
                                        } else {
                                            GCRate += rate;
                                        }
                                    } else if (chargeCode.equalsIgnoreCase("ED")) {
                                        double edCharge = rate * Double.parseDouble(orderConsumption);
                                        currentED += edCharge;
                                        if (Float.parseFloat(unitConsumed) != Float.parseFloat(consumption)) {
                                            EDRate += rate + "/";
                                        } else {
                                            EDRate += rate;
                                        }
                                    } else if (chargeCode.equalsIgnoreCase("SR")) {
                                        // SR needs a non-zero current or previous solar capacity
                                        // and at least one status that is not "NA" or "NR".
                                        // Otherwise it is set to 0. Every branch assigns rather
                                        // than adds, so the last matching order's value stands.
                                        if (((currentSolarCapacity != null && Float.parseFloat(currentSolarCapacity) != 0) || (previousSolarCapacity != null && Float.parseFloat(previousSolarCapacity) != 0)) &&
                                                (!(previousMeterStatus.equalsIgnoreCase("NA") || previousMeterStatus.equalsIgnoreCase("NR")) || !(currentMeterStatus.equalsIgnoreCase("NA") || currentMeterStatus.equalsIgnoreCase("NR")))) {
                                            if (previousSolarCapacity != null && Float.parseFloat(previousSolarCapacity) != 0) {
                                                // When the previous reading passes the isBefore
                                                // check against the fixed boundary, SR is built from
                                                // day slices on each side of that boundary. Before
                                                // it, the amount is floor(capacity / 100) × 100 per
                                                // month, and after it floor(capacity / 50) × 75 per
                                                // month, with months counted as days / 30.417. A
                                                // capacity of 250 gives 200 per month before and 375
                                                // per month after.
                                                if (DateUtils.isBefore("01/04/2023", previousReadingDate)) {
                                                    if (DateUtils.isBefore("01/04/2023", solarCapacityChangeDate)) {
                                                        double srCharge1 = (Math.floor(Double.parseDouble(previousSolarCapacity) / 100)) * 100 * (DateUtils.dateDifferenceInDays(previousReadingDate, solarCapacityChangeDate) / 30.417);
                                                        double srCharge2 = (Math.floor(Double.parseDouble(currentSolarCapacity) / 100)) * 100 * (DateUtils.dateDifferenceInDays(solarCapacityChangeDate, "31/03/2023") / 30.417);
                                                        double srCharge3 = (Math.floor(Double.parseDouble(currentSolarCapacity) / 50)) * 75 * (DateUtils.dateDifferenceInDays("01/04/2023", currentReadingDate) / 30.417);
                                                        currentSR = (srCharge1 + srCharge2 + srCharge3);
                                                    } else {
                                                        double srCharge1 = (Math.floor(Double.parseDouble(previousSolarCapacity) / 100)) * (DateUtils.dateDifferenceInDays(previousReadingDate, "31/03/2023") / 30.417) * 100;
                                                        double srCharge2 = (Math.floor(Double.parseDouble(previousSolarCapacity) / 50)) * (DateUtils.dateDifferenceInDays("01/04/2023", solarCapacityChangeDate) / 30.417) * 75;
                                                        double srCharge3 = (Math.floor(Double.parseDouble(currentSolarCapacity) / 50)) * (DateUtils.dateDifferenceInDays(solarCapacityChangeDate, currentReadingDate) / 30.417) * 75;
                                                        currentSR = srCharge1 + srCharge2 + srCharge3;
                                                    }
                                                } else {
                                                    // Past the boundary, SR uses the tariff rate:
                                                    // floor(capacity / 50) × months × rate, with the
                                                    // previous capacity before the solar change date and
                                                    // the current capacity after it.
                                                    double srCharge1 = (Math.floor(Double.parseDouble(previousSolarCapacity) / 50) * (DateUtils.dateDifferenceInDays(previousReadingDate, solarCapacityChangeDate) / 30.417));
                                                    srCharge1 = srCharge1 * rate;
                                                    double srCharge2 = (Math.floor(Double.parseDouble(currentSolarCapacity) / 50) * (DateUtils.dateDifferenceInDays(solarCapacityChangeDate, currentReadingDate) / 30.417));
                                                    srCharge2 = srCharge2 * rate;
                                                    currentSR = srCharge1 + srCharge2;
                                                }
                                            } else {
                                                if (DateUtils.isBefore("01/04/2023", previousReadingDate)) {
                                                    double srCharge1 = Math.floor(Double.parseDouble(currentSolarCapacity) / 100) * 100 * (DateUtils.dateDifferenceInDays(previousReadingDate, "31/03/2023") / 30.417);
                                                    double srCharge2 = Math.floor(Double.parseDouble(currentSolarCapacity) / 50) * 75 * (DateUtils.dateDifferenceInDays("31/03/2023", currentReadingDate) / 30.417);
                                                    currentSR = srCharge1 + srCharge2;
                                                } else {
                                                    currentSR = rate * Math.floor(Double.parseDouble(currentSolarCapacity) / 50) * (DateUtils.dateDifferenceInDays(previousReadingDate, currentReadingDate) / 30.417);
                                                }
                                            }
                                        } else {
                                            currentSR = 0;
                                        }
                                    }
                                } else {
                                    if (chargeCode.equalsIgnoreCase("PFS")) {
                                        // PFS uses the rate that matches the power factor, taken
                                        // as a percentage of the EC added so far. For example, a
                                        // rate of 1 on an EC of 2000 gives 20. This depends on EC
                                        // being priced first.
                                        currentPFS = ((dbHandler.getRateOfCharge(orderId, powerFactor)) * currentEC) * 0.01;
                                    } else if (chargeCode.equalsIgnoreCase("AEC")) {
                                        // slab widths are scaled by the order period
                                        Cursor slabCursor = dbHandler.getTariffSlabs(orderId);
                                        // AEC example with unit 1 and 2 months: for slabs 0 to 100
                                        // at 3 and an open top slab at 5, 300 units use 200 units
                                        // of the first slab for 600, and the other 100 units at 5
                                        // add 500, for 1100. A slab with an upper bound of 0 takes
                                        // all the remaining units.
                                        slabCursor.moveToFirst();
                                        String remainingUnits = orderConsumption;
                                        for (int k = 0; k < slabCursor.getCount(); k++) {
                                            float lSlab = slabCursor.getFloat(0);
                                            float uSlab = slabCursor.getFloat(1);
                                            float unit = slabCursor.getFloat(2);
                                            float rate1 = slabCursor.getFloat(3);
                                            if (uSlab == 0) {
                                                totalAECCharge += (double) (Float.parseFloat(remainingUnits) * rate1);
                                                AECRate += rate1 + "/";
                                                break;
                                            }
                                            float slabWidth = uSlab - lSlab;
                                            if (Float.parseFloat(remainingUnits) <= Float.parseFloat(orderPeriod) * slabWidth / unit) {
                                                totalAECCharge += (double) (Float.parseFloat(remainingUnits) * rate1);
                                                AECRate += rate1 + "/";
                                                break;
                                            }
                                            totalAECCharge += (double) (Float.parseFloat(orderPeriod) * slabWidth / unit * rate1);
                                            remainingUnits = String.valueOf(Float.parseFloat(remainingUnits) - slabWidth * Float.parseFloat(orderPeriod) / unit);
                                            AECRate += rate1 + "/";
                                            slabCursor.moveToNext();
                                        }
                                        slabCursor.close();
                                        currentAEC += totalAECCharge;
                                    } else if (chargeCode.equalsIgnoreCase("EC")) {
                                        // A slab EC is used only when the demand violation flag is
                                        // non-blank. The flag is trimmed with no null check, so a
                                        // null flag throws NullPointerException. The slab walk is
                                        // the same as for AEC above.
                                        if (!searchModel.getDmdVoilationFlag().trim().equalsIgnoreCase("")) {

                                            Cursor slabCursor = dbHandler.getTariffSlabs(orderId);
                                            slabCursor.moveToFirst();
                                            String remainingUnits = orderConsumption;
                                            for (int k = 0; k < slabCursor.getCount(); k++) {
                                                float lSlab = slabCursor.getFloat(0);
                                                float uSlab = slabCursor.getFloat(1);
                                                float unit = slabCursor.getFloat(2);
                                                float rate1 = slabCursor.getFloat(3);
                                                if (uSlab == 0) {
                                                    totalECCharge += (double) (Float.parseFloat(remainingUnits) * rate1);
                                                    ECRate += rate1 + "/";
                                                    break;
                                                }
                                                float slabWidth = uSlab - lSlab;
                                                if (Float.parseFloat(remainingUnits) <= Float.parseFloat(orderPeriod) * slabWidth / unit) {
                                                    totalECCharge += (double) (Float.parseFloat(remainingUnits) * rate1);
                                                    ECRate += rate1 + "/";
                                                    break;
                                                }
                                                totalECCharge += (double) (Float.parseFloat(orderPeriod) * slabWidth / unit * rate1);
                                                remainingUnits = String.valueOf(Float.parseFloat(remainingUnits) - slabWidth * Float.parseFloat(orderPeriod) / unit);
                                                ECRate += rate1 + "/";
                                                slabCursor.moveToNext();
                                            }
                                            slabCursor.close();
                                            currentEC += totalECCharge;
                                        } else {
                                            // With a blank flag, EC is the whole-bill
                                            // TotalConsumptionKVAH field × 9.5 rather than this
                                            // order's units. For example, 200 kVAh gives 1900.
                                            totalECCharge = (TotalConsumptionKVAH * 9.5);
                                            currentEC += totalECCharge;
                                        }
                                    }
                                }
                            }
                            chargeCursor.moveToNext();
                        }
                        chargeCursor.close();
                    }
                    getOrders.moveToNext();
                    // The next order starts where this one ended, so consecutive orders cover the
                    // period without gaps.
                    StartDate = EndDate;
                }
                getOrders.close();
            }
            grpcursor.moveToNext();
        }
        grpcursor.close();
        // Every total is rounded to two decimals and stored as a string. The rate strings are
        // copied from the shared fields, which still hold text added by earlier calls.
        chargeModel.setCurrentFC(String.valueOf(Constants.round((float) (currentFC), 2)));
        chargeModel.setCurrentAFC(String.valueOf(Constants.round((float) currentAFC, 2)));
        chargeModel.setCurrentAEC(String.valueOf(Constants.round((float) currentAEC, 2)));
        chargeModel.setCurrentDP(String.valueOf(Constants.round((float) currentDP, 2)));
        chargeModel.setCurrentEC(String.valueOf(Constants.round((float) currentEC, 2)));
        chargeModel.setCurrentED(String.valueOf(Constants.round((float) currentED, 2)));
        chargeModel.setCurrentFSA(String.valueOf(Constants.round((float) currentFSA, 2)));
        chargeModel.setCurrentGC(String.valueOf(Constants.round((float) currentGC, 2)));
        chargeModel.setCurrentPFS(String.valueOf(Constants.round((float) currentPFS, 2)));
        chargeModel.setCurrentSR(String.valueOf(Constants.round((float) currentSR, 2)));
        chargeModel.setCurrentVS(String.valueOf(Constants.round((float) currentVS, 2)));
        chargeModel.setCurrentFPPCACharge(String.valueOf(Constants.round((float) currentFPPCACharge, 2)));
        chargeModel.setCurrentFPPCARefund(String.valueOf(Constants.round((float) currentFPPCARefund, 2)));
        chargeModel.setFCRate(FCRate);
        chargeModel.setAFCRate(AFCRate);
        chargeModel.setECRate(ECRate);
        chargeModel.setAECRate(AECRate);
        chargeModel.setFSARate(FSARate);
        chargeModel.setGCRate(GCRate);
        chargeModel.setEDRate(EDRate);
        chargeModel.setFPPCARate(FPPCARate);


        return chargeModel;
    }

    /**
     * Prices the whole period in one pass for bills whose previous reading passes the older
     * fixed-date test. billPeriod is in months here, because the caller passes NetBillMonth. Each
     * row from getSubTariffCodes gives a sub-tariff and a charge code. For each one that exists,
     * only the first matching tariff order's id is used for the rate. Amounts are assigned rather
     * than added and are left unrounded.
     */
    private CurrentChargeModel getTabulateDefault(String subTariffCode, String sanctionedLoad, String voltageLevel, String maximumDemand, String powerFactor, String consumption, String billPeriod, String previousReadingDate,
                                                  String previousBillDate, String currentReadingDate, String loadChangeDate, String previousLoad, String previousMeterStatus, String currentMeterStatus,
                                                  String currentSolarCapacity, String solarCapacityChangeDate, String previousSolarCapacity) {
        CurrentChargeModel chargeModel = new CurrentChargeModel();
        // ABillPeriod and LChargeCode are reset, and the swing fields are set to the sub-tariff
        // itself and "0", so no swing applies unless the lookup below replaces them.
        ABillPeriod = billPeriod;
        LChargeCode = "";
        String fetchTariffCode = subTariffCode;
        SwingCode = subTariffCode;
        SwingUnits = "0";

        // The swing lookup runs only for positive consumption on a tariff that has a swing entry.
        // The switch happens when units per month exceed the swing units, for example 600 units
        // over 2 months against a swing limit of 250.
        if (Float.parseFloat(consumption) > 0 && dbHandler.isTariffExists(subTariffCode)) {
            String swingCU = dbHandler.getSwingCodeUnit(subTariffCode);
            SwingCode = swingCU.split("@")[0];
            SwingUnits = swingCU.split("@")[1];
            if ((Float.parseFloat(consumption) / Float.parseFloat(billPeriod)) > (Float.parseFloat(SwingUnits)) && !SwingCode.equalsIgnoreCase("NA")) {
                fetchTariffCode = SwingCode;
            }
        }


        Cursor tariffCodeCursor = dbHandler.getSubTariffCodes(fetchTariffCode, sanctionedLoad, voltageLevel, billPeriod, consumption);
        int size = tariffCodeCursor.getCount();
        tariffCodeCursor.moveToFirst();
        String energyCharge = "0", fixCharge = "0", aecCharge = "0", dpCharge = "0", edCharge = "0", fsaCharge = "0",
                gcCharge = "0", pfsCharge = "0", vsCharge = "0", fppcaCharge = "0", fppcaRefund = "0";
        for (int i = 0; i < size; i++) {
            String SubTariffCode = tariffCodeCursor.getString(0);
            String ChargeCode = tariffCodeCursor.getString(1);
            String Rate=tariffCodeCursor.getString(2);

            if (dbHandler.isChargeAndSubTariffCodeExists(SubTariffCode, sanctionedLoad, voltageLevel, billPeriod, consumption, ChargeCode)) {
                Cursor getOrders = dbHandler.getTariffOrders(SubTariffCode, ChargeCode, sanctionedLoad, voltageLevel, billPeriod, consumption);
                getOrders.moveToFirst();
                String tariffId = getOrders.getString(0);
                String segment = getOrders.getString(1);
                String EffectiveTo = DateUtils.convertLongDateToString(getOrders.getLong(2));
                getOrders.close();

                if (!ChargeCode.equalsIgnoreCase("EC") && !ChargeCode.equalsIgnoreCase("PFS")) {
                    float v = dbHandler.getRateOfCharge(tariffId);
                    if (ChargeCode.equalsIgnoreCase("FC")) {

                        // With a load change date that passes the isAfterEqual check, the FC days
                        // are split at that date and written to the shared PreviousPeriod and
                        // PresentPeriod fields. Each side is priced over 30-day months. Codes
                        // starting with "0" or "1" pay the rate without the load.
                        if (!loadChangeDate.equalsIgnoreCase("NA") && DateUtils.isAfterEqual(previousReadingDate, loadChangeDate)) {
                            PreviousPeriod = String.valueOf(DateUtils.dateDifferenceInDays(previousReadingDate, loadChangeDate));
                            PresentPeriod = String.valueOf(DateUtils.dateDifferenceInDays(loadChangeDate, currentReadingDate));
                            if (!(SubTariffCode.charAt(0) == '0') && !(SubTariffCode.charAt(0) == '1')) {
                                fixCharge = String.valueOf((Math.ceil(Double.parseDouble(previousLoad)) * v) * (Float.parseFloat(PreviousPeriod) / 30.0) +
                                        (Math.ceil(Double.parseDouble(sanctionedLoad)) * v) * (Float.parseFloat(PresentPeriod) / 30.0));
                            } else {
                                fixCharge = String.valueOf((Float.parseFloat(PreviousPeriod) / 30.0 * v) + (v * (Float.parseFloat(PresentPeriod) / 30.0)));
                            }
                        } else {
                            if ((SubTariffCode.charAt(0) == '0') || (SubTariffCode.charAt(0) == '1')) {
                                // Without a load change, codes starting with "0" or "1" pay months
                                // × rate, and every other code pays months × rate × ceil(load).
                                // For example, 2 × 50 × ceil(1.5) = 200.
                                fixCharge = String.valueOf(Float.parseFloat(billPeriod) * v);
                            } else {

                                fixCharge = String.valueOf(Float.parseFloat(billPeriod) * v * (float) Math.ceil(Double.parseDouble(sanctionedLoad)));
                            }
                        }
                        FCRate += v + " ";

                    } else if (ChargeCode.equalsIgnoreCase("DP")) {
                        // DP follows the same rules as in the dated calculator: a flat rate for
                        // codes 11 to 16, and otherwise rate × excess demand, doubled when the
                        // violation flag is "Y".
                        if (Float.parseFloat(maximumDemand) > Float.parseFloat(sanctionedLoad) && ((!currentMeterStatus.equalsIgnoreCase("IDF") && !currentMeterStatus.equalsIgnoreCase("RDF") && !currentMeterStatus.equalsIgnoreCase("UDC")))) {
                            String ExcessLoad = String.valueOf(Float.parseFloat(maximumDemand) - Float.parseFloat(sanctionedLoad));
                            if (SubTariffCode.equalsIgnoreCase("11") || SubTariffCode.equalsIgnoreCase("12") ||
                                    SubTariffCode.equalsIgnoreCase("13") || SubTariffCode.equalsIgnoreCase("14") ||
                                    SubTariffCode.equalsIgnoreCase("15") || SubTariffCode.equalsIgnoreCase("16")) {
                                dpCharge = String.valueOf(v);
                            } else {
                                if (searchModel.getDmdVoilationFlag().equalsIgnoreCase("Y")) {
                                    dpCharge = String.valueOf(v * Double.parseDouble(ExcessLoad) * 2);
                                } else {
                                    dpCharge = String.valueOf(v * Double.parseDouble(ExcessLoad));
                                }
                            }
                        }
                    } else if (ChargeCode.equalsIgnoreCase("VS")) {
                        // VS is a percentage of energyCharge as it stands when this row is
                        // reached, so it stays 0 unless the EC row comes earlier in the cursor.
                        vsCharge = String.valueOf(v * 0.01 * Float.parseFloat(energyCharge));
                    } else if (ChargeCode.equalsIgnoreCase("AEC")) {
                        // AEC, FSA, GC, ED and FPPCA are each consumption × one flat rate, with no
                        // slabs. For example, 300 units at 0.2 gives 60. A negative FPPCA rate
                        // fills the refund field instead of the charge field.
                        aecCharge = String.valueOf(Float.parseFloat(consumption) * v);
                        AECRate += v;
                    } else if (ChargeCode.equalsIgnoreCase("FSA")) {
                        fsaCharge = String.valueOf(Float.parseFloat(consumption) * v);
                        FSARate += v;
                    } else if (ChargeCode.equalsIgnoreCase("FPPCA") &&
                            (!currentMeterStatus.equalsIgnoreCase("NA") && !currentMeterStatus.equalsIgnoreCase("NR"))) {
                        if (v < 0) {
                            fppcaRefund = String.valueOf(Float.parseFloat(consumption) * v);
                        } else {
                            fppcaCharge = String.valueOf(Float.parseFloat(consumption) * v);
                        }
                        FPPCARate += v;
                    } else if (ChargeCode.equalsIgnoreCase("GC")) {
                        gcCharge = String.valueOf(Float.parseFloat(consumption) * v);
                        GCRate += v;
                    } else if (ChargeCode.equalsIgnoreCase("ED")) {
                        edCharge = String.valueOf(Float.parseFloat(consumption) * v);
                        EDRate += v;
                    } else if (ChargeCode.equalsIgnoreCase("SR")) {
                        // SR here uses floor(capacity / 100) × the days / 30 step × rate, split at
                        // the solar change date when a previous capacity exists. It only writes
                        // the shared currentSR field, which getGenerateBill later reads for
                        // NetEAmount.
                        if (((currentSolarCapacity != null && Float.parseFloat(currentSolarCapacity) != 0) || (previousSolarCapacity != null && Float.parseFloat(previousSolarCapacity) != 0)) &&
                                (!(previousMeterStatus.equalsIgnoreCase("NA") || previousMeterStatus.equalsIgnoreCase("NR")) || !(currentMeterStatus.equalsIgnoreCase("NA") || currentMeterStatus.equalsIgnoreCase("NR")))) {
                            if (previousSolarCapacity != null && Float.parseFloat(previousSolarCapacity) != 0) {
                                double srCharge1 = Math.floor(Double.parseDouble(previousSolarCapacity) / 100) * (DateUtils.dateDifferenceInDays(previousReadingDate, solarCapacityChangeDate) / 30);
                                srCharge1 = srCharge1 * v;
                                double srCharge2 = Math.floor(Double.parseDouble(currentSolarCapacity) / 100) * (DateUtils.dateDifferenceInDays(solarCapacityChangeDate, currentReadingDate) / 30);
                                srCharge2 = srCharge2 * v;
                                currentSR = srCharge1 + srCharge2;
                            } else {
                                currentSR = v * Math.floor(Double.parseDouble(currentSolarCapacity) / 100) * Float.parseFloat(billPeriod);
                            }
                        } else {
                            currentSR = 0;
                        }
                    }
                } else {
                    if (ChargeCode.equalsIgnoreCase("PFS")) {
                        // PFS is the power-factor rate as a percentage of energyCharge, so it
                        // counts only if EC was already priced by an earlier row.
                        pfsCharge = String.valueOf(dbHandler.getRateOfCharge(tariffId, String.valueOf(powerFactor)) * Float.parseFloat(energyCharge) * 0.01);
                    } else if (ChargeCode.equalsIgnoreCase("EC")) {
                        // slab widths are scaled by the bill period
                        Cursor chargeCursor = dbHandler.getTariffSlabs(tariffId);
                        int j = chargeCursor.getCount();
                        chargeCursor.moveToFirst();
                        String remainingUnits = consumption;
                        // Slab capacity here is months × slab width / unit. For example, 2 months
                        // with slabs 0 to 100 at 3 and an open top slab at 5 price 300 units as
                        // 600 + 500 = 1100. The open slab's rate is appended without "/".
                        for (int k = 0; k < j; k++) {
                            float l = chargeCursor.getFloat(0);
                            float u = chargeCursor.getFloat(1);
                            float unit = chargeCursor.getFloat(2);
                            float rate = chargeCursor.getFloat(3);
                            if (u == 0) {
                                energyCharge = String.valueOf(Float.parseFloat(energyCharge) + Float.parseFloat(remainingUnits) * rate);
                                ECRate += rate;
                                break;
                            }
                            float slabWidth = u - l;
                            if (Float.parseFloat(remainingUnits) <= Float.parseFloat(billPeriod) * slabWidth / unit) {
                                energyCharge = String.valueOf(Float.parseFloat(energyCharge) + Float.parseFloat(remainingUnits) * rate);
                                ECRate += rate + "/";
                                break;
                            }

                            energyCharge = String.valueOf(Float.parseFloat(energyCharge) + Float.parseFloat(billPeriod) * slabWidth / unit * rate);
                            remainingUnits = String.valueOf(Float.parseFloat(remainingUnits) - slabWidth * Float.parseFloat(billPeriod) / unit);
                            ECRate += rate + "/";
                            chargeCursor.moveToNext();
                        }
                        chargeCursor.close();
                    }
                }
            }
            tariffCodeCursor.moveToNext();
        }
        tariffCodeCursor.close();

        // The result holds the raw strings built above. DPS, MCG and SR are fixed at "0" in this
        // model, so SR affects the bill only through the currentSR field.
        chargeModel.setCurrentFC(fixCharge);
        chargeModel.setCurrentAEC(aecCharge);
        chargeModel.setCurrentDP(dpCharge);
        chargeModel.setCurrentDPS("0");
        chargeModel.setCurrentEC(energyCharge);
        chargeModel.setCurrentED(edCharge);
        chargeModel.setCurrentFSA(fsaCharge);
        chargeModel.setCurrentGC(gcCharge);
        chargeModel.setCurrentMCG("0");
        chargeModel.setCurrentPFS(pfsCharge);
        chargeModel.setCurrentSR("0");
        chargeModel.setCurrentVS(vsCharge);
        chargeModel.setCurrentFPPCACharge(fppcaCharge);
        chargeModel.setCurrentFPPCARefund(fppcaRefund);
        chargeModel.setFCRate(FCRate);
        chargeModel.setECRate(ECRate);
        chargeModel.setAECRate(AECRate);
        chargeModel.setFSARate(FSARate);
        chargeModel.setGCRate(GCRate);
        chargeModel.setEDRate(EDRate);
        chargeModel.setFPPCARate(FPPCARate);
        return chargeModel;
    }
}
