package com.alroro.upclspotbilling.mNiyama;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks to turn Bluetooth on before the Niyama printer list: answers Bluetooth.onActivityResult with 32 to go
 * on to the system's enable prompt, or 33 (also on back) to leave printing.
 */
public class OpenBleActivity extends AppCompatActivity {
    static final int RESULT_OPEN = 32;
    static final int RESULT_QUIT = 33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_QUIT);
        new AlertDialog.Builder(this)
                .setTitle("Bluetooth is off")
                .setMessage("Turn on Bluetooth to connect the printer.")
                .setCancelable(false)
                .setPositiveButton("Turn On", (dialog, which) -> {
                    setResult(RESULT_OPEN);
                    finish();
                })
                .setNegativeButton("Cancel", (dialog, which) -> finish())
                .show();
    }
}
