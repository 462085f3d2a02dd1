/*
 * Checks a server-described version against the installed one and drives the update. The
 * constructor stores the context and Version statically and sets the save folder. checkUpdateInfo
 * then either shows a notice dialog or broadcasts that no update is needed; the notice's confirm
 * button only records "download_main_page" and posts an EventBus event. showDownloadDialog relies
 * on static state left by the constructor and checkUpdateInfo, shows a progress dialog and starts
 * a worker thread that streams the APK to disk. The worker reports through mHandler: progress
 * messages move the bar, and the finish message dismisses the dialog and opens the installer.
 */
package com.fennoria.hongfuhome.manage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fennoria.hongfuhome.R;
import com.fennoria.hongfuhome.action.application.MyApplication;
import com.fennoria.hongfuhome.action.util.Utils;
import com.fennoria.hongfuhome.action.view.SelfDialog;
import com.fennoria.hongfuhome.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class MainUpdateVersionManager {
    private MyApplication application;

    private static Context context;
    private static Version versionInfo;
    private SelfDialog selfDialog;
    private Dialog noticeDialog;
    private static Dialog downloadDialog;
    /**
     * One shared intent with action android.intent.action.checkversion, whose flags carry the
     * outcome. The flag is 0 when no update is needed and 2 when the user cancels the download.
     */
    private static Intent broadcast;
    /* 下载保存路径 */
    private static String savePath = null;
    private static String saveFileName = null;

    private static final int DOWN_UPDATE = 2;

    private static final int DOWN_OVER = 3;

    private String updateMsg = null;
    // 下载应用地址
    private static String apkUrl = null;

    // 下载进度
    private static ProgressBar mProgress;
    private static int progress;

    private static Thread downLoadThread;
    private static boolean interceptFlag = false;
    /**
     * A Handler built with no argument binds to the Looper of the thread that first loads this
     * class. That must be the main thread, or the progress bar and dialog calls made here would
     * run off the UI thread.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    downloadDialog.dismiss();
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    public MainUpdateVersionManager(Context context, Version versionInfo) {
        MainUpdateVersionManager.context = context;
        application = MyApplication.instance;
        // The APK is saved in a "zx" folder under the external storage root, and installApk later
        // reads the same path.
        savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zx";
        broadcast = new Intent();
        broadcast.setAction("android.intent.action.checkversion");
        MainUpdateVersionManager.versionInfo = versionInfo;
    }

    public void checkUpdateInfo() {
        String curVersionCode = UpdateVersion.getVersion(application);
        String v = versionInfo.getVersionCode().trim();
        // When isOlderVersion reports an update, the notice text, download URL and target file
        // name are stored in static fields. showDownloadDialog and the download thread read them
        // from there.
        if (versionInfo != null && UpdateVersion.isOlderVersion(curVersionCode, v)) {//有更新。弹出提示信息，用户确认更新，弹出下载进度框
            updateMsg = versionInfo.getContent();
            apkUrl = versionInfo.getUrl();
            saveFileName = savePath + File.separator + "AMD.apk";
            showNoticeDialog();
        } else {
            broadcast.setFlags(0);
            context.sendBroadcast(broadcast);
            Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    private void showNoticeDialog() {


        selfDialog = new SelfDialog(context);
        selfDialog.setMessage(versionInfo.getContent());
        selfDialog.setVersionCode("V" + versionInfo.getVersion());
        selfDialog.setCancelable(false);
        selfDialog.setYesOnclickListener(new SelfDialog.YesOnclickListener() {
            @Override
            public void onYesClick() {
                selfDialog.dismiss();
                SharedPreferencesUtil.putString(context, "mark", "type", "download_main_page");
                EventBus.getDefault().post(new String []{});
            }
        });
        selfDialog.setNoOnclickListener(new SelfDialog.NoOnclickListener() {
            @Override
            public void onNoClick() {
                selfDialog.dismiss();
            }
        });

        // Ignoring only saves update status "1" through Utils and downloads nothing.
        selfDialog.setOnIgnoreClick(new SelfDialog.IgnoreClickListener() {
            @Override
            public void onIgnoreClick() {
                //下一版本安装
                selfDialog.dismiss();
                Utils.saveUpdateStatus(context,"1");
            }
        });
        // updateInstall must parse as an integer, or parseInt throws before the dialog shows.
        // showDownloadDialog compares the same field with "0".
        selfDialog.setIsClose(Integer.parseInt(versionInfo.getUpdateInstall()));
        selfDialog.show();


    }

    public static void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件版本更新");
        builder.setCancelable(false);
        View v = LayoutInflater.from(context).inflate(R.layout.version_progress, null);
        mProgress = v.findViewById(R.id.progress);

        builder.setView(v);
        //取消按钮
        if (versionInfo.getUpdateInstall().equals("0") ) {
            // Only when updateInstall is "0" does a cancel button appear. Cancelling sets
            // interceptFlag, so the worker loop stops after its current chunk, and sends the
            // broadcast with flag 2.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    interceptFlag = true;
                    broadcast.setFlags(2);
                    context.sendBroadcast(broadcast);
                }
            });
        }
        downloadDialog = builder.create();
        downloadDialog.show();
        // downloadApk clears interceptFlag before starting the thread, so a cancel from an earlier
        // download does not stop this one.
        downloadApk();
    }

    private static Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(apkUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // This total is the base for the percentage. HttpURLConnection returns -1 when the
                // server sends no length.
                int length = conn.getContentLength();
                is = conn.getInputStream();

                File file = new File(savePath);
                if (!file.exists()) {
                    // mkdir creates only the last folder, so the external storage root above it
                    // must already exist.
                    file.mkdir();
                }
                String apkFile = saveFileName;
                Log.e("test", "apkFile =============================    ：   " + apkFile);
                File ApkFile = new File(apkFile);

                fos = new FileOutputStream(ApkFile);

                int count = 0;
                byte[] buf = new byte[1024];

                do {
                    int numread = is.read(buf);
                    count += numread;
                    // Example: 512000 of 1024000 bytes read gives (512000 / 1024000) * 100 = 50.
                    // The float cast keeps the division from truncating to 0 before it is
                    // multiplied.
                    progress = (int) (((float) count / length) * 100);
                    //更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);

                    // read returns -1 at the end of the stream. That posts DOWN_OVER, which
                    // dismisses the dialog and starts the install, and the loop exits without
                    // writing.
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);

                } while (!interceptFlag);// 点击取消就停止下载.
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // The dialog and toast calls are posted to mHandler because this code runs on the
                // worker thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadDialog.dismiss();
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                // The file stream, input stream and connection are closed on every path, including
                // cancel and errors, and failures while closing are ignored.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }
    };

    private static void downloadApk() {
        interceptFlag = false;
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private static void installApk() {
        File apkfile = new File(saveFileName);
        // If the APK file is missing, the method returns without any message.
        if (!apkfile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            Uri uri = FileProvider.getUriForFile(context, "com.fennoria.hongfuhome", apkfile);//在AndroidManifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
