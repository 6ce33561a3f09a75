// Stands in for the app's REST server: http://api.service.example/ownapi/, /static/appVersion.txt and the APK on downloads.example.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves every request of the app from state held in memory for the run, seeded from seed.json
 * (read from the class path beside this class). The app reaches it as an HTTP proxy, so requests
 * are routed by the path of the URI, whatever its host.
 */
public class StubServer implements HttpHandler {

	private static final String[] FORMULA_KEYS = {"type", "carBrand", "carVendor", "carModel", "paintBrand",
			"color", "colorNum", "lightness", "saturation", "hue", "remarks", "imageName"};
	private static final String[] COMMENT_KEYS = {"content", "usedPart", "carBrand", "carModel",
			"colorDescription", "siteContact", "imageName"};
	private static final String[] ACCOUNT_KEYS = {"account", "name", "nickname", "phone", "mobilephone", "team",
			"birthday", "interest", "qq", "email", "microblog", "weixin", "fromYear", "usedBrand", "icon"};
	private static final String[] IMAGE_KEYS = {"carBrand", "carBrandEn", "carVendor", "carVendorEn", "carModel",
			"carModelEn", "remarks", "remarksEn", "imageName"};
	private static final String[] SUMMARY_KEYS = {"carBrand", "carModel", "color", "colorNum"};
	/** Detail search: query key, then the formula field it must equal. */
	private static final String[] DETAIL = {"carbrand", "carBrand", "carvendor", "carVendor", "carmodel", "carModel",
			"year", "year", "color", "color", "colornum", "colorNum", "paintbrand", "paintBrand"};
	/** Fuzzy search: the fields the keyword is looked for in. */
	private static final String[] FUZZY = {"carBrand", "carVendor", "carModel", "color", "colorNum", "carBrandEn",
			"carVendorEn", "carModelEn", "englishColor"};

