/*
 * On start, method 50 is sent with the user id and competence id, and each question in the reply's
 * Data array becomes a label plus either a radio group of its options or a text box. Each question
 * and its answer view are appended to two parallel lists at the same index, which validate and
 * submitAnswers walk together. Tapping done checks every required question, then posts method 51
 * with a JSON array holding one entry per question. Both requests show a progress dialog that each
 * callback dismisses first.
 */
package com.alroro.upclspotbilling.mQuestionnaire;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.CheckInternetUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The questions for the signed-in user's role, in the language chosen in Settings: each with its
 * options or an input of the given length. Required ones must be answered; the answers are posted.
 */
public class QuestionnaireActivity extends AppCompatActivity {

    Context context;
    LinearLayout questionLayout;
    /**
     * questions and answerViews must stay index-aligned: addQuestion appends to both, and
     * answer(i) reads answerViews.get(i) for questions.get(i).
     */
    ArrayList<QuestionModel> questions = new ArrayList<>();
    ArrayList<View> answerViews = new ArrayList<>();
    /**
     * Set once in onCreate; "Hin" in any case picks the Hindi texts, anything else the English
     * ones.
     */
    boolean hindi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnaire);
        context = this;
        questionLayout = findViewById(R.id.questionLayout);
        hindi = PreferenceUtil.getInstance(context).getLangauage().equalsIgnoreCase("Hin");

        findViewById(R.id.doneImgVw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent while any required question is empty; validate shows the first
                // such question and stops.
                if (validate()) {
                    submitAnswers();
                }
            }
        });

        // Without a connection no questions are added, so validate finds nothing to check.
        if (CheckInternetUtil.isConnected(context)) {
            fetchQuestions();
        } else {
            DialogUtil.showDialogOK("Alert!", "No Internet Connection.", context);
        }
    }

    private void fetchQuestions() {
        final Dialog dialog = DialogUtil.progressDialog(context);
        RequestParams params = new RequestParams();
        params.put("method", "50");
        params.put("userid", PreferenceUtil.getInstance(context).getUserId());
        params.put("CompetenceID", PreferenceUtil.getInstance(context).getCompetenceId());

        String url = "http://api.example/mobilelistener.aspx?" + params.toString();
        Constants.getClient().get(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                dialog.dismiss();
                try {
                    // Data must be an array here, and only its first row's Status decides whether
                    // the whole list is built.
                    JSONArray data = new JSONObject(new String(response, "UTF-8")).getJSONArray("Data");
                    // An empty Data array makes getJSONObject(0) throw, which the catch turns into
                    // an alert.
                    if (!data.getJSONObject(0).getString("Status").equalsIgnoreCase("1")) {
                        DialogUtil.showDialogOK("Alert!", data.getJSONObject(0).getString("Response"), context);
                        return;
                    }
                    // Rows are added in reply order, so on-screen order and answer order follow
                    // the server's.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject object = data.getJSONObject(i);
                        QuestionModel model = new QuestionModel();
                        model.setQuestionID(object.getString("QuestionID"));
                        model.setEQuestion(object.getString("EQuestion"));
                        model.setHQuestion(object.getString("HQuestion"));
                        model.setLength(object.getString("Length"));
                        model.setIsOptional(object.getString("IsOptional"));
                        model.setValidationType(object.getString("ValidationType"));

                        ArrayList<OptionModel> options = new ArrayList<>();
                        // Every row needs an Options array, even an empty one; a missing key
                        // throws and stops the loop, though questions already added stay on
                        // screen.
                        JSONArray optionArray = object.getJSONArray("Options");
                        for (int j = 0; j < optionArray.length(); j++) {
                            OptionModel option = new OptionModel();
                            option.setOptionID(optionArray.getJSONObject(j).getString("OptionID"));
                            option.setEResponse(optionArray.getJSONObject(j).getString("EResponse"));
                            option.setHResponse(optionArray.getJSONObject(j).getString("HResponse"));
                            options.add(option);
                        }
                        model.setOptionModels(options);
                        addQuestion(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.showDialogOK("Alert!", e.getMessage(), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!", "Not able to process request. Please try again.", context);
            }
        });
    }

    private void addQuestion(QuestionModel model) {
        TextView label = new TextView(context);
        // A required question, one whose IsOptional is not "1", gets " *" after its text; e.g.
        // IsOptional "0" on "Meter seen?" shows "Meter seen? *".
        label.setText((hindi ? model.getHQuestion() : model.getEQuestion())
                + (model.getIsOptional().equalsIgnoreCase("1") ? "" : " *"));
        // Padding is in pixels, not dp: 24 above and 8 below each label.
        label.setPadding(0, 24, 0, 8);
        questionLayout.addView(label);

        View answer;
        // Any options make it a choice question and the typed-answer settings are ignored; with
        // none it becomes a text box.
        if (model.getOptionModels().size() > 0) {
            RadioGroup group = new RadioGroup(context);
            for (OptionModel option : model.getOptionModels()) {
                RadioButton button = new RadioButton(context);
                // Each button needs its own id for RadioGroup to keep one checked and report it
                // through getCheckedRadioButtonId; the option id rides in the tag instead.
                button.setId(View.generateViewId());
                button.setText(hindi ? option.getHResponse() : option.getEResponse());
                button.setTag(option.getOptionID());
                group.addView(button);
            }
            answer = group;
        } else {
            EditText input = new EditText(context);
            // Only the value "Numeric", in any case, limits the keyboard to digits; other types
            // accept free text.
            if (model.getValidationType().equalsIgnoreCase("Numeric")) {
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            // Length must be all digits to take effect, e.g. "10" caps input at ten characters
            // while "" or "ten" leaves it unlimited; a digit string beyond int range makes
            // parseInt throw into the fetch's catch.
            if (model.getLength().matches("\\d+")) {
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(model.getLength()))});
            }
            answer = input;
        }
        questionLayout.addView(answer);
        questions.add(model);
        answerViews.add(answer);
    }

    /** The chosen option's id or the typed text; "" when unanswered. */
    private String answer(int i) {
        View view = answerViews.get(i);
        if (view instanceof RadioGroup) {
            // With nothing checked the id is View.NO_ID, findViewById returns null and the answer
            // is "".
            View checked = view.findViewById(((RadioGroup) view).getCheckedRadioButtonId());
            return checked == null ? "" : checked.getTag().toString();
        }
        // Trimmed, so an answer of only spaces counts as unanswered.
        return ((EditText) view).getText().toString().trim();
    }

    private boolean validate() {
        for (int i = 0; i < questions.size(); i++) {
            QuestionModel model = questions.get(i);
            // Optional questions are never checked; the first empty required one stops the walk,
            // so only one alert shows at a time.
            if (!model.getIsOptional().equalsIgnoreCase("1") && answer(i).equalsIgnoreCase("")) {
                DialogUtil.showDialogOK("Alert!", "Please answer: " + (hindi ? model.getHQuestion() : model.getEQuestion()), context);
                return false;
            }
        }
        return true;
    }

    private void submitAnswers() {
        JSONArray answers = new JSONArray();
        try {
            for (int i = 0; i < questions.size(); i++) {
                // Exactly one of OptionID and Answer is filled and the other sent as "", e.g.
                // {"QuestionID":"7","OptionID":"3","Answer":""} for a choice.
                boolean option = answerViews.get(i) instanceof RadioGroup;
                JSONObject object = new JSONObject();
                object.put("QuestionID", questions.get(i).getQuestionID());
                object.put("OptionID", option ? answer(i) : "");
                object.put("Answer", option ? "" : answer(i));
                answers.put(object);
            }
        } catch (Exception e) {
            DialogUtil.showDialogOK("Alert!", e.getMessage(), context);
            return;
        }

        final Dialog dialog = DialogUtil.progressDialog(context);
        RequestParams params = new RequestParams();
        params.put("method", "51");
        params.put("userid", PreferenceUtil.getInstance(context).getUserId());
        // The whole answer array travels as one JSON string in a single form field of this POST.
        params.put("Answers", answers.toString());
        Constants.getClient().post(context, "http://api.example/mobilelistener.aspx", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                dialog.dismiss();
                try {
                    // Unlike the question reply, Data here is a single object; an array would
                    // throw into the catch.
                    JSONObject data = new JSONObject(new String(response, "UTF-8")).getJSONObject("Data");
                    if (data.getString("Status").equalsIgnoreCase("1")) {
                        // Success uses the overload that takes the activity rather than a title.
                        DialogUtil.showDialogOK(data.getString("Response"), QuestionnaireActivity.this);
                    } else {
                        DialogUtil.showDialogOK("Alert!", data.getString("Response"), context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.showDialogOK("Alert!", e.getMessage(), context);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                dialog.dismiss();
                DialogUtil.showDialogOK("Alert!", "Not able to process request. Please try again.", context);
            }
        });
    }
}
