/*
 * A serializable data holder for the text of one printed bill. It covers consumer and meter
 * identity, addresses, reading dates and values, charge amounts and rates, subsidies, arrears and
 * a byte array. Each private field has one public getter and one setter. The getters return the
 * stored value and the setters store their argument as given: nothing is parsed, checked, trimmed
 * or computed. The class declares no constructor, so Java supplies a no-argument one and every
 * field starts as null. A caller fills the fields one setter at a time and reads them back later,
 * possibly after the object has been serialized and deserialized.
 */
package com.alroro.upclspotbilling.mModel;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's structure.
 * Adding, removing or retyping any field changes that value, and bytes written by the older shape
 * then fail to deserialize with InvalidClassException. Every field, including the byte array, is
 * non-transient and takes part in serialization.
 */
public class PrintModel implements Serializable {
    /**
     * Like every other field, this stays null until its setter is called, and the getter then
     * returns null. Callers that format or parse the value must handle that case themselves.
     */
    private String RetrospectiveAdjustmentAmount;
    public String getRetrospectiveAdjustmentAmount() {
        return RetrospectiveAdjustmentAmount;
    }
    public void setRetrospectiveAdjustmentAmount(String value) {
        this.RetrospectiveAdjustmentAmount = value;
    }
    /**
     * The account number is held as text, so whatever the setter receives is returned unchanged.
     * For example, "000123" keeps its leading zeros, which a numeric field would drop.
     */
    private String AccountNumber;
    public String getAccountNumber() {
        return AccountNumber;
    }
    public void setAccountNumber(String value) {
        this.AccountNumber = value;
    }
    /**
     * Dates are stored as plain strings with no parsing or format check. The format a reader gets
     * back is exactly the one the writer passed in, and an empty or malformed string is accepted.
     */
    private String BillDate;
    public String getBillDate() {
        return BillDate;
    }
    public void setBillDate(String value) {
        this.BillDate = value;
    }
    private String DivisionCode;
    public String getDivisionCode() {
        return DivisionCode;
    }
    public void setDivisionCode(String value) {
        this.DivisionCode = value;
    }
    private String BookNo;
    public String getBookNo() {
        return BookNo;
    }
    public void setBookNo(String value) {
        this.BookNo = value;
    }
    /**
     * ConsumerNo and SCNo are independent fields. Nothing here checks that they agree or that
     * either is set before the other.
     */
    private String ConsumerNo;
    public String getConsumerNo() {
        return ConsumerNo;
    }
    public void setConsumerNo(String value) {
        this.ConsumerNo = value;
    }
    private String SCNo;
    public String getSCNo() {
        return SCNo;
    }
    public void setSCNo(String value) {
        this.SCNo = value;
    }
    private String ConsumerName;
    public String getConsumerName() {
        return ConsumerName;
    }
    public void setConsumerName(String value) {
        this.ConsumerName = value;
    }
    /**
     * The four address lines and City are separate, optional strings. Any joining, skipping of
     * nulls or line layout for printing has to be done by the caller.
     */
    private String Address1;
    public String getAddress1() {
        return Address1;
    }
    public void setAddress1(String value) {
        this.Address1 = value;
    }
    private String Address2;
    public String getAddress2() {
        return Address2;
    }
    public void setAddress2(String value) {
        this.Address2 = value;
    }
    private String Address3;
    public String getAddress3() {
        return Address3;
    }
    public void setAddress3(String value) {
        this.Address3 = value;
    }
    private String Address4;
    public String getAddress4() {
        return Address4;
    }
    public void setAddress4(String value) {
        this.Address4 = value;
    }
    private String City;
    public String getCity() {
        return City;
    }
    public void setCity(String value) {
        this.City = value;
    }
    private String PhaseCode;
    public String getPhaseCode() {
        return PhaseCode;
    }
    public void setPhaseCode(String value) {
        this.PhaseCode = value;
    }
    /**
     * The load is stored without its unit, which sits in the separate LoadUnit field. A reader
     * that prints one should read both, because no setter links them.
     */
    private String SanctionedLoad;
    public String getSanctionedLoad() {
        return SanctionedLoad;
    }
    public void setSanctionedLoad(String value) {
        this.SanctionedLoad = value;
    }
    private String MeterNo;
    public String getMeterNo() {
        return MeterNo;
    }
    public void setMeterNo(String value) {
        this.MeterNo = value;
    }
    /**
     * MeterMultiplier and OverallMultiplyingFactor are stored side by side but never applied to
     * any reading or consumption value inside this class.
     */
    private String MeterMultiplier;
    public String getMeterMultiplier() {
        return MeterMultiplier;
    }
    public void setMeterMultiplier(String value) {
        this.MeterMultiplier = value;
    }
    private String Make;
    public String getMake() {
        return Make;
    }
    public void setMake(String value) {
        this.Make = value;
    }
    private String OverallMultiplyingFactor;
    public String getOverallMultiplyingFactor() {
        return OverallMultiplyingFactor;
    }
    public void setOverallMultiplyingFactor(String value) {
        this.OverallMultiplyingFactor = value;
    }
    /**
     * The current and previous reading dates are not compared. An object can hold a previous date
     * that is later than the current one, or only one of the two.
     */
    private String CurrentReadingDate;
    public String getCurrentReadingDate() {
        return CurrentReadingDate;
    }
    public void setCurrentReadingDate(String value) {
        this.CurrentReadingDate = value;
    }
    private String PreviousReadingDate;
    public String getPreviousReadingDate() {
        return PreviousReadingDate;
    }
    public void setPreviousReadingDate(String value) {
        this.PreviousReadingDate = value;
    }
    private String DueDate;
    public String getDueDate() {
        return DueDate;
    }
    public void setDueDate(String value) {
        this.DueDate = value;
    }
    private String DisconnectionDueDate;
    public String getDisconnectionDueDate() {
        return DisconnectionDueDate;
    }
    public void setDisconnectionDueDate(String value) {
        this.DisconnectionDueDate = value;
    }
    private String NetBillPeriod;
    public String getNetBillPeriod() {
        return NetBillPeriod;
    }
    public void setNetBillPeriod(String value) {
        this.NetBillPeriod = value;
    }
    private String PreviousMeterStatus;
    public String getPreviousMeterStatus() {
        return PreviousMeterStatus;
    }
    public void setPreviousMeterStatus(String value) {
        this.PreviousMeterStatus = value;
    }
    private String BillBasis;
    public String getBillBasis() {
        return BillBasis;
    }
    public void setBillBasis(String value) {
        this.BillBasis = value;
    }
    /**
     * Total consumption is set directly and is not derived from the readings. With ReadingKWH
     * "1500" and PreviousReadingKWH "1320", this field still returns whatever was last set, or
     * null, rather than "180".
     */
    private String TotalConsumptionKWH;
    public String getTotalConsumptionKWH() {
        return TotalConsumptionKWH;
    }
    public void setTotalConsumptionKWH(String value) {
        this.TotalConsumptionKWH = value;
    }
    /**
     * The KVAH total is independent of the KWH total, so either can be present without the other.
     */
    private String TotalConsumptionKVAH;
    public String getTotalConsumptionKVAH() {
        return TotalConsumptionKVAH;
    }
    public void setTotalConsumptionKVAH(String value) {
        this.TotalConsumptionKVAH = value;
    }
    /**
     * Each charge has separate Current and Net fields, and here also Provisional and Subsidy
     * variants. Setting one never changes another, so a caller that updates the current charge
     * must set the net figure itself.
     */
    private String CurrentFC;
    public String getCurrentFC() {
        return CurrentFC;
    }
    public void setCurrentFC(String value) {
        this.CurrentFC = value;
    }
    private String NetFC;
    public String getNetFC() {
        return NetFC;
    }
    public void setNetFC(String value) {
        this.NetFC = value;
    }
    private String CurrentEC;
    public String getCurrentEC() {
        return CurrentEC;
    }
    public void setCurrentEC(String value) {
        this.CurrentEC = value;
    }
    private String NetEC;
    public String getNetEC() {
        return NetEC;
    }
    public void setNetEC(String value) {
        this.NetEC = value;
    }
    private String CurrentAEC;
    public String getCurrentAEC() {
        return CurrentAEC;
    }
    public void setCurrentAEC(String value) {
        this.CurrentAEC = value;
    }
    private String NetAEC;
    public String getNetAEC() {
        return NetAEC;
    }
    public void setNetAEC(String value) {
        this.NetAEC = value;
    }
    private String CurrentFSA;
    public String getCurrentFSA() {
        return CurrentFSA;
    }
    public void setCurrentFSA(String value) {
        this.CurrentFSA = value;
    }
    private String NetFSA;
    public String getNetFSA() {
        return NetFSA;
    }
    public void setNetFSA(String value) {
        this.NetFSA = value;
    }
    /**
     * These single Current* charge fields have no matching Net* field in this class. A reader
     * wanting a net value for them has nothing here to read.
     */
    private String CurrentDP;
    public String getCurrentDP() {
        return CurrentDP;
    }
    public void setCurrentDP(String value) {
        this.CurrentDP = value;
    }
    private String CurrentVS;
    public String getCurrentVS() {
        return CurrentVS;
    }
    public void setCurrentVS(String value) {
        this.CurrentVS = value;
    }
    private String CurrentPFS;
    public String getCurrentPFS() {
        return CurrentPFS;
    }
    public void setCurrentPFS(String value) {
        this.CurrentPFS = value;
    }
    private String CurrentGC;
    public String getCurrentGC() {
        return CurrentGC;
    }
    public void setCurrentGC(String value) {
        this.CurrentGC = value;
    }
    private String NetGC;
    public String getNetGC() {
        return NetGC;
    }
    public void setNetGC(String value) {
        this.NetGC = value;
    }
    private String CurrentSR;
    public String getCurrentSR() {
        return CurrentSR;
    }
    public void setCurrentSR(String value) {
        this.CurrentSR = value;
    }
    private String CurrentED;
    public String getCurrentED() {
        return CurrentED;
    }
    public void setCurrentED(String value) {
        this.CurrentED = value;
    }
    private String NetED;
    public String getNetED() {
        return NetED;
    }
    public void setNetED(String value) {
        this.NetED = value;
    }
    private String CurrentMCG;
    public String getCurrentMCG() {
        return CurrentMCG;
    }
    public void setCurrentMCG(String value) {
        this.CurrentMCG = value;
    }
    private String CurrentDPS;
    public String getCurrentDPS() {
        return CurrentDPS;
    }
    public void setCurrentDPS(String value) {
        this.CurrentDPS = value;
    }
    private String CurrentMeterCode;
    public String getCurrentMeterCode() {
        return CurrentMeterCode;
    }
    public void setCurrentMeterCode(String value) {
        this.CurrentMeterCode = value;
    }
    /**
     * The bill number is an opaque string. Two objects can carry the same value, since nothing
     * enforces uniqueness.
     */
    private String BillNo;
    public String getBillNo() {
        return BillNo;
    }
    public void setBillNo(String value) {
        this.BillNo = value;
    }
    private String PreviousBalance;
    public String getPreviousBalance() {
        return PreviousBalance;
    }
    public void setPreviousBalance(String value) {
        this.PreviousBalance = value;
    }
    private String PreviousDisconnectionDate;
    public String getPreviousDisconnectionDate() {
        return PreviousDisconnectionDate;
    }
    public void setPreviousDisconnectionDate(String value) {
        this.PreviousDisconnectionDate = value;
    }
    /**
     * The net amount is whatever the caller sets and is not summed from the charge, arrear or
     * balance fields. For example, setting NetAmount "1250.00" returns exactly "1250.00", with no
     * rounding or reformatting.
     */
    private String NetAmount;
    public String getNetAmount() {
        return NetAmount;
    }
    public void setNetAmount(String value) {
        this.NetAmount = value;
    }
    /**
     * The getter hands out the same array object the setter received, and the setter keeps the
     * caller's array. A change made to the array through either reference is therefore visible
     * through this model and in any later serialization. The whole array is written with the
     * object, so a large image adds directly to the serialized size.
     */
    private byte[] imageBytes;
    public byte[] getImageBytes() {
        return imageBytes;
    }
    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }
    /**
     * The power factor is kept as text. A numeric comparison or range check on it needs parsing by
     * the caller, which must allow for null or non-numeric content.
     */
    private String PowerFactor;
    public String getPowerFactor() {
        return PowerFactor;
    }
    public void setPowerFactor(String value) {
        this.PowerFactor = value;
    }
    /**
     * Present and previous readings are kept as four separate strings: KWH and KVAH, current and
     * previous. Their order and units are not checked against one another.
     */
    private String ReadingKWH;
    public String getReadingKWH() {
        return ReadingKWH;
    }
    public void setReadingKWH(String value) {
        this.ReadingKWH = value;
    }
    private String ReadingKVAH;
    public String getReadingKVAH() {
        return ReadingKVAH;
    }
    public void setReadingKVAH(String value) {
        this.ReadingKVAH = value;
    }
    private String BillGroup;
    public String getBillGroup() {
        return BillGroup;
    }
    public void setBillGroup(String value) {
        this.BillGroup = value;
    }
    private String DivisionName;
    public String getDivisionName() {
        return DivisionName;
    }
    public void setDivisionName(String value) {
        this.DivisionName = value;
    }
    private String SubDivisionName;
    public String getSubDivisionName() {
        return SubDivisionName;
    }
    public void setSubDivisionName(String value) {
        this.SubDivisionName = value;
    }
    private String SubTariffCode;
    public String getSubTariffCode() {
        return SubTariffCode;
    }
    public void setSubTariffCode(String value) {
        this.SubTariffCode = value;
    }
    private String PreviousReadingKWH;
    public String getPreviousReadingKWH() {
        return PreviousReadingKWH;
    }
    public void setPreviousReadingKWH(String value) {
        this.PreviousReadingKWH = value;
    }
    private String PreviousReadingKVAH;
    public String getPreviousReadingKVAH() {
        return PreviousReadingKVAH;
    }
    public void setPreviousReadingKVAH(String value) {
        this.PreviousReadingKVAH = value;
    }
    private String LoadUnit;
    public String getLoadUnit() {
        return LoadUnit;
    }
    public void setLoadUnit(String value) {
        this.LoadUnit = value;
    }
    /**
     * The provisional charge values are a separate set from the current and net ones. No code here
     * combines them into any total.
     */
    private String ProvisionalFC;
    public String getProvisionalFC() {
        return ProvisionalFC;
    }
    public void setProvisionalFC(String value) {
        this.ProvisionalFC = value;
    }
    private String ProvisionalEC;
    public String getProvisionalEC() {
        return ProvisionalEC;
    }
    public void setProvisionalEC(String value) {
        this.ProvisionalEC = value;
    }
    private String ProvisionalAEC;
    public String getProvisionalAEC() {
        return ProvisionalAEC;
    }
    public void setProvisionalAEC(String value) {
        this.ProvisionalAEC = value;
    }
    private String ProvisionalFSA;
    public String getProvisionalFSA() {
        return ProvisionalFSA;
    }
    public void setProvisionalFSA(String value) {
        this.ProvisionalFSA = value;
    }
    private String ProvisionalED;
    public String getProvisionalED() {
        return ProvisionalED;
    }
    public void setProvisionalED(String value) {
        this.ProvisionalED = value;
    }
    private String ProvisionalGC;
    public String getProvisionalGC() {
        return ProvisionalGC;
    }
    public void setProvisionalGC(String value) {
        this.ProvisionalGC = value;
    }
    /**
     * Assessed, compensation, arrear and surcharge amounts are stored as given. Sign, currency and
     * decimal places all depend on what the writer supplies.
     */
    private String AssessedAmount;
    public String getAssessedAmount() {
        return AssessedAmount;
    }
    public void setAssessedAmount(String value) {
        this.AssessedAmount = value;
    }
    private String CompensationAmount;
    public String getCompensationAmount() {
        return CompensationAmount;
    }
    public void setCompensationAmount(String value) {
        this.CompensationAmount = value;
    }
    private String ArrearAmount;
    public String getArrearAmount() {
        return ArrearAmount;
    }
    public void setArrearAmount(String value) {
        this.ArrearAmount = value;
    }
    private String ArrearSurcharge;
    public String getArrearSurcharge() {
        return ArrearSurcharge;
    }
    public void setArrearSurcharge(String value) {
        this.ArrearSurcharge = value;
    }
    /**
     * The getter and setter for this field are named getMdi and setMdi. Any bean-style or
     * reflective access must use that exact spelling.
     */
    private String Mdi;
    public String getMdi() {
        return Mdi;
    }
    public void setMdi(String value) {
        this.Mdi = value;
    }
    private String TariffCode;
    public String getTariffCode() {
        return TariffCode;
    }
    public void setTariffCode(String value) {
        this.TariffCode = value;
    }
    private String PreviousReceiptAmount;
    public String getPreviousReceiptAmount() {
        return PreviousReceiptAmount;
    }
    public void setPreviousReceiptAmount(String value) {
        this.PreviousReceiptAmount = value;
    }
    /**
     * The disconnection-related dates and amounts are stored independently of DisconnectionDueDate
     * and PreviousDisconnectionDate above. Nothing orders or validates them.
     */
    private String PostDisconnectionDate;
    public String getPostDisconnectionDate() {
        return PostDisconnectionDate;
    }
    public void setPostDisconnectionDate(String value) {
        this.PostDisconnectionDate = value;
    }
    private String DisconnectionAmount;
    public String getDisconnectionAmount() {
        return DisconnectionAmount;
    }
    public void setDisconnectionAmount(String value) {
        this.DisconnectionAmount = value;
    }
    private String PostDisconnectionAmount;
    public String getPostDisconnectionAmount() {
        return PostDisconnectionAmount;
    }
    public void setPostDisconnectionAmount(String value) {
        this.PostDisconnectionAmount = value;
    }
    private String PreviousReceiptDate;
    public String getPreviousReceiptDate() {
        return PreviousReceiptDate;
    }
    public void setPreviousReceiptDate(String value) {
        this.PreviousReceiptDate = value;
    }
    private String PreviousBillDate;
    public String getPreviousBillDate() {
        return PreviousBillDate;
    }
    public void setPreviousBillDate(String value) {
        this.PreviousBillDate = value;
    }
    /**
     * The accessor names keep the field's spelling, InterestonACD. Callers must match it exactly
     * when using reflection or bean-property names.
     */
    private String InterestonACD;
    public String getInterestonACD() {
        return InterestonACD;
    }
    public void setInterestonACD(String value) {
        this.InterestonACD = value;
    }
    private String ConsumptionDeposit;
    public String getConsumptionDeposit() {
        return ConsumptionDeposit;
    }
    public void setConsumptionDeposit(String value) {
        this.ConsumptionDeposit = value;
    }
    private String FatherName;
    public String getFatherName() {
        return FatherName;
    }
    public void setFatherName(String value) {
        this.FatherName = value;
    }
    private String NetBillMonth;
    public String getNetBillMonth() {
        return NetBillMonth;
    }
    public void setNetBillMonth(String value) {
        this.NetBillMonth = value;
    }
    /**
     * This is the only field declared in lower camel case. The setter's parameter has the same
     * name, so the setter writes this.currentSurcharge to reach the field; without this., it would
     * assign the parameter to itself and leave the field null.
     */
    private String currentSurcharge;
    public String getCurrentSurcharge() {
        return currentSurcharge;
    }
    public void setCurrentSurcharge(String currentSurcharge) {
        this.currentSurcharge = currentSurcharge;
    }
    /**
     * The *Rate fields are only stored for display. No amount field in this class is calculated
     * from them, so changing a rate does not alter CurrentEC, NetFC or any other charge.
     */
    private String FCRate;
    public String getFCRate() {
        return FCRate;
    }
    public void setFCRate(String value) {
        this.FCRate = value;
    }
    private String ECRate;
    public String getECRate() {
        return ECRate;
    }
    public void setECRate(String value) {
        this.ECRate = value;
    }
    private String AECRate;
    public String getAECRate() {
        return AECRate;
    }
    public void setAECRate(String value) {
        this.AECRate = value;
    }
    private String FSARate;
    public String getFSARate() {
        return FSARate;
    }
    public void setFSARate(String value) {
        this.FSARate = value;
    }
    private String EDRate;
    public String getEDRate() {
        return EDRate;
    }
    public void setEDRate(String value) {
        this.EDRate = value;
    }
    private String GCRate;
    public String getGCRate() {
        return GCRate;
    }
    public void setGCRate(String value) {
        this.GCRate = value;
    }
    /**
     * CurrentBill and GrossAmount are independent strings. A printed bill that shows both relies
     * on the writer having set them consistently.
     */
    private String CurrentBill;
    public String getCurrentBill() {
        return CurrentBill;
    }
    public void setCurrentBill(String value) {
        this.CurrentBill = value;
    }
    private String GrossAmount;
    public String getGrossAmount() {
        return GrossAmount;
    }
    public void setGrossAmount(String value) {
        this.GrossAmount = value;
    }
    private String GroupCode;
    public String getGroupCode() {
        return GroupCode;
    }
    public void setGroupCode(String value) {
        this.GroupCode = value;
    }
    /**
     * NetEAmount is a separate field from NetAmount, and the two are not tied together.
     */
    private String NetEAmount;
    public String getNetEAmount() {
        return NetEAmount;
    }
    public void setNetEAmount(String value) {
        this.NetEAmount = value;
    }
    private String CurrentAFC;
    public String getCurrentAFC() {
        return CurrentAFC;
    }
    public void setCurrentAFC(String value) {
        this.CurrentAFC = value;
    }
    /**
     * The employee code is carried as plain text alongside the bill data and serialized with it.
     */
    private String EmployeeCode;
    public String getEmployeeCode() {
        return EmployeeCode;
    }
    public void setEmployeeCode(String value) {
        this.EmployeeCode = value;
    }

    /**
     * Charge and refund for the same item are kept in separate Net and Current fields rather than
     * as one signed value. A reader computing a balance must combine them itself.
     */
    private String NetFPPCACharge;
    public String getNetFPPCACharge() {
        return NetFPPCACharge;
    }
    public void setNetFPPCACharge(String value) {
        this.NetFPPCACharge = value;
    }
    private String CurrentFPPCACharge;
    public String getCurrentFPPCACharge() {
        return CurrentFPPCACharge;
    }
    public void setCurrentFPPCACharge(String value) {
        this.CurrentFPPCACharge = value;
    }
    private String NetFPPCARefund;
    public String getNetFPPCARefund() {
        return NetFPPCARefund;
    }
    public void setNetFPPCARefund(String value) {
        this.NetFPPCARefund = value;
    }
    private String CurrentFPPCARefund;
    public String getCurrentFPPCARefund() {
        return CurrentFPPCARefund;
    }
    public void setCurrentFPPCARefund(String value) {
        this.CurrentFPPCARefund = value;
    }
    private String FPPCARate;
    public String getFPPCARate() {
        return FPPCARate;
    }
    public void setFPPCARate(String value) {
        this.FPPCARate = value;
    }
    private String AsdInstallment;
    public String getAsdInstallment() {
        return AsdInstallment;
    }
    public void setAsdInstallment(String value) {
        this.AsdInstallment = value;
    }
    /**
     * The individual subsidy components and the overall Subsidy field are not summed or checked
     * against each other. Each returns only what its own setter last stored.
     */
    private String SubsidyFC;
    public String getSubsidyFC() {
        return SubsidyFC;
    }
    public void setSubsidyFC(String value) {
        this.SubsidyFC = value;
    }
    private String SubsidyEC;
    public String getSubsidyEC() {
        return SubsidyEC;
    }
    public void setSubsidyEC(String value) {
        this.SubsidyEC = value;
    }
    private String SubsidyED;
    public String getSubsidyED() {
        return SubsidyED;
    }
    public void setSubsidyED(String value) {
        this.SubsidyED = value;
    }
    private String SubsidyFPPCACharge;
    public String getSubsidyFPPCACharge() {
        return SubsidyFPPCACharge;
    }
    public void setSubsidyFPPCACharge(String value) {
        this.SubsidyFPPCACharge = value;
    }
    private String SubsidyFPPCARefund;
    public String getSubsidyFPPCARefund() {
        return SubsidyFPPCARefund;
    }
    public void setSubsidyFPPCARefund(String value) {
        this.SubsidyFPPCARefund = value;
    }
    private String Subsidy;
    public String getSubsidy() {
        return Subsidy;
    }
    public void setSubsidy(String value) {
        this.Subsidy = value;
    }
    /**
     * This value is text like the others, so an empty string and null stay distinct and are both
     * returned as set.
     */
    private String ACDDepositable;
    public String getACDDepositable() {
        return ACDDepositable;
    }
    public void setACDDepositable(String value) {
        this.ACDDepositable = value;
    }
    /**
     * The flag is stored as a String, not a boolean, so whatever marker the writer used is
     * returned unchanged. Testing it requires comparing against that same text, with null handled
     * separately.
     */
    private String DMDVoilationFlag;
    public String getDMDVoilationFlag() {
        return DMDVoilationFlag;
    }
    public void setDMDVoilationFlag(String value) {
        this.DMDVoilationFlag = value;
    }

}
