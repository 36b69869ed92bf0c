/*
 * Binds a list of AppList entries to a ListView, one installed_app_list row per entry showing the
 * name, package name, version name and icon. getCount reads the list size. getView either inflates
 * a new row and caches its four child views in a ViewHolder stored as the row's tag, or reuses a
 * recycled row and its tag. Either way, it then fills the row from the entry at that position.
 */
package quarozo.softwareupdate;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AppAdapter extends BaseAdapter {
    private List<AppList> listStorage;
    Context context;
    private LayoutInflater layoutInflater;

    public AppAdapter(Context context, List<AppList> customizedListView) {
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The caller's list is kept by reference rather than copied, so the row count and contents
        // follow that list.
        listStorage = customizedListView;

        this.context = context;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so row 3 has id 3 whatever entry it shows.
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder listViewHolder;
        // A null convertView means no recycled row is available. Only then are the layout inflated
        // and the four findViewById lookups done, so later reuse of the row skips them.
        if (convertView == null) {
            listViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.installed_app_list, parent, false);

            listViewHolder.nameView = convertView.findViewById(R.id.list_app_name);
            listViewHolder.packageNameView = convertView.findViewById(R.id.list_package_name);
            listViewHolder.versionView = convertView.findViewById(R.id.list_version_name);
            listViewHolder.iconView = convertView.findViewById(R.id.app_icon);
            convertView.setTag(listViewHolder);
        } else {
            // A recycled row carries the holder set when it was first inflated, since every
            // inflated row gets one.
            listViewHolder = (ViewHolder) convertView.getTag();
        }

        listViewHolder.nameView.setText(listStorage.get(position).getName());
        listViewHolder.packageNameView.setText(listStorage.get(position).getStrPackageName());
        listViewHolder.versionView.setText(listStorage.get(position).getStrCurrentVersion());
        listViewHolder.iconView.setImageDrawable(listStorage.get(position).getIcon());



        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        ImageView iconView;
        TextView packageNameView;
        TextView versionView;
    }

}
