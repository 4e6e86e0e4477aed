/*
 * Holds one indicator series as a growable list of doubles; a read past the end yields 0 rather
 * than throwing.
 */
package jalnorel.ui.fragment.Ta;

import java.util.Vector;

public class TaIdctDataObj {	
	private Vector<Double> values = null;
	
	public TaIdctDataObj()
	{
		values = new Vector<Double>();
	}
	public void add(double v)
	{
		values.addElement(Double.valueOf(v));
	}
	public void clear()
	{
		values.clear();
	}
	public double getDataByIdx(int nIdx)
	{
		if ( nIdx >= values.size() ) return 0;
		return values.elementAt(nIdx);
	}
	public int getDataSize()
	{
		if ( values == null ) return 0;
		
		return values.size();		
	}
	/**
	 * Replaces rather than appends; a null array leaves the existing values untouched.
	 */
	public void add(double[]dArray)
	{
		if ( dArray == null ) return;
		
		values.clear();
		for ( int i = 0; i < dArray.length; i++ )
			values.addElement(dArray[i]);		
	}
}
