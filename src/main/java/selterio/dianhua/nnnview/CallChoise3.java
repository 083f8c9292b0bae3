/*
 * Offers several calling routes for a number passed in by intent, and most handlers close the
 * screen afterwards. The callback and direct routes first check enable flags in the shared
 * preferences file, which count as enabled when missing. They then either open Call_Calling or
 * send a "TabDo" broadcast whose "DoType" extra names the route. Go_SIM dials through the system
 * CALL intent with a timed reset of "call_OutFast", and Call_SET opens a dialog that saves the
 * default route in "call_fastcall" and, for rows 1 and 2, places the call straight away.
 */
package selterio.dianhua.nnnview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import selterio.dianhua.R;

//外拨方式选择界面_3方式
public class CallChoise3  extends Activity {

	/**
	 * Static and overwritten by each onCreate, so all instances share the last values passed in;
	 * the handlers below put this number into both the name and phone extras.
	 */
	static  String CallToName=""; //外拨电话-名称
	static  String CallToPhone=""; //外拨电话号码
	
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX=3;
	private static final String[] PHONES_PROJECTION = 
	{
		"display_name","data1","photo_id","contact_id" 
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (R.layout.act_callchoise3); 
		
		//得到传参
		Intent intent = getIntent();
		CallToName = intent.getStringExtra("CallToName");
		CallToPhone = intent.getStringExtra("CallToPhone");
	}
	
	////呼出拨打回叫
    public void Call_CB(View v){
    	// A missing "call_hb_canuse" key counts as enabled; both branches finish the activity, and
    	// the disabled case shows its toast first.
    	if(Prs_Get_Bollean("call_hb_canuse", true)==true){
    		Intent intent = new Intent();
    		intent.putExtra("CallToName",  CallToPhone);
    		intent.putExtra("CallToPhone", CallToPhone);
    		intent.setClass(CallChoise3.this, Call_Calling.class); 
    		startActivity(intent);
        	CallChoise3.this.finish();
    	}else{
    		Show_Toast("回拨功能已禁用！");
    		CallChoise3.this.finish();
    	}	
	  }

	/// 呼出直拨
	public void Call_SIP(View v){
		// Shares the "call_zb_canuse" flag with Go_SIP2; the activity finishes right after
		// sending, without waiting for any receiver.
		if (Prs_Get_Bollean("call_zb_canuse", true)==true){
			Intent intent = new Intent();
    		intent.setAction("TabDo");   	
    		intent.putExtra("CallToName", CallToPhone);
    		intent.putExtra("CallToPhone", CallToPhone);   		
    		intent.putExtra("DoType", "callsip");    		

    		sendBroadcast(intent);
		    CallChoise3.this.finish();	    		
		}else{
			Show_Toast("直拨功能已禁用！");
			CallChoise3.this.finish();
		}		
	}
	
	////呼出同一个Activity呼叫（包含回拨和直拨）
	public void Go_SIP2(View v){
		if(Prs_Get_Bollean("call_zb_canuse", true)==true){
			Intent intent = new Intent();
    		intent.setAction("TabDo");    		
    		intent.putExtra("CallToName", CallToPhone);
    		intent.putExtra("CallToPhone", CallToPhone);    		
    		// This DoType value is the only difference from the Call_SIP broadcast.
    		intent.putExtra("DoType", "callsiphome");    
    		sendBroadcast(intent);
    		CallChoise3.this.finish();
		}else{
			Show_Toast("直拨功能已禁用！");
			CallChoise3.this.finish();
		}
		
	}
	
	//呼出设置
	public void Call_SET(View v){
		// Unlike the other handlers this one leaves the activity open; the dialog's OK handler
		// decides whether it closes.
		Show_SelectDialog_FASTCALL();
	}
	
