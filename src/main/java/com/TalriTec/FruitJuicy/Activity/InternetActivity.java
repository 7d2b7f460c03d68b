/*
 * Shows the no-internet layout. Each tap checks connectivity again, and only when the device is
 * online does it start MainActivity and finish this screen, so Back does not return here.
 */
package com.TalriTec.FruitJuicy.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.TalriTec.FruitJuicy.R;
import com.TalriTec.FruitJuicy.Utility.InternetChecker;

/** The offline screen: Try again opens the main screen once the device is online. */
public class InternetActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        findViewById(R.id.tryAgainBtn).setOnClickListener(view -> {
            // While offline, a tap does nothing and the screen stays open.
            if (new InternetChecker(this).isNetworkAvailable()) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        });
    }
}
