/*
 * Shows the images of an exam submission in a multi-type list built on BaseMultiItemQuickAdapter.
 * The constructor maps each MultipleItem type to its own layout. convert wires an optional
 * whole-row click and then fills the row by type. Normal items load a local file into iv_pic and
 * expose a delete child click, while upload and default items expose a click on iv_pic_n.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.log.DLOG;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.MultipleItem;

import java.io.File;
import java.util.List;

import me.iwf.photopicker.utils.AndroidLifecycleUtils;

public class ExamCommitAdapter extends BaseMultiItemQuickAdapter<MultipleItem> {
	OnItemClickListener onItemClickListener;
	private boolean hasAdd = true;
	/**
	 * Each addItemType call links a MultipleItem type constant to the layout inflated for rows of
	 * that type.
	 */
	public ExamCommitAdapter(List data) {
		super(data);
		addItemType(MultipleItem.IMG_NORMAL, R.layout.item_exam_commit);
		addItemType(MultipleItem.IMG_UPLOAD, R.layout.item_exam_commit_n);
		addItemType(MultipleItem.IMG_DEFAULT, R.layout.item_exam_commit_d);

	}

	public void setHasAdd(boolean hasAdd) {
		this.hasAdd = hasAdd;
	}

	@Override
	protected void convert(final BaseViewHolder helper, MultipleItem item) {
		// The row click is attached only if a listener was set before this row was bound; it
		// reports the holder's current layout position.
		if (onItemClickListener != null) {
			helper.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.SimpleOnItemClick(ExamCommitAdapter.this, v, helper.getLayoutPosition());
				}
			});
		}
		switch (helper.getItemViewType()) {
			case MultipleItem.IMG_NORMAL:
				// The item's path is treated as a local file; Glide loads it center-cropped, with
				// a 10% thumbnail first and placeholder or error icons as needed.
				Uri uri = Uri.fromFile(new File(item.getPath()));
				// Skips loading when AndroidLifecycleUtils.canLoadImage reports that images cannot
				// be loaded for this context.
				boolean canLoadImage = AndroidLifecycleUtils.canLoadImage(mContext);
				if (canLoadImage) {
					Glide.with(mContext)
							.load(uri)
							.centerCrop()
							.thumbnail(0.1f)
							.placeholder(R.drawable.__picker_ic_photo_black_48dp)
							.error(R.drawable.__picker_ic_broken_image_black_48dp)
							.into((ImageView) helper.getView(R.id.iv_pic));
				}
				// Registers iv_del as a child click so the adapter's child-click callback receives
				// delete taps.
				helper.addOnClickListener(R.id.iv_del);
				break;
			// Upload and default rows behave the same here: each exposes a child click on
			// iv_pic_n.
			case MultipleItem.IMG_UPLOAD:
				DLOG.e("TT", "TT");
				helper.addOnClickListener(R.id.iv_pic_n);
				break;
			case MultipleItem.IMG_DEFAULT:
				DLOG.e("TT", "TT");
				helper.addOnClickListener(R.id.iv_pic_n);
				break;
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
