/*
 * Decodes QR codes in a loop between the main thread and a background thread named "decode". The
 * constructor starts the thread and the preview, then asks the camera for a single preview frame.
 * previewCallback forwards that frame, with the preview size, to DecodeHandler, which replies with
 * either a success or a failure message; each failure asks the camera for one more frame. The
 * running flag is cleared on success or by quitSynchronously; once cleared, no more frames are
 * forwarded and handleMessage ignores anything still queued. CaptureActivity calls
 * quitSynchronously before it releases the camera.
 */
package com.dorridor.knowledgehelper.ui.activity.qrcode;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dorridor.knowledgehelper.ui.activity.qrcode.utils.Constants;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * CaptureActivity 的主线程 Handler：每次向相机要一帧预览（one-shot），
 * 帧经 Constants.ID_DECODE 交给解码线程；解码成功回到 ID_DECODE_SUCCESS，失败 ID_DECODE_FAILED 再要下一帧。
 */
public class CaptureActivityHandler extends Handler {

    private final CaptureActivity activity;
    private final Camera camera;
    private final HandlerThread decodeThread;
    private final DecodeHandler decodeHandler;
    /**
     * Read on the main thread by handleMessage and previewCallback. It never goes back to true, so
     * each camera opening builds a new handler.
     */
    private boolean running = true;

    /** 预览帧（NV21）连同预览尺寸交给解码线程 */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            // Frames that arrive after a stop are dropped. The preview size is read again for
            // every frame, and width and height ride in arg1 and arg2.
            if (!running || data == null) {
                return;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            decodeHandler.obtainMessage(Constants.ID_DECODE, size.width, size.height, data).sendToTarget();
        }
    };

    /**
     * 启动解码线程，开始预览并请求第一帧（同步处理 ID_START）
     */
    CaptureActivityHandler(CaptureActivity activity, Camera camera) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.camera = camera;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), this);
        // handleMessage is called directly instead of posting ID_START, so the preview is already
        // running when the constructor returns.
        handleMessage(obtainMessage(Constants.ID_START));
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        switch (msg.what) {
            case Constants.ID_START:
                camera.startPreview();
                camera.setOneShotPreviewCallback(previewCallback);
                break;
            case Constants.ID_RESTART_PREVIEW:
            case Constants.ID_DECODE_FAILED:
                // 下一帧
                camera.setOneShotPreviewCallback(previewCallback);
                break;
            case Constants.ID_DECODE_SUCCESS:
                // Cleared before calling the activity, so failure replies still in the queue are
                // ignored and no further frame is requested.
                running = false;
                activity.handleDecode((String) msg.obj);
                break;
        }
    }

    /**
     * 停止解码线程（ID_QUIT），丢掉未处理的结果；相机由 CaptureActivity 释放
     */
    void quitSynchronously() {
        running = false;
        decodeHandler.obtainMessage(Constants.ID_QUIT).sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread to end after its current frame; an
            // interrupt only cuts the wait short.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // 继续退出
        }
        // Results the decode thread posted before it quit are removed from the main queue, so none
        // are handled later.
        removeMessages(Constants.ID_DECODE_SUCCESS);
        removeMessages(Constants.ID_DECODE_FAILED);
        removeMessages(Constants.ID_RESTART_PREVIEW);
    }

    /**
     * 解码线程上的 Handler：zxing 解二维码
     */
    static class DecodeHandler extends Handler {
        /**
         * The class is static and reaches the main side only through this handler; the single
         * QRCodeReader is reused for every frame and reset after each one.
         */
        private final Handler resultHandler;
        private final QRCodeReader reader = new QRCodeReader();

        DecodeHandler(Looper looper, Handler resultHandler) {
            super(looper);
            this.resultHandler = resultHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.ID_DECODE:
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                    break;
                case Constants.ID_QUIT:
                    // Quitting the looper ends the decode thread; frames still queued behind
                    // ID_QUIT are never decoded.
                    Looper.myLooper().quit();
                    break;
            }
        }

        private void decode(byte[] data, int width, int height) {
            String text = null;
            try {
                // Reads the first width*height bytes of the NV21 frame as luminance. The crop
                // covers the whole frame and is not mirrored.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
                text = result.getText();
            } catch (ReaderException e) {
                // 这一帧没有二维码
            } catch (IllegalArgumentException e) {
                // 数据与预览尺寸不符
            } finally {
                reader.reset();
            }
            // A frame that gets this far sends exactly one reply: ID_DECODE_SUCCESS with the text,
            // or ID_DECODE_FAILED, which makes the main handler request the next frame.
            if (text != null) {
                Message.obtain(resultHandler, Constants.ID_DECODE_SUCCESS, text).sendToTarget();
            } else {
                Message.obtain(resultHandler, Constants.ID_DECODE_FAILED).sendToTarget();
            }
        }
    }
}
