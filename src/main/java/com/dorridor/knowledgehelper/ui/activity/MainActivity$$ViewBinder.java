/*
 * Binds seven views of MainActivity's layout (the tab container, the tab bar, the root layout and
 * four tab buttons) to the activity's fields by resource id, and clears them again. bind looks up
 * each view in the source through the finder and casts it to the declared field type; unbind sets
 * the same seven fields back to null.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.ui.widget.TabButton;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup is required, so a layout that lacks one of these ids fails here; the quoted text
     * names the field in that error. The finder casts each view to its field's type, such as
     * FrameLayout for container or TabButton for the tabs.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = finder.castView(view, R.id.container, "field 'container'");
        view = finder.findRequiredView(source, R.id.lay_tab, "field 'layTab'");
        target.layTab = finder.castView(view, R.id.lay_tab, "field 'layTab'");
        view = finder.findRequiredView(source, R.id.ll_mainview, "field 'llMainview'");
        target.llMainview = finder.castView(view, R.id.ll_mainview, "field 'llMainview'");
        view = finder.findRequiredView(source, R.id.btn_tab_main, "field 'btnTabMain'");
        target.btnTabMain = finder.castView(view, R.id.btn_tab_main, "field 'btnTabMain'");
        view = finder.findRequiredView(source, R.id.btn_tab_study, "field 'btnTabStudy'");
        target.btnTabStudy = finder.castView(view, R.id.btn_tab_study, "field 'btnTabStudy'");
        view = finder.findRequiredView(source, R.id.btn_tab_message, "field 'btnTabMessage'");
        target.btnTabMessage = finder.castView(view, R.id.btn_tab_message, "field 'btnTabMessage'");
        view = finder.findRequiredView(source, R.id.btn_tab_user, "field 'btnTabUser'");
        target.btnTabUser = finder.castView(view, R.id.btn_tab_user, "field 'btnTabUser'");
    }

    /**
     * Drops the references to all seven views that bind set, so the target no longer holds them.
     */
    @Override public void unbind(T target) {
        target.container = null;
        target.layTab = null;
        target.llMainview = null;
        target.btnTabMain = null;
        target.btnTabStudy = null;
        target.btnTabMessage = null;
        target.btnTabUser = null;
    }
}
