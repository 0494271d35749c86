package com.github.gzuliyujiang.wheelpicker.contract;

import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

/**
 * Stand-in for AndroidPicker's OnAddressPickedListener (the library is not served by any
 * registry).
 */
public interface OnAddressPickedListener {

    /**
     * @param county null when the picker shows no county wheel
     */
    void onAddressPicked(ProvinceEntity province, CityEntity city, CountyEntity county);
}
