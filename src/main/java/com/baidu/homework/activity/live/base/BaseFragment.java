package com.baidu.homework.activity.live.base;

import android.support.v4.app.Fragment;

import com.a.a.q;
import com.baidu.homework.common.cache.NLog;

import java.util.List;

public class BaseFragment extends Fragment {
    /** Pending requests. */
    List<q> pendingRequests;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingRequests != null && pendingRequests.size() > 0) {
            for (q request : pendingRequests) {
                if (!request.m()) {
                    request.d();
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
