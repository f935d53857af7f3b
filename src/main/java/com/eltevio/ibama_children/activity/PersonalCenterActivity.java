/*
 * Runs the personal-center screen. It shows the account name, nickname and avatar, sends taps on
 * each row to other screens or dialogs, and handles avatar replacement and logout. An avatar
 * change is a chain of activity results: a popup offers camera or album, the chosen image is
 * cropped into the single outputFile prepared in initdata, and the cropped bitmap is encoded and
 * posted to the server while avatarDialog spins. Logout clears push registration on a background
 * thread and logs out of the chat client. It then wipes the stored device selections and opens the
 * login screen. The inherited preferences object caches the nickname, user id and avatar URL.
 */
package com.eltevio.ibama_children.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.eltevio.ibama_children.IbmApplication;
import com.eltevio.ibama_children.IbmHXSDKHelper;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.dialog.CustomDialog;
import com.eltevio.ibama_children.dialog.ZProgressHUD;
import com.eltevio.ibama_children.domain.UpdateUserBean;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.CropUtils;
import com.eltevio.ibama_children.utils.ReadImgToBinary2;
import com.eltevio.ibama_children.utils.Tools;
import com.eltevio.ibama_children.utils.UserUtils;
import com.eltevio.ibama_children.widget.popupview.VersionDetectionPopupView;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    // UI references.
    public static PersonalCenterActivity instance;
    private RelativeLayout rl_nickname_personalcenter, rl_password_personalcenter;
    private TextView tv_nickname_personalcenter, tv_account_number_personalcenter, tv_head_personalcenter;
    private ImageView iv_head_personalcenter;
    private RelativeLayout rl_back_personalcenter, rl_head_personalcenter;
    private RelativeLayout rl_version_detection_personalcenter, rl_feedback_personalcenter, rl_exit_account_personalcenter;

    //头像直接显示到头像框
    public static final int REQUESTCODE_PICK = 1; // 相册选图标记
    /**
     * The codes 1 to 4 must stay distinct, because onActivityResult picks its branch from the
     * request code alone.
     */
    public static final int REQUESTCODE_CUTTING = 3; // 图片裁切标记
    public static final int CAMERA_REQUEST_CODE = 2;
    /**
     * Set to outputFile's URI whenever a camera or album flow starts. The camera writes to it, the
     * cropper writes its output to it, and the crop result is read back from it, so all three
     * steps share one file.
     */
    private Uri Imageuri;
    private PopupWindow popupwindow;
    /**
     * Recreated empty by initdata on every onCreate, so an image left from an earlier visit is not
     * read back as a new crop.
     */
    private File outputFile;
    /**
     * Request code for the nickname editor; its "nickString" extra is read only when the editor
     * returns RESULT_OK.
     */
    private static final int UPDATENICKNAME_SUCCESS = 4;   //修改昵称成功标记

    private ZProgressHUD zph;

    /**
     * Passed to the push agent's disable call during logout; the unregister result is ignored.
     */
    public IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {
        @Override
        public void onUnregistered(String s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published statically so other screens can reach the live instance; onDestroy clears it
        // again.
        instance = this;
        setContentView(R.layout.activity_personalcenter);
        // initView must run first, because initListener writes into the views that initView looks
        // up.
        initView();
        initListener();
        initdata();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    ZProgressHUD avatarDialog;
    private void initView() {
        rl_back_personalcenter = (RelativeLayout) findViewById(R.id.rl_back_personalcenter);
        rl_head_personalcenter = (RelativeLayout) findViewById(R.id.rl_head_personalcenter);
        iv_head_personalcenter = (ImageView) findViewById(R.id.iv_head_personalcenter);
        tv_head_personalcenter = (TextView) findViewById(R.id.tv_head_personalcenter);
        rl_nickname_personalcenter = (RelativeLayout) findViewById(R.id.rl_nickname_personalcenter);
        tv_nickname_personalcenter = (TextView) findViewById(R.id.tv_nickname_personalcenter);
        tv_account_number_personalcenter = (TextView) findViewById(R.id.tv_account_number_personalcenter);
        rl_password_personalcenter = (RelativeLayout) findViewById(R.id.rl_password_personalcenter);
        rl_version_detection_personalcenter = (RelativeLayout) findViewById(R.id.rl_version_detection_personalcenter);
        rl_feedback_personalcenter = (RelativeLayout) findViewById(R.id.rl_feedback_personalcenter);
        rl_exit_account_personalcenter = (RelativeLayout) findViewById(R.id.rl_exit_account_personalcenter);
        rl_back_personalcenter.setOnClickListener(this);
        rl_head_personalcenter.setOnClickListener(this);
        rl_nickname_personalcenter.setOnClickListener(this);
        rl_password_personalcenter.setOnClickListener(this);
        rl_version_detection_personalcenter.setOnClickListener(this);
        rl_feedback_personalcenter.setOnClickListener(this);
        rl_exit_account_personalcenter.setOnClickListener(this);
    }

    private void initListener() {
        getIntent();
        // There are three cases. A null stored name, or one equal to the chat client's current
        // user, reads the nickname and avatar through UserUtils. Any other name falls back to the
        // cached preferences. In the null case the account field below is set from that same null
        // value.
        String username = IbmApplication.getInstance().getUserName();
        if (username == null) {
            tv_head_personalcenter.setText(EMClient.getInstance().getCurrentUser());
            UserUtils.setCurrentUserNick(tv_nickname_personalcenter);
            UserUtils.setCurrentUserAvatar(this, iv_head_personalcenter);
        } else if (username.equals(EMClient.getInstance().getCurrentUser())) {
            tv_head_personalcenter.setText(EMClient.getInstance().getCurrentUser());
            UserUtils.setCurrentUserNick(tv_nickname_personalcenter);
            UserUtils.setCurrentUserAvatar(this, iv_head_personalcenter);
        } else {
            // With no stored nickname the cached user id is shown, and with neither an empty
            // string. An empty cached avatar URL shows the default drawable instead of starting a
            // network load.
            tv_nickname_personalcenter.setText(preferences.getString("mynickname", preferences.getString("myuserid", "")));
            if (TextUtils.isEmpty(preferences.getString("myavatar", ""))) {
                iv_head_personalcenter.setImageResource(R.drawable.morentouxiang);
            } else
                x.image().bind(iv_head_personalcenter, preferences.getString("myavatar", ""));
        }
        tv_account_number_personalcenter.setText(username);
    }

    private void initdata() {
        // Built once here and reused for every upload: setPicToView shows it and updateUser's
        // onFinished hides it.
        avatarDialog = new ZProgressHUD(this);
        avatarDialog.setSpinnerType(0);
        avatarDialog.setMessage(getResources().getString(R.string.dl_update_photo));
        // mkdir creates only the last path segment, so this works only when the public storage
        // root already exists.
        File storageDir = Environment.getExternalStoragePublicDirectory("dongdong");
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        // Deleting and then recreating leaves an empty file for the camera to fill. An IOException
        // is only logged, and the later steps use whatever file state remains.
        outputFile = new File(Environment.getExternalStoragePublicDirectory("dongdong") + "/", "left.jpg");
        if (outputFile.exists()) {
            outputFile.delete();
        }
        try {
            outputFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a nickname saved elsewhere appears even without an activity
        // result. It uses the same fallback chain as initListener.
        tv_nickname_personalcenter.setText(preferences.getString("mynickname", preferences.getString("myuserid", "")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_personalcenter://返回
                finish();
                break;
            case R.id.rl_head_personalcenter://头像
                // The avatar row toggles the picker: a tap while it is showing closes it, and
                // otherwise a new popup is built.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    initmPopupWindowView();
                    popupwindow.showAsDropDown(v, 0, 5);
                }
                break;
            case R.id.rl_nickname_personalcenter://昵称
                Intent intent = new Intent(this, UpdateNickNameActivity.class);
                // 跳转
                startActivityForResult(intent, UPDATENICKNAME_SUCCESS);
                break;
            case R.id.rl_password_personalcenter://密码管理
                Intent pasIntent = new Intent(this, ModifyPasswordActivity.class);
                startActivity(pasIntent);
                break;
            case R.id.rl_version_detection_personalcenter://版本检测
                VersionDetectionPopupView morePopWindow = new VersionDetectionPopupView(PersonalCenterActivity.this, "V1.2.3");
                morePopWindow.showPopupWindow(rl_version_detection_personalcenter);
                break;
            case R.id.rl_feedback_personalcenter://意见反馈
                Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.rl_exit_account_personalcenter://退出账号
                hintDialog();
                break;
            case R.id.rl_popu_photograph://拍照
                // The camera is told to write the full image into outputFile, which is later
                // cropped in place.
                Imageuri = Uri.fromFile(outputFile);
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Imageuri);
                startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
                //点击关闭弹框
                closePopupWindow();
                break;
            case R.id.rl_popu_album://相册
                // Imageuri is set here too, because it becomes the crop output location even
                // though the picked image comes from elsewhere.
                Imageuri = Uri.fromFile(outputFile);
                Intent albumIntent = new Intent(
                        Intent.ACTION_GET_CONTENT);
                albumIntent.setType("image/*");
                startActivityForResult(albumIntent,
                        REQUESTCODE_PICK);
                //点击关闭弹框
                closePopupWindow();
                break;
            case R.id.rl_popu_cancel://取消
                //点击关闭弹框
                closePopupWindow();
                break;
        }
    }



    /**
     * 退出提示
     */
    public void hintDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("是否退出帐号");
        builder.setTitle("提示");
        // Only the positive button logs out; it dismisses this dialog before logout shows its own
        // progress spinner.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                logout();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                // A null intent or null URI jumps to the return below, so the super call at the
                // end is skipped in that case only.
                if (data != null && data.getData() != null) {
                    if (resultCode == RESULT_OK) {
                        // The picked content URI is resolved to a file path and wrapped as a file
                        // URI for the cropper. The crop size is the avatar view's current pixel
                        // width and height, and the output goes to Imageuri.
                        Uri newUri = Uri.parse("file:///" + CropUtils.getPath(this, data.getData()));
                        if (newUri != null) {
                            CropUtils.cropImageUri(this, newUri, Imageuri, iv_head_personalcenter.getWidth(), iv_head_personalcenter.getHeight(), REQUESTCODE_CUTTING);
                        } else {
                            Toast.makeText(getApplicationContext(), "没有得到相册图片", Toast.LENGTH_LONG).show();
                        }
                    } else if (resultCode == RESULT_CANCELED) {
                        Toast.makeText(getApplicationContext(), "从相册选取取消", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "从相册选取失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                return;
            case CAMERA_REQUEST_CODE:// 调用照相机返回图片文件
                // Only a successful capture is cropped, and the same file serves as both source
                // and destination. An unmounted card shows a toast instead.
                if (resultCode == RESULT_OK) {
                    if (hasSdcard()) {
                        if (Imageuri != null) {
                            CropUtils.cropImageUri(this, Imageuri, Imageuri, iv_head_personalcenter.getWidth(), iv_head_personalcenter.getHeight(), REQUESTCODE_CUTTING);
                        }
                    } else {
                        Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
                    }

                }
                break;
            case REQUESTCODE_CUTTING:// 取得裁剪后的图片
                // The cropped image is decoded from Imageuri rather than from the returned intent.
                // A missing file is logged and leaves bitmap null, so nothing is uploaded.
                if (data != null) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(Imageuri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        setPicToView(bitmap);
                    }
                }
                break;
            case UPDATENICKNAME_SUCCESS://更新昵称成功
                if (resultCode == RESULT_OK) {
                    Bundle MarsBundle = data.getExtras();
                    String MarsMessage = MarsBundle.getString("nickString");
                    tv_nickname_personalcenter.setText(MarsMessage);//更新昵称
                }
                break;
            default:

                break;
        }
        // Reached for every request code except the album case where no data came back.
        super.onActivityResult(requestCode, resultCode, data);
    }


    // 上传剪裁后的图片，成功后显示到UI界面上
    private void setPicToView(Bitmap bitmap) {
        if (bitmap != null) {
            // 把图片转成Base64字符串
            String imgToBase64 = ReadImgToBinary2.bitmap2Base64(bitmap, 100);
            //网络请求
            updateUser(bitmap, IbmApplication.getInstance().getUserName(), imgToBase64, "http://203.0.113.10:80/ibama/appUser/updateUser.action");//修改头像接口
            // The spinner is shown after the request is queued; updateUser's onFinished hides it.
            avatarDialog.show();
        }
    }

    /**
     * 退出登录
     */
    void logout() {
        zph = new ZProgressHUD(this);
        zph.setSpinnerType(0);
        zph.setMessage(getResources().getString(R.string.Are_logged_out));
        zph.show();
        // Removing the push alias and disabling push run on a separate thread that is never
        // awaited, so the chat logout below proceeds independently. Every exception there is only
        // logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PushAgent.getInstance(PersonalCenterActivity.this).removeAlias(IbmApplication.getInstance().getUserName(), "ibama");
                    PushAgent.getInstance(PersonalCenterActivity.this).disable(mUnregisterCallback);
                } catch (k.e e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Both outcomes switch to the UI thread with runOnUiThread before touching the spinner,
        // toasts or activities.
        IbmHXSDKHelper.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zph.dismiss();
                        // Blank strings mean no device is selected. These four keys are cleared
                        // only after a successful logout, so a failed logout keeps them.
                        preferences.edit().putString("health_fragment_deviceid", "").commit();
                        preferences.edit().putString("health_fragment_device_name", "").commit();
                        preferences.edit().putString("xe_deviceid", "").commit();
                        preferences.edit().putString("xe_device_name", "").commit();
                        // The main screen is finished as well, so the login screen does not open
                        // above the previous session's main screen.
                        if (MainActivity.instance != null){
                            MainActivity.instance.finish();
                        }
                        finish();
                        startActivity(new Intent(PersonalCenterActivity.this, LoginActivity.class));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        zph.dismiss();
                        Toast.makeText(PersonalCenterActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    /**
     * Check if the device has SD card.
     */
    public static boolean hasSdcard() {
        // Only the fully mounted state counts as usable; a read-only mount or any other state is
        // treated as having no card.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    // 弹出头像选择框
    public void initmPopupWindowView() {
        View customView = getLayoutInflater().inflate(
                R.layout.popuview_center_photo, null, false);
        // creating the popup window
        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        // The popup spans the full display width and is only as tall as its content. The true flag
        // already makes it focusable.
        popupwindow = new PopupWindow(customView, display.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画
        popupwindow.setAnimationStyle(R.style.AnimBottom);
        popupwindow.setOutsideTouchable(true);
        popupwindow.setFocusable(true);
        // Anchored to the bottom centre of the window. The row view only supplies the window
        // token.
        popupwindow.showAtLocation(
                (View) findViewById(R.id.rl_head_personalcenter), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
        // 点击外边，关闭popupwindow
        customView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closePopupWindow();
                return true;
            }
        });
        RelativeLayout rl_popu_photograph = (RelativeLayout) customView
                .findViewById(R.id.rl_popu_photograph);
        RelativeLayout rl_popu_album = (RelativeLayout) customView
                .findViewById(R.id.rl_popu_album);
        RelativeLayout rl_popu_cancel = (RelativeLayout) customView
                .findViewById(R.id.rl_popu_cancel);
        // All three rows reuse the activity's onClick, which tells them apart by view id.
        rl_popu_photograph.setOnClickListener(this);
        rl_popu_album.setOnClickListener(this);
        rl_popu_cancel.setOnClickListener(this);
    }

    /**
     * 关闭弹框
     */
    private void closePopupWindow() {
        // Nulling the field lets onClick's toggle build a new popup next time. Calling this while
        // nothing is showing does nothing.
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
            popupwindow = null;
        }
    }

    /**
     * bitmap转byte[]
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        // PNG encoding ignores the quality argument, so these bytes are lossless whatever value is
        // passed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public static byte[] getBitmapByte(Bitmap bitmap) {
        // JPEG at quality 100. Flushing and closing a ByteArrayOutputStream have no effect, so
        // toByteArray still returns the full data afterwards.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }


    //修改头像接口
    public void updateUser(final Bitmap bitmap, final String userid, final String avatar, String url) {
        // The user id, avatar string and authorization value go in the POST body, and a fixed wd
        // parameter goes in the query string.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", userid);
        params.addBodyParameter("avatar", avatar);
        params.addBodyParameter("Authorization", IbmApplication.authorization);
        params.addQueryStringParameter("wd", "xUtils");
        x.http().post(params, new HttpCallback(
                new HttpCallback.ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // A retCode of "1" means success. Only then is the local bitmap shown and
                        // the server's returned avatar URL cached under myavatar, which
                        // initListener reads on the next visit. Any other code shows the server's
                        // message.
                        UpdateUserBean bean = new Gson().fromJson(result, UpdateUserBean.class);
                        if ("1".equals(bean.getRetCode())) {
                            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                            iv_head_personalcenter.setImageDrawable(drawable);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("myavatar", bean.getUser().getAvatar());//头像
                            editor.commit();
                        } else {
                            Tools.showToast(bean.getRetMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // On a network failure the old avatar and the cached URL stay unchanged.
                        Tools.showToast(getResources().getString(R.string.network_anomalies));
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        // Hides the spinner that setPicToView showed before the request.
                        avatarDialog.dismiss();

                    }
                }));
    }
}
