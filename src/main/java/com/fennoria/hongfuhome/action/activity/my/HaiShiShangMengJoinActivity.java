/*
 * Runs the screen where a user applies to list a merchant, or views and edits an earlier
 * application, through a form of text fields, a type picker, a business-hours picker, a region
 * dialog and two photo grids (up to 5 shop cover pictures and 1 qualification picture). The "type"
 * extra decides startup: "立即申请" only fetches shop types, while "查看详情" fetches the saved shop
 * detail, fills and locks or unlocks the form by its review state, then fetches shop types. Both
 * replies come back through onPostExecut, which picks its parser by the field mark. Submitting
 * validates the form and starts uploadImages 500 ms later. That method sends each local picture as
 * an upload and keeps each remote URL as is; every upload reply then calls submit, which sends the
 * add or update request only once all pictures have URLs. onResponse tells upload, add and update
 * replies apart by their Card string.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;

import com.airsaid.pickerviewlibrary.OptionsPickerView;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennoria.framework.thirdparty.io.vov.vitamio.utils.StringUtils;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.base.Moment;
import com.fennoria.hongfuhome.action.fragment.RegionDialogFragment;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnDismissListener;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.action.view.photopiock.BGASortableNinePhotoLayout;
import com.fennoria.hongfuhome.entity.base.Bank;
import com.fennoria.hongfuhome.entity.base.GsonUtil;
import com.fennoria.hongfuhome.entity.base.TimeData;
import com.fennoria.hongfuhome.entity.result.ShopDetail;
import com.fennoria.hongfuhome.entity.result.ShopType;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.fennoria.hongfuhome.utils.HttpUtils;
import com.fennoria.hongfuhome.utils.PictureUtil;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.fennoria.hongfuhome.utils.StringAsyncTask;
import com.fennoria.hongfuhome.view.CustomLoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海狮商盟加入活动
 */

public class HaiShiShangMengJoinActivity extends BaseActivity implements StringAsyncTask, BaseCalback.OnPostResponseListener {

    private LinearLayout ll_return, ll_type, ll_province_city_area, ll_business_hours;
    private TextView tv_commit, tv_word_number, tv_type_name, tv_province_city_area, tv_business_hours;
    private EditText et_shop_name, et_shop_introduce, et_phone_number, et_shop_address;
    private BGASortableNinePhotoLayout photolayout_shop_picture, photolayout_business_qualification_picture;
    /**
     * Intent extra key read by getMoment.
     */
    private final static String EXTRA_MOMENT = "EXTRA_MOMENT";
    /**
     * Both request codes are shared by the two photo grids; isAddPhoto decides which grid a
     * returned result fills.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    /**
     * Region id sent as regionId; filled by the region dialog or the loaded detail, and left as an
     * empty string until then.
     */
    private String areaId = "";
    /**
     * Selected shop type id; 0 means none picked, in which case submit falls back to the first
     * loaded type.
     */
    private int typeId = 0;
    private Intent intent;
    private HttpUtils httpUtils;
    /**
     * Reply fields written by both parsers: result "0" means success, "-1" shows resultMsg, and
     * any other value shows msg. A parser assigns a field only when the key is present, so a
     * missing key keeps the value from an earlier reply.
     */
    private String msg, result, resultMsg;
    private String shareUrl;
    private String url;

    /**
     * File that saveCropPic writes the compressed picture into; it is replaced for each local
     * picture before that picture is uploaded.
     */
    private File tempFile;
    private int isTime = 1;

    /**
     * Records which grid asked for permissions ("shop_picture" or
     * "business_qualification_picture"), so that onRequestPermissionsResult can open the picker
     * for the same grid once access is granted.
     */
    private String pictureType;

    /**
     * Length limit for the shop introduction, enforced by EditChangedListener.
     */
    private final int charMaxNum = 100;

    /**
     * Kept in a field so its own item listener can dismiss it.
     */
    private AlertView alertView;

    /**
     * Shop types from the getShopType reply; index i lines up with index i of listBanks.
     */
    private List<ShopType> listShopTypes;

    private ShopDetail shopDetail;

    private CustomLoadingDialog customLoadingDialog; // 自定义加载进度条Dialog

    /**
     * Id of the loaded shop, sent as "id" when subType is 1.
     */
    private String shopId;

    private int subType = 0; // 0:新增；1:编辑

    /**
     * true routes picker and preview results to the shop picture grid, false to the qualification
     * grid; each grid sets it before launching an activity.
     */
    private boolean isAddPhoto = true;

    /**
     * false while the application is in review, approved or closed, and after a successful submit;
     * it stops adding and deleting pictures and lets the back row close the screen without asking.
     */
    private boolean isEditable = true;

    /**
     * Picker rows for shop types, built from listShopTypes in onPostExecut.
     */
    private List<Bank> listBanks = new ArrayList<>();

