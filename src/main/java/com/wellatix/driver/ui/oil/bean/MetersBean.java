package com.wellatix.driver.ui.oil.bean;

/**
 * 距离筛选项：显示名和以米为单位的取值（空为不限）。
 */
public class MetersBean {

    private final String name;
    private final String value;

    public MetersBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
