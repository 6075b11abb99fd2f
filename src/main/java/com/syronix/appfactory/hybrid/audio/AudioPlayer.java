/*
 * Plays one audio source at a time through a single shared MediaPlayer, from either an app asset
 * or a URL. play installs fresh listeners that forward prepare, buffering, completion and error
 * events to the given callback. It then either resumes the player or prepares the source
 * asynchronously, and playback starts in onPrepared. currentUrl and paused let a repeated play of
 * the same source resume after a pause instead of reloading. release frees the player and clears
 * the instance, so the next getInstance builds a new one.
 */
package com.syronix.appfactory.hybrid.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.baidu.homework.livecommon.LiveCommon;
import com.syronix.appfactory.hybrid.actions.ZybPlayAudio;

import java.io.IOException;

public class AudioPlayer {

    private static AudioPlayer instance;

    private String currentUrl;

    private boolean paused;

    /**
     * Static and set to null by release; the methods check it for null before use.
     */
    private static MediaPlayer player;

    /**
     * Creates the instance lazily; after release it builds a new one with a new MediaPlayer.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    private AudioPlayer() {
        player = new MediaPlayer();
    }

    public void play(boolean isAsset, String url, ZybPlayAudio.AudioPlayCallback listener) throws IOException {
        if (player != null) {
            // The listeners are replaced on every call, so only the latest callback hears events.
            setListeners(listener);
        }
        if (isAsset) {
            AssetFileDescriptor afd = LiveCommon.getApplication().getAssets().openFd(url);
            playFromDescriptor(afd, url);
            // The descriptor is closed once playFromDescriptor has passed it to setDataSource.
            afd.close();
        } else {
            playFromUrl(url);
        }
    }

    private void setListeners(ZybPlayAudio.AudioPlayCallback listener) {
        PlayerListener playerListener = new PlayerListener(listener);
        player.setOnPreparedListener(playerListener);
        player.setOnCompletionListener(playerListener);
        player.setOnErrorListener(playerListener);
        player.setOnBufferingUpdateListener(playerListener);
    }

    public static class PlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

        private ZybPlayAudio.AudioPlayCallback listener;

        PlayerListener(ZybPlayAudio.AudioPlayCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (this.listener != null) {
                this.listener.onProgress(percent);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (this.listener != null) {
                this.listener.onComplete();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (this.listener != null) {
                this.listener.onError(what, extra);
            }
            // Returning false lets MediaPlayer also call onCompletion after an error.
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // mp.start() runs only when a listener is set, after that listener has received the
            // duration in milliseconds.
            int duration = mp.getDuration();
            if (this.listener != null) {
                this.listener.onPrepared(duration);
                mp.start();
            }
        }
    }

    private void playFromUrl(String url) throws IOException {
        if (player != null) {
            // The same URL after a pause resumes from the paused position. Any other case,
            // including the same URL after it finished or while it is playing, resets the player
            // and reloads.
            if (!TextUtils.isEmpty(currentUrl) && currentUrl.equals(url) && paused) {
                paused = false;
                player.start();
            } else {
                paused = false;
                player.reset();
                player.setDataSource(url);
                currentUrl = url;
                player.prepareAsync();
            }
        }
    }

    private void playFromDescriptor(AssetFileDescriptor fileDescriptor, String uniqueId) throws IOException {
        if (player != null) {
            // Assets are keyed by their path in uniqueId. Replaying the same asset while it is
            // playing or after it finished does nothing, and only a paused one resumes.
            if (TextUtils.isEmpty(currentUrl) || !currentUrl.equals(uniqueId)) {
                paused = false;
                player.reset();
                // 资源位于安装包内，需要指定偏移和长度
                player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                currentUrl = uniqueId;
                player.prepareAsync();
            } else {
                if (paused) {
                    paused = false;
                    player.start();
                }
            }
        }
    }

    public void pause() {
        // paused is set only when something was playing, so pausing an idle player makes a later
        // play of a URL reload it.
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    /**
     * Also clears instance, so a reference still held to the old AudioPlayer sees a null player,
     * and its later calls start no playback.
     */
    public void release() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.stop();
        }
        paused = false;
        player.reset();
        player.release();
        player = null;
        instance = null;
    }
}
