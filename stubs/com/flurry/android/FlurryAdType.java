// Stand-in for the Flurry ads SDK (an ad network): the kind of ad about to be shown.
package com.flurry.android;

public enum FlurryAdType {
	WEB_BANNER, WEB_TAKEOVER
}
