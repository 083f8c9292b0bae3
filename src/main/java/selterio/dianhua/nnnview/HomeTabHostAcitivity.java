/*
 * Hosts the app's four main screens as tabs for dial, contacts, pay and settings, and slides a
 * cursor image under the selected tab. It also drives the SIP account and service from the front
 * screen. When the preference call_zb_canuse is true, onCreate binds to the SIP service, marks
 * every row in the accounts table active and broadcasts a restart. onResume then starts the
 * service on a worker thread, which runs first-run setup and checks for a missing account. Other
 * screens steer this activity with "TabDo" broadcasts to go online, go offline, log out or place
 * calls through the bound ISipService. Most switches are booleans and strings in
 * selterio.dianhua_preferences, read both directly and through the Prs_ helpers.
 */
package selterio.dianhua.nnnview;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import selterio.dianhua.R;
import selterio.dianhua.api.ISipService;
import selterio.dianhua.api.SipProfile;
import selterio.dianhua.nnnview.other.SystemScreenInfo;
import selterio.dianhua.nnnview.ui.AnimationTabHost;
import selterio.dianhua.ui.account.AccountsEditList;
import selterio.dianhua.utils.AccountListUtils;
import selterio.dianhua.utils.CustomDistribution;
import selterio.dianhua.utils.PreferencesProviderWrapper;
import selterio.dianhua.wizards.BasePrefsWizard;
import selterio.dianhua.wizards.WizardUtils;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("SimpleDateFormat")
public class HomeTabHostAcitivity extends TabActivity {

	/**
	 * Request code checked in onActivityResult; a result carrying it triggers a SIP restart
	 * broadcast.
	 */
	private static final int CHANGE_PREFS = 1;

	private AnimationTabHost mTabHost;
	private TabWidget mTabWidget;
	private PreferencesProviderWrapper prefProviderWrapper;

	private Thread asyncSanityChecker;
	private ISipService service;

	private ImageView cursor;// 底部活动条
	private ImageView[] views;// 底部按钮集合
	/**
	 * Left margin in pixels that centres the cursor image inside one quarter of the screen width;
	 * set once in InitImageView.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Index of the tab the cursor sits under. onPageSelected animates from it and then overwrites
	 * it, and the tab listeners use it to restore the old tab's normal icon.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	/**
	 * Id of the first stored SIP profile, or 0 when none exist; every call and status lookup uses
	 * it as the account.
	 */
	int login_accid = 0;// Sip服务注册号

