/*
 * Runs the in-call screen: it streams the teacher video from callData.teacherVideo in an
 * ExoPlayer, shows a rounded front-camera preview when camera permission is held, and offers a
 * disconnect button that a tap on the video toggles. Hanging up or the end of playback plays a
 * disconnect tone and finishes the activity. createContent reads the arguments before initViews,
 * so callData is set before initPlayer first runs. Depending on Util.SDK_INT, the player is built
 * and released in onStart/onStop or in onResume/onPause, and releasePlayer saves position, window
 * and playWhenReady so the next initPlayer resumes from them.
 */
package com.syronix.kid.teachercall;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.homework.activity.base.TitleFragment;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.syronix.appfactory.R;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.syronix.kid.camera.CameraHelper;
import com.syronix.kid.camera.RoundOutlineProvider;
import com.syronix.kid.common.model.ComponentContent;
import com.syronix.kid.common.permission.PermissionHelper;

public class CallingFragment extends TitleFragment {

    private ComponentContent callData;
    private PlayerView playerView;
    private ImageView disconnectButton;
    /**
     * Holds the most recently queued hide task so that a later tap can cancel it before queuing a
     * new one.
     */
    private Runnable hideDisconnectButton;
    /**
     * Holds the disconnect tone, created in initViews and released in onDestroyView; it is played
     * by both the button and the end of playback.
     */
    private MediaPlayer ringtonePlayer;
    private FrameLayout avatarPreviewContainer;

    MediaSource mediaSource;
    private SimpleExoPlayer player;
    /**
     * releasePlayer stores playWhenReady, windowIndex and position here, and initPlayer hands
     * them to the next player, so a rebuilt player continues from the saved values.
     */
    private boolean playWhenReady = true;
    private int windowIndex = 0;
    private long position = 0;
    /**
     * Comes from the arguments and is set to true only by the in-fragment permission grant; it
     * decides whether initViews starts the preview or waits for a tap.
     */
    private boolean hasPermission;

