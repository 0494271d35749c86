/*
 * Declares the driver app's HTTP API as a Retrofit interface. Each method maps to one endpoint
 * through its verb, relative path and its query, path, header, body or multipart annotations, and
 * returns an RxJava Observable that carries the parsed reply. Most methods add a fixed url_name
 * header taken from one of three constants, which splits the calls into three groups: account,
 * contract and data calls (url_1), one GPS upload (url_2), and prod-api gas-station calls (url_3).
 * Most url_1 calls send their arguments as URL query strings even on POST, and the list endpoints
 * share a start, limit, pageindex and where paging scheme. Several url_3 calls take the
 * Authorization value as an argument, so the caller supplies the token on each call and the
 * interface itself holds no state.
 */
package com.wellatix.driver.http;

import com.wellatix.driver.http.entity.BaseResponse;
import com.wellatix.driver.http.entity.DynamicPriceRequest;
import com.wellatix.driver.http.entity.GPSBean;
import com.wellatix.driver.http.entity.GdOilData;
import com.wellatix.driver.http.entity.GdOilPriceData;
import com.wellatix.driver.http.entity.Login;
import com.wellatix.driver.http.entity.NewsData;
import com.wellatix.driver.http.entity.OilData;
import com.wellatix.driver.http.entity.OilDataResponse;
import com.wellatix.driver.http.entity.OilLogin;
import com.wellatix.driver.http.entity.OilNoData;
import com.wellatix.driver.http.entity.OilOrderDetail;
import com.wellatix.driver.http.entity.OilOrderRequest;
import com.wellatix.driver.http.entity.OilPayData;
import com.wellatix.driver.http.entity.OilPriceData;
import com.wellatix.driver.http.entity.OilResponse;
import com.wellatix.driver.http.entity.OilStationData;
import com.wellatix.driver.http.entity.OilUserInfoData;
import com.wellatix.driver.http.entity.PageResponse;
import com.wellatix.driver.http.entity.SaveGpSResponse;
import com.wellatix.driver.ui.bankaccount.banklist.entity.BankEntity;
import com.wellatix.driver.ui.bankaccount.entity.BankCardEntity;
import com.wellatix.driver.ui.bankaccount.payeelist.entity.PayeeEntity;
import com.wellatix.driver.ui.controller.banner.ImageData;
import com.wellatix.driver.ui.filterorder.FHUnitEntity;
import com.wellatix.driver.ui.home.entity.ContractEntity;
import com.wellatix.driver.ui.home.entity.LineEntity;
import com.wellatix.driver.ui.home.entity.OrderEntity;
import com.wellatix.driver.ui.message.entity.PushMsgEntity;
import com.wellatix.driver.ui.my.entity.LoginEntity;
import com.wellatix.driver.ui.point.entity.PointEntity;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation from these annotations at runtime. Because every method
 * returns an Observable, nothing goes over the network until it is subscribed, and each new
 * subscription sends the request again.
 */
public interface DriverService {

    static final String URL_1 = "url_name:url_1";
    /**
     * Used only by saveGpsInfos.
     */
    static final String URL_2 = "url_name:url_2";
    /**
     * Tags getStation and the gas calls at the end of the interface, all of which use prod-api
     * paths.
     */
    static final String URL_3 = "url_name:url_3";

    /**
     * Sends mobile, type and Sign as URL query parameters even though the verb is POST. Retrofit
     * leaves out any query parameter whose argument is null, so a null sign gives a request with
     * no Sign at all rather than an empty one.
     */
    @Headers(URL_1)
    @POST("api/Data/SendRegMsg")
    Observable<BaseResponse> sendRegMsg(@Query("mobile") String mobile, @Query("type") String type, @Query("Sign") String sign);

