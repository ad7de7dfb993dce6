/*
 * Holds six period strings (previous, present, meter change, provisional, disconnected and net
 * bill), each with a plain getter and setter that neither validate nor convert.
 */
package com.alroro.upclspotbilling.mModel;

public class BillPeriodModel {

    /**
     * Values are kept exactly as given, as text; nothing here parses them, orders them or checks
     * that they agree with one another. Each stays null until its setter runs, so callers must
     * handle a null period.
     */
    private String PreviousPeriod, PresentPeriod, MeterChangePeriod,
            ProvisionalPeriod, DisconnectedPeriod, NetBillPeriod;

    public String getPreviousPeriod() {
        return PreviousPeriod;
    }

    public void setPreviousPeriod(String previousPeriod) {
        PreviousPeriod = previousPeriod;
    }

    public String getPresentPeriod() {
        return PresentPeriod;
    }

    public void setPresentPeriod(String presentPeriod) {
        PresentPeriod = presentPeriod;
    }

    public String getMeterChangePeriod() {
        return MeterChangePeriod;
    }

    public void setMeterChangePeriod(String meterChangePeriod) {
        MeterChangePeriod = meterChangePeriod;
    }

    public String getProvisionalPeriod() {
        return ProvisionalPeriod;
    }

    public void setProvisionalPeriod(String provisionalPeriod) {
        ProvisionalPeriod = provisionalPeriod;
    }

    public String getDisconnectedPeriod() {
        return DisconnectedPeriod;
    }

    public void setDisconnectedPeriod(String disconnectedPeriod) {
        DisconnectedPeriod = disconnectedPeriod;
    }

    public String getNetBillPeriod() {
        return NetBillPeriod;
    }

    public void setNetBillPeriod(String netBillPeriod) {
        NetBillPeriod = netBillPeriod;
    }
}
