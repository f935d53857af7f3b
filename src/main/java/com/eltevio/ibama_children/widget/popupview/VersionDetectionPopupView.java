/*
 * Popup that shows the current version string and, as soon as it is constructed, posts a request
 * to Constant.UPDATE_VERSION through xUtils. The reply's version field is compared with the
 * current version, and the status line changes from checking to latest, new version or network
 * error. The request does not wait for showPopupWindow, so the result may arrive before or after
 * the popup is shown.
 */
package com.eltevio.ibama_children.widget.popupview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevio.ibama_children.Constant;
import com.eltevio.ibama_children.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 版本检测：显示当前版本，向服务器查询最新版本，告知是否已是最新
 */
public class VersionDetectionPopupView extends PopupWindow {

	private Activity mContext;
	private View conentView;

	/**
	 * @param version 当前版本，如 "V1.2.3"
	 */
	public VersionDetectionPopupView(Activity context, final String version) {
		this.mContext = context;
		conentView = context.getLayoutInflater().inflate(R.layout.popuview_version_detection, null, false);
		setContentView(conentView);
		setWidth(context.getWindowManager().getDefaultDisplay().getWidth());
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);

		((TextView) conentView.findViewById(R.id.tv_version_popu)).setText(context.getString(R.string.current_version, version));
		final TextView tv_check_version_popu = (TextView) conentView.findViewById(R.id.tv_check_version_popu);
		// Shown until the request completes.
		tv_check_version_popu.setText(R.string.version_checking);
		conentView.findViewById(R.id.tv_confirm_version_popu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		RequestParams params = new RequestParams(Constant.UPDATE_VERSION);
		// Sent as a query-string parameter even though the request is a POST.
		params.addQueryStringParameter("wd", "xUtils");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					String latest = json.getString("version");
					// The server value has no V prefix: current V1.2.3 and reply 1.2.3 match,
					// while reply 1.3.0 shows the new-version text with V1.3.0.
					if (version.equals("V" + latest)) {
						tv_check_version_popu.setText(R.string.version_latest);
					} else {
						tv_check_version_popu.setText(mContext.getString(R.string.version_new, "V" + latest));
					}
				} catch (JSONException e) {
					// A body that is not JSON, or one with no version field, ends here and shows
					// the same text as a failed request.
					tv_check_version_popu.setText(R.string.network_anomalies);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				tv_check_version_popu.setText(R.string.network_anomalies);
			}

			// Cancel and finish need no handling; the status text keeps its last value.
			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/** 显示popupWindow */
	public void showPopupWindow(View parent) {
		// Works as a toggle: a call made while the popup is showing dismisses it.
		if (!isShowing()) {
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			dismiss();
		}
	}
}
