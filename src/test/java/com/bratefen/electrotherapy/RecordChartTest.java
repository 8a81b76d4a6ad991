/*
 * Builds score records directly in app.records and app.painRecords, dated relative to today, then
 * opens the record page from the "me" tab. It reads the hellocharts LineChartData behind the chart
 * to check point counts, point values, the first x label and the number of y-axis labels. The
 * mode, time and type segments are tapped to change what is shown. A segment's selection persists
 * when another segment is tapped; for example, the 180-day period chosen under the second scale is
 * still in force after switching to the pain scale and back to the first.
 */
package com.bratefen.electrotherapy;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.bratefen.electrotherapy.util.PublicMethodTool;

import org.junit.Test;

import java.util.List;

import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

public class RecordChartTest extends AppTestBase {

    /**
     * A negative daysAgo gives a future date; 0 is today.
     */
    private static String day(int daysAgo) {
        return PublicMethodTool.getOldDate(daysAgo);
    }

    /**
     * Mode 1 records are charted under the first mode segment and mode 2 records under the second.
     */
    private void record(int mode, int result, int daysAgo) {
        Models.TestRes r = new Models.TestRes();
        r.mode = mode;
        r.result = result;
        r.time = day(daysAgo);
        app.records.add(r);
    }

    /**
     * One pain record holds three scores, and the type segment chooses which of them is plotted.
     */
    private void pain(int priTotal, int vasRes, int ppiRes, int daysAgo) {
        Models.TestPainRes r = new Models.TestPainRes();
        r.priTotal = priTotal;
        r.vasRes = vasRes;
        r.ppiRes = ppiRes;
        r.time = day(daysAgo);
        app.painRecords.add(r);
    }

    private void openRecords() {
        start();
        click(R.id.me_layout);
        click(R.id.record_layout);
    }

    /**
     * Selects the child at index of a segment group. idle() lets the posted redraw run before the
     * chart is read.
     */
    private void tap(int segment, int index) {
        ((ViewGroup) view(segment)).getChildAt(index).performClick();
        idle();
    }

    private LineChartData chart() {
        return ((LineChartView) view(R.id.lineChart)).getLineChartData();
    }

    private List<PointValue> points() {
        // Only the first line of the chart is checked.
        return chart().getLines().get(0).getValues();
    }

    private String firstLabel() {
        // The first x label is compared with a date string that has its first five characters
        // dropped.
        return new String(chart().getAxisXBottom().getValues().get(0).getLabelAsChars());
    }

    private int yLabels() {
        return chart().getAxisYLeft().getValues().size();
    }

    /**
     * The chart and its tip text are shown or hidden together, and the no-data text always takes
     * the opposite state.
     */
    private void assertShown(boolean chartShown) {
        assertEquals(chartShown ? View.VISIBLE : View.GONE, view(R.id.lineChart).getVisibility());
        assertEquals(chartShown ? View.VISIBLE : View.GONE, view(R.id.tipTv).getVisibility());
        assertEquals(chartShown ? View.GONE : View.VISIBLE, view(R.id.noDataTv).getVisibility());
    }

    /** Assessment history: each scale's chart over each period, and the three pain scores. */
    @Test
    public void chartsEachScaleAndPeriod() {
        record(1, 10, 2);
        record(2, 5, 20);
        pain(30, 60, 3, 1);
        openRecords();
        assertShown(true);
        // The default period is 30 days, running from day(30) to today.
        assertEquals(day(30) + "至" + day(0) + "失眠评估表", text(R.id.tipTv));
        assertEquals(View.GONE, view(R.id.type).getVisibility());
        // The sleep score is 2 days ago, so the chart is trimmed to start two days earlier: days
        // 4, 3, 2, 1 and 0 give 5 points. Index 2 is the score day, holding 10.
        assertEquals(5, points().size());
        assertEquals(10f, points().get(2).getY(), 0);
        assertEquals(28, yLabels());

        tap(R.id.mode, 1);
        assertEquals(day(30) + "至" + day(0) + "焦虑评估表", text(R.id.tipTv));
        // The anxiety score is 20 days ago, so the chart spans days 22 to 0, which is 23 points.
        assertEquals(23, points().size());
        assertEquals(5f, points().get(2).getY(), 0);
        tap(R.id.time, 1);
        assertEquals(day(90) + "至" + day(0) + "焦虑评估表", text(R.id.tipTv));
        // Widening the period does not widen the chart; it still starts two days before the first
        // score, at day 22.
        assertEquals(day(22).substring(5), firstLabel());
        tap(R.id.time, 2);
        assertEquals(day(180) + "至" + day(0) + "焦虑评估表", text(R.id.tipTv));
        assertEquals(23, points().size());

        tap(R.id.mode, 2);
        assertEquals(View.VISIBLE, view(R.id.type).getVisibility());
        assertEquals(day(180) + "至" + day(0) + "疼痛评估表", text(R.id.tipTv));
        // The pain score is 1 day ago, so the chart spans days 3 to 0, which is 4 points. The
        // default type plots priTotal, 30.
        assertEquals(4, points().size());
        assertEquals(30f, points().get(2).getY(), 0);
        assertEquals(45, yLabels());
        tap(R.id.type, 1);
        // Type 1 plots vasRes (60) and type 2 plots ppiRes (3). The y-axis label count changes
        // with each type.
        assertEquals(60f, points().get(2).getY(), 0);
        assertEquals(100, yLabels());
        tap(R.id.type, 2);
        assertEquals(3f, points().get(2).getY(), 0);
        assertEquals(6, yLabels());
        tap(R.id.mode, 0);
        assertEquals(View.GONE, view(R.id.type).getVisibility());
        assertEquals(day(180) + "至" + day(0) + "失眠评估表", text(R.id.tipTv));
    }

    /** Chart trimming: a first score past the fourth day keeps the two days before it; earlier keeps every day. */
    @Test
    public void chartStartsTwoDaysBeforeALateFirstScore() {
        record(1, 8, 27);
        record(2, 8, 26);
        pain(20, 0, 0, 28);
        openRecords();
        // The sleep score at day 27 falls on the fourth day of the 30-day period (days 30, 29, 28,
        // 27), so no trimming happens and all 31 days are kept.
        assertEquals(31, points().size());
        assertEquals(day(30).substring(5), firstLabel());
        tap(R.id.mode, 1);
        // The anxiety score at day 26 is the fifth day, so the chart starts at day 28: 29 points,
        // with the score at index 2.
        assertEquals(29, points().size());
        assertEquals(day(28).substring(5), firstLabel());
        assertEquals(8f, points().get(2).getY(), 0);
        tap(R.id.mode, 2);
        // The pain score at day 28 falls on the third day, so all 31 days stay. Index 2 is day 28,
        // holding priTotal 20.
        assertEquals(31, points().size());
        assertEquals(20f, points().get(2).getY(), 0);
    }

    /** No-data view: with no score of the scale in the period the chart is hidden; an older score shows in three months. */
    @Test
    public void noDataUntilThePeriodHoldsAScore() {
        record(1, 12, 40);
        openRecords();
        // A score 40 days old lies outside the 30-day period, so only the no-data text shows.
        assertShown(false);
        tap(R.id.time, 1);
        assertShown(true);
        // In the 90-day period the chart starts at day 42, two days before the score: 43 points.
        assertEquals(43, points().size());
        assertEquals(day(42).substring(5), firstLabel());
        tap(R.id.mode, 1);
        // The other two scales have no scores at all, so they stay on no-data even in the 90-day
        // period.
        assertShown(false);
        tap(R.id.mode, 2);
        assertShown(false);
    }
}
