/*
 * Tops up a phone account with a card. onCreate pre-fills the phone field from saved preferences,
 * and Do_Pay requires an 11-character phone number plus a non-empty card number and card password.
 * TryPay then sends these through MyApi.DoGet on a background thread while MyCount counts up in a
 * progress dialog for at most 30 seconds. A main-thread Handler takes the reply, closes the dialog
 * and timer, and either shows the error text or clears the card fields and reports the amount
 * found inside infoPay. m_Dialog is static and shared by TryPay, the Handler and MyCount.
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
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import selterio.dianhua.R;

import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

//充值 MyViewPay
@SuppressLint("DefaultLocale")
public class MyViewPay extends Activity  {
	String ProgressMsg="";
	private long mExitTime;
	/**
	 * Static and shared by all instances; the Handler and MyCount dismiss or update the most
	 * recently shown dialog.
	 */
	static ProgressDialog m_Dialog=null;
	@Override
	@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_mylayout_pay);
		        
			EditText Edit_Uphone= (EditText)findViewById(R.id.editText1_ID);	
			// Fills the phone field with the saved User_Phone, or leaves it empty when nothing is
			// stored.
			Edit_Uphone.setText(Prs_Get_String("User_Phone", ""));
		
	
	}

	/**
	 * Button handler. It calls TryPay only when all three checks below pass.
	 */
	public void Do_Pay (View v)
	{	
		EditText Edit_Uphone= (EditText)findViewById(R.id.editText1_ID);
		EditText Edit_CID= (EditText)findViewById(R.id.editText2_ID);		
		EditText Edit_CPWD= (EditText)findViewById(R.id.editText3_ID);

		boolean DLGO=false;
		// Only the length is checked: exactly 11 characters after trim pass, while 10 or 12
		// characters fail.
		DLGO|=(Edit_Uphone.getText().toString().trim().length()!=11);
		DLGO|=(Edit_CID.getText().toString().trim().equals(""));
	    DLGO|=(Edit_CPWD.getText().toString().trim().equals(""));	
	    if (DLGO)
		{
			this.Show_Dialog("提示", "请认真输入！");
		}else
		{							
			TryPay(Edit_Uphone.getText().toString().trim(),
			Edit_CID.getText().toString().trim(),
			Edit_CPWD.getText().toString().trim() );
		}
	
		
	}	

	/**
	 * Reads the same file as Prs_Get_String but trims the stored value before returning it.
	 */
	public String Get_Pre_String(String S_Name,String Def_Vlaue)
	{
		 SharedPreferences MyPreferences = getSharedPreferences("selterio.dianhua_preferences",MODE_PRIVATE); 
		 return MyPreferences.getString(S_Name,Def_Vlaue).trim();
		
	}///END! 
	
	/**
	 * Opens HomePayActivity without finishing, so this screen stays on the back stack underneath.
	 */
	public void  Do_TaoBao(View v){			
			Intent i = new Intent (this, HomePayActivity.class);
		    startActivity(i);
	}///END! 
	
	
	public void Go_Back(View v){
		this.finish();
	}

  private void TryPay(final String Uphone,final String cardid,final String cardpwd)
  {
	 // The indeterminate dialog is closed by the Handler when the reply arrives, or by
	 // MyCount.onFinish after 30 seconds.
	 m_Dialog = ProgressDialog.show(MyViewPay.this, "", "正在充值，请稍后……", true);
	 m_Dialog.setIcon(android.R.drawable.ic_lock_idle_alarm);
	
	 // 30000 ms with 1000 ms ticks drives the once-a-second elapsed counter.
	 final MyCount mc = new MyCount(30000, 1000); 
     mc.start();  
     // Fills {0} to {2} with the trimmed phone number, card number and card password, inserted as
     // passed in.
     String path = MessageFormat.format(MyApi.JSON_APIServerHost+"pay_paybyphonecard"+"&uphone={0}&pin={1}&password={2}",Uphone,cardid,cardpwd);   
     // Built on the UI thread, so handleMessage runs there and may change views.
     final Handler handler = new Handler() {
	   @Override
	   public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    Bundle b = msg.getData();
	    m_Dialog.dismiss();
        mc.cancel();
	    // GetMsg carries the raw DoGet reply; equality with MyApi.JSON_HttpGetError marks a failed
	    // request.
	    String GetString0=b.getString("GetMsg").trim();
	    if (GetString0.equals(MyApi.JSON_HttpGetError)){
	      Show_Dialog("失败", MyApi.JSON_getString(MyApi.JSON_HttpGetError, "exception", ""));
	    }
		else
		{      
	    	// retCode 0 means success; a missing value defaults to -99 and falls into the failure
	    	// branch.
	    	if(MyApi.JSON_getInt(GetString0, "retCode", -99)==0)
	    	{   	
	    		// The amount is read from payMoney inside the infoPay value, with 0.0 as the
	    		// fallback when it is missing.
	    		String infoPay=MyApi.JSON_getString(GetString0, "infoPay", "");			
	    		EditText Edit_CID= (EditText)findViewById(R.id.editText2_ID);		
	    		EditText Edit_CPWD= (EditText)findViewById(R.id.editText3_ID);	 
	    		Edit_CID.setText("");
	    		Edit_CPWD.setText("");
				Show_Dialog("充值成功","您已成功充值"+MyApi.JSON_getDouble(infoPay, "payMoney",0.0,0).toString()+" 元");
			}else{
				Show_Dialog("充值失败",MyApi.JSON_getString(GetString0, "exception", ""));
			}
		}
	  }
	};

	  // Runs the request off the main thread. If it throws, no message is posted and only
	  // MyCount.onFinish closes the dialog.
	  new Thread() {
	   @Override
	   public void run() {
	    try {
	     Message msg = new Message();
	     Bundle b = new Bundle();// 存放数据
	     b.putString("GetMsg", MyApi.DoGet(path));
	     msg.setData(b);
	     handler.sendMessage(msg); // 向Handler发送消息,更新UI
	    } catch (Exception e) {
    	
	    }
	   }
	  }.start();

	}
  
  /**
   * Returns this app's PackageInfo, or null when the package name is not found.
   */
  public static final PackageInfo getCurrentPackageInfos(Context ctx) {        
      PackageInfo pinfo=null;        
      try {      
          pinfo=ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);        
      } catch (PackageManager.NameNotFoundException e) {    
      }        
      return pinfo;        
  }//END
  
  
	public void Show_Toast(String text)
	{
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.show();
	}//END,	
  
	public void Show_Dialog(String tit,String txt)
	{
		Dialog dialog = new AlertDialog.Builder(this).setIcon(
					android.R.drawable.btn_star_big_on).setTitle(
					tit).setMessage(txt).setPositiveButton(
							"确定",	new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog,int which) {
								}
							}).create();
		dialog.show();
	}
	
	@SuppressLint({ "WorldWriteableFiles", "WorldReadableFiles" })
	public void Show_Dialog_OK(String tit,String txt)
	{
		// Its button only finishes this activity.
		Dialog dialog = new AlertDialog.Builder(this).setIcon(
					R.drawable.ic_launcher_nightly).setTitle(
					tit).setMessage(txt).setPositiveButton(
							"进入",	new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog,int which) {	
									MyViewPay.this.finish();
								}
							}).create();
		dialog.show();
	}
	
