/*
 * Shows the chapters of the selected subject in a three-column grid and lets the user switch
 * subject, scan, search or open a chapter's mind map. The selected subject id and name come from
 * PreferenceHelper. getData posts a chapter request for that id, refills mChapterList in place and
 * notifies the adapter. Picking a subject in the AddPopWindow writes the new id and name back to
 * the preferences and to the logged-in user, then calls getData again. checkUpdate shows a forced
 * or optional update dialog built from UpdateInfo and starts UpdateService when the user confirms.
 */
package com.dorridor.knowledgehelper.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.NoConnectionError;
import com.android.volley.error.VolleyError;
import com.android.volley.log.DLOG;
import com.gitonway.lee.niftymodaldialogeffects.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.NiftyDialogBuilder;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.Chapter;
import com.dorridor.knowledgehelper.bean.Subject;
import com.dorridor.knowledgehelper.bean.UpdateInfo;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.constant.UMConstant;
import com.dorridor.knowledgehelper.constant.UMEvent;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.PreferenceHelper;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.service.UpdateService;
import com.dorridor.knowledgehelper.ui.activity.MindMapActivity;
import com.dorridor.knowledgehelper.ui.activity.SearchActivity;
import com.dorridor.knowledgehelper.ui.activity.qrcode.CaptureActivity;
import com.dorridor.knowledgehelper.ui.activity.widget.AddPopWindow;
import com.dorridor.knowledgehelper.ui.adapter.MainChapterAdapter;
import com.dorridor.knowledgehelper.ui.adapter.listener.OnRecyclerViewItemClickListener;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.ui.widget.GridSpacingItemDecoration;
import com.dorridor.knowledgehelper.util.StringUtil;
import com.dorridor.knowledgehelper.util.ToastUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 首页
 */
public class MainFragment extends BaseLazyFragment implements View.OnClickListener, OnRecyclerViewItemClickListener, AddPopWindow.ButtonClickListener {

	/**
	 * Filled by MainFragment$$ViewBinder during ButterKnife.bind and set to null on unbind, so
	 * these views are usable only between onCreateView and onDestroyView.
	 */
	@Bind(R.id.iv_scan)
	ImageView ivScan;
	@Bind(R.id.tv_choose)
	TextView tvChoose;
	@Bind(R.id.iv_search)
	ImageView ivSearch;
	@Bind(R.id.rly_title)
	RelativeLayout rlyTitle;
	@Bind(R.id.chapter_list)
	XRecyclerView mRecyclerView;
	/** 当前章节列表 */
	private List<Chapter> mChapterList;
	/**
	 * Built over mChapterList; getData mutates that same list and then calls notifyDataSetChanged,
	 * so the list must not be replaced by a new instance.
	 */
	private MainChapterAdapter mAdapter;
	// 具体科目点击跳转
	private long subjectId;
	/**
	 * Loaded together with subjectId from the preferences in onCreateView and in reset; subjectId
	 * defaults to -1 when nothing is stored, and subjectName defaults to the '未选择' label.
	 */
	private String subjectName;
	/** 科目列表 */
	private List<Subject> mSubjectList;
	/**
	 * Created only when the stored KEY_SUBJECTS string is non-empty, so it stays null and the
	 * subject picker cannot open when no subject list is stored.
	 */
	private AddPopWindow addPopWindow;

