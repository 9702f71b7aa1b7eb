package com.jalnotra.bean;

/**
 * The ad server's response: confirm type 1 asks the user before a click is handled.
 */
public class RetAdBean {
	private final int confirmType;

	/**
	 * Taken from the response's confirmType; a missing key gives 0.
	 */
	public RetAdBean(int confirmType) {
		this.confirmType = confirmType;
	}

	public int getConfirmType() {
		return confirmType;
	}
}
