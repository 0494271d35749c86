package com.wellatix.driver.ui.filterline.bean;

import java.util.List;

/**
 * res/raw/region_tree中的省，含市和区。
 */
public class RegionBean {

    private String name;
    private List<CityList> cityList;

    public String getName() {
        return name;
    }

    public List<CityList> getCityList() {
        return cityList;
    }

    public static class CityList {

        private String name;
        private List<AreaList> areaList;

        public String getName() {
            return name;
        }

        public List<AreaList> getAreaList() {
            return areaList;
        }

        public static class AreaList {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
