package desk.icb.myapplication;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests that need the code the server sends by SMS: the app talks to a pass-through to the stand-in
 * that keeps the last "otp" it answered in {@link #sms}.
 */
public abstract class SmsHarness extends AppHarness {
    private HttpServer gateway;
    protected volatile String sms;

    @Before
    public void smsGateway() throws Exception {
        gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", ex -> {
            URLConnection c = new URL(server.baseUrl() + ex.getRequestURI().getPath().substring(1)).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(ex.getRequestBody().readAllBytes());
            byte[] body = c.getInputStream().readAllBytes();
            Matcher otp = Pattern.compile("\"otp\":\"(\\d+)\"").matcher(new String(body, "UTF-8"));
            sms = otp.find() ? otp.group(1) : sms;
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        gateway.start();
        System.setProperty("icb.backend.url", "http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
    }

    @After
    public void stopGateway() {
        gateway.stop(0);
    }
}
