// Replacement for the operator's HTTP servers (api.example, sms.example, service.example), which
// can't be had: it keeps users, SMS codes, recharge cards, check-ins and callback requests in
// memory and answers the app's JSON API and its plain-text /API/Ser/ pages, listening on
// 127.0.0.1:80. It holds no recharge card until addCard is called (or a cards file is given to main).
package operator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

public class OperatorServer {
	static class User { String pwd; double money; TreeSet<String> checkins = new TreeSet<String>(); }
	static class Card { String pwd; double value; boolean used; }

	static final Map<String, User> users = new HashMap<String, User>();
	static final Map<String, Card> cards = new HashMap<String, Card>();
	static final Map<String, String> smsCodes = new HashMap<String, String>();
	public static final List<String> callbacks = new ArrayList<String>();
	static int newVersionCode = 0;
	static String newVersionName, newVersionText, newVersionUrl;
	private static HttpServer server;

	public static synchronized void start() throws Exception {
		if (server != null) return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", OperatorServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	public static synchronized void addCard(String pin, String pwd, double value) {
		Card c = new Card();
		c.pwd = pwd;
		c.value = value;
		cards.put(pin, c);
	}

	public static synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	public static synchronized void setNewVersion(int code, String name, String text, String url) {
		newVersionCode = code;
		newVersionName = name;
		newVersionText = text;
		newVersionUrl = url;
	}

	// Cards file: one card a line, "pin password value".
	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			for (String line : Files.readAllLines(Paths.get(args[0]))) {
				String[] f = line.trim().split("\\s+");
				if (f.length == 3) addCard(f[0], f[1], Double.parseDouble(f[2]));
			}
		}
		start();
		System.out.println("operator server on 127.0.0.1:80");
	}

	static void handle(HttpExchange ex) throws java.io.IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		String path = ex.getRequestURI().getPath();
		String body;
		int status = 200;
		synchronized (OperatorServer.class) {
			if (path.equals("/API/Json/Api.aspx")) body = json(q);
			else if (path.startsWith("/API/Ser/")) body = text(path.substring(9), q);
			else body = null;
		}
		if (body == null) { status = 404; body = "not found"; }
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
	}

	static String ok(String extra) {
		return "{\"retCode\":0" + (extra.isEmpty() ? "" : "," + extra) + "}";
	}

	static String fail(int code, String why) {
		return "{\"retCode\":" + code + ",\"exception\":\"" + why + "\"}";
	}

	static String json(Map<String, String> q) {
		String action = q.getOrDefault("action", "");
		String phone = q.getOrDefault("uphone", "");
		User u = users.get(phone);
		switch (action) {
		case "login":
			// Passwords are kept and compared exactly as sent, with no hashing.
			if (u == null || !u.pwd.equals(q.get("upwd"))) return fail(1, "用户名或密码错误");
			return ok("\"moreinfo\":{\"accountid\":\"7001" + phone + "\",\"umoney\":" + u.money + ",\"endtime\":\"\"}");
		case "reg_zb":
			if (phone.isEmpty() || q.getOrDefault("upwd", "").isEmpty()) return fail(1, "参数错误");
			if (u != null) return fail(2, "该手机号码已注册");
			u = new User();
			u.pwd = q.get("upwd");
			users.put(phone, u);
			return ok("\"moreinfo\":{\"accountid\":\"7001" + phone + "\"}");
		case "changepwd_zb":
			if (u == null || !u.pwd.equals(q.get("oldpwd"))) return fail(1, "原密码错误");
			u.pwd = q.get("newpwd");
			return ok("");
		case "pay_paybyphonecard":
			Card c = cards.get(q.getOrDefault("pin", ""));
			if (u == null) return fail(1, "用户不存在");
			if (c == null || !c.pwd.equals(q.get("password"))) return fail(2, "卡号或密码错误");
			if (c.used) return fail(3, "该卡已被使用");
			c.used = true;
			u.money += c.value;
			return ok("\"infoPay\":{\"payMoney\":" + c.value + "}");
		case "callback":
			User caller = users.get(q.getOrDefault("calla", ""));
			if (caller == null) return fail(1, "用户不存在");
			if (caller.money <= 0) return fail(2, "余额不足，请充值");
			callbacks.add(q.get("calla") + ">" + q.get("callb"));
			return ok("");
		case "isbindede164":
			if (u == null) return fail(1, "用户不存在");
			return ok("\"moreinfo\":{\"umoney\":" + u.money + "}");
		default:
			return fail(9, "未知操作");
		}
	}

	static String text(String page, Map<String, String> q) {
		String phone = q.containsKey("phone") ? q.get("phone") : q.getOrDefault("uid", "");
		User u = users.get(phone);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		switch (page) {
		case "S_Get_PWD.aspx":
			if (u == null) return "该手机号码未注册";
			// The password is only printed to standard output; no text message is sent.
			System.out.println("[sms] to " + phone + ": 您的密码是 " + u.pwd);
			return "1";
		case "S_REG_SMS_getSMS.aspx":
			// A fresh code, zero-padded to six digits, replaces any earlier one for the phone and
			// is only printed, not sent.
			String code = String.format("%06d", new Random().nextInt(1000000));
			smsCodes.put(phone, code);
			System.out.println("[sms] to " + phone + ": 验证码 " + code);
			return "1";
		case "S_Reg_SMS_OK.aspx":
			String sent = smsCodes.get(phone);
			return sent != null && sent.equals(q.get("smscode")) ? "1" : "0";
		case "S_QD.aspx":
			if (u == null) return "0|3|用户不存在";
			if (!u.checkins.add(today)) return "0|2|今日已签到";
			return "0|1|签到成功，本月已签到" + u.checkins.tailSet(today.substring(0, 8)).size() + "天";
		case "S_QD_Get.aspx":
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat month = new SimpleDateFormat("yyyy-MM-");
			String m = month.format(cal.getTime());
			StringBuilder sb = new StringBuilder("0|0|" + (u != null && u.checkins.contains(today) ? 1 : 0) + "|");
			sb.append(m).append("01 00:00:00;").append(m).append(cal.getActualMaximum(Calendar.DAY_OF_MONTH)).append(" 23:59:59");
			if (u != null) for (String d : u.checkins.tailSet(m)) if (d.startsWith(m)) sb.append(';').append(d).append(" 00:00:00");
			return sb.toString();
		case "S_Update.aspx":
			int ver = Integer.parseInt(q.getOrDefault("ver", "0"));
			if (newVersionCode > ver) return "0|1|" + newVersionName + "|" + newVersionText + "|" + newVersionUrl;
			return "0|0|当前已是最新版本";
		default:
			return null;
		}
	}
}