    /**
     * Fifteen string query parameters bound by position. Swapping two arguments compiles but sends
     * values under the wrong names, so call sites must keep this exact order.
     */
    @Headers(URL_1)
    @POST("api/User/Register")
    Observable<BaseResponse> register(@Query("User_Phone") String User_Phone,
                                      @Query("User_PhoneId") String User_PhoneId,
                                      @Query("User_Name") String User_Name,
                                      @Query("Pwd") String Pwd,
                                      @Query("SMS_Code") String SMS_Code,
                                      @Query("Truck_Num") String Truck_Num,
                                      @Query("Truck_Long") String Truck_Long,
                                      @Query("Truck_Load") String Truck_Load,
                                      @Query("Card_Bank") String Card_Bank,
                                      @Query("Card_Num") String Card_Num,
                                      @Query("Card_Holder") String Card_Holder,
                                      @Query("Unit_Id") String Unit_Id,
                                      @Query("Yw_Name") String Yw_Name,
                                      @Query("Truck_Type") String Truck_Type,
                                      @Query("Reg_Name") String Reg_Name
                                        );

    /**
     * Unlike the query-string calls, the Login object is written as the request body by the
     * converter configured on the Retrofit instance. The reply wraps a LoginEntity in a
     * BaseResponse.
     */
    @Headers(URL_1)
    @POST("api/User/LoginDriver")
    Observable<BaseResponse<LoginEntity>> login(@Body Login login);

    /**
     * Id is a primitive long, so it is always sent; a zero still goes out as Id=0.
     */
    @Headers(URL_1)
    @POST("api/User/Driverzx")
    Observable<BaseResponse> logoff(@Query("Id") long Id);

    /**
     * Any null argument among the three strings is dropped from the URL instead of being sent
     * empty.
     */
    @Headers(URL_1)
    @POST("api/User/ForgetPwd")
    Observable<BaseResponse> forgetPwd(@Query("Phone") String Phone,
                                       @Query("Sms_code") String Sms_code,
                                       @Query("Pwd") String Pwd);

    /**
     * Follows the same phone and SMS pattern as register, but the device field is named PhoneId
     * rather than User_PhoneId.
     */
    @Headers(URL_1)
    @POST("api/Data/ValidateDriverPhone")
    Observable<BaseResponse> validateDriverPhone(@Query("User_Phone") String User_Phone,
                                                 @Query("SMS_Code") String SMS_Code,
                                                 @Query("PhoneId") String PhoneId);

    /**
     * Shares api/User/Info with getUserInfoById, which sends Id and getBalance as query parameters
     * instead of a body. A third getUserInfo overload that takes a String goes to the gas service,
     * and Java picks among them by argument type.
     */
    @Headers(URL_1)
    @POST("api/User/Info")
    Observable<BaseResponse<LoginEntity>> getUserInfo(@Body Login userEntity);

    /**
     * getBalance is an int sent as given. For example, getUserInfoById(42, 1) posts to
     * api/User/Info?Id=42&getBalance=1 with no body content.
     */
    @Headers(URL_1)
    @POST("api/User/Info")
    Observable<BaseResponse<LoginEntity>> getUserInfoById(@Query("Id") long Id,
                                                          @Query("getBalance") int getBalance);

    /**
     * Id is a String here, while logoff and getUserInfoById take it as a long, so callers convert
     * it to match each method.
     */
    @Headers(URL_1)
    @POST("api/User/driverUpdateAuto")
    Observable<BaseResponse> driverUpdateAuto(@Query("Id") String Id);

    /**
     * Posts to DriverUpdate, not to the DriverUpdate2 path used by the typed updates below.
     */
    @Headers(URL_1)
    @POST("api/User/DriverUpdate")
    Observable<BaseResponse> driverUpdate(@Query("Id") String Id,
                                          @Query("Name") String Name,
                                          @Query("No") String No,
                                          @Query("Num") String Num,
                                          @Query("License_DLYS_No") String License_DLYS_No);

    /**
     * First of six methods that share api/User/DriverUpdate2. Each sends Id and Type plus its own
     * group of fields, so only the Type argument and the set of field names tell the requests
     * apart.
     */
    @Headers(URL_1)
    @POST("api/User/DriverUpdate2")
    Observable<BaseResponse> driverUpdateTran(@Query("Id") String Id,
                                              @Query("Type") String Type,
                                              @Query("License_DLYS_No") String License_DLYS_No,
                                              @Query("OwnerBusinessCertificate") String OwnerBusinessCertificate);

