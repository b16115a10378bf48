/*
 * Draws divider lines over a GridView whose measured height covers every row, so the grid shows
 * all items instead of scrolling. The side flags, the empty-cell flags and the color come from the
 * TypeGrid styleable attributes in the attribute constructor, or keep the field defaults in the
 * one-argument constructor. After the children are drawn, dispatchDraw picks one of two routines
 * depending on whether the children fill at least one full row. Both routines draw with the shared
 * stroke Paint, which takes DRAWCOLOR only at construction.
 */
package com.melsadex.join.homed.mobile.ningxia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.melsadex.join.homed.mobile.ningxia.R;

public class ExpandGridWithLine extends GridView
{
	// 上下左右和空白处是否需要绘制分割线
	private boolean DRAWLEFT = false;
	private boolean DRAWRIGHT = false;
	private boolean DRAWTOP = false;
	private boolean DRAWBOTTOM = false;

	// 最右侧多个空白处在水平方向是否需要绘制分割线
	private boolean DRAWEMPTYSPACE = false;

	// 是否消除空白处的间隔
	private boolean EARSEEMPTYSPACE = true;

	/**
	 * Default color used by the one-argument constructor; the attribute constructor replaces it
	 * and falls back to black when the attribute is missing.
	 */
	private int DRAWCOLOR = Color.parseColor("#D6D6D6");

	private Paint paint;

	public ExpandGridWithLine(Context context)
	{
		super(context);
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(DRAWCOLOR);
	}

	public ExpandGridWithLine(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypeGrid, defStyle, 0);

		// Values are read by index into the TypeGrid styleable array, so these indices must match
		// the attribute order declared for that styleable.
		DRAWLEFT = typedArray.getBoolean(4, false);
		DRAWRIGHT = typedArray.getBoolean(5, false);
		DRAWTOP = typedArray.getBoolean(6, false);
		DRAWBOTTOM = typedArray.getBoolean(3, false);
		DRAWCOLOR = typedArray.getColor(0, Color.BLACK);

		DRAWEMPTYSPACE = typedArray.getBoolean(1, false);
		EARSEEMPTYSPACE = typedArray.getBoolean(2, true);

		// The TypedArray must not be read after recycle, so every value is copied into a field
		// first.
		typedArray.recycle();

