/*
 * Shows an exit screen with three grids of promoted apps read from a JSON list cached in
 * PreferencesUtils, and asks for confirmation before closing the app. setAppInList compares the
 * saved fetch time with the clock. When online and the cache is six or more hours old, or the age
 * is negative, it starts callApiForApplist. Otherwise it shows the cache through showMoreApps,
 * which itself starts a fetch when the cache is empty and no fetch has yet succeeded. A successful
 * fetch stores the JSON and the time, then runs setAppInList again. The back key opens a dialog
 * with a banner ad and two buttons.
 */
package quarozo.softwareupdate;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quarozo.softwareupdate.ExitAdpter.AppList_Adapter;
import quarozo.softwareupdate.ExitAdpter.AppList_Adapter1;
import quarozo.softwareupdate.ExitAdpter.AppList_Adapter2;
import quarozo.softwareupdate.TokanData.CallAPI;
import quarozo.softwareupdate.TokanData.PreferencesUtils;

public class BackActivity extends AppCompatActivity {

    PreferencesUtils preferences;
    /**
     * Three groups of three parallel lists, one group per grid, where index n of listIcon,
     * listName and listUrl describes the same app. They are static, so every instance of this
     * activity shares and refills them.
     */
    public static ArrayList<String> listIcon = new ArrayList();
    public static ArrayList<String> listName = new ArrayList();
    public static ArrayList<String> listUrl = new ArrayList();
    public static ArrayList<String> listIcon1 = new ArrayList();
    public static ArrayList<String> listName1= new ArrayList();
    public static ArrayList<String> listUrl1= new ArrayList();
    public static ArrayList<String> listIcon2 = new ArrayList();
    public static ArrayList<String> listName2= new ArrayList();
    public static ArrayList<String> listUrl2= new ArrayList();
    private NativeAd nativeAd;
    private LinearLayout adViewLayout;
    /**
     * Set once a fetch succeeds. It stops showMoreApps from fetching again when the server
     * returned an empty body or an empty data array; without it, every such success would start
     * another fetch.
     */
    private boolean isAlreadyCall = false;
    ExpandableGridView firstAppGrid,secondAppGrid,thirdAppGrid;
    /**
     * Whole hours since the last successful fetch, or 0 when the saved time cannot be parsed.
     */
    private int totalHours;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preferences = PreferencesUtils.getInstance(this);

        firstAppGrid = findViewById(R.id.gvAppList);
        firstAppGrid.setExpanded(true);
        secondAppGrid = findViewById(R.id.gvAppList1);
        secondAppGrid.setExpanded(true);
        thirdAppGrid = findViewById(R.id.gvAppList2);
        thirdAppGrid.setExpanded(true);
        setAppInList();

    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    boolean isFetching = false;

