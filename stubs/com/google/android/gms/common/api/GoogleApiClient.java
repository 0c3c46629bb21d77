// Stand-in for Google Play services' API client (the sign-in to the games server): a connect
// succeeds on the next main looper turn, unless failNextConnect, a stand-in call that the example
// or a test makes, has named the error code that the next connect fails with.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			client.callbacks = callbacks;
			client.failedListener = failedListener;
		}

		/**
		 * Every build answers the same client; Play services makes a new one each call and needs
		 * an API added first.
		 */
		public GoogleApiClient build() {
			return client;
		}
	}

	private static int nextError = 0;
	private ConnectionCallbacks callbacks;
	private OnConnectionFailedListener failedListener;
	private boolean connecting = false;
	private boolean connected = false;

	/** Stand-in call: the next connect fails with this error code. */
	public static void failNextConnect(int errorCode) {
		nextError = errorCode;
	}

	public void connect() {
		connecting = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			int error = nextError;
			nextError = 0;
			connecting = false;
			connected = error == 0;
			if (connected) {
				callbacks.onConnected(null);
			} else {
				failedListener.onConnectionFailed(new ConnectionResult(error));
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}
}
