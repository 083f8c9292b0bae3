/*
 * Login screen for a phone-call app. On creation it wipes the cached balance, expiry and audio
 * settings and rebuilds an empty accounts table, then lets the user log in or ask for a password
 * by SMS. Both requests run a blocking HTTP GET on a worker thread. The reply string goes to a
 * main-thread Handler inside a Bundle under "GetMsg". A static progress dialog and the shared
 * ProgressMsg are driven by MyCount, which shows the elapsed seconds and dismisses the dialog
 * after 30 s. A successful login writes one SIP account row and the user's preferences, then opens
 * HomeTabHostAcitivity.
 */
package selterio.dianhua.nnnview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import selterio.dianhua.R;

import cn.jpush.android.api.JPushInterface;

import java.text.MessageFormat;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class New_Login extends Activity {
	/**
	 * Schema for the accounts table. onCreate drops the table and recreates it from this, so every
	 * visit to this screen starts with no stored account.
	 */
	static final String TABLE_ACCOUNT_CREATE = 
            "CREATE TABLE IF NOT EXISTS accounts (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "active INTEGER," +
            "wizard TEXT," +
            "display_name TEXT," +
            "priority INTEGER," +
            "acc_id TEXT NOT NULL," +
            
            "reg_uri TEXT," +
            "mwi_enabled BOOLEAN," +
            "publish_enabled INTEGER," +
            "reg_timeout INTEGER," +
            "ka_interval INTEGER," +
            "pidf_tuple_id TEXT," + 
            
            "force_contact TEXT," +
            "allow_contact_rewrite INTEGER," +
            "contact_rewrite_method INTEGER," +
            "contact_params TEXT," +
            "contact_uri_params TEXT," +
            
            "transport INTEGER," +
            "use_srtp INTEGER," +
            "use_zrtp INTEGER," +
            
            "proxy TEXT," +
            "reg_use_proxy INTEGER," +
            
            "realm TEXT," +
            "scheme TEXT," +
            "username TEXT," +
            "datatype INTEGER," +
            "data TEXT," +
            "sip_stack INTEGER," +
            
            
            "vm_nbr TEXT," +
            "reg_dbr INTEGER," +
            "try_clean_reg INTEGER," +
            "use_rfc5626 INTEGER DEFAULT 1," +
            "rfc5626_instance_id TEXT," +
            "rfc5626_reg_id TEXT," +
            
            "vid_in_auto_show INTEGER DEFAULT -1," +
            "vid_out_auto_transmit INTEGER DEFAULT -1," +
            "rtp_port INTEGER DEFAULT -1," +
            "rtp_enable_qos INTEGER DEFAULT -1," +
            "rtp_qos_dscp INTEGER DEFAULT -1," +
            "rtp_bound_addr TEXT," +
            "rtp_public_addr TEXT," +
            "android_group TEXT," +
            "allow_via_rewrite INTEGER DEFAULT 0," +
            "sip_stun_use INTEGER DEFAULT -1," +
            "media_stun_use INTEGER DEFAULT -1," +
            "ice_cfg_use INTEGER DEFAULT -1," +
            "ice_cfg_enable INTEGER DEFAULT 0," +
            "turn_cfg_use INTEGER DEFAULT -1," +
            "turn_cfg_enable INTEGER DEFAULT 0," +
            "turn_cfg_server TEXT," +
            "turn_cfg_user TEXT," +
            "turn_cfg_pwd TEXT" +
            ");";
      

	/**
	 * Base text of the current progress dialog; MyCount appends the elapsed seconds to it on each
	 * tick.
	 */
	String ProgressMsg ="";
	/**
	 * Static so the inner MyCount timer and both response handlers reach the same dialog; each
	 * request replaces it with a new one.
	 */
	static ProgressDialog m_Dialog;	
	AlertDialog dlg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laynewlogin);  
        // Resets the per-session values; any exception here is swallowed so the screen still
        // appears.
        try {
        Prs_Set_String("User_EndDate","");
        Prs_Set_String("User_Money","");
         
               
        Prs_Set_String("accinf","");
        
        // Clears every key in the "audio" preferences file.
        SharedPreferences MyPreferences1 = this.getSharedPreferences("audio", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = MyPreferences1.edit();	
        editor1.clear().commit();  
        
        DatabaseHelper dbHelper = new DatabaseHelper(this, getString(R.string.sqlitedb_name), 34);
        SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
    	// Dropping before creating discards any saved account instead of keeping the old rows.
    	sqliteDatabase.execSQL("drop table if exists accounts ");
    	sqliteDatabase.execSQL(TABLE_ACCOUNT_CREATE );
    	sqliteDatabase.close();
        }
        catch (Exception ex)
        {}
        
        
        
        // Tags this install with the alias "notlogin" while no one is logged in.
        JPushInterface.setAliasAndTags(this, "notlogin", null);
        
        
        
        
        final CheckBox cb1 = (CheckBox)findViewById(R.id.checkBox1);
        final CheckBox cb2 = (CheckBox) findViewById(R.id.checkBox2);
        // Both boxes start checked, so by default the password is remembered and login is
        // automatic.
        cb1.setChecked(true); //记住密码
        cb2.setChecked(true); //自动登陆
        
        EditText Uid = (EditText) findViewById(R.id.editText1_ID);
        EditText Upwd = (EditText) findViewById(R.id.editText3_ID);
              
        // The saved phone and password are prefilled only when the last login had
        // remember-password checked.
        if (Prs_Get_Bollean("RemaberPWD",false)==true)
        {
           Uid.setText(Prs_Get_String("User_Phone","") );
           Upwd.setText(Prs_Get_String("User_PWD","") );
        }
        
        // Keeps auto-login dependent on remember-password: unchecking this box also unchecks
        // auto-login.
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked==false)
					cb2.setChecked(false);
				
			}
		});
        
        // Checking auto-login forces remember-password on, the other half of the same rule.
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked==true)
					cb1.setChecked(true);
				
			}
		});
        
        
    }
    
    /**
     * Asks the server to text a password. It needs a non-blank phone number, which is trimmed
     * before sending.
     */
    public void do_getpwd(View v) {
    	EditText Uid = (EditText) findViewById(R.id.editText1_ID);                
        if (Uid.getText().toString().trim().length() >0 )
        {
        	GetPwd(Uid.getText().toString().trim());        	
        }else
        {
        	Show_Dialog("提示", "请先填写手机号码！");
        }  
    }
    
    public void Do_Reg001(View v) {
    	
    	Intent i = new Intent(this, New_Reg.class);
		startActivity(i);
		
    }
    
    /**
     * Saves both checkbox choices before the request, so they are stored even if the login then
     * fails. Phone and password are sent untrimmed.
     */
    public void do_login(View v) {
        EditText Uid = (EditText) findViewById(R.id.editText1_ID);
        EditText Upwd = (EditText) findViewById(R.id.editText3_ID);
        CheckBox cb1 = (CheckBox)findViewById(R.id.checkBox1);
        CheckBox cb2 = (CheckBox) findViewById(R.id.checkBox2);        
                
        if (cb1.isChecked()==true)
        {
        Prs_Set_Bollean("RemaberPWD",true);   
        }else
        {
        Prs_Set_Bollean("RemaberPWD",false);   
        }
        
        if (cb2.isChecked()==true)
        {
        Prs_Set_Bollean("Auto_Login",true);   
        }else
        {
        Prs_Set_Bollean("Auto_Login",false);   
        }
       
         
        NowLogin(Uid.getText().toString(),Upwd.getText().toString());

    }
    
    public void Do_ShengTY(View v) {
    	Intent intent = new Intent();
		intent.putExtra("OpenUrl", "http://shop.example");
		intent.setClass(this,WebCenter.class);
		startActivity(intent);		
    }
    
    /**
     * Shows a one-button message dialog; the button only closes it.
     */
    public void Show_Dialog(String tit,String txt) {
    	
    	  Dialog dialog = new AlertDialog.Builder(this)
          .setIcon(R.drawable.ic_launcher_nightly)
          .setTitle(tit)
          .setMessage(txt)
          .setPositiveButton("确定", new DialogInterface.OnClickListener() {
          
              @Override
              public void onClick(DialogInterface dialog, int which) {
                 
              } 
          })       
          .create();
    	  dialog.show();
    }
    
    
    /**
     * Fetches the URL synchronously. It returns the body on HTTP 200, "x500" on any other status,
     * and "x400" if the request throws. It blocks, so it must run off the main thread.
     */
    public static String TryGetUrl( StringBuffer path ){
    	
    	String s="x400";
     	try {
            HttpGet httpGet = new HttpGet(path.toString());
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
          	String result = EntityUtils.toString(httpResponse.getEntity());                          
          	s = new String(result.getBytes("UTF-8"));   
            }
            else
            	s = "x500";
     	}
     	catch (Exception e)
     	{}
     	return s;      
    }
    
    
    @SuppressLint({ "HandlerLeak", "DefaultLocale" })
	private void NowLogin(final String UserPhone,final String Upwd)
    {
    	ProgressMsg="正在登录，请稍后……";  	   
        // Indeterminate dialog; MyCount dismisses it after 30 s if no response has arrived by
        // then.
        m_Dialog = ProgressDialog.show(this, "", ProgressMsg, true);
        m_Dialog.setIcon( android.R.drawable.ic_lock_idle_alarm );        
        final MyCount mc = new MyCount(30000, 1000);
        mc.start();
        
        // Phone and password are URI-encoded before MessageFormat puts them into the query string
        // as {0} and {1}.
        final String path = MessageFormat.format( MyApi.JSON_APIServerHost+"login"+"&uphone={0}&upwd={1}", Uri.encode(UserPhone),Uri.encode(Upwd));
 		// Created on the UI thread, so handleMessage runs there and may touch dialogs.
 		final Handler handler= new Handler(){  
 			@Override
 			public void handleMessage(Message msg){      		   
 	    		super.handleMessage(msg);  	    		  	    			
 	    		Bundle b = msg.getData();
 	    		m_Dialog.dismiss();
 	    		mc.cancel();
 	    		
 	    		 // If DoGet throws, the worker sends no message and the dialog stays until the
 	    		 // timer dismisses it.
 	    		 String GetString0 = b.getString("GetMsg").trim();  
 	    		 // Matches the value MyApi.DoGet returns on failure. The error text is then read
 	    		 // from the "exception" field of that same constant.
 	    		 if (GetString0.equals(MyApi.JSON_HttpGetError))
 	    		 {
 	    			 Show_Dialog("失败", MyApi.JSON_getString(MyApi.JSON_HttpGetError,"exception","")); 
 	    		 }
 	    		 else 
 	    		 {
 	    			 
 	    			 // retCode 0 means success. A missing or unparsable code falls back to -99 and
 	    			 // counts as failure. "moreinfo" is itself a JSON string holding accountid,
 	    			 // umoney and endtime.
 	    			 if ( MyApi.JSON_getInt(GetString0,"retCode",-99) == 0)
 	    			 {
 	    				String moreinfo = MyApi.JSON_getString(GetString0,"moreinfo","");
 	    				Show_Dialog_Loged("","恭喜：登录成功！",UserPhone,MyApi.JSON_getString(moreinfo,"accountid",""),Upwd,MyApi.JSON_getDouble(moreinfo,"umoney",0.0,2).toString(),MyApi.JSON_getString(moreinfo,"endtime",""));   	    				   
 	 	    		 }else	 	    			
 	 	    		 Show_Dialog("登录失败", MyApi.JSON_getString(GetString0,"exception","")); 	    		 
 	    			 
 	    		 	    		  	    		
 	    	 	}
 	    	}
      	};	
      	
      	// Runs the blocking request off the UI thread and posts the result back through handler.
      	new Thread(){
      		@Override
      		public void run() {  
     			try{  
     				Message msg = new Message();
     	    		Bundle b = new Bundle();  	    		
     	    		 b.putString("GetMsg",MyApi.DoGet(path));
     	    		msg.setData(b);
     	    		handler.sendMessage(msg);
     	    	 	
     			}catch (Exception ex){  
     			}  
     		}  
     	}.start();
    }
    
	@SuppressLint({ "HandlerLeak", "DefaultLocale" })
	private void GetPwd(final String UserPhone)
	{	
		// Unlike login, this dialog cannot be cancelled by the user; only a response or the 30 s
		// timer closes it.
		ProgressMsg="正在等待系统短信，请稍后……";
	   
        m_Dialog = ProgressDialog.show(this, "", ProgressMsg, true);
        m_Dialog.setIcon( android.R.drawable.ic_lock_idle_alarm );
        m_Dialog.setCancelable(false);
        final MyCount mc = new MyCount(30000, 1000);
        mc.start();
        // The phone number and app id are substituted as they are, without URL encoding.
        final StringBuffer path = new StringBuffer("http://api.example/API/Ser/S_Get_PWD.aspx?appid=[应用ID]&phone=[手机]".replace("[手机]", UserPhone).replace("[应用ID]", this.getResources().getString(R.string.app_appid)));
 		final Handler handler= new Handler(){  
 			@Override
 			@SuppressLint("DefaultLocale")
			public void handleMessage(Message msg){      		   
 	    		super.handleMessage(msg);  	    		  	    			
 	    		Bundle b = msg.getData();
 	    		m_Dialog.dismiss();
 	    		String GetString0 = b.getString("GetMsg").trim();    			
 	    		// "x400" and "x500" come from TryGetUrl, and "1" is the success reply. Any other
 	    		// body is shown word for word as an error.
 	    		if (GetString0.equals("x400"))
 	    		{
 	    			mc.cancel();
 	    			 Show_Dialog("失败", "请检查手机网络状态、GPRS模式是否为NAT方式或稍后再试！");
 	    		}else if(GetString0.equals("x500"))
 	    		{
 	    			mc.cancel();
 	    			Show_Dialog("失败", "服务器忙，请稍后再试……");
 	    		}else if (GetString0.equals("1"))  
 		    		Show_Dialog("请求成功", "稍后系统将以短信方式发送密码到您手机！");  
 		    	else 
 		    		Show_Dialog("错误", GetString0);  
 	    		 	    		  	    		
 	    	 	}
      	};	
      	
      	new Thread(){
      		@Override
      		public void run() {  
     			try{  
     				Message msg = new Message();
     	    		Bundle b = new Bundle();  	    		
     	    		 b.putString("GetMsg",TryGetUrl(path));
     	    		msg.setData(b);
     	    		handler.sendMessage(msg);
     	    	 	
     			}catch (Exception ex){  
     			}  
     		}  
     	}.start();
	}
	
	public void Show_Toast(String str)
	{
		
	  Toast mToast;
	  	mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT );
	  	mToast.show();		
	}
	
	
	/**
	 * The server's account id becomes the SIP user name and the login password its credential.
	 * Nothing is stored until the user taps the button.
	 */
	public void Show_Dialog_Loged(String tit,String txt,final String uphone,final String user_HJ,final String upwd,final String umoney,final String uenddate) {
    	
  	  Dialog dialog = new AlertDialog.Builder(this)
        .setIcon(R.drawable.ic_launcher_nightly)
        .setTitle(tit)
        .setMessage(txt)
        .setPositiveButton("进入", new DialogInterface.OnClickListener() {
        
            
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//保存账号并进入
				  final String user_id = user_HJ;
				  final String user_pwd = upwd;
				  final String server_ip = MyApi.JSON_SIPIP;
				  
				  // On the table that onCreate left empty, this insert produces exactly one
				  // account row.
				  DatabaseHelper dbHelper = new DatabaseHelper(New_Login.this,getString(R.string.sqlitedb_name), 34);
		      	  SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
		      	  
		      	  // 单引号转义，避免账号或密码破坏SQL语句
		      	  String cmd_Inster = "insert into accounts(active,wizard,display_name,priority,acc_id,reg_uri,mwi_enabled,publish_enabled,reg_timeout,ka_interval,pidf_tuple_id,force_contact,allow_contact_rewrite,contact_rewrite_method,contact_params,contact_uri_params,transport,use_srtp,use_zrtp,proxy,reg_use_proxy,realm,scheme,username,datatype,data,sip_stack,vm_nbr,reg_dbr,try_clean_reg,use_rfc5626,rfc5626_instance_id,rfc5626_reg_id,vid_in_auto_show,vid_out_auto_transmit,rtp_port,rtp_enable_qos,rtp_qos_dscp,rtp_bound_addr,rtp_public_addr,android_group,allow_via_rewrite,sip_stun_use,media_stun_use,ice_cfg_use,ice_cfg_enable,turn_cfg_use,turn_cfg_enable,turn_cfg_server,turn_cfg_user,turn_cfg_pwd) values('1','VOIPDOUP','[账号]','100','<sip:[账号]@[IP]>','sip:[IP]:5060','False','0','1800','0','','','1','2','','','1','-1','-1','sip:[IP]:5060','3','*','Digest','[账号]','0','[密码]','0','','-1','0','1','','','-1','-1','-1','-1','-1','','','','0','-1','-1','-1','0','-1','0','','','')".replace("[账号]", user_id.replace("'", "''"))
		      			  .replace("[密码]",user_pwd.replace("'", "''")).replace("[IP]", server_ip);
		      	  
		      	  // [IP] is replaced by MyApi.JSON_SIPIP in the account URI, the registrar URI and
		      	  // the proxy. The account id and password have their quotes doubled before they
		      	  // are inserted.
		      	  sqliteDatabase.execSQL(cmd_Inster);
		      	  
		      	  sqliteDatabase.close();
		      	  
				  // Writes to the same preferences file the Prs_ helpers use, replacing the
				  // balance, expiry and accinf values cleared in onCreate. The commit finishes
				  // before the home screen starts, so that screen reads the new values.
				  SharedPreferences MyPreferences = New_Login.this.getSharedPreferences("selterio.dianhua_preferences",Activity.MODE_PRIVATE);
                  SharedPreferences.Editor editor = MyPreferences.edit();
                  editor.putString("User_Phone", uphone); 
                  editor.putString("User_PWD", upwd);
                  editor.putString("User_HJ", user_HJ);
                  editor.putString("User_Money", umoney);
                  editor.putString("User_EndDate", uenddate);
                  editor.putString("def_net_out", "2");
                  editor.putString("accinf","……");
                  
                  editor.commit(); 
		    	  
			    	 Intent intent_rec = new Intent();  		    
					 intent_rec.putExtra("notice_value", "");					 
					 intent_rec.setClass(New_Login.this,HomeTabHostAcitivity.class);		
					 New_Login.this.startActivity(intent_rec);				
					 // Finishing removes the login screen from the back stack.
					 New_Login.this.finish();  	             
			}
        })       
        .create();
  	  dialog.show();
  }
	
  /**
   * Each helper opens "selterio.dianhua_preferences" and commits synchronously, so it blocks until
   * the value is written.
   */
  public void Prs_Set_String(String Pname,String Pvlaue) {
	  SharedPreferences MyPreferences = this.getSharedPreferences("selterio.dianhua_preferences",Activity.MODE_PRIVATE); 	  
	  SharedPreferences.Editor editor = MyPreferences.edit();
	  editor.putString(Pname, Pvlaue);
	  editor.commit();	
	    
  }
  
  public void Prs_Set_Bollean(String Pname,Boolean Pvlaue) {
	  SharedPreferences MyPreferences = this.getSharedPreferences("selterio.dianhua_preferences",Activity.MODE_PRIVATE); 	  
	  SharedPreferences.Editor editor = MyPreferences.edit();
	  editor.putBoolean(Pname, Pvlaue);
	  editor.commit();	
	    
  }
  
  public boolean Prs_Get_Bollean(String Pname,Boolean Pdefvlaue)
  {
  	SharedPreferences settings = this.getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);  	    
  	    return  settings.getBoolean(Pname, Pdefvlaue);  	    
  	     
  }
  
  public String Prs_Get_String(String Pname,String Pdefvlaue)
  {
  	SharedPreferences settings = this.getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);  	    
  	    return  settings.getString(Pname, Pdefvlaue);  	    
  	     
  }
  

/**
 * Countdown for the request dialogs; both request paths construct it with 30000 ms and 1000 ms
 * ticks.
 */
class MyCount extends CountDownTimer{   	   
    public MyCount(long millisInFuture, long countDownInterval) {   
            super(millisInFuture, countDownInterval);
    }   
   
    @Override   
    public void onFinish() {   
    	 try {
         // Wrapped in try because the dialog may already be dismissed or its window gone.
         m_Dialog.dismiss();
         
    	 }
    	    
    	    catch (Exception e)
    	    {}	
    }   

    @Override   
    public void onTick(long millisUntilFinished) { 
    	// Shows elapsed time, not remaining time: with 27400 ms left, seconds is 27 and the
    	// message ends "（3 秒）". The 30 here must match the 30000 ms passed to the constructor.
    	long seconds = millisUntilFinished/1000;
         m_Dialog.setMessage(ProgressMsg+"（"+(30-seconds)+" 秒）");
    }   
	}
}
