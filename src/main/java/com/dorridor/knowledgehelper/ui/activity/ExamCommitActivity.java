/*
 * Lets a user attach up to six photos and hand them in as the answer to an exam paper. A grid
 * model, selectedPhotos, mirrors the path list selectPhotos: photo tiles first, then one add tile
 * while there is room, then blank placeholders up to six. The album picker, the camera and the
 * delete icon each rebuild that model. Commit runs a fixed chain: getUpLoadToken fetches an upload
 * token, uploadImage compresses and uploads each photo in turn and collects its key in jsonArray,
 * and submit posts those keys with the paper id and times. Back and a successful submit both
 * return result code 1000 with a type extra.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.Manifest;
import android.app.Activity;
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

public class ExamCommitActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These view fields are filled by ButterKnife.bind in onCreate and stay null before that call.
     */
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.btn_show_answer)
    Button btnShowAnswer;
    @Bind(R.id.tv_commit)
    TextView tvCommit;

    /**
     * Request code for the camera intent, checked in onActivityResult alongside
     * PhotoPicker.REQUEST_CODE.
     */
    private static final int FLAG_CHOOSE_CAMERA = 18;
    private BottomView mBottomView;
    /**
     * Output path of the pending camera shot; it is saved across recreation so the shot can still
     * be added when the camera returns.
     */
    private String cameraPath;
    private Uri imageUri;

    /**
     * Paper id and exam start and end times from the launching intent, sent unchanged in submit;
     * the times stay 0 when the extras are absent.
     */
    private String pid;
    private int startTime;
    private int endTime;
    /**
     * Keys of the photos uploaded in the current attempt, in photo order; it becomes the answers
     * array of the submit body.
     */
    private JSONArray jsonArray;

    /**
     * Upper bound on photos and also the fixed number of tiles in the grid.
     */
    private int maxCount = 6;
    /**
     * Grid model: photo tiles in selectPhotos order, then one IMG_UPLOAD tile while fewer than
     * maxCount photos exist, then IMG_DEFAULT fillers up to maxCount tiles.
     */
    private ArrayList<MultipleItem> selectedPhotos = new ArrayList<>();
    /**
     * Local file paths of the chosen photos; its indexes match the photo tiles at the head of
     * selectedPhotos.
     */
    private ArrayList<String> selectPhotos = new ArrayList<>();
    private ExamCommitAdapter photoAdapter;
    /**
     * Upload token from the server, set before the first uploadImage call and reused for every
     * photo of the attempt.
     */
    private String token;
    /**
     * Key of the upload in flight; uploads run one at a time, so it still holds this upload's key
     * when its completion handler reads it.
     */
    private String uploadKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination);
        // Must run before the listener calls below, which use the bound views.
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);

        jsonArray = new JSONArray();
        // Extras are read only when present; otherwise pid stays null and both times stay 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            pid = getIntent().getExtras().getString("paperId");
            startTime = getIntent().getExtras().getInt("startTime");
            endTime = getIntent().getExtras().getInt("endTime");

        }
        if (savedInstanceState == null) {
            DLOG.e(TAG_LOG, "onCreateView  = null");
        } else {
            // Restores what onSaveInstanceState stored, so the grid and a pending camera path
            // survive recreation.
            cameraPath = savedInstanceState.getString("cameraPath");
            selectPhotos = savedInstanceState.getStringArrayList("photoList");
            selectedPhotos = savedInstanceState.getParcelableArrayList("photoListed");
            DLOG.e(TAG_LOG, "onCreateView  != null" + cameraPath);
        }
        //初始化选图; a restored list already holds its add and placeholder slots
        if (savedInstanceState == null) {
            // A fresh grid has no photos: one add tile and five placeholders, six tiles in all.
            selectedPhotos.add(new MultipleItem(MultipleItem.IMG_UPLOAD, ""));
            selectedPhotos.add(new MultipleItem(MultipleItem.IMG_DEFAULT, ""));
            selectedPhotos.add(new MultipleItem(MultipleItem.IMG_DEFAULT, ""));
            selectedPhotos.add(new MultipleItem(MultipleItem.IMG_DEFAULT, ""));
            selectedPhotos.add(new MultipleItem(MultipleItem.IMG_DEFAULT, ""));
            selectedPhotos.add(new MultipleItem(MultipleItem.IMG_DEFAULT, ""));
        }
        photoAdapter = new ExamCommitAdapter(selectedPhotos);
        // Three columns, so the six tiles always form two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.content_10dp)
                .colorResId(R.color.white)
                .build());
        recyclerView.setAdapter(photoAdapter);
        // Child clicks: the add tile's image opens the source chooser, and a delete icon removes
        // that photo.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_pic_n:
                        selectPict();
                        break;
                    case R.id.iv_del:
                        // position indexes both lists alike because photo tiles lead
                        // selectedPhotos in the same order as selectPhotos.
                        selectPhotos.remove(position);
                        selectedPhotos.remove(position);
                        // Only a grid of six photos lacks an add tile; once it drops to five, the
                        // add tile returns right after them.
                        if (selectPhotos.size() == maxCount - 1) {
                            selectedPhotos.add(new MultipleItem(MultipleItem.IMG_UPLOAD, ""));
                        }
                        // Tops up with placeholders to six tiles. Example: three photos, delete
                        // one; two photos, the add tile and two fillers make five, so one filler
                        // is added.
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

    /**
     * Answers the base activity's transition hooks with false and no mode.
     */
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
            // Leaving without handing in returns result 1000 with type 0, the same as
            // onBackPressed.
            case R.id.iv_back:
                Intent intent = new Intent(this, ExamActivity.class);
                intent.putExtra("type", 0);
                setResult(1000, intent);
                finish();
                break;
            case R.id.tv_commit:
                // Commit starts the token, upload and submit chain.
                getUpLoadToken();
                break;
            case R.id.btn_show_answer:
                showAnswer();
                break;
        }
    }

    /**
     * Shows the dialog_answer layout in a dialog that neither outside touches nor back can cancel,
     * so only its change_ok button closes it. That button's listener reads dialogBuilder only when
     * clicked, after the assignment below has run.
     */
    public void showAnswer() {
        LinearLayout convertView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.dialog_answer, null);
        Button change_ok = (Button) convertView.findViewById(R.id.change_ok);
        change_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });
        dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withDuration(700)
                .withEffect(Effectstype.Fadein)
                .isCancelableOnTouchOutside(false)
                .setCustomView(convertView, this)
                .isCancelable(false)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album result: new paths are appended to selectPhotos, then the grid is rebuilt from
        // scratch in the tile order of selectedPhotos.
        if (Activity.RESULT_OK == resultCode && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data == null) {
                return;
            }
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            selectedPhotos.clear();
            if (photos != null) {
                // The picker was limited to maxCount minus the current count, so the total stays
                // at most six.
                for (String s : photos) {
                    selectPhotos.add(s);
                }
                for (String s : selectPhotos) {
                    selectedPhotos.add(new MultipleItem(s));
                }
                // Example: two earlier photos plus one picked give three photo tiles, the add tile
                // and two fillers.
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
        // Camera result: the capture intent wrote the shot to cameraPath, so that path is appended
        // and the grid is rebuilt the same way.
        if (Activity.RESULT_OK == resultCode && requestCode == FLAG_CHOOSE_CAMERA) {
            selectedPhotos.clear();
            selectPhotos.add(cameraPath);
            for (String s : selectPhotos) {
                selectedPhotos.add(new MultipleItem(s));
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
     * Posts the answer sheet: pid, startTime, endTime and the uploaded keys in jsonArray.
     * uploadImage calls it after the last photo upload succeeds, while the progress dialog is
     * still showing.
     */
    public void submit() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid", pid);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("answers", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DLOG.e(TAG_LOG, "jsonObject = " + jsonObject.toString() + "-------" + Constant.SubmitAnswerUrl);
        final JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.POST, Constant.SubmitAnswerUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialogDismiss();
                int code = response.optInt("code");
                String msg = response.optString("msg");
                // Code 200 in the body means the paper was accepted; result 1000 with type 2 lets
                // the caller tell a hand-in from a plain exit. Other codes show the server's msg
                // and keep the screen open.
                if (code == 200) {
                    DLOG.e(TAG_LOG, "re = "+response.toString());
                    ToastUtil.showtoast("交卷成功");
                    Intent intent = new Intent(ExamCommitActivity.this, ExamActivity.class);
                    intent.putExtra("type", 2);
                    setResult(1000, intent);
                    finish();
                } else {
                    ToastUtil.showtoast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A missing connection gets its own message; all other Volley errors share a
                // generic one.
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast(RT.getString(R.string.common_error_1));
                }
                dialogDismiss();
            }
        });
        // Keeps Volley from caching this response.
        jsonAuthRequest.setShouldCache(false);
        // Attaches the logged-in user's eid, token and sid; without a login the request goes out
        // without them.
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid()
                    , UserManager.ins().loginUser.getToken()
                    , UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }

    /**
     * First step of the hand-in. It needs a login and at least one photo, shows the progress
     * dialog and fetches an upload token. The token's arrival starts the uploads at index 0, and
     * each failure in this step dismisses the dialog.
     */
    public void getUpLoadToken() {
        if (!UserManager.ins().isLogin()) {
            ToastUtil.showtoast("未登录");
            return;
        }
        if (selectPhotos.size() < 1) {
            ToastUtil.showtoast("未提交答案");
            return;
        }
        dialogShow("上传中...");
        // keys of an earlier failed attempt must not be submitted again
        jsonArray = new JSONArray();
        JsonAuthRequest jsonreq = new JsonAuthRequest(Request.Method.GET, Constant.baseUrl + "/sys/qiniu/token", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (null != response) {
                            DLOG.d(TAG_LOG, "code = " + response.optInt("code"));
                            int code = response.optInt("code");
                            // On code 200 the token sits under object.token.
                            if (code == 200) {
                                JSONObject json = response.optJSONObject("object");
                                token = json.optString("token");
                                DLOG.e(TAG_LOG, "upload token received");
                                // Uploads start with the first photo; uploadImage chains the rest.
                                uploadImage(selectPhotos.get(0), 0);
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
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast(RT.getString(R.string.common_error_1));
                }
                dialogDismiss();
            }
        });
        jsonreq.setShouldCache(false);
        dialogShow("上传中...");
        if (UserManager.ins().isLogin()) {
            jsonreq.setUkey(UserManager.ins().loginUser.getEid()
                    , UserManager.ins().loginUser.getToken()
                    , UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().getRequestQueue().add(jsonreq);
    }

    /**
     * Compresses the photo at path with Luban and uploads the result under a fresh key with token.
     * On success it records the key and calls itself with count + 1, so photos go up one after
     * another; after index selectPhotos.size() - 1 it calls submit. Any failure dismisses the
     * dialog and shows a retry toast, which ends the chain.
     */
    public void uploadImage(String path, final int count) {
        if (!StringUtil.isEmpty(path)) {
            final File file = new File(path);
            if (file.exists()) {
                Luban.get(this)
                        .load(new File(path))
                        .putGear(Luban.THIRD_GEAR)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                UploadManager uploadManager = new UploadManager();
                                // The key is fixed text plus the current milliseconds and the
                                // photo index: index 2 at time T gives e-pid-uid-T2.jpg.
                                uploadKey = "e-" + "pid" + "-" + "uid" + "-" + System.currentTimeMillis() + count + ".jpg";
                                uploadManager.put(file, uploadKey, token,
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                DLOG.d(TAG_LOG, "info = " + info
                                                        + " JSON = " + response + " key" + key);
                                                // Keys are appended in upload order, which is photo
                                                // order, because the next upload starts only from
                                                // this handler.
                                                if (info.isOK()) {
                                                    DLOG.e(TAG_LOG, "UP = http://uploads.example/" + uploadKey);
                                                    jsonArray.put(uploadKey);
                                                    // Example with three photos: counts 0 and 1 start
                                                    // the next upload, and count 2 calls submit.
                                                    if (count < selectPhotos.size() - 1) {
                                                        uploadImage(selectPhotos.get(count + 1), count + 1);
                                                    } else {
                                                        submit();
                                                    }
                                                } else {
                                                    ToastUtil.showtoast("上传图片失败，请重试");
                                                    dialogDismiss();
                                                }
                                            }
                                        }, null);
                            }

                            @Override
                            public void onError(Throwable e) {
                                dialogDismiss();
                                ToastUtil.showtoast("上传图片失败，请重试");
                            }
                        }).launch();
            } else {
                // A path whose file no longer exists fails the whole attempt.
                DLOG.d(TAG_LOG, "file.unexists() " + path);
                dialogDismiss();
                ToastUtil.showtoast("上传图片失败，请重试");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // setResult must run before super.onBackPressed finishes the activity, or the caller would
        // not get the result.
        Intent intent = new Intent(this, ExamActivity.class);
        intent.putExtra("type", 0);
        setResult(1000, intent);
        super.onBackPressed();
    }

    /**
     * Builds a unique capture path under RT.defaultImage from the current time, creates its parent
     * folders and keeps a file Uri for the camera intent.
     */
    private void imageStyle() {
        cameraPath = RT.defaultImage + "answer-" + System.currentTimeMillis() + ".jpg";
        File vFile = new File(cameraPath);
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        }
        imageUri = Uri.fromFile(vFile);
    }

    private void getImageFromCamera() {
        imageStyle();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full image to cameraPath, which
        // onActivityResult then adds as the new photo.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, FLAG_CHOOSE_CAMERA);
    }

    /**
     * Bottom sheet with the first row and its divider hidden, leaving camera, album and cancel.
     */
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
        // These keys must match the ones read in onCreate; putParcelableArrayList needs
        // MultipleItem to be Parcelable.
        outState.putStringArrayList("photoList", selectPhotos);
        outState.putParcelableArrayList("photoListed", selectedPhotos);
    }

    /**
     * Handles the bottom sheet rows: camera once the CAMERA permission is granted, the album
     * through PhotoPicker, or cancel.
     */
    class PictButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bottom_tv_2:
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(ExamCommitActivity.this, new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            getImageFromCamera();
                        }

                        @Override
                        public void onDenied(String permission) {
                            ToastUtil.showtoast("授权被拒绝");
                        }
                    });
                    // The sheet closes right away; the camera opens later from onGranted.
                    mBottomView.dismissBottomView();
                    break;
                case R.id.bottom_tv_3:
                    // The album picker is limited to the free slots and shows no camera tile or
                    // preview. Example: four photos leave two picks.
                    PhotoPicker.builder()
                            .setPhotoCount(maxCount - selectPhotos.size())
                            .setShowCamera(false)
                            .setShowGif(true)
                            .setPreviewEnabled(false)
                            .start(ExamCommitActivity.this, PhotoPicker.REQUEST_CODE);
                    mBottomView.dismissBottomView();
                    break;
                case R.id.bottom_tv_cancel:
                    mBottomView.dismissBottomView();
                    break;
            }
        }
    }
}
