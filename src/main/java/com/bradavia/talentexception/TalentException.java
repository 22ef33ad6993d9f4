package com.bradavia.talentexception;

/**
 * 框架异常: carries an error code, or the string resource id of the message to show.
 */
public class TalentException extends Exception {

	/**
	 * Exactly one of code and messageResId is set, depending on the constructor used.
	 */
	private String code;

	private int messageResId;

	public TalentException(String code, String message) {
		super(message);
		this.code = code;
	}

	public TalentException(String code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	/**
	 * @param messageResId string resource id of the message shown to the user
	 */
	public TalentException(String message, int messageResId) {
		// The text still goes to the superclass. TGErrorUtil shows it when no resource id is set.
		super(message);
		this.messageResId = messageResId;
	}

	/**
	 * @return the code, null when built from a message resource
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the message's string resource id, 0 when there is none
	 */
	public int getMessageResId() {
		return messageResId;
	}
}
