/*
 * Holds a public list of CommonTypeListDTO entries that starts empty rather than null.
 */
package com.valmelor.sanofi.dto;

import java.util.ArrayList;
import java.util.List;

public class SfHospitalListDTO {

    /**
     * 列表数据集合
     */
    public List<CommonTypeListDTO> list = new ArrayList<CommonTypeListDTO>();

}
