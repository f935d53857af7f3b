/*
 * A pop-up list of albums built over a view supplied by the caller, which must contain a ListView
 * with the id id_list_dir. AlbumAdapter fills each row from one AlbumInfo. A tap passes that
 * album's image list to the registered listener, if there is one, and then closes the pop-up.
 */
package com.eltevio.ibama_children.widget.selectphoto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.PhotoInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 选择相册的弹出框：每行一个相册（封面、名称、张数），点选后把该相册的图片交给监听者
 */
public class ListImageDirPopupWindow extends PopupWindow {

	private OnPageLodingClickListener mListener;

	public ListImageDirPopupWindow(int width, int height, final List<AlbumInfo> albums, View contentView) {
		// The true flag makes the window focusable; a background drawable together with
		// outside-touchable lets a touch outside the window dismiss it.
		super(contentView, width, height, true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		ListView listView = (ListView) contentView.findViewById(R.id.id_list_dir);
		listView.setAdapter(new AlbumAdapter(contentView.getContext(), albums));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					// The adapter reads the same list, so position maps directly to an album; the
					// list must not change while the window is open.
					mListener.onPageLodingClickListener(albums.get(position).getList());
				}
				// The window closes even when no listener is set.
				dismiss();
			}
		});
	}

	public void setOnPageLodingClickListener(OnPageLodingClickListener listener) {
		mListener = listener;
	}

	public interface OnPageLodingClickListener {
		void onPageLodingClickListener(List<PhotoInfo> list);
	}

	/**
	 * Being static, the adapter holds no reference to the window.
	 */
	private static class AlbumAdapter extends BaseAdapter {
		private final Context mContext;
		private final List<AlbumInfo> mAlbums;

		AlbumAdapter(Context context, List<AlbumInfo> albums) {
			mContext = context;
			mAlbums = albums;
		}

		@Override
		public int getCount() {
			return mAlbums.size();
		}

		@Override
		public Object getItem(int position) {
			return mAlbums.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id, so ids are not stable across changes to the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when one is passed in; only a null convertView inflates
			// item_list_dir.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dir, parent, false);
			}
			AlbumInfo album = mAlbums.get(position);
			// Uses the cached thumbnail for the cover id when there is one, and otherwise the
			// cover's own file URI.
			ImageLoader.getInstance().displayImage(ThumbnailsUtil.get(album.getImageId(), album.getFilePath()),
					(ImageView) convertView.findViewById(R.id.id_dir_item_image));
			((TextView) convertView.findViewById(R.id.id_dir_item_name)).setText(album.getAlbumName());
			((TextView) convertView.findViewById(R.id.id_dir_item_count)).setText(String.valueOf(album.getList().size()));
			return convertView;
		}
	}
}
