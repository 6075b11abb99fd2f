/*
 * Runs a full-screen teacher call for the module named by the "moduleId" extra. It checks camera
 * permission and, if the permission is missing, requests it without blocking, since every
 * permission outcome goes on to load the module data. The first component's content from a
 * successful response builds both fragments, and the connecting screen is shown first.
 * ConnectingFragment later calls switchToCallingFragment to swap in the calling screen, which
 * receives the permission state held at response time.
 */
package com.syronix.kid.teachercall;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.homework.activity.base.CompatTitleActivity;
import com.baidu.homework.common.net.NetRequestManager;
import com.syronix.appfactory.R;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.syronix.kid.common.model.ComponentContent;
import com.syronix.kid.common.model.GetModuleAndExamInfoForApp;
import com.syronix.kid.common.permission.PermissionHelper;

public class TeacherCallActivity extends CompatTitleActivity {

    String moduleId;
    ComponentContent componentContent;
    CallingFragment callingFragment;
    ConnectingFragment connectingFragment;
    /**
     * Passed into CallingFragment when the response arrives, so a later permission change in this
     * activity does not reach a fragment that has already been created.
     */
    boolean hasPermission;

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitleRes(R.layout.teachercall_root_layout);
        moduleId = getIntent().getStringExtra("moduleId");
        setSwipeEnabled(false);
        fragmentManager = getSupportFragmentManager();

        // Each branch ends in one loadModuleData call, so data loads once, either right away or
        // after the permission result.
        hasPermission = PermissionHelper.hasCameraPermission(this);
        if (!hasPermission) {
            // 只请求权限，不阻断流程
            PermissionHelper.requestCameraPermission(this, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    hasPermission = true;
                    // 权限获取成功后继续加载数据
                    loadModuleData();
                }

                @Override
                public void onDenied() {
                    hasPermission = false;
                    // 权限被拒绝，但仍然继续加载数据
                    loadModuleData();
                }

                @Override
                public void onRetryNeeded() {
                    hasPermission = false;
                    // 仍然继续加载数据
                    loadModuleData();
                }
            });
        } else {
            loadModuleData();
        }
    }

    private void loadModuleData() {
        NetRequestManager.request(this,
                GetModuleAndExamInfoForApp.Input.buildInput(moduleId),
                new NetRequestManager.SuccessListener<GetModuleAndExamInfoForApp>() {
                    @Override
                    public void onResponse(GetModuleAndExamInfoForApp response) {
                        // Only the first component is used. A null or empty list leaves the root
                        // container empty and keeps the activity open.
                        if (response.componentList != null && response.componentList.size() > 0) {
                            componentContent = response.componentList.get(0).componentContent;
                            callingFragment = CallingFragment.newInstance(componentContent, hasPermission);
                            connectingFragment = ConnectingFragment.newInstance(componentContent);

                            fragmentTransaction = fragmentManager.beginTransaction();
                            // commitAllowingStateLoss lets a response that arrives after the state
                            // has been saved still commit without throwing, though the change may
                            // not be restored later.
                            fragmentTransaction.replace(R.id.teacher_call_root, connectingFragment).commitAllowingStateLoss();
                        }
                    }
                },
                new NetRequestManager.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.baidu.homework.common.net.NetError error) {
                        // A network error shows the error's message and closes the activity.
                        DialogBuilder.showToast(error.getErrorCode().getErrorInfo());
                        finish();
                    }
                });
    }

    /**
     * callingFragment is set only by a successful response, so this must not run before
     * ConnectingFragment is shown; it replaces whatever occupies the root container.
     */
    public void switchToCallingFragment() {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.teacher_call_root, callingFragment).commitAllowingStateLoss();
    }

}
