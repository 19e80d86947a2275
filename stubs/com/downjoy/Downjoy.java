// Stand-in for the Downjoy sign-in and billing SDK: plain dialogs, no server. Login takes any account
// with a token made for that login; payment is never made and always answers unpaid.
package com.downjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import java.util.UUID;

public class Downjoy {

	private static Downjoy instance;

	public static Downjoy getInstance(Context context, String merchantId, String appId,
			String serverSeqNum, String appKey) {
		if (instance == null) {
			instance = new Downjoy();
		}
		return instance;
	}

	public void showDownjoyIconAfterLogined(boolean show) {
	}

	public void resume(Activity activity) {
	}

	public void pause() {
	}

	public void destroy() {
		instance = null;
	}

	public void openLoginDialog(Activity activity, final CallbackListener listener) {
		final EditText account = new EditText(activity);
		account.setHint("账号");
		new AlertDialog.Builder(activity)
			.setTitle("登录")
			.setView(account)
			.setPositiveButton("登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String mid = account.getText().toString();
					if (mid.isEmpty()) {
						listener.onLoginError(new DownjoyError(1, "账号为空"));
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putString("dj_mid", mid);
					bundle.putString("dj_token", UUID.randomUUID().toString());
					listener.onLoginSuccess(bundle);
				}
			}).show();
	}

	public void openPaymentDialog(Activity activity, float money, String productName, String extInfo,
			final CallbackListener listener) {
		new AlertDialog.Builder(activity)
			.setTitle("支付")
			.setMessage(productName + "\n" + money + "\n" + extInfo)
			.setPositiveButton("关闭", null)
			.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					listener.onPaymentError(new DownjoyError(2, "未支付"), null);
				}
			}).show();
	}

	public void logout(Context context, CallbackListener listener) {
		listener.onLogoutSuccess();
	}
}
