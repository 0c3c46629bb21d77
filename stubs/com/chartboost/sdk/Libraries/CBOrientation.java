// Stand-in for the Chartboost ads SDK (an ad network): the orientations an impression can take.
package com.chartboost.sdk.Libraries;

public enum CBOrientation {
	UNSPECIFIED, PORTRAIT, PORTRAIT_REVERSE, LANDSCAPE_LEFT, LANDSCAPE_RIGHT
}
