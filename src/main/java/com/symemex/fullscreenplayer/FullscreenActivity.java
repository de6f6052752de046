/*
 * Plays one video from the app's assets full screen with a skip button, and reports the end of
 * playback to the script side as a 'finish' event whose argument tells whether it was cut short.
 * onCreate reads the asset path and registers the activity as the surface callback. surfaceCreated
 * then builds the MediaPlayer and prepares it asynchronously; once prepared, the view is sized and
 * playback starts. Completion, the skip button and a finishing onDestroy each release the player
 * and emit finish. Because each first checks mediaPlayer for null and then clears it, finish is
 * emitted at most once per player.
 */
package com.symemex.fullscreenplayer;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;

public class FullscreenActivity extends Activity implements SurfaceHolder.Callback {
    private static final String TAG = "fsp.FullScreenActivity";

    private String videoPath = null;
    /**
     * Null until surfaceCreated builds it and again after release. Each method here that touches
     * it checks for null first, except resizeVideo, which runs only from the prepared listener.
     */
    private MediaPlayer mediaPlayer = null;

    /*
     * 在 eventHandler 上 emit finish 事件
     */
    private static void emitFinish(boolean interrupt) {
        Log.d(TAG, "callback js with " + interrupt);
        // %s writes the boolean as true or false, so the script receives a boolean literal. The cc
        // check turns the call into a no-op when the script module is not loaded.
        String js = String.format("if (cc['FullscreenPlayer']) { cc.FullscreenPlayer.eventHandler.emit('finish', %s); }", interrupt);
        CocosBridge.evalJs(js);
    }

    /*
     * 停止播放并销毁 mediaPlayer
     * @param interrupt 是否是user主动触发中断
     */
    private void stopPlayback(boolean interrupt) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // Emitting only when a player existed means that the onDestroy which follows finish()
            // finds null and sends nothing twice.
            emitFinish(interrupt);
        }
        Log.d(TAG, "exit");
        // 关闭 activity
        finish();
    }

    /*
     * 得到视频的宽高，再根据设备的宽高按照一定的比例算出放大（或缩小）后的宽高。
     * 将视频放大（或缩小）至或超过设备的宽高。这样能正常显示视频。
     */
    private void resizeVideo() {
        SurfaceView videoView = this.findViewById(ViewIds.videoView);
        float videoW = mediaPlayer.getVideoWidth();
        float videoH = mediaPlayer.getVideoHeight();
        float deviceW = videoView.getWidth();
        float deviceH = videoView.getHeight();
        float scaleX = deviceW / videoW;
        float scaleY = deviceH / videoH;
        /*
         * ORIENTATION LANDSCAPE
         * 大部分手机（宽:高 = 1.78）
         * iPhone X     （宽:高 = 2.16）
         */
        boolean isWide = deviceW / deviceH >= 1.5 ;
        float scale = 0.0f;
        // 宽高比不小于 1.5 的设备
        if (isWide) {
            // The larger factor makes the video cover the whole view and overflow in the other
            // direction. For example, a 1920x1080 video on a 2340x1080 view gives scaleX 1.22 and
            // scaleY 1.0, so scale is 1.22 and the layout is 2340x1316, taller than the view.
            scale = Math.max(scaleX, scaleY);
        // 宽高比较小的设备
        } else {
            // 横屏视频（大部分都是这种，如 1920 x 1080, 1.7 > 1）
            if (videoW / videoH > 1) {
                // Fits to width. For example, 1920x1080 on a 1024x768 view (ratio 1.33) gives
                // scale 0.533 and a 1024x576 layout, which leaves space above and below.
                scale = scaleX;
            // 竖屏视频（如从 iPhone X 录制的视频，0.46 < 1）
            } else {
                scale = scaleY;
            }
        }
        // The int cast truncates, so each side can be up to one pixel short of the exact scaled
        // size.
        int scaledW = (int) (videoW * scale);
        int scaledH = (int) (videoH * scale);
        // The cast assumes the video view sits directly inside a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.width  = scaledW;
        layoutParams.height = scaledH;
        videoView.setLayoutParams(layoutParams);
    }

    /*
     * 如果有视频可播放（videoPath 不为 null），就给 SurfaceView 加上回调处理机
     */
    private void addSurfaceCallback() {
        // Without a path no callback is registered and no player is ever created, so the screen
        // shows no video until it is skipped or left.
        if (videoPath != null && !videoPath.isEmpty()) {
            SurfaceView videoView = this.findViewById(ViewIds.videoView);
            videoView.getHolder().addCallback(this);
        }
    }

    /*
     * 给跳过按钮注册点击事件
     */
    private void setupSkipButton() {
        findViewById(ViewIds.skipButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click skip video");
                stopPlayback(true);
            }
        });
    }

    /*
     * 设置刘海等屏幕特性
     */
    private void setupFullscreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // The LAYOUT flags let content draw where the bars would be. IMMERSIVE_STICKY lets a swipe
        // show the bars briefly before they hide again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // This must come before setupSkipButton and addSurfaceCallback, whose findViewById calls
        // would find nothing without the content view.
        setContentView(LayoutIds.fullscreenLayout);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupFullscreen();
        // 接受从前一个 activity 传过来的视频路径
        videoPath = this.getIntent().getExtras().getString("path");
        setupSkipButton();
        addSurfaceCallback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Pausing without releasing lets surfaceCreated find this player when the surface
            // comes back, attach the new surface and resume.
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving by the back key ends playback here as a skip does: the player is released and,
        // unless the activity is only being recreated, 'finish' is emitted as interrupted.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            if (isFinishing()) {
                emitFinish(true);
            }
        }
    }

    /*
     * SurfaceView 的 surface 尺寸被改变时触发（比如横竖屏切换时触发）
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "on surface changed");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // A returning activity gets a new surface, so the existing player must be rebound to
            // it before start.
            mediaPlayer.setSurface(holder.getSurface());
            mediaPlayer.start();
            return;
        }
        AssetFileDescriptor afd = null;
        try {
            afd = this.getAssets().openFd(videoPath);
        } catch (IOException e) {
            Log.e(TAG, "no video " + videoPath, e);
        }
        if (afd == null) {
            return;
        }
        // 依赖 MediaPlayer.setDataSource(AssetFileDescriptor) 这个接口
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            this.mediaPlayer = new MediaPlayer();
            // A missing 'audio' extra reads as false, so the video plays muted unless audio is
            // requested.
            boolean enableAudio = this.getIntent().getExtras().getBoolean("audio");
            float volume = enableAudio ? 1.0f : 0.0f;
            this.mediaPlayer.setVolume(volume, volume);
            try {
                this.mediaPlayer.setDataSource(afd);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        // The player keeps its own copy of the descriptor, so the asset's one is closed here.
        try {
            afd.close();
        } catch (IOException e) {
            Log.e(TAG, "close " + videoPath, e);
        }
        if (this.mediaPlayer == null) {
            Log.e(TAG, "当前系统版本不支持播放 assets 内的视频");
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback(false);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mp){
                resizeVideo();
                mp.start();
            }
        });
        // Preparation runs in the background and onPrepared fires later, so the surface set on the
        // next line is in place before playback starts.
        mediaPlayer.prepareAsync();
        mediaPlayer.setSurface(holder.getSurface());
    }

    /*
     * SurfaceView 被销毁时触发（切到别的页面时触发）
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "on surface destroyed");
    }
}
