// Stand-in for the utility's back end, which can't be had: the account and supervisor area's methods.
// 1 registration (POST from RegistrationActivity, GET from RegisterActivity), 15 a reader's summary,
// 17 profile update, 20/21 meter photos to check and the check, 22/23 change of handset, 25/26 pending
// books and their consumers (the user's consumers of method 12 not yet billed), 83 a supervisor's office
// location, kept on the user for the next sign-in. Seed tables: addresses, meterImages; what the app posts
// goes to registrations, profileUpdates, imageChecks, handsetChanges, officeLocations.

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public final class AccountMethods {
    private AccountMethods() {
    }

    public static void register(Map<Integer, Handler> methods) {
        System.setProperty("java.awt.headless", "true");
        methods.put(1, AccountMethods::registerUser);
        methods.put(15, AccountMethods::summary);
        methods.put(17, AccountMethods::updateProfile);
        methods.put(20, AccountMethods::imagesToCheck);
        methods.put(21, AccountMethods::checkImage);
        methods.put(22, AccountMethods::verifyEmployee);
        methods.put(23, AccountMethods::changeHandset);
        methods.put(25, AccountMethods::pendingBooks);
        methods.put(26, AccountMethods::bookConsumers);
        methods.put(83, AccountMethods::saveOfficeLocation);
    }

    /** method=1: name, mobileno, divisioncode, designation (+ the full form's fields and photos) -> Data {Status, Response}. */
    static Object registerUser(Request request) {
        String mobile = request.text("mobileno");
        if (request.text("name").isEmpty() || !mobile.matches("\\d{10}")) {
            return Handler.status("0", "Please provide the name and a 10 digit mobile no.");
        }
        Map<String, Object> division = Data.find("offices", "OfficeID", request.text("divisioncode"));
        if (division == null || !Data.text(division, "type").equals("division")) {
            return Handler.status("0", "Unknown division " + request.text("divisioncode") + ".");
        }
        if (Data.find("users", "mobile", mobile) != null || Data.find("registrations", "mobileno", mobile) != null) {
            return Handler.status("0", "Mobile no. " + mobile + " is already registered.");
        }
        Data.table("registrations").add(posted(request, "registration-" + mobile));
        return Handler.status("1", "Registration successful. Your request has been sent for approval.");
    }

    /**
     * method=15&userid -> Data {Status, Response, Totalbind, Totalbilled}: the reader's consumers (method
     * 12's) and those with a bill this cycle, online (3) or uploaded (16).
     */
    static Object summary(Request request) {
        String user = request.text("userid");
        if (Data.find("users", "UserID", user) == null) {
            return Handler.status("0", "Unknown user " + user + ".");
        }
        int bound = BillingMethods.ofUser(request, "consumers").size();
        return Json.obj("Data", Json.obj("Status", "1", "Response", "Success",
                "Totalbind", String.valueOf(bound), "Totalbilled", String.valueOf(bound - pending(request).size())));
    }

    /** method=17: userid, name, fathername, dob, adhaarno, bankacno, ifsccode, uanno, photo, adhaarphoto -> Data {Status, Response}. */
    static Object updateProfile(Request request) {
        String user = request.text("userid");
        if (Data.find("users", "UserID", user) == null) {
            return Handler.status("0", "Unknown user " + user + ".");
        }
        if (request.text("name").isEmpty() || !request.text("adhaarno").matches("\\d{12}")) {
            return Handler.status("0", "Please provide the name and a 12 digit Aadhaar no.");
        }
        Data.table("profileUpdates").add(posted(request, "profile-" + user));
        return Handler.status("1", "Profile updated successfully.");
    }

    /**
     * method=20&userid -> Data [{Status, LTBillID, AccountNo, MaximumDemand, Name, Address1, MeterNo,
     * PreviousReadingKWH, ReadingKWH, MeterStatus, ImgPath}]: the unchecked photos of the user's division.
     */
    static Object imagesToCheck(Request request) throws IOException {
        Map<String, Object> user = Data.find("users", "UserID", request.text("userid"));
        if (user == null) {
            return Json.obj("Data", List.of(Json.obj("Status", "0", "Response", "Unknown user.")));
        }
        List<Object> images = new ArrayList<>();
        for (Map<String, Object> row : rows("meterImages", "DivisionCode", Data.text(user, "DivisionCode"))) {
            if (Data.find("imageChecks", "LTBillID", Data.text(row, "LTBillID")) != null) continue;
            Map<String, Object> image = Json.obj("Status", "1", "Response", "Success");
            for (String key : new String[] {"LTBillID", "AccountNo", "MaximumDemand", "Name", "Address1", "MeterNo",
                    "PreviousReadingKWH", "ReadingKWH", "MeterStatus"}) {
                image.put(key, Data.text(row, key));
            }
            image.put("ImgPath", meterPhoto(row));
            images.add(image);
        }
        if (images.isEmpty()) {
            images.add(Json.obj("Status", "0", "Response", "No meter images to check."));
        }
        return Json.obj("Data", images);
    }

    /** method=21&userid&LTBillID&isMatched (1 matched, 2 not) -> Data {Status, Response}. */
    static Object checkImage(Request request) {
        String bill = request.text("LTBillID"), matched = request.text("isMatched");
        if (Data.find("meterImages", "LTBillID", bill) == null) {
            return Handler.status("0", "No bill " + bill + " to check.");
        }
        if (!matched.equals("1") && !matched.equals("2")) {
            return Handler.status("0", "isMatched must be 1 or 2.");
        }
        if (Data.find("imageChecks", "LTBillID", bill) != null) {
            return Handler.status("0", "Bill " + bill + " is already checked.");
        }
        Data.table("imageChecks").add(Json.obj("LTBillID", bill, "UserID", request.text("userid"),
                "isMatched", matched, "Time", LocalDateTime.now().toString()));
        return Handler.status("1", matched.equals("1") ? "Image approved." : "Image rejected.");
    }

    /** method=22&mobileno&empnum -> Data {Status, Response, Name, Address1, CompetenceID, ContactID}. */
    static Object verifyEmployee(Request request) {
        Map<String, Object> user = Data.find("users", "mobile", request.text("mobileno"));
        if (user == null || !Data.text(user, "EmployeeCode").equalsIgnoreCase(request.text("empnum"))) {
            return Handler.status("0", "Employee code and mobile no. do not match.");
        }
        Map<String, Object> address = Data.find("addresses", "UserID", Data.text(user, "UserID"));
        return Json.obj("Data", Json.obj("Status", "1", "Response", "Details verified.",
                "Name", Data.text(user, "Name"), "Address1", address == null ? "" : Data.text(address, "Address1"),
                "CompetenceID", Data.text(user, "CompetenceID"), "ContactID", Data.text(user, "UserID")));
    }

    /** method=23: contactid, empcode, mobileno (the new one), name, address, aadharno, divisioncode, designation, simno, imeino, photo -> Data {Status, Response}. */
    static Object changeHandset(Request request) {
        Map<String, Object> user = Data.find("users", "UserID", request.text("contactid"));
        if (user == null || !Data.text(user, "EmployeeCode").equalsIgnoreCase(request.text("empcode"))) {
            return Handler.status("0", "Please verify the employee code and mobile no. again.");
        }
        String mobile = request.text("mobileno");
        Map<String, Object> holder = Data.find("users", "mobile", mobile);
        if (!mobile.matches("\\d{10}") || holder != null && holder != user) {
            return Handler.status("0", "Mobile no. " + mobile + " can't be used.");
        }
        Data.table("handsetChanges").add(posted(request, "handset-" + Data.text(user, "UserID")));
        return Handler.status("1", "Handset change request submitted for approval.");
    }

    /** method=25&userid -> Data [{Status, Response, TotalPending, BookNo, Pending}], one per book with unbilled consumers. */
    static Object pendingBooks(Request request) {
        Map<String, Integer> books = new LinkedHashMap<>();
        int total = 0;
        for (Map<String, Object> row : pending(request)) {
            books.merge(Data.text(row, "BookNo"), 1, Integer::sum);
            total++;
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, Integer> book : books.entrySet()) {
            data.add(Json.obj("Status", "1", "Response", "Success", "TotalPending", String.valueOf(total),
                    "BookNo", book.getKey(), "Pending", String.valueOf(book.getValue())));
        }
        if (data.isEmpty()) {
            data.add(Json.obj("Status", "0", "Response", "No pending consumers."));
        }
        return Json.obj("Data", data);
    }

    /** method=26&userid&bookno -> Data [{Status, Response, AccountNo, Name, BookNo, Address1, Lat, Lng}] of the book's unbilled consumers. */
    static Object bookConsumers(Request request) {
        String book = request.text("bookno");
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> row : pending(request)) {
            if (!Data.text(row, "BookNo").equals(book)) continue;
            Map<String, Object> consumer = Json.obj("Status", "1", "Response", "Success");
            for (String key : new String[] {"AccountNo", "Name", "BookNo", "Address1", "Lat", "Lng"}) {
                consumer.put(key, Data.text(row, key));
            }
            data.add(consumer);
        }
        if (data.isEmpty()) {
            data.add(Json.obj("Status", "0", "Response", "No pending consumer in book " + book + "."));
        }
        return Json.obj("Data", data);
    }

    /** The user's consumers (method 12's) not billed in this cycle. */
    private static List<Map<String, Object>> pending(Request request) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> consumer : BillingMethods.ofUser(request, "consumers")) {
            if (BillingMethods.billOf(BillingMethods.view(consumer)) == null) found.add(consumer);
        }
        return found;
    }

    /** method=83: Userid, Officeid, Lat, Lng, photo -> Data [{Status, Response}]. */
    static Object saveOfficeLocation(Request request) {
        String refusal = null;
        if (Data.find("users", "UserID", request.text("Userid")) == null) {
            refusal = "Unknown user.";
        } else if (Data.find("offices", "OfficeID", request.text("Officeid")) == null) {
            refusal = "Please select the office.";
        } else if (!nonZero(request.text("Lat")) || !nonZero(request.text("Lng"))) {
            refusal = "Location not found, please try again.";
        } else if (request.text("photo").isEmpty()) {
            refusal = "Please capture the photo.";
        }
        if (refusal != null) {
            return Json.obj("Data", List.of(Json.obj("Status", "0", "Response", refusal)));
        }
        Data.table("officeLocations").add(posted(request, "office-" + request.text("Userid")));
        Map<String, Object> user = Data.find("users", "UserID", request.text("Userid"));
        user.put("OfficeID", request.text("Officeid"));
        user.put("OfficeLocation", request.text("Lat") + "," + request.text("Lng"));
        user.put("OfficeStatus", "1");
        return Json.obj("Data", List.of(Json.obj("Status", "1", "Response", "Office location saved.")));
    }

    /** The request's fields as a row, its Base64 photos kept as files (the row holds their paths). */
    private static Map<String, Object> posted(Request request, String name) {
        Map<String, Object> row = new LinkedHashMap<>(request.params);
        row.remove("method");
        row.put("Time", LocalDateTime.now().toString());
        for (String key : new String[] {"photo", "aadharphoto", "adhaarphoto"}) {
            String base64 = request.text(key);
            if (base64.isEmpty()) continue;
            try {
                row.put(key, Data.storeFile(name + "-" + key + ".jpg", Base64.getMimeDecoder().decode(base64)));
            } catch (IllegalArgumentException notBase64) {
                row.put(key, "");
            }
        }
        return row;
    }

    private static List<Map<String, Object>> rows(String table, String column, String value) {
        List<Map<String, Object>> found = new ArrayList<>();
        List<Map<String, Object>> all = Data.table(table);
        synchronized (all) {
            for (Map<String, Object> row : all) {
                if (Data.text(row, column).equals(value)) found.add(row);
            }
        }
        return found;
    }

    private static boolean nonZero(String number) {
        try {
            return Double.parseDouble(number) != 0;
        } catch (NumberFormatException notANumber) {
            return false;
        }
    }

    /**
     * The meter photo of a bill, served under /photos/: a JPEG of a meter display showing the bill's
     * KWH reading in seven-segment digits, drawn once from the row.
     */
    private static String meterPhoto(Map<String, Object> row) throws IOException {
        String name = "meter-" + Data.text(row, "LTBillID") + ".jpg";
        if (Data.file("/photos/" + name) == null) {
            String digits = Data.text(row, "ReadingKWH").replaceAll("\\D", "");
            BufferedImage image = new BufferedImage(40 + 36 * digits.length(), 100, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x9E9E9E));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setColor(new Color(0x1B5E20));
            // segments a..g of each digit 0-9, as bits 0..6
            int[] lit = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
            int[][] segments = {{4, 0, 20, 4}, {24, 4, 4, 28}, {24, 36, 4, 28}, {4, 64, 20, 4},
                    {0, 36, 4, 28}, {0, 4, 4, 28}, {4, 32, 20, 4}};
            for (int i = 0; i < digits.length(); i++) {
                int bits = lit[digits.charAt(i) - '0'];
                for (int s = 0; s < 7; s++) {
                    if ((bits >> s & 1) == 1) {
                        int[] r = segments[s];
                        g.fillRect(20 + 36 * i + r[0], 16 + r[1], r[2], r[3]);
                    }
                }
            }
            g.dispose();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            Data.storeFile(name, jpeg.toByteArray());
        }
        return "http://billing.example/photos/" + name;
    }
}
