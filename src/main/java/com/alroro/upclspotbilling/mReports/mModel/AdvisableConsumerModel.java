/*
 * Holds one row of office-level figures as plain text: an office code and name, a set of counts,
 * and a status and response pair. Each private field has one getter and one setter that store and
 * return the String exactly as given. Nothing is parsed, checked or derived, so every field reads
 * null until its setter runs.
 */
package com.alroro.upclspotbilling.mReports.mModel;

public class AdvisableConsumerModel {
    private String officeCode;
    private String officeName;
    private String totalConsumers;

    private String status, response;
    /**
     * The counts are Strings, so any arithmetic or comparison needs parsing first; compared as
     * text, "9" sorts after "12".
     */
    private String cdf, billed, lineDC, mNF, mF, mB,totalDefective,healthyIDF;

    private String rDF,totalAdvisable;

    public String getCdf() {
        return cdf;
    }

    public void setCdf(String cdf) {
        this.cdf = cdf;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getTotalConsumers() {
        return totalConsumers;
    }

    public void setTotalConsumers(String totalConsumers) {
        this.totalConsumers = totalConsumers;
    }

    public String getBilled() {
        return billed;
    }

    public void setBilled(String billed) {
        this.billed = billed;
    }

    public String getLineDC() {
        return lineDC;
    }

    public void setLineDC(String lineDC) {
        this.lineDC = lineDC;
    }

    /**
     * The accessors capitalize the field's first letter, as getMNF does for mNF, so mapping by
     * field name and mapping by accessor name see different spellings.
     */
    public String getMNF() {
        return mNF;
    }

    public void setMNF(String mNF) {
        this.mNF = mNF;
    }

    public String getMF() {
        return mF;
    }

    public void setMF(String mF) {
        this.mF = mF;
    }

    public String getMB() {
        return mB;
    }

    public void setMB(String mB) {
        this.mB = mB;
    }

    public String getTotalDefective() {
        return totalDefective;
    }

    public void setTotalDefective(String totalDefective) {
        this.totalDefective = totalDefective;
    }

    public String getHealthyIDF() {
        return healthyIDF;
    }

    public void setHealthyIDF(String healthyIDF) {
        this.healthyIDF = healthyIDF;
    }

    public String getRDF() {
        return rDF;
    }

    public void setRDF(String rDF) {
        this.rDF = rDF;
    }

    /**
     * totalAdvisable is stored on its own and is not summed from the other counts, so the caller
     * must set it to match them.
     */
    public String getTotalAdvisable() {
        return totalAdvisable;
    }

    public void setTotalAdvisable(String totalAdvisable) {
        this.totalAdvisable = totalAdvisable;
    }
}
