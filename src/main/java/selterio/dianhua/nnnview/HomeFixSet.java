/*
 * Settings screen for a calling app that shows the saved phone number, balance, account status,
 * version and call-mode toggles, all read from one preferences file. LoadSet is the single redraw
 * routine and every toggle, refresh result and broadcast ends by calling it again, so changing a
 * preference then calling LoadSet is the pattern to follow. Network work (balance refresh and
 * update check) runs on a plain Thread and hands its reply to a Handler built on the UI thread,
 * which then updates preferences and views. Commands for the SIP side (online, offline, logout,
 * exit, place call) are sent as "TabDo" broadcasts with a DoType extra and handled elsewhere.
 */
package selterio.dianhua.nnnview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import selterio.dianhua.R;
import selterio.dianhua.api.SipProfile;
import selterio.dianhua.utils.AccountListUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.umeng.fb.FeedbackAgent;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("DefaultLocale") public class HomeFixSet extends Activity {

	/**
	 * Only MyCount reads this dialog; it is checked for null on each tick and closed inside a try
	 * on finish.
	 */
	static ProgressDialog m_Dialog;
	String	ProgressMsg = "";	
	/**
	 * Id of the first SIP profile, filled by LoadSet and read by Go_SIPchangeZT, so LoadSet must
	 * have run before the status can be toggled.
	 */
	int login_accid=0;
	private long mExitTime;
	
	
	
	@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_mylayout_fixset);

		// The refresh is asynchronous, so LoadSet below first shows the cached User_Money and the
		// refresh handler later stores the new balance and calls LoadSet again.
		UserRef_Get();

		LoadSet();
		
		ShareSDK.initSDK(this);
		
		
	}


	/**
	 * 	 切换 call_zb_touchuan 设置
	 * @param v
	 */
	public void Change_ZB_XH(View v){
		
		// Flips the stored flag; an absent key counts as true, so the first tap stores false.
		if(Prs_Get_Bollean("call_zb_touchuan", true)) Prs_Set_Bollean("call_zb_touchuan",false);
		else Prs_Set_Bollean("call_zb_touchuan",true);
		
		LoadSet();		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
		// onCreate is always followed by onResume, so on first start the screen is drawn twice;
		// this second call also picks up changes made in screens opened from here.
		LoadSet();
	   
	}


	/**
	 * 查看资费标准
	 * @param v
	 */
	public void Go_ZF(View v){

		Intent intent = new Intent();
		// Each web entry opens WebCenter with the page address in the "OpenUrl" extra; the app id
		// comes from a string resource so the page knows which app is asking.
		intent.putExtra("OpenUrl", "http://api.example/API/Ser/Mweb/Style1/ZiFei.aspx?appid="+getResources().getString(R.string.app_appid));
		intent.setClass(this, WebCenter.class); 
		startActivity(intent);

	}

	public void Go_FAQ(View v){

		Intent intent = new Intent();
		intent.putExtra("OpenUrl", "http://api.example/API/Ser/Mweb/Style1/FAQ.aspx?uid=0&appid="+getResources().getString(R.string.app_appid));
		intent.setClass(this, WebCenter.class); 
		startActivity(intent);

	}
	

	public void LoadSet()
	{

		String Uphone = Prs_Get_String("User_Phone", "");
		String Upwd = Prs_Get_String("User_PWD", "");
		
		// Missing login data stops the redraw before any view is touched and offers a dialog whose
		// button broadcasts a logout.
		if (Uphone.equals("")){Show_Dialog_EXIT("提示","配置异常，请重新登录……"); return;}
		if (Upwd.equals("")){Show_Dialog_EXIT("提示","配置异常，请重新登录……"); return;}
		
		
		TextView Accinf = (TextView)findViewById(R.id.textView_nowaccinf);
		Accinf.setText(Prs_Get_String("accinf", ""));
		
		
		TextView	t_uphone=(TextView)findViewById(R.id.textView_uphone);
		t_uphone.setText(Prs_Get_String("User_Phone", ""));
	
		
		//控件渲染
		ImageView imageView_ychm=(ImageView)findViewById(R.id.imageView_ychm);
		// A missing key counts as enabled, matching the default used by Change_ZB_XH.
		if(!Prs_Get_Bollean("call_zb_touchuan",true)){
			
			imageView_ychm.setImageResource(R.drawable.checkboxno);

		}
		else{

			imageView_ychm.setImageResource(R.drawable.checkboxyes);

		}
		
		
		//更新账户余额
		TextView	textView_yue_zb = (TextView)findViewById(R.id.textView_yue_zb);
		textView_yue_zb.setText(Prs_Get_String("User_Money", "0")+" 元");
		
		
				
		//更新账户到期日		
		TextView	t_uendtime = (TextView)findViewById(R.id.textView_enddate);
		t_uendtime.setText("永久");
		//更新账户状态（读取sip状态）

		//sip Code		
		ArrayList<SipProfile> Myacount = SipProfile.getAllProfiles(this, false,new String[] { "id", "acc_id", "active", "display_name", "wizard"});
		// Takes the first profile returned; the status label and colour below come from
		// AccountListUtils for that id.
		login_accid=(int) Myacount.get(0).id;
		AccountListUtils.AccountStatusDisplay accountStatusDisplay= AccountListUtils.getAccountDisplay(this,login_accid);
		TextView	T_ZHZTQH = (TextView)findViewById(R.id.TextView_ZHZTQH);
		T_ZHZTQH.setTextColor(accountStatusDisplay.statusColor);
		T_ZHZTQH.setText(accountStatusDisplay.statusLabel);
	
		
		PackageInfo pinfo = getCurrentPackageInfos(this);
		if (pinfo!=null)
		{

			TextView	Text_nowversion = (TextView)findViewById(R.id.TextView_nowversion);
			Text_nowversion.setText("v "+pinfo.versionName);

		}
		
		ImageView imageView_callyes=(ImageView)findViewById(R.id.imageView_callyes);
		// Only the exact string "0" shows the box unchecked; a missing key or any other value
		// shows it checked.
		if(Prs_Get_String("call_OutFast", "1").equals("0")){

			imageView_callyes.setImageResource(R.drawable.checkboxno);

		}
		else
		{
			imageView_callyes.setImageResource(R.drawable.checkboxyes);
		}
		

	}

	

	public void Do_CallYES(View v){

		// Writes the opposite of the current value; a missing key is read as "1" and so becomes
		// "0" on the first tap.
		if(Prs_Get_String("call_OutFast", "1").equals("1")){

			Prs_Set_String("call_OutFast", "0");

		}
		else{

			Prs_Set_String("call_OutFast", "1");

		}


		LoadSet();


	}


	public void ShuaXin(View v){

		UserRef_Get();


	}


	/**
	 * 检查系统更新
	 * @param v
	 */
	public void Do_Update(View v){


		CheckNewVersion();
		


	}


	
	
	
	

	/**
	 * 关于我们
	 * @param v
	 */
	public void Do_AboutZBT(View v){


		Intent intent = new Intent();
		intent.putExtra("OpenUrl", "http://api.example/API/Ser/Mweb/AboutUS/Default.aspx?appid="+getResources().getString(R.string.app_appid));
		intent.setClass(this, WebCenter.class); 
		startActivity(intent);
		


	}
	
	
	public void DO_WWW(View v){


		Intent intent = new Intent();
		intent.putExtra("OpenUrl", "http://www.vendor.example/wap/");
		intent.setClass(this, WebCenter.class); 
		startActivity(intent);
		


	}


	
	/**
	 * 离线|在线
	 * @param v
	 */
	public void Go_SIPchangeZT(View v){
		
		
		AccountListUtils.AccountStatusDisplay accountStatusDisplay= AccountListUtils.getAccountDisplay(this,login_accid);
		
		// The choice rests on the label text: only the exact label "在线" sends the offline command,
		// and every other label, including unknown states, asks to go online.
		if(accountStatusDisplay.statusLabel.equals("在线")){
			
			
			
			//广播通知切换为离线
			Intent intent = new Intent();
			intent.setAction("TabDo");
			intent.putExtra("DoType", "sip_offline");
			this.sendBroadcast(intent); 		
			Show_Toast("即将切换为离线状态，直拨功能将无法使用");
			
		}
		else
		{
			
			
			//广播通知切换为在线
			Intent intent = new Intent();
			intent.setAction("TabDo");
			intent.putExtra("DoType", "sip_online");
			this.sendBroadcast(intent); 	
			Show_Toast("即将切换为在线状态，还有使用直拨功能");
			
		}
		

		


		
		
	}	
	
	
	
    @Override
    protected void onStart(){
        super.onStart();
        
        
        // Registered here and removed in onStop so the receiver is active only while the screen is
        // visible; each unregister needs a matching register, otherwise Android throws
        // IllegalArgumentException.
        IntentFilter filter_dynamic = new IntentFilter();
        filter_dynamic.addAction("NOWACCINF");
        registerReceiver(dynamicReceiver2, filter_dynamic);
    }

    @Override
    protected void onStop(){
        super.onStop();
        unregisterReceiver(dynamicReceiver2);
    }

    private BroadcastReceiver dynamicReceiver2 = new BroadcastReceiver()
    {
    	@Override
    	public void onReceive(Context context, Intent intent)
    	{	
    		// Shows the account text carried by the broadcast, then redraws; any failure while
    		// doing so is ignored.
    		if(intent.getAction().equals("NOWACCINF")){
				
    			
    			try
    			{
    				String accinf=intent.getStringExtra("accinf");
    				TextView Accinf = (TextView)findViewById(R.id.textView_nowaccinf);
				
    				Accinf.setText(accinf);
    				
    				LoadSet();
				
    			} 
				catch (Exception e) {}
    			
			
				
    		}	    		
    	}		
    };
	
	
	




   @Override
    protected void onDestroy(){
	   super.onDestroy();
        
        ShareSDK.stopSDK(this);
    }



	/**
	 * 	 修改默认呼出方式
	 * @param v
	 */
	public void Do_BJHJ(View v){

		Show_SelectDialog_FASTCALL();

	}




	/**
	 * 修改密码
	 * @param v
	 */
	public void Go_xgmm(View v){


		Intent i = new Intent(this, MyViewChangePWD.class);

		startActivity(i); 


	}



	/**
	 * 购买电话卡
	 * @param v
	 */
	public void Go_CardPay(View v){


		Intent intent = new Intent();
		intent.putExtra("OpenUrl", "http://shop.m.taobao.com/shop/shop_index.htm?spm=0.0.0.0&shop_id=57985031");
		intent.setClass(this, WebCenter.class); 
		startActivity(intent);
		


	}



	/**
	 * 	 扫一扫的方式
	 * @param v
	 */
	public void Do_SAOYISAO(View v){


		Intent i = new Intent(this, Set_TuiGuangZhuCe.class);

		startActivity(i); 


	}



	/**
	 * 签到
	 * @param v
	 */
	public void DO_QianDao(View v){


		Intent i = new Intent(this, Set_QianDao.class);

		startActivity(i); 


	}



	/**
	 * 在线咨询
	 * @param v
	 */
	public void Do_onLineZX(View v){


		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
				


	}




	/**
	 * 呼叫客服
	 * @param v
	 */
	public void Do_CallKF(View v){

		// The stored call mode picks the route: "1" asks the tab host to place a SIP call by
		// broadcast, "2" opens Call_Calling directly, and "0" or any other value opens CallChoise3
		// so the user chooses.
		if(Prs_Get_String("call_fastcall","0").equals("1"))
		{
			Intent intent0 = new Intent();
			intent0.setAction("TabDo");
			intent0.putExtra("CallToName", "客服中心");
			intent0.putExtra("CallToPhone", "076900000000");
			intent0.putExtra("DoType", "callsip");
			this.sendBroadcast(intent0); 
			
		}
		else if(Prs_Get_String("call_fastcall","0").equals("2"))
		{
			Intent intent2 = new Intent();
			intent2.putExtra("CallToName", "客服中心");
			intent2.putExtra("CallToPhone","076900000000");
			intent2.setClass(this, Call_Calling.class); 
			startActivity(intent2);
		}
		else
		{
			Intent intent = new Intent();
			intent.putExtra("CallToName", "客服中心");
			intent.putExtra("CallToPhone", "076900000000");
			intent.setClass(this, CallChoise3.class); 
			startActivity(intent);
		}
		
		
		
		
	}
	
	public void Do_ShareDown(View v){

		OnekeyShare oks = new OnekeyShare();
		
		//启用通知栏
		oks.setNotification(R.drawable.ic_stat_sipok, getString(R.string.app_name));
		oks.setAddress("");
		//标题
		oks.setTitle(getString(R.string.share_title));
		oks.setTitleUrl(getString(R.string.share_title_url));
		//内容
		oks.setText(getString(R.string.share_txt).replace("[推荐人ID]", Prs_Get_String("User_Phone", "")));
		oks.setImageUrl(getString(R.string.share_httpimgurl));
		oks.setComment(getString(R.string.share_comment));
		oks.setSite(getString(R.string.share_websitename));
		oks.setSiteUrl(getString(R.string.share_fromurl));
		oks.setUrl(getString(R.string.share_wx_gourl));
		oks.setSilent(true);

		// 直接调起分享菜单
		oks.show(this);

		// Set as soon as the share menu is shown, whether or not anything is actually shared.
		Prs_Set_Bollean("Used_SHARE", true);
	}
	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	

	/***
	 * 退出登录
	 * @param v
	 */
	public void exit_zhuxiao(View v){

		//广播通知注销
		Intent intent = new Intent();
		intent.setAction("TabDo");
		intent.putExtra("DoType", "sip_offline_zhuxiao");
		this.sendBroadcast(intent); 

	}

	/***
	 * 退出程序
	 * @param v
	 */
	public void exit_exit(View v){

		//广播通知注销并退出
		Intent intent = new Intent();
		intent.setAction("TabDo");
		intent.putExtra("DoType", "sip_offline_exit");
		this.sendBroadcast(intent); 

	}


	public void Go_SET_ZHIBO(View v){

		Intent i = new Intent(this, Set_ZhiBo.class);

		startActivity(i); 

	}


	public void Go_SET_HUIBO(View v){

		Intent i = new Intent(this, Set_HuiBo.class);

		startActivity(i); 

	}





	/**
	 * 检查APK更新
	 */
	private void CheckNewVersion()
	{

		// Without package info the version sent is "0".
		String NowVERSION="0";
		PackageInfo pinfo = getCurrentPackageInfos(this);
		if (pinfo!=null)
		{

			NowVERSION=pinfo.versionCode+"";

		}

		// The two bracketed placeholders in the address are replaced by the app id and the numeric
		// versionCode.
		StringBuffer path = new StringBuffer("http://api.example/API/Ser/S_Update.aspx?appid=[APPID]&ver=[版本]".replace("[APPID]", getResources().getString(R.string.app_appid)).replace("[版本]", NowVERSION));

		// Created on the UI thread, so handleMessage runs there and may touch views and show
		// dialogs.
		final  Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				// The reply is split on '|'. For example "x|1|2.0|notes|addr" has index 1 equal to
				// "1" and shows the update dialog with version "2.0", text "notes" and download
				// address "addr"; "x|0|up to date" shows index 2 as a toast.
				String[] Get_Value = msg.getData().getString("GetMsg").trim().split("[|]");

				try
				{

					// TryGetUrl returns "0" on any failure, which splits into one field and
					// reaches the failure toast here; a reply too short for the indexes read lands
					// in the catch with the same toast.
					if(Get_Value.length>2){

						if(Get_Value[1].equals("1")){//有新版本

							Show_UpdateDialog(Get_Value[2],Get_Value[3],Get_Value[4]);


						}
						else
						{
							Show_Toast(Get_Value[2]);
						}


					}
					else
					{
						//检查失败
						Show_Toast("检查更新失败，请稍后再试……");
					}


				}
				catch (Exception e)
				{

					//检查失败
					Show_Toast("检查更新失败，请稍后再试……");

				}


			}
		};

		// The request runs off the UI thread; if it throws, no message is sent and the user sees
		// nothing.
		new Thread(){
			public void run()
			{
				try{
					Message msg = new Message();
					Bundle data = new Bundle();

					String Getstr = TryGetUrl(path);
					data.putString("GetMsg", Getstr);
					msg.setData(data);
					handler.sendMessage(msg);

				}
				catch(Exception e){}
			}
		}.start();


	}






	private void UserRef_Get()
	{

		// 30000 ms with 1000 ms ticks drives the progress text in MyCount for up to 30 seconds.
		MyCount mc = new MyCount(30000, 1000);  
		mc.start(); 
		
		String Uphone = Prs_Get_String("User_Phone", "");
		String Upwd = Prs_Get_String("User_PWD", "");
		
		if (Uphone.equals("")){Show_Dialog_EXIT("提示","配置异常，请重新登录……"); return;}
		if (Upwd.equals("")){Show_Dialog_EXIT("提示","配置异常，请重新登录……"); return;}
		

		// The phone number is inserted at {0} by MessageFormat; the rest of the address is fixed.
		String path = MessageFormat.format(MyApi.JSON_APIServerHost+"isbindede164"+"&uphone={0}",Uphone);

		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				String GetString0 = msg.getData().getString("GetMsg").trim();

				// MyApi.DoGet returns the JSON_HttpGetError constant when the request fails, so
				// this compares the whole reply with it.
				if(GetString0.equals(MyApi.JSON_HttpGetError))
				{//请求超时或失败

					Show_Dialog("失败", MyApi.JSON_getString(MyApi.JSON_HttpGetError,"exception", "") );

				}
				else
				{

					// Only retCode 0 counts as success; a reply without the field reads as -99 and
					// shows the server's exception text.
					if(MyApi.JSON_getInt(GetString0,"retCode", -99)==0){

						String moreinfo=MyApi.JSON_getString(GetString0,"moreinfo", "");
						
						// The balance sits inside the "moreinfo" JSON string and is stored as text
						// so LoadSet can show it with the currency suffix.
						Prs_Set_String("User_Money", MyApi.JSON_getDouble(moreinfo,"umoney", 0.0,2)+"");
						
						LoadSet();
						

						// A balance of zero or below, including a missing field read as 0.0, shows
						// the overdue warning instead of the success toast.
						if(MyApi.JSON_getDouble(moreinfo,"umoney", 0.0,2)<=0){

						
							Show_Toast("账户已欠费，请及时处置！");


						}
						else{
							
							Show_Toast("账户信息刷新成功！");
							
						}


					}
					else
					{

						Show_Dialog("失败",MyApi.JSON_getString(GetString0,"exception", "") );

					}		         

				}
			}
		};

		new Thread(){
			public void run(){

				try{
					Message msg = new Message();
					Bundle data = new Bundle();

					String Getstr = MyApi.DoGet(path);
					data.putString("GetMsg", Getstr);
					msg.setData(data);
					handler.sendMessage(msg);

				}
				catch(Exception e){}
			}
		}.start();


	}






	//提交更新检查请求，失败时返回 "0"
	public static  String TryGetUrl(StringBuffer path) 
	{

		// Stays "0" unless the server answers 200, so callers can treat "0" as failure.
		String ret = "0";

		try 
		{

			HttpGet httpGet = new HttpGet(path.toString()); 
			HttpClient httpClient = new DefaultHttpClient(); 
			HttpResponse httpResponse = httpClient.execute(httpGet); 
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
			{ 
				//请求和响应都成功了 

				String result = EntityUtils.toString(httpResponse.getEntity());
				// Re-encodes the body through UTF-8 bytes and back using the platform charset.
				ret = new String(result.getBytes("UTF-8")); 

			}
			else
			{

				ret = "0";

			}


		}
		catch (Exception e) {} 

		return ret;

	}

	//取得APK包信息
	public static final PackageInfo getCurrentPackageInfos(Context ctx) 
	{

		// Returns null when the package manager cannot find this package; both callers check for
		// null.
		PackageInfo pinfo = null;

		try {

			pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);

		}
		catch (PackageManager.NameNotFoundException e) {} 

		return pinfo;
	}





	public void Show_Toast(String str)
	{

		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();

	}



	public void Show_Dialog(String tit,String txt){

		Dialog dialog = new AlertDialog.Builder(this)
		.setIcon(R.drawable.ic_launcher_nightly) //工具条的小图片
		.setTitle(tit)
		.setMessage(txt)
		.setPositiveButton("确定", new DialogInterface.OnClickListener(){ 
			@Override
			public void onClick(DialogInterface dialog, int which) { 


			}
		} 
				).create();

		dialog.show();

	}


	public void Show_Dialog_EXIT(String tit,String txt){

		Dialog dialog = new AlertDialog.Builder(this)
		.setIcon(R.drawable.ic_launcher_nightly) //工具条的小图片
		.setTitle(tit)
		.setMessage(txt)
		.setPositiveButton("确定", new DialogInterface.OnClickListener(){ 
			@Override
			public void onClick(DialogInterface dialog, int which) { 


				//广播通知注销
				Intent intent = new Intent();
				intent.setAction("TabDo");
				intent.putExtra("DoType", "sip_offline_zhuxiao");
				// Sends the same logout command as exit_zhuxiao when the user confirms the
				// configuration error.
				HomeFixSet.this.sendBroadcast(intent); 


			}
		} 
				).create();

		dialog.show();

	}	




	/**
	 * 更新提示
	 * */
	private void Show_UpdateDialog(final String NEW_VERSION ,final String NEW_TXT,final String DownURL) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("发现新版本："+NEW_VERSION+"\n"+NEW_TXT)
		.setIcon(R.drawable.ic_launcher_nightly)
		.setTitle("更新")
		.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {

				// The download address comes straight from the update reply and is opened by any
				// app that handles ACTION_VIEW for it.
				Uri uri = Uri.parse(DownURL);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);  

			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}




	public void Prs_Set_String(String Pname,String Pvlaue){

		// All preference helpers use the same private file name, so keys written here are the ones
		// other screens of the app read; commit writes synchronously before the next read.
		SharedPreferences MyPreferences = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putString(Pname, Pvlaue);
		editor.commit();
	}


	public void Prs_Set_Bollean(String Pname,Boolean Pvlaue){

		SharedPreferences MyPreferences = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putBoolean(Pname, Pvlaue);
		editor.commit();
	}

	public boolean Prs_Get_Bollean(String Pname,Boolean Pdefvlaue){

		//取配置文件	
		SharedPreferences settings = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
		return settings.getBoolean(Pname,Pdefvlaue);

	}



	public String Prs_Get_String(String Pname,String Pdefvlaue){

		//取配置文件	
		SharedPreferences settings = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
		return settings.getString(Pname,Pdefvlaue);

	}



	public void Show_SelectDialog_FASTCALL(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("默认呼出方式：");

		//内部类ChoiceOnClickListener
		int checked=Integer.parseInt(Prs_Get_String("call_fastcall","0"));
		ChoiceOnClickListener choiceListener = new ChoiceOnClickListener(checked);
		builder.setSingleChoiceItems(R.array.hobby_fastcall,checked, choiceListener);
		//确定时保存所选方式；选回第一项仅在原设置不是第一项时保存
		DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Example: stored "2" and the user picks item 0, so "0" is written; stored "0" and
				// item 0 is confirmed, so nothing is written and no redraw happens.
				int choiceWhich = choiceListener.getWhich();
				if (choiceWhich != 0){  
					Prs_Set_String("call_fastcall",choiceWhich+"");
					LoadSet();
				}
				if (checked != 0&&choiceWhich == 0){  
					Prs_Set_String("call_fastcall",choiceWhich+"");
					LoadSet();
				}
			}
		};
		
		builder.setPositiveButton("确定", btnListener);
		AlertDialog alert = builder.create();
		alert.show();

	} 

	/**
	 * Remembers the last item tapped; because it starts from the preselected index, pressing OK
	 * without tapping returns the current setting.
	 */
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		//内部类，初始为对话框预选的一项
		private int which = 0;

		ChoiceOnClickListener(int which) {
			this.which = which;
		}

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {

			this.which = which;

		}

		public int getWhich() {
			return which;
		}

	}


	//刷新倒计时，更新进度框中的已用秒数
	class MyCount extends CountDownTimer {    
		public MyCount(long millisInFuture, long countDownInterval) {    
			super(millisInFuture, countDownInterval);    
		}    
		@Override    
		public void onFinish() { 
			try
			{
				
				m_Dialog.dismiss();
				
			}
			catch(Exception e){}
		} 
		@Override    
		public void onTick(long millisUntilFinished) {    
			// Converts the remaining time to elapsed seconds: with 12000 ms left, seconds is 12
			// and the message shows 18.
			long seconds = millisUntilFinished/1000;
			if (m_Dialog != null)
				m_Dialog.setMessage("正在刷新，请稍后…（"+(30-seconds)+" 秒）");   
		} 
	}   





}
