/*
 * Shows a list of Exam items as rows, each with a question image, an answer panel, a score, a
 * favourite toggle and a video button. onCreateViewHolder inflates item_exercise and sends row
 * clicks to an optional listener. convert restores each bound row from its Exam and hides the
 * whole button row when the item's title-show flag is set. The favourite toggle flips the button
 * first and then calls collectExam or unCollectExam, which send a Volley request along with the
 * button, set fav on success and undo the flip on error. onViewDetachedFromWindow cancels requests
 * still pending for a row that leaves the window.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.ui.NetworkImageView;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.Exam;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.StringUtil;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

import org.json.JSONObject;

public class ExerciseAdapter extends BaseAdapter<Exam, ExerciseAdapter.ExamViewHolder> {

    public ExerciseAdapter(Context context, List<Exam> data) {
        super(context, R.layout.item_exercise, data);
    }

    @Override
    public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exercise, parent, false);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so with no listener set a row click does
                // nothing, and a row without a tag only shows a toast.
                if (onRecyclerViewItemClickListener != null) {
                    if (v.getTag() == null) {
                        ToastUtil.showtoast("null");
                    } else {
                        // The Integer tag is passed as the second argument of onItemClick.
                        onRecyclerViewItemClickListener.onItemClick(v, (Integer) v.getTag());
                    }
                }
            }
        });
        return new ExamViewHolder(v);
    }

    /**
     * Runs on every bind of a possibly recycled row, so every view state below is set in both
     * branches instead of being left from the previous item.
     */
    @Override
    protected void convert(final ExamViewHolder helper, final Exam item) {
        // Only a fav value of exactly 1 selects the favourite button; 0 or any other value clears
        // it.
        if (item.getFav() == 1){
            helper.btnCollect.setSelected(true);
        } else {
            helper.btnCollect.setSelected(false);
        }
        helper.ivExamContent.setImageUrl(item.getTitle(), VolleyHelper.getInstance().getImageLoader());
        helper.ivExamAnswer.setImageUrl(item.getAnswer(), VolleyHelper.getInstance().getImageLoader());
        // When isTitleShow is true, the button row and the answer are both hidden and the visible
        // flag is not read. When it is false, the row is shown and the flag chooses the label and
        // whether the answer panel is visible.
        if (!item.isTitleShow()) {
            helper.lyBtn.setVisibility(View.VISIBLE);
            if (item.isVisiable()) {
                helper.btnShowAnswer.setText("收起答案");
                helper.lyAnswer.setVisibility(View.VISIBLE);
            } else {
                helper.btnShowAnswer.setText("显示答案");
                helper.lyAnswer.setVisibility(View.GONE);
            }
        } else {
            helper.lyAnswer.setVisibility(View.GONE);
            helper.lyBtn.setVisibility(View.GONE);
        }

        // This is set even when the button row is hidden; because the flag is kept in the Exam, an
        // opened answer stays open after the row is recycled and bound again.
        helper.btnShowAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isVisiable()) {
                    item.setVisiable(false);
                    helper.btnShowAnswer.setText("显示答案");
                    helper.lyAnswer.setVisibility(View.GONE);
                } else {
                    item.setVisiable(true);
                    helper.btnShowAnswer.setText("收起答案");
                    helper.lyAnswer.setVisibility(View.VISIBLE);
                }
            }
        });
        // An empty video link disables the button; otherwise a click starts JCVideoPlayerStandard
        // full screen with the link and an empty string.
        if (StringUtil.isEmpty(item.getVideo())) {
            helper.btnPlayVideo.setEnabled(false);
        } else {
            helper.btnPlayVideo.setEnabled(true);
            helper.btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JCVideoPlayerStandard.startFullscreen(mContext, JCVideoPlayerStandard.class, item.getVideo(), "");
                }
            });
        }
        // The score gets the 分 suffix, so a score of 85 reads 85分.
        helper.tvScore.setText(item.getScore() + "分");

        helper.btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection flips before the request is sent so the button responds at once;
                // the error handler of each request flips it back.
                if (v.isSelected()) {
                    v.setSelected(false);
                    unCollectExam(item, v);
                } else {
                    v.setSelected(true);
                    collectExam(item, v);
                }
            }
        });
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Holds one row's views, which ButterKnife.bind fills in the constructor.
     */
    public static class ExamViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_exam_name)
        TextView tvExamName;
        @Bind(R.id.tv_score)
        TextView tvScore;
        @Bind(R.id.btn_collect)
        Button btnCollect;
        @Bind(R.id.iv_exam_content)
        NetworkImageView ivExamContent;
        @Bind(R.id.btn_show_answer)
        Button btnShowAnswer;
        @Bind(R.id.btn_play_video)
        Button btnPlayVideo;
        @Bind(R.id.ly_btn)
        LinearLayout lyBtn;
        @Bind(R.id.ly_answer)
        LinearLayout lyAnswer;
        @Bind(R.id.iv_exam_answer)
        NetworkImageView ivExamAnswer;

        public ExamViewHolder(View contentView) {
            super(contentView);
            // Must run before the image setup below, because the fields stay null until they are
            // bound.
            ButterKnife.bind(this, contentView);
            // The question image shows ic_default_example while loading and when its URL fails.
            ivExamContent.setDefaultImageResId(R.drawable.ic_default_example);
            ivExamContent.setErrorImageResId(R.drawable.ic_default_example);
        }
    }

    /**
     * Sends a POST to collectUrl with the item id appended. A JSON code of 200 sets fav to 1, any
     * other code shows the server's msg, and a null response is ignored.
     */
    public void collectExam(final Exam item,final View v) {

        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.POST, Constant.collectUrl + item.getId(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (code == 200) {
                        item.setFav(1);
                        ToastUtil.showtoast("收藏成功");
                    } else {
                        ToastUtil.showtoast(msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A missing connection shows the no-network string resource and other errors show
                // a fixed failure text; the button then returns to unselected, undoing the tap.
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast("收藏失败");
                }
                v.setSelected(false);
            }
        });
        // Caching is off, so a toggle is never answered from a stored response; the login keys are
        // added only when a user is logged in.
        jsonAuthRequest.setShouldCache(false);
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        // The button is passed along with the request, matching the cancelAll call in
        // onViewDetachedFromWindow.
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, v);
    }

    /**
     * Uses the same URL as collectExam but with DELETE; success sets fav to 0, and an error
     * selects the button again.
     */
    public void unCollectExam(final Exam item,final View v) {

        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.DELETE, Constant.collectUrl + item.getId(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (code == 200) {
                        item.setFav(0);
                        ToastUtil.showtoast("取消收藏成功");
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
                    ToastUtil.showtoast("取消收藏失败");
                }
                v.setSelected(true);
            }
        });
        jsonAuthRequest.setShouldCache(false);
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, v);
    }

    /**
     * Null until setOnRecyclerViewItemClickListener runs; the row click handler reads it.
     */
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    /**
     * item view 离开窗口时，取消该行未完成的收藏请求
     *
     * @param holder view holder
     */
    @Override
    public void onViewDetachedFromWindow(ExamViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Within this adapter the collect calls receive btnCollect as v, so cancelling by it stops
        // only this row's favourite requests.
        VolleyHelper.getInstance().cancelAll(holder.btnCollect);
    }
}
