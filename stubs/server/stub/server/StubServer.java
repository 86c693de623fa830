/*
 * Stand-in for the app's server (the fg114 "A57" API and the Sanofi API). It is a test-only
 * program: JDK com.sun.net.httpserver plus Gson. Every answer is computed from the data file
 * (stubs/server/data.json) and from the requests received since the start; changes (new users,
 * tokens, saved hospitals, orders, votes...) live in memory for the life of the server.
 *
 * Envelope of every JSON answer: {"re":200,"msg":"..","obj":{..}}; failures carry re != 200,
 * the message to show and an empty obj.
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	/** Data file looked up when no path is given (relative to the working directory). */
	public static final String DEFAULT_DATA_FILE = "stubs/server/data.json";

	private static final TimeZone TZ = TimeZone.getTimeZone("GMT+8");
	private static final long DAY = 24L * 3600 * 1000;
	/** A booking holds its table for this long. */
	private static final long SLOT = 2L * 3600 * 1000;
	/** A Weibo binding lasts this long. */
	private static final long SINA_BIND_MILLIS = 30L * DAY;
	/** Default page size when the app sends none. */
	private static final int PAGE_SIZE = 25;

	private final HttpServer http;
	private final JsonObject data;
	/** token -> user uuid */
	private final Map<String, String> tokens = new HashMap<>();
	/** "path token" of every request received, oldest first. */
	private final List<String> requestLog = new ArrayList<>();
	/** The URI (path and query) of every request received, oldest first. */
	private final List<String> uriLog = new ArrayList<>();
	/** Calls reported by call2, newest last. */
	private final JsonArray callLog = new JsonArray();
	/** Dish orders sent by addOrUpdateDishOrder, by id. */
	private final Map<String, JsonObject> dishOrders = new LinkedHashMap<>();
	private int seq = 1;
	/** Base URL of the request being answered (from its Host header): picture paths are given under it. */
	private String requestBase = "";

	private StubServer(HttpServer http, JsonObject data) {
		this.http = http;
		this.data = data;
	}

	// ------------------------------------------------------------------ start / stop

	/** Starts on 127.0.0.1:port (0 = a free port) with the default data file. */
	public static StubServer start(int port) throws IOException {
		return start(port, null);
	}

	/**
	 * Starts on 127.0.0.1:port (0 = a free port). dataFile null: the system property
	 * "stub.data", else stubs/server/data.json, else data.json on the class path.
	 */
	public static StubServer start(int port, String dataFile) throws IOException {
		JsonObject data = loadData(dataFile);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		StubServer server = new StubServer(http, data);
		http.createContext("/", server::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Base URL of this server, e.g. http://127.0.0.1:8114 */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The live data (users, orders... as changed by the requests so far). */
	public synchronized JsonObject getData() {
		return data;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8114;
		String file = args.length > 1 ? args[1] : null;
		StubServer s = start(port, file);
		System.out.println("stub server listening on " + s.getBaseUrl());
		Thread.currentThread().join();
	}

	private static JsonObject loadData(String dataFile) throws IOException {
		String file = dataFile != null ? dataFile : System.getProperty("stub.data");
		if (file == null && Files.exists(Paths.get(DEFAULT_DATA_FILE))) {
			file = DEFAULT_DATA_FILE;
		}
		if (file != null) {
			Path p = Paths.get(file);
			try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
				return JsonParser.parseReader(r).getAsJsonObject();
			}
		}
		InputStream in = StubServer.class.getResourceAsStream("/data.json");
		if (in == null) {
			in = StubServer.class.getResourceAsStream("data.json");
		}
		if (in == null) {
			throw new IOException("stub server data file not found");
		}
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	// ------------------------------------------------------------------ request plumbing

	/** One request: path, parameters (query + form body), headers. */
	static final class Req {
		final String path;
		final Map<String, String> p = new HashMap<>();
		final HttpExchange ex;

		Req(HttpExchange ex, String path) {
			this.ex = ex;
			this.path = path;
		}

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		long l(String k, long def) {
			try {
				return Long.parseLong(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double d(String k, double def) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		boolean b(String k) {
			return "true".equalsIgnoreCase(s(k)) || "1".equals(s(k));
		}

		/** The token param, else the "Authorization: OAuth <token>" header. */
		String token() {
			String t = s("token");
			if (t.isEmpty()) {
				String h = ex.getRequestHeaders().getFirst("Authorization");
				if (h != null && h.startsWith("OAuth ")) {
					t = h.substring(6).trim();
				}
			}
			return t;
		}
	}

	/** A refusal: becomes {"re":code,"msg":msg,"obj":{}}. */
	static final class Refuse extends RuntimeException {
		final int re;

		Refuse(int re, String msg) {
			super(msg);
			this.re = re;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Req req = new Req(ex, path);
			parseParams(ex.getRequestURI().getRawQuery(), req.p);
			byte[] body = readAll(ex.getRequestBody());
			if (body.length > 0) {
				parseParams(new String(body, StandardCharsets.UTF_8), req.p);
			}
			synchronized (this) {
				requestLog.add(path + " " + req.token());
				uriLog.add(ex.getRequestURI().toString());
			}
			if (path.startsWith("/pic/")) {
				sendPicture(ex);
				return;
			}
			if (path.startsWith("/wap/findpass")) {
				send(ex, 200, "text/html;charset=UTF-8", findPassPage(req));
				return;
			}
			JsonObject env = new JsonObject();
			try {
				JsonObject obj;
				synchronized (this) {
					requestBase = "http://" + ex.getRequestHeaders().getFirst("Host");
					obj = dispatch(req);
				}
				if (obj == null) {
					send(ex, 404, "text/plain;charset=UTF-8", "no such path: " + path);
					return;
				}
				env.addProperty("re", 200);
				env.addProperty("msg", obj.has("_msg") ? obj.remove("_msg").getAsString() : "成功");
				env.add("obj", obj);
			} catch (Refuse r) {
				env.addProperty("re", r.re);
				env.addProperty("msg", r.getMessage());
				env.add("obj", new JsonObject());
			}
			send(ex, 200, "application/json;charset=UTF-8", env.toString());
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", "server error: " + e);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** A restaurant picture: a plain coloured PNG. */
	private static void sendPicture(HttpExchange ex) throws IOException {
		// The request path after /pic/ is never read: every picture request gets the same 120 by
		// 90 PNG, whereas a real picture server returns the image that the path names.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new java.awt.Color(0xC8, 0x6E, 0x3C));
		g.fillRect(0, 0, 120, 90);
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", bos);
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, bos.size());
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bos.toByteArray());
		}
	}

	/** The restaurant's picture URL; a path in the data file is given under this server. */
	private String picUrl(JsonObject rest) {
		String url = str(rest, "resPicUrl");
		return url.startsWith("/") ? requestBase + url : url;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static void parseParams(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private JsonObject dispatch(Req r) {
		switch (r.path) {
			// start of the app
			case "/chkVersion": return chkVersion(r);
			case "/getUnicomPhoneNum": return unicomPhoneNum(r);
			case "/userLoginByPhone2": return userLoginByPhone(r);
			case "/getSoftwareCommonData2": return softwareCommonData(r);
			case "/getPageIndexData": return pageIndexData(r);
			// users
			case "/sfUserReg": return sfUserReg(r);
			case "/sfUserLogin": return sfUserLogin(r);
			case "/userLogin": return userLogin(r);
			case "/userLogout": return logout(r);
			case "/getUserInfo": return userView(userOf(r), r.token());
			case "/changeUserPwd": return changePwd(r);
			case "/sfUserBindTel": return bindTel(r);
			case "/userLoginBySina": return loginBySina(r);
			case "/bindSina": return bindSina(r);
			case "/unbindSina": return unbindSina(r);
			case "/getUserPointList": return pointList(r);
			case "/getUserAccountInOutList": return accountInOutList(r);
			case "/sfSyncEmailSuffixList": return emailSuffixes();
			// hospitals
			case "/sfGetHospitalList": return hospitalList(r);
			case "/sfSyncSelectedHospitalList": return selectedHospitals(userOf(r));
			case "/postSelectedHospitalList": return postSelectedHospitals(r);
			// restaurants
			case "/getRealTimeTableRestList":
			case "/sfGetRealTimeTableRestList": return realTimeRestList(r);
			case "/getDayDayDiscountList": return dayDayDiscountList(r);
			case "/getPageResInfo3": return pageResInfo(r);
			case "/getRoomState": return roomState(rest(r.s("restId")), r.l("selectTime", 0));
			case "/postRestLike": return restLike(r);
			case "/getDishList": return dishList(r);
			case "/addOrUpdateDishOrder": return dishOrder(r);
			case "/call2": return call2(r);
			// orders and BA
			case "/sfGetBaUsageList": return baUsage(userOf(r));
			case "/sfGetRestRoomStateAndBaInfo": return roomStateAndBa(r);
			case "/azPostOrder": return postOrder(r);
			case "/azGetOrderInfo": return orderInfo(r);
			case "/getOrderList3":
			case "/sfGetOrderList": return orderList(r);
			case "/getOrderInfo": return partyOrderInfo(r);
			default: return null;
		}
	}

	// ------------------------------------------------------------------ helpers

	private static JsonObject msg(JsonObject obj, String msg) {
		obj.addProperty("_msg", msg);
		return obj;
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	private static JsonArray arr(JsonObject o, String k) {
		if (!o.has(k) || !o.get(k).isJsonArray()) {
			o.add(k, new JsonArray());
		}
		return o.getAsJsonArray(k);
	}

	private JsonArray users() {
		return arr(data, "users");
	}

	private JsonObject userByUuid(String uuid) {
		for (JsonElement e : users()) {
			if (str(e.getAsJsonObject(), "uuid").equals(uuid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject userByEmail(String email) {
		for (JsonElement e : users()) {
			if (str(e.getAsJsonObject(), "email").equalsIgnoreCase(email)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject userByTel(String tel) {
		for (JsonElement e : users()) {
			JsonObject u = e.getAsJsonObject();
			if (!tel.isEmpty() && (str(u, "tel").equals(tel) || str(u, "telForEnterprise").equals(tel))) {
				return u;
			}
		}
		return null;
	}

	/** The user of the request's token; refused when the token is missing or unknown. */
	private JsonObject userOf(Req r) {
		String token = r.token();
		String uuid = token.isEmpty() ? null : tokens.get(token);
		JsonObject u = uuid == null ? null : userByUuid(uuid);
		if (u == null) {
			throw new Refuse(401, "您的登录已过期，请重新登录");
		}
		return u;
	}

	/** The user of the token when one is sent (a bad token is refused), else null. */
	private JsonObject optionalUser(Req r) {
		return r.token().isEmpty() ? null : userOf(r);
	}

	private String newToken(JsonObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, str(user, "uuid"));
		return token;
	}

	/** What the app sees of a user (UserInfo2DTO / SfUserInfoDTO keys). */
	private JsonObject userView(JsonObject u, String token) {
		JsonObject v = new JsonObject();
		v.addProperty("token", token);
		v.addProperty("uuid", str(u, "uuid"));
		v.addProperty("name", str(u, "name"));
		v.addProperty("email", str(u, "email"));
		v.addProperty("tel", str(u, "tel"));
		v.addProperty("telForEnterprise", str(u, "telForEnterprise"));
		long until = u.has("sinaBindUntil") ? u.get("sinaBindUntil").getAsLong() : 0;
		boolean bound = u.has("weiboToken") && !str(u, "weiboToken").isEmpty();
		v.addProperty("sinaBindTag", bound);
		v.addProperty("sinaBindRemainSecs", bound ? Math.max(0, (until - System.currentTimeMillis()) / 1000) : 0);
		return v;
	}

	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parseIntOr(x[i], 0) : 0;
			int q = i < y.length ? parseIntOr(y[i], 0) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int parseIntOr(String s, int def) {
		try {
			return Integer.parseInt(s.replaceAll("[^0-9]", ""));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static JsonObject page(JsonArray all, int pageSize, int pageNo) {
		if (pageSize <= 0) {
			pageSize = PAGE_SIZE;
		}
		if (pageNo <= 0) {
			pageNo = 1;
		}
		JsonArray list = new JsonArray();
		int from = (pageNo - 1) * pageSize;
		for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
			list.add(all.get(i).deepCopy());
		}
		JsonObject o = new JsonObject();
		o.add("list", list);
		JsonObject pg = new JsonObject();
		pg.addProperty("lastTag", from + pageSize >= all.size());
		pg.addProperty("pageNo", pageNo);
		pg.addProperty("totalNum", all.size());
		o.add("pgInfo", pg);
		return o;
	}

	private static double distanceMeter(double lon1, double lat1, double lon2, double lat2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	private static String fmt(long millis, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
		f.setTimeZone(TZ);
		return f.format(new Date(millis));
	}

	// ------------------------------------------------------------------ start of the app

	private JsonObject chkVersion(Req r) {
		JsonObject v = data.getAsJsonObject("version");
		String current = r.s("versionName");
		String latest = str(v, "latest");
		JsonObject o = new JsonObject();
		boolean newer = compareVersion(current, latest) < 0;
		o.addProperty("haveNewVersionTag", newer);
		o.addProperty("needForceUpdateTag", compareVersion(current, str(v, "minSupported")) < 0);
		o.addProperty("newVersion", latest);
		o.addProperty("info", newer ? str(v, "info") : "");
		String host = r.ex.getRequestHeaders().getFirst("Host");
		o.addProperty("downloadUrl", newer ? "http://" + (host == null ? "127.0.0.1:" + getPort() : host)
				+ "/download/app-" + latest + ".apk" : "");
		o.addProperty("xfUrl", str(v, "xfUrl"));
		o.addProperty("xfEngineName", str(v, "xfEngineName"));
		o.add("pop", arr(v, "pop").deepCopy());
		return o;
	}

	/** The phone number the carrier gateway tells for this client (header or data), else "". */
	private JsonObject unicomPhoneNum(Req r) {
		String phone = r.ex.getRequestHeaders().getFirst("x-up-calling-line-id");
		if (phone == null) {
			JsonObject lines = data.has("carrierLines") ? data.getAsJsonObject("carrierLines") : new JsonObject();
			String addr = r.ex.getRemoteAddress().getAddress().getHostAddress();
			phone = str(lines, addr);
		}
		JsonObject o = new JsonObject();
		o.addProperty("phone", phone);
		return o;
	}

	private JsonObject userLoginByPhone(Req r) {
		JsonObject u = userByTel(r.s("phone"));
		if (u == null) {
			throw new Refuse(404, "该手机号码尚未注册");
		}
		return msg(userView(u, newToken(u)), "登录成功");
	}

	/** Each list comes back whole (needUpdateTag true) only when the client's copy is older. */
	private JsonObject softwareCommonData(Req r) {
		JsonObject o = new JsonObject();
		o.add("cityDto", listIfNewer(data.getAsJsonObject("cities"), r.l("cityListTimestamp", 0)));
		o.add("errorReportTypeListDto", listIfNewer(data.getAsJsonObject("errorReportTypes"), r.l("errorReportTypeTimestamp", 0)));
		o.add("shRegionDto", listIfNewer(data.getAsJsonObject("regions"), r.l("shRegionTimestamp", 0)));
		o.addProperty("pointsHintForRateSoftware", str(data, "pointsHintForRateSoftware"));
		o.addProperty("pointsHintForShareSoftware", str(data, "pointsHintForShareSoftware"));
		return o;
	}

	private static JsonObject listIfNewer(JsonObject source, long clientTimestamp) {
		long ts = source.get("timestamp").getAsLong();
		JsonObject o = new JsonObject();
		o.addProperty("timestamp", ts);
		o.addProperty("needUpdateTag", clientTimestamp < ts);
		if (clientTimestamp < ts) {
			o.add("list", arr(source, "list").deepCopy());
		}
		return o;
	}

	private JsonObject pageIndexData(Req r) {
		JsonObject menu = data.getAsJsonObject("mainMenu").getAsJsonObject(r.s("cityId"));
		long ts = menu == null ? 0 : menu.get("timestamp").getAsLong();
		JsonObject o = new JsonObject();
		o.addProperty("timestamp", ts);
		o.addProperty("needUpdateTag", r.l("mainMenuTimestamp", 0) < ts);
		if (r.l("mainMenuTimestamp", 0) < ts) {
			o.add("mainMenuList", arr(menu, "list").deepCopy());
		}
		JsonArray adv = new JsonArray();
		for (JsonElement e : arr(data, "adv")) {
			if (str(e.getAsJsonObject(), "cityId").equals(r.s("cityId"))) {
				adv.add(e.deepCopy());
			}
		}
		o.add("advList", adv);
		return o;
	}

	// ------------------------------------------------------------------ users

	private JsonObject sfUserReg(Req r) {
		String email = r.s("userEmail"), tel = r.s("userTel"), pwd = r.s("userPwd");
		if (email.isEmpty() || !email.contains("@")) {
			throw new Refuse(400, "请输入正确的Email地址");
		}
		if (tel.isEmpty()) {
			throw new Refuse(400, "请输入手机号");
		}
		if (pwd.isEmpty()) {
			throw new Refuse(400, "请输入密码");
		}
		if (userByEmail(email) != null) {
			throw new Refuse(409, "该Email已被注册，请直接登录");
		}
		JsonObject u = new JsonObject();
		u.addProperty("uuid", "u" + (users().size() + 1) + "-" + (seq++));
		u.addProperty("email", email);
		u.addProperty("password", pwd);
		u.addProperty("name", email.substring(0, email.indexOf('@')));
		u.addProperty("tel", tel);
		u.addProperty("telForEnterprise", tel);
		u.addProperty("sexTag", r.i("sexTag", 1));
		u.addProperty("cityId", r.s("cityId"));
		u.add("points", new JsonArray());
		u.add("accountInOut", new JsonArray());
		u.addProperty("remainMoney", "0.00");
		u.add("selectedHospitals", new JsonArray());
		u.add("ba", arr(data, "newUserBa").deepCopy());
		users().add(u);
		return msg(userView(u, newToken(u)), "注册成功");
	}

	private JsonObject sfUserLogin(Req r) {
		JsonObject u = userByEmail(r.s("userEmail"));
		if (u == null || !str(u, "password").equals(r.s("userPwd"))) {
			throw new Refuse(403, "Email或密码错误，请重新输入");
		}
		return msg(userView(u, newToken(u)), "登录成功");
	}

	/** Common style: the name is an email or a phone number. */
	private JsonObject userLogin(Req r) {
		String name = r.s("userName");
		JsonObject u = name.contains("@") ? userByEmail(name) : userByTel(name);
		if (u == null || !str(u, "password").equals(r.s("password"))) {
			throw new Refuse(403, "用户名或密码错误，请重新输入");
		}
		return msg(userView(u, newToken(u)), "登录成功");
	}

	private JsonObject logout(Req r) {
		tokens.remove(r.token());
		return msg(new JsonObject(), "已退出登录");
	}

	private JsonObject changePwd(Req r) {
		JsonObject u = userOf(r);
		if (!str(u, "password").equals(r.s("oldPwd"))) {
			throw new Refuse(403, "原密码不正确");
		}
		if (r.s("newPwd").isEmpty()) {
			throw new Refuse(400, "您尚未输入密码");
		}
		u.addProperty("password", r.s("newPwd"));
		return msg(new JsonObject(), "密码修改成功");
	}

	private JsonObject bindTel(Req r) {
		JsonObject u = userOf(r);
		String tel = r.s("userTel");
		if (!tel.matches("1\\d{10}")) {
			throw new Refuse(400, "请输入正确的电话号码！");
		}
		u.addProperty("telForEnterprise", tel);
		return msg(userView(u, r.token()), "电话修改成功");
	}

	/** Log in with a Weibo token: the bound user, or a new user bound to it. */
	private JsonObject loginBySina(Req r) {
		String wt = r.s("weiboToken");
		if (wt.isEmpty()) {
			throw new Refuse(400, "微博授权失败");
		}
		JsonObject u = null;
		for (JsonElement e : users()) {
			if (str(e.getAsJsonObject(), "weiboToken").equals(wt)) {
				u = e.getAsJsonObject();
			}
		}
		if (u == null) {
			u = new JsonObject();
			u.addProperty("uuid", "w" + (seq++));
			u.addProperty("email", "");
			u.addProperty("password", "");
			u.addProperty("name", "微博用户" + u.get("uuid").getAsString());
			u.addProperty("tel", "");
			u.addProperty("telForEnterprise", "");
			u.add("points", new JsonArray());
			u.add("accountInOut", new JsonArray());
			u.addProperty("remainMoney", "0.00");
			u.add("selectedHospitals", new JsonArray());
			u.add("ba", new JsonArray());
			users().add(u);
		}
		u.addProperty("weiboToken", wt);
		u.addProperty("sinaBindUntil", System.currentTimeMillis() + SINA_BIND_MILLIS);
		return msg(userView(u, newToken(u)), "登录成功");
	}

	private JsonObject bindSina(Req r) {
		JsonObject u = userOf(r);
		if (r.s("weiboToken").isEmpty()) {
			throw new Refuse(400, "微博授权失败");
		}
		u.addProperty("weiboToken", r.s("weiboToken"));
		u.addProperty("sinaBindUntil", System.currentTimeMillis() + SINA_BIND_MILLIS);
		return msg(userView(u, r.token()), "绑定成功");
	}

	private JsonObject unbindSina(Req r) {
		JsonObject u = userOf(r);
		u.remove("weiboToken");
		u.remove("sinaBindUntil");
		return msg(userView(u, r.token()), "已取消绑定");
	}

	private JsonObject pointList(Req r) {
		JsonObject u = userOf(r);
		return page(arr(u, "points"), r.i("pageSize", PAGE_SIZE), r.i("pageNo", 1));
	}

	private JsonObject accountInOutList(Req r) {
		JsonObject u = userOf(r);
		JsonObject o = page(arr(u, "accountInOut"), r.i("pageSize", PAGE_SIZE), r.i("pageNo", 1));
		o.addProperty("remainMoney", str(u, "remainMoney"));
		return o;
	}

	private JsonObject emailSuffixes() {
		JsonArray list = new JsonArray();
		int i = 1;
		for (JsonElement e : arr(data, "emailSuffixes")) {
			JsonObject c = new JsonObject();
			c.addProperty("uuid", String.valueOf(i++));
			c.addProperty("name", e.getAsString());
			list.add(c);
		}
		JsonObject o = new JsonObject();
		o.add("list", list);
		return o;
	}

	private String findPassPage(Req r) {
		String id = r.s("id");
		JsonObject u = id.contains("@") ? userByEmail(id) : userByTel(id);
		String text;
		if (id.isEmpty()) {
			text = "请输入您注册时使用的Email或手机号。";
		} else if (u == null) {
			text = "没有找到 " + esc(id) + " 对应的账户。";
		} else {
			text = "重设密码的链接已发送到 " + esc(str(u, "email").isEmpty() ? str(u, "tel") : str(u, "email")) + "，请查收。";
		}
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>找回密码</title></head><body>"
				+ "<h3>找回密码</h3><p>" + text + "</p>"
				+ "<form method=\"get\" action=\"/wap/findpass/\"><input type=\"hidden\" name=\"enterpriseId\" value=\""
				+ esc(r.s("enterpriseId")) + "\"><input name=\"id\" value=\"" + esc(id) + "\"><button type=\"submit\">发送</button></form>"
				+ "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ------------------------------------------------------------------ hospitals

	private JsonArray hospitalGroups(String cityId) {
		JsonObject all = data.getAsJsonObject("hospitals");
		return all.has(cityId) ? all.getAsJsonArray(cityId) : new JsonArray();
	}

	/** hospital uuid -> [group, hospital] over every city */
	private JsonObject[] hospital(String uuid) {
		for (Map.Entry<String, JsonElement> city : data.getAsJsonObject("hospitals").entrySet()) {
			for (JsonElement g : city.getValue().getAsJsonArray()) {
				for (JsonElement h : arr(g.getAsJsonObject(), "list")) {
					if (str(h.getAsJsonObject(), "uuid").equals(uuid)) {
						return new JsonObject[] {g.getAsJsonObject(), h.getAsJsonObject()};
					}
				}
			}
		}
		return null;
	}

	private JsonObject hospitalList(Req r) {
		JsonArray groups = new JsonArray();
		for (JsonElement g : hospitalGroups(r.s("cityId"))) {
			JsonObject src = g.getAsJsonObject();
			JsonObject grp = new JsonObject();
			grp.addProperty("uuid", str(src, "uuid"));
			grp.addProperty("name", str(src, "name"));
			JsonArray list = new JsonArray();
			for (JsonElement h : arr(src, "list")) {
				list.add(hospitalView(src, h.getAsJsonObject(), false));
			}
			grp.add("list", list);
			groups.add(grp);
		}
		JsonObject o = new JsonObject();
		o.add("list", groups);
		return o;
	}

	private static JsonObject hospitalView(JsonObject group, JsonObject h, boolean selected) {
		JsonObject c = new JsonObject();
		c.addProperty("uuid", str(h, "uuid"));
		c.addProperty("name", str(h, "name"));
		c.addProperty("parentId", str(group, "uuid"));
		c.addProperty("parentName", str(group, "name"));
		c.addProperty("selectTag", selected);
		return c;
	}

	private JsonArray selectedHospitalArray(JsonObject u) {
		JsonArray list = new JsonArray();
		for (JsonElement id : arr(u, "selectedHospitals")) {
			JsonObject[] gh = hospital(id.getAsString());
			if (gh != null) {
				list.add(hospitalView(gh[0], gh[1], true));
			}
		}
		return list;
	}

	private JsonObject selectedHospitals(JsonObject u) {
		JsonObject o = new JsonObject();
		o.add("list", selectedHospitalArray(u));
		return o;
	}

	private JsonObject postSelectedHospitals(Req r) {
		JsonObject u = userOf(r);
		JsonArray ids = new JsonArray();
		for (String id : r.s("selectIdList").split(";")) {
			id = id.trim();
			if (id.isEmpty()) {
				continue;
			}
			if (hospital(id) == null) {
				throw new Refuse(400, "医院不存在：" + id);
			}
			if (!ids.contains(new com.google.gson.JsonPrimitive(id))) {
				ids.add(id);
			}
		}
		u.add("selectedHospitals", ids);
		return msg(selectedHospitals(u), "医院已保存");
	}

	// ------------------------------------------------------------------ restaurants

	private JsonObject rest(String id) {
		for (JsonElement e : arr(data, "restaurants")) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new Refuse(404, "没有找到该餐厅");
	}

	private static int minutesOf(String hhmm) {
		String[] p = hhmm.split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	/** Orders of a restaurant whose table time overlaps [t - SLOT, t + SLOT). */
	private int[] booked(String restId, long t, String exceptOrderId) {
		int hall = 0, room = 0;
		for (JsonElement e : arr(data, "orders")) {
			JsonObject o = e.getAsJsonObject();
			if (!str(o, "restId").equals(restId) || o.get("status").getAsInt() == 4
					|| str(o, "orderId").equals(exceptOrderId)) {
				continue;
			}
			if (Math.abs(o.get("reserveTime").getAsLong() - t) < SLOT) {
				if (o.get("roomTypeTag").getAsInt() == 1) {
					room++;
				} else {
					hall++;
				}
			}
		}
		return new int[] {hall, room};
	}

	/**
	 * Room state at a time: tag 1 = bookable, 2 = few left, 3 = full, 4 = not bookable
	 * (closed, past, or no such seats).
	 */
	private JsonObject roomState(JsonObject rest, long t) {
		JsonObject s = new JsonObject();
		s.addProperty("hallName", "大厅");
		s.addProperty("roomName", "包房");
		Calendar c = Calendar.getInstance(TZ);
		c.setTimeInMillis(t);
		int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		boolean open = minute >= minutesOf(str(rest, "openFrom")) && minute <= minutesOf(str(rest, "openTo")) - 60;
		boolean past = t < System.currentTimeMillis();
		if (!rest.get("canBookingTag").getAsBoolean() || !open || past) {
			s.addProperty("hallTag", 4);
			s.addProperty("roomTag", 4);
			s.addProperty("onlyShowHintTag", true);
			s.addProperty("hint", past ? "提示：该时间已过，请选择其他时间！"
					: !open ? "提示：餐厅营业时间为" + str(rest, "openFrom") + "-" + str(rest, "openTo") + "，请选择其他时间！"
					: "提示：该餐厅暂不接受网上预订！");
			return s;
		}
		int[] b = booked(str(rest, "id"), t, "");
		s.addProperty("hallTag", tag(rest.get("hallTables").getAsInt(), b[0]));
		s.addProperty("roomTag", tag(rest.get("rooms").getAsInt(), b[1]));
		s.addProperty("onlyShowHintTag", false);
		int hallLeft = rest.get("hallTables").getAsInt() - b[0], roomLeft = rest.get("rooms").getAsInt() - b[1];
		s.addProperty("hint", "大厅余" + Math.max(0, hallLeft) + "桌，包房余" + Math.max(0, roomLeft) + "间");
		return s;
	}

	private static int tag(int total, int booked) {
		if (total <= 0) {
			return 4;
		}
		int left = total - booked;
		return left <= 0 ? 3 : left * 5 <= total ? 2 : 1;
	}

	private static String likePct(JsonObject rest) {
		int like = rest.get("likeNum").getAsInt(), dislike = rest.get("dislikeNum").getAsInt();
		// a number: the page shows it before its "%喜欢" label
		return like + dislike == 0 ? "0" : String.valueOf(Math.round(like * 100.0 / (like + dislike)));
	}

	/** ResAndFoodData row of a restaurant (tag 1 = restaurant). */
	private JsonObject restRow(JsonObject rest, double dist) {
		JsonObject o = new JsonObject();
		o.addProperty("tag", 1);
		o.addProperty("resId", str(rest, "id"));
		o.addProperty("resName", str(rest, "name"));
		o.addProperty("picUrl", picUrl(rest));
		o.addProperty("menuTypeInfo", str(rest, "menuTypeInfo"));
		o.addProperty("avgPrice", str(rest, "avgPrice"));
		o.addProperty("overallNum", rest.get("overallNum").getAsInt());
		o.addProperty("distanceMeter", dist < 0 ? "" : String.valueOf(Math.round(dist)));
		o.addProperty("resAddress", str(rest, "address"));
		o.addProperty("canBookingTag", rest.get("canBookingTag").getAsBoolean());
		o.addProperty("yhTag", arr(rest, "promoList").size() > 0);
		o.addProperty("xjqTag", arr(rest, "couponList").size() > 0);
		o.addProperty("tcTag", arr(rest, "mealComboList").size() > 0);
		return o;
	}

	/**
	 * Restaurants of the city bookable at selectTime. regionId/districtId narrow to a region of
	 * the region list; "nearby_<m>" (or haveGpsTag without a region) narrows by distance from
	 * the position sent; a hospital uuid (the "我的医院" group, 8888) narrows to 3 km around it.
	 */
	private JsonObject realTimeRestList(Req r) {
		JsonObject user = optionalUser(r);
		String cityId = r.s("cityId"), regionId = r.s("regionId"), districtId = r.s("districtId");
		long t = r.l("selectTime", System.currentTimeMillis());
		double lon = r.d("longitude", 0), lat = r.d("latitude", 0);
		double maxDist = -1, cLon = lon, cLat = lat;
		String area = districtId.isEmpty() ? regionId : districtId;
		if (area.startsWith("nearby")) {
			maxDist = parseIntOr(area, 3000);
			if (maxDist <= 0) {
				maxDist = 3000;
			}
		} else if (hospital(area) != null) {
			JsonObject h = hospital(area)[1];
			cLon = h.get("longitude").getAsDouble();
			cLat = h.get("latitude").getAsDouble();
			maxDist = 3000;
		}
		JsonArray rows = new JsonArray();
		for (JsonElement e : arr(data, "restaurants")) {
			JsonObject rest = e.getAsJsonObject();
			if (!cityId.isEmpty() && !str(rest, "cityId").equals(cityId)) {
				continue;
			}
			double dist = (r.b("haveGpsTag") || maxDist > 0) && (cLon != 0 || cLat != 0)
					? distanceMeter(cLon, cLat, rest.get("longitude").getAsDouble(), rest.get("latitude").getAsDouble()) : -1;
			if (maxDist > 0 && (dist < 0 || dist > maxDist)) {
				continue;
			}
			if (maxDist <= 0 && !area.isEmpty() && !area.equals(str(rest, "regionId")) && !area.equals(str(rest, "districtId"))) {
				continue;
			}
			JsonObject s = roomState(rest, t);
			int hallTag = s.get("hallTag").getAsInt(), roomTag = s.get("roomTag").getAsInt();
			if (hallTag > 2 && roomTag > 2) {
				continue;
			}
			rows.add(restRow(rest, dist));
		}
		JsonObject o = page(rows, r.i("pageSize", PAGE_SIZE), r.i("pageNo", 1));
		if (user != null) {
			o.add("selectedHospitalList", selectedHospitalArray(user));
		}
		return o;
	}

	private JsonObject dayDayDiscountList(Req r) {
		long day = r.l("selectDate", System.currentTimeMillis());
		Calendar c = Calendar.getInstance(TZ);
		c.setTimeInMillis(day);
		int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // 1 = Monday .. 7 = Sunday
		double lon = r.d("longitude", 0), lat = r.d("latitude", 0);
		JsonArray rows = new JsonArray();
		for (JsonElement e : arr(data, "restaurants")) {
			JsonObject rest = e.getAsJsonObject();
			if (!str(rest, "cityId").equals(r.s("cityId"))) {
				continue;
			}
			if (!r.s("districtId").isEmpty() && !r.s("districtId").equals(str(rest, "districtId"))
					&& !r.s("districtId").equals(str(rest, "regionId"))) {
				continue;
			}
			for (JsonElement d : arr(rest, "dayDayDiscount")) {
				JsonObject dd = d.getAsJsonObject();
				if (!arr(dd, "weekdays").contains(new com.google.gson.JsonPrimitive(weekday))) {
					continue;
				}
				double dist = r.b("haveGpsTag") ? distanceMeter(lon, lat, rest.get("longitude").getAsDouble(), rest.get("latitude").getAsDouble()) : -1;
				JsonObject row = restRow(rest, dist);
				row.addProperty("tag", 2);
				row.addProperty("foodId", str(dd, "foodId"));
				row.addProperty("foodName", str(dd, "foodName"));
				row.addProperty("priceNum", str(dd, "priceNum"));
				row.addProperty("daydayDiscountTimeStr", str(dd, "timeStr"));
				rows.add(row);
			}
		}
		return page(rows, r.i("pageSize", PAGE_SIZE), r.i("pageNo", 1));
	}

	private JsonObject pageResInfo(Req r) {
		JsonObject rest = rest(r.s("restId"));
		long ts = rest.get("timestamp").getAsLong();
		JsonObject o = new JsonObject();
		boolean update = r.l("timestamp", 0) < ts;
		o.addProperty("needUpdateTag", update);
		o.addProperty("timestamp", ts);
		if (update) {
			JsonObject info = new JsonObject();
			for (String k : new String[] {"id", "uuid", "name", "tasteNum", "envNum", "serviceNum", "discountName",
					"avgPrice", "address", "telForBooking", "menuTypeInfo"}) {
				info.addProperty(k, str(rest, k));
			}
			info.addProperty("resPicUrl", picUrl(rest));
			info.add("listTelInfo", arr(rest, "listTelInfo").deepCopy());
			info.addProperty("resPicNum", rest.get("resPicNum").getAsInt());
			info.addProperty("canBookingTag", rest.get("canBookingTag").getAsBoolean());
			info.add("roomState", roomState(rest, r.l("selectTime", System.currentTimeMillis())));
			info.addProperty("totalSpecialFoodNum", arr(rest, "specialFoodList").size());
			info.add("specialFoodList", arr(rest, "specialFoodList").deepCopy());
			info.add("promoList", arr(rest, "promoList").deepCopy());
			info.add("couponList", arr(rest, "couponList").deepCopy());
			info.add("mealComboList", arr(rest, "mealComboList").deepCopy());
			info.addProperty("latitude", rest.get("latitude").getAsDouble());
			info.addProperty("longitude", rest.get("longitude").getAsDouble());
			info.addProperty("likePct", likePct(rest));
			info.addProperty("votePeopleNum", rest.get("likeNum").getAsInt() + rest.get("dislikeNum").getAsInt());
			info.addProperty("overallNum", rest.get("overallNum").getAsInt());
			o.add("resInfo", info);
		}
		o.addProperty("totalCommentNum", arr(rest, "comments").size());
		o.add("commentList", arr(rest, "comments").deepCopy());
		return o;
	}

	private JsonObject restLike(Req r) {
		optionalUser(r);
		JsonObject rest = rest(r.s("restId"));
		String k = r.b("likeTag") ? "likeNum" : "dislikeNum";
		rest.addProperty(k, rest.get(k).getAsInt() + 1);
		JsonObject o = new JsonObject();
		o.addProperty("likePct", likePct(rest));
		o.addProperty("votePeopleNum", rest.get("likeNum").getAsInt() + rest.get("dislikeNum").getAsInt());
		return msg(o, "感谢您的评价");
	}

	private JsonObject dishList(Req r) {
		JsonObject rest = rest(r.s("restId"));
		JsonObject o = new JsonObject();
		o.addProperty("restName", str(rest, "name"));
		JsonArray types = new JsonArray();
		for (JsonElement t : arr(rest, "dishTypes")) {
			JsonObject type = t.getAsJsonObject().deepCopy();
			for (JsonElement d : arr(type, "list")) {
				d.getAsJsonObject().addProperty("num", 0);
				d.getAsJsonObject().addProperty("groupId", str(type.getAsJsonObject("typeDTO"), "uuid"));
				d.getAsJsonObject().addProperty("typeName", str(type.getAsJsonObject("typeDTO"), "name"));
			}
			types.add(type);
		}
		o.add("list", types);
		o.addProperty("timestamp", rest.get("timestamp").getAsLong());
		o.addProperty("needUpdateTag", true);
		return o;
	}

	/** dishList: "uuid:num;uuid:num" or a JSON array [{"uuid":..,"num":..}]. */
	private JsonObject dishOrder(Req r) {
		JsonObject rest = rest(r.s("resId"));
		Map<String, JsonObject> menu = new HashMap<>();
		for (JsonElement t : arr(rest, "dishTypes")) {
			for (JsonElement d : arr(t.getAsJsonObject(), "list")) {
				menu.put(str(d.getAsJsonObject(), "uuid"), d.getAsJsonObject());
			}
		}
		JsonArray lines = new JsonArray();
		double total = 0;
		String raw = r.s("dishList");
		List<String[]> items = new ArrayList<>();
		if (raw.startsWith("[")) {
			for (JsonElement e : JsonParser.parseString(raw).getAsJsonArray()) {
				JsonObject d = e.getAsJsonObject();
				items.add(new String[] {str(d, "uuid"), str(d, "num")});
			}
		} else {
			for (String part : raw.split(";")) {
				String[] kv = part.split(":");
				if (kv.length == 2) {
					items.add(new String[] {kv[0].trim(), kv[1].trim()});
				}
			}
		}
		for (String[] it : items) {
			JsonObject dish = menu.get(it[0]);
			int num = parseIntOr(it[1], 0);
			if (dish == null) {
				throw new Refuse(400, "菜单中没有该菜品：" + it[0]);
			}
			if (num <= 0) {
				continue;
			}
			JsonObject line = new JsonObject();
			line.addProperty("uuid", it[0]);
			line.addProperty("name", str(dish, "name"));
			line.addProperty("num", num);
			lines.add(line);
			total += num * Double.parseDouble(str(dish, "price"));
		}
		if (lines.size() == 0) {
			throw new Refuse(400, "您还没有点菜");
		}
		String id = r.s("dishOrderId");
		if (r.i("postTag", 1) == 2) {
			if (!dishOrders.containsKey(id)) {
				throw new Refuse(404, "没有找到该点菜单");
			}
		} else {
			id = "D" + (seq++);
		}
		JsonObject order = new JsonObject();
		order.addProperty("dishOrderId", id);
		order.addProperty("resId", r.s("resId"));
		order.addProperty("tableNum", r.s("tableNum"));
		order.add("list", lines);
		order.addProperty("totalPrice", total);
		dishOrders.put(id, order);
		JsonObject o = new JsonObject();
		o.addProperty("dishOrderId", id);
		o.addProperty("totalPrice", total);
		return msg(o, r.i("postTag", 1) == 2 ? "点菜单已修改" : "点菜单已提交");
	}

	private JsonObject call2(Req r) {
		JsonObject c = new JsonObject();
		for (Map.Entry<String, String> e : r.p.entrySet()) {
			c.addProperty(e.getKey(), e.getValue());
		}
		c.addProperty("time", System.currentTimeMillis());
		callLog.add(c);
		return msg(new JsonObject(), "已记录");
	}

	/** "path token" of every request so far (token empty when none was sent). */
	public synchronized List<String> getRequestLog() {
		return new ArrayList<>(requestLog);
	}

	/** The URI of every request so far. */
	public synchronized List<String> getUriLog() {
		return new ArrayList<>(uriLog);
	}

	/** Calls reported by call2 so far. */
	public synchronized JsonArray getCallLog() {
		return callLog.deepCopy();
	}

	// ------------------------------------------------------------------ BA and orders

	private double usedMoney(String baItemId) {
		double sum = 0;
		for (JsonElement e : arr(data, "orders")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "baItemId").equals(baItemId) && o.get("status").getAsInt() != 4) {
				sum += o.get("usedMoney").getAsDouble();
			}
		}
		return sum;
	}

	private JsonObject baItemView(JsonObject item, boolean withOrders) {
		double rate = data.has("baAlertRate") ? data.get("baAlertRate").getAsDouble() : 0.8;
		JsonObject v = new JsonObject();
		v.addProperty("uuid", str(item, "uuid"));
		v.addProperty("detail", str(item, "detail"));
		double max = item.get("maxMoney").getAsDouble(), used = usedMoney(str(item, "uuid"));
		v.addProperty("maxMoney", max);
		v.addProperty("usedMoney", used);
		v.addProperty("needAlertTag", used >= max * rate);
		if (withOrders) {
			JsonArray list = new JsonArray();
			for (JsonElement e : arr(data, "orders")) {
				JsonObject o = e.getAsJsonObject();
				if (str(o, "baItemId").equals(str(item, "uuid"))) {
					list.add(orderRow(o));
				}
			}
			v.add("orderList", list);
		}
		return v;
	}

	private JsonArray baGroups(JsonObject u, boolean withOrders) {
		double rate = data.has("baAlertRate") ? data.get("baAlertRate").getAsDouble() : 0.8;
		JsonArray groups = new JsonArray();
		for (JsonElement g : arr(u, "ba")) {
			JsonObject src = g.getAsJsonObject();
			JsonObject grp = new JsonObject();
			grp.addProperty("uuid", str(src, "uuid"));
			grp.addProperty("detail", str(src, "detail"));
			JsonArray items = new JsonArray();
			double max = 0, used = 0;
			for (JsonElement i : arr(src, "baList")) {
				JsonObject v = baItemView(i.getAsJsonObject(), withOrders);
				max += v.get("maxMoney").getAsDouble();
				used += v.get("usedMoney").getAsDouble();
				items.add(v);
			}
			grp.addProperty("maxMoney", max);
			grp.addProperty("usedMoney", used);
			grp.addProperty("needAlertTag", used >= max * rate);
			grp.add("baList", items);
			groups.add(grp);
		}
		return groups;
	}

	private JsonObject baUsage(JsonObject u) {
		JsonObject o = new JsonObject();
		o.add("baList", baGroups(u, true));
		return o;
	}

	private JsonObject baItemOf(JsonObject u, String itemId) {
		for (JsonElement g : arr(u, "ba")) {
			for (JsonElement i : arr(g.getAsJsonObject(), "baList")) {
				if (str(i.getAsJsonObject(), "uuid").equals(itemId)) {
					return i.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private JsonObject receiptOf(String id) {
		for (JsonElement g : arr(data, "receipts")) {
			for (JsonElement c : arr(g.getAsJsonObject(), "list")) {
				if (str(c.getAsJsonObject(), "uuid").equals(id)) {
					JsonObject o = c.getAsJsonObject().deepCopy();
					o.addProperty("parentId", str(g.getAsJsonObject(), "uuid"));
					o.addProperty("parentName", str(g.getAsJsonObject(), "name"));
					return o;
				}
			}
		}
		return null;
	}

	private JsonObject roomStateAndBa(Req r) {
		JsonObject u = userOf(r);
		JsonObject rest = rest(r.s("restId"));
		JsonObject o = new JsonObject();
		o.add("roomState", roomState(rest, r.l("selectTime", System.currentTimeMillis())));
		o.addProperty("restName", str(rest, "name"));
		o.add("baList", baGroups(u, false));
		// The receipt preselected is the one of the user's latest order, else the first one.
		String receiptId = "";
		for (JsonElement e : arr(data, "orders")) {
			JsonObject ord = e.getAsJsonObject();
			if (str(ord, "userUuid").equals(str(u, "uuid")) && !str(ord, "receiptId").isEmpty()) {
				receiptId = str(ord, "receiptId");
			}
		}
		JsonArray groups = arr(data, "receipts");
		if (receiptId.isEmpty() && groups.size() > 0 && arr(groups.get(0).getAsJsonObject(), "list").size() > 0) {
			receiptId = str(arr(groups.get(0).getAsJsonObject(), "list").get(0).getAsJsonObject(), "uuid");
		}
		JsonObject receipts = new JsonObject();
		JsonObject sel = receiptOf(receiptId);
		receipts.addProperty("receiptId", receiptId);
		receipts.addProperty("receiptName", sel == null ? "" : str(sel, "name"));
		receipts.addProperty("receiptTypeId", sel == null ? "" : str(sel, "parentId"));
		receipts.addProperty("receiptTypeName", sel == null ? "" : str(sel, "parentName"));
		receipts.add("list", groups.deepCopy());
		o.add("receiptListDTO", receipts);
		return o;
	}

	private String statusName(int status) {
		for (JsonElement e : arr(data, "orderStatus")) {
			if (str(e.getAsJsonObject(), "uuid").equals(String.valueOf(status))) {
				return str(e.getAsJsonObject(), "name");
			}
		}
		return "";
	}

	/** OrderList2Data of an order. */
	private JsonObject orderRow(JsonObject o) {
		JsonObject v = new JsonObject();
		v.addProperty("orderId", str(o, "orderId"));
		v.addProperty("restName", str(rest(str(o, "restId")), "name"));
		v.addProperty("statusName", statusName(o.get("status").getAsInt()));
		v.addProperty("reserveTime", o.get("reserveTime").getAsLong());
		v.addProperty("usedMoney", o.get("usedMoney").getAsDouble());
		return v;
	}

	/**
	 * Places (postTag 1) or changes (postTag 2) a booking. The BA item is the one sent
	 * (baItemId), else the user's first item with quota left; the amount is the restaurant's
	 * average price times the people.
	 */
	private JsonObject postOrder(Req r) {
		JsonObject u = userOf(r);
		JsonObject rest = rest(r.s("restId"));
		long t = r.l("reserveTime", 0);
		int people = r.i("peopleNum", 0);
		int roomType = r.i("roomTypeTag", 0);
		if (t <= 0) {
			throw new Refuse(400, "请选择就餐时间");
		}
		if (people <= 0) {
			throw new Refuse(400, "请输入就餐人数");
		}
		if (r.s("bookerName").isEmpty()) {
			throw new Refuse(400, "请输入预订人姓名");
		}
		if (!r.s("tel").matches("1\\d{10}|0\\d{9,11}")) {
			throw new Refuse(400, "请输入正确的联系电话");
		}
		JsonObject state = roomState(rest, t);
		int tag = state.get(roomType == 1 ? "roomTag" : "hallTag").getAsInt();
		JsonObject old = null;
		if (r.i("postTag", 1) == 2) {
			for (JsonElement e : arr(data, "orders")) {
				if (str(e.getAsJsonObject(), "orderId").equals(r.s("orderId"))) {
					old = e.getAsJsonObject();
				}
			}
			if (old == null || !str(old, "userUuid").equals(str(u, "uuid"))) {
				throw new Refuse(404, "没有找到该订单");
			}
		}
		if (tag > 2 && old == null) {
			throw new Refuse(409, state.get("onlyShowHintTag").getAsBoolean() ? str(state, "hint")
					: "该时间" + (roomType == 1 ? "包房" : "大厅") + "已订满，请选择其他时间");
		}
		double money = Double.parseDouble(str(rest, "avgPrice")) * people;
		String baItemId = r.s("baItemId");
		if (baItemId.isEmpty()) {
			for (JsonElement g : arr(u, "ba")) {
				for (JsonElement i : arr(g.getAsJsonObject(), "baList")) {
					JsonObject item = i.getAsJsonObject();
					if (baItemId.isEmpty() && item.get("maxMoney").getAsDouble() - usedMoney(str(item, "uuid")) >= money) {
						baItemId = str(item, "uuid");
					}
				}
			}
		}
		JsonObject item = baItemOf(u, baItemId);
		if (item == null) {
			throw new Refuse(400, "没有可用的BA额度");
		}
		double left = item.get("maxMoney").getAsDouble() - usedMoney(baItemId)
				+ (old != null && str(old, "baItemId").equals(baItemId) ? old.get("usedMoney").getAsDouble() : 0);
		if (left < money) {
			throw new Refuse(400, "BA额度不足：剩余" + left + "元，本次预计" + money + "元");
		}
		if (!r.s("receiptId").isEmpty() && receiptOf(r.s("receiptId")) == null) {
			throw new Refuse(400, "发票不存在");
		}
		JsonObject o = old != null ? old : new JsonObject();
		if (old == null) {
			o.addProperty("orderId", "A" + fmt(System.currentTimeMillis(), "yyyyMMdd") + String.format("%03d", seq++));
			o.addProperty("userUuid", str(u, "uuid"));
			o.addProperty("status", 1);
			arr(data, "orders").add(o);
		}
		o.addProperty("restId", r.s("restId"));
		o.addProperty("reserveTime", t);
		o.addProperty("peopleNum", people);
		o.addProperty("roomTypeTag", roomType);
		o.addProperty("bookerName", r.s("bookerName"));
		o.addProperty("sexTag", r.i("sexTag", 1));
		o.addProperty("tel", r.s("tel"));
		o.addProperty("memo", r.s("memo"));
		o.addProperty("partnerName", r.s("partnerName"));
		o.addProperty("partnerTel", r.s("partnerTel"));
		o.addProperty("baItemId", baItemId);
		o.addProperty("receiptId", r.s("receiptId"));
		o.addProperty("usedMoney", money);
		JsonObject res = new JsonObject();
		res.addProperty("orderId", str(o, "orderId"));
		return msg(res, old == null ? "预订成功，订单号：" + str(o, "orderId") : "订单已修改");
	}

	private JsonObject orderInfo(Req r) {
		JsonObject u = userOf(r);
		for (JsonElement e : arr(data, "orders")) {
			JsonObject o = e.getAsJsonObject();
			if (!str(o, "orderId").equals(r.s("orderId"))) {
				continue;
			}
			if (!str(o, "userUuid").equals(str(u, "uuid"))) {
				throw new Refuse(403, "您无权查看该订单");
			}
			JsonObject rest = rest(str(o, "restId"));
			JsonObject v = new JsonObject();
			v.addProperty("orderId", str(o, "orderId"));
			v.addProperty("restId", str(o, "restId"));
			v.addProperty("restName", str(rest, "name"));
			v.addProperty("resHttpUrl", "");
			v.addProperty("statusName", statusName(o.get("status").getAsInt()));
			v.addProperty("bookerName", str(o, "bookerName"));
			v.addProperty("bookerSexTag", o.get("sexTag").getAsInt());
			v.addProperty("bookerTel", str(o, "tel"));
			v.addProperty("peopleNum", o.get("peopleNum").getAsInt());
			v.addProperty("memo", str(o, "memo"));
			v.addProperty("reserveTime", o.get("reserveTime").getAsLong());
			v.addProperty("reserveTimeStr", fmt(o.get("reserveTime").getAsLong(), "yyyy-MM-dd HH:mm"));
			v.addProperty("partyTimeStr", fmt(o.get("reserveTime").getAsLong(), "yyyy-MM-dd HH:mm"));
			v.addProperty("roomTypeTag", o.get("roomTypeTag").getAsInt());
			v.addProperty("roomTypeName", o.get("roomTypeTag").getAsInt() == 1 ? "包房" : "大厅");
			v.addProperty("restAddress", str(rest, "address"));
			v.addProperty("restTel", str(rest, "telForBooking"));
			v.addProperty("usedMoney", o.get("usedMoney").getAsDouble());
			v.addProperty("partnerName", str(o, "partnerName"));
			v.addProperty("partnerTel", str(o, "partnerTel"));
			JsonObject item = baItemOf(u, str(o, "baItemId"));
			v.addProperty("baItemId", str(o, "baItemId"));
			v.addProperty("baItemDetail", item == null ? "" : str(item, "detail"));
			JsonObject receipt = receiptOf(str(o, "receiptId"));
			v.addProperty("receiptId", str(o, "receiptId"));
			v.addProperty("receiptName", receipt == null ? "" : str(receipt, "name"));
			return v;
		}
		throw new Refuse(404, "没有找到该订单");
	}

	/**
	 * The user's bookings, newest first. typeTag is a category of "orderCategories" (1 = all);
	 * statusList lists the categories.
	 */
	private JsonObject orderList(Req r) {
		JsonObject u = userOf(r);
		JsonArray keep = null;
		JsonArray categories = new JsonArray();
		for (JsonElement e : arr(data, "orderCategories")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "uuid").equals(String.valueOf(r.i("typeTag", 1)))) {
				keep = arr(c, "status");
			}
			JsonObject v = new JsonObject();
			v.addProperty("uuid", str(c, "uuid"));
			v.addProperty("name", str(c, "name"));
			categories.add(v);
		}
		if (keep == null) {
			throw new Refuse(400, "订单类别不存在");
		}
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : arr(data, "orders")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "userUuid").equals(str(u, "uuid")) && keep.contains(o.get("status"))) {
				mine.add(o);
			}
		}
		mine.sort((a, b) -> Long.compare(b.get("reserveTime").getAsLong(), a.get("reserveTime").getAsLong()));
		JsonArray rows = new JsonArray();
		for (JsonObject o : mine) {
			rows.add(orderRow(o));
		}
		JsonObject res = page(rows, r.i("pageSize", PAGE_SIZE), r.i("pageNo", 1));
		res.add("statusList", categories);
		return res;
	}

	/** Party order detail (OrderInfo2Data); the token, when sent, must own the order. */
	private JsonObject partyOrderInfo(Req r) {
		JsonObject u = optionalUser(r);
		for (JsonElement e : arr(data, "partyOrders")) {
			JsonObject o = e.getAsJsonObject();
			if (!str(o, "orderId").equals(r.s("orderId"))) {
				continue;
			}
			if (u != null && !str(o, "userUuid").equals(str(u, "uuid"))) {
				throw new Refuse(403, "您无权查看该订单");
			}
			JsonObject v = o.deepCopy();
			v.remove("userUuid");
			return v;
		}
		throw new Refuse(404, "没有找到该订单");
	}
}
