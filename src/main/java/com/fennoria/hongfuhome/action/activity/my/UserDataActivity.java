/*
 * Shows the signed-in user's profile, read from the "info" intent extra, and lets each row be
 * edited in place. Sex, address and birthday are picked in dialogs, shown at once and sent through
 * UpdataUserData.setUserInfo with a field code (3 sex, 5 address, 6 birthday). The avatar takes
 * the longest path: an action sheet starts the camera or gallery, onActivityResult sends the image
 * to a 1:1 crop, the cropped bitmap is shown and written to a file, and HttpPostHelper.uploadImg
 * uploads it. That upload's response comes back through onResponse, and uploadImg then sends the
 * returned URL as field 1. The static getIneses lets code outside this class reach the live
 * instance to refresh the name or member-card rows.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airsaid.pickerviewlibrary.TimePickerView;
import com.alibaba.fastjson.JSONObject;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.util.UpdataUserData;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.base.BaseFragment;
import com.fennoria.hongfuhome.action.fragment.RegionDialogFragment;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.entity.result.UserInfo;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Screen controller; it implements OnPostResponseListener so the avatar upload started in
 * saveBitmap reports back to onResponse here.
 */
public class UserDataActivity extends BaseFragment implements BaseCalback.OnPostResponseListener {
    public static final String TAG = "UserDataActivity";
    //修改头像
    private RoundedImageView activity_user_data_headimg;
    private LinearLayout activity_user_data_head_lin;
    private TextView activity_user_data_vip_name;
    //昵称
    private TextView activity_user_data_name;

    private LinearLayout activity_user_data_name_lin;
    //地址
    private TextView activity_user_data_address;
    private LinearLayout activity_user_data_address_lin;
    //生日
    private TextView activity_user_data_birthday;
    private LinearLayout activity_user_data_birthday_lin;
    //会员卡
    private TextView activity_user_data_vip;
    private LinearLayout activity_user_data_vip_lin;
    //性别
    private TextView activity_user_data_sex;
    private LinearLayout activity_user_data_sex_lin;

    
    /**
     * Profile passed in by the caller; stays null if the intent carried no "info" extra, in which
     * case the rows keep their layout defaults.
     */
    private UserInfo userInfo;
    /**
     * Region id from the last address pick; stays 0 until a region is chosen in getAddress.
     */
    private int EnterpriseAddressId = 0;

    /* 头像文件 */
    private File tempFile;

    //请求状态码
    private static final int RESULT_CAMERA = 200;
    /**
     * Request code for the crop screen started in startPhotoZoom; its result carries the cropped
     * bitmap.
     */
    private static final int RESULT_REQUEST_CODE = 300;

    /**
     * Target file written by saveBitmap; its path is what gets uploaded.
     */
    private File imagePath; //保存的头像文件
    /**
     * Request code for the gallery picker; its result Intent holds the chosen image's Uri.
     */
    private static final int RESULT_IMAGE = 100;
    private AlertView mAlertView;

