package com.cyvenor.fusion;

import com.cyvenor.fusion.account.AccountInfo;

/**
 * authorization facade
 *
 */
public class AuthFacade {
  /**
   * get account information
   *
   * @return account information
   */
  public static AccountInfo getAuthInfo() {
    // Delegates to the Coordinator singleton and returns whatever account it currently holds.
    return Coordinator.getInstance().getAccountInfo();
  }
}
