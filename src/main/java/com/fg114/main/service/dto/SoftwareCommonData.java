/*
 * Parses shared software data from JSON. toBean reads each of four optional keys only when it is
 * present: the city and error report type objects go to their own toBean_2 parsers, and the two
 * points hint strings are copied. Any exception is printed and saved through
 * ActivityUtil.saveException with the JSON text, and it turns the result into null, so callers
 * must check for null.
 */
package com.fg114.main.service.dto;

import com.fg114.main.util.ActivityUtil;

import org.json.JSONObject;

/**
 * 软件公共数据的JSON对应类
 */
public class SoftwareCommonData {
	/**
	 * Stays null unless the JSON has "cityDto", unlike the string fields, which default to empty.
	 */
	private CityList3DTO cityDto;
	private ErrorReportTypeListPackDTO errorReportTypeListDto;
	private String pointsHintForRateSoftware = "";//评分奖积分
	private String pointsHintForShareSoftware = "";//分享奖积分

	public CityList3DTO getCityDto() {
		return cityDto;
	}

	public void setCityDto(CityList3DTO cityDto) {
		this.cityDto = cityDto;
	}

	public ErrorReportTypeListPackDTO getErrorReportTypeListDto() {
		return errorReportTypeListDto;
	}

	public void setErrorReportTypeListDto(ErrorReportTypeListPackDTO errorReportTypeListDto) {
		this.errorReportTypeListDto = errorReportTypeListDto;
	}
	
	public String getPointsHintForRateSoftware() {
		return pointsHintForRateSoftware;
	}

	public void setPointsHintForRateSoftware(String pointsHintForRateSoftware) {
		this.pointsHintForRateSoftware = pointsHintForRateSoftware;
	}

	public String getPointsHintForShareSoftware() {
		return pointsHintForShareSoftware;
	}

	public void setPointsHintForShareSoftware(String pointsHintForShareSoftware) {
		this.pointsHintForShareSoftware = pointsHintForShareSoftware;
	}

	
    public static SoftwareCommonData toBean(JSONObject jObj) {
        SoftwareCommonData dto = new SoftwareCommonData();
        // A null jObj fails on the first has call and lands in the catch, which is why the message
        // builder guards against null.
        try {
            // 外层的对象
        	
            if (jObj.has("cityDto")) {
                dto.setCityDto(CityList3DTO.toBean_2(jObj.getJSONObject("cityDto")));
            }
            if (jObj.has("errorReportTypeListDto")) {
            	dto.setErrorReportTypeListDto(ErrorReportTypeListPackDTO.toBean_2(jObj.getJSONObject("errorReportTypeListDto")));
            }
            if (jObj.has("pointsHintForRateSoftware")) {
            	dto.setPointsHintForRateSoftware(jObj.getString("pointsHintForRateSoftware"));
            }
            if (jObj.has("pointsHintForShareSoftware")) {
            	dto.setPointsHintForShareSoftware(jObj.getString("pointsHintForShareSoftware"));
            }
        } catch (Exception e) {
            // 解析dto时发生exception，dto无效
        	e.printStackTrace();
        	ActivityUtil.saveException(e, "SoftwareCommonData.toBean Exception! JSONObject= " +
        			(jObj == null ? "null" : jObj.toString()));
            // Discards the partly parsed fields so that a half-read object is never returned.
            dto = null;
        }
        return dto;
    }

}