    /**
     * Hour picker data, replaced by a fresh TimeData each time the hours row is tapped; options2
     * is indexed first by the options1 choice.
     */
    private ArrayList<Bank> options1 = new ArrayList<>();

    private ArrayList<ArrayList<String>> options2 = new ArrayList<>();

    /**
     * Reads the Moment parcelable stored under EXTRA_MOMENT from the given intent.
     */
    public static Moment getMoment(Intent intent) {
        return intent.getParcelableExtra(EXTRA_MOMENT);
    }

    /**
     * Final URLs of shop pictures: remote ones copied directly and uploaded ones added as their
     * replies arrive. Its size is checked in submit.
     */
    private List<String> listBackgroundPicturePaths = new ArrayList<>();

    /**
     * Final URLs of qualification pictures, filled the same way as listBackgroundPicturePaths.
     */
    private List<String> listQualificationPicturePaths = new ArrayList<>();

    /**
     * Request envelope for getShopType and getMyShopDetail; it is cleared and rebuilt before each
     * request.
     */
    private Map<String, Object> map = new HashMap<>();
    private Map<String, String> params = new HashMap<>();

    private int mark = 0; // 0:获取商家详情；1:获取商家类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hai_shi_shang_meng_join;
    }

    /**
     * Binds the views and makes this activity the click handler for the back, type, region, hours
     * and commit views; onClick then routes by view id.
     */
    @Override
    protected void initview() {
        ll_return = findViewById(R.id.ll_return);
        ll_type = findViewById(R.id.ll_type);
        ll_province_city_area = findViewById(R.id.ll_province_city_area);
        ll_business_hours = findViewById(R.id.ll_business_hours);

        ll_type.setOnClickListener(this);
        ll_return.setOnClickListener(this);
        ll_province_city_area.setOnClickListener(this);
        ll_business_hours.setOnClickListener(this);

        tv_commit = findViewById(R.id.tv_commit);
        tv_word_number = findViewById(R.id.tv_word_number);
        tv_type_name = findViewById(R.id.tv_type_name);
        tv_province_city_area = findViewById(R.id.tv_province_city_area);
        tv_business_hours = findViewById(R.id.tv_business_hours);
        tv_commit = findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);

        et_phone_number = findViewById(R.id.et_phone_number);
        et_shop_address = findViewById(R.id.et_shop_address);
        et_shop_name = findViewById(R.id.et_shop_name);
        et_shop_introduce = findViewById(R.id.et_shop_introduce);
        // Keeps the "n/100" counter current and trims input past charMaxNum.
        et_shop_introduce.addTextChangedListener(new EditChangedListener());

        photolayout_shop_picture = findViewById(R.id.photolayout_shop_picture);
        photolayout_business_qualification_picture = findViewById(R.id.photolayout_business_qualification_picture);
        photolayout_shop_picture.init(this);
        photolayout_business_qualification_picture.init(this);
    }

    /**
     * Builds the JSON envelope {app, cmd, ts, version, params{userid}}, with the user id read from
     * the "user_info" preferences. An unknown "type" extra sends nothing, so the type picker stays
     * empty.
     */
    @Override
    protected void initData() {
        httpUtils = new HttpUtils(this);
        customLoadingDialog = new CustomLoadingDialog(this);

        intent = getIntent();

        String type = intent.getStringExtra("type");

        if ("立即申请".equals(type)) {
            map.clear();
            map.put("app", "android");
            map.put("cmd", "getShopType");
            // Time in whole seconds: for example 12,345 ms becomes 12.
            map.put("ts", System.currentTimeMillis() / 1000);
            map.put("version", "1.0");

            params.clear();
            params.put("userid", SharedPreferencesUtil.getString(this, "user_info", "user_id"));

            map.put("params", params);
            httpUtils.postJson("api/getShopType", new JSONObject(map), this);

            // Tells onPostExecut to parse the next reply as a shop type list.
            mark = 1;
        } else if ("查看详情".equals(type)) {
            map.clear();
            map.put("app", "android");
            map.put("cmd", "getMyShopDetail");
            map.put("ts", System.currentTimeMillis() / 1000);
            map.put("version", "1.0");

            params.clear();
            params.put("userid", SharedPreferencesUtil.getString(this, "user_info", "user_id"));

            map.put("params", params);
            httpUtils.postJson("api/getMyShopDetail", new JSONObject(map), this);

            // Tells onPostExecut to parse the next reply as shop detail; that branch then sends
            // the type request.
            mark = 0;
        }
    }

    /**
     * Both grid delegates follow the same steps and differ only in their max count (5 or 1), the
     * pictureType value and the isAddPhoto value.
     */
    @Override
    protected void setListener() {
        photolayout_shop_picture.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
                // Set before the permission check, because a denied check leads to
                // onRequestPermissionsResult, which uses this value to decide which picker to
                // open.
                pictureType = "shop_picture";

                // Marks the permission flow as started with "true"; onRequestPermissionsResult
                // later turns it to "false" and uses that to decide when to show the settings
                // dialog.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getString(HaiShiShangMengJoinActivity.this, "permission_is_ask_again", "camera_and_read_write"))) {
                    SharedPreferencesUtil.putString(HaiShiShangMengJoinActivity.this, "permission_is_ask_again", "camera_and_read_write", "true");
                }

                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

                boolean isAllPermissionsGranted = checkPermissions(permissions);

                if (isAllPermissionsGranted) {
                    if (isEditable) {
                        // Sends the picker result to the shop picture grid in onActivityResult.
                        isAddPhoto = true;

                        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
                        // Allows at most 5 pictures and passes the grid's current pictures so the
                        // picker starts with them selected.
                        startActivityForResult(BGAPhotoPickerActivity.newIntent(HaiShiShangMengJoinActivity.this, takePhotoDir, 5
                                , photolayout_shop_picture.getData()), REQUEST_CODE_CHOOSE_PHOTO);

                    }
                } else {
                    // Request code 1000 is the only code onRequestPermissionsResult handles.
                    ActivityCompat.requestPermissions(HaiShiShangMengJoinActivity.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,  Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                }
            }

            @Override
            public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                if (isEditable) {
                    isAddPhoto = true;

                    photolayout_shop_picture.removeItem(position);
                }
            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                // Preview opens even when the form is locked; the flag makes sure the preview
                // result lands back in this grid.
                isAddPhoto = true;

                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(HaiShiShangMengJoinActivity.this, 5, models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
            }
        });

        photolayout_business_qualification_picture.setDelegate(new BGASortableNinePhotoLayout.Delegate() {
            @Override
            public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
                // Records the qualification grid as the one that asked for permissions.
                pictureType = "business_qualification_picture";

                if (TextUtils.isEmpty(SharedPreferencesUtil.getString(HaiShiShangMengJoinActivity.this, "permission_is_ask_again", "camera_and_read_write"))) {
                    SharedPreferencesUtil.putString(HaiShiShangMengJoinActivity.this, "permission_is_ask_again", "camera_and_read_write", "true");
                }

                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

                boolean isAllPermissionsGranted = checkPermissions(permissions);

                if (isAllPermissionsGranted) {
                    if (isEditable) {
                        // false routes the picker result to the qualification grid.
                        isAddPhoto = false;

                        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
                        // The qualification grid holds a single picture.
                        startActivityForResult(BGAPhotoPickerActivity.newIntent(HaiShiShangMengJoinActivity.this, takePhotoDir, 1
                                , photolayout_business_qualification_picture.getData()), REQUEST_CODE_CHOOSE_PHOTO);
                    }
                } else {
                    ActivityCompat.requestPermissions(HaiShiShangMengJoinActivity.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,  Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                }
            }

            @Override
            public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                if (isEditable) {
                    isAddPhoto = false;

                    photolayout_business_qualification_picture.removeItem(position);
                }
            }

            @Override
            public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                isAddPhoto = false;

                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(HaiShiShangMengJoinActivity.this, 1, models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the back, commit, type, region and hours views registered in
        // initview.
        switch (view.getId()) {
            case R.id.ll_return:
                // An editable form asks for confirmation before closing; a locked one closes
                // directly.
                if (isEditable) {
                    showAlertView();
                } else {
                    finish();
                }

                break;
            case R.id.tv_commit:
                // Checks run in order and only the first failing one shows a message; the region
                // is not among them.
                if (TextUtils.isEmpty(et_shop_name.getText().toString().trim())) {
                    Toast.makeText(this, "请输入商家名称！", Toast.LENGTH_SHORT).show();
                } else if (photolayout_shop_picture.getData() == null || photolayout_shop_picture.getData().size() == 0) {
                    Toast.makeText(this, "请上传商家封面图！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_shop_introduce.getText().toString().trim())) {
                    Toast.makeText(this, "请输入商家介绍！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_phone_number.getText().toString().trim())) {
                    Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_shop_address.getText().toString().trim())) {
                    Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tv_type_name.getText().toString().trim())) {
                    Toast.makeText(this, "请选择商家类型", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(tv_business_hours.getText().toString().trim())) {
                    Toast.makeText(this, "请选择营业时间", Toast.LENGTH_SHORT).show();
                } else if (photolayout_business_qualification_picture.getData() == null || photolayout_business_qualification_picture.getData().size() == 0) {
                    Toast.makeText(this, "请上传营业资质！", Toast.LENGTH_SHORT).show();
                } else {
                    // Kept open until an add, update or failed response arrives in onResponse.
                    customLoadingDialog.startLoadingDialog(this);

                    // The Handler is created on the main thread, so uploadImages runs there 500 ms
                    // after the loading dialog appears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            uploadImages();
                        }
                    }, 500);
                }

                break;
            case R.id.ll_type:
                // Lists the loaded shop types; it is empty when the type request has not returned
                // yet.
                OptionsPickerView typePickerView = new OptionsPickerView(this);
                typePickerView.setCancelTextColor(Color.BLACK);
                typePickerView.setCancelTextSize(14);
                typePickerView.setSubmitText("确定");
                typePickerView.setSubmitTextColor(Color.RED);
                typePickerView.setSubmitTextSize(14);
                typePickerView.setHeadBackgroundColor(Color.WHITE);
                typePickerView.setCancelText("取消");
                typePickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // The picked index maps into both listShopTypes and listBanks, which were
                        // built in the same order.
                        typeId = Integer.parseInt(listShopTypes.get(options1).getId());

                        tv_type_name.setText(listBanks.get(options1).getPickerViewText());
                    }
                });
                typePickerView.setPicker((ArrayList) listBanks);
                typePickerView.show();
                break;
            case R.id.ll_province_city_area:
                getAddress();
                break;
            case R.id.ll_business_hours:
                // A new TimeData is built on each tap and replaces options1 and options2.
                TimeData timeData = new TimeData();

                options1 = timeData.getOptions1();

                options2 = timeData.getOptions2();

                OptionsPickerView timePickerView = new OptionsPickerView(this);
                timePickerView.setCancelTextColor(Color.BLACK);
                timePickerView.setCancelTextSize(14);
                timePickerView.setSubmitText("确定");
                timePickerView.setSubmitTextColor(Color.RED);
                timePickerView.setSubmitTextSize(14);
                timePickerView.setHeadBackgroundColor(Color.WHITE);
                timePickerView.setCancelText("取消");
                timePickerView.setOnOptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int options3) {
                        // Joins the start text and end text with "-", which is the form submit
                        // later splits.
                        String businessHours = options1.get(option1).getPickerViewText() + "-" + options2.get(option1).get(option2);

                        tv_business_hours.setText(businessHours);
                    }
                });
                // The end column depends on the chosen start row, because options2 is indexed by
                // option1.
                timePickerView.setPicker(options1, options2, true);
                timePickerView.show();
                break;
        }
    }

    /**
     * Exit confirmation shown only while the form is editable.
     */
    private void showAlertView() {
        String[] arrayStrings = {"确定"};

        alertView = new AlertView("提示", "你还有未完成的内容，确地要退出吗？", "取消", arrayStrings,
                null, this, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // The AlertView reports its cancel button ("取消") as -1; any other position is the
                // only other button, "确定", which closes the screen.
                if (position == -1) {
                    alertView.dismiss();
                } else {
                    finish();
                }
            }
        }).setCancelable(true).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });

        alertView.show();
    }

    /**
     * Called once from uploadImages and again after each successful upload reply, and sends a
     * request only on the call where every picture in both grids has a URL. For example, with 2
     * local and 1 remote shop pictures plus 1 local qualification picture, uploadImages stores 1
     * URL and the check fails (1 ≠ 4). Each of the 3 upload replies adds one URL, and the third
     * reply makes 4 = 4 and sends the request. When every picture is already remote, the call from
     * uploadImages sends it.
     */
    private void submit() {
        List<String> listShopPictures = photolayout_shop_picture.getData();
        List<String> listBusinessQualificationPictures = photolayout_business_qualification_picture.getData();

        if (listShopPictures == null || listBusinessQualificationPictures == null
            || listShopPictures.size() == 0 || listBusinessQualificationPictures.size() == 0
            || (listShopPictures.size() + listBusinessQualificationPictures.size()) != (listBackgroundPicturePaths.size() + listQualificationPicturePaths.size())) {
            return;
        }

        // Matches the label default set in onPostExecut, which shows the first type when nothing
        // was chosen.
        if (typeId == 0) {
            if (listShopTypes != null && listShopTypes.size() > 0) {
                typeId = Integer.parseInt(listShopTypes.get(0).getId());
            }
        }

        // A local map, so the field map used for the other requests is not touched.
        Map<String, Object> map = new HashMap<>();
        map.put("name", et_shop_name.getText().toString().trim());
        map.put("introduce", et_shop_introduce.getText().toString().trim());
        map.put("typeId", typeId);
        map.put("phone", et_phone_number.getText().toString().trim());
        map.put("address", et_shop_address.getText().toString().trim());
        // Requires tv_business_hours to hold "start-end". For example, "09:00-18:00" gives
        // openTime "09:00:00" and finishTime "18:00:00". The commit checks make sure hours were
        // picked.
        map.put("openTime", tv_business_hours.getText().toString().trim().split("-")[0] + ":00");
        map.put("finishTime", tv_business_hours.getText().toString().trim().split("-")[1] + ":00");
        map.put("regionId", areaId);
        // Shop picture URLs are sent "|"-joined, as the detail gives them back, in the order they
        // were collected. Remote URLs come first, then uploaded ones as their responses arrive.
        map.put("shopImage", StringUtils.join(listBackgroundPicturePaths.toArray(), "|"));
        // Only the first URL is sent, which is all the one-picture qualification grid can hold.
        map.put("aptitudeImage", listQualificationPicturePaths.get(0));

        // subType 0 sends a new application; subType 1, set when a shop detail was loaded, sends
        // an update carrying shopId.
        if (subType == 0) {
            // 提交添加商家申请
            HttpPostHelper.addBusiness(this, this, map);
        } else {
            // 提交编辑商家申请
            map.put("id", shopId);
            HttpPostHelper.updateBusiness(this, this, map);
        }
    }

    /** 上传图片 */
    public void uploadImages() {
        listBackgroundPicturePaths.clear();
        listQualificationPicturePaths.clear();

        List<String> listShopPictures = photolayout_shop_picture.getData();
        int length1 = listShopPictures.size();
        for (int i = 0; i < length1; i++) {
            // For a local entry, the picture is shrunk by PictureUtil, written into tempFile as
            // JPEG and uploaded with "1". onResponse adds shop picture URLs under "uploadImg1".
            if (listShopPictures.get(i) != null && listShopPictures.get(i).indexOf("http") <= -1) {
                // The index keeps names apart within one second, for example
                // "PNG_yyyyMMdd_HHmmss_2.png" for the third picture.
                tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName("" + i));

                Bitmap bitmap = PictureUtil.getSmallBitmap(listShopPictures.get(i));
                saveCropPic(bitmap);

                // Concatenating with "" turns the File into its path string.
                HttpPostHelper.uploadImg(this, this, "" + tempFile, "1");
            } else if (listShopPictures.get(i) != null && listShopPictures.get(i).indexOf("http") > -1) {
                listBackgroundPicturePaths.add(listShopPictures.get(i));
            }
        }

        List<String> listBusinessQualificationPictures = photolayout_business_qualification_picture.getData();
        int length2 = listBusinessQualificationPictures.size();
        for (int i = 0; i < length2; i++) {
            if (listBusinessQualificationPictures.get(i) != null && listBusinessQualificationPictures.get(i).indexOf("http") <= -1) {
                tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName("" + i));

                Bitmap bitmap = PictureUtil.getSmallBitmap(listBusinessQualificationPictures.get(i));
                saveCropPic(bitmap);

                // Qualification uploads use "2"; onResponse adds their URLs under "uploadImg2".
                HttpPostHelper.uploadImg(this, this, "" + tempFile, "2");
            } else if (listBusinessQualificationPictures.get(i) != null && listBusinessQualificationPictures.get(i).indexOf("http") > -1) {
                listQualificationPicturePaths.add(listBusinessQualificationPictures.get(i));
            }
        }

        // Covers the case where no picture needed uploading; otherwise the check inside submit
        // fails and it returns.
        submit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both grids use the same request codes, so the flag set by the launching grid chooses the
        // target.
        if (isAddPhoto) {
            if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
                photolayout_shop_picture.setData(BGAPhotoPickerActivity.getSelectedImages(data));
            } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
                photolayout_shop_picture.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            }
        } else {
            if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
                photolayout_business_qualification_picture.setData(BGAPhotoPickerActivity.getSelectedImages(data));
            } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
                photolayout_business_qualification_picture.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            }
        }
    }

    @Override
    public Object onPostExecut(String result) {
        // mark holds the kind of the last envelope request sent (0 for detail, 1 for types) and
        // chooses the parser.
        switch (mark) {
            case 0: {
                parseGetMyShopDetail(result);

                // this.result is the field filled by the parser, not the raw reply string passed
                // in.
                if ("0".equals(this.result)) {
                    if (shopDetail != null) {
                        // Having a detail switches submit to the update request.
                        subType = 1;

                        shopId = shopDetail.getId();

                        // Review states: "1" in review, "2" approved and "4" closed lock the form;
                        // "3" rejected unlocks it for resubmission. Any other value leaves the
                        // form as it is.
                        if ("1".equals(shopDetail.getIsCheck())) {
                            Toast.makeText(this, "审核中", Toast.LENGTH_SHORT).show();
                            isEditable = false;
                            tv_commit.setText("审核中");
                            tv_commit.setClickable(false);

                            et_shop_name.setFocusable(false);
                            et_shop_introduce.setFocusable(false);
                            ll_type.setClickable(false);
                            et_phone_number.setFocusable(false);
                            et_shop_address.setFocusable(false);
                            ll_province_city_area.setClickable(false);
                            ll_business_hours.setClickable(false);
                        } else if ("2".equals(shopDetail.getIsCheck())) {
                            Toast.makeText(this, "审核已通过", Toast.LENGTH_SHORT).show();
                            isEditable = false;
                            tv_commit.setText("审核已通过");
                            tv_commit.setClickable(false);
                            tv_commit.setClickable(false);

                            et_shop_name.setFocusable(false);
                            et_shop_introduce.setFocusable(false);
                            ll_type.setClickable(false);
                            et_phone_number.setFocusable(false);
                            et_shop_address.setFocusable(false);
                            ll_province_city_area.setClickable(false);
                            ll_business_hours.setClickable(false);
                        } else if ("3".equals(shopDetail.getIsCheck())) {
                            Toast.makeText(this, "审核未通过,请重新提交", Toast.LENGTH_SHORT).show();
                            isEditable = true;
                            tv_commit.setText("重新提交");
                            tv_commit.setClickable(true);

                            et_shop_name.setFocusable(true);
                            et_shop_introduce.setFocusable(true);
                            ll_type.setClickable(true);
                            et_phone_number.setFocusable(true);
                            et_shop_address.setFocusable(true);
                            ll_province_city_area.setClickable(true);
                            ll_business_hours.setClickable(true);
                        } else if ("4".equals(shopDetail.getIsCheck())) {
                            Toast.makeText(this, "已关闭", Toast.LENGTH_SHORT).show();
                            isEditable = false;
                            tv_commit.setText("已关闭");
                            tv_commit.setClickable(false);
                            tv_commit.setClickable(false);

                            et_shop_name.setFocusable(false);
                            et_shop_introduce.setFocusable(false);
                            ll_type.setClickable(false);
                            et_phone_number.setFocusable(false);
                            et_shop_address.setFocusable(false);
                            ll_province_city_area.setClickable(false);
                            ll_business_hours.setClickable(false);
                        }

                        // 城市
                        tv_province_city_area.setText(shopDetail.getNameStr());

                        areaId = shopDetail.getRegionId();

                        // 商家类型
                        typeId = Integer.parseInt(shopDetail.getType());

                        // 商家名称
                        et_shop_name.setText(shopDetail.getName());

                        // 商家封面
                        if (!TextUtils.isEmpty(shopDetail.getIcon())) {
                            // The "|" is escaped because split takes a regular expression.
                            String[] arrayIconUrls = shopDetail.getIcon().split("\\|");
                            photolayout_shop_picture.setData(new ArrayList<>(Arrays.asList(arrayIconUrls)));
                        }

                        // 商家介绍
                        et_shop_introduce.setText(shopDetail.getDetail());

                        tv_type_name.setText(shopDetail.getTypeStr());

                        et_phone_number.setText(shopDetail.getPhone());

                        et_shop_address.setText(shopDetail.getAddress());

                        // Fills the counter, since setting text from code and the watcher both
                        // yield "n/100".
                        tv_word_number.setText(shopDetail.getDetail().length() + "/100");

                        if (!TextUtils.isEmpty(shopDetail.getTime())) {
                            String[] arrayTimes = shopDetail.getTime().split("-");

                            // Drops the last three characters of each half, so "09:00:00-18:00:00"
                            // shows as "09:00-18:00"; submit adds ":00" back.
                            tv_business_hours.setText(arrayTimes[0].substring(0, arrayTimes[0].length() - 3) + "-" + arrayTimes[1].substring(0, arrayTimes[1].length() - 3));
                        }

                        if (!TextUtils.isEmpty(shopDetail.getAptitude())) {
                            String[] arrayQualificationPictureUrls = shopDetail.getAptitude().split("\\|");

                            List<String> listQualificationPictureUrls = Arrays.asList(arrayQualificationPictureUrls);

                            if (listQualificationPictureUrls != null && listQualificationPictureUrls.size() > 0) {
                                for (int i = 0; i < listQualificationPictureUrls.size(); i++) {
                                    // Seeds the URL list with the saved remote pictures;
                                    // uploadImages clears and rebuilds it at submit time.
                                    listQualificationPicturePaths.add(listQualificationPictureUrls.get(i));
                                }
                            }

                            photolayout_business_qualification_picture.setData(new ArrayList<>(listQualificationPictureUrls));
                        }

                        if (!TextUtils.isEmpty(shopDetail.getIcon())) {
                            String[] arrayBackgroundPictureUrls = shopDetail.getIcon().split("\\|");

                            List<String> listBackgroundPictureUrls = Arrays.asList(arrayBackgroundPictureUrls);

                            if (listBackgroundPictureUrls != null && listBackgroundPictureUrls.size() > 0) {
                                for (int i = 0; i < listBackgroundPictureUrls.size(); i++) {
                                    listBackgroundPicturePaths.add(listBackgroundPictureUrls.get(i));
                                }
                            }

                            photolayout_shop_picture.setData(new ArrayList<>(listBackgroundPictureUrls));
                        }
                    }

                    // 获取商家类型
                    map.clear();
                    map.put("app", "android");
                    map.put("cmd", "getShopType");
                    map.put("ts", System.currentTimeMillis() / 1000);
                    map.put("version", "1.0");

                    params.clear();
                    params.put("userid", SharedPreferencesUtil.getString(this, "user_info", "user_id"));

                    map.put("params", params);
                    httpUtils.postJson("api/getShopType", new JSONObject(map), this);

                    mark = 1;
                } else if ("-1".equals(this.result)) {
                    Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }

                break;
            }
            case 1: {
                parseGetMyShopType(result);

                if ("0".equals(this.result)) {
                    if (listShopTypes != null && listShopTypes.size() > 0) {
                        for (int i = 0; i < listShopTypes.size(); i++) {
                            // One picker row per type, at the same index, with fixed filler for
                            // description and extra data.
                            listBanks.add(new Bank(i, listShopTypes.get(i).getName(), "描述部分", "其他数据"));
                        }

                        // Shows the first type by default; submit uses the same first type when
                        // typeId is still 0.
                        if (TextUtils.isEmpty(tv_type_name.getText().toString().trim())) {
                            tv_type_name.setText(listShopTypes.get(0).getName());
                        }
                    }
                } else if ("-1".equals(this.result)) {
                    Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }

        return null;
    }

    @Override
    public void onError(VolleyError volleyError) {
        // Only shows a network error message.
        Toast.makeText(this, "请检查网络并重试！", Toast.LENGTH_SHORT).show();
    }

    /** 解析获取商家详情网络请求数据 */
    private void parseGetMyShopDetail(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                this.result = jsonObject.getString("result");
            }

            if (jsonObject.has("resultMsg") && !jsonObject.isNull("resultMsg")) {
                resultMsg = jsonObject.getString("resultMsg");
            }

            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }

            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                String data = jsonObject.getString("body");

                // The "body" value is mapped onto ShopDetail through GsonUtil.
                shopDetail = GsonUtil.parseJsonWithGson(data, ShopDetail.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 解析获取商家类型网络请求数据 */
    private void parseGetMyShopType(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            if (jsonObject.has("result") && !jsonObject.isNull("result")) {
                this.result = jsonObject.getString("result");
            }

            if (jsonObject.has("resultMsg") && !jsonObject.isNull("resultMsg")) {
                resultMsg = jsonObject.getString("resultMsg");
            }

            if (jsonObject.has("msg") && !jsonObject.isNull("msg")) {
                msg = jsonObject.getString("msg");
            }

            if (jsonObject.has("body") && !jsonObject.isNull("body")) {
                JSONObject data = jsonObject.getJSONObject("body");

                if (data.has("list") && !data.isNull("list")) {
                    String list = data.getString("list");
                    // The TypeToken keeps the element type, so Gson builds ShopType objects rather
                    // than generic maps.
                    listShopTypes = (List<ShopType>) new Gson().fromJson(list, new TypeToken<List<ShopType>>() {
                    }.getType());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartPost(String Card) {

    }

    @Override
    public void onResponse(boolean isSuccess, String result, String Card) {
        if (isSuccess) {
            if (Card.equals("addBusiness")) { // 提交添加商家申请
                // The loading dialog from onClick is stopped by the add and update responses and by
                // any failed response, not by a successful image upload.
                customLoadingDialog.stopLoadingDialog();

                if (result != null) {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);

                    if (jsonObject.get("body") != null) {
                        // Only a body of exactly "success" counts as accepted; on success the form
                        // is locked the same way as the review state.
                        if ("success".equals(jsonObject.getString("body"))) {
                            Toast.makeText(this, "提交成功！", Toast.LENGTH_SHORT).show();

                            isEditable = false;
                            tv_commit.setText("审核中");
                            tv_commit.setClickable(false);

                            et_shop_name.setFocusable(false);
                            et_shop_introduce.setFocusable(false);
                            ll_type.setClickable(false);
                            et_phone_number.setFocusable(false);
                            et_shop_address.setFocusable(false);
                            ll_province_city_area.setClickable(false);
                            ll_business_hours.setClickable(false);
                        } else {
                            Toast.makeText(this, "提交失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else if ("uploadImg1".equals(Card)) {
                if (result != null) {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);

                    if (jsonObject.get("body") != null) {
                        // Adds the returned URL, then lets submit check whether every picture has
                        // one now.
                        listBackgroundPicturePaths.add(jsonObject.getString("body"));

                        submit();
                    }
                }
            } else if ("uploadImg2".equals(Card)) {
                if (result != null) {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);

                    if (jsonObject.get("body") != null) {
                        listQualificationPicturePaths.add(jsonObject.getString("body"));

                        submit();
                    }
                }
            } else if (Card.equals("updateBusiness")) { // 提交编辑申请
                customLoadingDialog.stopLoadingDialog();

                if (result != null) {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);

                    if (jsonObject.get("body") != null) {
                        if ("success".equals(jsonObject.getString("body"))) {
                            Toast.makeText(this, "提交成功！", Toast.LENGTH_SHORT).show();

                            isEditable = false;
                            tv_commit.setText("审核中");
                            tv_commit.setClickable(false);

                            et_shop_name.setFocusable(false);
                            et_shop_introduce.setFocusable(false);
                            ll_type.setClickable(false);
                            et_phone_number.setFocusable(false);
                            et_shop_address.setFocusable(false);
                            ll_province_city_area.setClickable(false);
                            ll_business_hours.setClickable(false);
                        } else {
                            Toast.makeText(this, "提交失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } else {
            customLoadingDialog.stopLoadingDialog();
            Toast.makeText(this, "提交失败！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Updates the counter on every change and removes the character before the cursor when the
     * text grows past charMaxNum.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //这里可以写上提示TextView的代码
            tv_word_number.setText(s.length() + "/100");
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_shop_introduce.getSelectionStart();
            editEnd = et_shop_introduce.getSelectionEnd();
            // For example, with the cursor at 101 after typing a 101st character, delete(100, 101)
            // removes it. Setting the text again fires the watcher once more, but the length of
            // 100 no longer passes the check.
            if (temp.length() > charMaxNum) {
                s.delete(editStart - 1, editEnd);
                et_shop_introduce.setText(s);
                et_shop_introduce.setSelection(s.length());
            }
        }
    }

    /**
     * Shows the region dialog and, on pick, shows the name and keeps the district id as areaId
     * (also as the view tag).
     */
    private void getAddress() {
        RegionDialogFragment dialogFragment = RegionDialogFragment.newInstance();
        dialogFragment.show(getSupportFragmentManager(), "TAG");

        dialogFragment.setListener(new RegionDialogFragment.RegionDialogListener() {
            @Override
            public void onItemSelect(int provinceid, int cityid, int districtid, String dname) {
                tv_province_city_area.setText(dname);
                Log.e("+", dname);
                tv_province_city_area.setTag(String.valueOf(districtid));

                areaId = districtid+"";
            }
        });
    }

    /**
     * Handles only request code 1000. The loop stops at the first denied permission. When the
     * system gives no rationale, the first such denial stores "false" and a later one, finding
     * "false", opens the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1000) {
            boolean isAllPermissionsGranted = true;

            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }

                isAllPermissionsGranted = false;

                boolean isAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);

                if (!isAskAgain) {
                    if (!isAskAgain && "false".equals(SharedPreferencesUtil.getString(HaiShiShangMengJoinActivity.this
                            , "permission_is_ask_again", "camera_and_read_write"))) {
                        setPermissions();
                    } else {
                        SharedPreferencesUtil.putString(HaiShiShangMengJoinActivity.this, "permission_is_ask_again",
                                "camera_and_read_write", "false");
                    }
                }

                break;
            }

            // After a full grant, the picker opens for the grid stored in pictureType, with the
            // same limits and flags as the grid's delegate.
            if (isAllPermissionsGranted) {
                if ("shop_picture".equals(pictureType)) {
                    if (isEditable) {
                        isAddPhoto = true;

                        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
                        startActivityForResult(BGAPhotoPickerActivity.newIntent(HaiShiShangMengJoinActivity.this, takePhotoDir, 5
                                , photolayout_shop_picture.getData()), REQUEST_CODE_CHOOSE_PHOTO);
                    }
                } else if ("business_qualification_picture".equals(pictureType)) {
                    if (isEditable) {
                        isAddPhoto = false;

                        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
                        startActivityForResult(BGAPhotoPickerActivity.newIntent(HaiShiShangMengJoinActivity.this, takePhotoDir, 1
                                , photolayout_business_qualification_picture.getData()), REQUEST_CODE_CHOOSE_PHOTO);
                    }
                }
            }
        }
    }

    /**
     * Returns false at the first permission not granted; an empty array returns true.
     */
    private boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Explains why access is needed and offers to open this app's system settings page, built from
     * a "package:" URI, so the user can grant it there.
     */
    private void setPermissions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("上传头像需要访问“相机、读写手机存储”权限，请授权！");

        builder.setPositiveButton("授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                startActivity(intent);
            }
        });

        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * 'PNG' is quoted as literal text; picName is put into the pattern itself, which here is only
     * an index of digits and so prints as itself.
     */
    private String getPhotoFileName(String picName) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss_" + picName);

        return dateFormat.format(date) + ".png";
    }

    /**
     * Compresses the bitmap as JPEG at quality 90 in memory, then writes the bytes to tempFile.
     * Write errors are only printed, and both streams are closed in finally.
     */
    private void saveCropPic(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(tempFile);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }

                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
