/*
 * Launches BaseActivity with Robolectric and checks the start flow. On first use the guide waits
 * on the privacy panel until ok_btn is pressed; once agreed, later launches move to the main page
 * by themselves after about a second. The privacy text opens from the guide's link and is left
 * either by its back button or by the back key. The three bottom tabs each select their pager page
 * and light only their own text and icon.
 */
package com.bratefen.electrotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bratefen.electrotherapy.fragment.ConcealFrm;
import com.bratefen.electrotherapy.fragment.GuideFrm;
import com.bratefen.electrotherapy.fragment.MainFrm;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    private void launch() {
        // Builds a fresh activity instead of using start(), so the test begins on the guide.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle();
    }

    /** Start: first use waits on the privacy panel until agreed; later starts move on by themselves. */
    @Test
    public void firstUseAsksAgreementLaterStartsMoveOn() throws Exception {
        launch();
        assertTrue(topFragment() instanceof GuideFrm);
        assertEquals(View.VISIBLE, view(R.id.concealLayout).getVisibility());
        restart();
        // The panel shows again after a restart because agreement is only kept once ok_btn is
        // pressed.
        assertEquals(View.VISIBLE, view(R.id.concealLayout).getVisibility());
        click(R.id.ok_btn);
        assertTrue(topFragment() instanceof MainFrm);

        restart();
        assertTrue(topFragment() instanceof GuideFrm);
        assertEquals(View.GONE, view(R.id.concealLayout).getVisibility());
        // Without agreement pending, the guide passes to the main page on real time, so the test
        // sleeps and then idles.
        Thread.sleep(1200);
        idle();
        assertTrue(topFragment() instanceof MainFrm);
    }

    /** Privacy text: the guide's link opens it; its back button and the back key return to the guide. */
    @Test
    public void privacyLinkOpensTextAndBackReturns() {
        launch();
        click(R.id.concealTv);
        assertTrue(topFragment() instanceof ConcealFrm);
        click(R.id.backBtn);
        assertTrue(topFragment() instanceof GuideFrm);
        click(R.id.concealTv);
        assertTrue(topFragment() instanceof ConcealFrm);
        back();
        assertTrue(topFragment() instanceof GuideFrm);
        click(R.id.ok_btn);
        assertTrue(topFragment() instanceof MainFrm);
    }

    /** Main tabs: each tab shows its page and only that tab is highlighted. */
    @Test
    public void tabsShowTheirPages() {
        start();
        ViewPager pager = view(R.id.fragment_viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("100", highlighted());
        click(R.id.dev_layout);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("010", highlighted());
        // The "me" tab switches pages from its icon button as well as from its layout.
        click(R.id.me_btn);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("001", highlighted());
        click(R.id.mode_layout);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("100", highlighted());
    }

    /**
     * Returns one character per tab: "1" if it is lit, "0" if not. A tab counts as lit only when
     * its text is dark blue and its icon is the pressed drawable; the assertion fails if the two
     * disagree.
     */
    private String highlighted() {
        int on = activity.getResources().getColor(R.color.dark_blue);
        int[][] tabs = {{R.id.mode_text, R.id.mode_btn, R.drawable.mode_btn_p},
                {R.id.dev_text, R.id.dev_btn, R.drawable.dev_btn_p}, {R.id.me_text, R.id.me_btn, R.drawable.me_btn_p}};
        String s = "";
        for (int[] tab : tabs) {
            boolean text = ((TextView) view(tab[0])).getCurrentTextColor() == on;
            boolean icon = shadowOf(((ImageButton) view(tab[1])).getDrawable()).getCreatedFromResId() == tab[2];
            assertEquals(text, icon);
            s += text ? "1" : "0";
        }
        return s;
    }
}