    /**
     * Sends the largest DriverUpdate2 field group. The date fields are plain strings, so they
     * reach the server in whatever format the caller produced.
     */
    @Headers(URL_1)
    @POST("api/User/DriverUpdate2")
    Observable<BaseResponse> driverUpdateTruck(@Query("Id") String Id,
                                               @Query("Type") String Type,
                                               @Query("Truck_Num") String Truck_Num,
                                               @Query("VIN") String VIN,
                                               @Query("VehicleIssuingOrganizations") String VehicleIssuingOrganizations,
                                               @Query("Truck_Type") String Truck_Type,
                                               @Query("RegisterDate") String RegisterDate,
                                               @Query("IssueDate") String IssueDate,
                                               @Query("VehicleEnergyType") String VehicleEnergyType,
                                               @Query("VehiclePlateColorCode") String VehiclePlateColorCode);

    /**
     * Sends a single field beyond Id and Type.
     */
    @Headers(URL_1)
    @POST("api/User/DriverUpdate2")
    Observable<BaseResponse> driverUpdateTrailer(@Query("Id") String Id,
                                                 @Query("Type") String Type,
                                                 @Query("TrailerVehiclePlateNumberG") String TrailerVehiclePlateNumberG);

    /**
     * ValidPeriodFrom and ValidPeriodTo pass through as strings, with no ordering or range check
     * here.
     */
    @Headers(URL_1)
    @POST("api/User/DriverUpdate2")
    Observable<BaseResponse> driverUpdateDriver(@Query("Id") String Id,
                                                @Query("Type") String Type,
                                                @Query("VehicleClass") String VehicleClass,
                                                @Query("IssuingOrganizations") String IssuingOrganizations,
                                                @Query("ValidPeriodFrom") String ValidPeriodFrom,
                                                @Query("ValidPeriodTo") String ValidPeriodTo);

    @Headers(URL_1)
    @POST("api/User/DriverUpdate2")
    Observable<BaseResponse> DriverUpdateQual(@Query("Id") String Id,
                                              @Query("Type") String Type,
                                              @Query("License_CYZGZ_No") String License_CYZGZ_No,
                                              @Query("EmployPeriodTo") String EmployPeriodTo);

    /**
     * PolStatus is the only int among the DriverUpdate2 parameters, so it is always sent, whereas
     * a null string field is omitted.
     */
    @Headers(URL_1)
    @POST("api/User/DriverUpdate2")
    Observable<BaseResponse> DriverUpdateID(@Query("Id") String Id,
                                            @Query("Type") String Type,
                                            @Query("User_Name") String User_Name,
                                            @Query("License_SF_No") String License_SF_No,
                                            @Query("IDCardFrom") String IDCardFrom,
                                            @Query("IDCardTo") String IDCardTo,
                                            @Query("PolStatus") int PolStatus);

    @Headers(URL_1)
    @Multipart
    @POST("api/User/UploadDriverImages")
    Observable<BaseResponse> UploadDriverImages(@Part List<MultipartBody.Part> files);

    /**
     * Posts to api/User/UploadImage and decodes the reply as a LoginEntity.
     */
    @Headers(URL_1)
    @Multipart
    @POST("api/User/UploadImage")
    Observable<BaseResponse<LoginEntity>> uploadImage2(@Part List<MultipartBody.Part> files);

    /**
     * Uses the same path as uploadImage2, but decodes the reply as a BankCardEntity, so the two
     * calls differ in how the response is parsed.
     */
    @Multipart
    @POST("api/User/UploadImage")
    Observable<BaseResponse<BankCardEntity>> uploadBankCardImage(@Part List<MultipartBody.Part> files);

    /**
     * Sends a single MbrId query parameter.
     */
    @Headers(URL_1)
    @POST("api/User/G7Jiayou")
    Observable<BaseResponse> G7Jiayou(@Query("MbrId") String MbrId);

