/*
 * Parses the same shared software data as SoftwareCommonData, plus an "shRegionDto" block handed
 * to ShRegionListDTO.toBean_2. toBean fills only the keys that are present, in this order: city,
 * error report types, the two points hint strings, then region. Any exception is printed and saved
 * with the JSON text through ActivityUtil.saveException, and it makes the result null.
 */
package com.fg114.main.service.dto;

import com.fg114.main.util.ActivityUtil;

import org.json.JSONObject;

/**
 * 软件公共数据的JSON对应类
 */
public class SoftwareCommonData2 {
	private CityList3DTO cityDto;
	/**
	 * Unlike cityDto and errorReportTypeListDto, this starts as a new empty ShRegionListDTO, so a
	 * missing key still leaves a non-null region object.
	 */
	private ShRegionListDTO shRegionDto = new ShRegionListDTO();
	private ErrorReportTypeListPackDTO errorReportTypeListDto;
	/** 评分奖积分 */
	private String pointsHintForRateSoftware = "";
	/** 分享奖积分 */
	private String pointsHintForShareSoftware = "";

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

	
	public ShRegionListDTO getShRegionDto() {
		return shRegionDto;
	}

	public void setShRegionDto(ShRegionListDTO shRegionDto) {
		this.shRegionDto = shRegionDto;
	}

	/**
	 * A null jObj throws on the first has call and falls to the catch, which is why the message
	 * guards against null.
	 */
	public static SoftwareCommonData2 toBean(JSONObject jObj) {
        SoftwareCommonData2 dto = new SoftwareCommonData2();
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
            // If the key is present with a value that is not an object, getJSONObject throws,
            // which nulls the whole result rather than skipping this field.
            if (jObj.has("shRegionDto")) {
            	dto.setShRegionDto(ShRegionListDTO.toBean_2(jObj.getJSONObject("shRegionDto")));
            }
        } catch (Exception e) {
            // 解析dto时发生exception，dto无效
        	e.printStackTrace();
        	ActivityUtil.saveException(e, "SoftwareCommonData.toBean Exception! JSONObject= " +
        			(jObj == null ? "null" : jObj.toString()));
            // Returning null rather than a partial object means a failure in any single key loses
            // every other parsed field.
            dto = null;
        }
        return dto;
    }
}
