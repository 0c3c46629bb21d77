// Stand-in for the Flurry ads SDK (an ad network): where an ad is placed.
package com.flurry.android;

public enum FlurryAdSize {
	BANNER_TOP, BANNER_BOTTOM, FULLSCREEN
}
