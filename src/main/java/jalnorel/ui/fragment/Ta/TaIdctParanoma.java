/*
 * Draws a compact view of the whole history. Field 3 of every record appears as a line over a
 * gradient-filled area, and the current window [m_iIdxL, m_iIdxR] is overlaid as a translucent
 * shaded box. calHistoryData computes one x center per record in positions, measured from the
 * view's left edge, plus a padded y-range over all records; drawChart then fills the area and
 * draws the box. getNewIdxByLoc and shiftParanoma turn an x location, in the same left-relative
 * units as positions, into a record index. Tracking text, the tracking x line and both scales draw
 * nothing.
 */
package jalnorel.ui.fragment.Ta;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;

import java.util.Vector;

 /**
 * @class TaIdctParanoma
 * @brief 技術指標中圖表的全景圖
 */
public class TaIdctParanoma extends TaIdctBase
{
	private int		lineColor	= Color.WHITE;
	private double	yMax		= 0;
	private double	yMin		= 0;
	/**
	 * Center x of each record, relative to the view's left edge; the drawing code adds getLeft().
	 */
	private Vector<Float> positions = new Vector<Float>();

	public TaIdctParanoma(Context context, ITaViewInterface taViewImp)
	{
		super(context, "TA_IDCT_PARANOMA", "Paranoma", taViewImp);
	}
	
	/**
	 * Pads the range over all records, not just the window. yMax is 120% of the maximum and yMin
	 * is 90% of the minimum, so 50 and 40 give 60 and 36; both are taken as absolute values.
	 */
	private void calRange()
	{
		int recordSize = m_historyData.getRecordSize();
		
		double max = TaIdctUtil.getMax(3, m_historyData, 0, recordSize - 1);
		double min = TaIdctUtil.getMin(3, m_historyData, 0, recordSize - 1);
		
		yMax	= Math.abs(max * 1.2);
		yMin	= Math.abs(min - min * 0.1);
	}
	
	/**
	 * Splits the view width, less 2 px, into one equal slot per record and stores each slot's
	 * center. For a 202 px view and 100 records, each slot is 2 px wide and the centers fall at 1,
	 * 3, 5 and so on.
	 */
	private void calPositions()
	{
		positions.clear();
		
		int recordSize	= m_historyData.getRecordSize();
		int viewLeft	= getLeft();
		int viewRight	= getRight();
		int width		= (viewRight - viewLeft) - 2;
		float tickX		= (float)width / (float)recordSize;
		float offsetX	= tickX / 2;
		
		float location	= offsetX;
		for (int i=0; i<recordSize; i++)
		{
			positions.add(location);
			location	+= tickX;
		}
	}
	
	/**
	 * Builds the filled outline in this order: from the bottom-left corner up to the first value,
	 * through every record's point, across to the right edge at the last value, and back along the
	 * bottom. positions must not be empty, which drawChart checks.
	 */
	private void drawParanoma(Canvas canvas)
	{
		int viewSize	= positions.size();
		Rect viewRect	= getViewRect();
		int viewTop		= getTop();
		int viewBottom	= getBottom();
		int viewLeft	= getLeft();
		int viewRight	= getRight();
		
		Path path		= new Path();
		// points holds one segment per record, four floats each. Each loop step writes the end of
		// the previous segment and the start of the next, and the last segment runs from the final
		// point to the right edge at the same height.
		float[] points	= new float[viewSize * 4];
		int sY	= 0;
		
		float location1;
		int location2;
		
		location1	= viewLeft + positions.elementAt(0);
		location2	= TaIdctUtil.getTransLoc(viewTop, viewBottom, yMax, yMin, m_historyData.getDoubleValue(0, 3));
		
		path.moveTo((float)viewLeft + 1, (float)viewBottom - 1);
		path.lineTo((float)viewLeft + 1, location2);
		path.lineTo(location1, location2);
		points[0]	= location1;
		points[1]	= location2;
		
		for (int i=1; i<viewSize; i++)
		{
			location1	= viewLeft + positions.elementAt(i);
			location2	= TaIdctUtil.getTransLoc(viewRect.top, viewRect.bottom, yMax, yMin, m_historyData.getDoubleValue(i, 3));
			
			sY	= location2;
			points[4 * i - 2]	= location1;
			points[4 * i - 1]	= sY;
			points[4 * i]		= location1;
			points[4 * i + 1]	= sY;
			path.lineTo(location1, location2);
		}
		
		points[4 * viewSize - 2]	= (float)viewRight - 1;
		points[4 * viewSize - 1]	= sY;
		path.lineTo((float)viewRight - 1, sY);
		path.lineTo((float)viewRight - 1, (float)viewBottom - 1);
		path.lineTo((float)viewLeft + 1, (float)viewBottom - 1);
		
		LinearGradient myLinearGradient	= new LinearGradient(0, (float)viewTop, 0, (float)viewBottom, TaDefine.TA_GRADIENT, null, Shader.TileMode.CLAMP);

		Paint paint	= m_paint;
		paint.reset();
		
		paint.setShader(myLinearGradient);
		paint.setStyle(Paint.Style.FILL);
		// The fill is drawn first so the line is painted over it.
		canvas.drawPath(path, paint);
		
		paint.reset();
		paint.setShader(null);
		paint.setColor(lineColor);
		canvas.drawLines(points, paint);
	}
	
