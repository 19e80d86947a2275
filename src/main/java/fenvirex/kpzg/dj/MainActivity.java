/*
 * Connects a Unity game running in this player activity to the Downjoy SDK for login, payment and
 * exit, and to Umeng for update checks. Unity calls CallSdk with an integer code, and the code
 * picks an action. Results are not returned directly: they are stored in fields, and Unity reads
 * them back through the matching Get…Data methods. onCreate sets mInitData to "true" after setup;
 * login and the float-button toggle do nothing while it is null. Every SDK dialog is opened
 * through runOnUiThread.
 */
package fenvirex.kpzg.dj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;
import com.umeng.update.UmengUpdateAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
	
	/**
	 * This is the value returned by GetPlatformData.
	 */
	protected static final String PLATFORM_CODE = "DJ";	
	
	/*------------------Unity平台配置信息-------------------*/ 
	//Unity配置对象名称,可自行修改;此处必须与脚本中对象名称一致
	private String mGoName = "GSSingletion_GameAndroidSdk";
	//Unity方法名称
	private String mGoMethod = "CallBackAndroidSdk";		
	
	/** 初始化调用的商户信息 */
    protected static final String appId = "YOUR_APP_ID";
    protected static final String merchantId = "YOUR_MERCHANT_ID";  
    protected static final String serverSeqNum = "1";
    protected static final String appKey = "YOUR_APP_KEY";
    
    /**
     * Created in doSdkInit, and destroyed and set to null in doSdkDestroy; the pause and resume
     * hooks check it for null.
     */
    private Downjoy downjoy;
    
	@Override  
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		doSdkInit();
	}
	
	@Override  
	protected void onDestroy ()
	{	
		super.onDestroy();  
		doSdkDestroy();
	}
	
	//渠道平台标识
	public String GetPlatformData()
	{	
		return MainActivity.PLATFORM_CODE;
	}
	
	/*------------------Unity平台接口-------------------*/
	
	public void CallSdk(int type)
	{
		// This form passes null for every string parameter, so it suits the codes that read none
		// of them.
		CallSdk(type, null, null, null, null, null, null, null, null, null, null, null);
	}
	
	public void CallSdk(int type, 
			String param1, 
			String param2, 
			String param3, 
			String param4, 
			String param5, 
			String param6, 
			String param7, 
			String param8, 
			String param9,
			String param10,
			String param11)
	{
		// 1 is quit, 2 is login, 3 is pay, 4 shows the float button and 5 hides it; any other code
		// is ignored.
		switch (type)
		{
			case 1:
				doSdkQuit();
				break;
			case 2:
				doSdkLogin();
				break;
			case 3:
				// param2 must be integer text: "06" becomes "6", while "6.5" throws
				// NumberFormatException here before doSdkPay runs.
				doSdkPay(param1, 
						Integer.toString(Integer.parseInt(param2)), 
						param3, 
						param4,
						param5, 
						param6, 
						param7, 
						param8, 
						param9,
						param10, 
						param11);
				break;
			case 4:
				doSdkFloatButton(true);
				break;
			case 5:
				doSdkFloatButton(false);
				break;
			default:
				break;
		}
	}
	
	public static String WebUrl;
	
	/**
	 * The type argument is ignored; this overload always opens the web view with param1.
	 */
	public void CallSdk(int type, String param1) {
		doSdkWeb(param1);
	}
	
	private void doSdkWeb(String val) {
		// The URL is kept in a static field rather than put into the Intent as an extra.
		WebUrl = val;
		Intent intent = new Intent(UnityPlayer.currentActivity.getApplicationContext(), WebViewActivity.class);
        UnityPlayer.currentActivity.startActivity(intent);
	}	
	
	private String mInitData;
	//初始化数据
	public String GetInitData()
	{
		return this.mInitData;
	}
	private void doSdkInit()
	{
		// Cleared first, so if getInstance or the update call throws, mInitData stays null and
		// later login and float-button calls return early.
		this.mInitData = null;
		
		 downjoy = Downjoy.getInstance(UnityPlayer.currentActivity, merchantId, appId, serverSeqNum, appKey);
		 downjoy.showDownjoyIconAfterLogined(true);
		// Allows the update check on any network, not only on Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(UnityPlayer.currentActivity);
		
		this.mInitData = "true";
	}
	private void doSdkDestroy(){
		downjoy.logout(this, new CallbackListener() {
			@Override
			public void onLogoutSuccess() {
			}

			@Override
			public void onLogoutError(DownjoyError error) {
			}

			@Override
			public void onError(Error e) {
			}
		});
		if (downjoy != null) {
			downjoy.destroy();
			downjoy = null;
		}
	}
	
	private String mLoginData;
	//登录数据
	public String GetLoginData()
	{
		return this.mLoginData;
	}
	
	private void doSdkLogin()
	{
		// Reset so that Unity polling GetLoginData sees null until a login succeeds; after an
		// error or a cancel it stays null.
		this.mLoginData = null; 
		
		if (this.mInitData == null)
			return;	
		
		// The SDK dialog is opened on the Android UI thread, because Unity may call in from
		// another thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{	
				try
				{
					downjoy.openLoginDialog(UnityPlayer.currentActivity, new CallbackListener() {

						@Override
						public void onLoginSuccess(Bundle bundle) {
							String id = bundle.getString("dj_mid");
							String token = bundle.getString("dj_token");
							// Stored as mid@token, for example "123@abc".
							mLoginData = id + "@" + token;
						}
						@Override
						public void onLoginError(DownjoyError error) {
						}

						@Override
						public void onError(Error e) {
						}
					});
				}
				catch (Exception e)
				{

				}
			}
		}); 
	}
	
	private String mQuitData;
	//退出数据
	public String GetQuitData()
	{
		return this.mQuitData;
	}
	
	private void doSdkQuit()
	{	
		this.mQuitData = null; 
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{	
				new AlertDialog.Builder(UnityPlayer.currentActivity)
					.setTitle(UnityPlayer.currentActivity.getString(R.string.app_name))
					.setMessage("是否退出游戏？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mQuitData = "退出游戏";
							// The message carries an empty string; Unity learns which button was
							// pressed by calling GetQuitData.
							UnityPlayer.UnitySendMessage(mGoName, mGoMethod, "");
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mQuitData = "取消";
							UnityPlayer.UnitySendMessage(mGoName, mGoMethod, "");
						}
					}).show();
			}
		});
	}
	
	private String mPayData;
	//支付数据
	public String GetPayData()
	{
		return this.mPayData;
	}
	
	float money=0;
	String extInfo;
	String product;
	private void doSdkPay(String productName, String moneyAmount, String notifyUri, String productId,
			String userName, String userId, String qihooUserId, String accessToken,
			String orderId, String rate, String serverID) {
		
		// The integer text from CallSdk, for example "6", becomes 6.0f.
		this.money = Float.parseFloat(moneyAmount); //金额
		// For example, serverID "s1" and orderId "42" give "s1@42".
		extInfo = serverID + "@" + orderId; //服务器id@订单号
		product = productName; //物品名称		
		// The runnable reads money, product and extInfo from the fields when it runs on the UI
		// thread, not at the time of this call.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{	
				try
				{
					downjoy.openPaymentDialog(UnityPlayer.currentActivity, money, product, extInfo, new CallbackListener() {
						@Override
						public void onPaymentSuccess(String order) {
						}
						
						@Override
						public void onPaymentError(DownjoyError error, String order) {
							error.getMErrorCode();
							error.getMErrorMessage();
						}

						@Override
						public void onError(Error e) {
						}
					});
				}
				catch (Exception e)
				{

				}
			}
		});
	}
	
	private boolean mVisible = false;
	//切换悬浮按钮显示或者隐藏
	private void doSdkFloatButton(final boolean visible)
	{	
		if (this.mInitData == null)
			return;
		
		// A request for the visibility already recorded is ignored.
		if (this.mVisible == visible)
			return;
		
		this.mVisible = visible;
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{	
			}
		});
	}			
	
	@Override
	protected void onResume() {
		super.onResume();
	    // downjoy is null before init and after onDestroy.
	    if(downjoy!=null){
	    	downjoy.resume(this);
	    }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(downjoy!=null){
			downjoy.pause();
	}
		
	}
}