    /**
     * Has the same single-parameter shape as G7Jiayou, under a different path.
     */
    @Headers(URL_1)
    @POST("api/User/NucarfJiayou")
    Observable<BaseResponse> nucarfJiayou(@Query("MbrId") String MbrId);

    /**
     * Sends the user Id with card data. All nine strings travel as query parameters in the URL,
     * not in a body.
     */
    @Headers(URL_1)
    @POST("api/User/Bank")
    Observable<BaseResponse> bank(@Query("Id") String Id,
                                  @Query("Card_Bank") String Card_Bank,
                                  @Query("Card_Num") String Card_Num,
                                  @Query("Card_Holder") String Card_Holder,
                                  @Query("Card_BankDtl") String Card_BankDtl,
                                  @Query("Card_LineNo") String Card_LineNo,
                                  @Query("Card_Type") String Card_Type,
                                  @Query("Card_Phone") String Card_Phone,
                                  @Query("License_SF_No") String License_SF_No);

    /**
     * Sends only the user Id.
     */
    @Headers(URL_1)
    @POST("api/User/BankZx")
    Observable<BaseResponse> bankZx(@Query("Id") String Id);

    /**
     * First of the paged list calls that share start, limit, pageindex and where. For example,
     * bankListDB(0, 20, 1, null) posts to api/Data/BankListDB?start=0&limit=20&pageindex=1, with
     * where left out because it is null.
     */
    @Headers(URL_1)
    @POST("api/Data/BankListDB")
    Observable<PageResponse<BankEntity>> bankListDB(@Query("start") long start,
                                                    @Query("limit") long limit,
                                                    @Query("pageindex") long pageindex,
                                                    @Query("where") String where);

    /**
     * Uses the same paging parameters as bankListDB and decodes the items as NewsData.
     */
    @Headers(URL_1)
    @POST("api/Data/NewsList")
    Observable<PageResponse<NewsData>> getNewsList(@Query("start") long start,
                                                   @Query("limit") long limit,
                                                   @Query("pageindex") long pageindex,
                                                   @Query("where") String where);

    /**
     * Uses the same paging scheme and yields banner ImageData items.
     */
    @Headers(URL_1)
    @POST("api/Data/BannerQuery")
    Observable<PageResponse<ImageData>> bannerQuery(@Query("start") long start,
                                                    @Query("limit") long limit,
                                                    @Query("pageindex") long pageindex,
                                                    @Query("where") String where);

    /**
     * Paged like the Data lists but under api/Contract. Items decode as OrderEntity, the same type
     * getOrderSJList returns.
     */
    @Headers(URL_1)
    @POST("api/Contract/OrderWithDrawList")
    Observable<PageResponse<OrderEntity>> orderWithDrawList(@Query("start") long start,
                                                            @Query("limit") long limit,
                                                            @Query("pageindex") long pageindex,
                                                            @Query("where") String where);

    /**
     * Paged query whose items decode as PointEntity.
     */
    @Headers(URL_1)
    @POST("api/User/PointQuery")
    Observable<PageResponse<PointEntity>> pointQuery(@Query("start") long start,
                                                     @Query("limit") long limit,
                                                     @Query("pageindex") long pageindex,
                                                     @Query("where") String where);

    /**
     * Paged query whose items decode as PushMsgEntity.
     */
    @Headers(URL_1)
    @POST("api/User/PushMsgQuery")
    Observable<PageResponse<PushMsgEntity>> pushMsgQuery(@Query("start") long start,
                                                         @Query("limit") long limit,
                                                         @Query("pageindex") long pageindex,
                                                         @Query("where") String where);

    /**
     * Items decode as ContractEntity, the same item type getContractList returns.
     */
    @Headers(URL_1)
    @POST("api/User/CollectionQuery")
    Observable<PageResponse<ContractEntity>> getCollectionQuery(@Query("start") long start,
                                                                @Query("limit") long limit,
                                                                @Query("pageindex") long pageindex,
                                                                @Query("where") String where);

