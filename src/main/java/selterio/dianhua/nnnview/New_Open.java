/*
 * Launch screen that decides where to go next. If the installed version code differs from the
 * stored one, it first clears both preference files. It then counts the rows in the accounts
 * table: exactly one row plus a set Auto_Login flag opens HomeTabHostAcitivity at once, and every
 * other case opens New_Login after 3 s. It also starts JPush with logging off.
 */
package selterio.dianhua.nnnview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import selterio.dianhua.R;

import cn.jpush.android.api.JPushInterface;

public class New_Open extends Activity {
	
	int page =1;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layopenwin);  
        try {
		  //升级是否清理账号
			int vcode;
			// Compared as a string with the stored "vcode"; a missing value reads as "0".
			vcode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;		     
	        if ( Prs_Get_String("vcode","0").equals(vcode+"") ==false)
	        {
	        	SharedPreferences MyPreferences1 = this.getSharedPreferences("audio", Activity.MODE_PRIVATE);
	            SharedPreferences.Editor editor1 = MyPreferences1.edit();	
	            editor1.clear().commit();
	            
	            // Clearing this file also wipes Auto_Login, so after an upgrade Auto_Login reads
	            // false and the app goes to New_Login. vcode is written after the clear so that it
	            // survives.
	            SharedPreferences MyPreferences2 = this.getSharedPreferences("selterio.dianhua_preferences", Activity.MODE_PRIVATE);
	            SharedPreferences.Editor editor2 = MyPreferences2.edit();	
	            editor2.clear().commit();
	            Prs_Set_String("vcode",vcode+"");
	        }
		} catch (PackageManager.NameNotFoundException e) {
		}        
        
        DatabaseHelper dbHelper = new DatabaseHelper(this, "selterio.dianhua.db", 34);
        SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();

        // Query the accounts
        Cursor c = sqliteDatabase.query("accounts", null, null, null, null, null, null);        
        
        // Every branch closes the cursor and the database before navigating.
        if (c.moveToFirst()) //有账号
        {        
        	// More than one row also sends the user to log in, where the table is rebuilt.
        	if (c.getCount() == 1)	//有且仅有一个
        	{
        		
        		c.close();
        		sqliteDatabase.close();
        		
        		if (Prs_Get_Bollean("Auto_Login",false)==true)
        			GoLoged();
        		else
        		GoLogin();
        		
        	}else
    		{
    			c.close();
        		sqliteDatabase.close();
        		GoLogin();
    		}
        	 
        }else//无账号
		{
    		c.close();
    		sqliteDatabase.close();
    		GoLogin();
		}
		
        JPushInterface.setDebugMode(false); 	//关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
    }
    
    public void Go_Go(View v) {
    	GoLogin();
    }
    
    /**
     * The delay keeps this screen visible for 3 s. Go_Go can call this again; once the first
     * runnable has finished the activity, isFinishing makes any later runnable return without
     * opening a second login screen.
     */
    public void GoLogin()
    {
    	new Handler().postDelayed(new Runnable() {
        	@Override
        	public void run() {
        	  // 已离开或已跳转过：不再打开登录页
        	  if (isFinishing()) return;
    		  Intent i = new Intent(New_Open.this, New_Login.class);
    		  startActivity(i);
              finish();
        	}
    	}, 3000);	  
    	
    }
    
    public void GoLoged()
    {
    	// Opens the home screen at once, with no delay.
    	Intent i = new Intent(this, HomeTabHostAcitivity.class);
		startActivity(i);
		
		finish();
    	
    }
    
    
    public void Show_Toast(String str)
	{
		
	  Toast mToast;
	  	mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT );
	  	mToast.show();		
	}
    
    /**
     * Same preference helpers as in New_Login, working on the same file name.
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
	  
}
