/*
 * Collects a merchant's join application (name, cover photos, introduction, phone, address, shop
 * type, qualification photos and business hours) and sends it as an add or an update request. When
 * the views are bound, lodShop fetches the user's existing shop; if one with a type exists, it
 * fills the form, sets subType to 1 and keeps shopId so a later submit updates instead of adding.
 * initData loads the shop types that back the type picker. On submit, onClick validates the
 * fields, then uploadImages reuses photos that are already http URLs and uploads the local ones,
 * and each upload result returns through onResponse. submit sends the request only once the
 * collected URLs match the photos in both grids.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.framework.thirdparty.io.vov.vitamio.utils.StringUtils;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.base.Moment;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.photopiock.BGASortableNinePhotoLayout;
import com.fennoria.hongfuhome.entity.base.GsonUtil;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.base.Bank;
import com.fennoria.hongfuhome.entity.base.ProvinceBean;
import com.fennoria.hongfuhome.entity.base.TimeData;
import com.fennoria.hongfuhome.entity.result.getMyShopDetailResultEntity;
import com.fennoria.hongfuhome.entity.result.getShopTypeResultEntity;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Network results from HttpPostHelper come back through onResponse, which tells them apart by
 * action string.
 */
public class WantJoinActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {
    /**
     * 图片的最大选择数量
     */
    private static final int MAX_PHOTO_COUNT = 5;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    /**
     * Preview results use code 2, which differs from the chooser's code 1, so onActivityResult can
     * tell a fresh selection apart from a list edited in preview.
     */
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    /**
     * Cover-photo grid; each entry is either a local file path or an http URL.
     */
    private BGASortableNinePhotoLayout activity_want_join_seller_addphoto;
    /**
     * Qualification-photo grid, filled the same way as the cover grid.
     */
    private BGASortableNinePhotoLayout activity_want_join_seller_aptitude;
    private TextView activity_want_join_seller_synopsis_count;
    private TextView activity_want_join_seller_time_text;
    private TextView activity_want_join_seller_type_name;
    private EditText activity_want_join_seller_address;
    private EditText activity_want_join_seller_phone;
    private EditText activity_want_join_seller_synopsis;
    private EditText activity_want_join_seller_editext;
    private LinearLayout activity_want_join_seller_time_lin;
    private LinearLayout activity_want_join_seller_type_lin;
    /**
     * Header text that serves both as the submit button and as the label showing the review state.
     */
    private TextView img;
    private int isTime = 1;
    /**
     * Records which grid opened the picker or preview last: true for the cover grid and false for
     * the qualification grid. onActivityResult reads it to pick the grid that gets the result.
     */
    private boolean isAddphoto = true;
    /**
     * Limit used by the synopsis counter and by the truncation in EditChangedListener.
     */
    private final int charMaxNum = 100;
    private OptionsPickerView pvNoLinkOptions;
    /**
     * Shop type id sent with the form. A value of 0 means none was chosen, and submit then falls
     * back to the first type in list.
     */
    private int typeId;
    /**
     * Rows for the type picker; row i is built from list.get(i), so a picker index can be used
     * directly on list.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<Bank> options1 = new ArrayList<>();
    /**
     * Second column of the hours picker: options2.get(i) holds the end-time choices for start
     * choice i in options1.
     */
    private ArrayList<ArrayList<String>> options2 = new ArrayList<>();
    /**
     * Shop types parsed from the server; it stays null until initData succeeds.
     */
    private List<getShopTypeResultEntity> list;
    /**
     * Server URLs of the cover photos gathered for submission, from existing URLs, uploads and
     * lodShop.
     */
    private List<String> homePath = new ArrayList<>();
    /**
     * Server URLs of the qualification photos, gathered in the same way as homePath.
     */
    private List<String> zzPath = new ArrayList<>();
    /**
     * 0 sends addBusiness; lodShop sets it to 1 when a shop exists, so updateBusiness is sent with
     * shopId instead.
     */
    private Integer subType = 0;
    private String shopId;

    /**
     * Reads the Moment parcelable stored under EXTRA_MOMENT in the given intent.
     */
    public static Moment getMoment(Intent intent) {
        return intent.getParcelableExtra(EXTRA_MOMENT);
    }

