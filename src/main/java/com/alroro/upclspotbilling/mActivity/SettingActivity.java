/*
 * Shows app settings and saves every change straight to PreferenceUtil. These are a
 * pre-printed-stationery flag, a language choice and a printer choice, and the screen also opens
 * DiagnoseActivity in survey or reading mode. The checkbox and radio groups are loaded from the
 * stored values, and each change listener writes its new value at once, with no save step. Tapping
 * a printer thumbnail opens a borderless dialog with a larger image of that printer.
 */
package com.alroro.upclspotbilling.mActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;

public class SettingActivity extends AppCompatActivity {
    Context context;
    RadioGroup langGrp,prGrp;
    ImageView amigoImage,niyamaImage,balajiamigoImage;
    CheckBox prePrinted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        context=this;

        findViewById(R.id.survey).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "data" extra tells DiagnoseActivity which mode to run, "survey" here and
                // "read" for the reading button.
                startActivity(new Intent(context,DiagnoseActivity.class).putExtra("data","survey"));
            }
        });

        findViewById(R.id.reading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,DiagnoseActivity.class).putExtra("data","read"));
            }
        });

        langGrp= findViewById(R.id.langGrp);
        prGrp= findViewById(R.id.prGrp);
        amigoImage= findViewById(R.id.amigoImage);
        niyamaImage= findViewById(R.id.niyamaImage);
        balajiamigoImage= findViewById(R.id.balajiamigoImage);
        prePrinted=findViewById(R.id.prePrinted);
        // The stored value is applied before the listener is attached, so restoring it does not
        // write it back.
        prePrinted.setChecked(PreferenceUtil.getInstance(context).isPrePrinted());
        prePrinted.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PreferenceUtil.getInstance(SettingActivity.this).setPrePrinted(isChecked);
        });


        // The radio listeners are attached before the stored values are restored below. Restoring
        // a selection therefore fires them and rewrites the preference.
        langGrp.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            if(checkedId==R.id.engRdBn){
                PreferenceUtil.getInstance(SettingActivity.this).setLangauage("Eng");
            }else {
                PreferenceUtil.getInstance(SettingActivity.this).setLangauage("Hin");
            }
        });

        prGrp.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            if(checkedId==R.id.amigo){
                PreferenceUtil.getInstance(SettingActivity.this).setPrinter("Amigo");
            }else if(checkedId==R.id.niyama){
                PreferenceUtil.getInstance(SettingActivity.this).setPrinter("Niyama");
            }
            else {
                PreferenceUtil.getInstance(SettingActivity.this).setPrinter("BalajiAmigo");
            }
        });

        // A stored language other than "Eng" in any letter case selects Hindi, and the listener
        // above then saves "Hin". So an unknown stored value becomes "Hin".
        if(PreferenceUtil.getInstance(SettingActivity.this).getLangauage().equalsIgnoreCase("Eng")) {
            ((RadioButton) findViewById(R.id.engRdBn)).setChecked(true);
        }else {
            ((RadioButton) findViewById(R.id.hinRdBn)).setChecked(true);
        }

        // A printer value matching neither of the first two names selects the third button, which
        // the listener then saves as the third printer value.
        if(PreferenceUtil.getInstance(SettingActivity.this).getPrinter().equalsIgnoreCase("Amigo")) {
            ((RadioButton) findViewById(R.id.amigo)).setChecked(true);
        }else if(PreferenceUtil.getInstance(SettingActivity.this).getPrinter().equalsIgnoreCase("Niyama")) {
            ((RadioButton) findViewById(R.id.niyama)).setChecked(true);
        }
        else {
            ((RadioButton) findViewById(R.id.balaji)).setChecked(true);
        }

        amigoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog("amigo");
            }
        });

        niyamaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog("niyama");
            }
        });

        balajiamigoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog("balajiamigo");
            }
        });

    }

    /**
     * Shows a dialog with no title and a transparent window background, holding a full image of
     * the chosen printer. A key that matches none of the three names leaves the image view empty.
     */
    private void openDialog(String s) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog_image);
        ImageView iv=dialog.findViewById(R.id.iv);

        if(s.equalsIgnoreCase("amigo")) {
            iv.setImageDrawable(context.getDrawable(R.drawable.amigo));
        }else if(s.equalsIgnoreCase("niyama")){
            iv.setImageDrawable(context.getDrawable(R.drawable.niyamaprinter));
        }else if(s.equalsIgnoreCase("balajiamigo")){
            iv.setImageDrawable(context.getDrawable(R.drawable.balajiamigo));
        }
        dialog.show();

    }
}