    /**
     * Pairs with collectionDel, and both send the same two long ids. A zero id is still sent as 0.
     */
    @Headers(URL_1)
    @POST("api/User/CollectionAdd")
    Observable<BaseResponse> collectionAdd(@Query("Contract_Id") long Contract_Id,
                                           @Query("User_Id") long User_Id);

    /**
     * Mirror of collectionAdd on the CollectionDel path.
     */
    @Headers(URL_1)
    @POST("api/User/CollectionDel")
    Observable<BaseResponse> collectionDel(@Query("Contract_Id") long Contract_Id,
                                           @Query("User_Id") long User_Id);

    /**
     * Line-based counterpart of getCollectionQuery, returning LineEntity items like
     * getLineTransList.
     */
    @Headers(URL_1)
    @POST("api/User/CollectionLineQuery")
    Observable<PageResponse<LineEntity>> getCollectionLine(@Query("start") long start,
                                                           @Query("limit") long limit,
                                                           @Query("pageindex") long pageindex,
                                                           @Query("where") String where);

    /**
     * Same two-id shape as collectionAdd, with Line_Id in place of Contract_Id.
     */
    @Headers(URL_1)
    @POST("api/User/CollectionLineAdd")
    Observable<BaseResponse> addCollectionLine(@Query("Line_Id") long Line_Id,
                                               @Query("User_Id") long User_Id);

    /**
     * Mirror of addCollectionLine on the CollectionLineDel path.
     */
    @Headers(URL_1)
    @POST("api/User/CollectionLineDel")
    Observable<BaseResponse> delCollectionLine(@Query("Line_Id") long Line_Id,
                                               @Query("User_Id") long User_Id);

    /**
     * Sends seven string fields. The user id goes out as UserId here, unlike the User_Id spelling
     * used by the collection calls.
     */
    @Headers(URL_1)
    @POST("api/User/PayeeAdd")
    Observable<BaseResponse> payeeAdd(@Query("Type") String Type,
                                      @Query("TypeName") String TypeName,
                                      @Query("UserName") String UserName,
                                      @Query("UserAccount") String UserAccount,
                                      @Query("UserPhone") String UserPhone,
                                      @Query("UserIDCard") String UserIDCard,
                                      @Query("UserId") String UserId);

    /**
     * Sends Uid and Id as strings, while orderCancel sends the same two names as longs.
     */
    @Headers(URL_1)
    @POST("api/User/PayeeDel")
    Observable<BaseResponse> payeeDel(@Query("Uid") String Uid,
                                      @Query("Id") String Id);

    /**
     * Paged query whose items decode as PayeeEntity.
     */
    @Headers(URL_1)
    @POST("api/User/PayeeQuery")
    Observable<PageResponse<PayeeEntity>> payeeQuery(@Query("start") long start,
                                                     @Query("limit") long limit,
                                                     @Query("pageindex") long pageindex,
                                                     @Query("where") String where);

    /**
     * Overloaded by the six-argument form further down. Both post to api/Contract/List, and this
     * one sends no sort parameters.
     */
    @Headers(URL_1)
    @POST("api/Contract/List")
    Observable<PageResponse<ContractEntity>> getContractList(@Query("start") long start,
                                                             @Query("limit") long limit,
                                                             @Query("pageindex") long pageindex,
                                                             @Query("where") String where);

    /**
     * Returns FHUnitEntity items from api/Data/LineList.
     */
    @Headers(URL_1)
    @POST("api/Data/LineList")
    Observable<PageResponse<FHUnitEntity>> getLineList(@Query("start") long start,
                                                       @Query("limit") long limit,
                                                       @Query("pageindex") long pageindex,
                                                       @Query("where") String where);

    /**
     * Paged query whose items decode as LineEntity.
     */
    @Headers(URL_1)
    @POST("api/Data/LineTransList")
    Observable<PageResponse<LineEntity>> getLineTransList(@Query("start") long start,
                                                          @Query("limit") long limit,
                                                          @Query("pageindex") long pageindex,
                                                          @Query("where") String where);

