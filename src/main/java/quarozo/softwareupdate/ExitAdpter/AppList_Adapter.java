package quarozo.softwareupdate.ExitAdpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import quarozo.softwareupdate.R;

/**
 * Backs a grid of promoted apps: each cell shows the app's icon, loaded from its URL off the main
 * thread, and its name. Clicks are handled by the grid's listener, which reads the links itself.
 */
public class AppList_Adapter extends BaseAdapter {
    private ArrayList<String> listIcon;
    private ArrayList<String> listName;
    private LayoutInflater layoutInflater;

    public AppList_Adapter(Context context, ArrayList<String> listUrl, ArrayList<String> listIcon, ArrayList<String> listName) {
        layoutInflater = LayoutInflater.from(context);
        this.listIcon = listIcon;
        this.listName = listName;
    }

    @Override
    public int getCount() {
        return listName.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.exit_app_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.exit_app_name)).setText(listName.get(position));
        loadIcon((ImageView) convertView.findViewById(R.id.exit_app_icon), listIcon.get(position));
        return convertView;
    }

    /**
     * Shows the placeholder until the icon has loaded; it stays when the icon can't be loaded. The
     * URL in the tag keeps a late icon out of a cell that shows another app by then.
     */
    private void loadIcon(final ImageView imageView, final String url) {
        if (url.equals(imageView.getTag())) {
            return;
        }
        imageView.setTag(url);
        imageView.setImageResource(R.drawable.ic_app_placeholder);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return;
                }
                if (bitmap != null) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