    /**
     * Public static handle to this screen, assigned in initview and not cleared anywhere in this
     * class.
     */
    public  static UserDataActivity getIneses=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data;
    }

    @Override
    protected void initview() {
        // Publishes this instance before the views are bound, so updataName and updataVipnumber
        // can be called from outside.
        getIneses=this;
        Leftbtn(R.mipmap.p_return);
        setTitle("个人信息");
        activity_user_data_head_lin = findViewById(R.id.activity_user_data_head_lin);
        activity_user_data_name_lin = findViewById(R.id.activity_user_data_name_lin);
        activity_user_data_address_lin = findViewById(R.id.activity_user_data_address_lin);
        activity_user_data_birthday_lin = findViewById(R.id.activity_user_data_birthday_lin);
        activity_user_data_vip_lin = findViewById(R.id.activity_user_data_vip_lin);
        activity_user_data_sex_lin = findViewById(R.id.activity_user_data_sex_lin);

        activity_user_data_headimg = findViewById(R.id.activity_user_data_headimg);
        activity_user_data_address = findViewById(R.id.activity_user_data_address);
        activity_user_data_birthday = findViewById(R.id.activity_user_data_birthday);
        activity_user_data_vip = findViewById(R.id.activity_user_data_vip);
        activity_user_data_vip_name = findViewById(R.id.activity_user_data_vip_name);
        activity_user_data_name = findViewById(R.id.activity_user_data_name);
        activity_user_data_sex = findViewById(R.id.activity_user_data_sex);
        activity_user_data_head_lin.setOnClickListener(this);
        activity_user_data_name_lin.setOnClickListener(this);
        activity_user_data_address_lin.setOnClickListener(this);
        activity_user_data_birthday_lin.setOnClickListener(this);
        activity_user_data_vip_lin.setOnClickListener(this);
        activity_user_data_sex_lin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The profile must arrive as a Serializable extra under the key "info"; nothing here
        // fetches it from the network.
        UserInfo info = (UserInfo) getIntent().getSerializableExtra("info");
        userInfo = info;
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), activity_user_data_headimg, MyApplication.option());
            activity_user_data_name.setText(userInfo.getNickname());
            // An empty or null address shows the placeholder "未设置" instead of blank text.
            activity_user_data_address.setText(Utils.isEmpty(userInfo.getAddress())?"未设置":userInfo.getAddress());
            activity_user_data_birthday.setText(Utils.isEmpty(userInfo.getBirthday())?"未设置":userInfo.getBirthday());
            activity_user_data_vip.setText(Utils.isEmpty(userInfo.getVipNum())?"未设置":userInfo.getVipNum());
            // The label depends on whether a card number exists: "绑定线下会员卡" when empty, "会员卡" when
            // set.
            activity_user_data_vip_name.setText(Utils.isEmpty(userInfo.getVipNum())?"绑定线下会员卡":"会员卡");
            // Sex is stored as a code: "0" shows 男, any other non-empty value shows 女, and empty
            // shows "未设置".
            activity_user_data_sex.setText(Utils.isEmpty(userInfo.getSex())?"未设置":userInfo.getSex().equals("0")?"男":"女");

        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // The header back button closes the screen.
            case R.id.back:
                finish();
                break;
            case R.id.activity_user_data_head_lin:
                //头像
                getSettingHead();

                break;
            case R.id.activity_user_data_name_lin:
                //昵称
                startActivity(new Intent().putExtra("name", userInfo.getNickname()).setClass(UserDataActivity.this, UserNameActivity.class));


                break;
            case R.id.activity_user_data_sex_lin:
                //性别
                setSex();
                break;
            case R.id.activity_user_data_address_lin:
                //地址
                getAddress();
                break;
            case R.id.activity_user_data_birthday_lin:
                //生日
                getBirthday();
                break;
            case R.id.activity_user_data_vip_lin:
                //vip
                startActivity(new Intent().setClass(UserDataActivity.this, UserVipActivity.class));
                break;
        }

    }

    /**
     * 修改姓名为传回的值
     */
    public void updataName(String name){
        activity_user_data_name.setText(name);
    }

    /**
     * 设置vip卡号
     * @param number
     */
    public void updataVipnumber(String number){
        activity_user_data_vip.setText(number);
        activity_user_data_vip_name.setText("会员卡");
    }

    /**
     * 头像设置 选中弹窗
     */
    private void getSettingHead() {
        // Builds an action sheet whose callback gets -1 for cancel, 0 for camera and 1 for
        // gallery; the chosen branch then continues in onActivityResult.
        mAlertView = new AlertView("上传头像", null, "取消", null, new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                //position -1，为取消  。 0 拍照  1 相册
                switch (position) {
                    //取消
                    case -1:
                        mAlertView.dismiss();
                        break;
                    //拍照
                    case 0:
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 判断存储卡是否可用，存储照片文件
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            File path = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DCIM);
                            // Uses a fixed file, DCIM/head.jpg, which each capture overwrites;
                            // onActivityResult rebuilds the same path to find the photo.
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path, "head.jpg")));
                        }
                        startActivityForResult(intentFromCapture, RESULT_CAMERA);
                        break;
                    //相册选择
                    case 1:
                        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intentFromGallery, RESULT_IMAGE);

                        break;

                }
            }
        });
        mAlertView.show();

    }

    /**
     * 设置地址信息
     */
    private void getAddress() {
        // Shows the region picker; its listener gets the province, city and final region ids plus
        // a display name.
        RegionDialogFragment regionDialogFragment = RegionDialogFragment.newInstance();
        regionDialogFragment.show(getSupportFragmentManager(), "TAG");
        regionDialogFragment.setListener(new RegionDialogFragment.RegionDialogListener() {
            @Override
            public void onItemSelect(int provinceId, int cityId, int id, String name) {

                activity_user_data_address.setText(name);
                // Keeps the region id on the view as a string tag as well as in
                // EnterpriseAddressId.
                activity_user_data_address.setTag(String.valueOf(id));
                EnterpriseAddressId = id;
                //修改 地址信息

                UpdataUserData updata=new UpdataUserData();
                // Only the final region id is sent, as field 5; the province and city ids are
                // ignored.
                updata.setUserInfo(UserDataActivity.this,5,id+"");

            }
        });

    }

    /**
     * 日期选择器
     */
    private void getBirthday(){
        final TimePickerView mTimePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        mTimePickerView.setCyclic(false);
        mTimePickerView.setCancelText("取消");
        mTimePickerView.setCancelTextColor(Color.BLACK);
        mTimePickerView.setCancelTextSize(14);
        mTimePickerView.setSubmitText("确定");
        mTimePickerView.setSubmitTextColor(Color.RED);
        mTimePickerView.setSubmitTextSize(14);
        mTimePickerView.setHeadBackgroundColor(Color.WHITE);
        mTimePickerView.setTextSize(5);
        Calendar  calendar = Calendar.getInstance();
        // Limits the year wheel to the current year minus 40 through the current year, 41 years in
        // all, and starts on today's date.
        mTimePickerView.setRange(calendar.get(Calendar.YEAR) - 40, calendar.get(Calendar.YEAR));
        mTimePickerView.setTime(new Date());
        mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                mTimePickerView.dismiss();
                // Formats the pick as zero-padded year-month-day, the same text that is shown and
                // then sent as field 6.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String datatime =format.format(date);
                activity_user_data_birthday.setText(datatime);
                //生日修改
                UpdataUserData updata=new UpdataUserData();
                updata.setUserInfo(UserDataActivity.this,6,datatime);

            }
        });
        mTimePickerView.show();

    }

    /**
     * 性别设置
     */
    private void setSex() {
        // A two-item list dialog; the item index decides the code that is sent.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String[] cities = {"男", "女"};
        builder.setItems(cities, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 (男) sends "0" and index 1 (女) sends "1" under field 3.
                activity_user_data_sex.setText(cities[which]);
                if (which == 0) {
                    //修改性别为男
                    UpdataUserData updata=new UpdataUserData();
                    updata.setUserInfo(UserDataActivity.this,3,"0");

                } else if (which == 1) {
                    //修改性别为女
                    UpdataUserData updata=new UpdataUserData();
                    updata.setUserInfo(UserDataActivity.this,3,"1");
                }
            }
        });

        builder.show();
    }


    //////////////////////////////////////////头像设置////////////////////////////////////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //resultCode是返回的结果码判断结果是否正常，为0则不正常，不去执行下面代码，不然会出现null空指针异常
        if (resultCode != RESULT_CANCELED) {
            // Each request code picks a stage of the avatar pipeline: gallery and camera results
            // both lead into startPhotoZoom, and the crop result goes to getImageToView.
            switch (requestCode) {
                case RESULT_IMAGE:
                    //选择相册中图片
                    Uri originalUri = data.getData();        //获得图片的uri
                    //开始图片裁剪
                    startPhotoZoom(originalUri);
                    break;
                case RESULT_CAMERA:
                    //调用相机拍摄
                    // 判断存储卡是否可以用，可用进行存储
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File path = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM);
                        // Rebuilds the same DCIM/head.jpg path given to the camera, because the
                        // camera result carries no file reference back here.
                        tempFile = new File(path, "head.jpg");
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case RESULT_REQUEST_CODE:
                    //裁剪图片成功
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
                default:
                    break;
            }
        }
        // The superclass still gets every result, including cancelled ones and codes this screen
        // doesn't handle.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 打开截图界面
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {

        // Starts the system crop action at a fixed 1:1 ratio and 340×340 output; "return-data" set
        // to true makes the crop screen return the bitmap inline in the "data" extra rather than
        // as a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void getImageToView(Intent picdata) {
        // Reads the inline bitmap that the crop screen returned because of "return-data".
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // Shows the cropped image right away, before the upload finishes.
            Drawable drawable = new BitmapDrawable(getResources(), photo);
            //设置头像
            activity_user_data_headimg.setImageDrawable(drawable);
            //储存bitmap 到本地
            saveBitmap(photo);
        }
    }


    public void saveBitmap(Bitmap bmp) {
        // Creates a single-level "hongfuhome" folder under external storage if it is missing;
        // mkdir does not create parent folders.
        File appDir = new File(Environment.getExternalStorageDirectory(), "/hongfuhome/");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = "head" + ".png";
        imagePath = new File(appDir, fileName);

        try {
            FileOutputStream fos = new FileOutputStream(imagePath);
            // Writes the bitmap as JPEG at quality 100, replacing any earlier file of the same
            // name.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            // Write errors are printed and the upload below is skipped.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "头像保存失败", Toast.LENGTH_SHORT).show();
            return;
        }

        if (imagePath.getPath() != null) {
            // Starts the upload; the server's reply comes back through onResponse with the action
            // "uploadImg".
            HttpPostHelper.uploadImg(this, imagePath.getPath());
        }

    }

    /**
     * 上传头像上传头像  头像   数据修改
     *
     * @param r
     */
    private void uploadImg(String r) {
        // The upload reply is a JSON object whose "body" holds the stored image URL; that URL is
        // sent as field 1, and nothing happens when "body" is missing.
        if (r != null) {
            com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(r);
            if (jsonObject.get("body") != null) {
                String url = jsonObject.getString("body");
                //头像修改
                UpdataUserData updata=new UpdataUserData();
                updata.setUserInfo(UserDataActivity.this,1,url);


            }
        }

    }


    @Override
    public void onStartPost(String action) {

    }

    @Override
    public void onResponse(boolean status, String response, String action) {
            // Only successful responses for the "uploadImg" action are handled; failures and all
            // other actions are ignored.
            if(status){
                if (action.equals("uploadImg")) {
                    uploadImg(response);
                }
            }
    }
}
