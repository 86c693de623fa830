/*
 * Wraps a public list of SfUserBaInfoData entries; the field has no initial value, so it is null
 * until assigned.
 */
package com.valmelor.sanofi.dto;

import java.util.List;

public class SfUserBaUsageDTO {
    public List<SfUserBaInfoData> baList;

}
