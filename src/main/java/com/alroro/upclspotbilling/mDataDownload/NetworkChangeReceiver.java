/*
 * Starts uploading locally queued work when connectivity is reported, at most once per connected
 * period. On a connected broadcast with no sync running, it sets the static flag. It then checks
 * four queues (survey, reading, mobile number, advance reading), splits each stored row on "@" and
 * launches one upload task per row. A disconnected broadcast clears the flag, so the next
 * connection triggers another pass.
 */
package com.alroro.upclspotbilling.mDataDownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;

import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Static, so it outlives each receiver instance. It is set before any task launches and reset
     * only when a broadcast finds no connection, so repeated connected broadcasts do not queue the
     * same rows again.
     */
    static boolean syncStarted = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        if(CheckInternetUtil.isConnected(context)){

            if(!syncStarted){

                syncStarted = true;
                DBHandler handler = new DBHandler(context);

                if(handler.getCountSurvey()){
                    List<String> collectionSurvey = handler.getAllSurvey();
                    for (String string : collectionSurvey){
                        // Each row here needs at least three "@"-separated fields; a shorter row
                        // throws ArrayIndexOutOfBoundsException, which ends the pass with
                        // syncStarted still true.
                        String[] split = string.split("@");
                        new UploadSurveyData(context, split[1], split[2]).execute();
                    }
                }

                if(handler.getReadingCount()){
                    List<String> collectionReading = handler.getReadingUrl();
                    for (String string : collectionReading){
                        String[] split1 = string.split("@");
                        new UploadReadingData(context, split1[1], split1[2], split1[6]).execute();
                    }
                }

                if(handler.getMobileCount()){
                    List<String> collectionMobile = handler.getMobileList();
                    for (String string : collectionMobile){
                        String[] split = string.split("@");
                        new UploadMobileNo(context, split[0], split[1]).execute();
                    }
                }

                if(handler.getAdvReadCount()){
                    List<String> collectionAdvReading = handler.getAdvReadUrl();
                    for (String string : collectionAdvReading){
                        String[] split1 = string.split("@");
                        new UploadAdvanceRead(context, split1[1], split1[2]).execute();
                    }
                }
            }
        } else {
            syncStarted = false;
        }
    }
}