    /**
     * Sends the version string as its only parameter, and the BaseResponse reply carries no typed
     * data.
     */
    @Headers(URL_1)
    @POST("api/Data/UpdateApp")
    Observable<BaseResponse> updateApp(@Query("version") String version);

    /**
     * User_Id is a long and always sent. Title and Content travel in the URL, so Retrofit
     * URL-encodes their text.
     */
    @Headers(URL_1)
    @POST("api/Data/LeaveMsgAdd")
    Observable<BaseResponse> leaveMsg(@Query("User_Id") long User_Id,
                                      @Query("Title") String Title,
                                      @Query("Content") String Content);

    /**
     * Adds sortName and sortOrder ahead of the paging arguments. Java chooses this overload
     * whenever six arguments are given.
     */
    @Headers(URL_1)
    @POST("api/Contract/List")
    Observable<PageResponse<ContractEntity>> getContractList(@Query("sortName") String sortName,
                                                             @Query("sortOrder") String sortOrder,
                                                             @Query("start") long start,
                                                             @Query("limit") long limit,
                                                             @Query("pageindex") long pageindex,
                                                             @Query("where") String where);

    /**
     * Mixes types: uid is a long, gunPrice and enterprisePrice are ints, and amount is a String.
     * The two ints are always sent, while a null amount is left out.
     */
    @Headers(URL_1)
    @POST("api/Contract/AddGaoDengOrder")
    Observable<BaseResponse<GdOilData>> addGaoDengOrder(@Query("uid") long uid,
                                                        @Query("plateNo") String plateNo,
                                                        @Query("stationNo") String stationNo,
                                                        @Query("oilType") String oilType,
                                                        @Query("oilNo") String oilNo,
                                                        @Query("oilGunNo") String oilGunNo,
                                                        @Query("gunPrice") int gunPrice,
                                                        @Query("enterprisePrice") int enterprisePrice,
                                                        @Query("amount") String amount);

    /**
     * Sends nine string fields, with Id last, after the evaluation fields.
     */
    @Headers(URL_1)
    @POST("api/Contract/OrderComplaintAdd")
    Observable<BaseResponse> orderComplaintAdd(@Query("Contract_Id") String Contract_Id,
                                               @Query("Order_Id") String Order_Id,
                                               @Query("User_Id") String User_Id,
                                               @Query("User_Type") String User_Type,
                                               @Query("User_Name") String User_Name,
                                               @Query("User_Evaluate") String User_Evaluate,
                                               @Query("User_EvaluateDesc") String User_EvaluateDesc,
                                               @Query("User_Satisfied") String User_Satisfied,
                                               @Query("Id") String Id);

    /**
     * Shares its leading fields with orderComplaintAdd, but carries fee and time evaluations in
     * place of a description and a satisfaction value.
     */
    @Headers(URL_1)
    @POST("api/Contract/OrderEvaluateAdd")
    Observable<BaseResponse> orderEvaluateAdd(@Query("Contract_Id") String Contract_Id,
                                              @Query("Order_Id") String Order_Id,
                                              @Query("User_Id") String User_Id,
                                              @Query("User_Type") String User_Type,
                                              @Query("User_Name") String User_Name,
                                              @Query("User_Evaluate") String User_Evaluate,
                                              @Query("User_EvaluateFee") String User_EvaluateFee,
                                              @Query("User_EvaluateTime") String User_EvaluateTime);

    /**
     * Shares its leading fields with orderComplaintAdd and ends with User_EvaluateDesc.
     */
    @Headers(URL_1)
    @POST("api/Contract/OrderExceptionAdd")
    Observable<BaseResponse> orderExceptionAdd(@Query("Contract_Id") String Contract_Id,
                                               @Query("Order_Id") String Order_Id,
                                               @Query("User_Id") String User_Id,
                                               @Query("User_Type") String User_Type,
                                               @Query("User_Name") String User_Name,
                                               @Query("User_Evaluate") String User_Evaluate,
                                               @Query("User_EvaluateDesc") String User_EvaluateDesc);

