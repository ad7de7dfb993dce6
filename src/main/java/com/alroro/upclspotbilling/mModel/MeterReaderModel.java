/*
 * Serializable pair of a meter reader's ID and name, both strings that are set and read through
 * plain accessors and can travel inside an Intent or Bundle.
 */
package com.alroro.upclspotbilling.mModel;

import java.io.Serializable;

public class MeterReaderModel implements Serializable {

    private String meterReaderId;
    private String meterReaderName;

    public String getMeterReaderId() {
        return meterReaderId;
    }

    public void setMeterReaderId(String meterReaderId) {
        this.meterReaderId = meterReaderId;
    }

    public String getMeterReaderName() {
        return meterReaderName;
    }

    public void setMeterReaderName(String meterReaderName) {
        this.meterReaderName = meterReaderName;
    }
}
