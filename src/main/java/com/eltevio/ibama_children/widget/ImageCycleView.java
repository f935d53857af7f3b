/*
 * Shows a list of shared-file details as swipeable photo pages. A ViewPager holds one PhotoView
 * per item, each filled by loading its URL through Universal Image Loader, and a Handler timer can
 * advance the pages on its own. The static picId and picNum fields record the id and index of the
 * page being viewed; the page-change listener keeps them updated, so other classes can read them
 * without a reference to this view. setImageResources must be called before any paging, because
 * the adapter and the listener both read mInfoList. Deleting the last item finishes the photo
 * activity through its static reference.
 */
package com.eltevio.ibama_children.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.ShowPhotoActivity;
import com.eltevio.ibama_children.domain.ShareFilesByDateBean;
import com.eltevio.ibama_children.widget.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

public class ImageCycleView extends LinearLayout {

	/**
	 * Static, so every instance shares it; holds the current item's id as a string.
	 */
	public static String picId;
	public static int picNum;
	/**
	 * Set to 1 while auto-advance runs and to 0 by stopImageTimerTask; the listener restarts the
	 * timer on idle only when it is 1.
	 */
	public static int isSlide = 0;
	// 上下文
	private Context mContext;
	
	// 轮播图片适配器
	private ImageCycleAdapter mAdvAdapter;
	// ViewPage广告条
	private ViewPager mAdvPager = null;
	private boolean isStop;
	List<ShareFilesByDateBean.Files.Detailfiles> mInfoList;

	/**
	 * This constructor skips inflation and leaves mAdvPager and options unset, so only the
	 * attribute constructor, which XML inflation calls, produces a working view.
	 */
	public ImageCycleView(Context context) {
		super(context);
	}

	@SuppressLint("Recycle")
	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// 加载布局
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		bar = (ProgressBar) findViewById(R.id.img_pb);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		// imageloader配置参数
        loa = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton with default settings before any page
        // loads.
        loa.init(ImageLoaderConfiguration.createDefault(mContext));
		// 地址为空或加载失败时显示默认图片
        options = new DisplayImageOptions.Builder()
             .showImageForEmptyUri(R.drawable.logo)
             .showImageOnFail(R.drawable.logo)
             .resetViewBeforeLoading(true)
             .delayBeforeLoading(1000)
             .cacheInMemory(true)
             .considerExifParams(true)
             .cacheOnDisc(true)
             .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
             .bitmapConfig(Bitmap.Config.RGB_565)
             .displayer(new SimpleBitmapDisplayer())
             .handler(new Handler()).build();
	}

	/**
	 * Field initialisers run before the constructor body, so this Handler is bound to the
	 * constructing thread's looper and the timer ticks run there.
	 */
	private Handler mHandler = new Handler();
	private ImageLoader loa;
	private DisplayImageOptions options;
	/**
	 * 装载图片列表并定位到指定位置
	 */
	public void setImageResources(int position,final List<ShareFilesByDateBean.Files.Detailfiles> mInfolist) {
		// position must be a valid index, because the lookup runs before any field is set.
		picId = mInfolist.get(position).getId()+"";
		mInfoList = mInfolist;
		// Each call builds a new adapter, which rebuilds all pages before the pager jumps straight
		// to position.
		mAdvAdapter = new ImageCycleAdapter(mContext);
		mAdvPager.setAdapter(mAdvAdapter);
		mAdvPager.setCurrentItem(position);
		
	}
	
	public void deletepic(int position){
		// The list passed to setImageResources is the same object, so the caller's list loses the
		// item too.
		mInfoList.remove(position);
		mAdvAdapter.notifyDataSetChanged();
		if(mInfoList.size() == 0){
			// Closes the photo screen through its static instance once no items remain.
			ShowPhotoActivity.showphotoactivity.finish();
		}
	}

	/**
	 * 图片轮播(手动控制自动轮播与否，便于资源控件）
	 */
	public void pushImageCycle() {
		// Only stops the timer.
		stopImageTimerTask();
	}

	/**
	 * 开启轮播
	 */
	public void startImageTimerTask() {
		// Removes any pending tick first, so repeated starts never queue two timers.
		stopImageTimerTask();
		isSlide = 1;
		isStop = false;
		// 3秒后开始切换图片
		mHandler.postDelayed(mImageTimerTask, 3000);
	}

	/**
	 * 停止轮播
	 */
	public void stopImageTimerTask() {
		isSlide = 0;
		isStop = true;
		mHandler.removeCallbacks(mImageTimerTask);
	}

	/**
	 * 图像轮播任务
	 */
	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			// ViewPager clamps the index; with 5 items, for example, the timer keeps firing at
			// index 4 without moving.
			mAdvPager.setCurrentItem(mAdvPager.getCurrentItem() + 1);
			if(!isStop){
				// The first step comes 3 s after start and later steps every 2 s, until isStop is
				// set.
				mHandler.postDelayed(mImageTimerTask, 2000);
			}
		}
	};

	/**
	 * 轮播图片适配器
	 */
	private class ImageCycleAdapter extends PagerAdapter {

		/**
		 * 图片视图缓存列表
		 */
		private List<PhotoView> mImageViewCacheList;

		ImageSize mImageSize = new ImageSize(300, 300);
		/**
		 * 上下文
		 */
		private Context mContext;


		public ImageCycleAdapter(Context context) {
			mContext = context;
			mImageViewCacheList = new ArrayList<PhotoView>();
		}
	
		@Override
		public int getCount() {
			// Because the count is the list size, position % size in instantiateItem always equals
			// position.
			return mInfoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so a
			// removed item disappears at once.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			final PhotoView photoView;
			String imageUrl = mInfoList.get(position % mInfoList.size()).getUrl();
			// A new PhotoView is created for each page.
			photoView = new PhotoView(container.getContext());
			container.addView(photoView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			
			// A null URL leaves the page blank.
			if(imageUrl != null){
				ImageLoader.getInstance().loadImage(imageUrl, mImageSize, options, new SimpleImageLoadingListener() {
				  @Override
					   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					        super.onLoadingComplete(imageUri, view, loadedImage);
					        
					        // The callback fills the view captured for this page once loading
					        // finishes, and mImageSize requests a 300x300 target.
					        photoView.setImageBitmap(loadedImage);
					       			            
					            }
					    });
			}
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			PhotoView view = (PhotoView) object;
			// Takes the page off the pager and stores it in the cache list.
			mAdvPager.removeView(view);
			mImageViewCacheList.add(view);
		}

	}

	/**
	 * 轮播控件的监听事件
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// After a manual swipe settles, restarts the timer only if auto-advance was running.
			if(isSlide == 1){
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					startImageTimerTask();
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			 // Runs on every scroll frame, so picId can change before any page is selected.
			 picNum = position % mInfoList.size();
			 picId = mInfoList.get(picNum).getId() +"";
		}

		@Override
		public void onPageSelected(int position) {
			picNum = position % mInfoList.size();
			 picId = mInfoList.get(picNum).getId() +"";
		}
	}
	private ProgressBar bar;

	private class ImageItemHolder {
		@ViewInject(R.id.img_pb)
		private ProgressBar imgPb;
	}

	public class CustomBitmapLoadCallBack implements Callback.ProgressCallback<Drawable> {

		@Override
		public void onWaiting() {

		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {

		}

		@Override
		public void onSuccess(Drawable result) {

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {

		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {

		}

		@Override
		public void onFinished() {
			// Only this callback does anything: it hides the progress bar found in the
			// constructor.
			bar.setVisibility(View.GONE);
		}

	}
}
