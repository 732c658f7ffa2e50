/*
 * Shows a camera preview on a SurfaceView and scans it for a QR code, returning the decoded text
 * to the caller. onResume opens the camera once the CAMERA permission is granted, and asks for
 * that permission at most once per activity instance. onRequestPermissionsResult opens the camera
 * itself if the grant arrives while the activity is resumed. openCamera configures the camera and
 * creates a CaptureActivityHandler, which starts the preview and drives decoding frame by frame.
 * onPause quits that handler and releases the camera, so every resume starts over. The preview
 * surface can appear before or after the camera opens, so both openCamera and surfaceCreated
 * attach it, guarded by hasSurface and camera.
 */
package com.dorridor.knowledgehelper.ui.activity.qrcode;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.log.DLOG;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.ui.activity.BaseActivity;
import com.dorridor.knowledgehelper.util.ToastUtil;

import java.io.IOException;
import java.util.List;

/**
 * 扫一扫：相机预览，逐帧解码二维码（见 CaptureActivityHandler），
 * 成功后以 RESULT_OK 返回 extra "result"（解码出的文字）
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final int REQUEST_CAMERA = 1;

    private SurfaceView surfaceView;
    private TextView tvResult;

    private Camera camera;
    private CaptureActivityHandler handler;
    /**
     * Tells openCamera whether the preview surface can be attached now or must wait for
     * surfaceCreated.
     */
    private boolean hasSurface = false;
    /**
     * True between onResume and onPause; a permission grant opens the camera directly only while
     * this is set.
     */
    private boolean resumed = false;
    /**
     * The system permission dialog pauses and resumes the activity, so without this flag a denial
     * would start a new request on every resume.
     */
    private boolean permissionAsked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.iv_back).setOnClickListener(this);
        surfaceView = (SurfaceView) findViewById(R.id.sv_preview);
        tvResult = (TextView) findViewById(R.id.tv_scan_result);
        surfaceView.getHolder().addCallback(this);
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
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            tvResult.setText("需要相机权限才能扫描二维码");
            if (!permissionAsked) {
                permissionAsked = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty grantResults array, as when the request is interrupted, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            tvResult.setText("将二维码放入取景框内，即可自动扫描");
            // 暂停中时由 onResume 打开
            if (resumed) {
                openCamera();
            }
        } else {
            tvResult.setText("需要相机权限才能扫描二维码");
            ToastUtil.showtoast("未获得相机权限，无法扫描");
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        // The handler is stopped before the camera is released, so no frame request or decode
        // result can touch a released camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        closeCamera();
        super.onPause();
    }

    private void openCamera() {
        // Both onResume and onRequestPermissionsResult can call this, so a camera that is already
        // open is kept.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() throws when the camera can't be opened and returns null when there is
            // no back-facing camera; both cases end at the message below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            DLOG.e(TAG_LOG, "open camera failed: " + e);
            camera = null;
        }
        if (camera == null) {
            tvResult.setText("无法打开相机");
            return;
        }
        // Rotates only the on-screen preview 90 degrees clockwise; the frame data handed to the
        // decoder is not rotated.
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // The focus mode is set only when the camera lists it as supported, since setParameters
        // rejects values the camera doesn't support.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        if (hasSurface) {
            setPreviewDisplay(surfaceView.getHolder());
        }
        // 开始预览并请求第一帧
        handler = new CaptureActivityHandler(this, camera);
    }

    private void setPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            DLOG.e(TAG_LOG, "setPreviewDisplay failed: " + e);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The one-shot callback is cleared before the preview stops. camera is set to null so
            // a later openCamera can open the camera again.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 解码成功（主线程）
     */
    void handleDecode(String text) {
        // Reached after the handler has already stopped itself. The text goes back as extra
        // "result" and the screen closes.
        tvResult.setText(text);
        ToastUtil.showtoast("扫描结果：" + text);
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // 相机可以先于 surface 开始预览，之后再设一次预览 surface
        if (camera != null) {
            setPreviewDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera keeps its reference until onPause releases it.
        hasSurface = false;
    }
}
