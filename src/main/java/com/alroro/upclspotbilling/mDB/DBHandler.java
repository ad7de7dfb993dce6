/*
 * Holds a local SQLite store of meter-reading and billing data. It creates fifteen tables and
 * fills the reference tables (bill basis, charges, classes, concessions, meter statuses, tariffs,
 * tariff slabs) and the consumer rows from model objects. Tariff questions narrow tblTariff by sub
 * tariff code, load, voltage, scaled consumption and a date picked from shift codes, and
 * tblTariffDetail then supplies the slab rates. Generated bills, readings, mobile updates and
 * exceptions are queued in their own tables, listed as '@'-joined strings and deleted per account.
 * All methods share the helper's one cached connection, and several of them close it.
 */
package com.alroro.upclspotbilling.mDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alroro.upclspotbilling.mModel.BillBasisModel;
import com.alroro.upclspotbilling.mModel.ChargeModel;
import com.alroro.upclspotbilling.mModel.ClassModel;
import com.alroro.upclspotbilling.mModel.ConcessionModel;
import com.alroro.upclspotbilling.mModel.MeterStatusModel;
import com.alroro.upclspotbilling.mModel.ReadingModel;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mModel.TariffDetailModel;
import com.alroro.upclspotbilling.mModel.TariffModel;
import com.alroro.upclspotbilling.mUtil.DateUtils;

import java.util.ArrayList;

/**
 * As a SQLiteOpenHelper subclass it gets onCreate from the framework the first time upcl.db is
 * opened with no schema, and onUpgrade when the stored version is lower than DATABASE_VERSION.
 * getReadableDatabase and getWritableDatabase return one cached connection per helper instance.
 * When any method calls close() on it, every method shares that closed state until the next get
 * call reopens it.
 */