	/**
	 * Lets postStartSipService look for a missing account at most once per activity instance, even
	 * though onResume starts the service every time.
	 */
	private boolean hasTriedOnceActivateAcc = false;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_main_hometabhost);

		// 获取屏幕和Dialog修正
		SystemScreenInfo.getSystemInfo(this);

		// 底部动画
		InitImageView();

		// 总体
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		mTabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
		// The bottom menu is wired three seconds after creation, so until then views is null and
		// tab changes neither swap icons nor move the cursor. The dial icon is then chosen from
		// User_dkey: empty or "显示" picks tab_dial_selected2, anything else picks
		// tab_dial_selected, matching the toggle in the first tab's click handler.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initBottomMenu();
				SharedPreferences settings = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
				String dia_key = settings.getString("User_dkey", "").trim().toLowerCase();
				if (dia_key.equals("") | dia_key.equals("显示")) {
					views[0].setImageResource(R.drawable.tab_dial_selected2);
				} else {
					views[0].setImageResource(R.drawable.tab_dial_selected);
				}
			}
		}, 3000);

		// 初始化服务号
		ArrayList<SipProfile> Myacount = SipProfile.getAllProfiles(this, false, new String[] { "id", "acc_id",
				"active", "display_name", "wizard" });
		// Only the first profile returned is used; with no profiles login_accid stays 0.
		if (Myacount.size() > 0) {
			login_accid = (int) Myacount.get(0).id;
		}

		// 设置动画、内容
		init();

		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();

		// Must exist before onResume runs, because onResume uses it to clear has_been_quit.
		prefProviderWrapper = new PreferencesProviderWrapper(this);
		// 电话不被占用
		if (Prs_Get_Bollean("call_zb_canuse", true)) {
			//启用电话音频资源
			SharedPreferences MyPreferences = getSharedPreferences("audio", MODE_PRIVATE);
			SharedPreferences.Editor editor = MyPreferences.edit();
			// Clearing the whole "audio" preference file resets any stored audio state before the
			// restart. The same reset runs in startSipService and on a "sip_online" broadcast.
			editor.clear().commit();
			// 避免旋转
			if (!prefProviderWrapper.getPreferenceBooleanValue("prevent_screen_rotation")) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			// 服务
			bindService(new Intent("selterio.dianhua.service.SipService"), connection, Context.BIND_AUTO_CREATE);
			// Flags every account active so the restart broadcast that follows brings them up.
			// disconnect writes '0' with the same statement, using the same database name and
			// helper arguments.
			DatabaseHelper dbHelper = new DatabaseHelper(this, getString(R.string.sqlitedb_name), 34);
			SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
			sqliteDatabase.execSQL("update accounts set  active='1' ");
			sqliteDatabase.close();
			sendBroadcast(new Intent("selterio.dianhua.service.ACTION_SIP_REQUEST_RESTART"));
		}

		GetJPUSH();

		// 只收本应用（持有签名权限）发出的 TabDo
		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction("TabDo");
		// The receiver stays registered until onDestroy, so its actions can run even while this
		// activity is paused or in the background.
		registerReceiver(dynamicReceiver, filter_dynamic, getPackageName() + ".permission.TABDO", null);
	}

	/**
	 * 设置所需的图片
	 */
	private int getImageId(int i, boolean selected) {
		// Returns the drawable for tab i in its selected or normal state, or -1 for an index
		// outside 0 to 3. Any call with a nonzero index also stores User_t1 as "移动". The first
		// tab's click handler reads that value to tell a return to the dial tab from a repeat tap
		// on it.
		int id = -1;
		if (i != 0) {
			SharedPreferences MyPreferences = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = MyPreferences.edit();
			editor.putString("User_t1", "移动");
			editor.commit();
		}
		switch (i) {
			case 0:
				if (selected) {
					id = R.drawable.tab_dial_selected;
				} else {
					id = R.drawable.tab_dial_normal;
				}
				break;
			case 1: {
				if (selected) {
					id = R.drawable.tab_contact_selected;
				} else {
					id = R.drawable.tab_contact_normal;
				}
				break;
			}
			case 2: {
				if (selected) {
					id = R.drawable.tab_pay_selected;
				} else {
					id = R.drawable.tab_pay_bor;
				}
				break;
			}
			case 3:
				if (selected) {
					id = R.drawable.tab_settings_selected;
				} else {
					id = R.drawable.tab_settings_normal;
				}
				break;
		}
		return id;
	}

	/**
	 * 初始化tabhost中的图片
	 */
	private void initBottomMenu() {
		// Collects each tab's icon view in tab order, so views[i] belongs to the tab whose tag is
		// String.valueOf(i) in setIndicator.
		int count = mTabWidget.getChildCount();
		views = new ImageView[count];
		for (int i = 0; i < views.length; i++) {
			View v = mTabWidget.getChildAt(i);
			views[i] = (ImageView) v.findViewById(R.id.main_activity_tab_image);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Tags are the numeric indices set in setIndicator; a non-numeric tag would throw
				// here. The old tab at currIndex is reset before onPageSelected moves currIndex to
				// the new one.
				int i = Integer.valueOf(tabId);
				views[currIndex].setImageResource(getImageId(currIndex, false));
				views[i].setImageResource(getImageId(i, true));
				onPageSelected(i);
			}
		});

		// tab中的第一个点击事件
		getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This listener replaces the tab's default click handling, so the tab only changes
				// through setCurrentTab below. If User_t1 is "移动" (a nonzero tab was involved
				// since the last tap), it returns to the dial tab and stores "当前". Otherwise the
				// tap toggles User_dkey and swaps the dial icon.
				SharedPreferences settings = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
				String dia_key = settings.getString("User_dkey", "").trim().toLowerCase();
				String t1 = settings.getString("User_t1", "").trim().toLowerCase();
				if (t1.equals("移动")) {
					int i = 0;
					views[currIndex].setImageResource(getImageId(currIndex, false));
					views[i].setImageResource(getImageId(i, true));
					onPageSelected(i);
					mTabHost.setCurrentTab(0);
					SharedPreferences MyPreferences = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
					SharedPreferences.Editor editor = MyPreferences.edit();
					editor.putString("User_t1", "当前");
					editor.commit();
				} else {
					// Example: with User_dkey empty, a repeat tap stores "隐藏" and shows
					// tab_dial_selected; the next tap stores "显示" and shows tab_dial_selected2.
					if (dia_key.equals("") | dia_key.equals("显示")) {
						SharedPreferences MyPreferences = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
						SharedPreferences.Editor editor = MyPreferences.edit();
						editor.putString("User_dkey", "隐藏");
						editor.commit();
						views[0].setImageResource(R.drawable.tab_dial_selected);
					} else {
						SharedPreferences MyPreferences = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
						SharedPreferences.Editor editor = MyPreferences.edit();
						editor.putString("User_dkey", "显示");
						editor.commit();
						views[0].setImageResource(R.drawable.tab_dial_selected2);
					}
				}
			}
		});
	}

	/**
	 * 初始化本类
	 */
	private void init() {
		// The order here fixes the indices that getImageId, views and the cursor offsets rely on.
		// The dial tab starts with its selected icon and the others with their normal ones.
		setIndicator("拨号", 0, new Intent(this, HomeDialActivity.class), R.drawable.tab_dial_selected);
		setIndicator("联系人", 1, new Intent(this, HomeContactActivity.class), R.drawable.tab_contact_normal);
		setIndicator("充值", 2, new Intent(this, MyViewPay.class), R.drawable.tab_pay_bor);
		setIndicator("设置", 3, new Intent(this, HomeFixSet.class), R.drawable.tab_settings_normal);
		mTabHost.setOpenAnimation(true);
	}

	/**
	 * 设置每个Tabhost的图片、文本属性
	 */
	private void setIndicator(String label, int i, Intent content, int image_id) {
		// The indicator is inflated without a parent. The string form of i becomes the tab tag
		// that onTabChanged parses back into an index.
		View tabView = LayoutInflater.from(mTabHost.getContext()).inflate(R.layout.old_tab_widget_view, null);
		((ImageView) tabView.findViewById(R.id.main_activity_tab_image)).setImageResource(image_id);
		((TextView) tabView.findViewById(R.id.main_activity_tab_text)).setText(label);
		String tag = String.valueOf(i);
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(tabView).setContent(content);
		mTabHost.addTab(tabSpec);
	}

	// 顶部工具条
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		// The bitmap is decoded only to read its width, which sizes the cursor slots.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.main_tab_anim_light).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor image in the first of four equal slots. Example: a 1080-pixel screen
		// and a 120-pixel image give (270 - 120) / 2 = 75.
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 页卡切换监听
	 */
	public void onPageSelected(int index) {
		// Distance between matching points in neighbouring slots: two margins plus the image
		// width, which is screenW / 4 apart from integer rounding. With offset 75 and width 120
		// that is 270, so moving from tab 0 to tab 2 animates from 0 to 540 pixels. The start
		// position reads the old currIndex, so it must be computed before the assignment.
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		Animation animation = new TranslateAnimation(currIndex * one, one * index, 0, 0);
		currIndex = index;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	/**
	 * 隐藏按钮事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		// A first back press is consumed here and only sends the task to the background. Repeated
		// back presses and all other keys go to the superclass, which is the only way onKeyDown's
		// back branch is reached.
		boolean val = true;
		if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK && ev.getAction() == KeyEvent.ACTION_DOWN && ev.getRepeatCount() == 0) {
			moveTaskToBack(true);
		} else {
			val = super.dispatchKeyEvent(ev);
		}
		return val;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With call_zb_canuse false the result is dropped, and the superclass is not called
		// either.
		if (Prs_Get_Bollean("call_zb_canuse", true)) {
			if (requestCode == CHANGE_PREFS) {
				sendBroadcast(new Intent("selterio.dianhua.service.ACTION_SIP_REQUEST_RESTART"));
			} // Finally, call super since it may the case that we want it!
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void Show_Toast(String Str) {
		Toast.makeText(HomeTabHostAcitivity.this, Str, Toast.LENGTH_SHORT).show();
	}

	// 动态接收广播1
	private BroadcastReceiver dynamicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// DoType is read without a default, so every sender must supply it. "sip_online"
			// reactivates accounts when call_zb_canuse is true and takes them offline otherwise.
			// "sip_offline_exit" also finishes this activity. "sip_offline_zhuxiao" unregisters
			// and opens New_Login without touching the accounts table.
			if (intent.getAction().equals("TabDo")) {
				String DoType = intent.getStringExtra("DoType");
				if (DoType.equals("sip_online") && Prs_Get_Bollean("call_zb_canuse", true)) {
					//启用电话音频资源
					SharedPreferences MyPreferences = getSharedPreferences("audio", MODE_PRIVATE);
					SharedPreferences.Editor editor = MyPreferences.edit();
					editor.clear().commit();
					DatabaseHelper dbHelper = new DatabaseHelper(HomeTabHostAcitivity.this, getString(R.string.sqlitedb_name), 34);
					SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
					sqliteDatabase.execSQL("update accounts set  active='1' ");
					sqliteDatabase.close();
					sendBroadcast(new Intent("selterio.dianhua.service.ACTION_SIP_REQUEST_RESTART"));
				} else if (DoType.equals("sip_online") && !Prs_Get_Bollean("call_zb_canuse", true)) {
					//启用电话音频资源
					SharedPreferences MyPreferences = getSharedPreferences("audio", MODE_PRIVATE);
					SharedPreferences.Editor editor = MyPreferences.edit();
					editor.clear().commit();
					disconnect(false);
				} else if (DoType.equals("sip_offline")) {
					disconnect(false);
				} else if (DoType.equals("sip_offline_exit")) {
					disconnect(true);
				} else if (DoType.equals("sip_offline_zhuxiao")) {
					disconnect_exit();
				} else if (DoType.equals("callsip")) {
					// Both call types take the number and display name from the CallToPhone and
					// CallToName extras.
					String CallToName = intent.getStringExtra("CallToName");
					String CallToPhone = intent.getStringExtra("CallToPhone");
					Do_CallSIP(CallToPhone, CallToName);
				} else if (DoType.equals("callsiphome")) {
					String CallToName = intent.getStringExtra("CallToName");
					String CallToPhone = intent.getStringExtra("CallToPhone");
					Do_CallSIPHOME(CallToPhone, CallToName);
				}
			}
		}
	};

	// 内部拨打电话函数
	public void Do_CallSIP(String CallOutNumber, String CallToName) {
		// Places a call through the bound SIP service only when call_zb_canuse is true and account
		// login_accid reports "在线". When the account is offline, or the service call throws, the
		// cleaned number goes to Call_Calling, but only if call_hb_canuse is true. If that flag is
		// false too, nothing happens.
		if (Prs_Get_Bollean("call_zb_canuse", true)) {
			AccountListUtils.AccountStatusDisplay accountStatusDisplay = AccountListUtils.getAccountDisplay(HomeTabHostAcitivity.this, login_accid);
			if (accountStatusDisplay.statusLabel.equals("在线")) {
				String Cnum1 = CallOutNumber;
				try {
					// Each line strips one leading 75, 76 or 77 by anchoring the match after a
					// "---" marker, so the same digits later in the number are left alone.
					// Example: "7613800" becomes "---7613800", loses "---76" and yields "13800".
					// The passes run in order, so "757613800" loses 75 and then 76.
					Cnum1 = ("---" + Cnum1).replace("---75", "").replace("---", "");
					Cnum1 = ("---" + Cnum1).replace("---76", "").replace("---", "");
					Cnum1 = ("---" + Cnum1).replace("---77", "").replace("---", "");
					// The cleaned number then gets exactly one prefix: 76 when call_zb_touchuan is
					// true (the default), otherwise 77.
					if (Prs_Get_Bollean("call_zb_touchuan", true)) {
						Cnum1 = "76" + Cnum1;
					} else {
						Cnum1 = "77" + Cnum1;
					}

					Bundle b = new Bundle();
					b.putBoolean("opt_call_video", true);
					service.makeCallWithOptions(Cnum1, login_accid, b);
				} catch (RemoteException | NullPointerException e) {
					if (Prs_Get_Bollean("call_hb_canuse", true)) {
						Cnum1 = CallOutNumber;
						Cnum1 = ("---" + Cnum1).replace("---75", "").replace("---", "");
						Cnum1 = ("---" + Cnum1).replace("---76", "").replace("---", "");
						Cnum1 = ("---" + Cnum1).replace("---77", "").replace("---", "");
						Intent intent = new Intent();
						intent.putExtra("CallToName", CallToName);
						intent.putExtra("CallToPhone", Cnum1);
						intent.setClass(this, Call_Calling.class);
						startActivity(intent);
					}
				}
			} else {
				// 判断当前可以拨打的方式
				if (Prs_Get_Bollean("call_hb_canuse", true)) {
					String Cnum1 = CallOutNumber;
					Cnum1 = ("---" + Cnum1).replace("---75", "").replace("---", "");
					Cnum1 = ("---" + Cnum1).replace("---76", "").replace("---", "");
					Cnum1 = ("---" + Cnum1).replace("---77", "").replace("---", "");
					Intent intent = new Intent();
					intent.putExtra("CallToName", CallToName);
					intent.putExtra("CallToPhone", Cnum1);
					intent.setClass(this, Call_Calling.class);
					startActivity(intent);
				}
			}
		} else {
			Show_Toast("直拨功能已关闭！");
		}
	}

	public void Do_CallSIPHOME(String CallOutNumber, String CallToName) {
		// Uses the same online check and prefix stripping as Do_CallSIP, but always dials with
		// prefix 75 and has no fallback. When the account is not online, or the service call
		// throws, the request is dropped without feedback.
		if (Prs_Get_Bollean("call_zb_canuse", true)) {
			AccountListUtils.AccountStatusDisplay accountStatusDisplay = AccountListUtils.getAccountDisplay(HomeTabHostAcitivity.this, login_accid);
			if (accountStatusDisplay.statusLabel.equals("在线")) {
				String Cnum1 = CallOutNumber;
				try {
					Cnum1 = ("---" + Cnum1).replace("---75", "").replace("---", "");
					Cnum1 = ("---" + Cnum1).replace("---76", "").replace("---", "");
					Cnum1 = ("---" + Cnum1).replace("---77", "").replace("---", "");
					Cnum1 = "75" + Cnum1;
					Bundle b = new Bundle();
					b.putBoolean("opt_call_video", true);
					service.makeCallWithOptions(Cnum1, login_accid, b);
				} catch (RemoteException | NullPointerException e) {
				}
			}
		} else {
			Show_Toast("直拨功能已关闭！");
		}
	}

	// 实现GET方式请求服务器数据
	public static String TryGetUrl(StringBuffer path) {
		// Runs the request synchronously on the calling thread. It returns the response body,
		// "x500" for any status other than 200, or "x400" when building, sending or reading the
		// request throws.
		String getstrc;
		try {
			// 使用GET方法，创建HttpGet对象
			HttpGet httpGet = new HttpGet(path.toString());
			// 创建DefaultHttpClient对象
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// 返回结果判断
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 请求结果字符串
				String result = EntityUtils.toString(httpResponse.getEntity());
				getstrc = new String(result.getBytes("UTF-8"));
			} else {
				getstrc = "x500";
			}
		} catch (Exception e) {
			getstrc = "x400";
		}
		// 返回结果
		return getstrc;
	}

	/**
	 * *****************************核心部分函数定义******************************************
	 */

	/**
	 * Start Sip service and bind events
	 */
	private void startSipService() {
		// Runs on every onResume while call_zb_canuse is true. The service start and
		// postStartSipService run on a new thread, so the preference setup and the account query
		// happen off the main thread.
		SharedPreferences MyPreferences = getSharedPreferences("audio", MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.clear().commit();
		Thread t = new Thread("StartSip") {
			@Override
			public void run() {
				Intent serviceIntent = new Intent("selterio.dianhua.service.SipService");
				// Optional, but here we bundle so just ensure we are using
				// correctly service intent
				serviceIntent.putExtra("outgoing_activity", new ComponentName(HomeTabHostAcitivity.this, HomeTabHostAcitivity.class));
				// Starting a service that is already running only delivers this intent to it
				// again.
				startService(serviceIntent);

				postStartSipService();
			}
		};
		t.start();
	}

	/**
	 * Static method to stop Sip service
	 */
	public static void stopSipService(Context cont) {
		// Sets the quit flag, which onResume clears again. It then broadcasts the unregister
		// action with this activity's component, the same intent that disconnect sends.
		PreferencesProviderWrapper preferencesProviderWrapper = new PreferencesProviderWrapper(cont);
		preferencesProviderWrapper.setPreferenceBooleanValue("has_been_quit", true);

		Intent intent = new Intent("selterio.dianhua.service.ACTION_OUTGOING_UNREGISTER");
		intent.putExtra("outgoing_activity", new ComponentName(cont, HomeTabHostAcitivity.class));
		cont.sendBroadcast(intent);
	}

	/**
	 * Resets preferences to defaults on the first run. When the distribution shows a first-setting
	 * screen, that first run returns early, so the missing-account check waits for a later
	 * onResume; otherwise setup falls through to the check.
	 */
	private void postStartSipService() {
		// If first boot
		if (CustomDistribution.showFirstSettingScreen()) {
			if (!prefProviderWrapper.getPreferenceBooleanValue("has_already_setup", false)) {
				prefProviderWrapper.resetAllDefaultValues();
				prefProviderWrapper.setPreferenceBooleanValue("has_already_setup", true);
				return;
			}
		} else {
			// We force reset to avoid "hole" in preferences
			boolean resetSettings = !prefProviderWrapper.getPreferenceBooleanValue("has_already_setup", false);
			prefProviderWrapper.setPreferenceBooleanValue("has_already_setup", true);
			if (resetSettings) {
				prefProviderWrapper.resetAllDefaultValues();
			}
			prefProviderWrapper.setPreferenceBooleanValue("has_already_setup", true);
		}

		// If never launch since creation
		if (!hasTriedOnceActivateAcc) {
			// A null cursor counts as zero accounts. With none, the distribution's wizard opens if
			// one exists, else the account list, started with FLAG_ACTIVITY_NEW_TASK.
			// hasTriedOnceActivateAcc is set on every path, so this query runs once per instance.
			Cursor c = getContentResolver().query(SipProfile.ACCOUNT_URI, new String[] { "id" }, null, null, null);
			int accountCount = 0;
			if (c != null) {
				accountCount = c.getCount();
				c.close();
			}
			if (accountCount == 0) {
				Intent accountIntent = null;
				WizardUtils.WizardInfo distribWizard = CustomDistribution.getCustomDistributionWizard();
				if (distribWizard != null) {
					accountIntent = new Intent(this, BasePrefsWizard.class);
					accountIntent.putExtra("wizard", distribWizard.id);
				} else {
					accountIntent = new Intent(this, AccountsEditList.class);
				}

				if (accountIntent != null) {
					accountIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(accountIntent);
					hasTriedOnceActivateAcc = true;
					return;
				}
			}
			hasTriedOnceActivateAcc = true;
		}
	}

	private boolean onForeground = false;
	/**
	 * service is null until the binding connects and again after a disconnect. The call methods
	 * depend on catching the resulting NullPointerException.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder iservice) {
			service = ISipService.Stub.asInterface(iservice);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	@Override
	protected void onPause() {
		onForeground = false;
		// Interrupts and drops any running asyncSanityChecker thread before pausing.
		if (asyncSanityChecker != null && asyncSanityChecker.isAlive()) {
			asyncSanityChecker.interrupt();
			asyncSanityChecker = null;
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		onForeground = true;
		// Clears the has_been_quit flag that stopSipService sets, then restarts the service flow.
		if (Prs_Get_Bollean("call_zb_canuse", true)) {
			onForeground = true;
			prefProviderWrapper.setPreferenceBooleanValue("has_been_quit", false);
			startSipService();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Takes the accounts offline only when direct calling is on, but the receiver is always
		// unregistered.
		if (Prs_Get_Bollean("call_zb_canuse", true)) {
			disconnect(false);
		}

		unregisterReceiver(dynamicReceiver);
		// An IllegalArgumentException from unbindService is ignored, so teardown continues even
		// when the binding is already gone.
		try {
			unbindService(connection);
		} catch (IllegalArgumentException e) {
		}

		// 停止分享
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Prevent exiting the program...
		boolean val = true;
		// Handles the back key only for repeated presses, because dispatchKeyEvent consumes the
		// first one. It backgrounds the task and shows a toast.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 隐藏
			moveTaskToBack(true);
			Show_Toast("HOMETAB");
		} else {
			val = super.onKeyDown(keyCode, event);
		}
		return val;
	}

	private void disconnect_exit() {
		// Unregisters without changing the accounts table, then opens New_Login and finishes this
		// activity.
		Intent intent = new Intent("selterio.dianhua.service.ACTION_OUTGOING_UNREGISTER");
		intent.putExtra("outgoing_activity", new ComponentName(this, HomeTabHostAcitivity.class));
		sendBroadcast(intent);
		Intent i = new Intent(HomeTabHostAcitivity.this, New_Login.class);
		startActivity(i);
		finish();
	}

	private void disconnect(boolean quit) {
		// Marks every account inactive and broadcasts a restart so the service drops them, then
		// broadcasts the unregister. quit additionally finishes this activity.
		DatabaseHelper dbHelper = new DatabaseHelper(this, getString(R.string.sqlitedb_name), 34);
		SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();
		sqliteDatabase.execSQL("update accounts set  active='0' ");
		sqliteDatabase.close();
		sendBroadcast(new Intent("selterio.dianhua.service.ACTION_SIP_REQUEST_RESTART"));
		Intent intent = new Intent("selterio.dianhua.service.ACTION_OUTGOING_UNREGISTER");
		intent.putExtra("outgoing_activity", new ComponentName(this, HomeTabHostAcitivity.class));
		sendBroadcast(intent);
		if (quit) {
			finish();
		}
	}

	/**
	 * 获取极光推送
	 */
	public void GetJPUSH() {
		// The stored phone number (default "0") serves as both the push alias and the first tag.
		String JPTagList = Prs_Get_String("User_Phone", "0");
		String JPAlias = Prs_Get_String("User_Phone", "0");
		// This call sets only the alias. The call at the end sets only the tags and passes null
		// for the alias.
		JPushInterface.setAliasAndTags(HomeTabHostAcitivity.this, JPAlias, null);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String Today = formatter.format(curDate);
		String TodayQD = Prs_Get_String("User_QDtime", "0");
		// Compares the stored User_QDtime with today's date in yyyy-MM-dd form to choose the
		// check-in tag.
		if (TodayQD.equals(Today)) {
			JPTagList = JPTagList + "," + "已签到";
		} else {
			JPTagList = JPTagList + "," + "未签到";
		}

		if (Prs_Get_Bollean("Used_SHARE", false) == true) {
			JPTagList = JPTagList + "," + "已分享";
		} else {
			JPTagList = JPTagList + "," + "未分享";
		}
		try {
			String user_money = Prs_Get_String("User_Money", "0");
			// Buckets the balance with thresholds tested from high to low, so the lowest one that
			// holds wins. Example: 4.5 passes <=30, <=10 and <=5 but not <=3, giving "Y5". A
			// balance above 30 keeps its raw text, and non-numeric text throws and adds no balance
			// tag.
			double nowmoney = Double.parseDouble(Prs_Get_String("User_Money", "0"));
			if (nowmoney <= 30) {
				user_money = "Y30";
			}
			if (nowmoney <= 10) {
				user_money = "Y10";
			}
			if (nowmoney <= 5) {
				user_money = "Y5";
			}
			if (nowmoney <= 3) {
				user_money = "Y3";
			}
			if (nowmoney <= 1) {
				user_money = "Y1";
			}
			if (nowmoney <= 0) {
				user_money = "Y0";
			}
			JPTagList = JPTagList + "," + user_money;

		} catch (Exception e) {

		}
		PackageInfo pinfo = getCurrentPackageInfos(this);
		// Example shape: "android,<phone>,未签到,未分享,Y5,v" followed by the versionCode. Splitting on
		// commas into a LinkedHashSet keeps this order and drops repeated items.
		JPTagList = "android" + "," + JPTagList + "," + "v" + pinfo.versionCode;
		Set<String> tagSet = new LinkedHashSet<String>();
		String[] sArray = JPTagList.split(",");
		for (String sTagItme : sArray)
			tagSet.add(sTagItme);
		JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet);
	}

	/**
	 * Returns null when the package manager cannot find this package.
	 */
	public static final PackageInfo getCurrentPackageInfos(Context ctx) {
		PackageInfo pinfo = null;
		try {
			pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pinfo;
	}

	/**
	 * All the Prs_ helpers use the same selterio.dianhua_preferences file that other code in this
	 * class reads directly; commit writes synchronously.
	 */
	public void Prs_Set_String(String Pname, String Pvlaue) {
		SharedPreferences MyPreferences = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putString(Pname, Pvlaue);
		editor.commit();
	}

	/**
	 * getBoolean unboxes Pdefvlaue, so callers must pass a non-null default.
	 */
	public boolean Prs_Get_Bollean(String Pname, Boolean Pdefvlaue) {
		SharedPreferences settings = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
		return settings.getBoolean(Pname, Pdefvlaue);
	}

	public String Prs_Get_String(String Pname, String Pdefvlaue) {
		SharedPreferences settings = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
		return settings.getString(Pname, Pdefvlaue);
	}
}
