/*
 * Registers a phone number in three network steps on one screen: request an SMS code, check the
 * code, then create the account. After the account is created, it stores a SIP account row and
 * login preferences and opens the home tabs. GetVcode, CheckVcode and TryReg each set ProgressMsg,
 * show the shared static m_Dialog and start a 90-second countdown timer. Each then runs an HTTP
 * GET on a new thread and posts the reply, under the Bundle key "GetMsg", to a main-thread
 * Handler. Control chains Go_SMS → GetVcode, and do_Reg → CheckVcode → TryReg (only on reply "1")
 * → Show_Dialog_Loged (only on retCode 0).
 */
package selterio.dianhua.nnnview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import selterio.dianhua.R;

import java.text.MessageFormat;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class New_Reg extends Activity {
	/**
	 * Base text of the progress dialog. Each request sets it before showing the dialog, and the
	 * timers append a seconds count to it on every tick, so the newest request's text wins.
	 */
	String ProgressMsg = "";
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before GetMyPhoneNumber, which looks up editText1_ID.
		setContentView(R.layout.laynewreg);
		
		//取本机手机号
		GetMyPhoneNumber();
	}
    
    //取验证码
    public void Go_SMS(View v){
    	EditText InputPhone = (EditText) findViewById(R.id.editText1_ID);
    	// A phone field that is blank after trimming only shows a prompt; no request is sent.
    	if(InputPhone.getText().toString().trim().equals("")){
    		Show_Dialog("", "请输入当前手机的手机号码");
    	}else{
    		Button b1 = (Button)findViewById(R.id.button_getsms);
    		// Disabling the button blocks overlapping requests. It is re-enabled by GetVcode's
    		// handler on failure or by MyCount2.onFinish.
    		b1.setEnabled(false);
    		b=0;
    		GetVcode(InputPhone.getText().toString().trim());//请求短信验证码
    	}
    }
    
    //做注册
    public void do_Reg(View v){
    	EditText InputPhone = (EditText) findViewById(R.id.editText1_ID);
    	EditText InputPWD = (EditText) findViewById(R.id.editText1_PWD);
    	EditText InputSMSCODE = (EditText) findViewById(R.id.editText1_SMS);
    	EditText editText1_TJR = (EditText) findViewById(R.id.editText1_TJR);
    	
    	// Fields are checked in order (phone, password, code), so only the first missing one is
    	// reported. The TJR field may be empty.
    	if(InputPhone.getText().toString().trim().equals("")){
    		Show_Dialog("", "请输入当前手机的手机号码");
    	}else if(InputPWD.getText().toString().trim().equals("")){
    		Show_Dialog("", "请填写密码");
    	}else if(InputSMSCODE.getText().toString().trim().equals("")){
    		Show_Dialog("", "请填写验证码");
    	}else{
    		//检查验证码
    		CheckVcode(InputPhone.getText().toString(),InputPWD.getText().toString(),InputSMSCODE.getText().toString().trim(),editText1_TJR.getText().toString().trim());
    	}
    }
    
    //通过Http请求,注册中间
    @SuppressLint({ "HandlerLeak", "DefaultLocale" })
	private void TryReg(final String UserPhone,final String PWD,final String TJR) {
		//显示进度条
    	ProgressMsg ="正在注册，请稍后……";
    	// The dialog cannot be dismissed with Back, so it stays until the handler replies or
    	// MyCount finishes after 90 seconds.
    	m_Dialog = ProgressDialog.show(this,"", ProgressMsg, true);
    	m_Dialog.setIcon(android.R.drawable.ic_lock_idle_alarm);
    	m_Dialog.setCancelable(false);//是否可以按“返回键”消失 
    	m_Dialog.show();
    	// 90000 ms with 1000 ms ticks; MyCount.onTick turns this into an elapsed-seconds display.
    	mc = new MyCount(90000, 1000);
    	mc.start();
    	
    	// MessageFormat fills {0}, {1} and {2} with the URL-encoded phone, password and TJR.
    	// Encoding keeps a password such as "a&b" from splitting the query, since it is sent as
    	// "a%26b".
    	final String path = MessageFormat.format(MyApi.JSON_APIServerHost+"reg_zb"+
				"&uphone={0}"+
				"&upwd={1}"+
				"&from=android&tjr={2}", Uri.encode(UserPhone),Uri.encode(PWD),Uri.encode(TJR));
    	
		// The Handler is built on the main thread, so handleMessage may touch dialogs and views
		// that the worker thread must not.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
						super.handleMessage(msg);
						Bundle b = msg.getData(); //拿到传过来的消息的数据
						// Dismissing the dialog and cancelling the timer first stops the countdown
						// from rewriting the dialog after the reply has arrived.
						m_Dialog.dismiss();
						mc.cancel();
						
						// A reply equal to MyApi.JSON_HttpGetError takes the first branch.
						// Otherwise retCode is read with a default of -99, so a reply lacking
						// retCode counts as a failure and shows the server's "exception" text.
						String GetString0 = b.getString("GetMsg").trim();
						//取网络返回失败？
			    		if (GetString0.equals(MyApi.JSON_HttpGetError)){ 
			    			Show_Dialog("失败", MyApi.JSON_getString(MyApi.JSON_HttpGetError,"exception","") );
			    		}else{
			    			//取服务器返回正确？
			    			int GetRetCode = MyApi.JSON_getInt(GetString0, "retCode", -99);
			    			if(GetRetCode == 0){
			    				// Phone and password are passed on so the success dialog can store
			    				// them and derive the extension id.
			    				Show_Dialog_Loged( "注册成功", "点击确定进入", UserPhone,PWD);
			    			} else{
			    				Show_Dialog("登录失败", MyApi.JSON_getString(GetString0, "exception", "") );
			    			}
			    		}
			}
		};

		// The request runs off the main thread. If anything in the block throws, the exception is
		// swallowed and no message is sent, so only MyCount.onFinish clears the dialog.
		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					Bundle b = new Bundle();// 存放数据
					b.putString("GetMsg", MyApi.DoGet(path));
					msg.setData(b);
					handler.sendMessage(msg); // 向Handler发送消息,更新UI
				} catch (Exception e) { }
			}
		}.start();
	}
    
    //显示提示框
    public void Show_Dialog(String tit,String txt)  
    {  
           Dialog dialog =new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher_nightly).setTitle(tit).setMessage(txt)
           .setPositiveButton("确定", new DialogInterface.OnClickListener()  
               {  
                    // The listener does nothing; pressing the button just closes the dialog.
                    public void onClick(DialogInterface dialog, int which)
                    {    
                         
                    }  
               }).create();
           dialog.show();   
    }
    //显示提示框，未成功就退出
    public void Show_Dialog_False(String tit,String txt)  
    {  
           Dialog dialog =new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher_nightly).setTitle(tit).setMessage(txt)
           .setPositiveButton("返回", new DialogInterface.OnClickListener()  
               {  
                    public void onClick(DialogInterface dialog, int which)
                    {    
                    	// Unlike Show_Dialog, confirming here closes the registration screen.
                    	New_Reg.this.finish();
                    }  
               }).create();
           dialog.show();   
    }
    //返回按钮
    public void Go_Home(View v){
    	// Finishing returns to whichever activity started this one.
    	this.finish();
    }
    
    //取本机手机号方法
    private void GetMyPhoneNumber(){
        // Prefills the phone field from the SIM line number, with any country code removed.
        TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
	      String phoneId = tm.getLine1Number();
	      // The leading "-" anchors the prefix removal to the start, and string concatenation
	      // turns a null number into "-null". For example, "+8613800001234" becomes
	      // "-+8613800001234", the "-+86" rule leaves "13800001234", and the final replace drops
	      // any remaining dashes.
	      phoneId = ("-" + phoneId)
	    		  .replace("-0086", "")
       			  .replace("-86", "")
       			  .replace("-+0086", "")
       			  .replace("-+86", "")
       			  .replace("-", "")
       			  ;

	      EditText InputPhone = (EditText) findViewById(R.id.editText1_ID);//显示手机号码
	      // Only an 11-character result is shown. Anything else, including "null" (4 characters),
	      // clears the field for manual entry.
	      if(phoneId.length()==11){
	    	  InputPhone.setText(phoneId);	    	  
	      }else{
	    	  InputPhone.setText("");
	      }
    }
    
    //注册成功后自动登录到界面
    public void Show_Dialog_Loged1(String tit,String txt,final String uphone,final String UPWD,final String account)  
    {  
           // Same flow as Show_Dialog_Loged, but the extension id comes from the account argument,
           // and def_net_out is also written.
           Dialog dialog =new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher_nightly).setTitle(tit).setMessage(txt)
           .setPositiveButton("进入", new DialogInterface.OnClickListener()  
               {  
                    public void onClick(DialogInterface dialog, int which)
                    {    
                    	//分机号信息
                    	final String    user_id  = account;//分机ID
                        final String    user_pwd  = UPWD;
                        final String    server_ip  = MyApi.JSON_SIPIP;
            			
            			//登记分机信息到数据库
                        DatabaseHelper dbHelper = new DatabaseHelper(New_Reg.this,getString(R.string.sqlitedb_name),34);
            	    	  SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
            	    	  // Placeholders bind in order: display_name and username take the
            	    	  // extension id, and data takes the password. With id U and server S,
            	    	  // acc_id is "<sip:U@S>" and both reg_uri and proxy are "sip:S:5060". All
            	    	  // other columns are fixed literals.
            	    	  sqliteDatabase.execSQL(
            	    			  "insert into accounts(active,wizard,display_name,priority,acc_id,reg_uri,mwi_enabled,publish_enabled,reg_timeout,ka_interval,pidf_tuple_id,force_contact,allow_contact_rewrite,contact_rewrite_method,contact_params,contact_uri_params,transport,use_srtp,use_zrtp,proxy,reg_use_proxy,realm,scheme,username,datatype,data,sip_stack,vm_nbr,reg_dbr,try_clean_reg,use_rfc5626,rfc5626_instance_id,rfc5626_reg_id,vid_in_auto_show,vid_out_auto_transmit,rtp_port,rtp_enable_qos,rtp_qos_dscp,rtp_bound_addr,rtp_public_addr,android_group,allow_via_rewrite,sip_stun_use,media_stun_use,ice_cfg_use,ice_cfg_enable,turn_cfg_use,turn_cfg_enable,turn_cfg_server,turn_cfg_user,turn_cfg_pwd) values('1','VOIPDOUP',?,'100',?,?,'False','0','1800','0','','','1','2','','','1','-1','-1',?,'3','*','Digest',?,'0',?,'0','','-1','0','1','','','-1','-1','-1','-1','-1','','','','0','-1','-1','-1','0','-1','0','','','')",
            	    			  new Object[]{ user_id, "<sip:" + user_id + "@" + server_ip + ">", "sip:" + server_ip + ":5060", "sip:" + server_ip + ":5060", user_id, user_pwd });
            	    	  sqliteDatabase.close();
            	    	  
            		    //填写分机等配置信息
            		    SharedPreferences MyPreferences = New_Reg.this.getSharedPreferences("selterio.dianhua_preferences", Activity.MODE_PRIVATE);   
            	    	SharedPreferences.Editor editor = MyPreferences.edit();
            	    	editor.putString("User_Phone",uphone);//用户手机号码
            	    	editor.putString("User_PWD",UPWD);//用户密码
            	    	editor.putString("User_HJ", user_id);//用户分机号
            	    	editor.putString("User_Money", "0");//写入用户余额
            	    	editor.putString("User_EndDate", "");//写入用户到期日期
            	    	editor.putString("def_net_out","2");//默认拨号类型
            	    	// commit writes synchronously, so the values are on disk before the home
            	    	// activity starts and reads them.
            	    	editor.commit();   	    	 
                   	 
            		    Intent intent_rec = new Intent();
            		    intent_rec.putExtra("notice_value", "");//可能会传递的信息
            		    intent_rec.setClass(New_Reg.this,HomeTabHostAcitivity.class);
            		    startActivity(intent_rec);
            		    // Finishing removes registration from the back stack, so Back from the
            		    // home tabs does not return here.
            		    finish();
                    }  
               }).create();
           dialog.show();   
    }
    //注册成功后自动登录到界面
    @SuppressLint({ "WorldWriteableFiles", "WorldReadableFiles" })
	public void Show_Dialog_Loged(String tit,String txt,final String uphone,final String UPWD)  
    {  
           Dialog dialog =new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher_nightly).setTitle(tit).setMessage(txt)
           .setPositiveButton("进入", new DialogInterface.OnClickListener()  
               {  
                    public void onClick(DialogInterface dialog, int which)
                    {    
                    	//分机号信息
                    	final String    user_id  =  "7001"+uphone;//分机ID
                        final String    user_pwd  =UPWD;
                        final String    server_ip  =MyApi.JSON_SIPIP;
            			
            			//登记分机信息到数据库
                        DatabaseHelper dbHelper = new DatabaseHelper(New_Reg.this,getString(R.string.sqlitedb_name),34);
            	    	  SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
            	    	  sqliteDatabase.execSQL(
            	    			  "insert into accounts(active,wizard,display_name,priority,acc_id,reg_uri,mwi_enabled,publish_enabled,reg_timeout,ka_interval,pidf_tuple_id,force_contact,allow_contact_rewrite,contact_rewrite_method,contact_params,contact_uri_params,transport,use_srtp,use_zrtp,proxy,reg_use_proxy,realm,scheme,username,datatype,data,sip_stack,vm_nbr,reg_dbr,try_clean_reg,use_rfc5626,rfc5626_instance_id,rfc5626_reg_id,vid_in_auto_show,vid_out_auto_transmit,rtp_port,rtp_enable_qos,rtp_qos_dscp,rtp_bound_addr,rtp_public_addr,android_group,allow_via_rewrite,sip_stun_use,media_stun_use,ice_cfg_use,ice_cfg_enable,turn_cfg_use,turn_cfg_enable,turn_cfg_server,turn_cfg_user,turn_cfg_pwd) values('1','VOIPDOUP',?,'100',?,?,'False','0','1800','0','','','1','2','','','1','-1','-1',?,'3','*','Digest',?,'0',?,'0','','-1','0','1','','','-1','-1','-1','-1','-1','','','','0','-1','-1','-1','0','-1','0','','','')",
            	    			  new Object[]{ user_id, "<sip:" + user_id + "@" + server_ip + ">", "sip:" + server_ip + ":5060", "sip:" + server_ip + ":5060", user_id, user_pwd });
            	    	  sqliteDatabase.close();
            	    	  
            		    //填写分机等配置信息
            		    SharedPreferences MyPreferences = New_Reg.this.getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);   
            	    	SharedPreferences.Editor editor = MyPreferences.edit();
            	    	editor.putString("User_Phone",uphone);//用户手机号码
            	    	editor.putString("User_PWD",UPWD);//用户密码
            	    	editor.putString("User_HJ", user_id);//用户分机号
            	    	editor.putString("User_Money", "0");//写入用户余额
            	    	editor.putString("User_EndDate", "");//写入用户到期日期
            	    	editor.commit();   	    	 
                   	 
            		    Intent intent_rec = new Intent();
            		    intent_rec.putExtra("notice_value", "");//可能会传递的信息
            		    intent_rec.setClass(New_Reg.this,HomeTabHostAcitivity.class);
            		    startActivity(intent_rec);
            		    finish();
                    }  
               }).create();
           dialog.show();   
    }
    
    //前台网络请求创建
    public static String TryGetUrl(StringBuffer path) {
		String content = "";
		try {
			HttpGet httpGet = new HttpGet(path.toString());
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
			//请求和响应都成功了
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				//Read the contents of an entity and return it as a String.
				content =EntityUtils.toString(httpResponse.getEntity());
				// Encodes the body as UTF-8 and rebuilds it with the platform default charset,
				// which on Android is UTF-8.
				content = new String(content.getBytes("UTF-8"));
			//请求肯定失败了
			}else{
				content="x500";//服务器返回错误
			}
		} catch (Exception e) { 
			content="x400";//手机到服务器不通，需要检查网络
		}
		return content;
	}
    
  //取得验证码
    @SuppressLint({ "HandlerLeak", "DefaultLocale" })
	private void GetVcode(final String UserPhone) {
		//显示进度条
    	ProgressMsg ="正在等待注册短信，请稍后……";
    	m_Dialog = ProgressDialog.show(this,"", ProgressMsg, true);
    	m_Dialog.setIcon(android.R.drawable.ic_lock_idle_alarm);
    	m_Dialog.setCancelable(false);//是否可以按“返回键”消失 
    	m_Dialog.show();
    	// MyCount2 counts the same 90 seconds but shows the remaining seconds and also drives the
    	// SMS button label.
    	mc2 = new MyCount2(90000, 1000);
    	mc2.start();
    	
    	// Only the phone is URL-encoded; the app id from resources is inserted as it stands.
    	final StringBuffer path =new StringBuffer("http://sms.example/API/Ser/S_REG_SMS_getSMS.aspx?appid=[应用ID]&phone=[手机]"
    			.replace("[手机]", Uri.encode(UserPhone))
    			.replace("[应用ID]", getResources().getString(R.string.app_appid))
    			);
    	
		final Handler handler = new Handler(){
			@Override
			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				    super.handleMessage(msg);
					Bundle b = msg.getData(); //拿到传过来的消息的数据
					m_Dialog.dismiss();
					String GetString0 = b.getString("GetMsg").trim();
		    		// On x400, x500 or any reply other than "1", the timer is cancelled and the
		    		// button restored at once. On "1" the timer keeps running, so the button stays
		    		// disabled with a countdown until MyCount2.onFinish, which limits resending.
		    		if (GetString0.equals("x400")){ 
		    			mc2.cancel();
		    			Show_Dialog("失败", "请检查手机网络状态、GPRS模式是否为NAT方式或稍后再试！" );
		    			Button b1 = (Button)findViewById(R.id.button_getsms);
		    			b1.setText("短信获取");
		    			b1.setEnabled(true);
		    		}else
		    		 if (GetString0.equals("x500")){
		    			mc2.cancel();
		    			Show_Dialog("失败", "服务器忙，请稍后再试……");
		    			Button b1 = (Button)findViewById(R.id.button_getsms);
		    			b1.setText("短信获取");
		    			b1.setEnabled(true);
		    		 }else{
		    			if(GetString0.equals("1")){
		    				Show_Dialog("请求成功", "请注意接收短信！");
				    		}else{
				    			mc2.cancel();
				    			Show_Dialog("错误", "服务器忙，请稍后尝试注册…");
				    			Button b1 = (Button)findViewById(R.id.button_getsms);
				    			b1.setText("短信获取");
				    			b1.setEnabled(true);
				    		}
		    		 }
			}
		};

		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					Bundle b = new Bundle();// 存放数据
					b.putString("GetMsg", TryGetUrl(path));
					msg.setData(b);
					handler.sendMessage(msg); // 向Handler发送消息,更新UI
				} catch (Exception e) { }
			}
		}.start();
	}
    
  //检查验证码是否正确
    @SuppressLint({ "HandlerLeak", "DefaultLocale" })
	private void CheckVcode(final String UserPhone,final String UPWD,final String SMSVCODE,final String TJR) {
		//显示进度条
    	ProgressMsg ="正在等待注册短信，请稍后……";
    	m_Dialog = ProgressDialog.show(this,"", ProgressMsg, true);
    	m_Dialog.setIcon(android.R.drawable.ic_lock_idle_alarm);
    	m_Dialog.setCancelable(false);//是否可以按“返回键”消失 
    	m_Dialog.show();
    	// The countdown left over from GetVcode is cancelled before being replaced, so two timers
    	// never drive the button and dialog at once.
    	if (mc2 != null) mc2.cancel();
    	mc2 = new MyCount2(90000, 1000);
    	mc2.start();
    	
    	final StringBuffer path =new StringBuffer("http://sms.example/API/Ser/S_Reg_SMS_OK.aspx?appid=[应用ID]&phone=[手机]&smscode=[验证码]"
    			.replace("[手机]", Uri.encode(UserPhone))
    			.replace("[验证码]",Uri.encode(SMSVCODE))
    			.replace("[应用ID]", getResources().getString(R.string.app_appid))
    			);
    	
		final Handler handler = new Handler(){
			@Override
			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg) {
				    super.handleMessage(msg);
					Bundle b = msg.getData(); //拿到传过来的消息的数据
					m_Dialog.dismiss();
					// Network and server errors use the same markers as GetVcode, but the button
					// is not touched here.
					String GetString0 = b.getString("GetMsg").trim();
		    		if (GetString0.equals("x400")){ 
		    			mc2.cancel();
		    			Show_Dialog("失败", "请检查手机网络状态、GPRS模式是否为NAT方式或稍后再试！" );
		    		}else if (GetString0.equals("x500")){
		    			mc2.cancel();
		    			Show_Dialog("失败", "服务器忙，请稍后再试……");
		    		}else{
		    			if(GetString0.equals("1")){
		    				// TryReg shows its own dialog and reassigns m_Dialog, so later timer
		    				// ticks act on that new dialog.
		    				TryReg(UserPhone,UPWD,TJR);//真正注册到服务器平台
				    	}else{
				    		Show_Dialog("错误", "验证码错误！");
				    	}
		    		}
			}
		};

		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					Bundle b = new Bundle();// 存放数据
					b.putString("GetMsg", TryGetUrl(path));
					msg.setData(b);
					handler.sendMessage(msg); // 向Handler发送消息,更新UI
				} catch (Exception e) { }
			}
		}.start();
	}
    
    //创建等待框MyCount
 	static ProgressDialog m_Dialog;
 	MyCount mc ;
 	MyCount2 mc2 ;
 	class MyCount extends CountDownTimer {
 		public MyCount(long millisInFuture, long countDownInterval) {
 			super(millisInFuture, countDownInterval);
 		}

 		@Override
 		public void onFinish() {
 			try {
 				// Wrapped in a try so a failure when the dialog is already gone is ignored.
 				m_Dialog.dismiss();
 			} catch (Exception e) {
 			}
 		}

 		@Override
 		public void onTick(long millisUntilFinished) {
 			// Elapsed time is 90 minus the remaining whole seconds. For example, 84500 ms left
 			// gives 84, so the dialog shows 6 seconds; the 90 matches the 90000 passed in TryReg.
 			long seconds = millisUntilFinished / 1000;
 			m_Dialog.setMessage(ProgressMsg + "（" + (90 - seconds) + " 秒）");
 		}
 	}
 	
    //2创建等待框MyCount2短信验证码
  	int a=0,b=0;
  	int RegSMS=-99;
  	class MyCount2 extends CountDownTimer {
  		public MyCount2(long millisInFuture, long countDownInterval) {
  			super(millisInFuture, countDownInterval);
  		}
  		
  		@Override
  		public void onFinish() {
  			try {
  				// After 90 seconds the dialog is closed and the SMS button re-enabled, so the user
  				// can ask for a new code.
  				m_Dialog.dismiss();
			    Button   b1 = (Button)findViewById(R.id.button_getsms);
			    b1.setText("短信验证码");
			    b1.setEnabled(true);
			    b=0;
  			} catch (Exception e) {
  			}
  		}

  		@Override
  		public void onTick(long millisUntilFinished) {
  			long seconds = millisUntilFinished / 1000;
  			// Remaining seconds, for example 45200 ms left shows 45.
  			m_Dialog.setMessage(ProgressMsg + "（" + seconds + " 秒）");
  			Button   b1 = (Button)findViewById(R.id.button_getsms);
  			b1.setText(seconds + "  秒");
  			// Disabling on every tick keeps the button locked for the whole countdown even if it
  			// was enabled meanwhile.
  			b1.setEnabled(false);
  		} 		
  	}
  	
	//参数保存
 	public void Prs_Set_String(String Pname,String Pvlaue){
 		// Stores one string in the same preferences file used at registration; commit makes the
 		// write synchronous.
 		SharedPreferences MyPreferences = getSharedPreferences("selterio.dianhua_preferences", Activity.MODE_PRIVATE);   
    	SharedPreferences.Editor editor = MyPreferences.edit();
    	editor.putString(Pname,Pvlaue);
    	editor.commit();
 	}
	  
}
