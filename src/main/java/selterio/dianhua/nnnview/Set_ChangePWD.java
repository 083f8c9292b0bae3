/*
 * Lets a logged-in user change their password. Go_Change checks the three inputs locally, reads
 * the stored phone number from the preferences file, and calls TryChangePWD. That method shows a
 * progress dialog with a 30-second MyCount timer, builds a GET URL from encoded values, and runs
 * TryGetUrl on a background thread. A Handler gets the reply on the main thread, closes the dialog
 * and timer, and maps the reply to an error dialog or to Show_Dialog_Loged. Show_Dialog_Loged
 * broadcasts an offline request, clears the stored login values and finishes the activity. The
 * static m_Dialog and the ProgressMsg field are shared by TryChangePWD, the Handler and MyCount.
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
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import selterio.dianhua.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Set_ChangePWD extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_set_changepwd);
    }

    public void Go_Back(View v) {
        finish();
    }

    public void Go_Change(View v) {
        EditText myEditText;
        myEditText = (EditText) findViewById(R.id.editText1);
        String Edit_old = myEditText.getText().toString().trim();
        myEditText = (EditText) findViewById(R.id.editText2);
        String Edit_new = myEditText.getText().toString().trim();
        myEditText = (EditText) findViewById(R.id.editText3);
        String Edit_renew = myEditText.getText().toString().trim();
        // The non-short-circuit | still checks all three lengths; any field that is empty after
        // trimming makes rss true, and only the prompt is shown.
        boolean rss = (Edit_old.length() <= 0) | (Edit_new.length() <= 0)
                | (Edit_renew.length() <= 0);
        if (rss) {
            Show_Dialog("错误", "请先输入……");
        } else {
            // The checks run in a fixed order (same as the old password, confirmation mismatch,
            // minimum length), so each tap shows at most one dialog; for example old "abc123" with
            // new "abc123" stops here even when the confirmation matches.
            if (Edit_old.equals(Edit_new)) {
                Show_Dialog("错误", "新密码和老密码不能相同！");
            } else {
                if (!Edit_new.equals(Edit_renew)) {
                    Show_Dialog("错误", "新密码两次输入不一样！");
                } else {
                    // Six characters such as "123456" pass and five fail; the length is counted
                    // after trimming.
                    if (Edit_new.length() >= 6) {
                        // If no User_Phone is stored, an empty string is sent as the phone number.
                        String Uphone = Prs_Get_String("User_Phone", "");
                        // 操作网络
                        TryChangePWD(Uphone, Edit_old, Edit_new);
                    } else {
                        Show_Dialog("错误", "密码至少6位长度！");
                    }
                }
            }
        }
    }

    // 读写 配置文件
    public String Prs_Get_String(String Pname, String Pdefvlaue) {
        // This is the same preferences file that Show_Dialog_Loged clears, so the phone read here
        // is wiped after a successful change.
        SharedPreferences settings = getSharedPreferences(
                "selterio.dianhua_preferences", MODE_PRIVATE);
        return settings.getString(Pname, Pdefvlaue);
    }

    public void Show_Dialog(String tit, String txt) {
        // The OK listener has an empty body, so the button only closes the dialog.
        Dialog alertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_launcher_nightly)
                .setTitle(tit)
                .setMessage(txt)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ;
                            }
                        }).create();
        alertDialog.show();
    }

    public void Show_Toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    // GET 请求：网络异常返回 x400，状态码非 200 返回 x500
    public static String TryGetUrl(StringBuffer path) {
        // ret starts as the network-failure marker, so every exception path returns it; the caller
        // compares the result against the markers, so a reply body that equals one of them is
        // treated as that failure.
        String ret = "x400";
        try {
            HttpGet httpRequest = new HttpGet(path.toString());
            // 取得HttpClient 对象
            HttpClient httpclient = new DefaultHttpClient();
            // 请求HttpClient ，取得HttpResponse
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            // 请求成功
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // 取得返回的字符串
                String strResult = EntityUtils.toString(httpResponse
                        .getEntity());
                // The body is re-encoded to UTF-8 bytes and decoded with the platform default
                // charset; no parsing happens here, and the Handler extracts the result code.
                ret = new String(strResult.getBytes("UTF-8"));
            } else {
                ret = "x500";
            }
        } catch (Exception e) {
            ret = "x400";
        }
        return ret;
    }

    // 参数编码后再放入网址
    private static String Url_Encode(String str) {
        try {
            // Encoding each value first keeps characters such as & or = in a password from
            // splitting into extra query parameters; if the encoding fails, the raw value is used.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    @SuppressLint({"HandlerLeak", "DefaultLocale"})
    private void TryChangePWD(String UserPhone, String Upwd, String UnewPWD) {
        ProgressMsg = "正在修改，请稍后……";
        // The indeterminate dialog is stored in the static m_Dialog, which the Handler and MyCount
        // dismiss or update later.
        m_Dialog = ProgressDialog.show(this, "", ProgressMsg, true);
        m_Dialog.setIcon(android.R.drawable.ic_lock_idle_alarm); // 设置 图标
        // 设置倒计时
        final MyCount mc = new MyCount(30 * 1000, 1000);
        // The timer ticks once a second for 30 seconds and only updates, then dismisses, the
        // dialog; it does not stop the request thread, whose reply is still handled when it
        // arrives.
        mc.start(); // 开始计时

        String Url_Str = "http://203.0.113.1:1733/api/editpassword.php?regnum=[手机]&oldpwd=[原密码]&newpwd=[新密码]";
        // The placeholders are replaced only after encoding, so each value fills exactly its own
        // parameter.
        Url_Str = Url_Str.replace("[手机]", Url_Encode(UserPhone));
        Url_Str = Url_Str.replace("[原密码]", Url_Encode(Upwd));
        Url_Str = Url_Str.replace("[新密码]", Url_Encode(UnewPWD));
        final StringBuffer path = new StringBuffer(Url_Str);

        // The Handler is created on the calling UI thread, so handleMessage runs where dialogs may
        // be shown.
        final Handler handler = new Handler() {
            @SuppressLint("DefaultLocale")
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle b = msg.getData();
                // The dialog is dismissed and the timer cancelled before any branching, so every
                // outcome, errors included, clears the progress display.
                m_Dialog.dismiss(); // 取消
                mc.cancel(); // 取消定时关闭和计算
                String GetString0 = b.getString("GetMsg").trim();
                if (GetString0.equals("x400")) {
                    Show_Dialog("失败", "网络异常…");
                } else {
                    if (GetString0.equals("x500")) {
                        Show_Dialog("失败", "服务器忙，请稍后再试……");
                    } else {
                        // Example: the body "<Ret>0</Ret>" becomes "↑0↑", which splits into ["",
                        // "0"], so element 1, "0", is the result code. A body without the tags
                        // gives one element, the code becomes empty, and the "system busy" branch
                        // runs.
                        GetString0 = GetString0.replace("<Ret>", "↑");
                        GetString0 = GetString0.replace("</Ret>", "↑");
                        String[] MsgDleg = GetString0.split("↑");
                        GetString0 = MsgDleg.length > 1 ? MsgDleg[1] : ""; // 正式提取参数，没有 <Ret> 时按系统忙处理
                        // Code 0 is success and leads to the logout dialog; 1 or 2 is a wrong
                        // password; any other value is shown as busy.
                        if (GetString0.equals("0")) {
                            Show_Dialog_Loged("提示", "修改成功，您需要重新登录进行验证……");
                        } else {
                            if (GetString0.equals("2") | (GetString0.equals("1"))) {
                                Show_Dialog("失败", "密码错误");
                            } else {
                                Show_Dialog("失败", "系统忙……");
                            }
                        }
                    }
                }
            }
        };
        // The request runs off the main thread; the result travels in the message Bundle under the
        // key "GetMsg", which handleMessage reads. An exception here means no message is sent, so
        // only the timer closes the dialog.
        new Thread() {
            public void run() {
                try {
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    // 操作网络
                    b.putString("GetMsg", TryGetUrl(path));
                    msg.setData(b);
                    handler.sendMessage(msg); // 向Handler发送消息,更新UI
                } catch (Exception e) {
                }
            }
        }.start();
    }

    // 计时
    static ProgressDialog m_Dialog;
    String ProgressMsg = "";

    /**
     * The timer reads the static m_Dialog at each callback, so it acts on whichever progress
     * dialog was shown last.
     */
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
            // Shows elapsed rather than remaining time; for example 27,400 ms left gives 27
            // seconds, and the dialog shows 3 seconds.
            long seconds = millisUntilFinished / 1000;
            m_Dialog.setMessage(ProgressMsg + "（" + (30 - seconds) + " 秒）");
        }
    }

    // 确认后下线并清除登录信息
    public void Show_Dialog_Loged(String tit, String txt) {
        Dialog alertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_launcher_nightly)
                .setTitle(tit)
                .setMessage(txt)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 发送广播，做下线处理
                                Intent intent = new Intent();
                                // The broadcast is sent before the stored values are cleared, with
                                // action "TabDo" and the extra DoType set to
                                // "sip_offline_zhuxiao".
                                intent.setAction("TabDo");
                                intent.putExtra("DoType",
                                        "sip_offline_zhuxiao");
                                sendBroadcast(intent);
                                // 清理数据信息
                                SharedPreferences MyPreferences = getSharedPreferences(
                                        "selterio.dianhua_preferences",
                                        MODE_PRIVATE);
                                SharedPreferences.Editor myEditor = MyPreferences
                                        .edit();
                                myEditor.putString("User_Phone", "");
                                myEditor.putString("User_PWD", "");
                                myEditor.putString("User_HJ", "");
                                // commit writes synchronously, so the phone, password and User_HJ
                                // values are blank on disk before finish closes the screen.
                                myEditor.commit();
                                finish();
                            }
                        }).create();
        alertDialog.show();
    }

}
