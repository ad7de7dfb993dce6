// Stand-in for the utility's back end, which can't be had: the entry area's methods,
// 0 (sign-in) and 4 (offices).

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class EntryMethods {
    private EntryMethods() {
    }

    public static void register(Map<Integer, Handler> methods) {
        methods.put(0, EntryMethods::signIn);
        methods.put(4, EntryMethods::offices);
    }

    /** method=0: mobileno, password, imeino, version, deviceId -> Data {Status, Response, user's keys}. */
    static Object signIn(Request request) {
        String mobile = request.text("mobileno");
        String password = request.text("password");
        if (mobile.isEmpty() || password.isEmpty()) {
            return Handler.status("0", "Please provide mobile no. and password.");
        }
        Map<String, Object> user = Data.find("users", "mobile", mobile);
        if (user == null) {
            return Handler.status("0", "User not registered.");
        }
        if (!Data.text(user, "password").equals(password)) {
            return Handler.status("0", "Invalid password.");
        }
        Object minVersion = Data.setting("minVersion");
        String version = request.text("version");
        if (minVersion != null && !version.isEmpty() && compareVersions(version, minVersion.toString()) < 0) {
            return Handler.status("9", "Please update the app to version " + minVersion + ".");
        }
        Map<String, Object> data = Json.obj("Status", "1", "Response", "Login Successfully.",
                "UserID", Data.text(user, "UserID"),
                "Date", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        for (String key : new String[] {"DivisionCode", "CompetenceID", "BaseLat", "BaseLng", "OfficeLocation"}) {
            data.put(key, Data.text(user, key));
        }
        String officeStatus = Data.text(user, "OfficeStatus");
        data.put("OfficeStatus", officeStatus.isEmpty() ? 0 : Long.parseLong(officeStatus));
        return Json.obj("Data", data);
    }

    /**
     * method=4: without type -> Data [{OfficeID, OfficeCode, OfficeName}] of the divisions;
     * type=3 -> Data [{Status, Response, CircleID, Circle, Divisions [{DivID, DivName,
     * SubDivisions [{SubDivID, SubDivName}]}]}], the circle/division/subdivision tree.
     */
    static Object offices(Request request) {
        String type = request.text("type");
        if (type.isEmpty()) {
            List<Object> divisions = new ArrayList<>();
            for (Map<String, Object> office : children("division", null)) {
                divisions.add(Json.obj("OfficeID", Data.text(office, "OfficeID"),
                        "OfficeCode", Data.text(office, "OfficeCode"), "OfficeName", Data.text(office, "OfficeName")));
            }
            return Json.obj("Data", divisions);
        }
        if (!type.equals("3")) {
            return Json.obj("Data", List.of(Json.obj("Status", "0", "Response", "Unknown office type " + type)));
        }
        List<Object> circles = new ArrayList<>();
        for (Map<String, Object> circle : children("circle", null)) {
            String circleId = Data.text(circle, "OfficeID");
            circles.add(Json.obj("Status", "1", "Response", "Success", "CircleID", circleId,
                    "Circle", Data.text(circle, "OfficeName"), "Divisions", divisionsOf(circleId)));
        }
        if (circles.isEmpty()) {
            circles.add(Json.obj("Status", "0", "Response", "No office found."));
        }
        return Json.obj("Data", circles);
    }

    private static List<Object> divisionsOf(String circleId) {
        List<Object> divisions = new ArrayList<>();
        for (Map<String, Object> division : children("division", circleId)) {
            String divId = Data.text(division, "OfficeID");
            List<Object> subDivisions = new ArrayList<>();
            for (Map<String, Object> sub : children("subdivision", divId)) {
                subDivisions.add(Json.obj("SubDivID", Data.text(sub, "OfficeID"), "SubDivName", Data.text(sub, "OfficeName")));
            }
            divisions.add(Json.obj("DivID", divId, "DivName", Data.text(division, "OfficeName"), "SubDivisions", subDivisions));
        }
        return divisions;
    }

    /** Offices of a type, all of them or only those under the given parent office id. */
    private static List<Map<String, Object>> children(String type, String parentId) {
        List<Map<String, Object>> found = new ArrayList<>();
        List<Map<String, Object>> offices = Data.table("offices");
        synchronized (offices) {
            for (Map<String, Object> office : offices) {
                if (Data.text(office, "type").equals(type)
                        && (parentId == null || Data.text(office, "ParentID").equals(parentId))) {
                    found.add(office);
                }
            }
        }
        return found;
    }

    /** Compares dotted versions part by part as numbers ("2.10" > "2.9"); a non-number part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Long.compare(versionPart(x, i), versionPart(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException empty) {
            return 0;
        }
    }
}
