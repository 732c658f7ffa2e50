/*
 * Callback for a tap on a list item, given its view and position.
 */
package com.dorridor.knowledgehelper.ui.adapter.listener;

import android.view.View;

public interface OnRecyclerViewItemClickListener
{
    void onItemClick(View view, int position);
}
