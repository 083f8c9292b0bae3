/*
 * Shows the screen for an outgoing call that a server places by calling back, and drives the
 * request from start to end. onCreate cleans and checks the number taken from the intent, fills
 * the name and photo from contacts, writes a call-log row and calls Call_To_Server, which sends an
 * HTTP GET on a worker thread and handles the reply on the main thread. A 30-second MyCount covers
 * the wait for the reply. After a reply with retCode 0, a second 30-second MyCount1 runs and a
 * phone-state listener waits for the callback to ring. The int field handled is shared by the
 * timers, the error paths and the listener, so only the first of them ends the attempt and the
 * ring is acted on at most once.
 */
package selterio.dianhua.nnnview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import selterio.dianhua.R;

import com.android.internal.telephony.ITelephony;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("DefaultLocale")
public class Call_Calling extends Activity{

	/**
	 * Timer for the server request, started in Call_To_Server; it is static so the reply handler
	 * can reach it as Call_Calling.myCount, and it is cancelled on pause, back, the cancel button
	 * and when a reply arrives.
	 */
	static MyCount myCount;
	/**
	 * CallUphone is the user's own number from preferences. CallToPhone2 is the callee with
	 * leading 75/76/77 removed, and it is the value shown, logged and sent. Being static, these
	 * values outlive the activity and are read by the static Try2Login.
	 */
	static String CallUphone = "",CallToName = "",CallToPhone = "",CallToPhone2 = "";
	static String CallAPI = "";
	/**
	 * Either "1" or "0", set in onCreate from the call_zb_touchuan preference and sent as the tc
	 * query parameter.
	 */
	static String tc = "0";
		
	/**
	 * Column positions in PHONES_PROJECTION: 0 is the name, 2 the photo id and 3 the contact id;
	 * column 1, the number, is only matched in the query, never read.
	 */
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	private static final String[] PHONES_PROJECTION = new String[] {
	  Phone.DISPLAY_NAME,Phone.NUMBER,Photo.PHOTO_ID,Phone.CONTACT_ID
	  };
	
	/**
	 * Stopped on every exit path below and released in onDestroy.
	 */
	public MediaPlayer mp=new MediaPlayer();
	
	private TextView Call_Name;
	private TextView Call_Phone;
	private TextView Call_INF;
	private TextView Call_TIME;

	private Button Btn_Call_Cancle;
	
	ImageView imageView_callzt;
	AnimationDrawable anim_calling;
    /**
     * 0 while the attempt is live; timeouts, errors and the first ring set it to 1, after which
     * the ring handler does nothing.
     */
    int handled = 0; //1为已处理
	
	@Override
	protected void onPause(){
		super.onPause();
		// Going to the background ends the screen, so it cannot stay open behind another activity;
		// only the request timer is cancelled here.
		try{myCount.cancel();}catch(Exception e){}
		try{mp.stop();}catch(Exception e){}
        try{Call_Calling.this.finish();}catch(Exception e){}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_k_calling2);
        
        Intent intent = getIntent();       
        CallToName = intent.getStringExtra("CallToName");
        // The CallToPhone extra must be present. Example: "+86 138-0013 8000" loses "+86", spaces,
        // dashes and brackets and becomes "13800138000", 11 characters.
        CallToPhone = intent.getStringExtra("CallToPhone").replace("+86", "").replace(" ", "").replace("-", "").replace("(", "").replace(")", "");

        // Only 6 to 18 characters pass, so "12345" is rejected and the screen closes before any
        // network or call-log work.
        if (CallToPhone.length()<6|CallToPhone.length()>18){
        	Show_Toast("呼叫失败，错误的号码长度！");
        	try{this.finish();}catch(Exception e){}
        	try{this.onDestroy();}catch(Exception e){}
        	return;
        }
               
        // An empty stored User_Phone means no logged-in user, so no request can be built.
        CallUphone = Prs_Get_String("User_Phone", "");
        if (CallUphone.equals("")){
        	Show_Toast("呼叫失败，需要重新登录！");
        	try{this.finish();}catch(Exception e){}
        	try{this.onDestroy();}catch(Exception e){}
        	return;
        }
        
        Btn_Call_Cancle = (Button) findViewById(R.id.button1);
        Btn_Call_Cancle.setOnClickListener(BtnClick);

