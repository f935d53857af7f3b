/*
 * Full-screen photo pager. It takes the list from the photos extra and builds one PhotoView per
 * page on demand, loading each file path through ImageLoader. A position label is kept in sync
 * with the selected page. The current_pos extra chooses the first page and defaults to 0.
 */
package com.eltevio.ibama_children.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.PhotoInfo;
import com.eltevio.ibama_children.widget.photoview.PhotoView;
import com.eltevio.ibama_children.widget.selectphoto.PhotoSerializable;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 选择图片时预览大图：左右滑动浏览相册中的图片
 */
public class BrowserPhotoActivity extends BaseActivity {

	private List<PhotoInfo> photos;
	private TextView tv_browser_position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browserphoto);
		// getList is called without a check, so the photos extra is required.
		PhotoSerializable photoSerializable = (PhotoSerializable) getIntent().getSerializableExtra("photos");
		photos = photoSerializable.getList();
		int current = getIntent().getIntExtra("current_pos", 0);
		tv_browser_position = (TextView) findViewById(R.id.tv_browser_position);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_browser_photo);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView photoView = new PhotoView(container.getContext());
				// The view is added to the container and returned as the page key, which
				// isViewFromObject matches by identity. destroyItem removes it again, so only
				// pages the pager keeps alive stay attached.
				container.addView(photoView);
				ImageLoader.getInstance().displayImage(photos.get(position).getFilePath(), photoView);
				return photoView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPosition(position);
			}
		});
		pager.setCurrentItem(current);
		// Needed because selecting page 0, which is already current, fires no onPageSelected, and
		// the label would stay empty.
		showPosition(current);
	}

	private void showPosition(int position) {
		// The label is 1-based: position 2 of 5 photos shows 3/5.
		tv_browser_position.setText((position + 1) + "/" + photos.size());
	}
}
