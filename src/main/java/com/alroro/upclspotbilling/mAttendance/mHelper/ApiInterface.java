/*
 * Declares the Retrofit calls this module makes to the server. Each one is an HTTP GET to the same
 * mobilelistener.aspx endpoint, and the method query parameter tells the server which operation to
 * run. Every other argument becomes a named query parameter, so even calls that submit leave,
 * reports, waivers or location send all their data in the URL. Each method returns a Call that
 * does nothing until the caller executes or enqueues it, and the response body is converted into
 * the named model type by the converter set up on the Retrofit instance.
 */
package com.alroro.upclspotbilling.mAttendance.mHelper;

import com.alroro.upclspotbilling.mAttendance.mModel.AddReportModel;
import com.alroro.upclspotbilling.mAttendance.mModel.ListItemViewAttendance;
import com.alroro.upclspotbilling.mAttendance.mModel.LocationModel;
import com.alroro.upclspotbilling.mAttendance.mModel.ModelApplyLeave;
import com.alroro.upclspotbilling.mAttendance.mModel.ModelViewLeave;
import com.alroro.upclspotbilling.mAttendance.mModel.MyTimeData;
import com.alroro.upclspotbilling.mAttendance.mModel.ViewReportModel;
import com.alroro.upclspotbilling.mAttendance.mModel.WaiverModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Retrofit turns each annotated argument into a query parameter, so getDateTime(m, v) sends
     * method=m and versionCode=v. A null argument is left out of the query rather than sent empty.
     */
    @GET("mobilelistener.aspx?")
    Call<MyTimeData> getDateTime(@Query("method") String method,
                                 @Query("versionCode") String versionCode);


    @GET("mobilelistener.aspx?")
    Call<ListItemViewAttendance> getViewAttendance(@Query("method") String method,
                                           @Query("userid") String userid,
                                           @Query("fromdate") String fromDate,
                                           @Query("todate") String toDate);


    /**
     * Unlike getViewAttendance, this call takes userid last, so callers pass the dates, reason and
     * remarks first.
     */
    @GET("mobilelistener.aspx?")
    Call<ModelApplyLeave> getApplyLeave(@Query("method") String method,
                                        @Query("fromdate") String fromDate,
                                        @Query("todate") String toDate,
                                        @Query("reason") String reason,
                                        @Query("remarks") String remarks,
                                        @Query("userid") String userid);

    @GET("mobilelistener.aspx?")
    Call<ViewReportModel> getViewReport(@Query("method") String method,
                                        @Query("userid") String userid,
                                        @Query("fromdate") String fromdate,
                                        @Query("todate") String todate);

    @GET("mobilelistener.aspx?")
    Call<ModelViewLeave> getViewLeave(@Query("method") String method,
                                      @Query("userid") String userid,
                                      @Query("fromdate") String fromdate,
                                      @Query("todate") String todate);


    /**
     * Takes a single date plus the task fields instead of a date range. totalhrs is sent as text,
     * so any number formatting is up to the caller.
     */
    @GET("mobilelistener.aspx?")
    Call<AddReportModel> getReport(@Query("method") String method,
                                   @Query("userid") String userid,
                                   @Query("date") String date,
                                   @Query("remarks") String remarks,
                                   @Query("task") String task,
                                   @Query("taskstatus") String taskStatus,
                                   @Query("totalhrs") String totalhrs);

    @GET("mobilelistener.aspx?")
    Call<WaiverModel> getWaiver(@Query("method") String method,
                                @Query("userid") String userid,
                                @Query("date") String date,
                                @Query("remarks") String remarks);

    /**
     * Coordinates travel as strings in the query of a GET request, so their precision is whatever
     * text the caller builds.
     */
    @GET("mobilelistener.aspx?")
    Call<LocationModel> postLocation(@Query("method") String method,
                                     @Query("userid") String userId,
                                     @Query("lat") String lat,
                                     @Query("lng") String lng);
}
