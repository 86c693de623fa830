/*
 * Carries the list of error-report types. toBean_2 first copies the base part from BaseDTO.toBean
 * of the same object, then maps each element of list through ErrorReportTypeData.toBean.
 */
package com.fg114.main.service.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报错类型列表
 */
public class ErrorReportTypeListPackDTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/** 报错类型列表 */
	private List<ErrorReportTypeData> list = new ArrayList<ErrorReportTypeData>();

	public List<ErrorReportTypeData> getList() {
		return list;
	}

	public void setList(List<ErrorReportTypeData> list) {
		this.list = list;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static ErrorReportTypeListPackDTO toBean_2(JSONObject jObj) {
		ErrorReportTypeListPackDTO dto = new ErrorReportTypeListPackDTO();
		try {
			dto.copyBase(BaseDTO.toBean(jObj));
			// A list key holding JSON null gives a new empty list, and a missing key keeps the
			// initial one. Any element error leaves the initial empty list in place.
			if (jObj.has("list")) {
				List<ErrorReportTypeData> list = new ArrayList<ErrorReportTypeData>();
				if (!jObj.isNull("list")) {
					JSONArray jsonArray = jObj.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(ErrorReportTypeData.toBean(jsonArray.getJSONObject(i)));
					}
				}
				dto.setList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
