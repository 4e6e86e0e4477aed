/*
 * Groups symbols by the first letter of their id: vSetData picks a group from 1 to 6, addSymbol
 * stores the symbol both there and in the all-symbols list at index 0, and each call may re-sort
 * the groups.
 */
package httpRequester.FDC.item;

import android.annotation.SuppressLint;

import com.midero.aBkManager.dataobj.SymbolObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import midero.LogManager.aLog;

public class FDCSBQuoteItem
{
	public String m_strS = "";
	public String m_strP = "";
	public String m_strv1 = "";
	// index 0 holds all symbols, the other indexes hold symbols grouped by first letter
	private ArrayList<ArrayList<SymbolObj>> groupedLists = new ArrayList<ArrayList<SymbolObj>>();

	@SuppressLint("DefaultLocale") public void vSetData(SymbolObj aSymbol, boolean aIsSorting)
	{
		String symbolId = aSymbol.getSymbolId();

		if (!isNonEmpty(symbolId))
			return;

		// Example: "msft" uppercases to "MSFT", code point 77, which lies in 75-79, so group 3; a
		// leading digit falls through to group 6.
		int codePoint = symbolId.toUpperCase().codePointAt(0);

		if (true == isNonEmpty(symbolId) )
		{
			addSymbol(
					inRange(codePoint,65, 69) ?1:
					inRange(codePoint,70, 74) ?2:
					inRange(codePoint,75, 79) ?3:
					inRange(codePoint,80, 84) ?4:
					inRange(codePoint,85, 90) ?5: 6, 
					aSymbol);
		}

		if (true == aIsSorting)
		{
			sortLists();
		}
	}

	private void addSymbol(int s, SymbolObj aSymbol)
	{
		ArrayList<SymbolObj> allList = null;
		ArrayList<SymbolObj> myList = null;
		if(groupedLists.size()!=0)
			allList = groupedLists.get(0);
		else
			allList = new ArrayList<SymbolObj>();	// create a new array for adding all symbols
		if(s<groupedLists.size())
			myList = groupedLists.get(s);
		else
			myList = new ArrayList<SymbolObj>();	// create a new array for adding a specific symbol
		allList.add(aSymbol);
		myList.add(aSymbol);
		if(groupedLists.size()>0)
			groupedLists.set(0, allList);
		else
			groupedLists.add(allList);
		if(s<groupedLists.size())
			groupedLists.set(s, myList);
		else
		{
			// Pads with empty lists so the new group lands at index s; a first symbol going to
			// group 3 leaves empty groups at 1 and 2.
			while(groupedLists.size()<s)
				groupedLists.add(new ArrayList<SymbolObj>());
			groupedLists.add(myList);
		}
	}

	private boolean inRange(int input, int lowerLimit, int upperLimit)
	{
		// True only when lowerLimit <= input <= upperLimit: for 77 in 75-79 both sides are 77,
		// while for 80 the max is 80 and the min 79.
		return Math.max(lowerLimit, input) == Math.min(input, upperLimit);
	}

	private boolean isNonEmpty(String aInput)
	{
		if (aInput != null && !aInput.isEmpty())
			return true;
		return false;
	}
	
	private void sortLists()
	{
		// Index 0 is skipped, so the all-symbols list keeps insertion order.
		if(groupedLists.size()>1)
		{
			for(int i=1; i<groupedLists.size(); i++)
			{
				ArrayList<SymbolObj> list = groupedLists.get(i);
				try
				{
					Collections.sort(list, ComparatorBySymbolID);
				}
				catch (Exception e)
				{
					aLog.printException("RDLog", e);
				}
				groupedLists.set(i, list);
			}
		}
	}
	
	public ArrayList<ArrayList<SymbolObj>> getAllDataList()
	{
		return groupedLists;
	}
	
	public Comparator<SymbolObj> ComparatorBySymbolID = new Comparator<SymbolObj>()
	{
		@Override
		public int compare(SymbolObj aFirst, SymbolObj aSecond)
		{
			// Ordinal, case-sensitive comparison, so lowercase ids sort after uppercase ones
			// within a group even though grouping ignores case.
			return aFirst.getSymbolId().compareTo(aSecond.getSymbolId());
		}
	};
}
