/*
 * Works out a bill basis code for one reading: calculateBillBasis may first replace the current
 * meter status, using the previous status and whether kWh fell, then looks up the basis for the
 * status pair through DBHandler and returns it as "basis@status".
 */
package com.alroro.upclspotbilling.mTabulateBill;

import android.content.Context;

import com.alroro.upclspotbilling.mDB.DBHandler;

class TabulateBillBasis {

    private Context context;
    private DBHandler handler;

    private String CurrentMeterStatus;
    private float CurrentReadingKWH;
    private float CurrentReadingKVAH;
    private String PreviousMeterStatus;
    private String PreviousReadingKWH;
    private String PreviousReadingKVAH;
    private String BillBasis;


    TabulateBillBasis(String currentMeterStatus, float currentReadingKWH, float currentReadingKVAH,
                      String previousMeterStatus, String previousReadingKWH, String previousReadingKVAH, Context context) {
        CurrentMeterStatus = currentMeterStatus;
        CurrentReadingKWH = currentReadingKWH;
        CurrentReadingKVAH = currentReadingKVAH;
        PreviousMeterStatus = previousMeterStatus;
        PreviousReadingKWH = previousReadingKWH;
        PreviousReadingKVAH = previousReadingKVAH;
        this.context = context;
    }


    String calculateBillBasis() {
        handler = new DBHandler(context);
        // The status is adjusted only when both current readings are zero or above and the current
        // status is not IDF; otherwise the entered status goes to the lookup unchanged.
        if (CurrentReadingKVAH >= 0 && CurrentReadingKWH >= 0 && !CurrentMeterStatus.equalsIgnoreCase("IDF")) {
            // A previous IDF, UDC or RDF carries over as the current status; failing that,
            // PreviousReadingKWH is parsed as a float, so a non-numeric string throws
            // NumberFormatException.
            if (PreviousMeterStatus.equalsIgnoreCase("IDF") || PreviousMeterStatus.equalsIgnoreCase("UDC")
                    || PreviousMeterStatus.equalsIgnoreCase("RDF")) {             // if previous meter status is idf , udc , rdf
                //then set current meter status = previous
                CurrentMeterStatus = PreviousMeterStatus;
            } else if (CurrentReadingKWH < Float.parseFloat(PreviousReadingKWH)) {   //if current reading < previous reading and previous is not idf or udc -> RDF
                // Previous IDF and UDC were handled above, so only the current-status checks
                // decide here: a drop such as previous 120 to current 100 kWh becomes RDF unless
                // the current status is DO, NA or NR.
                if (!PreviousMeterStatus.equalsIgnoreCase("IDF")
                        && !PreviousMeterStatus.equalsIgnoreCase("UDC")
                        && !CurrentMeterStatus.equalsIgnoreCase("DO")
                        && !CurrentMeterStatus.equalsIgnoreCase("NA")
                        && !CurrentMeterStatus.equalsIgnoreCase("NR")
                        && !CurrentMeterStatus.equalsIgnoreCase("DO")) {
                    CurrentMeterStatus = "RDF";
                }
            }
        }

        // When no basis row exists for the pair, BillBasis keeps its earlier value, null on a
        // fresh instance, giving "null@" followed by the status.
        if (handler.billBasisExists(CurrentMeterStatus, PreviousMeterStatus)) {
            BillBasis = handler.billBasis(CurrentMeterStatus, PreviousMeterStatus);
        }

        return BillBasis + "@" + CurrentMeterStatus;
    }


}
