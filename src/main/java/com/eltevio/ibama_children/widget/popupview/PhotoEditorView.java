/*
 * Builds a dropdown of three picture actions and routes each tap to a different receiver. Picking
 * from the album starts SelectPhotoActivity with request code 3, taking a photo calls back into
 * the SelectPicListener, and the third row posts a String event on the default EventBus. The
 * constructor wires the content view and all three handlers, and every path ends by dismissing the
 * window. The host activity must implement SelectPicListener, because the constructor casts it to
 * that type.
 */
package com.eltevio.ibama_children.widget.popupview;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.SelectPhotoActivity;
import com.eltevio.ibama_children.adapter.DefaultPicItemGVAdapter;

import de.greenrobot.event.EventBus;

/**
 * 名所编辑界面选择图片
 */
public class PhotoEditorView extends PopupWindow {

    private Activity mContext;
    private View customView;
    private SelectPicListener selectpiclistener;
    private String showpic;

    public PhotoEditorView(Activity context) {
        this.mContext = context;
        // The field is still null at this point, so the cast always runs and throws
        // ClassCastException if the activity does not implement SelectPicListener.
        if (null == selectpiclistener) {
            selectpiclistener = (SelectPicListener) context;
        }
        customView = context.getLayoutInflater().inflate(R.layout.popuview_photoeditor, null,false);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setContentView(customView);
        setAnimationStyle(R.style.AnimationFade);
        setOutsideTouchable(true);
        setFocusable(true);
        // A touch that none of the child rows handles dismisses the window, and returning true
        // consumes it.
        customView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                closePopupWindow();
                return true;
            }
        });

        RelativeLayout rl_photo_editor = (RelativeLayout) customView.findViewById(R.id.rl_photo_editor);// 选择图片
        RelativeLayout rl_take_pic = (RelativeLayout) customView.findViewById(R.id.rl_take_pic);// 直接拍照

        RelativeLayout rl_text_editor = (RelativeLayout) customView.findViewById(R.id.rl_text_editor);// show pic

        rl_photo_editor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //相册上传图片
                Intent intent=new Intent(mContext,SelectPhotoActivity.class);
                // The result comes back through the host activity's onActivityResult with
                // requestCode 3.
                mContext.startActivityForResult(intent, 3);
                closePopupWindow();
            }
        });
        rl_take_pic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //调用相机拍照
                selectpiclistener.selectPic();
                closePopupWindow();
            }
        });
        rl_text_editor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posts the opposite of DefaultPicItemGVAdapter.isshow as "1" or "0". For example,
                // when isshow is false, subscribers to String events receive "1".
                if (!DefaultPicItemGVAdapter.isshow) {
                    EventBus.getDefault().post("1");
                    showpic="1";
                } else {
                    EventBus.getDefault().post("0");
                    showpic="0";
                }
                closePopupWindow();
            }
        });
    }

    /**
     * 关闭窗口
     *
     */
    private void closePopupWindow() {
        dismiss();
    }
    /**
     * 弹出窗口
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: the first call anchors the window under parent with no offset, and a
        // call while it is showing closes it.
        if (!isShowing()) {
            showAsDropDown(parent, 0, 0);
        } else {
            dismiss();
        }
    }
    /**
     * 拍照选择图片的回调
     *
     */
    public interface SelectPicListener {
        void selectPic();// 调用相机
    }

    /**
     * Replaces the listener that the constructor took from the activity, so later taps on the
     * camera row go to the new one.
     */
    public void setSelectPicList(SelectPicListener listener) {
        this.selectpiclistener = listener;
    }


}
