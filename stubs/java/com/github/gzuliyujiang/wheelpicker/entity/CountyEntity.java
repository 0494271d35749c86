package com.github.gzuliyujiang.wheelpicker.entity;

/**
 * Stand-in for AndroidPicker's CountyEntity (the library is not served by any registry).
 */
public class CountyEntity {

    private final String mName;

    public CountyEntity(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
