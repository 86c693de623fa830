/*
 * Adds to RealTimeTableRestListDTO a public list of selected CommonTypeDTO items, empty by default
 * rather than null.
 */
package com.valmelor.sanofi.dto;

import com.fg114.main.service.dto.RealTimeTableRestListDTO;

import java.util.ArrayList;
import java.util.List;

public class SfRealTimeTableRestListDTO extends RealTimeTableRestListDTO {
    public List<CommonTypeDTO> selectedHospitalList = new ArrayList<>();
}
