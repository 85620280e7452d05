/*
 * One city with the names of its districts.
 */
package com.dralarex.doctor.entity;

import java.util.List;

public class CityEntity {
    public String city;
    public List<String> districtList;
}
