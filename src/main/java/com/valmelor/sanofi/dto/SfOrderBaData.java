/*
 * A plain field holder with no accessors; every field is package-private, so only code in this
 * package can read or set them.
 */
package com.valmelor.sanofi.dto;

public class SfOrderBaData {
    boolean canOrderTag;

    /**
     * 短信详情
     */
    String smsDetail;
    /**
     * BA情况编号
     */
    String baNumber;
    /**
     * BA情况说明
     */
    String baNumberInfo;

    String baDetail;
    /**
     * 提示
     */
    String msg;

}
