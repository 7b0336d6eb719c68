// Stand-in for the app's backend: its /service/<Name> endpoints in memory on a loopback port, seeded from seed.json beside it.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

public class BackendServer {

	private static final int FAIL = 1, PAGE = 10;
	private static final long MINUTE = 60 * 1000L, SMS_TTL = 10 * MINUTE, PAY_TIME = 30 * MINUTE, LOCK_TIME = 7 * 24 * 60 * MINUTE;
	private static final String BUDGET = "QFK_DEMAND_INFO_PRICE_BUDGET", MODEL = "QFK_HOUSE_SOURCES_DEMAND_MODEL", TAG = "QFK_SOURCES_CHARACTERISTIC_TAG";

	private record Sms(int type, String code, long time) {
	}

	private static class Fail extends RuntimeException {
		final int code;
		final JsonElement body;

		Fail(int code, String msg, JsonElement body) {
			super(msg);
			this.code = code;
			this.body = body;
		}
	}

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer http;
	private final String base;
	private final JsonObject seed;
	private final Map<String, byte[]> files = new HashMap<>();
	private final List<JsonObject> users, houses, orders, refunds, bills, demands, messages, feedbacks = new ArrayList<>(), contacts = new ArrayList<>();
	private final Map<String, JsonObject> tokens = new HashMap<>(), devices = new HashMap<>();
	private final Set<String> revoked = new HashSet<>(), read = new HashSet<>(), deleted = new HashSet<>();
	private final Map<String, Sms> sms = new HashMap<>();
	private long seq = 1000;
	// the request being answered
	private String token, imei;

