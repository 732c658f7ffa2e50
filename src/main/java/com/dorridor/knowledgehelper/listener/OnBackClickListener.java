/*
 * Callback with one no-argument method for reporting a back click.
 */
package com.dorridor.knowledgehelper.listener;

public interface OnBackClickListener {
    void onBackClick();
}
