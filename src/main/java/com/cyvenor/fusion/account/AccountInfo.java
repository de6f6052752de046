/*
 * Holds one login outcome. The constructor that runs fixes authStatus, and only the UserInfoEntity
 * form fills the user key, token and anti-addiction settings. isSuccess, isValid and isLogin are
 * all worked out from authStatus and the user key, so callers test one of them instead of reading
 * fields. Every string field starts as "" and every number at 0, so an account built from a
 * refusal or a prompt still returns "" or 0 for the fields its entity does not carry.
 */
package com.cyvenor.fusion.account;

import android.text.TextUtils;

import com.cyvenor.fusion.network.response.ShareInfoEntity;
import com.cyvenor.fusion.network.response.UserInfoEntity;
import com.cyvenor.fusion.network.response.VipEntity;

/**
 * The signed-in account, built from the fusion server's login answer in AuthRequest.
 *
 * The three forms give the authorization status: a UserInfoEntity (login data) is authorized (1),
 * a VipEntity (any refusal or error, with its code and message) is refused (2), and a
 * ShareInfoEntity (code 80000 with popup data) denies the game (3) and carries the prompt. The
 * no-argument form is the empty account held before login and after logout.
 *
 * The login data's fields are read through UserInfoEntity's accessors as LoginCallback stores
 * them: ukey, token, time, extension, realNameBo verify and age, antiAddictionConfigBo realName,
 * behavior, heartbeat and gap, av and lv.
 */
public class AccountInfo {
    /**
     * Set by the constructor and never changed afterwards, since no setter writes it; it is 0 only
     * for the no-argument form.
     */
    private int authStatus = 0;
    private String message = "";

    /**
     * Stays "" unless the UserInfoEntity form ran, which is what keeps isValid false for every
     * other form.
     */
    private String userId = "";
    private String token = "";
    private String timestamp = "";
    private String extension = "";

    private boolean certified = false;
    private int age = 0;

    /**
     * The three anti-addiction values are copied once at login, and no setter changes them later.
     */
    private int realNameMode = 0;
    private int behaviorMode = 0;
    private boolean heartbeat = false;
    private int heartbeatGap = 0;

    private String sessionData = "";
    private String extraData = "";

    /**
     * Filled only by the ShareInfoEntity form and empty for every other account.
     */
    private String promptTitle = "";
    private String promptMessage = "";
    private String promptButton = "";

    /**
     * authStatus stays 0, so isSuccess, isValid and isLogin all answer false.
     */
    public AccountInfo() {
    }

    public AccountInfo(UserInfoEntity entity) {
        this.authStatus = 1;
        this.message = entity.getMsg();
        this.userId = entity.getUkey();
        this.token = entity.getToken();
        this.timestamp = entity.getTime();
        this.extension = entity.getExtension();
        this.certified = entity.isVerified();
        this.age = entity.getAge();
        this.realNameMode = entity.getRealNameMode();
        this.behaviorMode = entity.getBehaviorMode();
        this.heartbeat = entity.isHeartbeatEnabled();
        this.heartbeatGap = entity.getHeartbeatGap();
        this.sessionData = entity.getAV();
        this.extraData = entity.getLV();
    }

    /**
     * Only authStatus and message are set. For example, a refusal gives authStatus 2 and isSuccess
     * false, and getUserId still returns "".
     */
    public AccountInfo(VipEntity entity) {
        this.authStatus = 2;
        this.message = entity.getMsg();
    }

    public AccountInfo(ShareInfoEntity entity) {
        this.authStatus = 3;
        this.message = entity.getMsg();
        // The title, message and button text are read from the entity's url, text and imageUrl
        // accessors, in that order.
        this.promptTitle = entity.getUrl();
        this.promptMessage = entity.getText();
        this.promptButton = entity.getImageUrl();
    }

    /**
     * 1 authorized, 2 refused, 3 denied with a prompt; 0 for the empty account.
     */
    public int getAuthStatus() {
        return authStatus;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return authStatus == 1;
    }

    /**
     * An authorized account with a user key.
     */
    public boolean isValid() {
        // TextUtils.isEmpty counts both null and "" as empty, so an authorized answer without a
        // ukey is still not valid.
        return isSuccess() && !TextUtils.isEmpty(userId);
    }

    /**
     * Gives exactly the same answer as isValid.
     */
    public boolean isLogin() {
        return isValid();
    }

    /**
     * The user key (ukey) the fusion server issued; every later request names the user by it.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Returns the same user key as getUserId.
     */
    public String getSessionKey() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getExtension() {
        return extension;
    }

    public boolean isCertified() {
        return certified;
    }

    public int getAge() {
        return age;
    }

    /**
     * Overwrites the real-name state copied at login, so later reads of isCertified and getAge see
     * the new values.
     */
    public void setCertification(boolean certified, int age) {
        this.certified = certified;
        this.age = age;
    }

    /**
     * realName of the anti-addiction settings: 2 asks an uncertified account for real-name
     * certification during login.
     */
    public int getRealNameMode() {
        return realNameMode;
    }

    /**
     * behavior of the anti-addiction settings: 2 reports the game behaviour after login.
     */
    public int getBehaviorMode() {
        return behaviorMode;
    }

    /**
     * heartbeat of the anti-addiction settings: the online report runs every getHeartbeatGap ms.
     */
    public boolean isHeartbeatEnabled() {
        return heartbeat;
    }

    public int getHeartbeatGap() {
        return heartbeatGap;
    }

    public void setSessionData(String sessionData) {
        this.sessionData = sessionData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getPromptTitle() {
        return promptTitle;
    }

    public String getPromptMessage() {
        return promptMessage;
    }

    public String getPromptButton() {
        return promptButton;
    }
}
