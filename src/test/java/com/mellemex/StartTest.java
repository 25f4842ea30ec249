package com.mellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mellemex.activity.HomeActivity;
import com.mellemex.activity.LoginActivity;
import com.mellemex.activity.MainActivity;
import com.mellemex.utils.CommonStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The launcher checks the stored session after 1.5 s. */
public class StartTest extends AppTestSupport {

    private Intent launch() throws Exception {
        MainActivity main = open(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = waitForStarted(main);
        assertTrue(main.isFinishing());
        return next;
    }

    @Test
    public void withNothingStoredTheLoginScreenOpens() throws Exception {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = open(LoginActivity.class, next);
        assertNotNull(login.findViewById(R.id.login_btn));
        assertEquals(str(R.string.login_text), ((android.widget.TextView) login.findViewById(R.id.title_name_text)).getText().toString());
    }

    @Test
    public void aValidSessionOpensHomeAndARejectedOneTheLoginScreen() throws Exception {
        registerShop("13800138000");
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
        CommonStore.storeString(RuntimeEnvironment.getApplication(), "sessionId", "expired");
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }
}
