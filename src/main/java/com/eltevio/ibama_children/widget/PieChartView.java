/*
 * Draws a pie chart with a labelled leader line for each slice. setPieItems stores the items, sums
 * their values into totalValue and invalidates the view. onDraw then turns each value into a sweep
 * angle of value/total*360 and draws the slice. It runs a line from 0.7 of the radius out to a
 * point where the item type and its percentage are written above and below a horizontal underline.
 * Centre and radius come from the screen size at construction, not from the view's size, and slice
 * colours cycle through five fixed colours.
 */
package com.eltevio.ibama_children.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eltevio.applib.utils.AndroidUtil;
import com.eltevio.applib.utils.DipPixelUtil;

/**
 * 饼状图
 *
 */
public class PieChartView extends View {
	
	private PieItemBean[] mPieItems;
	
	private RectF pieOval;
	private Paint piePaint;
	private Paint textPaint;
	private Paint whitePaint;
	private Paint linePaint;
	
	private int[] mPieColors = {Color.parseColor("#ff9725"),Color.parseColor("#afe008"),Color.parseColor("#f44970"),Color.parseColor("#50d7e9"),Color.parseColor("#05D218")};
	/**
	 * Mid-angle of the previous slice drawn, used with addTimes to push labels outward when slices
	 * sit close together; neither value is reset between onDraw calls.
	 */
	private float lastDegree = 0;
	private int addTimes = 0;
	
	private int screenW;
    private int screenH;
    private int pieCenterX;
    private int pieCenterY;
    private int pieRadius;
    private float smallMargin;
    
    /**
     * 用于表示饼状图每一项的数据
     * 
     */
    public static class PieItemBean{
    	
    	private String itemType;
    	
    	private float itemValue;
    	
    	public PieItemBean(String type,float value){
    		itemType = type;
    		itemValue = value;
    	}

		public String getItemType() {
			return itemType;
		}

		public void setItemType(String itemType) {
			this.itemType = itemType;
		}

		public float getItemValue() {
			return itemValue;
		}

		public void setItemValue(float itemValue) {
			this.itemValue = itemValue;
		}

    }

	public PieChartView(Context context) {
		super(context);
		init(context);
	}
	
	public PieChartView(Context context,AttributeSet attrs){
		super(context,attrs);
		init(context);
	}
	
