/*
 * Carries one consumer's billing snapshot as a mutable bean. Every field is a String, including
 * those named for readings, amounts, counts and dates. Each getter returns its field and each
 * setter stores the given reference without parsing, trimming or validation, so nothing here
 * converts text to numbers or ties related fields together. There is no declared constructor, so
 * the implicit no-argument one leaves every field null until its setter runs. Any caller that
 * parses a value must handle null as well as malformed text.
 */
package com.alroro.upclspotbilling.mModel;

public class TestingModel {

    /**
     * ConsumerID, AccountNo, SCNo and BookNo are kept as text, so leading zeros survive. For
     * example, 007 stays 007, while Integer.parseInt would give 7. Two ids that are equal as
     * numbers can therefore still differ as strings.
     */
    private String ConsumerID;
    private String AccountNo;
    private String OfficeCode;
    private String SCNo;
    /**
     * SCDate takes whatever date text the setter receives. A day-first value starting with 31
     * sorts after one starting with 01 from a later month, so comparing these strings does not
     * compare dates.
     */
    private String SCDate;
    private String BookNo;
    private String GroupCode;
    private String DivisionName;
    private String SubDivisionName;
    private String RouteCode;
    private String RouteSequence;
    /**
     * Name, FatherName and the four address lines are stored exactly as given. The setters do not
     * trim, so a value with a leading space and the same value without it stay distinct, and both
     * empty strings and null pass through.
     */
    private String Name;
    private String FatherName;
    private String Address1;
    private String Address2;
    private String Address3;
    private String Address4;
    private String City;
    private String PhoneNo;
    private String MobileNo;
    /**
     * AadharNo, PhoneNo and MobileNo are text, so no length or digit check applies here. Spaces,
     * dashes or a leading plus sign are kept as supplied.
     */
    private String AadharNo;
    private String FeederNo;
    private String DTRNo;
    private String PoleNo;
    /**
     * TariffCode and SubTariffCode share names with fields of TariffModel, but nothing in this
     * class links the two records. Matching them is left to callers and is case-sensitive under
     * String.equals.
     */
    private String TariffCode;
    private String SubTariffCode;
    /**
     * IsPrepaid and the other Is-prefixed fields are Strings, not booleans, so any text is
     * accepted and Y, y and 1 are three different values. Compare them with equals, since == tests
     * whether two String objects are the same instance.
     */
    private String IsPrepaid;
    /**
     * MeterDigits holds a count as text. Integer.parseInt on 5 yields 5, but it throws
     * NumberFormatException for an empty string or null.
     */
    private String MeterDigits;
    private String DownloadableType;
    private String IsMeterInsidePremises;
    /**
     * Quantities come in KWH and KVAH pairs whose halves are set separately. Nothing keeps both
     * halves filled or consistent with each other.
     */
    private String CeilingUnitKWH;
    private String CeilingUnitKVAH;
    private String ConsumptionDeposit;
    private String LoadUnit;
    /**
     * SanctionedLoad and ContractDemand are numbers held as text. LoadUnit is stored beside them,
     * but this class applies it to neither.
     */
    private String SanctionedLoad;
    private String ContractDemand;
    private String PhaseCode;
    private String VoltageLevel;
    private String MeterType;
    private String Make;
    private String IsDownloadable;
    private String IsProbeInstalled;
    /**
     * MeterMultiplier and OverallMultiplyingFactor are separate strings, and neither is derived
     * from the other. Using one in arithmetic needs a parse first. Float.parseFloat on 2.5 gives
     * 2.5, while 2,5 with a comma throws NumberFormatException.
     */
    private String MeterMultiplier;
    private String OverallMultiplyingFactor;
    /**
     * These previous readings and ReadingKWH and ReadingKVAH further down are stored
     * independently, and no difference between them is computed here. As strings they compare
     * character by character, so 900 ranks above 1000 because 9 is greater than 1.
     */
    private String PreviousReadingKWH;
    private String PreviousReadingKVAH;
    private String PreviousMeterStatus;
    /**
     * Money fields are text, so 10 and 10.00 are unequal strings even though they are the same
     * number. Parsing to double turns 0.1 into the nearest binary value, whereas new BigDecimal on
     * 0.1 keeps it exact.
     */
    private String CompensationAmount;
    private String ArrearAmount;
    private String ArrearSurcharge;
    private String RetrospectiveAdjustmentAmount;
    /**
     * The six Provisional amount fields are set one by one and no total is kept. A sum must parse
     * and add each field, and one null among them makes the parse fail.
     */
    private String ProvisionalAEC;
    private String ProvisionalEC;
    private String ProvisionalED;
    private String ProvisionalFC;
    private String ProvisionalFSA;
    private String ProvisionalGC;
    private String AssessedAmount;
    private String MeterNo;
    private String InterestonACD;
    private String ACDDepositable;
    /**
     * The 3-month and 12-month averages are supplied values, not computed from any history,
     * because no history is held here.
     */
    private String Avg3MonthsKWH;
    private String Avg12MonthsKWH;
    private String Avg3MonthsKVAH;
    private String Avg12MonthsKVAH;
    /**
     * PreviousDueDate and the later date fields keep their text in whatever format was set.
     * Equality between two of them therefore depends on identical formatting, not just on the same
     * day.
     */
    private String PreviousDueDate;
    private String IsEDExempted;
    private String CurrentSolarCapacity;
    private String PreviousSolarCapacity;
    private String SolarCapacityChangeDate;
    private String DisconnectionDate;
    /**
     * The two disconnection readings declared here and DisconnectionReadingKVA further down use
     * different spellings. Each accessor copies its field's spelling, so a search for one spelling
     * misses the other.
     */
    private String DisconectionReadingKWH;
    private String DisconectionReadingKVAH;
    private String PreviousBillDate;
    private String PreviousReadingDate;
    private String PreviousConsumerStatus;
    private String PreviousBillBasis;
    private String PreviousReadingKVA;
    /**
     * CumBilledUnits and CumActualUnits are overwritten whole by their setters. Nothing here adds
     * a new period to them.
     */
    private String CumBilledUnits;
    private String CumActualUnits;
    private String MCGAdjustmentAmount;
    private String PreviousBalance;
    private String PreviousDisconnectionDate;
    private String LoadChangeDate;
    private String PreviousLoad;
    private String TariffChangeDate;
    private String PreviousTariffCode;
    private String PreviousSubTariffCode;
    private String TariffChangeReadingKWH;
    private String TariffChangeReadingKVAH;
    /**
     * ProvisionalCount is a count held as text. Incrementing it means parsing, adding and storing
     * a new string, and a null or empty value makes Integer.parseInt throw NumberFormatException.
     */
    private String ProvisionalCount;
    private String MeterChangeDate;
    private String OldMeterConsumption;
    private String PreviousReceiptDate;
    private String PreviousReceiptAmount;
    private String DisputedArrear;
    private String DisputedSurcharge;
    private String ConcessionalUnits;
    private String Status;
    /**
     * BillMonth and BillYear are separate strings, so 3 and 03 are different months as text.
     * Comparing or joining them needs one agreed format first.
     */
    private String BillMonth;
    private String BillYear;
    private String TownCode;
    /**
     * DisconnectionReadingKVA is declared apart from the KWH and KVAH disconnection readings. It
     * is set and read independently of them.
     */
    private String DisconnectionReadingKVA;
    private String Stamp;
    private String TariffPeriod;
    private String CurrentSurcharge;
    private String SaubhagyaCharge;
    private String MeterStatus;
    /**
     * ReadingKWH, ReadingKVAH and MaximumDemand hold the current values as text. They sit
     * alongside the previous-reading fields, but no setter here touches both.
     */
    private String ReadingKWH;
    private String ReadingKVAH;
    private String MaximumDemand;
    private String ReadingDate;

