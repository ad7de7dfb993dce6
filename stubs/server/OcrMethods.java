// Stand-in for the utility's back end, which can't be had: the meter-digit reading service of the
// OCR camera screen.
// 85: a meter photo (multipart: consumerid, Speed, photo as Base64 text) -> three reading options.
//     The consumer's previous reading is the last reading confirmed here, else the seed's
//     PreviousReadingKWH (seed table "consumers"). The photo's mean
//     brightness (0-255) stands for the units read since then: option 1 is previous + units,
//     options 2 and 3 the same with the last wheel read one lower and one higher (0 when below the
//     previous reading). A photo too dark to read (mean below 40) gives no reading: all options 0.
// 86: the chosen reading (reading, readingType Auto/Manual, readingid) -> kept; it becomes the
//     consumer's previous reading for the next photo.

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public final class OcrMethods {
    private static final int DARKEST_READABLE = 40;

    private OcrMethods() {
    }

    public static void register(Map<Integer, Handler> methods) {
        methods.put(85, OcrMethods::fetchReading);
        methods.put(86, OcrMethods::confirmReading);
    }

    /** method=85 -> Data [{Status, Response, ReadingOption1-3 (numbers), ReadingID, MeterNo, ReadingType}]. */
    static Object fetchReading(Request request) throws Exception {
        String consumerId = request.text("consumerid");
        Map<String, Object> consumer = Data.find("consumers", "ConsumerID", consumerId);
        if (consumer == null) {
            return reply("0", "Consumer " + consumerId + " not found.", "", "", 0, 0, 0);
        }
        String photo = request.text("photo");
        BufferedImage image = photo.isEmpty() ? null
                : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(photo)));
        if (image == null) {
            return reply("0", "Kindly provide correct Json: the photo is missing or not an image.", "", "", 0, 0, 0);
        }
        String meterNo = Data.text(consumer, "MeterNo");
        List<Map<String, Object>> readings = Data.table("ocrReadings");
        String readingId;
        synchronized (readings) {
            readingId = String.valueOf(readings.size() + 1);
        }
        Map<String, Object> row = Json.obj("ReadingID", readingId, "ConsumerID", consumerId, "MeterNo", meterNo,
                "Photo", Data.storeFile("ocr_" + readingId + ".jpg", Base64.getMimeDecoder().decode(photo)),
                "Speed", request.text("Speed"), "Status", "Fetched");
        int units = (int) Math.round(meanBrightness(image));
        if (units < DARKEST_READABLE) {
            row.put("ReadingOption1", 0.0);
            row.put("ReadingOption2", 0.0);
            row.put("ReadingOption3", 0.0);
            readings.add(row);
            return reply("1", "Unable to read the meter digits.", readingId, meterNo, 0, 0, 0);
        }
        double previous = previousReading(consumer, consumerId);
        double read = previous + units;
        double lower = read - 1 < previous ? 0 : read - 1;
        row.put("ReadingOption1", read);
        row.put("ReadingOption2", lower);
        row.put("ReadingOption3", read + 1);
        readings.add(row);
        return reply("1", "Reading fetched successfully.", readingId, meterNo, read, lower, read + 1);
    }

    /** method=86 -> Data [{Status, Response}]. */
    static Object confirmReading(Request request) {
        String readingId = request.text("readingid");
        String type = request.text("readingType");
        Map<String, Object> row = Data.find("ocrReadings", "ReadingID", readingId);
        if (row == null) {
            return status("0", "No meter photo was read under id " + readingId + ".");
        }
        if ("Confirmed".equals(row.get("Status"))) {
            return status("0", "Reading " + readingId + " is already confirmed.");
        }
        if (!type.equals("Auto") && !type.equals("Manual")) {
            return status("0", "readingType must be Auto or Manual.");
        }
        double reading;
        try {
            reading = Double.parseDouble(request.text("reading"));
        } catch (NumberFormatException notANumber) {
            return status("0", "Reading must be a number.");
        }
        if (type.equals("Auto") && reading != (double) row.get("ReadingOption1")
                && reading != (double) row.get("ReadingOption2") && reading != (double) row.get("ReadingOption3")) {
            return status("0", "An Auto reading must be one of the fetched options.");
        }
        row.put("Reading", reading);
        row.put("ReadingType", type);
        row.put("Status", "Confirmed");
        row.put("ConfirmedAt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")));
        return status("1", "Reading saved.");
    }

    /** The consumer's last reading confirmed here, else the seed's PreviousReadingKWH. */
    private static double previousReading(Map<String, Object> consumer, String consumerId) {
        List<Map<String, Object>> readings = Data.table("ocrReadings");
        synchronized (readings) {
            for (int i = readings.size() - 1; i >= 0; i--) {
                Map<String, Object> row = readings.get(i);
                if (consumerId.equals(row.get("ConsumerID")) && "Confirmed".equals(row.get("Status"))) {
                    return (double) row.get("Reading");
                }
            }
        }
        String seeded = Data.text(consumer, "PreviousReadingKWH");
        return seeded.isEmpty() ? 0 : Double.parseDouble(seeded);
    }

    private static double meanBrightness(BufferedImage image) {
        long sum = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                sum += (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
            }
        }
        return (double) sum / ((long) image.getWidth() * image.getHeight());
    }

    private static Object reply(String status, String response, String readingId, String meterNo,
            double option1, double option2, double option3) {
        return Json.obj("Data", List.of(Json.obj("Status", status, "Response", response,
                "ReadingOption1", option1, "ReadingOption2", option2, "ReadingOption3", option3,
                "ReadingID", readingId, "MeterNo", meterNo, "ReadingType", "KWH")));
    }

    private static Object status(String status, String response) {
        return Json.obj("Data", List.of(Json.obj("Status", status, "Response", response)));
    }
}
