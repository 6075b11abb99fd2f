package com.dradenor.permission;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.yanzhenjie.permission.a.i;
import com.yanzhenjie.permission.a.l;
import com.yanzhenjie.permission.a_2;
import com.yanzhenjie.permission.b_2;

import java.util.List;

/**
 * Simple Helper for permission.
 */
public class PermissionHelper {

	/**
	 * One checker instance is shared by all calls.
	 */
	private final static l permissionChecker = new i();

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
		// Prints only when the "DEBUGSWITCH" tag is loggable at VERBOSE, e.g. via the
		// log.tag.DEBUGSWITCH system property.
		if (Log.isLoggable("DEBUGSWITCH", Log.VERBOSE)) {
			Log.d(tag, msg);
		}
	}


	/**
	 * check and request permission.
	 * @param onGranted granted callback
	 * @param onDenied denied callback
	 **/
	public static void requestPermissions(Context context, final a_2<List<String>> onGranted, final a_2<List<String>> onDenied, String ... permissions){
		// Either callback may be null; the matching result is then dropped.
		b_2.a(context).a().a(permissions).a(new a_2() {
			
			@Override
			public void onAction(Object data) {
        // The cast relies on the library delivering a List<String>.
        dispatch((List<String>)data);
			}

      public void dispatch(List<String> data){
        if(onGranted != null){
          onGranted.onAction(data);
        }
      }
		}).b(new a_2() {
			
			@Override
			public void onAction(Object data) {
        dispatch((List<String>)data);
			}

      public void dispatch(List<String> data){
        if(onDenied != null){
          onDenied.onAction(data);
        }
      }
		}).k_();
	}

	public static boolean hasPermissions(Context context,String ... permissions){
		return b_2.a(context, permissions);
	}

	public static boolean isPermissionGranted(Context context,String ... permissions){
		return b_2.b(context, permissions);
	}

	public static boolean checkPermissions(Context context,String ... permissions){
		return permissionChecker.a(context, permissions);
	}
}