	public PieChartView(Context context,AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private float totalValue;
	
	private void init(Context context){
		
		screenW = AndroidUtil.getScreenWidth(context);
        screenH = AndroidUtil.getScreenHeight(context);
        // The layout follows the screen size: for example, a 1080 px wide screen gives centre x
        // 540 - 83 = 457 and radius 216.
        pieCenterX = screenW / 2 - screenW / 13;
        pieCenterY = screenH / 4;
        pieRadius = screenW / 5;
        smallMargin = DipPixelUtil.formatDipToPx(context, 5);
		pieOval = new RectF();
		pieOval.left = pieCenterX - pieRadius;
		// The oval is raised by screenH / 85, for example 22 px on a 1920 px screen, while the
		// leader-line geometry uses pieCenterY unshifted.
		pieOval.top = pieCenterY - pieRadius - (screenH / 85);
		pieOval.right = pieCenterX + pieRadius;
		pieOval.bottom = pieCenterY + pieRadius - (screenH / 85);
		
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(DipPixelUtil.formatDipToPx(context, 16));
		textPaint.setColor(Color.parseColor("#666666"));
		
		whitePaint = new Paint();
		whitePaint.setAntiAlias(true);
		whitePaint.setStyle(Paint.Style.STROKE);
		whitePaint.setColor(Color.WHITE);
		whitePaint.setStrokeWidth(5);
		
		piePaint = new Paint();
		piePaint.setAntiAlias(true);
		piePaint.setStyle(Paint.Style.FILL);
		
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(DipPixelUtil.formatDipToPx(context, 1));

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// A null or empty item array, or items whose values sum to 0, draws nothing.
		if(mPieItems == null || mPieItems.length<=0 || totalValue == 0){
			return;
		}
		
		float currStartDegree = 0; 
		for(int i=0;i<mPieItems.length;++i){
			piePaint.setColor(mPieColors[i%mPieColors.length]);
			linePaint.setColor(mPieColors[i%mPieColors.length]);
			
			// Values 1 and 3, for example, give sweeps of 90 and 270 degrees; Canvas angles start
			// at 3 o'clock and grow clockwise.
			float itemDegree = mPieItems[i].getItemValue()/(totalValue)*360;
			
			canvas.drawArc(pieOval, currStartDegree, itemDegree, true, piePaint);
			
			float midAngle = (itemDegree/2//扇形角度的一半
					+currStartDegree);//已经走过的角度
			// Converts the mid-angle to radians for cos and sin; canvas y grows downward, so
			// positive angles point below the centre.
			midAngle = (float)(midAngle/180*Math.PI);
			float lineStartX = pieCenterX + pieRadius*0.7f*(float)Math.cos(midAngle);
			float lineStartY = pieCenterY + pieRadius*0.7f*(float)Math.sin(midAngle);
			float lineStopX;
			float lineStopY;
			//引出线长度相对半径的倍数
			float offset;
			// The leader grows longer the further it points from the horizontal axis: over 60
			// degrees it is 1.3 radii, over 30 it is 1.2, otherwise 1.1.
			if(getOffset((itemDegree/2+currStartDegree))>60){
				offset = 1.3f;
			}else if(getOffset((itemDegree/2+currStartDegree))>30){
				offset = 1.2f;
			}else{
				offset = 1.1f;
			}
			//解决两个相邻饼分块太近的时候的偏移
			if((itemDegree/2+currStartDegree) - lastDegree <30){
				++addTimes;
				offset += addTimes*0.2f;
			}else{
				addTimes = 0;
			}
			lineStopX = pieCenterX + (pieRadius*offset)*(float)Math.cos(midAngle);
			lineStopY = pieCenterY + (pieRadius*offset)*(float)Math.sin(midAngle);
			canvas.drawLine(lineStartX, lineStartY, lineStopX, lineStopY, linePaint);
			
			String itemTypeText = mPieItems[i].getItemType();
			float value = mPieItems[i].getItemValue()/totalValue*100;
			//精确到小数点后一位
			String itemPercentText = (float)Math.round(value*10)/10+"%";
			float itemTypeTextLen = textPaint.measureText(itemTypeText);
			float itemPercentTextLen = textPaint.measureText(itemPercentText);
			float lineTextWidth = Math.max(itemTypeTextLen, itemPercentTextLen);
			
			float mTextX = lineStopX;
			float mTextY = lineStopY - smallMargin;
			
			float pTextX = lineStopX;
			float pTextY = lineStopY + textPaint.getTextSize();
			
			// Right-side labels start a margin to the right of the line end and left-side labels
			// end a margin before it; the shorter text is centred over the width of the longer
			// one, lineTextWidth.
			if(lineStartX>pieCenterX){
				mTextX += smallMargin + Math.abs(itemTypeTextLen-lineTextWidth)/2;
				pTextX += smallMargin + Math.abs(itemPercentTextLen-lineTextWidth)/2;
			}else{
				mTextX -= smallMargin + lineTextWidth - Math.abs(itemTypeTextLen-lineTextWidth)/2;
				pTextX -= smallMargin + lineTextWidth - Math.abs(itemPercentTextLen-lineTextWidth)/2;
			}
			canvas.drawText(itemTypeText, mTextX, mTextY, textPaint);
			canvas.drawText(itemPercentText, pTextX, pTextY, textPaint);
			
			float textLineStopX = lineStopX;
			if(lineStartX>pieCenterX){
				// The underline spans the label width plus two margins.
				textLineStopX += smallMargin*2 +  lineTextWidth;
			}else{
				textLineStopX -= smallMargin*2 +  lineTextWidth;
			}
			canvas.drawLine(lineStopX, lineStopY, textLineStopX, lineStopY, linePaint);
			
			lastDegree = (itemDegree/2+currStartDegree);
			
			// Each slice starts where the previous one ended.
			currStartDegree += itemDegree;
		}
		
	}
	
	public PieItemBean[] getPieItems() {
		return mPieItems;
	}

	public void setPieItems(PieItemBean[] pieItems) {
		this.mPieItems = pieItems;
		totalValue = 0;
		// A null array throws here; a zero total makes onDraw draw nothing.
		for(PieItemBean b: mPieItems){
			totalValue +=b.getItemValue();
		}
		invalidate();
	}
	
	//返回角度与水平轴（0°/180°方向）之间的夹角
	private float getOffset(float degree){
		float offset = 0;
		// Finds the quadrant: 200 degrees, for example, gives section 2 and an offset of 20 from
		// the 180-degree axis.
		int section = (int)((degree%360)/90f);
		switch(section){
		// Section 0, from 0 to 90 degrees, falls to default, where the angle itself is the offset.
		default:
			offset = degree;
			break;
		case 1:
			offset = 180f - degree;
			break;
		case 2:
			offset = degree - 180f;
			break;
		case 3:
			offset = 360 - degree;
			break;
		}
		return offset;
	}

}
