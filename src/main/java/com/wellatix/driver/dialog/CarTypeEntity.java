package com.wellatix.driver.dialog;

/**
 * 车辆类型选项：名称和编码。
 */
public class CarTypeEntity {

    private final String name;
    private final String code;

    public CarTypeEntity(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
