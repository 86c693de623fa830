/*
 * Describes one error-report type offered to the user: its id and name, the title for its input
 * box, and two integer tags, funcTag and keyboardTypeTag, whose values this class does not
 * interpret. toBean reads each key only when present, so missing tags stay 0 and missing strings
 * stay null.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 报错类型
 */
public class ErrorReportTypeData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 类型编号 */
	private String typeId;
	/** 类型名称 */
	private String typeName;
	/** 输入框标题 */
	private String inputBoxTitle;
	/** 功能标志 */
	private int funcTag;
	/** 键盘类型 */
	private int keyboardTypeTag;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getInputBoxTitle() {
		return inputBoxTitle;
	}

	public void setInputBoxTitle(String inputBoxTitle) {
		this.inputBoxTitle = inputBoxTitle;
	}

	public int getFuncTag() {
		return funcTag;
	}

	public void setFuncTag(int funcTag) {
		this.funcTag = funcTag;
	}

	public int getKeyboardTypeTag() {
		return keyboardTypeTag;
	}

	public void setKeyboardTypeTag(int keyboardTypeTag) {
		this.keyboardTypeTag = keyboardTypeTag;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static ErrorReportTypeData toBean(JSONObject jObj) {
		ErrorReportTypeData dto = new ErrorReportTypeData();
		try {
			if (jObj.has("typeId")) {
				dto.setTypeId(jObj.getString("typeId"));
			}
			if (jObj.has("typeName")) {
				dto.setTypeName(jObj.getString("typeName"));
			}
			if (jObj.has("inputBoxTitle")) {
				dto.setInputBoxTitle(jObj.getString("inputBoxTitle"));
			}
			// funcTag and keyboardTypeTag are read with getInt. If either fails, that tag and
			// every key after it keep their defaults, and the exception is printed rather than
			// thrown.
			if (jObj.has("funcTag")) {
				dto.setFuncTag(jObj.getInt("funcTag"));
			}
			if (jObj.has("keyboardTypeTag")) {
				dto.setKeyboardTypeTag(jObj.getInt("keyboardTypeTag"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
