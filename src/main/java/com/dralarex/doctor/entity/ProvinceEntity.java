/*
 * One province with its list of CityEntity entries.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class ProvinceEntity {
    public String province;
    public List<CityEntity> cityEntityList;
}
