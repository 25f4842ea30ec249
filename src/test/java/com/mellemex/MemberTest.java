/*
 * Covers the shop settings, the member catalogue, member lookup and point changes, each run
 * against the test server after registerShop. twoMembers seeds the server directly with two
 * activated cards and adds 100 points to the first, so tests start from C1001 (13911112222, 100
 * points) and C1002. Screens load member data in the background, so tests wait on the main looper
 * with waitFor or waitForStarted before reading views. Point changes return to MemberInfoActivity
 * as a result intent with type and point extras, and the tests feed such results in by hand to
 * check how the shown balance changes.
 */
package com.mellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mellemex.activity.MemberCatalogActivity;
import com.mellemex.activity.MerchantSettingActivity;
import com.mellemex.activity.points.AddSubstractPointActivity;
import com.mellemex.activity.points.MemberInfoActivity;
import com.mellemex.activity.points.SelectAddSubPointTypeActivity;
import com.mellemex.activity.points.TelephoneAddSubPointActivity;
import com.mellemex.activity.qr_codescan.MipcaActivityCapture;
import com.mellemex.bean.CardInfoBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Shop details, members and their points. */
public class MemberTest extends AppTestSupport {
    /**
     * Set by twoMembers and used to query the server directly.
     */
    private String session;

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void twoMembers() throws Exception {
        session = registerShop("13800138000");
        activate(session, "C1001", "13911112222", "张三");
        activate(session, "C1002", "13922223333", "李四");
        // operType=1 adds points, so C1001 starts with the 100 that later tests compute from.
        call("/market?pointOper&sessionId=" + session + "&telephone=13911112222&operType=1&points=100");
    }

    /** Waits for the started MemberInfoActivity and opens it. */
    private static MemberInfoActivity memberInfo(Activity from) throws Exception {
        // Waits until the screen has started something, checks it is the member info screen, then
        // opens it with that intent.
        Intent intent = waitForStarted(from);
        assertEquals(MemberInfoActivity.class.getName(), intent.getComponent().getClassName());
        return open(MemberInfoActivity.class, intent);
    }

