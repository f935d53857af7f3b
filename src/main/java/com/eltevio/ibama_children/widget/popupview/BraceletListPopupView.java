/*
 * Full-width popup listing a device's users in a ListView. The inner adapter reads the users and
 * accountid fields directly and marks the row whose accountid equals the given one. A tap on a row
 * or its toggle reports the row position to the listener and dismisses. Every way of closing goes
 * through dismiss, and the dismiss listener turns each into one onClosePop call, which comes after
 * onItemSelect when a row was picked.
 */
package com.eltevio.ibama_children.widget.popupview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.UserHealthDataDetailBean;

import java.util.List;

/**
 * 选择设备上的健康用户：当前用户（accountid 相同）打勾并显示橙色，选中一项后回调其位置并关闭；
 * 弹窗无论怎样关闭都回调 onClosePop
 */
public class BraceletListPopupView extends PopupWindow {
	private Activity mContext;
	private OnBraceletItemListener listener;
	private List<UserHealthDataDetailBean> users;
	private String accountid;

	public BraceletListPopupView(OnBraceletItemListener listener, Activity context,
			List<UserHealthDataDetailBean> users, String accountid) {
		super();
		mContext = context;
		this.listener = listener;
		// The list is held, not copied; the adapter reads it on every getView.
		this.users = users;
		this.accountid = accountid;
		View conentView = context.getLayoutInflater().inflate(R.layout.popuview_devices, null, false);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(conentView);
		this.setWidth(w);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		ListView lv = (ListView) conentView.findViewById(R.id.lv_device);
		lv.setAdapter(new UsersAdapter());
		// Background touches that no row consumes close the popup.
		conentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Also fires for outside touches, the back key and the toggle in showPopupWindow.
				BraceletListPopupView.this.listener.onClosePop();
			}
		});
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}

	private class UsersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent, so the layout params of the item_devices root are not
				// applied.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_devices, null);
			}
			UserHealthDataDetailBean user = users.get(position);
			TextView tv = (TextView) convertView.findViewById(R.id.tv_item_devices);
			ToggleButton tb = (ToggleButton) convertView.findViewById(R.id.tb_item_devices);
			// 没有昵称时显示用户ID
			tv.setText(TextUtils.isEmpty(user.nickname) ? user.accountid : user.nickname);
			// A null accountid marks no row; the comparison also fails for users whose accountid
			// is null.
			boolean current = accountid != null && accountid.equals(user.accountid);
			tb.setChecked(current);
			tv.setTextColor(mContext.getResources().getColor(current ? R.color.theme_orange : R.color.text_black));
			// Text, check state, color and click listener are all set on every call, so a recycled
			// row never keeps another position's state or callback.
			View.OnClickListener pick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured at each bind; onItemSelect runs before dismiss, so
					// onClosePop follows it.
					listener.onItemSelect(position);
					dismiss();
				}
			};
			convertView.setOnClickListener(pick);
			// The clickable toggle would otherwise take its own clicks, so it gets the same pick
			// action.
			tb.setOnClickListener(pick);
			return convertView;
		}
	}

	public interface OnBraceletItemListener {
		void onItemSelect(int index);

		void onClosePop();
	}
}
