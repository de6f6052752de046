/*
 * Each ChainView callback maps to one Coordinator call; user info, auth state, certification start
 * and anti-addiction task removal pass straight through. showMessage and showError act only when
 * their first argument is 2, reporting a login failure whose MangoToken carries the content or
 * error text; other values are ignored.
 */
package com.cyvenor.fusion;

import android.app.Activity;

import com.cyvenor.fusion.request.chain.ChainView;

/**
 * Forwards chain view events to the Coordinator singleton. The switching flag is fixed at
 * construction and passed with every login result this adapter reports.
 */
public class ServiceCallbackAdapter implements ChainView {
  /**
   * Read only by the two failure paths, which pass it to handleLoginResult.
   */
  private boolean switching;

  ServiceCallbackAdapter(boolean switching) {
    this.switching = switching;
  }

  @Override
  public void report(String userId, String sessionData, String extraData) {
    Coordinator.getInstance().updateUserInfo(userId, sessionData, extraData);
  }

  @Override
  public void setStatus(String userId, boolean certified, int age) {
    Coordinator.getInstance().updateAuthState(userId, certified, age);
  }

  @Override
  public void showCertification(Activity activity, String userId, int requestId) {
    Coordinator.getInstance().startCertification(activity, userId, requestId);
  }

  @Override
  public void showMessage(int kind, String content) {
    if (kind == 2) {
      Coordinator.getInstance().handleLoginResult(switching, MangoCode.INTERNAL_LOGIN_STATUS_FAILURE,
          new MangoToken(content));
    }
  }

  @Override
  public void close(int requestId) {
    Coordinator.getInstance().removeAntiAddictionTask(requestId);
  }

  @Override
  public void showError(int from, String error) {
    if (from == 2) {
      Coordinator.getInstance().handleLoginResult(switching, MangoCode.INTERNAL_LOGIN_STATUS_FAILURE,
          new MangoToken(error));
    }
  }
}
