/*
 * An Android activity for the account and settings screen. Every resume calls LoadSet, which reads
 * the stored phone, password and account values from one shared preferences file and fills the
 * views; if either credential is empty it shows a dialog instead. Button handlers open pages in
 * WebCenter, start other activities, or send "TabDo" broadcasts whose DoType extra tells another
 * receiver what to do. The balance refresh and the update check run TryGetUrl on a worker thread,
 * then pass the reply to a Handler on the UI thread, which splits it and updates preferences or
 * shows dialogs. A receiver registered between onStart and onStop reloads the screen when an
 * "NOWACCINF" broadcast arrives.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("DefaultLocale")
public class MyViewSet extends Activity {

	/**
	 * Id of the first SIP profile, set by LoadSet and read by Go_SIPchangeZT; it stays 0 until
	 * LoadSet has passed the credential check once.
	 */
	int login_accid = 0;

	String ProgressMsg = "";

	/**
	 * Static and shared by UserRef_Get, its reply handler and MyCount; each refresh replaces it
	 * with a new progress dialog.
	 */
	static ProgressDialog m_Dialog;

	@Override
	@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_mylayout_pay);

		// Paired with ShareSDK.stopSDK in onDestroy; Do_ShareDown relies on this having run first.
		ShareSDK.initSDK(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes values changed by other activities or by a refresh show
		// when this screen returns.
		LoadSet();
	}

	public void Go_ZF(View v) {
		Intent intent = new Intent();
		intent.putExtra("OpenUrl", "http://service.example/API/Ser/Mweb/Style1/ZiFei.aspx?appid=" + getResources().getString(R.string.app_appid));
		intent.setClass(this, WebCenter.class);
		startActivity(intent);
	}

	public void Go_FAQ(View v) {
		Intent intent = new Intent();
		intent.putExtra("OpenUrl", "http://service.example/API/Ser/Mweb/Style1/FAQ.aspx?uid=0&appid=" + getResources().getString(R.string.app_appid));
		intent.setClass(this, WebCenter.class);
		startActivity(intent);
	}

	public void LoadSet() {
		String Uphone = Prs_Get_String("User_Phone", "");
		String Upwd = Prs_Get_String("User_PWD", "");
		// An empty phone or password skips all view updates and only shows the dialog whose button
		// broadcasts a logout.
		if (Uphone.equals("")) {
			Show_Dialog_EXIT("提示", "配置异常，请重新登录……");
		} else if (Upwd.equals("")) {
			Show_Dialog_EXIT("提示", "配置异常，请重新登录……");
		} else {
			TextView Accinf = (TextView) findViewById(R.id.textView_nowaccinf);
			Accinf.setText(Prs_Get_String("accinf", ""));

			TextView t_uphone = (TextView) findViewById(R.id.textView_uphone);
			t_uphone.setText(Prs_Get_String("User_Phone", ""));
			TextView t_uendtime = (TextView) findViewById(R.id.textView_enddate);
			// The stored end date uses the second pattern and is shown with the first, which
			// writes month and day without leading zeros.
			SimpleDateFormat temp = new SimpleDateFormat("yyyy年M月d日");
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date ed = null;
				try {
					ed = df.parse(Prs_Get_String("User_EndDate", ""));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// If parsing failed, ed is still null, so format throws NullPointerException,
				// which the outer catch turns into "...".
				String str = temp.format(ed);
				t_uendtime.setText(str);
			} catch (android.net.ParseException | NullPointerException ex) {
				// end date missing or unparsable
				t_uendtime.setText("...");
			}

			// Only the listed columns are loaded, and the first profile in the list is taken as
			// the logged-in account.
			ArrayList<SipProfile> Myacount = SipProfile.getAllProfiles(this, false, new String[] { "id", "acc_id", "active", "display_name", "wizard" });
			login_accid = (int) Myacount.get(0).id;
			// The status colour and label come from AccountListUtils for that account id.
			AccountListUtils.AccountStatusDisplay accountStatusDisplay = AccountListUtils.getAccountDisplay(this, login_accid);
			TextView T_ZHZTQH = (TextView) findViewById(R.id.TextView_ZHZTQH);
			T_ZHZTQH.setTextColor(accountStatusDisplay.statusColor);
			T_ZHZTQH.setText(accountStatusDisplay.statusLabel);

			PackageInfo pinfo = getCurrentPackageInfos(this);
			if (pinfo != null) {
				TextView Text_nowversion = (TextView) findViewById(R.id.TextView_nowversion);
				Text_nowversion.setText("v " + pinfo.versionName);
			}

			ImageView imageView_callyes = (ImageView) findViewById(R.id.imageView_callyes);
			// The default "1" means the checkbox shows as checked until the value is explicitly
			// "0".
			if (Prs_Get_String("call_OutFast", "1").equals("0")) {
				imageView_callyes.setImageResource(R.drawable.checkboxno);
			} else {
				imageView_callyes.setImageResource(R.drawable.checkboxyes);
			}
		}
	}

	/**
	 * A missing value reads as "1" and becomes "0"; any value other than "1" becomes "1". LoadSet
	 * then redraws the checkbox.
	 */
	public void Do_CallYES(View v) {
		if (Prs_Get_String("call_OutFast", "1").equals("1")) {
			Prs_Set_String("call_OutFast", "0");
		} else {
			Prs_Set_String("call_OutFast", "1");
		}
		LoadSet();
	}

	public void ShuaXin(View v) {
		UserRef_Get();
	}

	public void Do_Update(View v) {
		CheckNewVersion();
	}

	public void Do_AboutZBT(View v) {
		Intent intent = new Intent();
		intent.putExtra("OpenUrl", "http://service.example/API/Ser/Mweb/AboutUS/Default.aspx?appid=" + getResources().getString(R.string.app_appid));
		intent.setClass(this, WebCenter.class);
		startActivity(intent);
	}

	public void DO_WWW(View v) {
		Intent intent = new Intent();
		intent.putExtra("OpenUrl", "http://www.company.example");
		intent.setClass(this, WebCenter.class);
		startActivity(intent);
	}

	public void Go_SIPchangeZT(View v) {
		AccountListUtils.AccountStatusDisplay accountStatusDisplay = AccountListUtils.getAccountDisplay(this, login_accid);
		// The choice rests on the display label text: only the online label sends sip_offline, and
		// any other label sends sip_online.
		if (accountStatusDisplay.statusLabel.equals("在线")) {
			Intent intent = new Intent();
			intent.setAction("TabDo");
			intent.putExtra("DoType", "sip_offline");
			sendBroadcast(intent);

			Show_Toast("即将切换为离线状态，直拨功能将无法使用");

		} else {
			Intent intent = new Intent();
			intent.setAction("TabDo");
			intent.putExtra("DoType", "sip_online");
			sendBroadcast(intent);

			Show_Toast("即将切换为在线状态，还有使用直拨功能");
		}
	}

	/**
	 * Sets the summary view from the broadcast extra, then LoadSet rewrites that same view from
	 * the stored "accinf" preference; any exception is swallowed.
	 */
	private BroadcastReceiver dynamicReceiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("NOWACCINF")) {
				try {
					String accinf = intent.getStringExtra("accinf");
					TextView Accinf = (TextView) findViewById(R.id.textView_nowaccinf);
					Accinf.setText(accinf);

					LoadSet();

				} catch (Exception ex) {
				}

			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter_dynamic = new IntentFilter();
		filter_dynamic.addAction("NOWACCINF");
		// Registered in onStart and unregistered in onStop, so updates arrive only while the
		// activity is visible; the two calls must stay paired, because unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		this.registerReceiver(this.dynamicReceiver2, filter_dynamic);
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.unregisterReceiver(this.dynamicReceiver2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	public void Do_BJHJ(View v) {
		Show_SelectDialog_FASTCALL();
	}

	public void Go_xgmm(View v) {
		Intent i = new Intent(this, MyViewChangePWD.class);
		startActivity(i);
	}

	public void Go_CardPay(View v) {
		Intent intent = new Intent();
		intent.putExtra("OpenUrl", "http://shop.m.taobao.com/shop/shop_index.htm?spm=0.0.0.0&shop_id=10000001");
		intent.setClass(this, WebCenter.class);
		startActivity(intent);
	}

	public void Do_SAOYISAO(View v) {
		Intent i = new Intent(this, Set_TuiGuangZhuCe.class);
		startActivity(i);
	}

	public void DO_QianDao(View v) {
		Intent i = new Intent(this, Set_QianDao.class);
		startActivity(i);
	}

	public void Do_onLineZX(View v) {
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}

	/**
	 * The receiver of "TabDo" gets the display name, the number and the "callsip" type to start
	 * the call.
	 */
	public void Do_CallKF(View v) {
		Intent intent = new Intent();
		intent.setAction("TabDo");
		intent.putExtra("CallToName", "客服中心");
		intent.putExtra("CallToPhone", "055500000000");
		intent.putExtra("DoType", "callsip");
		sendBroadcast(intent);
	}

	public void Do_ShareDown(View v) {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_stat_sipok, getString(R.string.app_name));
		oks.setAddress("");
		oks.setTitle(getString(R.string.share_title));
		oks.setTitleUrl(getString(R.string.share_title_url));
		// The placeholder in the share text is replaced by the stored user phone, which serves as
		// the referrer id.
		oks.setText(getString(R.string.share_txt).replace("[推荐人ID]", Prs_Get_String("User_Phone", "")));
		oks.setImageUrl(getString(R.string.share_httpimgurl));
		oks.setUrl(getString(R.string.share_wx_gourl));
		oks.setComment(getString(R.string.share_comment));
		oks.setSite(getString(R.string.share_websitename));
		oks.setSiteUrl(getString(R.string.share_fromurl));
		oks.setSilent(true);
		oks.show(this);

		// The flag is set right after the share UI is shown, whether or not the user completes a
		// share.
		Prs_Set_Bollean("Used_SHARE", true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Same broadcast as the exit dialog's button; exit_exit below differs only in its DoType
	 * value.
	 */
	public void exit_zhuxiao(View v) {
		Intent intent = new Intent();
		intent.setAction("TabDo");
		intent.putExtra("DoType", "sip_offline_zhuxiao");
		sendBroadcast(intent);
	}

	public void exit_exit(View v) {
		Intent intent = new Intent();
		intent.setAction("TabDo");
		intent.putExtra("DoType", "sip_offline_exit");
		sendBroadcast(intent);
	}

	public void Go_SET_ZHIBO(View v) {
		Intent i = new Intent(this, Set_ZhiBo.class);
		startActivity(i);
	}

	public void Go_SET_HUIBO(View v) {
		Intent i = new Intent(this, Set_HuiBo.class);
		startActivity(i);
	}

	/**
	 * Sends the versionCode, or "0" when package info is unavailable, in the query for the server
	 * to compare.
	 */
	private void CheckNewVersion() {
		String NowVERSION = "0";
		PackageInfo pinfo = getCurrentPackageInfos(this);
		if (pinfo != null) {
			NowVERSION = pinfo.versionCode + "";
		}

		StringBuffer path = new StringBuffer("http://service.example/API/Ser/S_Update.aspx?appid=[APPID]&ver=[版本]".replace("[APPID]", getResources().getString(R.string.app_appid)).replace("[版本]", NowVERSION));

		// A Handler built without a Looper binds to the calling thread's looper, so handleMessage
		// runs on the UI thread where toasts and dialogs may be shown.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b = msg.getData();
				// Fields are split on '|'. If field 1 is "1", fields 2 to 4 are the version, the
				// notes and the download URL; otherwise field 2 is a message. For "x|1|v|n|u" the
				// update dialog opens. A reply with only 3 or 4 fields and "1" throws an index
				// error and ends in the failure toast. TryGetUrl's "0" has 1 field and also gives
				// the failure toast.
				String[] Get_Value = b.getString("GetMsg").trim().split("[|]");

				try {
					if (Get_Value.length > 2) {
						if (Get_Value[1].equals("1")) {
							Show_UpdateDialog(Get_Value[2], Get_Value[3], Get_Value[4]);
						} else {
							Show_Toast(Get_Value[2]);
						}
					} else {

						Show_Toast("检查更新失败，请稍后再试……");

					}
				} catch (Exception ex) {
					Show_Toast("检查更新失败，请稍后再试……");
				}
			}
		};

		// The request runs on a worker thread because Android throws NetworkOnMainThreadException
		// for network access on the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("GetMsg", TryGetUrl(path));
					msg.setData(b);
					handler.sendMessage(msg);
				} catch (Exception ex) {
				}
			}
		}.start();
	}

	/**
	 * The progress dialog and the 30 s timer start before the credential check, so with empty
	 * credentials the exit dialog appears over the spinner until the timer dismisses it.
	 */
	private void UserRef_Get() {
		// 刷新
		m_Dialog = ProgressDialog.show(this, "", "正在刷新，请稍后……", true);
		m_Dialog.setCancelable(true);
		m_Dialog.setIcon(android.R.drawable.ic_lock_idle_alarm);
		// 30000 ms in total with a tick every 1000 ms: each tick shows the elapsed seconds, and
		// onFinish dismisses the dialog if no reply came.
		MyCount mc = new MyCount(30000, 1000);
		mc.start();

		String Uphone = Prs_Get_String("User_Phone", "");
		String Upwd = Prs_Get_String("User_PWD", "");
		if (Uphone.equals("")) {
			Show_Dialog_EXIT("提示", "配置异常，请重新登录……");
		} else if (Upwd.equals("")) {
			Show_Dialog_EXIT("提示", "配置异常，请重新登录……");
		} else {
			// Phone and password are URI-encoded before substitution so that reserved characters
			// do not break the query string.
			StringBuffer path = new StringBuffer("http://203.0.113.10:9088/chs/api_uinf.jsp?id=[用户手机号码]&pwd=[密码]".replace("[用户手机号码]", Uri.encode(Uphone)).replace("[密码]", Uri.encode(Upwd)));
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Bundle b = msg.getData();
					m_Dialog.dismiss();
					mc.cancel();

					// The reply is split on ';' and classified only by field count: 1 field means
					// unknown account or no network, which includes TryGetUrl's "0"; 3 means a
					// wrong password; 6 means success, with field 1 as the balance and field 2 as
					// the end date; any other count is shown as busy.
					String[] Get_Value = b.getString("GetMsg").trim().split(";");
					if (Get_Value.length == 1) {
						Show_Dialog("错误", "账号不存在或手机无法上网！");
					} else if (Get_Value.length == 3) {
						Show_Dialog("错误", "密码错误，请重新登录！");
					} else if (Get_Value.length == 6) {
						Prs_Set_String("User_Money", Get_Value[1]);
						Prs_Set_String("User_EndDate", Get_Value[2]);
						// LoadSet runs after both values are stored so the new end date shows at
						// once.
						LoadSet();
						Show_Toast("当前余额：" + Get_Value[1] + "元。");
					} else {
						Show_Dialog("错误", "系统忙，请稍后再试……");
					}
				}
			};

			new Thread() {
				@Override
				public void run() {
					try {
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putString("GetMsg", TryGetUrl(path));
						msg.setData(b);
						handler.sendMessage(msg);
					} catch (Exception ex) {
					}
				}
			}.start();
		}
	}

	private long mExitTime;

	/**
	 * Returns the response body on HTTP 200, and "0" on any other status or any exception; callers
	 * parse "0" as a one-field reply.
	 */
	public static String TryGetUrl(StringBuffer path) {
		String s = "0";
		try {
			HttpGet httpGet = new HttpGet(path.toString());
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String result = EntityUtils.toString(httpResponse.getEntity());
				s = new String(result.getBytes("UTF-8"));
			} else {
				s = "0";
			}
		} catch (Exception e) {
			s = "0";
		}
		return s;
	}

	/**
	 * Returns null when the package manager cannot find this package; both callers check for null
	 * before use.
	 */
	public static final PackageInfo getCurrentPackageInfos(Context ctx) {
		PackageInfo pinfo = null;
		try {
			pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {

		}
		return pinfo;
	}

	public void Show_Toast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public void Show_Dialog(String tit, String txt) {
		Dialog dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher_nightly).setTitle(tit).setMessage(txt).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();// 创建
		dialog.show();
	}

	/**
	 * The OK button broadcasts the same "sip_offline_zhuxiao" request as exit_zhuxiao.
	 */
	public void Show_Dialog_EXIT(String tit, String txt) {
		Dialog dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher_nightly).setTitle(tit).setMessage(txt).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("TabDo");
				intent.putExtra("DoType", "sip_offline_zhuxiao");
				sendBroadcast(intent);
			}
		}).create();// 创建
		dialog.show();
	}

	private void Show_UpdateDialog(String NEW_VERSION, String NEW_TXT, final String DownURL) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("发现新版本：" + NEW_VERSION + "\n" + NEW_TXT).setIcon(R.drawable.ic_launcher_nightly).setTitle("更新").setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The download URL from the update reply is handed to whichever app handles
				// ACTION_VIEW for it.
				Uri uri = Uri.parse(DownURL);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Every getter and setter uses the same preferences file, so values written here are what
	 * LoadSet and the other screens read; commit writes synchronously before returning.
	 */
	public void Prs_Set_String(String Pname, String Pvlaue) {
		SharedPreferences MyPreferences = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putString(Pname, Pvlaue);
		editor.commit();
	}

	public void Prs_Set_Bollean(String Pname, Boolean Pvlaue) {
		SharedPreferences MyPreferences = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putBoolean(Pname, Pvlaue);
		editor.commit();
	}

	public boolean Prs_Get_Bollean(String Pname, Boolean Pdefvlaue) {
		SharedPreferences settings = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
		return settings.getBoolean(Pname, Pdefvlaue);
	}

	public String Prs_Get_String(String Pname, String Pdefvlaue) {
		SharedPreferences settings = getSharedPreferences("selterio.dianhua_preferences", MODE_PRIVATE);
		return settings.getString(Pname, Pdefvlaue);
	}

	/**
	 * Remembers the last tapped index. It starts at the preselected one, so pressing OK without
	 * tapping saves the stored choice unchanged.
	 */
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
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

	public void Show_SelectDialog_FASTCALL() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("默认呼出方式：");
		// The choice is stored as a decimal string, and its index doubles as the preselected
		// position in R.array.hobby_fastcall.
		int checked = Integer.parseInt(Prs_Get_String("call_fastcall", "0"));
		final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener(checked);
		// 设置一个下拉的列表选择项
		builder.setSingleChoiceItems(R.array.hobby_fastcall, checked, choiceListener);
		DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				int choiceWhich = choiceListener.getWhich(); // 这里通过选择监听器的getWhich方法以获取用户选择的项目。  
				Prs_Set_String("call_fastcall", choiceWhich + "");
				// LoadSet runs after saving so the screen reflects the stored settings.
				LoadSet();
			}
		};

		builder.setPositiveButton("确定", btnListener);

		// 创建对话框  
		AlertDialog selectDialog = builder.create();
		selectDialog.show();
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			try {
				m_Dialog.dismiss();
			} catch (Exception ex) {
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows elapsed rather than remaining time: at 27400 ms left, seconds is 27, so the
			// message shows 3 seconds.
			long seconds = millisUntilFinished / 1000;
			m_Dialog.setMessage("正在刷新，请稍后…（" + (30 - seconds) + " 秒）");
		}
	}

}
