/*
 * Carries the result of a version check: whether a newer version exists or must be installed, its
 * version string, notes and download address, a list of PopWindowDTO entries and two more strings.
 * It has no parsing code of its own. Every field has a plain getter and setter; the booleans start
 * false and the strings start null.
 */
package com.fg114.main.service.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 版本检查结果（JsonUtils 按字段名解析）
 */
public class VersionChkDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 是否有新版本 */
	private boolean haveNewVersionTag;
	/** 是否必须更新 */
	private boolean needForceUpdateTag;
	/** 新版本号 */
	private String newVersion;
	/** 新版本说明 */
	private String info;
	/** 下载地址 */
	private String downloadUrl;
	/** 推送框列表 */
	private List<PopWindowDTO> pop = new ArrayList<PopWindowDTO>();
	/** 讯飞语音参数 */
	private String xfUrl;
	/** 讯飞语音引擎名 */
	private String xfEngineName;

	public boolean isHaveNewVersionTag() {
		return haveNewVersionTag;
	}

	public void setHaveNewVersionTag(boolean haveNewVersionTag) {
		this.haveNewVersionTag = haveNewVersionTag;
	}

	public boolean isNeedForceUpdateTag() {
		return needForceUpdateTag;
	}

	public void setNeedForceUpdateTag(boolean needForceUpdateTag) {
		this.needForceUpdateTag = needForceUpdateTag;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * pop starts as an empty list, so this returns a non-null list unless setPop was given null.
	 */
	public List<PopWindowDTO> getPop() {
		return pop;
	}

	public void setPop(List<PopWindowDTO> pop) {
		this.pop = pop;
	}

	public String getXfUrl() {
		return xfUrl;
	}

	public void setXfUrl(String xfUrl) {
		this.xfUrl = xfUrl;
	}

	public String getXfEngineName() {
		return xfEngineName;
	}

	public void setXfEngineName(String xfEngineName) {
		this.xfEngineName = xfEngineName;
	}

}