    /**
     * The two argument keys must match the ones read back in createContent.
     */
    public static CallingFragment newInstance(ComponentContent callData, boolean hasPermission) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("call_data", callData);
        bundle.putBoolean("has_permission", hasPermission);
        CallingFragment fragment = new CallingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitleBarShown(false);
        callData = (ComponentContent) getArguments().getSerializable("call_data");
        hasPermission = getArguments().getBoolean("has_permission");
        initViews();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.teachercall_call_layout;
    }

    // 初始化预览纹理
    private void initPreviewTexture() {
        // A new TextureView is built on each call. The camera can open only after its surface
        // exists, so all camera work waits for onSurfaceTextureAvailable.
        final TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                try {
                    // Any failure while opening the camera or starting the preview is only
                    // printed, which leaves a blank texture in the container.
                    CameraHelper.openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, textureView);
                    CameraHelper.startPreviewOnTexture(getContext(), surface);

                    // 设置纹理的圆角效果
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Outline clipping exists from API 21 on, so older devices show square
                        // corners; the radius is 8 dp converted to pixels.
                        textureView.setOutlineProvider(new RoundOutlineProvider(com.baidu.homework.livecommon.util.ScreenUtil.dpToPx(8.0f)));
                        textureView.setClipToOutline(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false tells TextureView that the app, not the view, is responsible for
                // releasing the SurfaceTexture.
                CameraHelper.releaseCamera();
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {}
        });

        // Clearing the container first means a repeated call replaces the preview rather than
        // adding a second one.
        avatarPreviewContainer.removeAllViews();
        avatarPreviewContainer.addView(textureView);
        // 不再需要点击事件
        avatarPreviewContainer.setOnClickListener(null);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Setup and release split on the same Util.SDK_INT threshold. Above 23 they pair with onStart and
        // onStop, otherwise with onResume and onPause.
        if (Util.SDK_INT > 23) {
            initPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With SDK 28, onStart has already built a player, so this only rebuilds one if none
        // exists; with SDK 23 it runs on every resume, matching the release in onPause.
        if (Util.SDK_INT <= 23 || player == null) {
            initPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        playerView = (PlayerView) rootLayout.findViewById(R.id.teacher_video);
        avatarPreviewContainer = (FrameLayout) rootLayout.findViewById(R.id.stu_avator_preview);
        disconnectButton = (ImageView) rootLayout.findViewById(R.id.disconnect_phone_btn);
        ringtonePlayer = MediaPlayer.create(getContext(), R.raw.disconnect_call);

        // With permission, the preview starts at once. Otherwise a tap on the container asks for
        // permission; a grant builds the preview, a denial does nothing, and a retry-needed result
        // shows a dialog pointing the user to the app's permission settings.
        if (hasPermission) {
            initPreviewTexture();
        } else {
            avatarPreviewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionHelper.requestCameraPermission(getActivity(), new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            hasPermission = true;
                            initPreviewTexture();
                            avatarPreviewContainer.setOnClickListener(null);
                        }

                        @Override
                        public void onDenied() {
                            hasPermission = false;
                        }

                        @Override
                        public void onRetryNeeded() {
                            hasPermission = false;
                            PermissionHelper.requestWithDialog(getActivity(), "请在“设置-应用-DemoApp-权限”中开启摄像头权限，以正常使用摄像头功能");
                        }
                    });
                }
            });
        }

        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tone is started and the activity is finished right away; onDestroyView then
                // releases the tone player.
                ringtonePlayer.start();
                getActivity().finish();
            }
        });

        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press counts, so one tap toggles the button once; moves and
                // releases return false without any change.
                if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                int visibility = disconnectButton.getVisibility();
                // Each tap (its press) toggles the disconnect button. Becoming visible queues a
                // hide after 3000 ms in place of any earlier one, and returning false passes the
                // touch on.
                disconnectButton.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (disconnectButton != null && disconnectButton.getVisibility() == View.VISIBLE) {
                    disconnectButton.removeCallbacks(hideDisconnectButton);
                    hideDisconnectButton = new Runnable() {
                        @Override
                        public void run() {
                            disconnectButton.setVisibility(View.GONE);
                        }
                    };
                    disconnectButton.postDelayed(hideDisconnectButton, 3000);
                }
                return false;
            }
        });
    }

    void initPlayer() {
        // The video URL comes from callData, so createContent must have run before any lifecycle
        // call reaches this method.
        Uri uri = Uri.parse(callData.teacherVideo);

        //1.创建ExoPlayer
        if (player == null) {
            // An existing player is reused and prepared again; a new one is created only after
            // releasePlayer has cleared the field.
            player = ExoPlayerFactory.newSimpleInstance(getContext());
        }
        playerView.setPlayer(player);
        //2.创建MediaSource
        mediaSource = new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory("DemoApp")).createMediaSource(uri);

        //3.准备播放
        player.setPlayWhenReady(playWhenReady);
        // Seeking before prepare, and passing resetPosition and resetState as false, keeps the
        // restored window and position instead of starting from zero.
        player.seekTo(windowIndex, position);
        player.prepare(mediaSource,false, false);
        // Each call adds one listener to the current player; because release discards the player,
        // a rebuilt player gets its own listener.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    // Only playbackState 4 (Player.STATE_ENDED) acts; the other states fall
                    // through with no effect.
                    case 1:
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4: // 播放结束
                        ringtonePlayer.start();
                        getActivity().finish();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // A playback error only shows a toast; the call screen stays open and nothing is
                // retried.
                DialogBuilder.showToast("当前通话您的网络不佳");
            }
        });
    }

    void releasePlayer() {
        // Saves state before dropping the player so initPlayer can restore it. A second call
        // does nothing, since player is null by then.
        if (player != null) {
            // For example, leaving at 42 s into the video stores position 42000, which initPlayer
            // passes to seekTo on the next start.
            position = player.getCurrentPosition();
            windowIndex = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the tone is released here; the video player was already released by onPause or
        // onStop.
        if (ringtonePlayer != null) {
            ringtonePlayer.release();
        }
    }

}
