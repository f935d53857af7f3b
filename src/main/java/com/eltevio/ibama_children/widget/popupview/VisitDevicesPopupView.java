/*
 * Shows a centered, full-width popup listing the devices in a caller-supplied list and passes the
 * chosen device's uuid to a VisitDevicesListener. The constructor inflates the layout, attaches
 * the inner adapter, and wires two ways to close. A touch that reaches the content root itself
 * dismisses the popup, and the back key dismisses it while the menu layout has focus. The adapter
 * reads the shared deviceList field on every call, so that list must be non-null for as long as
 * the popup can be shown.
 */
package com.eltevio.ibama_children.widget.popupview;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.DevicesBean;

import java.util.List;

/**
 * Device picker popup. Tapping a row or its toggle reports the device's uuid (its chat id) and
 * closes the popup.
 */
public class VisitDevicesPopupView extends PopupWindow
{
	private Activity mContext;
	private View conentView;

	private RelativeLayout layoutMenu;
	private VisitDevicesListener visitListener;

	private List<DevicesBean.Devices> deviceList;

	public VisitDevicesPopupView(VisitDevicesListener listener, Activity context,
			List<DevicesBean.Devices> deviceList) {
		super();

		this.mContext = context;
		this.deviceList = deviceList;
		// visitListener is always null during construction, so listener is always stored.
		if (visitListener == null) {
			visitListener = listener;
		}

		LayoutInflater inflater = context.getLayoutInflater();
		conentView = inflater.inflate(R.layout.popuview_devices, null, false);

		layoutMenu = (RelativeLayout) conentView.findViewById(R.id.relyMenu);

		// Display width in pixels; it becomes the popup width so the popup spans the screen.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		@SuppressWarnings("deprecation")
        int h = context.getWindowManager().getDefaultDisplay().getHeight();

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Focusable lets the popup window take key events such as back, which the key listener on
		// layoutMenu depends on.
		this.setOutsideTouchable(false);

		ListView lv_device = (ListView) conentView.findViewById(R.id.lv_device);
		lv_device.setAdapter(new devicesAdapter());

		// 触摸内容区域时关闭弹出框
		conentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				closePopupWindow();

				return true;
			}
		});
		// menu的点击事件
		layoutMenu.setFocusable(true); // menu菜单获得焦点 如果没有获得焦点menu菜单中的控件事件无法响应
		layoutMenu.setFocusableInTouchMode(true);// 必须
		layoutMenu.setOnKeyListener(new View.OnKeyListener()
		{// 监听手机返回键
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{

						closePopupWindow();
					}
				}
				// Returning false leaves every key event unconsumed, so other handlers still see
				// it even after a dismiss.
				return false;
			}

		});

	}

	private void closePopupWindow()
	{
		dismiss();
	}

	public interface VisitDevicesListener
	{
		public void setListener(String username);
	}

	/** 显示popupWindow */
	public void showPopupWindow(View parent)
	{
		// Acts as a toggle: a second call while the popup is showing closes it instead of showing
		// it again.
		if (!this.isShowing())
		{
			// 居中显示popupwindow
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
		else
		{
			this.dismiss();
		}
	}


	/**
	 * Adapts deviceList to rows; each row's text and both click listeners are rebound in getView.
	 */
	class devicesAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return deviceList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return deviceList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The id is only the position, so it changes whenever the list order changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final DevicesBean.Devices device = deviceList.get(position);
			
			ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.item_devices, null);
				
				holder.tv_item_devices = (TextView) convertView.findViewById(R.id.tv_item_devices);
				holder.tb_item_devices = (ToggleButton) convertView.findViewById(R.id.tb_item_devices);
				// The holder is stored on the row view so recycled rows skip the findViewById
				// lookups.
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();
						
			// An empty name falls back to the device id. The name must be non-null, because equals
			// is called on it.
			holder.tv_item_devices.setText(device.getName().equals("")?device.getDeviceid():device.getName());
			
			// Listeners are set again on recycled rows; otherwise a reused row would still report
			// the device it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The row click and the toggle below both send the uuid.
					visitListener.setListener(device.getUuid());
					closePopupWindow();
				}
			});
			
			holder.tb_item_devices.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					visitListener.setListener(device.getUuid());
					closePopupWindow();
				}
			});
			

			return convertView;
		}
		
		private class ViewHolder {
			
			TextView tv_item_devices;
			ToggleButton  tb_item_devices;

		}

	}
}
