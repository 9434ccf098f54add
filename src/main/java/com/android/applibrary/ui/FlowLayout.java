/*
 * A container that measures every child, places children left to right in rows, and starts a new
 * row when the next child no longer fits the width left after padding. The onMeasure method builds
 * the list of FlowLine rows and sums their heights. The onLayout method then walks those same rows
 * top to bottom and asks each row to position its children. onLayout therefore depends on the rows
 * from the most recent onMeasure pass.
 */
package com.android.applibrary.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.applibrary.AppResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 自适应布局，当一排放不下后另起一排继续放
 */

public class FlowLayout extends ViewGroup {

	/**
	 * Rows built by the last onMeasure pass, in top-to-bottom order; onLayout reads them without
	 * rebuilding.
	 */
	private List<FlowLine> lines = new ArrayList<FlowLayout.FlowLine>();

	/**
	 * Row that is being filled during onMeasure; null means no row exists yet.
	 */
	private FlowLine currentLine;

	/**
	 * 实际可用宽度
	 */
	private int availableWidth;

	/**
	 * 水平间距
	 */
	private float widthSpace;

	/**
	 * 垂直间距
	 */
	private float heightSpace;

	public FlowLayout(Context context, AttributeSet attrs) {

		super(context, attrs);

		// 属性获取
		final TypedArray a = context.obtainStyledAttributes(attrs,
				AppResources.styleable.FlowLayout);
		widthSpace = a.getDimension(AppResources.styleable.FlowLayout_width_space, 0F);
		heightSpace = a.getDimension(AppResources.styleable.FlowLayout_height_space, 0F);
		a.recycle();
	}

	public FlowLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 清空
		lines.clear();
		currentLine = null;

		// 得到该VIEW的容器实际可用宽度
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Width that every row may fill, e.g. a size of 500 with 20 padding on each side gives
		// 460.
		availableWidth = width - getPaddingLeft() - getPaddingRight();

		// 遍历子控件，并放在合适的行
		final int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {

			View child = getChildAt(i);

			/**
			 * 验证每个子控件所需的宽度和高度
			 */
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The first child always opens the first row, whatever its width.
			if (currentLine == null) {

				// 第一排第一个
				currentLine = new FlowLine(availableWidth, widthSpace);
				currentLine.addView(child);

				// 记录
				lines.add(currentLine);

			} else {

				// When the child does not fit, it opens a new row, so a row is never left empty.
				if (currentLine.hasRoomFor(child)) {

					// 当前行还能容纳
					currentLine.addView(child);

				} else {

					// 当前行已容纳不下
					currentLine = new FlowLine(availableWidth, widthSpace);
					currentLine.addView(child);

					// 记录
					lines.add(currentLine);
				}
			}
		}

		// 放置完成后，获取全部的高度后重新设置VIEW大小
		int totalHeight = getPaddingTop() + getPaddingBottom();
		for (int i = 0; i < lines.size(); i++) {
			totalHeight += lines.get(i).lineHeight;
		}
		totalHeight += (lines.size() - 1) * heightSpace;
		// The measured height is the padding, plus each row's tallest child, plus one vertical gap
		// between each pair of rows.
		setMeasuredDimension(width, totalHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		/**
		 * 放置控件
		 */
		int currentLeft = getPaddingLeft();
		int currentTop = getPaddingTop();
		for (int i = 0; i < lines.size(); i++) {
			FlowLine line = lines.get(i);

			// 设置子控件位置
			line.layoutChildren(currentTop, currentLeft);
			currentTop += line.lineHeight;

			// 最后一排不需要多垂直间距
			if (i != lines.size() - 1) {
				// A gap is added only between rows, matching the (rows - 1) gaps counted in
				// onMeasure.
				currentTop += heightSpace;
			}
		}
	}

	/**
	 * One row, holding its children in insertion order, the width they use including gaps, and the
	 * height of its tallest child.
	 */
	public class FlowLine {

		/**
		 * 使用宽度
		 */
		private int usedWidth;

		/**
		 * 最大可用宽度
		 */
		private int maxWidth;

		/**
		 * 包含的子控件
		 */
		private List<View> views = new ArrayList<View>();

		/**
		 * 子控件间的空格
		 */
		private float spacing;

		/**
		 * 所有控件中最高的
		 */
		private int lineHeight;

		/**
		 * @param maxWidth
		 *            实际可用空间宽度
		 */
		public FlowLine(int maxWidth, float spacing) {

			this.maxWidth = maxWidth;
			this.spacing = spacing;
		}

		/**
		 * 添加VIEW
		 */
		public void addView(View view) {

			int childWidth = view.getMeasuredWidth();
			int childHeight = view.getMeasuredHeight();

			if (views.size() == 0) {

				// 第一个控件
				if (childWidth > maxWidth) {

					// A first child wider than the row is counted as exactly filling it, so no
					// spare width is shared out on that row.
					usedWidth = maxWidth;
					lineHeight = childHeight;

				} else {

					usedWidth = childWidth;
					lineHeight = childHeight;
				}
			} else {

				// Every later child also adds one horizontal gap; the float gap is narrowed to int
				// by the compound assignment.
				usedWidth += childWidth + spacing;
				if (childHeight > lineHeight) {
					lineHeight = childHeight;
				}
			}
			// 个数+1
			views.add(view);
		}

		/**
		 * 判断是否还能添加子控件
		 */
		public boolean hasRoomFor(View view) {

			if (views.size() == 0) {

				return true;
			}

			int childWidth = view.getMeasuredWidth();

			// Example: maxWidth 300, usedWidth 200, spacing 10 leaves 90, so a 90-wide child fits
			// and a 91-wide child does not.
			if (childWidth > maxWidth - usedWidth - spacing) {

				// 空间不足
				return false;

			} else {

				// 能容纳
				return true;
			}
		}

		/**
		 * 放置子控件
		 * 
		 * @param currentTop
		 *            当前行TOP
		 * @param currentLeft
		 *            当前行LEFT
		 */
		public void layoutChildren(int currentTop, int currentLeft) {

			/**
			 * 放置之前，如果有多余空间，平局分配到每个VIEW
			 */
			int avg = (maxWidth - usedWidth) / views.size();
			// avg is the row's unused width split evenly among its children, e.g. (300 - 240) / 3
			// = 20 extra pixels each; integer division drops the remainder.
			for (View view : views) {

				int childWidth = view.getMeasuredWidth();
				int childHeight = view.getMeasuredHeight();

				// Re-measures the child at exactly its widened width, keeping its measured height,
				// before it is positioned.
				view.measure(MeasureSpec.makeMeasureSpec(childWidth + avg,
						MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						childHeight, MeasureSpec.EXACTLY));
				childWidth = view.getMeasuredWidth();

				view.layout(currentLeft, currentTop, currentLeft + childWidth,
						currentTop + childHeight);
				// The next child starts after this child's new width plus the gap.
				currentLeft += childWidth + spacing;
			}
		}
	}
}
