/*
 * The app's home screen: a bottom bar of four tab buttons, each of which swaps the fragment shown
 * in one container. Fragments are created on their first visit and afterwards only hidden or
 * shown, so each keeps its state between tab switches. The back key is taken over, and two presses
 * within two seconds end the process. Half a second after creation it checks for a newer app
 * version and shows either a forced or an optional update dialog; both start UpdateService when
 * the update button is pressed.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gitonway.lee.niftymodaldialogeffects.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.NiftyDialogBuilder;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.UpdateInfo;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.constant.UMConstant;
import com.dorridor.knowledgehelper.constant.UMEvent;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.service.UpdateService;
import com.dorridor.knowledgehelper.ui.fragment.MainFragment;
import com.dorridor.knowledgehelper.ui.fragment.MessageFragment;
import com.dorridor.knowledgehelper.ui.fragment.StudyRecordFragment;
import com.dorridor.knowledgehelper.ui.fragment.UserFragment;
import com.dorridor.knowledgehelper.ui.widget.TabButton;
import com.dorridor.knowledgehelper.util.ToastUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Milliseconds allowed between two back presses for them to count as a request to exit.
     */
    private static final int EXIT_DOUBLE_CLICK_DIFF_TIME = 2000;
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always show the hint rather than exit.
     */
    private long exitClickTimestamp = 0;

    //tab切换用
    @Bind(R.id.btn_tab_main)
    TabButton btnTabMain;
    @Bind(R.id.btn_tab_study)
    TabButton btnTabStudy;
    @Bind(R.id.btn_tab_message)
    TabButton btnTabMessage;
    @Bind(R.id.btn_tab_user)
    TabButton btnTabUser;

    @Bind(R.id.container)
    FrameLayout container;
    /**
     * Each fragment field stays null until its tab is first shown. After that the same instance is
     * kept, and hideAll and the set*Fragment methods only hide or show it.
     */
    private MainFragment mainFragment;
    private UserFragment userFragment;
    private MessageFragment messageFragment;
    private StudyRecordFragment studyRecordFragment;

    @Bind(R.id.lay_tab)
    LinearLayout layTab;
    @Bind(R.id.ll_mainview)
    RelativeLayout llMainview;


    /**
     * Assigned in onCreate and used by every fragment method below, so none of them may run before
     * onCreate reaches this point.
     */
    private FragmentManager fm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come before the listener calls below, because the tab fields are null until
        // ButterKnife fills them.
        ButterKnife.bind(this);
        btnTabMain.setOnClickListener(this);
        btnTabMessage.setOnClickListener(this);
        btnTabStudy.setOnClickListener(this);
        btnTabUser.setOnClickListener(this);
        fm = getSupportFragmentManager();
        // Adds mainFragment first. setSelected then reaches setMainFragment, finds mainFragment
        // non-null and only shows it, so no second MainFragment is added.
        setDefaultFragment();
        setSelected(R.id.btn_tab_main);

        // The Handler is created on the main thread, so checkUpdate runs on the UI thread about
        // 500 ms later, after the first layout has been set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpdate();
            }
        }, 500);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a "type" extra of 0 has an effect: it switches to the main tab and resets its
        // fragment. A missing extra gives -1, and -1 and every other value are ignored.
        int type = intent.getIntExtra("type", -1);
        switch (type){
            case 0:
                setSelected(R.id.btn_tab_main);
                // mainFragment is non-null here because onCreate's setDefaultFragment creates it.
                mainFragment.reset();
                break;
            default:
                break;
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
        // Forwards each of the four tab ids to setSelected unchanged. Clicks on any other view are
        // ignored.
        switch (v.getId()){
            case R.id.btn_tab_main:
                setSelected(R.id.btn_tab_main);
                break;
            case R.id.btn_tab_message:
                setSelected(R.id.btn_tab_message);
                break;
            case R.id.btn_tab_study:
                setSelected(R.id.btn_tab_study);
                break;
            case R.id.btn_tab_user:
                setSelected(R.id.btn_tab_user);
                break;
            default:
                break;
        }
    }

    /**
     * Marks exactly one of the four tabs as selected and clears the other three, then shows the
     * matching fragment. An id that is not a tab id changes nothing. Selecting a tab that is
     * already selected runs the same steps again.
     */
    public void setSelected(int id){
        switch (id){
            case R.id.btn_tab_main:
                btnTabMain.setSelected(true);
                btnTabUser.setSelected(false);
                btnTabStudy.setSelected(false);
                btnTabMessage.setSelected(false);
                setMainFragment();
                break;
            case R.id.btn_tab_message:
                btnTabMain.setSelected(false);
                btnTabMessage.setSelected(true);
                btnTabStudy.setSelected(false);
                btnTabUser.setSelected(false);
                setMessageFragment();
                break;
            case R.id.btn_tab_study:
                btnTabMain.setSelected(false);
                btnTabMessage.setSelected(false);
                btnTabStudy.setSelected(true);
                btnTabUser.setSelected(false);
                setStudyRecordFragment();
                break;
            case R.id.btn_tab_user:
                // Logs an analytics event on every selection of the user tab, including repeated
                // taps on it.
                UMEvent.event(UMConstant.eventPersonalCenter);
                btnTabMain.setSelected(false);
                btnTabMessage.setSelected(false);
                btnTabStudy.setSelected(false);
                btnTabUser.setSelected(true);
                setUserFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Adds the main fragment directly without hiding anything, because no other fragment exists
     * yet. It always creates a new instance, so it is called only once, from onCreate.
     */
    public void setDefaultFragment(){
        FragmentTransaction  transaction = fm.beginTransaction();
        mainFragment = new MainFragment();
        transaction.add(R.id.container , mainFragment);
        transaction.commit();
    }

    /**
     * Runs two transactions: hideAll hides every existing fragment, then this one adds or shows
     * the target. Committed transactions run in order, so a fragment hidden by the first is shown
     * again by the second. For example, on the main tab, the first tap on the user tab hides main
     * and adds a new UserFragment; a later tap on main hides both and shows main.
     */
    public void setUserFragment(){
        hideAll();
        FragmentTransaction  transaction = fm.beginTransaction();
        // The first visit creates the fragment and adds it to the container; later visits show the
        // kept instance instead of creating another.
        if(userFragment==null){
            userFragment = new UserFragment();
            transaction.add(R.id.container ,userFragment);
        }else{
            transaction.show(userFragment);
        }
        transaction.commit();
    }

    public void setMainFragment(){
        hideAll();
        FragmentTransaction  transaction = fm.beginTransaction();
        if(mainFragment==null){
            mainFragment = new MainFragment();
            transaction.add(R.id.container , mainFragment);
        }else{
            transaction.show( mainFragment);
        }
        transaction.commit();
    }

    public void setMessageFragment(){
        hideAll();
        FragmentTransaction  transaction = fm.beginTransaction();
        if(messageFragment==null){
            messageFragment = new MessageFragment();
            transaction.add(R.id.container , messageFragment);
        }else{
            transaction.show( messageFragment);
        }
        transaction.commit();
    }

    public void setStudyRecordFragment(){
        hideAll();
        FragmentTransaction  transaction = fm.beginTransaction();
        if(studyRecordFragment==null){
            studyRecordFragment = new StudyRecordFragment();
            transaction.add(R.id.container , studyRecordFragment);
        }else{
            transaction.show( studyRecordFragment);
        }
        transaction.commit();
    }

    /**
     * Hides every fragment created so far and skips the null ones. The transaction is committed
     * even when nothing was hidden.
     */
    public void hideAll(){
        FragmentTransaction  transaction = fm.beginTransaction();
        if(mainFragment!=null)
            transaction.hide(mainFragment);
        if(userFragment!=null)
            transaction.hide(userFragment);
        if(messageFragment!=null)
            transaction.hide(messageFragment);
        if(studyRecordFragment!=null)
            transaction.hide(studyRecordFragment);
        transaction.commit();
    }


    /**
     * Compares this press with the stored one. Press at 10000 ms: 10000 − 0 is not below 2000, so
     * the time is stored and the hint shown. Press at 11500: 1500 < 2000, so the app exits. A
     * press at 12500 instead gives 2500, which stores the time and shows the hint again.
     */
    public void doubleTouchToExit() {
        long clickTime = System.currentTimeMillis();
        if (clickTime - exitClickTimestamp < EXIT_DOUBLE_CLICK_DIFF_TIME) {
            // 双击退出
            finish();
            // Kills the app's own process, not just this activity, so everything else running in
            // that process stops too.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else{
            exitClickTimestamp = clickTime;
            ToastUtil.showtoast(RT.getString(R.string.press_more_times_for_exit));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true), so the default back handling that would finish the
        // activity never runs; every other key goes to the superclass.
        boolean retValue;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                doubleTouchToExit();
                retValue = true;
                break;
            default:
                retValue = super.onKeyDown(keyCode, event);
                break;
        }
        return retValue;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Acts only when UpdateInfo reports a newer version. checkIsForce chooses the dialog. Both
     * dialogs show UpdateInfo.changelog, and both update buttons dismiss the dialog, then start
     * UpdateService with the app name resource id, the download URL and the new version code, and
     * show a "downloading in background" toast.
     */
    public void checkUpdate()
    {
        boolean needUp = UpdateInfo.checkVersionCode();
        if (needUp)
        {
            if (UpdateInfo.checkIsForce()) {
                // Inflated without a parent because the layout becomes the dialog's custom view.
                LinearLayout convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_force_update, null);
                TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                Button btn_update = (Button) convertView.findViewById(R.id.btn_update);
                // dialogBuilder is assigned further down, before show, so it is already set by the
                // time this button can be clicked.
                btn_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        Intent updateIntent = new Intent(MainActivity.this, UpdateService.class);
                        updateIntent.putExtra("titleId", R.string.app_name);
                        updateIntent.putExtra("updateurl", UpdateInfo.download_url);
                        updateIntent.putExtra("newversion", UpdateInfo.version_code);
                        startService(updateIntent);
                        ToastUtil.showtoast("后台下载中...");
                    }
                });
                tv_content.setText(UpdateInfo.changelog);
                dialogBuilder = NiftyDialogBuilder.getInstance(this);
                // Neither a touch outside nor cancelling can close this dialog, and its layout has
                // only the update button, so updating is the only way to dismiss it.
                dialogBuilder
                        .withDuration(700)
                        .withEffect(Effectstype.Fadein)
                        .isCancelableOnTouchOutside(false)
                        .setCustomView(convertView, this)
                        .isCancelable(false)
                        .show();
            } else {
                // Optional update: the layout adds a cancel button that only dismisses the dialog.
                LinearLayout convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
                TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                Button btn_update = (Button) convertView.findViewById(R.id.btn_update);
                Button btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);
                tv_content.setText(UpdateInfo.changelog);
                btn_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                        Intent updateIntent = new Intent(MainActivity.this, UpdateService.class);
                        updateIntent.putExtra("titleId", R.string.app_name);
                        updateIntent.putExtra("updateurl", UpdateInfo.download_url);
                        updateIntent.putExtra("newversion", UpdateInfo.version_code);
                        startService(updateIntent);
                        ToastUtil.showtoast("后台下载中...");
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogBuilder.dismiss();
                    }
                });
                dialogBuilder = NiftyDialogBuilder.getInstance(this);
                // Unlike the forced dialog, a touch outside closes this one.
                dialogBuilder
                        .withDuration(700)
                        .withEffect(Effectstype.Fadein)
                        .isCancelableOnTouchOutside(true)
                        .setCustomView(convertView, this)
                        .show();

                TextView titleView = (TextView) convertView.findViewById(R.id.title);
            }

        }
    }
}