        //声音选项
        if  (Prs_Get_Bollean("call_hb_bgmusic",true)){
        	PlayMusic();//背景
        }
        // The preference defaults to true, so tc is "1" unless the user turned it off.
        if  (Prs_Get_Bollean("call_zb_touchuan",true)){
        	tc = "1";//透传
        }else{
        	tc = "0";//隐藏
        }
        
        ContentResolver resolver=this.getContentResolver();	   
		// The number is wrapped in % so any stored number containing it matches. Each matching row
		// overwrites CallToName and the head image, so the last row wins. With no rows, the name
		// from the intent stays.
		Cursor phoneCursor=resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION,"data1 like ?", new String[] {"%"+CallToPhone+"%"}, null);	   
		if (phoneCursor != null) {

			while(phoneCursor.moveToNext()){
				Long contactid =  phoneCursor.getLong(PHONES_CONTACT_ID_INDEX );//得到联系人ID 
				CallToName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX); //得到联系人名称 
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

				// A photo id above 0 means the contact has a picture, read through the contact's
				// URI; otherwise the bundled placeholder is shown.
				if(photoid>0) {  
					Uri uri =ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);  
					InputStream input = Contacts.openContactPhotoInputStream(resolver, uri);  
					Bitmap contactPhoto = BitmapFactory.decodeStream(input);  
					try{input.close();}catch(Exception e){}
					ImageView imageView_head = (ImageView) findViewById(R.id.imageView1_head);
					imageView_head.setImageBitmap(contactPhoto);	
				}else{
					Bitmap bmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_contact_picture_180_holo_light);
					ImageView imageView_head = (ImageView) findViewById(R.id.imageView1_head);
					imageView_head.setImageBitmap(bmp);				
				}
			}
			phoneCursor.close();
		}
		 
        Call_Name = (TextView) findViewById(R.id.textView1);
        Call_Phone = (TextView) findViewById(R.id.textView2);
        Call_INF = (TextView) findViewById(R.id.textView3);
        Call_TIME = (TextView) findViewById(R.id.textView4);
        
        // The "---" marker anchors each replace to the start, so only a leading prefix goes. The
        // steps run in order 75, 76, 77. "7513800138000" becomes "13800138000", and "757613800"
        // loses both 75 and then 76 to give "13800".
        CallToPhone2 = CallToPhone;
        CallToPhone2 = "---"+CallToPhone2;
        CallToPhone2 = CallToPhone2.replace("---75", "");
        CallToPhone2 = CallToPhone2.replace("---", "");
        CallToPhone2 = "---"+CallToPhone2;
        CallToPhone2 = CallToPhone2.replace("---76", "");
        CallToPhone2 = CallToPhone2.replace("---", "");
        CallToPhone2 = "---"+CallToPhone2;
        CallToPhone2 = CallToPhone2.replace("---77", "");
        CallToPhone2 = CallToPhone2.replace("---", "");
        
        // The placeholder name or an empty name puts the number in the title. The log type "2" is
        // Calls.OUTGOING_TYPE and new "0" marks the row as already seen.
        if (CallToName.equals("无姓名")|CallToName.equals("")){
            Call_Name.setText(CallToPhone2);
            Call_Phone.setText("");
            insertCallLog(CallToPhone2,"","2","0");
        }else{
            Call_Name.setText(CallToName);
            Call_Phone.setText(CallToPhone2);
            insertCallLog(CallToPhone2,CallToName,"2","0");
        }
        Call_INF.setText("认证中…");

        imageView_callzt = (ImageView) findViewById(R.id.imageView1_calling);
        imageView_callzt
				.setBackgroundResource(R.anim.calling_a);
        // The animation is started in onWindowFocusChanged, since an AnimationDrawable cannot run
        // before its view is attached to a window.
        anim_calling = (AnimationDrawable) imageView_callzt.getBackground();  

		Call_To_Server();//发送呼叫请求

    }
	
	
	/**
	 * Timeout for the server reply. onTick shows elapsed whole seconds as 30 minus remaining: at
	 * 27400 ms left, seconds is 27 and "3 秒" is shown. onFinish marks the attempt handled so a
	 * later ring is ignored, then closes.
	 */
	class MyCount extends CountDownTimer { 
        public MyCount(long millisInFuture, long countDownInterval) { 
            super(millisInFuture, countDownInterval); 
        } 
        @Override public void onFinish() { 	
        	try{
        		Call_Calling.this.handled = 1;
        	}catch(Exception e){
        		return;
        	}

        	try{
        		Call_Calling.this.mp.stop();
        	}catch(Exception e){}
            try{Call_Calling.this.finish();}catch(Exception e){}
        	try{Call_Calling.this.onDestroy();}catch(Exception e){} 
        }   
        @Override public void onTick(long millisUntilFinished) {  
        	long seconds = (millisUntilFinished / 1000);
    		Call_Calling.this.Call_INF.setText("正在呼叫，请稍后…");
    		Call_Calling.this.Call_TIME.setText((30 - seconds)+" 秒");
        } 
    } 
	
	 
	 
	/**
	 * Runs after the server accepted the request, with the same 30-second count and a different
	 * status text. If no ring has set handled first, onFinish sets it so a later ring is not
	 * answered, then closes.
	 */
	class MyCount1 extends CountDownTimer { 
        public MyCount1(long millisInFuture, long countDownInterval) { 
            super(millisInFuture, countDownInterval); 
        } 
        @Override public void onFinish() { 
        	handled = 1;
        	try{mp.stop();}catch(Exception e){}
            try{Call_Calling.this.finish();}catch(Exception e){}
        	try{Call_Calling.this.onDestroy();}catch(Exception e){} 
        }   
        @Override public void onTick(long millisUntilFinished) {  
        	long seconds = (millisUntilFinished / 1000);
    		Call_Calling.this.Call_INF.setText("即将接通...");
    		Call_Calling.this.Call_TIME.setText((30 - seconds)+" 秒");
        } 
    }
	
	
	/**
	 * Paints an opaque rounded rectangle of radius pixels on a transparent ARGB_8888 copy. SRC_IN
	 * then keeps source pixels only inside that shape, so the corners turn transparent. Only the
	 * alpha of color matters; a 180x180 bitmap with pixels 90 comes out as a circle.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {  
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap  
	            .getHeight(), Config.ARGB_8888);  
	    Canvas canvas = new Canvas(output);  
	      
	    final int color = 0xff424242;  
	    final Paint paint = new Paint();  
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap  
	            .getHeight());  
	    final RectF rectF = new RectF(rect);  
	    final float roundPx = pixels;  
	      
	    paint.setAntiAlias(true);  
	    canvas.drawARGB(0, 0, 0, 0);  
	    paint.setColor(color);  
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
	      
	    paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));  
	    canvas.drawBitmap(bitmap, rect, rect, paint);  
	  
	    return output;  
	}
	
	/**
	 * newWidth is used as inSampleSize, a shrink factor rather than a width. With 4, the decoder
	 * reads every fourth pixel, giving a quarter of the width and height.
	 */
	public static Bitmap SmallBitmap(String ImgPath,int newWidth){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = newWidth;
		return BitmapFactory.decodeFile(ImgPath, options);
	}

	
	private View.OnClickListener BtnClick = new View.OnClickListener() {
		public void onClick(View v) {

			// Only the cancel button is wired to this listener; finish leads to onPause and
			// onDestroy, which do the rest of the cleanup.
			if(v.getId() == Btn_Call_Cancle.getId()){
				try{myCount.cancel();}catch(Exception e){}
		    	try{mp.stop();}catch(Exception e){}
		    	try{Call_Calling.this.finish();}catch(Exception e){}
			}

		}
    };
    
    @Override 
    protected void onDestroy() { 
        try{mp.stop();}catch(Exception e){}
        try{mp.release();}catch(Exception e){}
        // stateListener is set only by initService, which runs after a successful reply, so before
        // that there is nothing to unregister.
        if (stateListener != null){
        	telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    } 
    
	private void PlayMusic(){
	}
	
    /**
     * Posts to the activity's handler, so the animation swap runs on the main thread.
     */
    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }        
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Stopping first makes the current animation restart from its first frame on each focus
        // change.
        anim_calling.stop();
        anim_calling.start();
    }
    
	/**
	 * Both codes switch to the calling_b frames. anim_calling is reassigned so later focus changes
	 * restart the new animation.
	 */
	private Handler handler = new Handler() {                 
		public void handleMessage(Message msg) {                 
			switch (msg.what) {               
			    case -1:           
			    	imageView_callzt.setBackgroundResource(R.anim.calling_b);           
			    	anim_calling = (AnimationDrawable) imageView_callzt.getBackground();             
			    	anim_calling.stop();     
			    	anim_calling.start();                
			    	break; 
			    case 0:        
			    	imageView_callzt.setBackgroundResource(R.anim.calling_b);           
			    	anim_calling = (AnimationDrawable) imageView_callzt.getBackground();             
			    	anim_calling.stop();      
			    	anim_calling.start();               
			    	break;        
			}                
			super.handleMessage(msg);            
		} 
	};
	
	private void Call_To_Server(){
		//启动呼叫用时计数器，设置超时断开！
        myCount = new MyCount(30000, 1000); 
        myCount.start();//开始计时  
		
		// Created on the main thread during onCreate, so the replies sent from the worker thread
		// are handled there and may touch views.
		Handler handler = new Handler() { 
				public void handleMessage(Message msg) { 
					super.handleMessage(msg); 					
					// The screen was closed before the reply came: nothing is left to wait for.
					if (isFinishing()){
						return;
					}
					Bundle b = msg.getData(); 
					
					//呼叫结束，取消计时器
					Call_Calling.myCount.cancel();
					
					// A reply equal to MyApi.JSON_HttpGetError means the GET itself failed; its
					// exception text is shown and the attempt ends.
					String GetString0 = b.getString("GetMsg").trim();
					//给出提示
					if (GetString0.equals(MyApi.JSON_HttpGetError)){
						Show_Toast(MyApi.JSON_getString(MyApi.JSON_HttpGetError,"exception",""));
						handled = 1;
						try{mp.stop();}catch(Exception e){}
				        try{Call_Calling.this.finish();}catch(Exception e){}
				    	try{Call_Calling.this.onDestroy();}catch(Exception e){}
						return;
					}
					
					// retCode 0 is success; a missing retCode reads as -99 and takes the failure
					// branch with the server's exception text.
					if (MyApi.JSON_getInt(GetString0, "retCode", -99)==0 ){
						//背景闪动
						sendMsg(-1);		
						//监听来电状态
						initService();
						//等待拨出状态
			            MyCount1 mc1 = new MyCount1(30000, 1000); 
			            mc1.start();//开始计时  				
						Call_INF.setText("请求成功…");
					}else{
						Show_Toast(MyApi.JSON_getString(GetString0,"exception",""));
						handled = 1;
						try{mp.stop();}catch(Exception e){}
				        try{Call_Calling.this.finish();}catch(Exception e){}
				    	try{Call_Calling.this.onDestroy();}catch(Exception e){}
					}					
			} 
		}; 
	 
		//建立线程 
		new Thread() { 
			 public void run() { 
	       		  try { 
	       			  Message msg = new Message(); 
	       			  Bundle b = new Bundle(); 
	       			  b.putString("GetMsg", 
	       					  MyApi.DoGet( 
	       							  java.text.MessageFormat.format(MyApi.JSON_APIServerHost +"callback"+"&calla={0}&callb={1}&tc={2}", URLEncoder.encode(CallUphone.trim(), "UTF-8"),URLEncoder.encode(CallToPhone2.trim(), "UTF-8"),URLEncoder.encode(tc, "UTF-8") ))
	       							  );
	       			  msg.setData(b); 
	       			  handler.sendMessage(msg); 
				  }catch (Exception e) { 
						e.printStackTrace(); 
				  } 
			   } 
		 }.start(); 
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This local handled is the key-consumed result returned to the system, not the
        // attempt-state field.
        boolean handled = false;
        switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			try{myCount.cancel();}catch(Exception e){}
			try{mp.stop();}catch(Exception e){}
			try{Call_Calling.this.finish();}catch(Exception e){}
        	try{Call_Calling.this.onDestroy();}catch(Exception e){} 
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
    }

	public void Show_Toast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * First fakes a headset plug, a hook-button press and release, and an unplug, as ordered
	 * broadcasts limited to receivers holding CALL_PRIVILEGED. It then sends one hook-button
	 * release with no permission for phones not in headset mode. Every failure is swallowed, so
	 * the caller cannot tell whether the call was answered.
	 */
	public synchronized void answerRingingCall2013()
	{
			try
			{
				Intent plugIntent = new Intent("android.intent.action.HEADSET_PLUG");
				plugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
				plugIntent.putExtra("state", 1);  //设置一个状态参数,表示插入
				plugIntent.putExtra("microphone", 1);  
				plugIntent.putExtra("name", "Headset");  
				sendOrderedBroadcast(plugIntent, "android.permission.CALL_PRIVILEGED");
				Intent downIntent = new Intent("android.intent.action.MEDIA_BUTTON");
				KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
				downIntent.putExtra("android.intent.extra.KEY_EVENT", downEvent);
				sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");
				Intent upIntent = new Intent("android.intent.action.MEDIA_BUTTON");
				KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
				upIntent.putExtra("android.intent.extra.KEY_EVENT", upEvent);
			    sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");
			    Intent unplugIntent = new Intent("android.intent.action.HEADSET_PLUG");
                unplugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                unplugIntent.putExtra("state", 0);   //设置一个状态参数,表示拔出
                unplugIntent.putExtra("microphone", 1);
                unplugIntent.putExtra("name", "Headset");
                sendOrderedBroadcast(unplugIntent, "android.permission.CALL_PRIVILEGED");
			}catch(Exception ex){
				
			}
          //当系统不是耳机模式
           try {
                Intent mediaButtonIntent = new Intent(
                        Intent.ACTION_MEDIA_BUTTON);
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_HEADSETHOOK);
                mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
                sendOrderedBroadcast(mediaButtonIntent, null);
           }catch(Exception ex){}
	}
	
	 //存储通话记录
    private void insertCallLog(String number,String name,String type,String new2) {
	     //获取ContentResolver对象 
	     ContentResolver resolver=getContentResolver(); 
	     //获取CallLog数据表对应的Uri 
	     Uri uri=Calls.CONTENT_URI; 
	     //创建一个空的ContentValues
	     ContentValues values=new ContentValues(); 
	     // Writes a single call-log row stamped with the current time; type and new come in as
	     // strings, and the provider stores them in its own columns.
	     values.put(Calls.NUMBER, number); 
	     values.put(Calls.DATE, System.currentTimeMillis()); 
	     values.put(Calls.NEW, new2);
	     values.put(Calls.CACHED_NAME, name); 
	     values.put(Calls.TYPE, type); 
	     //将Uri和ContentValues传给系统处理  
	     resolver.insert(uri, values); 
    }
    
    /**
     * tc picks one of two URL templates. Only the part before the first ↓ is used, with [主叫] and
     * [被叫] replaced by the encoded caller and callee. Returns "x400" if anything throws, "x500" on
     * a non-200 status, and otherwise checks the first |-separated field: "0|ok" gives success. A
     * body of only | characters splits to an empty array and takes the plain failure branch.
     */
    public static String Try2Login(Boolean tc){
		System.out.println(CallAPI);
		String message;
	   	message = "x400";
	   	   
	   	try {
	   		String CallUrl = "";
	   		String [] CallApiS;
	   		
	   		if (!tc){
	   			CallApiS = "http://203.0.113.10:9088/chs/api_callb.jsp?a=[主叫]&b=[被叫]↓1↓2↓1↓end".split("↓");	   			
	   		}else{
	   			CallApiS = "http://203.0.113.10:9088/chs/api_calltc.jsp?a=[主叫]&b=[被叫]↓1↓2↓1↓end".split("↓");	   			
	   		}
	   		
	   		CallUrl = CallApiS[0].replace("[主叫]", URLEncoder.encode(CallUphone.trim(), "UTF-8")).replace("[被叫]", URLEncoder.encode(CallToPhone2.trim(), "UTF-8"));
			
	   		HttpGet httpGet = new HttpGet(CallUrl.trim());
	        HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
	        int code = httpResponse.getStatusLine().getStatusCode();
	        if (code == HttpStatus.SC_OK) {
	        	String result = EntityUtils.toString(httpResponse.getEntity());
	        	result = new String(result.getBytes("UTF-8"));
	        	result = result.trim();
	        	
	        	String[] temp = result.split("[|]");
	        	
	        	if ( temp.length>0){
            		if (temp[0].equals("0")){
            			message = "呼叫成功";
            		}else{
            			message = "呼叫失败,未知原因1";
            		}
            	}else{
            		message = "呼叫失败";   
            	}
	        	
	        }else{
	   			message = "x500";
	   		}
	   	} catch (Exception e) {
	   	}
	   	return message;
	}
    
    /**
     * Set by initService; iTelephony stays null if the reflective lookup fails.
     */
    private TelephonyManager telephonyManager;          
    ITelephony iTelephony; 
    PhoneStateListener stateListener;
    
    /**
     * getITelephony is a hidden TelephonyManager method, reached by reflection with setAccessible.
     * Any failure is only printed, so iTelephony may be null. Then a listener is registered for
     * call state and data connection state, though only call state is handled.
     */
    private void initService(){          
          
          
            telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);          
            // 得到telephonyManager中的getITelephony方法的Method对象          
            Method getITelephonyMethod;          
            try {          
                getITelephonyMethod = TelephonyManager.class
                        .getDeclaredMethod("getITelephony");          
                // 由于getITelephony方法是私有的所以需要此行代码设置为true才可以访问          
                getITelephonyMethod.setAccessible(true);          
                // 实例化ITelephony,此时的iTelephony便是话来管理系统的对象          
                iTelephony = (ITelephony) getITelephonyMethod.invoke(telephonyManager);          
            } catch (SecurityException e) {          
                e.printStackTrace();          
            } catch (NoSuchMethodException e) {          
                e.printStackTrace();          
            } catch (IllegalArgumentException e) {          
                e.printStackTrace();          
            } catch (IllegalAccessException e) {          
                e.printStackTrace();          
            } catch (InvocationTargetException e) {          
                e.printStackTrace();          
            }          
            // 设置电话状态监听器          
            // LISTEN_CALL_STATE表示监听电话状态的意思          
            stateListener = new PhoneStateListener() {          
                public void onCallStateChanged(int state, String incomingNumber) {          
	                    switch (state) {          
	                    // 待机状态          
	                    case TelephonyManager.CALL_STATE_IDLE:          
	                        break;               
	                    // 响铃状态          
	                    case TelephonyManager.CALL_STATE_RINGING:          
	                    	//接听
	                    	if ( handled == 0){
	                    		handled = 1;
	                    		
	                    		// Defaults to true. Both ways of answering are tried in turn, each
	                    		// with its own catch, so a null iTelephony still lets the
	                    		// broadcast way run.
	                    		if  (Prs_Get_Bollean("call_hb_autoanswer",true)){
	                    	         
		                            	try{
			                            	iTelephony.answerRingingCall(); 
		                            	}catch(Exception e){}

		                            	try{
		                            		answerRingingCall2013(); 
		                            	}catch(Exception e){}
		                    		
	                    	         }
	                            
	                            // The screen closes on the ring whether or not auto-answer is on.
	                            try{mp.stop();}catch(Exception e){}
	                            try{Call_Calling.this.finish();}catch(Exception e){}
	                        	try{Call_Calling.this.onDestroy();}catch(Exception e){} 
	                    	}	                    	                      		                        
	                        break;          
	                    }          
	                    super.onCallStateChanged(state, incomingNumber);          
                }          
            };          
            telephonyManager.listen(stateListener,            
                    PhoneStateListener.LISTEN_CALL_STATE|PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);          
      }
    
    
  	public boolean Prs_Get_Bollean(String Pname,Boolean Pdefvlaue){
  	    // This is the default preferences file for the package, opened private.
  	    SharedPreferences settings = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
  	    // Returns Pdefvlaue when the key was never stored.
  	    return settings.getBoolean(Pname, Pdefvlaue);
  	}
  	
  	public String Prs_Get_String(String Pname,String Pdefvlaue){
  	    SharedPreferences settings = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
  	    // Returns Pdefvlaue when the key is absent, so for User_Phone an empty default means no
  	    // login has been saved.
  	    return settings.getString(Pname, Pdefvlaue);
  	}
	 
}
