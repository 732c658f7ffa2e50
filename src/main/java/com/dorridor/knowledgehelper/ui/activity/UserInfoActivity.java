/*
 * Shows the logged-in user's profile and lets the user change the display name and the avatar. On
 * creation it posts an authenticated request and fills the text views from the returned object.
 * The name is edited in a dialog, posted to the server, and then stored in UserManager's cached
 * user. The avatar follows a chain of asynchronous calls that pass state through fields: a camera
 * shot or a picked photo sets avatarPath; onActivityResult calls getUpLoadToken, which stores
 * token and calls uploadImage; that compresses the file and uploads it under uploadKey, then calls
 * updateAvatar. avatarPath is kept across activity recreation under the "cameraPath" key.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.android.volley.ui.NetworkImageView;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.gitonway.lee.niftymodaldialogeffects.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.NiftyDialogBuilder;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.constant.UMConstant;
import com.dorridor.knowledgehelper.constant.UMEvent;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.ui.widget.BottomView;
import com.dorridor.knowledgehelper.util.StringUtil;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 用户信息
 *
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The fields are filled by ButterKnife.bind in onCreate, and the listeners set there depend on
     * that. They are package-visible so the binder can assign them.
     */
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_choose)
    TextView tvChoose;
    @Bind(R.id.rly_title)
    RelativeLayout rlyTitle;
    @Bind(R.id.iv_net_avatar)
    NetworkImageView ivNetAvatar;
    @Bind(R.id.iv_arrow)
    ImageView ivArrow;
    @Bind(R.id.rly_avatar)
    RelativeLayout rlyAvatar;
    @Bind(R.id.iv_arrow1)
    ImageView ivArrow1;
    @Bind(R.id.rly_phone)
    RelativeLayout rlyPhone;
    @Bind(R.id.tv_address)
    TextView tvAddress;
    @Bind(R.id.tv_study_num)
    TextView tvStudyNum;
    @Bind(R.id.tv_grade)
    TextView tvGrade;
    @Bind(R.id.tv_subject)
    TextView tvSubject;
    @Bind(R.id.tv_teacher)
    TextView tvTeacher;
    @Bind(R.id.tv_teacher_phone)
    TextView tvTeacherPhone;
    @Bind(R.id.tv_school_address)
    TextView tvSchoolAddress;
    @Bind(R.id.tv_class_address)
    TextView tvClassAddress;
    @Bind(R.id.tv_name)
    TextView tvName;

    /**
     * A new bottom sheet is created on every avatar tap; the option listener dismisses whichever
     * one was shown last.
     */
    private BottomView mBottomView;
    /**
     * Request code for the gallery intent. Only the camera code and PhotoPicker's own code have
     * branches in onActivityResult.
     */
    private final static int FLAG_CHOOSE_IMG = 17;
    private final static int FLAG_CHOOSE_CAMERA = 18;
    /**
     * File Uri of the target JPEG, set by imageStyle and handed to the camera as EXTRA_OUTPUT so
     * the shot is written to avatarPath.
     */
    private Uri imageUri;
    /**
     * Local path of the image to upload. imageStyle sets it for a camera shot, the photo picker
     * result replaces it, and it is saved and restored through the instance state.
     */
    private String avatarPath;
    /**
     * Object key of the current upload, for example "e-uid-123.jpg". updateAvatar appends it to
     * Constant.avatarBaseUrl to form the stored avatar URL.
     */
    private String uploadKey;
    public LayoutInflater mInflater;
    /**
     * Upload token from the server. getUpLoadToken sets it just before calling uploadImage, which
     * passes it to the uploader.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // Binding must come after setContentView, so that the ids are found, and before the
        // listeners are attached to the bound fields.
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        rlyPhone.setOnClickListener(this);
        rlyAvatar.setOnClickListener(this);
        mInflater = LayoutInflater.from(this);
        // Asynchronous: the text views keep their layout text until the response arrives.
        getUserInfo();
        if (savedInstanceState == null) {
            DLOG.e(TAG_LOG, "onCreateView  = null");
        } else {
            // Restores the path a camera capture was writing to, so that a result delivered after
            // the activity is recreated still uploads the right file.
            avatarPath = savedInstanceState.getString("cameraPath");
            DLOG.e(TAG_LOG, "onCreateView  != null" + avatarPath);
        }
        if (UserManager.ins().isLogin()) {
            // The avatar shown here comes from the cached login user rather than the profile
            // response.
            ivNetAvatar.setImageUrl(UserManager.ins().loginUser.getAvatar(), VolleyHelper.getInstance().getImageLoader());
        }
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected Constant.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rly_avatar:
                //修改头像
                UMEvent.event(UMConstant.eventAvatar);
                selectPict();
                break;
            case R.id.rly_phone:
                UMEvent.event(UMConstant.eventEditName);
                //修改昵称
                showRemarkView();
                break;
        }
    }


    /**
     * Fetches the profile with an authenticated POST without a body. On code 200 it fills the
     * views from "object"; otherwise it shows the server's msg as a toast. Transport errors show a
     * no-network or generic message, depending on whether Volley reports a NoConnectionError.
     */
    public void getUserInfo() {
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.POST, Constant.getUserInfoUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                        DLOG.e(TAG_LOG, "response = " + response.toString());

                    if (code == 200) {
                        // The code assumes "object" is present whenever the code is 200.
                        JSONObject object = response.optJSONObject("object");
                        String name = object.optString("name");
                        String id = object.optString("no");
                        String grade = object.optString("grade");
                        String subjects = object.optString("subjects");
                        String teacherName = object.optString("teacherName");
                        String teacherMobile = object.optString("teacherMobile");
                        String xiaoqu = object.optString("xiaoqu");
                        String shangke = object.optString("shangke");
                        String location = object.optString("location");
                        String ip = object.optString("ip");

                        // optString gives "" for a missing key. The six fields checked below
                        // therefore show the placeholder text both when absent and when empty, for
                        // example grade "" becomes "未设置". name and location are shown exactly as
                        // received.
                        if (StringUtil.isEmpty(grade)) {
                            grade = "未设置";
                        }
                        if (StringUtil.isEmpty(subjects)) {
                            subjects = "未设置";
                        }
                        if (StringUtil.isEmpty(teacherName)) {
                            teacherName = "未设置";
                        }
                        if (StringUtil.isEmpty(teacherMobile)) {
                            teacherMobile = "未设置";
                        }
                        if (StringUtil.isEmpty(shangke)) {
                            shangke = "未设置";
                        }
                        if (StringUtil.isEmpty(xiaoqu)) {
                            xiaoqu = "未设置";
                        }
                        tvName.setText(name);
                        tvAddress.setText(location);
                        tvGrade.setText(grade);
                        tvSubject.setText(subjects);
                        tvTeacherPhone.setText(teacherMobile);
                        tvTeacher.setText(teacherName);
                        tvSchoolAddress.setText(xiaoqu);
                        tvClassAddress.setText(shangke);
                    } else {
                        ToastUtil.showtoast(msg);
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast(RT.getString(R.string.common_error));
                }
            }
        });
        // Caching is turned off so each call reaches the server instead of reusing a stored
        // response.
        jsonAuthRequest.setShouldCache(false);
        //附加登录凭证
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        // The request is queued under TAG_LOG, which lets requests be grouped by that tag.
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }

    /**
     * 修改备注弹窗
     */
    private void showRemarkView() {
        // Closes any dialog already open before building the name editor.
        dialogDismiss();
        LinearLayout convertView = (LinearLayout) mInflater.inflate(
                R.layout.dialog_remark, null);
        final EditText remark = (EditText) convertView.findViewById(R.id.desc_et);
        Button change_ok = (Button) convertView.findViewById(R.id.change_ok);
        String remarkStr = tvName.getText().toString();
        remark.setHint("设置");
        // Prefills the editor with the name currently displayed. When that text is not empty, the
        // cursor is moved to its end.
        remark.setText(remarkStr);
        if (!StringUtil.isEmpty(remarkStr)) {
            remark.setSelection(remarkStr.length());
        }
        change_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String remarkName = remark.getText().toString();
                // The progress dialog shown here is closed by updateName's response or error
                // callback.
                dialogShow("修改中...");
                updateName(remarkName);
            }
        });
        // The builder is kept in the inherited dialogBuilder field. It fades in over 700 ms and
        // closes on an outside touch.
        dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withDuration(700)
                .isCancelableOnTouchOutside(true)
                .withEffect(Effectstype.Fadein)
                .setCustomView(convertView, this);
        dialogBuilder.show();
    }

    /**
     * Posts {"name": name}. On code 200 it updates the label and the cached login user and
     * persists that user, so other screens see the new name. Any other code shows msg, and
     * transport errors show a network or failure toast.
     */
    public void updateName(final String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Putting a String value under a constant key cannot throw here; the catch only
            // satisfies the checked exception.
            jsonObject.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.POST, Constant.updateUserNameUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialogDismiss();
                if (response != null) {
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                        DLOG.e(TAG_LOG, "response = " + response.toString());

                    if (code == 200) {
                        tvName.setText(name);
                        UserManager.ins().loginUser.setName(name);
                        UserManager.ins().saveUserInfo();
                    } else {
                        ToastUtil.showtoast(msg);
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast("修改昵称失败");
                }
                dialogDismiss();
            }
        });
        jsonAuthRequest.setShouldCache(false);
        //附加登录凭证
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }

    /**
     * Tells the server which uploaded object is the new avatar. On code 200 it stores
     * Constant.avatarBaseUrl plus uploadKey in the cached user, persists it and reloads the image.
     * When called from uploadImage, key and the uploadKey field hold the same value.
     */
    public void updateAvatar(final String key) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("avatar", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DLOG.e(TAG_LOG, "jsonObject = " + jsonObject.toString());
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.POST, Constant.updateAvatarUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Closes the progress dialog left open by uploadImage; the error callback does the
                // same.
                dialogDismiss();
                if (response != null) {
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                        DLOG.e(TAG_LOG, "response = " + response.toString());

                    if (code == 200) {
                        UserManager.ins().loginUser.setAvatar(Constant.avatarBaseUrl + uploadKey);
                        UserManager.ins().saveUserInfo();
                        ivNetAvatar.setImageUrl(UserManager.ins().loginUser.getAvatar(), VolleyHelper.getInstance().getImageLoader());
                        ToastUtil.showtoast("修改成功");
                    } else {
                        ToastUtil.showtoast(msg);
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogDismiss();
                ToastUtil.showtoast(RT.getString(R.string.common_error_1));
            }
        });
        jsonAuthRequest.setShouldCache(false);
        //附加登录凭证
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }

    //选择照相
    private void selectPict() {
        mBottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.bottom_view);
        TextView bt1 = (TextView) mBottomView.getView().findViewById(R.id.bottom_tv_1);
        TextView bt2 = (TextView) mBottomView.getView().findViewById(R.id.bottom_tv_2);
        TextView bt3 = (TextView) mBottomView.getView().findViewById(R.id.bottom_tv_3);
        TextView cancel = (TextView) mBottomView.getView().findViewById(R.id.bottom_tv_cancel);

        View divider1 = mBottomView.getView().findViewById(R.id.divider1);
        bt1.setVisibility(View.GONE);
        divider1.setVisibility(View.GONE);

        bt2.setText(R.string.photograph);
        bt3.setText(R.string.being_from_album);
        PictButtonOnClickListener listener = new PictButtonOnClickListener();

        bt2.setOnClickListener(listener);
        bt3.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        mBottomView.showBottomView(true);

    }

    //选择图片监听
    class PictButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bottom_tv_2:
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(UserInfoActivity.this, new String[]{android.Manifest.permission.CAMERA},
                            new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    getImageFromCamera();
                                }

                                @Override
                                public void onDenied(String permission) {
                                    ToastUtil.showtoast("授权被拒绝");
                                }
                            }
                    );
                    mBottomView.dismissBottomView();
                    break;
                case R.id.bottom_tv_3:
                    // Album pick is limited to one photo, with no camera tile and no preview. Its
                    // result comes back under PhotoPicker.REQUEST_CODE.
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(false)
                            .setShowGif(true)
                            .setPreviewEnabled(false)
                            .start(UserInfoActivity.this, PhotoPicker.REQUEST_CODE);
                    mBottomView.dismissBottomView();
                    break;
                case R.id.bottom_tv_cancel:
                    mBottomView.dismissBottomView();
                    break;
            }
        }

    }

    /**
     * Starts an ACTION_PICK for any image type under FLAG_CHOOSE_IMG, after imageStyle has
     * prepared a fresh target path and Uri.
     */
    private void getImageFromGallery() {
        imageStyle();
        Intent intentFromGallery = new Intent();
        intentFromGallery.setAction(Intent.ACTION_PICK);
        intentFromGallery.setType("image/*");
        intentFromGallery.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intentFromGallery, FLAG_CHOOSE_IMG);
    }


    private void getImageFromCamera() {
        // imageStyle runs first so avatarPath and imageUri name the same new file. Because the
        // camera writes there, the result needs no data to locate the photo.
        imageStyle();// 生成图片保存路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, FLAG_CHOOSE_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == FLAG_CHOOSE_CAMERA) {

                getUpLoadToken();
            } else if(requestCode == PhotoPicker.REQUEST_CODE){
                if (data != null) {
                    ArrayList<String> photos =
                            data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    DLOG.e(TAG_LOG, "photos = " + (photos == null ? 0 : photos.size()));

                    if (photos != null && photos.size() > 0) {
                        // Only the first path is needed because the picker was started with a
                        // count of 1.
                        avatarPath = photos.get(0);

                    }
                }
                getUpLoadToken();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending path under "cameraPath", the key onCreate reads it back from.
        outState.putString("cameraPath", avatarPath);
    }

    private void imageStyle() {
        // Names the file with the current time in milliseconds, for example RT.defaultImage +
        // "avatar-123.jpg", so each capture gets a new name.
        avatarPath = RT.defaultImage + "avatar-" + System.currentTimeMillis() + ".jpg";
        File vFile = new File(avatarPath);
        // For a new name the file does not exist yet, so the parent directories are created for
        // the camera to write into.
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        }
        imageUri = Uri.fromFile(vFile);
    }


    /**
     * Needs a logged-in user; otherwise it only shows a toast. It GETs an upload token with a
     * progress dialog up. On code 200 it stores token and uploads avatarPath, so token is set
     * before uploadImage reads it.
     */
    public void getUpLoadToken() {
        if (!UserManager.ins().isLogin()) {
            ToastUtil.showtoast("未登录");
        } else {

            JsonAuthRequest jsonreq = new JsonAuthRequest(Request.Method.GET, Constant.baseUrl + "/sys/qiniu/token",
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // This dialog is closed once the token arrives; uploadImage's compression
                    // start shows it again.
                    dialogDismiss();
                    if (response != null) {
                        int code = response.optInt("code");
                        DLOG.d(TAG_LOG, "code = " + code);
                        if (code == 200) {
                            JSONObject json = response.optJSONObject("object");
                            token = json.optString("token");
                            DLOG.e(TAG_LOG, "token received");
                            uploadImage(avatarPath);
                        } else {
                            String msg = response.optString("msg");
                            ToastUtil.showtoast(msg);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialogDismiss();
                    if (error instanceof NoConnectionError) {
                        ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                    } else {
                        ToastUtil.showtoast(RT.getString(R.string.common_error_1));
                    }
                }
            });
            jsonreq.setShouldCache(false);
            dialogShow("上传中...");
            if (UserManager.ins().isLogin()) {
                jsonreq.setUkey(UserManager.ins().loginUser
                        .getEid(),UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser
                        .getSid());
            }
            // Added straight to the request queue, without the TAG_LOG tag used by the other
            // requests.
            VolleyHelper.getInstance().getRequestQueue().add(jsonreq);
        }
    }

    /**
     * Skips an empty path and only logs a path whose file is missing. Otherwise it compresses the
     * image with Luban at THIRD_GEAR and uploads the compressed file with the stored token.
     */
    public void uploadImage(String path) {
        if (!StringUtil.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                Luban.get(this)
                        .load(new File(path))                     //传入要压缩的图片
                        .putGear(Luban.THIRD_GEAR)      //设定压缩档次
                        .setCompressListener(new OnCompressListener() { //设置回调

                            @Override
                            public void onStart() {
                                dialogShow("上传中...");
                            }

                            @Override
                            public void onSuccess(File file) {
                                UploadManager uploadManager = new UploadManager();
                                // The key is stored in the field before the upload so that
                                // updateAvatar builds its URL from the same name.
                                uploadKey = "e-uid-" + System.currentTimeMillis() + ".jpg";

                                // The trailing null passes no extra upload options.
                                uploadManager.put(file, uploadKey, token,
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key,
                                                                 ResponseInfo info, JSONObject response) {
                                                DLOG.d(TAG_LOG, "info = " + info
                                                        + " JSON = " + response + " key" + key);
                                                // On success the progress dialog stays open until
                                                // updateAvatar's callbacks close it. On failure it
                                                // is closed here.
                                                if (info.isOK()) {
                                                    updateAvatar(uploadKey);
                                                    DLOG.e(TAG_LOG, "UP = " + Constant.avatarBaseUrl + uploadKey);
                                                } else {
                                                    dialogDismiss();
                                                    ToastUtil.showtoast("上传图片失败，请重试");
                                                }
                                            }
                                        }, null);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Compression failure ends the chain: the dialog is closed and no
                                // upload is attempted.
                                dialogDismiss();
                                ToastUtil.showtoast("上传图片失败，请重试");
                            }
                        }).launch();    //启动压缩
            } else {
                DLOG.d(TAG_LOG, "file.unexists() " + path);
            }
        }
    }
}
