/*
 * Tests the "me" tab and its pages. These are the saved-device list with rename and delete,
 * sharing the QR code to WeChat, calling the service number, the FAQ, and the help screens. Each
 * test starts the app and uses me to open the tab and then one of its rows. Intents are read from
 * the activity's shadow, so started activities are checked without leaving the test.
 */
package com.bratefen.electrotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratefen.electrotherapy.fragment.DevUsageFrm;
import com.bratefen.electrotherapy.fragment.FaqDetailFrm;
import com.bratefen.electrotherapy.fragment.FaqFrm;
import com.bratefen.electrotherapy.fragment.FunctionUsageFrm;
import com.bratefen.electrotherapy.fragment.MainFrm;
import com.bratefen.electrotherapy.fragment.TipFrm;
import com.bratefen.electrotherapy.fragment.UsageFrm;
import com.bratefen.electrotherapy.tool.DeviceTool;
import com.bratefen.electrotherapy.tool.FileTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class MePageTest extends AppTestBase {

    private void me(int row) {
        // The me tab is opened first, so that the row id is found in the fragment on top.
        click(R.id.me_layout);
        click(row);
    }

    private String row(int listId, int pos, int id) {
        return ((TextView) rowView(listId, pos, id)).getText().toString();
    }

    /** Saved devices: the bound device is listed with mode and strength; renaming it renames the device page. */
    @Test
    public void boundDeviceListedAndRenamed() {
        start();
        connect(0);
        me(R.id.devices_layout);
        assertEquals(View.GONE, view(R.id.noDataTv).getVisibility());
        assertEquals("理疗设备", row(R.id.dev_listView, 0, R.id.dev_name));
        // Mode row 0 shows this mode name, and the first bind stored strength 12.
        assertEquals("安稳入睡", row(R.id.dev_listView, 0, R.id.mode_name));
        assertEquals("强度：12", row(R.id.dev_listView, 0, R.id.strengthTv));
        // The edit icon is clicked through the adapter's row view. idle is then run so the input
        // dialog is showing before its text is set.
        rowView(R.id.dev_listView, 0, R.id.name_edit_iv).performClick();
        idle();
        ((EditText) dialog().findViewById(R.id.inputEt)).setText("卧室");
        answer(true);
        assertEquals("卧室", row(R.id.dev_listView, 0, R.id.dev_name));
        back();
        // Going back and opening the device page shows that the rename also reached its title.
        click(R.id.dev_layout);
        assertEquals("卧室", text(R.id.title));
    }

    /** Saved devices: delete asks first and removes on confirm; with none saved the no-data view shows. */
    @Test
    public void deleteDeviceLeavesNoData() {
        Models.DeviceModel d = new Models.DeviceModel();
        d.mac = MAC;
        d.name = "客厅";
        d.mode = 3;
        d.strength = 20;
        // A device is saved before start, so the list shows it without any binding. Mode 3 here
        // maps to the name checked below.
        DeviceTool.addDevice(app.devices, d);
        start();
        me(R.id.devices_layout);
        assertEquals("舒络止痛", row(R.id.dev_listView, 0, R.id.mode_name));
        assertEquals("强度：20", row(R.id.dev_listView, 0, R.id.strengthTv));
        rowView(R.id.dev_listView, 0, R.id.del_iv).performClick();
        idle();
        assertEquals("确定要删除该设备？", dialogText(R.id.contentTv));
        // Cancelling the delete dialog must leave the row in place.
        answer(false);
        assertEquals(1, ((ListView) view(R.id.dev_listView)).getAdapter().getCount());
        rowView(R.id.dev_listView, 0, R.id.del_iv).performClick();
        idle();
        answer(true);
        assertEquals(0, ((ListView) view(R.id.dev_listView)).getAdapter().getCount());
        click(R.id.backBtn);
        // Reopening the list shows the empty state: the no-data view is shown and the list is
        // hidden.
        click(R.id.devices_layout);
        assertEquals(View.VISIBLE, view(R.id.noDataTv).getVisibility());
        assertEquals(View.GONE, view(R.id.dev_listView).getVisibility());
    }

    /** Share: with WeChat the QR code goes to WeChat's share screen; without it a toast says so. */
    @Test
    public void shareQrCodeToWeChat() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // onCreate is run again once storage is mounted, so its startup work sees the storage as
        // available.
        app.onCreate();
        start();
        me(R.id.share_sw_layout);
        ComponentName shareUi = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(shareUi);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        // The share activity is registered with a filter for the same action, category and type
        // that WechatShareUtil sends, so resolveActivity finds it.
        pm.addIntentFilterForActivity(shareUi, filter);
        click(R.id.wechartImg);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(shareUi, sent.getComponent());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        File qrcode = new File(FileTool.getHomePath(), "qrcode.png");
        // The QR image must have been written to the home path before it was shared, and its file
        // Uri must be the first stream extra.
        assertTrue(qrcode.exists());
        assertEquals(Uri.fromFile(qrcode), sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

        // Once the package is removed, resolveActivity returns null, so a toast appears and no
        // activity is started.
        pm.removePackage("com.tencent.mm");
        click(R.id.wechartImg);
        assertEquals("您还没有安装微信", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Contact: with the call permission a dialog shows the number and confirm dials it; without, nothing. */
    @Test
    public void contactCallsServiceNumber() {
        start();
        me(R.id.contact_layout);
        assertEquals("是否马上联系客服：021-00000000", dialogText(R.id.contentTv));
        answer(true);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:021-00000000"), call.getData());

        // With the call permission denied, the click must show no new dialog, which the same
        // latest-dialog object proves. It must start only the permission request.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        Dialog shown = dialog();
        click(R.id.contact_layout);
        assertSame(shown, dialog());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** FAQ: thirteen questions, each row opens its question with its answer, back returns. */
    @Test
    public void faqRowsOpenTheirAnswers() {
        start();
        me(R.id.faq_layout);
        // The FAQ adapter holds thirteen rows, and the last one is at position 12.
        assertEquals(13, ((ListView) view(R.id.listview)).getAdapter().getCount());
        assertEquals("13.什么情况下不保修？", row(R.id.listview, 12, R.id.questionTv));
        clickRow(R.id.listview, 0);
        assertTrue(topFragment() instanceof FaqDetailFrm);
        assertEquals("1.手机为何不能搜索连接到设备？", text(R.id.faq_titleTv));
        assertTrue(text(R.id.faq_answerTv).startsWith("1.设备是否已经正常开机"));
        // Both the back key and the page's back button return to the FAQ list. A second backBtn
        // returns to MainFrm.
        back();
        assertTrue(topFragment() instanceof FaqFrm);
        clickRow(R.id.listview, 12);
        assertEquals("13.什么情况下不保修？", text(R.id.faq_titleTv));
        assertTrue(text(R.id.faq_answerTv).startsWith("我方对因下列使用者个人的原因"));
        click(R.id.backBtn);
        assertTrue(topFragment() instanceof FaqFrm);
        click(R.id.backBtn);
        assertTrue(topFragment() instanceof MainFrm);
    }

    /** Help: device usage, the seven tip pages with previous/next, and the function list. */
    @Test
    public void helpScreens() {
        start();
        me(R.id.usage_layout);
        click(R.id.dev_usage_layout);
        assertTrue(topFragment() instanceof DevUsageFrm);
        assertTrue(text(R.id.content).startsWith("1.把电极贴片扣在低频仪设备的背部"));
        back();

        click(R.id.op_tip_layout);
        assertTrue(topFragment() instanceof TipFrm);
        int[] images = {R.drawable.tip1, R.drawable.tip2, R.drawable.tip3, R.drawable.tip4, R.drawable.tip5,
                R.drawable.tip6, R.drawable.tip7};
        Set<String> pages = new HashSet<>();
        for (int page = 1; page <= 7; page++) {
            // The previous button is hidden on page 1 and the next button on page 7; both show on
            // the pages between.
            assertEquals(page == 1 ? View.GONE : View.VISIBLE, view(R.id.previous_btn).getVisibility());
            assertEquals(page == 7 ? View.GONE : View.VISIBLE, view(R.id.next_btn).getVisibility());
            assertEquals(images[page - 1], tipImage());
            pages.add(text(R.id.content));
            if (page < 7)
                click(R.id.next_btn);
        }
        // Seven distinct texts prove that each tip page has its own content.
        assertEquals(7, pages.size());
        assertEquals("点击‘暂停’按钮，可以暂停工作。当需要停止该功能模式，请点击‘结束’", text(R.id.content));
        // Previous from page 7 shows tip6's image.
        click(R.id.previous_btn);
        assertEquals(R.drawable.tip6, tipImage());
        click(R.id.backBtn);
        assertTrue(topFragment() instanceof UsageFrm);

        click(R.id.function_layout);
        assertTrue(topFragment() instanceof FunctionUsageFrm);
        assertTrue(text(R.id.content).startsWith("1.结束：停止当前设备工作"));
        back();
        assertTrue(topFragment() instanceof UsageFrm);
    }

    private int tipImage() {
        // Reads the resource id that the tip image's drawable was created from, so pages are told
        // apart by image.
        return shadowOf(((ImageView) view(R.id.tipImg)).getDrawable()).getCreatedFromResId();
    }
}
