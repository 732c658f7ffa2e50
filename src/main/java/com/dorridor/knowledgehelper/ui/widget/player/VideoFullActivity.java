/*
 * Plays a single video URL full screen with the JCVideoPlayer library. toActivity packs the url
 * and title into the intent, and onCreate reads them back and starts playback at once. Back
 * presses go to the player first, and every player is released when the screen pauses.
 */
package com.dorridor.knowledgehelper.ui.widget.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.dorridor.knowledgehelper.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 全屏播放一个视频地址
 */
public class VideoFullActivity extends AppCompatActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    /**
     * @param cover 封面地址（不显示：调用方都传 ""）
     */
    public static void toActivity(Context context, String url, String title, String cover) {
        Intent intent = new Intent(context, VideoFullActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; without it, Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made full screen before the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_full);
        String url = getIntent().getStringExtra(EXTRA_URL);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) findViewById(R.id.video_player);
        // A missing title becomes an empty string before it is passed to the player.
        player.setUp(url, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, title == null ? "" : title);
        // Clicking the start button in code starts playback without waiting for the user to tap.
        player.startButton.performClick();
    }

    @Override
    public void onBackPressed() {
        // backPress returning true means the player consumed the back press, so the activity stays
        // open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // All players are released on pause, so playback does not continue once this screen is no
        // longer in front.
        JCVideoPlayer.releaseAllVideos();
    }
}
