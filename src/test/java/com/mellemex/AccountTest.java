/*
 * Robolectric tests that drive LoginActivity and RegisterActivity through their views against the
 * server field from AppTestSupport. They check toasts, the activity started next and values saved
 * in CommonStore. Each test types into edit fields and clicks buttons, then waits for the
 * asynchronous outcome, a started activity or a toast, before asserting. Local checks such as a
 * malformed phone are asserted at once, without waiting.
 */
package com.mellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.Button;

import com.mellemex.activity.HomeActivity;
import com.mellemex.activity.LoginActivity;
import com.mellemex.activity.RegisterActivity;
import com.mellemex.utils.CommonStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Logging in and registering. */
public class AccountTest extends AppTestSupport {

    /**
     * Reads from the same preferences the app writes, so assertions see exactly what the screens
     * stored.
     */
    private static String stored(String key) {
        return CommonStore.readString(RuntimeEnvironment.getApplication(), key);
    }

    @Test
    public void loggingInStoresTheSessionAndPhoneAndOpensHome() throws Exception {
        String registered = registerShop("13800138000");
        // The session left behind by registering is cleared, so login must store one of its own;
        // the last check below compares that session with the value registerShop returned.
        CommonStore.storeString(RuntimeEnvironment.getApplication(), "sessionId", "");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.userNameEdit, "13800138000");
        type(login, R.id.login_user_pass, "pw");
        click(login, R.id.login_btn);
        // A successful login starts HomeActivity and finishes the login screen.
        assertEquals(HomeActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The phone is saved along with the session; it is what fills the user name field on the
        // next visit.
        assertEquals("13800138000", stored("telephone"));
        assertFalse(stored("sessionId").isEmpty());
        assertFalse(registered.equals(stored("sessionId")));
        // the phone is filled in next time
        assertEquals("13800138000", ((android.widget.TextView) open(LoginActivity.class).findViewById(R.id.userNameEdit)).getText().toString());
    }

    @Test
    public void loginRefusalsToast() throws Exception {
        registerShop("13800138000");
        LoginActivity login = open(LoginActivity.class);
        // Its second digit is 2, outside 1[3-9], so the refusal toast is read at once with no
        // wait, before any request.
        type(login, R.id.userNameEdit, "12800138000");
        type(login, R.id.login_user_pass, "pw");
        click(login, R.id.login_btn);
        assertEquals(str(R.string.login_user_error), ShadowToast.getTextOfLatestToast());
        type(login, R.id.userNameEdit, "13800138000");
        type(login, R.id.login_user_pass, "wrong");
        click(login, R.id.login_btn);
        // A known number with a wrong password is refused by the server, so the test waits for its
        // message, and the screen stays open.
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginButtonNeedsElevenDigitsAndAPassword() {
        LoginActivity login = open(LoginActivity.class);
        Button button = (Button) login.findViewById(R.id.login_btn);
        type(login, R.id.userNameEdit, "13800138000");
        // Eleven digits alone do not enable the button; the password is also required.
        assertFalse(button.isEnabled());
        type(login, R.id.login_user_pass, "pw");
        assertTrue(button.isEnabled());
        // Ten digits disable the button again, even with a password present.
        type(login, R.id.userNameEdit, "1380013800");
        assertFalse(button.isEnabled());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        LoginActivity login = open(LoginActivity.class);
        // The first back press only shows the prompt.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(login.isFinishing());
        assertEquals(str(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        RegisterActivity register = open(RegisterActivity.class);
        // A back key-up and a menu key on another screen leave the shared timer untouched, so
        // register stays open.
        register.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        register.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(register.isFinishing());
        // The second back-down on login, within two seconds of the first, finishes it even though
        // register's events came in between, since the timer is static.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registeringWithTheSmsCodeOpensHome() throws Exception {
        final RegisterActivity register = open(RegisterActivity.class);
        final Button getCode = (Button) register.findViewById(R.id.get_send_code);
        Button commit = (Button) register.findViewById(R.id.commit_register);
        // Sending a code needs a phone number first.
        assertFalse(getCode.isEnabled());
        type(register, R.id.userNameEdit, "13900139000");
        assertTrue(getCode.isEnabled());
        // The code request is asynchronous, so the test waits for the success toast and then for
        // the countdown.
        click(register, R.id.get_send_code);
        waitForToast(str(R.string.send_code_success));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The countdown has begun: the button shows 59 seconds remaining and stays
                // disabled until it ends.
                return "59秒后重新获取".equals(getCode.getText().toString());
            }
        });
        assertFalse(getCode.isEnabled());
        type(register, R.id.userPasswordEdit, "secret");
        // Phone and password are not enough; the verification code field must be filled too.
        assertFalse(commit.isEnabled());
        // Picks a six-digit code sure to differ from the real one sent to that number, so the
        // server must reject it.
        type(register, R.id.verifyCodeEdit, "000000".equals(smsCode("13900139000")) ? "111111" : "000000");
        assertTrue(commit.isEnabled());
        click(register, R.id.commit_register);
        // The wrong code is refused by the server, and the screen remains for another try.
        waitForToast("验证码错误");
        // smsCode reads the code the server issued for that phone, so this attempt succeeds.
        type(register, R.id.verifyCodeEdit, smsCode("13900139000"));
        click(register, R.id.commit_register);
        assertEquals(HomeActivity.class.getName(), waitForStarted(register).getComponent().getClassName());
        // Registration also stores a session, just as login does.
        assertFalse(stored("sessionId").isEmpty());
    }

    @Test
    public void registerRefusesABadPhone() {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.userNameEdit, "23900139000");
        click(register, R.id.get_send_code);
        assertEquals(str(R.string.login_user_error), ShadowToast.getTextOfLatestToast());
        // A phone starting with 2 is refused locally, and nothing reaches the server's outbox.
        assertTrue(server.outbox.isEmpty());
    }
}
