/*
 * Tests the QR scanner by firing preview frames straight into MipcaActivityCapture's camera, then
 * tests the card activation screen against the test server. scan builds a greyscale frame holding
 * a rendered QR code, and MemberTest reuses it. Its two-frame order matters: the blank frame first
 * must start nothing, and only the code frame should lead to the next screen. The activation tests
 * check the screen's input checks in order and a refusal the server sends for an already activated
 * card.
 */
package com.mellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mellemex.activity.ActiveCardActivity;
import com.mellemex.activity.qr_codescan.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Scanning a card's QR code and activating it. */
public class CardTest extends AppTestSupport {
    /**
     * The preview size the test sets on the camera; the frame buffer below is sized from it.
     */
    private static final int WIDTH = 320, HEIGHT = 240;

    /** Opens the scanner and shows its camera a blank frame, then one holding the QR code of the text. */
    static ActivityController<MipcaActivityCapture> scan(String scanParams, String text) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MipcaActivityCapture.class);
        intent.putExtra("scanparams", scanParams);
        ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class, intent).setup();
        // The activity's camera is read through its private mCamera field so that preview
        // callbacks can be fired by hand.
        Camera camera = ReflectionHelpers.getField(controller.get(), "mCamera");
        Camera.Parameters params = camera.getParameters();
        params.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(params);
        // A YUV 4:2:0 buffer takes 1.5 bytes per pixel: 320 × 240 × 3 / 2 = 115200. All zeros is a
        // blank frame with no code in it.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(null, shadowOf(controller.get()).peekNextStartedActivity());
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // The 200 by 200 code is placed with its corner at (60, 20), so it covers x from
                // 60 to 259 and y from 20 to 219, inside the 320 by 240 frame.
                int cx = x - 60, cy = y - 20;
                boolean dark = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && code.get(cx, cy);
                // Only the first WIDTH × HEIGHT bytes, the brightness plane, are written: 0 for
                // dark modules and 255 for everything else.
                frame[y * WIDTH + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        return controller;
    }

    @Test
    public void aScannedCardIsActivatedWithPhoneAndNickname() throws Exception {
        String session = registerShop("13800138000");
        // Scan params "0" with the text C1001 should open the activation screen with that card
        // number.
        ActivityController<MipcaActivityCapture> controller = scan("0", "C1001");
        MipcaActivityCapture capture = controller.get();
        Intent active = shadowOf(capture).getNextStartedActivity();
        assertEquals(ActiveCardActivity.class.getName(), active.getComponent().getClassName());
        assertEquals("C1001", active.getStringExtra("cardno"));
        assertTrue(capture.isFinishing());
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        // Pausing the scanner has to release its camera.
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());

        ActiveCardActivity card = open(ActiveCardActivity.class, active);
        assertEquals("C1001", ((TextView) card.findViewById(R.id.card_no_text)).getText().toString());
        type(card, R.id.active_telephone_edit, "13911112222");
        type(card, R.id.active_name_edit, "张三");
        click(card, R.id.active_confirm_btn);
        waitForToast(str(R.string.active_card_success));
        assertTrue(card.isFinishing());
        assertTrue(call("/mer?memberList&sessionId=" + session).contains("\"cardNO\":\"C1001\""));
    }

    @Test
    public void activationChecksPhoneThenNicknameAndShowsRefusals() throws Exception {
        String session = registerShop("13800138000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiveCardActivity.class);
        intent.putExtra("cardno", "C1001");
        ActiveCardActivity card = open(ActiveCardActivity.class, intent);
        // The cases run in the screen's check order: an empty phone, a ten-digit phone, then a
        // blank nickname, each with its own toast.
        String[][] cases = { { "", "张三", str(R.string.login_user_text) },
                { "1391111222", "张三", str(R.string.login_user_error) },
                { "13911112222", " ", str(R.string.input_nickname) } };
        for (String[] c : cases) {
            type(card, R.id.active_telephone_edit, c[0]);
            type(card, R.id.active_name_edit, c[1]);
            click(card, R.id.active_confirm_btn);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // Activating C1001 for another member through the server first makes the screen's own
        // request fail. The server's message is shown and the screen stays open.
        activate(session, "C1001", "13922223333", "李四");
        type(card, R.id.active_name_edit, "张三");
        click(card, R.id.active_confirm_btn);
        waitForToast("该会员卡已激活");
        assertFalse(card.isFinishing());
    }
}
