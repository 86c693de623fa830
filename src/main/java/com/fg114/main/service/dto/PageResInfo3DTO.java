/*
 * Builds the restaurant detail page. toBean copies the base part, parses resInfo through
 * ResInfo3Data.toBean, reads the total review count and maps commentList elements through
 * ResCommentData.toBean. totalCommentNum is read on its own and is not checked against the size of
 * commentList.
 */
package com.fg114.main.service.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 餐厅详情页数据：餐厅信息与点评
 */
public class PageResInfo3DTO extends BaseDTO {

	private static final long serialVersionUID = 1L;

	/** 餐厅信息 */
	private ResInfo3Data resInfo;
	/** 点评总数 */
	private int totalCommentNum;
	/** 点评列表 */
	private List<ResCommentData> commentList = new ArrayList<ResCommentData>();

	public ResInfo3Data getResInfo() {
		return resInfo;
	}

	public void setResInfo(ResInfo3Data resInfo) {
		this.resInfo = resInfo;
	}

	public int getTotalCommentNum() {
		return totalCommentNum;
	}

	public void setTotalCommentNum(int totalCommentNum) {
		this.totalCommentNum = totalCommentNum;
	}

	public List<ResCommentData> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<ResCommentData> commentList) {
		this.commentList = commentList;
	}

	/**
	 * 从json对象封装数据，没有的键保留默认值
	 */
	public static PageResInfo3DTO toBean(JSONObject jObj) {
		PageResInfo3DTO dto = new PageResInfo3DTO();
		try {
			dto.copyBase(BaseDTO.toBean(jObj));
			// resInfo stays null when the key is absent or JSON null, so callers must check it
			// before use.
			if (jObj.has("resInfo") && !jObj.isNull("resInfo")) {
				dto.setResInfo(ResInfo3Data.toBean(jObj.getJSONObject("resInfo")));
			}
			if (jObj.has("totalCommentNum")) {
				dto.setTotalCommentNum(jObj.getInt("totalCommentNum"));
			}
			if (jObj.has("commentList")) {
				List<ResCommentData> list = new ArrayList<ResCommentData>();
				// A commentList holding JSON null gives an empty list. An element that fails to
				// parse stops the method and leaves the initial empty list.
				if (!jObj.isNull("commentList")) {
					JSONArray jsonArray = jObj.getJSONArray("commentList");
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(ResCommentData.toBean(jsonArray.getJSONObject(i)));
					}
				}
				dto.setCommentList(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}

}
