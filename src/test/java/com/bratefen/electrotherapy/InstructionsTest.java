/*
 * Tests the instructions screen, which opens after binding from a mode row. It checks that the
 * usage and tips tabs switch the highlight colour and the placement views. It also checks that
 * start leads to MainFrm on the device page with the device's state shown and the two strings the
 * device received.
 */
package com.bratefen.electrotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bratefen.electrotherapy.fragment.InstructionsFrm;
import com.bratefen.electrotherapy.fragment.MainFrm;

import org.junit.Test;

public class InstructionsTest extends AppTestBase {

    private void openInstructions(int modeRow) {
        start();
        clickRow(R.id.mode_listView, modeRow);
        answer(false);
        searchAndBind();
        click(R.id.next_btn);
        assertTrue(topFragment() instanceof InstructionsFrm);
    }

    /**
     * The colour is read from the title text, because the selected tab is marked by title_color
     * and the other tab by black.
     */
    private int colour(int id) {
        return ((TextView) view(id)).getCurrentTextColor();
    }

    /** Job 9: the usage tab shows the mode's placement, the tips tab hides it. */
    @Test
    public void usageAndTipsTabs() {
        openInstructions(2);
        int highlight = activity.getColor(R.color.title_color);
        int plain = activity.getColor(R.color.black);
        assertEquals("舒络止痛贴法：", text(R.id.acupoint_title));
        // The placement image starts hidden for mode row 2, while its title is already shown.
        assertEquals(View.GONE, view(R.id.acupoint_img).getVisibility());

        click(R.id.tip_layout);
        assertEquals(highlight, colour(R.id.tip_title));
        assertEquals(plain, colour(R.id.usage_title));
        // The tips tab hides the placement title, detail and strength-time views together.
        for (int id : new int[] {R.id.acupoint_title, R.id.acupoint_detail, R.id.acu_strength_time})
            assertEquals(View.GONE, view(id).getVisibility());

        click(R.id.usage_layout);
        assertEquals(highlight, colour(R.id.usage_title));
        assertEquals(plain, colour(R.id.tip_title));
        // The usage tab shows all four placement views again, the image included, though it was
        // hidden at first.
        for (int id : new int[] {R.id.acupoint_img, R.id.acupoint_title, R.id.acupoint_detail, R.id.acu_strength_time})
            assertEquals(View.VISIBLE, view(id).getVisibility());
    }

    /** Job 9: start shows the device page with the device's state. */
    @Test
    public void startShowsDevicePage() {
        openInstructions(0);
        assertEquals("助眠贴位", text(R.id.acupoint_title));
        // Strings from the binding are cleared, so the assertion below counts only what start
        // sent, in order.
        device.received.clear();
        click(R.id.acuy_btn);
        assertTrue(topFragment() instanceof MainFrm);
        // MainFrm opens on page 1 of its ViewPager, the device page.
        assertEquals(1, ((ViewPager) view(R.id.fragment_viewpager)).getCurrentItem());
        assertEquals("[2010:0, 2008:0]", device.received.toString());
        assertEquals("理疗设备", text(R.id.title));
        assertEquals(R.drawable.connected, shadowOf(view(R.id.connect_status).getBackground()).getCreatedFromResId());
        assertEquals("     剩余电量74%", text(R.id.powerTv));
    }
}
