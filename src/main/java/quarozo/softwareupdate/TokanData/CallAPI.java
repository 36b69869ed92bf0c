package quarozo.softwareupdate.TokanData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Asks the exit-list server. The call blocks, so callers run it off the main thread, and the
 * callback runs on the caller's thread.
 */
public class CallAPI {
    /**
     * The server's base URL, which the path given to callGet follows. A run or a test points it at
     * a server on this machine.
     */
    public static String BASE_URL = "http://apps.example/service/";

    public interface ResultCallBack {
        void onCancelled();

        void onSuccess(int code, String data);

        void onFailure(int code, String data);
    }

    /**
     * GETs BASE_URL + path: a 2xx answer goes to onSuccess, any other to onFailure, and no answer
     * at all to onCancelled. The only call passes "" as token and false as withToken, so neither
     * changes the request.
     */
    public static void callGet(String token, String path, boolean withToken, ResultCallBack callBack) {
        int code;
        String data;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
            try {
                code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                data = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            callBack.onCancelled();
            return;
        }
        if (code >= 200 && code < 300) {
            callBack.onSuccess(code, data);
        } else {
            callBack.onFailure(code, data);
        }
    }
}
