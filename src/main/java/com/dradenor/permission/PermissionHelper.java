/*
 * Static helpers around the AndPermission library for requesting runtime permissions and checking
 * their state. requestPermissions turns the library's untyped callbacks into typed lists and skips
 * null callbacks. The check methods forward either to the library or to one shared
 * StandardChecker.
 */
package com.dradenor.permission;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.checker.PermissionChecker;
import com.yanzhenjie.permission.checker.StandardChecker;

import java.util.List;

/**
 * Simple Helper for permission.
 */
public class PermissionHelper {

	private final static PermissionChecker permissionChecker = new StandardChecker();

	/**
	 * API to start permission request process.
	 *
	 */
	public static void startRequest(Activity context, int request) {
		new PermissionRequest(context).execute(request);
	}

	/**
	 * Log for debug level.
	 */
	public static void logDebug(String tag, String msg) {
		// Output appears only when the DEBUGSWITCH log tag is enabled at VERBOSE level.
		if (Log.isLoggable("DEBUGSWITCH", Log.VERBOSE)) {
			Log.d(tag, msg);
		}
	}


	/**
	 * check and request permission.
	 * @param onGranted granted callback
	 * @param onDenied denied callback
	 **/
	public static void requestPermissions(Context context, final Action<List<String>> onGranted, final Action<List<String>> onDenied, String ... permissions){
		AndPermission.with(context).runtime().permission(permissions).onGranted(new Action() {
			
			@Override
			public void onAction(Object data) {
        // The library passes the permission list as an untyped object, so it is cast back to a
        // list of names before forwarding.
        dispatch((List<String>)data);
			}

      public void dispatch(List<String> data){
        if(onGranted != null){
          onGranted.onAction(data);
        }
      }
		}).onDenied(new Action() {
			
			@Override
			public void onAction(Object data) {
        dispatch((List<String>)data);
			}

      public void dispatch(List<String> data){
        if(onDenied != null){
          onDenied.onAction(data);
        }
      }
		}).start();
	}

	public static boolean hasPermissions(Context context,String ... permissions){
		// Returns what the library's always-denied check reports for these permissions, not
		// whether they are granted.
		return AndPermission.hasAlwaysDeniedPermission(context, permissions);
	}

	public static boolean isPermissionGranted(Context context,String ... permissions){
		return AndPermission.hasPermissions(context, permissions);
	}

	public static boolean checkPermissions(Context context,String ... permissions){
		// Asks the shared StandardChecker directly, without going through AndPermission.with.
		return permissionChecker.hasPermission(context, permissions);
	}
}
