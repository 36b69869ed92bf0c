/*
 * Holds app-wide constants as public static fields: the app's name, its store, developer-page and
 * privacy links, its numeric id and a service link.
 */
package quarozo.softwareupdate;

public class Glob {
    public static String main="Main";
    public static String system="System";
    public static String install="Install";
    /*App Main Info*/
    public static String Edit_Folder_name= "Software Update";
    public static String app_name="Software Update";
    public static String app_link="https://play.google.com/store/apps/details?id=quarozo.softwareupdate&hl=en";
    public static String acc_link="https://play.google.com/store/apps/developer?id=ExampleDeveloper";
    public static String privacy_link="http://privacy.example/";
    /**
     * BackActivity appends this to "exit_8/", giving the request path exit_8/481.
     */
    public static int  appID=481;
    /*--------------------------*/
    //GCM API link
    public static String GSM_link="http://apps.example/service/storeGCM/exampledeveloper";
}
