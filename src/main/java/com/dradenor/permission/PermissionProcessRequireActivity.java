/*
 * Activity that requests a given set of runtime permissions and reports back through a static
 * callback. start stores the callback and launches the activity with the permissions in its
 * intent. onCreate requests them, and the result handler calls the callback and then finishes.
 */
package com.dradenor.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import com.yanzhenjie.permission.PermissionActivity;

public class PermissionProcessRequireActivity extends Activity {

	private static final String KEY_INPUT_PERMISSIONS = "KEY_INPUT_PERMISSIONS";

	/**
	 * CallBack.
	 */
	private static PermissionActivity.RequestListener mCallback;

	/**
	 * Start activity.
	 *
	 * @param context     context.
	 * @param permissions permissions.
	 * @param callback    callback.
	 */
	public static void start(Context context, String[] permissions, PermissionActivity.RequestListener callback) {
		// This is a single static slot, so a second start before the first finishes replaces the
		// callback and only the latest one is notified.
		mCallback = callback;
		Intent permissionIntent = new Intent(context, PermissionProcessRequireActivity.class);
		permissionIntent.putExtra(KEY_INPUT_PERMISSIONS, permissions);
		// NEW_TASK lets start work from a context that is not an Activity.
		permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(permissionIntent);
	}


	@Override
	@RequiresApi(23)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] permission = getIntent().getStringArrayExtra(KEY_INPUT_PERMISSIONS);
		// Without permissions or a stored callback there is nothing to request or report, so the
		// activity closes at once.
		boolean isFinish = permission == null || mCallback == null;
		if (!isFinish) {
      requestPermissions(permission,1);
		} else {
			finish();
		}
	}

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (mCallback != null) {
      // The grant results are not passed on; the callback only learns that the request finished.
      mCallback.onRequestCallback();
    }
    finish();
  }
}