	public BackendServer(File seedFile) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		seed = JsonParser.parseString(Files.readString(seedFile.toPath()).replace("\"/files/", "\"" + base + "/files/")).getAsJsonObject();
		users = list("users");
		houses = list("houses");
		orders = list("orders");
		refunds = list("refunds");
		bills = list("bills");
		demands = list("demands");
		messages = list("messages");
		for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet()) {
			String v = f.getValue().getAsString();
			files.put(f.getKey(), f.getKey().endsWith(".html") ? v.getBytes(StandardCharsets.UTF_8) : Base64.getDecoder().decode(v));
		}
		for (JsonObject o : orders) {
			o.add("house", houseInfo(house(s(o, "_house"))));
		}
		for (JsonObject r : refunds) {
			r.add("house", find(orders, s(r, "_order")).get("house"));
		}
		http.createContext("/", this::handle);
		http.start();
	}

	public String getBaseUrl() {
		return base;
	}

	/** The code last sent to a phone by SendSms, or null; no SMS goes out. */
	public synchronized String smsCode(String phone) {
		Sms s = sms.get(phone);
		return s == null ? null : s.code;
	}

	/** The pay_status the app last reported for an order (1 paid, 2 not completed), 0 if none. */
	public synchronized int payStatus(String orderId) {
		JsonObject o = find(orders, orderId);
		return o == null ? 0 : i(o, "_pay_status");
	}

	/** How many calls to a demand's buyer DemandPhone has recorded. */
	public synchronized int demandCalls(String demandId) {
		return filter(contacts, c -> s(c, "demand_id").equals(demandId)).size();
	}

	/** A system message from the back office, as it comes before its push. */
	public synchronized void addMessage(String title, String content) {
		JsonObject m = obj("id", next(), "title", title, "content", content);
		m.addProperty("create_date", now());
		messages.add(m);
	}

	/** Publishes a new app version (GetAppInfo's version_code); returns the one before. */
	public synchronized String setAppVersion(String version) {
		String old = s(seed.getAsJsonObject("app"), "version_code");
		seed.getAsJsonObject("app").addProperty("version_code", version);
		return old;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out = null;
		String type = "application/json; charset=utf-8";
		try {
			if (path.startsWith("/service/") && "POST".equals(ex.getRequestMethod())) {
				String json = null;
				for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					if (kv.startsWith("body=")) {
						json = URLDecoder.decode(kv.substring(5), StandardCharsets.UTF_8);
					}
				}
				out = service(path.substring(9), json, ex.getRequestHeaders().getFirst("token"), ex.getRequestHeaders().getFirst("IMEI"));
			} else if (path.startsWith("/files/")) {
				synchronized (this) {
					out = files.get(path.substring(7));
				}
				type = URLConnection.guessContentTypeFromName(path);
			}
		} catch (UnsupportedOperationException e) {
			out = null;
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		}
		ex.close();
	}

	private synchronized byte[] service(String name, String json, String token, String imei) {
		this.token = token == null ? "" : token;
		this.imei = imei == null ? "" : imei;
		JsonObject reply = new JsonObject();
		try {
			expire();
			JsonElement body = call(name, json == null || json.isEmpty() ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject());
			reply.addProperty("code", 0);
			reply.addProperty("msg", "成功");
			reply.add("body", body);
		} catch (Fail f) {
			reply.addProperty("code", f.code);
			reply.addProperty("msg", f.getMessage());
			reply.add("body", f.body);
		} catch (JsonParseException | IllegalStateException | NumberFormatException e) {
			reply.addProperty("code", FAIL);
			reply.addProperty("msg", "请求参数错误");
		} catch (UnsupportedOperationException e) {
			throw e;
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply.addProperty("code", FAIL);
			reply.addProperty("msg", "服务器繁忙，请稍后再试");
		}
		return gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
	}

	private JsonElement call(String name, JsonObject b) {
		switch (name) {
		case "GetAppInfo":
			return seed.get("app");
		case "GetDict":
			return seed.get("dict");
		case "GetArea":
			return seed.get("areas");
		case "IndexAdert":
			return seed.get("adverts");
		case "UserDeviceInfoUpload":
			devices.computeIfAbsent(imei, k -> new JsonObject()).add("device", b);
			return null;
		case "SetDriverToken":
			devices.computeIfAbsent(imei, k -> new JsonObject()).addProperty("driver_token", s(b, "driver_token"));
			if (tokens.get(token) != null) {
				devices.get(imei).addProperty("user", s(tokens.get(token), "id"));
			}
			return null;
		case "SendSms":
			return sendSms(s(b, "phone"), i(b, "type"));
		case "CheckPhone":
			if (byPhone(s(b, "phone")) != null) {
				throw new Fail(2005, "该手机号已注册", null);
			}
			return null;
		case "PhoneRegister":
			return register(b);
		case "Login": {
			JsonObject u = byPhone(s(b, "phone"));
			check(u != null && passwordOk(u, s(b, "password")), "手机号或密码错误");
			return session(u);
		}
		case "ResetPassword":
			return resetPassword(b);
		case "WechatLogin":
			return wechatLogin(s(b, "open_id"));
		case "WechatPerfectMyData":
			return wechatPerfectMyData(b);
		case "PerfectMyData": {
			JsonObject u = auth();
			copy(b, u, "nick_name", "nick_name");
			u.addProperty("sex", i(b, "sex"));
			copy(b, u, "headpic", "head_pic");
			return null;
		}
		case "MyAccountInfo":
			return userView(auth());
		case "ModifyUserInfo": {
			JsonObject u = auth();
			copy(b, u, "nick_name", "nick_name");
			copy(b, u, "name", "name");
			if (!empty(s(b, "sex"))) {
				u.addProperty("sex", Integer.parseInt(s(b, "sex")));
			}
			return null;
		}
		case "UpLoad":
			return upload(s(b, "file"), s(b, "file_type"));
		case "ModifyPortrait": {
			JsonObject u = auth();
			check(!empty(s(b, "headpic")), "请上传头像");
			copy(b, u, "headpic", "head_pic");
			return null;
		}
		case "ModifyPhone": {
			JsonObject u = auth();
			String phone = s(b, "phone_new");
			check(passwordOk(u, s(b, "password")), "密码错误");
			check(byPhone(phone) == null, "该手机号已注册");
			checkSms(phone, 2, s(b, "sms_code"));
			u.addProperty("phone", phone);
			return null;
		}
		case "ModifyPassword": {
			JsonObject u = auth();
			check(passwordOk(u, s(b, "password")), "原密码错误");
			check(!empty(s(b, "password_new")), "请输入新密码");
			u.addProperty("_password", s(b, "password_new"));
			return null;
		}
		case "AuthQualification":
			return authQualification(b);
		case "ArtificialAuthQualification": {
			JsonObject u = auth();
			check(!empty(s(b, "qualification_img")), "请上传资格证照片");
			copy(b, u, "qualification_img", "qualification_img");
			u.addProperty("audit_status", 1);
			return null;
		}
		case "Feedback": {
			check(!empty(s(b, "feedback")), "请输入反馈内容");
			JsonObject f = obj("feedback", s(b, "feedback"), "imei", imei, "user", tokens.containsKey(token) ? s(tokens.get(token), "id") : null);
			f.addProperty("create_date", now());
			feedbacks.add(f);
			return null;
		}
		case "GetHouse":
			return page(filter(houses, h -> s(h, "_city_id").equals(s(b, "city_id"))), s(b, "last_id"), "house_list", this::houseInfo);
		case "GetHouseDetails": {
			JsonObject h = house(s(b, "house_id"));
			JsonObject v = view(h);
			v.add("member", member(find(users, s(h, "_member"))));
			v.addProperty("is_pay_flag", filter(orders, o -> s(o, "_house").equals(s(h, "id")) && (i(o, "status") == 2 || i(o, "status") == 5)).isEmpty() ? 0 : 1);
			return v;
		}
		case "CheckHouseMyOrder": {
			JsonObject u = auth();
			JsonObject o = activeOrder(house(s(b, "house_id")));
			if (o != null && !s(o, "_user").equals(s(u, "id"))) {
				throw new Fail(4001, "该房源已被他人预订", null);
			}
			if (o != null && i(o, "status") == 1) {
				throw new Fail(4000, "您已预订该房源，请尽快支付", obj("orderInfo", view(o)));
			}
			check(o == null, "您已支付过该房源的订金");
			return null;
		}
		case "OrderHouse":
			return orderHouse(auth(), house(s(b, "house_id")), i(b, "is_sfd"));
		case "PayTradingStreamAndCheck": {
			JsonObject o = myOrder(auth(), s(b, "order_id"));
			check(i(o, "status") != 3, "订单已过期");
			check(i(o, "status") == 1, "订单状态已变更");
			check(i(b, "pay_way") == 1 || i(b, "pay_way") == 2, "请选择支付方式");
			o.addProperty("stream_no", "ST" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + next());
			o.addProperty("_pay_way", i(b, "pay_way"));
			return view(o);
		}
		case "OrderStatus": {
			JsonObject o = myOrder(auth(), s(b, "order_id"));
			check(s(b, "stream_no") != null && s(b, "stream_no").equals(s(o, "stream_no")), "支付流水号不匹配");
			o.addProperty("_pay_status", i(b, "pay_status"));
			if (i(b, "pay_status") == 1 && i(o, "status") != 2) {
				check(i(o, "status") == 1, "订单状态已变更");
				o.addProperty("status", 2);
				o.addProperty("pay_date", now());
				o.addProperty("unlock_date", now() + LOCK_TIME);
			}
			return null;
		}
		case "CancelOrder": {
			JsonObject o = myOrder(auth(), s(b, "order_id"));
			check(i(o, "status") == 1, "只有待支付的订单可以取消");
			o.addProperty("status", 4);
			return null;
		}
		case "MyOrder": {
			List<JsonObject> mine = mine(orders, auth());
			return obj("order_all", mine.size(), "order_wait_pay", count(mine, 1), "order_pay_finish", count(mine, 2), "order_overdue", count(mine, 3),
					"order_close", count(mine, 4));
		}
		case "MyOrderList":
			return page(filter(mine(orders, auth()), o -> i(b, "status") == 0 || i(o, "status") == i(b, "status")), s(b, "last_id"), "my_order_list", this::view);
		case "MyOrderDetail":
			return view(myOrder(auth(), s(b, "id")));
		case "ApplyRefund": {
			JsonObject u = auth();
			JsonObject o = myOrder(u, s(b, "order_id"));
			check(i(o, "status") == 2, "只有已支付的订单可以申请退款");
			JsonObject r = obj("id", next(), "_user", s(u, "id"), "_order", s(o, "id"), "status", 1, "order_price", s(o, "order_price"), "refund_price", s(o, "order_price"));
			r.add("house", o.get("house"));
			refunds.add(r);
			o.addProperty("status", 4);
			return null;
		}
		case "MyRefund": {
			List<JsonObject> mine = mine(refunds, auth());
			return obj("refund_all", mine.size(), "the_refund", count(mine, 1), "has_refund", count(mine, 2));
		}
		case "MyRefundList":
			return page(filter(mine(refunds, auth()), r -> i(b, "status") == 0 || i(r, "status") == i(b, "status")), s(b, "last_id"), "my_refund_list", this::view);
		case "MyWallet":
			return wallet(auth()).deepCopy();
		case "MyWalletList":
			return page(mine(bills, auth()), s(b, "last_id"), "trading_record_list", this::view);
		case "WithdrawDeposit":
			return withdraw(auth(), b);
		case "ModifyBank": {
			JsonObject u = auth();
			check(!empty(s(b, "opening_bank")) && !empty(s(b, "opening_name")) && s(b, "bank_card_number") != null
					&& s(b, "bank_card_number").matches("\\d{12,23}"), "请填写正确的银行卡信息");
			wallet(u).add("bank", obj("id", next(), "member_id", s(u, "id"), "bank_card_number", s(b, "bank_card_number"), "opening_bank", s(b, "opening_bank"),
					"opening_name", s(b, "opening_name")));
			return null;
		}
		case "DemandList":
			return page(filter(demands, d -> i(d, "close_flag") == 0 && (empty(s(b, "city_id")) || s(b, "city_id").equals(s(d, "city_id")))
					&& any(s(b, "area_id"), s(d, "area_id")) && any(s(b, "busi_id"), s(d, "busi_id"))
					&& any(s(b, "budget"), value(BUDGET, s(d, "price_budget"))) && any(s(b, "shape"), value(MODEL, s(d, "house_model")))),
					s(b, "last_id"), "demand_list", this::demandView);
		case "MyDemandList":
			return page(mine(demands, auth()), s(b, "last_id"), "demand_list", this::demandView);
		case "ReleaseDemand":
			return releaseDemand(auth(), b);
		case "DemandHouse": {
			JsonObject d = find(demands, s(b, "id"));
			check(d != null, "该求购不存在");
			JsonObject v = demandView(d);
			JsonArray list = new JsonArray();
			for (JsonObject h : houses) {
				if (s(h, "_area_id").equals(s(d, "area_id")) && any(s(d, "busi_id"), s(h, "_busi_id")) && activeOrder(h) == null) {
					list.add(houseInfo(h));
				}
			}
			v.add("house_list", list);
			return v;
		}
		case "CloseDemand":
			myDemand(auth(), s(b, "id")).addProperty("close_flag", 1);
			return null;
		case "DeleteDemand":
			demands.remove(myDemand(auth(), s(b, "id")));
			return null;
		case "DemandPhone": {
			check(find(demands, s(b, "demand_id")) != null, "该求购不存在");
			JsonObject c = obj("demand_id", s(b, "demand_id"), "phone", s(b, "phone"), "viewer", viewer());
			c.addProperty("create_date", now());
			contacts.add(c);
			return null;
		}
		case "SystemMessage":
			return page(filter(messages, m -> !deleted.contains(viewer() + "|" + s(m, "id"))), s(b, "last_id"), "system_message_list", m -> {
				JsonObject v = view(m);
				v.addProperty("read_status", read.contains(viewer() + "|" + s(m, "id")) ? 1 : 0);
				return v;
			});
		case "UpdateMessageReadStatus":
			check(find(messages, s(b, "notice_id")) != null, "该消息不存在");
			read.add(viewer() + "|" + s(b, "notice_id"));
			return null;
		case "DeleteMessage":
			check(find(messages, s(b, "notice_id")) != null, "该消息不存在");
			deleted.add(viewer() + "|" + s(b, "notice_id"));
			return null;
		default:
			throw new UnsupportedOperationException(name);
		}
	}

	// ---- users

	private JsonElement sendSms(String phone, int type) {
		check(phone != null && phone.matches("1\\d{10}"), "请输入正确的手机号");
		check(type >= 0 && type <= 4, "短信类型错误");
		JsonObject u = byPhone(phone);
		check(u == null || (type != 0 && type != 2), "该手机号已注册");
		check(u != null || (type != 3 && type != 4), "该手机号未注册");
		sms.put(phone, new Sms(type, String.format("%06d", random.nextInt(1000000)), now()));
		return null;
	}

	private void checkSms(String phone, int type, String code) {
		Sms s = sms.get(phone);
		check(s != null && s.type == type && s.code.equals(code) && now() - s.time < SMS_TTL, "验证码错误或已失效");
		sms.remove(phone);
	}

	private JsonElement register(JsonObject b) {
		String phone = s(b, "phone");
		check(byPhone(phone) == null, "该手机号已注册");
		check(!empty(s(b, "password")), "请输入密码");
		checkSms(phone, 0, s(b, "sms_code"));
		return session(newUser(phone, s(b, "password")));
	}

	private JsonElement resetPassword(JsonObject b) {
		JsonObject u = byPhone(s(b, "phone"));
		check(u != null, "该手机号未注册");
		check(!empty(s(b, "password")), "请输入密码");
		checkSms(s(b, "phone"), 4, s(b, "sms_code"));
		u.addProperty("_password", s(b, "password"));
		// sessions opened with the old password end
		tokens.entrySet().removeIf(e -> e.getValue() == u && revoked.add(e.getKey()));
		return null;
	}

	private JsonElement wechatLogin(String openId) {
		check(!empty(openId), "微信授权失败");
		JsonObject u = first(users, x -> openId.equals(s(x, "_open_id")));
		if (u == null) {
			throw new Fail(2006, "该微信尚未绑定手机号", null);
		}
		if (empty(s(u, "nick_name"))) {
			throw new Fail(2007, "请完善个人资料", session(u));
		}
		return session(u);
	}

	private JsonElement wechatPerfectMyData(JsonObject b) {
		String openId = s(b, "open_id"), phone = s(b, "phone"), password = s(b, "password");
		check(!empty(openId), "微信授权失败");
		JsonObject bound = first(users, x -> openId.equals(s(x, "_open_id")));
		JsonObject u = byPhone(phone);
		check(bound == null || bound == u, "该微信已绑定其他账号");
		check(u == null || passwordOk(u, password), "登录密码错误");
		check(!empty(password), "请输入密码");
		checkSms(phone, 1, s(b, "sms_code"));
		boolean completes = u == null || bound == u;
		if (u == null) {
			u = newUser(phone, password);
		}
		if (completes) {
			// a new account, or a bound one whose profile WechatLogin asked for (2007)
			copy(b, u, "nick_name", "nick_name");
			u.addProperty("sex", i(b, "sex"));
			copy(b, u, "headpic", "head_pic");
		}
		u.addProperty("_open_id", openId);
		return session(u);
	}

	private JsonElement authQualification(JsonObject b) {
		JsonObject u = auth();
		String name = s(b, "name"), no = s(b, "qualification_no");
		check(!empty(name) && !empty(no), "请填写姓名和资格证号");
		u.addProperty("name", name);
		u.addProperty("qualification_no", no);
		if (!empty(s(b, "qualification_img"))) {
			// with a picture it waits for a person to review it
			copy(b, u, "qualification_img", "qualification_img");
			u.addProperty("audit_status", 1);
		} else {
			// without one it is checked at once against the register of qualifications
			boolean known = false;
			for (JsonElement q : seed.getAsJsonArray("qualifications")) {
				known |= name.equals(s(q.getAsJsonObject(), "name")) && no.equalsIgnoreCase(s(q.getAsJsonObject(), "qualification_no"));
			}
			u.addProperty("audit_status", known ? 2 : 3);
		}
		return userView(u);
	}

	private JsonObject newUser(String phone, String password) {
		JsonObject u = obj("id", next(), "phone", phone, "_password", password, "sex", 0, "audit_status", 0);
		users.add(u);
		return u;
	}

	private JsonObject session(JsonObject u) {
		token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		return userView(u);
	}

	private JsonObject auth() {
		if (revoked.contains(token)) {
			throw new Fail(2002, "登录已失效，请重新登录", null);
		}
		if (!tokens.containsKey(token)) {
			throw new Fail(2001, "请先登录", null);
		}
		return tokens.get(token);
	}

	private boolean passwordOk(JsonObject u, String password) {
		return s(u, "_password") != null && s(u, "_password").equalsIgnoreCase(password);
	}

	private JsonObject byPhone(String phone) {
		return first(users, u -> s(u, "phone").equals(phone));
	}

	private JsonObject userView(JsonObject u) {
		JsonObject v = view(u);
		v.addProperty("token", token);
		v.addProperty("head_pic", abs(s(u, "head_pic")));
		v.addProperty("qualification_img", abs(s(u, "qualification_img")));
		List<JsonObject> mine = mine(orders, u);
		v.addProperty("order_wait_pay", count(mine, 1));
		v.addProperty("order_pay_finish", count(mine, 2));
		v.addProperty("order_overdue", count(mine, 3));
		v.addProperty("order_close", count(mine, 4));
		v.addProperty("refund", mine(refunds, u).size());
		v.addProperty("remaining_amount", s(wallet(u), "remaining_amount"));
		v.addProperty("demand_size", mine(demands, u).size());
		return v;
	}

	private JsonObject member(JsonObject u) {
		return u == null ? null : obj("phone", s(u, "phone"), "nick_name", s(u, "nick_name"), "name", s(u, "name"), "headpic", abs(s(u, "head_pic")));
	}

	private String viewer() {
		return tokens.containsKey(token) ? "user:" + s(tokens.get(token), "id") : "device:" + imei;
	}

	private JsonElement upload(String file, String fileType) {
		check(!empty(file), "请选择文件");
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(file);
		} catch (IllegalArgumentException e) {
			throw new Fail(FAIL, "文件格式错误", null);
		}
		String ext = empty(fileType) ? "" : (fileType.startsWith(".") ? fileType : "." + fileType).toLowerCase();
		String path = "/files/u" + next() + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : "");
		files.put(path.substring(7), data);
		return obj("url", base + path, "relative_path", path);
	}

	// ---- houses and orders

	private JsonObject house(String id) {
		JsonObject h = find(houses, id);
		check(h != null, "该房源不存在");
		return h;
	}

	private JsonObject houseInfo(JsonObject h) {
		JsonObject v = new JsonObject();
		for (String k : new String[] {"id", "title", "list_img_url", "total_price", "shape", "area_lable", "characteristic", "decorate", "floor", "trade_address"}) {
			v.add(k, h.get(k));
		}
		v.add("building_name", h.getAsJsonObject("building").get("title"));
		v.add("address", h.getAsJsonObject("building").get("address"));
		v.add("member", member(find(users, s(h, "_member"))));
		return v;
	}

	/** The order that holds a house: waiting for payment, paid or traded. */
	private JsonObject activeOrder(JsonObject h) {
		return first(orders, o -> s(o, "_house").equals(s(h, "id")) && (i(o, "status") == 1 || i(o, "status") == 2 || i(o, "status") == 5));
	}

	private JsonElement orderHouse(JsonObject u, JsonObject h, int isSfd) {
		check(activeOrder(h) == null, "该房源已被预订");
		String id = next();
		JsonObject o = obj("id", id, "_user", s(u, "id"), "_house", s(h, "id"), "sequence_no", "QF" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id,
				"status", 1, "order_price", s(h, "order_price"), "can_get_brokerage", s(h, "can_get_brokerage"), "is_sfd", isSfd);
		o.addProperty("overdue_date", now() + PAY_TIME);
		o.add("house", houseInfo(h));
		orders.add(o);
		return view(o);
	}

	private JsonObject myOrder(JsonObject u, String id) {
		JsonObject o = find(orders, id);
		check(o != null && s(o, "_user").equals(s(u, "id")), "该订单不存在");
		return o;
	}

	/** Unpaid orders past their payment time become overdue. */
	private void expire() {
		for (JsonObject o : orders) {
			if (i(o, "status") == 1 && o.get("overdue_date").getAsLong() < now()) {
				o.addProperty("status", 3);
			}
		}
	}

	// ---- wallet

	private JsonObject wallet(JsonObject u) {
		if (!u.has("_wallet")) {
			u.add("_wallet", obj("total", "0.00", "remaining_amount", "0.00", "freeze_amount", "0.00", "accumulated_in", "0.00", "withdraw_amount", "0.00"));
		}
		return u.getAsJsonObject("_wallet");
	}

	private JsonElement withdraw(JsonObject u, JsonObject b) {
		JsonObject w = wallet(u);
		check(passwordOk(u, s(b, "password")), "密码错误");
		check(w.has("bank"), "请先添加收款银行卡");
		BigDecimal amount;
		try {
			amount = new BigDecimal(s(b, "withdraw_amount"));
		} catch (RuntimeException e) {
			throw new Fail(FAIL, "请输入正确的提现金额", null);
		}
		check(amount.scale() <= 2, "请输入正确的提现金额");
		check(amount.compareTo(new BigDecimal(100)) >= 0, "提现金额不能少于100元");
		check(amount.compareTo(new BigDecimal(s(w, "remaining_amount"))) <= 0, "可提现余额不足");
		checkSms(s(u, "phone"), 3, s(b, "sms_code"));
		add(w, "remaining_amount", amount.negate());
		add(w, "total", amount.negate());
		add(w, "withdraw_amount", amount);
		JsonObject bank = w.getAsJsonObject("bank");
		String card = s(bank, "bank_card_number");
		JsonObject bill = obj("id", next(), "_user", s(u, "id"), "busi_type", "提现", "busi_describe",
				"提现到" + s(bank, "opening_bank") + "(尾号" + card.substring(card.length() - 4) + ")", "prompt_describe", "处理中",
				"trading_amount", amount.setScale(2).toPlainString(), "trading_type", 0);
		bill.addProperty("create_date", now());
		bills.add(bill);
		return null;
	}

	private void add(JsonObject w, String key, BigDecimal amount) {
		w.addProperty(key, new BigDecimal(s(w, key)).add(amount).setScale(2).toPlainString());
	}

	// ---- demands

	private JsonObject demandView(JsonObject d) {
		JsonObject v = view(d);
		v.add("member", member(find(users, s(d, "_user"))));
		return v;
	}

	private JsonObject myDemand(JsonObject u, String id) {
		JsonObject d = find(demands, id);
		check(d != null && s(d, "_user").equals(s(u, "id")), "该求购不存在");
		return d;
	}

	private JsonElement releaseDemand(JsonObject u, JsonObject b) {
		JsonObject area = find(seed.getAsJsonArray("areas"), s(b, "area_id"));
		check(area != null && i(area, "type") == 3, "请选择区域");
		JsonObject busi = find(seed.getAsJsonArray("areas"), s(b, "busi_id"));
		check(any(s(b, "busi_id"), null) || busi != null && s(busi, "parent_id").equals(s(area, "id")), "请选择正确的商圈");
		String budget = label(BUDGET, s(b, "budget")), model = label(MODEL, s(b, "shape")), tags = s(b, "characteristic");
		check(budget != null, "请选择价格预算");
		check(model != null, "请选择户型");
		check(!empty(tags) && tags.split(",").length <= 3, "请选择1到3个特色标签");
		for (String t : tags.split(",")) {
			check(value(TAG, t) != null, "请选择1到3个特色标签");
		}
		JsonObject d = s(b, "id") == null ? obj("id", next(), "_user", s(u, "id")) : myDemand(u, s(b, "id"));
		JsonObject city = find(seed.getAsJsonArray("areas"), s(area, "parent_id"));
		d.add("city_id", city.get("id"));
		d.add("city", city.get("name"));
		d.add("area_id", area.get("id"));
		d.add("area", area.get("name"));
		d.addProperty("busi_id", busi == null ? "0" : s(busi, "id"));
		d.addProperty("busi", busi == null ? "" : s(busi, "name"));
		d.addProperty("price_budget", budget);
		d.addProperty("house_model", model);
		d.addProperty("tag_value", tags);
		d.addProperty("note", s(b, "note") == null ? "" : s(b, "note"));
		d.addProperty("close_flag", 0);
		if (!d.has("create_date")) {
			d.addProperty("create_date", now());
			demands.add(d);
		}
		return obj("id", s(d, "id"));
	}

	private String label(String type, String value) {
		JsonObject e = first(list(seed.getAsJsonArray("dict")), d -> s(d, "type").equals(type) && s(d, "value").equals(value));
		return e == null ? null : s(e, "label");
	}

	private String value(String type, String label) {
		JsonObject e = first(list(seed.getAsJsonArray("dict")), d -> s(d, "type").equals(type) && s(d, "label").equals(label));
		return e == null ? null : s(e, "value");
	}

	// ---- helpers

	/** Newest first (ids grow), the rows after last_id ("0" or empty for the first page). */
	private JsonObject page(List<JsonObject> rows, String lastId, String key, Function<JsonObject, JsonElement> view) {
		long last = empty(lastId) || "0".equals(lastId) ? Long.MAX_VALUE : Long.parseLong(lastId);
		List<JsonObject> after = filter(rows, r -> Long.parseLong(s(r, "id")) < last);
		after.sort(Comparator.comparingLong((JsonObject r) -> Long.parseLong(s(r, "id"))).reversed());
		JsonArray list = new JsonArray();
		after.stream().limit(PAGE).map(view).forEach(list::add);
		JsonObject p = new JsonObject();
		p.add(key, list);
		p.addProperty("is_next_page", after.size() > PAGE ? 1 : 0);
		return p;
	}

	/** A copy without the server's own keys (those starting with "_"). */
	private JsonObject view(JsonObject o) {
		JsonObject v = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				v.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		return v;
	}

	private List<JsonObject> list(String key) {
		return list(seed.getAsJsonArray(key));
	}

	private static List<JsonObject> list(JsonArray array) {
		List<JsonObject> l = new ArrayList<>();
		array.forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	private static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject r : rows) {
			if (p.test(r)) {
				l.add(r);
			}
		}
		return l;
	}

	private static JsonObject first(List<JsonObject> rows, Predicate<JsonObject> p) {
		List<JsonObject> l = filter(rows, p);
		return l.isEmpty() ? null : l.get(0);
	}

	private static JsonObject find(List<JsonObject> rows, String id) {
		return first(rows, r -> s(r, "id").equals(id));
	}

	private static JsonObject find(JsonArray rows, String id) {
		return find(list(rows), id);
	}

	private static List<JsonObject> mine(List<JsonObject> rows, JsonObject u) {
		return filter(rows, r -> s(r, "_user").equals(s(u, "id")));
	}

	private static int count(List<JsonObject> rows, int status) {
		return filter(rows, r -> i(r, "status") == status).size();
	}

	private static void check(boolean ok, String msg) {
		if (!ok) {
			throw new Fail(FAIL, msg, null);
		}
	}

	/** "0" or nothing means any. */
	private static boolean any(String filter, String value) {
		return empty(filter) || "0".equals(filter) || filter.equals(value);
	}

	private static void copy(JsonObject from, JsonObject to, String key, String toKey) {
		if (!empty(s(from, key))) {
			to.addProperty(toKey, s(from, key));
		}
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < kv.length; k += 2) {
			if (kv[k + 1] instanceof JsonElement e) {
				o.add((String) kv[k], e);
			} else if (kv[k + 1] instanceof Number n) {
				o.addProperty((String) kv[k], n);
			} else if (kv[k + 1] != null) {
				o.addProperty((String) kv[k], (String) kv[k + 1]);
			}
		}
		return o;
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static int i(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private String abs(String path) {
		return path != null && path.startsWith("/") ? base + path : path;
	}

	private String next() {
		return String.valueOf(++seq);
	}

	private static long now() {
		return System.currentTimeMillis();
	}
}
