// Stand-in for Google Play Games' status codes: success and the failures the stand-in server gives.
package com.google.android.gms.games;

public class GamesStatusCodes {
	public static final int STATUS_OK = 0;
	public static final int STATUS_NOT_SIGNED_IN = 1;
	public static final int STATUS_UNKNOWN_INVITATION = 2;
	public static final int STATUS_UNKNOWN_ROOM = 3;
}
