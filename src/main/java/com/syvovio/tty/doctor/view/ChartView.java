/*
 * Draws a horizontally scrollable line chart of ChartData values on a rounded background with
 * title, unit, two border lines and a dashed middle line, or an EmptyChartPlaceholder when there
 * is no data. setData sorts the list and sets the value range; onDraw maps each point to pixels
 * through itemWidth, valueScale and scrollOffset, then draws labels, the polyline and
 * state-coloured dots. Touches reach the GestureDetector only when there are more points than
 * visibleCount: drags move scrollOffset directly, while flings run a Scroller that onDraw advances
 * per frame. Offsets go to OnChartScrollListener unless a peer chart set them.
 */
package com.syvovio.tty.doctor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.syvovio.tty.doctor.db.domain.ChartData;
import com.syvovio.tty.doctor.util.DateUtils2;
import com.syvovio.tty.doctor.util.DensityUtils;
import com.example.smarthome_doctor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint({ "DrawAllocation", "ClickableViewAccessibility", "WrongCall" })
public class ChartView extends View implements GestureDetector.OnGestureListener, ChartScrollView.Scrollable {
	private ChartGridDrawer gridDrawer;

	private List<ChartData> data = new ArrayList<ChartData>();
	
	private Paint axisTextPaint;
	
	private Paint valuePaint;

	// 折线颜色
	private Paint gridPaint;
	
	// 边框 画笔
	private Paint borderPaint;
	
	// 点 画笔
	private Paint pointPaint;
	
	// 时间点横向文本间距
	private float itemWidth;
	
	// Pixel shift added to every point's x; 0 puts the first point at the left edge, and negative
	// values move the content left.
	private float scrollOffset;
	
	// Scroller position at the previous frame, so onDraw adds only the change since then; each
	// fling restarts it at 0.
	private float lastScrollX = 0;
	
	/**
	 * 最大数值
	 */
	private float valueMax;
	
	/**
	 * 最小数值
	 */
	private float valueMin;
	
	/**
	 * 标题
	 */
	private String title;
	
	/**
	 * 测量单位
	 */
	private String unit;
	
	private int normalColor;
	private int warningColor;
	private int dangerColor;

	private Path linePath = new Path();
	
	private GestureDetector gestureDetector;
    
    private Scroller scroller;
    
    // Points that fit across the content width, from the visibleCount attribute (-1 when absent);
    // it sets itemWidth and whether touches scroll.
    private int visibleCount;
    
    /**
    * the listener of ChartScroll event , it notify the parent when scroll 
    */
    private OnChartScrollListener chartScrollListener;

	/**
	 * the listener of ChartScroll event , it notify the parent when reach Right edge
	 */
	private OnReachRightEdgeListener reachRightEdgeListener;

	/**
	 * reach right edge listener
	 */
	public static interface OnReachRightEdgeListener{
		void onReachRightEdge(ChartView view);
	}
	
    /**
     * implement this interface to receive notifications of chart scroll events
     */
    public interface OnChartScrollListener{
    	/**
    	 * 滚动时间图表内容时回调
    	 * @param view 滚动的统计图view
    	 * @param scrollOffset 滚动的距离
    	 */
    	void onChartScroll(ChartView view,float scrollOffset);
    }
    
	/**
	 * 滚动状态
	 */
	private boolean scrolling = false;
	
	// True after a mostly horizontal drag; onDown and vertical drags clear it, and ChartScrollView
	// reads it to stop intercepting.
	@Override
	public boolean isScrolling() {
		return scrolling ;
	}
	
	// 是否已经开始过path
	boolean pathStarted = false;
	
	private static final int PADDING = DensityUtils.dip2px(10);
	
	// 边界与文字间的间隙
	private static final int BOTTOM_MARGIN = DensityUtils.dip2px(10);
	
	// Room kept above the highest and below the lowest value, hence subtracted twice in
	// valueScale.
	private static final int LABEL_SPACE = DensityUtils.dip2px(30);
	
	// 数值文本布局时的偏移量
	private static final int VALUE_OFFSET = DensityUtils.dip2px(10);
	
	// 由于时间图表可进行滚动，当多个时间图表嵌入组合在一起时，
	// 如果一个滚动，其他应该协调滚动到 scrolledByPeer 所在位移
	boolean scrolledByPeer = false;
	
	/**
	 * 数据为空时的占位文本显示
	 */
	private EmptyChartPlaceholder emptyPlaceholder;
	
	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		gestureDetector = new GestureDetector(context, this);
		
		axisTextPaint = new Paint();
		axisTextPaint.setColor(Color.BLACK);
		axisTextPaint.setAntiAlias(true);
		axisTextPaint.setTextSize(getResources().getDimension(R.dimen.font_size_ten));
		
