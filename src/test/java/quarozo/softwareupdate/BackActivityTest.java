/*
 * Robolectric tests of BackActivity, the exit screen. startServer runs a local HTTP server for
 * each test and points CallAPI.BASE_URL and the default proxy at it. cache seeds the two
 * preference keys the screen reads, and open builds the activity, then polls the main looper until
 * the third grid has an adapter. The tests cover fetching versus using the cache by age and
 * connectivity, the split of twelve apps into grids of six, four and two, failed fetches, cell
 * taps and the back dialog. awaitGrids, names and grids are package-visible for Launch.
 */
package quarozo.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quarozo.softwareupdate.TokanData.CallAPI;
import quarozo.softwareupdate.TokanData.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class BackActivityTest {
    private static final long HOUR = 3_600_000L;
    private HttpServer server;
    /**
     * Atomic because the handler increments it on the server's thread while the test reads it;
     * only list requests count, not icon requests.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * status and served are read by the handler at each request, so a test can change them between
     * two opens.
     */
    private int status = 200;
    private String served = catalogue("App");
    private final PreferencesUtils preferences = PreferencesUtils.getInstance(RuntimeEnvironment.getApplication());

    /**
     * The exit-list server on 127.0.0.1: exit_8/481 answers with twelve apps, anything else with a
     * red icon. All of the device's HTTP, the icon links too, goes to it.
     */
    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for BASE_URL and the
        // proxy.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean list = exchange.getRequestURI().getPath().equals("/service/exit_8/481");
            if (list) {
                requests.incrementAndGet();
            }
            // The image path is resolved against the working directory, so the tests must run from
            // the project's folder.
            byte[] body = list ? served.getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(Paths.get("stubs/images/app1.png"));
            // Only the list answer takes status; icon requests always get 200.
            exchange.sendResponseHeaders(list ? status : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        CallAPI.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/service/";
        // With the server as every connection's proxy, a request for whatever host a URL names
        // arrives here, which is how the icon links reach it.
        ProxySelector.setDefault(ProxySelector.of(server.getAddress()));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String catalogue(String name) {
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 0; i < 12; i++) {
            json.append(i == 0 ? "" : ",").append("{\"application_name\":\"").append(name).append(i)
                    .append("\",\"application_link\":\"market://details?id=app").append(i)
                    .append("\",\"icon\":\"app").append(i).append(".png\"}");
        }
        return json.append("]}").toString();
    }

    /**
     * The timestamp is age ms in the past in dd-MM-yyyy HH:mm:ss form. Dropping the milliseconds
     * can only make the cache look up to a second older, which the one-minute margin in the age
     * test absorbs.
     */
    private void cache(String json, long age) {
        preferences.setPrefString("exit_json", json);
        preferences.setPrefString("time_of_get_app_EXIT",
                new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - age)));
    }

    private static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the screen treat the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Opens the exit screen and waits for the fetch, if one is made, to fill the last grid.
     */
    private BackActivity open() throws InterruptedException {
        BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();
        awaitGrids(activity);
        return activity;
    }

    static void awaitGrids(Activity activity) throws InterruptedException {
        GridView last = activity.findViewById(R.id.gvAppList2);
        // When a fetch fails, this grid never gets an adapter, so the wait runs its full five
        // seconds and the assertions then see empty grids.
        await(() -> last.getAdapter() != null);
    }

    /**
     * Runs the main looper until done holds, for five seconds at most.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms make the five seconds. Idling after each sleep runs the callbacks
        // that background threads posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The names in one grid.
     */
    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        // A grid with no adapter gives an empty list, which grids prints as [].
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) cell.findViewById(R.id.exit_app_name)).getText().toString());
        }
        return names;
    }

    private static int pixel(ImageView view) {
        // (24, 24) is a point inside the bitmap the ImageView shows; the cast needs a
        // BitmapDrawable there.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(24, 24);
    }

    static String grids(Activity activity) {
        return names(activity.findViewById(R.id.gvAppList)) + " " + names(activity.findViewById(R.id.gvAppList1))
                + " " + names(activity.findViewById(R.id.gvAppList2));
    }

    @Test
    public void withoutCacheFetchesOnceCachesAndFillsThreeGrids() throws Exception {
        BackActivity activity = open();

        // The twelve apps split 6, 4, 2: App0 to App5, App6 to App9, then App10 and App11.
        assertEquals("[App0, App1, App2, App3, App4, App5] [App6, App7, App8, App9] [App10, App11]", grids(activity));
        assertEquals(1, requests.get());
        assertEquals(served, preferences.getPrefString("exit_json"));
        assertNotEquals("", preferences.getPrefString("time_of_get_app_EXIT"));
        // This idle lets the first grid lay out its children, which the height check below reads.
        shadowOf(Looper.getMainLooper()).idle();
        GridView first = activity.findViewById(R.id.gvAppList);
        // Six cells in two rows means three columns; expanded, the grid measures exactly two cell
        // heights and no more.
        assertEquals("the expanded grid is as tall as its two rows", 2 * first.getChildAt(0).getHeight(), first.getHeight());
        ImageView icon = first.getChildAt(0).findViewById(R.id.exit_app_icon);
        // The icon is decoded on a background thread and posted to the main looper, so the test
        // polls the pixel before asserting.
        await(() -> pixel(icon) == 0xffe53935);
        assertEquals("the icon replaces the grey placeholder", 0xffe53935, pixel(icon));
    }

    @Test
    public void cacheIsShownUnderSixHoursOrOfflineAndFetchedAgainAtSix() throws Exception {
        // One minute under six hours: the cache is shown and no request is made. The sleep gives
        // any stray fetch time to reach the server before the count is checked.
        cache(catalogue("Old"), 6 * HOUR - 60_000);
        assertEquals("[Old10, Old11]", names(open().findViewById(R.id.gvAppList2)).toString());
        Thread.sleep(200);
        assertEquals(0, requests.get());

        // Exactly six hours counts as stale, so the list is fetched and the new names replace the
        // old ones.
        cache(catalogue("Old"), 6 * HOUR);
        assertEquals("[App10, App11]", names(open().findViewById(R.id.gvAppList2)).toString());
        assertEquals(1, requests.get());

        cache(catalogue("Old"), 7 * HOUR);
        // Stale but offline: the cached list is shown and the count stays at 1.
        goOffline();
        assertEquals("[Old10, Old11]", names(open().findViewById(R.id.gvAppList2)).toString());
        Thread.sleep(200);
        assertEquals(1, requests.get());
    }

    @Test
    public void failedOrEmptyFetchShowsNothingAndIsNotRepeated() throws Exception {
        // With a 500 answer the grids stay empty and nothing is cached.
        status = 500;
        BackActivity activity = open();

        assertEquals(1, requests.get());
        assertEquals("[] [] []", grids(activity));
        assertEquals("", preferences.getPrefString("exit_json"));

        status = 200;
        // An empty 200 body also leaves the grids empty. Since no cache was written, the second
        // open fetches again, which brings requests to 2.
        served = "";
        assertEquals("[] [] []", grids(open()));
        assertEquals(2, requests.get());
    }

    @Test
    public void tappingACellOpensItsLinkOrToastsWhenNothingCan() throws Exception {
        // Age 0 keeps the cache fresh, so no fetch happens and the grids fill from it.
        cache(served, 0);
        GridView grid = open().findViewById(R.id.gvAppList1);

        // Position 1 of the second grid is the eighth app overall, App7, so the link ends in app7.
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=app7", intent.getDataString());

        // With activity checking on, startActivity fails for an Intent no activity resolves, which
        // leads to the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        grid.performItemClick(null, 1, 1);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsAnUncancelableDialogWhoseYesOpensTheDevelopersPage() throws Exception {
        // A fresh cache avoids a fetch, so open returns without waiting.
        cache(served, 0);
        BackActivity activity = open();

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.adView).getVisibility());
        // Online, the dialog shows the ad view and Yes opens Glob.acc_link.
        dialog.findViewById(R.id.btn_yes).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Glob.acc_link, intent.getDataString());

        // Offline, the ad view is GONE. The null check confirms that this second back press
        // started nothing, since the earlier Intent was already taken.
        goOffline();
        activity.onBackPressed();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.adView).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