    private void callApiForApplist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Requests the path "exit_8/" + Glob.appID, which is exit_8/481, from a newly
                // started thread so the network call stays off the thread that called this method.
                CallAPI.callGet("", "exit_8/" + Glob.appID, false, new CallAPI.ResultCallBack() {

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onSuccess(int code, String data) {
                        // The JSON and the fetch time are saved before setAppInList reruns, so the
                        // rerun finds an age of 0 hours and reads the new cache instead of
                        // fetching again.
                        isAlreadyCall = true;
                        System.out.println("Response-" + data);
                        System.out.println("Code-" + code);
                        preferences.setPrefString("exit_json", data);
                        saveFetchTime();
                        setAppInList();


                    }

                    @Override
                    public void onFailure(int code, String data) {

                    }

                });

            }
        }).start();
    }

    private void setAppInList() {
        // hours since the app list was last fetched
        Calendar calendar = Calendar.getInstance();
        // Formatting the current time and parsing it back drops the milliseconds, so both dates
        // have whole-second precision before they are subtracted.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String time1 = simpledateformat.format(calendar.getTime());
        String time2 = preferences.getPrefString("time_of_get_app_EXIT");
        try {
            Date date1 = simpledateformat.parse(time1);
            Date date2 = simpledateformat.parse(time2);
            // The long millisecond difference is divided by 3,600,000 and truncated. For example,
            // a saved 08:00:00 and a current 14:30:00 on the same day give 23,400,000 ms, which is
            // 6 hours, so a fetch is due.
            totalHours = (int) ((date1.getTime() - date2.getTime()) / (1000 * 60 * 60));
        } catch (Exception e) {
            e.printStackTrace();
            // A saved time that cannot be parsed lands here and counts as 0 hours, so the cache is
            // shown. If that cache is empty too, showMoreApps starts the fetch.
            totalHours = 0;
        }
        // A negative age, which a clock set back would give, skips the cached path and refetches
        // when online.
        if (totalHours >= 0 && totalHours <6) {
            //not call service
            showMoreApps();
        } else {
            if (isOnline()) {
                //call service app call
                callApiForApplist();
            } else {
                // When offline, the cache is shown whatever its age.
                showMoreApps();
            }
        }

    }
    private void showMoreApps ()
    {
        String moreappjson = preferences.getPrefString("exit_json");
        // An empty cache skips parsing; the final else-if then fetches unless a fetch has already
        // succeeded.
        if (!TextUtils.isEmpty(moreappjson)) {
            try {
                JSONObject jobj = new JSONObject(moreappjson);
                JSONArray jsonArray = jobj.getJSONArray("data");
                // The loops below index the array directly: entries 0-5 go to the first grid, 6-9
                // to the second and 10 onward to the third. With fewer than ten entries,
                // getJSONObject throws JSONException, which is caught below after the lists were
                // cleared and part-filled, and no adapter is set.
                if (jsonArray.length() > 0) {
                    // All nine lists are cleared before refilling, so a rerun after a fetch
                    // replaces the entries instead of appending to them.
                    listIcon.clear();
                    listName.clear();
                    listUrl.clear();
                    listIcon1.clear();
                    listName1.clear();
                    listUrl1.clear();
                    listIcon2.clear();
                    listName2.clear();
                    listUrl2.clear();
                    for (int i = 0; i < 6; i++) {
                        JSONObject j = jsonArray.getJSONObject(i);
                        String photo_name = j.getString("application_name");
                        String photo_link = j.getString("application_link");
                        String photo_icon = j.getString("icon");
                        System.out.println("photo_name -" + photo_name);
                        System.out.println("photo_link -" + photo_link);
                        System.out.println("photo_icon -" + photo_icon);
                        // The icon field holds only a file name, and the image URL is built by
                        // prefixing the fixed images path.
                        listIcon.add("http://apps.example/images/" + photo_icon);
                        listName.add(photo_name);
                        listUrl.add(photo_link);
                    }
                    for (int k = 6; k < 10; k++) {

                        JSONObject j1 = jsonArray.getJSONObject(k);
                        String photo_name1 = j1.getString("application_name");
                        String photo_link1 = j1.getString("application_link");
                        String photo_icon1 = j1.getString("icon");
                        System.out.println("photo_name -" + photo_name1);
                        System.out.println("photo_link -" + photo_link1);
                        System.out.println("photo_icon -" + photo_icon1);
                        listIcon1.add("http://apps.example/images/" + photo_icon1);
                        listName1.add(photo_name1);
                        listUrl1.add(photo_link1);
                    }
                    // Runs to the array's end, so every entry past the tenth lands in the third
                    // grid; with exactly ten entries that grid's lists stay empty.
                    for (int index = 10; index < jsonArray.length(); index++) {

                        JSONObject j2 = jsonArray.getJSONObject(index);
                        String photo_name2 = j2.getString("application_name");
                        String photo_link2 = j2.getString("application_link");
                        String photo_icon2 = j2.getString("icon");
                        System.out.println("photo_name -" + photo_name2);
                        System.out.println("photo_link -" + photo_link2);
                        System.out.println("photo_icon -" + photo_icon2);
                        listIcon2.add("http://apps.example/images/" + photo_icon2);
                        listName2.add(photo_name2);
                        listUrl2.add(photo_link2);
                    }

                    final AppList_Adapter adapter = new AppList_Adapter(BackActivity.this, listUrl, listIcon, listName);

                    // Adapters are set through runOnUiThread because showMoreApps is also reached
                    // from the fetch callback, which may not run on the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            firstAppGrid.setAdapter(adapter);

                        }
                    });

                    final AppList_Adapter1 adapter1 = new AppList_Adapter1(BackActivity.this, listUrl1, listIcon1, listName1);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            secondAppGrid.setAdapter(adapter1);
                        }
                    });
                    final AppList_Adapter2 adapter2 = new AppList_Adapter2(BackActivity.this, listUrl2, listIcon2, listName2);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            thirdAppGrid.setAdapter(adapter2);

                        }
                    });


                } else {

                    if (!isAlreadyCall) {
                        //call service.
                        callApiForApplist();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (!isAlreadyCall) {
            callApiForApplist();
        }

        // The click listeners are set even when no data was shown. Each reads the URL at the
        // tapped position from that grid's static URL list, the same list handed to that grid's
        // adapter.
        firstAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.parse(listUrl.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // startActivity throws ActivityNotFoundException when no installed app can
                    // handle the URL, and the user then gets a toast instead of a crash.
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        secondAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.parse(listUrl1.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try { startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        thirdAppGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Uri uri = Uri.parse(listUrl2.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try { startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });





    }


    /**
     * Stored in the same dd-MM-yyyy HH:mm:ss form that setAppInList parses back.
     */
    void saveFetchTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String strtime = simpledateformat.format(calendar.getTime());
        preferences.setPrefString("time_of_get_app_EXIT", strtime);
    }

    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(BackActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        // Not cancelable, so the back key or an outside tap leaves it open and only the two
        // buttons act.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AdView adView = dialog.findViewById(R.id.adView);
        // The banner is requested only when a network is available or connecting. Offline, it is
        // hidden with GONE so it takes no space.
        if (isOnline()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
        else {
            adView.setVisibility(View.GONE);
        }
        Button btn_no = dialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the activity and then ends the whole process with System.exit(0).
                BackActivity.this.finish();
                System.exit(0);
                dialog.dismiss();

            }
        });
        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the developer's store page from Glob.acc_link, and the dialog is not
                // dismissed.
                moreapp();
            }
        });
        dialog.show();

    }

    private void moreapp() {
        Uri uri = Uri.parse(Glob.acc_link);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }


}
