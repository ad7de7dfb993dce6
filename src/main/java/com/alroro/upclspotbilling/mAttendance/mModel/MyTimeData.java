package com.alroro.upclspotbilling.mAttendance.mModel;

/**
 * The reply type ApiInterface names for getDateTime; nothing calls that endpoint, so no
 * member is read.
 */
public class MyTimeData {
}
