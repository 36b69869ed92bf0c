/*
 * Adds nothing to AppList_Adapter: its one constructor passes the context and all three lists
 * straight to it.
 */
package quarozo.softwareupdate.ExitAdpter;

import android.content.Context;

import java.util.ArrayList;

public class AppList_Adapter2 extends AppList_Adapter {
    public AppList_Adapter2(Context context, ArrayList<String> listUrl, ArrayList<String> listIcon, ArrayList<String> listName) {
        super(context, listUrl, listIcon, listName);
    }
}