    /**
     * Multipart upload like the others, so the caller builds any text fields into the parts.
     */
    @Headers(URL_1)
    @Multipart
    @POST("api/Contract/OrderUnLoadCar")
    Observable<BaseResponse> orderUnLoadCar(@Part List<MultipartBody.Part> files);

    /**
     * Retrofit substitutes stationId into the {stationId} segment and URL-encodes it. The
     * Authorization header is set per call from auth, and a null auth sends no such header.
     */
    @Headers(URL_3)
    @POST("prod-api/gas/station/getStation/{stationId}")
    Observable<OilDataResponse<OilStationData>> getStation(@Path("stationId") String stationId,
                                                          @Header("Authorization") String auth);

    /**
     * The list is written as one request body by the configured converter, so an empty list still
     * results in a request.
     */
    @Headers(URL_2)
    @POST("gs/saveGpsInfos")
    Observable<SaveGpSResponse> saveGpsInfos(@Body List<GPSBean> gpsBeans);

    /**
     * The Java parameter page fills the pageindex query name. Sorting uses SortName and SortOrder,
     * capitalised unlike getContractList, and curLngLat is passed as one preformatted string.
     */
    @Headers(URL_1)
    @POST("api/Gas/GdStationList")
    Observable<PageResponse<GdOilData>> getGdStationList(@Query("start") long start,
                                                         @Query("limit") long limit,
                                                         @Query("pageindex") long page,
                                                         @Query("SortName") String sortName,
                                                         @Query("SortOrder") String sortOrder,
                                                         @Query("curLngLat") String curLngLat,
                                                         @Query("where") String where);

    /**
     * The reply is a BaseResponse holding an ArrayList rather than a PageResponse, so this call
     * takes no paging arguments.
     */
    @Headers(URL_1)
    @POST("api/Gas/GdStationPrice")
    Observable<BaseResponse<ArrayList<GdOilPriceData>>> getGdStationPrice(@Query("No") String No);

    /**
     * Paged OrderEntity list in which page fills pageindex, as in getGdStationList.
     */
    @Headers(URL_1)
    @POST("api/Contract/OrderSJList")
    Observable<PageResponse<OrderEntity>> getOrderSJList(@Query("start") long start,
                                                         @Query("limit") long limit,
                                                         @Query("pageindex") long page,
                                                         @Query("where") String where);

    /**
     * Multipart upload to RemoteOrderLoadCarImg with parts built by the caller.
     */
    @Headers(URL_1)
    @Multipart
    @POST("api/Contract/RemoteOrderLoadCarImg")
    Observable<BaseResponse> remoteOrderLoadCarImg(@Part List<MultipartBody.Part> files);

    /**
     * Decodes its reply as a LoginEntity like uploadImage2, although it posts under api/Contract.
     */
    @Headers(URL_1)
    @Multipart
    @POST("api/Contract/UploadAimg")
    Observable<BaseResponse<LoginEntity>> uploadAImage(@Part List<MultipartBody.Part> files);

    /**
     * version comes first. The three ids are longs and always sent, and Agree_Price is a string,
     * so the caller does any formatting of the price.
     */
    @Headers(URL_1)
    @POST("api/Contract/OrderGrabNoAgree")
    Observable<BaseResponse<OrderEntity>> orderGrabNoAgree(
            @Query("version") String version,
            @Query("Contract_Id") long Contract_Id,
            @Query("User_Id") long User_Id,
            @Query("Unit_Id") long Unit_Id,
            @Query("Card_Bank") String Card_Bank,
            @Query("Card_Num") String Card_Num,
            @Query("Card_Holder") String Card_Holder,
            @Query("Agree_Price") String Agree_Price);

    /**
     * Order_Ids travels as a single string parameter, and the path is api/User/Withdraw rather
     * than an api/Contract path.
     */
    @Headers(URL_1)
    @POST("api/User/Withdraw")
    Observable<BaseResponse> orderWithDraw(@Query("Id") String Id,
                                           @Query("Order_Ids") String Order_Ids);

