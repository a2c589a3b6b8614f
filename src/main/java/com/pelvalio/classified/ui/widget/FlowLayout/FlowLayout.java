/*
 * Lays children out left to right and starts a new row whenever the next child, margins included,
 * would pass the width inside the padding. onMeasure runs this wrapping once to size the view from
 * the widest row and the sum of row heights. onLayout repeats it against the final width, fills
 * the two lists, and places each row below the one before.
 */
package com.pelvalio.classified.ui.widget.FlowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
	/**
	 * Rebuilt on every onLayout call; rowHeights.get(i) holds the tallest child of rows.get(i),
	 * margins included.
	 */
	private List<List<View>> rows = new ArrayList<>();
	private List<Integer> rowHeights = new ArrayList<>();

	public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int currentRowWidth = 0;
		int currentRowHeight = 0;
		int totalHeight = 0;
		int maxWidth = 0;

		int childCount = getChildCount();
		for(int i=0;i<childCount;i++){
			View childView = getChildAt(i);
			measureChild(childView,widthMeasureSpec,heightMeasureSpec);

			MarginLayoutParams layoutParams = (MarginLayoutParams)childView.getLayoutParams();

			int childWidth = childView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
			int childHeight = childView.getMeasuredHeight()+layoutParams.topMargin + layoutParams.bottomMargin;

			// Example: with 300 px inside the padding, children 120, 120 and 100 px wide make a
			// first row of 240. The third child raises it to 340, so it opens a second row, and
			// 240 becomes a candidate for maxWidth.
			if(currentRowWidth+childWidth>width-getPaddingLeft()-getPaddingRight()){
				maxWidth = Math.max(maxWidth,currentRowWidth);
				totalHeight +=currentRowHeight;
				// the child starts a new row
				currentRowWidth = childWidth;
				currentRowHeight = childHeight;
			}else {
				currentRowWidth +=childWidth;
				currentRowHeight = Math.max(currentRowHeight,childHeight);
			}

			// The last row never reaches the wrap branch, so its width and height are added here.
			// With no children the loop doesn't run and both totals stay 0.
			if(i==childCount-1){
				maxWidth = Math.max(currentRowWidth,maxWidth);
				totalHeight+=currentRowHeight;
			}
		}

		// Unless the parent fixes the size, the view wraps its rows, so with no children only the
		// padding remains.
		int realWidth = widthMode == MeasureSpec.EXACTLY?width:getPaddingLeft()+maxWidth+getPaddingRight();
		int realHeight = heightMode == MeasureSpec.EXACTLY?height:getPaddingTop()+totalHeight+getPaddingBottom();

		setMeasuredDimension(realWidth,realHeight);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		rows.clear();
		rowHeights.clear();

		List<View> row = new ArrayList<>();

		int currentRowWidth = 0;
		int currentRowHeight = 0;
		int width = getWidth();
		int childCount = getChildCount();

		for(int i=0;i<childCount;i++){

			View childView = getChildAt(i);

			MarginLayoutParams layoutParams = (MarginLayoutParams)childView.getLayoutParams();

			int measuredWidth = childView.getMeasuredWidth();
			int measuredHeight = childView.getMeasuredHeight();

			// This is the same wrap test as in onMeasure, but against the laid-out width. A child
			// wider than the whole row still triggers it on an empty row, so an empty row of
			// height 0 is recorded before that child.
			if(currentRowWidth+measuredWidth+layoutParams.leftMargin+layoutParams.rightMargin>width-getPaddingLeft()-getPaddingRight()){
				rowHeights.add(currentRowHeight);
				rows.add(row);

				row = new ArrayList<>();
				currentRowWidth = 0;
				currentRowHeight = measuredHeight+layoutParams.topMargin+layoutParams.bottomMargin;
			}

			currentRowWidth += measuredWidth+layoutParams.leftMargin+layoutParams.rightMargin;
			currentRowHeight = Math.max(currentRowHeight,measuredHeight+layoutParams.topMargin+layoutParams.bottomMargin);

			row.add(childView);
		}

		// The last row is never closed inside the loop. With no children this adds one empty row.
		rowHeights.add(currentRowHeight);
		rows.add(row);

		int top = getPaddingTop();
		int left = getPaddingLeft();

		int rowNums = rows.size();

		for(int i=0;i<rowNums;i++){
			List<View> viewsInEvenRow = rows.get(i);
			int maxHeightPerRow = rowHeights.get(i);
			for(int j=0;j<viewsInEvenRow.size();j++){
				View childView  = viewsInEvenRow.get(j);

				// GONE children are skipped only here; they still counted when rows were broken
				// and their heights taken.
				if(childView.getVisibility() == GONE){
					continue;
				}

				MarginLayoutParams layoutParams = (MarginLayoutParams)childView.getLayoutParams();

				int leftChild = left + layoutParams.leftMargin;
				int topChild = top + layoutParams.topMargin;
				int rightChild = leftChild + childView.getMeasuredWidth();
				int bottomChild = topChild + childView.getMeasuredHeight();

				childView.layout(leftChild,topChild,rightChild,bottomChild);

				left+=childView.getMeasuredWidth()+layoutParams.leftMargin+layoutParams.rightMargin;

			}

			left=getPaddingLeft();
			top+=maxHeightPerRow;
		}
	}

	/**
	 * These four overrides give every child MarginLayoutParams, so the casts above succeed. Params
	 * that fail checkLayoutParams are converted by the copying overload.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(),attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
