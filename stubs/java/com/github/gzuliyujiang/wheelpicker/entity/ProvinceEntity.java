package com.github.gzuliyujiang.wheelpicker.entity;

/**
 * Stand-in for AndroidPicker's ProvinceEntity (the library is not served by any registry).
 */
public class ProvinceEntity {

    private final String mName;

    public ProvinceEntity(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
