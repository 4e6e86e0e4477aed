/*
 * Sends one analytics event with the given category, action and label to the tracker named by the
 * key.
 */
package TalviRel;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GA_Sender {
	public static void vEvent(Context context, String NewFns_Key, String strCategoryID, String strActionID, String strLabelID) {
		// A null key sends nothing.
		if(null == NewFns_Key)
			return;
		
		com.google.android.gms.analytics.Tracker objTracker;
		// A new tracker is created on every call.
		objTracker = GoogleAnalytics.getInstance(context).newTracker(NewFns_Key);
		// google analytic
    	try
    	{
    		// Send failures are swallowed, so callers never see an error.
    		objTracker.send(new HitBuilders.EventBuilder()
    		    .setCategory(strCategoryID)
    		    .setAction(strActionID)
    		    .setLabel(strLabelID)
    		    .build());
    	}
    	catch (Exception e) {}
	}
}