		valuePaint = new Paint();
		valuePaint.setColor(context.getResources().getColor(R.color.text_color_black));
		valuePaint.setAntiAlias(true);
		valuePaint.setTextSize(getResources().getDimension(R.dimen.font_size_ten));
		
		gridPaint = new Paint();
		gridPaint.setColor(Color.rgb(0xd3, 0xd3, 0xd3));
		gridPaint.setAntiAlias(true);
		gridPaint.setStrokeWidth(2f);
		gridPaint.setStyle(Paint.Style.STROKE);
		
		borderPaint = new Paint();
		borderPaint.setColor(Color.rgb(0x25, 0xb4, 0xfa));
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(DensityUtils.dip2px(1));
		
		pointPaint = new Paint();
		pointPaint.setColor(Color.rgb(0x25, 0xb4, 0xfa));
		pointPaint.setAntiAlias(true);
		
		titlePaint = new Paint();
		titlePaint.setColor(context.getResources().getColor(R.color.text_color_black));
		titlePaint.setAntiAlias(true);
		titlePaint.setStrokeWidth(5f);
		titlePaint.setTextSize(getResources().getDimension(R.dimen.font_size_thirteen));
		
		unitPaint = new Paint();
		unitPaint.setColor(context.getResources().getColor(R.color.text_color_black));
		unitPaint.setAntiAlias(true);
		unitPaint.setStrokeWidth(5f);
		unitPaint.setTextSize(getResources().getDimension(R.dimen.font_size_ten));
		
		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.rgb(0xf2, 0xf2, 0xf2));
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStrokeWidth(5f);
		
		dashedPaint = new Paint();
		dashedPaint.setColor(Color.rgb(0xef, 0x90, 0x7c));
		dashedPaint.setAntiAlias(true);
		dashedPaint.setStrokeWidth(DensityUtils.dip2px(1));
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setPathEffect(new DashPathEffect(new float[] { 15, 50, 15, 50 }, 1));
		
		dangerColor = getResources().getColor(R.color.chart_view_color_danger);
		warningColor = getResources().getColor(R.color.chart_view_color_warning);
		normalColor = getResources().getColor(R.color.chart_view_color_normal);
		
		// -1 when absent. setData later replaces max and min.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.chartView);
        valueMax = ta.getFloat(R.styleable.chartView_max, -1);
        valueMin = ta.getFloat(R.styleable.chartView_min, -1);
        visibleCount = ta.getInt(R.styleable.chartView_visibleCount, -1);
        title = ta.getString(R.styleable.chartView_title);
        unit = ta.getString(R.styleable.chartView_unit);
        
        if(unit == null)
        	unit = "请设置单位";
        
        ta.recycle();
        scroller = new Scroller(context, new LinearInterpolator());
	}
	
	private Paint dashedPaint;
	
	/**
	 * 画虚线
	 */
	private static void drawDashedLine(Paint paint , Canvas canvas , float startX , float stopX , float posY){
		// Dash count is the length divided by 15dp, and the loop runs while i is below that
		// fraction: for a 100 px line with 15dp at 30 px, count 3.33 gives four 15 px dashes
		// starting at 0, 30, 60 and 90.
		float count = (stopX - startX) / DensityUtils.dip2px(15);
		
		for (int i = 0; i < count ; i++) {  
            canvas.drawLine(startX + i * DensityUtils.dip2px(15), posY, startX + i* DensityUtils.dip2px(15) + DensityUtils.dip2px(15)/2, posY, paint);  
        } 
	}
	
	private Paint backgroundPaint;
	private Paint titlePaint;
	private Paint unitPaint;
	
	public Rect getTextSize(String text , Paint paint){
 	    Rect rect = new Rect();  
 	    paint.getTextBounds(text, 0,text.length(), rect);  
 	    return rect;  
 	} 
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width = getWidth();
		int height = getHeight();
		int contentWidth = width - PADDING * 2;
		
		// 绘制网格
		if(gridDrawer==null){
			gridDrawer = new ChartGridDrawer(contentWidth + PADDING *2, PADDING, PADDING ,getContext());
		}
		Rect titleBounds = getTextSize(title,titlePaint);
		// A fixed sample gives the date row height for layout; each real date label is measured
		// separately.
		Rect dateBounds = getTextSize("0810",axisTextPaint);
		
		// With width 720 and PADDING 20 px, contentWidth is 680 and visibleCount 4 gives 170 px
		// columns. Then, with height 600, BOTTOM_MARGIN 20, LABEL_SPACE 60, title 30 and date row
		// 20 px, 350 px remain, so a range of 41 minus 36 gives a valueScale of 70 px per unit.
		itemWidth = (float) contentWidth / visibleCount;
		// 单位数值的像素大小
		valueScale = ((float) height - PADDING * 2- BOTTOM_MARGIN * 2 - LABEL_SPACE * 2
				- titleBounds.height() - dateBounds.height()) / (valueMax - valueMin);
		
		//画矩形背景框
		RectF rectf = new RectF(0,0,getWidth(),
				getHeight());
		float roundSize = 40;
		canvas.drawRoundRect(rectf,roundSize,roundSize, backgroundPaint);
		
		//画title 和unit
		float titleHeight = titleBounds.height();
		
		canvas.drawText(title, PADDING, titleHeight + PADDING, titlePaint);
		
		canvas.drawText(unit, PADDING + titleBounds.width() + getResources().getDimension(R.dimen.ten_dp), titleHeight + PADDING, unitPaint);
		
		gridDrawer.onDraw(canvas);
		
		// 画 Y 轴上三根线
		int axisY = height - PADDING * 2 - titleBounds.height() - dateBounds.height()- BOTTOM_MARGIN * 2;
		int posY = PADDING ;
		
		float height1 = titleBounds.height() + posY + BOTTOM_MARGIN;
		canvas.drawLine(PADDING, height1 , 
				contentWidth + PADDING,height1, borderPaint);
		
		float axisY1 = height1 + axisY / 2;
		
	    drawDashedLine(dashedPaint, canvas, PADDING, contentWidth + PADDING, axisY1);
		
		float axisY2 = height1 + axisY;
		
		canvas.drawLine(PADDING, axisY2, 
				contentWidth + PADDING, axisY2, borderPaint);
		
		if (data==null||data.size()==0) {
			if (emptyPlaceholder==null) {
				emptyPlaceholder = new EmptyChartPlaceholder(contentWidth, getHeight());
			}
			emptyPlaceholder.onDraw(canvas);
			
		} else {

            linePath.reset();
            pathStarted = false;
            // 点上方的数字标注
            for (int i = 0; i < data.size(); i++) {
				ChartData cd = data.get(i);
				// 点的 X 坐标， 左右两边各看了半个栏目宽的偏差
				float x = i * itemWidth + scrollOffset + PADDING + itemWidth / 2;
				// 点的 Y 坐标
				float y = getHeight() - PADDING - BOTTOM_MARGIN - dateBounds.height()
						- (cd.getValue() - valueMin) * valueScale - LABEL_SPACE ;

				// Points up to one column outside the content area stay in the path, so the line
				// still runs toward the edge.
				if (x < -itemWidth || x > contentWidth + itemWidth) {
					continue;
				}
				// 画数字标注和日期标注（由于与线相交，所以放在画线之前）
				String valueString = String.valueOf(cd.getValue());
				Rect valueBounds = getTextSize(valueString,valuePaint);
				float posX = x - valueBounds.width()/2;
				float posY1 = y + valueBounds.height()+ VALUE_OFFSET;
				//画数字标注
				canvas.drawText(valueString, posX, posY1, valuePaint);
				
				//画折线  从左开始
				if(!pathStarted){
					linePath.moveTo(x, y);
					pathStarted = true;
				}else{
					linePath.lineTo(x, y);
				}
				//画日期标注
				String dateString = DateUtils2.msec2Date(cd.getDate().getTime());
				Rect dateLabelBounds = getTextSize(dateString,axisTextPaint);
				float posX1 = x - dateLabelBounds.width()/2;
				float posY2 = height  - PADDING - BOTTOM_MARGIN + dateLabelBounds.height();
				canvas.drawText(dateString, posX1, posY2, axisTextPaint);
				
			}
            canvas.drawPath(linePath, gridPaint);
            
            //画圆点 - 放于画线之后
            for (int i = 0; i < data.size(); i++) {
    			// Dots come in a second pass so they cover the line; these x and y formulas must
    			// match the first pass.
    			ChartData cd = data.get(i);
    			// 点的 X 坐标， 左右两边各看了半个栏目宽的偏差
    			float x = i * itemWidth + scrollOffset + PADDING + itemWidth / 2;
    			// 点的 Y 坐标
    			float y = getHeight() - PADDING - BOTTOM_MARGIN -  dateBounds.height()
    					- (cd.getValue() - valueMin) * valueScale - LABEL_SPACE ;

    			if (x < -itemWidth || x > contentWidth + itemWidth) {
    				continue;
    			}
    			// 按状态设置圆点颜色
    			switch (cd.getState()) {
    			
    			case DANGER:
    				pointPaint.setColor(dangerColor);
    				break;
    			case WARNING:
    				pointPaint.setColor(warningColor);
    				break;
    			case NORMAL:
    				pointPaint.setColor(normalColor);
    				break;
    			// Other states keep the colour of the previous dot, since pointPaint is shared.
    			default:
    				break;
    			}
    			canvas.drawCircle(x, y, DensityUtils.dip2px(4), pointPaint);
    		}
						
			// While a fling runs, each frame adds the Scroller's move since the last frame and
			// invalidates for the next one.
			if(scroller.computeScrollOffset()){
				scrollOffset += scroller.getCurrX() - lastScrollX;
				lastScrollX = scroller.getCurrX();
		        this.invalidate();
		    }
			
			// Peer-set offsets are not reported back, so charts that listen to each other do not
			// echo offsets.
			if(this.chartScrollListener!=null){
				if(!scrolledByPeer)
					chartScrollListener.onChartScroll(this,scrollOffset);
			}
		}
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		if(!scroller.isFinished())
            scroller.forceFinished(true);
		
		this.scrolling = false;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// Half the velocity is the planned move, then clamped: with 10 points, itemWidth 170 and
		// contentWidth 680 the limit is -1020, so from -800 a velocity of -1000 plans -500 and
		// becomes -(1700-680-800) = -220; a result above 0 is cut back to reach 0.
		float distance = (int) (velocityX/2);
		
		float tempOffset = scrollOffset + distance;
		int contentWidth = getWidth() - PADDING * 2;
		
		if(tempOffset>0){
			distance = 0 - scrollOffset;
		}else if(Math.abs(tempOffset) > data.size() * itemWidth - contentWidth){
			distance = - (data.size() * itemWidth - contentWidth + scrollOffset);
		}
		
		scrolledByPeer = false;
		lastScrollX = 0;
		scroller.startScroll(0, 0, (int) distance,0);
		invalidate();
  
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if(Math.abs(distanceX) > Math.abs(distanceY))
			this.scrolling = true;
		else
			this.scrolling = false;

		// distanceX is the previous minus the current position, so the limit here is 1700-680 =
		// 1020; a move past 0 or reaching that limit is dropped whole, and reaching it calls the
		// right-edge listener.
		float currentContentWidth = data.size() * itemWidth;
		boolean isLeftScrollEnd = false;
		
		if(Math.abs(scrollOffset - distanceX) >= currentContentWidth - itemWidth * visibleCount){
			isLeftScrollEnd = true;
		}
		else{
			isLeftScrollEnd = false;
		}
		

		if(scrollOffset - distanceX > 0 || isLeftScrollEnd){
			if(isLeftScrollEnd && reachRightEdgeListener!=null)
				reachRightEdgeListener.onReachRightEdge(this);
	    }else{
	    	scrolledByPeer = false;
	    	scrollOffset -= distanceX;
            invalidate();
	    }
		return false;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
	

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// This local flag only forms the return value: with visibleCount or fewer points the
		// gesture is ignored and false leaves the touch to the parent.
		boolean scrolling = false;
		if (data != null)
			if (data.size() > visibleCount) {
				gestureDetector.onTouchEvent(event);
				scrolling = true;
			}

		return scrolling;
	}
	
	/**
	 * 默认按照{@link ChartData#compareTo(ChartData)}的大小进行排序
	 * 
	 * @param data
	 */
	public void setData(List<ChartData> data, boolean sortByDate) {
		// Sorts the caller's list in place, by ChartData's natural order or, when sortByDate is
		// true, by ChartDataDateComparator; data must not be null.
		if (!sortByDate) {
			Collections.sort(data);
		} else {
			Collections.sort(data, new ChartDataDateComparator(this));
		}
		
		float max = -Float.MAX_VALUE;  
		float min = Float.MAX_VALUE;
		
		for (ChartData chartData : data) {
			if(chartData.getValue()>max)
				max = chartData.getValue();
			if(chartData.getValue()<min)
				min = chartData.getValue();
		}
		
		if((max - min > 0.0005)){
			Math.abs(max);
		}
		
		// Adding one keeps the range at least 1 with a unit of headroom: values 36 to 40 give
		// valueMax 41 and valueMin 36.
		valueMax = max + 1;
		valueMin = min;
		
		this.data = data;
		invalidate();
	}
	

	public void setOnReachRightEdgeListener(OnReachRightEdgeListener l){
		this.reachRightEdgeListener = l;
	}
	
    public void setOnChartScrollListener(OnChartScrollListener l){
        this.chartScrollListener = l;
    }
	
	// Adopts another chart's offset and marks it peer-set so onDraw does not broadcast it again;
	// this chart's own reports are ignored.
	public void onScroll(ChartView sender , float scrolloffset){
		if(sender!=this){
			scrolledByPeer = true;
			this.scrollOffset = scrolloffset;
			invalidate();
		}
		
	}

	// Reaches the placeholder only after an empty draw has created it; earlier calls change
	// nothing.
	public void setText(String text) {
		if (null!=emptyPlaceholder) {
			emptyPlaceholder.setText(text);
		}
	}
	
	
	// 数值与像素值比
	protected float valueScale;
	
}
