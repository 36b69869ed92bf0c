/*
 * Holds one installed package as listed and handed around by the app: its label, icon, package
 * name, version name, formatted install and last-update times, the PackageInfo it came from, and a
 * numeric version. The constructor sets every field except applicationInfo, which stays null until
 * setApplicationInfo is called.
 */
package quarozo.softwareupdate;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

public class AppList {



    private String name;
    Drawable icon;
    private String strPackageName;

    private String strCurrentVersion;
    public String install_time;
    public String last_update_time;
    PackageInfo packageInfo;
    public ApplicationInfo applicationInfo;
    /**
     * Kept boxed, but both the constructor and setNewVersion assign it from a primitive double, so
     * the unboxing in getNewVersion never meets null.
     */
    private Double NewVersion;

    public double getNewVersion() {
        return NewVersion;
    }

    public void setNewVersion(double newVersion) {
        NewVersion = newVersion;
    }


    /**
     * Returns text already formatted by Availableupdate.setDateFormat, not a raw timestamp.
     */
    public String getInstall_time() {
        return install_time;
    }

    public void setInstall_time(String install_time) {
        this.install_time = install_time;
    }

    public String getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(String last_update_time) {
        this.last_update_time = last_update_time;
    }

    /**
     * The last argument fills NewVersion. Availableupdate passes PackageInfo.versionCode widened
     * to double, so a code of 42 becomes 42.0.
     */
    public AppList(String name, Drawable icon, String strPackageName, String strCurrentVersion,String install_time, String last_update_time, PackageInfo packageInfo, double version) {


        this.name = name;
        this.icon = icon;
        this.strPackageName = strPackageName;
        this.strCurrentVersion = strCurrentVersion;
        this.install_time = install_time;
        this.last_update_time = last_update_time;
        this.packageInfo = packageInfo;
        this.NewVersion = version;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }


    public String getStrPackageName() {
        return strPackageName;
    }

    public void setStrPackageName(String strPackageName) {
        this.strPackageName = strPackageName;
    }

    public String getStrCurrentVersion() {
        return strCurrentVersion;
    }

    public void setStrCurrentVersion(String strCurrentVersion) {
        this.strCurrentVersion = strCurrentVersion;
    }
}