	//呼出启动外拨程序
    public void Go_SIM(View v){
		//不经过判断，直接打出
		Prs_Set_String("call_OutFast", "0");  //呼叫
		final Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + CallToPhone.toString()));
		startActivity(intent);
		// Bound to the UI thread's looper, so the runnable fires about 3000 ms later even though
		// finish below runs at once, and it restores "call_OutFast" to "1".
		Handler handler=new Handler();
		Runnable runnable=new Runnable(){ 
			@Override 
			public void run() { 
				Prs_Set_String("call_OutFast", "1");
				CallChoise3.this.finish();	
			}
		};
		handler.postDelayed(runnable, 3000);
		CallChoise3.this.finish();
    }    
    
	
	public void Show_Toast( String str){
		Toast toast = Toast.makeText(this,str,Toast.LENGTH_SHORT);
		toast.show();
	}

	
	//设定选项值
	public void Prs_Set_String( String Pname , String Pvlaue ){
		// commit writes synchronously, and its success flag is not checked.
		SharedPreferences MyPreferences = this.getSharedPreferences("selterio.dianhua_preferences", Activity.MODE_PRIVATE);		
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putString(Pname , Pvlaue);
		editor.commit();
	}
	//设定选项值
	public void Prs_Set_Bollean( String Pname , Boolean Pvlaue ){
		SharedPreferences MyPreferences = this.getSharedPreferences("selterio.dianhua_preferences", Activity.MODE_PRIVATE);		
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putBoolean(Pname, Pvlaue);
		editor.commit();	
	}
	
	//取得参数数值
	public boolean Prs_Get_Bollean(String Pname, Boolean Pdefvlaue ){
		SharedPreferences settings = this.getSharedPreferences("selterio.dianhua_preferences", Activity.MODE_PRIVATE);
		return settings.getBoolean(Pname, Pdefvlaue);
	}
	public String Prs_Get_String( String Pname, String Pdefvlaue ){
		SharedPreferences settings = this.getSharedPreferences("selterio.dianhua_preferences", Activity.MODE_PRIVATE);
		return settings.getString(Pname, Pdefvlaue);
	}
	
	
	
	//显示相应的对话框
	///默认呼出方式选择对话框
	public void Show_SelectDialog_FASTCALL (){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("默认呼出方式：");
		// A non-numeric stored value makes parseInt throw NumberFormatException; the parsed number
		// is also the preselected row.
		int checked=Integer.parseInt(Prs_Get_String("call_fastcall","0"));
		ChoiceOnClickListener choiceListener = new ChoiceOnClickListener(checked);
		
		builder.setSingleChoiceItems(R.array.hobby_fastcall, 
				checked,
				choiceListener);
		
		DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Example: with "0" stored, tapping row 1 and pressing OK saves "1", sends a
				// callsip broadcast and closes the screen. Row 2 saves "2" and opens Call_Calling,
				// while any higher row is saved but places no call.
				int choiceWhich = choiceListener.getWhich();	
				if (choiceWhich!=0){
					Prs_Set_String("call_fastcall", choiceWhich+"");
					if(choiceWhich==1){
		    		Intent intent = new Intent();
		    		intent.setAction("TabDo");   	
		    		intent.putExtra("CallToName", CallToPhone);
		    		intent.putExtra("CallToPhone", CallToPhone);
		    		intent.putExtra("DoType", "callsip");
		    		sendBroadcast(intent);
		    		CallChoise3.this.finish();
					}else if(choiceWhich==2){
			    		Intent intent0=new Intent();
			    		intent0.putExtra("CallToName",CallToPhone);
			    		intent0.putExtra("CallToPhone",CallToPhone);
			        	intent0.setClass(CallChoise3.this, Call_Calling.class); 
			        	
			        	startActivity(intent0);
			        	CallChoise3.this.finish();
					}					
				}else{
					// Row 0 is written only when the stored choice was non-zero, so a stored "2"
					// followed by row 0 saves "0"; this branch keeps the activity open so a route
					// button can still be pressed.
					if(checked!=0){
					if (choiceWhich==0){
						Prs_Set_String("call_fastcall", choiceWhich+"");						
					}
					}
				}
			}
		};

		builder.setPositiveButton("确定", btnListener);
		Dialog dialog = builder.create();
		dialog.show();

	}

	//选项单击事件监听器
	private class ChoiceOnClickListener implements
	DialogInterface.OnClickListener {
		/**
		 * Starts at the preselected item, so pressing OK without tapping an item keeps it.
		 */
		private int which = 0;

		ChoiceOnClickListener(int which) {
			this.which = which;
		}

		/**
		 * The dialog stays open until OK, so only the last tap before OK is returned by getWhich.
		 */
		public void onClick(DialogInterface dialog, int which) {
			this.which = which;
		}

		public int getWhich() {
			return which;
		}
	}

}