		// Paint is created here and in the one-argument constructor; setPaint can replace it.
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(DRAWCOLOR);
	}

	public ExpandGridWithLine(Context context, AttributeSet attrs)
	{
		// XML inflation comes through here, so inflated grids always read their attributes.
		this(context, attrs, 0);
	}

	public boolean isDRAWLEFT()
	{
		return DRAWLEFT;
	}

	public void setDRAWLEFT(boolean dRAWLEFT)
	{
		DRAWLEFT = dRAWLEFT;
	}

	public boolean isDRAWRIGHT()
	{
		return DRAWRIGHT;
	}

	public void setDRAWRIGHT(boolean dRAWRIGHT)
	{
		DRAWRIGHT = dRAWRIGHT;
	}

	public boolean isDRAWTOP()
	{
		return DRAWTOP;
	}

	public void setDRAWTOP(boolean dRAWTOP)
	{
		DRAWTOP = dRAWTOP;
	}

	public boolean isDRAWBOTTOM()
	{
		return DRAWBOTTOM;
	}

	public void setDRAWBOTTOM(boolean dRAWBOTTOM)
	{
		DRAWBOTTOM = dRAWBOTTOM;
	}

	public boolean isDRAWEMPTYSPACE()
	{
		return DRAWEMPTYSPACE;
	}

	public void setDRAWEMPTYSPACE(boolean dRAWEMPTYSPACE)
	{
		DRAWEMPTYSPACE = dRAWEMPTYSPACE;
	}

	public boolean isEARSEEMPTYSPACE()
	{
		return EARSEEMPTYSPACE;
	}

	public void setEARSEEMPTYSPACE(boolean eARSEEMPTYSPACE)
	{
		EARSEEMPTYSPACE = eARSEEMPTYSPACE;
	}

	public int getDRAWCOLOR()
	{
		return DRAWCOLOR;
	}

	/**
	 * Only the field changes; lines keep the paint's current color unless the paint is recolored
	 * through getPaint or replaced with setPaint.
	 */
	public void setDRAWCOLOR(int dRAWCOLOR)
	{
		DRAWCOLOR = dRAWCOLOR;
	}

	public Paint getPaint()
	{
		return paint;
	}

	public void setPaint(Paint paint)
	{
		this.paint = paint;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Integer.MAX_VALUE >> 2 is the largest size that fits the 30-bit size part of a
		// MeasureSpec. With AT_MOST, GridView sizes its height to all rows, for example when it is
		// nested inside a ScrollView.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Lines are drawn after the children so that they appear on top of the item views.
		super.dispatchDraw(canvas);
		final View childView = getChildAt(0);
		final int childCount = getChildCount();
		final int columnCount = getNumColumns();

		if (childCount == 0)
		{
			return;
		}

		// For example, with 4 columns, 3 children take the single-row path and 4 or more children
		// take the full-grid path.
		if (childCount < columnCount) // 未达到一行的数量
		{
			drawWithWeakChild(childCount, columnCount, canvas);
		}
		else
		{
			drawEnoughChild(childCount, columnCount, canvas);
		}
	}

	/**
	 * 绘制较少条目的线条
	 * 
	 * @param childCount
	 * @param columnCount
	 * @param canvas
	 */
	private void drawWithWeakChild(int childCount, int columnCount, Canvas canvas)
	{
		if (DRAWLEFT)
		{
			// Edges use width - 1 or height - 1 so the line falls on the last pixel inside the
			// view.
			canvas.drawLine(0, 0, 0, getHeight() - 1, paint);
		}

		if (DRAWRIGHT && DRAWEMPTYSPACE)
		{
			// In a partial row, the outer right edge is drawn only when empty cells are also
			// drawn, because otherwise that edge would sit beyond the last real item.
			canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
		}

		// The loop covers every column, not just the children; getChildAt returns null past the
		// last child, and that marks an empty cell.
		for (int i = 0; i < columnCount; i++)
		{
			View child = getChildAt(i);
			if (child != null)
			{
				// 绘制每个item的上下横线
				if (DRAWTOP)
				{
					canvas.drawLine(child.getLeft(), 0, child.getRight(), 0, paint);
				}
				if (DRAWBOTTOM)
				{
					canvas.drawLine(child.getLeft(), child.getBottom() - 1, child.getRight(), child.getBottom() - 1, paint);
				}

				// 绘制每行中，每一个item的右侧竖线（包括最右侧的一条）
				canvas.drawLine(child.getRight(), 0, child.getRight(), child.getBottom(), paint);
			}
			else
			{
				if (DRAWEMPTYSPACE)
				{
					// 绘制单行中空白item处的上下横线
					if (DRAWTOP)
					{
						canvas.drawLine(0, 0, getWidth() - 1, 0, paint);
					}
					if (DRAWBOTTOM)
					{
						canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
					}

					int columnWidth = getWidth() / columnCount;
					// For example, with width 400 and 4 columns, columnWidth is 100, so empty cell
					// i = 3 gets its right line at x = 400.
					canvas.drawLine(columnWidth * (i + 1), 0, columnWidth * (i + 1), getBottom(), paint);
				}
				else if (EARSEEMPTYSPACE)
				{

				}
			}

		}
	}

	/**
	 * 绘制较多条目的线条
	 * 
	 * @param childCount
	 * @param columnCount
	 * @param canvas
	 */
	public void drawEnoughChild(int childCount, int columnCount, Canvas canvas)
	{
		if (DRAWLEFT)
		{
			// 绘制左侧竖线
			canvas.drawLine(0, 0, 0, getHeight() - 1, paint);
		}

		if (DRAWRIGHT)
		{
			// 绘制最右侧竖线
			canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight() - 1, paint);
		}

		if (DRAWTOP)
		{
			// 绘制最上侧横线
			canvas.drawLine(0, 0, getWidth() - 1, 0, paint);
		}

		if (DRAWBOTTOM)
		{
			// 绘制最下侧横线
			canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
		}

		int[] bounds = new int[2];
		// 绘制单行中的横线
		for (int i = 0; i < childCount; i += columnCount)
		{
			View child = getChildAt(i);
			if ((i + columnCount < childCount) && (child != null))
			{
				canvas.drawLine(child.getLeft(), child.getBottom(), getRight(), child.getBottom(), paint);
			}
		}

		// 绘制单行中的每一个item右侧的竖线
		for (int i = 0; i < columnCount - 1; i++)
		{
			View child = getChildAt(i);
			if (child != null)
			{
				canvas.drawLine(child.getRight(), 0, child.getRight(), getBottom(), paint);
				bounds[0] = child.getRight();
				bounds[1] = 0;
			}
		}
	}
}
