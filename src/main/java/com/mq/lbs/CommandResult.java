package com.mq.lbs;

/**
 * Reply of the LBS service, read by Gson; a failed request gets status -1.
 */
public class CommandResult {

	/**
	 * If the reply has no status field, Gson leaves this at the int default of 0.
	 */
	private int status;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
