/*
 * Plain holder for four status strings: bill status, current and previous meter status, and a
 * general status, each read and written through its own getter and setter with no checks or
 * conversion.
 */
package com.alroro.upclspotbilling.mModel;

public class BillBasisModel {

    /**
     * All four fields start null and stay null until their setter runs, and any text is accepted.
     */
    private String BillStatus, CurrentMeterStatus, PreviousMeterStatus, Status;

    public String getCurrentMeterStatus() {
        return CurrentMeterStatus;
    }

    public void setCurrentMeterStatus(String currentMeterStatus) {
        CurrentMeterStatus = currentMeterStatus;
    }

    public String getPreviousMeterStatus() {
        return PreviousMeterStatus;
    }

    public void setPreviousMeterStatus(String previousMeterStatus) {
        PreviousMeterStatus = previousMeterStatus;
    }

    public String getBillStatus() {
        return BillStatus;
    }

    public void setBillStatus(String billStatus) {
        BillStatus = billStatus;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
