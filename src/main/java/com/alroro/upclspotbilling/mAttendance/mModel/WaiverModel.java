package com.alroro.upclspotbilling.mAttendance.mModel;

/**
 * The reply type ApiInterface names for getWaiver; nothing calls that endpoint, so no
 * member is read.
 */
public class WaiverModel {
}