    private static final String EXTRA_MOMENT   = "EXTRA_MOMENT";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_want_join;

    }

    @Override
    protected void initview() {
        Leftbtn(R.mipmap.arrow_left);
        SetTitle("我要加盟");

        activity_want_join_seller_addphoto = (BGASortableNinePhotoLayout) findViewById(R.id.activity_want_join_seller_addphoto);
        activity_want_join_seller_addphoto.init(this);
        activity_want_join_seller_aptitude = (BGASortableNinePhotoLayout) findViewById(R.id.activity_want_join_seller_aptitude);
        activity_want_join_seller_aptitude.init(this);

        activity_want_join_seller_type_lin = (LinearLayout) findViewById(R.id.activity_want_join_seller_type_lin);
        activity_want_join_seller_type_lin.setOnClickListener(this);

        activity_want_join_seller_time_lin = (LinearLayout) findViewById(R.id.activity_want_join_seller_time_lin);
        activity_want_join_seller_time_lin.setOnClickListener(this);

        activity_want_join_seller_editext = (EditText) findViewById(R.id.activity_want_join_seller_editext);
        activity_want_join_seller_synopsis = (EditText) findViewById(R.id.activity_want_join_seller_synopsis);
        // The watcher updates the "n/100" counter and cuts input longer than charMaxNum.
        activity_want_join_seller_synopsis.addTextChangedListener(new EditChangedListener());
        activity_want_join_seller_phone = (EditText) findViewById(R.id.activity_want_join_seller_phone);
        activity_want_join_seller_address = (EditText) findViewById(R.id.activity_want_join_seller_address);
        activity_want_join_seller_synopsis_count = (TextView) findViewById(R.id.activity_want_join_seller_synopsis_count);
        activity_want_join_seller_type_name = (TextView) findViewById(R.id.activity_want_join_seller_type_name);
        activity_want_join_seller_time_text = (TextView) findViewById(R.id.activity_want_join_seller_time_text);
        // The header's right text is turned into a visible submit button, and its id leads to the
        // validation branch in onClick.
        img = (TextView) findViewById(R.id.header_right_text);
        img.setOnClickListener(this);
        img.setVisibility(View.VISIBLE);
        img.setText("提交");
        LinearLayout header_right = (LinearLayout) findViewById(R.id.header_right);
        header_right.setOnClickListener(this);
        //查找门店
        lodShop();
    }

    @Override
    protected void initData() {
        Map param = new HashMap<>();
        param.put("userid", Utils.SharedGetData(this).getUserid());
        // Asks for the shop types with the current user id; the result fills list and
        // options1Items.
        HRNetwork.shared().request(this, "getShopType", param, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map body) {
                Gson gson = new Gson();
                // The body map holds generic values, so its "list" entry is turned back into JSON
                // and parsed with a TypeToken to get typed entries.
                String str = gson.toJson(body.get("list"));
                list = gson.fromJson(str, new TypeToken<List<getShopTypeResultEntity>>() {
                }.getType());
                // Picker rows are added only for a non-empty result, one per type and in the same
                // order as list.
                if (!list.equals("") && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        options1Items.add(new ProvinceBean(i, list.get(i).getName(), "描述部分", "其他数据"));
                    }
                    // The first type becomes the default label only when the label is still blank,
                    // so a label already set by lodShop is kept whichever response arrives first.
                    if (Utils.isEmpty(activity_want_join_seller_type_name.getText().toString().trim())) {
                        activity_want_join_seller_type_name.setText(list.get(0).getName());
                    }
                }
            }

            @Override
            public void Error(String str) {
                showToast(str);
            }
        });
    }

    @Override
    protected void setListener() {
        // Each cover-grid callback sets isAddphoto to true before anything else, so the result of
        // the activity it starts is written back to this grid.
        activity_want_join_seller_addphoto.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
                isAddphoto = true;
                // Photos taken with the camera are stored in the BGAPhotoPickerTakePhoto folder on
                // external storage.
                File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
                // Opens the picker with a limit of MAX_PHOTO_COUNT (5) and the current entries
                // preselected; the new full selection replaces the grid's data in
                // onActivityResult.
                startActivityForResult(BGAPhotoPickerActivity.newIntent(WantJoinActivity.this, takePhotoDir,
                        MAX_PHOTO_COUNT, activity_want_join_seller_addphoto.getData()), REQUEST_CODE_CHOOSE_PHOTO);
            }

            @Override
            public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                isAddphoto = true;
                // Removing a photo updates the grid directly without starting an activity.
                activity_want_join_seller_addphoto.removeItem(position);
            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                isAddphoto = true;
                // The current list is passed both as all photos and as the selected ones, opened
                // at the tapped position; whatever the user keeps replaces the grid's data.
                startActivityForResult(
                        BGAPhotoPickerPreviewActivity.newIntent(WantJoinActivity.this, MAX_PHOTO_COUNT, models, models, position, false),
                        REQUEST_CODE_PHOTO_PREVIEW);
            }
        });
        // Same flow as the cover grid, but isAddphoto is false and the limit is 6 photos.
        activity_want_join_seller_aptitude.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
                isAddphoto = false;
                File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
                startActivityForResult(BGAPhotoPickerActivity.newIntent(WantJoinActivity.this, takePhotoDir,
                        6, activity_want_join_seller_aptitude.getData()), REQUEST_CODE_CHOOSE_PHOTO);
            }

            @Override
            public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                isAddphoto = false;
                activity_want_join_seller_aptitude.removeItem(position);
            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                isAddphoto = false;
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(WantJoinActivity.this, 6, models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_want_join_seller_type_lin:
                initOptionPicker();
                break;
            case R.id.back:
                finish();
                break;
            // Checks run in this order: name, cover photos, introduction, phone, phone length,
            // address, type, qualification photos and hours. The first failure shows a toast and
            // leaves the switch, so only one message appears per tap.
            case R.id.header_right_text:
                String joinName = activity_want_join_seller_editext.getText().toString().trim();
                String joinSynopsis = activity_want_join_seller_synopsis.getText().toString().trim();
                String joinTypeNames = activity_want_join_seller_type_name.getText().toString().trim();
                String joinPhone = activity_want_join_seller_phone.getText().toString().trim();
                String joinAddress = activity_want_join_seller_address.getText().toString().trim();
                String joinTimetext = activity_want_join_seller_time_text.getText().toString().trim();
                if (Utils.isEmpty(joinName)) {
                    showToast("请输入商家名称！");
                    break;
                }
                if (activity_want_join_seller_addphoto.getData() == null || activity_want_join_seller_addphoto.getData().size() == 0) {
                    showToast("请上传商家封面图！");
                    break;
                }
                if (Utils.isEmpty(joinSynopsis)) {
                    showToast("请输入商家介绍！");
                    break;
                }
                if (Utils.isEmpty(joinPhone)) {
                    showToast("请输入手机号");
                    break;
                }
                // Only the length is checked; for example, a 10-character entry is rejected and
                // any 11-character entry passes.
                if (joinPhone.length() != 11) {
                    showToast("手机号格式不正确");
                    break;
                }
                if (Utils.isEmpty(joinAddress)) {
                    showToast("请输入地址");
                    break;
                }
                if (Utils.isEmpty(joinTypeNames)) {
                    showToast("请选择商家类型");
                    break;
                }
                if (activity_want_join_seller_aptitude.getData() == null || activity_want_join_seller_aptitude.getData().size() == 0) {
                    showToast("请上传营业资质！");
                    break;
                }
                if (Utils.isEmpty(joinTimetext)) {
                    showToast("请选择营业时间");
                    break;
                }
                // All checks passed, so the upload starts; the request itself goes out from submit
                // once every image has a URL.
                uploadImages();

                break;
            case R.id.activity_want_join_seller_time_lin:
                getTime();
                break;
            default:
                break;
        }

    }

    /**
     * 提交
     */
    private void submit() {
        // Called once from uploadImages and again after each upload response. It sends only when
        // both grids are non-empty and the counts match. Example: 2 cover photos (one URL, one
        // local) and 1 local qualification photo give 1 path against 3 photos, then 2 after the
        // first upload, and the request goes out after the second.
        List<String> homeList = activity_want_join_seller_addphoto.getData();
        List<String> zzList = activity_want_join_seller_aptitude.getData();
        if (null != homeList && null != zzList && homeList.size() != 0 && zzList.size() != 0 && (homeList.size() + zzList.size()) == (homePath.size() + zzPath.size())) {
            String joinName = activity_want_join_seller_editext.getText().toString().trim();
            String joinSynopsis = activity_want_join_seller_synopsis.getText().toString().trim();
            String joinTypeName = activity_want_join_seller_type_name.getText().toString().trim();
            String joinPhone = activity_want_join_seller_phone.getText().toString().trim();
            String joinAddress = activity_want_join_seller_address.getText().toString().trim();
            String joinTimetext = activity_want_join_seller_time_text.getText().toString().trim();
            // If the user never opened the type picker, the id of the first loaded type is used,
            // the same type shown as the default label.
            if (typeId == 0 && null != list && list.size() > 0) {
                typeId = Integer.parseInt(list.get(0).getId());
            }
            Map param = new HashMap<>();
            param.put("name", joinName);
            param.put("introduce", joinSynopsis);
            param.put("typeId", typeId);
            param.put("phone", joinPhone);
            param.put("address", joinAddress);
            // Splits the picker label on "-"; for example, "08:00-22:00" becomes openTime
            // "08:00:00" and finishTime "22:00:00".
            param.put("openTime", joinTimetext.split("-")[0] + ":00");
            param.put("finishTime", joinTimetext.split("-")[1] + ":00");
            // The aptitude and cover URLs are sent "|"-joined, as lodShop() reads them back.
            param.put("aptitudeImage", StringUtils.join(zzPath.toArray(), "|"));
            param.put("shopImage", StringUtils.join(homePath.toArray(), "|"));
            // subType is still 0 unless lodShop found an existing shop; the update also carries
            // that shop's id.
            if (subType == 0) {
                HttpPostHelper.addBusiness(this, param);
            } else {
                param.put("id", shopId);
                HttpPostHelper.updateBusiness(this, param);
            }
        }

    }

    /**
     * 提交加盟
     *
     * @param response
     */
    public void addBusiness(String response) {

        // The response is parsed as JSON. A body of "success" marks the button as under review and
        // disables it, any other body shows a failure toast, and a missing body does nothing.
        if (null != response) {
            JSONObject object = JSONObject.parseObject(response);
            if (null != object.get("body")) {
                if (object.getString("body").equals("success")) {
                    img.setText("审核中");
                    showToast("提交成功！");
                    img.setClickable(false);
                } else {
                    showToast("提交失败！");
                }
            }
        }

    }

    public void uploadImages() {
        // The lists are cleared first, so a repeated submit does not count URLs left over from an
        // earlier attempt.
        homePath.clear();
        zzPath.clear();
        List<String> homeList = activity_want_join_seller_addphoto.getData();
        List<String> zzList = activity_want_join_seller_aptitude.getData();

        for (int i = 0; i < homeList.size(); i++) {
            // An entry that contains no "http" is treated as a local file and uploaded with tag
            // "1". Entries that contain it are already on the server and go straight into
            // homePath.
            if (null != homeList.get(i) && homeList.get(i).indexOf("http") <= -1) {
                HttpPostHelper.uploadImg(this, homeList.get(i), "1");
            } else if (null != homeList.get(i) && homeList.get(i).indexOf("http") > -1) {
                homePath.add(homeList.get(i));
            }
        }

        for (int i = 0; i < zzList.size(); i++) {
            if (null != zzList.get(i) && zzList.get(i).indexOf("http") <= -1) {
                // Qualification photos follow the same rule, with local files uploaded under tag
                // "2" and URLs kept in zzPath.
                HttpPostHelper.uploadImg(this, zzList.get(i), "2");
            } else if (null != zzList.get(i) && zzList.get(i).indexOf("http") > -1) {
                zzPath.add(zzList.get(i));
            }
        }

        // Covers the case where every photo is already a URL: no upload responses will come, so
        // the count check in submit has to pass here.
        submit();
    }


    /**
     * Adds the URL returned for an uploaded cover photo, then calls submit again to see whether
     * all paths are now in.
     */
    private void uploadImg1(String response) {
        if (null != response) {
            JSONObject object = JSONObject.parseObject(response);
            if (null != object.get("body")) {
                homePath.add(object.getString("body"));
                submit();
            }
        }
    }

    /**
     * Adds the URL returned for an uploaded qualification photo, then calls submit again to see
     * whether all paths are now in.
     */
    private void uploadImg2(String response) {
        if (null != response) {
            JSONObject object = JSONObject.parseObject(response);
            if (null != object.get("body")) {
                zzPath.add(object.getString("body"));
                submit();
            }
        }
    }


    /**
     * Builds a two-column hours picker from TimeData; passing true to setPicker links the columns,
     * so the end choices depend on the chosen start.
     */
    private void getTime() {
        TimeData mTimeData = new TimeData();
        options1 = mTimeData.getOptions1();
        options2 = mTimeData.getOptions2();

        OptionsPickerView pvOptions = new OptionsPickerView(this);
        pvOptions.setCancelTextColor(Color.BLACK);
        pvOptions.setCancelTextSize(14f);
        pvOptions.setSubmitText("确定");
        pvOptions.setSubmitTextColor(Color.RED);
        pvOptions.setSubmitTextSize(14f);
        pvOptions.setHeadBackgroundColor(Color.WHITE);
        pvOptions.setCancelText("取消");
        pvOptions.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                // The label "start-end" built here is the format that submit splits on "-" and
                // that lodShop rebuilds from the server time.
                String tx = options1.get(option1).getPickerViewText()
                        + "-" + options2.get(option1).get(option2);
                activity_want_join_seller_time_text.setText(tx);
            }
        });
        pvOptions.setPicker(options1, options2, true);
        pvOptions.show();
    }


    /**
     * Single-column type picker over options1Items; it is empty until initData has loaded the
     * types.
     */
    private void initOptionPicker() {
        OptionsPickerView pvNoLinkOptions = new OptionsPickerView(this);

        pvNoLinkOptions.setCancelTextColor(Color.BLACK);
        pvNoLinkOptions.setCancelTextSize(14f);
        pvNoLinkOptions.setSubmitText("确定");
        pvNoLinkOptions.setSubmitTextColor(Color.RED);
        pvNoLinkOptions.setSubmitTextSize(14f);
        pvNoLinkOptions.setHeadBackgroundColor(Color.WHITE);
        pvNoLinkOptions.setCancelText("取消");

        pvNoLinkOptions.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1Items and list share indexes (see initData), so the picked row's index
                // gives the type id directly.
                typeId = Integer.parseInt(list.get(options1).getId());

                String tx = options1Items.get(options1).getPickerViewText();
                activity_want_join_seller_type_name.setText(tx);
            }
        });

        pvNoLinkOptions.setPicker(options1Items);

        pvNoLinkOptions.show();
    }

    /**
     * isAddphoto picks the target grid. A chooser result is applied only on RESULT_OK, while a
     * preview result replaces the grid's data whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照或选择照片
        if (this.isAddphoto == true) {
            if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {//添加图片
                activity_want_join_seller_addphoto.setData(BGAPhotoPickerActivity.getSelectedImages(data));

            } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {//  编辑删除图片
                activity_want_join_seller_addphoto.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            }
        } else {
            if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
                activity_want_join_seller_aptitude.setData(BGAPhotoPickerActivity.getSelectedImages(data));
            } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
                activity_want_join_seller_aptitude.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            }
        }

    }

    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean blnSuccess, String response, String action) {
        // Successful responses are dispatched, and a failed image upload shows a toast. Both add
        // and update results share addBusiness().
        if (blnSuccess) {
            if (action.equals("uploadImg1")) {
                uploadImg1(response);
            } else if (action.equals("uploadImg2")) {
                uploadImg2(response);
            } else if (action.equals("addBusiness")) {
                addBusiness(response);
            } else if (action.equals("updateBusiness")) {
                addBusiness(response);
            }
        } else if (action.equals("uploadImg1") || action.equals("uploadImg2")) {
            showToast("图片上传失败！");
        }
    }

    /**
     * 查询门店
     * 备注：这里申请加盟商也是用这个接口。
     */
    public void lodShop() {
        //请求参数
        Map paramst = new HashMap<>();

        // Asks for the current user's shop details; the same request serves applicants who have
        // not joined yet.
        paramst.put("userid", Utils.SharedGetData(this).getUserid());
        HRNetwork.shared().request(this, "getMyShopDetail", paramst, new HRNetwork.Request_Result() {
            @Override
            public void Success(Map body) {
                if (null != body) {
                    Gson gson = new Gson();
                    // The body map is turned back into JSON and parsed into the detail entity.
                    String str = gson.toJson(body);
                    getMyShopDetailResultEntity entityItem = GsonUtil
                            .parseJsonWithGson(str, getMyShopDetailResultEntity.class);
                    // Only a record with both an id and a type counts as an existing shop;
                    // otherwise the form stays empty and subType stays 0.
                    if (entityItem != null && entityItem.getId() != null) {
                        if (entityItem.getType() == null) {
                            return;
                        }
                        // Later submits take the update branch in submit for this shopId.
                        subType = 1;
                        shopId = entityItem.getId();
                        // The review state sets the header label. Only state "3" leaves the button
                        // clickable, so only a rejected application can be sent again.
                        if (entityItem.getIsCheck().equals("1")) {//审核中
                            img.setText("审核中");
                            img.setClickable(false);
                            showToast("审核中");
                        } else if (entityItem.getIsCheck().equals("2")) {//审核通过
                            img.setText("已通过");
                            img.setClickable(false);
                            showToast("已通过");
                        } else if (entityItem.getIsCheck().equals("3")) {//审核未通过
                            img.setText("未通过");
                            img.setClickable(true);
                            showToast("未通过");
                        } else {//关闭状态
                            img.setText("已关闭");
                            img.setClickable(false);
                            showToast("已关闭");
                        }
                        typeId = Integer.parseInt(entityItem.getType());
                        activity_want_join_seller_editext.setText(entityItem.getName());
                        // Stored image URLs are joined with "|", so the string is split on an
                        // escaped pipe to fill the grid.
                        if (!entityItem.getIcon().isEmpty()) {
                            String[] imgArr = entityItem.getIcon().split("\\|");
                            ArrayList<String> icon = new ArrayList<String>(Arrays.asList(imgArr));
                            activity_want_join_seller_addphoto.setData(icon);
                        }
                        activity_want_join_seller_synopsis.setText(entityItem.getDetail());
                        activity_want_join_seller_type_name.setText(entityItem.getTypeStr());
                        activity_want_join_seller_phone.setText(entityItem.getPhone());
                        activity_want_join_seller_address.setText(entityItem.getAddress());
                        // The counter is set directly because setText before this line may run
                        // before the user types, and it keeps the "n/100" format.
                        activity_want_join_seller_synopsis_count.setText(entityItem.getDetail().length() + "/100");
                        // Drops the last three characters of each half; for example,
                        // "08:00:00-22:00:00" is shown as "08:00-22:00", the label format submit
                        // expects.
                        if (entityItem.getTime() != null && entityItem.getTime().length() > 0) {
                            String[] times = entityItem.getTime().split("-");
                            activity_want_join_seller_time_text.setText(times[0].substring(0, times[0].length() - 3) + "-" + times[1].substring(0, times[1].length() - 3));
                        }
                        // The qualification URLs go both into zzPath and into the grid, so the
                        // grid shows the stored images.
                        if (!entityItem.getAptitude().isEmpty()) {
                            String[] imgArr = entityItem.getAptitude().split("\\|");
                            ArrayList<String> icon = new ArrayList<String>(Arrays.asList(imgArr));
                            if (icon != null && icon.size() > 0) {
                                for (int i = 0; i < icon.size(); i++) {
                                    zzPath.add(icon.get(i));
                                }
                            }
                            activity_want_join_seller_aptitude.setData(icon);
                        }
                        // The cover URLs are parsed again here to fill homePath, and the grid is
                        // set once more with the same list.
                        if (!entityItem.getIcon().isEmpty()) {
                            String[] imgArr = entityItem.getIcon().split("\\|");
                            ArrayList<String> icon = new ArrayList<String>(Arrays.asList(imgArr));
                            if (icon != null && icon.size() > 0) {
                                for (int i = 0; i < icon.size(); i++) {
                                    homePath.add(icon.get(i));
                                }
                            }
                            activity_want_join_seller_addphoto.setData(icon);
                        }
                    }
                } else {
                    System.out.println("获取失败");
                }
            }

            @Override
            public void Error(String str) {
                System.out.println(str);
            }
        });
    }

    /**
     * Keeps the synopsis counter current and cuts text past charMaxNum characters.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Stores the text object passed in before each change; afterTextChanged tests its
            // length against the limit.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length against the limit, for example "37/100".
            activity_want_join_seller_synopsis_count.setText(s.length() + "/" + charMaxNum);
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = activity_want_join_seller_synopsis.getSelectionStart();
            editEnd = activity_want_join_seller_synopsis.getSelectionEnd();
            // Over the limit, the characters from just before the cursor to the selection end are
            // deleted; for example, typing a 101st character at the end with the cursor at 101
            // runs delete(100, 101), leaving 100. The text is then set again and the cursor moved
            // to the end.
            if (temp.length() > charMaxNum) {
                s.delete(editStart - 1, editEnd);
                activity_want_join_seller_synopsis.setText(s);
                activity_want_join_seller_synopsis.setSelection(s.length());
            }
        }
    }
}