	public final JSONObject seed;
	/** Stored as received (plus id, created), so tests can read what the app sent. */
	public final List<JSONObject> users = new ArrayList<JSONObject>();
	public final List<JSONObject> formulas = new ArrayList<JSONObject>();
	public final List<JSONObject> comments = new ArrayList<JSONObject>();
	public final List<JSONObject> praises = new ArrayList<JSONObject>();
	public final List<JSONObject> collections = new ArrayList<JSONObject>();
	public final List<JSONObject> imageFormulas = new ArrayList<JSONObject>();
	public final List<JSONObject> feedback = new ArrayList<JSONObject>();
	public final List<JSONObject> gathered = new ArrayList<JSONObject>();
	public final List<JSONObject> points = new ArrayList<JSONObject>();
	/** Uploaded images and comment pictures by file name. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public JSONObject version;
	public byte[] apk;

	private final Map<String, JSONObject> nodes = new HashMap<String, JSONObject>();
	private long lastId;
	private HttpServer server;

	static class Fail extends RuntimeException {
		final int status, code;

		Fail(int status, int code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("StubServer listening on port " + s.port());
	}

	/** Starts on the loopback address; port 0 picks a free one. */
	public static StubServer start(int port) throws Exception {
		StubServer s = new StubServer();
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.server.createContext("/", s);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private StubServer() throws Exception {
		seed = new JSONObject(new String(StubServer.class.getResourceAsStream("seed.json").readAllBytes(),
				StandardCharsets.UTF_8));
		for (JSONObject b : each(seed, "brands")) {
			index("brand", b);
			for (JSONObject v : each(b, "vendors")) {
				index("vendor", v);
				for (JSONObject m : each(v, "models")) {
					index("model", m);
				}
			}
		}
		for (JSONObject pb : each(seed, "paintBrands")) {
			index("paintBrand", pb);
			for (JSONObject mb : each(pb, "masterbatches")) {
				mb.put("paintBrandId", pb.getLong("id"));
				index("masterbatch", mb);
				for (JSONObject d : each(mb, "densities")) {
					d.put("masterbatch", mb.getLong("id"));
				}
			}
		}
		for (JSONObject o : each(seed, "roles")) {
			index("role", o);
		}
		for (JSONObject o : each(seed, "provinces")) {
			index("province", o);
		}
		for (JSONObject o : each(seed, "commentOptions")) {
			index("commentOption", o);
		}
		JSONObject v = seed.getJSONObject("version");
		setVersion(v.getInt("versionCode"), v.getString("versionName"), v.getString("description"));
	}

	/** Sets what static/appVersion.txt announces; the APK served gets a matching size. */
	public synchronized void setVersion(int versionCode, String versionName, String description) throws JSONException {
		// The APK body is repeated text lines of at least 16384 bytes, not a ZIP archive as a real
		// APK is, so a download can be checked for size and content but cannot be installed.
		StringBuilder b = new StringBuilder();
		while (b.length() < 16384) {
			b.append("ColorFormula ").append(versionCode).append(' ').append(versionName).append('\n');
		}
		apk = b.toString().getBytes(StandardCharsets.UTF_8);
		version = new JSONObject().put("versionCode", versionCode).put("versionName", versionName)
				.put("description", description).put("size", apk.length);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		int status = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			Object result = route(ex, ex.getRequestBody().readAllBytes());
			if (result instanceof byte[]) {
				out = (byte[]) result;
				type = "application/octet-stream";
			} else {
				out = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			Fail f = e instanceof Fail ? (Fail) e : new Fail(e instanceof JSONException ? 400 : 500, 1, e.toString());
			status = f.status;
			out = ("{\"error_code\":" + f.code + ",\"message\":" + JSONObject.quote(f.getMessage()) + "}")
					.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			ex.getResponseBody().write(out);
		}
		ex.close();
	}

	private Object route(HttpExchange ex, byte[] in) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		boolean post = "POST".equals(ex.getRequestMethod());
		if (path.equals("/static/appVersion.txt")) {
			return version;
		}
		if (path.endsWith(".apk")) {
			return apk;
		}
		if (!path.startsWith("/ownapi/")) {
			throw new Fail(404, 4, "no such path " + path);
		}
		String c = path.substring("/ownapi/".length());
		String[] s = c.split("/");
		String body = new String(in, StandardCharsets.UTF_8);
		long uid = lng(q.get("userid"));
		long fid = lng(q.get("formulaid"));
		switch (c) {
		case "user/login":
			return login(ex);
		case "user":
			return account(register(new JSONObject(body)));
		case "user/isexistent":
			JSONObject u = user(q.get("account"));
			return u == null ? "" : account(u);
		case "user/checkagency":
			for (JSONObject d : each(seed, "dealers")) {
				if (d.getString("account").equals(q.get("agency")) || d.getString("name").equals(q.get("agency"))) {
					return d;
				}
			}
			throw new Fail(404, 104, "no such dealer");
		case "user/roles":
			return dropdown(seed.getJSONArray("roles"));
		case "user/modifyinfo":
			JSONObject edit = new JSONObject(body);
			u = userById(edit.optLong("id"));
			for (Iterator<String> k = edit.keys(); k.hasNext();) {
				String key = k.next();
				if (!key.equals("id") && !key.equals("account") && !key.equals("password")) {
					u.put(key, edit.get(key));
				}
			}
			return account(u);
		case "user/uploadFeedback":
			feedback.add(stamp(new JSONObject(body)));
			return "true";
		case "user/integral":
			List<JSONObject> ranking = new ArrayList<JSONObject>();
			for (JSONObject user : users) {
				ranking.add(userPoint(user.getLong("id")));
			}
			return page(sort(ranking, "score"), q, "result");
		case "user/mypoint":
			return userPoint(uid);
		case "user/pointhistory":
			return page(newest(points, uid), q, "list");
		case "carinfo/brands":
			return dropdown(seed.getJSONArray("brands"));
		case "carinfo/models/brandandvendor":
			node("brand", q.get("brandId"));
			return dropdown(node("vendor", q.get("vendorId")).getJSONArray("models"));
		case "carinfo/checkCN":
			JSONObject cn = new JSONArray(body).getJSONObject(0);
			return String.valueOf(colorNumberKnown(cn.optString("carModelId"), cn.optString("number")));
		case "carinfo/uploadColorNum":
			JSONArray items = new JSONArray(body);
			for (int i = 0; i < items.length(); i++) {
				gathered.add(stamp(items.getJSONObject(i)));
			}
			return "true";
		case "formulainfo/allPaintbrand":
			return dropdown(seed.getJSONArray("paintBrands"));
		case "formulainfo/paintbrand":
			JSONArray ids = node("vendor", q.get("carVendorId")).getJSONArray("paintBrands");
			JSONArray brands = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				brands.put(node("paintBrand", ids.getString(i)));
			}
			return dropdown(brands);
		case "formulainfo/hue":
		case "formulainfo/lightness":
		case "formulainfo/saturation":
			return seed.getJSONArray(s[1]);
		case "cityinfo/provinces":
			return dropdown(seed.getJSONArray("provinces"));
		case "formula":
		case "formula/fuzzysearch":
		case "formula/detailsearch":
			return formulaPage(c, q);
		case "formula/checkSimilarity":
			JSONObject f = new JSONObject(body);
			List<JSONObject> similar = new ArrayList<JSONObject>();
			for (JSONObject g : formulas) {
				double sim = similarity(f, g);
				if (sim > 0 && "normal".equals(g.optString("type"))) {
					similar.add(formulaOut(g).put("similarity", sim));
				}
			}
			return new JSONArray(sort(similar, "similarity"));
		case "formula/upload":
			return uploadFormula(new JSONObject(body));
		case "formula/masterbatch":
			for (JSONObject mb : each(node("paintBrand", q.get("paintBrandId")), "masterbatches")) {
				if (mb.getString("number").equalsIgnoreCase(q.get("number").trim())) {
					return mb;
				}
			}
			throw new Fail(404, 104, "no such masterbatch");
		case "formula/masterbatchdensity":
			JSONArray densities = new JSONArray();
			for (String id : q.getOrDefault("id", "").split(",")) {
				JSONObject mb = nodes.get("masterbatch:" + lng(id));
				for (JSONObject d : mb == null ? new ArrayList<JSONObject>() : each(mb, "densities")) {
					densities.put(d);
				}
			}
			return densities;
		case "formula/commentOption":
			return seed.getJSONArray("commentOptions");
		case "formula/commenthistory":
			return String.valueOf(commented(lng(q.get("formulaId")), lng(q.get("userId")), true));
		case "formula/checkCommentOnly":
			return String.valueOf(commented(lng(q.get("id")), lng(q.get("uid")), false));
		case "formula/likeFormula":
			if (link(praises, uid, fid) == null) {
				long owner = formula(fid).getLong("userId");
				praises.add(stamp(new JSONObject().put("userId", uid).put("formulaId", fid)));
				award(owner, seed.getJSONObject("points").getInt("praised"), "配方被点赞");
			}
			return new JSONObject().put("userId", uid).put("formulaId", fid);
		case "formula/dislikeFormula":
			boolean removed = praises.remove(link(praises, uid, fid));
			if (removed) {
				award(formula(fid).getLong("userId"), -seed.getJSONObject("points").getInt("praised"), "配方被取消点赞");
			}
			return String.valueOf(removed);
		case "formula/checkUserLikeHistory":
			return String.valueOf(link(praises, uid, fid) != null);
		case "formula/addToMyCollection":
			if (link(collections, uid, fid) == null) {
				formula(fid);
				collections.add(stamp(new JSONObject().put("userId", uid).put("formulaId", fid)));
			}
			return new JSONObject().put("userId", uid).put("formulaId", fid);
		case "formula/deleteMyCollection":
			return String.valueOf(collections.remove(link(collections, uid, fid)));
		case "formula/checkCollectHistory":
			return String.valueOf(link(collections, uid, fid) != null);
		case "formula/myCollections":
		case "formula/myLikes":
			boolean likes = c.endsWith("myLikes");
			List<JSONObject> summaries = new ArrayList<JSONObject>();
			for (JSONObject l : newest(likes ? praises : collections, uid)) {
				JSONObject sum = copy(new JSONObject(), formula(l.getLong("formulaId")), SUMMARY_KEYS).put("userId", uid);
				if (likes) {
					sum.put("id", l.getLong("formulaId"));
				} else {
					sum.put("id", l.getLong("id")).put("formulaId", l.getLong("formulaId"))
							.put("collectedDate", l.getLong("created"));
				}
				summaries.add(sum);
			}
			return page(summaries, q, "list");
		case "formula/deletePrivate":
			f = formula(fid);
			boolean wasPrivate = "private".equals(f.optString("type"));
			f.put("type", "normal");
			return String.valueOf(wasPrivate);
		case "image":
		case "imageformula":
			if (post) {
				String ext = q.containsKey("extension") ? q.get("extension") : "jpg";
				String name = s[0] + (++lastId) + "." + ext;
				files.put(name, in);
				return name;
			}
			byte[] file = files.get(q.get("fileName"));
			if (file == null) {
				throw new Fail(404, 104, "no such file");
			}
			return file;
		case "imageformula/upload":
			JSONObject img = stamp(new JSONObject(body));
			imageFormulas.add(img);
			award(img.optLong("userId"), seed.getJSONObject("points").getInt("upload"), "上传图片配方");
			return imageOut(img);
		case "imageformula/delete":
			return String.valueOf(imageFormulas.remove(byId(imageFormulas, lng(q.get("id")))));
		case "imageformula/myImageFormula":
			List<JSONObject> images = new ArrayList<JSONObject>();
			for (JSONObject g : newest(imageFormulas, uid)) {
				images.add(imageOut(g));
			}
			return page(images, q, "list");
		default:
			break;
		}
		if (c.matches("carinfo/brands/\\w+/vendors")) {
			return dropdown(node("brand", s[2]).getJSONArray("vendors"));
		}
		if (c.matches("carinfo/models/\\w+/years")) {
			JSONArray years = node("model", s[2]).getJSONArray("years"), list = new JSONArray();
			for (int i = 0; i < years.length(); i++) {
				String y = years.getString(i);
				list.put(new JSONObject().put("id", y).put("name", y).put("englishName", y));
			}
			return list;
		}
		if (c.matches("carinfo/models/\\w+/colornumbers")) {
			return node("model", s[2]).getJSONArray("colors");
		}
		if (c.matches("cityinfo/provinces/\\w+/cities")) {
			return dropdown(node("province", s[2]).getJSONArray("cities"));
		}
		if (c.matches("user/roles/\\w+/teams")) {
			return dropdown(node("role", s[2]).getJSONArray("teams"));
		}
		if (c.matches("imageformula/\\d+")) {
			JSONObject img = byId(imageFormulas, lng(s[1]));
			if (img == null) {
				throw new Fail(404, 104, "no such image formula");
			}
			return imageOut(img);
		}
		if (c.matches("formula/\\d+")) {
			return formulaOut(formula(lng(s[1])));
		}
		if (c.matches("formula/\\d+/comments")) {
			return new JSONObject().put("list", formulaOut(formula(lng(s[1]))).getJSONArray("comments"));
		}
		if (c.matches("formula/\\d+/comment") && post) {
			return comment(formula(lng(s[1])), new JSONObject(body));
		}
		throw new Fail(404, 4, "no such path " + path);
	}

	// ---- users and points

	/** Registers an account body (as RegisterRequest sends it); tests may call it to add users. */
	public synchronized JSONObject register(JSONObject a) throws JSONException {
		if (user(a.optString("account")) != null) {
			throw new Fail(400, 103, "duplicate account");
		}
		users.add(a.put("id", ++lastId));
		return a;
	}

	private JSONObject login(HttpExchange ex) throws JSONException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String[] credential = {"", ""};
		if (auth != null && auth.startsWith("Basic ")) {
			credential = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8)
					.split(":", 2);
		}
		JSONObject u = user(credential[0]);
		if (u == null || credential.length < 2 || !credential[1].equals(u.optString("password"))) {
			throw new Fail(401, 101, "wrong user name or password");
		}
		return account(u);
	}

	public synchronized JSONObject user(String account) {
		for (JSONObject u : users) {
			if (u.optString("account").equals(account)) {
				return u;
			}
		}
		return null;
	}

	private JSONObject userById(long id) {
		JSONObject u = byId(users, id);
		if (u == null) {
			throw new Fail(404, 104, "no such user");
		}
		return u;
	}

	private static String display(JSONObject u) {
		return u.optString("name").length() > 0 ? u.optString("name") : u.optString("account");
	}

	private JSONObject account(JSONObject u) throws JSONException {
		JSONObject o = copy(new JSONObject(), u, ACCOUNT_KEYS).put("id", u.getLong("id"));
		JSONObject role = u.optJSONObject("role");
		o.put("role", new JSONObject().put("id", role == null ? 0 : role.optLong("id"))
				.put("name", role == null ? "" : role.optString("name")));
		String gender = u.optString("gender");
		if (gender.equals("MALE") || gender.equals("FEMALE")) {
			o.put("gender", gender);
		}
		return o;
	}

	private void award(long userId, int score, String content) throws JSONException {
		points.add(stamp(new JSONObject().put("userId", userId).put("score", score).put("gold", 0)
				.put("silver", score).put("silverRate", 100).put("content", content)));
	}

	/** Totals of a user's point history: 100 silver make a gold; the rank comes from the seed. */
	public synchronized JSONObject userPoint(long userId) throws JSONException {
		int score = 0, meritorious = 0;
		for (JSONObject p : points) {
			if (p.getLong("userId") == userId) {
				score += p.getInt("score");
			}
		}
		for (JSONObject p : praises) {
			if (formula(p.getLong("formulaId")).getLong("userId") == userId) {
				meritorious++;
			}
		}
		String rank = "";
		for (JSONObject r : each(seed, "ranks")) {
			if (score >= r.getInt("score")) {
				rank = r.getString("name");
			}
		}
		JSONObject u = byId(users, userId);
		return new JSONObject().put("userName", u == null ? "" : display(u)).put("team", u == null ? "" : u.optString("team"))
				.put("score", score).put("gold", score / 100).put("silver", score % 100)
				.put("meritorious", meritorious).put("militaryRank", rank);
	}

	// ---- formulas and comments

	/**
	 * Stores an uploaded formula body (as UploadFormulaRequest sends it); tests may call it to add
	 * formulas. Releasing an owner's private formula as normal publishes that formula instead.
	 */
	public synchronized JSONObject uploadFormula(JSONObject f) throws JSONException {
		for (JSONObject g : formulas) {
			if ("normal".equals(f.optString("type")) && "private".equals(g.optString("type"))
					&& g.getLong("userId") == f.optLong("userId") && similarity(f, g) == 1) {
				return formulaOut(g.put("type", "normal"));
			}
		}
		for (JSONObject item : each(f, "formulaItems")) {
			item.put("id", ++lastId);
		}
		formulas.add(stamp(f));
		award(f.optLong("userId"), seed.getJSONObject("points").getInt("upload"), "上传配方");
		return formulaOut(f);
	}

	public synchronized JSONObject formula(long id) {
		JSONObject f = byId(formulas, id);
		if (f == null) {
			throw new Fail(404, 104, "no such formula");
		}
		return f;
	}

	private Object formulaPage(String c, Map<String, String> q) throws JSONException {
		long uid = lng(q.get("userid"));
		String key = q.containsKey("key") ? q.get("key").trim().toLowerCase() : "";
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject f : formulas) {
			boolean pub = "normal".equals(f.optString("type")), keep;
			if (c.endsWith("fuzzysearch")) {
				keep = false;
				for (String field : FUZZY) {
					keep |= pub && f.optString(field).toLowerCase().contains(key);
				}
			} else if (c.endsWith("detailsearch")) {
				keep = pub;
				for (int i = 0; i < DETAIL.length; i += 2) {
					keep &= !q.containsKey(DETAIL[i]) || q.get(DETAIL[i]).equalsIgnoreCase(f.optString(DETAIL[i + 1]));
				}
			} else if ("true".equals(q.get("onlycomment"))) {
				keep = commented(f.getLong("id"), uid, false);
			} else if ("true".equals(q.get("onlycommented"))) {
				keep = f.getLong("userId") == uid && commentedByOthers(f.getLong("id"), uid);
			} else {
				keep = f.getLong("userId") == uid;
			}
			if (keep) {
				list.add(formulaOut(f));
			}
		}
		return page(sort(list, "star_count".equals(q.get("sort")) ? "starCount" : "created"), q, "list");
	}

	/** Whether the formula has a comment by someone other than this user. */
	private boolean commentedByOthers(long formulaId, long userId) {
		for (JSONObject cm : comments) {
			if (cm.optLong("formulaId") == formulaId && cm.optLong("userId") != userId) {
				return true;
			}
		}
		return false;
	}

	/** Whether the user has commented on the formula; withOption counts only rated comments. */
	private boolean commented(long formulaId, long userId, boolean withOption) throws JSONException {
		for (JSONObject cm : comments) {
			if (cm.optLong("formulaId") == formulaId && cm.optLong("userId") == userId
					&& (!withOption || option(cm) != null)) {
				return true;
			}
		}
		return false;
	}

	private Object comment(JSONObject f, JSONObject cm) throws JSONException {
		long uid = cm.optLong("userId");
		if (commented(f.getLong("id"), uid, false)) {
			return "false";
		}
		String picture = cm.optString("imageName");
		if (picture.length() > 0) {
			String name = "comment" + (++lastId) + ".jpg";
			files.put(name, Base64.getMimeDecoder().decode(picture));
			cm.put("imageName", name);
		}
		comments.add(stamp(cm.put("formulaId", f.getLong("id"))));
		JSONObject option = option(cm);
		award(uid, seed.getJSONObject("points").getInt("comment") + (option == null ? 0 : option.getInt("commentatorScore")),
				"发表评论");
		if (option != null && option.getInt("uploaderScore") != 0) {
			award(f.getLong("userId"), option.getInt("uploaderScore"), "配方被评论");
		}
		return commentOut(cm);
	}

	/** The seed's comment option the comment names, or null. */
	private JSONObject option(JSONObject cm) throws JSONException {
		JSONObject o = cm.optJSONObject("commentOption");
		return o == null ? null : nodes.get("commentOption:" + o.optLong("id"));
	}

	private JSONObject commentOut(JSONObject cm) throws JSONException {
		JSONObject u = byId(users, cm.optLong("userId")), option = option(cm);
		JSONObject o = copy(new JSONObject(), cm, COMMENT_KEYS).put("userId", cm.optLong("userId"))
				.put("userName", u == null ? cm.optString("userName") : display(u))
				.put("userIcon", u == null ? "" : u.optString("icon")).put("created", cm.optLong("created"))
				.put("starCount", option == null ? 0 : option.getInt("starCount"));
		return option == null ? o : o.put("commentOption", option);
	}

	/** A stored formula as the app reads it: owner, items with densities, comments, counts. */
	private JSONObject formulaOut(JSONObject f) throws JSONException {
		long id = f.getLong("id");
		JSONObject u = byId(users, f.optLong("userId"));
		JSONObject o = copy(new JSONObject(), f, FORMULA_KEYS).put("id", id).put("userId", f.optLong("userId"))
				.put("userName", u == null ? "" : display(u)).put("userIcon", u == null ? "" : u.optString("icon"))
				.put("year", lng(f.optString("year"))).put("created", f.getLong("created")).put("deleted", "");
		JSONArray items = new JSONArray(), list = new JSONArray();
		for (JSONObject item : each(f, "formulaItems")) {
			JSONObject mb = item.getJSONObject("masterbatch");
			if (!mb.has("densities")) {
				mb.put("densities", new JSONArray());
			}
			JSONObject known = nodes.get("masterbatch:" + mb.optLong("id"));
			items.put(new JSONObject().put("id", item.getLong("id")).put("masterbatch", known != null ? known : mb)
					.put("dosage", num(item, "dosage")));
		}
		int stars = 0;
		for (JSONObject cm : comments) {
			if (cm.optLong("formulaId") == id) {
				JSONObject out = commentOut(cm);
				stars += out.getInt("starCount");
				list.put(out);
			}
		}
		for (JSONObject p : praises) {
			stars += p.getLong("formulaId") == id ? 1 : 0;
		}
		return o.put("formulaItems", items).put("comments", list).put("commentCount", list.length())
				.put("starCount", stars);
	}

	/**
	 * 0 unless paint brand and colour number agree; otherwise the overlap of the two recipes'
	 * dosage shares per masterbatch, so the same recipe at any scale gives exactly 1.
	 */
	private static double similarity(JSONObject a, JSONObject b) throws JSONException {
		if (!a.optString("paintBrand").equals(b.optString("paintBrand"))
				|| !a.optString("colorNum").equalsIgnoreCase(b.optString("colorNum"))) {
			return 0;
		}
		Map<String, Double> x = shares(a), y = shares(b);
		double sum = 0;
		for (Map.Entry<String, Double> e : x.entrySet()) {
			if (y.containsKey(e.getKey())) {
				sum += Math.min(e.getValue(), y.get(e.getKey()));
			}
		}
		return Math.round(sum * 1000) / 1000.0;
	}

	private static Map<String, Double> shares(JSONObject f) throws JSONException {
		Map<String, Double> shares = new HashMap<String, Double>();
		double total = 0;
		for (JSONObject item : each(f, "formulaItems")) {
			total += num(item, "dosage");
		}
		for (JSONObject item : each(f, "formulaItems")) {
			String key = item.getJSONObject("masterbatch").optString("number").toUpperCase();
			Double old = shares.get(key);
			shares.put(key, (old == null ? 0 : old) + (total == 0 ? 0 : num(item, "dosage") / total));
		}
		return shares;
	}

	private boolean colorNumberKnown(String modelId, String number) throws JSONException {
		for (JSONObject color : each(node("model", modelId), "colors")) {
			if (color.getString("number").equalsIgnoreCase(number.trim())) {
				return true;
			}
		}
		for (JSONObject g : gathered) {
			JSONObject model = g.optJSONObject("carModel");
			if (model != null && model.optString("id").equals(modelId) && g.optString("number").equalsIgnoreCase(number.trim())) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject imageOut(JSONObject img) throws JSONException {
		return copy(new JSONObject(), img, IMAGE_KEYS).put("id", img.getLong("id")).put("userId", img.optLong("userId"))
				.put("created", img.getLong("created"));
	}

	// ---- generic helpers

	private JSONObject stamp(JSONObject o) throws JSONException {
		return o.put("id", ++lastId).put("created", System.currentTimeMillis());
	}

	private void index(String kind, JSONObject o) {
		nodes.put(kind + ":" + o.optString("id"), o);
	}

	private JSONObject node(String kind, String id) {
		JSONObject o = nodes.get(kind + ":" + id);
		if (o == null) {
			throw new Fail(404, 104, "no such " + kind + " " + id);
		}
		return o;
	}

	private static JSONObject byId(List<JSONObject> list, long id) {
		for (JSONObject o : list) {
			if (o.optLong("id") == id) {
				return o;
			}
		}
		return null;
	}

	private static JSONObject link(List<JSONObject> list, long userId, long formulaId) {
		for (JSONObject o : list) {
			if (o.optLong("userId") == userId && o.optLong("formulaId") == formulaId) {
				return o;
			}
		}
		return null;
	}

	/** The user's entries of a list, newest first. */
	private static List<JSONObject> newest(List<JSONObject> list, long userId) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject o : list) {
			if (o.optLong("userId") == userId) {
				mine.add(0, o);
			}
		}
		return mine;
	}

	private static List<JSONObject> each(JSONObject o, String key) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(a.getJSONObject(i));
		}
		return list;
	}

	/** Copies string fields, sending "" for absent or null ones. */
	private static JSONObject copy(JSONObject to, JSONObject from, String[] keys) throws JSONException {
		for (String k : keys) {
			Object v = from.opt(k);
			to.put(k, v == null || v == JSONObject.NULL ? "" : v.toString());
		}
		return to;
	}

	private static JSONArray dropdown(JSONArray a) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < a.length(); i++) {
			list.put(copy(new JSONObject(), a.getJSONObject(i), new String[] {"id", "name", "englishName"}));
		}
		return list;
	}

	/** Largest first by the key; the later-stored first on a tie. */
	private static List<JSONObject> sort(List<JSONObject> list, final String key) {
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = Double.compare(b.optDouble(key, 0), a.optDouble(key, 0));
				return c != 0 ? c : Long.compare(b.optLong("id"), a.optLong("id"));
			}
		});
		return list;
	}

	/** One page, pagenum counting from 1: {"count":total, key:[...]} */
	private static JSONObject page(List<JSONObject> list, Map<String, String> q, String key) throws JSONException {
		int size = (int) lng(q.get("pagesize"));
		size = size > 0 ? size : 10;
		int from = (int) Math.max(0, (lng(q.get("pagenum")) - 1) * size);
		JSONArray a = new JSONArray();
		for (int i = from; i < list.size() && i < from + size; i++) {
			a.put(list.get(i));
		}
		return new JSONObject().put("count", list.size()).put(key, a);
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static long lng(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static double num(JSONObject o, String key) {
		double d = o.optDouble(key, 0);
		return Double.isNaN(d) ? 0 : d;
	}
}
