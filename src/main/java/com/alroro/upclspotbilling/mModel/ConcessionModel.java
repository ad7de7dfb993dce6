/*
 * Holds a sub-tariff code, a concession unit count and a status as strings with plain accessors.
 */
package com.alroro.upclspotbilling.mModel;

public class ConcessionModel {
    /**
     * ConcessionUnits is text, so any arithmetic on it needs parsing first.
     */
    private String SubTariffCode, ConcessionUnits, Status;

    public String getSubTariffCode() {
        return SubTariffCode;
    }

    public void setSubTariffCode(String subTariffCode) {
        SubTariffCode = subTariffCode;
    }

    public String getConcessionUnits() {
        return ConcessionUnits;
    }

    public void setConcessionUnits(String concessionUnits) {
        ConcessionUnits = concessionUnits;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
