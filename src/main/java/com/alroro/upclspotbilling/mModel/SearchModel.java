/*
 * Holds one consumer's record as a flat set of text fields, each read and written through a plain
 * getter and setter pair with no checks, conversion or derived values. Every field is a String,
 * including amounts, readings, counts, dates and yes/no flags, so any arithmetic, comparison or
 * date handling happens in the caller after parsing. Only PreviousReadingKWH starts with a value;
 * every other field is null until its setter is called. Implementing Serializable lets the whole
 * object be written out and read back with its field values, since all its state is Strings.
 */
package com.alroro.upclspotbilling.mModel;

import java.io.Serializable;

/**
 * No constructor is declared, so the compiler supplies a public no-argument one. An instance
 * therefore starts empty and is filled one setter at a time, and a partly filled object is a
 * normal state that readers must expect. equals and hashCode are not overridden, so two instances
 * holding the same ConsumerID are still different objects in a set or as map keys.
 */
public class SearchModel implements Serializable {

    /**
     * Identifying fields come first. Nothing here requires any of them to be set, non-empty or
     * unique, and a getter returns null for any one that was never assigned.
     */
    private String ConsumerID;
    private String AccountNo;
    private String OfficeCode;
    private String SCNo;
    private String SCDate;
    private String BookNo;
    private String GroupCode;
    private String DivisionName;
    private String SubDivisionName;
    private String RouteCode;
    private String RouteSequence;
    private String Name;
    /**
     * The four address lines are kept apart and never joined here, so code that builds one
     * printable address must skip or replace the null lines itself.
     */
    private String Address1;
    private String Address2;
    private String Address3;
    private String Address4;
    private String City;
    private String MobileNo;
    /**
     * Stored as given, with no length or digit check; the same holds for the mobile and phone
     * numbers, so a number with spaces or a prefix comes back exactly as it went in.
     */
    private String AadharNo;
    private String FeederNo;
    private String DTRNo;
    private String PoleNo;
    private String TariffCode;
    private String SubTariffCode;
    /**
     * Load, demand and multiplier values are text, so a value such as "2.5" must be parsed before
     * use, and a null or empty string will fail a plain Float.parseFloat call in the caller.
     */
    private String LoadUnit;
    private String SanctionedLoad;
    private String ContractDemand;
    private String PhaseCode;
    private String VoltageLevel;
    private String MeterType;
    private String Make;
    /**
     * Yes/no style indicators are strings rather than booleans, so whatever spelling the source
     * supplies is stored unchanged and callers must compare text, for example "Y" against "y",
     * with their own rule for case and null.
     */
    private String IsDownloadable;
    private String IsProbeInstalled;
    private String MeterMultiplier;
    private String OverallMultiplyingFactor;
    /**
     * The only field with an initial value: a new object reports "0.0" here instead of null, so
     * reading it before any setter call still yields a parseable number. Passing null to its
     * setter replaces the default with null, so the guarantee lasts only until the first set.
     */
    private String PreviousReadingKWH = "0.0";
    private String PreviousReadingKVAH;
    private String PreviousMeterStatus;
    /**
     * Money amounts are held as text, so a value such as "125.50" keeps its exact digits with no
     * rounding or scale applied here; any totals must parse each field and handle null.
     */
    private String CompensationAmount;
    private String ArrearAmount;
    private String ArrearSurcharge;
    private String RetrospectiveAdjustmentAmount;
    private String ProvisionalAEC;
    /**
     * The provisional amounts are independent strings; nothing here adds them up or checks them
     * against each other.
     */
    private String ProvisionalEC;
    private String ProvisionalED;
    private String ProvisionalFC;
    private String ProvisionalFSA;
    private String ProvisionalGC;
    private String AssessedAmount;
    private String MeterNo;
    private String FatherName;
    private String PhoneNo;
    private String IsPrepaid;
    private String MeterDigits;
    private String DownloadableType;
    private String IsMeterInsidePremises;
    /**
     * Ceiling values are stored only; no limit is applied to any reading or unit count inside this
     * class.
     */
    private String CeilingUnitKWH;
    private String CeilingUnitKVAH;
    private String ConsumptionDeposit;
    private String InterestonACD;
    private String ACDDepositable;
    /**
     * Averages are stored as supplied rather than computed from readings, so they change only when
     * a setter is called and can disagree with the reading fields.
     */
    private String Avg3MonthsKWH;
    private String Avg12MonthsKWH;
    private String Avg3MonthsKVAH;
    private String Avg12MonthsKVAH;
    /**
     * Dates are plain strings and no format is checked, so ordering two dates, such as a previous
     * due date against a bill date, needs parsing with one agreed pattern; comparing the raw
     * strings orders them by characters, not by time.
     */
    private String PreviousDueDate;
    private String IsEDExempted;
    private String CurrentSolarCapacity;
    private String PreviousSolarCapacity;
    private String SolarCapacityChangeDate;
    private String DisconnectionDate;
    /**
     * The accessors for this field and the next keep this exact spelling, while the KVA reading
     * further down uses a different spelling; a search for one spelling will not find the other.
     */
    private String DisconectionReadingKWH;
    private String DisconectionReadingKVAH;
    private String PreviousBillDate;
    private String PreviousReadingDate;
    private String PreviousConsumerStatus;
    private String PreviousBillBasis;
    private String PreviousReadingKVA;
    /**
     * Cumulative unit counts are kept as text, so any running total is done by the caller after
     * parsing.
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
     * A count stored as a string; incrementing it means parsing, adding and setting it back, since
     * no method here does that.
     */
    private String ProvisionalCount;
    private String MeterChangeDate;
    private String OldMeterConsumption;
    private String PreviousReceiptDate;
    private String PreviousReceiptAmount;
    private String DisputedArrear;
    private String DisputedSurcharge;
    private String ConcessionalUnits;
    /**
     * Month and year are separate strings, so a billing period is identified only by reading both
     * together.
     */
    private String BillMonth;
    private String BillYear;
    private String TownCode;
    private String Status;
    /**
     * Spelled differently from the KWH and KVAH disconnection readings above; its accessor names
     * follow this spelling.
     */
    private String DisconnectionReadingKVA;
    private String Stamp;
    private String TariffPeriod;
    private String CurrentSurcharge;
    private String SaubhagyaCharge;
    private String EmployeeCode;
    private String CappedUnits;
    private String ProvisionalFPPCACharge;
    private String ProvisionalFPPCARefund;
    /**
     * Accessor names keep this field's spelling exactly.
     */
    private String DmdVoilationFlag;
    private String AsdInstallment;
    private String SubsidyFlag;
    private String SubsidyArrear;
    private String IsOcrAllowed;

