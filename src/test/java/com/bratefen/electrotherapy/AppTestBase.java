/*
 * Base class for the Robolectric app tests. Before each test it grants permissions, turns
 * Bluetooth and GPS on, makes media playable and creates the device object for MAC. After each
 * test it stops the device page's timer. The helpers drive the UI through the fragment on top:
 * each click or answer runs the main looper until idle, so its effects can be asserted right away.
 * start must run first, because most helpers read activity and its fragment manager.
 */
package com.bratefen.electrotherapy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratefen.electrotherapy.device.FakeTherapyDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Timer;

/**
 * Runs the app as a user has it: Bluetooth and GPS on, permissions granted, media playable, the
 * device stand-in in range once switched on. Views are looked up in the screen on top.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The MAC of the default device that searchAndBind binds and that the tests look up in
     * app.devices.
     */
    protected static final String MAC = "AA:BB:CC:DD:EE:01";
    protected MyApplication app;
    protected BaseActivity activity;
    protected FakeTherapyDevice device;

    @Before
    public void phone() {
        app = MyApplication.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        gps(true);
        // Every media source gets a duration of 60000 ms and a preparation delay of 0 ms, so any
        // track prepares at once and can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        device = new FakeTherapyDevice(MAC);
    }

    /** Ends the device page's countdown timer, as the end of the app's process does. */
    @After
    public void stopTimer() {
        // mainDevView stays null unless a test reached the device page; otherwise its Timer is
        // read by reflection from mTimer and cancelled.
        if (app.mainDevView != null)
            ReflectionHelpers.<Timer>getField(app.mainDevView, "mTimer").cancel();
    }

    protected void gps(boolean on) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** Starts the app and, on first use, agrees to the privacy panel. */
    protected void start() {
        // setup runs the activity through create, start and resume, so BaseActivity adds GuideFrm
        // here.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle();
        View ok = activity.findViewById(R.id.ok_btn);
        // The privacy panel is not shown once it has been accepted, so ok is clicked only when it
        // is visible.
        if (ok.isShown()) {
            ok.performClick();
            idle();
        }
    }

    /** As after the app's process is started again: the saved state is read anew. */
    protected void restart() {
        // Both lists are emptied before onCreate so that what it loads is not added to the entries
        // already held.
        app.musics.clear();
        app.downloadImg.clear();
        app.onCreate();
        // A new activity is built, but the privacy panel is not answered, unlike in start.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected Fragment topFragment() {
        List<Fragment> fragments = activity.getFragmentManager().getFragments();
        // The fragment added last counts as the screen on top. An empty fragment list throws here.
        return fragments.get(fragments.size() - 1);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) topFragment().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void click(int id) {
        View v = view(id);
        // Refuses to click a hidden view, and names the view's resource entry in the failure
        // message.
        assertTrue("not shown: " + activity.getResources().getResourceEntryName(id), v.isShown());
        v.performClick();
        idle();
    }

    protected void back() {
        activity.onBackPressed();
        idle();
    }

    protected Dialog dialog() {
        // The latest dialog Robolectric has seen created, whether or not it is still showing.
        return ShadowDialog.getLatestDialog();
    }

    protected String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** Taps confirm (true) or cancel (false) in the CommonDialog on top. */
    protected void answer(boolean confirm) {
        dialog().findViewById(confirm ? R.id.ok_btn : R.id.cancel_btn).performClick();
        idle();
    }

    protected String toast() {
        // The toast text is read from tvTextToast inside the toast's custom view, not from a plain
        // toast message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast)).getText().toString();
    }

    protected void clickRow(int listId, int position) {
        ListView list = view(listId);
        shadowOf(list).performItemClick(position);
        idle();
    }

    /** A view in a row of a list on top, as the list binds it. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T rowView(int listId, int position, int id) {
        ListView list = view(listId);
        // Binds a fresh row view through the adapter, so it shows the data as it is now, even for
        // rows the ListView has not laid out.
        return (T) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** Mode page to device page: picks the mode, skips the assessment, binds the device, starts. */
    protected void connect(int modeRow) {
        clickRow(R.id.mode_listView, modeRow);
        // Answering false here is the cancel that skips the assessment dialog.
        answer(false);
        searchAndBind();
        click(R.id.next_btn);
        click(R.id.acuy_btn);
    }

    /** On the device search screen: the device is switched on, found and bound. */
    protected void searchAndBind() {
        device.switchOn();
        click(R.id.searchBtn);
        // Advances the looper clock by 1600 ms, which the search tests show is enough for the scan
        // to complete and the list to fill.
        idleFor(1600);
        View bind = rowView(R.id.dev_listView, 0, R.id.bind_btn);
        bind.performClick();
        idle();
    }
}
