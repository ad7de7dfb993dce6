// Stand-in for the utility's back end, which can't be had: the field area's methods.
// Assets: 32 (stock of a contact), 34 (serial numbers held), 33 (issue: a challan to the
// recipient), 35 (challans addressed to a contact), 36 (a challan's items), 37 (accept or reject).
// Method 31 (recipient by mobile) is in SharedMethods.
// Receipts: 79 (consumer and bill due), 80 (a cheque receipt for the bill), 52 (an account's last
// receipt, for the duplicate). Questionnaire: 50 (the questions for the user's role), 51 (the answers).

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FieldMethods {
    private static final String SERIAL_TYPE = "Fixed Asset with Serial No";

    private FieldMethods() {
    }

    public static void register(Map<Integer, Handler> methods) {
        methods.put(32, FieldMethods::stock);
        methods.put(34, FieldMethods::serials);
        methods.put(33, FieldMethods::issue);
        methods.put(35, FieldMethods::challans);
        methods.put(36, FieldMethods::challanItems);
        methods.put(37, FieldMethods::approve);
        methods.put(79, FieldMethods::receiptConsumer);
        methods.put(80, FieldMethods::receipt);
        methods.put(52, FieldMethods::lastReceipt);
        methods.put(50, FieldMethods::questions);
        methods.put(51, FieldMethods::answers);
    }

    /** {"Data":[{Status, Response}]}: the array form the asset screens read. */
    static Map<String, Object> listStatus(String status, String response) {
        return Json.obj("Data", List.of(Json.obj("Status", status, "Response", response)));
    }

    // ---- assets ----

    /** method=32: ContactID, StockStatus -> Data [{Status, Response, ItemID, ItemName, CategoryName, Type, Bal}]. */
    static Object stock(Request request) {
        String contact = request.text("ContactID"), state = request.text("StockStatus");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> item : rows("assetItems")) {
            int bal = balance(contact, Data.text(item, "ItemID"), state);
            if (bal > 0) {
                rows.add(Json.obj("Status", "1", "Response", "Success", "ItemID", Data.text(item, "ItemID"),
                        "ItemName", Data.text(item, "ItemName"), "CategoryName", Data.text(item, "CategoryName"),
                        "Type", Data.text(item, "Type"), "Bal", String.valueOf(bal)));
            }
        }
        return rows.isEmpty() ? listStatus("0", "No stock found.") : Json.obj("Data", rows);
    }

    /** method=34: ContactID, StockStatus, itemid -> Data [{Status, Response, SerialNo}] held by the contact. */
    static Object serials(Request request) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> serial : heldSerials(request.text("ContactID"), request.text("itemid"), request.text("StockStatus"))) {
            rows.add(Json.obj("Status", "1", "Response", "Success", "SerialNo", Data.text(serial, "SerialNo")));
        }
        return rows.isEmpty() ? listStatus("0", "No serial numbers found.") : Json.obj("Data", rows);
    }

    /**
     * method=33: Json=[{FromID, ToID, Items [{ItemID, Quantity, SerialNumbers [{SerialNo}] or [{}]}]}]
     * -> Data {Status, Response}. The issued stock leaves the issuer and waits in a new challan.
     */
    @SuppressWarnings("unchecked")
    static synchronized Object issue(Request request) {
        Object parsed;
        try {
            parsed = Json.parse(request.text("Json"));
        } catch (RuntimeException bad) {
            return Handler.status("0", "Invalid request.");
        }
        List<String> created = new ArrayList<>();
        for (Object entry : (List<Object>) parsed) {
            Map<String, Object> challan = (Map<String, Object>) entry;
            String from = Data.text(challan, "FromID"), to = Data.text(challan, "ToID");
            if (Data.find("users", "UserID", to) == null || to.equals(from)) {
                return Handler.status("0", "Invalid recipient.");
            }
            List<Object> items = (List<Object>) challan.get("Items");
            String refused = checkIssue(from, items);
            if (refused != null) {
                return Handler.status("0", refused);
            }
            long next = 5001;
            for (Map<String, Object> row : rows("challans")) {
                next = Math.max(next, Long.parseLong(Data.text(row, "ChallanID")) + 1);
            }
            String challanId = String.valueOf(next);
            for (Object i : items) {
                Map<String, Object> item = (Map<String, Object>) i;
                String itemId = Data.text(item, "ItemID");
                List<String> serialNos = serialNos(item);
                if (serialNos.isEmpty()) {
                    Map<String, Object> stock = stockRow(from, itemId);
                    stock.put("Quantity", String.valueOf(Integer.parseInt(Data.text(stock, "Quantity"))
                            - Integer.parseInt(Data.text(item, "Quantity"))));
                    Data.table("challanItems").add(Json.obj("ChallanID", challanId, "ItemID", itemId,
                            "Quantity", Data.text(item, "Quantity"), "SerialNo", ""));
                }
                for (String serialNo : serialNos) {
                    Data.find("assetSerials", "SerialNo", serialNo).put("ContactID", "");
                    Data.table("challanItems").add(Json.obj("ChallanID", challanId, "ItemID", itemId,
                            "Quantity", "1", "SerialNo", serialNo));
                }
            }
            Data.table("challans").add(Json.obj("ChallanID", challanId,
                    "ChallanDate", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                    "FromID", from, "ToID", to, "ApprovalStatus", "0"));
            created.add(challanId);
        }
        return Handler.status("1", "Assets issued. Challan No. " + String.join(", ", created) + ".");
    }

    /** Why the issuer can't issue these items, or null. */
    @SuppressWarnings("unchecked")
    private static String checkIssue(String from, List<Object> items) {
        if (items == null || items.isEmpty()) {
            return "No item to issue.";
        }
        for (Object i : items) {
            Map<String, Object> item = (Map<String, Object>) i;
            String itemId = Data.text(item, "ItemID");
            Map<String, Object> master = Data.find("assetItems", "ItemID", itemId);
            int qty;
            try {
                qty = Integer.parseInt(Data.text(item, "Quantity"));
            } catch (NumberFormatException e) {
                qty = 0;
            }
            if (master == null || qty <= 0) {
                return "Invalid item or quantity.";
            }
            String name = Data.text(master, "ItemName");
            if (qty > balance(from, itemId, "WORKING")) {
                return "Quantity of " + name + " is more than your balance.";
            }
            List<String> serialNos = serialNos(item);
            if (SERIAL_TYPE.equalsIgnoreCase(Data.text(master, "Type")) && serialNos.size() != qty) {
                return "Select " + qty + " serial numbers of " + name + ".";
            }
            for (String serialNo : serialNos) {
                Map<String, Object> serial = Data.find("assetSerials", "SerialNo", serialNo);
                if (serial == null || !Data.text(serial, "ContactID").equals(from) || !Data.text(serial, "ItemID").equals(itemId)) {
                    return "Serial No. " + serialNo + " is not in your stock.";
                }
            }
        }
        return null;
    }

    /** method=35: contactid -> Data [{Status, Response, ChallanID, ChallanDate, FromName, ToName, ApprovalStatus}] addressed to the contact. */
    static Object challans(Request request) {
        String contact = request.text("contactid");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> challan : rows("challans")) {
            if (Data.text(challan, "ToID").equals(contact)) {
                rows.add(Json.obj("Status", "1", "Response", "Success", "ChallanID", Data.text(challan, "ChallanID"),
                        "ChallanDate", Data.text(challan, "ChallanDate"), "FromName", userName(Data.text(challan, "FromID")),
                        "ToName", userName(contact), "ApprovalStatus", Data.text(challan, "ApprovalStatus")));
            }
        }
        return rows.isEmpty() ? listStatus("0", "No challan found.") : Json.obj("Data", rows);
    }

    /** method=36: contactid, challanid -> Data [{Status, Response, ChallanID, CategoryName, ItemID, ItemName, Quantity, SerialNo}]. */
    static Object challanItems(Request request) {
        String challanId = request.text("challanid");
        Map<String, Object> challan = Data.find("challans", "ChallanID", challanId);
        String contact = request.text("contactid");
        if (challan == null || !(Data.text(challan, "ToID").equals(contact) || Data.text(challan, "FromID").equals(contact))) {
            return listStatus("0", "Challan not found.");
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> item : rows("challanItems")) {
            if (Data.text(item, "ChallanID").equals(challanId)) {
                Map<String, Object> master = Data.find("assetItems", "ItemID", Data.text(item, "ItemID"));
                rows.add(Json.obj("Status", "1", "Response", "Success", "ChallanID", challanId,
                        "CategoryName", Data.text(master, "CategoryName"), "ItemID", Data.text(item, "ItemID"),
                        "ItemName", Data.text(master, "ItemName"), "Quantity", Data.text(item, "Quantity"),
                        "SerialNo", Data.text(item, "SerialNo")));
            }
        }
        return rows.isEmpty() ? listStatus("0", "No item in this challan.") : Json.obj("Data", rows);
    }

    /**
     * method=37: contactid, challanid, ApprovalStatus 1 (accept) or 2 (reject) -> Data [{Status, Response}].
     * Accepted stock goes to the recipient, rejected stock back to the issuer.
     */
    static synchronized Object approve(Request request) {
        String status = request.text("ApprovalStatus");
        Map<String, Object> challan = Data.find("challans", "ChallanID", request.text("challanid"));
        if (challan == null || !Data.text(challan, "ToID").equals(request.text("contactid"))) {
            return listStatus("0", "Challan not found.");
        }
        if (!status.equals("1") && !status.equals("2")) {
            return listStatus("0", "Invalid approval status.");
        }
        if (!Data.text(challan, "ApprovalStatus").equals("0")) {
            return listStatus("0", "This challan is already " + (Data.text(challan, "ApprovalStatus").equals("1") ? "accepted." : "rejected."));
        }
        String owner = Data.text(challan, status.equals("1") ? "ToID" : "FromID");
        for (Map<String, Object> item : rows("challanItems")) {
            if (!Data.text(item, "ChallanID").equals(Data.text(challan, "ChallanID"))) {
                continue;
            }
            String serialNo = Data.text(item, "SerialNo");
            if (!serialNo.isEmpty()) {
                Data.find("assetSerials", "SerialNo", serialNo).put("ContactID", owner);
                continue;
            }
            String itemId = Data.text(item, "ItemID");
            Map<String, Object> stock = stockRow(owner, itemId);
            if (stock == null) {
                stock = Json.obj("ContactID", owner, "ItemID", itemId, "StockStatus", "WORKING", "Quantity", "0");
                Data.table("assetStock").add(stock);
            }
            stock.put("Quantity", String.valueOf(Integer.parseInt(Data.text(stock, "Quantity"))
                    + Integer.parseInt(Data.text(item, "Quantity"))));
        }
        challan.put("ApprovalStatus", status);
        return listStatus("1", status.equals("1") ? "Challan accepted." : "Challan rejected.");
    }

    // ---- receipts ----

    private static final String CONSUMERS = "consumers";
    private static final String[] RECEIPT_KEYS = {"ReceiptID", "AccountNo", "LTBillID", "Amount", "Mode", "ChequeDate", "ChequeNo", "Bank"};

    /** By account no., else book no. with the consumer no. ending the SC no., else meter no. */
    private static Map<String, Object> consumer(Request request) {
        String account = request.text("accountno"), book = request.text("BookNo");
        String consumerNo = request.text("ConsumerNo"), meter = request.text("meterno");
        for (Map<String, Object> row : rows(CONSUMERS)) {
            if (!account.isEmpty() ? Data.text(row, "AccountNo").equals(account)
                    : !book.isEmpty() ? Data.text(row, "BookNo").equalsIgnoreCase(book) && !consumerNo.isEmpty()
                            && Data.text(row, "SCNo").endsWith(consumerNo)
                    : !meter.isEmpty() && Data.text(row, "MeterNo").equalsIgnoreCase(meter)) {
                return row;
            }
        }
        return null;
    }

    /** The account's latest LT bill that no receipt has paid yet, or null. */
    private static Map<String, Object> billDue(String account) {
        Map<String, Object> due = null;
        for (Map<String, Object> bill : rows("ltBills")) {
            if (Data.text(bill, "AccountNo").equals(account)
                    && Data.find("receipts", "LTBillID", Data.text(bill, "LTBillID")) == null) {
                due = bill;
            }
        }
        return due;
    }

    /**
     * method=79: userid, accountno | BookNo + ConsumerNo | meterno, DivisionCode -> Data {Status, Response,
     * the consumer's keys, LTBillID and GrossAmount of the bill due}.
     */
    static Object receiptConsumer(Request request) {
        Map<String, Object> consumer = consumer(request);
        if (consumer == null) {
            return Handler.status("0", "Consumer not found.");
        }
        String division = request.text("DivisionCode");
        if (!division.isEmpty() && !division.equals(Data.text(consumer, "OfficeCode"))) {
            return Handler.status("0", "Consumer belongs to another division.");
        }
        Map<String, Object> bill = billDue(Data.text(consumer, "AccountNo"));
        if (bill == null) {
            return Handler.status("0", "No bill is due for this consumer.");
        }
        Map<String, Object> data = Json.obj("Status", "1", "Response", "Consumer found.");
        for (String key : new String[] {"AccountNo", "Address1", "BookNo", "ContractDemand", "DivisionName", "GroupCode",
                "Name", "OfficeCode", "SanctionedLoad", "SCDate", "SCNo", "SubDivisionName"}) {
            data.put(key, Data.text(consumer, key));
        }
        data.put("LTBillID", Data.text(bill, "LTBillID"));
        data.put("GrossAmount", Data.text(bill, "GrossAmount"));
        return Json.obj("Data", data);
    }

    /**
     * method=80: userid, accountno, ltbillid, amount, Mode, instrumentNo, instrumentdate (M/d/yyyy), Bank
     * -> Data {Status, Response, ReceiptID, AccountNo, LTBillID, Amount, Mode, ChequeDate, ChequeNo, Bank}.
     */
    static synchronized Object receipt(Request request) {
        String account = request.text("accountno");
        Map<String, Object> bill = billDue(account);
        if (bill == null || !Data.text(bill, "LTBillID").equals(request.text("ltbillid"))) {
            return Handler.status("0", "This bill is already paid or not found.");
        }
        if (request.text("instrumentNo").isEmpty() || request.text("Bank").isEmpty()) {
            return Handler.status("0", "Cheque no. and bank are needed.");
        }
        LocalDate chequeDate;
        try {
            chequeDate = LocalDate.parse(request.text("instrumentdate"), DateTimeFormatter.ofPattern("M/d/yyyy"));
        } catch (DateTimeParseException e) {
            return Handler.status("0", "Invalid cheque date.");
        }
        if (chequeDate.isAfter(LocalDate.now()) || chequeDate.isBefore(LocalDate.now().minusMonths(3))) {
            return Handler.status("0", "The cheque date must be within the last three months.");
        }
        long next = 700001;
        for (Map<String, Object> row : rows("receipts")) {
            next = Math.max(next, Long.parseLong(Data.text(row, "ReceiptID")) + 1);
        }
        Map<String, Object> receipt = Json.obj("ReceiptID", String.valueOf(next), "AccountNo", account,
                "LTBillID", Data.text(bill, "LTBillID"), "Amount", request.text("amount"), "Mode", request.text("Mode"),
                "ChequeDate", request.text("instrumentdate"), "ChequeNo", request.text("instrumentNo"),
                "Bank", request.text("Bank"), "UserID", request.text("userid"));
        Data.table("receipts").add(receipt);
        Map<String, Object> data = Json.obj("Status", "1", "Response", "Receipt issued.");
        for (String key : RECEIPT_KEYS) {
            data.put(key, Data.text(receipt, key));
        }
        return Json.obj("Data", data);
    }

    /** method=52: userid, accountno -> Data {Status, Response, the receipt's keys, Name, Address1}: the last receipt. */
    static Object lastReceipt(Request request) {
        String account = request.text("accountno");
        Map<String, Object> last = null;
        for (Map<String, Object> row : rows("receipts")) {
            if (Data.text(row, "AccountNo").equals(account)) {
                last = row;
            }
        }
        if (last == null) {
            return Handler.status("0", "No receipt found for this account.");
        }
        Map<String, Object> consumer = Data.find(CONSUMERS, "AccountNo", account);
        Map<String, Object> data = Json.obj("Status", "1", "Response", "Receipt found.");
        for (String key : RECEIPT_KEYS) {
            data.put(key, Data.text(last, key));
        }
        data.put("Name", consumer == null ? "" : Data.text(consumer, "Name"));
        data.put("Address1", consumer == null ? "" : Data.text(consumer, "Address1"));
        return Json.obj("Data", data);
    }

    // ---- questionnaire ----

    /** The role flag's suffix for a user: MR meter reader, S supervisor, CI circle incharge, TL the others. */
    private static String role(Request request) {
        Map<String, Object> user = Data.find("users", "UserID", request.text("userid"));
        String competence = user == null ? request.text("CompetenceID") : Data.text(user, "CompetenceID");
        switch (competence) {
            case "2": return "MR";
            case "10": return "S";
            case "9": return "CI";
            default: return "TL";
        }
    }

    /** The role's questions in SortOrder. */
    private static List<Map<String, Object>> questionsFor(String role) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> question : rows("questions")) {
            if (Data.text(question, "Is" + role + "Question").equals("1")) {
                found.add(question);
            }
        }
        found.sort((a, b) -> Integer.compare(Integer.parseInt(Data.text(a, "SortOrder")), Integer.parseInt(Data.text(b, "SortOrder"))));
        return found;
    }

    /** The options of a question the role may see, in SortOrder. */
    private static List<Map<String, Object>> optionsFor(String questionId, String role) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> option : rows("questionOptions")) {
            if (Data.text(option, "QuestionID").equals(questionId) && Data.text(option, "Is" + role + "Visible").equals("1")) {
                found.add(option);
            }
        }
        found.sort((a, b) -> Integer.compare(Integer.parseInt(Data.text(a, "SortOrder")), Integer.parseInt(Data.text(b, "SortOrder"))));
        return found;
    }

    /**
     * method=50: userid (CompetenceID when the user is unknown) -> Data [{Status, Response, QuestionID, EQuestion,
     * HQuestion, QuestionType, Length, IsOptional, ValidationType, SortOrder, Options [{OptionID, EResponse, HResponse}]}].
     */
    static Object questions(Request request) {
        String role = role(request);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> question : questionsFor(role)) {
            List<Object> options = new ArrayList<>();
            for (Map<String, Object> option : optionsFor(Data.text(question, "QuestionID"), role)) {
                options.add(Json.obj("OptionID", Data.text(option, "OptionID"), "EResponse", Data.text(option, "EResponse"),
                        "HResponse", Data.text(option, "HResponse")));
            }
            Map<String, Object> row = Json.obj("Status", "1", "Response", "Success");
            for (String key : new String[] {"QuestionID", "EQuestion", "HQuestion", "QuestionType", "Length", "IsOptional", "ValidationType", "SortOrder"}) {
                row.put(key, Data.text(question, key));
            }
            row.put("Options", options);
            rows.add(row);
        }
        return rows.isEmpty() ? listStatus("0", "No questions for you.") : Json.obj("Data", rows);
    }

    /** method=51: userid, Answers=[{QuestionID, OptionID, Answer}] -> Data {Status, Response}; kept in questionAnswers. */
    @SuppressWarnings("unchecked")
    static Object answers(Request request) {
        String role = role(request), user = request.text("userid");
        List<Object> answers;
        try {
            answers = (List<Object>) Json.parse(request.text("Answers"));
        } catch (RuntimeException bad) {
            return Handler.status("0", "Invalid request.");
        }
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> question : questionsFor(role)) {
            String id = Data.text(question, "QuestionID");
            Map<String, Object> answer = null;
            for (Object a : answers) {
                if (Data.text((Map<String, Object>) a, "QuestionID").equals(id)) {
                    answer = (Map<String, Object>) a;
                }
            }
            String optionId = answer == null ? "" : Data.text(answer, "OptionID");
            String text = answer == null ? "" : Data.text(answer, "Answer");
            if (optionId.isEmpty() && text.isEmpty()) {
                if (!Data.text(question, "IsOptional").equals("1")) {
                    return Handler.status("0", "Please answer: " + Data.text(question, "EQuestion"));
                }
                continue;
            }
            if (!optionId.isEmpty() && optionsFor(id, role).stream().noneMatch(o -> Data.text(o, "OptionID").equals(optionId))) {
                return Handler.status("0", "Invalid option for: " + Data.text(question, "EQuestion"));
            }
            String length = Data.text(question, "Length");
            if (length.matches("\\d+") && text.length() > Integer.parseInt(length)
                    || Data.text(question, "ValidationType").equals("Numeric") && !text.matches("\\d*")) {
                return Handler.status("0", "Invalid answer for: " + Data.text(question, "EQuestion"));
            }
            kept.add(Json.obj("UserID", user, "QuestionID", id, "OptionID", optionId, "Answer", text,
                    "Date", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));
        }
        Data.table("questionAnswers").addAll(kept);
        return Handler.status("1", kept.size() + " answers saved. Thank you.");
    }

    /** A contact's balance of an item: serial numbers held, or the stock quantity for items without serials. */
    private static int balance(String contact, String itemId, String state) {
        Map<String, Object> master = Data.find("assetItems", "ItemID", itemId);
        if (master != null && SERIAL_TYPE.equalsIgnoreCase(Data.text(master, "Type"))) {
            return heldSerials(contact, itemId, state).size();
        }
        Map<String, Object> stock = stockRow(contact, itemId);
        return stock == null || !Data.text(stock, "StockStatus").equalsIgnoreCase(state)
                ? 0 : Integer.parseInt(Data.text(stock, "Quantity"));
    }

    private static List<Map<String, Object>> heldSerials(String contact, String itemId, String state) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> serial : rows("assetSerials")) {
            if (Data.text(serial, "ContactID").equals(contact) && Data.text(serial, "ItemID").equals(itemId)
                    && Data.text(serial, "StockStatus").equalsIgnoreCase(state)) {
                found.add(serial);
            }
        }
        return found;
    }

    private static Map<String, Object> stockRow(String contact, String itemId) {
        for (Map<String, Object> stock : rows("assetStock")) {
            if (Data.text(stock, "ContactID").equals(contact) && Data.text(stock, "ItemID").equals(itemId)) {
                return stock;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> serialNos(Map<String, Object> item) {
        List<String> found = new ArrayList<>();
        Object serials = item.get("SerialNumbers");
        if (serials instanceof List) {
            for (Object s : (List<Object>) serials) {
                String serialNo = Data.text((Map<String, Object>) s, "SerialNo");
                if (!serialNo.isEmpty()) {
                    found.add(serialNo);
                }
            }
        }
        return found;
    }

    private static String userName(String userId) {
        Map<String, Object> user = Data.find("users", "UserID", userId);
        return user == null ? "" : Data.text(user, "Name");
    }

    /** A copy of a table's rows, safe to walk while other requests add rows. */
    private static List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> rows = Data.table(table);
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }
}
