/*
 * Holds the shared constants: request codes for startActivityForResult, Intent extra keys and
 * their values, service codes, help-page keys and SharedPreferences keys. AgreementDetailActivity
 * uses REQUEST_CODE_AGREEMENT_UPLOAD to start the upload screen and to match its result. It also
 * uses SP_User to read the saved LoginEntity.
 */
package com.wellatix.driver.ui;

public class Constant {

    //========================= 网络请求 =========================
    public static final String Type_Point = "1";
    /**
     * Type_Point and Type_Freight are request type strings, "1" and "2". They are sent as text,
     * not as ints.
     */
    public static final String Type_Freight = "2";
    //========================= 页面传值 =========================
    public static final int TAKE_PHOTO_REQUEST_CODE = 0;
    /**
     * Oil_Page_Type is the extra key, and the two constants below are its possible values. Extra
     * keys are case-sensitive, so "TYPE" here and "Type" in Pound_Bill_Image_Type are separate
     * keys.
     */
    public static final String Oil_Page_Type = "TYPE";
    public static final String Oil_Page_Type_WJY = "Type_WJY";
    public static final String Oil_Page_Type_HJY = "Type_HJY";

    /***跳转***/
    public static final int Request_Code_HYDT_FilterLine = 1;

    /**
     * The request codes 1 to 13 are all distinct, so an onActivityResult handler can tell which
     * screen returned. Any new code must not reuse one of these values.
     */
    public static final int Request_Code_WDYD_OrderLoad = 2;

    public static final int Request_Code_WDYD_OrderUnLoad = 3;

    public static final int Request_Code_WDYD_YDXQ = 4;

    public static final int Request_Code_WDYD_FilterOrder = 5;

    public static final int Request_Code_CPXL_FilterLine = 6;

    public static final int Request_Code_BankAccount_Banks = 7;

    public static final int Request_Code_HYDT_Payee = 8;

    public static final int Request_Code_Payees_Add = 9;

    public static final int Request_Code_BillList_Filter = 10;

    public static final int Request_Code_Pound_Bill_LoadCar = 11;

    public static final int Request_Code_Pound_Bill_UnLoadCar = 12;

    public static final int Request_Code_Order_PoundBill = 13;
    /**
     * This value is kept apart from the 1–13 range. AgreementDetailActivity both starts
     * AgreementUploadActivity with it and checks it in onActivityResult.
     */
    public static final int REQUEST_CODE_AGREEMENT_UPLOAD = 1000;

    //========================= 传参 =========================

    public static final String Pound_Bill_Id = "Id";

    public static final String Pound_Bill_Image_Url = "ImageUrl";

    /**
     * This is the extra key whose value is either Pound_Bill_Image_Type_LoadCar or
     * Pound_Bill_Image_Type_UnLoadCar.
     */
    public static final String Pound_Bill_Image_Type = "Type";

    public static final String Pound_Bill_Image_Type_LoadCar = "LoadCar";

    public static final String Pound_Bill_Image_Type_UnLoadCar = "UnLoadCar";

    //========================= 服务 =========================

    public static final int SERVICE_LOADED_REPORT = 300;
    /**
     * The service codes 300 and 301 sit outside the request-code range above.
     */
    public static final int SERVICE_UNLOAD_REPORT = 301;

    //========================= 版本 =========================

    public static final String OrderGrab_Version = "1.0";

    //========================= 帮助界面 =========================

    public static final String Serice_Page_Title = "TITLE";

    public static final String Serice_Page_Res = "RES";

    /**
     * "Title" here and Serice_Page_Title "TITLE" are different extra keys, because keys are
     * compared by exact case.
     */
    public static final String Help_Problem_Text = "Title";
    public static final String Help_Answer_Text = "Text";
    public static final String Help_Image_Text = "Image";
    //========================= 顶部提示信息 =========================
    public static final String Banner_Text_Help = "Banner_Text_Help";

    //========================= 性能 =========================
    /**
     * 右侧按钮文本大小
     */
    public static final float RIGHT_BUTTON_TEXT_SIZE = 13f;

    //========================= SP =========================
    //我的页面
    public static final String SP_User_Page_Collection = "Collection";
    //登录成功后信息
    public static final String SP_User = "User";


}
