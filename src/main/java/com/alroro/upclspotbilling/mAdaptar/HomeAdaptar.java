/*
 * Shows the home menu as a list of labelled icons and turns a tap into the job named by its label.
 * The labels and icons arrive as two parallel lists, and the tapped label alone picks the action:
 * most labels open one screen, a few start a download with a progress dialog, and four open the
 * report list with a flag. "Print Pending Bill" instead reads the kept bill rows from the local
 * database, lets the user pick an account, then rebuilds the consumer and reading for that row and
 * opens the bill screen with them.
 */
package com.alroro.upclspotbilling.mAdaptar;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mActivity.CheckImageActivity;
import com.alroro.upclspotbilling.mActivity.DuplicateActivity;
import com.alroro.upclspotbilling.mActivity.GenerateBillActivity;
import com.alroro.upclspotbilling.mActivity.NewMeterActivity;
import com.alroro.upclspotbilling.mActivity.PendingMeterReaderActivity;
import com.alroro.upclspotbilling.mActivity.SearchActivity;
import com.alroro.upclspotbilling.mActivity.SearchIndexActivity;
import com.alroro.upclspotbilling.mActivity.SettingActivity;
import com.alroro.upclspotbilling.mActivity.SummaryActivity;
import com.alroro.upclspotbilling.mAttendance.DashBoard;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mDataDownload.DownloadAdvanceRead;
import com.alroro.upclspotbilling.mDataDownload.Sync;
import com.alroro.upclspotbilling.mIssueRcpt.DuplicateReceiptActivity;
import com.alroro.upclspotbilling.mModel.ReadingModel;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mQuestionnaire.QuestionnaireActivity;
import com.alroro.upclspotbilling.mReports.UpdateMobileActivity;
import com.alroro.upclspotbilling.mReports.mMain.Report_and_MIS_List;
import com.alroro.upclspotbilling.mTesting.TestActivity;
import com.alroro.upclspotbilling.mTracking.ChallanListActivity;
import com.alroro.upclspotbilling.mTracking.IssueActivity;
import com.alroro.upclspotbilling.mUtil.DialogUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class HomeAdaptar extends RecyclerView.Adapter<HomeAdaptar.ViewHolder> {
    private final Context context;
    private final ArrayList<String> strings;
    /**
     * Icon resources, matched to strings by index; getItemCount follows strings only, so this list
     * must be at least as long.
     */
    private final ArrayList<Integer> imageList;

    public HomeAdaptar(Context context, ArrayList<String> strings, ArrayList<Integer> imageList) {
        this.context = context;
        this.strings = strings;
        this.imageList = imageList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptar_home, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txt.setText(strings.get(position));
        holder.img.setImageResource(imageList.get(position));
        // Reads the holder's position when the tap happens, not the position at bind time, so a
        // row that has moved since binding still opens the label it now shows.
        holder.itemView.setOnClickListener(v -> open(strings.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return strings.size();
    }

    // The menus differ by role, so each label opens its own job.
    private void open(String label) {
        // Labels are matched exactly, case and punctuation included; a label with no case below
        // only shows a toast that it is not available.
        switch (label) {
            case "Index Consumer":
                start(SearchIndexActivity.class);
                break;
            case "Meter Reading":
                start(SearchActivity.class);
                break;
            case "Advance Reading":
                start(com.alroro.upclspotbilling.mAdvance.SearchActivity.class);
                break;
            case "New Meter Details":
                start(NewMeterActivity.class);
                break;
            case "Print Duplicate Bill":
                start(DuplicateActivity.class);
                break;
            case "Print Pending Bill":
                showPendingBills();
                break;
            case "Offline Testing":
                start(TestActivity.class);
                break;
            case "Download Consumer Data":
                // The download gets its own progress dialog from DialogUtil and runs through
                // execute; this method returns right away.
                new Sync(context, DialogUtil.progressDialog(context)).execute();
                break;
            case "Download Advance Reading Data":
                new DownloadAdvanceRead(context, DialogUtil.progressDialog(context)).execute();
                break;
            // Two menu labels lead to the same screen, as do the two image-check labels below.
            case "Navigate to Consumer":
            case "View Pending Consumers":
                start(PendingMeterReaderActivity.class);
                break;
            case "Issue Receipt":
                start(com.alroro.upclspotbilling.mIssueRcpt.SearchActivity.class);
                break;
            case "Print Duplicate Receipt":
                start(DuplicateReceiptActivity.class);
                break;
            case "Issue Assets":
                start(IssueActivity.class);
                break;
            case "Pending Assets":
                start(ChallanListActivity.class);
                break;
            case "Questionnaire":
                start(QuestionnaireActivity.class);
                break;
            case "Summary/Day close":
                start(SummaryActivity.class);
                break;
            case "Check Meter Images":
            case "Check Images":
                start(CheckImageActivity.class);
                break;
            case "Setting":
                start(SettingActivity.class);
                break;
            case "Attendance Dashboard":
                start(DashBoard.class);
                break;
            case "Update Consumer Mobile No.":
                start(UpdateMobileActivity.class);
                break;
            case "Reports":
                startReports("report");
                break;
            case "MIS":
                startReports("mis");
                break;
            case "Input Exception":
                startReports("exception");
                break;
            case "Team Management":
                startReports("teamManage");
                break;
            default:
                DialogUtil.showToast(label + " is not available.", context);
        }
    }

    // Bills computed offline wait in tblBillRead until they are uploaded; the chosen one opens for printing.
    private void showPendingBills() {
        // Each row is one '@'-joined string; an empty result stops here with a toast, so no empty
        // dialog is shown.
        ArrayList<String> rows = new DBHandler(context).getReadingUrl();
        if (rows.isEmpty()) {
            DialogUtil.showToast("No Record Found", context);
            return;
        }
        String[] accounts = new String[rows.size()];
        for (int i = 0; i < rows.size(); i++) {
            // Field 2 of the row is the account number: for a row "B1@R@AC1@M@Y@S@G" the dialog
            // line reads "AC1".
            accounts[i] = rows.get(i).split("@")[2];
        }
        new AlertDialog.Builder(context)
                .setTitle("Print Pending Bill")
                .setItems(accounts, (dialog, which) -> openPendingBill(rows.get(which).split("@")))
                .show();
    }

    // A kept row (BillId@Data@AccountNo@BillMonth@BillYear@MobileStamp@GeneratedData) opens as at reading time:
    // with the consumer's row, billed since, and the reading that was posted.
    private void openPendingBill(String[] row) {
        // Looks up the consumer by the row's account number, passed as a bound argument.
        Cursor cursor = new DBHandler(context).getReadableDatabase()
                .rawQuery("SELECT * FROM tblConsumer WHERE AccountNo=?", new String[]{row[2]});
        try {
            JSONObject consumer = new JSONObject();
            // With no matching consumer row the JSON stays empty, and the SearchModel below is
            // built from an empty object.
            if (cursor.moveToFirst()) {
                for (String column : cursor.getColumnNames()) {
                    // Copies every column as a string under its column name, so Gson can map the
                    // columns onto SearchModel fields of the same names.
                    consumer.put(column, cursor.getString(cursor.getColumnIndex(column)));
                }
            }
            // Field 1 of the row is the reading kept as JSON; its Base64 photo text is decoded
            // back into image bytes when it is not empty.
            ReadingModel reading = new Gson().fromJson(row[1], ReadingModel.class);
            if (!reading.getPhoto().isEmpty()) {
                reading.setImage(Base64.decode(reading.getPhoto(), Base64.DEFAULT));
            }
            // The bill screen gets field 6 as "billData", the consumer as "searchData", the
            // rebuilt reading as "readingData", and the mode "generate" under "bill".
            context.startActivity(new Intent(context, GenerateBillActivity.class).putExtra("billData", row[6])
                    .putExtra("searchData", new Gson().fromJson(consumer.toString(), SearchModel.class))
                    .putExtra("readingData", reading).putExtra("bill", "generate"));
        } catch (JSONException e) {
            // A JSON failure is only printed; no screen opens in that case.
            e.printStackTrace();
        } finally {
            // Closes the cursor on every path, including after a failure.
            cursor.close();
        }
    }

    private void start(Class<?> screen) {
        context.startActivity(new Intent(context, screen));
    }

    // One list screen serves the four report menus; the flag picks which.
    private void startReports(String flag) {
        // The flag is one of "report", "mis", "exception" or "teamManage", chosen by the menu
        // label in open.
        context.startActivity(new Intent(context, Report_and_MIS_List.class).putExtra("flag", flag));
    }

    /**
     * Holds the row's text and icon views, looked up once when the row view is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txt;
        final ImageView img;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt = itemView.findViewById(R.id.txt);
            img = itemView.findViewById(R.id.img);
        }
    }
}
