/*
 * Keeps the app's session, device and configuration values in the default SharedPreferences,
 * behind one shared object. Callers get it with getInstance(context), which creates the object
 * once and attaches the preferences store. Every getter then reads through that static instance,
 * so getInstance must have run before any accessor is used. Each getter returns a fixed default
 * when its key is absent, and each setter writes one key through getEditor. Some constants hold
 * the same key string, so different accessor pairs read and write the same stored entry.
 */
package com.alroro.upclspotbilling.mPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil
{
    /**
     * The single shared object returned by getInstance; it is created on the first call and never
     * replaced afterwards.
     */
    private static PreferenceUtil instance;
    /**
     * Holds only the context passed to the first getInstance call; getEditor uses it to reload
     * prefs when they have not been loaded yet.
     */
    private Context appContext;

    private static final String USER_ID = "userid";
    /**
     * Same key string as NOTIFICATIONTOKEN, so the device-token and notification-token accessors
     * store and read one shared value.
     */
    private static final String TOKEN = "token";

    private SharedPreferences prefs;

    /**
     * Logged-in and logged-out are kept as two separate booleans; setIsLogout writes both of them.
     */
    private final String PREF_LOGGED_IN = "PREF_LOGGED_IN";
    private final String PREF_LOGGED_OUT = "PREF_LOGGED_OUT";
    private final static String PREF_CUR_ID = "PREF_CUR_ID";
    private final static String PREF_AID = "PREF_AID";

    private static final String QR_SCAN = "qr_scanner";

    private static final String ISPREPRINTED = "prePrinted";
    private static final String WAIVERREMARKS = "remarks";
    private static final String DIVISION = "divisionCode";
    private static final String COMPETENCE_ID = "competenceid";
    private static final String PASSWORD = "password";
    private static final String HELPLINE1 = "helpline1";
    private static final String HELPLINE2 = "helpline2";
    private static final String LANGUAGE = "language";

    private static final String ACCOUNTNO = "accountno";
    private static final String USERNAME = "username";


    private static final String EMPNAME = "empname";
    private static final String NOTIFICATIONTOKEN = "token";
    /**
     * Used by both getDate/setDate and getDATE/setDATE, so the two pairs are interchangeable.
     */
    private static final String DATE = "date";
    private static final String TIME = "time";
    /**
     * Same key string as USER_ID; getUserId/setUserId and getUSERID/setUSERID all go through this
     * constant and share one entry.
     */
    private static final String USERID = "userid";

    private static final String PRINTER = "printer";
    private static final String BASELAT = "baselat";
    private static final String BASELNG = "baselng";

    private static final String DEVICE_ID = "deviceID";

    private static final String CHANGE_HANDSET_ID = "change_handset_id";

    public PreferenceUtil()
    {

    }

    /**
     * Creates the shared object on the first call and records that call's context. Later calls
     * leave appContext unchanged, but if prefs is still null they load the default preferences
     * from the context they pass. Example: a first call from an activity sets both fields, and a
     * second call from another context returns the same object untouched.
     */
    public static PreferenceUtil getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new PreferenceUtil();
            instance.appContext = context;

        }

        if (instance.prefs == null)
        {
            instance.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }

        return instance;
    }


    public String getDeviceId() {
        return instance.prefs.getString(DEVICE_ID, "");
    }

    public void setDeviceId(String deviceId)

    {

        SharedPreferences.Editor editor = getEditor();
        editor.putString(DEVICE_ID, deviceId);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getDeviceId right after this call already sees the new value.
        editor.apply();
    }

    public String getChangeHandsetId() {
        return instance.prefs.getString(CHANGE_HANDSET_ID, "");
    }

    public void setChangeHandsetId(String changeHandsetId)

    {

        SharedPreferences.Editor editor = getEditor();
        editor.putString(CHANGE_HANDSET_ID, changeHandsetId);
        editor.apply();
    }

    /**
     * Returns a fresh editor on every call, and the caller must apply or commit it for the change
     * to persist. When prefs is null it is first reloaded from appContext.
     */
    private SharedPreferences.Editor getEditor()
    {
        if (prefs == null)
        {
            instance.prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        }
        return prefs.edit();
    }

    public boolean isLoggedIn()

    {
        return instance.prefs.getBoolean(PREF_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean isLoggedIn)

    {

        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(PREF_LOGGED_IN, isLoggedIn);
        // Unlike most setters here, commit writes synchronously on the calling thread and returns
        // whether it succeeded; that result is ignored.
        editor.commit();
    }

    /**
     * Reads the same key as getUSERID.
     */
    public String getUserId()
    {

        return instance.prefs.getString(USERID, "");
    }

    public void setUserId(String userId)
    {

        SharedPreferences.Editor editor = getEditor();
        editor.putString(USERID, userId);
        editor.apply();
    }


    public String getCompetenceId()
    {

        return instance.prefs.getString(COMPETENCE_ID, "");
    }

    public void setCompetenceId(String competenceId)
    {

        SharedPreferences.Editor editor = getEditor();
        editor.putString(COMPETENCE_ID, competenceId);
        editor.apply();
    }

    public String getDivisionCode()
    {

        return instance.prefs.getString(DIVISION, "");
    }

    public void setDivisionCode(String divisionCode)
    {

        SharedPreferences.Editor editor = getEditor();
        editor.putString(DIVISION, divisionCode);
        editor.apply();
    }


    public String getDeviceToken()
    {
        // Shares its key with getNOTIFICATIONTOKEN, so a value set through either pair is what
        // both return.
        return instance.prefs.getString(TOKEN, "");
    }

    public void setDeviceToken(String token)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(TOKEN, token);
        editor.apply();
    }

    public String getAccountno()
    {
        return instance.prefs.getString(ACCOUNTNO, "");
    }

    public void setAccountno(String accountNo)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(ACCOUNTNO, accountNo);
        editor.apply();
    }

    public String getQrScan()
    {
        return instance.prefs.getString(QR_SCAN, "");
    }

    public void setQrScan(String qr_scan)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(QR_SCAN, qr_scan);
        editor.apply();
    }

    /**
     * Reads the same key as getDATE.
     */
    public String getDate()
    {
        return instance.prefs.getString(DATE, "");
    }

    public void setDate(String date)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(DATE, date);
        editor.apply();
    }

    public String getUSERNAME()
    {
        return instance.prefs.getString(USERNAME, "");
    }

    public void setUSERNAME(String username)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(USERNAME, username);
        editor.apply();
    }

    public String getWAIVERREMARKS()
    {
        return instance.prefs.getString(WAIVERREMARKS, "");
    }

    public void setWAIVERREMARKS(String waiverRemarks)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(WAIVERREMARKS, waiverRemarks);
        editor.apply();
    }


    public String getEMPNAME()
    {
        return instance.prefs.getString(EMPNAME, "");
    }

    public void setEMPNAME(String empname)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(EMPNAME, empname);
        editor.apply();
    }

    public String getNOTIFICATIONTOKEN()
    {
        return instance.prefs.getString(NOTIFICATIONTOKEN, "");
    }

    public void setNOTIFICATIONTOKEN(String token)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(NOTIFICATIONTOKEN, token);
        editor.apply();
    }

    public String getDATE()
    {
        return instance.prefs.getString(DATE, "");
    }

    public void setDATE(String date)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(DATE, date);
        editor.apply();
    }

    public String getTIME()
    {
        return instance.prefs.getString(TIME, "");
    }

    public void setTIME(String time)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(TIME, time);
        editor.apply();
    }


    public String getUSERID()
    {
        return instance.prefs.getString(USERID, "");
    }

    public void setUSERID(String userid)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(USERID, userid);
        editor.apply();
    }


    public String getPASSWORD()
    {
        return instance.prefs.getString(PASSWORD, "");
    }

    public void setPASSWORD(String password)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(PASSWORD, password);
        editor.apply();
    }


    public String getHELPLINE1()
    {
        return instance.prefs.getString(HELPLINE1, "");
    }

    public void setHELPLINE1(String mobile)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(HELPLINE1, mobile);
        editor.apply();
    }

    public String getBASELAT()
    {
        // The default is the text "0.0" rather than an empty string, so a caller that parses it as
        // a number gets zero when no base latitude is stored.
        return instance.prefs.getString(BASELAT, "0.0");
    }

    public void setBASELAT(String lat)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(BASELAT, lat);
        editor.apply();
    }

    public String getBASELNG()
    {
        // Same "0.0" default as getBASELAT, for the longitude.
        return instance.prefs.getString(BASELNG, "0.0");
    }

    public void setBASELNG(String lng)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(BASELNG, lng);
        editor.apply();
    }

    public String getHELPLINE2()
    {
        return instance.prefs.getString(HELPLINE2, "");
    }

    public void setHELPLINE2(String mobile2)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(HELPLINE2, mobile2);
        editor.apply();
    }
    /**
     * Private helper called only from setIsLogout; it always stores false for the logged-in flag.
     */
    private void setIsLogin()

    {

        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(PREF_LOGGED_IN, false);
        editor.apply();
    }

    /**
     * Reads the same key as isLoggedIn, so both always return the same value.
     */
    public boolean isLogin()

    {
        return instance.prefs.getBoolean(PREF_LOGGED_IN, false);

    }

    /**
     * Stores the logout flag and then clears the logged-in flag whatever the argument is. Example:
     * setIsLogout(false) leaves isLogout false and also makes isLoggedIn return false.
     */
    public void setIsLogout(boolean islogout)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(PREF_LOGGED_OUT, islogout);
        editor.apply();
        setIsLogin();

    }

    public boolean isLogout()

    {
        return instance.prefs.getBoolean(PREF_LOGGED_OUT, false);
    }



    public String getAid()
    {
        return instance.prefs.getString(PREF_AID, "");
    }
    public void setAid(String aid)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(PREF_AID, aid);
        editor.apply();
    }
    public String getPrinter()
    {
        return instance.prefs.getString(PRINTER, "");
    }
    public void setPrinter(String printer)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(PRINTER, printer);
        editor.apply();
    }
    public String getLangauage()
    {
        // Returns "Eng" when no language has been saved.
        return instance.prefs.getString(LANGUAGE, "Eng");
    }
    public void setLangauage(String lang)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(LANGUAGE, lang);
        editor.apply();
    }

    public boolean isPrePrinted()
    {
        return instance.prefs.getBoolean(ISPREPRINTED, false);
    }

    public void setPrePrinted(boolean isPrePrinted)
    {

        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(ISPREPRINTED, isPrePrinted);
        // Written with commit, as in setLoggedIn, so the flag is on disk by the time this returns.
        editor.commit();
    }


}
