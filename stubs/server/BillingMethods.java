// Stand-in for the utility's back end, which can't be had: the billing area's methods.
// 2 consumer search, 3 meter reading (bill computed from the readings and the tariff tables),
// 5-11 tariff masters, 12 consumers of the user's division, 13 their count, 14 duplicate bill,
// 16 offline reading and bill upload, 28 new meter details, 75 advance reading, 76 advance
// consumers, 78 advance consumer search, 81 meter download failure; on b2bwebservice.aspx,
// 6 smart meter request (on mobilelistener.aspx, 6 is the charge master).
// Consumers are read in their current billing cycle: BillMonth/BillYear are today's unless the seed
// row gives its own (1/2018 is the app's survey cycle, read without a bill),
// and the previous reading was taken ReadDaysAgo days before today.

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingMethods {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter POSTED_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final String BILLING = "http://billing.example";

    /** Bill keys the bill screen reads that come from the consumer: bill key = consumer key. */
    private static final String[][] CONSUMER_KEYS = {
        {"AccountNumber", "AccountNo"}, {"DivisionCode", "OfficeCode"}, {"BookNo", "BookNo"}, {"ConsumerNo", "ConsumerID"},
        {"SCNo", "SCNo"}, {"ConsumerName", "Name"}, {"FatherName", "FatherName"}, {"Address1", "Address1"},
        {"Address2", "Address2"}, {"Address3", "Address3"}, {"Address4", "Address4"}, {"City", "City"},
        {"PhaseCode", "PhaseCode"}, {"SanctionedLoad", "SanctionedLoad"}, {"MeterNo", "MeterNo"},
        {"MeterMultiplier", "MeterMultiplier"}, {"Make", "Make"}, {"OverallMultiplyingFactor", "OverallMultiplyingFactor"},
        {"PreviousReadingDate", "PreviousReadingDate"}, {"PreviousMeterStatus", "PreviousMeterStatus"},
        {"PreviousBalance", "PreviousBalance"}, {"PreviousDisconnectionDate", "PreviousDisconnectionDate"},
        {"PreviousReceiptDate", "PreviousReceiptDate"}, {"PreviousBillDate", "PreviousBillDate"},
        {"InterestonACD", "InterestonACD"}, {"ConsumptionDeposit", "ConsumptionDeposit"},
        {"CurrentSurcharge", "CurrentSurcharge"}, {"EmployeeCode", "EmployeeCode"}, {"ACDInstallment", "ACDInstallment"},
        {"TariffCode", "TariffCode"}, {"PreviousReceiptAmount", "PreviousReceiptAmount"}, {"BillGroup", "GroupCode"},
        {"DivisionName", "DivisionName"}, {"SubDivisionName", "SubDivisionName"}, {"SubTariffCode", "SubTariffCode"},
        {"PreviousReadingKWH", "PreviousReadingKWH"}, {"PreviousReadingKVAH", "PreviousReadingKVAH"}, {"LoadUnit", "LoadUnit"},
        {"ProvisionalFC", "ProvisionalFC"}, {"ProvisionalEC", "ProvisionalEC"}, {"ProvisionalAEC", "ProvisionalAEC"},
        {"ProvisionalFSA", "ProvisionalFSA"}, {"ProvisionalED", "ProvisionalED"}, {"ProvisionalGC", "ProvisionalGC"},
        {"AssessedAmount", "AssessedAmount"}, {"CompensationAmount", "CompensationAmount"}, {"ArrearAmount", "ArrearAmount"},
        {"ArrearSurcharge", "ArrearSurcharge"}, {"RetrospectiveAdjustmentAmount", "RetrospectiveAdjustmentAmount"},
        {"ACDDepositable", "ACDDepositable"}, {"DmdVoilationFlag", "DmdVoilationFlag"}};
    /** Amounts the bill screen reads that this stand-in's rate table never charges. */
    private static final String[] ZERO_KEYS = {"CurrentAEC", "NetAEC", "CurrentFSA", "NetFSA", "CurrentDP", "CurrentVS",
        "CurrentPFS", "CurrentGC", "NetGC", "CurrentSR", "CurrentMCG", "CurrentDPS", "NetFPPCACharge", "CurrentFPPCACharge",
        "NetFPPCARefund", "CurrentFPPCARefund", "SubsidyFC", "SubsidyEC", "SubsidyED", "SubsidyFPPCACharge",
        "SubsidyFPPCARefund", "Subsidy", "NetEAmount", "CurrentAFC", "MaximumDemand"};
    private static final String[] EMPTY_KEYS = {"FPPCARate", "AECRate", "FSARate", "GCRate", "BillNo", "ImgPath"};

    private BillingMethods() {
    }

    public static void register(Map<Integer, Handler> methods) {
        methods.put(2, BillingMethods::search);
        methods.put(3, BillingMethods::reading);
        methods.put(5, request -> master("billBasis"));
        methods.put(6, BillingMethods::chargesOrSmartMeter);
        methods.put(7, request -> master("classes"));
        methods.put(8, request -> master("concessions"));
        methods.put(9, request -> master("meterStatuses"));
        methods.put(10, request -> master("tariffs"));
        methods.put(11, request -> master("tariffDetails"));
        methods.put(12, BillingMethods::download);
        methods.put(13, BillingMethods::count);
        methods.put(14, BillingMethods::duplicate);
        methods.put(16, BillingMethods::upload);
        methods.put(28, BillingMethods::newMeter);
        methods.put(75, BillingMethods::advanceReading);
        methods.put(76, BillingMethods::advanceDownload);
        methods.put(78, BillingMethods::advanceSearch);
        methods.put(81, BillingMethods::meterException);
    }

    /** method=2: userid, accountno | BookNo + ConsumerNo | meterno, DivisionCode -> Data {Status, Response, consumer}. */
    static Object search(Request request) {
        Map<String, Object> consumer = find(request, "consumers");
        if (consumer == null) {
            return find(request, "advanceConsumers") != null
                    ? Handler.status("5", "Advance consumer.") : Handler.status("3", "Consumer not found.");
        }
        String division = request.text("DivisionCode");
        if (!division.isEmpty() && !division.equals(Data.text(consumer, "OfficeCode"))) {
            return Handler.status("0", "Consumer belongs to another division.");
        }
        Map<String, Object> view = view(consumer);
        if (billOf(view) != null) {
            return Handler.status("0", "Bill already generated for this consumer.");
        }
        view.put("Status", "1");
        view.put("Response", "Consumer found.");
        return Json.obj("Data", view);
    }

    /**
     * METHOD=3: a reading (ACCOUNTNO, CurrentMeterStatus, CurrentReadingKWH/KVAH, MaximumDemand,
     * photo, BM, BY, ...). BM "0" (index consumer) only keeps the reading; otherwise the bill is
     * computed, kept, and returned: Data {Status, Response, CurrentFC, the bill's keys}.
     */
    static Object reading(Request request) {
        Map<String, Object> consumer = Data.find("consumers", "AccountNo", request.text("ACCOUNTNO"));
        if (consumer == null) {
            return Handler.status("0", "Consumer not found.");
        }
        Map<String, Object> view = view(consumer);
        if (billOf(view) != null) {
            return Handler.status("0", "Bill already generated for this consumer.");
        }
        String status = request.text("CurrentMeterStatus");
        String kwh = request.text("CurrentReadingKWH");
        if (!isNumber(kwh) || !isNumber(request.text("MaximumDemand"))) {
            return Handler.status("0", "Please send the current reading and MDI.");
        }
        Data.table("readings").add(reading(request, view));
        if (request.text("BM").equals("0")) {
            return Handler.status("1", "Reading Saved");
        }
        Map<String, Object> bill = computeBill(view, status, kwh, request.text("CurrentReadingKVAH"), request.text("MaximumDemand"));
        bill.put("ImgPath", storePhoto(request.text("photo"), view));
        keep(bill);
        Map<String, Object> reply = printable(view, bill);
        reply.put("Status", "1");
        reply.put("Response", "Bill generated.");
        return Json.obj("Data", reply);
    }

    /** The charge master, or (b2bwebservice.aspx) a smart meter request: accountNo, userid, lat, lng. */
    static Object chargesOrSmartMeter(Request request) {
        if (!request.path.toLowerCase().contains("b2bwebservice")) {
            return master("charges");
        }
        String account = request.text("accountNo");
        String reply;
        String status = "0";
        if (Data.find("consumers", "AccountNo", account) == null) {
            reply = "Consumer not found.";
        } else if (!isNumber(request.text("lat")) || Double.parseDouble(request.text("lat")) == 0
                || !isNumber(request.text("lng")) || Double.parseDouble(request.text("lng")) == 0) {
            reply = "Location of the consumer is needed.";
        } else {
            Data.table("smartMeterRequests").add(Json.obj("AccountNo", account, "UserID", request.text("userid"),
                    "Lat", request.text("lat"), "Lng", request.text("lng"), "Date", LocalDate.now().format(DATE)));
            status = "1";
            reply = "Smart meter request registered.";
        }
        return Json.obj("Data", List.of(Json.obj("Status", status, "Response", reply)));
    }

    /** method=12&userid: Data [consumers of the user's division]; Status "2" once billed in this cycle. */
    static Object download(Request request) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> consumer : ofUser(request, "consumers")) {
            Map<String, Object> view = view(consumer);
            view.put("Status", billOf(view) == null ? "1" : "2");
            rows.add(view);
        }
        return Json.obj("Data", rows);
    }

    /** method=13&userid: Data {Status, TotalRecords}. */
    static Object count(Request request) {
        return Json.obj("Data", Json.obj("Status", "1", "Response", "Success",
                "TotalRecords", String.valueOf(ofUser(request, "consumers").size())));
    }

    /**
     * method=14: accountno | BookNo + ConsumerNo | MeterNo, month, year -> the consumer's latest
     * bill up to that month: Data {Status, Response, the bill's keys, ImgPath}.
     */
    static Object duplicate(Request request) {
        Map<String, Object> consumer = find(request, "consumers");
        if (consumer == null) {
            return Handler.status("0", "Consumer not found.");
        }
        if (!isNumber(request.text("month")) || !isNumber(request.text("year"))) {
            return Handler.status("0", "Please send the bill month and year.");
        }
        long upTo = Long.parseLong(request.text("year")) * 12 + Long.parseLong(request.text("month"));
        Map<String, Object> latest = null;
        List<Map<String, Object>> bills = Data.table("bills");
        synchronized (bills) {
            for (Map<String, Object> bill : bills) {
                long at = cycle(bill);
                if (Data.text(bill, "AccountNo").equals(Data.text(consumer, "AccountNo")) && at <= upTo
                        && (latest == null || at >= cycle(latest))) {
                    latest = bill;
                }
            }
        }
        if (latest == null) {
            return Handler.status("0", "No bill found for this consumer.");
        }
        if (!Data.text(latest, "Photo").isEmpty() && Data.text(latest, "ImgPath").isEmpty()) {
            latest.put("ImgPath", storePhoto(Data.text(latest, "Photo"), latest));
        }
        Map<String, Object> reply = printable(view(consumer), latest);
        reply.put("Status", "1");
        reply.put("Response", "Duplicate bill.");
        return Json.obj("Data", reply);
    }

    /**
     * METHOD=16: an offline reading with the bill the app computed; kept unless the cycle is billed,
     * its dates as the bill screen reads them (the app posts MM/dd/yyyy), billed on the reading date.
     */
    static Object upload(Request request) {
        Map<String, Object> consumer = Data.find("consumers", "AccountNo", request.text("ACCOUNTNO"));
        if (consumer == null) {
            return Handler.status("0", "Consumer not found.");
        }
        Map<String, Object> view = view(consumer);
        if (billOf(view) != null) {
            return Handler.status("0", "Bill already generated for this consumer.");
        }
        Map<String, Object> bill = new LinkedHashMap<>(request.params);
        try {
            for (String key : new String[] {"CurrentReadingDate", "DueDate", "DisconnectionDueDate", "PostDisconnectionDate"}) {
                bill.put(key, LocalDate.parse(request.text(key), POSTED_DATE).format(DATE));
            }
        } catch (DateTimeParseException e) {
            return Handler.status("0", "Please send the bill's dates as MM/dd/yyyy.");
        }
        Data.table("readings").add(reading(request, view));
        bill.remove("photo");
        bill.put("AccountNo", Data.text(view, "AccountNo"));
        bill.put("BillMonth", Data.text(view, "BillMonth"));
        bill.put("BillYear", Data.text(view, "BillYear"));
        bill.put("ReadingKWH", request.text("CurrentReadingKWH"));
        bill.put("ReadingKVAH", request.text("CurrentReadingKVAH"));
        bill.put("CurrentMeterCode", request.text("CurrentMeterStatus"));
        bill.put("ImgPath", storePhoto(request.text("photo"), view));
        bill.put("BillDate", bill.get("CurrentReadingDate"));
        keep(bill);
        return Handler.status("1", "Reading uploaded.");
    }

    /** METHOD=28: new meter details (AccountNo, MeterNo, Name, Address, Lat, Lng, Photo, readings). */
    static Object newMeter(Request request) {
        String account = request.text("AccountNo");
        String meter = request.text("MeterNo");
        if (account.length() != 11 || meter.isEmpty() || request.text("Name").isEmpty()) {
            return Handler.status("0", "Account no., meter no. and name are needed.");
        }
        List<Map<String, Object>> saved = Data.table("newMeters");
        synchronized (saved) {
            for (Map<String, Object> row : saved) {
                if (Data.text(row, "AccountNo").equals(account) && Data.text(row, "MeterNo").equalsIgnoreCase(meter)) {
                    return Handler.status("0", "Meter " + meter + " is already recorded for account " + account + ".");
                }
            }
            Map<String, Object> row = new LinkedHashMap<>(request.params);
            row.remove("Photo");
            row.put("ImgPath", storePhoto(request.text("Photo"), Json.obj("AccountNo", account, "BillMonth", "new", "BillYear", meter)));
            saved.add(row);
        }
        return Handler.status("1", "New meter details saved.");
    }

    /** method=75: an advance reading (AccountNo, BM, BY, readings, lat, lng, photo, ...). */
    static Object advanceReading(Request request) {
        Map<String, Object> consumer = Data.find("advanceConsumers", "AccountNo", request.text("AccountNo"));
        if (consumer == null) {
            return Handler.status("0", "Advance consumer not found.");
        }
        if (!request.text("CurrentMeterStatus").equalsIgnoreCase("NA") && !isNumber(request.text("CurrentReadingKWH"))) {
            return Handler.status("0", "Please send the current reading.");
        }
        if (advanceTaken(Data.text(consumer, "AccountNo"), request.text("BM"), request.text("BY"))) {
            return Handler.status("0", "Reading Already Taken.");
        }
        Map<String, Object> row = new LinkedHashMap<>(request.params);
        row.remove("photo");
        row.put("ImgPath", storePhoto(request.text("photo"), Json.obj("AccountNo", request.text("AccountNo"),
                "BillMonth", "adv" + request.text("BM"), "BillYear", request.text("BY"))));
        Data.table("advanceReadings").add(row);
        return Handler.status("1", "Advance reading saved.");
    }

    /** method=76&userid: Data [advance consumers of the user's division]; Status "2" once read this month. */
    static Object advanceDownload(Request request) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> consumer : ofUser(request, "advanceConsumers")) {
            Map<String, Object> view = view(consumer);
            view.put("Status", advanceTaken(Data.text(view, "AccountNo"), Data.text(view, "BillMonth"),
                    Data.text(view, "BillYear")) ? "2" : "1");
            rows.add(view);
        }
        return Json.obj("Data", rows);
    }

    /** method=78: like method 2, on the advance consumers. */
    static Object advanceSearch(Request request) {
        Map<String, Object> consumer = find(request, "advanceConsumers");
        if (consumer == null) {
            return Handler.status("0", "Advance consumer not found.");
        }
        Map<String, Object> view = view(consumer);
        if (advanceTaken(Data.text(view, "AccountNo"), Data.text(view, "BillMonth"), Data.text(view, "BillYear"))) {
            return Handler.status("0", "Reading Already Taken.");
        }
        view.put("ConsumerID", Data.text(view, "ConsumerID"));
        view.put("Status", "1");
        view.put("Response", "Consumer found.");
        return Json.obj("Data", view);
    }

    /** method=81: a failed meter download (userid, accountno, metermake, phase, standard, flag, reason). */
    static Object meterException(Request request) {
        if (request.text("accountno").isEmpty() || request.text("reason").isEmpty()) {
            return Json.obj("Data", List.of(Json.obj("Status", "0", "Response", "Account no. and reason are needed.")));
        }
        Data.table("meterExceptions").add(new LinkedHashMap<>(request.params));
        return Json.obj("Data", List.of(Json.obj("Status", "1", "Response", "Exception recorded.")));
    }

    /**
     * The bill for a reading, from the consumer's previous reading and averages and the tariff
     * tables of its sub-tariff: FC = rate x load (kW, rounded up) per month started, EC by the
     * slabs (each slab's width per 30.41667-day month of the period), ED = rate per unit.
     * NA is billed on the 12-month average, IDF (or a reading below the previous one, RDF) on
     * the 3-month average, per 30.417-day month.
     */
    static Map<String, Object> computeBill(Map<String, Object> consumer, String status, String kwh, String kvah, String mdi) {
        LocalDate today = LocalDate.now();
        LocalDate previous = LocalDate.parse(Data.text(consumer, "PreviousReadingDate"), DATE);
        long days = ChronoUnit.DAYS.between(previous, today);
        double current = Double.parseDouble(kwh);
        double previousKwh = number(consumer, "PreviousReadingKWH");
        String previousStatus = Data.text(consumer, "PreviousMeterStatus");
        String basis;
        double units;
        if (status.equalsIgnoreCase("NA")) {
            basis = "NA";
            units = number(consumer, "Avg12MonthsKWH") / 30.417 * days;
        } else if (status.equalsIgnoreCase("IDF") || previousStatus.equals("IDF") || current < previousKwh) {
            basis = status.equalsIgnoreCase("IDF") || previousStatus.equals("IDF") ? "IDF" : "RDF";
            units = number(consumer, "Avg3MonthsKWH") / 30.417 * days;
        } else {
            basis = "MU";
            units = (current - previousKwh) * number(consumer, "OverallMultiplyingFactor");
        }
        double months = days / 30.41667;
        long started = Math.max(1, ChronoUnit.MONTHS.between(previous.withDayOfMonth(1), today.withDayOfMonth(1)));
        String sub = Data.text(consumer, "SubTariffCode");
        double fcRate = rates(sub, "FC").isEmpty() ? 0 : rates(sub, "FC").get(0)[2];
        double edRate = rates(sub, "ED").isEmpty() ? 0 : rates(sub, "ED").get(0)[2];
        double fc = started * fcRate * Math.ceil(number(consumer, "SanctionedLoad"));
        double ec = 0;
        double left = units;
        StringBuilder ecRates = new StringBuilder();
        for (double[] slab : rates(sub, "EC")) {
            double room = (slab[1] - slab[0]) * months;
            double here = slab[1] == 0 ? left : Math.min(left, room);
            ec += here * slab[2];
            ecRates.append(slab[2]).append('/');
            left -= here;
            if (left <= 0) {
                break;
            }
        }
        double ed = edRate * units;
        boolean afterProvisional = (previousStatus.equals("NA") || previousStatus.equals("NR"))
                && !status.equalsIgnoreCase("NA") && !status.equalsIgnoreCase("NR");
        double netFc = afterProvisional ? fc - number(consumer, "ProvisionalFC") : fc;
        double netEc = afterProvisional ? ec - number(consumer, "ProvisionalEC") : ec;
        double netEd = afterProvisional ? ed - number(consumer, "ProvisionalED") : ed;
        double currentBill = netFc + netEc + netEd;
        double balance = number(consumer, "PreviousBalance");
        long net = Math.round(currentBill + balance);
        LocalDate due = today.plusDays(15);

        Map<String, Object> bill = new LinkedHashMap<>();
        bill.put("AccountNo", Data.text(consumer, "AccountNo"));
        bill.put("BillMonth", Data.text(consumer, "BillMonth"));
        bill.put("BillYear", Data.text(consumer, "BillYear"));
        bill.put("BillDate", today.format(DATE));
        bill.put("CurrentReadingDate", today.format(DATE));
        bill.put("ReadingKWH", kwh);
        bill.put("ReadingKVAH", kvah);
        bill.put("MaximumDemand", mdi);
        bill.put("CurrentMeterCode", status);
        bill.put("BillBasis", basis);
        bill.put("NetBillPeriod", String.valueOf(days));
        bill.put("NetBillMonth", String.valueOf(months));
        bill.put("TotalConsumptionKWH", money(units));
        bill.put("TotalConsumptionKVAH", basis.equals("MU") && isNumber(kvah)
                ? money((Double.parseDouble(kvah) - number(consumer, "PreviousReadingKVAH")) * number(consumer, "OverallMultiplyingFactor"))
                : money(units));
        bill.put("CurrentFC", money(fc));
        bill.put("CurrentEC", money(ec));
        bill.put("CurrentED", money(ed));
        bill.put("NetFC", money(netFc));
        bill.put("NetEC", money(netEc));
        bill.put("NetED", money(netEd));
        bill.put("FCRate", fcRate + "/");
        bill.put("ECRate", ecRates.toString());
        bill.put("EDRate", String.valueOf(edRate));
        bill.put("CurrentBill", money(currentBill));
        bill.put("NetAmount", String.valueOf(net));
        bill.put("GrossAmount", String.valueOf(Math.round(currentBill + balance + balance * 0.0125)));
        bill.put("DisconnectionAmount", String.valueOf(net > 0 ? Math.round(net * 1.0125) : 0));
        bill.put("PostDisconnectionAmount", String.valueOf(net > 0 ? Math.round(net * 1.025) : 0));
        bill.put("PowerFactor", "0.85");
        bill.put("DueDate", due.format(DATE));
        bill.put("DisconnectionDueDate", due.plusDays(30).format(DATE));
        bill.put("PostDisconnectionDate", due.plusDays(15).format(DATE));
        return bill;
    }

    /** Every key the bill screen and the printers read: the consumer's, then the bill's, zeros for the rest. */
    static Map<String, Object> printable(Map<String, Object> consumer, Map<String, Object> bill) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : ZERO_KEYS) {
            out.put(key, "0.00");
        }
        for (String key : EMPTY_KEYS) {
            out.put(key, "");
        }
        for (String[] pair : CONSUMER_KEYS) {
            out.put(pair[0], Data.text(consumer, pair[1]));
        }
        for (Map.Entry<String, Object> e : bill.entrySet()) {
            if (!e.getKey().equals("Photo")) {
                out.put(e.getKey(), Data.text(bill, e.getKey()));
            }
        }
        for (String charge : new String[] {"FC", "EC", "ED"}) {
            out.putIfAbsent("Net" + charge, out.getOrDefault("Current" + charge, "0.00"));
            out.putIfAbsent(charge + "Rate", "");
        }
        out.putIfAbsent("CurrentBill", out.get("NetAmount"));
        out.putIfAbsent("GrossAmount", out.get("NetAmount"));
        for (String key : new String[] {"DisconnectionAmount", "PostDisconnectionAmount", "TotalConsumptionKVAH", "NetBillPeriod",
                "NetBillMonth", "PowerFactor", "DisconnectionDueDate", "PostDisconnectionDate", "ReadingKVAH"}) {
            out.putIfAbsent(key, "0");
        }
        return out;
    }

    // --- helpers ---

    private static Map<String, Object> master(String table) {
        List<Object> rows = new ArrayList<>();
        List<Map<String, Object>> seeded = Data.table(table);
        synchronized (seeded) {
            for (Map<String, Object> row : seeded) {
                Map<String, Object> copy = new LinkedHashMap<>();
                for (String key : row.keySet()) {
                    copy.put(key, Data.text(row, key));
                }
                rows.add(copy);
            }
        }
        return Json.obj("Data", rows);
    }

    /** A consumer (or advance consumer) row as text, in its seed row's billing cycle, else today's. */
    static Map<String, Object> view(Map<String, Object> row) {
        Map<String, Object> view = new LinkedHashMap<>();
        for (String key : row.keySet()) {
            view.put(key, Data.text(row, key));
        }
        LocalDate today = LocalDate.now();
        if (isNumber(Data.text(row, "ReadDaysAgo"))) {
            String previous = today.minusDays(Long.parseLong(Data.text(row, "ReadDaysAgo"))).format(DATE);
            view.put("PreviousReadingDate", previous);
            view.put("PreviousBillDate", previous);
            view.remove("ReadDaysAgo");
        }
        if (Data.text(row, "BillMonth").isEmpty()) {
            view.put("BillMonth", String.valueOf(today.getMonthValue()));
            view.put("BillYear", String.valueOf(today.getYear()));
        }
        return view;
    }

    /** By account no. (11 characters), else book no. with the consumer no. ending the SC no., else meter no. */
    private static Map<String, Object> find(Request request, String table) {
        String account = request.text("accountno");
        String book = request.text("BookNo");
        String consumerNo = request.text("ConsumerNo");
        String meter = request.text("meterno");
        List<Map<String, Object>> rows = Data.table(table);
        synchronized (rows) {
            for (Map<String, Object> row : rows) {
                if (!account.isEmpty() ? Data.text(row, "AccountNo").equals(account)
                        : !book.isEmpty() ? Data.text(row, "BookNo").equalsIgnoreCase(book) && !consumerNo.isEmpty()
                                && Data.text(row, "SCNo").endsWith(consumerNo)
                        : !meter.isEmpty() && Data.text(row, "MeterNo").equalsIgnoreCase(meter)) {
                    return row;
                }
            }
        }
        return null;
    }

    static List<Map<String, Object>> ofUser(Request request, String table) {
        List<Map<String, Object>> found = new ArrayList<>();
        Map<String, Object> user = Data.find("users", "UserID", request.text("userid"));
        if (user == null) {
            return found;
        }
        List<Map<String, Object>> rows = Data.table(table);
        synchronized (rows) {
            for (Map<String, Object> row : rows) {
                if (Data.text(row, "OfficeCode").equals(Data.text(user, "DivisionCode"))) {
                    found.add(row);
                }
            }
        }
        return found;
    }

    /** Keeps a bill under its own number: BN and five digits, one more than the bills kept. */
    private static void keep(Map<String, Object> bill) {
        List<Map<String, Object>> bills = Data.table("bills");
        synchronized (bills) {
            bill.put("BillNo", String.format("BN%05d", bills.size() + 1));
            bills.add(bill);
        }
    }

    /** The bill of the consumer's current cycle, or null. */
    static Map<String, Object> billOf(Map<String, Object> view) {
        List<Map<String, Object>> bills = Data.table("bills");
        synchronized (bills) {
            for (Map<String, Object> bill : bills) {
                if (Data.text(bill, "AccountNo").equals(Data.text(view, "AccountNo"))
                        && Data.text(bill, "BillMonth").equals(Data.text(view, "BillMonth"))
                        && Data.text(bill, "BillYear").equals(Data.text(view, "BillYear"))) {
                    return bill;
                }
            }
        }
        return null;
    }

    private static boolean advanceTaken(String account, String month, String year) {
        List<Map<String, Object>> rows = Data.table("advanceReadings");
        synchronized (rows) {
            for (Map<String, Object> row : rows) {
                if (Data.text(row, "AccountNo").equals(account) && Data.text(row, "BM").equals(month)
                        && Data.text(row, "BY").equals(year)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Map<String, Object> reading(Request request, Map<String, Object> consumer) {
        Map<String, Object> row = new LinkedHashMap<>(request.params);
        row.remove("photo");
        row.put("BillMonth", Data.text(consumer, "BillMonth"));
        row.put("BillYear", Data.text(consumer, "BillYear"));
        return row;
    }

    /** [MinUnits, MaxUnits, RateperUnit] of the sub-tariff's charge, slabs in order. */
    private static List<double[]> rates(String subTariff, String charge) {
        List<double[]> found = new ArrayList<>();
        List<Map<String, Object>> tariffs = Data.table("tariffs");
        synchronized (tariffs) {
            for (Map<String, Object> tariff : tariffs) {
                if (!Data.text(tariff, "SubTariffCode").equals(subTariff) || !Data.text(tariff, "ChargeCode").equals(charge)) {
                    continue;
                }
                for (Map<String, Object> detail : Data.table("tariffDetails")) {
                    if (Data.text(detail, "TariffID").equals(Data.text(tariff, "TariffID"))) {
                        found.add(new double[] {number(detail, "MinUnits"), number(detail, "MaxUnits"), number(detail, "RateperUnit")});
                    }
                }
            }
        }
        found.sort((a, b) -> Double.compare(a[0], b[0]));
        return found;
    }

    /** Keeps a Base64 photo as a file served by this stand-in; returns its URL, or "" without a photo. */
    private static String storePhoto(String base64, Map<String, Object> owner) {
        if (base64 == null || base64.trim().isEmpty()) {
            return "";
        }
        byte[] bytes = Base64.getMimeDecoder().decode(base64.trim());
        return BILLING + Data.storeFile(Data.text(owner, "AccountNo") + "-" + Data.text(owner, "BillMonth") + "-"
                + Data.text(owner, "BillYear") + ".jpg", bytes);
    }

    private static long cycle(Map<String, Object> bill) {
        return isNumber(Data.text(bill, "BillYear")) && isNumber(Data.text(bill, "BillMonth"))
                ? Long.parseLong(Data.text(bill, "BillYear")) * 12 + Long.parseLong(Data.text(bill, "BillMonth")) : Long.MAX_VALUE;
    }

    private static double number(Map<String, Object> row, String key) {
        String text = Data.text(row, key);
        return isNumber(text) ? Double.parseDouble(text) : 0;
    }

    private static boolean isNumber(String text) {
        return text != null && text.trim().matches("-?\\d+(\\.\\d+)?");
    }

    private static String money(double value) {
        return String.format(java.util.Locale.US, "%.2f", value);
    }
}
