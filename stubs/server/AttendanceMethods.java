// Stand-in for the utility's back end, which can't be had: the attendance area's methods.
// 57 marks attendance (photo and position), 29 uploads a marked attendance's photo again,
// 58 lists the attendance day by day, 59 applies for a leave, 60 lists the leaves.
// Seed tables "attendance" (one row per marking) and "leaves"; what the app posts is added to them.

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class AttendanceMethods {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter US_DAY = DateTimeFormatter.ofPattern("MM/dd/uuuu").withResolverStyle(ResolverStyle.STRICT);
    /** Farther than this from the base location, a marking waits for approval. */
    private static final double BASE_RADIUS_METRES = 300;

    private AttendanceMethods() {
    }

    public static void register(Map<Integer, Handler> methods) {
        methods.put(57, AttendanceMethods::markAttendance);
        methods.put(29, AttendanceMethods::uploadPhoto);
        methods.put(58, AttendanceMethods::viewAttendance);
        methods.put(59, AttendanceMethods::applyLeave);
        methods.put(60, AttendanceMethods::viewLeave);
    }

    /** method=57: Userid, Date MM/dd/yyyy, Time HH:mm:ss, Lat, Lng, photo (Base64 JPEG), Distance -> Data [{Status, AID, Response}]. */
    static Object markAttendance(Request request) {
        String userId = request.text("Userid");
        if (Data.find("users", "UserID", userId) == null) return reply("0", "Invalid user.");
        LocalDate day = date(request.text("Date"), US_DAY);
        String time = request.text("Time");
        if (day == null || !time.matches("\\d{2}:\\d{2}:\\d{2}")) return reply("0", "Invalid date or time.");
        byte[] photo = photo(request);
        if (photo == null) return reply("0", "Photo not received, please try again.");
        List<Map<String, Object>> rows = Data.table("attendance");
        synchronized (rows) {
            long aid = 0;
            for (Map<String, Object> row : rows) aid = Math.max(aid, Long.parseLong(Data.text(row, "AID")));
            String id = String.valueOf(aid + 1);
            rows.add(Json.obj("AID", id, "UserID", userId, "Date", day.format(DAY), "Time", time,
                    "Lat", request.text("Lat"), "Lng", request.text("Lng"), "Distance", request.text("Distance"),
                    "Photo", Data.storeFile("attendance_" + id + ".jpg", photo)));
            return Json.obj("Data", List.of(Json.obj("Status", "1", "AID", id,
                    "Response", "Attendance marked on " + day.format(DAY) + " at " + time + ".")));
        }
    }

    /** method=29: aid, Userid, photo -> Data [{Status, Response}]; Status "2" "Invalid Attendance ID" for none of that user's. */
    static Object uploadPhoto(Request request) {
        Map<String, Object> row = Data.find("attendance", "AID", request.text("aid"));
        if (row == null || !Data.text(row, "UserID").equals(request.text("Userid"))) return reply("2", "Invalid Attendance ID");
        byte[] photo = photo(request);
        if (photo == null) return reply("0", "Photo not received, please try again.");
        row.put("Photo", Data.storeFile("attendance_" + Data.text(row, "AID") + ".jpg", photo));
        return reply("1", "Photo uploaded.");
    }

    /** method=58: userid, fromdate, todate (dd/MM/yyyy) -> Data [{Status, Response, Date, InTime, OutTime, AttendanceStatus, ApprovalStatus, WaiverRemarks}] a day each. */
    static Object viewAttendance(Request request) {
        String userId = request.text("userid");
        LocalDate from = date(request.text("fromdate"), DAY), to = date(request.text("todate"), DAY);
        Object refusal = checkRange(from, to);
        if (refusal != null) return refusal;
        TreeMap<LocalDate, List<Map<String, Object>>> days = new TreeMap<>();
        for (Map<String, Object> row : copy("attendance")) {
            LocalDate day = date(Data.text(row, "Date"), DAY);
            if (Data.text(row, "UserID").equals(userId) && day != null && !day.isBefore(from) && !day.isAfter(to)) {
                days.computeIfAbsent(day, d -> new ArrayList<>()).add(row);
            }
        }
        if (days.isEmpty()) return reply("0", "No attendance found from " + from.format(DAY) + " to " + to.format(DAY) + ".");
        List<Object> out = new ArrayList<>();
        for (Map.Entry<LocalDate, List<Map<String, Object>>> day : days.entrySet()) {
            List<Map<String, Object>> marks = day.getValue();
            marks.sort(Comparator.comparing(mark -> Data.text(mark, "Time")));
            boolean near = true;
            for (Map<String, Object> mark : marks) near &= metres(Data.text(mark, "Distance")) <= BASE_RADIUS_METRES;
            out.add(Json.obj("Status", "1", "Response", "Success", "Date", day.getKey().format(DAY),
                    "InTime", Data.text(marks.get(0), "Time"),
                    "OutTime", marks.size() > 1 ? Data.text(marks.get(marks.size() - 1), "Time") : "",
                    "AttendanceStatus", marks.size() > 1 ? "Present" : "Out time not marked",
                    "ApprovalStatus", near ? "Approved" : "Pending (marked away from base)",
                    "WaiverRemarks", Data.text(marks.get(0), "WaiverRemarks")));
        }
        return Json.obj("Data", out);
    }

    /** method=59: fromdate, todate (dd/MM/yyyy), reason, remarks, userid -> Data [{Status, Response}]. */
    static Object applyLeave(Request request) {
        String userId = request.text("userid");
        if (Data.find("users", "UserID", userId) == null) return reply("0", "Invalid user.");
        LocalDate from = date(request.text("fromdate"), DAY), to = date(request.text("todate"), DAY);
        Object refusal = checkRange(from, to);
        if (refusal != null) return refusal;
        if (request.text("reason").isEmpty()) return reply("0", "Please give the reason for the leave.");
        List<Map<String, Object>> leaves = Data.table("leaves");
        synchronized (leaves) {
            for (Map<String, Object> leave : leaves) {
                if (Data.text(leave, "UserID").equals(userId) && !Data.text(leave, "LeaveStatus").equals("Rejected")
                        && overlaps(leave, from, to)) {
                    return reply("0", "A leave from " + Data.text(leave, "FromDate") + " to " + Data.text(leave, "ToDate") + " is already applied.");
                }
            }
            leaves.add(Json.obj("LeaveID", String.valueOf(leaves.size() + 1), "UserID", userId,
                    "AppliedOn", LocalDate.now().format(DAY), "FromDate", from.format(DAY), "ToDate", to.format(DAY),
                    "Reason", request.text("reason"), "Remarks", request.text("remarks"),
                    "LeaveStatus", "Pending", "ApprovalRemarks", ""));
        }
        return reply("1", "Leave applied from " + from.format(DAY) + " to " + to.format(DAY) + ".");
    }

    /** method=60: userid, fromdate, todate (dd/MM/yyyy) -> Data [{Status, Response, AppliedOn, Remarks, LeaveStatus, Employee, FromDate, ToDate, ApprovalRemarks, Reason}]. */
    static Object viewLeave(Request request) {
        String userId = request.text("userid");
        LocalDate from = date(request.text("fromdate"), DAY), to = date(request.text("todate"), DAY);
        Object refusal = checkRange(from, to);
        if (refusal != null) return refusal;
        Map<String, Object> user = Data.find("users", "UserID", userId);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> leave : copy("leaves")) {
            if (Data.text(leave, "UserID").equals(userId) && overlaps(leave, from, to)) found.add(leave);
        }
        if (found.isEmpty()) return reply("0", "No leave found from " + from.format(DAY) + " to " + to.format(DAY) + ".");
        found.sort(Comparator.comparing(leave -> date(Data.text(leave, "FromDate"), DAY)));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> leave : found) {
            Map<String, Object> row = Json.obj("Status", "1", "Response", "Success",
                    "Employee", user == null ? "" : Data.text(user, "Name"));
            for (String key : new String[] {"AppliedOn", "FromDate", "ToDate", "Reason", "Remarks", "LeaveStatus", "ApprovalRemarks"}) {
                row.put(key, Data.text(leave, key));
            }
            out.add(row);
        }
        return Json.obj("Data", out);
    }

    private static Object checkRange(LocalDate from, LocalDate to) {
        if (from == null || to == null) return reply("0", "Please give the dates as dd/MM/yyyy.");
        if (from.isAfter(to)) return reply("0", "From date is after to date.");
        return null;
    }

    private static boolean overlaps(Map<String, Object> leave, LocalDate from, LocalDate to) {
        LocalDate start = date(Data.text(leave, "FromDate"), DAY), end = date(Data.text(leave, "ToDate"), DAY);
        return start != null && end != null && !start.isAfter(to) && !end.isBefore(from);
    }

    private static List<Map<String, Object>> copy(String table) {
        List<Map<String, Object>> rows = Data.table(table);
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }

    /** The posted Base64 photo, or null when absent or not Base64. */
    private static byte[] photo(Request request) {
        String photo = request.text("photo");
        if (photo.isEmpty()) return null;
        try {
            return Base64.getMimeDecoder().decode(photo);
        } catch (IllegalArgumentException notBase64) {
            return null;
        }
    }

    private static double metres(String distance) {
        try {
            return Double.parseDouble(distance.replace(',', '.'));
        } catch (NumberFormatException blank) {
            return 0;
        }
    }

    private static LocalDate date(String text, DateTimeFormatter format) {
        try {
            return LocalDate.parse(text, format);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static Map<String, Object> reply(String status, String response) {
        return Json.obj("Data", List.of(Json.obj("Status", status, "Response", response)));
    }
}
