/*
 * Shows a list of question-bank examples and sends collect and uncollect requests for an example.
 * Each row has a question image, an answer image that can be shown or hidden, and a disabled video
 * button. onCreateViewHolder inflates the row and attaches a click handler that reads the row
 * position from the item view's tag. convert fills a holder for one item and reads that same tag,
 * so the tag must already hold an Integer. Show/hide state lives on each QuesBankItem, not on the
 * holder. Both request methods queue under one tag, which onViewDetachedFromWindow cancels.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.ui.NetworkImageView;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.QuesBankItem;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.util.List;

import org.json.JSONObject;

public class QuesBankAdapter extends BaseAdapter<QuesBankItem, QuesBankAdapter.QuesBankItemViewHolder> {

    /**
     * Receives row clicks. While it is null, taps on a row do nothing.
     */
    OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public QuesBankAdapter(Context context, List<QuesBankItem> data) {
        super(context, R.layout.item_question_bank, data);
    }

    @Override
    public QuesBankItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_bank, parent, false);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onRecyclerViewItemClickListener) {
                    // The tag is read as an Integer position at click time. When the tag is
                    // missing, a toast of the text null is shown instead of calling the listener.
                    if (v.getTag() == null) {
                        ToastUtil.showtoast(("null"));
                    } else {
                        onRecyclerViewItemClickListener.onItemClick(v, (Integer) v.getTag());
                    }
                }
            }
        });

        return new QuesBankItemViewHolder(v);
    }

    @Override
    protected void convert(final QuesBankItemViewHolder helper, final QuesBankItem item) {
        // The item's title and answer are used as image URLs. NetworkImageView fetches them
        // through the shared image loader and shows the holder's placeholder until loading
        // succeeds or fails.
        helper.ivQuesBankItemContent.setImageUrl(item.getTitle(), VolleyHelper.getInstance().getImageLoader());
        helper.ivQuesBankItemAnswer.setImageUrl(item.getAnswer(), VolleyHelper.getInstance().getImageLoader());

        // Visibility is reapplied from the item on every bind because a recycled holder may still
        // show the other state from its previous row.
        if (item.isVisiable()) {
            helper.btnShowAnswer.setText("收起答案");
            helper.lyAnswer.setVisibility(View.VISIBLE);
        } else {
            helper.btnShowAnswer.setText("显示答案");
            helper.lyAnswer.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on each bind, so the toggle always acts on the item
        // now shown. It flips the flag on the item first, then matches the button text and the
        // answer panel to it.
        helper.btnShowAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isVisiable()) {
                    item.setVisiable(false);
                    helper.btnShowAnswer.setText("显示答案");
                    helper.lyAnswer.setVisibility(View.GONE);
                } else {
                    item.setVisiable(true);
                    helper.btnShowAnswer.setText("收起答案");
                    helper.lyAnswer.setVisibility(View.VISIBLE);
                }
            }
        });

        // Video playback is switched off for every row, whatever the item holds.
        helper.btnPlayVideo.setEnabled(false);

        // The label number comes from the item view's tag plus one. For example, a tag of 0 shows
        // 例题1 and a tag of 4 shows 例题5.
        int pos = (Integer) helper.itemView.getTag();
        helper.tvQuesBankItemName.setText("例题" + (pos + 1));
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    /**
     * Binds its seven fields through ButterKnife at construction. Both images get the same
     * drawable for the loading state and the error state.
     */
    public static class QuesBankItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_example_name)
        TextView tvQuesBankItemName;
        @Bind(R.id.iv_example_content)
        NetworkImageView ivQuesBankItemContent;
        @Bind(R.id.btn_show_answer)
        Button btnShowAnswer;
        @Bind(R.id.btn_play_video)
        Button btnPlayVideo;
        @Bind(R.id.ly_btn)
        LinearLayout lyBtn;
        @Bind(R.id.iv_example_answer)
        NetworkImageView ivQuesBankItemAnswer;
        @Bind(R.id.ly_answer)
        LinearLayout lyAnswer;

        public QuesBankItemViewHolder(View contentView) {
            super(contentView);
            ButterKnife.bind(this, contentView);
            // These are set once per holder rather than in convert because they do not depend on
            // the item.
            ivQuesBankItemContent.setDefaultImageResId(R.drawable.ic_default_example);
            ivQuesBankItemContent.setErrorImageResId(R.drawable.ic_default_example);
            ivQuesBankItemAnswer.setDefaultImageResId(R.drawable.ic_default_example);
            ivQuesBankItemAnswer.setErrorImageResId(R.drawable.ic_default_example);
        }
    }

    /**
     * 收藏例题
     */
    public void collectQuesBankItem(long id, final View v) {
        // POSTs with no body to collectUrl with the id appended, so id 42 targets collectUrl
        // followed by 42. A response with code 200 toasts success, any other code toasts the
        // server's msg, and a null response is ignored. On a Volley error, the passed view's
        // selected state is set back to false.
        final JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.POST,
                Constant.collectUrl + id,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        if (null != response) {
                            int code = response.optInt("code");
                            String msg = response.optString("msg");
                            if (code == 200) {
                                ToastUtil.showtoast("收藏成功");
                            } else {
                                ToastUtil.showtoast(msg);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        if (error instanceof NoConnectionError) {
                            ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                        } else {
                            ToastUtil.showtoast("收藏失败");
                        }
                        v.setSelected(false);
                    }
                }
        );
        // Caching is turned off so each collect call reaches the server.
        jsonAuthRequest.setShouldCache(false);

        // Credentials are attached only for a logged-in user. Otherwise the request goes out
        // without them.
        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(),
                    UserManager.ins().loginUser.getToken(),
                    UserManager.ins().loginUser.getSid());
        }

        // The request is queued under the tag that onViewDetachedFromWindow cancels.
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, "collectQuesBankItem");
    }

    /**
     * 取消收藏
     */
    public void unCollectQuesBankItem(long id, final View v) {
        // Follows the same flow as collectQuesBankItem, but sends DELETE to the same URL. A failed
        // request sets the view back to selected instead of unselected.
        final JsonAuthRequest jsonAuthRequest = new JsonAuthRequest(Request.Method.DELETE,
                Constant.collectUrl + id,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        if (null != response) {
                            int code = response.optInt("code");
                            String msg = response.optString("msg");
                            if (code == 200) {
                                ToastUtil.showtoast("取消收藏成功");
                            } else {
                                ToastUtil.showtoast(msg);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        if (error instanceof NoConnectionError) {
                            ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
                        } else {
                            ToastUtil.showtoast("取消收藏失败");
                        }
                        v.setSelected(true);
                    }
                }
        );
        jsonAuthRequest.setShouldCache(false);

        if (UserManager.ins().isLogin()) {
            jsonAuthRequest.setUkey(UserManager.ins().loginUser.getEid(),
                    UserManager.ins().loginUser.getToken(),
                    UserManager.ins().loginUser.getSid());
        }

        // This shares the collect request's tag, so a single cancelAll stops both kinds of
        // request.
        VolleyHelper.getInstance().addRequest(jsonAuthRequest, "collectQuesBankItem");
    }

    @Override
    public void onViewDetachedFromWindow(QuesBankItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Every pending collect and uncollect request is cancelled whenever any one row detaches,
        // not only requests started from that row.
        VolleyHelper.getInstance().cancelAll("collectQuesBankItem");
    }
}