	/**
	 * Shades the window between the centers of its first and last records, stretching to the view
	 * edge when the window touches the first or last record, then outlines both sides in white.
	 */
	private void drawHighlight(Canvas canvas)
	{
		int viewLeft	= getLeft();
		int viewTop		= getTop();
		int viewBottom	= getBottom();
		
		float location1	= viewLeft + positions.elementAt(m_iIdxL);
		float location2	= viewLeft + positions.elementAt(m_iIdxR);
		
		if (m_iIdxL == 0)
			location1	= getLeft();
		
		if (m_iIdxR == m_historyData.getRecordSize() - 1)	
			location2	= getRight();
		
		Path path	= new Path();
		
		path.addRect(location1, viewTop, location2, viewBottom, Path.Direction.CCW);
		
		int gradientBgColor[] = { Color.GRAY, Color.WHITE };
		LinearGradient myLinearGradient	= new LinearGradient((float)location1, 0, (float)location2, 0, gradientBgColor[0], gradientBgColor[1], Shader.TileMode.CLAMP);
		
		Paint paint	= m_paint;
		paint.reset();
		
		// Alpha 100 of 255 makes the gray-to-white gradient translucent, so the area underneath
		// stays visible.
		paint.setAlpha(100);
		paint.setShader(myLinearGradient);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
		
		paint.reset();
		paint.setShader(null);
		paint.setColor(Color.WHITE);
		canvas.drawLine(location1, viewTop, location1, viewBottom, paint);
		canvas.drawLine(location2, viewTop, location2, viewBottom, paint);
	}
	
	private int findIndexByLoc(float loc)
	{
		if (positions.size() == 0)
			return -1;
		
		int index	= -1;
		
		// Matches only strictly between consecutive centers. A location left of the first
		// center, right of the last center, or exactly on a center returns -1.
		for (int i=0; i<positions.size()-1; i++)
		{
			float start	= positions.elementAt(i);
			float end	= positions.elementAt(i+1);
			if (loc > start && loc < end)
			{
				index	= i;
				break;
			}
		}
		
		return index;
	}
	
	@Override
	protected void calHistoryData()
	{
		if (m_historyData.getRecordSize() == 0)
			return;
		
		calPositions();
		calRange();
	}
	
	@Override
	protected void calHistoryDataByIdx(int newIdx)
	{
		calPositions();
		calRange();
	}
	
	@Override
	protected void calIdxChange()
	{
		if(m_historyData == null)	return;
		// Only the range is recomputed, because positions do not depend on the window.
		calRange();
		
	}
	
	@Override
	public void drawChart(Canvas canvas)
	{
		if (m_historyData.getRecordSize() == 0)
			return;
		
		int tickCount	= positions.size();
		if (tickCount	== 0)
			return;
		
		// Both window indices must be valid positions, since drawHighlight looks them up directly.
		if (m_iIdxL > tickCount - 1 || m_iIdxL < 0 || m_iIdxR > tickCount - 1 || m_iIdxR < 0)
			return;
		
		drawParanoma(canvas);
		drawHighlight(canvas);
	}
	
	@Override public void drawTrackingData(Canvas canvas, int index){}
	@Override public void drawTrackingXLine(Canvas canvas, int location) {}
	
	/**
	 * Returns -1 when location falls inside the current window, edges included. Otherwise it
	 * returns, via findIndexByLoc, the index of the record center just left of location, which is
	 * also -1 beyond the first or last center.
	 */
	public int getNewIdxByLoc(float location)
	{
		float start	= positions.elementAt(m_iIdxL);
		float end	= positions.elementAt(m_iIdxR);
		
		if (location >= start && location <= end)
		{
			return -1;
		}
		else if (location < start || location > end)
		{
			return findIndexByLoc(location);
		}
		return -1;
	}
	
	/**
	 * Returns the gap index found for location plus half the window width, capped at the last
	 * record. For example, gap 10 with a window from 20 to 60 gives 30. Returns -1 when no gap
	 * matches or the window is inverted.
	 */
	public int shiftParanoma(float location)
	{
		int index	= findIndexByLoc(location);
		if (index < 0)
			return -1;
		
		int range	= m_iIdxR - m_iIdxL;
		if (range < 0)
			return -1;
		
		int size	= positions.size();
		
		index	+= range / 2;
		return index >= size ? size - 1 : index;
	}
	
	@Override
	public void drawXScale(Canvas canvas)
	{
		// Do nothing
	}
	
	@Override
	public void drawYScale(Canvas canvas)
	{
		// Do nothing
	}
}
