// Stand-in for the Downjoy SDK's callback: each callback does nothing until a listener overrides it.
package com.downjoy;

import android.os.Bundle;

public class CallbackListener {

	public void onLoginSuccess(Bundle bundle) {
	}

	public void onLoginError(DownjoyError error) {
	}

	public void onPaymentSuccess(String order) {
	}

	public void onPaymentError(DownjoyError error, String order) {
	}

	public void onLogoutSuccess() {
	}

	public void onLogoutError(DownjoyError error) {
	}

	public void onError(Error e) {
	}
}
