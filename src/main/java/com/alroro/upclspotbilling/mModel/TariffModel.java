/*
 * Holds one tariff record as a plain mutable bean: codes, dates and flags in String fields,
 * numeric bounds and the id in float fields, and GracePeriod as an int. Every getter returns its
 * field unchanged and every setter overwrites it, with no parsing, checking or link between
 * fields. Any rule, such as a minimum not exceeding its maximum, rests with the caller.
 */
package com.alroro.upclspotbilling.mModel;

public class TariffModel {
    private String TariffCode;
    private String SubTariffCode;
    private String ChargeCode;
    /**
     * EffectiveDate and CessationDate are free text with no enforced format. Text order matches
     * date order only for fixed-width, year-first values.
     */
    private String EffectiveDate;
    private String CessationDate;
    /**
     * A float holds whole numbers exactly only up to 16,777,216, so setting TariffID to 16,777,217
     * stores 16,777,216.
     */
    private float TariffID;
    /**
     * Each Min/Max pair is set independently, with no ordering check. Unset float fields read 0.0,
     * so an unset bound looks the same as a bound set to zero, whereas unset String fields read
     * null.
     */
    private float MinConsumption;
    private float MaxConsumption;
    private float MinLoad;
    private float MaxLoad;
    private float MinVoltage;
    private float MaxVoltage;
    private String TariffPeriod;
    private String SwingCode;
    private String SwingUnits;
    private float NormativeUnits;
    private int GracePeriod;
    private String Status;
    private String IsDefault;
    private String BilledUnit;

    /**
     * Leaves every field at its Java default: null for the Strings, 0.0 for the floats and 0 for
     * GracePeriod.
     */
    public TariffModel() {
    }

    public String getTariffCode() {
        return TariffCode;
    }

    public void setTariffCode(String value) {
        this.TariffCode = value;
    }

    public String getSubTariffCode() {
        return SubTariffCode;
    }

    public void setSubTariffCode(String value) {
        this.SubTariffCode = value;
    }

    public String getChargeCode() {
        return ChargeCode;
    }

    public void setChargeCode(String value) {
        this.ChargeCode = value;
    }

    public String getEffectiveDate() {
        return EffectiveDate;
    }

    public void setEffectiveDate(String value) {
        this.EffectiveDate = value;
    }

    public String getCessationDate() {
        return CessationDate;
    }

    public void setCessationDate(String value) {
        this.CessationDate = value;
    }

    public float getTariffID() {
        return TariffID;
    }

    public void setTariffID(float value) {
        this.TariffID = value;
    }

    public float getMinConsumption() {
        return MinConsumption;
    }

    public void setMinConsumption(float value) {
        this.MinConsumption = value;
    }

    public float getMaxConsumption() {
        return MaxConsumption;
    }

    public void setMaxConsumption(float value) {
        this.MaxConsumption = value;
    }

    public float getMinLoad() {
        return MinLoad;
    }

    public void setMinLoad(float value) {
        this.MinLoad = value;
    }

    public float getMaxLoad() {
        return MaxLoad;
    }

    public void setMaxLoad(float value) {
        this.MaxLoad = value;
    }

    public float getMinVoltage() {
        return MinVoltage;
    }

    public void setMinVoltage(float value) {
        this.MinVoltage = value;
    }

    public float getMaxVoltage() {
        return MaxVoltage;
    }

    /**
     * Java picks this overload when the argument is an int. The int widens to float, so the stored
     * value matches what the float overload would store. Ints above 16,777,216 are rounded, for
     * example 16,777,217 becomes 16,777,216.
     */
    public void setMaxVoltage(int value) {
        this.MaxVoltage = value;
    }

    /**
     * Java also picks this overload for a long argument, because long widens to float but not to
     * int. A long of 16,777,217 is likewise rounded to 16,777,216.
     */
    public void setMaxVoltage(float value) {
        this.MaxVoltage = value;
    }

    public String getTariffPeriod() {
        return TariffPeriod;
    }

    public void setTariffPeriod(String value) {
        this.TariffPeriod = value;
    }

    public String getSwingCode() {
        return SwingCode;
    }

    public void setSwingCode(String value) {
        this.SwingCode = value;
    }

    public String getSwingUnits() {
        return SwingUnits;
    }

    public void setSwingUnits(String value) {
        this.SwingUnits = value;
    }

    public float getNormativeUnits() {
        return NormativeUnits;
    }

    public void setNormativeUnits(float value) {
        this.NormativeUnits = value;
    }

    public int getGracePeriod() {
        return GracePeriod;
    }

    public void setGracePeriod(int value) {
        this.GracePeriod = value;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String value) {
        this.Status = value;
    }

    public String getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(String value) {
        this.IsDefault = value;
    }

    public String getBilledUnit() {
        return BilledUnit;
    }

    public void setBilledUnit(String value) {
        this.BilledUnit = value;
    }
}
