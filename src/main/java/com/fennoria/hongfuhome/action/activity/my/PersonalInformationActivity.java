/*
 * Lets the user view and edit their profile: avatar, nickname, sex, area, birthday and offline
 * member card. onCreate fills the labels from the UserInfo passed in the launch intent, and each
 * row's click opens a picker, dialog or other activity. Sex, area, birthday and avatar changes go
 * to UpdataUserData.setUserInfo with a numeric field code. A new avatar goes through a permission
 * check, then camera or gallery, then a 1:1 crop, then a saved file that HttpPostHelper uploads.
 * The upload reply comes back through onResponse, and its body is then saved as field 1.
 */
package com.fennoria.hongfuhome.action.activity.my;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airsaid.pickerviewlibrary.TimePickerView;
import com.alibaba.fastjson.JSONObject;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.activity.util.UpdataUserData;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.fragment.RegionDialogFragment;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.entity.result.UserInfo;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the click listener for every profile row and as the HTTP callback for the avatar
 * upload, so one object receives both UI and network events.
 */
public class PersonalInformationActivity extends FragmentActivity implements View.OnClickListener, BaseCalback.OnPostResponseListener {

    public static final String TAG = "PersonalInformationActivity";

    private LinearLayout ll_return, ll_avatar, ll_nickname, ll_area, ll_birthday, ll_bind_offline_club_card, ll_sex;
    private TextView tv_nickname, tv_sex, tv_area, tv_birthday, tv_club_card_number, tv_club_card_bind_status;
    private RoundedImageView img_avatar;

    private AlertView alertView;

    /**
     * Request codes that onActivityResult uses to tell the gallery, camera and crop results apart;
     * the three values must stay distinct.
     */
    private static final int
            RESULT_IMAGE = 100, //图片Activity返回码
            RESULT_CAMERA = 200, //相机Activity返回码
            RESULT_REQUEST_CODE = 300; //裁剪Activity返回码

    /**
     * tempFile is the camera's output file, read back after capture; imagePath is the cropped
     * avatar written by saveBitmap and then uploaded.
     */
    private File tempFile, imagePath;

    /**
     * Starts as the launch intent, but the nickname and member-card clicks reuse it for the
     * activities they start, so it is not the launch intent after those clicks.
     */
    private Intent intent;

    /**
     * Static handle to the running activity, set in onCreate and cleared in onDestroy.
     */
    public static PersonalInformationActivity instance;

    /**
     * Area id from the last region pick; stays 0 until the region dialog returns a choice.
     */
    private int EnterpriseAddressId = 0;
    /**
     * Profile data read once in onCreate; the edit handlers update labels and the server, not this
     * object, except the nickname row, which reads its current name from it.
     */
    private UserInfo userInfo;

