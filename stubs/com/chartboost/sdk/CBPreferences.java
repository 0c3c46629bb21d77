// Stand-in for the Chartboost ads SDK (an ad network): the session's preferences, kept as set.
package com.chartboost.sdk;

import com.chartboost.sdk.Libraries.CBOrientation;

public class CBPreferences {
	public boolean impressionsUseActivities;
	public CBOrientation orientation;

	public void setImpressionsUseActivities(boolean useActivities) {
		impressionsUseActivities = useActivities;
	}

	public void setOrientation(CBOrientation orientation_) {
		orientation = orientation_;
	}
}
