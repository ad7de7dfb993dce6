// Stand-in for the utility's back end, which can't be had: the reports area's methods. Every reply is
// computed from the seed (reportConsumers, reportReadings, reportMeterReaders, reportTariffs, offices,
// users) and what the app posted: 24 meter readers of an office; 38-49 and 61-68 the reports, MIS,
// input exceptions and photo checks; 69 one connection; 70/73 a consumer's mobile no.; 72 a meter
// reader's track. A reading counts in the month of its ReadingDate (MM/dd/yyyy). Meter photos of the
// seed readings are drawn at start and served under /photos/.

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public final class ReportsMethods {
    static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final String PHOTO_HOST = "http://spotbilling.example";
    static final List<String> KEY_EXCEPTIONS = Arrays.asList("MU", "RO", "IDF", "CDF", "RDF", "NA");
    static final List<String> DEFECTIVE = Arrays.asList("IDF", "RDF", "MF", "MB", "MNF");
    static final String[] FY_MONTHS = {"Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec", "Jan", "Feb", "Mar"};

    private ReportsMethods() {
    }

    public static void register(Map<Integer, Handler> methods) {
        drawSeedPhotos();
        methods.put(24, ReportsMethods::meterReaders);
        methods.put(38, ReportsMethods::billingProgress);
        methods.put(39, ReportsMethods::meterReaderExceptions);
        methods.put(40, ReportsMethods::divisionExceptions);
        methods.put(41, ReportsMethods::exceptionConsumers);
        methods.put(42, ReportsMethods::supervisorPhotoCheck);
        methods.put(43, ReportsMethods::meterReaderPhotoCheck);
        methods.put(44, ReportsMethods::billingEfficiency);
        methods.put(45, ReportsMethods::advisableConsumers);
        methods.put(46, ReportsMethods::mechanicalMeters);
        methods.put(47, ReportsMethods::notLedgerDetail);
        methods.put(48, ReportsMethods::cdfAnalysis);
        methods.put(49, ReportsMethods::defectiveDetail);
        methods.put(61, ReportsMethods::meterTypes);
        methods.put(62, ReportsMethods::notLedgerCount);
        methods.put(63, ReportsMethods::notTraceable);
        methods.put(64, ReportsMethods::notTraceableDetail);
        methods.put(65, ReportsMethods::defectiveMeters);
        methods.put(66, ReportsMethods::attrition);
        methods.put(67, ReportsMethods::attritionDetail);
        methods.put(68, ReportsMethods::checkedPhotos);
        methods.put(69, ReportsMethods::connectionDetail);
        methods.put(70, ReportsMethods::updateMobile);
        methods.put(71, ReportsMethods::inputExceptions);
        methods.put(72, ReportsMethods::trackMeterReader);
        methods.put(73, ReportsMethods::consumerForMobile);
    }

    // ---------------------------------------------------------------- replies and data

    static Map<String, Object> list(List<Object> rows, String none) {
        if (rows.isEmpty()) return refuse(none);
        for (Object row : rows) {
            @SuppressWarnings("unchecked") Map<String, Object> r = (Map<String, Object>) row;
            r.put("Status", "1");
            r.put("Response", "Success");
        }
        return Json.obj("Data", rows);
    }

    static Map<String, Object> refuse(String why) {
        return Json.obj("Data", List.of(Json.obj("Status", "0", "Response", why)));
    }

    static String t(Map<String, Object> row, String key) {
        return Data.text(row, key);
    }

    static LocalDate date(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : LocalDate.parse(text.trim(), MDY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The request's Month and Year, or null when either is missing or not a month. */
    static YearMonth period(Request r) {
        try {
            int month = Integer.parseInt(r.text("Month"));
            return month < 1 || month > 12 ? null : YearMonth.of(Integer.parseInt(r.text("Year")), month);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> rows = Data.table(table);
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }

    static Map<String, Object> office(String code) {
        Map<String, Object> office = Data.find("offices", "OfficeCode", code);
        return office == null ? Json.obj() : office;
    }

    /** Division offices: all of them, or the one with this code. */
    static List<Map<String, Object>> divisions(String code) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> o : rows("offices")) {
            if (t(o, "type").equals("division") && (code.isEmpty() || t(o, "OfficeCode").equals(code))) found.add(o);
        }
        return found;
    }

    static Map<String, Object> consumer(String account) {
        return Data.find("reportConsumers", "AccountNo", account);
    }

    /** A consumer of the office (division or sub division code; "" for all) that is connected in the month. */
    static boolean inScope(Map<String, Object> c, String office, YearMonth p) {
        if (!office.isEmpty() && !t(c, "DivisionCode").equals(office) && !t(c, "SubDivisionCode").equals(office)) return false;
        if (p == null) return true;
        LocalDate connected = date(t(c, "ConnectionDate"));
        LocalDate pdco = date(t(c, "PDCODate"));
        return (connected == null || !connected.isAfter(p.atEndOfMonth())) && (pdco == null || !pdco.isBefore(p.atDay(1)));
    }

    static List<Map<String, Object>> consumers(String office, YearMonth p) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : rows("reportConsumers")) if (inScope(c, office, p)) found.add(c);
        return found;
    }

    /** Readings taken in the month (and between the dates when given). */
    static List<Map<String, Object>> readings(YearMonth p, LocalDate from, LocalDate to) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : rows("reportReadings")) {
            LocalDate d = date(t(r, "ReadingDate"));
            if (d == null || (p != null && !YearMonth.from(d).equals(p))) continue;
            if ((from != null && d.isBefore(from)) || (to != null && d.isAfter(to))) continue;
            found.add(r);
        }
        return found;
    }

    static Map<String, Object> readingOf(Map<String, Object> c, List<Map<String, Object>> readings) {
        for (Map<String, Object> r : readings) if (t(r, "AccountNo").equals(t(c, "AccountNo"))) return r;
        return null;
    }

    /** Read in the month: a reading that does not say the consumer could not be traced (ANT). */
    static boolean billed(Map<String, Object> reading) {
        return reading != null && !t(reading, "MeterStatus").equals("ANT");
    }

    static int count(List<Map<String, Object>> readings, String status) {
        int n = 0;
        for (Map<String, Object> r : readings) if (t(r, "MeterStatus").equals(status)) n++;
        return n;
    }

    static String perc(int part, int whole) {
        return whole == 0 ? "0.00" : String.format(Locale.US, "%.2f", part * 100.0 / whole);
    }

    static String s(int n) {
        return String.valueOf(n);
    }

    static String photoUrl(Map<String, Object> reading) {
        String photo = t(reading, "Photo");
        return photo.isEmpty() ? "" : PHOTO_HOST + "/photos/" + photo;
    }

    static Map<String, Object> meterReader(String id) {
        Map<String, Object> mr = Data.find("reportMeterReaders", "MeterReaderID", id);
        return mr == null ? Json.obj() : mr;
    }

    /** Groups rows by a key, keeping the order in which keys first appear. */
    static <T> Map<String, List<T>> groupBy(List<T> items, Function<T, String> key) {
        Map<String, List<T>> groups = new LinkedHashMap<>();
        for (T item : items) groups.computeIfAbsent(key.apply(item), k -> new ArrayList<>()).add(item);
        return groups;
    }

    /** The consumers' share of the month's readings. */
    static List<Map<String, Object>> readingsOf(List<Map<String, Object>> consumers, List<Map<String, Object>> readings) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : consumers) {
            Map<String, Object> r = readingOf(c, readings);
            if (r != null) found.add(r);
        }
        return found;
    }

    static int billedCount(List<Map<String, Object>> consumers, List<Map<String, Object>> readings) {
        int n = 0;
        for (Map<String, Object> c : consumers) if (billed(readingOf(c, readings))) n++;
        return n;
    }

    /** The consumer keys every consumer list carries, under the reply's names. */
    static Map<String, Object> consumerRow(Map<String, Object> c, String... keys) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : keys) row.put(key, key.equals("OfficeCode") ? t(c, "DivisionCode") : t(c, key));
        return row;
    }

    // ---------------------------------------------------------------- 24, 72: meter readers

    /** method=24&officecode: the division's meter readers [{Status, MeterReaderID, MeterReader}]. */
    static Object meterReaders(Request r) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> mr : rows("reportMeterReaders")) {
            if (t(mr, "DivisionCode").equals(r.text("officecode"))) {
                found.add(Json.obj("MeterReaderID", t(mr, "MeterReaderID"), "MeterReader", t(mr, "MeterReader")));
            }
        }
        return list(found, "No meter reader found for office " + r.text("officecode") + ".");
    }

    /** method=72: userid (a meter reader), fromdate, todate -> the points he read, each key a comma list. */
    static Object trackMeterReader(Request r) {
        LocalDate from = date(r.text("fromdate")), to = date(r.text("todate"));
        if (r.text("userid").isEmpty() || from == null || to == null) return refuse("Meter reader, from date and to date are needed.");
        if (from.isAfter(to)) return refuse("From date is after to date.");
        List<Map<String, Object>> points = new ArrayList<>();
        for (Map<String, Object> reading : readings(null, from, to)) {
            if (t(reading, "MeterReaderID").equals(r.text("userid")) && !t(reading, "Lat").isEmpty()) points.add(reading);
        }
        if (points.isEmpty()) return refuse("No location found for the meter reader in these dates.");
        points.sort((a, b) -> stamp(a).compareTo(stamp(b)));
        Map<String, Object> track = Json.obj();
        String[][] keys = {{"LAT", "Lat"}, {"LNG", "Lng"}, {"AccountNumber", "AccountNo"}, {"Stamp", "Stamp"},
                {"BillNo", "BillNo"}, {"ConsumerName", "Name"}, {"Address", "Address1"}};
        for (String[] key : keys) {
            List<String> values = new ArrayList<>();
            for (Map<String, Object> point : points) {
                Map<String, Object> c = consumer(t(point, "AccountNo"));
                values.add(point.containsKey(key[1]) || c == null ? t(point, key[1]) : t(c, key[1]));
            }
            track.put(key[0], String.join(",", values));
        }
        return list(new ArrayList<>(List.of(track)), "");
    }

    static LocalDateTime stamp(Map<String, Object> reading) {
        return LocalDateTime.parse(t(reading, "Stamp"), DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss"));
    }

    // ---------------------------------------------------------------- 38: billing progress

    /**
     * method=38: Month, Year, DivisionCode, Flag, subdiv, group. Flag 1 per division, 2 per sub division,
     * 11/21 per group of a division/sub division, 12/22 per book of such a group.
     */
    static Object billingProgress(Request r) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        String flag = r.text("Flag"), group = r.text("group");
        String office = r.text("DivisionCode");
        if (!r.text("subdiv").isEmpty()) {
            Map<String, Object> sub = Data.find("offices", "OfficeName", r.text("subdiv"));
            if (sub != null) office = t(sub, "OfficeCode");
        }
        Function<Map<String, Object>, String> key;
        switch (flag) {
            case "1": key = c -> t(c, "DivisionCode"); break;
            case "2": key = c -> t(c, "SubDivisionCode"); break;
            case "11": case "21": key = c -> t(c, "GroupCode"); break;
            case "12": case "22": key = c -> t(c, "BookNo"); break;
            default: return refuse("Unknown report flag " + flag + ".");
        }
        List<Map<String, Object>> scope = new ArrayList<>();
        for (Map<String, Object> c : consumers(office, p)) {
            if (group.isEmpty() || t(c, "GroupCode").equals(group)) scope.add(c);
        }
        List<Map<String, Object>> month = readings(p, null, null);
        String today = LocalDate.now().format(MDY);
        List<Object> found = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : groupBy(scope, key).entrySet()) {
            Map<String, Object> first = e.getValue().get(0);
            int total = e.getValue().size(), billed = billedCount(e.getValue(), month), todayBilled = 0;
            for (Map<String, Object> reading : readingsOf(e.getValue(), month)) {
                if (billed(reading) && t(reading, "ReadingDate").equals(today)) todayBilled++;
            }
            boolean bySub = flag.startsWith("2");
            Map<String, Object> row = Json.obj("DivisionCode", bySub ? t(first, "SubDivisionCode") : t(first, "DivisionCode"));
            if (flag.equals("1")) row.put("Division", t(office(e.getKey()), "OfficeName"));
            if (bySub) row.put("SubDivisionName", t(office(t(first, "SubDivisionCode")), "OfficeName"));
            if (flag.length() == 2) row.put(flag.endsWith("1") ? "GroupCode" : "BookNo", e.getKey());
            row.putAll(Json.obj("TotalConsumers", s(total), "TotalBilled", s(billed), "TodayBilled", s(todayBilled),
                    "Pending", s(total - billed), "PercPending", perc(total - billed, total)));
            found.add(row);
        }
        return list(found, "No consumers found for this selection.");
    }

    // ---------------------------------------------------------------- 39-41: exceptions

    /**
     * method=39: Month, Year, DivisionCode (a division or sub division), GroupCode, FromDate, todate -> per
     * meter reader of the office's consumers, counts by meter status.
     */
    static Object meterReaderExceptions(Request r) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        LocalDate from = date(r.text("FromDate")), to = date(r.text("todate"));
        if (from != null && to != null && from.isAfter(to)) return refuse("From date is after to date.");
        String division = r.text("DivisionCode"), group = r.text("GroupCode");
        List<Map<String, Object>> inDates = readings(p, from, to);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> mr : rows("reportMeterReaders")) {
            List<Map<String, Object>> his = new ArrayList<>();
            Set<String> groups = new LinkedHashSet<>();
            for (Map<String, Object> c : consumers(division, p)) {
                if (t(c, "MeterReaderID").equals(t(mr, "MeterReaderID")) && (group.isEmpty() || t(c, "GroupCode").equals(group))) {
                    his.add(c);
                    groups.add(t(c, "GroupCode"));
                }
            }
            if (his.isEmpty()) continue;
            List<Map<String, Object>> read = readingsOf(his, inDates);
            int billed = billedCount(his, inDates);
            Map<String, Object> row = Json.obj("MeterReader", t(mr, "MeterReader"), "MobileNo", t(mr, "MobileNo"),
                    "Billable", s(his.size()), "GroupCode", String.join(",", groups), "TotalBilled", s(billed));
            for (String status : new String[] {"MU", "IDF", "CDF", "NA", "RDF", "UDC", "RO"}) row.put(status, s(count(read, status)));
            row.put("NR", s(his.size() - billed));
            found.add(row);
        }
        return list(found, "No meter reader found for this selection.");
    }

    /** method=40: Month, Year, DivisionCode, BookNo -> per division and group of the book, counts by meter status. */
    static Object divisionExceptions(Request r) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        if (r.text("BookNo").isEmpty()) return refuse("Please enter book no.");
        List<Map<String, Object>> book = new ArrayList<>();
        for (Map<String, Object> c : consumers(r.text("DivisionCode"), p)) if (t(c, "BookNo").equals(r.text("BookNo"))) book.add(c);
        List<Map<String, Object>> month = readings(p, null, null);
        List<Object> found = new ArrayList<>();
        for (List<Map<String, Object>> part : groupBy(book, c -> t(c, "DivisionCode") + "/" + t(c, "GroupCode")).values()) {
            Map<String, Object> first = part.get(0);
            List<Map<String, Object>> read = readingsOf(part, month);
            int billed = billedCount(part, month);
            Map<String, Object> row = Json.obj("DivisionCode", t(first, "DivisionCode"),
                    "Division", t(office(t(first, "DivisionCode")), "OfficeName"), "Billable", s(part.size()),
                    "GroupCode", t(first, "GroupCode"), "TotalBilled", s(billed));
            for (String status : KEY_EXCEPTIONS) row.put(status, s(count(read, status)));
            row.put("NR", s(part.size() - billed));
            found.add(row);
        }
        return list(found, "No consumers found in book " + r.text("BookNo") + ".");
    }

    /** method=41: Month, Year, DivisionCode, BookNo, Group -> consumers with a key exception or not read. */
    static Object exceptionConsumers(Request r) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        List<Map<String, Object>> month = readings(p, null, null);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> c : consumers(r.text("DivisionCode"), p)) {
            if (!r.text("BookNo").isEmpty() && !t(c, "BookNo").equals(r.text("BookNo"))) continue;
            if (!r.text("Group").isEmpty() && !t(c, "GroupCode").equals(r.text("Group"))) continue;
            Map<String, Object> reading = readingOf(c, month);
            if (billed(reading) && !KEY_EXCEPTIONS.contains(t(reading, "MeterStatus"))) continue;
            Map<String, Object> row = consumerRow(c, "AccountNo", "Address1", "BookNo", "ContractDemand", "FatherName", "Name",
                    "OfficeCode", "SanctionedLoad", "SCNo", "TownCode");
            row.put("SubDivisionName", t(office(t(c, "SubDivisionCode")), "OfficeName"));
            found.add(row);
        }
        return list(found, "No exceptions found for this selection.");
    }

    // ---------------------------------------------------------------- 42, 43, 68: photo checks

    /** The photo-check counts of readings: TotalBilled, TotalChecked, ToBeVerified, Approved, DisApproved, percentages. */
    static Map<String, Object> photoCounts(List<Map<String, Object>> readings, boolean checkedAsNumber) {
        int billed = 0, approved = 0, disapproved = 0, waiting = 0;
        for (Map<String, Object> reading : readings) {
            if (!billed(reading)) continue;
            billed++;
            String check = t(reading, "PhotoCheck");
            if (check.equals("1")) approved++;
            else if (check.equals("2")) disapproved++;
            else if (!t(reading, "Photo").isEmpty()) waiting++;
        }
        int checked = approved + disapproved;
        return Json.obj("TotalBilled", s(billed), "TotalChecked", checkedAsNumber ? (Object) (long) checked : s(checked),
                "ToBeVerified", s(waiting), "PercVerified", perc(checked, checked + waiting), "Approved", s(approved),
                "DisApproved", s(disapproved), "PercApproved", perc(approved, checked));
    }

    static List<Map<String, Object>> readingsBy(Predicate<Map<String, Object>> meterReader, String division,
                                                List<Map<String, Object>> readings) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> reading : readings) {
            Map<String, Object> mr = meterReader(t(reading, "MeterReaderID"));
            if (meterReader.test(mr) && (division.isEmpty() || t(mr, "DivisionCode").equals(division))) found.add(reading);
        }
        return found;
    }

    /**
     * method=42: Month, Year, DivisionCode, FromDate, toDate -> per supervisor, the photo checks of his meter
     * readers in his division, as 43 lists them for his row.
     */
    static Object supervisorPhotoCheck(Request r) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        LocalDate from = date(r.text("FromDate")), to = date(r.text("toDate"));
        if (from != null && to != null && from.isAfter(to)) return refuse("From date is after to date.");
        List<Map<String, Object>> inDates = readings(p, from, to);
        String division = r.text("DivisionCode");
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> user : rows("users")) {
            String id = t(user, "UserID");
            if (!t(user, "CompetenceID").equals("10") || Data.find("reportMeterReaders", "SupervisorID", id) == null) continue;
            if (!division.isEmpty() && !t(user, "DivisionCode").equals(division)) continue;
            Map<String, Object> row = Json.obj("DivCode", t(user, "DivisionCode"), "Supervisor", t(user, "Name"), "ContactID", id);
            row.putAll(photoCounts(readingsBy(mr -> t(mr, "SupervisorID").equals(id), t(user, "DivisionCode"), inDates), true));
            found.add(row);
        }
        return list(found, "No supervisor found for this selection.");
    }

    /** method=43: Month, Year, DivisionCode, FromDate, toDate, supervisorid ("0" for all) -> per meter reader. */
    static Object meterReaderPhotoCheck(Request r) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        LocalDate from = date(r.text("FromDate")), to = date(r.text("toDate"));
        if (from != null && to != null && from.isAfter(to)) return refuse("From date is after to date.");
        List<Map<String, Object>> inDates = readings(p, from, to);
        String division = r.text("DivisionCode"), supervisor = r.text("supervisorid");
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> mr : rows("reportMeterReaders")) {
            if (!division.isEmpty() && !t(mr, "DivisionCode").equals(division)) continue;
            if (!supervisor.isEmpty() && !supervisor.equals("0") && !t(mr, "SupervisorID").equals(supervisor)) continue;
            String id = t(mr, "MeterReaderID");
            Map<String, Object> row = Json.obj("MRID", id, "MRName", t(mr, "MeterReader"), "MobileNo", t(mr, "MobileNo"));
            row.putAll(photoCounts(readingsBy(m -> t(m, "MeterReaderID").equals(id), "", inDates), false));
            found.add(row);
        }
        return list(found, "No meter reader found for this selection.");
    }

    /** method=68: Month, Year, divisioncode, MRID, Approved (1 approved, 2 disapproved) -> the checked photos. */
    static Object checkedPhotos(Request r) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> reading : readingsBy(mr -> t(mr, "MeterReaderID").equals(r.text("MRID")), r.text("divisioncode"),
                readings(p, null, null))) {
            if (!t(reading, "PhotoCheck").equals(r.text("Approved")) || t(reading, "Photo").isEmpty()) continue;
            Map<String, Object> c = consumer(t(reading, "AccountNo"));
            found.add(Json.obj("AccountNo", t(reading, "AccountNo"), "ImgPath", photoUrl(reading),
                    "MeterNo", c == null ? "" : t(c, "MeterNo"), "ReadingKWH", t(reading, "ReadingKWH")));
        }
        return list(found, "No photo found for this selection.");
    }

    // ---------------------------------------------------------------- 44-49: MIS

    /** method=44: Year -> per division, for each month Apr of that year .. Mar of the next: Total, Billed, %. */
    static Object billingEfficiency(Request r) {
        int year;
        try {
            year = Integer.parseInt(r.text("Year"));
        } catch (NumberFormatException e) {
            return refuse("Please select year.");
        }
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> division : divisions("")) {
            Map<String, Object> row = Json.obj("OfficeCode", t(division, "OfficeCode"), "OfficeName", t(division, "OfficeName"));
            for (int i = 0; i < 12; i++) {
                YearMonth p = YearMonth.of(i < 9 ? year : year + 1, (i + 3) % 12 + 1);
                boolean reached = !p.atDay(1).isAfter(LocalDate.now());
                List<Map<String, Object>> scope = reached ? consumers(t(division, "OfficeCode"), p) : List.of();
                int billed = billedCount(scope, readings(p, null, null));
                row.put(FY_MONTHS[i] + "Total", s(scope.size()));
                row.put(FY_MONTHS[i] + "Billed", s(billed));
                row.put(FY_MONTHS[i] + "BilledPerc", perc(billed, scope.size()));
            }
            found.add(row);
        }
        return list(found, "No division found.");
    }

    /** method=45: Month, Year -> per division, the consumers advisable for a meter change, by meter status. */
    static Object advisableConsumers(Request r) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        List<Map<String, Object>> month = readings(p, null, null);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> division : divisions("")) {
            List<Map<String, Object>> scope = consumers(t(division, "OfficeCode"), p);
            List<Map<String, Object>> read = readingsOf(scope, month);
            int ldc = count(read, "LDC"), mnf = count(read, "MNF"), mf = count(read, "MF"), mb = count(read, "MB");
            int idf = count(read, "IDF"), rdf = count(read, "RDF"), cdf = count(read, "CDF");
            found.add(Json.obj("OfficeCode", t(division, "OfficeCode"), "OfficeName", t(division, "OfficeName"),
                    "TotalConsumers", s(scope.size()), "Billed", s(billedCount(scope, month)), "LineDC", s(ldc),
                    "MNF", s(mnf), "MF", s(mf), "MB", s(mb), "TotalDefective", s(mnf + mf + mb), "HealthyIDF", s(idf),
                    "RDF", s(rdf), "CDF", s(cdf), "TotalAdvisable", s(ldc + mnf + mf + mb + idf + rdf + cdf)));
        }
        return list(found, "No division found.");
    }

    /** method=46: DivisionCode, FromDate, toDate, Month, Year -> mechanical-meter consumers read in the dates. */
    static Object mechanicalMeters(Request r) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        LocalDate from = date(r.text("FromDate")), to = date(r.text("toDate"));
        if (from != null && to != null && from.isAfter(to)) return refuse("From date is after to date.");
        List<Map<String, Object>> inDates = readings(p, from, to);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> c : consumers(r.text("DivisionCode"), p)) {
            Map<String, Object> reading = readingOf(c, inDates);
            if (!t(c, "MeterType").equals("Mechanical") || !billed(reading)) continue;
            Map<String, Object> row = consumerRow(c, "AccountNo", "Address1", "BookNo", "GroupCode", "Name", "SanctionedLoad", "SCNo");
            row.putAll(Json.obj("Lat", t(reading, "Lat"), "Lng", t(reading, "Lng"),
                    "MeterReader", t(meterReader(t(reading, "MeterReaderID")), "MeterReader"), "Photo", photoUrl(reading),
                    "ReadingDate", t(reading, "ReadingDate")));
            found.add(row);
        }
        return list(found, "No mechanical meter read in these dates.");
    }

    static boolean notLedgerized(Map<String, Object> c, List<Map<String, Object>> month) {
        return t(c, "Ledgerized").equals("0") && billed(readingOf(c, month));
    }

    /** method=47: Month, Year, DivisionCode -> consumers read in the month but not in the ledger. */
    static Object notLedgerDetail(Request r) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        List<Map<String, Object>> month = readings(p, null, null);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> c : consumers(r.text("DivisionCode"), p)) {
            if (!notLedgerized(c, month)) continue;
            Map<String, Object> row = consumerRow(c, "AccountNo", "MeterNo", "Name", "SCNo", "DivisionCode");
            row.put("Address", (t(c, "Address1") + " " + t(c, "Address2")).trim());
            found.add(row);
        }
        return list(found, "No consumer without ledger found.");
    }

    /** method=48: Month, Year -> CDF readings with the readings before and after them. */
    static Object cdfAnalysis(Request r) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> reading : readings(p, null, null)) {
            if (!t(reading, "MeterStatus").equals("CDF")) continue;
            Map<String, Object> c = consumer(t(reading, "AccountNo"));
            if (c == null) continue;
            Map<String, Object> before = null, after = null;
            LocalDate d = date(t(reading, "ReadingDate"));
            for (Map<String, Object> other : rows("reportReadings")) {
                LocalDate o = date(t(other, "ReadingDate"));
                if (!t(other, "AccountNo").equals(t(c, "AccountNo")) || o == null) continue;
                if (o.isBefore(d) && (before == null || o.isAfter(date(t(before, "ReadingDate"))))) before = other;
                if (o.isAfter(d) && (after == null || o.isBefore(date(t(after, "ReadingDate"))))) after = other;
            }
            long ir = before == null ? 0 : Long.parseLong(t(before, "ReadingKWH")), fr = Long.parseLong(t(reading, "ReadingKWH"));
            Map<String, Object> row = consumerRow(c, "AccountNo", "ArrearAmount", "GroupCode", "SCNo", "OfficeCode", "PreviousReceiptAmount");
            row.putAll(Json.obj("BillDate", t(reading, "ReadingDate"), "BillDate1", after == null ? "" : t(after, "ReadingDate"),
                    "CurrentBill", t(reading, "CurrentBill"), "IR", String.valueOf(ir), "FR", String.valueOf(fr),
                    "NextIR", after == null ? "" : String.valueOf(fr), "NextFR", after == null ? "" : t(after, "ReadingKWH"),
                    "Units", String.valueOf(fr - ir)));
            found.add(row);
        }
        return list(found, "No CDF reading found.");
    }

    /** method=49: Month, Year, DivisionCode -> consumers read with a defective meter. */
    static Object defectiveDetail(Request r) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        List<Map<String, Object>> month = readings(p, null, null);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> c : consumers(r.text("DivisionCode"), p)) {
            Map<String, Object> reading = readingOf(c, month);
            if (reading == null || !DEFECTIVE.contains(t(reading, "MeterStatus"))) continue;
            Map<String, Object> row = consumerRow(c, "AccountNo", "Address1", "GroupCode", "MeterNo", "Name", "OfficeCode", "SCNo");
            row.putAll(Json.obj("BillBasis", t(reading, "BillBasis"), "ReadingKWH", t(reading, "ReadingKWH"),
                    "ReadRemarks", t(reading, "ReadRemarks")));
            found.add(row);
        }
        return list(found, "No defective meter found.");
    }

    // ---------------------------------------------------------------- 61-67: division counts

    interface DivisionRow {
        /** The row's counts for a division's consumers (all divisions together for the Total row). */
        Map<String, Object> counts(List<Map<String, Object>> consumers, List<Map<String, Object>> month);
    }

    /** One row per division in scope, then a "Total" row; codes and names under the keys given. */
    static Object perDivision(Request r, String codeKey, String nameKey, boolean total, DivisionRow counts) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        List<Map<String, Object>> month = readings(p, null, null);
        List<Object> found = new ArrayList<>();
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> division : divisions(r.text("DivisionCode"))) {
            List<Map<String, Object>> scope = consumers(t(division, "OfficeCode"), p);
            all.addAll(scope);
            Map<String, Object> row = Json.obj(codeKey, t(division, "OfficeCode"), nameKey, t(division, "OfficeName"));
            row.putAll(counts.counts(scope, month));
            found.add(row);
        }
        if (total && !found.isEmpty()) {
            Map<String, Object> row = Json.obj(codeKey, "", nameKey, "Total");
            row.putAll(counts.counts(all, month));
            found.add(row);
        }
        return list(found, "No division found for this selection.");
    }

    /** method=61: DivisionCode, Month, Year -> consumers by meter type. */
    static Object meterTypes(Request r) {
        return perDivision(r, "OfficeCode", "OfficeName", true, (scope, month) -> {
            Map<String, Object> row = Json.obj("TotalCount", s(scope.size()), "Billed", s(billedCount(scope, month)));
            for (String type : new String[] {"Mechanical", "Electrical", "Digital"}) {
                int n = 0;
                for (Map<String, Object> c : scope) if (t(c, "MeterType").equals(type)) n++;
                row.put(type, s(n));
            }
            return row;
        });
    }

    /** method=62: Month, Year, DivisionCode -> consumers read but not ledgerized. */
    static Object notLedgerCount(Request r) {
        return perDivision(r, "OfficeCode", "OfficeName", true, (scope, month) -> {
            int n = 0;
            for (Map<String, Object> c : scope) if (notLedgerized(c, month)) n++;
            return Json.obj("TotalCount", s(n));
        });
    }

    /** method=63: Month, Year, DivisionCode -> consumers not traceable (ANT) and what remains billable. */
    static Object notTraceable(Request r) {
        return perDivision(r, "OfficeCode", "OfficeName", true, (scope, month) -> {
            int ant = count(readingsOf(scope, month), "ANT"), billable = scope.size() - ant, billed = billedCount(scope, month);
            return Json.obj("TotalConsumers", s(scope.size()), "ThisMonthANT", s(ant), "Billable", s(billable),
                    "Billed", s(billed), "Pending", s(billable - billed), "PendingPerc", perc(billable - billed, billable));
        });
    }

    /** method=64: Month, Year, DivisionCode -> the consumers not traceable this month. */
    static Object notTraceableDetail(Request r) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        List<Map<String, Object>> month = readings(p, null, null);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> c : consumers(r.text("DivisionCode"), p)) {
            Map<String, Object> reading = readingOf(c, month);
            if (reading != null && t(reading, "MeterStatus").equals("ANT")) {
                found.add(consumerRow(c, "AccountNo", "Address1", "BookNo", "Name", "SCNo", "SanctionedLoad"));
            }
        }
        return list(found, "No consumer not traceable this month.");
    }

    /** method=65: Month, Year, DivisionCode -> billed and defective meters. */
    static Object defectiveMeters(Request r) {
        return perDivision(r, "DivisionCode", "DivisionName", true, (scope, month) -> {
            int defective = 0;
            for (Map<String, Object> reading : readingsOf(scope, month)) {
                if (DEFECTIVE.contains(t(reading, "MeterStatus"))) defective++;
            }
            int billed = billedCount(scope, month);
            return Json.obj("TotalConsumer", s(scope.size()), "TotalBilled", s(billed), "TotalDefective", s(defective),
                    "DefectivePerc", perc(defective, billed));
        });
    }

    static List<Map<String, Object>> meterReadersOf(String division) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> mr : rows("reportMeterReaders")) if (t(mr, "DivisionCode").equals(division)) found.add(mr);
        return found;
    }

    static int readBy(Map<String, Object> mr, List<Map<String, Object>> readings) {
        int n = 0;
        for (Map<String, Object> reading : readings) {
            if (billed(reading) && t(reading, "MeterReaderID").equals(t(mr, "MeterReaderID"))) n++;
        }
        return n;
    }

    /** method=66: Month, Year -> per division the meter readers at work and the consumers billed. */
    static Object attrition(Request r) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        String today = LocalDate.now().format(MDY);
        List<Map<String, Object>> month = readings(p, null, null);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> division : divisions("")) {
            List<Map<String, Object>> scope = consumers(t(division, "OfficeCode"), p);
            List<Map<String, Object>> mrs = meterReadersOf(t(division, "OfficeCode"));
            int working = 0;
            for (Map<String, Object> mr : mrs) if (readBy(mr, month) > 0) working++;
            int ant = count(readingsOf(scope, month), "ANT"), billable = scope.size() - ant, billed = billedCount(scope, month);
            int todayBilled = 0;
            for (Map<String, Object> reading : readingsOf(scope, month)) {
                if (billed(reading) && t(reading, "ReadingDate").equals(today)) todayBilled++;
            }
            found.add(Json.obj("OfficeCode", t(division, "OfficeCode"), "OfficeName", t(division, "OfficeName"),
                    "NoofMR", s(mrs.size()), "NoofWorking", s(working), "Absent", s(mrs.size() - working),
                    "Total Consumers", s(scope.size()), "NotTraceable", s(ant), "Billable", s(billable),
                    "Prev Billed", s(billed - todayBilled), "Today Billed", s(todayBilled), "Total Billed", s(billed),
                    "Throughput", working == 0 ? "0" : String.format(Locale.US, "%.2f", billed / (double) working),
                    "Balance", s(billable - billed), "%ageUnbilled", perc(billable - billed, billable)));
        }
        return list(found, "No division found.");
    }

    /** method=67: Month, Year, divisioncode -> the division's meter readers, billed last and this month. */
    static Object attritionDetail(Request r) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        List<Map<String, Object>> month = readings(p, null, null), last = readings(p.minusMonths(1), null, null);
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> mr : meterReadersOf(r.text("divisioncode"))) {
            LocalDate lastWorked = null;
            for (Map<String, Object> reading : readings(null, null, p.atEndOfMonth())) {
                LocalDate d = date(t(reading, "ReadingDate"));
                if (t(reading, "MeterReaderID").equals(t(mr, "MeterReaderID")) && (lastWorked == null || d.isAfter(lastWorked))) {
                    lastWorked = d;
                }
            }
            int now = readBy(mr, month);
            found.add(Json.obj("MRID", t(mr, "MeterReaderID"), "MRName", t(mr, "MeterReader"), "MobileNo", t(mr, "MobileNo"),
                    "BilledinLastMonth", s(readBy(mr, last)), "BilledinCurrentMonth", s(now),
                    "LastWorkingDate", lastWorked == null ? "" : lastWorked.format(MDY), "AStatus", now > 0 ? "Working" : "Absent"));
        }
        return list(found, "No meter reader found in division " + r.text("divisioncode") + ".");
    }

    // ---------------------------------------------------------------- 71: input exceptions

    static boolean validTariff(String tariff, String subTariff) {
        for (Map<String, Object> row : rows("reportTariffs")) {
            if (t(row, "TariffCode").equals(tariff) && (subTariff == null || t(row, "SubTariffCode").equals(subTariff))) return true;
        }
        return false;
    }

    static boolean zero(String value) {
        try {
            return Double.parseDouble(value) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * method=71: Month, Year, DivisionCode, Flag, group -> consumers connected in the month with: 1 zero MF,
     * 2 zero sanctioned load, 3 zero average units, 4 an unknown tariff, 5 an unknown sub tariff; 6 PDCO and
     * 7 connected in that very month (of the group when given).
     */
    static Object inputExceptions(Request r) {
        YearMonth p = period(r);
        if (p == null) return refuse("Please select month and year.");
        String flag = r.text("Flag"), group = r.text("group");
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> c : consumers(r.text("DivisionCode"), p)) {
            LocalDate connected = date(t(c, "ConnectionDate")), pdco = date(t(c, "PDCODate"));
            boolean hit;
            switch (flag) {
                case "1": hit = zero(t(c, "MF")); break;
                case "2": hit = zero(t(c, "SanctionedLoad")); break;
                case "3": hit = zero(t(c, "Avg3MonthsKWH")) && zero(t(c, "Avg12MonthsKWH")); break;
                case "4": hit = !validTariff(t(c, "TariffCode"), null); break;
                case "5": hit = validTariff(t(c, "TariffCode"), null) && !validTariff(t(c, "TariffCode"), t(c, "SubTariffCode")); break;
                case "6": hit = pdco != null && YearMonth.from(pdco).equals(p); break;
                case "7": hit = connected != null && YearMonth.from(connected).equals(p); break;
                default: return refuse("Unknown exception flag " + flag + ".");
            }
            if (!hit || (!group.isEmpty() && !t(c, "GroupCode").equals(group))) continue;
            found.add(consumerRow(c, "AccountNo", "Address1", "Avg12MonthsKWH", "Avg3MonthsKWH", "BookNo", "GroupCode", "MF",
                    "Name", "OfficeCode", "SanctionedLoad", "SCNo", "SubTariffCode", "TariffCode"));
        }
        return list(found, "No consumer found with this exception.");
    }

    // ---------------------------------------------------------------- 69, 70, 73: one consumer

    /** method=69: userid, AccountNo -> the consumer's latest reading and the one before it. */
    static Object connectionDetail(Request r) {
        Map<String, Object> c = consumer(r.text("AccountNo"));
        if (c == null) return refuse("No consumer found with account no. " + r.text("AccountNo") + ".");
        Map<String, Object> latest = null, previous = null;
        for (Map<String, Object> reading : rows("reportReadings")) {
            if (!t(reading, "AccountNo").equals(t(c, "AccountNo"))) continue;
            if (latest == null || date(t(reading, "ReadingDate")).isAfter(date(t(latest, "ReadingDate")))) {
                previous = latest;
                latest = reading;
            } else if (previous == null || date(t(reading, "ReadingDate")).isAfter(date(t(previous, "ReadingDate")))) {
                previous = reading;
            }
        }
        if (latest == null) return refuse("No reading found for account no. " + t(c, "AccountNo") + ".");
        Map<String, Object> before = previous == null ? Json.obj() : previous;
        return list(new ArrayList<>(List.of(Json.obj("AccountNo", t(c, "AccountNo"), "SCNo", t(c, "SCNo"),
                "PreviousReadingKWH", t(before, "ReadingKWH"), "PreviousReadingKVAH", t(before, "ReadingKVAH"),
                "PreviousMeterStatus", t(before, "MeterStatus"), "ReadingKWH", t(latest, "ReadingKWH"),
                "ReadingKVAH", t(latest, "ReadingKVAH"), "MeterStatus", t(latest, "MeterStatus"),
                "BillBasis", t(latest, "BillBasis"), "CurrentBill", t(latest, "CurrentBill"),
                "MRName", t(meterReader(t(latest, "MeterReaderID")), "MeterReader"), "ImgPath", photoUrl(latest)))), "");
    }

    /** The consumer by account no.: the billing area's consumers when they hold it, else the reports' own. */
    static Map<String, Object> anyConsumer(String account) {
        Map<String, Object> c = Data.find("consumers", "AccountNo", account);
        return c != null ? c : consumer(account);
    }

    /** method=73: userid, accountno -> Data {Status, Response, Name, Address1..4, City, MobileNo}. */
    static Object consumerForMobile(Request r) {
        Map<String, Object> c = anyConsumer(r.text("accountno"));
        if (c == null) return Handler.status("0", "Account no. " + r.text("accountno") + " not found.");
        Map<String, Object> data = Json.obj("Status", "1", "Response", "Success");
        for (String key : new String[] {"Name", "Address1", "Address2", "Address3", "Address4", "City", "MobileNo"}) {
            data.put(key, t(c, key));
        }
        return Json.obj("Data", data);
    }

    /** method=70: userid, AccountNo, mobileno -> keeps the new mobile no. on the consumer and in mobileUpdates. */
    static Object updateMobile(Request r) {
        String mobile = r.text("mobileno");
        if (!mobile.matches("\\d{10}")) return refuse("Please enter a valid 10 digit mobile no.");
        Map<String, Object> c = anyConsumer(r.text("AccountNo"));
        if (c == null) return refuse("Account no. " + r.text("AccountNo") + " not found.");
        synchronized (Data.class) {
            c.put("MobileNo", mobile);
        }
        Data.table("mobileUpdates").add(Json.obj("AccountNo", r.text("AccountNo"), "MobileNo", mobile, "UserID", r.text("userid"),
                "Time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))));
        return Json.obj("Data", List.of(Json.obj("Status", "1", "Response", "Mobile No. updated successfully.")));
    }

    // ---------------------------------------------------------------- photos

    /** Draws a small meter picture for every seed reading that names a photo, and serves it under /photos/. */
    static void drawSeedPhotos() {
        System.setProperty("java.awt.headless", "true");
        for (Map<String, Object> reading : rows("reportReadings")) {
            String name = t(reading, "Photo");
            if (name.isEmpty()) continue;
            BufferedImage image = new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xE0E0E0));
            g.fillRect(0, 0, 96, 72);
            g.setColor(new Color(Math.abs(name.hashCode()) % 0xFFFFFF));
            g.fillRoundRect(12, 12, 72, 48, 12, 12);
            String kwh = t(reading, "ReadingKWH");
            g.setColor(Color.WHITE);
            for (int i = 0; i < kwh.length() && i < 6; i++) {
                int digit = kwh.charAt(i) - '0';
                g.fillRect(18 + i * 10, 50 - digit * 3, 6, digit * 3 + 2);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException("photo " + name, e);
            }
            Data.storeFile(name, out.toByteArray());
        }
    }
}
