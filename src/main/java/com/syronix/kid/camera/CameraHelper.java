/*
 * Static helper around the deprecated android.hardware.Camera API that keeps one open camera, its
 * parameters, the selected camera index and the last computed display orientation as shared static
 * state. openCamera picks a camera index by facing, opens that camera and configures it: NV21
 * preview, a preview size fitted to the view, and continuous-picture focus when the camera offers
 * it. A preview is then started on a SurfaceHolder or a SurfaceTexture, rotated to match the
 * screen, and releaseCamera stops and frees the camera. Calls must go open, then start, then
 * release, because the start methods do nothing while no camera is open.
 */
package com.syronix.kid.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraHelper {

    static Camera camera;
    static Camera.Parameters parameters;

    /**
     * Starts as the CAMERA_FACING_FRONT constant, but hasCameraFacing overwrites it with a camera
     * index, and updateDisplayOrientation reads it as an index.
     */
    static int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    static int displayOrientation;

    /**
     * Returns at the first camera whose facing matches and stores that camera's index in cameraId
     * as a side effect; when no camera matches, cameraId keeps its previous value.
     */
    public static boolean hasCameraFacing(int facing) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                cameraId = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the shared parameters, so it only works after configureCamera has fetched them from
     * the open camera.
     */
    public static boolean supportsFocusMode(String focusMode) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        for (String item : focusModes) {
            if (TextUtils.equals(item, focusMode))
                return true;
        }
        return false;
    }

    public static boolean openCamera(int facing, View view) {
        boolean hasCameraFacing = hasCameraFacing(facing);
        if (hasCameraFacing) {
            // hasCameraFacing left the matching camera's id in cameraId; updateDisplayOrientation
            // reads its info from it.
            camera = Camera.open(cameraId);
            configureCamera(camera, view);
        }
        return hasCameraFacing;
    }

    /**
     * The orientation is applied before the preview starts; an IOException from attaching the
     * holder is only printed, and startPreview still runs.
     */
    public static void startPreview(Context context, SurfaceHolder holder) {
        if (camera != null) {
            updateDisplayOrientation(context);
            camera.setDisplayOrientation(displayOrientation);
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.startPreview();
        }
    }

    public static void startPreviewOnTexture(Context context, SurfaceTexture surfaceTexture) {
        if (camera != null) {
            updateDisplayOrientation(context);
            camera.setDisplayOrientation(displayOrientation);
            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.startPreview();
        }
    }

    public static int updateDisplayOrientation(Context context) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degree = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 0;
                break;
            case Surface.ROTATION_90:
                degree = 90;
                break;
            case Surface.ROTATION_180:
                degree = 180;
                break;
            case Surface.ROTATION_270:
                degree = 270;
                break;
        }
        int result;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is inverted: a sensor orientation of 270 at
            // rotation 0 gives 270, then (360 - 270) % 360 = 90.
            result = (cameraInfo.orientation + degree) % 360;
            result = (360 - result) % 360;
        } else {
            // Back camera: a sensor orientation of 90 at rotation 90 gives (90 - 90 + 360) % 360 =
            // 0; adding 360 keeps the value from going negative.
            result = (cameraInfo.orientation - degree + 360) % 360;
        }
        displayOrientation = result;
        return result;
    }

    public static void releaseCamera() {
        if (camera != null) {
            // The preview is stopped and the callback cleared before release; setting the field to
            // null turns later start calls into no-ops.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    private static void configureCamera(Camera camera, View view) {
        parameters = camera.getParameters();
        // set preview format and size
        parameters.setPreviewFormat(ImageFormat.NV21);
        Camera.Size previewSize = findBestPreviewSize(
                view.getWidth(),
                view.getHeight(),
                parameters.getSupportedPreviewSizes());
        if (previewSize != null)
            parameters.setPreviewSize(previewSize.width, previewSize.height);

        // set auto-focus
        if (CameraHelper.supportsFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        camera.setParameters(parameters);
    }

    /**
     * Compares the view's height/width ratio with each size's width/height, because preview sizes
     * are landscape. For a 1080x1920 view the ratio is 1.778, and an exact 1920x1080 size is taken
     * at once. Otherwise the smallest ratio gap wins, but only if that gap is below the starting
     * ratio, so the result can be null and the caller then keeps the default size.
     */
    private static Camera.Size findBestPreviewSize(int width, int height, List<Camera.Size> sizes) {
        double aspectRatio = (double) height / width;
        Camera.Size optimalSize = null;
        double minDifference = aspectRatio;
        for (Camera.Size size : sizes) {
            if (size.width == height && size.height == width) {
                optimalSize = size;
                break;
            }
            double difference = ((double) size.width / size.height) - aspectRatio;
            if (Math.abs(difference) < minDifference) {
                optimalSize = size;
                minDifference = Math.abs(difference);
            }
        }
        return optimalSize;
    }
}
