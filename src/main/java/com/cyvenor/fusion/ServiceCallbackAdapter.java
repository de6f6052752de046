package com.cyvenor.fusion;

import android.app.Activity;

import com.cyvenor.fusion.request.chain.ChainView;

/**
 * Forwards chain view events to the Coordinator singleton. The silent flag is fixed at
 * construction and passed with every login result this adapter reports.
 */
public class ServiceCallbackAdapter implements ChainView {
  private boolean silent;

  ServiceCallbackAdapter(boolean silent) {
    this.silent = silent;
  }

  @Override
  public void report(String nick, String avatar, String accessToken) {
    Coordinator.getInstance().updateUserInfo(nick, avatar, accessToken);
  }

  @Override
  public void setStatus(String type, boolean request, int code) {
    Coordinator.getInstance().updateAuthState(type, request, code);
  }

  @Override
  public void showCertification(Activity activity, String url, int expire) {
    Coordinator.getInstance().startCertification(activity, url, expire);
  }

  @Override
  public void showMessage(int kind, String content) {
    // Only kind 2 is forwarded, as login result code 3 with the content wrapped in a MangoToken.
    // Every other kind is dropped.
    if (kind == 2) {
      Coordinator.getInstance().handleLoginResult(silent, 3,
          new MangoToken(content));
    }
  }

  @Override
  public void close(int interval) {
    Coordinator.getInstance().removeAntiAddictionTask(interval);
  }

  @Override
  public void showError(int from, String error) {
    // Only errors from source 2 become a login result, using the same code 3 as showMessage.
    // Errors from other sources are ignored.
    if (from == 2) {
      Coordinator.getInstance().handleLoginResult(silent, 3,
          new MangoToken(error));
    }
  }
}
