package quarozo.softwareupdate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quarozo.softwareupdate.TokanData.CallAPI;

/**
 * The start, not a test: puts a few apps on the Robolectric device, launches the app as a tap on
 * its icon would, and prints the list, the details of its first row and, after the back key, the
 * exit screen. -Dexit.base=http://127.0.0.1:PORT/service/ points the app at the exit-list server
 * in stubs/; the icon links that the app names go to that server too.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        String base = System.getProperty("exit.base");
        if (base != null) {
            CallAPI.BASE_URL = base;
            URL server = new URL(base);
            ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(server.getHost(), server.getPort())));
        }
        AvailableupdateTest.installApps();
        Context context = RuntimeEnvironment.getApplication();
        Activity list = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        ListView rows = list.findViewById(R.id.installed_app_list);
        for (String row : AvailableupdateTest.rows(rows)) {
            System.out.println("  " + row);
        }

        rows.performItemClick(null, 0, 0);
        ViewGroup details = (ViewGroup) ((ViewGroup) start(shadowOf(list).getNextStartedActivity())
                .findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < details.getChildCount(); i++) {
            View view = details.getChildAt(i);
            if (view instanceof TextView) {
                System.out.println("    " + ((TextView) view).getText());
            }
        }

        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Activity exit = start(shadowOf(list).getNextStartedActivity());
        BackActivityTest.awaitGrids(exit);
        System.out.println("  " + BackActivityTest.grids(exit));
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println(intent.getComponent().getShortClassName() + ":");
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
