/*
 * Web page screen whose come_type extra chooses the content. splash shows the advertising title
 * and loads splash_url if one is given. about loads the about HTML from string resources. Any
 * other value, including none, loads the help HTML.
 */
package com.eltevio.ibama_children.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eltevio.ibama_children.R;

/**
 * 帮助、关于和启动页广告的网页
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		TextView tv_title_help = (TextView) findViewById(R.id.tv_title_help);
		WebView wv_help = (WebView) findViewById(R.id.wv_help);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		wv_help.setWebViewClient(new WebViewClient());
		String comeType = getIntent().getStringExtra("come_type");
		if ("splash".equals(comeType)) {
			tv_title_help.setText(R.string.advertising);
			String url = getIntent().getStringExtra("splash_url");
			if (url != null) {
				wv_help.loadUrl(url);
			}
			// 返回后启动页继续
			setResult(Activity.RESULT_OK, new Intent());
		} else if ("about".equals(comeType)) {
			tv_title_help.setText(R.string.about);
			wv_help.loadDataWithBaseURL(null, getString(R.string.about_content), "text/html", "utf-8", null);
		} else {
			tv_title_help.setText(R.string.help);
			wv_help.loadDataWithBaseURL(null, getString(R.string.help_content), "text/html", "utf-8", null);
		}
	}
}
