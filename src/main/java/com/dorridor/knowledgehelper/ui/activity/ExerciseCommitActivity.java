/*
 * Screen where a user attaches up to six answer photos for an exam paper and hands them in. Photos
 * come from the camera or a gallery picker through onActivityResult, which rebuilds a six-slot
 * grid from the list of paths; the grid's delete button shrinks it again. Committing fetches an
 * upload token, then compresses and uploads the photos one at a time, each success starting the
 * next index and collecting storage keys in jsonArray. After the last key, submit posts the paper
 * id, the two times and the keys; a 200 reply returns result 1000 and closes the screen. Both
 * photo lists and the camera path are saved in onSaveInstanceState and read back in onCreate.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gitonway.lee.niftymodaldialogeffects.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.NiftyDialogBuilder;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.MultipleItem;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.adapter.ExamCommitAdapter;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.ui.widget.BottomView;
import com.dorridor.knowledgehelper.util.StringUtil;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 试卷界面
 */

public class ExerciseCommitActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView; //图片显示的RecyclerView
    @Bind(R.id.btn_show_answer)
    Button btnShowAnswer; //显示答案
    @Bind(R.id.tv_commit)
    TextView tvCommit;  //交卷

    /**
     * Number of grid cells and also the most photos allowed; the picker asks for at most maxCount
     * minus the photos already chosen.
     */
    private int maxCount = 6;
    private ExamCommitAdapter photoAdapter;
    /**
     * Adapter data: chosen photos first, then one IMG_UPLOAD slot while fewer than maxCount photos
     * exist, then IMG_DEFAULT fillers up to maxCount items. Photo positions here match those in
     * selectPhotos.
     */
    private ArrayList<MultipleItem> selectedPhotos = new ArrayList<>();
    /**
     * File paths of the chosen photos in display order; these are what gets uploaded, and its size
     * decides whether a commit can start.
     */
    private ArrayList<String> selectPhotos = new ArrayList<>();
    /**
     * Key of the latest upload, rebuilt for each photo in uploadImage and added to jsonArray on
     * success.
     */
    private String uploadKey;
    private BottomView mBottomView;
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private static final int FLAG_CHOOSE_CAMERA = 18;
    /**
     * Where the camera writes its picture; kept in the saved state so the result can still be
     * found if the activity is recreated while the camera is open.
     */
    private String cameraPath;
    private Uri imageUri;
    /**
     * Start and end times from the launching intent, sent unchanged with the answers.
     */
    private int startTime;
    private int endTime;
    private String pid; //试卷id
    private String token; //上传图片的token
    /**
     * Storage keys of uploaded photos in upload order, sent as the answers array.
     */
    private JSONArray jsonArray = new JSONArray();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        // Without extras pid stays null and both times stay 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            pid = getIntent().getExtras().getString("paperId");
            startTime = getIntent().getExtras().getInt("startTime");
            endTime = getIntent().getExtras().getInt("endTime");
        }
        if (savedInstanceState == null) {
            DLOG.e(TAG_LOG, "onCreateView  = null");
        } else {
            cameraPath = savedInstanceState.getString("cameraPath");
            selectPhotos = savedInstanceState.getStringArrayList("photoList");
            selectedPhotos = savedInstanceState.getParcelableArrayList("photoListed");
            DLOG.e(TAG_LOG, "onCreateView  != null" + cameraPath);
        }

        // a restored list already holds its add and placeholder slots
        if (savedInstanceState == null) {
            // A fresh screen starts with one add slot followed by five fillers, filling all six
            // cells.
            selectedPhotos.add(new MultipleItem(MultipleItem.IMG_UPLOAD, ""));
            selectedPhotos.add(new MultipleItem(MultipleItem.IMG_DEFAULT, ""));
            selectedPhotos.add(new MultipleItem(MultipleItem.IMG_DEFAULT, ""));
            selectedPhotos.add(new MultipleItem(MultipleItem.IMG_DEFAULT, ""));
            selectedPhotos.add(new MultipleItem(MultipleItem.IMG_DEFAULT, ""));
            selectedPhotos.add(new MultipleItem(MultipleItem.IMG_DEFAULT, ""));
        }
        photoAdapter = new ExamCommitAdapter(selectedPhotos);
        // Three columns, so the six slots show as two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).sizeResId(R.dimen.content_10dp).colorResId(R.color.white).build());
        recyclerView.setAdapter(photoAdapter);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_pic_n:
                        selectPict();
                        break;
                    case R.id.iv_del:
                        // Photos lead both lists, so one position removes the same photo from
                        // each. Example: photos [a,b] give the grid [a,b,add,d,d,d]; removing a
                        // leaves five items and one filler is appended below.
                        selectPhotos.remove(position);
                        selectedPhotos.remove(position);
                        // A grid full with six photos had no add slot; dropping to five photos
                        // puts one back, giving six items without fillers.
                        if (selectPhotos.size() == maxCount - 1) {
                            selectedPhotos.add(new MultipleItem(MultipleItem.IMG_UPLOAD, ""));
                        }
                        if (selectedPhotos.size() < maxCount) {
                            int len = maxCount - selectedPhotos.size();
                            for (int i = 0; i < len; i++) {
                                selectedPhotos.add(new MultipleItem(MultipleItem.IMG_DEFAULT, ""));
                            }
                        }
                        photoAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        btnShowAnswer.setOnClickListener(this);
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
                // Back goes through onBackPressed so the caller receives the type 0 result.
                onBackPressed();
                break;
            case R.id.tv_commit:
                // A commit starts with the token fetch; the uploads and submit follow from its
                // callbacks.
                getUpLoadToken();
                break;
            case R.id.btn_show_answer:
                showAnswer();
                break;
        }
    }

    public void showAnswer() {
        // The dialog cannot be cancelled or closed by an outside touch, so the change_ok button
        // dismisses it.
        LinearLayout convertView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.dialog_answer, null);
                                                /*  取设置按钮布局 */
        Button change_ok = (Button) convertView.findViewById(R.id.change_ok);
        change_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dialogBuilder is assigned below before show, so it is set by the time this
                // button can be tapped.
                dialogBuilder.dismiss();
            }
        });

        dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withDuration(700)
                .withEffect(Effectstype.Fadein)
                .isCancelableOnTouchOutside(false)
                .setCustomView(convertView, this).isCancelable(false).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE && data != null) {
            // Picked paths are appended to those already chosen, then the grid is rebuilt from
            // scratch: photos, an add slot if under maxCount, fillers up to maxCount. Example: 2
            // earlier plus 3 picked gives 5 photos, one add slot and no fillers.
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            selectedPhotos.clear();
            if (photos != null) {
                for (String ss : photos) {
                    selectPhotos.add(ss);
                }
                for (String ss : selectPhotos) {
                    selectedPhotos.add(new MultipleItem(ss));
                }
                if (selectPhotos.size() < maxCount) {
                    selectedPhotos.add(new MultipleItem(MultipleItem.IMG_UPLOAD, ""));
                }
                if (selectedPhotos.size() < maxCount) {
                    int len = maxCount - selectedPhotos.size();
                    for (int i = 0; i < len; i++) {
                        selectedPhotos.add(new MultipleItem(MultipleItem.IMG_DEFAULT, ""));
                    }
                }

            }
            photoAdapter.notifyDataSetChanged();
        }
        // A camera result appends cameraPath, set by imageStyle before the intent was sent, and
        // rebuilds the grid the same way.
        if (resultCode == RESULT_OK && requestCode == FLAG_CHOOSE_CAMERA) {
            selectedPhotos.clear();
                selectPhotos.add(cameraPath);
                for (String ss : selectPhotos) {
                    selectedPhotos.add(new MultipleItem(ss));
                }
                if (selectPhotos.size() < maxCount) {
                    selectedPhotos.add(new MultipleItem(MultipleItem.IMG_UPLOAD, ""));
                }
                if (selectedPhotos.size() < maxCount) {
                    int len = maxCount - selectedPhotos.size();
                    for (int i = 0; i < len; i++) {
                        selectedPhotos.add(new MultipleItem(MultipleItem.IMG_DEFAULT, ""));
                    }
                }

            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送答案
     */
    public void submit(){
        // A JSONException is only printed, so the request is still sent with whatever fields were
        // set.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid",pid);
            jsonObject.put("startTime",startTime);
            jsonObject.put("endTime",endTime);
            jsonObject.put("answers",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DLOG.e(TAG_LOG,"jsonObject = " + jsonObject.toString() + "-------" + Constant.SubmitAnswerUrl);
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.POST, Constant.SubmitAnswerUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialogDismiss();
                int code = response.optInt("code");
                String msg = response.optString("msg");
                // On code 200 the caller gets result 1000 with type 2 and the screen closes; any
                // other code shows the server message and stays, keeping the photos for another
                // try.
                if (code == 200) {
                    DLOG.e(TAG_LOG, "re = " + response.toString());
                    ToastUtil.showtoast("交卷成功");
                    Intent intent = new Intent(ExerciseCommitActivity.this,ExerciseActivity.class);
                    intent.putExtra("type",2);
                    setResult(1000, intent);
                    finish();
                }else {
                    ToastUtil.showtoast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A missing connection gets its own message; every other error shows a generic
                // one, and both close the progress dialog.
                if (error instanceof NoConnectionError)
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                else
                    ToastUtil.showtoast(RT.getString(R.string.common_error_1));
                dialogDismiss();
            }
        });
        // No caching, so each submit reaches the server.
        jsonAuthRequest.setShouldCache(false);
        // Auth values are attached only for a logged-in user.
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }

    /**
     * 获取七牛云的上传图片token
     */
    public void getUpLoadToken() {
        // Stops before any dialog or request when the user is not logged in or no photo is chosen.
        if (!UserManager.ins().isLogin()) {
            ToastUtil.showtoast("未登录");
            return;
        }
        if (selectPhotos.size() < 1) {
            ToastUtil.showtoast("未提交答案");
            return;
        }
        // keys of an earlier failed attempt must not be submitted again
        jsonArray = new JSONArray();
        dialogShow("上传中...");
        // Token request; success starts the upload chain at index 0, while non-200 codes and
        // network errors close the progress dialog so the user can commit again.
        JsonAuthRequest jsonreq = new JsonAuthRequest(Request.Method.GET, Constant.baseUrl + "/sys/qiniu/token", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    DLOG.d(TAG_LOG, response.toString());
                    int code = response.optInt("code");
                    // Only a 200 reply yields object.token, which each uploadImage call in this
                    // chain uses.
                    if (code == 200) {
                        JSONObject json = response.optJSONObject("object");
                        token = json.optString("token");
                        DLOG.e(TAG_LOG,"token = " + token);
                        uploadImage(selectPhotos.get(0),0);
                    } else {
                        String msg = response.optString("msg");
                        ToastUtil.showtoast(msg);
                        dialogDismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors other than a missing connection close the dialog without a message.
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                }
                dialogDismiss();
            }
        });
        jsonreq.setShouldCache(false);
        dialogShow("上传中...");
        if (UserManager.ins().isLogin()) {
            jsonreq.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().getRequestQueue().add(jsonreq);
    }

    /**
     * 上传图片
     * @param path    图片路径
     * @param count   第几张图片
     */
    public void uploadImage(String path, final int count) {
        // Photos go strictly one after another: each is compressed and uploaded and its key
        // recorded, and only then is the next index started. An empty path does nothing; a missing
        // file ends the chain with an error toast.
        if (!StringUtil.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // Luban compresses in the background and reports through the listener; the
                // compressed file handed to onSuccess is what gets uploaded.
                Luban.get(this)
                        .load(new File(path))                     //传人要压缩的图片
                        .putGear(Luban.THIRD_GEAR)      //设定压缩档次
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                UploadManager uploadManager = new UploadManager();
                                // Timestamp and index are joined as text, e.g. time 1000 and count
                                // 2 give e-pid-uid-10002.jpg.
                                uploadKey = "e-pid-uid-" + System.currentTimeMillis() + count + ".jpg";
                                uploadManager.put(file, uploadKey, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        // info.error中包含了错误信息，可打印调试
                                        // 上传成功后将key值上传到自己的服务器
                                        DLOG.d(TAG_LOG, "info = " + info + " JSON = " + response + " key" + key);
                                        // The key goes into jsonArray before branching, so the
                                        // array ends in the same order as selectPhotos. Example
                                        // with three photos: counts 0 and 1 start the next upload,
                                        // count 2 calls submit.
                                        if (info.isOK()) {
                                            DLOG.e(TAG_LOG, "UP = http://files.example/" + uploadKey);
                                            jsonArray.put(uploadKey);
                                            if (count<selectPhotos.size()-1) {
                                                uploadImage(selectPhotos.get(count + 1), count + 1);
                                            }else {
                                                submit();
                                            }
                                        } else {
                                            // A failed upload ends the chain and leaves the later
                                            // photos unsent.
                                            ToastUtil.showtoast("上传图片失败，请重试");
                                            dialogDismiss();
                                        }
                                    }
                                }, null);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A compression failure also ends the chain.
                                dialogDismiss();
                                ToastUtil.showtoast("上传图片失败，请重试");
                            }
                        }).launch();    //启动压缩
            } else {
                DLOG.d(TAG_LOG, "file.unexists() " + path);
                dialogDismiss();
                ToastUtil.showtoast("上传图片失败，请重试");
            }
        }
    }



    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, since a result set after finishing
        // would not reach the caller.
        Intent intent = new Intent(this,ExamActivity.class);
        intent.putExtra("type",0);
        setResult(1000,intent);
        super.onBackPressed();
    }

    /**
     * 图片调用
     */
    private void imageStyle() {
        // Each shot gets a new timestamped name so earlier captures are not overwritten, and the
        // parent directory is created so the camera app can write there.
        cameraPath = RT.defaultImage + "answer-" + System.currentTimeMillis() + ".jpg";
        File imageFile = new File(cameraPath);
        if (!imageFile.exists()) {
            File parentDir = imageFile.getParentFile();
            parentDir.mkdirs();
        }
        // This file URI is handed to the camera as EXTRA_OUTPUT.
        imageUri = Uri.fromFile(imageFile);
    }

    /**
     * Runs only after the CAMERA permission is granted in PictButtonOnClickListener.
     */
    private void getImageFromCamera() {
        imageStyle();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, FLAG_CHOOSE_CAMERA);
    }

    private void selectPict() {
        // Bottom sheet with its first option and divider hidden, leaving camera, album and cancel.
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
    /**
     * Handles the three sheet buttons; each one closes the sheet.
     */
    class PictButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bottom_tv_2:
                    // The sheet closes right after asking, without waiting for the permission
                    // answer; a grant opens the camera, a denial only shows a toast.
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(ExerciseCommitActivity.this, new String[]{
                                    Manifest.permission.CAMERA},
                            new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    getImageFromCamera();

                                }
                                @Override
                                public void onDenied(String permission) {
                                    ToastUtil.showtoast("授权被拒绝");
                                }
                            });

                    mBottomView.dismissBottomView();

                    break;
                case R.id.bottom_tv_3:
                    // Asks only for the free slots, e.g. with 4 photos chosen at most 2 more can
                    // be picked; the result returns under PhotoPicker.REQUEST_CODE.
                    PhotoPicker.builder()
                            .setPhotoCount(maxCount-selectPhotos.size())
                            .setShowCamera(false)
                            .setShowGif(true)
                            .setPreviewEnabled(false)
                            .start(ExerciseCommitActivity.this, PhotoPicker.REQUEST_CODE);
                    mBottomView.dismissBottomView();
                    break;
                case R.id.bottom_tv_cancel://取消
                    mBottomView.dismissBottomView();
                    break;

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // cameraPath must survive because the camera result can arrive after the activity was
        // recreated; onCreate reads all three values back.
        outState.putString("cameraPath", cameraPath);
        outState.putStringArrayList("photoList", selectPhotos);
        outState.putParcelableArrayList("photoListed", selectedPhotos);
    }
}
