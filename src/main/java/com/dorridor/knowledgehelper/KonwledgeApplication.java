package com.dorridor.knowledgehelper;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorridor.knowledgehelper.bean.UpdateInfo;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.activity.LoginActivity;
import com.dorridor.knowledgehelper.ui.observer.OtherLoginObservers;
import com.dorridor.knowledgehelper.util.ToastUtil;

/**
 * The application object. RT.application must be set before anything touches preferences,
 * toasts or the request queue, so it is the first thing onCreate does.
 */
public class KonwledgeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RT.application = this;
        // Saved update data first, so the login screen sees it before the version request answers.
        UpdateInfo.loadUpdate();
        RT.ins().init();
        registerOtherLoginObserver();
    }

    /**
     * Posts the runnable to the main looper, also when called on the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void registerOtherLoginObserver() {
        OtherLoginObservers.addOberver(new OtherLoginObservers.OtherLoginObserver() {
            @Override
            public void onOtherLogin() {
                // Several requests may answer 900 at once; only the first one finds the user
                // still logged in.
                if (!UserManager.ins().isLogin()) {
                    return;
                }
                ToastUtil.showtoast("您的账号已在其他设备登录，请重新登录");
                UserManager.ins().logout();

                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(KonwledgeApplication.this, LoginActivity.class);//登录页
                startActivity(intent);
            }
        });
    }
}
