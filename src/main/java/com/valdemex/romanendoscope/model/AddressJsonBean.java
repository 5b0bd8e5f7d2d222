/*
 * Holds one province of the address data with its cities, each carrying a list of district names.
 * It has getters only, so the fields are filled when the JSON is parsed.
 */
package com.valdemex.romanendoscope.model;

import java.util.List;

/**
 * assets/province.json中的省份：[{"name":"省","city":[{"name":"市","area":["区",...]}]}]
 */
public class AddressJsonBean {

    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    public static class CityBean {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
