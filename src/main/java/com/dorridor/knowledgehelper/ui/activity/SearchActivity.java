/*
 * Runs a keyword search and sends the user to a result screen based on what the server returns.
 * Pressing the keyboard's search action with non-blank text calls search. search posts the keyword
 * as JSON with a progress dialog shown, adding the user's credentials when logged in. A type 1
 * result opens MindMapActivity for the first chapter found, and a type 2 result opens
 * QuesBankActivity with every question-bank item as a parcelable list. Other types, code 101,
 * other non-200 codes and network errors end in a toast, and both callbacks dismiss the dialog.
 */
package com.dorridor.knowledgehelper.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.Chapter;
import com.dorridor.knowledgehelper.bean.QuesBankItem;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.StringUtil;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.et_search)
    EditText etSearch;

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected Constant.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action counts, and the trimmed text must be non-empty. Returning
                // false leaves the key event to the default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = etSearch.getText().toString().trim();
                    if (!StringUtil.isEmpty(keyword)) {
                        search();
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    public void search() {
        // The text is read here untrimmed, unlike in the listener's check, so surrounding spaces
        // are sent as part of the name.
        String keyword = etSearch.getText().toString();
        if (StringUtil.isEmpty(keyword)) {
            ToastUtil.showtoast("提交内容不能为空");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DLOG.e(TAG_LOG, "JSON = " + jsonObject.toString() + " " + Constant.searchUrl);
        JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.POST, Constant.searchUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    DLOG.e(TAG_LOG, "response = " + response.toString());
                    int code = response.optInt("code");
                    String msg = response.optString("msg");
                    if (code == 200) {
                        JSONObject object = response.optJSONObject("object");
                        // The type field alone picks the destination: 1 for a mind map, 2 for a
                        // question-bank list, anything else for a not-found toast.
                        int type = object.optInt("type");
                        if (type == 1) {
                            JSONArray jsonArray = object.optJSONArray("data");
                            if (jsonArray != null) {
                                int len = jsonArray.length();
                                // An empty data array opens nothing and shows no message.
                                if (len > 0) {
                                    Bundle bundle = new Bundle();
                                    Chapter chapter = new Chapter();
                                    chapter.fromJson(jsonArray.optJSONObject(0));
                                    DLOG.e(TAG_LOG, "id = " + chapter.getId());
                                    // Only the first chapter is used; its id is passed as a string
                                    // under mindlink, so an id of 42 is passed as "42".
                                    bundle.putString("mindlink", String.valueOf(chapter.getId()));
                                    readyGo(MindMapActivity.class, bundle);
                                }
                            }
                        } else if (type == 2) {
                            JSONArray jsonArray = object.optJSONArray("data");
                            if (jsonArray != null) {
                                int len = jsonArray.length();
                                // Unlike the type 1 case, an empty array still opens
                                // QuesBankActivity, with an empty list.
                                List<QuesBankItem> list = new ArrayList<>();
                                for (int i = 0; i < len; i++) {
                                    QuesBankItem quesBankItem = new QuesBankItem();
                                    quesBankItem.fromJson(jsonArray.optJSONObject(i));
                                    list.add(quesBankItem);
                                }
                                Bundle bundle = new Bundle();
                                // The cast holds because list was created as an ArrayList; the
                                // items are stored under the data key.
                                bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) list);
                                readyGo(QuesBankActivity.class, bundle);
                            }
                        } else {
                            ToastUtil.showtoast("没有搜索到相关内容");
                        }
                    } else if (code == 101) {
                        // Code 101 gets its own message about not having bought access, in place
                        // of the server's msg.
                        ToastUtil.showtoast("您还未购买使用权限");
                    } else {
                        ToastUtil.showtoast(msg);
                    }
                }
                // Runs after every branch, including a null response, so the dialog never stays
                // open after a reply.
                dialogDismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A NoConnectionError gets the no-network text; any other error gets a generic
                // search-failed message.
                if (error instanceof NoConnectionError) {
                    ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                } else {
                    ToastUtil.showtoast("搜索失败");
                }
                dialogDismiss();
            }
        });
        // The dialog is shown before the request is queued, so both callbacks must dismiss it.
        dialogShow("提交中...");
        jsonAuthRequest.setShouldCache(false);
        // Credentials are attached only for a logged-in user.
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager.ins().loginUser.getSid());
        }
        // Queued under the tag "aa" rather than TAG_LOG.
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, "aa");
    }

}
