/*
 * Runs a check-in screen. On open it reads the stored phone number and asks the server for today's
 * check-in state and the month's checked dates, which ShowInCad draws on a read-only multi-select
 * calendar. Tapping check-in sends a second request. Both requests call TryGetUrl on a background
 * thread, post the reply through a UI-thread Handler and split it on '|'. The shared static
 * m_Dialog is shown for each request and is closed either by the reply or by a 30-second MyCount
 * timer. A new or repeat check-in stores today's date under User_QDtime and then reloads the
 * calendar.
 */
package selterio.dianhua.nnnview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import selterio.dianhua.R;
import selterio.dianhua.utils.Compatibility;

import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class Set_QianDao extends Activity {
	// Set up twice: first with a fixed one-month range in onCreate, then again in ShowInCad with
	// the range and dates from the server.
	private CalendarPickerView calendar;
	// Phone number read from preferences and put into both request URLs; it is an empty string if
	// none is stored.
	String uPhone;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_set_qiandao);

		calendar = (CalendarPickerView) findViewById(R.id.calendar_view);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date sdate = new Date();
		Date edate = new Date();

		ArrayList<Date> dates = new ArrayList<Date>();
		try {
			// The fixed range gives the calendar something to show before the server reply
			// arrives; dates is empty, so nothing is marked.
			sdate = sdf.parse("2014-01-01 00:00:00");
			edate = sdf.parse("2014-01-31 23:59:59");

			calendar.init(sdate, edate)
					.inMode(CalendarPickerView.SelectionMode.MULTIPLE)
					.withSelectedDates(dates);
			calendar.setClickable(false);
		} catch (ParseException e) {
			Show_Toast("系统忙，请稍后再试！");
		}

		uPhone = Prs_Get_String("User_Phone", "");
		// Starts the history request; its reply replaces the range set above.
		UserRef_Get();
	}

	public void Go_Back(View v) {
		finish();
	}

	public void exit_zhuxiao(View v) {
		finish();
	}

	// Returns null instead of throwing when the package lookup fails.
	public static final PackageInfo getCurrentPackageInfos(Context ctx) {
		PackageInfo pinfo = null;
		try {
			pinfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return pinfo;
	}

	// Static and shared by both requests and by MyCount; each request overwrites it, so timers and
	// handlers act on the dialog shown most recently.
	static ProgressDialog m_Dialog;

	public void Do_QianDao(View v) {
		m_Dialog = ProgressDialog
				.show(Set_QianDao.this, "", "正在签到，请稍后……", true);
		m_Dialog.setIcon(android.R.drawable.ic_lock_idle_alarm);
		// 30-second timeout with 1-second ticks that update the dialog text; the handler cancels
		// it when a reply arrives.
		final MyCount mc = new MyCount(30000, 1000);
		mc.start();

		String OSINF = "unknow";
		PackageInfo pinfo = getCurrentPackageInfos(Set_QianDao.this);
		if (pinfo != null) {
			// Example: device generic, API 19 and versionCode 5 give Android_generic_19_v5.
			OSINF = "Android_" + Build.DEVICE + "_"
					+ Compatibility.getApiLevel() + "_v" + pinfo.versionCode;
		}

		// The bracketed placeholders are filled by plain string replacement, with no URL encoding.
		final StringBuffer path = new StringBuffer(
				"http://service.example/API/Ser/S_QD.aspx?uid=[手机号码]&appid=[应用ID]&os=[系统信息]&ver=[版本信息]"
						.replace("[手机号码]", uPhone)
						.replace("[应用ID]",
								getResources().getString(R.string.app_appid))
						.replace("[系统信息]", OSINF)
						.replace("[版本信息]", pinfo.versionCode + ""));

		// Created on the UI thread, so handleMessage runs there and can touch views and dialogs.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b = msg.getData();

				m_Dialog.dismiss();
				mc.cancel();
				// 已离开本页：不再显示结果
				if (isFinishing()) {
					return;
				}

				String GetV = b.getString("GetMsg").trim();
				// The regex [|] matches a literal pipe; for example, 0|1|text gives three fields.
				String[] Get_Value = GetV.split("[|]");
				try {
					if (Get_Value.length > 2) {
						// With first field 0: status 1 shows the server's third field as success,
						// 2 records today and reports an existing check-in, 3 shows the third
						// field as the failure reason, and any other status shows no dialog.
						if ((Get_Value[0].equals("0") & Get_Value[1]
								.equals("1"))) {
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd");
							Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
							String str = formatter.format(curDate);
							// Stored as yyyy-MM-dd, the same form ShowInCad writes.
							Prs_Set_String("User_QDtime", str);
							Show_Dialog("签到成功", Get_Value[2]);
						} else if ((Get_Value[0].equals("0") & Get_Value[1]
								.equals("2"))) {
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd");
							Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
							String str = formatter.format(curDate);
							Prs_Set_String("User_QDtime", str);
							Show_Dialog("签到失败", "今日您已签到！");
						} else if ((Get_Value[0].equals("0") & Get_Value[1]
								.equals("3"))) {
							Show_Dialog("签到失败", Get_Value[2]);
						}
					} else {
						// Covers the "0" fallback from TryGetUrl, which splits into a single
						// field.
						Show_Dialog("签到失败", "请稍后重试！");
					}
				} catch (Exception e) {
					Show_Dialog("签到失败", "请稍后重试！");
				}

				// Reloads the history so the button and calendar marks show the new state.
				UserRef_Get();
			}
		};
		// If anything here throws, no message is sent and only MyCount closes the dialog.
		new Thread() {
			public void run() {
				try {
					Message msg = new Message();
					Bundle b = new Bundle();

					b.putString("GetMsg", TryGetUrl(path));

					msg.setData(b);
					handler.sendMessage(msg);
				} catch (Exception e) {
				}

			};
		}.start();

	}

	// The OK listener is empty; pressing the button only dismisses the dialog.
	public void Show_Dialog(String tit, String txt) {
		Dialog dialog = new AlertDialog.Builder(Set_QianDao.this)
				.setIcon(R.drawable.ic_launcher_nightly).setTitle(tit)
				.setMessage(txt)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();
	}

	public void Show_Toast(String str) {
		Toast toast = Toast.makeText(Set_QianDao.this, str,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	// TodayQ "0" enables the button and hides the image; any other value disables the button,
	// shows the image and records today in User_QDtime. MonthLIST is split on semicolons into
	// yyyy-MM-dd HH:mm:ss entries.
	public void ShowInCad(String TodayQ, String MonthLIST) {
		Button B2 = (Button) findViewById(R.id.button2);
		if (TodayQ.equals("0")) {
			B2.setText("立即签到！");
			B2.setEnabled(true);
			((ImageView) findViewById(R.id.imageView1)).setVisibility(View.GONE);
		} else {
			B2.setText("今日已签到！");
			B2.setEnabled(false);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			Prs_Set_String("User_QDtime", str);

			((ImageView) findViewById(R.id.imageView1))
					.setVisibility(View.VISIBLE);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date sdate = new Date();
		Date edate = new Date();

		String[] Mlist = MonthLIST.split(";");
		try {
			// Entries 0 and 1 are the calendar's start and end; a list with fewer entries throws
			// and leaves the calendar as it was.
			sdate = sdf.parse(Mlist[0]);
			edate = sdf.parse(Mlist[1]);

			ArrayList<Date> dates = new ArrayList<Date>();
			for (int i = 0; i < Mlist.length; i++) {
				// Indices 0 and 1 are the range bounds, so marked dates start at index 2.
				if (i >= 2) {
					Date date = sdf.parse(Mlist[i]);
					dates.add(date);
				}
			}

			calendar.init(sdate, edate)
					.inMode(CalendarPickerView.SelectionMode.MULTIPLE)
					.withSelectedDates(dates);
			calendar.setClickable(false);
		} catch (ParseException e) {
			Show_Toast("系统忙，请稍后再试！");
		}

	}

	private void UserRef_Get() {
		// Overwrites m_Dialog; when the check-in handler calls this, the previous dialog has
		// already been dismissed.
		m_Dialog = ProgressDialog.show(Set_QianDao.this, "",
				"正在请求数据，请稍后……", true);
		m_Dialog.setIcon(android.R.drawable.ic_lock_idle_alarm);
		final MyCount mc = new MyCount(30000, 1000);
		mc.start();

		final StringBuffer path = new StringBuffer(
				"http://service.example/API/Ser/S_QD_Get.aspx?uid=[手机号码]&appid=[应用ID]"
						.replace("[手机号码]", uPhone)
						.replace("[应用ID]",
								getResources().getString(R.string.app_appid)));

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle b = msg.getData();

				m_Dialog.dismiss();
				mc.cancel();

				String GetV = b.getString("GetMsg").trim();
				String[] Get_Value = GetV.split("[|]");
				try {
					// Fields 2 and 3 hold today's flag and the month list; a shorter reply throws
					// and is reported as a history read failure.
					ShowInCad(Get_Value[2], Get_Value[3]);
				} catch (Exception e) {
					Show_Toast("历史数据读取失败！");
				}
			}
		};
		new Thread() {
			public void run() {
				try {
					Message msg = new Message();
					Bundle b = new Bundle();

					b.putString("GetMsg", TryGetUrl(path));

					msg.setData(b);
					handler.sendMessage(msg);
				} catch (Exception e) {
				}

			};
		}.start();
	}

	// Returns the response body on HTTP 200; any other status or any exception returns "0".
	public static String TryGetUrl(StringBuffer path) {
		String s = "0";
		try {
			HttpGet httpGet = new HttpGet(path.toString());
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				s = new String(result.getBytes("UTF-8"));
			} else {
				s = "0";
			}
		} catch (Exception e) {
		}
		return s;
	}

	// Timeout guard for m_Dialog: runs for the given duration and updates the message on each
	// tick.
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			try {
				m_Dialog.dismiss();
			} catch (Exception e) {
			}
		}

		public void onTick(long millisUntilFinished) {
			// Shows elapsed seconds: 27500 ms left gives 27 after integer division, displayed as 3
			// seconds.
			long seconds = millisUntilFinished / 1000;
			m_Dialog.setMessage("正在请求数据…（" + (30 - seconds) + " 秒）");
		}
	}

	// All the preference helpers use the same named file that onCreate reads User_Phone from;
	// commit writes synchronously.
	public void Prs_Set_String(String Pname, String Pvlaue) {
		SharedPreferences MyPreferences = getSharedPreferences(
				"selterio.dianhua_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putString(Pname, Pvlaue);
		editor.commit();

	}

	public void Prs_Set_Bollean(String Pname, Boolean Pvlaue) {
		SharedPreferences MyPreferences = getSharedPreferences(
				"selterio.dianhua_preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putBoolean(Pname, Pvlaue);
		editor.commit();
	}

	// Returns Pdefvlaue when the key is absent.
	public boolean Prs_Get_Bollean(String Pname, Boolean Pdefvlaue) {
		SharedPreferences settings = getSharedPreferences(
				"selterio.dianhua_preferences", MODE_PRIVATE);

		return settings.getBoolean(Pname, Pdefvlaue);
	}

	public String Prs_Get_String(String Pname, String Pdefvlaue) {
		SharedPreferences settings = getSharedPreferences(
				"selterio.dianhua_preferences", MODE_PRIVATE);

		return settings.getString(Pname, Pdefvlaue);
	}

}
