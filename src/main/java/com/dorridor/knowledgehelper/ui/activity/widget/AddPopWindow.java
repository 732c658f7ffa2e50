/*
 * Builds a drop-down popup with a fixed width whose content is a vertical LinearLayout filled with
 * plain buttons. The constructor prepares the window and the empty ly_more container. createItems
 * then adds one button per Subject, or addView adds a fixed one, and showPopupWindow toggles the
 * popup below an anchor. Each list button's id encodes its index, so onClick can dismiss the popup
 * and turn the id back into a zero-based position for the registered ButtonClickListener.
 */
package com.dorridor.knowledgehelper.ui.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.Subject;
import com.dorridor.knowledgehelper.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

public class AddPopWindow extends PopupWindow implements OnClickListener {

	private View conentView;
	@IdRes
	private static final int BUTTON_BASE_ID = 100;
	ButtonClickListener mListener;
	private List<Subject> mTextList;
	private Context mContext;
	private Attributes mAttrs;
	LinearLayout ly_more;

	/**
	 * Default look for list buttons: black text and a 16 dp size, converted to pixels once at
	 * construction so createItems can apply it in px.
	 */
	private static class Attributes {

		private Context mContext;
		int buttonTextColor;
		float textSize;

		public Attributes(Context context) {
			mContext = context;
			buttonTextColor = Color.BLACK;
			textSize = dp2px(16);
		}

		private int dp2px(int dp) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
		}
	}


	public AddPopWindow(Activity context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.add_popup_dialog, null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// Width is fixed at 110 dip and height follows the content, so long labels must fit that
		// width.
		setWidth(PhoneUtil.dipToPixel(110, context));
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();

		ColorDrawable dw = new ColorDrawable(0000000000);
		this.setBackgroundDrawable(dw);
		// Container that holds every button; createItems and addView append to it, and it becomes
		// the popup's content view.
		ly_more = new LinearLayout(mContext);
		FrameLayout.LayoutParams mf = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mf.gravity = Gravity.BOTTOM;
		ly_more.setLayoutParams(mf);
		ly_more.setOrientation(LinearLayout.VERTICAL);
		ly_more.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_home_popur));



		setContentView(ly_more);
		mAttrs = new Attributes(mContext);
		setFocusable(true);

	}

	/**
	 * Toggles visibility: it shows the popup when hidden and dismisses it otherwise. The x offset
	 * uses integer math; with title = 130 it is (330 - 130) * -1 / 2 = -100 px, shifting the popup
	 * left, and y is raised by 3 dip.
	 */
	public void showPopupWindow(View parent,int title) {
		if (!this.isShowing()) {
			this.showAsDropDown(parent, (330-title)*-1/2, PhoneUtil.dipToPixel(3, mContext)* -1);
		} else {
			this.dismiss();		}
	}

	/**
	 * Appends a fixed 90x33 dip button with default layout params and no click listener, so clicks
	 * on it never reach onClick.
	 */
	public void addView(){
			Button btn = new Button(mContext);
			btn.setWidth(PhoneUtil.dipToPixel(90, mContext));
			btn.setHeight(PhoneUtil.dipToPixel(33, mContext));
			btn.setText("555");
			btn.setGravity(Gravity.CENTER);
			btn.setBackgroundColor(0xFFFFFFFF);
			ly_more.addView(btn);
	}

	/**
	 * Dismisses first, then reports the clicked position only when a listener is set and the id is
	 * not the bare base id.
	 */
	public void onClick(View v) {
		dismiss();
		
		if(v.getId() != BUTTON_BASE_ID && mListener != null){
			mListener.onOtherButtonClick(v.getId()-BUTTON_BASE_ID-1);
		}
	}

	public LinearLayout.LayoutParams createButtonLayoutParams() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so these 10 px side margins vary in visual size across screen
		// densities.
		layoutParams.setMargins(10, 0, 10, 0);
		return layoutParams;
	}

	/**
	 * A null list is replaced by an empty one and adds no buttons. Buttons are appended after any
	 * already in ly_more, so a second call adds another set that reuses the same ids.
	 */
	public void createItems(List aTextList){
		if(aTextList == null){
			mTextList = new ArrayList<>();
		}else{
			mTextList = aTextList;
		}
		if(mTextList != null && mTextList.size() > 0){
			int len = mTextList.size();
			for (int i = 0; i < len; i++) {
				Button btn = new Button(mContext);
				btn.getPaint().setFakeBoldText(true);
				btn.setId(BUTTON_BASE_ID + 1 + i);
				btn.setText(mTextList.get(i).getName());
				btn.setBackgroundColor(0xFFFFFFFF);
				btn.setOnClickListener(this);
				btn.setTextColor(mAttrs.buttonTextColor);
				btn.setGravity(Gravity.CENTER);
				// COMPLEX_UNIT_PX is required here because mAttrs.textSize is already in pixels.
				btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAttrs.textSize);
				LinearLayout.LayoutParams layoutParams = createButtonLayoutParams();
				ly_more.addView(btn, layoutParams);
			}

		}
	}

	public void setOnButtonClickListener(ButtonClickListener listener){
		mListener = listener;
	}



	public interface ButtonClickListener {

		/**
		 * position is the zero-based index into the list last passed to createItems.
		 */
		void onOtherButtonClick(int position);

	}
}