public class DBHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 12;

    // Database Name
    private static final String DATABASE_NAME = "upcl.db";

    // Table search consumer
    private static final String TABLE_CONSUMER = "tblConsumer";
    /**
     * Column order here fixes the cursor positions read by getConsumerData, getConsumerAccountNo,
     * getConsumerBookNo and getConsumerMeterNo. They read index 0 (ConsumerID) through 105
     * (SaubhagyaCharge) by position and only the later columns by name. Adding or moving a column
     * before SaubhagyaCharge therefore shifts every positional read after it. Every column is
     * TEXT, so a filter such as Status=1 compares against the text '1' under SQLite's affinity
     * rules.
     */
    private static final String CONSUMER_QUERY = "CREATE TABLE tblConsumer(ConsumerID TEXT, BillMonth TEXT," +
            "BillYear TEXT, AccountNo TEXT, TownCode TEXT, OfficeCode TEXT, SCNo TEXT, SCDate TEXT, BookNo TEXT, GroupCode TEXT, " +
            "DivisionName TEXT, SubDivisionName TEXT, RouteCode TEXT, RouteSequence TEXT, Name TEXT, FatherName TEXT, " +
            "Address1 TEXT, Address2 TEXT, Address3 TEXT, Address4 TEXT, City TEXT, PhoneNo TEXT, MobileNo TEXT, " +
            "AadharNo TEXT, FeederNo TEXT, DTRNo TEXT, PoleNo TEXT, TariffCode TEXT, SubTariffCode TEXT, IsPrepaid TEXT," +
            " LoadUnit TEXT, SanctionedLoad TEXT, ContractDemand TEXT, PhaseCode TEXT, VoltageLevel TEXT, MeterType TEXT, " +
            "MeterNo TEXT, MeterDigits TEXT, Make TEXT, IsDownloadable TEXT, DownloadableType TEXT, IsProbeInstalled TEXT, " +
            "MeterMultiplier TEXT, OverallMultiplyingFactor TEXT, IsMeterInsidePremises TEXT, CeilingUnitKWH TEXT, " +
            "CeilingUnitKVAH TEXT, ConsumptionDeposit TEXT, InterestonACD TEXT, ACDDepositable TEXT, Avg3MonthsKWH TEXT, Avg12MonthsKWH TEXT, " +
            "Avg3MonthsKVAH TEXT, Avg12MonthsKVAH TEXT, PreviousDueDate TEXT, ArrearAmount TEXT, ArrearSurcharge TEXT, " +
            "IsEDExempted TEXT, CurrentSolarCapacity TEXT, PreviousSolarCapacity TEXT, SolarCapacityChangeDate TEXT," +
            " CompensationAmount TEXT, RetrospectiveAdjustmentAmount TEXT, AssessedAmount TEXT, DisconnectionDate TEXT, " +
            "DisconectionReadingKWH TEXT, DisconnectionReadingKVAH TEXT, DisconnectionReadingKVA TEXT, " +
            "PreviousBillDate TEXT, PreviousReadingDate TEXT, PreviousConsumerStatus TEXT, PreviousBillBasis TEXT, PreviousMeterStatus TEXT, " +
            "PreviousReadingKWH TEXT, PreviousReadingKVA TEXT, PreviousReadingKVAH TEXT, " +
            "CumBilledUnits TEXT, CumActualUnits TEXT, MCGAdjustmentAmount TEXT, PreviousBalance TEXT, " +
            "PreviousDisconnectionDate TEXT, LoadChangeDate TEXT, PreviousLoad TEXT, TariffChangeDate TEXT, PreviousTariffCode TEXT, " +
            "PreviousSubTariffCode TEXT, TariffChangeReadingKWH TEXT, TariffChangeReadingKVAH TEXT, ProvisionalCount TEXT, " +
            "ProvisionalFC TEXT, ProvisionalEC TEXT, ProvisionalAEC TEXT, ProvisionalFSA TEXT, ProvisionalED TEXT, ProvisionalGC TEXT, " +
            "MeterChangeDate TEXT, OldMeterConsumption TEXT, PreviousReceiptDate TEXT, PreviousReceiptAmount TEXT, DisputedArrear TEXT, " +
            "DisputedSurcharge TEXT, ConcessionalUnits TEXT, Stamp TEXT, TariffPeriod TEXT, " +
            "CurrentSurcharge TEXT, SaubhagyaCharge TEXT, EmployeeCode TEXT, CappedUnits TEXT, Status TEXT, " +
            "ProvisionalFPPCACharge TEXT, ProvisionalFPPCARefund TEXT, DmdVoilationFlag TEXT, AsdInstallment TEXT, SubsidyFlag TEXT, SubsidyArrear TEXT)";

    // Consumer columns
    private static final String ConsumerID = "ConsumerID";
    /**
     * Column-name constants for tblConsumer and tblAdvance. Each string must match the spelling in
     * the CREATE statements exactly, because ContentValues keys and getColumnIndex lookups are
     * matched against the created column names.
     */
    private static final String TownCode = "TownCode";
    private static final String OfficeCode = "OfficeCode";
    private static final String SCNo = "SCNo";
    private static final String SCDate = "SCDate";
    private static final String BookNo = "BookNo";
    private static final String GroupCode = "GroupCode";
    private static final String DivisionName = "DivisionName";
    private static final String SubDivisionName = "SubDivisionName";
    private static final String RouteCode = "RouteCode";
    private static final String RouteSequence = "RouteSequence";
    private static final String Name = "Name";
    private static final String FatherName = "FatherName";
    private static final String Address1 = "Address1";
    private static final String Address2 = "Address2";
    private static final String Address3 = "Address3";
    private static final String Address4 = "Address4";
    private static final String City = "City";
    private static final String PhoneNo = "PhoneNo";
    private static final String MobileNo = "MobileNo";
    private static final String AadharNo = "AadharNo";
    private static final String FeederNo = "FeederNo";
    private static final String DTRNo = "DTRNo";
    private static final String PoleNo = "PoleNo";
    private static final String IsPrepaid = "IsPrepaid";
    private static final String LoadUnit = "LoadUnit";
    private static final String SanctionedLoad = "SanctionedLoad";
    private static final String ContractDemand = "ContractDemand";
    private static final String PhaseCode = "PhaseCode";
    private static final String VoltageLevel = "VoltageLevel";
    private static final String MeterType = "MeterType";
    private static final String MeterNo = "MeterNo";
    private static final String MeterDigits = "MeterDigits";
    private static final String Make = "Make";
    private static final String IsDownloadable = "IsDownloadable";
    private static final String DownloadableType = "DownloadableType";
    private static final String IsProbeInstalled = "IsProbeInstalled";
    private static final String MeterMultiplier = "MeterMultiplier";
    private static final String OverallMultiplyingFactor = "OverallMultiplyingFactor";
    private static final String IsMeterInsidePremises = "IsMeterInsidePremises";
    private static final String CeilingUnitKWH = "CeilingUnitKWH";
    private static final String CeilingUnitKVAH = "CeilingUnitKVAH";
    private static final String ConsumptionDeposit = "ConsumptionDeposit";
    private static final String Avg3MonthsKWH = "Avg3MonthsKWH";
    private static final String Avg12MonthsKWH = "Avg12MonthsKWH";
    private static final String Avg3MonthsKVAH = "Avg3MonthsKVAH";
    private static final String Avg12MonthsKVAH = "Avg12MonthsKVAH";
    private static final String PreviousDueDate = "PreviousDueDate";
    private static final String ArrearAmount = "ArrearAmount";
    private static final String ArrearSurcharge = "ArrearSurcharge";
    private static final String CurrentSolarCapacity = "CurrentSolarCapacity";
    private static final String PreviousSolarCapacity = "PreviousSolarCapacity";
    private static final String SolarCapacityChangeDate = "SolarCapacityChangeDate";
    private static final String CompensationAmount = "CompensationAmount";
    private static final String AssessedAmount = "AssessedAmount";
    private static final String DisconnectionDate = "DisconnectionDate";
    private static final String DisconectionReadingKWH = "DisconectionReadingKWH";
    private static final String DisconnectionReadingKVAH = "DisconnectionReadingKVAH";
    private static final String PreviousBillDate = "PreviousBillDate";
    private static final String PreviousReadingDate = "PreviousReadingDate";
    private static final String PreviousConsumerStatus = "PreviousConsumerStatus";
    private static final String PreviousBillBasis = "PreviousBillBasis";
    private static final String PreviousReadingKWH = "PreviousReadingKWH";
    private static final String PreviousReadingKVA = "PreviousReadingKVA";
    private static final String PreviousReadingKVAH = "PreviousReadingKVAH";
    private static final String CumBilledUnits = "CumBilledUnits";
    private static final String CumActualUnits = "CumActualUnits";
    private static final String MCGAdjustmentAmount = "MCGAdjustmentAmount";
    private static final String PreviousDisconnectionDate = "PreviousDisconnectionDate";
    private static final String LoadChangeDate = "LoadChangeDate";
    private static final String PreviousLoad = "PreviousLoad";
    private static final String PreviousTariffCode = "PreviousTariffCode";
    private static final String PreviousSubTariffCode = "PreviousSubTariffCode";
    private static final String TariffChangeReadingKWH = "TariffChangeReadingKWH";
    private static final String TariffChangeReadingKVAH = "TariffChangeReadingKVAH";
    private static final String ProvisionalCount = "ProvisionalCount";
    private static final String ProvisionalFC = "ProvisionalFC";
    private static final String ProvisionalEC = "ProvisionalEC";
    private static final String ProvisionalAEC = "ProvisionalAEC";
    private static final String ProvisionalFSA = "ProvisionalFSA";
    private static final String ProvisionalED = "ProvisionalED";
    private static final String ProvisionalGC = "ProvisionalGC";
    private static final String OldMeterConsumption = "OldMeterConsumption";
    private static final String ConcessionalUnits = "ConcessionalUnits";


    private static final String TABLE_LTBILL = "tblLtBill";
    /**
     * Schema for tblLtBill. It is created in onCreate, dropped in onUpgrade and emptied by
     * deleteAll. FM through NetAmount and several constants further down name its columns.
     */
    private static final String LTBILL_QUERY = "CREATE TABLE tblLtBill(LTBillID TEXT, ConsumerID TEXT, FM TEXT, " +
            "FY TEXT, MeterReaderID TEXT, ReadingDate TEXT, ReadingKWH TEXT, ReadingKVAH TEXT, MeterStatus TEXT, " +
            "MaximumDemand TEXT, BatteryLevel TEXT, Photo TEXT, ImgPath TEXT, ThumbImage TEXT, DueDate TEXT, DisconnectionDueDate TEXT, " +
            "NetBillPeriod TEXT, BillBasis TEXT, TotalConsumptionKWH TEXT, TotalConsumptionKVAH TEXT, CurrentFC TEXT, " +
            "NetFC TEXT, CurrentEC TEXT, NetEC TEXT, CurrentAEC TEXT, NetAEC TEXT, CurrentFSA TEXT, " +
            "NetFSA TEXT, CurrentDP TEXT, CurrentVS TEXT, CurrentPFS TEXT, CurrentED TEXT, NetED TEXT, CurrentGC TEXT, NetGC TEXT, " +
            "CurrentSR TEXT, CurrentMCG TEXT, CurrentDPS TEXT, NetAmount TEXT, PowerFactor TEXT, Lat TEXT, Lng TEXT, " +
            "MobileStamp TEXT, Stamp TEXT, Status TEXT, MeterMake TEXT, MeterType TEXT, MeterPhase TEXT, IsDownload TEXT, " +
            "Standard TEXT, IsOptical TEXT, IsGlassDirty TEXT, IsSealBroken TEXT, MeterLocation TEXT, IsMeterHeight TEXT, PremiseCode TEXT, " +
            "MeterNo TEXT, FeederNo TEXT, DTRNo TEXT, PoleNo TEXT)";

    // Table bill basis
    private static final String TABLE_BILL_BASIS = "tblBillBasis";
    /**
     * insetBillBasis leaves this key out, so SQLite assigns the INTEGER PRIMARY KEY itself as the
     * row id.
     */
    private static final String BillBasisID = "BillBasisID";
    private static final String CurrentMeterStatus = "CurrentMeterStatus";
    private static final String PreviousMeterStatus = "PreviousMeterStatus";
    /**
     * The value billBasis returns for a matching pair of current and previous meter statuses.
     */
    private static final String BillStatus = "BillStatus";
    /**
     * One constant serves every table that has a Status column. The lookups filter on Status=1,
     * and updateConsumerStatus and updateAdvConsumer write "2" to take an account's rows out of
     * those lookups.
     */
    private static final String Status = "Status";
    /**
     * No unique constraint covers the meter-status pair. Inserting the same pair twice keeps both
     * rows, and billBasis reads whichever one the query yields first.
     */
    private static final String BILL_BASIS_QUERY = "CREATE TABLE tblBillBasis(BillBasisID INTEGER PRIMARY KEY, CurrentMeterStatus TEXT, PreviousMeterStatus TEXT, BillStatus TEXT, Status TEXT)";


    // Table Charge
    private static final String TABLE_CHARGE = "tblCharge";
    private static final String ChargeID = "ChargeID";
    private static final String ChargeCode = "ChargeCode";
    /**
     * Charges are grouped by this value. getGroupId lists the distinct groups, and the group-based
     * tariff queries filter the tariff–charge join on it.
     */
    private static final String GroupID = "GroupID";
    private static final String ChargeName = "ChargeName";
    private static final String ChargeType = "ChargeType";
    /**
     * Stored in an INTEGER column, so the ORDER BY SortOrder in the charge code queries sorts
     * numerically; for example 2 comes before 10.
     */
    private static final String SortOrder = "SortOrder";
    /**
     * Only getChargeCode filters on this, and only when its isSubsidized argument is "1".
     */
    private static final String IsSubsidized = "IsSubsidized";
    // Status already defined above
    private static final String CHARGE_QUERY = "CREATE TABLE tblCharge(ChargeID INTEGER PRIMARY KEY, " +
            "ChargeCode TEXT, GroupID TEXT, ChargeName TEXT, ChargeType TEXT, SortOrder INTEGER, " +
            "Status TEXT, IsSubsidized TEXT)";

    // Table Class
    private static final String TABLE_CLASS = "tblClass";
    private static final String ClassID = "ClassID";
    private static final String ClassCode = "ClassCode";
    private static final String ClassName = "ClassName";
    // Status already defined above
    private static final String CLASS_QUERY = "CREATE TABLE tblClass(ClassID INTEGER PRIMARY KEY, " +
            "ClassCode TEXT, ClassName TEXT, Status TEXT)";

    // Table Concession
    private static final String TABLE_CONCESSION = "tblConcession";
    /**
     * Shared by tblConcession, tblTariff, tblConsumer and tblAdvance. Every tariff lookup below
     * keys on it.
     */
    private static final String SubTariffCode = "SubTariffCode";
    private static final String ConcessionID = "ConcessionID";
    private static final String ConcessionUnits = "ConcessionUnits";
    // Status already defined above
    private static final String CONCESSION_QUERY = "CREATE TABLE tblConcession(ConcessionID INTEGER PRIMARY KEY, " +
            "SubTariffCode TEXT, ConcessionUnits TEXT, Status TEXT)";

    // Table Meter Status
    private static final String TABLE_METER_STATUS = "tblMeterStatus";

    /**
     * tblMeterStatus has no primary key, so each insertMeterStatus call adds a row, even for a
     * status code that already exists.
     */
    private static final String MeterStatus = "MeterStatus";
    private static final String Description = "Description";
    // Status already defined above
    private static final String METER_STATUS_QUERY = "CREATE TABLE tblMeterStatus(MeterStatus TEXT, Description TEXT, Status TEXT)";

    // Table Tariff
    private static final String TABLE_TARIFF = "tblTariff";
    /**
     * Unlike the other reference tables, insertTariffList writes TariffID itself, so the key comes
     * from the model. A TariffID that already exists makes db.insert return -1 without adding the
     * row. tblTariffDetail rows refer to a tariff through their own TariffID column.
     */
    private static final String TariffID = "TariffID";
    private static final String TariffCode = "TariffCode";
    /**
     * Effective and cessation dates are stored as the long returned by
     * DateUtils.convertDateToTimeStamp. Every date comparison below converts its argument with the
     * same call, so both sides of each comparison are on one scale.
     */
    private static final String EffectiveDate = "EffectiveDate";
    private static final String CessationDate = "CessationDate";
    /**
     * In the tariff queries these bounds are multiplied by the caller's consumption factor before
     * they are compared with the consumed units.
     */
    private static final String MinConsumption = "MinConsumption";
    private static final String MaxConsumption = "MaxConsumption";
    /**
     * In most tariff filters, 0 acts as an open end for load and voltage bounds. A row with
     * MinLoad<=0 and MaxLoad>=0 passes the first load test for any load.
     */
    private static final String MinLoad = "MinLoad";
    private static final String MaxLoad = "MaxLoad";
    private static final String MinVoltage = "MinVoltage";
    private static final String MaxVoltage = "MaxVoltage";
    private static final String TariffPeriod = "TariffPeriod";
    /**
     * isTariffExists and getSwingCodeUnit treat the text 'NA' as no swing code.
     * getSwingCodeAndUnit only requires the value to be non-null.
     */
    private static final String SwingCode = "SwingCode";
    private static final String SwingUnits = "SwingUnits";
    // Status already defined above
    private static final String IsDefault = "IsDefault";

    private static final String NormativeUnits = "NormativeUnits";
    private static final String GracePeriod = "GracePeriod";
    private static final String BilledUnit = "BilledUnit";
    /**
     * getSwingCodeUnit reads SwingCode at index 13 and SwingUnits at index 14 from SELECT *, so
     * the column order here matters. The bound columns have NUMERIC or INTEGER affinity, so quoted
     * literals such as '5.0' in the filters are compared as numbers rather than as text.
     */
    private static final String TARIFF_QUERY = "CREATE TABLE tblTariff(TariffID INTEGER PRIMARY KEY, " +
            "TariffCode TEXT, SubTariffCode TEXT, ChargeCode TEXT, EffectiveDate INTEGER, CessationDate INTEGER, " +
            "MinConsumption NUMERIC, MaxConsumption NUMERIC, MinLoad NUMERIC, MaxLoad NUMERIC, MinVoltage NUMERIC, " +
            "MaxVoltage NUMERIC,TariffPeriod INTEGER, SwingCode TEXT, SwingUnits INTEGER, NormativeUnits INTEGER," +
            " GracePeriod INTEGER, Status TEXT, IsDefault INTEGER, BilledUnit TEXT)";

    // Table Tariff Detail
    private static final String TABLE_TARIFF_DETAIL = "tblTariffDetail";
    private static final String TariffDetailID = " TariffDetailID";
    // Tariff ID already defined
    private static final String MinUnits = " MinUnits";
    /**
     * Positions in tblTariffDetail are 0 TariffDetailID, 1 TariffID, 2 MinUnits, 3 MaxUnits, 4
     * Period and 5 RateperUnit. The two-argument getRateOfCharge reads positions 2, 3 and 5 by
     * index from SELECT *.
     */
    private static final String MaxUnits = " MaxUnits";
    private static final String Period = " Period";
    private static final String RateperUnit = " RateperUnit";

    // Status already defined above
    private static final String TARIFF_DETAIL_QUERY = "CREATE TABLE tblTariffDetail( " +
            "TariffDetailID INTEGER PRIMARY KEY, TariffID TEXT, MinUnits NUMERIC, " +
            " MaxUnits NUMERIC, " +
            " Period NUMERIC, " +
            " RateperUnit NUMERIC, " +
            "Status TEXT)";

    // Table Bill Survey
    private static final String TABLE_BILL_SURVEY = "tblBillSurvey";
    /**
     * An INTEGER PRIMARY KEY left to SQLite. It becomes the first '@' field in getAllSurvey,
     * getReadingUrl and getAdvReadUrl.
     */
    private static final String BillId = "BillId";
    /**
     * Public, so other classes can name the column. It holds the payload string passed to the
     * queue insert methods and to insertException.
     */
    public static final String Data = "Data";
    /**
     * Public, like Data. The queue and exception tables are deleted by this column, so every
     * delete clears all of an account's rows at once.
     */
    public static final String AccountNo = "AccountNo";
    private static final String BillMonth = "BillMonth";
    private static final String BillYear = "BillYear";
    private static final String MobileStamp = "MobileStamp";

    /**
     * tblBillSurvey columns, in order: BillId, Data, AccountNo, BillMonth, BillYear, MobileStamp.
     * getAllSurvey joins them with '@' in this order.
     */
    private static final String BILL_GENERATED_QUERY = "CREATE TABLE tblBillSurvey(BillId INTEGER PRIMARY KEY," +
            "Data TEXT, AccountNo TEXT, BillMonth TEXT, BillYear TEXT, MobileStamp TEXT)";

    // Table Bill Read
    private static final String TABLE_BILL_READ = "tblBillRead";
    /**
     * The seventh column of tblBillRead. It is filled from the liveBillGenerated argument of
     * insertReadingGenerated and appended last by getReadingUrl.
     */
    private static final String GeneratedData = "GeneratedData";
    private static final String GENERTAE_BILL_QUERY = "CREATE TABLE tblBillRead(BillId INTEGER PRIMARY KEY," +
            "Data TEXT, AccountNo TEXT, BillMonth TEXT, BillYear TEXT, MobileStamp TEXT, GeneratedData TEXT)";

    // Table Mobile Update
    private static final String TABLE_MOBILE_UPADTE = "tblMobileUpdate";
    // Data already defined above
    // AccountNo already defined above
    private static final String CREATE_TABLE_MOBILE = "CREATE TABLE tblMobileUpdate(ID INTEGER PRIMARY KEY," +
            "Data TEXT, AccountNo TEXT, Status TEXT)";

    // Table Advance Consumer
    private static final String TABLE_ADVANCE = "tblAdvance";
    /**
     * A subset of the consumer columns, with no ConsumerID and starting at BillMonth, so column
     * positions differ from tblConsumer. This is why the getAdv* lookups read every field by
     * column name.
     */
    private static final String ADVANCE_QUERY = "CREATE TABLE tblAdvance(" +
            "BillMonth TEXT, BillYear TEXT, AccountNo TEXT, TownCode TEXT, OfficeCode TEXT, " +
            "SCNo TEXT, SCDate TEXT, BookNo TEXT," +
            " GroupCode TEXT, DivisionName TEXT, SubDivisionName TEXT, RouteCode TEXT, RouteSequence TEXT, Name TEXT, " +
            "FatherName TEXT, Address1 TEXT, Address2 TEXT, Address3 TEXT, Address4 TEXT, City TEXT, PhoneNo TEXT, " +
            "MobileNo TEXT, AadharNo TEXT, FeederNo TEXT, DTRNo TEXT, PoleNo TEXT, TariffCode TEXT, " +
            "SubTariffCode TEXT, IsPrepaid TEXT, LoadUnit TEXT, SanctionedLoad TEXT, " +
            "ContractDemand TEXT, PhaseCode TEXT, VoltageLevel TEXT, " +
            "MeterType TEXT, MeterNo TEXT, MeterDigits TEXT, Make TEXT, IsDownloadable TEXT," +
            " DownloadableType TEXT, IsProbeInstalled TEXT, MeterMultiplier TEXT, OverallMultiplyingFactor TEXT, " +
            "IsMeterInsidePremises TEXT, CeilingUnitKWH TEXT, " +
            "CeilingUnitKVAH TEXT, ConsumptionDeposit TEXT, InterestonACD TEXT, " +
            "ACDDepositable TEXT, Avg3MonthsKWH TEXT, Avg12MonthsKWH TEXT, Avg3MonthsKVAH TEXT, Avg12MonthsKVAH TEXT, " +
            "PreviousBillBasis TEXT, PreviousMeterStatus TEXT, PreviousReadingKWH TEXT, PreviousReadingKVAH TEXT, " +
            "Status TEXT)";

    // Table Advance Data
    private static final String TABLE_ADVANCE_READ = "tblAdvanceRead";
    /**
     * tblAdvanceRead has the same six columns as tblBillSurvey. getAdvReadUrl joins them in this
     * order.
     */
    private static final String CREATE_TABLE_ADVANCE = "CREATE TABLE tblAdvanceRead(BillId INTEGER PRIMARY KEY," +
            "Data TEXT, AccountNo TEXT, BillMonth TEXT, BillYear TEXT, MobileStamp TEXT)";

    // Table Exception
    private static final String TABLE_EXCEPTION = "tblException";
    // Data already defined above
    // AccountNo already defined above
    private static final String Reason = "Reason";
    /**
     * No key. Several rows per account can exist, and deleteException removes all of them
     * together.
     */
    private static final String CREATE_TABLE_EXCEPTION = "CREATE TABLE tblException(AccountNo TEXT, Data TEXT, Reason TEXT)";

    /**
     * FM through NetAmount name tblLtBill columns. The constants below them mix further tblLtBill
     * columns with consumer columns that were not declared in the first block.
     */
    private static final String FM = "FM";
    private static final String FY = "FY";
    private static final String MeterReaderID = "MeterReaderID";
    private static final String MaximumDemand = "MaximumDemand";
    private static final String BatteryLevel = "BatteryLevel";
    private static final String Photo = "Photo";
    private static final String ImgPath = "ImgPath";
    private static final String ThumbImage = "ThumbImage";
    private static final String Lat = "Lat";
    private static final String Lng = "Lng";
    private static final String Standard = "Standard";
    private static final String DueDate = "DueDate";
    private static final String DisconnectionDueDate = "DisconnectionDueDate";
    private static final String NetBillPeriod = "NetBillPeriod";
    private static final String BillBasis = "BillBasis";
    private static final String NetAmount = "NetAmount";

    private static final String IsEDExempted = "IsEDExempted";

    private static final String MeterChangeDate = "MeterChangeDate";

    private static final String PreviousReceiptDate = "PreviousReceiptDate";
    private static final String PreviousReceiptAmount = "PreviousReceiptAmount";

    private static final String PowerFactor = "PowerFactor";
    private static final String EmployeeCode = "EmployeeCode";
    private static final String TariffChangeDate = "TariffChangeDate";
    private static final String PreviousBalance = "PreviousBalance";
    private static final String RetrospectiveAdjustmentAmount = "RetrospectiveAdjustmentAmount";
    private static final String DisputedArrear = "DisputedArrear";
    private static final String DisputedSurcharge = "DisputedSurcharge";
    private static final String MeterLocation = "MeterLocation";
    private static final String IsMeterHeight = "IsMeterHeight";
    private static final String InterestonACD = "InterestonACD";
    private static final String ACDDepositable = "ACDDepositable";
    private static final String IsGlassDirty = "IsGlassDirty";
    private static final String IsSealBroken = "IsSealBroken";
    private static final String IsDownload = "IsDownload";
    private static final String IsOptical = "IsOptical";
    private static final String PremiseCode = "PremiseCode";

    /**
     * CappedUnits, and ProvisionalFPPCACharge through SubsidyArrear further down, sit after
     * SaubhagyaCharge in CONSUMER_QUERY. The consumer lookups therefore read them with
     * getColumnIndex instead of by position.
     */
    private static final String CappedUnits = "CappedUnits";
    private static final String CurrentSurcharge = "CurrentSurcharge";
    private static final String SaubhagyaCharge = "SaubhagyaCharge";

    private static final String ProvisionalFPPCACharge = "ProvisionalFPPCACharge";
    private static final String ProvisionalFPPCARefund = "ProvisionalFPPCARefund";
    private static final String DmdVoilationFlag = "DmdVoilationFlag";
    private static final String AsdInstallment = "AsdInstallment";
    private static final String SubsidyFlag = "SubsidyFlag";
    private static final String SubsidyArrear = "SubsidyArrear";

    /**
     * No CursorFactory is passed, so default cursors are used. The constructor does not open the
     * file; that happens on the first getReadableDatabase or getWritableDatabase call.
     */
    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }



    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs inside the framework's transaction when upcl.db has no schema yet. None of the
        // fifteen CREATE statements refers to another table, so the order in which they run does
        // not matter.
        db.execSQL(BILL_BASIS_QUERY);
        db.execSQL(CHARGE_QUERY);
        db.execSQL(CLASS_QUERY);
        db.execSQL(CONCESSION_QUERY);
        db.execSQL(CONSUMER_QUERY);
        db.execSQL(LTBILL_QUERY);
        db.execSQL(METER_STATUS_QUERY);
        db.execSQL(TARIFF_QUERY);
        db.execSQL(TARIFF_DETAIL_QUERY);
        db.execSQL(BILL_GENERATED_QUERY);
        db.execSQL(GENERTAE_BILL_QUERY);
        db.execSQL(CREATE_TABLE_MOBILE);
        db.execSQL(ADVANCE_QUERY);
        db.execSQL(CREATE_TABLE_ADVANCE);
        db.execSQL(CREATE_TABLE_EXCEPTION);
    }

    /**
     * Runs when the stored schema version is below DATABASE_VERSION. Every table is dropped and
     * recreated, so raising the version discards all downloaded consumers and tariffs, plus any
     * queued bills, readings, mobile updates and exceptions not yet deleted. oldVersion and
     * newVersion are not consulted.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BILL_BASIS);
        // DROP TABLE IF EXISTS tolerates a table missing from an older schema, so the upgrade can
        // run from any earlier version.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHARGE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CLASS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONCESSION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONSUMER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LTBILL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_METER_STATUS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TARIFF);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TARIFF_DETAIL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BILL_SURVEY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BILL_READ);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MOBILE_UPADTE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADVANCE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADVANCE_READ);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EXCEPTION);


        // Create table again
        onCreate(db);
    }

    // Inserting Bill Basis
    public void insetBillBasis(BillBasisModel model) {
        // Writes one tblBillBasis row from the model. Closing afterwards shuts the shared
        // connection, and the next method that needs it reopens it through getWritableDatabase.
        SQLiteDatabase db = this.getWritableDatabase(); // get instance of db

        ContentValues values = new ContentValues(); // Use ContentValues object via key and value pair
        values.put(CurrentMeterStatus, model.getCurrentMeterStatus());
        values.put(PreviousMeterStatus, model.getPreviousMeterStatus());
        values.put(BillStatus, model.getBillStatus());
        values.put(Status, model.getStatus());

        // db.insert returns the new row id, or -1 when SQLite rejects the row. This method returns
        // nothing either way.
        db.insert(TABLE_BILL_BASIS, null, values);

        db.close();
    }

    // Inserting Charge Data
    public void insertCharge(ChargeModel model) {
        // Adds one tblCharge row. ChargeID is omitted, so SQLite assigns it. Charges join to
        // tariffs only through ChargeCode, so ChargeCode must match the codes loaded by
        // insertTariffList.
        SQLiteDatabase db = this.getWritableDatabase(); // get instance of db

        ContentValues values = new ContentValues(); // Use ContentValues object via key and value pair
        values.put(ChargeCode, model.getChargeCode());
        values.put(GroupID, model.getGroupID());
        values.put(ChargeName, model.getChargeName());
        values.put(ChargeType, model.getChargeType());
        // SortOrder goes into an INTEGER column. The charge code queries sort by it numerically.
        values.put(SortOrder, model.getSortOrder());
        values.put(Status, model.getStatus());
        values.put(IsSubsidized, model.getIsSubsidized());

        db.insert(TABLE_CHARGE, null, values);

        db.close();
    }

    // Inserting Class Data
    public void insertClassCode(ClassModel model) {
        // Adds one tblClass row. ClassID is assigned by SQLite because the model value is not put.
        SQLiteDatabase db = this.getWritableDatabase(); // get instance of db

        ContentValues values = new ContentValues(); // Use ContentValues object via key and value pair
        values.put(ClassCode, model.getClassCode());
        values.put(ClassName, model.getClassName());
        values.put(Status, model.getStatus());

        db.insert(TABLE_CLASS, null, values);

        db.close();
    }

    // Inserting Concession
    public void insertConcession(ConcessionModel model) {
        // Adds one tblConcession row keyed only by the SQLite-assigned ConcessionID. Repeated sub
        // tariff codes produce separate rows.
        SQLiteDatabase db = this.getWritableDatabase(); // get instance of db

        ContentValues values = new ContentValues(); // Use ContentValues object via key and value pair
        values.put(SubTariffCode, model.getSubTariffCode());
        values.put(ConcessionUnits, model.getConcessionUnits());
        values.put(Status, model.getStatus());

        db.insert(TABLE_CONCESSION, null, values);

        db.close();
    }

    // Inserting Meter Status
    public void insertMeterStatus(MeterStatusModel model) {
        // Adds a meter status row. The table has no key, so repeated calls with the same status
        // duplicate it.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(MeterStatus, model.getMeterStatus());
        values.put(Description, model.getDescription());
        values.put(Status, model.getStatus());

        db.insert(TABLE_METER_STATUS, null, values);

        db.close();
    }

    // Inserting Tariff Details
    public void insertTariffList(TariffModel model) {
        // Copies one tariff row, with its own TariffID, into tblTariff. Dates are converted to
        // timestamps so that the range filters below can compare them numerically.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TariffID, model.getTariffID());
        values.put(TariffCode, model.getTariffCode());
        values.put(SubTariffCode, model.getSubTariffCode());
        values.put(ChargeCode, model.getChargeCode());
        // Both dates go through DateUtils.convertDateToTimeStamp. Every later query converts its
        // date arguments with the same call, so stored and compared values use one format.
        values.put(EffectiveDate, DateUtils.convertDateToTimeStamp(model.getEffectiveDate()));
        values.put(CessationDate, DateUtils.convertDateToTimeStamp(model.getCessationDate()));
        values.put(MinConsumption, model.getMinConsumption());
        values.put(MaxConsumption, model.getMaxConsumption());
        values.put(MinLoad, model.getMinLoad());
        values.put(MaxLoad, model.getMaxLoad());
        values.put(MinVoltage, model.getMinVoltage());
        values.put(MaxVoltage, model.getMaxVoltage());
        values.put(TariffPeriod, model.getTariffPeriod());
        values.put(SwingCode, model.getSwingCode());
        values.put(SwingUnits, model.getSwingUnits());
        values.put(Status, model.getStatus());
        values.put(NormativeUnits, model.getNormativeUnits());
        values.put(GracePeriod, model.getGracePeriod());
        // Integer.parseInt throws NumberFormatException when getIsDefault() is null or not a whole
        // number, and that happens before anything is inserted. Storing an integer lets
        // getSubTariffCodes, getTariffOrders and isChargeAndSubTariffCodeExists test IsDefault=1.
        values.put(IsDefault, Integer.parseInt(model.getIsDefault()));
        values.put(BilledUnit, model.getBilledUnit());

        db.insert(TABLE_TARIFF, null, values);

        db.close();
    }

    // Inserting Tariff Detail
    public void insertTariffDetail(TariffDetailModel model) {
        // Adds one slab row for a tariff. Its key and TariffID both come from the model, so the
        // slab links to the tblTariff row with that TariffID.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // An explicit TariffDetailID that already exists makes the insert fail and return -1, and
        // the earlier slab is kept.
        values.put(TariffDetailID, model.getTariffDetailID());
        values.put(TariffID, model.getTariffID());
        values.put(MinUnits, model.getMinUnits());
        values.put(MaxUnits, model.getMaxUnits());
        values.put(Period, model.getPeriod());
        values.put(RateperUnit, model.getRateperUnit());
        values.put(Status, model.getStatus());

        db.insert(TABLE_TARIFF_DETAIL, null, values);

        db.close();
    }

    // Inserting consumer data
    public void insertConsumerData(SearchModel model) {
        // Copies every SearchModel field written here into one new tblConsumer row. The table has
        // no key, so inserting the same account and bill month twice leaves two rows, and the
        // lookups return whichever one the query yields first.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ConsumerID, model.getConsumerID());
        values.put(BillMonth, model.getBillMonth());
        values.put(BillYear, model.getBillYear());
        values.put(AccountNo, model.getAccountNo());
        values.put(TownCode, model.getTownCode());
        values.put(OfficeCode, model.getOfficeCode());
        values.put(SCNo, model.getSCNo());
        values.put(SCDate, model.getSCDate());
        values.put(BookNo, model.getBookNo());
        values.put(GroupCode, model.getGroupCode());
        values.put(DivisionName, model.getDivisionName());
        values.put(SubDivisionName, model.getSubDivisionName());
        values.put(RouteCode, model.getRouteCode());
        values.put(RouteSequence, model.getRouteSequence());
        values.put(Name, model.getName());
        values.put(FatherName, model.getFatherName());
        values.put(Address1, model.getAddress1());
        values.put(Address2, model.getAddress2());
        values.put(Address3, model.getAddress3());
        values.put(Address4, model.getAddress4());
        values.put(City, model.getCity());
        values.put(PhoneNo, model.getPhoneNo());
        values.put(MobileNo, model.getMobileNo());
        values.put(AadharNo, model.getAadharNo());
        values.put(FeederNo, model.getFeederNo());
        values.put(DTRNo, model.getDTRNo());
        values.put(PoleNo, model.getPoleNo());
        values.put(TariffCode, model.getTariffCode());
        values.put(SubTariffCode, model.getSubTariffCode());
        values.put(IsPrepaid, model.getIsPrepaid());
        values.put(LoadUnit, model.getLoadUnit());
        values.put(SanctionedLoad, model.getSanctionedLoad());
        values.put(ContractDemand, model.getContractDemand());
        values.put(PhaseCode, model.getPhaseCode());
        values.put(VoltageLevel, model.getVoltageLevel());
        values.put(MeterType, model.getMeterType());
        // Meter numbers are stored lowercased so that getConsumerMeterNo, which lowercases its
        // argument, matches regardless of case. A null meter number throws NullPointerException
        // here, before the insert.
        values.put(MeterNo, model.getMeterNo().toLowerCase());
        values.put(MeterDigits, model.getMeterDigits());
        values.put(Make, model.getMake());
        values.put(IsDownloadable, model.getIsDownloadable());
        values.put(DownloadableType, model.getDownloadableType());
        values.put(IsProbeInstalled, model.getIsProbeInstalled());
        values.put(MeterMultiplier, model.getMeterMultiplier());
        values.put(OverallMultiplyingFactor, model.getOverallMultiplyingFactor());
        values.put(IsMeterInsidePremises, model.getIsMeterInsidePremises());
        values.put(CeilingUnitKWH, model.getCeilingUnitKWH());
        values.put(CeilingUnitKVAH, model.getCeilingUnitKVAH());
        values.put(ConsumptionDeposit, model.getConsumptionDeposit());
        values.put(InterestonACD, model.getInterestonACD());
        values.put(ACDDepositable, model.getACDDepositable());
        values.put(Avg3MonthsKWH, model.getAvg3MonthsKWH());
        values.put(Avg12MonthsKWH, model.getAvg12MonthsKWH());
        values.put(Avg3MonthsKVAH, model.getAvg3MonthsKVAH());
        values.put(Avg12MonthsKVAH, model.getAvg12MonthsKVAH());
        values.put(PreviousDueDate, model.getPreviousDueDate());
        values.put(ArrearAmount, model.getArrearAmount());
        values.put(ArrearSurcharge, model.getArrearSurcharge());
        values.put(IsEDExempted, model.getIsEDExempted());
        values.put(CurrentSolarCapacity, model.getCurrentSolarCapacity());
        values.put(PreviousSolarCapacity, model.getPreviousSolarCapacity());
        values.put(SolarCapacityChangeDate, model.getSolarCapacityChangeDate());
        values.put(CompensationAmount, model.getCompensationAmount());
        values.put(RetrospectiveAdjustmentAmount, model.getRetrospectiveAdjustmentAmount());
        values.put(AssessedAmount, model.getAssessedAmount());
        values.put(DisconnectionDate, model.getDisconnectionDate());
        values.put(DisconectionReadingKWH, model.getDisconectionReadingKWH());
        values.put(DisconnectionReadingKVAH, model.getDisconectionReadingKVAH());
        values.put(PreviousBillDate, model.getPreviousBillDate());
        values.put(PreviousReadingDate, model.getPreviousReadingDate());
        values.put(PreviousConsumerStatus, model.getPreviousConsumerStatus());
        values.put(PreviousBillBasis, model.getPreviousBillBasis());
        values.put(PreviousMeterStatus, model.getPreviousMeterStatus());
        values.put(PreviousReadingKWH, model.getPreviousReadingKWH());
        values.put(PreviousReadingKVA, model.getPreviousReadingKVA());
        values.put(PreviousReadingKVAH, model.getPreviousReadingKVAH());
        values.put(CumBilledUnits, model.getCumBilledUnits());
        values.put(CumActualUnits, model.getCumActualUnits());
        values.put(MCGAdjustmentAmount, model.getMCGAdjustmentAmount());
        values.put(PreviousBalance, model.getPreviousBalance());
        values.put(PreviousDisconnectionDate, model.getPreviousDisconnectionDate());
        values.put(LoadChangeDate, model.getLoadChangeDate());
        values.put(PreviousLoad, model.getPreviousLoad());
        values.put(TariffChangeDate, model.getTariffChangeDate());
        values.put(PreviousTariffCode, model.getPreviousTariffCode());
        values.put(PreviousSubTariffCode, model.getPreviousSubTariffCode());
        values.put(TariffChangeReadingKWH, model.getTariffChangeReadingKWH());
        values.put(TariffChangeReadingKVAH, model.getTariffChangeReadingKVAH());
        values.put(ProvisionalCount, model.getProvisionalCount());
        values.put(ProvisionalFC, model.getProvisionalFC());
        values.put(ProvisionalEC, model.getProvisionalEC());
        values.put(ProvisionalAEC, model.getProvisionalAEC());
        values.put(ProvisionalFSA, model.getProvisionalFSA());
        values.put(ProvisionalED, model.getProvisionalED());
        values.put(ProvisionalGC, model.getProvisionalGC());
        values.put(MeterChangeDate, model.getMeterChangeDate());
        values.put(OldMeterConsumption, model.getOldMeterConsumption());
        values.put(PreviousReceiptDate, model.getPreviousReceiptDate());
        values.put(PreviousReceiptAmount, model.getPreviousReceiptAmount());
        values.put(DisputedArrear, model.getDisputedArrear());
        values.put(DisputedSurcharge, model.getDisputedSurcharge());
        values.put(ConcessionalUnits, model.getConcessionalUnits());
        values.put(CurrentSurcharge, model.getCurrentSurcharge());
        values.put(TariffPeriod, model.getTariffPeriod());
        values.put(SaubhagyaCharge, model.getSaubhagyaCharge());
        values.put(EmployeeCode, model.getEmployeeCode());
        values.put(CappedUnits, model.getCappedUnits());
        // Only rows stored with a Status of "1" can later be found by the consumer lookups and by
        // consumerBillNotIssued.
        values.put(Status, model.getStatus());
        values.put(ProvisionalFPPCACharge, model.getProvisionalFPPCACharge());
        values.put(ProvisionalFPPCARefund, model.getProvisionalFPPCARefund());
        values.put(DmdVoilationFlag, model.getDmdVoilationFlag());
        values.put(AsdInstallment, model.getAsdInstallment());
        values.put(SubsidyArrear, model.getSubsidyArrear());
        values.put(SubsidyFlag, model.getSubsidyFlag());

        // The insert runs once every value has been put. On failure db.insert returns -1 and the
        // row is simply absent.
        db.insert(TABLE_CONSUMER, null, values);

        db.close();
    }

    // Retrieving consumer from database using AccountNo,BillMonth,BillYear
    public SearchModel getConsumerData(String accountNo, String billMonth, String billYear) {
        // Starts from a fresh SearchModel. When no row matches, this object is returned with no
        // setter called, so the caller gets an empty model instead of null.
        SearchModel model = new SearchModel();

        // Account, bill month and bill year must all match, and only rows still at Status 1
        // qualify. After updateConsumerStatus runs for the account, this lookup comes back empty.
        String sbQuery = "SELECT * FROM " + TABLE_CONSUMER + " WHERE " + AccountNo + "=? AND " + BillMonth +
                "=? AND " + BillYear + "=? AND " + Status + "=1";

        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null argument into the text "null", so a null account number
        // searches for that literal text instead of failing.
        Cursor cursor = db.rawQuery(sbQuery, new String[]{String.valueOf(accountNo), String.valueOf(billMonth), String.valueOf(billYear)});

        // moveToFirst returns false on an empty result, which skips every setter. When several
        // rows match, only the first one read is used.
        if (cursor != null && cursor.moveToFirst()) {
            // Positions 0 to 105 follow the column order of CONSUMER_QUERY. A schema change before
            // SaubhagyaCharge has to be mirrored in all four consumer lookups.
            model.setConsumerID(cursor.getString(0));
            model.setBillMonth(cursor.getString(1));
            model.setBillYear(cursor.getString(2));
            model.setAccountNo(cursor.getString(3));
            model.setTownCode(cursor.getString(4));
            model.setOfficeCode(cursor.getString(5));
            model.setSCNo(cursor.getString(6));
            model.setSCDate(cursor.getString(7));
            model.setBookNo(cursor.getString(8));
            model.setGroupCode(cursor.getString(9));
            model.setDivisionName(cursor.getString(10));
            model.setSubDivisionName(cursor.getString(11));
            model.setRouteCode(cursor.getString(12));
            model.setRouteSequence(cursor.getString(13));
            model.setName(cursor.getString(14));
            model.setFatherName(cursor.getString(15));
            model.setAddress1(cursor.getString(16));
            model.setAddress2(cursor.getString(17));
            model.setAddress3(cursor.getString(18));
            model.setAddress4(cursor.getString(19));
            model.setCity(cursor.getString(20));
            model.setPhoneNo(cursor.getString(21));
            model.setMobileNo(cursor.getString(22));
            model.setAadharNo(cursor.getString(23));
            model.setFeederNo(cursor.getString(24));
            model.setDTRNo(cursor.getString(25));
            model.setPoleNo(cursor.getString(26));
            model.setTariffCode(cursor.getString(27));
            model.setSubTariffCode(cursor.getString(28));
            model.setIsPrepaid(cursor.getString(29));
            model.setLoadUnit(cursor.getString(30));
            model.setSanctionedLoad(cursor.getString(31));
            model.setContractDemand(cursor.getString(32));
            model.setPhaseCode(cursor.getString(33));
            model.setVoltageLevel(cursor.getString(34));
            model.setMeterType(cursor.getString(35));
            model.setMeterNo(cursor.getString(36));
            model.setMeterDigits(cursor.getString(37));
            model.setMake(cursor.getString(38));
            model.setIsDownloadable(cursor.getString(39));
            model.setDownloadableType(cursor.getString(40));
            model.setIsProbeInstalled(cursor.getString(41));
            model.setMeterMultiplier(cursor.getString(42));
            model.setOverallMultiplyingFactor(cursor.getString(43));
            model.setIsMeterInsidePremises(cursor.getString(44));
            model.setCeilingUnitKWH(cursor.getString(45));
            model.setCeilingUnitKVAH(cursor.getString(46));
            model.setConsumptionDeposit(cursor.getString(47));
            model.setInterestonACD(cursor.getString(48));
            model.setACDDepositable(cursor.getString(49));
            model.setAvg3MonthsKWH(cursor.getString(50));
            model.setAvg12MonthsKWH(cursor.getString(51));
            model.setAvg3MonthsKVAH(cursor.getString(52));
            model.setAvg12MonthsKVAH(cursor.getString(53));
            model.setPreviousDueDate(cursor.getString(54));
            model.setArrearAmount(cursor.getString(55));
            model.setArrearSurcharge(cursor.getString(56));
            model.setIsEDExempted(cursor.getString(57));
            model.setCurrentSolarCapacity(cursor.getString(58));
            model.setPreviousSolarCapacity(cursor.getString(59));
            model.setSolarCapacityChangeDate(cursor.getString(60));
            model.setCompensationAmount(cursor.getString(61));
            model.setRetrospectiveAdjustmentAmount(cursor.getString(62));
            model.setAssessedAmount(cursor.getString(63));
            model.setDisconnectionDate(cursor.getString(64));
            model.setDisconectionReadingKWH(cursor.getString(65));
            model.setDisconectionReadingKVAH(cursor.getString(66));
            model.setDisconnectionReadingKVA(cursor.getString(67));
            model.setPreviousBillDate(cursor.getString(68));
            model.setPreviousReadingDate(cursor.getString(69));
            model.setPreviousConsumerStatus(cursor.getString(70));
            model.setPreviousBillBasis(cursor.getString(71));
            model.setPreviousMeterStatus(cursor.getString(72));
            model.setPreviousReadingKWH(cursor.getString(73));
            model.setPreviousReadingKVA(cursor.getString(74));
            model.setPreviousReadingKVAH(cursor.getString(75));
            model.setCumBilledUnits(cursor.getString(76));
            model.setCumActualUnits(cursor.getString(77));
            model.setMCGAdjustmentAmount(cursor.getString(78));
            model.setPreviousBalance(cursor.getString(79));
            model.setPreviousDisconnectionDate(cursor.getString(80));
            model.setLoadChangeDate(cursor.getString(81));
            model.setPreviousLoad(cursor.getString(82));
            model.setTariffChangeDate(cursor.getString(83));
            model.setPreviousTariffCode(cursor.getString(84));
            model.setPreviousSubTariffCode(cursor.getString(85));
            model.setTariffChangeReadingKWH(cursor.getString(86));
            model.setTariffChangeReadingKVAH(cursor.getString(87));
            model.setProvisionalCount(cursor.getString(88));
            model.setProvisionalFC(cursor.getString(89));
            model.setProvisionalEC(cursor.getString(90));
            model.setProvisionalAEC(cursor.getString(91));
            model.setProvisionalFSA(cursor.getString(92));
            model.setProvisionalED(cursor.getString(93));
            model.setProvisionalGC(cursor.getString(94));
            model.setMeterChangeDate(cursor.getString(95));
            model.setOldMeterConsumption(cursor.getString(96));
            model.setPreviousReceiptDate(cursor.getString(97));
            model.setPreviousReceiptAmount(cursor.getString(98));
            model.setDisputedArrear(cursor.getString(99));
            model.setDisputedSurcharge(cursor.getString(100));
            model.setConcessionalUnits(cursor.getString(101));
            model.setStamp(cursor.getString(102));
            model.setTariffPeriod(cursor.getString(103));
            model.setCurrentSurcharge(cursor.getString(104));
            model.setSaubhagyaCharge(cursor.getString(105));
            // Status and the columns after SaubhagyaCharge are found by name. Their placement in
            // CONSUMER_QUERY can change without touching these lines.
            model.setStatus(cursor.getString(cursor.getColumnIndex(Status)));
            model.setEmployeeCode(cursor.getString(cursor.getColumnIndex(EmployeeCode)));
            model.setCappedUnits(cursor.getString(cursor.getColumnIndex(CappedUnits)));
            model.setDmdVoilationFlag(cursor.getString(cursor.getColumnIndex(DmdVoilationFlag)));
            model.setProvisionalFPPCACharge(cursor.getString(cursor.getColumnIndex(ProvisionalFPPCACharge)));
            model.setProvisionalFPPCARefund(cursor.getString(cursor.getColumnIndex(ProvisionalFPPCARefund)));
            model.setAsdInstallment(cursor.getString(cursor.getColumnIndex(AsdInstallment)));
            model.setSubsidyFlag(cursor.getString(cursor.getColumnIndex(SubsidyFlag)));
            model.setSubsidyArrear(cursor.getString(cursor.getColumnIndex(SubsidyArrear)));
        }
        // The cursor is closed before the connection. The model already holds copies of the
        // strings, so nothing in it depends on the cursor.
        cursor.close();
        // Closes the shared connection. The next caller's get*Database call reopens it.
        db.close();

        return model;
    }

    // Get tariff period using subtariff code
    public String getTariffPeriod(String subTariffCode) {

        // Returns TariffPeriod from the first active tblTariff row SQLite yields for the sub
        // tariff code, or "" when none exists. When several rows share the code, no ORDER BY
        // decides which one is read.
        String tariffPeriod;

        String sbQuery = "SELECT " + TariffPeriod + " FROM " + TABLE_TARIFF + " WHERE " + SubTariffCode +
                "='" + subTariffCode + "' AND " + Status + "=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        // moveToFirst runs before the count check. On an empty result it only returns false, and
        // the else branch supplies "".
        cursor.moveToFirst();

        // getCount is used instead of moveToFirst's return value. Both are zero or false together,
        // so either would choose the same branch.
        if (cursor.getCount() > 0) {
            tariffPeriod = cursor.getString(0);
        } else {
            tariffPeriod = "";
        }

        cursor.close();

        return tariffPeriod;
    }

    // Get Billed Units using subtariff code
    public String getBilledUnits(String subTariffCode) {

        // Same pattern as getTariffPeriod but reads BilledUnit. It returns "" for an unknown or
        // inactive code, and the first row SQLite yields when the code has several.
        String billedUnits;

        String sbQuery = "SELECT " + BilledUnit + " FROM " + TABLE_TARIFF + " WHERE " + SubTariffCode +
                "='" + subTariffCode + "' AND " + Status + "=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            billedUnits = cursor.getString(0);
        } else {
            billedUnits = "";
        }

        cursor.close();

        return billedUnits;
    }

    /**
     * Reads NormativeUnits, an INTEGER column, through getFloat. It returns 0 both when no active
     * row exists and when the stored value is 0, so callers cannot tell those cases apart.
     */
    public float getNormativeUnit(String subTariffCode) {
        float normativeUnits;

        String query = "SELECT " + NormativeUnits + " FROM " + TABLE_TARIFF + " WHERE " + SubTariffCode +
                "='" + subTariffCode + "'" + " AND " + Status + "=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            normativeUnits = cursor.getFloat(0);
        } else {
            normativeUnits = 0;
        }

        cursor.close();

        return normativeUnits;
    }

    // Update consumer status
    public void updateConsumerStatus(String accountNo) {
        // Writes Status "2" to every tblConsumer row of the account, whatever its bill month. The
        // four consumer lookups and consumerBillNotIssued stop finding it, while getConsumerCount
        // still counts it.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Status, "2");
        // The account number is bound as a parameter. A null accountNo passed in the whereArgs
        // array is not turned into text the way String.valueOf would do in the lookups.
        db.update(TABLE_CONSUMER, cv, AccountNo + "=?", new String[]{accountNo});

        db.close();
    }

    // Retrieving consumer details from database using account no.
    public SearchModel getConsumerAccountNo(String accountNo) {
        // Unlike getConsumerData, this ignores bill month and year and returns the first active
        // row for the account. An empty SearchModel comes back when there is none.
        SearchModel model = new SearchModel();

        // Only rows at Status 1 qualify, so an account already moved to "2" by
        // updateConsumerStatus is not returned.
        String sbQuery = "SELECT * FROM " + TABLE_CONSUMER + " WHERE " + AccountNo + "=? AND " + Status + "=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, new String[]{String.valueOf(accountNo)});

        // Same positional mapping as getConsumerData. Index 0 is ConsumerID and 105 is
        // SaubhagyaCharge.
        if (cursor != null && cursor.moveToFirst()) {
            model.setConsumerID(cursor.getString(0));
            model.setBillMonth(cursor.getString(1));
            model.setBillYear(cursor.getString(2));
            model.setAccountNo(cursor.getString(3));
            model.setTownCode(cursor.getString(4));
            model.setOfficeCode(cursor.getString(5));
            model.setSCNo(cursor.getString(6));
            model.setSCDate(cursor.getString(7));
            model.setBookNo(cursor.getString(8));
            model.setGroupCode(cursor.getString(9));
            model.setDivisionName(cursor.getString(10));
            model.setSubDivisionName(cursor.getString(11));
            model.setRouteCode(cursor.getString(12));
            model.setRouteSequence(cursor.getString(13));
            model.setName(cursor.getString(14));
            model.setFatherName(cursor.getString(15));
            model.setAddress1(cursor.getString(16));
            model.setAddress2(cursor.getString(17));
            model.setAddress3(cursor.getString(18));
            model.setAddress4(cursor.getString(19));
            model.setCity(cursor.getString(20));
            model.setPhoneNo(cursor.getString(21));
            model.setMobileNo(cursor.getString(22));
            model.setAadharNo(cursor.getString(23));
            model.setFeederNo(cursor.getString(24));
            model.setDTRNo(cursor.getString(25));
            model.setPoleNo(cursor.getString(26));
            model.setTariffCode(cursor.getString(27));
            model.setSubTariffCode(cursor.getString(28));
            model.setIsPrepaid(cursor.getString(29));
            model.setLoadUnit(cursor.getString(30));
            model.setSanctionedLoad(cursor.getString(31));
            model.setContractDemand(cursor.getString(32));
            model.setPhaseCode(cursor.getString(33));
            model.setVoltageLevel(cursor.getString(34));
            model.setMeterType(cursor.getString(35));
            model.setMeterNo(cursor.getString(36));
            model.setMeterDigits(cursor.getString(37));
            model.setMake(cursor.getString(38));
            model.setIsDownloadable(cursor.getString(39));
            model.setDownloadableType(cursor.getString(40));
            model.setIsProbeInstalled(cursor.getString(41));
            model.setMeterMultiplier(cursor.getString(42));
            model.setOverallMultiplyingFactor(cursor.getString(43));
            model.setIsMeterInsidePremises(cursor.getString(44));
            model.setCeilingUnitKWH(cursor.getString(45));
            model.setCeilingUnitKVAH(cursor.getString(46));
            model.setConsumptionDeposit(cursor.getString(47));
            model.setInterestonACD(cursor.getString(48));
            model.setACDDepositable(cursor.getString(49));
            model.setAvg3MonthsKWH(cursor.getString(50));
            model.setAvg12MonthsKWH(cursor.getString(51));
            model.setAvg3MonthsKVAH(cursor.getString(52));
            model.setAvg12MonthsKVAH(cursor.getString(53));
            model.setPreviousDueDate(cursor.getString(54));
            model.setArrearAmount(cursor.getString(55));
            model.setArrearSurcharge(cursor.getString(56));
            model.setIsEDExempted(cursor.getString(57));
            model.setCurrentSolarCapacity(cursor.getString(58));
            model.setPreviousSolarCapacity(cursor.getString(59));
            model.setSolarCapacityChangeDate(cursor.getString(60));
            model.setCompensationAmount(cursor.getString(61));
            model.setRetrospectiveAdjustmentAmount(cursor.getString(62));
            model.setAssessedAmount(cursor.getString(63));
            model.setDisconnectionDate(cursor.getString(64));
            model.setDisconectionReadingKWH(cursor.getString(65));
            model.setDisconectionReadingKVAH(cursor.getString(66));
            model.setDisconnectionReadingKVA(cursor.getString(67));
            model.setPreviousBillDate(cursor.getString(68));
            model.setPreviousReadingDate(cursor.getString(69));
            model.setPreviousConsumerStatus(cursor.getString(70));
            model.setPreviousBillBasis(cursor.getString(71));
            model.setPreviousMeterStatus(cursor.getString(72));
            model.setPreviousReadingKWH(cursor.getString(73));
            model.setPreviousReadingKVA(cursor.getString(74));
            model.setPreviousReadingKVAH(cursor.getString(75));
            model.setCumBilledUnits(cursor.getString(76));
            model.setCumActualUnits(cursor.getString(77));
            model.setMCGAdjustmentAmount(cursor.getString(78));
            model.setPreviousBalance(cursor.getString(79));
            model.setPreviousDisconnectionDate(cursor.getString(80));
            model.setLoadChangeDate(cursor.getString(81));
            model.setPreviousLoad(cursor.getString(82));
            model.setTariffChangeDate(cursor.getString(83));
            model.setPreviousTariffCode(cursor.getString(84));
            model.setPreviousSubTariffCode(cursor.getString(85));
            model.setTariffChangeReadingKWH(cursor.getString(86));
            model.setTariffChangeReadingKVAH(cursor.getString(87));
            model.setProvisionalCount(cursor.getString(88));
            model.setProvisionalFC(cursor.getString(89));
            model.setProvisionalEC(cursor.getString(90));
            model.setProvisionalAEC(cursor.getString(91));
            model.setProvisionalFSA(cursor.getString(92));
            model.setProvisionalED(cursor.getString(93));
            model.setProvisionalGC(cursor.getString(94));
            model.setMeterChangeDate(cursor.getString(95));
            model.setOldMeterConsumption(cursor.getString(96));
            model.setPreviousReceiptDate(cursor.getString(97));
            model.setPreviousReceiptAmount(cursor.getString(98));
            model.setDisputedArrear(cursor.getString(99));
            model.setDisputedSurcharge(cursor.getString(100));
            model.setConcessionalUnits(cursor.getString(101));
            model.setStamp(cursor.getString(102));
            model.setTariffPeriod(cursor.getString(103));
            model.setCurrentSurcharge(cursor.getString(104));
            model.setSaubhagyaCharge(cursor.getString(105));
            // The name-based tail reads EmployeeCode before Status here. The order of
            // getColumnIndex reads does not matter because each finds its own column.
            model.setEmployeeCode(cursor.getString(cursor.getColumnIndex(EmployeeCode)));
            model.setStatus(cursor.getString(cursor.getColumnIndex(Status)));
            model.setDmdVoilationFlag(cursor.getString(cursor.getColumnIndex(DmdVoilationFlag)));
            model.setProvisionalFPPCARefund(cursor.getString(cursor.getColumnIndex(ProvisionalFPPCARefund)));
            model.setProvisionalFPPCACharge(cursor.getString(cursor.getColumnIndex(ProvisionalFPPCACharge)));
            model.setAsdInstallment(cursor.getString(cursor.getColumnIndex(AsdInstallment)));
            model.setSubsidyFlag(cursor.getString(cursor.getColumnIndex(SubsidyFlag)));
            model.setSubsidyArrear(cursor.getString(cursor.getColumnIndex(SubsidyArrear)));
        }
        // Only the cursor is closed here. The shared connection stays open for the next caller.
        cursor.close();

        return model;
    }

    // Retrieving consumer details from database using book no. and SCNo
    public SearchModel getConsumerBookNo(String bookNo, String scNo) {
        // Finds an active consumer by exact book number plus a service-number suffix. It returns
        // an empty SearchModel when nothing matches.
        SearchModel model = new SearchModel();

        // SCNo LIKE '%' || ? keeps service numbers that end with scNo. With scNo "45", both
        // "12345" and "45" match, but "4501" does not. LIKE ignores ASCII case, and a % or _
        // inside scNo acts as a wildcard.
        String sbQuery = "SELECT * FROM " + TABLE_CONSUMER + " WHERE " + BookNo + "=? AND "
                + SCNo + " LIKE '%' || ? AND " + Status + "=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, new String[]{String.valueOf(bookNo), String.valueOf(scNo)});

        // With a short suffix several consumers in one book can match. Only the first row the
        // query yields fills the model.
        if (cursor != null && cursor.moveToFirst()) {
            model.setConsumerID(cursor.getString(0));
            model.setBillMonth(cursor.getString(1));
            model.setBillYear(cursor.getString(2));
            model.setAccountNo(cursor.getString(3));
            model.setTownCode(cursor.getString(4));
            model.setOfficeCode(cursor.getString(5));
            model.setSCNo(cursor.getString(6));
            model.setSCDate(cursor.getString(7));
            model.setBookNo(cursor.getString(8));
            model.setGroupCode(cursor.getString(9));
            model.setDivisionName(cursor.getString(10));
            model.setSubDivisionName(cursor.getString(11));
            model.setRouteCode(cursor.getString(12));
            model.setRouteSequence(cursor.getString(13));
            model.setName(cursor.getString(14));
            model.setFatherName(cursor.getString(15));
            model.setAddress1(cursor.getString(16));
            model.setAddress2(cursor.getString(17));
            model.setAddress3(cursor.getString(18));
            model.setAddress4(cursor.getString(19));
            model.setCity(cursor.getString(20));
            model.setPhoneNo(cursor.getString(21));
            model.setMobileNo(cursor.getString(22));
            model.setAadharNo(cursor.getString(23));
            model.setFeederNo(cursor.getString(24));
            model.setDTRNo(cursor.getString(25));
            model.setPoleNo(cursor.getString(26));
            model.setTariffCode(cursor.getString(27));
            model.setSubTariffCode(cursor.getString(28));
            model.setIsPrepaid(cursor.getString(29));
            model.setLoadUnit(cursor.getString(30));
            model.setSanctionedLoad(cursor.getString(31));
            model.setContractDemand(cursor.getString(32));
            model.setPhaseCode(cursor.getString(33));
            model.setVoltageLevel(cursor.getString(34));
            model.setMeterType(cursor.getString(35));
            model.setMeterNo(cursor.getString(36));
            model.setMeterDigits(cursor.getString(37));
            model.setMake(cursor.getString(38));
            model.setIsDownloadable(cursor.getString(39));
            model.setDownloadableType(cursor.getString(40));
            model.setIsProbeInstalled(cursor.getString(41));
            model.setMeterMultiplier(cursor.getString(42));
            model.setOverallMultiplyingFactor(cursor.getString(43));
            model.setIsMeterInsidePremises(cursor.getString(44));
            model.setCeilingUnitKWH(cursor.getString(45));
            model.setCeilingUnitKVAH(cursor.getString(46));
            model.setConsumptionDeposit(cursor.getString(47));
            model.setInterestonACD(cursor.getString(48));
            model.setACDDepositable(cursor.getString(49));
            model.setAvg3MonthsKWH(cursor.getString(50));
            model.setAvg12MonthsKWH(cursor.getString(51));
            model.setAvg3MonthsKVAH(cursor.getString(52));
            model.setAvg12MonthsKVAH(cursor.getString(53));
            model.setPreviousDueDate(cursor.getString(54));
            model.setArrearAmount(cursor.getString(55));
            model.setArrearSurcharge(cursor.getString(56));
            model.setIsEDExempted(cursor.getString(57));
            model.setCurrentSolarCapacity(cursor.getString(58));
            model.setPreviousSolarCapacity(cursor.getString(59));
            model.setSolarCapacityChangeDate(cursor.getString(60));
            model.setCompensationAmount(cursor.getString(61));
            model.setRetrospectiveAdjustmentAmount(cursor.getString(62));
            model.setAssessedAmount(cursor.getString(63));
            model.setDisconnectionDate(cursor.getString(64));
            model.setDisconectionReadingKWH(cursor.getString(65));
            model.setDisconectionReadingKVAH(cursor.getString(66));
            model.setDisconnectionReadingKVA(cursor.getString(67));
            model.setPreviousBillDate(cursor.getString(68));
            model.setPreviousReadingDate(cursor.getString(69));
            model.setPreviousConsumerStatus(cursor.getString(70));
            model.setPreviousBillBasis(cursor.getString(71));
            model.setPreviousMeterStatus(cursor.getString(72));
            model.setPreviousReadingKWH(cursor.getString(73));
            model.setPreviousReadingKVA(cursor.getString(74));
            model.setPreviousReadingKVAH(cursor.getString(75));
            model.setCumBilledUnits(cursor.getString(76));
            model.setCumActualUnits(cursor.getString(77));
            model.setMCGAdjustmentAmount(cursor.getString(78));
            model.setPreviousBalance(cursor.getString(79));
            model.setPreviousDisconnectionDate(cursor.getString(80));
            model.setLoadChangeDate(cursor.getString(81));
            model.setPreviousLoad(cursor.getString(82));
            model.setTariffChangeDate(cursor.getString(83));
            model.setPreviousTariffCode(cursor.getString(84));
            model.setPreviousSubTariffCode(cursor.getString(85));
            model.setTariffChangeReadingKWH(cursor.getString(86));
            model.setTariffChangeReadingKVAH(cursor.getString(87));
            model.setProvisionalCount(cursor.getString(88));
            model.setProvisionalFC(cursor.getString(89));
            model.setProvisionalEC(cursor.getString(90));
            model.setProvisionalAEC(cursor.getString(91));
            model.setProvisionalFSA(cursor.getString(92));
            model.setProvisionalED(cursor.getString(93));
            model.setProvisionalGC(cursor.getString(94));
            model.setMeterChangeDate(cursor.getString(95));
            model.setOldMeterConsumption(cursor.getString(96));
            model.setPreviousReceiptDate(cursor.getString(97));
            model.setPreviousReceiptAmount(cursor.getString(98));
            model.setDisputedArrear(cursor.getString(99));
            model.setDisputedSurcharge(cursor.getString(100));
            model.setConcessionalUnits(cursor.getString(101));
            model.setStamp(cursor.getString(102));
            model.setTariffPeriod(cursor.getString(103));
            model.setCurrentSurcharge(cursor.getString(104));
            model.setSaubhagyaCharge(cursor.getString(105));
            model.setEmployeeCode(cursor.getString(cursor.getColumnIndex(EmployeeCode)));
            model.setStatus(cursor.getString(cursor.getColumnIndex(Status)));
            model.setDmdVoilationFlag(cursor.getString(cursor.getColumnIndex(DmdVoilationFlag)));
            model.setProvisionalFPPCACharge(cursor.getString(cursor.getColumnIndex(ProvisionalFPPCACharge)));
            model.setProvisionalFPPCARefund(cursor.getString(cursor.getColumnIndex(ProvisionalFPPCARefund)));
            model.setAsdInstallment(cursor.getString(cursor.getColumnIndex(AsdInstallment)));
            model.setSubsidyFlag(cursor.getString(cursor.getColumnIndex(SubsidyFlag)));
            model.setSubsidyArrear(cursor.getString(cursor.getColumnIndex(SubsidyArrear)));
        }
        cursor.close();

        return model;
    }

    // Retrieving consumer details from database using meter no.
    public SearchModel getConsumerMeterNo(String meterNo, String meterDigit) {
        // Looks up an active consumer by meter number alone. It returns the first matching row, or
        // an empty SearchModel.
        SearchModel model = new SearchModel();

        String sbQuery = "SELECT * FROM " + TABLE_CONSUMER + " WHERE " + MeterNo + "=? AND "
                + Status + "=1";
        SQLiteDatabase db = this.getReadableDatabase();
        // Lowercasing the argument matches the lowercased value stored by insertConsumerData, so
        // "AB12" finds a row inserted as "ab12". A null meterNo throws NullPointerException before
        // the query.
        Cursor cursor = db.rawQuery(sbQuery, new String[]{meterNo.toLowerCase()});

        if (cursor != null && cursor.moveToFirst()) {
            model.setConsumerID(cursor.getString(0));
            model.setBillMonth(cursor.getString(1));
            model.setBillYear(cursor.getString(2));
            model.setAccountNo(cursor.getString(3));
            model.setTownCode(cursor.getString(4));
            model.setOfficeCode(cursor.getString(5));
            model.setSCNo(cursor.getString(6));
            model.setSCDate(cursor.getString(7));
            model.setBookNo(cursor.getString(8));
            model.setGroupCode(cursor.getString(9));
            model.setDivisionName(cursor.getString(10));
            model.setSubDivisionName(cursor.getString(11));
            model.setRouteCode(cursor.getString(12));
            model.setRouteSequence(cursor.getString(13));
            model.setName(cursor.getString(14));
            model.setFatherName(cursor.getString(15));
            model.setAddress1(cursor.getString(16));
            model.setAddress2(cursor.getString(17));
            model.setAddress3(cursor.getString(18));
            model.setAddress4(cursor.getString(19));
            model.setCity(cursor.getString(20));
            model.setPhoneNo(cursor.getString(21));
            model.setMobileNo(cursor.getString(22));
            model.setAadharNo(cursor.getString(23));
            model.setFeederNo(cursor.getString(24));
            model.setDTRNo(cursor.getString(25));
            model.setPoleNo(cursor.getString(26));
            model.setTariffCode(cursor.getString(27));
            model.setSubTariffCode(cursor.getString(28));
            model.setIsPrepaid(cursor.getString(29));
            model.setLoadUnit(cursor.getString(30));
            model.setSanctionedLoad(cursor.getString(31));
            model.setContractDemand(cursor.getString(32));
            model.setPhaseCode(cursor.getString(33));
            model.setVoltageLevel(cursor.getString(34));
            model.setMeterType(cursor.getString(35));
            model.setMeterNo(cursor.getString(36));
            model.setMeterDigits(cursor.getString(37));
            model.setMake(cursor.getString(38));
            model.setIsDownloadable(cursor.getString(39));
            model.setDownloadableType(cursor.getString(40));
            model.setIsProbeInstalled(cursor.getString(41));
            model.setMeterMultiplier(cursor.getString(42));
            model.setOverallMultiplyingFactor(cursor.getString(43));
            model.setIsMeterInsidePremises(cursor.getString(44));
            model.setCeilingUnitKWH(cursor.getString(45));
            model.setCeilingUnitKVAH(cursor.getString(46));
            model.setConsumptionDeposit(cursor.getString(47));
            model.setInterestonACD(cursor.getString(48));
            model.setACDDepositable(cursor.getString(49));
            model.setAvg3MonthsKWH(cursor.getString(50));
            model.setAvg12MonthsKWH(cursor.getString(51));
            model.setAvg3MonthsKVAH(cursor.getString(52));
            model.setAvg12MonthsKVAH(cursor.getString(53));
            model.setPreviousDueDate(cursor.getString(54));
            model.setArrearAmount(cursor.getString(55));
            model.setArrearSurcharge(cursor.getString(56));
            model.setIsEDExempted(cursor.getString(57));
            model.setCurrentSolarCapacity(cursor.getString(58));
            model.setPreviousSolarCapacity(cursor.getString(59));
            model.setSolarCapacityChangeDate(cursor.getString(60));
            model.setCompensationAmount(cursor.getString(61));
            model.setRetrospectiveAdjustmentAmount(cursor.getString(62));
            model.setAssessedAmount(cursor.getString(63));
            model.setDisconnectionDate(cursor.getString(64));
            model.setDisconectionReadingKWH(cursor.getString(65));
            model.setDisconectionReadingKVAH(cursor.getString(66));
            model.setDisconnectionReadingKVA(cursor.getString(67));
            model.setPreviousBillDate(cursor.getString(68));
            model.setPreviousReadingDate(cursor.getString(69));
            model.setPreviousConsumerStatus(cursor.getString(70));
            model.setPreviousBillBasis(cursor.getString(71));
            model.setPreviousMeterStatus(cursor.getString(72));
            model.setPreviousReadingKWH(cursor.getString(73));
            model.setPreviousReadingKVA(cursor.getString(74));
            model.setPreviousReadingKVAH(cursor.getString(75));
            model.setCumBilledUnits(cursor.getString(76));
            model.setCumActualUnits(cursor.getString(77));
            model.setMCGAdjustmentAmount(cursor.getString(78));
            model.setPreviousBalance(cursor.getString(79));
            model.setPreviousDisconnectionDate(cursor.getString(80));
            model.setLoadChangeDate(cursor.getString(81));
            model.setPreviousLoad(cursor.getString(82));
            model.setTariffChangeDate(cursor.getString(83));
            model.setPreviousTariffCode(cursor.getString(84));
            model.setPreviousSubTariffCode(cursor.getString(85));
            model.setTariffChangeReadingKWH(cursor.getString(86));
            model.setTariffChangeReadingKVAH(cursor.getString(87));
            model.setProvisionalCount(cursor.getString(88));
            model.setProvisionalFC(cursor.getString(89));
            model.setProvisionalEC(cursor.getString(90));
            model.setProvisionalAEC(cursor.getString(91));
            model.setProvisionalFSA(cursor.getString(92));
            model.setProvisionalED(cursor.getString(93));
            model.setProvisionalGC(cursor.getString(94));
            model.setMeterChangeDate(cursor.getString(95));
            model.setOldMeterConsumption(cursor.getString(96));
            model.setPreviousReceiptDate(cursor.getString(97));
            model.setPreviousReceiptAmount(cursor.getString(98));
            model.setDisputedArrear(cursor.getString(99));
            model.setDisputedSurcharge(cursor.getString(100));
            model.setConcessionalUnits(cursor.getString(101));
            model.setStamp(cursor.getString(102));
            model.setTariffPeriod(cursor.getString(103));
            model.setCurrentSurcharge(cursor.getString(104));
            model.setSaubhagyaCharge(cursor.getString(105));
            model.setEmployeeCode(cursor.getString(cursor.getColumnIndex(EmployeeCode)));
            model.setStatus(cursor.getString(cursor.getColumnIndex(Status)));
            model.setDmdVoilationFlag(cursor.getString(cursor.getColumnIndex(DmdVoilationFlag)));
            model.setProvisionalFPPCACharge(cursor.getString(cursor.getColumnIndex(ProvisionalFPPCACharge)));
            model.setProvisionalFPPCARefund(cursor.getString(cursor.getColumnIndex(ProvisionalFPPCARefund)));
            model.setAsdInstallment(cursor.getString(cursor.getColumnIndex(AsdInstallment)));
            model.setSubsidyFlag(cursor.getString(cursor.getColumnIndex(SubsidyFlag)));
            model.setSubsidyArrear(cursor.getString(cursor.getColumnIndex(SubsidyArrear)));
        }
        // Only the cursor is closed. The model returned to the caller no longer depends on it.
        cursor.close();

        return model;
    }

    // Close Database
    public void closeDb() {
        // getWritableDatabase opens the connection if it is closed. closeDb therefore always ends
        // with it closed, even if that means opening it first.
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
    }

    // Fetch count of consumers in database
    public long getConsumerCount() {
        // queryNumEntries runs a COUNT(*) over the whole of tblConsumer, so rows at Status "2" are
        // included.
        SQLiteDatabase db = this.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, TABLE_CONSUMER);
        // Closes the shared connection after counting. Any cursor still being read from this
        // helper is then reading from a closed database.
        db.close();

        return count;
    }

    // Deleting all data from the tables
    public synchronized void deleteAll() {

        //Open connection to delete all existing rows
        getWritableDatabase().delete(TABLE_BILL_BASIS, null, null);
        // delete with a null where clause removes every row of a table. Each call reuses the same
        // cached connection and commits on its own, so a failure partway leaves the earlier tables
        // already emptied. tblAdvance, tblAdvanceRead and tblException are not cleared by this
        // method.
        getWritableDatabase().delete(TABLE_CHARGE, null, null);
        getWritableDatabase().delete(TABLE_CLASS, null, null);
        getWritableDatabase().delete(TABLE_CONCESSION, null, null);
        getWritableDatabase().delete(TABLE_METER_STATUS, null, null);
        getWritableDatabase().delete(TABLE_TARIFF, null, null);
        getWritableDatabase().delete(TABLE_TARIFF_DETAIL, null, null);
        getWritableDatabase().delete(TABLE_LTBILL, null, null);
        getWritableDatabase().delete(TABLE_BILL_SURVEY, null, null);
        getWritableDatabase().delete(TABLE_BILL_READ, null, null);
        getWritableDatabase().delete(TABLE_MOBILE_UPADTE, null, null);

        // deleteConsumer is synchronized on the same helper instance. Java monitors are reentrant,
        // so this nested call does not block.
        deleteConsumer();
    }

    // Deleting consumer data from table
    public synchronized void deleteConsumer() {
        //Open connection to delete all existing rows
        getWritableDatabase().delete(TABLE_CONSUMER, null, null);
    }

    // Check if a tariff with a swing code exists for the sub tariff code
    public boolean isTariffExists(String subTariffCode) {

        // SwingCode != 'NA' evaluates to NULL for a row whose swing code is NULL. Such rows are
        // excluded together with the 'NA' rows, so true means at least one active row has a real
        // swing code.
        String sbQuery = "SELECT 1 FROM " + TABLE_TARIFF + " WHERE " + SubTariffCode + "='" + subTariffCode +
                "' AND " + SwingCode + " !='NA' AND " + Status + "=1";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        cursor.moveToFirst();

        // The cursor is closed on both branches before returning. Only the row count is used.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }


    // Get swing unit using sub tariff code tblTariff table
    public String getSwingCodeUnit(String subTariffCode) {

        // Reads the whole tariff row so that swing code and swing units can be taken by position.
        // It returns "" when no active row has a swing code other than 'NA'.
        String sbQuery = "SELECT * FROM " + TABLE_TARIFF + " WHERE " + SubTariffCode + "='" + subTariffCode +
                "' AND " + SwingCode + " !='NA' AND " + Status + "=1";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        cursor.moveToFirst();

        String swingData;

        if (cursor.getCount() > 0) {
            // Index 13 is SwingCode and index 14 is SwingUnits in TARIFF_QUERY's order. A row with
            // code "AB" and 25 units gives "AB@25", which callers split on '@'.
            swingData = cursor.getString(13) + "@" + cursor.getInt(14);
        } else {
            swingData = "";
        }
        cursor.close();
        return swingData;
    }

    // Check if bill basis exists or not
    public boolean billBasisExists(String currentMeterStatus, String previousMeterStatus) {

        // True when an active bill-basis row exists for the exact current and previous meter
        // statuses. It is the yes/no form of billBasis.
        String sbQuery = "SELECT 1 FROM " + TABLE_BILL_BASIS + " WHERE " + CurrentMeterStatus + "='" + currentMeterStatus
                + "' AND " + PreviousMeterStatus + "='" + previousMeterStatus + "' AND " + Status + "=1";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    // Check if bill of consumer already issued currently or not
    public boolean consumerBillNotIssued(String accountNo, String billMonth, String billYear) {

        // Returns true while an active (Status 1) tblConsumer row exists for the account, month
        // and year. It returns false once updateConsumerStatus has moved the account to "2", or
        // when no such row was downloaded.
        String sbQuery = "SELECT 1 FROM " + TABLE_CONSUMER + " WHERE " + AccountNo + "=?"
                + " AND " + BillMonth + "=? AND " + BillYear + "=? AND " + Status + "=1";

        SQLiteDatabase db = getWritableDatabase();
        // Parameters are bound as in getConsumerData. A null argument becomes the text "null", and
        // the result is then false.
        Cursor cursor = db.rawQuery(sbQuery, new String[]{String.valueOf(accountNo), String.valueOf(billMonth), String.valueOf(billYear)});
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    // Get Bill Basis using current meter status and previous meter status
    public String billBasis(String currentMeterStatus, String previousMeterStatus) {

        // Looks up the bill status for a pair of meter statuses among active rows. Both statuses
        // must match exactly as stored.
        String sbQuery = "SELECT " + BillStatus + " FROM " + TABLE_BILL_BASIS + " WHERE " + CurrentMeterStatus + "='" + currentMeterStatus
                + "' AND " + PreviousMeterStatus + "='" + previousMeterStatus + "' AND " + Status + "=1";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        cursor.moveToFirst();
        String billStatus;
        if (cursor.getCount() > 0) {
            // When duplicate pairs exist, the first row the query yields supplies the status.
            billStatus = cursor.getString(cursor.getColumnIndex(BillStatus));
        } else {
            // "-1" marks that no active row covers the pair. Callers must test for it before using
            // the value as a bill status.
            billStatus = "-1";
        }
        cursor.close();

        return billStatus;
    }

    // Get Charge Codes
    public Cursor getSubTariffCodesCursor(String subTariffCode, String load, String voltage,
                                          String consumption, String consumedUnits, String startDate, String endDate,
                                          String driverAapShift, String prevShift) {
        // Lists the active charge codes, with their sort order, that apply to a sub tariff at the
        // given load, voltage and consumption among tariffs not ceased before a chosen date. Load,
        // voltage, consumption and consumedUnits go through Float.parseFloat, so a null or
        // non-numeric value throws before the query runs. The cursor returned is positioned before
        // its first row and the caller must close it; null means no match.
        SQLiteDatabase db = this.getWritableDatabase();

        // Both dates are converted the same way as the stored CessationDate, so the comparison in
        // the query uses one scale.
        long tblStartDate = DateUtils.convertDateToTimeStamp(startDate);
        long tblEndcDate = DateUtils.convertDateToTimeStamp(endDate);

        long date;

        // The end date is used only when each shift code is "NA" or "NR" in any case. For example,
        // "na" with "NR" takes endDate, while "NA" with "MU" takes startDate.
        if ((driverAapShift.equalsIgnoreCase("NA") || driverAapShift.equalsIgnoreCase("NR"))
                && (prevShift.equalsIgnoreCase("NA") || prevShift.equalsIgnoreCase("NR"))) {
            date = tblEndcDate;
        } else {
            date = tblStartDate;
        }

        // Load passes when MinLoad<=0 and MaxLoad>=0, or when MinLoad<=load and MaxLoad>=0. With
        // load 5, a 2..10 row passes and an 8..10 row fails. Voltage passes on the similar
        // open-ended ranges or when MinVoltage<=voltage<=MaxVoltage. GROUP BY folds rows that
        // differ only in dates or bounds into one per (SubTariffCode, ChargeCode, SortOrder),
        // ordered by SortOrder.
        String sbQuery = "SELECT " + SubTariffCode + ",C." + ChargeCode + "," + SortOrder + " FROM " + TABLE_TARIFF
                + " T INNER JOIN " + TABLE_CHARGE + " C ON C." + ChargeCode + "=T." + ChargeCode + " WHERE T." + SubTariffCode + "='" + subTariffCode + "' "
                + "AND T." + Status + "=1 AND C." + Status + "=1" + " AND ((" + MinLoad + "<=0 AND " + MaxLoad + ">=0) OR ("
                + MinLoad + "<=0 AND " + MaxLoad + ">='" + Float.parseFloat(load) + "') OR ("
                + MinLoad + "<='" + Float.parseFloat(load) + "' AND " + MaxLoad + ">=0)) "
                + "AND ((" + MinVoltage + "<=0 AND " + MaxVoltage + ">=0) OR (" + MinVoltage
                + "<=0 AND " + MaxVoltage + ">='" + Float.parseFloat(voltage) + "') "
                + "OR (" + MinVoltage + "<='" + Float.parseFloat(voltage) + "' AND " + MaxVoltage + ">='" + Float.parseFloat(voltage) + "') OR ("
                + MinVoltage + "<='" + Float.parseFloat(voltage) + "' AND " + MaxVoltage + ">=0))"
                + " AND ((((" + Float.parseFloat(consumption) + "* " + MinConsumption + "))<=0 AND ((" + Float.parseFloat(consumption) + "* " + MaxConsumption + "))>=0) "
                + "OR (((" + Float.parseFloat(consumption) + "* " + MinConsumption + "))<=" + Float.parseFloat(consumedUnits) + " AND "
                + "((" + Float.parseFloat(consumption) + "* " + MaxConsumption + "))>=" + Float.parseFloat(consumedUnits) + ") "
                + "OR  (((" + Float.parseFloat(consumption) + "* " + MinConsumption + "))<=" + Float.parseFloat(consumedUnits) + " "
                + "AND ((" + Float.parseFloat(consumption) + "* " + MaxConsumption + "))>=0)) AND " + CessationDate + ">='" + date + "'"
                + " GROUP BY " + SubTariffCode + ",C." + ChargeCode + "," + SortOrder + " ORDER BY " + SortOrder;

        // Consumption bounds are multiplied by the consumption factor. With consumption 2,
        // MinConsumption 100, MaxConsumption 200 and consumedUnits 350, the scaled range 200..400
        // contains 350 and the row passes. A row also passes when its scaled minimum is <=0 and
        // its scaled maximum >=0, or when its scaled minimum is <=consumedUnits and its maximum
        // >=0.
        Cursor cursor = db.rawQuery(sbQuery, null);
        // A cursor with rows is handed to the caller still open. An empty one is closed here and
        // null is returned.
        if (cursor.getCount() > 0) {
            return cursor;
        }
        cursor.close();
        return null;
    }

    // Get Charge Codes
    public Cursor getSubTariffCodes(String subTariffCode, String load, String voltage,
                                    String consumption, String consumedUnits) {
        // Gives the same charge-code listing as getSubTariffCodesCursor, but keeps only tariff
        // rows flagged IsDefault=1 instead of applying a cessation-date cut, so no dates or shift
        // codes are needed. The parsing rules and the null-on-empty contract are unchanged.
        SQLiteDatabase db = this.getWritableDatabase();

        String sbQuery = "SELECT " + SubTariffCode + ",C." + ChargeCode + "," + SortOrder + " FROM " + TABLE_TARIFF
                + " T INNER JOIN " + TABLE_CHARGE + " C ON C." + ChargeCode + "=T." + ChargeCode + " WHERE T." + SubTariffCode + "='" + subTariffCode + "' "
                + "AND T." + Status + "=1 AND C." + Status + "=1" + " AND ((" + MinLoad + "<=0 AND " + MaxLoad + ">=0) OR ("
                + MinLoad + "<=0 AND " + MaxLoad + ">='" + Float.parseFloat(load) + "') OR ("
                + MinLoad + "<='" + Float.parseFloat(load) + "' AND " + MaxLoad + ">=0)) "
                + "AND ((" + MinVoltage + "<=0 AND " + MaxVoltage + ">=0) OR (" + MinVoltage
                + "<=0 AND " + MaxVoltage + ">='" + Float.parseFloat(voltage) + "') "
                + "OR (" + MinVoltage + "<='" + Float.parseFloat(voltage) + "' AND " + MaxVoltage + ">='" + Float.parseFloat(voltage) + "') OR ("
                + MinVoltage + "<='" + Float.parseFloat(voltage) + "' AND " + MaxVoltage + ">=0))"
                + " AND ((((" + Float.parseFloat(consumption) + "* " + MinConsumption + "))<=0 AND ((" + Float.parseFloat(consumption) + "* " + MaxConsumption + "))>=0) "
                + "OR (((" + Float.parseFloat(consumption) + "* " + MinConsumption + "))<=" + Float.parseFloat(consumedUnits) + " AND "
                + "((" + Float.parseFloat(consumption) + "* " + MaxConsumption + "))>=" + Float.parseFloat(consumedUnits) + ") "
                + "OR  (((" + Float.parseFloat(consumption) + "* " + MinConsumption + "))<=" + Float.parseFloat(consumedUnits) + " "
                + "AND ((" + Float.parseFloat(consumption) + "* " + MaxConsumption + "))>=0)) AND " + IsDefault + "=1"
                + " GROUP BY " + SubTariffCode + ",C." + ChargeCode + "," + SortOrder + " ORDER BY " + SortOrder;

        // The caller owns the returned cursor, which is positioned before its first row.
        Cursor cursor = db.rawQuery(sbQuery, null);
        if (cursor.getCount() > 0) {
            return cursor;
        }
        cursor.close();
        return null;
    }

    // Get revision
    public Cursor getRevision(String subTariffCode, String load, String voltage,
                              String consumption, String consumedUnits, String startDate, String chargeCode, String endDate,
                              String driverAapShift, String prevShift) {

        // Returns the distinct effective dates of active tariff rows for one sub tariff and charge
        // code that pass the usual load, voltage and consumption filters and have not ceased
        // before the chosen date. The charge must also be active in tblCharge, because the query
        // joins it.
        long tblStartDate = DateUtils.convertDateToTimeStamp(startDate);
        long tblEndcDate = DateUtils.convertDateToTimeStamp(endDate);

        long date;
        // Same date choice as getSubTariffCodesCursor: end date when both shift codes are NA or
        // NR, start date otherwise.
        if ((driverAapShift.equalsIgnoreCase("NA") || driverAapShift.equalsIgnoreCase("NR"))
                && (prevShift.equalsIgnoreCase("NA") || prevShift.equalsIgnoreCase("NR"))) {
            date = tblEndcDate;
        } else {
            date = tblStartDate;
        }

        // The inner SELECT groups by EffectiveDate, which leaves one row per revision date. The
        // outer SELECT * adds no ORDER BY, so the order of the dates is whatever the grouped inner
        // query produces.
        String sbQuery = "SELECT * FROM (SELECT " + EffectiveDate + " FROM " + TABLE_TARIFF
                + " T INNER JOIN " + TABLE_CHARGE + " C ON C." + ChargeCode + "=T." + ChargeCode + " WHERE T." + SubTariffCode + "='" + subTariffCode + "' "
                + "AND T." + Status + "=1 AND C." + Status + "=1" + " AND ((" + MinLoad + "<=0 AND " + MaxLoad + ">=0) OR ("
                + MinLoad + "<=0 AND " + MaxLoad + ">='" + Float.parseFloat(load) + "') OR ("
                + MinLoad + "<='" + Float.parseFloat(load) + "' AND " + MaxLoad + ">=0)) "
                + "AND ((" + MinVoltage + "<=0 AND " + MaxVoltage + ">=0) OR (" + MinVoltage
                + "<=0 AND " + MaxVoltage + ">='" + Float.parseFloat(voltage) + "') "
                + "OR (" + MinVoltage + "<='" + Float.parseFloat(voltage) + "' AND " + MaxVoltage + ">='" + Float.parseFloat(voltage) + "') OR ("
                + MinVoltage + "<='" + Float.parseFloat(voltage) + "' AND " + MaxVoltage + ">=0))"
                + " AND ((((" + Float.parseFloat(consumption) + "*" + MinConsumption + "))<=0 AND ((" + Float.parseFloat(consumption) + "*" + MaxConsumption + "))>=0) "
                + "OR (((" + Float.parseFloat(consumption) + "*" + MinConsumption + "))<=" + Float.parseFloat(consumedUnits) + " AND "
                + "((" + Float.parseFloat(consumption) + "*" + MaxConsumption + "))>=" + Float.parseFloat(consumedUnits) + ") "
                + "OR  (((" + Float.parseFloat(consumption) + "*" + MinConsumption + "))<=" + Float.parseFloat(consumedUnits) + " "
                + "AND ((" + Float.parseFloat(consumption) + "*" + MaxConsumption + "))>=0)) "
                + "AND " + CessationDate + ">='" + date + "' AND T." + ChargeCode + "='" + chargeCode + "' GROUP BY " + EffectiveDate + ")T";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        // The cursor is moved to its first row before it is returned. The caller reads the current
        // row first and then calls moveToNext.
        cursor.moveToFirst();
        // When no row matches, null is returned. Otherwise the open cursor belongs to the caller.
        if (cursor.getCount() > 0) {
            return cursor;
        }
        return null;
    }

    // Check if sub tariff code, charge code, load, voltage, consumption and cessation date exists or not
    public boolean isChargeCodeAndSubTariffCodeExists(String subTariffCode, String load, String voltage,
                                                      String consumption, String consumedUnits, String startDate, String chargeCode, String endDate,
                                                      String driverAapShift, String prevShift) {

        // Checks tblTariff alone, without the charge join, so the charge's own Status is not
        // tested. Shift codes choose the cessation-date bound exactly as in
        // getSubTariffCodesCursor.
        long tblStartDate = DateUtils.convertDateToTimeStamp(startDate);
        long tblEndcDate = DateUtils.convertDateToTimeStamp(endDate);

        long date;

        if ((driverAapShift.equalsIgnoreCase("NA") || driverAapShift.equalsIgnoreCase("NR"))
                && (prevShift.equalsIgnoreCase("NA") || prevShift.equalsIgnoreCase("NR"))) {
            date = tblEndcDate;
        } else {
            date = tblStartDate;
        }

        // The consumption test here is stricter than getSubTariffCodesCursor's. The open case
        // needs both scaled bounds to equal 0, the lower bound must be strictly below
        // consumedUnits, and a scaled maximum of 0 means no cap. With consumption 1,
        // MinConsumption 0, MaxConsumption 100: consumedUnits 0 fails because 0<0 is false, while
        // consumedUnits 50 passes because 0<50 and 100>=50.
        String sbQuery = "SELECT 1 FROM " + TABLE_TARIFF + " T WHERE T." + SubTariffCode + "='" + subTariffCode + "' "
                + "AND " + ChargeCode + "='" + chargeCode + "' " + "AND T." + Status + "=1 AND"
                + " ((" + MinLoad + "<=0 AND " + MaxLoad + ">=0) OR ("
                + MinLoad + "<=0 AND " + MaxLoad + ">='" + Float.parseFloat(load) + "') OR ("
                + MinLoad + "<='" + Float.parseFloat(load) + "' AND " + MaxLoad + ">=0)) "
                + "AND ((" + MinVoltage + "<=0 AND " + MaxVoltage + ">=0) OR (" + MinVoltage
                + "<=0 AND " + MaxVoltage + ">='" + Float.parseFloat(voltage) + "') "
                + "OR (" + MinVoltage + "<='" + Float.parseFloat(voltage) + "' AND " + MaxVoltage + ">='" + Float.parseFloat(voltage) + "') OR ("
                + MinVoltage + "<='" + Float.parseFloat(voltage) + "' AND " + MaxVoltage + ">=0))"
                + " AND ((((" + Float.parseFloat(consumption) + "*" + MinConsumption + "))=0 AND ((" + Float.parseFloat(consumption) + "*" + MaxConsumption + "))=0) "
                + "OR (((" + Float.parseFloat(consumption) + "*" + MinConsumption + "))<" + Float.parseFloat(consumedUnits) + " AND "
                + "((" + Float.parseFloat(consumption) + "*" + MaxConsumption + "))>=" + Float.parseFloat(consumedUnits) + ") "
                + "OR  (((" + Float.parseFloat(consumption) + "*" + MinConsumption + "))<" + Float.parseFloat(consumedUnits) + " "
                + "AND ((" + Float.parseFloat(consumption) + "*" + MaxConsumption + "))=0)) AND " + CessationDate + ">='" + date + "'";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        cursor.moveToFirst();
        // Only existence matters. The cursor is closed on both paths and a boolean is returned.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    // Check if sub tariff code, charge code, load, voltage, consumption and isDefault exists or not
    public boolean isChargeAndSubTariffCodeExists(String subTariffCode, String load, String voltage,
                                                  String consumption, String consumedUnits, String chargeCode) {

        // Requires IsDefault=1 instead of a date bound, and adds a second load clause that a row
        // must also pass. The consumption rules match isChargeCodeAndSubTariffCodeExists: the
        // lower bound is strict and 0 means open.
        String sbQuery = "SELECT 1 FROM " + TABLE_TARIFF + " T WHERE T." + SubTariffCode + "='" + subTariffCode + "' "
                + "AND " + ChargeCode + "='" + chargeCode + "' "
                + "AND T." + Status + "=1 AND"
                + " ((" + MinLoad + "<=0 AND " + MaxLoad + ">=0) OR ("
                + MinLoad + "<=0 AND " + MaxLoad + ">=" + Float.parseFloat(load) + ") OR ("
                + MinLoad + "<=" + Float.parseFloat(load) + " AND " + MaxLoad + ">=0)) "
                + "AND ((" + MinLoad + "=0 AND " + MaxLoad + "=0) OR ("
                + MinLoad + "<=0 AND " + MaxLoad + ">=" + Float.parseFloat(load) + ") OR ("
                + MinLoad + "<=" + Float.parseFloat(load) + " AND " + MaxLoad + "=0)) "
                + "AND ((" + MinVoltage + "<=0 AND " + MaxVoltage + ">=0) OR (" + MinVoltage
                + "<=0 AND " + MaxVoltage + ">=" + Float.parseFloat(voltage) + ") "
                + "OR (" + MinVoltage + "<=" + Float.parseFloat(voltage) + " AND " + MaxVoltage + ">=" + Float.parseFloat(voltage) + ") OR ("
                + MinVoltage + "<=" + Float.parseFloat(voltage) + " AND " + MaxVoltage + ">=0))"
                + " AND ((((" + Float.parseFloat(consumption) + "*" + MinConsumption + "))=0 AND ((" + Float.parseFloat(consumption) + "*" + MaxConsumption + "))=0) "
                + "OR (((" + Float.parseFloat(consumption) + "*" + MinConsumption + "))<" + Float.parseFloat(consumedUnits) + " AND "
                + "((" + Float.parseFloat(consumption) + "*" + MaxConsumption + "))>=" + Float.parseFloat(consumedUnits) + ") "
                + "OR  (((" + Float.parseFloat(consumption) + "*" + MinConsumption + "))<" + Float.parseFloat(consumedUnits) + " "
                + "AND ((" + Float.parseFloat(consumption) + "*" + MaxConsumption + "))=0)) AND " + IsDefault + "=1";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    // Get Tariff Orders
    public Cursor getTariffOrdersCursor(String subTariffCode, String chargeCode, String load, String voltage,
                                        String consumption, String consumedUnits, String startDate, String endDate,
                                        String driverAapShift, String prevShift) {

        // Returns TariffID, EffectiveDate and CessationDate of the matching tariff rows for one
        // sub tariff and charge code, earliest effective date first. The caller can then price
        // each revision from its slabs. The cursor is positioned before its first row.
        long tblStartDate = DateUtils.convertDateToTimeStamp(startDate);
        long tblEndcDate = DateUtils.convertDateToTimeStamp(endDate);

        long date;

        if ((driverAapShift.equalsIgnoreCase("NA") || driverAapShift.equalsIgnoreCase("NR"))
                && (prevShift.equalsIgnoreCase("NA") || prevShift.equalsIgnoreCase("NR"))) {
            date = tblEndcDate;
        } else {
            date = tblStartDate;
        }

        // The consumption test has the same meaning as in isChargeCodeAndSubTariffCodeExists. Both
        // scaled bounds equal to 0 means unbounded, the scaled minimum must be strictly below
        // consumedUnits, and a scaled maximum of 0 leaves the top open.
        String sbQuery = "SELECT " + TariffID + "," + EffectiveDate + "," + CessationDate + " FROM " + TABLE_TARIFF + " T WHERE T." + SubTariffCode
                + "='" + subTariffCode + "' " + "AND " + ChargeCode + "='" + chargeCode + "' " + "AND T." + Status + "=1 AND"
                + " ((" + MinLoad + "<=0 AND " + MaxLoad + ">=0) OR ("
                + MinLoad + "<=0 AND " + MaxLoad + ">='" + Float.parseFloat(load) + "') OR ("
                + MinLoad + "<='" + Float.parseFloat(load) + "' AND " + MaxLoad + ">=0)) "
                + "AND ((" + MinVoltage + "<=0 AND " + MaxVoltage + ">=0) OR (" + MinVoltage
                + "<=0 AND " + MaxVoltage + ">='" + Float.parseFloat(voltage) + "') "
                + "OR (" + MinVoltage + "<='" + Float.parseFloat(voltage) + "' AND " + MaxVoltage + ">='" + Float.parseFloat(voltage) + "') OR ("
                + MinVoltage + "<='" + Float.parseFloat(voltage) + "' AND " + MaxVoltage + ">=0))"
                + " AND (((" + Float.parseFloat(consumption) + "*" + MinConsumption + ")=0 AND (" + Float.parseFloat(consumption) + "*" + MaxConsumption + ")=0) OR "
                + "((" + Float.parseFloat(consumption) + "*" + MinConsumption + ")<" + Float.parseFloat(consumedUnits) + " AND "
                + "(" + Float.parseFloat(consumption) + "*" + MaxConsumption + ")>=" + Float.parseFloat(consumedUnits) + ") OR "
                + "((" + Float.parseFloat(consumption) + "*" + MinConsumption + ")<" + Float.parseFloat(consumedUnits) + " AND ("
                + Float.parseFloat(consumption) + "*" + MaxConsumption + ")=0)) AND " + CessationDate + ">='" + date + "'" + " ORDER BY " + EffectiveDate;

        // Writes the full SQL text, including the codes and readings, to the error log under the
        // tag "query" every time this method runs.
        Log.e("query", sbQuery);

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);

        // A non-empty cursor goes to the caller to close. When the result is empty, null is
        // returned.
        if (cursor.getCount() > 0) {
            return cursor;
        }
        return null;
    }

    // Get Tariff Orders
    public Cursor getTariffOrders(String subTariffCode, String chargeCode, String load, String voltage,
                                  String consumption, String consumedUnits) {

        // Returns the same three columns as getTariffOrdersCursor, but for IsDefault=1 rows
        // instead of rows bounded by a cessation date. Its second load clause differs from
        // isChargeAndSubTariffCodeExists: the middle case needs MinLoad=0, not <=0.
        String sbQuery = "SELECT " + TariffID + "," + EffectiveDate + "," + CessationDate + " FROM " + TABLE_TARIFF + " T WHERE T." + SubTariffCode
                + "='" + subTariffCode + "' " + "AND " + ChargeCode + "='" + chargeCode + "' " + "AND T." + Status + "=1 AND"
                + " ((" + MinLoad + "<=0 AND " + MaxLoad + ">=0) OR ("
                + MinLoad + "<=0 AND " + MaxLoad + ">=" + Float.parseFloat(load) + ") OR ("
                + MinLoad + "<=" + Float.parseFloat(load) + " AND " + MaxLoad + ">=0)) "
                + "AND ((" + MinLoad + "=0 AND " + MaxLoad + "=0) OR ("
                + MinLoad + "=0 AND " + MaxLoad + ">=" + Float.parseFloat(load) + ") OR ("
                + MinLoad + "<=" + Float.parseFloat(load) + " AND " + MaxLoad + "=0)) "
                + "AND ((" + MinVoltage + "<=0 AND " + MaxVoltage + ">=0) OR (" + MinVoltage
                + "<=0 AND " + MaxVoltage + ">=" + Float.parseFloat(voltage) + ") "
                + "OR (" + MinVoltage + "<=" + Float.parseFloat(voltage) + " AND " + MaxVoltage + ">=" + Float.parseFloat(voltage) + ") OR ("
                + MinVoltage + "<=" + Float.parseFloat(voltage) + " AND " + MaxVoltage + ">=0))"
                + " AND (((" + Float.parseFloat(consumption) + "*" + MinConsumption + ")=0 AND (" + Float.parseFloat(consumption) + "*" + MaxConsumption + ")=0) OR "
                + "((" + Float.parseFloat(consumption) + "*" + MinConsumption + ")<" + Float.parseFloat(consumedUnits) + " AND "
                + "(" + Float.parseFloat(consumption) + "*" + MaxConsumption + ")>=" + Float.parseFloat(consumedUnits) + ") OR "
                + "((" + Float.parseFloat(consumption) + "*" + MinConsumption + ")<" + Float.parseFloat(consumedUnits) + " AND ("
                + Float.parseFloat(consumption) + "*" + MaxConsumption + ")=0)) AND " + IsDefault + "=1"
                + " ORDER BY " + EffectiveDate;

        // Logs the built SQL at error level under the tag "query", like getTariffOrdersCursor.
        Log.e("query", sbQuery);

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);

        // The caller owns a non-empty cursor, which is still before its first row. An empty cursor
        // is closed here and null is returned.
        if (cursor.getCount() > 0) {
            return cursor;
        }
        cursor.close();
        return null;
    }

    //Get Rate using tariff id
    public float getRateOfCharge(String tariffId) {

        // Returns the rate of the first active slab SQLite yields for the tariff, whatever the
        // units. It returns 0 when the tariff has no active slab, which callers cannot tell apart
        // from a real rate of 0.
        float rateOfCharge;

        String sbQuery = "SELECT " + RateperUnit + " FROM " + TABLE_TARIFF_DETAIL + " WHERE " + Status
                + "=1 AND " + TariffID + "='" + tariffId + "'";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        // moveToFirst on an empty cursor returns false. The count check below then chooses the 0
        // path.
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            rateOfCharge = cursor.getFloat(0);
            cursor.close();
            return rateOfCharge;
        }
        cursor.close();
        return 0;
    }

    //Get Rate using tariff id and units
    public float getRateOfCharge(String tariffId, String units) {

        // Picks the rate of the active slab whose range contains units. It returns 0 when no slab
        // covers the value, for example units at or above every slab's MaxUnits.
        float rateOfCharge = 0;

        ArrayList<TariffDetailModel> tariffSlabArray = new ArrayList<>();
        // STATUS is written in upper case here. SQLite column names are case-insensitive, so this
        // still filters on the Status column.
        String sbQuery = "SELECT * FROM " + TABLE_TARIFF_DETAIL + " WHERE STATUS=1 AND " + TariffID + "='" + tariffId + "'";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {

            do {

                TariffDetailModel tariffSlabs = new TariffDetailModel();
                // Columns are read by position from SELECT *: 5 RateperUnit, 2 MinUnits, 3
                // MaxUnits, following TARIFF_DETAIL_QUERY's order.
                tariffSlabs.setRateperUnit(cursor.getFloat(5));
                tariffSlabs.setMinUnits(cursor.getFloat(2));
                tariffSlabs.setMaxUnits(cursor.getFloat(3));
                tariffSlabArray.add(tariffSlabs);

            } while (cursor.moveToNext());

            // Every slab is copied into the list before the cursor is closed, so the matching loop
            // below runs without an open cursor.
            cursor.close();

            for (TariffDetailModel tariffSlab : tariffSlabArray) {

                // A slab covers units when MinUnits <= units < MaxUnits. With slabs 0..100 at 3.0
                // and 100..200 at 4.5, units "150" gives 4.5, units "100" gives 4.5, and units
                // "200" gives 0. A non-numeric units string throws NumberFormatException on the
                // first slab.
                if (tariffSlab.getMinUnits() <= Float.parseFloat(units) && tariffSlab.getMaxUnits() > Float.parseFloat(units)) {

                    // The loop does not break, so if slabs overlap, the last covering slab in
                    // cursor order sets the rate.
                    rateOfCharge = tariffSlab.getRateperUnit();

                }
            }
        } else {
            cursor.close();
        }
        return rateOfCharge;

    }

    // Get slabs
    public Cursor getTariffSlabs(String tariffId) {
        // Lists the tariff's active slabs in ascending MinUnits, with MinUnits, MaxUnits, Period
        // and RateperUnit at positions 0 to 3.
        String sbQuery = "SELECT " + MinUnits + "," + MaxUnits + "," + Period + "," + RateperUnit
                + " FROM " + TABLE_TARIFF_DETAIL + " WHERE " + TariffID + "='" + tariffId + "' AND "
                + Status + "=1 ORDER BY " + MinUnits;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        // The cursor is returned already on its first row, and the caller owns it. Null means the
        // tariff has no active slab.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            return cursor;
        }
        return null;
    }

    // Insert Bill Generated After Survey
    public void insertBillGenerated(String generatedData, SearchModel model, String mobileStamp) {
        // Queues a generated bill payload in tblBillSurvey under the model's account, bill month
        // and bill year. isBillNotIssued checks this table, getAllSurvey lists it and
        // deleteSurveyData clears it per account.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(Data, generatedData);
        values.put(AccountNo, model.getAccountNo());
        values.put(BillMonth, model.getBillMonth());
        values.put(BillYear, model.getBillYear());
        values.put(MobileStamp, mobileStamp);

        db.insert(TABLE_BILL_SURVEY, null, values);

        db.close(); // Closing database connection
    }

    // Insert Bill Generated After Reading
    public void insertReadingGenerated(String generatedData, SearchModel model, String mobileStamp, String liveBillGenerated) {
        // Queues a reading payload in tblBillRead along with a second payload, liveBillGenerated,
        // stored in GeneratedData. getReadingUrl returns both, and deleteReadingData removes an
        // account's rows.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(Data, generatedData);
        values.put(AccountNo, model.getAccountNo());
        values.put(BillMonth, model.getBillMonth());
        values.put(BillYear, model.getBillYear());
        values.put(MobileStamp, mobileStamp);
        values.put(GeneratedData, liveBillGenerated);

        db.insert(TABLE_BILL_READ, null, values);

        db.close(); // Closing database connection
    }

    // Returns true if no bill survey exists for the account, month and year
    public boolean isBillNotIssued(String accountNo, SearchModel model) {

        // Returns true when tblBillSurvey has no row for the account, month and year. Month and
        // year come from the model, but the account comes from the accountNo argument, so the two
        // must refer to the same consumer. Status is not checked.
        String sbQuery = "SELECT * FROM " + TABLE_BILL_SURVEY + " WHERE " + AccountNo + "=? AND "
                + BillMonth + "=? AND " + BillYear + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, new String[]{String.valueOf(accountNo),
                String.valueOf(model.getBillMonth()), String.valueOf(model.getBillYear())});
        // Only the row count decides the answer. The cursor is closed on both return paths.
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            cursor.close();
            return false;
        }

        cursor.close();
        return true;
    }

    // Fetch Count Of Bill Survey
    public boolean getCountSurvey() {
        // SELECT COUNT(*) always yields exactly one row, so getInt(0) after moveToFirst is valid
        // even when the table is empty.
        String countQuery = "SELECT COUNT(*) FROM " + TABLE_BILL_SURVEY;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();

        if (cursor.getInt(0) > 0) {
            cursor.close();
            return true;
        }
        cursor.close();

        return false;
    }

    // Getting all bill survey rows
    public ArrayList<String> getAllSurvey() {

        // Lists every queued survey row as "BillId@Data@AccountNo@BillMonth@BillYear@MobileStamp",
        // in the order the table scan yields them. It returns an empty list when nothing is
        // queued.
        ArrayList<String> surveyList = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_BILL_SURVEY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            do {
                // String concatenation turns a NULL column into the text "null". A caller that
                // splits on '@' gets extra pieces if the payload itself contains '@'.
                surveyList.add(cursor.getString(0) + "@" + cursor.getString(1)
                        + "@" + cursor.getString(2) + "@" + cursor.getString(3)
                        + "@" + cursor.getString(4) + "@" + cursor.getString(5));

            } while (cursor.moveToNext());
        }

        cursor.close();

        return surveyList;
    }

    // Fetch Count Of Bill Reading
    public boolean getReadingCount() {
        // Same COUNT(*) pattern as getCountSurvey, applied to tblBillRead. True means at least one
        // reading is queued.
        String countQuery = "SELECT COUNT(*) FROM " + TABLE_BILL_READ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();

        if (cursor.getInt(0) > 0) {
            cursor.close();
            return true;
        }

        cursor.close();

        return false;
    }

    // Getting all bill reading rows
    public ArrayList<String> getReadingUrl() {

        // Lists every queued reading as seven '@'-joined fields, with GeneratedData last. It
        // returns an empty list when the table is empty.
        ArrayList<String> readingUrlList = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_BILL_READ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            // Prints the first row's payload to standard output once, before the loop.
            System.out.println("cursor = " + cursor.getString(1));
            do {
                // The fields are joined in column order: BillId, Data, AccountNo, BillMonth,
                // BillYear, MobileStamp, GeneratedData.
                readingUrlList.add(cursor.getString(0) + "@" + cursor.getString(1)
                        + "@" + cursor.getString(2) + "@" + cursor.getString(3)
                        + "@" + cursor.getString(4) + "@" + cursor.getString(5)
                        + "@" + cursor.getString(6));

            } while (cursor.moveToNext());
        }
        cursor.close();

        return readingUrlList;
    }

    // Delete survey data of an account
    public void deleteSurveyData(String accountNo) {
        // Removes every survey row for the account, whatever its month or year. This lets
        // isBillNotIssued return true again for it.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_BILL_SURVEY, AccountNo + "=?", new String[]{accountNo});
        db.close();
    }

    // Delete reading data of an account
    public void deleteReadingData(String accountNo) {
        // Removes every queued reading for the account, whatever its bill month.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_BILL_READ, AccountNo + "=?", new String[]{accountNo});
        db.close();
    }

    // Get grace period using subtariff code
    public int getGracePeriod(String subTariffCode) {

        // Returns GracePeriod of the first active tariff row for the sub tariff code. It returns 0
        // when there is none, which reads the same as a stored grace period of 0.
        int gracePeriod;

        String sbQuery = "SELECT " + GracePeriod + " FROM " + TABLE_TARIFF + " WHERE " + SubTariffCode +
                "='" + subTariffCode + "' AND " + Status + "=1";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            gracePeriod = cursor.getInt(0);
        } else {
            gracePeriod = 0;
        }

        cursor.close();

        return gracePeriod;
    }

    // Get Distinct Group Id
    public Cursor getGroupId() {
        // Lists each active charge group once. GroupID is TEXT, so the ORDER BY sorts as text:
        // "10" comes before "2". The cursor is returned before its first row, and null means no
        // active charge.
        String sbQuery = "SELECT " + GroupID + " FROM " + TABLE_CHARGE
                + " WHERE " + Status + "=1 GROUP BY " + GroupID
                + " ORDER BY " + GroupID;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);

        if (cursor.getCount() > 0) {
            return cursor;
        }

        return null;
    }

    // Get tariff revisions (effective and cessation dates) of a group
    public Cursor getRevisionGrpId(String subTariffCode, String groupId, String driverAapShift, String prevShift,
                                   String plusNintyFive, String initRidTimeStamp, String prevGrp) {

        // Returns the distinct (EffectiveDate, CessationDate) pairs of active tariffs whose
        // charges belong to the group and have not ceased before a chosen date. The cursor is
        // already on its first row, and null is returned when there are none.
        long tblStartDate = DateUtils.convertDateToTimeStamp(initRidTimeStamp);
        long tblPlusNinetyFiveCDate = DateUtils.convertDateToTimeStamp(plusNintyFive);

        long date;

        // The plusNintyFive date is used only when both shift codes are NA or NR and prevGrp is
        // "5". In any other case the initRidTimeStamp date bounds the cessation date.
        if ((driverAapShift.equalsIgnoreCase("NA") || driverAapShift.equalsIgnoreCase("NR"))
                && (prevShift.equalsIgnoreCase("NA") || prevShift.equalsIgnoreCase("NR"))
                && prevGrp.equalsIgnoreCase("5")) {
            date = tblPlusNinetyFiveCDate;
        } else {
            date = tblStartDate;
        }

        // The date is inserted as an unquoted long here. The sub tariff code and group id are
        // quoted and compare as text against their TEXT columns.
        String sbQuery = "SELECT * FROM (SELECT " + EffectiveDate + "," + CessationDate
                + " FROM " + TABLE_TARIFF + " T INNER JOIN " + TABLE_CHARGE + " C ON "
                + "T." + ChargeCode + "=C." + ChargeCode + " " + "WHERE " + SubTariffCode + "='" + subTariffCode
                + "' AND " + GroupID + "='" + groupId + "' AND " + CessationDate + ">=" + date + " AND T." + Status
                + "=1 AND C." + Status + "=1 GROUP BY " + EffectiveDate + "," + CessationDate + ") T";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            return cursor;
        }
        return null;
    }

    // Check if the sub tariff group exists for the load and voltage
    public boolean isSubTariffGroup(String subTariffCode, String groupId, String load, String voltage,
                                    String driverAapShift, String prevShift, String shiftDate,
                                    String startDate) {

        // Tells whether any active tariff for the sub tariff and group passes the load and voltage
        // filters and has not ceased before a chosen date. No consumption test applies here.
        long tblStartDate = DateUtils.convertDateToTimeStamp(startDate);
        long tblShiftDate = DateUtils.convertDateToTimeStamp(shiftDate);

        long date;
        // Java's && binds tighter than ||. The shift date is chosen when driverAapShift is NA or
        // NR and either prevShift is NA with a non-"0" group, or the group is "0" with prevShift
        // MU or IDF. So ("NR", "NA", group "3") and ("NA", "MU", group "0") take the shift date,
        // while ("NA", "NR", group "3") takes the start date.
        if ((driverAapShift.equalsIgnoreCase("NA") || driverAapShift.equalsIgnoreCase("NR"))
                && (prevShift.equalsIgnoreCase("NA") && !groupId.equalsIgnoreCase("0")
                || groupId.equalsIgnoreCase("0") && (prevShift.equalsIgnoreCase("MU") || prevShift.equalsIgnoreCase("IDF")))) {
            date = tblShiftDate;
        } else {
            date = tblStartDate;
        }

        // subTariffCode, groupId, load and voltage are spliced in without quotes, so each must
        // form a valid SQL literal, such as 101 or 5.5. The load's lower bound is strict: with
        // load 5, a 5..10 row fails and a 4..10 row passes, and MaxLoad>=0 leaves the top open.
        String sbQuery = "SELECT 1 FROM " + TABLE_TARIFF + " T INNER JOIN " + TABLE_CHARGE + " C ON "
                + "T." + ChargeCode + "=C." + ChargeCode + " WHERE T." + SubTariffCode
                + "=" + subTariffCode + " AND " + GroupID + "=" + groupId + " AND T." + Status
                + "=1 AND C." + Status + "=1 AND ((" + MinLoad + "=0 AND " + MaxLoad + "=0) OR ("
                + MinLoad + "<" + load + " AND " + MaxLoad + ">=" + load + ") OR ("
                + MinLoad + "<" + load + " AND " + MaxLoad + ">=0)) "
                + "AND ((" + MinVoltage + "<=0 AND " + MaxVoltage + ">=0) OR ("
                + MinVoltage + "<=0 AND " + MaxVoltage + ">=" + voltage + ") OR ("
                + MinVoltage + "<=" + voltage + " AND " + MaxVoltage + ">=" + voltage + ") OR ("
                + MinVoltage + "<=" + voltage + " AND " + MaxVoltage + ">=0)) AND " + CessationDate + ">=" + date;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        cursor.moveToFirst();
        // True as soon as one row exists. The cursor is closed either way.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Uses the same date choice and filters as isSubTariffGroup, but returns the distinct
     * (EffectiveDate, CessationDate) pairs, earliest first. The cursor is already on its first
     * row, and null is returned when none match.
     */
    public Cursor getTariffOrdersNew(String subTariffCode, String groupId, String load, String voltage,
                                     String driverAapShift, String prevShift, String shiftDate,
                                     String initRidTimeStamp) {
        long tblStartDate = DateUtils.convertDateToTimeStamp(initRidTimeStamp);
        long tblShiftDate = DateUtils.convertDateToTimeStamp(shiftDate);

        long date;
        if ((driverAapShift.equalsIgnoreCase("NA") || driverAapShift.equalsIgnoreCase("NR"))
                && (prevShift.equalsIgnoreCase("NA") && !groupId.equalsIgnoreCase("0")
                || groupId.equalsIgnoreCase("0") && (prevShift.equalsIgnoreCase("MU") || prevShift.equalsIgnoreCase("IDF")))) {
            date = tblShiftDate;
        } else {
            date = tblStartDate;
        }


        // Grouping by both dates gives one row per revision period, even when several charges in
        // the group share that period.
        String sbQuery = "SELECT " + EffectiveDate + "," + CessationDate
                + " FROM " + TABLE_TARIFF + " T INNER JOIN " + TABLE_CHARGE + " C ON "
                + "T." + ChargeCode + "=C." + ChargeCode + " WHERE T." + SubTariffCode
                + "=" + subTariffCode + " AND " + GroupID + "=" + groupId + " AND T." + Status
                + "=1 AND C." + Status + "=1 AND ((" + MinLoad + "=0 AND " + MaxLoad + "=0) OR ("
                + MinLoad + "<" + load + " AND " + MaxLoad + ">=" + load + ") OR ("
                + MinLoad + "<" + load + " AND " + MaxLoad + ">=0)) "
                + "AND ((" + MinVoltage + "<=0 AND " + MaxVoltage + ">=0) OR ("
                + MinVoltage + "<=0 AND " + MaxVoltage + ">=" + voltage + ") OR ("
                + MinVoltage + "<=" + voltage + " AND " + MaxVoltage + ">=" + voltage + ") OR ("
                + MinVoltage + "<=" + voltage + " AND " + MaxVoltage + ">=0)) AND " + CessationDate + ">=" + date
                + " GROUP BY " + EffectiveDate + "," + CessationDate + " ORDER BY " + EffectiveDate;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            return cursor;
        }
        return null;
    }

    // Get swing code using sub tariff code
    public String getSwingCodeAndUnit(String subTariffCode, String groupId, String effectiveDate, String cessationDate) {

        // Returns "code@units" for the active tariff in the group whose effective and cessation
        // dates equal the given ones exactly, or "" when none. A swing code of 'NA' qualifies
        // here, because only NULL is excluded.
        long tblEndcDate = DateUtils.convertDateToTimeStamp(cessationDate);

        // Both dates are converted with DateUtils.convertDateToTimeStamp and compared for
        // equality. A date string that converts even slightly differently from the stored one
        // finds no row.
        String sbQuery = "SELECT " + SwingCode + "," + SwingUnits + " FROM " + TABLE_TARIFF + " T INNER JOIN " + TABLE_CHARGE + " C ON "
                + "T." + ChargeCode + "=C." + ChargeCode + " WHERE " + SubTariffCode + "=" + subTariffCode
                + " AND " + GroupID + "=" + groupId + " AND " + SwingCode + " IS NOT NULL AND " + EffectiveDate + "="
                + DateUtils.convertDateToTimeStamp(effectiveDate) + " AND " + CessationDate + "=" + tblEndcDate + " AND T." + Status + "=1 AND C." + Status + "=1";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, null);
        cursor.moveToFirst();
        String swingCodeUnit = "";

        if (cursor.getCount() > 0) {
            // The first matching row wins. For example, code "AB" with 25 units returns "AB@25".
            swingCodeUnit = cursor.getString(0) + "@" + cursor.getInt(1);
        }
        cursor.close();
        return swingCodeUnit;
    }

    // Get Charge Codes
    public Cursor getChargeCode(String groupId, String subTariff, String isSubsidized) {

        // Lists the active charge codes for a group and sub tariff in SortOrder. The cursor is
        // already on its first row, and null is returned when there are none.
        String query;
        // Only the value "1" adds the IsSubsidized filter. Any other value lists subsidized and
        // unsubsidized charges together.
        if (isSubsidized.equalsIgnoreCase("1")) {
            query = "SELECT T." + ChargeCode + " FROM " + TABLE_TARIFF + " T INNER JOIN " + TABLE_CHARGE + " C ON "
                    + "T." + ChargeCode + "=C." + ChargeCode + " WHERE " + GroupID + "=" + groupId
                    + " AND T." + SubTariffCode + "=" + subTariff + " AND T." + Status + "=1 AND C." + Status
                    + "=1 AND " + IsSubsidized + "=" + isSubsidized + " GROUP BY T." + ChargeCode
                    + "," + SortOrder + " ORDER BY " + SortOrder;
        } else {
            // groupId and subTariff go in unquoted, as in the branch above, so each must be a
            // valid SQL literal, typically a number.
            query = "SELECT T." + ChargeCode + " FROM " + TABLE_TARIFF + " T INNER JOIN " + TABLE_CHARGE + " C ON "
                    + "T." + ChargeCode + "=C." + ChargeCode + " WHERE " + GroupID + "=" + groupId
                    + " AND T." + SubTariffCode + "=" + subTariff + " AND T." + Status + "=1 AND C." + Status
                    + "=1 GROUP BY T." + ChargeCode
                    + "," + SortOrder + " ORDER BY " + SortOrder;
        }

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            return cursor;
        }
        return null;
    }

    // Check if sub tariff code, charge code, load, voltage, consumption, effective date and cessation date exists or not
    public boolean isChargeCodeExists(String subTariffCode, String chargeCode, String load, String voltage,
                                      String consumption, String consumedUnits, String startDate,
                                      String endDate) {

        // Checks whether one tariff row for the sub tariff and charge code matches the load,
        // voltage and consumption, with EffectiveDate and CessationDate exactly equal to the given
        // dates. The numeric arguments are spliced in as typed, without parseFloat, so each must
        // be a valid SQL number.
        String query;
        // The load's lower bound is strict and MaxLoad=0 means open. With load 5, a 4..10 row or a
        // 4..0 row passes, and a 5..10 row fails. The consumption rules match
        // isChargeCodeAndSubTariffCodeExists.
        query = "SELECT 1 FROM " + TABLE_TARIFF + " T WHERE T." + SubTariffCode + "='" + subTariffCode + "' "
                + "AND " + ChargeCode + "='" + chargeCode + "' " + "AND T." + Status + "=1 AND"
                + " ((" + MinLoad + "=0 AND " + MaxLoad + "=0) OR ("
                + MinLoad + "<" + load + " AND " + MaxLoad + ">=" + load + ") OR ("
                + MinLoad + "<" + load + " AND " + MaxLoad + "=0)) "
                + "AND ((" + MinVoltage + "<=0 AND " + MaxVoltage + ">=0) OR (" + MinVoltage
                + "<=0 AND " + MaxVoltage + ">=" + voltage + ") "
                + "OR (" + MinVoltage + "<=" + voltage + " AND " + MaxVoltage + ">=" + voltage + ") OR ("
                + MinVoltage + "<=" + voltage + " AND " + MaxVoltage + ">=0))"
                + " AND ((((" + consumption + "*" + MinConsumption + "))=0 AND ((" + consumption + "*" + MaxConsumption + "))=0) "
                + "OR (((" + consumption + "*" + MinConsumption + "))<" + consumedUnits + " AND "
                + "((" + consumption + "*" + MaxConsumption + "))>=" + consumedUnits + ") "
                + "OR (((" + consumption + "*" + MinConsumption + "))<" + consumedUnits + " "
                + "AND ((" + consumption + "*" + MaxConsumption + "))=0)) AND " + EffectiveDate + "=" + DateUtils.convertDateToTimeStamp(startDate) +
                " AND " + CessationDate + "=" + DateUtils.convertDateToTimeStamp(endDate);

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    // Get tariff Id
    public String getTariffId(String subTariffCode, String chargeCode, String load, String voltage,
                              String consumption, String consumedUnits, String startDate,
                              String endDate) {

        String query;
        // Uses the same filters as isChargeCodeExists but returns the TariffID of the first match.
        // Both dates must match exactly, so the ORDER BY only orders rows that share one effective
        // date.
        query = "SELECT " + TariffID + " FROM " + TABLE_TARIFF + " T WHERE T." + SubTariffCode + "='" + subTariffCode + "' "
                + "AND " + ChargeCode + "='" + chargeCode + "' " + "AND T." + Status + "=1 AND"
                + " ((" + MinLoad + "=0 AND " + MaxLoad + "=0) OR ("
                + MinLoad + "<" + load + " AND " + MaxLoad + ">=" + load + ") OR ("
                + MinLoad + "<" + load + " AND " + MaxLoad + "=0)) "
                + "AND ((" + MinVoltage + "<=0 AND " + MaxVoltage + ">=0) OR (" + MinVoltage
                + "<=0 AND " + MaxVoltage + ">=" + voltage + ") "
                + "OR (" + MinVoltage + "<=" + voltage + " AND " + MaxVoltage + ">=" + voltage + ") OR ("
                + MinVoltage + "<=" + voltage + " AND " + MaxVoltage + ">=0))"
                + " AND ((((" + consumption + "*" + MinConsumption + "))=0 AND ((" + consumption + "*" + MaxConsumption + "))=0) "
                + "OR (((" + consumption + "*" + MinConsumption + "))<" + consumedUnits + " AND "
                + "((" + consumption + "*" + MaxConsumption + "))>=" + consumedUnits + ") "
                + "OR (((" + consumption + "*" + MinConsumption + "))<" + consumedUnits + " "
                + "AND ((" + consumption + "*" + MaxConsumption + "))=0)) AND " + EffectiveDate + "=" + DateUtils.convertDateToTimeStamp(startDate) +
                " AND " + CessationDate + "=" + DateUtils.convertDateToTimeStamp(endDate) + " ORDER BY " + EffectiveDate;

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();

        String tariffId = "";
        if (cursor.getCount() > 0) {
            // The id is read with getInt and turned into a String, for example "42". Callers get
            // "" when no row matches.
            tariffId = String.valueOf(cursor.getInt(0));
        }
        cursor.close();
        return tariffId;
    }


    /**
     * Queues a JSON payload for the account in tblMobileUpdate with Status "1". getMobileList
     * lists it and deleteMobile removes it.
     */
    public void insertMobile(String json, String accountNo) {

        ContentValues values = new ContentValues();
        values.put(Data, json);
        values.put(AccountNo, accountNo);
        values.put(Status, "1");

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(TABLE_MOBILE_UPADTE, null, values);
        db.close(); // Closing database connection

    }

    // Delete Mobile Data from user
    public void deleteMobile(String accountNo) {
        // Removes every queued mobile update for the account, whatever its Status.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_MOBILE_UPADTE, AccountNo + "=?", new String[]{accountNo});
        db.close();
    }

    //Getting mobile update details
    public ArrayList<String> getMobileList() {

        // Lists the Status 1 mobile updates as "Data@AccountNo". Column 0 is the row ID and is
        // left out. It returns an empty list when none are queued.
        ArrayList<String> mobileList = new ArrayList<>();

        String selectQuery = "Select * from " + TABLE_MOBILE_UPADTE + " WHERE " + Status + "=1";

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            // Walking by position gives the same order as moveToNext would. Each row adds one
            // "json@account" entry.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                mobileList.add(cursor.getString(1) + "@" + cursor.getString(2));
            }
        }
        cursor.close();
        return mobileList;
    }

    // Fetch Count Of Mobile Update
    public boolean getMobileCount() {
        // Counts every row in tblMobileUpdate regardless of Status, while getMobileList returns
        // only Status 1 rows. Since insertMobile always writes "1", the two agree for rows added
        // through this class.
        String countQuery = "SELECT COUNT(*) FROM " + TABLE_MOBILE_UPADTE;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();

        if (cursor.getInt(0) > 0) {
            cursor.close();
            return true;
        }

        cursor.close();

        return false;
    }


    // Inserting advance consumer data
    public void insertAdvanceData(SearchModel model) {
        // Writes a tblAdvance row from the model. It has no ConsumerID and only the columns
        // ADVANCE_QUERY defines, so consumer fields outside that subset are not kept.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(BillMonth, model.getBillMonth());
        values.put(BillYear, model.getBillYear());
        values.put(AccountNo, model.getAccountNo());
        values.put(TownCode, model.getTownCode());
        values.put(OfficeCode, model.getOfficeCode());
        values.put(SCNo, model.getSCNo());
        values.put(SCDate, model.getSCDate());
        values.put(BookNo, model.getBookNo());
        values.put(GroupCode, model.getGroupCode());
        values.put(DivisionName, model.getDivisionName());
        values.put(SubDivisionName, model.getSubDivisionName());
        values.put(RouteCode, model.getRouteCode());
        values.put(RouteSequence, model.getRouteSequence());
        values.put(Name, model.getName());
        values.put(FatherName, model.getFatherName());
        values.put(Address1, model.getAddress1());
        values.put(Address2, model.getAddress2());
        values.put(Address3, model.getAddress3());
        values.put(Address4, model.getAddress4());
        values.put(City, model.getCity());
        values.put(PhoneNo, model.getPhoneNo());
        values.put(MobileNo, model.getMobileNo());
        values.put(AadharNo, model.getAadharNo());
        values.put(FeederNo, model.getFeederNo());
        values.put(DTRNo, model.getDTRNo());
        values.put(PoleNo, model.getPoleNo());
        values.put(TariffCode, model.getTariffCode());
        values.put(SubTariffCode, model.getSubTariffCode());
        values.put(IsPrepaid, model.getIsPrepaid());
        values.put(LoadUnit, model.getLoadUnit());
        values.put(SanctionedLoad, model.getSanctionedLoad());
        values.put(ContractDemand, model.getContractDemand());
        values.put(PhaseCode, model.getPhaseCode());
        values.put(VoltageLevel, model.getVoltageLevel());
        values.put(MeterType, model.getMeterType());
        // Lowercased for the same reason as in insertConsumerData: getAdvConsumerMeterNo
        // lowercases its argument before matching. A null meter number throws NullPointerException
        // here.
        values.put(MeterNo, model.getMeterNo().toLowerCase());
        values.put(MeterDigits, model.getMeterDigits());
        values.put(Make, model.getMake());
        values.put(IsDownloadable, model.getIsDownloadable());
        values.put(DownloadableType, model.getDownloadableType());
        values.put(IsProbeInstalled, model.getIsProbeInstalled());
        values.put(MeterMultiplier, model.getMeterMultiplier());
        values.put(OverallMultiplyingFactor, model.getOverallMultiplyingFactor());
        values.put(IsMeterInsidePremises, model.getIsMeterInsidePremises());
        values.put(CeilingUnitKWH, model.getCeilingUnitKWH());
        values.put(CeilingUnitKVAH, model.getCeilingUnitKVAH());
        values.put(ConsumptionDeposit, model.getConsumptionDeposit());
        values.put(InterestonACD, model.getInterestonACD());
        values.put(ACDDepositable, model.getACDDepositable());
        values.put(Avg3MonthsKWH, model.getAvg3MonthsKWH());
        values.put(Avg12MonthsKWH, model.getAvg12MonthsKWH());
        values.put(Avg3MonthsKVAH, model.getAvg3MonthsKVAH());
        values.put(Avg12MonthsKVAH, model.getAvg12MonthsKVAH());
        values.put(PreviousBillBasis, model.getPreviousBillBasis());
        values.put(PreviousMeterStatus, model.getPreviousMeterStatus());
        values.put(PreviousReadingKWH, model.getPreviousReadingKWH());
        values.put(PreviousReadingKVAH, model.getPreviousReadingKVAH());
        values.put(Status, model.getStatus());

        db.insert(TABLE_ADVANCE, null, values);

        db.close();
    }

    /**
     * Counts all tblAdvance rows with COUNT(*), including those set to Status "2" by
     * updateAdvConsumer, and then closes the shared connection.
     */
    public long getAdvConsumerCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, TABLE_ADVANCE);
        db.close();

        return count;
    }

    // Getting ConsumerData using AccountNo.
    public SearchModel getAdvConsumerAccNo(String accountNo) {
        // Returns the first active advance row for the account, or an empty SearchModel when there
        // is none.
        SearchModel model = new SearchModel();

        String sbQuery = "SELECT * FROM " + TABLE_ADVANCE + " WHERE " + AccountNo + "=? AND " + Status + "=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, new String[]{String.valueOf(accountNo)});

        if (cursor != null && cursor.moveToFirst()) {
            // Every field is read through getColumnIndex, so the differing column order of
            // ADVANCE_QUERY does not matter here.
            model.setBillMonth(cursor.getString(cursor.getColumnIndex(BillMonth)));
            model.setBillYear(cursor.getString(cursor.getColumnIndex(BillYear)));
            model.setAccountNo(cursor.getString(cursor.getColumnIndex(AccountNo)));
            model.setTownCode(cursor.getString(cursor.getColumnIndex(TownCode)));
            model.setOfficeCode(cursor.getString(cursor.getColumnIndex(OfficeCode)));
            model.setSCNo(cursor.getString(cursor.getColumnIndex(SCNo)));
            model.setBookNo(cursor.getString(cursor.getColumnIndex(BookNo)));
            model.setGroupCode(cursor.getString(cursor.getColumnIndex(GroupCode)));
            model.setDivisionName(cursor.getString(cursor.getColumnIndex(DivisionName)));
            model.setSubDivisionName(cursor.getString(cursor.getColumnIndex(SubDivisionName)));
            model.setRouteCode(cursor.getString(cursor.getColumnIndex(RouteCode)));
            model.setRouteSequence(cursor.getString(cursor.getColumnIndex(RouteSequence)));
            model.setName(cursor.getString(cursor.getColumnIndex(Name)));
            model.setFatherName(cursor.getString(cursor.getColumnIndex(FatherName)));
            model.setAddress1(cursor.getString(cursor.getColumnIndex(Address1)));
            model.setAddress2(cursor.getString(cursor.getColumnIndex(Address2)));
            model.setAddress3(cursor.getString(cursor.getColumnIndex(Address3)));
            model.setAddress4(cursor.getString(cursor.getColumnIndex(Address4)));
            model.setCity(cursor.getString(cursor.getColumnIndex(City)));
            model.setPhoneNo(cursor.getString(cursor.getColumnIndex(PhoneNo)));
            model.setMobileNo(cursor.getString(cursor.getColumnIndex(MobileNo)));
            model.setAadharNo(cursor.getString(cursor.getColumnIndex(AadharNo)));
            model.setFeederNo(cursor.getString(cursor.getColumnIndex(FeederNo)));
            model.setDTRNo(cursor.getString(cursor.getColumnIndex(DTRNo)));
            model.setPoleNo(cursor.getString(cursor.getColumnIndex(PoleNo)));
            model.setTariffCode(cursor.getString(cursor.getColumnIndex(TariffCode)));
            model.setSubTariffCode(cursor.getString(cursor.getColumnIndex(SubTariffCode)));
            model.setIsPrepaid(cursor.getString(cursor.getColumnIndex(IsPrepaid)));
            model.setLoadUnit(cursor.getString(cursor.getColumnIndex(LoadUnit)));
            model.setSanctionedLoad(cursor.getString(cursor.getColumnIndex(SanctionedLoad)));
            model.setContractDemand(cursor.getString(cursor.getColumnIndex(ContractDemand)));
            model.setPhaseCode(cursor.getString(cursor.getColumnIndex(PhaseCode)));
            model.setVoltageLevel(cursor.getString(cursor.getColumnIndex(VoltageLevel)));
            model.setMeterType(cursor.getString(cursor.getColumnIndex(MeterType)));
            model.setMeterNo(cursor.getString(cursor.getColumnIndex(MeterNo)));
            model.setMeterDigits(cursor.getString(cursor.getColumnIndex(MeterDigits)));
            model.setMake(cursor.getString(cursor.getColumnIndex(Make)));
            model.setIsDownloadable(cursor.getString(cursor.getColumnIndex(IsDownloadable)));
            model.setDownloadableType(cursor.getString(cursor.getColumnIndex(DownloadableType)));
            model.setIsProbeInstalled(cursor.getString(cursor.getColumnIndex(IsProbeInstalled)));
            model.setMeterMultiplier(cursor.getString(cursor.getColumnIndex(MeterMultiplier)));
            model.setOverallMultiplyingFactor(cursor.getString(cursor.getColumnIndex(OverallMultiplyingFactor)));
            model.setIsMeterInsidePremises(cursor.getString(cursor.getColumnIndex(IsMeterInsidePremises)));
            model.setCeilingUnitKWH(cursor.getString(cursor.getColumnIndex(CeilingUnitKWH)));
            model.setCeilingUnitKVAH(cursor.getString(cursor.getColumnIndex(CeilingUnitKVAH)));
            model.setConsumptionDeposit(cursor.getString(cursor.getColumnIndex(ConsumptionDeposit)));
            model.setInterestonACD(cursor.getString(cursor.getColumnIndex(InterestonACD)));
            model.setACDDepositable(cursor.getString(cursor.getColumnIndex(ACDDepositable)));
            model.setAvg3MonthsKWH(cursor.getString(cursor.getColumnIndex(Avg3MonthsKWH)));
            model.setAvg12MonthsKWH(cursor.getString(cursor.getColumnIndex(Avg12MonthsKWH)));
            model.setAvg3MonthsKVAH(cursor.getString(cursor.getColumnIndex(Avg3MonthsKVAH)));
            model.setAvg12MonthsKVAH(cursor.getString(cursor.getColumnIndex(Avg12MonthsKVAH)));
            model.setPreviousBillBasis(cursor.getString(cursor.getColumnIndex(PreviousBillBasis)));
            model.setPreviousMeterStatus(cursor.getString(cursor.getColumnIndex(PreviousMeterStatus)));
            model.setPreviousReadingKWH(cursor.getString(cursor.getColumnIndex(PreviousReadingKWH)));
            model.setPreviousReadingKVAH(cursor.getString(cursor.getColumnIndex(PreviousReadingKVAH)));
            model.setStatus(cursor.getString(cursor.getColumnIndex(Status)));

        }
        cursor.close();

        return model;
    }

    // Retrieving consumer details from database using book no. and SCNo
    public SearchModel getAdvConsumerBookNo(String bookNo, String meterDigit) {
        // Matches the exact book number plus a service-number suffix taken from the meterDigit
        // argument. With meterDigit "45", SCNo "12345" matches. % and _ inside the argument act as
        // LIKE wildcards.
        SearchModel model = new SearchModel();

        String sbQuery = "SELECT * FROM " + TABLE_ADVANCE + " WHERE " + BookNo + "=? AND "
                + SCNo + " LIKE '%' || ? AND " + Status + "=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, new String[]{String.valueOf(bookNo), String.valueOf(meterDigit)});

        // Only the first matching row fills the model. No match leaves it empty.
        if (cursor != null && cursor.moveToFirst()) {
            model.setBillMonth(cursor.getString(cursor.getColumnIndex(BillMonth)));
            model.setBillYear(cursor.getString(cursor.getColumnIndex(BillYear)));
            model.setAccountNo(cursor.getString(cursor.getColumnIndex(AccountNo)));
            model.setTownCode(cursor.getString(cursor.getColumnIndex(TownCode)));
            model.setOfficeCode(cursor.getString(cursor.getColumnIndex(OfficeCode)));
            model.setSCNo(cursor.getString(cursor.getColumnIndex(SCNo)));
            model.setBookNo(cursor.getString(cursor.getColumnIndex(BookNo)));
            model.setGroupCode(cursor.getString(cursor.getColumnIndex(GroupCode)));
            model.setDivisionName(cursor.getString(cursor.getColumnIndex(DivisionName)));
            model.setSubDivisionName(cursor.getString(cursor.getColumnIndex(SubDivisionName)));
            model.setRouteCode(cursor.getString(cursor.getColumnIndex(RouteCode)));
            model.setRouteSequence(cursor.getString(cursor.getColumnIndex(RouteSequence)));
            model.setName(cursor.getString(cursor.getColumnIndex(Name)));
            model.setFatherName(cursor.getString(cursor.getColumnIndex(FatherName)));
            model.setAddress1(cursor.getString(cursor.getColumnIndex(Address1)));
            model.setAddress2(cursor.getString(cursor.getColumnIndex(Address2)));
            model.setAddress3(cursor.getString(cursor.getColumnIndex(Address3)));
            model.setAddress4(cursor.getString(cursor.getColumnIndex(Address4)));
            model.setCity(cursor.getString(cursor.getColumnIndex(City)));
            model.setPhoneNo(cursor.getString(cursor.getColumnIndex(PhoneNo)));
            model.setMobileNo(cursor.getString(cursor.getColumnIndex(MobileNo)));
            model.setAadharNo(cursor.getString(cursor.getColumnIndex(AadharNo)));
            model.setFeederNo(cursor.getString(cursor.getColumnIndex(FeederNo)));
            model.setDTRNo(cursor.getString(cursor.getColumnIndex(DTRNo)));
            model.setPoleNo(cursor.getString(cursor.getColumnIndex(PoleNo)));
            model.setTariffCode(cursor.getString(cursor.getColumnIndex(TariffCode)));
            model.setSubTariffCode(cursor.getString(cursor.getColumnIndex(SubTariffCode)));
            model.setIsPrepaid(cursor.getString(cursor.getColumnIndex(IsPrepaid)));
            model.setLoadUnit(cursor.getString(cursor.getColumnIndex(LoadUnit)));
            model.setSanctionedLoad(cursor.getString(cursor.getColumnIndex(SanctionedLoad)));
            model.setContractDemand(cursor.getString(cursor.getColumnIndex(ContractDemand)));
            model.setPhaseCode(cursor.getString(cursor.getColumnIndex(PhaseCode)));
            model.setVoltageLevel(cursor.getString(cursor.getColumnIndex(VoltageLevel)));
            model.setMeterType(cursor.getString(cursor.getColumnIndex(MeterType)));
            model.setMeterNo(cursor.getString(cursor.getColumnIndex(MeterNo)));
            model.setMeterDigits(cursor.getString(cursor.getColumnIndex(MeterDigits)));
            model.setMake(cursor.getString(cursor.getColumnIndex(Make)));
            model.setIsDownloadable(cursor.getString(cursor.getColumnIndex(IsDownloadable)));
            model.setDownloadableType(cursor.getString(cursor.getColumnIndex(DownloadableType)));
            model.setIsProbeInstalled(cursor.getString(cursor.getColumnIndex(IsProbeInstalled)));
            model.setMeterMultiplier(cursor.getString(cursor.getColumnIndex(MeterMultiplier)));
            model.setOverallMultiplyingFactor(cursor.getString(cursor.getColumnIndex(OverallMultiplyingFactor)));
            model.setIsMeterInsidePremises(cursor.getString(cursor.getColumnIndex(IsMeterInsidePremises)));
            model.setCeilingUnitKWH(cursor.getString(cursor.getColumnIndex(CeilingUnitKWH)));
            model.setCeilingUnitKVAH(cursor.getString(cursor.getColumnIndex(CeilingUnitKVAH)));
            model.setConsumptionDeposit(cursor.getString(cursor.getColumnIndex(ConsumptionDeposit)));
            model.setInterestonACD(cursor.getString(cursor.getColumnIndex(InterestonACD)));
            model.setACDDepositable(cursor.getString(cursor.getColumnIndex(ACDDepositable)));
            model.setAvg3MonthsKWH(cursor.getString(cursor.getColumnIndex(Avg3MonthsKWH)));
            model.setAvg12MonthsKWH(cursor.getString(cursor.getColumnIndex(Avg12MonthsKWH)));
            model.setAvg3MonthsKVAH(cursor.getString(cursor.getColumnIndex(Avg3MonthsKVAH)));
            model.setAvg12MonthsKVAH(cursor.getString(cursor.getColumnIndex(Avg12MonthsKVAH)));
            model.setPreviousBillBasis(cursor.getString(cursor.getColumnIndex(PreviousBillBasis)));
            model.setPreviousMeterStatus(cursor.getString(cursor.getColumnIndex(PreviousMeterStatus)));
            model.setPreviousReadingKWH(cursor.getString(cursor.getColumnIndex(PreviousReadingKWH)));
            model.setPreviousReadingKVAH(cursor.getString(cursor.getColumnIndex(PreviousReadingKVAH)));
            model.setStatus(cursor.getString(cursor.getColumnIndex(Status)));

        }
        cursor.close();

        return model;
    }

    // Getting ConsumerData using MeterNo.
    public SearchModel getAdvConsumerMeterNo(String meterNo, String meterDigit) {
        // Looks up an active advance row by the lowercased meter number and returns the first
        // match, or an empty SearchModel.
        SearchModel model = new SearchModel();

        String sbQuery = "SELECT * FROM " + TABLE_ADVANCE + " WHERE " + MeterNo + "=? AND " + Status + "=1";
        SQLiteDatabase db = this.getReadableDatabase();
        // Lowercasing here matches the lowercased value written by insertAdvanceData. A null
        // meterNo throws NullPointerException.
        Cursor cursor = db.rawQuery(sbQuery, new String[]{meterNo.toLowerCase()});

        if (cursor != null && cursor.moveToFirst()) {
            model.setBillMonth(cursor.getString(cursor.getColumnIndex(BillMonth)));
            model.setBillYear(cursor.getString(cursor.getColumnIndex(BillYear)));
            model.setAccountNo(cursor.getString(cursor.getColumnIndex(AccountNo)));
            model.setTownCode(cursor.getString(cursor.getColumnIndex(TownCode)));
            model.setOfficeCode(cursor.getString(cursor.getColumnIndex(OfficeCode)));
            model.setSCNo(cursor.getString(cursor.getColumnIndex(SCNo)));
            model.setBookNo(cursor.getString(cursor.getColumnIndex(BookNo)));
            model.setGroupCode(cursor.getString(cursor.getColumnIndex(GroupCode)));
            model.setDivisionName(cursor.getString(cursor.getColumnIndex(DivisionName)));
            model.setSubDivisionName(cursor.getString(cursor.getColumnIndex(SubDivisionName)));
            model.setRouteCode(cursor.getString(cursor.getColumnIndex(RouteCode)));
            model.setRouteSequence(cursor.getString(cursor.getColumnIndex(RouteSequence)));
            model.setName(cursor.getString(cursor.getColumnIndex(Name)));
            model.setFatherName(cursor.getString(cursor.getColumnIndex(FatherName)));
            model.setAddress1(cursor.getString(cursor.getColumnIndex(Address1)));
            model.setAddress2(cursor.getString(cursor.getColumnIndex(Address2)));
            model.setAddress3(cursor.getString(cursor.getColumnIndex(Address3)));
            model.setAddress4(cursor.getString(cursor.getColumnIndex(Address4)));
            model.setCity(cursor.getString(cursor.getColumnIndex(City)));
            model.setPhoneNo(cursor.getString(cursor.getColumnIndex(PhoneNo)));
            model.setMobileNo(cursor.getString(cursor.getColumnIndex(MobileNo)));
            model.setAadharNo(cursor.getString(cursor.getColumnIndex(AadharNo)));
            model.setFeederNo(cursor.getString(cursor.getColumnIndex(FeederNo)));
            model.setDTRNo(cursor.getString(cursor.getColumnIndex(DTRNo)));
            model.setPoleNo(cursor.getString(cursor.getColumnIndex(PoleNo)));
            model.setTariffCode(cursor.getString(cursor.getColumnIndex(TariffCode)));
            model.setSubTariffCode(cursor.getString(cursor.getColumnIndex(SubTariffCode)));
            model.setIsPrepaid(cursor.getString(cursor.getColumnIndex(IsPrepaid)));
            model.setLoadUnit(cursor.getString(cursor.getColumnIndex(LoadUnit)));
            model.setSanctionedLoad(cursor.getString(cursor.getColumnIndex(SanctionedLoad)));
            model.setContractDemand(cursor.getString(cursor.getColumnIndex(ContractDemand)));
            model.setPhaseCode(cursor.getString(cursor.getColumnIndex(PhaseCode)));
            model.setVoltageLevel(cursor.getString(cursor.getColumnIndex(VoltageLevel)));
            model.setMeterType(cursor.getString(cursor.getColumnIndex(MeterType)));
            model.setMeterNo(cursor.getString(cursor.getColumnIndex(MeterNo)));
            model.setMeterDigits(cursor.getString(cursor.getColumnIndex(MeterDigits)));
            model.setMake(cursor.getString(cursor.getColumnIndex(Make)));
            model.setIsDownloadable(cursor.getString(cursor.getColumnIndex(IsDownloadable)));
            model.setDownloadableType(cursor.getString(cursor.getColumnIndex(DownloadableType)));
            model.setIsProbeInstalled(cursor.getString(cursor.getColumnIndex(IsProbeInstalled)));
            model.setMeterMultiplier(cursor.getString(cursor.getColumnIndex(MeterMultiplier)));
            model.setOverallMultiplyingFactor(cursor.getString(cursor.getColumnIndex(OverallMultiplyingFactor)));
            model.setIsMeterInsidePremises(cursor.getString(cursor.getColumnIndex(IsMeterInsidePremises)));
            model.setCeilingUnitKWH(cursor.getString(cursor.getColumnIndex(CeilingUnitKWH)));
            model.setCeilingUnitKVAH(cursor.getString(cursor.getColumnIndex(CeilingUnitKVAH)));
            model.setConsumptionDeposit(cursor.getString(cursor.getColumnIndex(ConsumptionDeposit)));
            model.setInterestonACD(cursor.getString(cursor.getColumnIndex(InterestonACD)));
            model.setACDDepositable(cursor.getString(cursor.getColumnIndex(ACDDepositable)));
            model.setAvg3MonthsKWH(cursor.getString(cursor.getColumnIndex(Avg3MonthsKWH)));
            model.setAvg12MonthsKWH(cursor.getString(cursor.getColumnIndex(Avg12MonthsKWH)));
            model.setAvg3MonthsKVAH(cursor.getString(cursor.getColumnIndex(Avg3MonthsKVAH)));
            model.setAvg12MonthsKVAH(cursor.getString(cursor.getColumnIndex(Avg12MonthsKVAH)));
            model.setPreviousBillBasis(cursor.getString(cursor.getColumnIndex(PreviousBillBasis)));
            model.setPreviousMeterStatus(cursor.getString(cursor.getColumnIndex(PreviousMeterStatus)));
            model.setPreviousReadingKWH(cursor.getString(cursor.getColumnIndex(PreviousReadingKWH)));
            model.setPreviousReadingKVAH(cursor.getString(cursor.getColumnIndex(PreviousReadingKVAH)));
            model.setStatus(cursor.getString(cursor.getColumnIndex(Status)));

        }
        cursor.close();

        return model;
    }

    // Deleting advance consumer data
    public synchronized void deleteAdvConsumer() {

        //Open connection to delete all existing rows
        getWritableDatabase().delete(TABLE_ADVANCE, null, null);
    }

    // Update advance consumer status
    public void updateAdvConsumer(String accountNo) {
        // Writes Status "2" to all of the account's tblAdvance rows, so the three getAdv* lookups,
        // which require Status 1, no longer return them.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(Status, "2");
        db.update(TABLE_ADVANCE, cv, AccountNo + "=?", new String[]{accountNo});

        db.close();
    }

    // Insert Advance Reading Data
    public void insertAdvanceReading(String generatedData, SearchModel model, String mobileStamp) {
        // Queues an advance reading payload under the model's account, bill month and bill year.
        // isAdvReadNotTaken checks the table, getAdvReadUrl lists it and deleteAdvConData clears
        // it.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(Data, generatedData);
        values.put(AccountNo, model.getAccountNo());
        values.put(BillMonth, model.getBillMonth());
        values.put(BillYear, model.getBillYear());
        values.put(MobileStamp, mobileStamp);

        db.insert(TABLE_ADVANCE_READ, null, values);

        db.close(); // Closing database connection
    }

    // Returns true if no advance reading exists for the account, month and year
    public boolean isAdvReadNotTaken(ReadingModel model) {

        // Returns true when tblAdvanceRead has no row for the ReadingModel's account, bill month
        // and bill year. A null field becomes the text "null" through String.valueOf.
        String sbQuery = "SELECT * FROM " + TABLE_ADVANCE_READ + " WHERE " + AccountNo + "=? AND "
                + BillMonth + "=? AND " + BillYear + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sbQuery, new String[]{String.valueOf(model.getACCOUNTNO()),
                String.valueOf(model.getBM()), String.valueOf(model.getBY())});
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            cursor.close();
            return false;
        }
        cursor.close();

        return true;
    }

    // Fetch Count Of Advance Reading
    public boolean getAdvReadCount() {
        // COUNT(*) returns one row even for an empty table, so reading column 0 is valid. True
        // means at least one advance reading is queued.
        String countQuery = "SELECT COUNT(*) FROM " + TABLE_ADVANCE_READ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();

        if (cursor.getInt(0) > 0) {
            cursor.close();
            return true;
        }

        cursor.close();

        return false;
    }

    // Getting all advance reading rows
    public ArrayList<String> getAdvReadUrl() {

        // Lists queued advance readings as "BillId@Data@AccountNo@BillMonth@BillYear@MobileStamp".
        // It returns an empty list when none exist.
        ArrayList<String> readingUrlList = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_ADVANCE_READ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            // Prints the first row's payload to standard output before the list is built.
            System.out.println("cursor = " + cursor.getString(1));
            do {

                readingUrlList.add(cursor.getString(0) + "@" + cursor.getString(1)
                        + "@" + cursor.getString(2) + "@" + cursor.getString(3)
                        + "@" + cursor.getString(4) + "@" + cursor.getString(5));

            } while (cursor.moveToNext());
        }
        cursor.close();

        return readingUrlList;
    }

    // Delete the uploaded advance reading of an account
    public void deleteAdvConData(String accountNo) {
        // Removes every queued advance reading for the account and leaves the shared connection
        // open.
        getWritableDatabase().delete(TABLE_ADVANCE_READ, AccountNo + "=?", new String[]{accountNo});
    }

    // Insert exception
    public void insertException(String reason, String data, String accountNo) {
        // Each getWritableDatabase call in this method returns the helper's same cached
        // connection. The insert and the final close therefore act on one database.
        getWritableDatabase();

        ContentValues values = new ContentValues();
        // tblException has no key, so reporting the same reason twice for an account stores two
        // rows.
        values.put(Reason, reason);
        values.put(Data, data);
        values.put(AccountNo, accountNo);

        getWritableDatabase().insert(TABLE_EXCEPTION, null, values);

        // Closing here shuts the connection that every other method shares, until their next
        // get*Database call reopens it.
        getWritableDatabase().close();
    }

    // Fetch count of exception
    public boolean getExceptionCount() {
        // Counts every exception row with COUNT(*), which always yields one row. True means at
        // least one exception is stored.
        String countQuery = "SELECT COUNT(*) FROM " + TABLE_EXCEPTION;
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();

        if (cursor.getInt(0) > 0) {
            cursor.close();
            return true;
        }

        cursor.close();

        return false;
    }

    // Get Exception
    public Cursor getException() {

        // Returns all exception rows with AccountNo, Data and Reason at positions 0 to 2. The
        // cursor is already on its first row, the caller owns it, and null is returned when the
        // table is empty.
        String sbQuery = "SELECT * FROM " + TABLE_EXCEPTION;
        SQLiteDatabase db = getWritableDatabase();

        Cursor cursor = db.rawQuery(sbQuery, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            return cursor;
        }
        return null;
    }

    // Delete Exception
    public void deleteException(String accountNo) {
        // Deletes every exception row for the account in one statement, without closing the shared
        // connection.
        getWritableDatabase().delete(TABLE_EXCEPTION, AccountNo + "=?", new String[]{accountNo});
    }
}
