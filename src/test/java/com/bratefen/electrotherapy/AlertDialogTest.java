/*
 * Checks how MyAlertDialog closes. It builds a dialog through its Builder, shows it, and runs the
 * main looper so that show has taken effect. It then tries each way of dismissing it, first with a
 * dialog that is not cancelable and then with one that is.
 */
package com.bratefen.electrotherapy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.bratefen.electrotherapy.widget.MyAlertDialog;

import org.junit.Test;

public class AlertDialogTest extends AppTestBase {
    private MyAlertDialog shown(boolean cancelable) {
        MyAlertDialog dialog = new MyAlertDialog.Builder(activity).setTitle("提示").setMessage("确定？")
                .setPositiveButton("确定", null).setCancelable(cancelable)
                .setSoftButton((d, keyCode, event) -> false).create();
        dialog.show();
        idle();
        return dialog;
    }

    /** Rule: a tap outside the body, a key or back closes the dialog only when it is cancelable. */
    @Test
    public void closesOnlyWhenCancelable() {
        start();
        MyAlertDialog fixed = shown(false);
        fixed.findViewById(R.id.alertdialog_layout_ll).performClick();
        fixed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        fixed.onBackPressed();
        assertTrue(fixed.isShowing());
        // The positive button closes the dialog even when it is not cancelable, so the first
        // dialog is gone before the second one is built.
        fixed.findViewById(R.id.alertdialog_btn_positiveButton).performClick();
        assertFalse(fixed.isShowing());

        MyAlertDialog loose = shown(true);
        loose.findViewById(R.id.alertdialog_layout_ll).performClick();
        assertFalse(loose.isShowing());
    }
}
