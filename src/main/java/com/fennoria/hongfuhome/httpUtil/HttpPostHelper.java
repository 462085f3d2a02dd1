/*
 * Turns server commands into asynchronous POSTs: a method builds the request body, gets an Api
 * through api(), calls the matching Api method and passes the resulting Call to post, which
 * enqueues it with a BaseCalback tagged by a command name. Map arguments become JSON through one
 * shared Gson; commands without arguments send an empty object, and the id and type forms wrap
 * their one value in a single-key map. Picture uploads go out as multipart parts instead of JSON.
 * The short forms find the Context with contextOf, checking the listener first as a Context, then
 * as a support Fragment, and falling back to the application context.
 */
package com.fennoria.hongfuhome.httpUtil;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.httpUtil.BaseCalback.OnPostResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * One call per server command of Api: the arguments are posted as JSON to the Api method of the
 * same name, and the answer comes back to the listener through BaseCalback under that name as
 * the command. The short forms take the Context from the listener (an Activity, or a Fragment's
 * Activity).
 */
public class HttpPostHelper {

    /**
     * Content type of every JSON body; RequestBody.create encodes the JSON string in the charset
     * named here, UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType IMAGE = MediaType.parse("image/*");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Private: outside code reaches this command only through the short form, so its Context
     * always comes from contextOf.
     */
    private static void activityCategory(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "activityCategory", api().activityCategory(json(map)));
    }

    /**
     * For example, an Activity that implements the listener is passed on as its own Context; a
     * Fragment passes its Activity, which is null while the Fragment is detached.
     */
    public static void activityCategory(OnPostResponseListener listener, Map<String, Object> map) {
        activityCategory(contextOf(listener), listener, map);
    }

    /**
     * Public in both forms, so a caller that is neither Activity nor Fragment can supply its own
     * Context instead of the application one.
     */
    public static void activityList(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "activityList", api().activityList(json(map)));
    }

    public static void activityList(OnPostResponseListener listener, Map<String, Object> map) {
        activityList(contextOf(listener), listener, map);
    }

    private static void addBankAccount(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "addBankAccount", api().addBankAccount(json(map)));
    }

    public static void addBankAccount(OnPostResponseListener listener, Map<String, Object> map) {
        addBankAccount(contextOf(listener), listener, map);
    }

    public static void addBusiness(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "addBusiness", api().addBusiness(json(map)));
    }

    public static void addBusiness(OnPostResponseListener listener, Map<String, Object> map) {
        addBusiness(contextOf(listener), listener, map);
    }

    /**
     * No short form: every caller passes the Context itself.
     */
    public static void addStore(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "addStore", api().addStore(json(map)));
    }

    private static void allWithdrawHistoryList(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "allWithdrawHistoryList", api().allWithdrawHistoryList(json(map)));
    }

    public static void allWithdrawHistoryList(OnPostResponseListener listener, Map<String, Object> map) {
        allWithdrawHistoryList(contextOf(listener), listener, map);
    }

    private static void bankAccountList(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "bankAccountList", api().bankAccountList(json(map)));
    }

    public static void bankAccountList(OnPostResponseListener listener, Map<String, Object> map) {
        bankAccountList(contextOf(listener), listener, map);
    }

    private static void bankList(Context context, OnPostResponseListener listener) {
        // The command takes no arguments; the new empty map is written as {} so the server still
        // gets a JSON object body.
        post(context, listener, "bankList", api().bankList(json(new HashMap<String, Object>())));
    }

    public static void bankList(OnPostResponseListener listener) {
        bankList(contextOf(listener), listener);
    }

    private static void getMessageCount(Context context, OnPostResponseListener listener) {
        post(context, listener, "getMessageCount", api().getMessageCount(json(new HashMap<String, Object>())));
    }

    public static void getMessageCount(OnPostResponseListener listener) {
        getMessageCount(contextOf(listener), listener);
    }

    /**
     * Public in both forms, unlike getMyOrderList2 below, which has only the short form.
     */
    public static void getMyOrderByOne(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "getMyOrderByOne", api().getMyOrderByOne(json(map)));
    }

    public static void getMyOrderByOne(OnPostResponseListener listener, Map<String, Object> map) {
        getMyOrderByOne(contextOf(listener), listener, map);
    }

    /**
     * The same Api method also serves getMyOrderList2; this one answers as "getMyOrderList".
     */
    public static void getMyOrderList(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "getMyOrderList", api().getMyOrderList(json(map)));
    }

    public static void getMyOrderList(OnPostResponseListener listener, Map<String, Object> map) {
        getMyOrderList(contextOf(listener), listener, map);
    }

    /**
     * The same order list as getMyOrderList, answered under the command "getMyOrderList2" so a
     * screen can ask for two statuses at once and tell the answers apart.
     */
    public static void getMyOrderList2(OnPostResponseListener listener, Map<String, Object> map) {
        // Uses the Api's getMyOrderList method; only the command name, and so the listener's
        // branch, differs.
        post(contextOf(listener), listener, "getMyOrderList2", api().getMyOrderList(json(map)));
    }

    public static void getOneActivity(Context context, OnPostResponseListener listener, String id) {
        // Wraps the id as {"id": id}; Gson's default settings drop a null value, so a null id
        // gives the body {}.
        post(context, listener, "getOneActivity", api().getOneActivity(json(single("id", id))));
    }

    public static void getOneActivity(OnPostResponseListener listener, String id) {
        getOneActivity(contextOf(listener), listener, id);
    }

    /**
     * Only a Context form exists, and the body is the empty object {}.
     */
    public static void getPointsConfig(Context context, OnPostResponseListener listener) {
        post(context, listener, "getPointsConfig", api().getPointsConfig(json(new HashMap<String, Object>())));
    }

    /**
     * Context form only; sends {} like the other commands without arguments.
     */
    public static void getRebateYear(Context context, OnPostResponseListener listener) {
        post(context, listener, "getRebateYear", api().getRebateYear(json(new HashMap<String, Object>())));
    }

    private static void getShopLists(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "getShopLists", api().getShopLists(json(map)));
    }

    public static void getShopLists(OnPostResponseListener listener, Map<String, Object> map) {
        getShopLists(contextOf(listener), listener, map);
    }

    private static void getUserMsgById(Context context, OnPostResponseListener listener) {
        post(context, listener, "getUserMsgById", api().getUserMsgById(json(new HashMap<String, Object>())));
    }

    public static void getUserMsgById(OnPostResponseListener listener) {
        getUserMsgById(contextOf(listener), listener);
    }

    /**
     * Context form only, with the caller's map sent unchanged as JSON.
     */
    public static void getUserRebateList(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "getUserRebateList", api().getUserRebateList(json(map)));
    }

    public static void givingPoints(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "givingPoints", api().givingPoints(json(map)));
    }

    public static void handleActivityEnroll(Context context, OnPostResponseListener listener, String id) {
        // Same single-key id body as getOneActivity, answered under its own command name.
        post(context, listener, "handleActivityEnroll", api().handleActivityEnroll(json(single("id", id))));
    }

    public static void handleActivityEnroll(OnPostResponseListener listener, String id) {
        handleActivityEnroll(contextOf(listener), listener, id);
    }

    private static void handleCheckCode(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "handleCheckCode", api().handleCheckCode(json(map)));
    }

    public static void handleCheckCode(OnPostResponseListener listener, Map<String, Object> map) {
        handleCheckCode(contextOf(listener), listener, map);
    }

    private static void handleCode(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "handleCode", api().handleCode(json(map)));
    }

    public static void handleCode(OnPostResponseListener listener, Map<String, Object> map) {
        handleCode(contextOf(listener), listener, map);
    }

    /**
     * No arguments, so the body is {}; the short form below is the only public way in.
     */
    private static void handleQueryCode(Context context, OnPostResponseListener listener) {
        post(context, listener, "handleQueryCode", api().handleQueryCode(json(new HashMap<String, Object>())));
    }

    public static void handleQueryCode(OnPostResponseListener listener) {
        handleQueryCode(contextOf(listener), listener);
    }

    public static void modifyMyOrder(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "modifyMyOrder", api().modifyMyOrder(json(map)));
    }

    public static void modifyMyOrder(OnPostResponseListener listener, Map<String, Object> map) {
        modifyMyOrder(contextOf(listener), listener, map);
    }

    /**
     * Context form only; myInviteMsgList and queryGoodsAndShops below follow the same pattern.
     */
    public static void myActivityList(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "myActivityList", api().myActivityList(json(map)));
    }

    public static void myInviteList(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "myInviteList", api().myInviteList(json(map)));
    }

    public static void myInviteList(OnPostResponseListener listener, Map<String, Object> map) {
        myInviteList(contextOf(listener), listener, map);
    }

    private static void myInviteMsg(Context context, OnPostResponseListener listener) {
        post(context, listener, "myInviteMsg", api().myInviteMsg(json(new HashMap<String, Object>())));
    }

    public static void myInviteMsg(OnPostResponseListener listener) {
        myInviteMsg(contextOf(listener), listener);
    }

    public static void myInviteMsgList(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "myInviteMsgList", api().myInviteMsgList(json(map)));
    }

    public static void placeAnOrder(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "placeAnOrder", api().placeAnOrder(json(map)));
    }

    public static void placeAnOrder(OnPostResponseListener listener, Map<String, Object> map) {
        placeAnOrder(contextOf(listener), listener, map);
    }

    public static void queryCategory(Context context, OnPostResponseListener listener, String type) {
        // Here the single key is "type", not "id"; a type of "2" goes out as {"type":"2"}.
        post(context, listener, "queryCategory", api().queryCategory(json(single("type", type))));
    }

    public static void queryCategory(OnPostResponseListener listener, String type) {
        queryCategory(contextOf(listener), listener, type);
    }

    public static void queryEditionOne(Context context, OnPostResponseListener listener) {
        // Both forms are public; each sends {}.
        post(context, listener, "queryEditionOne", api().queryEditionOne(json(new HashMap<String, Object>())));
    }

    public static void queryEditionOne(OnPostResponseListener listener) {
        queryEditionOne(contextOf(listener), listener);
    }

    public static void queryGoods(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "queryGoods", api().queryGoods(json(map)));
    }

    public static void queryGoods(OnPostResponseListener listener, Map<String, Object> map) {
        queryGoods(contextOf(listener), listener, map);
    }

    public static void queryGoodsAndShops(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "queryGoodsAndShops", api().queryGoodsAndShops(json(map)));
    }

    public static void queryGoodsOne(Context context, OnPostResponseListener listener, String id) {
        // Same single-key id body as getOneActivity.
        post(context, listener, "queryGoodsOne", api().queryGoodsOne(json(single("id", id))));
    }

    public static void queryGoodsOne(OnPostResponseListener listener, String id) {
        queryGoodsOne(contextOf(listener), listener, id);
    }

    private static void updateBankAccount(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "updateBankAccount", api().updateBankAccount(json(map)));
    }

    public static void updateBankAccount(OnPostResponseListener listener, Map<String, Object> map) {
        updateBankAccount(contextOf(listener), listener, map);
    }

    public static void updateBusiness(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "updateBusiness", api().updateBusiness(json(map)));
    }

    public static void updateBusiness(OnPostResponseListener listener, Map<String, Object> map) {
        updateBusiness(contextOf(listener), listener, map);
    }

    private static void updateDefaultAccount(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "updateDefaultAccount", api().updateDefaultAccount(json(map)));
    }

    public static void updateDefaultAccount(OnPostResponseListener listener, Map<String, Object> map) {
        updateDefaultAccount(contextOf(listener), listener, map);
    }

    private static void userMemberAdd(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "userMemberAdd", api().userMemberAdd(json(map)));
    }

    /**
     * Like the other commands whose Context form is private, only this short form is public.
     */
    public static void userMemberAdd(OnPostResponseListener listener, Map<String, Object> map) {
        userMemberAdd(contextOf(listener), listener, map);
    }

    public static void userMemberList(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "userMemberList", api().userMemberList(json(map)));
    }

    public static void userMemberList(OnPostResponseListener listener, Map<String, Object> map) {
        userMemberList(contextOf(listener), listener, map);
    }

    private static void vipFindOne(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "vipFindOne", api().vipFindOne(json(map)));
    }

    public static void vipFindOne(OnPostResponseListener listener, Map<String, Object> map) {
        vipFindOne(contextOf(listener), listener, map);
    }

    /**
     * Sends {}; the answer reaches the listener under the command "vipList".
     */
    private static void vipList(Context context, OnPostResponseListener listener) {
        post(context, listener, "vipList", api().vipList(json(new HashMap<String, Object>())));
    }

    public static void vipList(OnPostResponseListener listener) {
        vipList(contextOf(listener), listener);
    }

    private static void withContent(Context context, OnPostResponseListener listener) {
        post(context, listener, "withContent", api().withContent(json(new HashMap<String, Object>())));
    }

    public static void withContent(OnPostResponseListener listener) {
        withContent(contextOf(listener), listener);
    }

    private static void withInsert(Context context, OnPostResponseListener listener, Map<String, Object> map) {
        post(context, listener, "withInsert", api().withInsert(json(map)));
    }

    public static void withInsert(OnPostResponseListener listener, Map<String, Object> map) {
        withInsert(contextOf(listener), listener, map);
    }

    /**
     * Uploads a picture file (multipart part "file"). The answer's body is the picture's address.
     */
    public static void uploadImg(Context context, OnPostResponseListener listener, String path) {
        // Passes null in place of the type part, and the answer comes back under the plain command
        // "uploadImg".
        post(context, listener, "uploadImg", api().uploadImg(filePart(path), null));
    }

    public static void uploadImg(OnPostResponseListener listener, String path) {
        uploadImg(contextOf(listener), listener, path);
    }

    /**
     * Uploads a picture with a "type" part; the answer comes back as "uploadImg" + type
     * ("uploadImg1", "uploadImg2"), so a screen uploading two kinds tells them apart.
     */
    public static void uploadImg(Context context, OnPostResponseListener listener, String path, String type) {
        // The command is built by plain concatenation, so a null type yields "uploadImgnull"; the
        // same type value is also sent as the form part.
        post(context, listener, "uploadImg" + type,
                api().uploadImg(filePart(path), MultipartBody.Part.createFormData("type", type)));
    }

    public static void uploadImg(OnPostResponseListener listener, String path, String type) {
        uploadImg(contextOf(listener), listener, path, type);
    }

    /**
     * Called afresh for every request, so each command uses whatever Generator.createService
     * returns at that moment.
     */
    private static Api api() {
        return Generator.createService(Api.class);
    }

    /**
     * Every public method ends here; the command string is the only thing that tells the listener
     * which request answered, so two calls sharing a command cannot be told apart.
     */
    private static void post(Context context, OnPostResponseListener listener, String command, Call<BaseResponse> call) {
        // enqueue runs the request off the calling thread and returns at once, so post never
        // blocks and yields no result itself; the trailing braces make an anonymous subclass of
        // BaseCalback.
        call.enqueue(new BaseCalback<BaseResponse>(context, listener, command) {
        });
    }

    // The map is written out at once, so a caller may change it for its next call.
    private static RequestBody json(Map<String, Object> map) {
        // A null map is written by Gson as the text null, not as {}.
        return RequestBody.create(JSON, GSON.toJson(map));
    }

    /**
     * A fresh HashMap each time, so the one-key bodies never share state between calls.
     */
    private static Map<String, Object> single(String key, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * The part is named "file" and carries only the last path segment as its filename, so
     * "/sdcard/a/pic.jpg" goes up as "pic.jpg".
     */
    private static MultipartBody.Part filePart(String path) {
        File file = new File(path);
        // The file is read only when the request is written out, so a missing path does not throw
        // here but ends as a failed call.
        return MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(IMAGE, file));
    }

    private static Context contextOf(OnPostResponseListener listener) {
        // Checked first because an Activity is itself a Context; a listener that is a Context is
        // always taken as one, whatever else it is.
        if (listener instanceof Context) {
            return (Context) listener;
        }
        // Only the support-library Fragment matches, so a framework android.app.Fragment falls
        // through to the application context; getActivity() returns null for a detached Fragment,
        // and that null is passed on.
        if (listener instanceof Fragment) {
            return ((Fragment) listener).getActivity();
        }
        // Fallback for any other listener, such as a plain object.
        return MyApplication.getContext();
    }
}
