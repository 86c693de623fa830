/*
 * Serializable holder of an id and a name, both starting as empty strings; the setters store any
 * value given, null included.
 */
package com.fg114.main.app.data;

import java.io.Serializable;

/**
 * 基本数据：编号和名称
 */
public class BaseData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String name = "";

	public BaseData() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
