package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

/**
 * Stand-in for AndroidPicker's AddressPicker (the library is not served by any registry): a
 * dialog with province, city and county wheels over a small built-in list; "确定" reports the
 * selection to the listener.
 */
public class AddressPicker {

    /** Address mode: province, city and county wheels. */
    private static final int MODE_PROVINCE_CITY_COUNTY = 0;
    /** Address mode: province and city wheels. */
    private static final int MODE_PROVINCE_CITY = 1;

    private static final String[] PROVINCES = {"北京市", "河北省", "山东省", "江苏省", "广东省"};
    private static final String[][] CITIES = {
            {"北京市"},
            {"石家庄市", "唐山市"},
            {"济南市", "青岛市"},
            {"南京市", "苏州市"},
            {"广州市", "深圳市"},
    };
    private static final String[][][] COUNTIES = {
            {{"东城区", "西城区", "朝阳区"}},
            {{"长安区", "桥西区"}, {"路南区", "路北区"}},
            {{"历下区", "市中区"}, {"市南区", "市北区"}},
            {{"玄武区", "秦淮区"}, {"姑苏区", "吴中区"}},
            {{"越秀区", "天河区"}, {"福田区", "南山区"}},
    };

    private final Activity mActivity;
    private int mAddressMode = MODE_PROVINCE_CITY_COUNTY;
    private OnAddressPickedListener mOnAddressPickedListener;

    public AddressPicker(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param addressMode 0 province-city-county, 1 province-city
     */
    public void setAddressMode(int addressMode) {
        mAddressMode = addressMode;
    }

    public void setOnAddressPickedListener(OnAddressPickedListener listener) {
        mOnAddressPickedListener = listener;
    }

    public void show() {
        LinearLayout body = new LinearLayout(mActivity);
        body.setGravity(Gravity.CENTER);
        NumberPicker provinceWheel = addWheel(body);
        NumberPicker cityWheel = addWheel(body);
        NumberPicker countyWheel = addWheel(body);
        if (mAddressMode == MODE_PROVINCE_CITY) {
            countyWheel.setVisibility(View.GONE);
        }

        setItems(provinceWheel, PROVINCES);
        setItems(cityWheel, CITIES[0]);
        setItems(countyWheel, COUNTIES[0][0]);
        provinceWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            setItems(cityWheel, CITIES[newVal]);
            setItems(countyWheel, COUNTIES[newVal][0]);
        });
        cityWheel.setOnValueChangedListener((picker, oldVal, newVal) ->
                setItems(countyWheel, COUNTIES[provinceWheel.getValue()][newVal]));

        new AlertDialog.Builder(mActivity)
                .setView(body)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (mOnAddressPickedListener == null) {
                        return;
                    }
                    int p = provinceWheel.getValue();
                    int c = cityWheel.getValue();
                    CountyEntity county = mAddressMode == MODE_PROVINCE_CITY
                            ? null : new CountyEntity(COUNTIES[p][c][countyWheel.getValue()]);
                    mOnAddressPickedListener.onAddressPicked(new ProvinceEntity(PROVINCES[p]),
                            new CityEntity(CITIES[p][c]), county);
                })
                .show();
    }

    private NumberPicker addWheel(LinearLayout body) {
        NumberPicker wheel = new NumberPicker(mActivity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        body.addView(wheel);
        return wheel;
    }

    /**
     * Shows {@code items} on the wheel and selects the first.
     */
    private static void setItems(NumberPicker wheel, String[] items) {
        // Displayed values are cleared first: a shorter array than the old max value would throw.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(items.length - 1);
        wheel.setDisplayedValues(items);
        wheel.setValue(0);
    }
}
