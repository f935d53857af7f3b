/*
 * Builds a small popup of message actions whose entries depend on msgType, measures it once, and
 * shows it horizontally centred just above an anchor view. Type 1 lists copy, delete and forward;
 * type 2 lists delete and forward; type 3 lists delete only. The context must implement
 * OnForwardListener, because it is cast to that type while the view is built. An entry click is
 * turned back into an action code, passed on together with the stored position, and the popup is
 * then dismissed.
 */
package com.eltevio.ibama_children.widget.popupview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.widget.PopUpwindowLayout;

import java.util.ArrayList;

/**
 * long click popuview
 */
public class LongClickMsgPopu extends PopupWindow {
    private View view;
    private Context context;
    private int mWidth;
    private int mHeight;
    private int msgType;
    private OnForwardListener onForwardListener;
    private int position;

    /**
     * Leaves msgType at 0, which matches no case in the switch, so the popup is built with no
     * entries.
     */
    public LongClickMsgPopu(Context context) {
	super(context);
	this.context = context;
	initViewData();
    }
    /**
     * msgType and position must be assigned before initViewData runs, because that method reads
     * both to build the entries and their callbacks.
     */
    public LongClickMsgPopu(Context context,int MsgType,int position) {
	super(context);
	this.context = context;
	this.msgType=MsgType;
	this.position=position;
	initViewData();
    }
    @SuppressWarnings("deprecation")
    private void initViewData() {
	LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	ArrayList<String> titles = new ArrayList<String>();
	view = inflater.inflate(R.layout.popuview_longclickmsg, null);
	//根据传过来的类型做出文本显示
	switch (msgType) {
	case 1:
	    titles.add(context.getResources().getString(R.string.copy));
	    titles.add(context.getResources().getString(R.string.delete));
	    titles.add(context.getResources().getString(R.string.forward));
	    break;
	case 2:
	    titles.add(context.getResources().getString(R.string.delete));
	    titles.add(context.getResources().getString(R.string.forward));
	    break;
	case 3:
	    titles.add(context.getResources().getString(R.string.delete));
	    break;

	}
	PopUpwindowLayout popUpwindowLayout =(PopUpwindowLayout) view.findViewById(R.id.llayout_popupwindow);
	popUpwindowLayout.initViews(context, titles, false);
	// The cast throws ClassCastException if the context does not implement OnForwardListener.
	if (onForwardListener==null) {
	    onForwardListener= (OnForwardListener) context;
	}
	//get popuview param
	int w = View.MeasureSpec.makeMeasureSpec(0,
		    View.MeasureSpec.UNSPECIFIED);
	 int h = View.MeasureSpec.makeMeasureSpec(0,
		    View.MeasureSpec.UNSPECIFIED);
	// Measuring with UNSPECIFIED specs gives the content's natural size before it is shown, which
	// show needs in order to centre the popup and lift it above the anchor.
	view.measure(w, h);
	 mHeight = view.getMeasuredHeight();
	 mWidth = view.getMeasuredWidth();
	this.setContentView(view);
	this.setWidth(LayoutParams.WRAP_CONTENT);
	this.setHeight(LayoutParams.WRAP_CONTENT);
	this.setFocusable(true);
	this.setTouchable(true);
	this.setOutsideTouchable(true);
	this.setAnimationStyle(R.style.AnimAlpha);
	// A transparent background drawable means only the inflated layout is visible, with no default
	// window frame around it.
	ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
	this.setBackgroundDrawable(dw);
	this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	//callback
	popUpwindowLayout.setClickListener(new PopUpwindowLayout.OnClickCallback() {
	    
	    @Override
	    public void onItemClick(LinearLayout parentView, int parentCount, int clikedPosition) {
		// The codes line up with the entry text in every type: 1 for the copy entry, 2 for delete
		// and 3 for forward. For type 2, index 0 is delete, so it sends 2.
		switch (clikedPosition) {
		case 0:
		    if (msgType==1) {
			onForwardListener.forwardListener(1,position);
		    }else if (msgType==2) {
			onForwardListener.forwardListener(2,position);
		    }else if (msgType==3) {
			onForwardListener.forwardListener(2,position);
		    }	
		    break;
		case 1:
		    if (msgType==1) {
			onForwardListener.forwardListener(2,position);
		    }else if (msgType==2) {
			onForwardListener.forwardListener(3,position);
		    }
		    break;
		case 2:
		    onForwardListener.forwardListener(3,position);

		    break;
		}
		// Runs after every click, including an index that no case matches, so the popup always
		// closes.
		dismiss();
		
	    }
	});
	
    }

    /**
     * The x coordinate centres the popup over the anchor and y places its bottom edge at the
     * anchor's top. For example, an anchor at x 100 with width 200 and a popup width of 120 gives
     * 100 + 100 - 60 = 140; an anchor top of 500 and popup height 80 gives y 420.
     */
    public void show(View v) {
	int[] location = new int[2];
	v.getLocationOnScreen(location);
	showAtLocation(v, Gravity.NO_GRAVITY,
		location[0] + v.getWidth() / 2 - mWidth / 2, location[1]-mHeight);

    }

    /**
     * Returns the size measured when the popup was constructed, not its size once it is laid out
     * on screen.
     */
    public int getMeasuredHeight() {
	return mHeight;
    }

    public int getMeasuredWidth() {
	return mWidth;
    }
    /**
     * 转发监听
     */
    public interface OnForwardListener {    
	/**
	 * The type is the action code (1 copy, 2 delete, 3 forward) and position is the value passed
	 * into the constructor.
	 */
	public void forwardListener(int type,int position);
    }
}
