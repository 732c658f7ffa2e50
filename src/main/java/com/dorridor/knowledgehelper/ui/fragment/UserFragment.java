/*
 * Shows the "my" tab: it inflates the user layout, binds its rows and icons, and makes itself the
 * click handler for six rows. Each click records an analytics event (except the mock-exam row) and
 * then opens the matching activity through readyGo. Each resume redraws the avatar and user name
 * from the logged-in user held by UserManager. The bound fields are valid only between
 * onCreateView and onDestroyView.
 */
package com.dorridor.knowledgehelper.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.constant.UMConstant;
import com.dorridor.knowledgehelper.constant.UMEvent;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.ui.activity.AnalogScoreActivity;
import com.dorridor.knowledgehelper.ui.activity.ScoreActivity;
import com.dorridor.knowledgehelper.ui.activity.SettingActivity;
import com.dorridor.knowledgehelper.ui.activity.StudyActivity;
import com.dorridor.knowledgehelper.ui.activity.UserInfoActivity;
import com.dorridor.knowledgehelper.ui.widget.rounding.RoundedNetImageView;
import com.dorridor.knowledgehelper.util.StringUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

/**
 * Des:我的Fragment
 */
public class UserFragment extends BaseLazyFragment implements View.OnClickListener {
    /**
     * These fields are filled by ButterKnife.bind in onCreateView and set to null by
     * ButterKnife.unbind in onDestroyView, so any code that uses them must run between those two
     * calls.
     */
    @Bind(R.id.rly_title)
    RelativeLayout rlyTitle;
    @Bind(R.id.iv_net_avatar)
    RoundedNetImageView ivNetAvatar;
    @Bind(R.id.rly_avatar)
    RelativeLayout rlyAvatar;    //个人信息
    @Bind(R.id.iv_subject_score)
    ImageView ivSubjectScore;
    @Bind(R.id.rly_subject_score)
    RelativeLayout rlySubjectScore;    //考试成绩
    @Bind(R.id.iv_average_score)
    ImageView ivAverageScore;
    @Bind(R.id.rly_average_score)
    RelativeLayout rlyAverageScore;    //模拟考试
    @Bind(R.id.iv_study)
    ImageView ivStudy;
    @Bind(R.id.rly_study)
    RelativeLayout rlyStudy;    //今日学习
    @Bind(R.id.iv_school)
    ImageView ivSchool;
    @Bind(R.id.rly_school)
    RelativeLayout rlySchool;    //模拟分享
    @Bind(R.id.iv_setting)
    ImageView ivSetting;
    @Bind(R.id.rly_setting)
    RelativeLayout rlySetting;
    @Bind(R.id.tv_name)
    TextView tvName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        // Binding has to happen before the listener calls below, because the row fields are still
        // null until this call fills them.
        ButterKnife.bind(this, view);
        rlySubjectScore.setOnClickListener(this);
        rlySetting.setOnClickListener(this);
        rlyAvatar.setOnClickListener(this);
        rlyStudy.setOnClickListener(this);
        rlyAverageScore.setOnClickListener(this);
        rlySchool.setOnClickListener(this);
        return view;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id. Java matches case labels whatever their order, so
        // putting default first doesn't catch ids that have their own case.
        switch (v.getId()) {
            default:
                break;
            case R.id.rly_avatar:    //个人信息
                UMEvent.event(UMConstant.eventPersonalInformation);
                readyGo(UserInfoActivity.class);
                break;
            case R.id.rly_subject_score:    //考试成绩
                UMEvent.event(UMConstant.eventAcademicPerformance);
                readyGo(ScoreActivity.class);
                break;
            // This row opens its screen without recording an analytics event, unlike the other
            // rows.
            case R.id.rly_average_score:    //模拟考试
                readyGo(AnalogScoreActivity.class);
                break;
            case R.id.rly_study:      //今日学习
                UMEvent.event(UMConstant.eventLearningToday);
                readyGo(StudyActivity.class);
                break;
            // Opens the same activity as the mock-exam row, but it records its own analytics event
            // first.
            case R.id.rly_school:      //模拟分享
                UMEvent.event(UMConstant.eventAnalogSharing);
                readyGo(AnalogScoreActivity.class);
                break;
            case R.id.rly_setting:     //系统设置
                UMEvent.event(UMConstant.eventSetup);
                readyGo(SettingActivity.class);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base class tears down the view and nulls every bound field, so later code
        // must not touch them until onCreateView binds them again.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        // Runs each time the host screen resumes (e.g. back from the personal info screen), not
        // only on first creation, so the avatar and name are refreshed then. Switching tabs only
        // shows and hides the fragment and doesn't run it.
        super.onResume();
        // The avatar is loaded through Volley's shared image loader, and only when a user is
        // logged in, so without a login the view keeps whatever it showed before.
        if (UserManager.ins().isLogin()) {
            ivNetAvatar.setImageUrl(UserManager.ins().loginUser.getAvatar(), VolleyHelper.getInstance().getImageLoader());
        }
        // An empty or missing name shows the placeholder text instead of a blank label.
        if (StringUtil.isEmpty( UserManager.ins().loginUser.getName())){
            tvName.setText("未分配");
        }else {
            tvName.setText(UserManager.ins().loginUser.getName());
        }
    }
}
