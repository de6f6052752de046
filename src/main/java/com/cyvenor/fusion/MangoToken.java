/*
 * Holds a login result: either account fields copied from an AccountInfo, or a failed result that
 * carries only a message.
 */
package com.cyvenor.fusion;

import com.cyvenor.fusion.account.AccountInfo;

public class MangoToken {

	
	/**
	 * 获取登录默认message
	 */
	public String getMsg() {
		return msg;
	}


	private boolean success;
	private String userId;
	private String token;
	private String timestamp;
	private String extension;
	private String msg;
	
	private boolean certified;  //是否是认证用户
	
	private int certificationAge;

	public boolean isCertified() {
		return certified;
	}

	public int getCertificationAge() {
		return certificationAge;
	}



    /**
     * Copies every account field, storing getAge() as certificationAge, and sets msg to "".
     */
    public MangoToken(AccountInfo accountInfo) {
		this.success = accountInfo.isSuccess();
		this.msg = "";
		this.userId = accountInfo.getUserId();
		this.token = accountInfo.getToken();
		this.timestamp = accountInfo.getTimestamp();
		this.extension = accountInfo.getExtension();
		this.certified = accountInfo.isCertified();
		this.certificationAge = accountInfo.getAge();
	}

	/**
	 * Failed result: msg holds the message, while userId, token, timestamp and extension stay
	 * null.
	 */
	public MangoToken(String message) {
		this.success = false;
		this.msg = message;
		this.certified = false;
		this.certificationAge = 0;
	}

	/**
	 * Same as the message constructor, but with an empty message.
	 */
	public MangoToken() {
		this.success = false;
		this.msg = "";
		this.certified = false;
		this.certificationAge = 0;
	}


	public String getExtension() {
		return extension;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}
}
