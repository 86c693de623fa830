/*
 * Serializable holder for one selectable entry, with a getter and setter per field and no checks,
 * so every string starts null and selectTag starts false. The class derives nothing from name:
 * pinyin and firstLetters hold only what a caller stores in them, and selectTag is the only state
 * that changes when a choice is made.
 */
package com.valmelor.sanofi.dto;

import java.io.Serializable;

/**
 * 可选的一项（医院、发票等）。parentId/parentName 为所属的组，
 * pinyin/firstLetters 为本地按名称生成的拼音，用于搜索
 */
public class CommonTypeDTO implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable while the field set stays the
     * same.
     */
    private static final long serialVersionUID = 1L;

    String uuid;
    String name;
    /**
     * 所属组的编号
     */
    String parentId;
    /**
     * 所属组的名称
     */
    String parentName;
    /**
     * 是否选中
     */
    boolean selectTag;
    /**
     * 名称的拼音
     */
    String pinyin;
    /**
     * 名称的拼音首字母
     */
    String firstLetters;

    /**
     * Explicit no-argument constructor; every field is filled afterwards, through the setters or
     * by field.
     */
    public CommonTypeDTO() {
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public boolean isSelectTag() {
        return selectTag;
    }

    /**
     * Setting true marks only this entry; nothing here clears the other entries of its group, so
     * keeping a single choice is up to the caller.
     */
    public void setSelectTag(boolean selectTag) {
        this.selectTag = selectTag;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetters() {
        return firstLetters;
    }

    public void setFirstLetters(String firstLetters) {
        this.firstLetters = firstLetters;
    }
}