    /**
     * Multipart upload, with all parts built by the caller.
     */
    @Headers(URL_1)
    @Multipart
    @POST("api/Contract/OrderLoadCarNoAgree")
    Observable<BaseResponse> orderLoadCarNoAgree(@Part List<MultipartBody.Part> files);

    /**
     * Both ids are longs and always sent. For example, orderCancel(7, 42) posts to
     * api/Contract/OrderCancel?Id=7&Uid=42.
     */
    @Headers(URL_1)
    @POST("api/Contract/OrderCancel")
    Observable<BaseResponse> orderCancel(@Query("Id") long Id,
                                         @Query("Uid") long Uid);

    /**
     * 获取所有加油枪的字典列表
     */
    @GET("prod-api/system/dict/data/type/gas_oil_gun")
    @Headers(URL_3)
    Observable<OilResponse<OilNoData>> getGasOilGun();

    /**
     * 获取所有油品字典列表
     */
    @GET("prod-api/system/dict/data/type/gas_oil_no")
    @Headers(URL_3)
    Observable<OilResponse<OilNoData>> getGasOilNo();

    /**
     * 获取所有油品和相关信息
     */
    @GET("prod-api/gas/price/appList")
    @Headers(URL_3)
    Observable<OilResponse<OilData>> getOilList(@Query("pageNum") long pageNum,
                                                @Query("pageSize") long pageSize,
                                                @Query("orderByColumn") String orderByColumn,
                                                @Query("isAsc") String isAsc,
                                                @Query("oilNo") String oilNo);
    /**
     * 获取有限个油品和相关信息
     */
    @GET("prod-api/gas/price/appList")
    @Headers(URL_3)
    Observable<OilResponse<OilData>> getOilList(@Query("pageNum") long pageNum,
                                                @Query("pageSize") long pageSize,
                                                @Query("orderByColumn") String orderByColumn,
                                                @Query("isAsc") String isAsc,
                                                @Query("oilNo") String oilNo,
                                                @Query("lng2") String lng2,
                                                @Query("lat2") String lat2,
                                                @Query("params[q]")String nearType,
                                                @Query("params[maxDistanceMeters]")String maxDistanceMeters);

    /**
     * 提交动态信息获取当前动态价格
     */
    @POST("prod-api/gas/price/dynamicPrice")
    @Headers(URL_3)
    Observable<OilDataResponse<OilPriceData>> dynamicPrice(@Header("Authorization") String authToken, @Body DynamicPriceRequest dynamicPriceRequest);

    /**
     * 获取订单列表
     */
    @GET("prod-api/gas/order/front/list")
    @Headers(URL_3)
    Observable<OilResponse<OilPayData>> getOilOrderList(@Header("Authorization") String authToken,
                                                        @Query("pageNum") long pageNum,
                                                        @Query("pageSize") long pageSize,
                                                        @Query("status") long status,
                                                        @Query("orderByColumn") String orderByColumn,
                                                        @Query("isAsc") String isAsc,
                                                        @Query("params[year]") long year,
                                                        @Query("params[month]") long month);

    /**
     * 添加订单信息
     */
    @POST("prod-api/gas/order")
    @Headers(URL_3)
    Observable<OilDataResponse<OilPayData>> order(@Header("Authorization") String authToken,@Body OilOrderRequest request);

    /**
     * 获取订单详情
     */
    @GET("prod-api/gas/order/{orderNo}")
    @Headers(URL_3)
    Observable<OilDataResponse<OilOrderDetail>> getOilOrderDetail(@Path("orderNo") String orderNo,@Header("Authorization") String authToken);

    /**
     * 获取用户信息
     */
    @GET("prod-api/gas/account/getUserInfo")
    @Headers(URL_3)
    Observable<OilDataResponse<OilUserInfoData>> getUserInfo(@Header("Authorization") String authToken);

    /**
     * 登录加油API
     */
    @POST("prod-api/login")
    @Headers(URL_3)
    Observable<OilResponse> oilLogin(@Body OilLogin request);
}
