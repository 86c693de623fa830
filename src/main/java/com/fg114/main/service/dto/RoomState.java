/*
 * Holds the booking state of a restaurant's hall and private rooms, each as an int tag with a
 * name, plus a hint that may be shown on its own. toBean fills it from a JSONObject.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 大厅/包房的预订状态。tag：1 可订（绿） 2 可订（红） 3、4 不可订
 */
public class RoomState implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 大厅状态 */
	private int hallTag;
	/** 包房状态 */
	private int roomTag;
	/** 大厅名称 */
	private String hallName;
	/** 包房名称 */
	private String roomName;
	/** 只显示提示 */
	private boolean onlyShowHintTag;
	/** 提示 */
	private String hint;

	/**
	 * Tags are stored unchecked, so 0, the value when the key is absent, falls outside the 1 to 4
	 * range and callers must handle it.
	 */
	public int getHallTag() {
		return hallTag;
	}

	public void setHallTag(int hallTag) {
		this.hallTag = hallTag;
	}

	public int getRoomTag() {
		return roomTag;
	}

	public void setRoomTag(int roomTag) {
		this.roomTag = roomTag;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public boolean isOnlyShowHintTag() {
		return onlyShowHintTag;
	}

	public void setOnlyShowHintTag(boolean onlyShowHintTag) {
		this.onlyShowHintTag = onlyShowHintTag;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static RoomState toBean(JSONObject jObj) {
		RoomState dto = new RoomState();
		// A null jObj is caught here like any other failure, which leaves both tags 0, both names
		// and the hint null, and onlyShowHintTag false.
		try {
			if (jObj.has("hallTag")) {
				dto.setHallTag(jObj.getInt("hallTag"));
			}
			if (jObj.has("roomTag")) {
				dto.setRoomTag(jObj.getInt("roomTag"));
			}
			if (jObj.has("hallName")) {
				dto.setHallName(jObj.getString("hallName"));
			}
			if (jObj.has("roomName")) {
				dto.setRoomName(jObj.getString("roomName"));
			}
			if (jObj.has("onlyShowHintTag")) {
				dto.setOnlyShowHintTag(jObj.getBoolean("onlyShowHintTag"));
			}
			if (jObj.has("hint")) {
				dto.setHint(jObj.getString("hint"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
