/*
 * Robolectric tests of Availableupdate, the installed-app list. installApps registers packages
 * through the shadow PackageManager, and launch calls it before building the activity so the list
 * is built from them. rows reads each row back as text by calling the adapter's getView directly.
 * The tests check that only FLAG_SYSTEM apps are listed, that a tap opens InstalledApkInfoActivity
 * for the tapped package, and what the back arrow and the back key each do. installApps and rows
 * are package-visible so Launch can reuse them.
 */
package quarozo.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AvailableupdateTest {

    /**
     * Puts two system apps and one other app on the device.
     */
    static void installApps() {
        install("com.example.clock", "Clock", "2.1", 21, ApplicationInfo.FLAG_SYSTEM);
        install("com.example.phone", "Phone", "5.0", 50, ApplicationInfo.FLAG_SYSTEM);
        install("com.example.game", "Game", "1.3", 13, 0);
    }

    /**
     * Both times are derived from versionCode, so each app gets its own dates: Clock (21) gets
     * firstInstallTime 86,400,000 × 21 = 1,814,400,000 ms and lastUpdateTime one hour later,
     * 1,818,000,000 ms.
     */
    private static void install(String packageName, String label, String versionName, int versionCode, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.versionCode = versionCode;
        info.firstInstallTime = 86_400_000L * versionCode;
        info.lastUpdateTime = info.firstInstallTime + 3_600_000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The details test compares tvAppName with this label.
        info.applicationInfo.nonLocalizedLabel = label;
        // This flag decides whether the list shows the app; Game gets 0 and must be left out.
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Each row of the list as "name package version".
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes getView inflate a fresh row for each index, so the rows can
            // be read without any layout pass.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.list_app_name) + " " + text(row, R.id.list_package_name) + " "
                    + text(row, R.id.list_version_name));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Availableupdate launch() {
        installApps();
        return Robolectric.buildActivity(Availableupdate.class).setup().get();
    }

    @Test
    public void listShowsSystemAppsOnly() {
        List<String> rows = rows((ListView) launch().findViewById(R.id.installed_app_list));

        assertTrue(rows.toString(), rows.contains("Clock com.example.clock 2.1"));
        assertTrue(rows.toString(), rows.contains("Phone com.example.phone 5.0"));
        // The size of 2, together with the two contains checks, keeps out Game and any other
        // package the device lists.
        assertEquals(rows.toString(), 2, rows.size());
    }

    @Test
    public void tappingARowShowsThatAppsDetails() {
        Availableupdate activity = launch();
        ListView list = activity.findViewById(R.id.installed_app_list);
        // A row's middle word is its package name. The expected PackageInfo is looked up by that
        // name, so the test does not depend on the list's order.
        String tapped = rows(list).get(1).split(" ")[1];
        PackageInfo expected = activity.getPackageManager().getInstalledPackages(0).stream()
                .filter(p -> p.packageName.equals(tapped)).findFirst().get();

        // Position 1 fires the list's item listener as a tap on the second row would.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstalledApkInfoActivity.class.getName(), next.getComponent().getClassName());
        // The started Intent is handed over, but the screen fills itself from the static fields
        // that the click set.
        InstalledApkInfoActivity info = Robolectric.buildActivity(InstalledApkInfoActivity.class, next).setup().get();

        View screen = info.getWindow().getDecorView();
        assertEquals(expected.applicationInfo.nonLocalizedLabel, text(screen, R.id.tvAppName));
        assertEquals(tapped, text(screen, R.id.tvPackageName));
        assertEquals("Version: " + expected.versionName, text(screen, R.id.tvVersionName));
        assertEquals("Version code: " + expected.versionCode, text(screen, R.id.tvVersionCode));
        assertEquals("Installed: " + Availableupdate.setDateFormat(expected.firstInstallTime),
                text(screen, R.id.tvInstallTime));
        assertEquals("Last updated: " + Availableupdate.setDateFormat(expected.lastUpdateTime),
                text(screen, R.id.tvUpdateTime));
        assertNotNull(((ImageView) info.findViewById(R.id.ivAppIcon)).getDrawable());
    }

    @Test
    public void backArrowFinishesTheList() {
        Availableupdate activity = launch();
        // The arrow finishes the list without starting anything, unlike the back key in the next
        // test.
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backKeyOpensTheExitScreen() {
        Availableupdate activity = launch();
        // Both DOWN and UP are sent, as a real key press delivers them, so a handler on either
        // event is reached.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertEquals(BackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