    /**
     * Getters return the stored reference directly: null when never set, and otherwise the same
     * String passed to the setter.
     */
    public String getConsumerID() {
        return ConsumerID;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the bare name
     * on the left is the field and no this qualifier is needed.
     */
    public void setConsumerID(String consumerID) {
        ConsumerID = consumerID;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public String getOfficeCode() {
        return OfficeCode;
    }

    public void setOfficeCode(String officeCode) {
        OfficeCode = officeCode;
    }

    public String getSCNo() {
        return SCNo;
    }

    /**
     * Here the parameter has exactly the field's name, so this.SCNo is required; without it the
     * assignment would set the parameter to itself and the field would stay unchanged.
     */
    public void setSCNo(String SCNo) {
        this.SCNo = SCNo;
    }

    public String getSCDate() {
        return SCDate;
    }

    /**
     * Same as above: the parameter shadows the field, so the this qualifier is what makes the
     * value reach the field.
     */
    public void setSCDate(String SCDate) {
        this.SCDate = SCDate;
    }

    public String getBookNo() {
        return BookNo;
    }

    public void setBookNo(String bookNo) {
        BookNo = bookNo;
    }

    public String getGroupCode() {
        return GroupCode;
    }

    public void setGroupCode(String groupCode) {
        GroupCode = groupCode;
    }

    public String getDivisionName() {
        return DivisionName;
    }

    public void setDivisionName(String divisionName) {
        DivisionName = divisionName;
    }

    public String getSubDivisionName() {
        return SubDivisionName;
    }

    public void setSubDivisionName(String subDivisionName) {
        SubDivisionName = subDivisionName;
    }

    public String getRouteCode() {
        return RouteCode;
    }

    public void setRouteCode(String routeCode) {
        RouteCode = routeCode;
    }

    public String getRouteSequence() {
        return RouteSequence;
    }

    public void setRouteSequence(String routeSequence) {
        RouteSequence = routeSequence;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String address2) {
        Address2 = address2;
    }

    public String getAddress3() {
        return Address3;
    }

    public void setAddress3(String address3) {
        Address3 = address3;
    }

    public String getAddress4() {
        return Address4;
    }

    public void setAddress4(String address4) {
        Address4 = address4;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getAadharNo() {
        return AadharNo;
    }

    public void setAadharNo(String aadharNo) {
        AadharNo = aadharNo;
    }

    public String getFeederNo() {
        return FeederNo;
    }

    public void setFeederNo(String feederNo) {
        FeederNo = feederNo;
    }

    public String getDTRNo() {
        return DTRNo;
    }

    /**
     * The parameter shadows the field here as well, so this.DTRNo is what actually stores the
     * value.
     */
    public void setDTRNo(String DTRNo) {
        this.DTRNo = DTRNo;
    }

    public String getPoleNo() {
        return PoleNo;
    }

    public void setPoleNo(String poleNo) {
        PoleNo = poleNo;
    }

    public String getTariffCode() {
        return TariffCode;
    }

    public void setTariffCode(String tariffCode) {
        TariffCode = tariffCode;
    }

    public String getSubTariffCode() {
        return SubTariffCode;
    }

    public void setSubTariffCode(String subTariffCode) {
        SubTariffCode = subTariffCode;
    }

    public String getLoadUnit() {
        return LoadUnit;
    }

    public void setLoadUnit(String loadUnit) {
        LoadUnit = loadUnit;
    }

    public String getSanctionedLoad() {
        return SanctionedLoad;
    }

    public void setSanctionedLoad(String sanctionedLoad) {
        SanctionedLoad = sanctionedLoad;
    }

    public String getContractDemand() {
        return ContractDemand;
    }

    public void setContractDemand(String contractDemand) {
        ContractDemand = contractDemand;
    }

    public String getPhaseCode() {
        return PhaseCode;
    }

    public void setPhaseCode(String phaseCode) {
        PhaseCode = phaseCode;
    }

    public String getVoltageLevel() {
        return VoltageLevel;
    }

    public void setVoltageLevel(String voltageLevel) {
        VoltageLevel = voltageLevel;
    }

    public String getMeterType() {
        return MeterType;
    }

    public void setMeterType(String meterType) {
        MeterType = meterType;
    }

    public String getMake() {
        return Make;
    }

    public void setMake(String make) {
        Make = make;
    }

    public String getIsDownloadable() {
        return IsDownloadable;
    }

    public void setIsDownloadable(String isDownloadable) {
        IsDownloadable = isDownloadable;
    }

    public String getIsProbeInstalled() {
        return IsProbeInstalled;
    }

    public void setIsProbeInstalled(String isProbeInstalled) {
        IsProbeInstalled = isProbeInstalled;
    }

    public String getMeterMultiplier() {
        return MeterMultiplier;
    }

    public void setMeterMultiplier(String meterMultiplier) {
        MeterMultiplier = meterMultiplier;
    }

    public String getOverallMultiplyingFactor() {
        return OverallMultiplyingFactor;
    }

    public void setOverallMultiplyingFactor(String overallMultiplyingFactor) {
        OverallMultiplyingFactor = overallMultiplyingFactor;
    }

    /**
     * Returns "0.0" on a fresh object, unlike the other getters, which return null until set.
     */
    public String getPreviousReadingKWH() {
        return PreviousReadingKWH;
    }

    /**
     * Any value is accepted, including null or an empty string, and it replaces the "0.0" default.
     */
    public void setPreviousReadingKWH(String previousReadingKWH) {
        PreviousReadingKWH = previousReadingKWH;
    }

    public String getPreviousReadingKVAH() {
        return PreviousReadingKVAH;
    }

    public void setPreviousReadingKVAH(String previousReadingKVAH) {
        PreviousReadingKVAH = previousReadingKVAH;
    }

    public String getPreviousMeterStatus() {
        return PreviousMeterStatus;
    }

    public void setPreviousMeterStatus(String previousMeterStatus) {
        PreviousMeterStatus = previousMeterStatus;
    }

    public String getCompensationAmount() {
        return CompensationAmount;
    }

    public void setCompensationAmount(String compensationAmount) {
        CompensationAmount = compensationAmount;
    }

    public String getArrearAmount() {
        return ArrearAmount;
    }

    public void setArrearAmount(String arrearAmount) {
        ArrearAmount = arrearAmount;
    }

    public String getArrearSurcharge() {
        return ArrearSurcharge;
    }

    public void setArrearSurcharge(String arrearSurcharge) {
        ArrearSurcharge = arrearSurcharge;
    }

    public String getRetrospectiveAdjustmentAmount() {
        return RetrospectiveAdjustmentAmount;
    }

    public void setRetrospectiveAdjustmentAmount(String retrospectiveAdjustmentAmount) {
        RetrospectiveAdjustmentAmount = retrospectiveAdjustmentAmount;
    }

    public String getProvisionalAEC() {
        return ProvisionalAEC;
    }

    public void setProvisionalAEC(String provisionalAEC) {
        ProvisionalAEC = provisionalAEC;
    }

    public String getProvisionalEC() {
        return ProvisionalEC;
    }

    public void setProvisionalEC(String provisionalEC) {
        ProvisionalEC = provisionalEC;
    }

    public String getProvisionalED() {
        return ProvisionalED;
    }

    public void setProvisionalED(String provisionalED) {
        ProvisionalED = provisionalED;
    }

    public String getProvisionalFC() {
        return ProvisionalFC;
    }

    public void setProvisionalFC(String provisionalFC) {
        ProvisionalFC = provisionalFC;
    }

    public String getProvisionalFSA() {
        return ProvisionalFSA;
    }

    public void setProvisionalFSA(String provisionalFSA) {
        ProvisionalFSA = provisionalFSA;
    }

    public String getProvisionalGC() {
        return ProvisionalGC;
    }

    public void setProvisionalGC(String provisionalGC) {
        ProvisionalGC = provisionalGC;
    }

    public String getAssessedAmount() {
        return AssessedAmount;
    }

    public void setAssessedAmount(String assessedAmount) {
        AssessedAmount = assessedAmount;
    }

    public String getMeterNo() {
        return MeterNo;
    }

    public void setMeterNo(String meterNo) {
        MeterNo = meterNo;
    }

    public String getFatherName() {
        return FatherName;
    }

    public void setFatherName(String fatherName) {
        FatherName = fatherName;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getIsPrepaid() {
        return IsPrepaid;
    }

    public void setIsPrepaid(String isPrepaid) {
        IsPrepaid = isPrepaid;
    }

    public String getMeterDigits() {
        return MeterDigits;
    }

    public void setMeterDigits(String meterDigits) {
        MeterDigits = meterDigits;
    }

    public String getDownloadableType() {
        return DownloadableType;
    }

    public void setDownloadableType(String downloadableType) {
        DownloadableType = downloadableType;
    }

    public String getIsMeterInsidePremises() {
        return IsMeterInsidePremises;
    }

    public void setIsMeterInsidePremises(String isMeterInsidePremises) {
        IsMeterInsidePremises = isMeterInsidePremises;
    }

    public String getCeilingUnitKWH() {
        return CeilingUnitKWH;
    }

    public void setCeilingUnitKWH(String ceilingUnitKWH) {
        CeilingUnitKWH = ceilingUnitKWH;
    }

    public String getCeilingUnitKVAH() {
        return CeilingUnitKVAH;
    }

    public void setCeilingUnitKVAH(String ceilingUnitKVAH) {
        CeilingUnitKVAH = ceilingUnitKVAH;
    }

    public String getConsumptionDeposit() {
        return ConsumptionDeposit;
    }

    public void setConsumptionDeposit(String consumptionDeposit) {
        ConsumptionDeposit = consumptionDeposit;
    }

    public String getInterestonACD() {
        return InterestonACD;
    }

    public void setInterestonACD(String interestonACD) {
        InterestonACD = interestonACD;
    }

    public String getACDDepositable() {
        return ACDDepositable;
    }

    /**
     * The parameter shares the field's name, so removing this would leave the field unchanged.
     */
    public void setACDDepositable(String ACDDepositable) {
        this.ACDDepositable = ACDDepositable;
    }

    public String getAvg3MonthsKWH() {
        return Avg3MonthsKWH;
    }

    public void setAvg3MonthsKWH(String avg3MonthsKWH) {
        Avg3MonthsKWH = avg3MonthsKWH;
    }

    public String getAvg12MonthsKWH() {
        return Avg12MonthsKWH;
    }

    public void setAvg12MonthsKWH(String avg12MonthsKWH) {
        Avg12MonthsKWH = avg12MonthsKWH;
    }

    public String getAvg3MonthsKVAH() {
        return Avg3MonthsKVAH;
    }

    public void setAvg3MonthsKVAH(String avg3MonthsKVAH) {
        Avg3MonthsKVAH = avg3MonthsKVAH;
    }

    public String getAvg12MonthsKVAH() {
        return Avg12MonthsKVAH;
    }

    public void setAvg12MonthsKVAH(String avg12MonthsKVAH) {
        Avg12MonthsKVAH = avg12MonthsKVAH;
    }

    public String getPreviousDueDate() {
        return PreviousDueDate;
    }

    public void setPreviousDueDate(String previousDueDate) {
        PreviousDueDate = previousDueDate;
    }

    public String getIsEDExempted() {
        return IsEDExempted;
    }

    public void setIsEDExempted(String isEDExempted) {
        IsEDExempted = isEDExempted;
    }

    public String getCurrentSolarCapacity() {
        return CurrentSolarCapacity;
    }

    public void setCurrentSolarCapacity(String currentSolarCapacity) {
        CurrentSolarCapacity = currentSolarCapacity;
    }

    public String getPreviousSolarCapacity() {
        return PreviousSolarCapacity;
    }

    public void setPreviousSolarCapacity(String previousSolarCapacity) {
        PreviousSolarCapacity = previousSolarCapacity;
    }

    public String getSolarCapacityChangeDate() {
        return SolarCapacityChangeDate;
    }

    public void setSolarCapacityChangeDate(String solarCapacityChangeDate) {
        SolarCapacityChangeDate = solarCapacityChangeDate;
    }

    public String getDisconnectionDate() {
        return DisconnectionDate;
    }

    public void setDisconnectionDate(String disconnectionDate) {
        DisconnectionDate = disconnectionDate;
    }

    public String getDisconectionReadingKWH() {
        return DisconectionReadingKWH;
    }

    public void setDisconectionReadingKWH(String disconectionReadingKWH) {
        DisconectionReadingKWH = disconectionReadingKWH;
    }

    public String getDisconectionReadingKVAH() {
        return DisconectionReadingKVAH;
    }

    public void setDisconectionReadingKVAH(String disconectionReadingKVAH) {
        DisconectionReadingKVAH = disconectionReadingKVAH;
    }

    public String getPreviousBillDate() {
        return PreviousBillDate;
    }

    public void setPreviousBillDate(String previousBillDate) {
        PreviousBillDate = previousBillDate;
    }

    public String getPreviousReadingDate() {
        return PreviousReadingDate;
    }

    public void setPreviousReadingDate(String previousReadingDate) {
        PreviousReadingDate = previousReadingDate;
    }

    public String getPreviousConsumerStatus() {
        return PreviousConsumerStatus;
    }

    public void setPreviousConsumerStatus(String previousConsumerStatus) {
        PreviousConsumerStatus = previousConsumerStatus;
    }

    public String getPreviousBillBasis() {
        return PreviousBillBasis;
    }

    public void setPreviousBillBasis(String previousBillBasis) {
        PreviousBillBasis = previousBillBasis;
    }

    public String getPreviousReadingKVA() {
        return PreviousReadingKVA;
    }

    public void setPreviousReadingKVA(String previousReadingKVA) {
        PreviousReadingKVA = previousReadingKVA;
    }

    public String getCumBilledUnits() {
        return CumBilledUnits;
    }

    public void setCumBilledUnits(String cumBilledUnits) {
        CumBilledUnits = cumBilledUnits;
    }

    public String getCumActualUnits() {
        return CumActualUnits;
    }

    public void setCumActualUnits(String cumActualUnits) {
        CumActualUnits = cumActualUnits;
    }

    public String getMCGAdjustmentAmount() {
        return MCGAdjustmentAmount;
    }

    /**
     * As with the other shadowing setters, the this qualifier is needed for the value to reach the
     * field.
     */
    public void setMCGAdjustmentAmount(String MCGAdjustmentAmount) {
        this.MCGAdjustmentAmount = MCGAdjustmentAmount;
    }

    public String getPreviousBalance() {
        return PreviousBalance;
    }

    public void setPreviousBalance(String previousBalance) {
        PreviousBalance = previousBalance;
    }

    public String getPreviousDisconnectionDate() {
        return PreviousDisconnectionDate;
    }

    public void setPreviousDisconnectionDate(String previousDisconnectionDate) {
        PreviousDisconnectionDate = previousDisconnectionDate;
    }

    public String getLoadChangeDate() {
        return LoadChangeDate;
    }

    public void setLoadChangeDate(String loadChangeDate) {
        LoadChangeDate = loadChangeDate;
    }

    public String getPreviousLoad() {
        return PreviousLoad;
    }

    public void setPreviousLoad(String previousLoad) {
        PreviousLoad = previousLoad;
    }

    public String getTariffChangeDate() {
        return TariffChangeDate;
    }

    public void setTariffChangeDate(String tariffChangeDate) {
        TariffChangeDate = tariffChangeDate;
    }

    public String getPreviousTariffCode() {
        return PreviousTariffCode;
    }

    public void setPreviousTariffCode(String previousTariffCode) {
        PreviousTariffCode = previousTariffCode;
    }

    public String getPreviousSubTariffCode() {
        return PreviousSubTariffCode;
    }

    public void setPreviousSubTariffCode(String previousSubTariffCode) {
        PreviousSubTariffCode = previousSubTariffCode;
    }

    public String getTariffChangeReadingKWH() {
        return TariffChangeReadingKWH;
    }

    public void setTariffChangeReadingKWH(String tariffChangeReadingKWH) {
        TariffChangeReadingKWH = tariffChangeReadingKWH;
    }

    public String getTariffChangeReadingKVAH() {
        return TariffChangeReadingKVAH;
    }

    public void setTariffChangeReadingKVAH(String tariffChangeReadingKVAH) {
        TariffChangeReadingKVAH = tariffChangeReadingKVAH;
    }

    public String getProvisionalCount() {
        return ProvisionalCount;
    }

    public void setProvisionalCount(String provisionalCount) {
        ProvisionalCount = provisionalCount;
    }

    public String getMeterChangeDate() {
        return MeterChangeDate;
    }

    public void setMeterChangeDate(String meterChangeDate) {
        MeterChangeDate = meterChangeDate;
    }

    public String getOldMeterConsumption() {
        return OldMeterConsumption;
    }

    public void setOldMeterConsumption(String oldMeterConsumption) {
        OldMeterConsumption = oldMeterConsumption;
    }

    public String getPreviousReceiptDate() {
        return PreviousReceiptDate;
    }

    public void setPreviousReceiptDate(String previousReceiptDate) {
        PreviousReceiptDate = previousReceiptDate;
    }

    public String getPreviousReceiptAmount() {
        return PreviousReceiptAmount;
    }

    public void setPreviousReceiptAmount(String previousReceiptAmount) {
        PreviousReceiptAmount = previousReceiptAmount;
    }

    public String getDisputedArrear() {
        return DisputedArrear;
    }

    public void setDisputedArrear(String disputedArrear) {
        DisputedArrear = disputedArrear;
    }

    public String getDisputedSurcharge() {
        return DisputedSurcharge;
    }

    public void setDisputedSurcharge(String disputedSurcharge) {
        DisputedSurcharge = disputedSurcharge;
    }

    public String getConcessionalUnits() {
        return ConcessionalUnits;
    }

    public void setConcessionalUnits(String concessionalUnits) {
        ConcessionalUnits = concessionalUnits;
    }

    public String getBillMonth() {
        return BillMonth;
    }

    public void setBillMonth(String billMonth) {
        BillMonth = billMonth;
    }

    public String getBillYear() {
        return BillYear;
    }

    public void setBillYear(String billYear) {
        BillYear = billYear;
    }

    public String getTownCode() {
        return TownCode;
    }

    public void setTownCode(String townCode) {
        TownCode = townCode;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getDisconnectionReadingKVA() {
        return DisconnectionReadingKVA;
    }

    public void setDisconnectionReadingKVA(String disconnectionReadingKVA) {
        DisconnectionReadingKVA = disconnectionReadingKVA;
    }

    public String getStamp() {
        return Stamp;
    }

    public void setStamp(String stamp) {
        Stamp = stamp;
    }

    public String getTariffPeriod() {
        return TariffPeriod;
    }

    public void setTariffPeriod(String tariffPeriod) {
        TariffPeriod = tariffPeriod;
    }

    public String getCurrentSurcharge() {
        return CurrentSurcharge;
    }

    public void setCurrentSurcharge(String currentSurcharge) {
        CurrentSurcharge = currentSurcharge;
    }

    public String getSaubhagyaCharge() {
        return SaubhagyaCharge;
    }

    public void setSaubhagyaCharge(String saubhagyaCharge) {
        SaubhagyaCharge = saubhagyaCharge;
    }

    public String getEmployeeCode() {
        return EmployeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        EmployeeCode = employeeCode;
    }

    public String getCappedUnits() {
        return CappedUnits;
    }

    public void setCappedUnits(String cappedUnits) {
        CappedUnits = cappedUnits;
    }

    public String getProvisionalFPPCACharge() {
        return ProvisionalFPPCACharge;
    }

    public void setProvisionalFPPCACharge(String provisionalFPPCACharge) {
        ProvisionalFPPCACharge = provisionalFPPCACharge;
    }

    public String getProvisionalFPPCARefund() {
        return ProvisionalFPPCARefund;
    }

    public void setProvisionalFPPCARefund(String provisionalFPPCARefund) {
        ProvisionalFPPCARefund = provisionalFPPCARefund;
    }

    public String getDmdVoilationFlag() {
        return DmdVoilationFlag;
    }

    public void setDmdVoilationFlag(String dmdVoilationFlag) {
        DmdVoilationFlag = dmdVoilationFlag;
    }

    public String getAsdInstallment() {
        return AsdInstallment;
    }

    public void setAsdInstallment(String asdInstallment) {
        AsdInstallment = asdInstallment;
    }

    public String getSubsidyFlag() {
        return SubsidyFlag;
    }

    public void setSubsidyFlag(String subsidyFlag) {
        SubsidyFlag = subsidyFlag;
    }

    public String getSubsidyArrear() {
        return SubsidyArrear;
    }

    public void setSubsidyArrear(String subsidyArrear) {
        SubsidyArrear = subsidyArrear;
    }

    public String getIsOcrAllowed() {
        return IsOcrAllowed;
    }

    public void setIsOcrAllowed(String isOcrAllowed) {
        IsOcrAllowed = isOcrAllowed;
    }
}
