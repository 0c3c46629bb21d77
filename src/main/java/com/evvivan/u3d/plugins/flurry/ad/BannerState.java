/*
 * Tracks whether FlurryAdAgent's banner is absent, hidden or shown, so restoreBanner can rebuild
 * it.
 */
package com.evvivan.u3d.plugins.flurry.ad;

enum BannerState {
	NoBanner, Hidden, Shown
}
