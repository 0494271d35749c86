package com.github.gzuliyujiang.wheelpicker.entity;

/**
 * Stand-in for AndroidPicker's CityEntity (the library is not served by any registry).
 */
public class CityEntity {

    private final String mName;

    public CityEntity(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