    /**
     * The accessors follow the JavaBeans get/set pattern, so bean introspection names each
     * property from its method. getConsumerID gives consumerID, while getSCNo keeps SCNo because
     * its first two letters are capitals.
     */
    public String getConsumerID() {
        return this.ConsumerID;
    }

    /**
     * Stores the reference passed in. Strings are immutable, so nothing elsewhere can change the
     * stored text, but passing null clears the field.
     */
    public void setConsumerID(String value) {
        this.ConsumerID = value;
    }

    public String getAccountNo() {
        return this.AccountNo;
    }

    public void setAccountNo(String value) {
        this.AccountNo = value;
    }

    public String getOfficeCode() {
        return this.OfficeCode;
    }

    public void setOfficeCode(String value) {
        this.OfficeCode = value;
    }

    public String getSCNo() {
        return this.SCNo;
    }

    public void setSCNo(String value) {
        this.SCNo = value;
    }

    public String getSCDate() {
        return this.SCDate;
    }

    public void setSCDate(String value) {
        this.SCDate = value;
    }

    public String getBookNo() {
        return this.BookNo;
    }

    public void setBookNo(String value) {
        this.BookNo = value;
    }

    public String getGroupCode() {
        return this.GroupCode;
    }

    public void setGroupCode(String value) {
        this.GroupCode = value;
    }

