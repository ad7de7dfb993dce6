/*
 * Shows the user's meter-reading records as swipeable cards and reports a verdict for each swiped
 * card to the billing server. On create it fetches the records, keeps those with Status "1" and
 * binds them to an ImageAdapter on the fling container. Each left or right exit starts a
 * DataServer task for models' first element with "2" or "1", then removes that element and
 * notifies the adapter. DataServer makes a blocking request off the main thread and shows the
 * server's Response as a toast.
 */
package com.alroro.upclspotbilling.mActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mAdaptar.ImageAdapter;
import com.alroro.upclspotbilling.mModel.ImageModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckImageActivity extends AppCompatActivity {
    SwipeFlingAdapterView flingContainer;
    /**
     * Records in server order; the swipe handlers treat index 0 as the card just swiped.
     */
    ArrayList<ImageModel> models;
    /**
     * Stays null until a load returns at least one record, so the swipe handlers can only run
     * after it is set.
     */
    ImageAdapter imageAdapter;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_image);
        flingContainer = findViewById(R.id.frame);
        context = CheckImageActivity.this;
        models = new ArrayList<>();
        if (CheckInternetUtil.isConnected(context)) {
            getDataFromServer();
        } else {
            DialogUtil.showDialogOK("Alert!", "No Internet Connection", context);
        }
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
            }

            // left swipe marks the image as not matching, right swipe as matching
            @Override
            public void onLeftCardExit(Object dataObject) {
                // The record is read before removal, so the verdict goes to the swiped card. A new
                // task is created for each swipe because an AsyncTask executes only once.
                new DataServer(models.get(0), "2").execute();
                models.remove(0);
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                new DataServer(models.get(0), "1").execute();
                models.remove(0);
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {

            }


            // A negative progress fades in the right indicator and a positive one the left. For
            // example, -0.4 gives the right indicator alpha 0.4 and the left 0; the background
            // stays transparent.
            @Override
            public void onScroll(float progressToTheLeft) {
                View view = flingContainer.getSelectedView();
                view.findViewById(R.id.background).setAlpha(0.0f);
                view.findViewById(R.id.item_swipe_right_indicator).setAlpha(progressToTheLeft < 0 ? -progressToTheLeft : 0.0f);
                view.findViewById(R.id.item_swipe_left_indicator).setAlpha(progressToTheLeft > 0 ? progressToTheLeft : 0.0f);
            }
        });
    }

    private void getDataFromServer() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
        // The user id comes from preferences, so the records listed are the signed-in user's.
        String url = "http://billing.example/mobilelistener.aspx?method=20&userid=" + PreferenceUtil.getInstance(context).getUserId();
        Constants.getClient().get(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {
                    String json = new String(responseBody, "UTF-8");
                    JSONObject object = new JSONObject(json);
                    JSONArray jsonArray = object.getJSONArray("Data");
                    // The list is replaced rather than appended, and entries whose Status is not
                    // "1" are skipped.
                    models = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object1 = jsonArray.getJSONObject(i);
                        if (object1.getString("Status").equalsIgnoreCase("1")) {
                            ImageModel model = new ImageModel();
                            // LTBillID is stored as the output id and sent back under the LTBillID
                            // key when reporting a verdict.
                            model.setOutputID(object1.getString("LTBillID"));
                            model.setAccountNo(object1.getString("AccountNo"));
                            model.setContractNo(object1.getString("MaximumDemand"));
                            model.setConsumerName(object1.getString("Name"));
                            model.setAddress(object1.getString("Address1"));
                            model.setMeterNo(object1.getString("MeterNo"));
                            model.setPreviousReadingKWH(object1.getString("PreviousReadingKWH"));
                            model.setReadingKWH(object1.getString("ReadingKWH"));
                            model.setMeterStatus(object1.getString("MeterStatus"));
                            model.setMeterImagePath(object1.getString("ImgPath"));
                            models.add(model);
                        }
                    }
                    // With no qualifying records no adapter is set, and an alert is shown instead.
                    if (models.size() != 0) {
                        imageAdapter = new ImageAdapter(context, models);
                        flingContainer.setAdapter(imageAdapter);
                        imageAdapter.notifyDataSetChanged();
                        imageAdapter.notifyDataSetInvalidated();
                    } else {
                        DialogUtil.showDialogOK("Alert!", "No Data Found", context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception's own message becomes the alert text.
                    DialogUtil.showDialogOK("Alert!", e.getMessage(), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                DialogUtil.showToast("No Internet Connection", context);
            }
        });
    }

    /**
     * Reports one record's verdict, "1" or "2", taken from the swipe direction. doInBackground
     * returns the raw reply, and onPostExecute shows the result on the main thread.
     */
    class DataServer extends AsyncTask<String, String, String> {
        ImageModel model;
        String isMatched;
        /**
         * Written from the response callbacks. It stays empty on failure or when decoding fails.
         */
        String result = "";

        DataServer(ImageModel model, String isMatched) {
            this.model = model;
            this.isMatched = isMatched;
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = "http://billing.example/mobilelistener.aspx?method=21&userid=" + PreferenceUtil.getInstance(context).getUserId() +
                    "&LTBillID=" + model.getOutputID().trim() + "&isMatched=" + isMatched;
            // synchronous client: result is set before this method returns
            Constants.getSyncClient().get(getApplicationContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String json = "";
                    try {
                        json = new String(responseBody, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result = json;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    result = "";
                }
            });
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // A null or blank reply, or one without Data.Response, shows "Status Not Updated";
            // otherwise the server's Response text is shown.
            if (s != null && !s.trim().equalsIgnoreCase("")) {
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject jsonObject = object.getJSONObject("Data");
                    Toast.makeText(getApplicationContext(), jsonObject.getString("Response"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Status Not Updated", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Status Not Updated", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
