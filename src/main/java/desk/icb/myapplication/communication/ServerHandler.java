/*
 * Each call opens its own connection on a new thread; no state is shared between calls. The
 * request is built and sent in post, which catches exceptions and turns any failure into the text
 * error, so the callback sees either a body or that word. A dialog, if shown, is dismissed on the
 * main thread just before the callback runs.
 */
package desk.icb.myapplication.communication;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import desk.icb.myapplication.interfaces.CallBack;
import desk.icb.myapplication.savePrefrences.SaveImpPrefrences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Posts form parameters to the backend (base URL followed by the method name) on a background
 * thread and hands the answer body, or the literal "error" on any failure, to the CallBack on the
 * main thread. The base URL is the system property "icb.backend.url" when set, else the "url"
 * preference. Flag 0 shows a progress dialog while waiting when the context is an Activity; flag 1
 * shows none.
 */
public class ServerHandler {

    public void sendToServer(final Context context, String method, final Map<String, String> params, int flag, final CallBack callBack) {
        // A set system property takes precedence over the stored preference.
        String base = System.getProperty("icb.backend.url");
        if (base == null) {
            // If the preference gives null, the concatenation yields the text null followed by the
            // method, which fails as a URL and comes back as error.
            base = "" + new SaveImpPrefrences().reterivePrefrence(context, "url");
        }
        // No separator is added: base and method are joined as they are.
        final String address = base + method;
        ProgressDialog progress = null;
        // Any flag other than 0 shows no dialog, and neither does a finishing Activity or a
        // context that is not an Activity.
        if (flag == 0 && context instanceof Activity && !((Activity) context).isFinishing()) {
            progress = new ProgressDialog(context);
            progress.setMessage("Please wait...");
            // Not cancelable, so the user waits until the answer arrives or a timeout ends the
            // request.
            progress.setCancelable(false);
            progress.show();
        }
        // Final copy so the worker's runnable can reach it.
        final ProgressDialog dialog = progress;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = post(address, params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The cast holds because dialog is only non-null for an Activity context;
                        // the dialog of a destroyed Activity is left alone.
                        if (dialog != null && dialog.isShowing() && !((Activity) context).isDestroyed()) {
                            dialog.dismiss();
                        }
                        // The callback runs on the main thread whether or not the dialog was
                        // dismissed, and receives a new empty list each time.
                        callBack.getRespone(result, new ArrayList<Object>());
                    }
                });
            }
        }).start();
    }

    /** Returns the answer body, or "error" when the request fails. */
    private String post(String address, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null value is sent as an empty field, e.g. mob_no=.
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Pairs follow the map's iteration order; URLEncoder turns a space into + and &
                // into %26.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("POST");
            // 15 s to connect and 30 s to read; exceeding either throws, which yields error.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Integer division keeps the hundreds digit: 200 and 204 pass, while 304, 404 and 500
            // give error without reading the body.
            if (connection.getResponseCode() / 100 != 2) {
                return "error";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // Bytes are collected first and decoded as UTF-8 once, so a multi-byte character split
            // across reads stays intact.
            return answer.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        } finally {
            // Runs on success, early return and exception alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