    @Test
    public void merchantSettingsLoadAndSave() throws Exception {
        registerShop("13800138000");
        final MerchantSettingActivity setting = open(MerchantSettingActivity.class);
        // The service number shows the registered phone once the shop's details have loaded, so
        // this marks the end of loading.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "13800138000".equals(text(setting, R.id.merchant_service_number_text));
            }
        });
        // Saving checks the name first and the address second, and each empty field gets its own
        // toast.
        click(setting, R.id.title_right_opera_text);
        assertEquals(str(R.string.input_merchant_name), ShadowToast.getTextOfLatestToast());
        type(setting, R.id.merchant_name_edit, "好邻居超市");
        click(setting, R.id.title_right_opera_text);
        assertEquals(str(R.string.input_merchant_address), ShadowToast.getTextOfLatestToast());
        type(setting, R.id.merchant_address_edit, "人民路1号");
        click(setting, R.id.title_right_opera_text);
        waitForToast(str(R.string.set_merchant_info_success));
        assertTrue(setting.isFinishing());
        // A new screen loads the saved values back from the server.
        final MerchantSettingActivity again = open(MerchantSettingActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "好邻居超市".equals(text(again, R.id.merchant_name_edit));
            }
        });
        assertEquals("人民路1号", text(again, R.id.merchant_address_edit));
    }

    @Test
    public void theCatalogueListsMembersAndOpensOne() throws Exception {
        twoMembers();
        final MemberCatalogActivity catalog = open(MemberCatalogActivity.class);
        final ListView list = (ListView) catalog.findViewById(R.id.common_listview);
        // The adapter is set only once the list has loaded, so its presence means the rows are
        // ready.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertEquals(2, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(1, null, list);
        // Row numbers start at 1, so position 1 shows "2" for 李四.
        assertEquals("2", text(row, R.id.adapter_no_text));
        assertEquals("李四", text(row, R.id.adapter_member_name_text));
        list.performItemClick(row, 1, 1);
        // The clicked row's card is passed on as a serializable CardInfoBean under cardbean.
        CardInfoBean bean = (CardInfoBean) shadowOf(catalog).getNextStartedActivity().getSerializableExtra("cardbean");
        assertEquals("C1002", bean.getCardNO());

        click(catalog, R.id.title_right_opera_img_text);
        Intent scan = shadowOf(catalog).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        // The scan button passes scanparams "1", unlike the activation scan in CardTest, which
        // passes "0".
        assertEquals("1", scan.getStringExtra("scanparams"));

        // Searching by phone opens the member info screen for C1001 with its 100 points.
        type(catalog, R.id.search_text_edit, "13911112222");
        click(catalog, R.id.customer_data_search_text);
        MemberInfoActivity info = memberInfo(catalog);
        assertEquals("C1001", text(info, R.id.card_no_text));
        assertEquals("张三", text(info, R.id.name_text));
        assertEquals("13911112222", text(info, R.id.telephone_text));
        assertEquals("100", text(info, R.id.available_point_text));
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void memberInfoChangesPointsAndSendsAReminder() throws Exception {
        twoMembers();
        TelephoneAddSubPointActivity byPhone = open(TelephoneAddSubPointActivity.class);
        type(byPhone, R.id.add_sub_telephone_edit, "13911112222");
        click(byPhone, R.id.add_sub_confirm_btn);
        MemberInfoActivity info = memberInfo(byPhone);

        click(info, R.id.point_opera_line);
        Intent change = shadowOf(info).getNextStartedActivityForResult().intent;
        // The current balance is handed to the change screen as curPoint.
        assertEquals(100, change.getIntExtra("curPoint", 0));
        AddSubstractPointActivity points = open(AddSubstractPointActivity.class, change);
        type(points, R.id.sub_point_edit, "30");
        click(points, R.id.add_sub_confirm_btn);
        waitForToast(str(R.string.add_sub_success));
        assertEquals(47, shadowOf(points).getResultCode());
        // Subtracting 30 from 100 gives 70 once the result is fed back.
        shadowOf(info).receiveResult(change, 47, shadowOf(points).getResultIntent());
        assertEquals("70", text(info, R.id.available_point_text));
        // A result with type "1" and point "5" adds points: 70 + 5 = 75.
        Intent added = new Intent().putExtra("type", "1").putExtra("point", "5");
        shadowOf(info).receiveResult(change, 47, added);
        assertEquals("75", text(info, R.id.available_point_text));
        // A cancelled result is ignored even when it carries extras, so the balance stays at 75.
        shadowOf(info).receiveResult(change, Activity.RESULT_CANCELED, added);
        assertEquals("75", text(info, R.id.available_point_text));

        click(info, R.id.title_right_opera_text);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog and sends nothing.
        confirm.findViewById(R.id.cancleBtn).performClick();
        assertFalse(confirm.isShowing());
        click(info, R.id.title_right_opera_text);
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        waitForToast(str(R.string.send_msg_success));
        // The outbox holds two messages: the registration code from registerShop and the reminder,
        // which goes to the member's phone.
        assertEquals(2, server.outbox.size());
        assertTrue(server.outbox.get(server.outbox.size() - 1).startsWith("13911112222: "));
    }

    @Test
    public void pointChangeChecksBeforeSending() throws Exception {
        twoMembers();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSubstractPointActivity.class)
                .putExtra("curPoint", 100).putExtra("phone", "13911112222");
        AddSubstractPointActivity points = open(AddSubstractPointActivity.class, intent);
        // Both fields empty, the same value in both, and a subtraction of 101 from 100 each get a
        // toast and keep the screen open.
        String[][] cases = { { "", "", str(R.string.add_sub_point_error) },
                { "5", "5", str(R.string.add_sub_point_same_error) },
                { "", "101", str(R.string.sub_point_over_error) } };
        for (String[] c : cases) {
            type(points, R.id.add_point_edit, c[0]);
            type(points, R.id.sub_point_edit, c[1]);
            click(points, R.id.add_sub_confirm_btn);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertFalse(points.isFinishing());
        }
        // the server refuses what the screen lets through, with its message
        Intent stale = new Intent(intent).putExtra("curPoint", 500);
        AddSubstractPointActivity overdraw = open(AddSubstractPointActivity.class, stale);
        type(overdraw, R.id.sub_point_edit, "101");
        click(overdraw, R.id.add_sub_confirm_btn);
        waitForToast("积分不足");
        // The first screen is still open, and now it adds 20.
        type(points, R.id.add_point_edit, "20");
        type(points, R.id.sub_point_edit, "");
        click(points, R.id.add_sub_confirm_btn);
        waitForToast(str(R.string.add_sub_success));
        assertEquals("1", shadowOf(points).getResultIntent().getStringExtra("type"));
        // The server's balance is 120 = 100 + 20, which also shows that the refused subtraction of
        // 101 changed nothing.
        assertTrue(call("/market?searchCard&sessionId=" + session + "&telephone=13911112222&searchType=0").contains("\"pointsCur\":120"));
    }

    @Test
    public void pointChangeFindsTheMemberByPhoneOrByScan() throws Exception {
        twoMembers();
        SelectAddSubPointTypeActivity select = open(SelectAddSubPointTypeActivity.class);
        click(select, R.id.telephone_point_lin);
        assertEquals(TelephoneAddSubPointActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        click(select, R.id.scan_point_lin);
        Intent scan = shadowOf(select).getNextStartedActivity();
        assertEquals("1", scan.getStringExtra("scanparams"));
        // CardTest.scan opens its own scanner with scanparams "1". The C1002 code leads to the
        // member info screen for 李四 and finishes the scanner.
        MipcaActivityCapture capture = CardTest.scan("1", "C1002").get();
        MemberInfoActivity info = memberInfo(capture);
        assertEquals("李四", text(info, R.id.name_text));
        assertTrue(capture.isFinishing());
    }
}
