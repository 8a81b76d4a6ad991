/*
 * Answers the three self-assessment scales row by row and checks the total, the judgement band,
 * the advice, and what finishing stores. Finishing stores a record in app.records or
 * app.painRecords and sets that scale's next test date a week ahead. openScale reaches a scale
 * from the mode list, and retake reaches it from the device page's test menu. Retaking a scale
 * leaves the device page as the current pager page. The result page's re-test button returns
 * without saving, so band() can run the same scale many times within one test.
 */
package com.bratefen.electrotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratefen.electrotherapy.fragment.AddDeviceFrm;
import com.bratefen.electrotherapy.fragment.MainFrm;
import com.bratefen.electrotherapy.fragment.PainTestFrm;
import com.bratefen.electrotherapy.fragment.PainTestResFrm;
import com.bratefen.electrotherapy.fragment.TestResultFrm;
import com.bratefen.electrotherapy.util.PublicMethodTool;

import org.junit.Test;

import java.util.ArrayList;

public class ScalesTest extends AppTestBase {
    /**
     * The index is the answer value: value n presses BTN[n], so a value of 3 presses btn4.
     */
    private static final int[] BTN = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5};
    private static final String VISIT = "/建议精神科或心理科进一步就诊";

    /**
     * Rows appear one at a time after each answer. idle() after every click lets the next row
     * exist before it is looked up.
     */
    private void answers(int... values) {
        for (int i = 0; i < values.length; i++) {
            rowView(R.id.listView, i, BTN[values[i]]).performClick();
            idle();
        }
    }

    private void openScale(int modeRow) {
        clickRow(R.id.mode_listView, modeRow);
        answer(true);
    }

    /** Takes a scale from the device page's test menu, answers and finishes it. */
    private void retake(String title, int... values) {
        click(R.id.testBtn);
        // The menu's entries are TextView children of the first view inside the dialog's content.
        // An entry is clicked when its text equals title.
        ViewGroup rows = (ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(title))
                rows.getChildAt(i).performClick();
        idle();
        answers(values);
        click(R.id.resBtn);
        // Only the pain scale has an extra page, whose submitBtn must be pressed before the result
        // page appears.
        if (topFragment() instanceof PainTestFrm)
            click(R.id.submitBtn);
        click(R.id.finishBtn);
    }

    /** Answers the sleep (row 0) or anxiety (row 1) scale to reach total; returns judgement/advice. */
    private String band(int modeRow, int total) {
        // Items score up to 4 on the sleep scale and up to 3 on the anxiety scale. Values are
        // filled greedily from the first item. For example, a sleep total of 8 gives 4, 4, 0, 0,
        // 0, 0, 0, and an anxiety total of 15 gives 3, 3, 3, 3, 3, 0, 0.
        int max = modeRow == 0 ? 4 : 3;
        openScale(modeRow);
        int[] values = new int[7];
        for (int i = 0; i < 7; i++)
            values[i] = Math.max(0, Math.min(max, total - max * i));
        answers(values);
        click(R.id.resBtn);
        assertEquals(total + "", text(R.id.resTv));
        String res = text(R.id.judgeTv) + "/" + text(R.id.suggestTv);
        // Re-testing returns to the main page without saving a record, as sleepScale shows, so the
        // next band() call starts clean.
        click(R.id.reTestBtn);
        return res;
    }

    /** Job 5: the sleep scale reveals its questions one by one, shows the band, saves the record. */
    @Test
    public void sleepScale() {
        start();
        openScale(0);
        assertEquals("失眠严重指数检测", text(R.id.title));
        ListView list = view(R.id.listView);
        int[] values = {4, 4, 2, 0, 1, 1, 1};
        for (int i = 0; i < 7; i++) {
            // Before item i is answered, the list holds i+1 rows and the result button is still
            // hidden.
            assertEquals(i + 1, list.getAdapter().getCount());
            assertFalse(view(R.id.resBtn).isShown());
            rowView(R.id.listView, i, BTN[values[i]]).performClick();
            idle();
        }
        click(R.id.resBtn);
        assertTrue(topFragment() instanceof TestResultFrm);
        // The answers 4+4+2+0+1+1+1 total 13, which falls in the 8 to 14 band.
        assertEquals("13", text(R.id.resTv));
        assertEquals("轻度失眠症状", text(R.id.judgeTv));
        assertEquals("建议精神科或心理科进一步就诊", text(R.id.suggestTv));
        click(R.id.reTestBtn);
        assertTrue(topFragment() instanceof MainFrm);
        // The earlier re-test saved nothing.
        assertEquals(0, app.records.size());

        openScale(0);
        answers(values);
        click(R.id.resBtn);
        click(R.id.finishBtn);
        assertTrue(topFragment() instanceof AddDeviceFrm);
        String next = PublicMethodTool.getOldDate(-7);
        assertEquals(next, app.sleepTestTime);
        // Clearing the in-memory record list and test date before restart shows that both are
        // reloaded from what finishing stored.
        app.records = new ArrayList<>();
        app.sleepTestTime = "";
        restart();
        assertEquals(next, app.sleepTestTime);
        assertEquals(1, app.records.size());
        // The sleep scale is stored as mode 1, with today's date.
        assertEquals(1, app.records.get(0).mode);
        assertEquals(13, app.records.get(0).result);
        assertEquals(PublicMethodTool.getOldDate(0), app.records.get(0).time);
    }

    /** Job 6: the anxiety scale scores 0..3 per item (no fifth answer) and saves its record. */
    @Test
    public void anxietyScale() {
        start();
        openScale(1);
        assertEquals("焦虑严重指数检测", text(R.id.title));
        // The fifth answer button is hidden on anxiety rows.
        assertEquals(View.GONE, rowView(R.id.listView, 0, R.id.btn5).getVisibility());
        answers(0, 1, 2, 3, 3, 2, 1);
        click(R.id.resBtn);
        // The answers 0+1+2+3+3+2+1 total 12, which falls in the 10 to 14 band.
        assertEquals("12", text(R.id.resTv));
        assertEquals("中度焦虑症状", text(R.id.judgeTv));
        click(R.id.finishBtn);
        assertTrue(topFragment() instanceof AddDeviceFrm);
        assertEquals(PublicMethodTool.getOldDate(-7), app.anxiousTestTime);
        assertEquals(2, app.records.get(0).mode);
        assertEquals(12, app.records.get(0).result);
    }

    /** Job 7: fifteen pain answers, then VAS and PPI, give the pain result, which is saved. */
    @Test
    public void painScale() {
        start();
        openScale(2);
        answers(3, 2, 1, 0, 1, 2, 3, 0, 1, 2, 3, 1, 2, 3, 0);
        // After the fifteenth answer, the result button reads "继续检测" and leads to the VAS and PPI
        // page instead of a result.
        assertEquals("继续检测", text(R.id.resBtn));
        click(R.id.resBtn);
        // The seek bar shows progress + 1, so progress 49 reads 50.
        this.<SeekBar>view(R.id.seekBar).setProgress(49);
        assertEquals("50", text(R.id.result));
        click(R.id.btn4);
        click(R.id.submitBtn);
        assertTrue(topFragment() instanceof PainTestResFrm);
        // result1 sums the first eleven answers (18), result2 sums the last four (6), and result3
        // is their total of 24.
        assertEquals("18", text(R.id.result1));
        assertEquals("6", text(R.id.result2));
        assertEquals("24", text(R.id.result3));
        assertEquals("50", text(R.id.result4));
        assertEquals("痛苦", text(R.id.result5));
        click(R.id.finishBtn);
        assertTrue(topFragment() instanceof AddDeviceFrm);
        assertEquals(PublicMethodTool.getOldDate(-7), app.painTestTime);
        Models.TestPainRes res = app.painRecords.get(0);
        assertEquals(24, res.priTotal);
        assertEquals(50, res.vasRes);
        // Pressing btn4 on the submit page is stored as ppiRes 3.
        assertEquals(3, res.ppiRes);
    }

    /** Job 18: the device page's test menu opens a scale and finishing returns to the device page. */
    @Test
    public void retakeFromDevicePage() {
        start();
        connect(0);
        // This menu entry takes the anxiety scale, stored as mode 2. Finishing returns to pager
        // page 1 rather than opening the device search.
        retake("快乐多巴胺", 1, 1, 1, 1, 1, 1, 1);
        assertTrue(topFragment() instanceof MainFrm);
        assertEquals(1, this.<ViewPager>view(R.id.fragment_viewpager).getCurrentItem());
        assertEquals(2, app.records.get(0).mode);
        retake("舒络止痛", 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        assertTrue(topFragment() instanceof MainFrm);
        assertEquals(1, this.<ViewPager>view(R.id.fragment_viewpager).getCurrentItem());
        // Fifteen answers of 1 give a priTotal of 15.
        assertEquals(15, app.painRecords.get(0).priTotal);
    }

    /** Rule: score bands of the sleep (≤7, 8–14, 15–21, >21) and anxiety (≤4, 5–9, 10–14, >14) scales. */
    @Test
    public void scoreBands() {
        start();
        // Each pair of calls checks both edges of a band. For example, sleep totals 7 and 8 fall
        // on either side of the first boundary.
        assertEquals("没有临床意义的失眠症状/定期评估", band(0, 7));
        assertEquals("轻度失眠症状" + VISIT, band(0, 8));
        assertEquals("轻度失眠症状" + VISIT, band(0, 14));
        assertEquals("中度失眠症状" + VISIT, band(0, 15));
        assertEquals("中度失眠症状" + VISIT, band(0, 21));
        assertEquals("重度失眠症状" + VISIT, band(0, 22));
        assertEquals("没有焦虑症状/定期评估", band(1, 4));
        assertEquals("轻度焦虑症状" + VISIT, band(1, 5));
        assertEquals("轻度焦虑症状" + VISIT, band(1, 9));
        assertEquals("中度焦虑症状" + VISIT, band(1, 10));
        assertEquals("中度焦虑症状" + VISIT, band(1, 14));
        assertEquals("重度焦虑症状" + VISIT, band(1, 15));
    }

    /** Rule: finishing again the same day updates that mode's record; other modes and days keep theirs. */
    @Test
    public void sameDayRecordUpdated() {
        start();
        // This sleep record is dated yesterday, so today's finishes must leave it untouched.
        Models.TestRes old = new Models.TestRes();
        old.mode = 1;
        old.result = 5;
        old.time = PublicMethodTool.getOldDate(1);
        app.records.add(old);
        Models.TestPainRes oldPain = new Models.TestPainRes();
        oldPain.time = old.time;
        app.painRecords.add(oldPain);
        connect(0);
        retake("安稳入睡", 1, 1, 1, 1, 1, 1, 1);
        retake("快乐多巴胺", 1, 1, 1, 1, 1, 1, 1);
        // The second sleep finish today replaces the first: seven answers of 2 give 14,
        // overwriting the earlier 7 in place at index 1.
        retake("安稳入睡", 2, 2, 2, 2, 2, 2, 2);
        assertEquals(3, app.records.size());
        assertEquals(5, app.records.get(0).result);
        assertEquals(1, app.records.get(1).mode);
        assertEquals(14, app.records.get(1).result);
        assertEquals(2, app.records.get(2).mode);
        // The anxiety record from the same day remains separate, because the mode differs.
        assertEquals(7, app.records.get(2).result);
        retake("舒络止痛", 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        retake("舒络止痛", 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2);
        assertEquals(2, app.painRecords.size());
        assertEquals(0, app.painRecords.get(0).priTotal);
        // Today's second pain finish overwrites the first, changing 15 to 30. Yesterday's empty
        // pain record keeps a priTotal of 0.
        assertEquals(30, app.painRecords.get(1).priTotal);
    }
}
