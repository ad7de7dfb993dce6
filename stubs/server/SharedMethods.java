// Stand-in for the utility's back end, which can't be had: method numbers that several areas call.
// 56: server date and time (attendance form, attendance dashboard); 31: a meter reader's position
// (background location) or, with MobileNo, the asset recipient found by mobile.

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

public final class SharedMethods {
    private SharedMethods() {
    }

    public static void register(Map<Integer, Handler> methods) {
        methods.put(56, SharedMethods::serverTime);
        methods.put(31, SharedMethods::locationOrRecipient);
    }

    /** method=56&versionCode=N -> Data [{Status, Response, Date dd/MM/yyyy, Time HH:mm}]; "9" below minVersionCode. */
    static Object serverTime(Request request) {
        Object min = Data.setting("minVersionCode");
        String code = request.text("versionCode");
        if (min != null && code.matches("\\d+") && Long.parseLong(code) < Long.parseLong(min.toString())) {
            return Json.obj("Data", List.of(Json.obj("Status", "9", "Response", "Please update the app.")));
        }
        LocalDateTime now = LocalDateTime.now();
        return Json.obj("Data", List.of(Json.obj("Status", "1", "Response", "Success",
                "Date", now.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                "Time", now.format(DateTimeFormatter.ofPattern("HH:mm")))));
    }

    static Object locationOrRecipient(Request request) {
        String mobile = request.text("MobileNo");
        if (!mobile.isEmpty()) {
            Map<String, Object> user = Data.find("users", "mobile", mobile);
            if (user == null) return Handler.status("0", "No employee found with mobile no. " + mobile + ".");
            return Json.obj("Data", Json.obj("Status", "1", "Response", "Success",
                    "EmployeeID", Data.text(user, "UserID"), "EmployeeName", Data.text(user, "Name"),
                    "Designation", designation(Data.text(user, "CompetenceID"))));
        }
        String user = request.text("userid"), lat = request.text("lat"), lng = request.text("lng");
        if (user.isEmpty() || lat.isEmpty() || lng.isEmpty()) {
            return Json.obj("Data", List.of(Json.obj("Status", "0", "Response", "userid, lat and lng are needed.")));
        }
        Data.table("locations").add(Json.obj("UserID", user, "Lat", lat, "Lng", lng,
                "Time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))));
        return Json.obj("Data", List.of(Json.obj("Status", "1", "Response", "Location saved.")));
    }

    static String designation(String competence) {
        switch (competence) {
            case "10": return "Supervisor";
            case "8": return "Project Incharge";
            case "9": return "Circle Incharge";
            case "12": return "Operator";
            default: return "Meter Reader";
        }
    }
}
