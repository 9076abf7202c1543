/*
 * Shows the app's version and links to the official Weibo. onCreate sets the layout, turns on the
 * inherited toolbar and title, and fills the version line from the package info when it can be
 * read.
 */
package com.dorrono.clawcrane.main.me;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseActivity;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.utils.Navigator;

/**
 * About the app: its name and version, and a row that opens the official Weibo.
 */
public class AboutUsActivity extends MagicBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // toolbar and titleView are inherited from MagicBaseActivity, and setContentView runs
        // first.
        toolbar.setVisibility(View.VISIBLE);
        titleView.setText("关于我们");
        PackageInfo packageInfo = MagicSession.getPackageInfo(this);
        // When no package info is returned, the version view keeps the text from its layout.
        if (packageInfo != null) {
            ((TextView) findViewById(R.id.aboutVersion)).setText(String.format("版本号 %s", packageInfo.versionName));
        }
        // The click hands this activity to Navigator.openWeibo, which opens the Weibo page.
        findViewById(R.id.aboutWeibo).setOnClickListener(v -> Navigator.openWeibo(this));
    }
}
