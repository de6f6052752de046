/*
 * Coordinates a one-time preparation step, which either loads a native library or refuses to, with
 * a later OAID initialization through OaidHelper, and tells registered observers once when either
 * finishes or a timeout fires. Only the first call among asyncLoadLibrary, syncLoadLibrary and
 * refuseLoadLibrary takes effect, and it ends in onPreprocessingCompleted, which opens readyLatch.
 * init either starts initLibrary at once or parks a waiter thread on that latch, and the waiter
 * later hands initLibrary to the main thread. initLibrary runs the certificate and MSA setup on
 * the LooperExecutor and posts its result back. Every notification path funnels into
 * notifyObservers on the main looper, where the first caller wins.
 */
package com.cyvenor.fusion.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.fusion.common.oaid.LooperExecutor;
import com.cyvenor.fusion.common.oaid.OaidHelper;
import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class MSAProvider {
    private static final String TAG = MSAProvider.class.getSimpleName();

    /**
     * Set by the first of asyncLoadLibrary, syncLoadLibrary or refuseLoadLibrary; later calls to
     * any of them do nothing.
     */
    private volatile AtomicBoolean loadStarted = new AtomicBoolean(false);
    /**
     * Set to true only by refuseLoadLibrary; initLibrary reads it to skip MSA initialization.
     */
    private volatile AtomicBoolean libraryLoading = new AtomicBoolean(false);
    private volatile AtomicBoolean preprocessed = new AtomicBoolean(false);
    /**
     * Has a count of one and is released by onPreprocessingCompleted; the waiter threads started
     * by init block on it.
     */
    private CountDownLatch readyLatch = new CountDownLatch(1);
    private volatile AtomicBoolean initRequested = new AtomicBoolean(false);
    private volatile AtomicBoolean ready = new AtomicBoolean(false);
    /**
     * Ensures observers receive onReady at most once, whichever notification path fires first.
     */
    private volatile AtomicBoolean observersNotified = new AtomicBoolean(false);
    /**
     * Every notification and each deferred initLibrary call runs on the main looper, so
     * notifyObservers never runs concurrently with itself.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<IMSAProviderObserver> observers = new LinkedList<>();

    @KeepIt
    private MSAProvider() {

    }

    @KeepIt
    public void asyncLoadLibrary(final Context context) {
        if (loadStarted.compareAndSet(false, true)) {
            // Each branch, including a missing certificate or a missing library, ends in
            // onPreprocessingCompleted, so init waiters are released either way.
            if (hasCertFile(context)) {
                // The library presence check runs on the executor thread, while the load itself is
                // posted back to the main thread.
                LooperExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (hasLibrary(context, "msaoaidsec")) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadNativeLibrary("msaoaidsec");

                                    libraryLoading.compareAndSet(true, false);

                                    onPreprocessingCompleted();
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // `libmsaoaidsec.so` is NOT found, please check build
                                    // files or consult technical support.
                                    libraryLoading.compareAndSet(true, false);

                                    onPreprocessingCompleted();
                                }
                            });
                        }
                    }
                });
            } else {
                // `assets` directory does NOT contain certification file,
                // please confirm you or your dependencies has declared some
                // dependencies of it.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        libraryLoading.compareAndSet(true, false);

                        onPreprocessingCompleted();
                    }
                });
            }
        }
    }

    @KeepIt
    public void asyncUnregister(final IMSAProviderObserver observer) {
        // Posting defers the removal to a later main-thread task, so an observer may call this
        // from onReady; a direct unregister there would change the list inside the notifyObservers
        // loop, because the class lock is reentrant for the same thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                unregister(observer);
            }
        });
    }

    private String getCertFileName(Context context) {
        // For the package com.example.app this gives com.example.app.cert.pem.
        return context.getApplicationContext().getPackageName() + ".cert.pem";
    }

    @KeepIt
    public void clean() {
        try {
            LooperExecutor.getInstance().quit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @KeepIt
    public String getOAID() {
        // Converts a null or empty result from OaidHelper to an empty string.
        String oaid = OaidHelper.getOaid();
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    @KeepIt
    public static MSAProvider getInstance() {
        // The holder class is initialized on the first call, which the JVM performs once and
        // thread-safely.
        return InstanceHolder.INSTANCE;
    }

    @KeepIt
    public void init(final Context context) {
        init(context, "");
    }

    private void initLibrary(final Context context, final String certFileNameAssets) {
        // Runs at most once for the singleton, however many times init is called.
        if (initRequested.compareAndSet(false, true)) {
            if (libraryLoading.compareAndSet(true, true)) {
                // Loading of the library was refused, so initialization is skipped
                // and handled as if it had completed.
                postNotifyReady("refuse");
                return;
            }

            // Certificate loading and initMsa run on the executor thread, never on the caller's
            // thread.
            LooperExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final Context appContext = context.getApplicationContext();
                    loadCertFromAssets(appContext, certFileNameAssets);
                    // NOT allow more than `5 seconds`
                    OaidHelper.setGlobalTimeout(5 * 1000L);

                    OaidHelper.initMsa(appContext, new OaidHelper.ResultCallback() {
                        @Override
                        public void onResult(int code) {
                            postNotifyCompleted("completed, " + code);
                        }
                    });

                    // Scheduled after initMsa returns, half a second past the helper's own
                    // five-second timeout, as a fallback if the callback never arrives.
                    postTimeout(5500, "time out 5500");
                }
            });
        }
    }

    @KeepIt
    public void init(final Context context, final String certPemFileNameAssets) {
        // Observers are notified after 10 seconds at the latest, even if
        // initialization has not completed by then.
        postTimeout(10 * 1000L, "time out 10000, force completed");

        // compareAndSet(true, true) only reads the flag without changing it.
        if (preprocessed.compareAndSet(true, true)) {
            // Preprocessing already completed, initialize directly
            initLibrary(context, certPemFileNameAssets);
        } else {
            // If no load method is ever called, the waiter thread blocks on readyLatch
            // indefinitely, and only the ten-second timeout notifies observers.
            final CountDownLatch started = new CountDownLatch(1);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    started.countDown();
                    try {
                        readyLatch.await();
                        if (readyLatch.getCount() == 0) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    initLibrary(context, certPemFileNameAssets);
                                }
                            });
                        }
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();

            // Makes init return only after the waiter thread has begun running.
            try {
                started.await();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    @KeepIt
    public boolean isReady() {
        // Becomes true on the first notification, which may come from a timeout rather than from
        // completed initialization.
        return ready.compareAndSet(true, true);
    }

    @KeepIt
    public void refuseLoadLibrary() {
        if (loadStarted.compareAndSet(false, true)) {
            // This flag makes a later initLibrary post a notification straight away instead of
            // initializing MSA.
            libraryLoading.compareAndSet(false, true);
            onPreprocessingCompleted();
        }
    }

    @KeepIt
    public void register(final IMSAProviderObserver observer) {
        if (null != observer) {
            synchronized (MSAProvider.class) {
                observers.add(observer);
            }
        }
    }

    @KeepIt
    public void syncLoadLibrary(final String absPathOfTargetLib) {
        // Loads the library and completes preprocessing on the caller's thread, taking a library
        // path rather than a name.
        if (loadStarted.compareAndSet(false, true)) {
            loadNativeLibrary(absPathOfTargetLib);
            libraryLoading.compareAndSet(true, false);
            onPreprocessingCompleted();
        }
    }

    @KeepIt
    public void unregister(final IMSAProviderObserver observer) {
        if (null != observer) {
            synchronized (MSAProvider.class) {
                observers.remove(observer);
            }
        }
    }

    private void loadCertFromAssets(Context context, String certPemFileNameAssets) {
        Context appContext = context.getApplicationContext();
        // An empty name falls back to the package-based default; if the asset is absent,
        // OaidHelper.initCert is not called.
        String fileName = TextUtils.isEmpty(certPemFileNameAssets)
                ? getCertFileName(appContext) : certPemFileNameAssets;
        if (!AssetHelper.isAssertFileExists(appContext, fileName)) {
            return;
        }

        String cert = AssetHelper.loadPemFromAssetFile(appContext, fileName);
        OaidHelper.initCert(appContext, cert);
    }

    private void postNotifyCompleted(final String from) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyObservers(from);
            }
        });
    }

    private void postNotifyReady(final String from) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyObservers(from);
            }
        });
    }

    private void postTimeout(long delayMsec, final String from) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyObservers(from);
            }
        }, delayMsec);
    }

    /**
     * ready is set on every call, but the observer loop runs only on the first; observers
     * registered afterwards never receive onReady from here.
     */
    private void notifyObservers(final String from) {
        // marks the provider as ready
        if (ready.compareAndSet(false, true)) {
        }

        if (observersNotified.compareAndSet(false, true)) {
            synchronized (MSAProvider.class) {
                for (IMSAProviderObserver observer : observers) {
                    if (null != observer) {
                        observer.onReady();
                    }
                }
            }
        }
    }

    private boolean hasCertFile(Context context) {
        Context appContext = context.getApplicationContext();
        return AssetHelper.isAssertFileExists(appContext, getCertFileName(appContext));
    }

    private boolean hasLibrary(Context context, String libName) {
        boolean ok = false;
        try {
            // Any exception from the check counts as the library being absent.
            ok = ApkUtil.hasLibrary(context, libName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    private void loadNativeLibrary(final String absPathOfTargetLib) {
        try {
            OaidHelper.loadLibrary(absPathOfTargetLib);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * countDown on a released latch has no effect, so a repeated call only logs again.
     */
    private void onPreprocessingCompleted() {
        preprocessed.compareAndSet(false, true);
        // Releases threads waiting for preprocessing to complete
        readyLatch.countDown();
        Log.i(TAG, "# >>> [MSA] preprocessing completed");
    }

    private static class InstanceHolder {
        private static final MSAProvider INSTANCE = new MSAProvider();
    }

    /**
     * Callback delivered once on the main thread, when initialization completes, is refused or
     * times out.
     */
    @KeepIt
    public interface IMSAProviderObserver {
        @KeepIt
        void onReady();
    }
}
