/*
 * Screen that completes an account: it collects a nickname, sex, password, optional invite code
 * and an avatar, then sends either a phone registration or a third-party binding request. initview
 * reads the intent extras, and a non-empty openid switches the screen to third-party mode, where
 * the nickname and avatar come from the extras and are locked. The avatar runs through camera or
 * gallery, then onActivityResult, startPhotoZoom, getImageToView, saveBitmap and
 * HttpPostHelper.uploadImg, ending in onResponse. That last step sets userImg, which both submit
 * methods send as "avatar". The fields isSexChexk, userImg and typeThree are shared between the
 * click handlers and the submit methods.
 */
package com.fennoria.hongfuhome.action.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.base.BaseActivity;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.alertview.AlertView;
import com.fennoria.hongfuhome.action.view.alertview.OnItemClickListener;
import com.fennoria.hongfuhome.entity.base.HRNetwork;
import com.fennoria.hongfuhome.entity.base.UserData;
import com.fennoria.hongfuhome.httpUtil.BaseCalback;
import com.fennoria.hongfuhome.httpUtil.HttpPostHelper;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class PerfectdataActivity extends BaseActivity implements BaseCalback.OnPostResponseListener {

    private LinearLayout data_head_lin;
    private LinearLayout data_man_lin;
    private LinearLayout data_woman_lin;
    private TextView data_head_image_text;
    private RoundedImageView data_head_image;
    private EditText et_nickname;
    private ImageView data_man;
    private ImageView data_woman;
    /**
     * 0 means male and 1 means female, as set by the two sex rows in onClick; it is sent as the
     * "sex" parameter in string form.
     */
    private int isSexChexk = 0;//性别
    private EditText et_password;
    private EditText et_invite_code;
    private Button btn_finish_register;
    private String phoneNumber;
    /**
     * userImg is the avatar sent to the server. It starts as the third-party image in that mode
     * and is replaced by the upload response otherwise; it stays null if neither happens.
     */
    private String openid, threeName, typeThree, userImg, threeimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_perfectdata;
    }

    @Override
    protected void initview() {
        leftBtn(R.mipmap.p_return);
        data_head_lin = (LinearLayout) findViewById(R.id.data_head_lin);
        data_head_lin.setOnClickListener(this);
        data_man_lin = (LinearLayout) findViewById(R.id.data_man_lin);
        data_man_lin.setOnClickListener(this);
        data_woman_lin = (LinearLayout) findViewById(R.id.data_woman_lin);
        data_woman_lin.setOnClickListener(this);

        data_head_image_text = (TextView) findViewById(R.id.data_head_image_text);
        data_head_image = (RoundedImageView) findViewById(R.id.data_head_image);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        data_man = (ImageView) findViewById(R.id.data_man);
        data_woman = (ImageView) findViewById(R.id.data_woman);
        et_password = (EditText) findViewById(R.id.et_password);
        et_invite_code = (EditText) findViewById(R.id.et_invite_code);
        btn_finish_register = (Button) findViewById(R.id.btn_finish_register);
        btn_finish_register.setOnClickListener(this);

        // phoneNumber is kept only for the EventBus post after phone registration; both submit
        // methods read "phone" from the intent again.
        openid = getIntent().getStringExtra("openid");
        phoneNumber = getIntent().getStringExtra("phone");
        // Each character of the inserted text must be a CJK ideograph in the given range, an ASCII
        // digit or an ASCII letter. One bad character makes the filter return "", which rejects
        // the whole insertion, so pasting "ab!" inserts nothing. Returning null keeps the input
        // unchanged.
        InputFilter inputFilterNumberNickname = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Pattern.matches("[\u4E00-\u9FA5]", source.charAt(i) + "") &&
                            !Pattern.matches("[0-9]*", source.charAt(i) + "") &&
                            !Pattern.matches("[a-zA-Z]", source.charAt(i) + "")) {
                        return "";
                    }
                }
                return null;
            }
        };
        // The character filter runs first, then the length filter caps the nickname at 18
        // characters, which is the upper bound quoted in the validation toast.
        et_nickname.setFilters(new InputFilter[]{inputFilterNumberNickname, new InputFilter.LengthFilter(18)});

        // Same check as the nickname filter without the ideograph range, so passwords can hold
        // only ASCII letters and digits.
        InputFilter inputFilterNumberPassword = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Pattern.matches("[0-9]*", source.charAt(i) + "") &&
                            !Pattern.matches("[a-zA-Z]", source.charAt(i) + "")) {
                        return "";
                    }
                }
                return null;
            }
        };
        // The 16-character cap here is the upper limit that threeInputOk checks again.
        et_password.setFilters(new InputFilter[]{inputFilterNumberPassword, new InputFilter.LengthFilter(16)});
        // Third-party mode: the avatar row stops taking clicks, the upload hint is hidden and the
        // nickname can't be edited. The nickname and avatar stay exactly as the extras supplied
        // them.
        if (!Utils.isEmpty(openid)) {
            data_head_lin.setClickable(false);
            data_head_image_text.setVisibility(View.GONE);
            et_nickname.setFocusable(false);
            et_nickname.setFocusableInTouchMode(false);

            threeName = getIntent().getStringExtra("name");
            et_nickname.setText(threeName);
            threeimage = getIntent().getStringExtra("userhead");
            ImageLoader.getInstance().displayImage(threeimage, data_head_image, MyApplication.option());
            // Because the avatar row is disabled, this URL is what gets sent as "avatar" for the
            // third-party binding.
            userImg = threeimage;
            // typeThree is only set inside this block, so threeInputOk can run only when both
            // openid and typeThree are non-empty.
            typeThree = getIntent().getStringExtra("typeThree");
        }

        et_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the button background changes here; the button stays clickable. The submit
                // methods repeat the length checks. For example, nickname "ab" with password
                // "12345" keeps the dimmed background, and adding a sixth character switches it.
                if (TextUtils.isEmpty(et_nickname.getText().toString().trim()) || et_nickname.getText().toString().trim().length() < 2
                    || TextUtils.isEmpty(et_password.getText().toString().trim()) || et_password.getText().toString().trim().length() < 6) {
                    btn_finish_register.setBackgroundResource(R.drawable.corners_button_six);
                } else {
                    btn_finish_register.setBackgroundResource(R.drawable.corners_button);
                }
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same condition as the nickname watcher, so the button reflects both fields
                // whichever one was just edited.
                if (TextUtils.isEmpty(et_nickname.getText().toString().trim()) || et_nickname.getText().toString().trim().length() < 2
                        || TextUtils.isEmpty(et_password.getText().toString().trim()) || et_password.getText().toString().trim().length() < 6) {
                    btn_finish_register.setBackgroundResource(R.drawable.corners_button_six);
                } else {
                    btn_finish_register.setBackgroundResource(R.drawable.corners_button);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Kept as a field so the anonymous item listener can dismiss the sheet after a choice.
     */
    AlertView mAlertView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.data_head_lin: {//上传头像
                mAlertView = new AlertView("上传头像", null, "取消", null,
                        new String[]{"拍照", "从相册中选择"},
                        this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position 0 is the camera, 1 is the gallery, and any other position
                        // closes the sheet without starting anything.
                        if (position == 0) {//已拍照方式获取头像
                            //调用系统拍照功能
                            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With storage mounted, the camera is told to write DCIM/head.jpg, and
                            // onActivityResult reads that same path back for cropping. Without it
                            // no output file is requested.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                File file = new File(path, "head.jpg");
                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            }
                            startActivityForResult(intentFromCapture, RESULT_CAMERA);
                            mAlertView.dismiss();
                        } else if (position == 1) {//以图片相册方式获取
                            //调用系统图片选择功能
                            Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intentFromGallery, RESULT_IMAGE);
                            mAlertView.dismiss();
                        } else {
                            mAlertView.dismiss();
                        }
                    }
                });
                mAlertView.show();
            }
            break;
            case R.id.data_man_lin: {//性别选择 男
                isSexChexk = 0;
                data_man.setImageResource(R.mipmap.user_xz_y);
                data_woman.setImageResource(R.mipmap.user_xz_n);
            }
            break;
            case R.id.data_woman_lin: {//性别选择 女
                isSexChexk = 1;
                data_man.setImageResource(R.mipmap.user_xz_n);
                data_woman.setImageResource(R.mipmap.user_xz_y);
            }
            break;
            case R.id.btn_finish_register: {//完成注册
                // The submit path depends on typeThree and not on openid, so an openid without a
                // type still goes through phone registration.
                if (!Utils.isEmpty(typeThree)) {
                    threeInputOk();
                } else {
                    inputOk();
                }
            }
            break;
            case R.id.back://返回
                finish();
                break;
            default:
                break;

        }
    }

    //手机登录未绑定
    private void inputOk() {
        // Nickname needs at least 2 trimmed characters and password at least 6; the filters
        // already cap them at 18 and 16. The verification code and phone come from the intent. An
        // empty invite code is sent as an empty string.
        String nickName = et_nickname.getText().toString().trim();//呢称
        String password = et_password.getText().toString().trim();//密码
        String invate_code = et_invite_code.getText().toString().trim();//邀请码
        if (!TextUtils.isEmpty(nickName) && nickName.length() >= 2) {
            if (!TextUtils.isEmpty(password) && password.length() >= 6) {
                String phone = getIntent().getStringExtra("phone");
                String code = getIntent().getStringExtra("code");
                Map<String, String> param = new HashMap<String,String>();
                param.put("code",code);
                param.put("password",password);
                param.put("phone",phone);
                param.put("avatar",userImg);
                param.put("nickname",nickName);
                param.put("inviteCode",invate_code);
                // "sex" is sent as "0" or "1" from isSexChexk, which defaults to male if the user
                // never tapped a sex row.
                param.put("sex",""+isSexChexk);
                // On success a login-type marker is saved, then the phone and password are posted
                // on the EventBus as a two-element String array before the screen closes. On error
                // the server's message is shown as a toast.
                HRNetwork.shared().request(this, "register", param, new HRNetwork.Request_Result(){

                    @Override
                    public void Success(Map body) {
                        SharedPreferencesUtil.putString(PerfectdataActivity.this, "mark", "type", "phone_number_and_password");
                        EventBus.getDefault().post(new String[]{phoneNumber, et_password.getText().toString().trim()});
                        showToast("注册成功！");
                        finish();
                    }

                    @Override
                    public void Error(String errorCode) {
                        Utils.showToast(errorCode,getApplicationContext());
                    }
                });

            } else {
                Toast.makeText(this, "请输入6~16位密码！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请输入2~18个字符的昵称！", Toast.LENGTH_SHORT).show();
        }
    }

    //第三方登录
    private void threeInputOk() {
        // Only the password is validated here: it must be non-empty and 6 to 16 characters. The
        // nickname sent is threeName from the extras, not the edit text, which is locked in this
        // mode anyway.
        String pwd = et_password.getText().toString().trim();//密码
        String invitecode = et_invite_code.getText().toString().trim();
        if (Utils.isEmpty(pwd)) {
            showToast("请输入密码");
        } else if (pwd.length() >= 6 && pwd.length() <= 16) {
            String phone = getIntent().getStringExtra("phone");
            String code = getIntent().getStringExtra("code");
            Map<String, String> param = new HashMap<String,String>();
            param.put("type",typeThree);
            param.put("phone",phone);
            param.put("password",pwd);
            param.put("code",code);
            param.put("openid",openid);
            param.put("nickname",threeName);
            param.put("avatar",userImg);
            param.put("inviteCode",invitecode);
            param.put("sex",""+isSexChexk);
            HRNetwork.shared().request(this, "bindPhone", param, new HRNetwork.Request_Result(){

                @Override
                public void Success(Map body) {
                    // A null body ends the callback with no toast, and the screen stays open.
                    if(body!=null){
                        // The user id and an optional token are stored through Utils.SharedSetData
                        // with userType fixed to "0".
                        UserData userData = new UserData();
                        userData.setUserid(body.get("userid").toString());
                        userData.setUserType("0");
                        if(body.get("token")!=null){
                            userData.setToken(body.get("token").toString());
                        }
                        Utils.SharedSetData(PerfectdataActivity.this, userData);
                        showToast("注册成功");
                        Map<String, String> map = new HashMap<>();
                        // The push registration ID becomes the only key of this map, and its
                        // one-element key set is passed with the user id to
                        // MyApplication.setAlias.
                        map.put(JPushInterface.getRegistrationID(PerfectdataActivity.this), "value");
                        MyApplication.setAlias(PerfectdataActivity.this, userData.getUserid(), map.keySet());
                        finish();
                    }
                }

                @Override
                public void Error(String errorCode) {
                    Utils.showToast(errorCode,getApplicationContext());
                }
            });

        } else {
            showToast("密码长度为6-16个字符");
        }
    }

    //调用系统拍照功能
    private static final int RESULT_CAMERA = 200;
    //调用手机图片库
    private static final int RESULT_IMAGE = 100;
    //截图返回
    private static final int RESULT_REQUEST_CODE = 300;

    /**
     * Points at the same DCIM/head.jpg path the camera intent was given, so the cropper reads the
     * photo just taken.
     */
    private File tempFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 用户没有进行有效的设置操作，返回
        if (resultCode == 0) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case RESULT_IMAGE:
                // The gallery returns the chosen image's URI in the result intent, which goes
                // straight to the cropper.
                startPhotoZoom(data.getData());
                break;
            case RESULT_CAMERA://相机返回
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    tempFile = new File(path, "head.jpg");
                    startPhotoZoom(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }

                break;
            case RESULT_REQUEST_CODE://截图返回
                // Without a result intent there are no extras to read the cropped bitmap from, so
                // the step is skipped.
                if (data != null) {
                    getImageToView(data);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks for a square crop scaled to 340x340 px. With return-data true the result comes back
        // as a bitmap under the "data" extra, which getImageToView reads. The result arrives under
        // RESULT_REQUEST_CODE.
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
        // The cropped bitmap is shown at once and then saved and uploaded. With no extras neither
        // the preview nor userImg changes.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(getResources(), photo);
            data_head_image.setImageDrawable(drawable);
            saveBitmap(photo);
        }
    }

    //保存图片并上传
    private File imagePath;

    public void saveBitmap(Bitmap bm) {
        // A single-level "hongfuhome" folder is created under external storage. Each crop
        // overwrites the same head.png, whose bytes are JPEG at quality 100 despite the extension.
        File file = new File(Environment.getExternalStorageDirectory(), "/hongfuhome/");
        if (!file.exists()) {
            file.mkdir();
        }
        String name = "head.png";
        imagePath = new File(file, name);
        FileOutputStream fos = null;
        // saved stays false if compress returns false or any stream step throws. In that case a
        // toast appears and no upload starts, so userImg keeps its earlier value.
        boolean saved = false;
        try {
            fos = new FileOutputStream(imagePath);
            saved = bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            saved = false;
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!saved) {
            Toast.makeText(this, "头像保存失败，请重试！", Toast.LENGTH_SHORT).show();
            return;
        }

        //上传图片
        if (imagePath.getPath() != null) {
            // This activity is passed as the response listener, so the result comes back through
            // onResponse with the tag "uploadImg".
            HttpPostHelper.uploadImg(this, this, imagePath.getPath());
        }
    }

    /**
     * 处理上传图片的返回结果
     *
     * @param response
     */
    private void uploadImg(String response) {
        // The server's "body" field becomes the new userImg. A submit sent before this arrives
        // still carries the earlier avatar value, which may be null.
        if (response != null) {
            JSONObject job = JSONObject.parseObject(response);
            if (job.get("body") != null) {
                userImg = job.getString("body");
            }
        }
    }

    @Override
    public void onStartPost(String tag) {

    }

    @Override
    public void onResponse(boolean success, String response, String tag) {
        // Only successful responses tagged "uploadImg" are handled; failed uploads and other tags
        // are dropped without any message.
        if (success) {
            if (tag.equals("uploadImg")) {
                uploadImg(response);
            }
        }
    }
}
