package com.wellatix.driver.viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.wellatix.driver.ui.filterline.bean.RegionBean;

import java.util.List;

/**
 * 省市区选择页与其三个Fragment共享的数据：可选列表和已选的省、市、区。
 */
public class MyViewModel extends ViewModel {

    private final MutableLiveData<List<RegionBean>> dataList = new MutableLiveData<>();
    private final MutableLiveData<List<RegionBean.CityList>> cityList = new MutableLiveData<>();
    private final MutableLiveData<List<RegionBean.CityList.AreaList>> areaList = new MutableLiveData<>();
    private final MutableLiveData<String> province = new MutableLiveData<>();
    private final MutableLiveData<String> city = new MutableLiveData<>();
    private final MutableLiveData<String> region = new MutableLiveData<>();

    public LiveData<List<RegionBean>> getDataList() {
        return dataList;
    }

    public void setDataList(List<RegionBean> list) {
        dataList.setValue(list);
    }

    public LiveData<List<RegionBean.CityList>> getCityList() {
        return cityList;
    }

    public void setCityList(List<RegionBean.CityList> list) {
        cityList.setValue(list);
    }

    public LiveData<List<RegionBean.CityList.AreaList>> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<RegionBean.CityList.AreaList> list) {
        areaList.setValue(list);
    }

    public LiveData<String> getProvince() {
        return province;
    }

    public void setProvince(String name) {
        province.setValue(name);
    }

    public LiveData<String> getCity() {
        return city;
    }

    public void setCity(String name) {
        city.setValue(name);
    }

    public LiveData<String> getRegion() {
        return region;
    }

    public void setRegion(String name) {
        region.setValue(name);
    }
}
