/*
 * Shows BuyItem rows, each with a name and a price, in a RecyclerView through BaseAdapter.
 * onCreateViewHolder inflates item_buy, binds its views through ButterKnife and attaches a row
 * click handler. That handler passes the row's Integer tag to the registered listener. convert
 * writes each item's values into the bound views.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.BuyItem;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.util.ToastUtil;

import java.util.List;

public class BuyItemAdapter extends BaseAdapter<BuyItem, BuyItemAdapter.BuyItemViewHolder> {

	/**
	 * Read at click time rather than at creation, so a listener set after rows exist still gets
	 * clicks.
	 */
	OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

	public BuyItemAdapter(Context context, List<BuyItem> data) {
		super(context, R.layout.item_buy, data);
	}

	public static class BuyItemViewHolder extends RecyclerView.ViewHolder {

		@Bind(R.id.tv_name)
		TextView tvName;
		@Bind(R.id.tv_price)
		TextView tvPrice;

		public BuyItemViewHolder(View contentView) {
			super(contentView);
			ButterKnife.bind(this, contentView);
		}

	}

	@Override
	public BuyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v =LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy, parent, false);
		// The tag is read as the clicked position; a row without a tag shows a toast instead of
		// calling the listener.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onRecyclerViewItemClickListener!=null){
					if (v.getTag()==null){
						ToastUtil.showtoast("null");
					}else {
						onRecyclerViewItemClickListener.onItemClick(v,(Integer)v.getTag());
					}
				}
			}
		});
		return new BuyItemViewHolder(v);



	}

	@Override
	protected void convert(BuyItemViewHolder helper, BuyItem item) {
		helper.tvName.setText(item.getName());
		helper.tvPrice.setText(item.getPrice());
	}

	public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
		this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
	}
}
