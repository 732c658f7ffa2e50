/*
 * Binds the two TextViews of a BuyItemAdapter row to the holder's fields by view id, with castView
 * giving each the field's type, and clears both on unbind. findRequiredView fails with the quoted
 * field name when an id is missing from the row.
 */
package com.dorridor.knowledgehelper.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class BuyItemAdapter$BuyItemViewHolder$$ViewBinder<T extends BuyItemAdapter.BuyItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
  }

  @Override public void unbind(T target) {
    target.tvName = null;
    target.tvPrice = null;
  }
}
