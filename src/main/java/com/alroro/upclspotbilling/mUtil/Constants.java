/*
 * Holds the log tag, endpoint URLs and request key names, builds HTTP clients, and offers
 * standalone helpers: float rounding, hex checksum, hex addition, hex XOR, nibble swap, and SIM
 * and network checks. Every method is static and keeps no state between calls. The checksum and
 * addition helpers report bad input by returning a message string instead of throwing, while
 * xorHex throws, so callers must handle both styles.
 */
package com.alroro.upclspotbilling.mUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

import java.math.BigDecimal;

public class Constants {
    public static final String TAG = "SpotBilling";

    /**
     * The GET base URLs end in "?" so callers can append a query string directly, while the POST
     * URL has none.
     */
    public static final String API_GET = "http://billing.example/mobilelistener.aspx?";
    public static final String API_GET_SMART = "http://billing.example/b2bwebservice.aspx?";
    public static final String API_POST = "http://billing.example/mobilelistener.aspx";
    public static final String PRINT_TYPE = "print_type";


    /**
     * Key names shared by requests and responses; Status and Response are capitalised, unlike the
     * request keys.
     */
    public interface Common {
        String method = "method";
        String version = "version";
        String userid = "userid";
        String status = "Status";
        String response = "Response";
    }

    /**
     * Builds a new asynchronous client on each call. Timeouts are in milliseconds, so 500000 is a
     * little over eight minutes, and failed requests are retried up to five times.
     */
    public static AsyncHttpClient getClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(500000);
        client.setTimeout(500000);
        client.setMaxRetriesAndTimeout(5, 500000);
        return client;
    }

    /**
     * A blocking client with shorter 100000 ms timeouts and a single retry, for callers that need
     * the response on the same thread.
     */
    public static SyncHttpClient getSyncClient() {
        SyncHttpClient client = new SyncHttpClient();
        client.setConnectTimeout(100000);
        client.setTimeout(100000);
        client.setMaxRetriesAndTimeout(1, 10000);
        return client;
    }

    /**
     * Goes through Float.toString so the shortest decimal form is rounded rather than the binary
     * expansion. For example, round(2.345f, 2) reads "2.345" and HALF_UP gives 2.35, where the raw
     * binary value could round down to 2.34.
     */
    public static float round(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * Sums the bytes written as pairs of hex digits and returns the two-digit value that brings
     * that sum to zero modulo 256. Input is case-insensitive, and spaces between pairs are
     * ignored.
     */
    public static String calculate_checksum(String hexstring) {

        final String hexdigits = "0123456789ABCDEF";

        hexstring = hexstring.toUpperCase();

        int gl_counter, oddeven = 16;
        int gl_value = 0, gl_temp = 0;

        // oddeven alternates between 16 and 1, so each pair of digits adds one byte value to the
        // running total.
        for (gl_counter = 0; gl_counter < hexstring.length(); gl_counter++) {
            if (hexstring.charAt(gl_counter) != ' ') {
                gl_temp = hexdigits.indexOf(hexstring.charAt(gl_counter));
                if (gl_temp < 0) {
                    gl_value = -1;
                    break;
                } else {
                    gl_value += (gl_temp) * oddeven;
                    if (oddeven == 16) {
                        oddeven = 1;
                    } else {
                        oddeven = 16;
                    }
                }
            }
        }

        // A non-hex character is reported before odd length. oddeven left at 1 means the last
        // digit had no partner. Both cases return a message instead of a checksum.
        if (gl_value < 0) {
            return "Non-hex character entered";
        } else if (oddeven == 1) {
            return "Odd number of characters entered. e.g. correct value = aa aa";
        } else {
            // Example: "01 02" sums to 3, ~3 + 1 is -3, and masking gives 253, returned as "FD".
            // Adding 0xFD to 0x03 gives 0x100, whose low byte is zero.
            int checksum = gl_value & 0xff; //byte 1
            checksum = (~checksum) + 1;
            checksum = checksum & 0xff;


            // Emits the high nibble then the low nibble, so the result is always two uppercase
            // digits, zero-padded.
            String chk = "" + hexdigits.charAt((Double.valueOf(Math.floor(checksum / 16)).intValue()))
                    + hexdigits.charAt(checksum % 16); /* final checksum */

            return chk;
        }
    }

    /**
     * Checks all three strings before any parsing and returns a message if any is empty or
     * non-hex. Example: "A", "5" and "1" sum to 16, which findHexa renders as "10". Hex strings
     * beyond the int range make parseInt throw.
     */
    public static String addHex(String number1, String number2, String number3){
        number1 = number1.toUpperCase();
        number2 = number2.toUpperCase();
        number3 = number3.toUpperCase();

        if(!isHex(number1)){
            return "Enter a valid Hex value" ;
        }else if(!isHex(number2)){
            return "Enter a valid Hex value" ;
        } else if(!isHex(number3)){
            return "Enter a valid Hex value" ;
        } else{

            int firstValue = Integer.parseInt(number1, 16);
            int secondValue = Integer.parseInt(number2, 16);
            int thirdValue = Integer.parseInt(number3, 16);

            return findHexa((firstValue + secondValue + thirdValue));
        }
    }

    /**
     * Two-operand form of addHex, with the same validation and output format.
     */
    public static String addHexTwo(String number1, String number2){
        number1 = number1.toUpperCase();
        number2 = number2.toUpperCase();

        if(!isHex(number1)){
            return "Enter a valid Hex value" ;
        }else if(!isHex(number2)){
            return "Enter a valid Hex value" ;
        } else{

            int firstValue = Integer.parseInt(number1, 16);
            int secondValue = Integer.parseInt(number2, 16);

            return findHexa((firstValue + secondValue));
        }
    }

    /**
     * Uppercasing first lets lowercase digits pass. An empty string is rejected, and a sign or a
     * 0x prefix fails the digit check.
     */
    private static boolean isHex(String src){
        final String hexdigits = "0123456789ABCDEF";
        src= src.toUpperCase();
        if (src.isEmpty()) {
            return false;
        }
        int i = 0;
        for(i = 0; i < src.length(); i++) {
            if(hexdigits.indexOf((src.charAt(i)) ) < 0 ) {
                return false;
            }
        }
        return true;
    }


    /**
     * Repeated division by 16 prepends each remainder, giving uppercase digits with no padding:
     * 255 gives "FF", and zero or a negative value gives an empty string.
     */
    private static String findHexa(int value) {
        char arr[] = {'F', 'E', 'D', 'C', 'B', 'A'};
        int rem;
        String str = "";
        char ch;
        while (value > 0) {
            rem = value % 16;
            if (rem > 9) {
                // arr runs from F down to A, so index 15 - rem maps 10 to 'A' and 15 to 'F'.
                ch = arr[15 - rem];
                str = ch + str;
            } else {
                str = rem + str;
            }
            value = value / 16;
        }
        return str;
    }

    /**
     * XORs digit by digit over a's length, so b must be at least that long. A non-hex digit makes
     * fromHex throw IllegalArgumentException. Example: "1F" and "0a" give 1^0 and 15^10, returned
     * uppercase as "15".
     */
    public static String xorHex(String a, String b) {
        char[] chars = new char[a.length()];
        for(int i = 0; i < chars.length; i++) {
            chars[i] = toHex(fromHex(a.charAt(i)) ^ fromHex(b.charAt(i)));
        }
        return new String(chars);
    }

    private static int fromHex(char c) {
        if(c >= '0' && c <= '9') {
            return c - '0';
        }
        if(c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        if(c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        throw new IllegalArgumentException();
    }

    private static char toHex(int nybble) {
        if(nybble < 0 || nybble > 15) {
            throw new IllegalArgumentException();
        }
        return "0123456789ABCDEF".charAt(nybble);
    }


    /**
     * Swaps the two nibbles of every byte and returns them as space-separated hex. For example,
     * bytes 0x12 and 0xAB become "21 ba ".
     */
    public static String nibbleSwap(byte[] input) {

        String binaryNibble = "" ;
        for(byte oneByte: input ) {
            byte oneNibble1 = (byte)((oneByte << 4) & 0xf0);
            // The byte is sign-extended to int before the shift, so the mask keeps only the
            // original high nibble. Without it, 0xF0 would pull in sign bits.
            byte oneNibble2 = (byte)((oneByte >>> 4) & 0x0f);
            oneByte = (byte)(oneNibble1 | oneNibble2);

            // %x prints a Byte as its unsigned value, lowercase and unpadded. For example, 0x10
            // swaps to 0x01 and prints "1 ", with a trailing space after every byte.
            binaryNibble += String.format("%x ", oneByte);
        }

        return binaryNibble;
    }

    /**
     * Any SIM state except absent counts as inserted, including locked or unknown states. No
     * telephony service gives false.
     */
    public static boolean isSimInserted(Context context) {
        boolean status = false;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            status = true;
        }
        return status;
    }

    /**
     * On Android M and later, only an active network with Wi-Fi or cellular transport counts, so
     * other transports such as Ethernet give false. Older versions accept any connected active
     * network.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean result = false;
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork == null) {
                    result = false;
                } else {
                    final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    if (networkCapabilities == null) {
                        result = false;
                    } else {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            result = true;
                        }
                    }
                }
            } else {
                final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.isConnected()) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }
}
