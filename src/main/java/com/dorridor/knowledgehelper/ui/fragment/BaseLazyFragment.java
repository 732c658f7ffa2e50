/*
 * Base class for tab fragments that load their data the first time they become visible. It also
 * shares a loading dialog, navigation helpers and an authenticated GET helper with its subclasses.
 * onActivityCreated and onHiddenChanged both lead to loadOnce, whose loaded flag lets lazyLoad run
 * only once per instance. Subclasses queue requests with addRequest and call readArray inside
 * their listener to check the code and get the "array" payload; a null result means failure.
 * Network errors are shown as a toast inside addRequest and never reach the subclass listener.
 */
package com.dorridor.knowledgehelper.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gitonway.lee.niftymodaldialogeffects.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.NiftyDialogBuilder;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the main screen's tabs. The tabs are switched with show/hide, so {@link #lazyLoad()} runs
 * once, the first time the fragment is visible (created while not hidden, or shown later).
 */
public abstract class BaseLazyFragment extends Fragment {

    /** Log tag, also used as the Volley request tag. */
    protected String TAG_LOG = getClass().getSimpleName();

    /**
     * Kept so that dialogDismiss can close the dialog that dialogShow last opened.
     */
    protected NiftyDialogBuilder dialogBuilder;

    /**
     * Set per instance, so a recreated fragment loads its data again.
     */
    private boolean loaded = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment added while hidden waits for onHiddenChanged(false). By this point the
        // subclass's onCreateView has run, so its views and lists exist when lazyLoad starts.
        if (!isHidden()) {
            loadOnce();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadOnce();
        }
    }

    private void loadOnce() {
        if (!loaded) {
            loaded = true;
            lazyLoad();
        }
    }

    /** Called once, the first time the fragment is visible. */
    protected abstract void lazyLoad();

    protected abstract View getLoadingTargetView();

    public void dialogShow(String title) {
        // Any dialog still showing is closed first, so a repeated call doesn't leave the earlier
        // one open.
        dialogDismiss();
        LinearLayout convertView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.loading_view, null);
        TextView dialog_confirm_content = (TextView) convertView.findViewById(R.id.dialog_confirm_content);
        dialog_confirm_content.setText(title);

        dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        // The dialog can't be closed by touching outside it, and it fades in over 700 ms.
        dialogBuilder
                .withDuration(700)
                .isCancelableOnTouchOutside(false)
                .withEffect(Effectstype.Fadein)
                .setCustomView(convertView, getActivity());
        dialogBuilder.show();
    }

    public void dialogDismiss() {
        if (dialogBuilder != null && dialogBuilder.isShowing()) {
            dialogBuilder.dismiss();
        }
    }

    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Unlike readyGo, this passes no extras.
     */
    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivityForResult(intent, requestCode);
    }

    /**
     * code == 200 时返回 array（没有则为空数组），否则提示 msg 并返回 null
     */
    protected JSONArray readArray(JSONObject response) {
        int code = response.optInt("code");
        String msg = response.optString("msg");
        // A non-200 code shows the server's msg and returns null. A 200 reply with no "array"
        // returns an empty array, so the caller clears its list: for example, code 200 with no
        // array leaves an empty list.
        if (code != 200) {
            ToastUtil.showtoast(msg);
            return null;
        }
        DLOG.e(TAG_LOG, "re = " + response.toString());
        JSONArray jsonArray = response.optJSONArray("array");
        return jsonArray != null ? jsonArray : new JSONArray();
    }

    protected void addRequest(String url, Response.Listener<JSONObject> listener) {
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.GET, url, null, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof NoConnectionError) {
                            ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                        } else {
                            ToastUtil.showtoast(RT.getString(R.string.common_error));
                        }
                    }
                });
        // Caching is off, so every call goes to the server.
        jsonAuthRequest.setShouldCache(false);
        // Login values are attached only when a user is logged in.
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(),
                    UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        // Tagged with the subclass's simple name, which is also the log tag.
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, TAG_LOG);
    }
}
