/*
 * Base class for the app's Robolectric tests. Before each test it starts a new ShopServer, points
 * ApiServiceManager's static URLs at that server and empties the static picture and activity lists
 * the app keeps; after each test it stops the server. Subclasses use the helpers to open
 * activities, type, click and wait on the main looper while the app's network work finishes.
 * registerShop drives the server's SMS and register calls and saves the session through
 * CommonStore, so it has to run before opening screens that use the shop's session.
 */
package com.mellemex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mellemex.manager.ApiServiceManager;
import com.mellemex.photo.utils.Bimp;
import com.mellemex.photo.utils.PublicWay;
import com.mellemex.utils.CommonStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stubs.ShopServer;

/** Starts the shop server stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        // A new server starts for each test, so the static URLs below are reassigned every time to
        // point at it.
        server = ShopServer.start(0);
        ApiServiceManager.SERVER = server.baseUrl();
        ApiServiceManager.ANNOUNCE_ADDRESS_URL = server.baseUrl() + "/market?noticeMng&sessionId=";
        ApiServiceManager.MEMBER_CATALOGUE_URL = server.baseUrl() + "/market?cardList&sessionId=";
        // External storage is reported as mounted, so screens that check the storage state find it
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These static lists outlive a single test, so anything left from an earlier test is
        // cleared here.
        Bimp.tempSelectBitmap.clear();
        PublicWay.activityList.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible before
        // returning it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is tested before the deadline, so a condition that turns true on the last
        // pass still returns. Otherwise the test fails with "timed out" after about 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs the tasks that background work has posted to the main thread, which is
            // how the results of the app's requests reach the views.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static Intent waitForStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each call consumes one started intent. The one-element array lets the anonymous
                // class hand that intent back.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    protected static String str(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns true only when a click listener ran, so clicking a view without one
        // fails the test.
        assertTrue(view.performClick());
    }

    /** Calls the stand-in directly, for setting up data; returns the reply body. */
    protected String call(String pathAndQuery) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
        // The server's endpoints are called with POST and an empty body, and the reply is read as
        // UTF-8 so Chinese text survives.
        conn.setRequestMethod("POST");
        InputStream in = conn.getInputStream();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        return body;
    }

    protected static String field(String json, String name) {
        // The prefix of quote, name, quote, colon, quote is name.length() + 4 characters long, so
        // start lands on the value's first character; for "sessionId" it skips 13 characters. The
        // value runs to the next quote, so it must be a JSON string without escaped quotes.
        int start = json.indexOf("\"" + name + "\":\"") + name.length() + 4;
        return json.substring(start, json.indexOf('"', start));
    }

    protected void activate(String session, String cardNo, String phone, String nickname) throws Exception {
        // The nickname is URL-encoded as UTF-8 because the tests use Chinese nicknames.
        call("/market?cardActivate&sessionId=" + session + "&cardNO=" + cardNo + "&telephone=" + phone
                + "&nickname=" + URLEncoder.encode(nickname, "UTF-8"));
    }

    /** The code the SMS gateway stand-in last sent to the phone. */
    protected String smsCode(String phone) {
        // Only the last message in the outbox is read, so the SMS must have just been sent to this
        // phone.
        String sms = server.outbox.get(server.outbox.size() - 1);
        assertTrue(sms, sms.startsWith(phone + ": 验证码："));
        // The text after the phone is 6 characters long and the code is the next 6 characters; for
        // an 11-digit phone this is substring(17, 23).
        return sms.substring(phone.length() + 6, phone.length() + 12);
    }

    /** Registers a shop through the stand-in and stores its session as the app does. */
    protected String registerShop(String phone) throws Exception {
        call("/sms?sendRegSms&telephone=" + phone);
        String reply = call("/register?register&telephone=" + phone + "&password=pw&smsCode=" + smsCode(phone));
        String sessionId = field(reply, "sessionId");
        // The session is saved under "sessionId". Screens opened afterwards use it, as HomeTest's
        // page URL shows.
        CommonStore.storeString(RuntimeEnvironment.getApplication(), "sessionId", sessionId);
        return sessionId;
    }
}
