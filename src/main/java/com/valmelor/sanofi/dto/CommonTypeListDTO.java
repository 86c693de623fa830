/*
 * Serializable group of selectable entries: the group's own uuid and name plus its CommonTypeDTO
 * entries.
 */
package com.valmelor.sanofi.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一组可选项（如一个城市的医院、一类发票）。list 初始为空列表
 */
public class CommonTypeListDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    String uuid;
    String name;
    /**
     * Starts as an empty ArrayList, so a new group can be iterated or added to at once; setList
     * can still replace it, even with null.
     */
    List<CommonTypeDTO> list = new ArrayList<CommonTypeDTO>();

    public CommonTypeListDTO() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this group.
     */
    public List<CommonTypeDTO> getList() {
        return list;
    }

    public void setList(List<CommonTypeDTO> list) {
        this.list = list;
    }
}
