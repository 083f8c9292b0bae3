/*
 * Holds the operator's JSON endpoint plus helpers that fetch a URL with HTTP GET and read fields
 * from the reply. The helpers never throw: unparseable text yields the given default, and a failed
 * request yields a JSON error whose retCode is -1.
 */
package selterio.dianhua.nnnview;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

//运营商JSON接口：地址、解析与请求
public class MyApi {

	//接口地址，调用方在后面拼接 "动作&参数=值"
	public static final String JSON_APIServerHost = "http://api.example/API/Json/Api.aspx?action=";

	//网络请求失败时 DoGet 返回的内容
	public static final String JSON_HttpGetError = "{\"retCode\":-1,\"exception\":\"网络连接失败，请检查网络后再试！\"}";

	//SIP服务器地址
	public static final String JSON_SIPIP = "sip.example";

	public static String JSON_getString(String json, String key, String def) {
		try {
			return new JSONObject(json).optString(key, def);
		} catch (Exception e) {
			return def;
		}
	}

	public static int JSON_getInt(String json, String key, int def) {
		try {
			return new JSONObject(json).optInt(key, def);
		} catch (Exception e) {
			return def;
		}
	}

	//按小数位数四舍五入
	public static Double JSON_getDouble(String json, String key, double def, int digits) {
		double d = def;
		try {
			d = new JSONObject(json).optDouble(key, def);
		} catch (Exception e) {
		}
		// Rounds half up at the given number of digits, so 0.125 with 2 digits gives 0.13; the
		// default is rounded the same way.
		return new BigDecimal(d).setScale(digits, RoundingMode.HALF_UP).doubleValue();
	}

	//GET请求，任何失败都返回 JSON_HttpGetError
	public static String DoGet(String url) {
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(url));
			// Only a 200 reply returns its body; every other status falls through to the error
			// text.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
		}
		return JSON_HttpGetError;
	}
}
