/*
 * Takes nothing from its Intent: every value comes from Availableupdate's static fields, so those
 * must be set before this screen starts. Both dates go through Availableupdate.setDateFormat, the
 * same formatter the details test compares against.
 */
package quarozo.softwareupdate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the app that was last tapped in Availableupdate, read from its static fields.
 */
public class InstalledApkInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below. The version code is cast to
        // long so the text holds digits only; versionCode 50 shows as "Version code: 50", the form
        // the details test expects.
        setContentView(R.layout.activity_installed_apk_info);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((ImageView) findViewById(R.id.ivAppIcon)).setImageDrawable(Availableupdate.app_icon);
        ((TextView) findViewById(R.id.tvAppName)).setText(Availableupdate.Appname);
        ((TextView) findViewById(R.id.tvPackageName)).setText(Availableupdate.packageData);
        ((TextView) findViewById(R.id.tvVersionName)).setText("Version: " + Availableupdate.versiondata);
        ((TextView) findViewById(R.id.tvVersionCode)).setText("Version code: " + (long) Availableupdate.strNewVersion);
        ((TextView) findViewById(R.id.tvInstallTime)).setText("Installed: "
                + Availableupdate.setDateFormat(Availableupdate.packageInfo.firstInstallTime));
        ((TextView) findViewById(R.id.tvUpdateTime)).setText("Last updated: "
                + Availableupdate.setDateFormat(Availableupdate.packageInfo.lastUpdateTime));
    }
}