    public String getDivisionName() {
        return this.DivisionName;
    }

    public void setDivisionName(String value) {
        this.DivisionName = value;
    }

    public String getSubDivisionName() {
        return this.SubDivisionName;
    }

    public void setSubDivisionName(String value) {
        this.SubDivisionName = value;
    }

    public String getRouteCode() {
        return this.RouteCode;
    }

    public void setRouteCode(String value) {
        this.RouteCode = value;
    }

    public String getRouteSequence() {
        return this.RouteSequence;
    }

    public void setRouteSequence(String value) {
        this.RouteSequence = value;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public String getFatherName() {
        return this.FatherName;
    }

    public void setFatherName(String value) {
        this.FatherName = value;
    }

    public String getAddress1() {
        return this.Address1;
    }

    public void setAddress1(String value) {
        this.Address1 = value;
    }

    public String getAddress2() {
        return this.Address2;
    }

    public void setAddress2(String value) {
        this.Address2 = value;
    }

    public String getAddress3() {
        return this.Address3;
    }

    public void setAddress3(String value) {
        this.Address3 = value;
    }

    public String getAddress4() {
        return this.Address4;
    }

    public void setAddress4(String value) {
        this.Address4 = value;
    }

    public String getCity() {
        return this.City;
    }

    public void setCity(String value) {
        this.City = value;
    }

    public String getPhoneNo() {
        return this.PhoneNo;
    }

    public void setPhoneNo(String value) {
        this.PhoneNo = value;
    }

    public String getMobileNo() {
        return this.MobileNo;
    }

    public void setMobileNo(String value) {
        this.MobileNo = value;
    }

    public String getAadharNo() {
        return this.AadharNo;
    }

    public void setAadharNo(String value) {
        this.AadharNo = value;
    }

    public String getFeederNo() {
        return this.FeederNo;
    }

    public void setFeederNo(String value) {
        this.FeederNo = value;
    }

    public String getDTRNo() {
        return this.DTRNo;
    }

    public void setDTRNo(String value) {
        this.DTRNo = value;
    }

    public String getPoleNo() {
        return this.PoleNo;
    }

    public void setPoleNo(String value) {
        this.PoleNo = value;
    }

    public String getTariffCode() {
        return this.TariffCode;
    }

    public void setTariffCode(String value) {
        this.TariffCode = value;
    }

    public String getSubTariffCode() {
        return this.SubTariffCode;
    }

    public void setSubTariffCode(String value) {
        this.SubTariffCode = value;
    }

    public String getIsPrepaid() {
        return this.IsPrepaid;
    }

    public void setIsPrepaid(String value) {
        this.IsPrepaid = value;
    }

    public String getMeterDigits() {
        return this.MeterDigits;
    }

    public void setMeterDigits(String value) {
        this.MeterDigits = value;
    }

    public String getDownloadableType() {
        return this.DownloadableType;
    }

    public void setDownloadableType(String value) {
        this.DownloadableType = value;
    }

    public String getIsMeterInsidePremises() {
        return this.IsMeterInsidePremises;
    }

    public void setIsMeterInsidePremises(String value) {
        this.IsMeterInsidePremises = value;
    }

    public String getCeilingUnitKWH() {
        return this.CeilingUnitKWH;
    }

    public void setCeilingUnitKWH(String value) {
        this.CeilingUnitKWH = value;
    }

    public String getCeilingUnitKVAH() {
        return this.CeilingUnitKVAH;
    }

    public void setCeilingUnitKVAH(String value) {
        this.CeilingUnitKVAH = value;
    }

    public String getConsumptionDeposit() {
        return this.ConsumptionDeposit;
    }

    public void setConsumptionDeposit(String value) {
        this.ConsumptionDeposit = value;
    }

    public String getLoadUnit() {
        return this.LoadUnit;
    }

    public void setLoadUnit(String value) {
        this.LoadUnit = value;
    }

    public String getSanctionedLoad() {
        return this.SanctionedLoad;
    }

    public void setSanctionedLoad(String value) {
        this.SanctionedLoad = value;
    }

    public String getContractDemand() {
        return this.ContractDemand;
    }

    public void setContractDemand(String value) {
        this.ContractDemand = value;
    }

    public String getPhaseCode() {
        return this.PhaseCode;
    }

    public void setPhaseCode(String value) {
        this.PhaseCode = value;
    }

    public String getVoltageLevel() {
        return this.VoltageLevel;
    }

    public void setVoltageLevel(String value) {
        this.VoltageLevel = value;
    }

    public String getMeterType() {
        return this.MeterType;
    }

    public void setMeterType(String value) {
        this.MeterType = value;
    }

    public String getMake() {
        return this.Make;
    }

    public void setMake(String value) {
        this.Make = value;
    }

    public String getIsDownloadable() {
        return this.IsDownloadable;
    }

    public void setIsDownloadable(String value) {
        this.IsDownloadable = value;
    }

    public String getIsProbeInstalled() {
        return this.IsProbeInstalled;
    }

    public void setIsProbeInstalled(String value) {
        this.IsProbeInstalled = value;
    }

    public String getMeterMultiplier() {
        return this.MeterMultiplier;
    }

    public void setMeterMultiplier(String value) {
        this.MeterMultiplier = value;
    }

    public String getOverallMultiplyingFactor() {
        return this.OverallMultiplyingFactor;
    }

    public void setOverallMultiplyingFactor(String value) {
        this.OverallMultiplyingFactor = value;
    }

    public String getPreviousReadingKWH() {
        return this.PreviousReadingKWH;
    }

    public void setPreviousReadingKWH(String value) {
        this.PreviousReadingKWH = value;
    }

    public String getPreviousReadingKVAH() {
        return this.PreviousReadingKVAH;
    }

    public void setPreviousReadingKVAH(String value) {
        this.PreviousReadingKVAH = value;
    }

    public String getPreviousMeterStatus() {
        return this.PreviousMeterStatus;
    }

    public void setPreviousMeterStatus(String value) {
        this.PreviousMeterStatus = value;
    }

    public String getCompensationAmount() {
        return this.CompensationAmount;
    }

    public void setCompensationAmount(String value) {
        this.CompensationAmount = value;
    }

    public String getArrearAmount() {
        return this.ArrearAmount;
    }

    public void setArrearAmount(String value) {
        this.ArrearAmount = value;
    }

    public String getArrearSurcharge() {
        return this.ArrearSurcharge;
    }

    public void setArrearSurcharge(String value) {
        this.ArrearSurcharge = value;
    }

    public String getRetrospectiveAdjustmentAmount() {
        return this.RetrospectiveAdjustmentAmount;
    }

    public void setRetrospectiveAdjustmentAmount(String value) {
        this.RetrospectiveAdjustmentAmount = value;
    }

    public String getProvisionalAEC() {
        return this.ProvisionalAEC;
    }

    public void setProvisionalAEC(String value) {
        this.ProvisionalAEC = value;
    }

    public String getProvisionalEC() {
        return this.ProvisionalEC;
    }

    public void setProvisionalEC(String value) {
        this.ProvisionalEC = value;
    }

    public String getProvisionalED() {
        return this.ProvisionalED;
    }

    public void setProvisionalED(String value) {
        this.ProvisionalED = value;
    }

    public String getProvisionalFC() {
        return this.ProvisionalFC;
    }

    public void setProvisionalFC(String value) {
        this.ProvisionalFC = value;
    }

    public String getProvisionalFSA() {
        return this.ProvisionalFSA;
    }

    public void setProvisionalFSA(String value) {
        this.ProvisionalFSA = value;
    }

    public String getProvisionalGC() {
        return this.ProvisionalGC;
    }

    public void setProvisionalGC(String value) {
        this.ProvisionalGC = value;
    }

    public String getAssessedAmount() {
        return this.AssessedAmount;
    }

    public void setAssessedAmount(String value) {
        this.AssessedAmount = value;
    }

    public String getMeterNo() {
        return this.MeterNo;
    }

    public void setMeterNo(String value) {
        this.MeterNo = value;
    }

    public String getInterestonACD() {
        return this.InterestonACD;
    }

    public void setInterestonACD(String value) {
        this.InterestonACD = value;
    }

    public String getACDDepositable() {
        return this.ACDDepositable;
    }

    public void setACDDepositable(String value) {
        this.ACDDepositable = value;
    }

    public String getAvg3MonthsKWH() {
        return this.Avg3MonthsKWH;
    }

    public void setAvg3MonthsKWH(String value) {
        this.Avg3MonthsKWH = value;
    }

    public String getAvg12MonthsKWH() {
        return this.Avg12MonthsKWH;
    }

    public void setAvg12MonthsKWH(String value) {
        this.Avg12MonthsKWH = value;
    }

    public String getAvg3MonthsKVAH() {
        return this.Avg3MonthsKVAH;
    }

    public void setAvg3MonthsKVAH(String value) {
        this.Avg3MonthsKVAH = value;
    }

    public String getAvg12MonthsKVAH() {
        return this.Avg12MonthsKVAH;
    }

    public void setAvg12MonthsKVAH(String value) {
        this.Avg12MonthsKVAH = value;
    }

    public String getPreviousDueDate() {
        return this.PreviousDueDate;
    }

    public void setPreviousDueDate(String value) {
        this.PreviousDueDate = value;
    }

    public String getIsEDExempted() {
        return this.IsEDExempted;
    }

    public void setIsEDExempted(String value) {
        this.IsEDExempted = value;
    }

    public String getCurrentSolarCapacity() {
        return this.CurrentSolarCapacity;
    }

    public void setCurrentSolarCapacity(String value) {
        this.CurrentSolarCapacity = value;
    }

    public String getPreviousSolarCapacity() {
        return this.PreviousSolarCapacity;
    }

    public void setPreviousSolarCapacity(String value) {
        this.PreviousSolarCapacity = value;
    }

    public String getSolarCapacityChangeDate() {
        return this.SolarCapacityChangeDate;
    }

    public void setSolarCapacityChangeDate(String value) {
        this.SolarCapacityChangeDate = value;
    }

    public String getDisconnectionDate() {
        return this.DisconnectionDate;
    }

    public void setDisconnectionDate(String value) {
        this.DisconnectionDate = value;
    }

    public String getDisconectionReadingKWH() {
        return this.DisconectionReadingKWH;
    }

    public void setDisconectionReadingKWH(String value) {
        this.DisconectionReadingKWH = value;
    }

    public String getDisconectionReadingKVAH() {
        return this.DisconectionReadingKVAH;
    }

    public void setDisconectionReadingKVAH(String value) {
        this.DisconectionReadingKVAH = value;
    }

    public String getPreviousBillDate() {
        return this.PreviousBillDate;
    }

    public void setPreviousBillDate(String value) {
        this.PreviousBillDate = value;
    }

    public String getPreviousReadingDate() {
        return this.PreviousReadingDate;
    }

    public void setPreviousReadingDate(String value) {
        this.PreviousReadingDate = value;
    }

    public String getPreviousConsumerStatus() {
        return this.PreviousConsumerStatus;
    }

    public void setPreviousConsumerStatus(String value) {
        this.PreviousConsumerStatus = value;
    }

    public String getPreviousBillBasis() {
        return this.PreviousBillBasis;
    }

    public void setPreviousBillBasis(String value) {
        this.PreviousBillBasis = value;
    }

    public String getPreviousReadingKVA() {
        return this.PreviousReadingKVA;
    }

    public void setPreviousReadingKVA(String value) {
        this.PreviousReadingKVA = value;
    }

    public String getCumBilledUnits() {
        return this.CumBilledUnits;
    }

    public void setCumBilledUnits(String value) {
        this.CumBilledUnits = value;
    }

    public String getCumActualUnits() {
        return this.CumActualUnits;
    }

    public void setCumActualUnits(String value) {
        this.CumActualUnits = value;
    }

    public String getMCGAdjustmentAmount() {
        return this.MCGAdjustmentAmount;
    }

    public void setMCGAdjustmentAmount(String value) {
        this.MCGAdjustmentAmount = value;
    }

    public String getPreviousBalance() {
        return this.PreviousBalance;
    }

    public void setPreviousBalance(String value) {
        this.PreviousBalance = value;
    }

    public String getPreviousDisconnectionDate() {
        return this.PreviousDisconnectionDate;
    }

    public void setPreviousDisconnectionDate(String value) {
        this.PreviousDisconnectionDate = value;
    }

    public String getLoadChangeDate() {
        return this.LoadChangeDate;
    }

    public void setLoadChangeDate(String value) {
        this.LoadChangeDate = value;
    }

    public String getPreviousLoad() {
        return this.PreviousLoad;
    }

    public void setPreviousLoad(String value) {
        this.PreviousLoad = value;
    }

    public String getTariffChangeDate() {
        return this.TariffChangeDate;
    }

    public void setTariffChangeDate(String value) {
        this.TariffChangeDate = value;
    }

    public String getPreviousTariffCode() {
        return this.PreviousTariffCode;
    }

    public void setPreviousTariffCode(String value) {
        this.PreviousTariffCode = value;
    }

    public String getPreviousSubTariffCode() {
        return this.PreviousSubTariffCode;
    }

    public void setPreviousSubTariffCode(String value) {
        this.PreviousSubTariffCode = value;
    }

    public String getTariffChangeReadingKWH() {
        return this.TariffChangeReadingKWH;
    }

    public void setTariffChangeReadingKWH(String value) {
        this.TariffChangeReadingKWH = value;
    }

    public String getTariffChangeReadingKVAH() {
        return this.TariffChangeReadingKVAH;
    }

    public void setTariffChangeReadingKVAH(String value) {
        this.TariffChangeReadingKVAH = value;
    }

    public String getProvisionalCount() {
        return this.ProvisionalCount;
    }

    public void setProvisionalCount(String value) {
        this.ProvisionalCount = value;
    }

    public String getMeterChangeDate() {
        return this.MeterChangeDate;
    }

    public void setMeterChangeDate(String value) {
        this.MeterChangeDate = value;
    }

    public String getOldMeterConsumption() {
        return this.OldMeterConsumption;
    }

    public void setOldMeterConsumption(String value) {
        this.OldMeterConsumption = value;
    }

    public String getPreviousReceiptDate() {
        return this.PreviousReceiptDate;
    }

    public void setPreviousReceiptDate(String value) {
        this.PreviousReceiptDate = value;
    }

    public String getPreviousReceiptAmount() {
        return this.PreviousReceiptAmount;
    }

    public void setPreviousReceiptAmount(String value) {
        this.PreviousReceiptAmount = value;
    }

    public String getDisputedArrear() {
        return this.DisputedArrear;
    }

    public void setDisputedArrear(String value) {
        this.DisputedArrear = value;
    }

    public String getDisputedSurcharge() {
        return this.DisputedSurcharge;
    }

    public void setDisputedSurcharge(String value) {
        this.DisputedSurcharge = value;
    }

    public String getConcessionalUnits() {
        return this.ConcessionalUnits;
    }

    public void setConcessionalUnits(String value) {
        this.ConcessionalUnits = value;
    }

    /**
     * Status here is separate from PreviousConsumerStatus, MeterStatus and PreviousMeterStatus.
     * Setting one leaves the others as they were.
     */
    public String getStatus() {
        return this.Status;
    }

    public void setStatus(String value) {
        this.Status = value;
    }

    public String getBillMonth() {
        return this.BillMonth;
    }

    public void setBillMonth(String value) {
        this.BillMonth = value;
    }

    public String getBillYear() {
        return this.BillYear;
    }

    public void setBillYear(String value) {
        this.BillYear = value;
    }

    public String getTownCode() {
        return this.TownCode;
    }

    public void setTownCode(String value) {
        this.TownCode = value;
    }

    public String getDisconnectionReadingKVA() {
        return this.DisconnectionReadingKVA;
    }

    public void setDisconnectionReadingKVA(String value) {
        this.DisconnectionReadingKVA = value;
    }

    public String getStamp() {
        return this.Stamp;
    }

    public void setStamp(String value) {
        this.Stamp = value;
    }

    public String getTariffPeriod() {
        return this.TariffPeriod;
    }

    public void setTariffPeriod(String value) {
        this.TariffPeriod = value;
    }

    public String getCurrentSurcharge() {
        return this.CurrentSurcharge;
    }

    public void setCurrentSurcharge(String value) {
        this.CurrentSurcharge = value;
    }

    public String getSaubhagyaCharge() {
        return this.SaubhagyaCharge;
    }

    public void setSaubhagyaCharge(String value) {
        this.SaubhagyaCharge = value;
    }

    public String getMeterStatus() {
        return this.MeterStatus;
    }

    public void setMeterStatus(String value) {
        this.MeterStatus = value;
    }

    /**
     * ReadingKWH replaces any earlier value outright. The prior reading survives only if it was
     * also copied into PreviousReadingKWH.
     */
    public String getReadingKWH() {
        return this.ReadingKWH;
    }

    public void setReadingKWH(String value) {
        this.ReadingKWH = value;
    }

    public String getReadingKVAH() {
        return this.ReadingKVAH;
    }

    public void setReadingKVAH(String value) {
        this.ReadingKVAH = value;
    }

    public String getMaximumDemand() {
        return this.MaximumDemand;
    }

    public void setMaximumDemand(String value) {
        this.MaximumDemand = value;
    }

    /**
     * ReadingDate is text like the other dates. Nothing here orders it against
     * PreviousReadingDate, and reading it before setReadingDate returns null.
     */
    public String getReadingDate() {
        return this.ReadingDate;
    }

    public void setReadingDate(String value) {
        this.ReadingDate = value;
    }
}
