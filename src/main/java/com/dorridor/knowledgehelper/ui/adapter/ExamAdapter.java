/*
 * Shows exam questions as RecyclerView rows through BaseAdapter. Each row holds a network-loaded
 * question image, an answer section it can show or hide, a video button and a score.
 * onCreateViewHolder inflates item_exam and forwards row clicks with the row's Integer tag as
 * position. convert redraws a row from its Exam, including whether the answer is expanded. That
 * expanded state lives on the Exam itself, so it survives view recycling.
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

import com.android.volley.ui.NetworkImageView;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.Exam;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.util.StringUtil;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

public class ExamAdapter extends BaseAdapter<Exam, ExamAdapter.ExamViewHolder> {

	/**
	 * Read at click time, so it may be set after the adapter is attached.
	 */
	OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;


	public ExamAdapter(Context context, List<Exam> data) {
		super(context,R.layout.item_exam, data);
	}

	public static class ExamViewHolder extends RecyclerView.ViewHolder {

		@Bind(R.id.tv_exam_name)
		TextView tvExamName;
		@Bind(R.id.tv_score)
		TextView tvScore;

		@Bind(R.id.ly_title)
		LinearLayout lyTitle;

		@Bind(R.id.iv_exam_content)
		NetworkImageView ivExamContent;
		@Bind(R.id.btn_show_answer)
		Button btnShowAnswer;
		@Bind(R.id.btn_play_video)
		Button btnPlayVideo;
		@Bind(R.id.ly_btn)
		LinearLayout lyBtn;
		@Bind(R.id.iv_exam_answer)
		NetworkImageView ivExamAnswer;
		@Bind(R.id.ly_answer)
		LinearLayout lyAnswer;



		/**
		 * Both images show ic_default_example while loading and when a load fails.
		 */
		public ExamViewHolder(View contentView) {
			super(contentView);
			ButterKnife.bind(this, contentView);
			ivExamContent.setDefaultImageResId(R.drawable.ic_default_example);
			ivExamContent.setErrorImageResId(R.drawable.ic_default_example);

			ivExamAnswer.setDefaultImageResId(R.drawable.ic_default_example);
			ivExamAnswer.setErrorImageResId(R.drawable.ic_default_example);
		}

	}

	@Override
	public ExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam, parent, false);

		// The tag is read as the clicked position; a row without a tag shows a toast instead of
		// calling the listener.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRecyclerViewItemClickListener != null) {
					if (v.getTag() == null) {
						ToastUtil.showtoast("null");
					} else {
						onRecyclerViewItemClickListener.onItemClick(v, (Integer) v.getTag());
					}
				}
			}
		});


			return new ExamViewHolder(v);
	}

	@Override
	protected void convert(ExamViewHolder helper, final Exam item) {
		// The title and answer strings are used as image URLs and loaded through the shared Volley
		// ImageLoader.
		helper.ivExamContent.setImageUrl(item.getTitle(),VolleyHelper.getInstance().getImageLoader());
		helper.ivExamAnswer.setImageUrl(item.getAnswer(),VolleyHelper.getInstance().getImageLoader());
		// When isTitleShow is true, both the buttons and the answer are hidden. Otherwise the
		// buttons show, and the answer section and button label follow isVisiable.
		if (!item.isTitleShow()) {
			helper.lyBtn.setVisibility(View.VISIBLE);
			if (item.isVisiable()){
				helper.btnShowAnswer.setText("收起答案");
				helper.lyAnswer.setVisibility(View.VISIBLE);
			}else {
				helper.btnShowAnswer.setText("显示答案");
				helper.lyAnswer.setVisibility(View.GONE);
			}
		}else {
			helper.lyAnswer.setVisibility(View.GONE);
			helper.lyBtn.setVisibility(View.GONE);
		}
		// Rebound on every convert because holders are reused; the toggle writes isVisiable back
		// to the Exam so the next convert of this item restores the same state.
		helper.btnShowAnswer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.isVisiable()){
					item.setVisiable(false);
					helper.btnShowAnswer.setText("显示答案");
					helper.lyAnswer.setVisibility(View.GONE);
				}else {
					item.setVisiable(true);
					helper.btnShowAnswer.setText("收起答案");
					helper.lyAnswer.setVisibility(View.VISIBLE);
				}
			}
		});
		// An empty video URL disables the button. A listener left from an earlier binding stays
		// attached but cannot fire while disabled.
		if (StringUtil.isEmpty(item.getVideo())){
			helper.btnPlayVideo.setEnabled(false);
		}else {
			helper.btnPlayVideo.setEnabled(true);
			helper.btnPlayVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the item's video full screen with an empty title string.
					JCVideoPlayerStandard.startFullscreen(mContext,JCVideoPlayerStandard.class, item.getVideo(), "");
				}
			});
		}

		// Shows the score followed by the 分 suffix.
		helper.tvScore.setText(item.getScore()+"分");


	}

	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
		this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
	}

	@Override
	public void onViewDetachedFromWindow(ExamViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
	}
}
