/*
 * Runs therapy sessions on the device page against FakeTherapyDevice. Its received list collects
 * the commands the app sends as "code:value" strings, and its fields preset what the device
 * reports. The tests check the commands for play, pause, resume, stop and strength, the countdown
 * text after real-time sleeps, music and alarm playback through Robolectric's ShadowMediaPlayer,
 * the connection state as links drop, and the battery percentage. sent() drains received, so each
 * assertion sees only the commands sent since the previous drain.
 */
package com.bratefen.electrotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.bratefen.electrotherapy.device.FakeTherapyDevice;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class SessionTest extends AppTestBase {

    private int icon(int id) {
        // Identifies the shown icon by the resource id its background drawable was created from.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    private String sent() {
        String s = device.received.toString();
        device.received.clear();
        return s;
    }

    /**
     * Stopping needs the confirmation dialog answered yes. Each cycle makes the page show the
     * fake's current battery value, as batteryLevelFromReading relies on.
     */
    private void playAndStop() {
        click(R.id.play_btn);
        click(R.id.quitBtn);
        answer(true);
    }

    /** Job 10: play, countdown, pause, resume and stop with confirmation. */
    @Test
    public void playPauseResumeStop() throws Exception {
        start();
        connect(0);
        // Discards the commands sent while connecting.
        sent();
        click(R.id.play_btn);
        // Play sends the mode command (2001) first, then 2002 with value 1. Pause and resume send
        // 2002 with values 2 and 1.
        assertEquals("[2001:1, 2002:1]", sent());
        assertEquals(R.drawable.pause_btn, icon(R.id.play_btn));
        // The countdown runs on real time, so the test sleeps and then idles to let the queued
        // updates run.
        Thread.sleep(2100);
        idle();
        assertTrue(text(R.id.remainTimeTv).startsWith("19:5"));

        click(R.id.play_btn);
        assertEquals("[2002:2]", sent());
        assertEquals(R.drawable.play_btn, icon(R.id.play_btn));
        String paused = text(R.id.remainTimeTv);
        Thread.sleep(1100);
        idle();
        // A paused countdown does not move.
        assertEquals(paused, text(R.id.remainTimeTv));

        click(R.id.play_btn);
        assertEquals("[2002:1]", sent());
        click(R.id.up_btn);
        assertEquals("1", text(R.id.strengthTv));
        sent();
        click(R.id.quitBtn);
        assertEquals("确定是否要结束？", dialogText(R.id.contentTv));
        answer(false);
        // Declining the stop dialog sends nothing.
        assertEquals("[]", sent());
        click(R.id.quitBtn);
        answer(true);
        // Confirmed stop sends 2002:3 and 2008:0, resets the shown strength to 0 and restores the
        // play icon.
        assertEquals("[2002:3, 2008:0]", sent());
        assertEquals("结束成功", toast());
        assertEquals("0", text(R.id.strengthTv));
        assertEquals(R.drawable.play_btn, icon(R.id.play_btn));
    }

    /** Job 10: a device already in a session reports its time, strength, mode and battery. */
    @Test
    public void deviceRepliesShown() throws Exception {
        device.playState = 2;
        device.mode = 2;
        device.remainingSeconds = 610;
        device.strength = 7;
        start();
        connect(0);
        Thread.sleep(1000);
        idle();
        // 610 seconds is shown as 10:10.
        assertEquals("10:10", text(R.id.remainTimeTv));
        assertEquals("7", text(R.id.strengthTv));
        assertEquals("大椎穴", text(R.id.acupointTv));
        assertEquals("剩余电量74%", text(R.id.powerTv).trim());
        // A device reporting playState 2 is shown with the play icon, the same icon shown after a
        // pause.
        assertEquals(R.drawable.play_btn, icon(R.id.play_btn));
        click(R.id.play_btn);
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(app.mainDevView, "mediaPlayer")).isPlaying());
    }

    /** Job 10: the countdown's end stops the device and rings the alarm. */
    @Test
    public void countdownEndStopsAndRings() throws Exception {
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // The alarm's sound is found by matching this default ringtone URI against each player's
        // data source.
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, tone);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app creates is recorded. EMULATE makes calls made in a wrong state
        // behave as the real player would.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        app.alarmFlag = true;
        device.playState = 2;
        device.remainingSeconds = 1;
        start();
        connect(0);
        Thread.sleep(1000);
        idle();
        assertEquals("00:01", text(R.id.remainTimeTv));
        sent();
        click(R.id.play_btn);
        // Two short sleeps, each followed by idle, let the last second's tick and the
        // end-of-countdown handling run in turn.
        Thread.sleep(600);
        idle();
        Thread.sleep(600);
        idle();
        assertEquals("00:00", text(R.id.remainTimeTv));
        // Reaching 00:00 sends the stop command (2002:3) and starts a player on the ringtone.
        assertTrue(device.received.contains("2002:3"));
        assertEquals(R.drawable.play_btn, icon(R.id.play_btn));
        DataSource alarm = DataSource.toDataSource(app, tone);
        assertTrue(players.stream().anyMatch(p -> alarm.equals(p.getDataSource())
                && p.getState() == ShadowMediaPlayer.State.STARTED));
    }

    /** Rule: the music plays with the session, from a device already working and after a stop. */
    @Test
    public void musicPlaysWithTheSession() {
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // playState 1 makes music start as soon as the device connects, without pressing play.
        device.playState = 1;
        start();
        connect(0);
        MediaPlayer music = ReflectionHelpers.getField(app.mainDevView, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
        click(R.id.quitBtn);
        answer(true);
        click(R.id.play_btn);
        // The same MediaPlayer object is started again after a stop and a new play.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
    }

    /** Job 11: strength up and down within 0..60, confirmed past 20; last strength. */
    @Test
    public void strengthBoundsAndWarning() {
        start();
        connect(0);
        click(R.id.down_btn);
        // Lowering below 0 is refused with a toast.
        assertEquals("当前强度最小为0", toast());
        sent();
        for (int i = 0; i < 20; i++)
            click(R.id.up_btn);
        // Each step up sends its own 2003 strength command.
        assertEquals(20, device.received.size());
        assertEquals("2003:20", device.received.get(19));
        assertEquals("20", text(R.id.strengthTv));
        sent();
        click(R.id.up_btn);
        // Going above 20 asks for confirmation first; declining sends nothing and keeps the
        // strength at 20.
        assertEquals("后续强度较大，请注意身体是否能承受强度？", dialogText(R.id.contentTv));
        answer(false);
        assertEquals("[]", sent());
        click(R.id.up_btn);
        answer(true);
        assertEquals("[2003:21]", sent());
        assertEquals("21", text(R.id.strengthTv));
        for (int i = 0; i < 39; i++)
            click(R.id.up_btn);
        assertEquals("60", text(R.id.strengthTv));
        sent();
        click(R.id.up_btn);
        // At 60 a further step up is refused and sends nothing.
        assertEquals("当前强度最大为60", toast());
        assertEquals("[]", sent());

        assertEquals("12", text(R.id.last_strengthBtn));
        // The last-strength button sends its shown value as a 2003 command and sets the strength
        // to it.
        click(R.id.last_strengthBtn);
        assertEquals("[2003:12]", sent());
        assertEquals("12", text(R.id.strengthTv));
        click(R.id.down_btn);
        assertEquals("[2003:11]", sent());
        assertEquals("11", text(R.id.strengthTv));
    }

    /** Job 19: the page goes idle only when no device is left. */
    @Test
    public void linkDropGoesIdle() {
        // A second fake with its own address. After switchOn it appears as row 1 of the search
        // list next to the default device.
        FakeTherapyDevice second = new FakeTherapyDevice("AA:BB:CC:DD:EE:02");
        start();
        clickRow(R.id.mode_listView, 0);
        answer(false);
        second.switchOn();
        searchAndBind();
        rowView(R.id.dev_listView, 1, R.id.bind_btn).performClick();
        idle();
        click(R.id.next_btn);
        click(R.id.acuy_btn);
        click(R.id.play_btn);
        assertEquals(2, app.opDevs.size());

        second.dropLink();
        idle();
        // While one device is still linked, the page stays connected and the session icon stays on
        // pause.
        assertTrue(app.connected);
        assertEquals(1, app.opDevs.size());
        assertEquals(R.drawable.connected, icon(R.id.connect_status));
        assertEquals(R.drawable.pause_btn, icon(R.id.play_btn));

        device.switchOff();
        idle();
        // Only when the last device drops does the page show disconnected and the play icon.
        assertFalse(app.connected);
        assertTrue(app.opDevs.isEmpty());
        assertEquals(R.drawable.disconnected, icon(R.id.connect_status));
        assertEquals(R.drawable.play_btn, icon(R.id.play_btn));
    }

    /** Rule: battery level from the raw reading; the first reading is offset, the level only falls. */
    @Test
    public void batteryLevelFromReading() {
        device.battery = 714;
        start();
        connect(0);
        // Readings: 714 shows 100%, 709 shows 94%, 710 still shows 94% because the level never
        // rises, and 526 shows 1%.
        assertEquals("剩余电量100%", text(R.id.powerTv).trim());
        device.battery = 709;
        playAndStop();
        assertEquals("剩余电量94%", text(R.id.powerTv).trim());
        device.battery = 710;
        playAndStop();
        assertEquals("剩余电量94%", text(R.id.powerTv).trim());
        device.battery = 526;
        playAndStop();
        assertEquals("剩余电量1%", text(R.id.powerTv).trim());
    }

    /** Rule: a new connection starts the battery level anew. */
    @Test
    public void newDeviceShowsItsOwnBattery() {
        device.battery = 600;
        start();
        connect(0);
        // A reading of 600 gives 33%. After unbinding, the new device's higher reading of 700
        // gives 89%, so the falling-only rule starts over with each connection.
        assertEquals("剩余电量33%", text(R.id.powerTv).trim());
        click(R.id.devBtn);
        answer(true);
        device.switchOff();
        device = new FakeTherapyDevice("AA:BB:CC:DD:EE:02");
        device.battery = 700;
        connect(0);
        assertEquals("剩余电量89%", text(R.id.powerTv).trim());
    }
}
