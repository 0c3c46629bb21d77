// Stand-in for the Facebook SDK's session states (the Facebook sign-in service).
package com.facebook;

public enum SessionState {
	OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED, CLOSED_LOGIN_FAILED
}
