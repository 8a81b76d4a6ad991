/*
 * Tests the settings on the device page after connect(0). These are the duration panel, buzzer,
 * end alarm, music, switching device and renaming. Results are checked in three places: the
 * strings the device received, fields on app, and the CommonCfgFile preferences, with restart used
 * to prove the settings were kept.
 */
package com.bratefen.electrotherapy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.bratefen.electrotherapy.tool.DeviceTool;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class DeviceSettingsTest extends AppTestBase {
    private SharedPreferences cfg() {
        return app.getSharedPreferences("CommonCfgFile", Context.MODE_PRIVATE);
    }

    private String last() {
        // The latest string sent to the device. This throws if the device has received nothing.
        return device.received.get(device.received.size() - 1);
    }

    /** Duration: the time panel sets 30 minutes on the device and in the countdown. */
    @Test
    public void duration() {
        start();
        connect(0);
        click(R.id.timeBtn);
        assertTrue(view(R.id.time_layout1).isShown());
        // The time panel replaces both main layouts while it is open.
        assertFalse(view(R.id.layout1).isShown());
        assertFalse(view(R.id.layout2).isShown());
        assertEquals("设置时长", text(R.id.op_title));
        click(R.id.min30Btn);
        assertEquals("2012:30", last());
        assertEquals("30:00", text(R.id.remainTimeTv));
        click(R.id.backBtn);
        assertTrue(view(R.id.layout1).isShown());
        assertFalse(view(R.id.time_layout1).isShown());
        // Back restores the main layout and hides the back button itself.
        assertFalse(view(R.id.backBtn).isShown());
    }

    /** Buzzer: on and off again, each sent to the device. */
    @Test
    public void buzzer() {
        start();
        connect(0);
        click(R.id.beeBtn);
        // The first press sets disableBee to 0. The string sent to the device ends in that same
        // value.
        assertEquals(0, app.disableBee);
        assertEquals("2004:0", last());
        click(R.id.beeBtn);
        assertEquals(1, app.disableBee);
        assertEquals("2004:1", last());
    }

    /** End alarm: on and off, saved, and on again after a restart. */
    @Test
    public void alarm() {
        start();
        connect(0);
        click(R.id.alarmBtn);
        assertTrue(app.alarmFlag);
        assertTrue(cfg().getBoolean("AlarmFlag", false));
        click(R.id.alarmBtn);
        assertFalse(app.alarmFlag);
        assertFalse(cfg().getBoolean("AlarmFlag", true));
        // The alarm is turned on again before restart, so the value read back after restart must
        // be true.
        click(R.id.alarmBtn);
        restart();
        assertTrue(app.alarmFlag);
    }

    /** Music: track 3 picked and saved, again for random, played while working, kept after a restart. */
    @Test
    public void music() {
        start();
        connect(0);
        click(R.id.musicBtn);
        assertEquals("切换音乐", text(R.id.op_title));
        assertTrue(view(R.id.music_layout1).isShown());
        assertTrue(view(R.id.music_layout2).isShown());
        click(R.id.music3Btn);
        // The third button gives index 2, since the indexes start at 0. It is saved under
        // MusicIndex at once.
        assertEquals(2, app.musicIndex);
        assertEquals(2, cfg().getInt("MusicIndex", -1));
        assertEquals(R.drawable.music, shadowOf(view(R.id.music3Btn).getBackground()).getCreatedFromResId());
        click(R.id.music3Btn);
        // Pressing the selected track again sets index -1, which the test's own comment calls
        // random.
        assertEquals(-1, app.musicIndex);
        assertEquals(-1, cfg().getInt("MusicIndex", 0));
        // Track 3 is picked once more, so that the restart below must restore index 2.
        click(R.id.music3Btn);
        // The player is read by reflection from the device page's mediaPlayer field, and play
        // toggles it on and off.
        MediaPlayer player = ReflectionHelpers.getField(app.mainDevView, "mediaPlayer");
        click(R.id.play_btn);
        assertTrue(player.isPlaying());
        click(R.id.play_btn);
        assertFalse(player.isPlaying());
        restart();
        assertEquals(2, app.musicIndex);
    }

    /** Switch device: confirming disconnects and goes back to the mode page. */
    @Test
    public void switchDevice() {
        start();
        connect(0);
        click(R.id.devBtn);
        answer(true);
        assertTrue(app.opDevs.isEmpty());
        assertFalse(device.isConnected());
        // Page 0 of the ViewPager is the mode page. startShowsDevicePage shows that the device
        // page is page 1.
        assertEquals(0, ((ViewPager) view(R.id.fragment_viewpager)).getCurrentItem());
    }

    /** Rename: the title's input dialog renames the device, kept after a restart. */
    @Test
    public void rename() {
        start();
        connect(0);
        click(R.id.title);
        ((EditText) dialog().findViewById(R.id.inputEt)).setText("卧室");
        answer(true);
        assertEquals("卧室", text(R.id.title));
        assertEquals("卧室", DeviceTool.getDevice(app.devices, MAC).name);
        restart();
        assertEquals("卧室", DeviceTool.getDevice(app.devices, MAC).name);
    }
}
