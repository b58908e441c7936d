// Replacement for the app's backend: JDK HttpServer + Gson, state kept in memory, seed data from seed.json beside this file.
package com.fendatro.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 替代后台：表驱动的接口分发（路径 → 处理函数），表单参数、查询串和 /k/v 路径参数一视同仁。
 * 应答都是 HTTP 200 与 {"code","error","result"}，另有通知 socket（登录 code 100、心跳 1）。
 */
public class FendatroServer {

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** 以非 1000 的 code 结束一次请求 */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static class Req {
		final Map<String, String> p = new HashMap<>();
		byte[] body;
		String method;

		/** 第一个存在的参数名的值，都没有时为 "" */
		String get(String... names) {
			for (String n : names) {
				if (p.get(n) != null) return p.get(n).trim();
			}
			return "";
		}

		int num(String name, int def) {
			try {
				return (int) Float.parseFloat(get(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private static final Gson GSON = new Gson();
	private static final byte[] PIXEL = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
	// 一帧静音的 MP3（MPEG-1 Layer III，128kbps，44.1kHz，单声道，417 字节）
	private static final byte[] SILENCE = Arrays.copyOf(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4}, 417);
	private static final String[] STATUS_MSG = {"", "订单已创建", "订单已提交，请尽快付款", "订单已付款，等待导游确认",
			"导游已接受您的订单", "订单已被拒绝或已过期", "行程已结束，请评价", "订单已评价", "订单已取消", "导游取消了订单"};

	private final Map<String, Handler> routes = new HashMap<>();
	private final HttpServer http;
	private final ServerSocket noticeServer;
	private final JsonObject seed;
	private final Random rnd = new Random();
	private long idSeq = System.nanoTime() & 0xfffff;
	private byte[] apk;

	private final Map<String, JsonObject> users = new LinkedHashMap<>();
	private final Map<String, String[]> tokens = new HashMap<>(); // token -> {user_id, validity}
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, String> msgTokens = new HashMap<>(); // 短信验证后的凭证 -> 手机号
	private final Set<String> verifiedPhones = new LinkedHashSet<>();
	private final Map<String, JsonObject> areas = new LinkedHashMap<>();
	private final Map<String, JsonObject> services = new LinkedHashMap<>();
	private final Map<String, JsonObject> passports = new HashMap<>();
	private final Map<String, JsonObject> orders = new LinkedHashMap<>();
	private final Map<String, JsonObject> comments = new LinkedHashMap<>();
	private final Map<String, JsonObject> reports = new LinkedHashMap<>();
	private final Map<String, Set<String>> likes = new HashMap<>();
	private final List<JsonObject> collects = new ArrayList<>();
	private final List<JsonObject> demands = new ArrayList<>();
	private final List<JsonObject> errors = new ArrayList<>(); // 崩溃报告
	private final Map<String, List<JsonObject>> notices = new HashMap<>();
	private final Map<String, List<OutputStream>> sockets = new HashMap<>();
	private final Map<String, String> pushIds = new HashMap<>();
	private final Map<String, Integer> calls = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>(); // 上传的文件：/目录/文件名 -> 内容

	private FendatroServer(int port, int socketPort) throws IOException {
		seed = loadSeed();
		for (JsonElement e : seed.getAsJsonArray("areas")) areas.put(s(e, "area_id"), e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("users")) users.put(s(e, "user_id"), e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("services")) services.put(s(e, "user_id"), e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("passports")) passports.put(s(e, "user_id"), e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("comments")) comments.put(s(e, "rm_id"), e.getAsJsonObject());
		for (JsonElement e : seed.getAsJsonArray("likes")) likes.computeIfAbsent(s(e, "guide_id"), k -> new LinkedHashSet<>()).add(s(e, "user_id"));
		routes();
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(lo, port), 0);
		http.createContext("/", this::exchange);
		http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "fendatro-http")));
		http.start();
		noticeServer = new ServerSocket(socketPort, 50, lo);
		daemon(this::acceptLoop, "fendatro-notice").start();
	}

	/** 在 127.0.0.1 上启动；port 为 0 时取空闲端口，通知 socket 总是取空闲端口 */
	public static FendatroServer start(int port) throws IOException {
		return new FendatroServer(port, 0);
	}

	public static FendatroServer start() throws IOException {
		return start(0);
	}

	/** 参数：HTTP 端口 [通知 socket 端口，默认 HTTP 端口 + 1] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		FendatroServer s = new FendatroServer(port, args.length > 1 ? Integer.parseInt(args[1]) : port + 1);
		System.out.println("fendatro.server=" + s.baseUrl() + " fendatro.socket=" + s.socketAddress());
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public int socketPort() {
		return noticeServer.getLocalPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public String socketAddress() {
		return "127.0.0.1:" + socketPort();
	}

	public void stop() {
		http.stop(0);
		try {
			noticeServer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 最近一次发给该手机号（国家码+号码）的短信验证码，没有时为 null */
	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** 导游端/后台对订单的操作（4 接受、5 拒绝、6 行程结束、9 导游取消，3 为付款到账），会推送通知 */
	public synchronized void setOrderStatus(String odId, int status) {
		JsonObject od = orders.get(odId);
		if (od == null) throw new IllegalArgumentException("no order " + odId);
		setStatus(od, status);
	}

	/** 导游回复一条评价，作者收到评论通知 */
	public synchronized void replyComment(String rmId, String reply) {
		JsonObject c = comments.get(rmId);
		if (c == null) throw new IllegalArgumentException("no comment " + rmId);
		c.addProperty("rm_reply", reply);
		c.addProperty("rm_rtime", String.valueOf(now()));
		notice(s(c, "user_id"), 4, "导游回复了您的评价", o("rm_id", rmId, "rm_content", reply, "od_id", s(c, "od_id")));
	}

	/** 后台审核护照：1 通过，0 审核中，-1 未通过 */
	public synchronized void setPassportStatus(String userId, int status) {
		JsonObject pa = passports.computeIfAbsent(userId, k -> o("user_id", k, "pa_id", newId(), "pa_ctime", now()));
		pa.addProperty("pa_status", status);
	}

	/** 后台发给用户的系统通知（type 9） */
	public synchronized void systemNotice(String userId, String title, String content) {
		notice(userId, 9, title, o("content", content));
	}

	/** 后台开一个新账号（手机号为国家码+号码），返回 user_id */
	public synchronized String addUser(String phone, String name, String password) {
		return s(newUser(o("user_id", newId(), "user_phone", phone, "password", password, "user_name", name, "user_gender", "1",
				"user_avatar", "default.jpg")), "user_id");
	}

