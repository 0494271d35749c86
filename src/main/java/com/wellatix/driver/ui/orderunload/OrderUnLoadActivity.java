package com.wellatix.driver.ui.orderunload;

import com.wellatix.driver.http.RetrofitManager;
import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.ui.Constant;
import com.wellatix.driver.ui.OrderLoad.OrderLoadActivity;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

/**
 * 卸车: the loading screen with the unloading labels, "Type", request code and upload call.
 */
public class OrderUnLoadActivity extends OrderLoadActivity {

    @Override
    protected String getAction() {
        return "卸车";
    }

    @Override
    protected String getImageType() {
        return Constant.Pound_Bill_Image_Type_UnLoadCar;
    }

    @Override
    protected int getPoundBillRequestCode() {
        return Constant.Request_Code_Pound_Bill_UnLoadCar;
    }

    @Override
    protected String getImageField() {
        return "UnLoad_Img";
    }

    @Override
    protected Observable<BaseResponse> upload(List<MultipartBody.Part> parts) {
        return RetrofitManager.getInstance().getDriverService().orderUnLoadCar(parts);
    }

    @Override
    protected void onConfirmed() {
    }
}
