/*
 * Holds one long selectTime value behind a plain getter and setter pair.
 */
package com.fg114.main.service.dto;

public class ChatMsgSendSelectTime {
	
	long selectTime;

	public long getSelectTime() {
		return selectTime;
	}

	public void setSelectTime(long selectTime) {
		this.selectTime = selectTime;
	}

}
