/*
 * Checks HomeActivity's web view, its buttons and how it reacts to results, then the download of a
 * newer version handed to the package installer, then LinkActivity's title and page. Web views are
 * read through Robolectric's shadow, which records the last URL loaded. Both home tests call
 * registerShop first; the first one builds the expected page URL from the stored session.
 */
package com.mellemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.mellemex.activity.HomeActivity;
import com.mellemex.activity.LinkActivity;
import com.mellemex.activity.MemberCatalogActivity;
import com.mellemex.activity.MerchantSettingActivity;
import com.mellemex.activity.WriteAnnounceActivity;
import com.mellemex.activity.points.SelectAddSubPointTypeActivity;
import com.mellemex.activity.qr_codescan.MipcaActivityCapture;
import com.mellemex.manager.ApiServiceManager;
import com.mellemex.utils.Constants;
import com.mellemex.utils.StatusCode;
import com.mellemex.widget.CommonDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Home, the version check and the web page screen. */
public class HomeTest extends AppTestSupport {

    private static String loadedUrl(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsTheAnnouncementPageAndOpensEachScreen() throws Exception {
        String session = registerShop("13800138000");
        HomeActivity home = open(HomeActivity.class);
        // The announcement page URL is the base set in AppTestSupport followed by the session id.
        String page = ApiServiceManager.ANNOUNCE_ADDRESS_URL + session;
        assertEquals(page, loadedUrl(home, R.id.home_linkview));
        click(home, R.id.active_card_text);
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), target(scan));
        assertEquals(StatusCode.ACTIVE_CARD_COMMON_PARAMS, scan.getStringExtra("scanparams"));
        // These three screens are started for a result, while the point change screen below is
        // started plainly.
        int[] ids = { R.id.write_announcement_text, R.id.member_catalogue_text, R.id.merchant_setting_text };
        Class<?>[] screens = { WriteAnnounceActivity.class, MemberCatalogActivity.class, MerchantSettingActivity.class };
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            assertEquals(screens[i].getName(), target(shadowOf(home).getNextStartedActivityForResult().intent));
        }
        click(home, R.id.point_change_text);
        assertEquals(SelectAddSubPointTypeActivity.class.getName(), target(shadowOf(home).getNextStartedActivity()));

        ((WebView) home.findViewById(R.id.home_linkview)).loadUrl("about:blank");
        // Result code 46 leaves the view alone. Code 47, which WriteAnnounceActivity returns after
        // publishing, reloads the page.
        shadowOf(home).receiveResult(new Intent(home, WriteAnnounceActivity.class), 46, null);
        assertEquals("about:blank", loadedUrl(home, R.id.home_linkview));
        shadowOf(home).receiveResult(new Intent(home, WriteAnnounceActivity.class), 47, null);
        assertEquals(page, loadedUrl(home, R.id.home_linkview));
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        registerShop("13800138000");
        // With the server reporting 9.0 as the newest version, opening home should lead to the
        // update dialog.
        server.setNewestVersion("9.0");
        final HomeActivity home = open(HomeActivity.class);
        // Advances the main looper's clock by 2 s so that work the screen posts with a delay runs
        // before the wait starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CommonDialog;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // On this dialog closeBtn is the button that starts the download, as the install intent
        // that follows shows.
        dialog.findViewById(R.id.closeBtn).performClick();
        Intent install = waitForStarted(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at the file at Constants.DOWNLOAD_STORAGE_URL, whose bytes
        // must equal the APK the server serves.
        assertEquals(Constants.DOWNLOAD_STORAGE_URL, install.getData().getPath());
        InputStream served = new URL(server.baseUrl() + "/apk/app-9.0.apk").openStream();
        assertArrayEquals(served.readAllBytes(), Files.readAllBytes(Paths.get(Constants.DOWNLOAD_STORAGE_URL)));
        served.close();
    }

    @Test
    public void theLinkScreenShowsItsTitleAndPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkActivity.class);
        // The title and the URL come in through the extras named title and url.
        intent.putExtra("title", "会员须知");
        intent.putExtra("url", server.baseUrl() + "/files/x");
        LinkActivity link = open(LinkActivity.class, intent);
        assertEquals("会员须知", ((android.widget.TextView) link.findViewById(R.id.title_name_text)).getText().toString());
        assertEquals(server.baseUrl() + "/files/x", loadedUrl(link, R.id.web));
    }
}
