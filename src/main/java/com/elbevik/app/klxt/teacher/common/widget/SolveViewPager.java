/*
 * Blocks page drags in a direction switched off by setLeftable or setRightable by swallowing those
 * move events before the pager sees them; with both directions on, it behaves like HackyViewPager.
 */
package com.elbevik.app.klxt.teacher.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elbevik.app.library.support.widget.HackyViewPager;

public class SolveViewPager extends HackyViewPager{
	private float lastX;
	boolean leftable = true;
	boolean rightable = true;
	
	public SolveViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SolveViewPager(Context context) {
		super(context);
		init(context);
	}

	public void setLeftable(boolean isleftable){
		leftable = isleftable;
	}
	
	public void setRightable(boolean isrightable){
		rightable = isrightable;
	}

	private void init(Context context) {
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// lastX is reset on each down. A move in a disabled direction returns true without
		// reaching super, so the pager never scrolls, while a move the other way advances lastX.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!leftable) {
				//左滑动
				if(ev.getX() - lastX < 0){
					return true;
				}else{
					lastX = ev.getX();
				}
			}
			if (!rightable) {
				//右滑动
				if(ev.getX() - lastX > 0){
					return true;
				}else{
					lastX = ev.getX();
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