    /**
     * Must run after setContentView, because every findViewById here looks up views in that
     * layout.
     */
    private void init() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_avatar = (LinearLayout) findViewById(R.id.ll_avatar);
        ll_nickname = (LinearLayout) findViewById(R.id.ll_nickname);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
        ll_bind_offline_club_card = (LinearLayout) findViewById(R.id.ll_bind_offline_club_card);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);


        ll_return.setOnClickListener(this);
        ll_avatar.setOnClickListener(this);
        ll_nickname.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
        ll_area.setOnClickListener(this);
        ll_birthday.setOnClickListener(this);
        ll_bind_offline_club_card.setOnClickListener(this);

        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_club_card_number = (TextView) findViewById(R.id.tv_club_card_number);
        tv_club_card_bind_status = (TextView) findViewById(R.id.tv_club_card_bind_status);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sex = (TextView) findViewById(R.id.tv_sex);

        img_avatar = (RoundedImageView) findViewById(R.id.img_avatar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        init();
        MyApplication.instance.addActivity(this);
        instance = this;
        //获取传递过来的Intent对象
        intent = getIntent();

        // The caller must put a serializable UserInfo under "user_info"; every label below is
        // filled from it.
        userInfo = (UserInfo) intent.getSerializableExtra("user_info");

        ImageLoader.getInstance().displayImage(userInfo.getAvatar(), img_avatar, MyApplication.option());

        // An 11-character nickname made only of digits is shown masked; any other nickname is
        // shown unchanged.
        if (userInfo.getNickname().length() == 11) {
            boolean isNumber = false;

            for (int i = 0; i < 11; i++) {
                // Checks one character at a time; the first non-digit shows the full name, sets
                // the flag and stops the loop, so masking is skipped.
                if (!"0123456789".contains(userInfo.getNickname().substring(i, i + 1))) {
                    tv_nickname.setText(userInfo.getNickname());
                    isNumber = true;
                    break;
                }
            }

            if (!isNumber) {
                // Keeps the first three and last four characters, e.g. "12345678901" is shown as
                // "123****8901".
                tv_nickname.setText(userInfo.getNickname().substring(0, 3) + "****" + userInfo.getNickname().substring(7, 11));
            }

        } else {
            tv_nickname.setText(userInfo.getNickname());
        }

        // An empty sex shows 未设置, "0" shows 男, and any other non-empty value shows 女, matching the
        // codes setSex sends.
        if (TextUtils.isEmpty(userInfo.getSex())) {
            tv_sex.setText("未设置");
        } else {
            if ("0".equals(userInfo.getSex())) {
                tv_sex.setText("男");
            } else {
                tv_sex.setText("女");
            }
        }

        if (TextUtils.isEmpty(userInfo.getAddress())) {
            tv_area.setText("未设置");
        } else {
            tv_area.setText(userInfo.getAddress());
        }

        if (TextUtils.isEmpty(userInfo.getBirthday())) {
            tv_birthday.setText("未设置");
        } else {
            tv_birthday.setText(userInfo.getBirthday());
        }

        // Without a member number the row offers binding; with one it shows the number under the
        // card label.
        if (TextUtils.isEmpty(userInfo.getVipNum())) {
            tv_club_card_bind_status.setText("绑定线下会员卡");
            tv_club_card_number.setText("未设置");
        } else {
            tv_club_card_bind_status.setText("会员卡");
            tv_club_card_number.setText(userInfo.getVipNum());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return: //返回

                finish();

                break;
            case R.id.ll_avatar: //设置头像

                // Seeds the stored permission state with "true" only the first time;
                // onRequestPermissionsResult later reads it to decide whether to open the settings
                // dialog.
                if (TextUtils.isEmpty(SharedPreferencesUtil.getString(PersonalInformationActivity.this, "permission_is_ask_again", "camera_and_read_write"))) {
                    SharedPreferencesUtil.putString(PersonalInformationActivity.this, "permission_is_ask_again", "camera_and_read_write", "true");
                }

                // All three permissions must already be granted to go straight to the avatar
                // picker; otherwise the system prompt is shown.
                boolean result = checkPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                });

                if (result) {
                    setAvatar();
                } else {
                    // Request code 1000 is the one onRequestPermissionsResult checks before
                    // handling the answer.
                    ActivityCompat.requestPermissions(PersonalInformationActivity.this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 1000);

                }


                break;
            case R.id.ll_nickname: //修改昵称

                intent = new Intent(this, MyNicknameActivity.class);
                // Passes the full, unmasked nickname from userInfo, not the masked label text.
                intent.putExtra("name", userInfo.getNickname());
                startActivity(intent);

                break;
            case R.id.ll_sex: //修改性别

                setSex();

                break;
            case R.id.ll_area: //修改地区

                setArea();

                break;
            case R.id.ll_birthday: //修改生日

                setBirthday();

                break;
            case R.id.ll_bind_offline_club_card: //绑定线下会员卡

                intent = new Intent(this, UserVipActivity.class);
                startActivity(intent);

                break;

        }
    }


    @Override
    public void onStartPost(String url) {

    }

    @Override
    public void onResponse(boolean isSucceed, String result, String url) {
        // Only successful replies tagged "uploadImg" are handled; failures and other URLs are
        // ignored here.
        if (isSucceed && "uploadImg".equals(url)) { //上传头像
            uploadImg(result);
        }
    }

    /**
     * 设置头像
     */
    private void setAvatar() {
        //选择头像
        alertView = new AlertView("上传头像", null, "取消", null, new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position -1 is the cancel button; 0 and 1 index the option array, camera first
                // and gallery second.
                switch (position) {
                    case -1: //取消

                        alertView.dismiss();

                        break;
                    case 0: //拍照
                        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 判断存储卡是否可用
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            // The camera writes the full photo to DCIM/head.jpg; onActivityResult
                            // rebuilds this same path, so the two must match. If storage is not
                            // mounted, no output file is set.
                            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path, "head.jpg")));
                        }
                        startActivityForResult(intentFromCapture, RESULT_CAMERA);
                        break;
                    case 1: //从相册选择

                        // The gallery returns the chosen image's content URI in the result data,
                        // which RESULT_IMAGE passes to the crop step.
                        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intentFromGallery, RESULT_IMAGE);

                        break;
                }
            }
        });

        alertView.show();
    }

    /**
     * 修改性别
     */
    private void setSex() {
        //选择性别
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The array order fixes the which index in the callback: 0 is 男 and 1 is 女.
        final String[] arraySexs = {"男", "女"};
        builder.setItems(arraySexs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label changes right away, before setUserInfo is called with the new value.
                tv_sex.setText(arraySexs[which]);
                // Field code 3 is the sex. Index 0 (男) is sent as "0" and index 1 (女) as "1", as shown above.
                if (which == 0) {
                    UpdataUserData updataUserData = new UpdataUserData();
                    updataUserData.setUserInfo(PersonalInformationActivity.this, 3, "0");
                } else if (which == 1) {

                    UpdataUserData updataUserData = new UpdataUserData();
                    updataUserData.setUserInfo(PersonalInformationActivity.this, 3, "1");
                }
            }
        });

        builder.show();
    }

    /**
     * 选择地区
     */
    private void setArea() {
        //选择所在地区
        RegionDialogFragment regionDialogFragment = RegionDialogFragment.newInstance();
        // The listener is attached after show; selections arrive through onItemSelect.
        regionDialogFragment.show(getSupportFragmentManager(), "TAG");
        regionDialogFragment.setListener(new RegionDialogFragment.RegionDialogListener() {
            @Override
            public void onItemSelect(int provinceId, int cityId, int areaId, String name) {
                tv_area.setText(name);
                // The label's tag keeps the area id as text next to the shown name.
                tv_area.setTag(String.valueOf(areaId));
                EnterpriseAddressId = areaId;
                UpdataUserData updataUserData = new UpdataUserData();
                // Field code 5 sends the area id, not the name, converted to a string.
                updataUserData.setUserInfo(PersonalInformationActivity.this, 5, areaId + "");
            }
        });
    }

    /**
     * 设置生日
     */
    private void setBirthday() {
        //选择会员生日
        final TimePickerView timePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);

        timePickerView.setCyclic(false);//不循环滚动
        timePickerView.setCancelText("取消");//取消按钮文字
        timePickerView.setCancelTextColor(Color.BLACK);//取消按钮文字颜色
        timePickerView.setCancelTextSize(14);//取消按钮文字大小
        timePickerView.setSubmitText("确定");//确认按钮文字
        timePickerView.setSubmitTextColor(Color.RED);//确定按钮文字颜色
        timePickerView.setSubmitTextSize(14);//确定按钮文字大小
        timePickerView.setHeadBackgroundColor(Color.WHITE);//顶部标题栏背景颜色
        timePickerView.setTextSize(5);//设置选项的文字大小

        Calendar calendar = Calendar.getInstance();
        // Only the last 40 years can be picked: if the current year is Y, the wheel runs from Y-40
        // to Y.
        timePickerView.setRange(calendar.get(Calendar.YEAR) - 40, calendar.get(Calendar.YEAR));//设置年份范围
        timePickerView.setTime(new Date());//时间默认为当前时间
        //时间选择后回调
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                timePickerView.dismiss();
                // Dates become zero-padded text such as the fifth of March as yyyy-03-05, and that
                // string is both shown and sent with field code 6.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                String dateStr = simpleDateFormat.format(date);
                tv_birthday.setText(dateStr);
                UpdataUserData updataUserData = new UpdataUserData();
                updataUserData.setUserInfo(PersonalInformationActivity.this, 6, dateStr);
            }
        });
        timePickerView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than cancel are handled; cancelling the camera, gallery or crop does
        // nothing.
        if (resultCode != RESULT_CANCELED)// resultCode !=0说明已经选中一张图片
        {
            switch (requestCode) {
                case RESULT_IMAGE://如果是直接从相册获取
                    // The gallery result's data URI goes straight to cropping.
                    startPhotoZoom(data.getData());
                    break;
                case RESULT_CAMERA://如果是调用相机拍照时
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        // Rebuilds the file the capture intent wrote, because with EXTRA_OUTPUT
                        // set the camera returns no URI in the data.
                        tempFile = new File(path, "head.jpg");
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case RESULT_REQUEST_CODE://取得裁剪后的图片
                    // The crop result may have no data; then nothing is shown or uploaded.
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 340 by 340 square; return-data true makes it return the
        // bitmap in the extras, where getImageToView reads it under "data".
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //裁剪框的比例 1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片尺寸 340 x 340
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // Reads the cropped bitmap under the "data" key that return-data asked for.
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(getResources(), photo);
            img_avatar.setImageDrawable(drawable);
            //上传服务器代码
            saveBitmap(photo);
        }
    }

    public void saveBitmap(Bitmap bm) {
        // Folder hongfuhome at the root of external storage; mkdir creates only this one level.
        File appDir = new File(Environment.getExternalStorageDirectory(), "/hongfuhome/");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        String fileName = "head.png";

        // Uses a fixed file name, so each save replaces the previous avatar file.
        imagePath = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
            // A failed compress is turned into an exception so it takes the same path as a write
            // error: a toast and no upload.
            if (!bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("compress failed");
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "头像保存失败！", Toast.LENGTH_SHORT).show();
            return;
        } finally {
            // The stream is closed whether the write worked or not; close errors are only logged.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 上传服务器代码
        if (imagePath.getPath() != null) {
            // Upload is asynchronous; the server reply arrives through onResponse with url
            // "uploadImg".
            HttpPostHelper.uploadImg(this, this, imagePath.getPath());
        }
    }

    private void uploadImg(String response) {

        if (response != null) {
            // The reply must be JSON; a non-null "body" is taken as the new avatar value and saved
            // with field code 1.
            JSONObject jsonObject = JSONObject.parseObject(response);
            if (jsonObject.get("body") != null) {
                String img = jsonObject.getString("body");

                UpdataUserData updata = new UpdataUserData();
                updata.setUserInfo(PersonalInformationActivity.this, 1, img);

            }
        }

    }

    /**
     * Uses the same masking as onCreate, e.g. "12345678901" is shown as "123****8901"; both copies
     * must change together.
     */
    public void updataName(String name) {
        if (name.length() == 11) {
            boolean isNumber = false;

            for (int i = 0; i < 11; i++) {
                if (!"0123456789".contains(name.substring(i, i + 1))) {
                    tv_nickname.setText(name);
                    isNumber = true;
                    break;
                }
            }

            if (!isNumber) {
                tv_nickname.setText(name.substring(0, 3) + "****" + name.substring(7, 11));
            }

        } else {
            tv_nickname.setText(name);
        }
    }

    /**
     * Switches the card row to the bound state and shows the given number.
     */
    public void updataVipnumber(String vipnumber) {
        tv_club_card_bind_status.setText("会员卡");
        tv_club_card_number.setText(vipnumber);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the avatar request sent with code 1000 is handled.
        if (requestCode == 1000) {
            boolean result = true;

            // Stops at the first denied permission; only that one is checked for a rationale.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) { //已授权
                    continue;
                } else {
                    result = false;

                    // Combined with the stored flag, this decides between silently recording the
                    // denial and sending the user to settings.
                    boolean b = ActivityCompat.shouldShowRequestPermissionRationale(PersonalInformationActivity.this, permissions[i]);
                    /**
                     * ``永久拒绝权限''与``首次安装应用而没有请求过权限''这两种情况下
                     * ``shouldShowRequestPermissionRationale''都将返回false。
                     */
                    if (!b) {

                        //提示前往设置界面

                        if (b || !"false".equals(SharedPreferencesUtil.getString(PersonalInformationActivity.this, "permission_is_ask_again", "camera_and_read_write"))) {//这里记录下第一次拒绝后的状态
                            // A first denial with no rationale only stores "false"; the next such
                            // denial reads "false" and opens the settings dialog.
                            SharedPreferencesUtil.putString(PersonalInformationActivity.this, "permission_is_ask_again", "camera_and_read_write", "false");
                        } else {
                            setPermissions();
                        }


                    }

                    break;
                }
            }

            // The avatar picker opens only when the loop finds no denied permission.
            if (result) {
                setAvatar();
            }

        }
    }

    /**
     * Returns false at the first missing permission; an empty array returns true.
     */
    private boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }


    private void setPermissions() {
        // Offers a way to the app's system settings page for granting the camera and storage
        // permissions by hand.
        android.support.v7.app.AlertDialog.Builder build = new android.support.v7.app.AlertDialog.Builder(this);
        build.setMessage("上传头像需要访问“相机、读写手机存储”权限，请授权！");

        build.setPositiveButton("授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The package: URI opens the details page for this app, not a general settings
                // screen.
                intent.setData(Uri.parse("package:" + getPackageName()));
                // Opens settings as its own task that is left out of history and recents, so
                // returning lands back on this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                PersonalInformationActivity.this.startActivity(intent);
            }
        });
        build.setNegativeButton("取消", null);
        build.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if it still points to this activity, so a newer instance
        // is not wiped.
        if (instance == this) {
            instance = null;
        }
    }
}
