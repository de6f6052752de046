/*
 * Tracks Weibo shares in flight and turns their outcomes into listener results keyed by the
 * caller's index. shareMessage records a PendingShare under the index before sending. When an
 * activity result comes back, onActivityResult hands the intent to the SDK through the most
 * recently recorded pending share, and the SDK then calls that share's onComplete, onCancel or
 * onError. Those report 1, 2 or 0 through a wrapping listener, which first removes the index from
 * pendingShares and then calls the listener given to the constructor.
 */
package com.cyvenor.fusion.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboShareClient {
    private static final String TAG = WeiboShareClient.class.getSimpleName();

    /**
     * One in-flight share that is also its own SDK callback, so every result carries the index it
     * was sent with.
     */
    private static class PendingShare implements WbShareCallback {
        private IWBAPI api;
        private int requestCode;
        private WeiboHelper.WeiboResultListener listener;

        private PendingShare(IWBAPI api, int index, WeiboHelper.WeiboResultListener listener) {
            this.api = api;
            requestCode = index;
            this.listener = listener;
        }

        void dispatchResult(Intent data) {
            try {
                if (api != null) {
                    // The SDK parses the result intent, with this object as the callback that
                    // receives the outcome.
                    api.doResultIntent(data, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean send(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            try {
                if (api != null) {
                    // True means the request was handed to the SDK, not that the share succeeded;
                    // the outcome arrives later through the callbacks.
                    api.shareMessage(activity, message, clientOnly);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public void onComplete() {
            try {
                if (listener != null) {
                    listener.onResult(requestCode, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {
            try {
                if (listener != null) {
                    listener.onResult(requestCode, 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError error) {
            try {
                if (listener != null) {
                    // The UiError details are not passed on; every error maps to 0.
                    listener.onResult(requestCode, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private IWBAPI api;
    private WeiboHelper.WeiboResultListener listener;
    /**
     * Insertion-ordered, so the last entry is the oldest surviving insertion of the newest index;
     * sharing an index already present replaces its value but keeps its old position. putPending
     * and removePending guard it with this client's monitor.
     */
    private LinkedHashMap<Integer, PendingShare> pendingShares;

    private WeiboShareClient() {
        api = null;
        pendingShares = new LinkedHashMap<>();
        listener = null;
    }

    WeiboShareClient(Context context, IWBAPI api, WeiboHelper.WeiboResultListener listener) {
        pendingShares = new LinkedHashMap<>();
        this.api = api;
        // Wrapping the caller's listener makes each index leave pendingShares before the caller
        // hears its result.
        this.listener = new WeiboHelper.WeiboResultListener() {
            @Override
            public void onResult(int index, int result) {
                removePending(index);
                listener.onResult(index, result);
            }
        };
    }

    /**
     * Returns the removed share, or null when the index was not pending.
     */
    private PendingShare removePending(int index) {
        synchronized (WeiboShareClient.this) {
            try {
                return pendingShares.remove(index);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    private void putPending(int index, PendingShare pending) {
        synchronized (WeiboShareClient.this) {
            try {
                pendingShares.put(index, pending);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matching uses only insertion order: the loop walks to the last entry, so with indexes 3 and
     * then 5 pending, the intent goes to share 5.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (api == null) return;

        int index = -1;
        PendingShare pendingShare = null;
        for (Map.Entry<Integer, PendingShare> shareEntry : pendingShares.entrySet()) {
            index = shareEntry.getKey();
            pendingShare = shareEntry.getValue();
        }

        if (pendingShare != null) {
            pendingShare.dispatchResult(data);
            // Removing again is harmless if the callback already removed the index, because
            // removing a missing key does nothing.
            pendingShares.remove(index);
        }
    }

    boolean isInstalled() {
        return api != null && api.isWBAppInstalled();
    }

    /**
     * The entry is registered before sending so that a later activity result has a share to
     * dispatch to. A failed send removes it and returns false without any listener call.
     */
    public boolean shareMessage(Activity activity, int index, WeiboMultiMessage message, boolean clientOnly) {
        if (api == null) {
            return false;
        }

        final PendingShare pendingShare = new PendingShare(api, index, listener);
        putPending(index, pendingShare);

        if (!pendingShare.send(activity, message, clientOnly)) {
            pendingShares.remove(index);
        } else {
            return true;
        }

        return false;
    }

    boolean isMultiImageSupported() {
        return api != null && api.isWBAppSupportMultipleImage();
    }
}
