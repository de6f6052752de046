/*
 * Full-screen splash screen that shows a layout looked up by name, waits a set time, then either
 * starts a target activity by class name or just finishes. onCreate posts one delayed message to a
 * main-looper handler that holds the activity only weakly. When that message fires and the
 * activity is not finishing, onSplashTimeout decides between starting the target and finishing.
 * The hold duration is read in onCreate, while the start flag and class name are read only when
 * the timer fires. releaseHandler is reached from onPause, onStop or onDestroy once the activity
 * is finishing, and it drops the pending message and the handler's reference.
 */
package com.cyvenor.fusion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvenor.fusion.common.BitmapUtils;
import com.cyvenor.fusion.common.DynamicResources;
import com.cyvenor.fusion.common.VirtualButtonUtil;
import com.cyvenor.fusion.common.annotation.KeepIt;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 启动界面页
 */
public class SplashActivity extends Activity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Empty means startMainActivity uses its fixed fallback class. A non-empty value must be a
     * fully qualified name that Class.forName can load.
     */
    private static String mMainActivityClassName = "";  //获取需要跳转的mMainActivity类名
    private static boolean mStartActivityEnabled = true;
    @KeepIt
    private static long mHoldDurationMillis = 2000L;
    private SplashHandler mHandler;
    private boolean mWindowFocused = false;
    /**
     * Lets the cleanup in releaseHandler run at most once per instance, whichever of onPause,
     * onStop or onDestroy reaches it first.
     */
    private AtomicBoolean mFinished = new AtomicBoolean(false);

    @KeepIt
    public static void setStartActivity(boolean enable) {
        mStartActivityEnabled = enable;
    }

    @KeepIt
    public static void setMainActivityClassName(String className) {
        mMainActivityClassName = className;
    }

    @KeepIt
    public static void setHoldDurationMillis(long duration) {
        mHoldDurationMillis = duration;
    }

    @Override
    public void finish() {
        super.finish();

        try{
            // Exceptions are swallowed here, so a failure to set the fade transition never undoes
            // finish(), which has already been requested.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }catch (Exception e){
        }
    }

    @KeepIt
    protected long getHoldDurationMillis() {
        return mHoldDurationMillis;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout id is resolved here but set only after requestWindowFeature, because window
        // features must be requested before content is added.
        int id = DynamicResources.layout(this, "mango_fusion_activity_splash");
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 关掉状态栏信息 【禁用窗口装饰】

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            //允许绘制在刘海区
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        //隐藏虚拟按键
        VirtualButtonUtil.hide(getWindow().getDecorView());
        //更改默认导航栏颜色
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // ARGB value with alpha 0x80, which gives a half-transparent black bar.
            getWindow().setNavigationBarColor(0x80000000);
        }

        setContentView(id);

        LinearLayout linearLayout = findViewById(DynamicResources.id(this,"layout_mango_fusion_splash"));
        BitmapUtils.setForceDarkAllowed(linearLayout, false);
        ImageView imageView = findViewById(DynamicResources.id(this, "iv_mango_fusion_splash"));
        BitmapUtils.setForceDarkAllowed(imageView, false);

        mHandler = new SplashHandler(this);
        // SplashHandler acts only on message what = 1. Example: with the default 2000 ms, the
        // timeout runs two seconds after onCreate, unless the activity is already finishing by
        // then.
        mHandler.sendEmptyMessageDelayed(1, getHoldDurationMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseHandler();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming Back means the user cannot leave the splash early; only the timer ends it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup happens only when the activity is leaving for good. A plain pause keeps the
        // timer pending.
        if (isFinishing()) {
            releaseHandler();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //隐藏虚拟按键
        VirtualButtonUtil.hide(getWindow().getDecorView());
        // The call above hides the buttons unconditionally; this one repeats it only when the
        // window already has focus.
        hideVirtualButtonsIfFocused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            releaseHandler();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mWindowFocused = hasFocus;
        hideVirtualButtonsIfFocused();
    }

    private void hideVirtualButtonsIfFocused() {
        if (mWindowFocused) {
            VirtualButtonUtil.hide(getWindow().getDecorView());
        }
    }

    private void onSplashTimeout() {
        // When starting is disabled, the splash closes without launching anything.
        if (mStartActivityEnabled) {
            startMainActivity();
        } else {
            finish();
        }
    }

    /**
     * If the class is missing or the start fails, the exception is printed and the splash still
     * finishes, so the player is not left on it.
     */
    private void startMainActivity() {
        try {
            Class<?> cls;
            if(!TextUtils.isEmpty(mMainActivityClassName)){
                cls = Class.forName(mMainActivityClassName);
            }else{
                // Fallback target used when no class name has been set.
                cls = Class.forName("org.cocos2dx.javascript.AppActivity");
            }
            Intent intent = new Intent(SplashActivity.this, cls);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void releaseHandler() {
        // compareAndSet flips false to true only for the first caller, so later calls are no-ops.
        if (mFinished.compareAndSet(false, true)) {
            try {
                if (mHandler != null) {
                    mHandler.detach();
                    // Removing message 1 drops a timeout that is already queued. detach also turns
                    // any message that still arrives into a no-op, because handleMessage returns
                    // once the reference is gone.
                    mHandler.removeMessages(1);
                    mHandler = null;
                }
            } catch (Exception e) {
            }
        }
    }

    private static class SplashHandler extends Handler {
        /**
         * Weak, so a queued delayed message does not keep a destroyed activity alive.
         */
        private WeakReference<SplashActivity> mActivityRef;

        public SplashHandler(SplashActivity activity) {
            super(Looper.getMainLooper());
            mActivityRef = new WeakReference<SplashActivity>(activity);
        }

        private void handleSplashMessage(SplashActivity activity, Message msg) {
            switch (msg.what) {
                case 1: {
                    // The timeout is skipped if the activity is already finishing, for example
                    // after finish() has been called from elsewhere.
                    if (!activity.isFinishing()) {
                        activity.onSplashTimeout();
                    }
                }
                break;
            }
        }

        public final void detach() {
            if (mActivityRef != null) {
                mActivityRef.clear();
                mActivityRef = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns quietly after detach, and also when the activity has already been collected,
            // as checked below.
            if (mActivityRef == null || msg == null) {
                return;
            }

            SplashActivity activity = mActivityRef.get();
            if (activity == null) {
                return;
            }

            try {
                handleSplashMessage(activity, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
