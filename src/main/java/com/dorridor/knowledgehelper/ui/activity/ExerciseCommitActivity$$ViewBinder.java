/*
 * Binds the four views that ExerciseCommitActivity uses by resource id into its fields, and unbind
 * clears those fields again.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dorridor.knowledgehelper.R;

public class ExerciseCommitActivity$$ViewBinder<T extends com.dorridor.knowledgehelper.ui.activity.ExerciseCommitActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the layout lacks the id, and the quoted field name appears
        // in the message; castView then converts the found view to the field's type.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.btn_show_answer, "field 'btnShowAnswer'");
        target.btnShowAnswer = finder.castView(view, R.id.btn_show_answer, "field 'btnShowAnswer'");
        view = finder.findRequiredView(source, R.id.tv_commit, "field 'tvCommit'");
        target.tvCommit = finder.castView(view, R.id.tv_commit, "field 'tvCommit'");
    }

    @Override
    public void unbind(T target) {
        // Nulls each bound field so the activity stops holding its views after unbinding.
        target.ivBack = null;
        target.recyclerView = null;
        target.btnShowAnswer = null;
        target.tvCommit = null;
    }
}
