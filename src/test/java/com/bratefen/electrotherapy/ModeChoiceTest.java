/*
 * Drives the mode list on the main page and checks where each choice leads. It covers the yes/no
 * assessment prompt, the scale or device search each answer opens, refusal while a session runs,
 * and skipping the prompt from stored test dates. It also follows the full path from an answered
 * scale to the device receiving the chosen mode. Each step acts on whatever fragment the previous
 * step left on top, so the order of clicks inside a test matters.
 */
package com.bratefen.electrotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratefen.electrotherapy.fragment.AddDeviceFrm;
import com.bratefen.electrotherapy.fragment.MainFrm;
import com.bratefen.electrotherapy.fragment.ScreeningScaleFrm;
import com.bratefen.electrotherapy.util.PublicMethodTool;

import org.junit.Test;

public class ModeChoiceTest extends AppTestBase {

    /** Job 4: a mode asks for the assessment; yes opens the scale, no the device search. */
    @Test
    public void choosingModeAsksForAssessment() {
        start();
        clickRow(R.id.mode_listView, 0);
        assertEquals("使用前是否做简单的自评量表？", dialogText(R.id.contentTv));
        answer(true);
        assertTrue(topFragment() instanceof ScreeningScaleFrm);
        // Returning to the mode list is needed before row 1 can be clicked, since the scale
        // fragment is on top at this point.
        back();
        clickRow(R.id.mode_listView, 1);
        answer(false);
        assertTrue(topFragment() instanceof AddDeviceFrm);
    }

    /** Job 4: while a session runs, choosing a mode is refused. */
    @Test
    public void choosingModeRefusedWhileWorking() {
        start();
        // Connecting device 0 and pressing play starts a session, which is what makes the later
        // mode choice get refused.
        connect(0);
        click(R.id.play_btn);
        click(R.id.mode_layout);
        clickRow(R.id.mode_listView, 1);
        assertEquals("请先结束当前功能模式", toast());
        assertTrue(topFragment() instanceof MainFrm);
        // curMode keeps 1 rather than taking row 1's mode, which the last test shows is sent as 2.
        assertEquals(1, app.curMode);
    }

    /** Rule: a stored test date of today or later skips the assessment, an earlier one asks. */
    @Test
    public void storedTestDateSkipsAssessment() {
        start();
        // getOldDate(n) gives the date n days before today, so a negative n is in the future. Here
        // sleep is today, anxiety is a week ahead and pain was yesterday.
        app.sleepTestTime = PublicMethodTool.getOldDate(0);
        app.anxiousTestTime = PublicMethodTool.getOldDate(-7);
        app.painTestTime = PublicMethodTool.getOldDate(1);
        // Rows 0 and 1 have dates of today or later, so they open the device search directly with
        // no prompt.
        for (int row = 0; row < 2; row++) {
            clickRow(R.id.mode_listView, row);
            assertTrue(topFragment() instanceof AddDeviceFrm);
            back();
        }
        clickRow(R.id.mode_listView, 2);
        assertTrue(topFragment() instanceof MainFrm);
        assertEquals("使用前是否做简单的自评量表？", dialogText(R.id.contentTv));
    }

    /** Issue 7: yes, scale, search, bind, start, play sends the chosen mode and shows its points. */
    @Test
    public void assessedModeReachesDevice() {
        start();
        clickRow(R.id.mode_listView, 1);
        answer(true);
        // Each of the seven items is answered with btn2, which is value 1 in ScalesTest's BTN
        // table.
        for (int i = 0; i < 7; i++) {
            rowView(R.id.listView, i, R.id.btn2).performClick();
            idle();
        }
        click(R.id.resBtn);
        click(R.id.finishBtn);
        assertTrue(topFragment() instanceof AddDeviceFrm);
        searchAndBind();
        click(R.id.next_btn);
        click(R.id.acuy_btn);
        click(R.id.play_btn);
        // The "2001" command carries the mode, and its value 2 matches mode row 1 chosen at the
        // top of the test.
        assertTrue(device.received.contains("2001:2"));
        assertEquals("大椎穴", text(R.id.acupointTv));
    }
}
