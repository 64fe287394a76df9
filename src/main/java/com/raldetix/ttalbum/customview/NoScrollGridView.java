/*
 * Lets a GridView grow to the full height of all its rows, so an enclosing scrolling list does the
 * scrolling.
 */
package com.raldetix.ttalbum.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView，显示全部高度，用于嵌套在ListView的条目中
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度设为最大值，让GridView展开所有条目
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// fit the 30 bits left for it.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