/**
 * 从服务器端获取数据
 * @param path:访问的地址
 * @return 服务器响应的内容
 */
public static String TryGetUrl(StringBuffer path){
    HttpGet httpGet = null;
    // -99 is returned both for a non-200 status and for any exception.
    String responseText = "-99";
    try {
            httpGet = new HttpGet(path.toString()); //创建HttpGet 对象
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);//执行get操作
            // 服务器响应正常      
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(httpResponse.getEntity());
                // Round-trips through UTF-8 bytes and the platform default charset, which on
                // Android is UTF-8, leaving the text unchanged.
                result = new String(result.getBytes("UTF-8"));
                responseText = result;
            }
    } catch (Exception e) {
            responseText = "-99";
    }
    return responseText;
}//END! 
  
  public String Prs_Get_String(String Pname,String Pdefvlaue)
  {
	  // Same selterio.dianhua_preferences file as Get_Pre_String, but returns the value untrimmed.
	  SharedPreferences settings = getSharedPreferences("selterio.dianhua_preferences",MODE_PRIVATE); 
      return settings.getString(Pname, Pdefvlaue);
  }

  @ Override 
  public void onResume() { 
	  super.onResume(); 
	  MobclickAgent.onResume(this); 
  } 
  @ Override 
  public void onPause() { 
	  super.onPause(); 
	  MobclickAgent.onPause(this); 
  } 
  
  /**
   * Updates m_Dialog with the elapsed time and dismisses it after 30 seconds. It is an inner class
   * that holds the activity.
   */
  class MyCount extends CountDownTimer {
      public MyCount(long millisInFuture, long countDownInterval) {
          super(millisInFuture, countDownInterval);
      }
      @Override
      public void onFinish() {
    	  try{
    		  // Any exception from dismiss is swallowed, so the timer finishing never throws.
    		  m_Dialog.dismiss();
    	  }catch(Exception e){}
      }
 
	@Override
	public void onTick(long millisUntilFinished) {				
		// Example: 14900 ms left gives seconds 14, so the message shows 30-14 = 16 elapsed
		// seconds.
		long seconds=millisUntilFinished/1000;
		m_Dialog.setMessage("正在操作，请稍后…（"+(30-seconds)+" 秒）");		
	}
  }  
}
