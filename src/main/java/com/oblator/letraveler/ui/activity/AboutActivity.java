/*
 * Inflates activity_about, makes the back view finish the activity, and fills the version text
 * from the installed package's versionName.
 */
package com.oblator.letraveler.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblator.letraveler.R;
import com.oblator.letraveler.ui.BaseActivity;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.about_back).setOnClickListener(this);
        String version = "";
        // If the lookup of the app's own package throws, version keeps its initial value and the
        // text is still set.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.about_version, version));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.about_back) {
            finish();
        }
    }
}
