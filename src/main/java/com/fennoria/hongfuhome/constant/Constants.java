/*
 * Holds the server base URL, one mutable flag shared across the app, and a set of endpoint paths.
 * Each path is a relative string that starts with "api/" and has no leading slash. When resolved
 * against the base URL, which ends in a slash, such a path stays under that URL's path segment
 * instead of replacing it.
 */
package com.fennoria.hongfuhome.constant;

public class Constants {

    /**
     * Same value as HRNetwork.BASE_URL, so a change of server has to be made in both places.
     */
    public static final String url = "http://api.vendor.example:9080/shop-cloud-api/";

    /**
     * This is a mutable static flag, not a constant. HRNetwork.request reads it when the server
     * answers with code "100". While it is true, that reply causes no logout handling at all, and
     * no callback is made either.
     */
    public static boolean isShowingDialog = false;

    public static final String getCode = "api/getCode";
    public static final String handleCode = "api/handleCode";
    public static final String handleCheckCode = "api/handleCheckCode";
    public static final String handleQueryCode = "api/handleQueryCode";
    public static final String login = "api/login";
    public static final String startupPageList = "api/startupPageList";
    public static final String getConfig = "api/getConfig";
    public static final String getHomeInfo = "api/getHomeInfo";
    public static final String activityCategory = "api/activityCategory";
    public static final String allWithdrawHistoryList = "api/allWithdrawHistoryList";
    public static final String getMessageList = "api/getMessageList";
    public static final String getMessageCount = "api/getMessageCount";
    public static final String delMessage = "api/delMessage";
    public static final String getUserMsgById = "api/getUserMsgById";
    public static final String vipList = "api/vipList";
    public static final String vipRebateList = "api/vipRebateList";
    public static final String userMemberAdd = "api/userMemberAdd";
    public static final String vipFindOne = "api/vipFindOne";
    public static final String getShopType = "api/getShopType";
    public static final String queryShopRegion = "api/queryShopRegion";
    public static final String queryGoods = "api/queryGoods";
    public static final String queryGoodsOne = "api/queryGoodsOne";
    public static final String addAuctionPublishHistory = "api/addAuctionPublishHistory";
    public static final String getMyShopDetail = "api/getMyShopDetail";
    public static final String getMyOrderList = "api/getMyOrderList";
    public static final String getUserInfo = "api/getUserInfo";
    public static final String addAuctionBidhHistory = "api/addAuctionBidhHistory";
    public static final String handleAuction = "api/handleAuction";
    public static final String updatePublishStatus = "api/updatePublishStatus";
    public static final String myInviteMsg = "api/myInviteMsg";
    public static final String getInviteInfo = "api/getInviteInfo";
    public static final String getWithdrawHistoryAmount = "api/getWithdrawHistoryAmount";
    public static final String bankAccountList = "api/bankAccountList";
    public static final String bankList = "api/bankList";
    public static final String withContent = "api/withContent";
    public static final String withInsert = "api/withInsert";
    public static final String addBankAccount = "api/addBankAccount";
    public static final String updateBankAccount = "api/updateBankAccount";
    public static final String updateDefaultAccount = "api/updateDefaultAccount";
    public static final String getHistoricalTrendsList = "api/getHistoricalTrendsList";
    public static final String queryCategory = "api/queryCategory";
    public static final String queryEditionOne = "api/queryEditionOne";
    public static final String getSysMsgList = "api/getSysMsgList";
    /**
     * The value is spelled "getFuwaList", in different case from the constant's name, so use the
     * value exactly as it stands.
     */
    public static final String getFuWaList = "api/getFuwaList";
    public static final String getShopLists = "api/getShopLists";
    public static final String getShopCity = "api/getShopCity";

}
