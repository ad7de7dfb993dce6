/*
 * Holds one answer option of a questionnaire question as plain text fields: its id, the EResponse
 * and HResponse texts, a set of Is* flags, a validation value, a sort order and a length. Nothing
 * is parsed, checked or defaulted, so every field stays null until its setter runs and callers
 * must read the flag and number strings themselves.
 */
package com.alroro.upclspotbilling.mQuestionnaire;

public class OptionModel {
    /**
     * All eleven values are kept as String, including the Is* flags, SortOrder and OptionLength,
     * so an order compared as text puts "10" before "2".
     */
    private String OptionID,EResponse,HResponse,IsRemarksRequired,IsMRVisible,IsSVisible,IsTLVisible,IsCIVisible,Validation,SortOrder,OptionLength;

    public String getOptionLength() {
        return OptionLength;
    }

    public void setOptionLength(String optionLength) {
        OptionLength = optionLength;
    }

    public String getOptionID() {
        return OptionID;
    }

    public void setOptionID(String optionID) {
        OptionID = optionID;
    }

    public String getEResponse() {
        return EResponse;
    }

    public void setEResponse(String EResponse) {
        this.EResponse = EResponse;
    }

    public String getHResponse() {
        return HResponse;
    }

    public void setHResponse(String HResponse) {
        this.HResponse = HResponse;
    }

    public String getIsRemarksRequired() {
        return IsRemarksRequired;
    }

    public void setIsRemarksRequired(String isRemarksRequired) {
        IsRemarksRequired = isRemarksRequired;
    }

    public String getIsMRVisible() {
        return IsMRVisible;
    }

    public void setIsMRVisible(String isMRVisible) {
        IsMRVisible = isMRVisible;
    }

    public String getIsSVisible() {
        return IsSVisible;
    }

    public void setIsSVisible(String isSVisible) {
        IsSVisible = isSVisible;
    }

    public String getIsTLVisible() {
        return IsTLVisible;
    }

    public void setIsTLVisible(String isTLVisible) {
        IsTLVisible = isTLVisible;
    }

    public String getIsCIVisible() {
        return IsCIVisible;
    }

    public void setIsCIVisible(String isCIVisible) {
        IsCIVisible = isCIVisible;
    }

    public String getValidation() {
        return Validation;
    }

    public void setValidation(String validation) {
        Validation = validation;
    }

    public String getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(String sortOrder) {
        SortOrder = sortOrder;
    }
}
