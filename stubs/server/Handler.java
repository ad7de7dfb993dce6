// Stand-in for the utility's back end, which can't be had: one method number's code.

import java.util.Map;

public interface Handler {
    /** Returns the reply as a JSON value (Map, List, String, Number, Boolean or null). */
    Object handle(Request request) throws Exception;

    /** The common reply {"Data":{"Status":status,"Response":response}}. */
    static Map<String, Object> status(String status, String response) {
        return Json.obj("Data", Json.obj("Status", status, "Response", response));
    }
}
