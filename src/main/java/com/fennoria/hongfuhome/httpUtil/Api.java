/*
 * Retrofit service contract for the shop backend. Every method maps to a POST on a path under
 * "api/", resolved against the base URL that Generator.createService gives its Retrofit instance.
 * Each returns an unexecuted Call whose BaseResponse is produced by the converter registered
 * there. Callers enqueue the Call with a BaseCalback, which reads the body's string form as JSON
 * and reports success or failure to an OnPostResponseListener. Apart from the multipart upload,
 * each endpoint takes one prebuilt RequestBody, so the caller alone decides the payload format.
 */
package com.fennoria.hongfuhome.httpUtil;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface Api {
    @Multipart
    @POST("api/upload")
    Call<BaseResponse> uploadImg(@Part MultipartBody.Part file,
                                 @Part MultipartBody.Part prams);

    @POST("api/startupPageList")
    Call<BaseResponse> startupPageList(@Body RequestBody body);

    @POST("api/queryGoods")
    Call<BaseResponse> queryGoods(@Body RequestBody body);

    @POST("api/queryGoodsOne")
    Call<BaseResponse> queryGoodsOne(@Body RequestBody body);

    @POST("api/addBusiness")
    Call<BaseResponse> addBusiness(@Body RequestBody body);

    @POST("api/getOneActivity")
    Call<BaseResponse> getOneActivity(@Body RequestBody body);

    @POST("api/vipList")
    Call<BaseResponse> vipList(@Body RequestBody body);

    @POST("api/vipFindOne")
    Call<BaseResponse> vipFindOne(@Body RequestBody body);

    @POST("api/activityList")
    Call<BaseResponse> activityList(@Body RequestBody body);

    @POST("api/activityCategory")
    Call<BaseResponse> activityCategory(@Body RequestBody body);

    @POST("api/queryShopRegion")
    Call<BaseResponse> queryShopRegion(@Body RequestBody body);

    @POST("api/queryCategory")
    Call<BaseResponse> queryCategory(@Body RequestBody body);

    @POST("api/handleActivityEnroll")
    Call<BaseResponse> handleActivityEnroll(@Body RequestBody body);

    @POST("api/myActivityList")
    Call<BaseResponse> myActivityList(@Body RequestBody body);

    @POST("api/userMemberAdd")
    Call<BaseResponse> userMemberAdd(@Body RequestBody body);

    @POST("api/userMemberList")
    Call<BaseResponse> userMemberList(@Body RequestBody body);

    @POST("api/getMessageCount")
    Call<BaseResponse> getMessageCount(@Body RequestBody body);

    @POST("api/myInviteMsgList")
    Call<BaseResponse> myInviteMsgList(@Body RequestBody body);

    @POST("api/queryEditionOne")
    Call<BaseResponse> queryEditionOne(@Body RequestBody body);

    @POST("api/getUserMsgById")
    Call<BaseResponse> getUserMsgById(@Body RequestBody body);

    @POST("api/myInviteMsg")
    Call<BaseResponse> myInviteMsg(@Body RequestBody body);

    @POST("api/myInviteList")
    Call<BaseResponse> myInviteList(@Body RequestBody body);

    @POST("api/getRebateConfig")
    Call<BaseResponse> getRebateConfig(@Body RequestBody body);

    @POST("api/getPointsConfig")
    Call<BaseResponse> getPointsConfig(@Body RequestBody body);

    @POST("api/getRebateYear")
    Call<BaseResponse> getRebateYear(@Body RequestBody body);

    @POST("api/getUserRebateList")
    Call<BaseResponse> getUserRebateList(@Body RequestBody body);

    @POST("api/getShopLists")
    Call<BaseResponse> getShopLists(@Body RequestBody body);

    @POST("api/queryGoodsAndShops")
    Call<BaseResponse> queryGoodsAndShops(@Body RequestBody body);

    /**
     * The order and account endpoints from here on have the same shape as the queries. Every field
     * the server expects must already be encoded in the body, because the interface adds no
     * parameters of its own.
     */
    @POST("api/placeAnOrder")
    Call<BaseResponse> placeAnOrder(@Body RequestBody body);

    @POST("api/modifyMyOrder")
    Call<BaseResponse> modifyMyOrder(@Body RequestBody body);

    @POST("api/getMyOrderList")
    Call<BaseResponse> getMyOrderList(@Body RequestBody body);

    @POST("api/getMyOrderByOne")
    Call<BaseResponse> getMyOrderByOne(@Body RequestBody body);

    @POST("api/givingPoints")
    Call<BaseResponse> givingPoints(@Body RequestBody body);

    @POST("api/bankList")
    Call<BaseResponse> bankList(@Body RequestBody body);

    /**
     * handleCode, handleQueryCode and handleCheckCode share one signature and differ only in the
     * path string. A wrong path still compiles and shows up only when the server answers.
     */
    @POST("api/handleCode")
    Call<BaseResponse> handleCode(@Body RequestBody body);

    @POST("api/handleQueryCode")
    Call<BaseResponse> handleQueryCode(@Body RequestBody body);

    @POST("api/handleCheckCode")
    Call<BaseResponse> handleCheckCode(@Body RequestBody body);

    @POST("api/allWithdrawHistoryList")
    Call<BaseResponse> allWithdrawHistoryList(@Body RequestBody body);

    @POST("api/addStore")
    Call<BaseResponse> addStore(@Body RequestBody body);

    @POST("api/withInsert")
    Call<BaseResponse> withInsert(@Body RequestBody body);

    @POST("api/withContent")
    Call<BaseResponse> withContent(@Body RequestBody body);

    @POST("api/addBankAccount")
    Call<BaseResponse> addBankAccount(@Body RequestBody body);

    @POST("api/bankAccountList")
    Call<BaseResponse> bankAccountList(@Body RequestBody body);

    @POST("api/updateDefaultAccount")
    Call<BaseResponse> updateDefaultAccount(@Body RequestBody body);

    @POST("api/updateBankAccount")
    Call<BaseResponse> updateBankAccount(@Body RequestBody body);

    @POST("api/updateBusiness")
    Call<BaseResponse> updateBusiness(@Body RequestBody body);
}
