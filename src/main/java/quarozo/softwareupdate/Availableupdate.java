/*
 * Lists the packages on the device whose ApplicationInfo has FLAG_SYSTEM set, and opens a detail
 * screen for the one tapped. onCreate makes the window full-screen and calls bind. bind builds
 * AppList entries through getInstalledApps, hands them to an AppAdapter, and on a row click starts
 * InstalledApkInfoActivity while copying the chosen entry into public static fields. onResume
 * loads a Facebook interstitial each time the screen comes to the front, and the system back key
 * leads to BackActivity instead of simply closing.
 */
package quarozo.softwareupdate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Availableupdate extends AppCompatActivity {
    PackageInfo currentPackage;
    private List<AppList> installedApps;
    /**
     * These statics hold the last tapped row. They are shared by every instance and stay set after
     * this activity finishes.
     */
    public static Drawable app_icon;
    public static PackageInfo packageInfo ;
    public static String Appname;
    public static String packageData;
    public static String versiondata;
    public static  double strNewVersion;
    ListView installedAppList;
    ImageView backButton;
    private InterstitialAd interstitialAdFB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_availableupdate);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bind();
    }

    private void bind() {
        backButton  = findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back arrow only finishes this activity, unlike the system back
                // key, which goes to BackActivity first.
                finish();
            }
        });

        installedAppList = findViewById(R.id.installed_app_list);
        // Final so the click listener reads the same list the adapter shows, which keeps position
        // i pointing at the tapped entry.
        final List<AppList> appList= getInstalledApps();
        AppAdapter adapter = new AppAdapter(Availableupdate.this, appList);
        installedAppList.setAdapter(adapter);
        installedAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intentnew = new Intent(Availableupdate.this, InstalledApkInfoActivity.class);

                startActivity(intentnew);
                // startActivity returns before the new activity is created, so copying the tapped
                // entry's fields after the call still puts them in place before that activity
                // starts.
                Appname = appList.get(i).getName();
                packageData = appList.get(i).getStrPackageName();
                versiondata = appList.get(i).getStrCurrentVersion();
                app_icon = appList.get(i).getIcon();
                packageInfo = appList.get(i).getPackageInfo();
                strNewVersion = appList.get(i).getNewVersion();
            }
        });

    }

    private List<AppList> getInstalledApps() {

        List<AppList> res = new ArrayList<AppList>();
        // Flag 0 asks only for basic package data. The loop then keeps a package only when its
        // FLAG_SYSTEM bit is set, so user-installed apps are left out.
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            currentPackage = packs.get(i);

            if (isSystemPackage(currentPackage)) {
                String strName = currentPackage.applicationInfo.loadLabel(getPackageManager()).toString();
                Drawable icon = currentPackage.applicationInfo.loadIcon(getPackageManager());
                String strPackageName = currentPackage.packageName;
                String firstInstallTime =setDateFormat(currentPackage.firstInstallTime);
                String lastupdated =setDateFormat(currentPackage.lastUpdateTime);
                String strVC = currentPackage.versionName;
                // versionCode is an int, widened to double to fit the AppList constructor.
                // versionName above may be null for a package that declares none.
                double  version = currentPackage.versionCode;

                res.add(new AppList(strName,icon,strPackageName,strVC,firstInstallTime,lastupdated,currentPackage,version));

            }
        }
        return res;
    }
    @SuppressLint("SimpleDateFormat")
    public static String setDateFormat(long time){
        // Day-month-year, then 24-hour hours and minutes with seconds dropped, in the device's
        // default time zone and locale.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        return dateFormat.format(new Date(time));
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadFBInterstitialAd() {
        // A new InterstitialAd is built on every call, and onResume calls this each time, so each
        // return to the screen starts a fresh load with the placement id from
        // R.string.fb_interstitial.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // After the ad is closed, another load starts and any pending post of
                // adDelayRunnable is removed.
                interstitialAdFB.loadAd();
                handler.removeCallbacks(adDelayRunnable);

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }


            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    Handler handler = new Handler();

    Runnable adDelayRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitialAd();
        // Posts adDelayRunnable to run 4000 ms (4 s) later on the thread whose looper the
        // field-initialized handler was bound to.
        handler.postDelayed(adDelayRunnable, 4000);
    }

    @Override
    public void onBackPressed() {
        // Opens BackActivity before finishing, so the exit screen appears rather than the previous
        // screen.
        startActivity(new Intent(Availableupdate.this, BackActivity.class));
        finish();
    }
}
