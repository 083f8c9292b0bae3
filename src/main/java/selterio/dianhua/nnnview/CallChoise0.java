/*
 * Takes the target name and number from the launching intent and, from view click handlers, sends
 * the call one of several ways before closing itself. Call_CY branches on the stored
 * "call_fastcall" string: "1" sends a "TabDo" broadcast, "2" opens Call_Calling, and any other
 * value opens CallChoise3 so the user can choose. Call_SJ dials through the system CALL intent
 * instead. All settings go through the Prs_ helpers, which read and write one shared preferences
 * file that CallChoise3 also uses.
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

//外拨前的选择界面（当没有确定默认呼出方式的情况下）
public class CallChoise0  extends Activity {

	/**
	 * Static, so every instance shares the values set by the last onCreate, and they outlive the
	 * activity; getStringExtra yields null when the extra is absent.
	 */
	static  String CallToName="";
	static  String CallToPhone="";

	//联系人名称 联系人头像ID 联系人ID  
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX=3;
	//查询内容
	private static final String[] PHONES_PROJECTION = 
	{
		"display_name",
		"data1",
		"photo_id",
		"contact_id" 
	};

	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView (R.layout.act_callchoise0); 
		
		//得到传参
		Intent intent = getIntent();
		CallToName = intent.getStringExtra("CallToName");
		CallToPhone = intent.getStringExtra("CallToPhone");		
		
	}
	
	
	
	//选择使用Sip呼出
    public void Call_CY(View v){
    	// The preference holds a decimal string index; when nothing is stored, the default "0"
    	// falls through to the last branch and the user lands on CallChoise3.
    	if (Prs_Get_String("call_fastcall","0").equals("1")){
    		Intent intent = new Intent();
    		intent.setAction("TabDo");   	
    		intent.putExtra("CallToName", CallToName);
    		intent.putExtra("CallToPhone", CallToPhone);
    		intent.putExtra("DoType", "callsip");
    		sendBroadcast(intent);
    	}else if  (Prs_Get_String("call_fastcall","0").equals("2")){
    		Intent intent0=new Intent();
    		intent0.putExtra("CallToName",CallToName);
    		intent0.putExtra("CallToPhone",CallToPhone);
        	intent0.setClass(CallChoise0.this, Call_Calling.class); 
        	
        	startActivity(intent0);
    	}

    	else{
    		
    		Intent in2= new Intent(CallChoise0.this,CallChoise3.class);
    		in2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		in2.putExtra("CallToName",CallToName);
    		in2.putExtra("CallToPhone",CallToPhone);
    		startActivity(in2);  
    		
    	}
    	// Runs after every branch, so this screen closes whichever route was taken.
    	CallChoise0.this.finish();
    }    
 
	//选择使用手机呼出
    public void Call_SJ(View v){
		//不经过判断，直接打出
		Prs_Set_String("call_OutFast", "0");  //呼叫
		final Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + CallToPhone.toString()));
		startActivity(intent);
		// The Handler binds to the looper of the calling thread, which is the UI thread for a
		// click handler, so the runnable still fires about 3000 ms later even though finish below
		// runs at once; it then sets "call_OutFast" back to "1", so the value stays "0" only for
		// the window around the call.
		Handler handler=new Handler();
		Runnable runnable=new Runnable(){ 
			@Override 
			public void run() { 
				Prs_Set_String("call_OutFast", "1");
				CallChoise0.this.finish();
			}
		};
		handler.postDelayed(runnable, 3000);//3秒后执行一次runnable
		// Closes the screen at once; the delayed finish in the runnable then lands on an activity
		// that is already finishing.
		CallChoise0.this.finish();
    }    
    
	
	public void Show_Toast( String str){
		Toast toast = Toast.makeText(this,str,Toast.LENGTH_SHORT);
		toast.show();
	}

	
	//设定选项值
	public void Prs_Set_String( String Pname , String Pvlaue ){
		// Every accessor uses this one file, which is the name PreferenceManager uses by default
		// for a package named selterio.dianhua.
		SharedPreferences MyPreferences = this.getSharedPreferences("selterio.dianhua_preferences", Activity.MODE_PRIVATE);		
		// commit writes synchronously on the calling thread and returns a success flag that is
		// ignored here.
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
	
	////取得参数数值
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
		// A stored value that is not a decimal integer makes parseInt throw NumberFormatException;
		// the parsed number also serves as the preselected row of the hobby_fastcall array, so a
		// stored "2" preselects the third row.
		int checked = Integer.parseInt(Prs_Get_String("call_fastcall","0"));
		ChoiceOnClickListener choiceListener = new ChoiceOnClickListener(checked);
		builder.setSingleChoiceItems(R.array.hobby_fastcall, 
				checked,
				choiceListener);
		
		DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// getWhich starts at the preselected index, so pressing OK without a tap keeps it.
				int choiceWhich = choiceListener.getWhich();	
				// Saved as a decimal string so that string readers such as Call_CY can compare it
				// with "1" or "2"; for example, tapping the second row saves "1".
				Prs_Set_String("call_fastcall", choiceWhich+"");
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
		 * The constructor replaces this initial 0 with the preselected index, and each row tap
		 * then replaces it with that row's index.
		 */
		private int which = 0;

		ChoiceOnClickListener(int which) {
			this.which = which;
		}

		public void onClick(DialogInterface dialog, int which) {
			this.which = which;
		}

		public int getWhich() {
			return which;
		}
	}

}
