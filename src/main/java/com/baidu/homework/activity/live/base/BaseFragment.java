/*
 * Fragment base class that reports pause and resume to NLog and, on destroy, cancels every pending
 * network request not yet canceled before emptying the list.
 */
package com.baidu.homework.activity.live.base;

import android.support.v4.app.Fragment;

import com.baidu.homework.common.net.NetRequest;
import com.baidu.homework.common.cache.NLog;

import java.util.List;

public class BaseFragment extends Fragment {
    /** Pending requests. */
    List<NetRequest<?>> pendingRequests;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null or empty list skips the loop, and requests that are already canceled are not
        // canceled twice.
        if (pendingRequests != null && pendingRequests.size() > 0) {
            for (NetRequest<?> request : pendingRequests) {
                if (!request.isCanceled()) {
                    request.cancel();
                }
            }
            pendingRequests.clear();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        NLog.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        NLog.onResume(this);
    }
}