	/** 后台在 areaId 上架一位新丸子，服务内容照 likeGuide 的，返回 user_id */
	public synchronized String addGuide(String likeGuide, String areaId, String phone, String name) {
		String id = addUser(phone, name, "123456");
		JsonObject sv = services.get(likeGuide).deepCopy();
		sv.addProperty("user_id", id);
		sv.addProperty("area_id", areaId);
		services.put(id, sv);
		return id;
	}

	/** 该接口（如 /users/renew）至今被请求的次数 */
	public synchronized int calls(String path) {
		return calls.getOrDefault(path, 0);
	}

	/** 该用户是否已在通知 socket 上登录 */
	public synchronized boolean online(String userId) {
		return !sockets.getOrDefault(userId, new ArrayList<>()).isEmpty();
	}

	/** 后台发布的最新版本号（seed 为 2，装的是 1；设为 1 即没有更新） */
	public synchronized void setVersionCode(int code) {
		seed.getAsJsonObject("version").addProperty("version_code", code);
	}

	// ---------------------------------------------------------------- 接口表

	private void on(String path, Handler h) {
		routes.put(path, h);
	}

	private void routes() {
		// A. 账号
		on("/message/sendCode", r -> {
			String phone = phone(r);
			if (phone.isEmpty()) throw new Fail("1002", "请输入手机号");
			if (flag(r.get("check", "type")) && byPhone(phone) != null)
				throw new Fail("1003", "该手机号已注册");
			String code = String.format("%04d", rnd.nextInt(10000));
			smsCodes.put(phone, code);
			System.out.println("[fendatro-server] sms code for " + phone + ": " + code);
			return ok("");
		});
		on("/message/checkCode", r -> {
			String phone = phone(r), code = r.get("code");
			if (code.isEmpty() || !code.equals(smsCodes.get(phone))) throw new Fail("1001", "验证码错误");
			smsCodes.remove(phone);
			verifiedPhones.add(phone);
			String tok = UUID.randomUUID().toString().replace("-", "");
			msgTokens.put(tok, phone);
			return ok(tok);
		});
		on("/users/register", r -> {
			String phone = phone(r);
			if (byPhone(phone) != null) throw new Fail("1003", "该手机号已注册");
			if (!verifiedPhones.remove(phone) && msgTokens.remove(r.get("msg_token")) == null)
				throw new Fail("1005", "手机号未验证");
			if (r.get("password").length() < 6) throw new Fail("1002", "密码至少6位");
			JsonObject u = o("user_id", newId(), "user_phone", phone, "password", r.get("password"), "user_name", r.get("user_name"),
					"user_email", r.get("user_email"), "user_gender", r.get("user_gender"), "user_avatar", r.get("user_avatar"));
			return login(newUser(u));
		});
		on("/users/login", r -> {
			JsonObject u = byPhone(phone(r));
			if (u == null || !s(u, "password").equals(r.get("password"))) throw new Fail("1002", "账号或密码错误");
			if (u.has("locked") && u.get("locked").getAsBoolean()) throw new Fail("1008", "账号已被锁定");
			return login(u);
		});
		on("/users/getUser", r -> {
			JsonObject u = r.get("token").isEmpty() ? users.get(r.get("user_id")) : users.get(auth(r));
			if (u == null) throw new Fail("1005", "用户不存在");
			// 他人的资料只给公开字段，联系方式走 getContact
			return ok(r.get("token").isEmpty() ? pick(u, "user_id", "user_name", "user_avatar", "user_gender", "user_area", "user_note") : userInfo(u));
		});
		on("/users/openLogin", r -> {
			JsonObject u = byField("openid", r.get("openid"));
			if (u == null) throw new Fail("1005", "微信未绑定手机号");
			return login(u);
		});
		on("/users/openRegister", r -> {
			String phone = phone(r), openid = r.get("openid");
			if (openid.isEmpty() || !phone.equals(msgTokens.remove(r.get("msg_token", "token"))))
				throw new Fail("1005", "手机号未验证");
			JsonObject u = byPhone(phone);
			if (u == null) u = newUser(o("user_id", newId(), "user_phone", phone, "password", "", "user_name", r.get("nickname", "user_name"),
					"user_gender", r.get("sex", "user_gender"), "user_avatar", r.get("headimgurl", "user_avatar")));
			u.addProperty("openid", openid);
			return login(u);
		});
		on("/users/renew", r -> login(users.get(auth(r))));
		on("/users/logout", r -> {
			tokens.remove(r.get("token"));
			return ok("");
		});
		on("/users/changePassword", r -> {
			JsonObject u = users.get(auth(r));
			if (!s(u, "password").equals(r.get("old_password")))
				throw new Fail("1002", "原密码错误");
			String pw = r.get("password");
			if (pw.length() < 6) throw new Fail("1002", "密码至少6位");
			u.addProperty("password", pw);
			return login(u);
		});
		on("/users/resetPasswordByPhone", r -> {
			String phone = phone(r), pw = r.get("password");
			JsonObject u = byPhone(phone);
			if (!phone.equals(msgTokens.get(r.get("msg_token", "token")))) throw new Fail("1005", "手机号未验证");
			if (u == null) throw new Fail("1005", "该手机号未注册");
			if (pw.length() < 6) throw new Fail("1002", "密码至少6位");
			msgTokens.values().remove(phone);
			u.addProperty("password", pw);
			return ok("");
		});
		on("/users/setName", r -> setFields(r, "user_name"));
		on("/users/setAvatar", r -> setFields(r, "user_avatar"));
		on("/users/setNote", r -> setFields(r, "user_note"));
		on("/users/updateUserInfo", r -> setFields(r, "user_bkphone", "user_email", "user_qq", "user_wechat"));
		on("/users/getContact", r -> {
			String me = auth(r), guide = r.get("oppo_user", "oppo_id", "guide_id");
			boolean booked = orders.values().stream().anyMatch(od -> s(od, "od_user").equals(me)
					&& s(od, "od_guide").equals(guide) && n(od, "od_status") >= 3 && n(od, "od_status") <= 7);
			JsonObject g = users.get(guide);
			if (!booked || g == null) throw new Fail("1005", "预定成功后可见");
			return ok(pick(g, "user_id", "user_name", "user_avatar", "user_phone", "user_bkphone", "user_wechat", "user_email", "user_qq"));
		});
		on("/users/getChatInfo", r -> {
			JsonArray a = new JsonArray();
			for (String id : r.get("users_id", "user_id").split(",")) {
				if (users.containsKey(id.trim())) a.add(pick(users.get(id.trim()), "user_id", "user_name", "user_avatar", "user_area"));
			}
			return ok(a);
		});
		on("/users/registerIm", r -> ok(""));
		on("/users/updateIm", r -> ok(""));
		on("/passport/getPassport", r -> {
			JsonObject pa = passports.get(r.get("id", "user_id"));
			if (pa == null) throw new Fail("1005", "未验证");
			return ok(pa);
		});
		on("/passport/register", r -> {
			String uid = auth(r);
			JsonObject pa = o("user_id", uid, "pa_id", newId(), "pa_ctime", now());
			for (Map.Entry<String, String> e : r.p.entrySet()) {
				if (e.getKey().startsWith("pa_")) pa.addProperty(e.getKey(), e.getValue());
			}
			// 没有人工审核：提交即通过（setPassportStatus 可改）
			pa.addProperty("pa_status", 1);
			passports.put(uid, pa);
			return ok(pa);
		});

		// B. 发现与导游主页
		on("/service/getList", r -> {
			String area = r.get("keyword", "area_id"), mode = r.get("mode");
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject sv : services.values()) {
				if (n(sv, "ser_status") != 1 || !area.isEmpty() && !inArea(s(sv, "area_id"), area)) continue;
				if ("1".equals(mode) && n(sv, "ser_tpn") != 1 || ("2".equals(mode) || "3".equals(mode)) && n(sv, "ser_tpc") != 1
						|| "3".equals(mode) && (n(sv, "ser_car") & 1) == 0) continue;
				if (!r.get("start").isEmpty() && !calendar(s(sv, "user_id"), r.get("start"), r.get("end", "start")).isEmpty()) continue;
				list.add(guideItem(sv));
			}
			list.sort(Comparator.comparingInt(x -> -n(x, "ser_hot")));
			return okList(list, r);
		});
		on("/service/getInfo", r -> ok(serviceDetail(service(r.get("id", "user_id")))));
		on("/service/getService", r -> ok(serviceDetail(service(r.get("id", "user_id")))));
		on("/service/getItems", r -> {
			JsonArray c = service(r.get("id", "user_id")).getAsJsonArray("content");
			if (c == null || c.size() == 0) throw new Fail("1005", "暂无介绍");
			return ok(o("count", c.size(), "result", c));
		});
		on("/album/getAlbumList", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("albums")) {
				if (s(e, "user_id").equals(r.get("id", "user_id"))) {
					JsonObject al = e.getAsJsonObject().deepCopy();
					al.addProperty("al_count", al.remove("photos").getAsJsonArray().size());
					list.add(al);
				}
			}
			JsonObject env = okList(list, r);
			env.getAsJsonObject("result").add("results", env.getAsJsonObject("result").get("result"));
			return env;
		});
		on("/album/getPhotoList", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("albums")) {
				if (!s(e, "al_id").equals(r.get("al_id"))) continue;
				for (JsonElement pt : e.getAsJsonObject().getAsJsonArray("photos")) {
					JsonObject x = pt.getAsJsonObject().deepCopy();
					x.addProperty("al_id", s(e, "al_id"));
					list.add(x);
				}
			}
			return okList(list, r);
		});
		on("/comment/getGuideComment", r -> commentList(r, "oppo_id"));
		on("/comment/guideGetComment", r -> commentList(r, "oppo_id"));
		on("/comment/userGetComment", r -> commentList(r, "user_id"));
		on("/comment/getUserComment", r -> commentList(r, "oppo_id"));
		on("/service/getGreatList", r -> {
			String guide = r.get("guide_id");
			List<JsonObject> list = new ArrayList<>();
			for (String uid : likes.getOrDefault(guide, new LinkedHashSet<>())) {
				JsonObject x = pick(users.get(uid), "user_id", "user_name", "user_avatar");
				x.addProperty("guide_id", guide);
				list.add(0, x);
			}
			return okList(list, r);
		});
		on("/service/addGreat", r -> {
			String uid = auth(r);
			service(r.get("guide_id"));
			if (!likes.computeIfAbsent(r.get("guide_id"), k -> new LinkedHashSet<>()).add(uid)) throw new Fail("1101", "已经赞过了");
			return ok("");
		});
		on("/point/getPointList", r -> {
			String guide = r.get("guide_id", "user_id"), area = r.get("area", "area_id");
			int cls = r.num("pt_class", 0), st = r.num("pt_status", 0);
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("points")) {
				JsonObject pt = e.getAsJsonObject();
				if (!guide.isEmpty() && !guide.equals(s(pt, "pt_user")) || !area.isEmpty() && !inArea(s(pt, "pt_area"), area)
						|| cls != 0 && cls != n(pt, "pt_class") || st != 0 && st != n(pt, "pt_status")) continue;
				JsonObject x = pt.deepCopy();
				JsonObject u = users.get(s(pt, "pt_user"));
				x.addProperty("user_name", s(u, "user_name"));
				x.addProperty("user_avatar", s(u, "user_avatar"));
				x.addProperty("gd_job", services.containsKey(s(pt, "pt_user")) ? s(services.get(s(pt, "pt_user")).get("guide"), "gd_job") : "");
				list.add(x);
			}
			list.sort(Comparator.comparingLong(x -> -x.get("pt_utime").getAsLong()));
			return okList(list, r);
		});
		on("/calendar/getCalendar", r -> {
			String guide = r.get("guide_id", "user_id"), start = r.get("start");
			JsonArray a = new JsonArray();
			for (Map.Entry<String, Integer> e : calendar(guide, start.isEmpty() ? LocalDate.now().toString() : start,
					r.get("end").isEmpty() ? LocalDate.now().plusDays(90).toString() : r.get("end")).entrySet())
				a.add(o("user_id", guide, "ca_date", e.getKey(), "ca_status", e.getValue()));
			return ok(a);
		});
		on("/story/getStoryList", r -> {
			String area = r.get("area", "area_id"), key = r.get("keyword");
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("stories")) {
				if (!area.isEmpty() && !inArea(s(e, "st_area"), area) || !s(e, "st_title").contains(key)) continue;
				JsonObject x = e.getAsJsonObject().deepCopy();
				x.remove("items");
				list.add(x);
			}
			return okList(list, r);
		});
		on("/story/getStoryItem", r -> {
			for (JsonElement e : seed.getAsJsonArray("stories")) {
				if (!s(e, "st_id").equals(r.get("id"))) continue;
				List<JsonObject> list = new ArrayList<>();
				for (JsonElement it : e.getAsJsonObject().getAsJsonArray("items")) list.add(it.getAsJsonObject());
				return okList(list, new Req());
			}
			throw new Fail("1005", "故事不存在");
		});
		on("/content/getChannelContent", r -> {
			JsonElement c = seed.getAsJsonObject("contents").get(r.get("cn_id"));
			return ok(c == null ? new JsonArray() : c);
		});
		on("/content/getContentDetail", r -> {
			for (Map.Entry<String, JsonElement> ch : seed.getAsJsonObject("contents").entrySet()) {
				for (JsonElement c : ch.getValue().getAsJsonArray()) {
					if (!s(c, "ct_id").equals(r.get("ct_id", "id"))) continue;
					JsonObject x = c.getAsJsonObject().deepCopy();
					x.addProperty("code", "1000");
					x.addProperty("error", "");
					return x;
				}
			}
			throw new Fail("1005", "内容不存在");
		});
		on("/area/getAreaAll", r -> ok(seed.get("areas")));
		on("/version/getAreaVersion", r -> ok(seed.get("area_version")));
		for (String v : new String[]{"getVersion", "getUsersVersion", "getGuideVersion", "getServiceVersion", "getContentVersion",
				"getCalendarVersion", "getOrderVersion", "getRemarkVersion"})
			on("/version/" + v, r -> ok("1"));

		// C. 收藏
		on("/service/getCollectList", r -> {
			String uid = auth(r);
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject c : collects) {
				if (!s(c, "user_id").equals(uid) || !services.containsKey(s(c, "guide_id"))) continue;
				JsonObject x = c.deepCopy();
				x.add("service", guideItem(services.get(s(c, "guide_id"))));
				list.add(x);
			}
			return okList(list, r);
		});
		on("/service/addCollect", r -> {
			String uid = auth(r), guide = r.get("guide_id");
			service(guide);
			for (JsonObject c : collects) {
				if (s(c, "user_id").equals(uid) && s(c, "guide_id").equals(guide)) return ok(s(c, "coll_id"));
			}
			JsonObject c = o("coll_id", newId(), "user_id", uid, "guide_id", guide, "coll_type", r.num("coll_type", 0), "coll_time", now());
			collects.add(c);
			return ok(s(c, "coll_id"));
		});
		on("/service/deleteCollect", r -> {
			String uid = auth(r), guide = r.get("guide_id");
			collects.removeIf(c -> s(c, "user_id").equals(uid) && s(c, "guide_id").equals(guide));
			return ok("");
		});

		// D. 评价与投诉
		on("/comment/userAddComment", r -> {
			String uid = r.get("user_id"), odId = r.get("od_id"), guide = r.get("oppo_id", "guide_id");
			JsonObject od = null;
			if (!odId.isEmpty()) {
				od = myOrder(auth(r), odId);
				boolean begun = n(od, "od_status") == 4 && !LocalDate.parse(s(od, "od_start")).isAfter(LocalDate.now());
				if (n(od, "od_status") != 6 && !begun) throw new Fail("1002", "订单当前不能评价");
				guide = s(od, "od_guide");
			} else if (!users.containsKey(uid)) {
				throw new Fail("1005", "用户不存在");
			}
			service(guide);
			if (r.get("rm_content").isEmpty()) throw new Fail("1002", "请填写评价内容");
			float s1 = score(r, "rm_score1"), s2 = score(r, "rm_score2"), s3 = score(r, "rm_score3");
			String rmId = newId();
			JsonObject c = o("rm_id", rmId, "rm_type", "1", "od_id", odId, "ser_id", guide, "user_id", uid, "oppo_id", guide,
					"rm_content", r.get("rm_content"), "rm_reply", "", "rm_score1", s1, "rm_score2", s2, "rm_score3", s3,
					"rm_allsc", String.format(Locale.US, "%.1f", (s1 + s2 + s3) / 3), "rm_photo", r.get("rm_photo"),
					"rm_ctime", String.valueOf(now()), "rm_rtime", "", "rm_status", "1");
			comments.put(rmId, c);
			if (od != null) {
				od.addProperty("rm_id", "1-" + rmId);
				setStatus(od, 7);
			}
			notice(guide, 4, "您收到一条新评价", o("rm_id", rmId, "rm_content", r.get("rm_content"), "od_id", odId));
			return ok(rmId);
		});
		on("/comment/replyComment", r -> {
			String uid = auth(r);
			JsonObject c = comments.get(r.get("rm_id"));
			if (c == null || !s(c, "oppo_id").equals(uid)) throw new Fail("1005", "评价不存在");
			replyComment(r.get("rm_id"), r.get("content"));
			return ok("");
		});
		on("/comment/getComment", r -> {
			JsonObject c = comments.get(r.get("id", "rm_id"));
			if (c == null) throw new Fail("1005", "评价不存在");
			return ok(commentOut(c));
		});
		on("/report/addComplain", r -> {
			String uid = r.get("rp_user"), odId = r.get("od_id");
			if (!users.containsKey(uid) || !users.containsKey(r.get("rp_oppo"))) throw new Fail("1005", "用户不存在");
			if (r.get("rp_content").isEmpty()) throw new Fail("1002", "请填写投诉内容");
			String id = newId();
			reports.put(id, o("rp_id", id, "od_id", odId, "rp_user", uid, "rp_oppo", r.get("rp_oppo"), "rp_content", r.get("rp_content"),
					"rp_ctime", now(), "rp_utime", now(), "rp_type", 1, "rp_status", 0));
			JsonObject od = orders.get(odId);
			if (od != null && s(od, "od_user").equals(uid) && s(od, "rm_id").isEmpty()) od.addProperty("rm_id", "0-" + id);
			return ok(id);
		});
		on("/report/getReport", r -> {
			JsonObject rp = reports.get(r.get("id"));
			if (rp == null) throw new Fail("1005", "投诉不存在");
			return ok(rp);
		});
		on("/report/addError", r -> {
			JsonObject err = GSON.toJsonTree(r.p).getAsJsonObject();
			err.addProperty("ctime", now());
			errors.add(err);
			return ok("");
		});

		// E. 订单
		on("/order/createOrder", r -> {
			String uid = auth(r), odId = r.get("od_id");
			JsonObject od;
			if (odId.isEmpty()) {
				JsonObject sv = service(r.get("od_guide"));
				JsonObject area = areas.get(s(sv, "area_id"));
				odId = newId();
				od = o("od_id", odId, "od_user", uid, "od_guide", s(sv, "user_id"), "od_area", s(sv, "area_id"),
						"od_currency", s(area, "area_currency"), "od_refund", n(sv, "ser_refund"), "od_status", 1, "od_ctime", now(),
						"od_utime", now(), "od_note", "", "rm_id", "", "od_paytype", "", "od_payid", "", "od_billno", "");
				od.add("items", new JsonArray());
				od.add("flows", new JsonArray());
				orders.put(odId, od);
			} else {
				od = myOrder(uid, odId);
				if (n(od, "od_status") != 1) throw new Fail("1002", "订单已提交，不能修改");
			}
			List<String> dates = new ArrayList<>();
			for (String d : r.get("days").split("[+ ,]")) {
				if (!d.isEmpty()) dates.add(LocalDate.parse(d.trim()).toString());
			}
			int type = r.num("oi_type", 0), person = Math.max(r.num("oi_person", 1), 1);
			if (dates.isEmpty() || type < 1 || type > 4) throw new Fail("1002", "请选择服务日期");
			Map<String, Integer> busy = calendar(s(od, "od_guide"), dates.get(0), dates.get(dates.size() - 1));
			for (String d : dates) {
				if (busy.containsKey(d)) throw new Fail("1002", d + " 导游没有空");
			}
			String oiId = r.get("oi_id").isEmpty() ? newId() : r.get("oi_id");
			JsonObject it = o("od_id", odId, "oi_id", oiId, "oi_type", type, "oi_days", dates.size(), "oi_person", person,
					"oi_count", person, "oi_price", price(od, type, person, dates.size()), "dates", dates);
			JsonArray items = od.getAsJsonArray("items");
			for (int i = items.size() - 1; i >= 0; i--) {
				if (s(items.get(i), "oi_id").equals(oiId)) items.remove(i);
			}
			items.add(it);
			sum(od);
			return ok(o("od_id", odId, "oi_id", oiId));
		});
		on("/order/removeOrderItem", r -> {
			JsonObject od = myOrder(auth(r), r.get("od_id"));
			if (n(od, "od_status") != 1) throw new Fail("1002", "订单已提交，不能修改");
			JsonArray items = od.getAsJsonArray("items");
			for (int i = items.size() - 1; i >= 0; i--) {
				if (s(items.get(i), "oi_id").equals(r.get("oi_id"))) items.remove(i);
			}
			sum(od);
			return ok("");
		});
		on("/order/commitOrder", r -> {
			JsonObject od = myOrder(auth(r), r.get("od_id"));
			if (n(od, "od_status") != 1) throw new Fail("1002", "订单已提交");
			if (od.getAsJsonArray("items").size() == 0) throw new Fail("1002", "请先选择服务");
			if (r.get("od_phone").isEmpty() && r.get("od_phone2").isEmpty()) throw new Fail("1002", "请填写联系电话");
			for (String k : new String[]{"od_phone", "od_phone2", "od_qq", "od_wechat", "od_email", "od_note"}) od.addProperty(k, r.get(k));
			od.addProperty("od_ctime", now());
			setStatus(od, 2);
			return ok(s(od, "od_total"));
		});
		on("/pingpay/payOrder", r -> {
			JsonObject od = myOrder(auth(r), r.get("od_id"));
			expire();
			if (n(od, "od_status") != 2) throw new Fail("1002", "订单当前不能付款");
			// 只生成待付款的 charge，不把订单记为已付（到账由支付渠道回调，此处没有）
			return ok(o("id", "ch_" + newId(), "object", "charge", "livemode", false, "paid", false, "channel", r.get("channel"),
					"order_no", s(od, "od_id"), "amount", Math.round(Float.parseFloat(s(od, "od_total")) * 100), "currency", "cny",
					"subject", "向导服务", "body", s(od, "od_id"), "created", now()));
		});
		on("/order/userGetOrder", r -> {
			String uid = auth(r);
			expire();
			Set<Integer> st = new LinkedHashSet<>();
			for (String x : r.get("od_status").split(",")) {
				if (x.trim().matches("[2-9]")) st.add(Integer.parseInt(x.trim()));
			}
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject od : orders.values()) {
				if (s(od, "od_user").equals(uid) && n(od, "od_status") >= 2 && (st.isEmpty() || st.contains(n(od, "od_status"))))
					list.add(orderOut(od));
			}
			list.sort(Comparator.comparingLong(x -> -x.get("od_ctime").getAsLong()));
			JsonObject env = okList(list, r);
			env.getAsJsonObject("result").addProperty("timestamp", now());
			env.addProperty("timestamp", now());
			return env;
		});
		on("/order/getOrder", r -> {
			expire();
			JsonObject od = myOrder(auth(r), r.get("od_id", "id"));
			JsonObject detail = o("items", od.get("items"), "flows", od.get("flows"));
			return ok(o("users", userInfo(users.get(s(od, "od_guide"))), "order", orderOut(od), "detail", detail));
		});
		on("/order/getSummary", r -> {
			expire();
			JsonObject od = orders.get(r.get("id", "od_id"));
			if (od == null) throw new Fail("1005", "订单不存在");
			JsonObject g = users.get(s(od, "od_guide")), sv = services.get(s(od, "od_guide"));
			return ok(o("od_id", s(od, "od_id"), "status", n(od, "od_status"), "uid", s(g, "user_id"), "guide", s(g, "user_name"),
					"avatar", s(g, "user_avatar"), "city", s(areas.get(s(od, "od_area")), "area_name"), "title", s(sv, "ser_title")));
		});
		on("/order/check", r -> {
			expire();
			JsonObject od = orders.get(r.get("id", "od_id"));
			if (od == null) throw new Fail("1005", "订单不存在");
			if (n(od, "od_status") == 5) return ok("");
			long paid = od.has("paid_time") ? od.get("paid_time").getAsLong() : now();
			JsonObject env = err("1001", "订单等待导游确认");
			env.addProperty("time", paid + 86400 - od.get("od_ctime").getAsLong());
			return env;
		});
		on("/order/cancelOrder", r -> {
			JsonObject od = myOrder(auth(r), r.get("od_id"));
			int st = n(od, "od_status");
			if (st < 2 || st > 4) throw new Fail("1002", "订单当前不能取消");
			setStatus(od, 8);
			return ok("");
		});
		on("/demand/addDemand", r -> {
			String uid = auth(r);
			if (!areas.containsKey(r.get("area_id"))) throw new Fail("1002", "请选择地区");
			if (r.num("dm_end", 0) < r.num("dm_start", 0)) throw new Fail("1002", "结束时间早于开始时间");
			JsonObject dm = o("dm_id", newId(), "user_id", uid, "dm_ctime", now(), "dm_utime", now());
			for (String k : new String[]{"area_id", "guide_id", "dm_start", "dm_end", "dm_pc", "dm_cc", "dm_pick", "dm_car", "dm_detail"})
				dm.addProperty(k, r.get(k));
			demands.add(dm);
			return ok(s(dm, "dm_id"));
		});

		// F. 消息与通知
		on("/chat/getChatList", r -> {
			// 旧版聊天：每个聊过的人一行，最近的在前，带最后一条文字消息
			String uid = auth(r);
			Map<String, JsonObject> latest = new LinkedHashMap<>();
			for (JsonObject c : oldChats(uid, null)) {
				String other = s(c, "from").equals(uid) ? s(c, "to") : s(c, "from");
				JsonObject u = users.get(other);
				JsonObject m = latest.computeIfAbsent(other, k -> o("user_id", other, "user_name", s(u, "user_name"),
						"user_avatar", s(u, "user_avatar"), "user_area", s(u, "user_area"), "op_flag", 0));
				if (n(c, "type") == 1) {
					m.addProperty("latest", s(c, "content"));
					m.addProperty("time", s(c, "time"));
				}
			}
			List<JsonObject> list = new ArrayList<>(latest.values());
			list.sort((a, b) -> Long.compare(Long.parseLong(s(b, "time")), Long.parseLong(s(a, "time"))));
			JsonObject env = ok(GSON.toJsonTree(list));
			env.addProperty("count", list.size());
			return env;
		});
		on("/chat/getContentList", r -> ok(GSON.toJsonTree(oldChats(auth(r), r.get("oppo_id")))));
		on("/push/login", r -> {
			pushIds.put(auth(r), r.get("client_id", "clientid"));
			return ok("");
		});
		on("/chat/getNoticList", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject x : notices.getOrDefault(auth(r), new ArrayList<>())) {
				if (n(x, "noti_status") == 0) a.add(x);
			}
			return ok(a);
		});
		on("/chat/noticResponse", r -> {
			for (JsonObject x : notices.getOrDefault(auth(r), new ArrayList<>())) {
				if (s(x, "uuid").equals(r.get("uuid", "id"))) x.addProperty("noti_status", 1);
			}
			return ok("");
		});

		// G. 文件：应用更新、图片与声音等媒体文件
		on("/service/version/device/android", r -> {
			JsonObject v = seed.getAsJsonObject("version").deepCopy();
			v.addProperty("path", baseUrl() + "/app/fendatro.apk");
			v.addProperty("target_size", String.valueOf(apk().length));
			return ok(v);
		});
		on("/app", r -> {
			if (!r.get("file").endsWith(".apk")) throw new Fail("1005", "文件不存在");
			return apk();
		});
		for (String dir : new String[]{"/images", "/chats", "/sounds", "/videos"}) on(dir, r -> file(r, dir));
		on("/static/areas", r -> PIXEL);
		on("/static/finds", r -> PIXEL);
	}

	// ---------------------------------------------------------------- HTTP

	private void exchange(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			r.body = readAll(ex.getRequestBody());
			r.method = ex.getRequestMethod();
			form(r.p, ex.getRequestURI().getRawQuery());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.contains("x-www-form-urlencoded")) form(r.p, new String(r.body, StandardCharsets.UTF_8));
			List<String> seg = new ArrayList<>();
			for (String x : ex.getRequestURI().getRawPath().split("/")) {
				if (!x.isEmpty()) seg.add(URLDecoder.decode(x, "UTF-8"));
			}
			int k = seg.size();
			Handler h = null;
			while (k > 0 && (h = routes.get("/" + String.join("/", seg.subList(0, k)))) == null) k--;
			if (h == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			for (int i = k; i + 1 < seg.size(); i += 2) r.p.put(seg.get(i), seg.get(i + 1));
			if ((seg.size() - k) % 2 == 1) r.p.put("file", seg.get(seg.size() - 1));
			Object out;
			try {
				synchronized (this) {
					calls.merge("/" + String.join("/", seg.subList(0, k)), 1, Integer::sum);
					out = h.handle(r);
				}
			} catch (Fail f) {
				out = err(f.code, f.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				out = err("1002", "参数错误: " + e.getMessage());
			}
			if (out instanceof byte[]) {
				String p = ex.getRequestURI().getPath();
				send(ex, 200, p.endsWith(".apk") ? "application/vnd.android.package-archive" : p.contains(".jpg") ? "image/jpeg"
						: p.endsWith(".mp3") ? "audio/mpeg" : p.endsWith(".mp4") ? "video/mp4" : "image/png", (byte[]) out);
			} else {
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	private static void form(Map<String, String> p, String s) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		return b.toByteArray();
	}

	// ---------------------------------------------------------------- 通知 socket

	private void acceptLoop() {
		while (!noticeServer.isClosed()) {
			try {
				Socket so = noticeServer.accept();
				daemon(() -> talk(so), "fendatro-notice-client").start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** 客户端发 {"code":"100","user_id","token"}（无换行）和心跳 "1"；服务端按行回 101/102/103、"1" 和通知 */
	private void talk(Socket so) {
		String uid = null;
		OutputStream out = null;
		try {
			InputStream in = so.getInputStream();
			out = so.getOutputStream();
			ByteArrayOutputStream msg = new ByteArrayOutputStream();
			int depth = 0;
			for (int c; (c = in.read()) != -1; ) {
				if (depth == 0 && c == '1') write(out, "1\n");
				if (c == '{') depth++;
				if (depth > 0) msg.write(c);
				if (c != '}' || depth == 0 || --depth > 0) continue;
				JsonObject m = JsonParser.parseString(msg.toString("UTF-8")).getAsJsonObject();
				msg.reset();
				if (!"100".equals(s(m, "code"))) continue;
				int answer;
				synchronized (this) {
					String[] t = tokens.get(s(m, "token"));
					answer = !users.containsKey(s(m, "user_id")) ? 102 : t == null || !t[0].equals(s(m, "user_id")) ? 103 : 101;
					if (answer == 101) {
						uid = s(m, "user_id");
						sockets.computeIfAbsent(uid, x -> new ArrayList<>()).add(out);
					}
				}
				write(out, "{\"code\":" + answer + "}\n");
			}
		} catch (Exception e) {
			// 客户端断开
		} finally {
			synchronized (this) {
				if (uid != null) sockets.get(uid).remove(out);
			}
			try {
				so.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void write(OutputStream out, String line) throws IOException {
		synchronized (out) {
			out.write(line.getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}

	/** 系统通知（code 400）：存入用户的通知列表，并推送到该用户已登录的 socket */
	private void notice(String uid, int type, String message, JsonObject struct) {
		if (!struct.has("content")) struct.addProperty("content", message);
		JsonObject x = o("code", 400, "uuid", newId(), "type", type, "chat_to", uid, "message", message, "time", now(),
				"noti_status", 0, "struct", struct);
		notices.computeIfAbsent(uid, k -> new ArrayList<>()).add(x);
		for (OutputStream out : new ArrayList<>(sockets.getOrDefault(uid, new ArrayList<>()))) {
			try {
				write(out, GSON.toJson(x) + "\n");
			} catch (IOException e) {
				sockets.get(uid).remove(out);
			}
		}
	}

	// ---------------------------------------------------------------- 业务

	private JsonObject login(JsonObject u) {
		String tok = UUID.randomUUID().toString().replace("-", "");
		long validity = now() + 30 * 86400L;
		tokens.put(tok, new String[]{s(u, "user_id"), String.valueOf(validity)});
		JsonObject env = ok(o("user_id", s(u, "user_id"), "token", tok, "validity", validity, "im_pwd", s(u, "im_pwd")));
		env.addProperty("im_pwd", s(u, "im_pwd"));
		return env;
	}

	/** 旧版聊天中 uid 与 other（null 时为任何人）之间的消息，按时间先后 */
	private List<JsonObject> oldChats(String uid, String other) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray("chats")) {
			String from = s(e, "from"), to = s(e, "to");
			if ((from.equals(uid) && (other == null || to.equals(other))) || (to.equals(uid) && (other == null || from.equals(other)))) {
				list.add(e.getAsJsonObject());
			}
		}
		list.sort((a, b) -> Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong()));
		return list;
	}

	private String auth(Req r) {
		String[] t = tokens.get(r.get("token"));
		if (t == null || !t[0].equals(r.get("user_id")) || Long.parseLong(t[1]) < now()) throw new Fail("1004", "登录已过期，请重新登录");
		return t[0];
	}

	private JsonObject newUser(JsonObject u) {
		for (String k : new String[]{"user_area", "user_note", "user_bkphone", "user_qq", "user_wechat", "user_email"}) {
			if (!u.has(k)) u.addProperty(k, "");
		}
		u.addProperty("user_ctime", String.valueOf(now()));
		u.addProperty("im_pwd", Long.toHexString(rnd.nextLong()).substring(0, 8));
		users.put(s(u, "user_id"), u);
		return u;
	}

	private String phone(Req r) {
		return r.get("user_phone").replace("+", "");
	}

	private JsonObject byPhone(String phone) {
		return phone.isEmpty() ? null : byField("user_phone", phone);
	}

	private JsonObject byField(String key, String value) {
		for (JsonObject u : users.values()) {
			if (!value.isEmpty() && value.equals(s(u, key))) return u;
		}
		return null;
	}

	private JsonObject userInfo(JsonObject u) {
		JsonObject c = u.deepCopy();
		for (String k : new String[]{"password", "im_pwd", "openid", "locked"}) c.remove(k);
		return c;
	}

	private JsonObject setFields(Req r, String... keys) {
		JsonObject u = users.get(auth(r));
		for (String k : keys) {
			if (r.p.containsKey(k)) u.addProperty(k, r.get(k));
		}
		if (s(u, "user_name").isEmpty()) throw new Fail("1002", "名字不能为空");
		return ok("");
	}

	private JsonObject service(String guide) {
		JsonObject sv = services.get(guide);
		if (sv == null) throw new Fail("1005", "该导游未开通服务");
		return sv;
	}

	/** 列表项（DiscoverGuideListItem）：服务 + 地区名 + 导游资料，性别为数字 */
	private JsonObject guideItem(JsonObject sv) {
		JsonObject x = pick(sv, "ser_title", "ser_face", "ser_tpn", "ser_tpc", "ser_ppn", "ser_ppc", "ser_nmin", "ser_nmax", "ser_cmin",
				"ser_cmax", "ser_car", "ser_hot", "ser_status", "area_id", "user_id");
		JsonObject u = users.get(s(sv, "user_id"));
		x.addProperty("ser_rmkc", rmkc(s(sv, "user_id")));
		x.addProperty("area_name", s(areas.get(s(sv, "area_id")), "area_name"));
		x.addProperty("user_name", s(u, "user_name"));
		x.addProperty("user_avatar", s(u, "user_avatar"));
		x.addProperty("user_gender", n(u, "user_gender"));
		x.addProperty("gd_job", s(sv.get("guide"), "gd_job"));
		return x;
	}

	private JsonObject serviceDetail(JsonObject sv) {
		JsonObject x = sv.deepCopy(), u = users.get(s(sv, "user_id"));
		x.addProperty("ser_rmkc", rmkc(s(sv, "user_id")));
		x.addProperty("area_name", s(areas.get(s(sv, "area_id")), "area_name"));
		for (String k : new String[]{"user_name", "user_avatar", "user_gender", "user_ctime"}) x.addProperty(k, s(u, k));
		x.add("users", pick(u, "user_id", "user_name", "user_avatar", "user_gender", "user_area", "user_note"));
		x.getAsJsonObject("guide").addProperty("user_id", s(sv, "user_id"));
		JsonArray c = x.getAsJsonArray("content");
		x.add("content", o("count", c.size(), "result", c));
		return x;
	}

	private int rmkc(String guide) {
		return (int) comments.values().stream().filter(c -> s(c, "oppo_id").equals(guide)).count();
	}

	private boolean inArea(String areaId, String target) {
		for (int i = 0; i < 5 && areaId != null && !areaId.isEmpty(); i++) {
			if (areaId.equals(target)) return true;
			areaId = s(areas.get(areaId), "area_fid");
		}
		return false;
	}

	/** 导游在 [start, end] 内已占用的日子（ca_status 1）：导游休息日和已付款、已接受订单的日期 */
	private Map<String, Integer> calendar(String guide, String start, String end) {
		LocalDate from = LocalDate.parse(start), to = LocalDate.parse(end.isEmpty() ? start : end), today = LocalDate.now();
		Map<String, Integer> days = new TreeMap<>();
		for (JsonElement e : seed.getAsJsonArray("calendars")) {
			if (!s(e, "user_id").equals(guide)) continue;
			for (JsonElement d : e.getAsJsonObject().getAsJsonArray("busy")) days.put(today.plusDays(d.getAsInt()).toString(), 1);
		}
		for (JsonObject od : orders.values()) {
			if (!s(od, "od_guide").equals(guide) || n(od, "od_status") < 3 || n(od, "od_status") > 4) continue;
			for (JsonElement it : od.getAsJsonArray("items")) {
				for (JsonElement d : it.getAsJsonObject().getAsJsonArray("dates")) days.put(d.getAsString(), 1);
			}
		}
		days.keySet().removeIf(d -> LocalDate.parse(d).isBefore(from) || LocalDate.parse(d).isAfter(to));
		return days;
	}

	/** 价格规则同客户端：向导按 max(人数, 最少人数) × 天数 × 地区单价；接送机按次 */
	private float price(JsonObject od, int type, int person, int days) {
		JsonObject area = areas.get(s(od, "od_area")), sv = services.get(s(od, "od_guide"));
		switch (type) {
			case 1:
				return Math.max(person, n(sv, "ser_nmin")) * days * area.get("tp_run").getAsFloat();
			case 2:
				return Math.max(person, n(sv, "ser_cmin")) * days * area.get("tp_car").getAsFloat();
			case 3:
				return person * area.get("pp_run").getAsFloat();
			default:
				return person * area.get("pp_car").getAsFloat();
		}
	}

	/** 重算订单的日期范围、总天数、价格（当地货币）和人民币总价 */
	private void sum(JsonObject od) {
		float price = 0;
		int days = 0;
		String start = "", end = "";
		for (JsonElement it : od.getAsJsonArray("items")) {
			price += it.getAsJsonObject().get("oi_price").getAsFloat();
			for (JsonElement d : it.getAsJsonObject().getAsJsonArray("dates")) {
				days++;
				if (start.isEmpty() || d.getAsString().compareTo(start) < 0) start = d.getAsString();
				if (d.getAsString().compareTo(end) > 0) end = d.getAsString();
			}
		}
		JsonElement rate = seed.getAsJsonObject("rates").get(s(od, "od_currency"));
		od.addProperty("od_start", start);
		od.addProperty("od_end", end);
		od.addProperty("od_days", days);
		od.addProperty("od_price", String.format(Locale.US, "%.2f", price));
		od.addProperty("od_total", String.format(Locale.US, "%.2f", price * (rate == null ? 1 : rate.getAsFloat())));
		od.addProperty("od_utime", now());
	}

	private JsonObject myOrder(String uid, String odId) {
		JsonObject od = orders.get(odId);
		if (od == null || !s(od, "od_user").equals(uid)) throw new Fail("1005", "订单不存在");
		return od;
	}

	private JsonObject orderOut(JsonObject od) {
		JsonObject x = od.deepCopy(), u = users.get(s(od, "od_user")), g = users.get(s(od, "od_guide"));
		x.remove("items");
		x.remove("flows");
		x.remove("paid_time");
		x.addProperty("user_name", s(u, "user_name"));
		x.addProperty("user_avatar", s(u, "user_avatar"));
		x.addProperty("guide_name", s(g, "user_name"));
		x.addProperty("guide_avatar", s(g, "user_avatar"));
		return x;
	}

	/** 状态变化：记时间，付款到账记流水，通知游客（导游收到新订单通知） */
	private void setStatus(JsonObject od, int status) {
		od.addProperty("od_status", status);
		od.addProperty("od_utime", now());
		String odId = s(od, "od_id");
		if (status == 3) {
			od.addProperty("paid_time", now());
			od.getAsJsonArray("flows").add(o("of_id", newId(), "of_type", 1, "of_ctime", now(), "of_currency", "CNY",
					"of_price", s(od, "od_total"), "of_status", 1, "of_note", "订单付款"));
			notice(s(od, "od_guide"), 1, "您有一个新订单", o("od_id", odId, "od_status", status));
		}
		notice(s(od, "od_user"), status == 3 ? 3 : status == 6 ? 5 : 2, STATUS_MSG[status], o("od_id", odId, "od_status", status));
	}

	/** 未付款 1 小时、待确认 24 小时后过期（状态 5） */
	private void expire() {
		for (JsonObject od : orders.values()) {
			int st = n(od, "od_status");
			if (st == 2 && now() > od.get("od_ctime").getAsLong() + 3600
					|| st == 3 && now() > od.get("paid_time").getAsLong() + 86400) setStatus(od, 5);
		}
	}

	private JsonObject commentOut(JsonObject c) {
		JsonObject x = c.deepCopy(), u = users.get(s(c, "user_id"));
		x.addProperty("user_name", s(u, "user_name"));
		x.addProperty("user_avatar", s(u, "user_avatar"));
		return x;
	}

	/** 评价列表：count、平均分 allsc、各星级条数 score1..5 和分页的 result */
	private JsonObject commentList(Req r, String key) {
		String id = r.get("user_id", "guide_id", "oppo_id");
		List<JsonObject> list = new ArrayList<>();
		int[] stars = new int[6];
		float total = 0;
		for (JsonObject c : comments.values()) {
			if (!s(c, key).equals(id)) continue;
			float sc = Float.parseFloat(s(c, "rm_allsc"));
			total += sc;
			stars[Math.max(1, Math.min(5, Math.round(sc)))]++;
			list.add(0, commentOut(c));
		}
		JsonObject env = okList(list, r), res = env.getAsJsonObject("result");
		res.addProperty("allsc", list.isEmpty() ? "0" : String.format(Locale.US, "%.1f", total / list.size()));
		for (int i = 1; i <= 5; i++) res.addProperty("score" + i, stars[i]);
		return env;
	}

	private static float score(Req r, String key) {
		float f = Float.parseFloat(r.get(key).isEmpty() ? "5" : r.get(key));
		if (f < 1 || f > 5) throw new Fail("1002", "评分应为1到5");
		return f;
	}

	/** 媒体文件：PUT 存下上传的内容；GET 按目录和文件名（去掉 @ 后的尺寸要求）取回，没有时给同类的占位内容 */
	private Object file(Req r, String dir) {
		String name = r.get("file").replaceAll("@.*", "");
		if ("PUT".equals(r.method)) {
			files.put(dir + "/" + name, r.body);
			return ok(name);
		}
		byte[] f = files.get(dir + "/" + name);
		return f != null ? f : name.endsWith(".mp3") ? SILENCE : PIXEL;
	}

	private synchronized byte[] apk() throws IOException {
		if (apk == null) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(b)) {
				z.putNextEntry(new ZipEntry("assets/version.json"));
				z.write(GSON.toJson(seed.get("version")).getBytes(StandardCharsets.UTF_8));
				z.closeEntry();
			}
			apk = b.toByteArray();
		}
		return apk;
	}

	// ---------------------------------------------------------------- JSON 小工具

	static JsonObject ok(Object result) {
		JsonObject env = o("code", "1000", "error", "");
		env.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
		return env;
	}

	/** 列表应答：result = {count: 总数, result: 按 offset/limit 取的一页} */
	static JsonObject okList(List<JsonObject> all, Req r) {
		int offset = Math.max(0, r.num("offset", 0)), limit = Math.max(0, r.num("limit", Integer.MAX_VALUE));
		JsonArray page = new JsonArray();
		for (int i = offset; i < all.size() && i - offset < limit; i++) page.add(all.get(i));
		return ok(o("count", all.size(), "result", page));
	}

	static JsonObject err(String code, String msg) {
		return o("code", code, "error", msg);
	}

	static JsonObject o(Object... kv) {
		JsonObject x = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			x.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
		}
		return x;
	}

	static JsonObject pick(JsonObject from, String... keys) {
		JsonObject x = new JsonObject();
		for (String k : keys) {
			if (from != null && from.has(k)) x.add(k, from.get(k).deepCopy());
		}
		return x;
	}

	static String s(JsonElement e, String key) {
		if (e == null || !e.isJsonObject()) return "";
		JsonElement v = e.getAsJsonObject().get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	static int n(JsonElement e, String key) {
		try {
			return (int) Float.parseFloat(s(e, key));
		} catch (NumberFormatException x) {
			return 0;
		}
	}

	static boolean flag(String v) {
		return "1".equals(v) || "true".equalsIgnoreCase(v);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** 13 位小写十六进制的 id，形如 PHP uniqid() */
	private String newId() {
		return String.format("%08x%05x", now(), ++idSeq & 0xfffff);
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	private static JsonObject loadSeed() throws IOException {
		InputStream in = FendatroServer.class.getResourceAsStream("seed.json");
		if (in == null) in = Files.newInputStream(new File("stubs/server/com/fendatro/server/seed.json").toPath());
		try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(rd).getAsJsonObject();
		}
	}
}
