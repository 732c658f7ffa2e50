/*
 * Shows the app name and the installed package's version, with a back icon that closes the screen;
 * no open or close animation is applied, since toggleOverridePendingTransition returns false.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.constant.Constant;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        try {
            // Flags 0 asks only for the basic package info; the line shows versionName followed by
            // versionCode in parentheses, both read from this app's own package.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvVersion.setText("版本 " + info.versionName + " (" + info.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup throws, the version line is left blank instead of showing an error.
            tvVersion.setText("");
        }
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected Constant.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
