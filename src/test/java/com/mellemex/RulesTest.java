package com.mellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.mellemex.activity.LoginActivity;
import com.mellemex.task.BaseCallModel;
import com.mellemex.task.MyCallBack;
import com.mellemex.utils.StringHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;

import retrofit2.Response;
import stubs.ShopServer;

/** The rules the screens rest on: phone numbers, server replies and one progress dialog at a time. */
public class RulesTest extends AppTestSupport {

    @Test
    public void aMobileNumberIsElevenDigitsStartingWithOneThenThreeToNine() {
        assertTrue(StringHelper.isMobileNumber("13800138000"));
        assertTrue(StringHelper.isMobileNumber("19912345678"));
        String[] bad = { "1380013800", "138001380001", "12800138000", "23800138000", "1380013800a", " 13800138000", "" };
        for (String number : bad) {
            assertFalse(number, StringHelper.isMobileNumber(number));
        }
    }

    private static String reply(final BaseCallModel body, Throwable failure) {
        final String[] outcome = new String[1];
        MyCallBack<BaseCallModel> callBack = new MyCallBack<BaseCallModel>() {
            public void onSuc(Response<BaseCallModel> response) {
                outcome[0] = "suc";
            }

            public void onFail(String message) {
                outcome[0] = "fail:" + message;
            }
        };
        if (failure != null) {
            callBack.onFailure(failure);
        } else {
            callBack.onResponse(Response.success(body));
        }
        return outcome[0];
    }

    private static BaseCallModel model(String code, String msg) {
        BaseCallModel model = new BaseCallModel();
        model.code = code;
        model.msg = msg;
        return model;
    }

    @Test
    public void onlyCode0000SucceedsAndEveryOtherOutcomeFailsWithAMessage() {
        assertEquals("suc", reply(model("0000", null), null));
        assertEquals("fail:密码错误", reply(model("0001", "密码错误"), null));
        assertEquals("fail:登录已过期", reply(model("1003", "登录已过期"), null));
        assertTrue(reply(null, null).length() > 5);
        assertTrue(reply(null, new IOException("refused")).length() > 5);
    }

    @Test
    public void aFailedLoginToastsAndLeavesNoProgressDialogShowing() throws Exception {
        server.stop();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.userNameEdit, "13800138000");
        type(login, R.id.login_user_pass, "pw");
        click(login, R.id.login_btn);
        // the screen and LoginManager each open a progress dialog for this one login
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        assertFalse(login.isFinishing());
        server = ShopServer.start(0);
    }
}
