/*
 * Carries the current amount of each charge component alongside its rate, all as strings, through
 * plain getters and setters. The amount fields start as "0", but the rate fields have no
 * initializer and start null, so a component that is never set reads as a zero amount with a
 * missing rate. FPPCA has separate refund and charge amounts and one FPPCARate field. Nothing is
 * computed here; the values are exactly what the setters were given.
 */
package com.alroro.upclspotbilling.mModel;

public class CurrentChargeModel {

    /**
     * Each Current field begins as "0", so reading it before its setter runs gives text that
     * parses to zero. FCRate, ECRate, AECRate, FSARate, GCRate, EDRate and AFCRate have no
     * initializer and are null until set.
     */
    private String CurrentFC = "0", CurrentEC = "0", CurrentAEC = "0",
            CurrentFSA = "0", CurrentDP = "0", CurrentVS = "0", CurrentPFS = "0",
            CurrentGC = "0", CurrentSR = "0", CurrentED = "0", CurrentMCG = "0",
            CurrentDPS = "0", FCRate, ECRate, AECRate, FSARate, GCRate, EDRate,CurrentAFC = "0",
            AFCRate;

    /**
     * The same split applies here: the two FPPCA amounts start as "0", while FPPCARate starts
     * null.
     */
    private String CurrentFPPCARefund = "0", CurrentFPPCACharge = "0", FPPCARate;

    public String getCurrentFC() {
        return CurrentFC;
    }

    /**
     * Accepts any string, including null or non-numeric text, and passing null replaces the "0"
     * default. The same holds for every Current setter.
     */
    public void setCurrentFC(String currentFC) {
        CurrentFC = currentFC;
    }

    public String getCurrentEC() {
        return CurrentEC;
    }

    public void setCurrentEC(String currentEC) {
        CurrentEC = currentEC;
    }

    public String getCurrentAEC() {
        return CurrentAEC;
    }

    public void setCurrentAEC(String currentAEC) {
        CurrentAEC = currentAEC;
    }

    public String getCurrentFSA() {
        return CurrentFSA;
    }

    public void setCurrentFSA(String currentFSA) {
        CurrentFSA = currentFSA;
    }

    public String getCurrentDP() {
        return CurrentDP;
    }

    public void setCurrentDP(String currentDP) {
        CurrentDP = currentDP;
    }

    public String getCurrentVS() {
        return CurrentVS;
    }

    public void setCurrentVS(String currentVS) {
        CurrentVS = currentVS;
    }

    public String getCurrentPFS() {
        return CurrentPFS;
    }

    public void setCurrentPFS(String currentPFS) {
        CurrentPFS = currentPFS;
    }

    public String getCurrentGC() {
        return CurrentGC;
    }

    public void setCurrentGC(String currentGC) {
        CurrentGC = currentGC;
    }

    public String getCurrentSR() {
        return CurrentSR;
    }

    public void setCurrentSR(String currentSR) {
        CurrentSR = currentSR;
    }

    public String getCurrentED() {
        return CurrentED;
    }

    public void setCurrentED(String currentED) {
        CurrentED = currentED;
    }

    public String getCurrentMCG() {
        return CurrentMCG;
    }

    public void setCurrentMCG(String currentMCG) {
        CurrentMCG = currentMCG;
    }

    public String getCurrentDPS() {
        return CurrentDPS;
    }

    public void setCurrentDPS(String currentDPS) {
        CurrentDPS = currentDPS;
    }

    /**
     * Returns null unless setFCRate has run, unlike the Current amount getters, which fall back to
     * "0". Every rate getter behaves this way.
     */
    public String getFCRate() {
        return FCRate;
    }

    public void setFCRate(String FCRate) {
        this.FCRate = FCRate;
    }

    public String getECRate() {
        return ECRate;
    }

    public void setECRate(String ECRate) {
        this.ECRate = ECRate;
    }

    public String getAECRate() {
        return AECRate;
    }

    public void setAECRate(String AECRate) {
        this.AECRate = AECRate;
    }

    public String getFSARate() {
        return FSARate;
    }

    public void setFSARate(String FSARate) {
        this.FSARate = FSARate;
    }

    public String getGCRate() {
        return GCRate;
    }

    public void setGCRate(String GCRate) {
        this.GCRate = GCRate;
    }

    public String getEDRate() {
        return EDRate;
    }

    public void setEDRate(String EDRate) {
        this.EDRate = EDRate;
    }

    public String getCurrentAFC() {
        return CurrentAFC;
    }

    public void setCurrentAFC(String currentAFC) {
        CurrentAFC = currentAFC;
    }

    public String getAFCRate() {
        return AFCRate;
    }

    public void setAFCRate(String AFCRate) {
        this.AFCRate = AFCRate;
    }

    /**
     * Reads "0" until setCurrentFPPCARefund is called.
     */
    public String getCurrentFPPCARefund() {
        return CurrentFPPCARefund;
    }

    public void setCurrentFPPCARefund(String currentFPPCARefund) {
        CurrentFPPCARefund = currentFPPCARefund;
    }

    /**
     * Held apart from the refund value; neither FPPCA amount is netted against the other here.
     */
    public String getCurrentFPPCACharge() {
        return CurrentFPPCACharge;
    }

    public void setCurrentFPPCACharge(String currentFPPCACharge) {
        CurrentFPPCACharge = currentFPPCACharge;
    }

    /**
     * One rate value sits beside both FPPCA amounts and starts null.
     */
    public String getFPPCARate() {
        return FPPCARate;
    }

    public void setFPPCARate(String FPPCARate) {
        this.FPPCARate = FPPCARate;
    }
}