	@Nullable
	@Override
	public View onCreateView(
		final LayoutInflater inflater,
		@Nullable
		final ViewGroup container,
		@Nullable
		final Bundle savedInstanceState)
	{
		//init views
		final View view = inflater.inflate(R.layout.fragment_main, container, false);
		// Binding must come before the listener calls below, because it is the step that assigns
		// ivScan, ivSearch and tvChoose.
		ButterKnife.bind(this, view);
		ivScan.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		tvChoose.setOnClickListener(this);

		// Created before the adapter so that the adapter is constructed with this list.
		mChapterList = new ArrayList<Chapter>();
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),3);
		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mAdapter = new MainChapterAdapter(getActivity(), mChapterList);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(getActivity(), 1));
		//关闭下拉刷新
		mRecyclerView.setPullRefreshEnabled(false);
		// 关闭加载更多
		mRecyclerView.setLoadingMoreEnabled(false);
		// Item taps call back into onItemClick with the tapped position.
		mAdapter.setOnRecyclerViewItemClickListener(this);

		//init data
		subjectId = PreferenceHelper.ins().getLongShareData("KEY_SUBJECT_ID", -1L);
		subjectName = PreferenceHelper.ins().getStringShareData("KEY_SUBJECT_NAME", "未选择");
		//设定科目名称
		tvChoose.setText(subjectName);
		// Runs after subjectId is read, so the first request targets the stored subject; with
		// nothing stored, the URL ends in /-1/chapters.
		getData();
		//初始化科目选择Pop-window
		initPopWindow();
		return view;
	}

	@Override
	protected void lazyLoad() {
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_choose:
				//选择科目
				if (addPopWindow != null) {
					// The popup is anchored to tvChoose and given its measured width; the null
					// guard makes the click do nothing when initPopWindow found no stored
					// subjects.
					addPopWindow.showPopupWindow(tvChoose, tvChoose.getMeasuredWidth());
				}
				break;
			case R.id.iv_scan:
				//扫一扫
				UMEvent.event(UMConstant.eventScan);
				// Opens CaptureActivity and expects a result under request code 10001.
				readyGoForResult(CaptureActivity.class, 10001);
				break;
			case R.id.iv_search:
				//搜索
				readyGo(SearchActivity.class);
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound view fields through the generated binder's unbind.
		ButterKnife.unbind(this);
	}

	/**
	 * Builds the request with its callbacks, shows the loading dialog, disables caching, attaches
	 * the user's credentials if logged in, then enqueues the request. The success callback and the
	 * error callback both dismiss the dialog, so it closes whichever way the request ends,
	 * including when the response is null.
	 */
	public void getData() {
		// The subject id goes into the path: with subjectId 12 the URL is Constant.getChapterskUrl
		// followed by /12/chapters, and the body is null.
		final JsonAuthRequest jsonObjectRequest = new JsonAuthRequest(Request.Method.POST, Constant.getChapterskUrl + "/" + subjectId + "/chapters", null,
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(final JSONObject response) {
					dialogDismiss();
					if (response != null) {
						final int code = response.optInt("code");
						final String msg = response.optString("msg");
						// Only code 200 replaces the list; any other code keeps the current
						// chapters and shows the server's msg as a toast.
						if (code == 200) {
							//clear data
							mChapterList.clear();
							//add data
							DLOG.e(TAG_LOG, "res = " + response.toString());
							// Chapters are read from object.chapters in the response; each array
							// element is parsed by Chapter.fromJson and appended in array order.
							final JSONArray jsonArray = response.optJSONObject("object").optJSONArray(
								"chapters");
							final int len = jsonArray.length();
							for (int i = 0; i < len; i++) {
								Chapter chapter = new Chapter();
								chapter.fromJson(jsonArray.optJSONObject(i));
								mChapterList.add(chapter);
							}
							//notify data changed
							mAdapter.notifyDataSetChanged();
						} else {
							ToastUtil.showtoast(msg);
						}

					}
				}
			}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				// A NoConnectionError gets the no-network message; every other Volley error gets
				// the generic one.
				if (error instanceof NoConnectionError) {
					ToastUtil.showtoast(RT.getString(R.string.no_network_connection));
				} else {
					ToastUtil.showtoast(RT.getString(R.string.common_error));
				}
				dialogDismiss();
			}
		});
		// request params
		dialogShow("加载数据中...");
		// Turns off Volley's response cache, so each call fetches the chapter list from the
		// network.
		jsonObjectRequest.setShouldCache(false);
		// Users who are not logged in send the request without the eid, token and subject id
		// credentials.
		if (UserManager.ins().isLogin()) {
			jsonObjectRequest.setUkey(UserManager.ins().loginUser.getEid(), UserManager.ins().loginUser.getToken(), UserManager
				.ins().loginUser.getSid());
		}
		//volley add request
		VolleyHelper.getInstance().addRequest(jsonObjectRequest, TAG_LOG);

	}

	@Override
	public void onItemClick(View view, int position) {
		//#进入脑图界面# 传参--- 章节主键 id
		final Bundle bundle = new Bundle();
		// position indexes mChapterList directly; the chapter's id is passed to MindMapActivity as
		// a string under the key mindlink, so id 37 becomes "37".
		bundle.putString("mindlink", String.valueOf(mChapterList.get(position).getId()));
		readyGo(MindMapActivity.class, bundle);
		UMEvent.event(UMConstant.eventBrainLegendTitle);
	}

	/**
	 * Parses the stored KEY_SUBJECTS JSON array into mSubjectList and builds the popup from it;
	 * createItems receives the subjects in that order, and onOtherButtonClick relies on this when
	 * it maps an index back to a subject.
	 */
	public void initPopWindow() {
		//init data
		final String subjects = PreferenceHelper.ins().getStringShareData("KEY_SUBJECTS", "");
		if (!StringUtil.isEmpty(subjects)) {
			mSubjectList = new ArrayList<Subject>();
			JSONArray jsonArray = null;
			try {
				// A malformed string leaves jsonArray null, so the popup is still created but with
				// an empty subject list.
				jsonArray = new JSONArray(subjects);
			} catch (final JSONException e) {
				e.printStackTrace();
			}
			if (jsonArray != null) {
				final int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					final Subject subject = new Subject();
					subject.fromJson(jsonArray.optJSONObject(i));
					mSubjectList.add(subject);
				}
			}
			addPopWindow = new AddPopWindow(getActivity());
			addPopWindow.createItems(mSubjectList);
			addPopWindow.setOnButtonClickListener(this);

		}

	}

	/**
	 * Rereads the stored subject id and name, reloads the chapters for that subject, and rebuilds
	 * the subject popup from KEY_SUBJECTS the same way initPopWindow does, replacing the previous
	 * popup and subject list.
	 */
	public void reset() {
		//科目跳转到首页,刷新数据
		subjectId = PreferenceHelper.ins().getLongShareData("KEY_SUBJECT_ID", -1L);
		subjectName = PreferenceHelper.ins().getStringShareData("KEY_SUBJECT_NAME", "未选择");
		tvChoose.setText(subjectName);
		getData();
		//init data
		final String subjects = PreferenceHelper.ins().getStringShareData("KEY_SUBJECTS", "");
		if (!StringUtil.isEmpty(subjects)) {
			mSubjectList = new ArrayList<Subject>();
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(subjects);
			} catch (final JSONException e) {
				e.printStackTrace();
			}
			if (jsonArray != null) {
				final int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					final Subject subject = new Subject();
					subject.fromJson(jsonArray.optJSONObject(i));
					mSubjectList.add(subject);
				}
			}
			addPopWindow = new AddPopWindow(getActivity());
			addPopWindow.createItems(mSubjectList);
			addPopWindow.setOnButtonClickListener(this);

		}
	}

	/**
	 * index is a position in mSubjectList as built in initPopWindow or reset; index 0 selects the
	 * first stored subject.
	 */
	@Override
	public void onOtherButtonClick(int index) {
		// 记录更改科目次数
		UMEvent.event(UMConstant.eventSubjectSwitch);
		//设置选择科目ID以及名称
		subjectId = mSubjectList.get(index).getId();
		tvChoose.setText(mSubjectList.get(index).getName());
		// Persists the choice so that onCreateView and reset restore it; the values are written
		// when commit is called.
		PreferenceHelper.ins().storeLongShareData("KEY_SUBJECT_ID", subjectId);
		PreferenceHelper.ins().storeShareStringData("KEY_SUBJECT_NAME", mSubjectList.get(index).getName());
		PreferenceHelper.ins().commit();
		//记录直接全局的科目更改
		UserManager.ins().loginUser.setSid(subjectId);
		UserManager.ins().saveUserInfo();
		// Runs after subjectId is updated, so the request fetches the new subject's chapters.
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	//更新版本差异提示框(升级，普通)
	public void checkUpdate() {

		// Nothing is shown unless UpdateInfo.checkVersionCode reports that an update is needed.
		boolean needUp = UpdateInfo.checkVersionCode();

		if(needUp){

			// A forced update uses a dialog with only an update button, which cannot be closed by
			// back or by an outside touch; otherwise the dialog also has a cancel button and
			// closes on an outside touch.
			if (UpdateInfo.checkIsForce()) {
				final LinearLayout convertView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_force_update, null);
				final TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				final Button btn_update = (Button) convertView.findViewById(R.id.btn_update);

				btn_update.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// dialogBuilder is read only when the button is clicked, and by then it
						// has been assigned below, so the listener can be set before the builder
						// exists.
						dialogBuilder.dismiss();

						Intent updateIntent = new Intent(getActivity(),UpdateService.class);
						// The service receives the app name resource id, the download URL and the
						// new version code from UpdateInfo.
						updateIntent.putExtra("titleId",R.string.app_name);
						updateIntent.putExtra("updateurl",UpdateInfo.download_url);
						updateIntent.putExtra("newversion",UpdateInfo.version_code);
						getActivity().startService(updateIntent);
						ToastUtil.showtoast("后台下载中...");
					}
				});

				tv_content.setText(UpdateInfo.changelog);
				dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
				dialogBuilder
						.withDuration(700)
						.withEffect(Effectstype.Fadein)
						.isCancelableOnTouchOutside(false)
						.setCustomView(convertView, getActivity())
						.isCancelable(false)
						.show();
			} else {
				final LinearLayout convertView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update, null);
				final TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				final Button btn_update = (Button) convertView.findViewById(R.id.btn_update);
				final Button btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);

				tv_content.setText(UpdateInfo.changelog);
				btn_update.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same flow as the forced dialog: close the dialog, then start the
						// background download through UpdateService.
						dialogBuilder.dismiss();
						Intent updateIntent = new Intent(getActivity(), UpdateService.class);
						updateIntent.putExtra("titleId", R.string.app_name);
						updateIntent.putExtra("updateurl", UpdateInfo.download_url);
						updateIntent.putExtra("newversion", UpdateInfo.version_code);
						getActivity().startService(updateIntent);
						ToastUtil.showtoast("后台下载中...");
					}
				});

				btn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel only closes the dialog; no download is started.
						dialogBuilder.dismiss();
					}
				});

				dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
				dialogBuilder
						.withDuration(700)
						.withEffect(Effectstype.Fadein)
						.isCancelableOnTouchOutside(true)
						.setCustomView(convertView, getActivity())
						.show();

				TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
			}
		}
	}
}
