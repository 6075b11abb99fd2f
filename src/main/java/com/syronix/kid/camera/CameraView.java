/*
 * SurfaceView that ties the shared CameraHelper camera to the lifetime of its surface. When the
 * surface is created it opens the front camera, sized to this view, and starts the preview on the
 * holder; when the surface is destroyed it releases the camera.
 */
package com.syronix.kid.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Context context;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initHolder();
    }

    private void initHolder() {
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The result is ignored; if no front camera is found, startPreview only acts while a
        // camera is already open.
        CameraHelper.openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, this);
        CameraHelper.startPreview(context, holder);
        // invalidateOutline is only available from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.invalidateOutline();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraHelper.releaseCamera();
    }
}
