package com.alroro.upclspotbilling.mReports.mMain;

/**
 * One entry of a report menu: its icon (a drawable id) and its label.
 */
public class ReportsModel {
    private int image;
    private String text;

    public ReportsModel(int image, String text) {
        this.image = image;
        this.text = text;
    }

    public int getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
