/** Stand-in for the PermissionHelper library: asks the activity for the permissions it does not hold yet. */
package com.master.permissionhelper;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

	/**
	 * Unlike the real library, this stub has no onRequestPermissionsResult to pass the answer on,
	 * so only onPermissionGranted is ever called.
	 */
	public interface PermissionCallback {
		void onPermissionGranted();

		void onIndividualPermissionGranted(String[] grantedPermission);

		void onPermissionDenied();

		void onPermissionDeniedBySystem();
	}

	private Activity activity;
	private String[] permissions;
	private int requestCode;

	public PermissionHelper(Activity activity, String[] permissions, int requestCode) {
		this.activity = activity;
		this.permissions = permissions;
		this.requestCode = requestCode;
	}

	// All held: onPermissionGranted at once. Otherwise the activity asks for the missing ones;
	// the app has no result hook, so the callback hears nothing more.
	public void request(PermissionCallback callback) {
		List<String> missing = new ArrayList<>();
		for (String p : permissions) {
			if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED)
				missing.add(p);
		}
		if (missing.isEmpty())
			callback.onPermissionGranted();
		else
			activity.requestPermissions(missing.toArray(new String[0]), requestCode);
	}
}
