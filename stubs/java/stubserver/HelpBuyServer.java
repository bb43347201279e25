// Replacement backend server (the maker's server is not available): in-memory, seeded from stubs/data/seed.json.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.IntNode;
import org.codehaus.jackson.node.NullNode;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.node.TextNode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Every REST call is {@code POST /<module>/<method>} with a JSON body {obj, page, conditionList} and answers
 * {errorCode, message, data}. {@code POST /upload} stores a multipart file, {@code GET /file/<name>} serves it.
 */
public class HelpBuyServer {

	static final String[] SHOP = {"shop_id", "user_id", "shop_name", "shop_type", "shop_phone", "shop_email", "shop_img",
			"shop_licence", "shop_legal_person", "shop_legal_person_phone", "shop_loc_ns", "shop_loc_we", "shop_desp",
			"shop_addr", "shop_status", "shop_trust_value"};
	static final String[] SHOP_TYPE = {"shop_type_id", "shop_type_name", "shop_type_icon", "shop_type_parent_id"};
	static final String[] ORDER = {"order_id", "order_code", "order_name", "creator_id", "creator_nickname",
			"creator_phone", "create_time", "confirm_time", "end_time", "order_status", "pay_option", "delivery_addr",
			"delivery_time", "total_price", "courier_id", "courier_nickname", "courier_phone", "order_note",
			"order_eval_status", "shop_id", "invoice_need", "invoice_note", "voice_msg", "total_sign_price",
			"total_courier_rebate", "total_rcmd_rebate", "recommend_user_id", "courier_tips", "total_pay_price"};
	/** ViewOrderJson: the order fields, then the shop's (without the shop's user_id). */
	static final String[] VIEW_SHOP = {"shop_name", "shop_img", "shop_type", "shop_phone", "shop_email", "shop_loc_ns",
			"shop_loc_we", "shop_desp", "shop_addr", "shop_status", "shop_trust_value", "shop_licence",
			"shop_legal_person", "shop_legal_person_phone"};
	static final String[] CUSTOMER = {"user_id", "nick_name", "head_img", "cellphone", "customer_sex",
			"residence_addr", "recommend_phone", "signature", "real_name", "email", "id_card_num", "id_card_img",
			"emerg_contact", "emerg_phone", "accept_period", "accept_area", "courier_state", "courier_approve_info",
			"seller_state", "seller_approve_info", "trust_value", "appear_value", "courier_work_status", "loc_ns",
			"loc_we"};
	/** What the user may change on his own profile; states, values and the phone are the server's. */
	static final String[] CUSTOMER_EDIT = {"nick_name", "head_img", "customer_sex", "residence_addr", "signature",
			"real_name", "email", "id_card_num", "id_card_img", "emerg_contact", "emerg_phone", "accept_period",
			"accept_area", "loc_ns", "loc_we"};
	static final String[] FINANCE = {"finance_code", "record_status", "real_name", "account_name", "finance_sum",
			"handle_note", "apply_time", "apply_note", "user_id"};
	static final String[] PRODUCT = {"product_id", "shop_id", "type_id", "product_name", "product_img_1",
			"current_price", "product_desp", "product_package", "product_spec"};
	static final String[] PRODUCT_TYPE = {"type_id", "type_parent_id", "type_name", "type_img", "shop_id"};
	static final String[] AD = {"ad_id", "ad_img", "ad_obj_id"};
	static final String[] ORDER_DETAIL = {"order_id", "product_id", "product_name", "product_spec", "product_package",
			"product_volume", "product_num", "product_weight", "product_price", "shop_id"};

	// OrderStatusEnum, ApplyStateEnum, WorkStateEnum, FinanceApplyEnum codes
	static final int CREATED = 0, GRABBED = 1, SENDING = 2, FINISHED = 3, DISCARDED = 4, TO_CANCEL = 5, CANCELED = 6,
			TO_PAY = 10;
	static final int APPROVING = 1, AGREED = 2, REFUSED = 3;
	static final int ACCEPT = 1, STOP = 0;
	static final int FINANCE_APPROVING = 0;
	// MispErrorCode / ErrorMessageConst
	static final int BAD_PHONE = 20, EMPTY_PASSWORD = 22, USER_UNCHECKED = 10000, INSUFFISIENT_BALANCE = 10003,
			COURIER_REJECT = 10005;

	interface Api {
		Object call(JsonNode obj, JsonNode req) throws Fail;
	}

	static class Fail extends Exception {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}

		Fail(String message) {
			this(1, message);
		}
	}

	private final ObjectMapper mapper = new ObjectMapper();
	private final Map<String, List<ObjectNode>> db = new HashMap<String, List<ObjectNode>>();
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final Map<String, String> okMessages = new HashMap<String, String>();
	private final Random random = new Random();
	private final Path seedFiles;
	private final Path uploadDir;
	private JsonNode origin;
	private JsonNode version;
	private int uploadCount;
	private HttpServer http;

	public static HelpBuyServer start(int port) throws IOException {
		return start(port, "stubs/data/seed.json");
	}

	/** port 0 = a free port; listens on 127.0.0.1 only. */
	public static HelpBuyServer start(int port, String seedPath) throws IOException {
		HelpBuyServer server = new HelpBuyServer(Paths.get(seedPath));
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.http.createContext("/", server::serve);
		server.http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		try (java.nio.file.DirectoryStream<Path> files = Files.newDirectoryStream(uploadDir)) {
			for (Path p : files) {
				Files.deleteIfExists(p);
			}
			Files.deleteIfExists(uploadDir);
		} catch (IOException e) {
			// leave the temp dir
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8899;
		HelpBuyServer server = args.length > 1 ? start(port, args[1]) : start(port);
		System.out.println("HelpBuy replacement server on http://127.0.0.1:" + server.getPort() + "/");
	}

	private HelpBuyServer(Path seed) throws IOException {
		JsonNode root = mapper.readTree(seed.toFile());
		for (Iterator<Map.Entry<String, JsonNode>> it = root.getFields(); it.hasNext();) {
			Map.Entry<String, JsonNode> e = it.next();
			if (e.getValue().isArray()) {
				for (JsonNode r : e.getValue()) {
					table(e.getKey()).add((ObjectNode) r);
				}
			}
		}
		origin = root.path("origin");
		version = root.path("version");
		seedFiles = seed.toAbsolutePath().getParent().resolve("files");
		uploadDir = Files.createTempDirectory("helpbuy-files");
		routes();
	}

	// ---------------------------------------------------------------- the REST methods

	private void routes() {
		// user
		on("user/sendVerifyCode", "验证码已发送", (o, q) -> {
			phone(o.asText());
			return String.format("%06d", random.nextInt(1000000));
		});
		on("user/register", "注册成功", (o, q) -> {
			String phone = phone(o.path("user_name").asText());
			String pwd = password(o.path("password"));
			if (find("users", "user_name", TextNode.valueOf(phone)) != null) {
				throw new Fail("该手机号已注册");
			}
			int id = nextId("users", "user_id");
			ObjectNode u = mapper.createObjectNode();
			u.put("user_id", id);
			u.put("user_name", phone);
			u.put("password", pwd);
			table("users").add(u);
			ObjectNode c = mapper.createObjectNode();
			c.put("user_id", id);
			c.put("nick_name", phone);
			c.put("cellphone", phone);
			for (String f : new String[] {"customer_sex", "courier_state", "seller_state", "courier_work_status"}) {
				c.put(f, 0);
			}
			c.put("trust_value", 0.0);
			c.put("appear_value", 0.0);
			table("customers").add(c);
			account(id);
			return out(c, CUSTOMER);
		});
		on("user/login", "登录成功", (o, q) -> {
			ObjectNode u = find("users", "user_name", o.path("user_name"));
			if (u == null || !u.path("password").asText().equals(o.path("password").asText())) {
				throw new Fail("用户名或密码错误");
			}
			return out(customer(u.path("user_id").asInt()), CUSTOMER);
		});
		on("user/resetPassword", "密码重置成功", (o, q) -> {
			ObjectNode u = find("users", "user_name", o.path("user_name"));
			if (u == null) {
				throw new Fail("该手机号未注册");
			}
			u.put("password", password(o.path("password")));
			return null;
		});
		on("user/modifyPassword", "密码修改成功", (o, q) -> {
			ObjectNode u = find("users", "user_id", o.path("user_id"));
			if (u == null) {
				throw new Fail("用户不存在");
			}
			if (!u.path("password").asText().equals(o.path("old_password").asText())) {
				throw new Fail("原密码错误");
			}
			u.put("password", password(o.path("new_password")));
			return null;
		});
		on("user/addRecommend", "推荐人添加成功", (o, q) -> {
			ObjectNode c = customer(o.path("user_id").asInt());
			ObjectNode referrer = find("customers", "cellphone", o.path("recommend_phone"));
			if (referrer == null || referrer == c) {
				throw new Fail("推荐人手机号不存在");
			}
			c.put("recommend_phone", referrer.path("cellphone").asText());
			return out(c, CUSTOMER);
		});
		on("system/getNewestVersion", null, (o, q) -> version);

		// shop, product, ad
		on("shop/getShopTypeList", null, (o, q) -> list(filter(table("shop_types"), q), SHOP_TYPE));
		on("shop/getNearShopList", null,
				(o, q) -> page(near(filter(table("shops"), q), o, "shop_loc_ns", "shop_loc_we"), q, SHOP));
		on("shop/getShopByID", null, (o, q) -> out(find("shops", "shop_id", o), SHOP));
		on("product/getTypeList", null, (o, q) -> list(filter(table("product_types"), q), PRODUCT_TYPE));
		on("product/getProductList", null, (o, q) -> page(filter(table("products"), q), q, PRODUCT));
		on("product/getProductByID", null, (o, q) -> out(find("products", "product_id", o), PRODUCT));
		on("ad/getShopAd", null, (o, q) -> list(filter(ads(true), q), AD));
		on("ad/getProductAd", null, (o, q) -> list(filter(ads(false), q), AD));

		// customer
		on("customer/getCustomer", null, (o, q) -> out(customer(o.asInt()), CUSTOMER));
		on("customer/modifyCustomer", "修改成功", (o, q) -> {
			ObjectNode c = customer(o.path("user_id").asInt());
			copy(o, c, CUSTOMER_EDIT);
			return out(c, CUSTOMER);
		});
		on("customer/courierApply", "申请已提交，请等待审核", (o, q) -> {
			ObjectNode c = customer(o.path("user_id").asInt());
			copy(o, c, CUSTOMER_EDIT);
			c.put("courier_state", APPROVING);
			return out(c, CUSTOMER);
		});
		on("customer/shopManagerApply", "申请已提交，请等待审核", (o, q) -> {
			ObjectNode c = customer(o.path("user_id").asInt());
			copy(o, c, CUSTOMER_EDIT);
			c.put("seller_state", APPROVING);
			return out(c, CUSTOMER);
		});
		on("customer/startAcceptOrder", "已开始接单", (o, q) -> {
			ObjectNode c = customer(o.path("user_id").asInt());
			int state = c.path("courier_state").asInt();
			if (state == REFUSED) {
				throw new Fail(COURIER_REJECT, "快递员申请已被拒绝");
			}
			if (state != AGREED) {
				throw new Fail(USER_UNCHECKED, "您还未通过快递员审核");
			}
			copy(o, c, new String[] {"loc_ns", "loc_we"});
			c.put("courier_work_status", ACCEPT);
			return out(c, CUSTOMER);
		});
		on("customer/stopAcceptOrder", "已停止接单", (o, q) -> {
			ObjectNode c = customer(o.path("user_id").asInt());
			c.put("courier_work_status", STOP);
			return out(c, CUSTOMER);
		});
		on("customer/getNearCourierList", null, (o, q) -> {
			List<ObjectNode> couriers = new ArrayList<ObjectNode>();
			for (ObjectNode c : table("customers")) {
				if (c.path("courier_state").asInt() == AGREED && c.path("courier_work_status").asInt() == ACCEPT) {
					couriers.add(c);
				}
			}
			return page(near(filter(couriers, q), o, "loc_ns", "loc_we"), q, CUSTOMER);
		});
		on("customer/deleteFile", "删除成功", (o, q) -> {
			Path p = stored(uploadDir, o.asText());
			try {
				if (p == null || !Files.deleteIfExists(p)) {
					throw new Fail("文件不存在");
				}
			} catch (IOException e) {
				throw new Fail("文件删除失败");
			}
			return null;
		});

		// account
		on("account/getUserAccount", null, (o, q) -> {
			int uid = o.asInt();
			customer(uid);
			int send = 0, accept = 0;
			for (ObjectNode r : table("orders")) {
				int status = r.path("order_status").asInt();
				send += r.path("creator_id").asInt() == uid ? 1 : 0;
				accept += r.path("courier_id").asInt() == uid && status != CREATED && status != TO_PAY ? 1 : 0;
			}
			ObjectNode acc = account(uid);
			ObjectNode a = mapper.createObjectNode();
			a.put("balance", acc.path("balance").asDouble());
			a.put("order_send", send);
			a.put("order_accept", accept);
			a.put("rebate", acc.path("rebate").asDouble());
			a.put("reward", acc.path("reward").asDouble());
			return a;
		});
		on("account/withdraw", "提现申请已提交", (o, q) -> {
			int uid = o.path("user_id").asInt();
			customer(uid);
			ObjectNode acc = account(uid);
			double sum = money(o.path("finance_sum").asDouble());
			if (sum <= 0) {
				throw new Fail("提现金额不正确");
			}
			if (sum > acc.path("balance").asDouble()) {
				throw new Fail(INSUFFISIENT_BALANCE, "余额不足");
			}
			ObjectNode r = mapper.createObjectNode();
			copy(o, r, FINANCE);
			r.put("finance_code", "TX-" + now("yyyyMMdd") + "-" + String.format("%05d", table("finance_records").size() + 1));
			r.put("record_status", FINANCE_APPROVING);
			r.put("finance_sum", sum);
			r.put("apply_time", now("yyyy-MM-dd HH:mm:ss"));
			r.put("user_id", uid);
			r.remove("handle_note");
			table("finance_records").add(r);
			acc.put("balance", money(acc.path("balance").asDouble() - sum));
			return out(r, FINANCE);
		});
		on("account/loadRecord", null, (o, q) -> page(filter(newestFirst("finance_records"), q), q, FINANCE));

		// order
		on("order/createOrder", "订单创建成功", (o, q) -> createOrder(q));
		on("order/getNearOrderList", null, (o, q) -> page(filter(views(), q), q, null));
		on("order/getOrderList", null, (o, q) -> page(filter(views(), q), q, null));
		on("order/getOrderDetail", null, (o, q) -> list(filter(table("order_details"), q), ORDER_DETAIL));
		on("order/modifyOrder", "订单已修改", (o, q) -> {
			ObjectNode r = order(o);
			int status = r.path("order_status").asInt();
			int target = o.path("order_status").asInt();
			switch (target) {
			case GRABBED:
				int courierId = o.path("courier_id").asInt();
				int assigned = r.path("courier_id").asInt();
				if (status != CREATED || assigned != 0 && assigned != courierId) {
					throw new Fail("订单已被抢");
				}
				ObjectNode courier = customer(courierId);
				if (courier.path("courier_state").asInt() != AGREED) {
					throw new Fail(USER_UNCHECKED, "您还未通过快递员审核");
				}
				r.put("courier_id", courierId);
				r.put("courier_nickname", courier.path("nick_name").asText());
				r.put("courier_phone", courier.path("cellphone").asText());
				r.put("confirm_time", now("yyyy-MM-dd HH:mm:ss"));
				break;
			case SENDING:
				expect(status == GRABBED);
				break;
			case CREATED:
				expect(status == TO_CANCEL);
				r.put("courier_id", 0);
				r.put("courier_nickname", "不指定");
				r.remove("courier_phone");
				r.remove("confirm_time");
				break;
			case DISCARDED:
				expect(status == FINISHED || status == CANCELED);
				break;
			default:
				throw new Fail("不支持的订单状态");
			}
			r.put("order_status", target);
			return view(r);
		});
		on("order/confirmOrder", "确认成功", (o, q) -> {
			ObjectNode r = order(o);
			expect(r.path("order_status").asInt() == SENDING);
			r.put("order_status", FINISHED);
			r.put("end_time", now("yyyy-MM-dd HH:mm:ss"));
			credit(r.path("courier_id").asInt(), r.path("total_courier_rebate").asDouble(), "reward");
			credit(r.path("recommend_user_id").asInt(), r.path("total_rcmd_rebate").asDouble(), "rebate");
			return view(r);
		});
		on("order/cancelOrder", "订单已取消", (o, q) -> {
			ObjectNode r = order(o);
			int status = r.path("order_status").asInt();
			if (status != CREATED && status != TO_PAY && status != TO_CANCEL) {
				throw new Fail("订单当前不能取消");
			}
			r.put("order_status", CANCELED);
			r.put("end_time", now("yyyy-MM-dd HH:mm:ss"));
			return view(r);
		});
		on("order/toCancelOrder", "取消申请已提交", (o, q) -> {
			ObjectNode r = order(o);
			if (r.path("order_status").asInt() != GRABBED) {
				throw new Fail("订单当前不能取消");
			}
			r.put("order_status", TO_CANCEL);
			return view(r);
		});
	}

	private JsonNode createOrder(JsonNode q) throws Fail {
		JsonNode req = q.has("order") ? q : q.path("obj");
		JsonNode in = req.path("order");
		JsonNode lines = req.path("order_detail_list");
		if (!lines.isArray() || lines.size() == 0) {
			throw new Fail("订单中没有商品");
		}
		ObjectNode creator = customer(in.path("creator_id").asInt());
		ObjectNode r = mapper.createObjectNode();
		copy(in, r, ORDER);
		int id = nextId("orders", "order_id");
		double total = 0;
		int shopId = in.path("shop_id").asInt();
		List<ObjectNode> details = new ArrayList<ObjectNode>();
		for (JsonNode line : lines) {
			ObjectNode p = find("products", "product_id", line.path("product_id"));
			if (p == null) {
				throw new Fail("商品不存在");
			}
			shopId = shopId != 0 ? shopId : p.path("shop_id").asInt();
			int num = Math.max(1, line.path("product_num").asInt());
			ObjectNode d = mapper.createObjectNode();
			d.put("order_id", id);
			copy(p, d, new String[] {"product_id", "product_name", "product_spec", "product_package", "shop_id"});
			copy(line, d, new String[] {"product_volume", "product_weight"});
			d.put("product_num", num);
			d.put("product_price", p.path("current_price").asDouble());
			details.add(d);
			total += p.path("current_price").asDouble() * num;
		}
		double tips = money(in.has("courier_tips") ? in.path("courier_tips").asDouble() : 5);
		total = money(total);
		r.put("order_id", id);
		r.put("order_code", String.format("HB-%s-%05d-%04d", now("yyyyMMdd"), id, random.nextInt(10000)));
		r.put("create_time", now("yyyy-MM-dd HH:mm:ss"));
		r.remove("confirm_time");
		r.remove("end_time");
		r.put("order_status", in.path("pay_option").asInt() == 0 ? CREATED : TO_PAY);
		r.put("shop_id", shopId);
		r.put("total_price", total);
		r.put("courier_tips", tips);
		r.put("total_courier_rebate", tips);
		r.put("total_sign_price", money(total + tips));
		r.put("total_pay_price", money(total + tips));
		if (r.path("creator_nickname").asText().isEmpty()) {
			r.put("creator_nickname", creator.path("nick_name").asText());
		}
		if (r.path("creator_phone").asText().isEmpty()) {
			r.put("creator_phone", creator.path("cellphone").asText());
		}
		if (r.path("order_name").asText().isEmpty()) {
			r.put("order_name", details.get(0).path("product_name").asText());
		}
		int courierId = in.path("courier_id").asInt();
		r.put("courier_id", courierId);
		if (courierId != 0) {
			ObjectNode courier = customer(courierId);
			r.put("courier_nickname", courier.path("nick_name").asText());
			r.put("courier_phone", courier.path("cellphone").asText());
		}
		ObjectNode referrer = find("customers", "cellphone", creator.path("recommend_phone"));
		r.put("recommend_user_id", referrer == null ? 0 : referrer.path("user_id").asInt());
		r.put("total_rcmd_rebate", referrer == null ? 0 : money(total * 0.01));
		table("orders").add(r);
		table("order_details").addAll(details);
		return out(r, ORDER);
	}

	// ---------------------------------------------------------------- store helpers

	private void on(String path, String okMessage, Api api) {
		apis.put(path, api);
		okMessages.put(path, okMessage == null ? "操作成功" : okMessage);
	}

	private List<ObjectNode> table(String name) {
		List<ObjectNode> t = db.get(name);
		if (t == null) {
			t = new ArrayList<ObjectNode>();
			db.put(name, t);
		}
		return t;
	}

	private ObjectNode find(String table, String field, JsonNode value) {
		for (ObjectNode r : table(table)) {
			if (eq(r.path(field), value)) {
				return r;
			}
		}
		return null;
	}

	private int nextId(String table, String field) {
		int max = 0;
		for (ObjectNode r : table(table)) {
			max = Math.max(max, r.path(field).asInt());
		}
		return max + 1;
	}

	private ObjectNode customer(int userId) throws Fail {
		ObjectNode c = find("customers", "user_id", IntNode.valueOf(userId));
		if (c == null) {
			throw new Fail("用户不存在");
		}
		return c;
	}

	private ObjectNode account(int userId) {
		ObjectNode a = find("accounts", "user_id", IntNode.valueOf(userId));
		if (a == null) {
			a = mapper.createObjectNode();
			a.put("user_id", userId);
			a.put("balance", 0.0);
			a.put("rebate", 0.0);
			a.put("reward", 0.0);
			table("accounts").add(a);
		}
		return a;
	}

	/** Adds an order's earning to the balance and to the account's running total of that kind. */
	private void credit(int userId, double sum, String kind) {
		if (userId != 0 && sum != 0) {
			ObjectNode a = account(userId);
			a.put("balance", money(a.path("balance").asDouble() + sum));
			a.put(kind, money(a.path(kind).asDouble() + sum));
		}
	}

	private ObjectNode order(JsonNode o) throws Fail {
		ObjectNode r = find("orders", "order_id", o.path("order_id"));
		if (r == null) {
			throw new Fail("订单不存在");
		}
		return r;
	}

	private static void expect(boolean state) throws Fail {
		if (!state) {
			throw new Fail("订单状态已改变，请刷新");
		}
	}

	private List<ObjectNode> ads(boolean system) {
		List<ObjectNode> rows = new ArrayList<ObjectNode>();
		for (ObjectNode r : table("ads")) {
			if ((r.path("shop_id").asInt() == 0) == system) {
				rows.add(r);
			}
		}
		return rows;
	}

	private List<ObjectNode> newestFirst(String table) {
		List<ObjectNode> rows = new ArrayList<ObjectNode>(table(table));
		Collections.reverse(rows);
		return rows;
	}

	/** Orders as ViewOrderJson (order fields + its shop's), newest first. */
	private List<ObjectNode> views() {
		List<ObjectNode> rows = new ArrayList<ObjectNode>();
		for (ObjectNode r : newestFirst("orders")) {
			rows.add(view(r));
		}
		return rows;
	}

	private ObjectNode view(ObjectNode order) {
		ObjectNode v = out(order, ORDER);
		ObjectNode shop = find("shops", "shop_id", order.path("shop_id"));
		if (shop != null) {
			copy(out(shop, VIEW_SHOP), v, VIEW_SHOP);
		}
		return v;
	}

	private static String phone(String phone) throws Fail {
		if (!phone.matches("1\\d{10}")) {
			throw new Fail(BAD_PHONE, "手机号码格式不正确");
		}
		return phone;
	}

	private static String password(JsonNode pwd) throws Fail {
		if (pwd.isNull() || pwd.asText().isEmpty()) {
			throw new Fail(EMPTY_PASSWORD, "密码不能为空");
		}
		return pwd.asText();
	}

	private static void copy(JsonNode from, ObjectNode to, String[] fields) {
		for (String f : fields) {
			if (from.has(f)) {
				to.put(f, from.get(f));
			}
		}
	}

	/** The record as the bean sees it: only the bean's fields, nulls left out (the bean keeps its default). */
	private ObjectNode out(ObjectNode r, String[] fields) {
		if (r == null) {
			return null;
		}
		ObjectNode o = mapper.createObjectNode();
		for (String f : fields) {
			if (r.has(f) && !r.get(f).isNull()) {
				o.put(f, r.get(f));
			}
		}
		return o;
	}

	private ArrayNode list(List<ObjectNode> rows, String[] fields) {
		ArrayNode a = mapper.createArrayNode();
		for (ObjectNode r : rows) {
			a.add(fields == null ? r : out(r, fields));
		}
		return a;
	}

	/** MispPageDataJson: {total, rows}; page.currentPage is 1-based; no page = all rows. */
	private ObjectNode page(List<ObjectNode> rows, JsonNode q, String[] fields) {
		JsonNode page = q.path("page");
		int from = 0, to = rows.size();
		if (page.isObject() && page.path("pageSize").asInt() > 0) {
			int size = page.path("pageSize").asInt();
			from = Math.min(rows.size(), (Math.max(1, page.path("currentPage").asInt()) - 1) * size);
			to = Math.min(rows.size(), from + size);
		}
		ObjectNode o = mapper.createObjectNode();
		o.put("total", rows.size());
		o.put("rows", list(rows.subList(from, to), fields));
		return o;
	}

	/** conditionList: [{type: EQUAL | NOT_EQUAL | IN, field, value}], all must hold. */
	private static List<ObjectNode> filter(List<ObjectNode> rows, JsonNode q) {
		List<ObjectNode> result = new ArrayList<ObjectNode>();
		for (ObjectNode r : rows) {
			boolean ok = true;
			for (JsonNode c : q.path("conditionList")) {
				JsonNode v = r.path(c.path("field").asText());
				JsonNode value = c.path("value");
				String type = c.path("type").asText();
				if ("IN".equals(type)) {
					boolean any = false;
					for (JsonNode x : value.isArray() ? value : Collections.singletonList(value)) {
						any |= eq(v, x);
					}
					ok &= any;
				} else {
					ok &= eq(v, value) != "NOT_EQUAL".equals(type);
				}
			}
			if (ok) {
				result.add(r);
			}
		}
		return result;
	}

	private static boolean eq(JsonNode a, JsonNode b) {
		boolean noA = a == null || a.isMissingNode() || a.isNull(), noB = b == null || b.isMissingNode() || b.isNull();
		if (noA || noB) {
			return noA == noB;
		}
		Double x = number(a), y = number(b);
		if (x != null && y != null) {
			return x.doubleValue() == y.doubleValue();
		}
		return a.asText().equals(b.asText());
	}

	private static Double number(JsonNode n) {
		if (n.isNumber()) {
			return n.asDouble();
		}
		try {
			return n.isTextual() ? Double.valueOf(n.asText().trim()) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Sorts by great-circle distance from obj.loc_ns (longitude) / obj.loc_we (latitude), or the seed's origin. */
	private List<ObjectNode> near(List<ObjectNode> rows, JsonNode obj, final String nsField, final String weField) {
		JsonNode from = obj.has("loc_ns") && obj.has("loc_we") ? obj : origin;
		final double lng = from.path("loc_ns").asDouble(), lat = from.path("loc_we").asDouble();
		List<ObjectNode> sorted = new ArrayList<ObjectNode>(rows);
		Collections.sort(sorted, Comparator.comparingDouble(
				(ObjectNode r) -> distance(lng, lat, r.path(nsField).asDouble(), r.path(weField).asDouble())));
		return sorted;
	}

	/** Metres between two points (haversine). */
	static double distance(double lng1, double lat1, double lng2, double lat2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	// ---------------------------------------------------------------- HTTP

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			if ("GET".equals(method) && path.startsWith("/file/")) {
				sendFile(ex, path.substring("/file/".length()));
			} else if ("POST".equals(method) && "/upload".equals(path)) {
				upload(ex);
			} else if ("POST".equals(method) && apis.containsKey(path.substring(1))) {
				call(ex, path.substring(1));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void call(HttpExchange ex, String name) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		ObjectNode rsp = mapper.createObjectNode();
		try {
			JsonNode req;
			try {
				req = body.length == 0 ? null : mapper.readTree(new String(body, StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new Fail("请求格式错误");
			}
			if (req == null) {
				req = mapper.createObjectNode();
			}
			Object data;
			synchronized (this) {
				data = apis.get(name).call(req.path("obj"), req);
			}
			rsp.put("errorCode", 0);
			rsp.put("message", okMessages.get(name));
			rsp.put("data", data == null ? NullNode.getInstance()
					: data instanceof JsonNode ? (JsonNode) data : mapper.valueToTree(data));
		} catch (Fail f) {
			rsp.put("errorCode", f.code);
			rsp.put("message", f.getMessage());
		}
		send(ex, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(rsp));
	}

	/** multipart/form-data: stores the first file part (any field name) under a new name keeping its extension. */
	private void upload(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		byte[] body = readAll(ex.getRequestBody());
		ObjectNode rsp = mapper.createObjectNode();
		String name = null;
		if (b >= 0) {
			String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
			byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] data = new byte[body.length + 2];
			data[0] = '\r';
			data[1] = '\n';
			System.arraycopy(body, 0, data, 2, body.length);
			int at = indexOf(data, delim, 0);
			while (name == null && at >= 0) {
				int start = at + delim.length + 2;
				int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = headEnd < 0 ? -1 : indexOf(data, delim, headEnd + 4);
				if (next < 0) {
					break;
				}
				String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
				int f = head.indexOf("filename=\"");
				if (f >= 0) {
					String file = head.substring(f + 10, head.indexOf('"', f + 10));
					int dot = file.lastIndexOf('.');
					name = System.currentTimeMillis() + "_" + (++uploadCount) + (dot >= 0 ? file.substring(dot) : "");
					byte[] content = new byte[next - headEnd - 4];
					System.arraycopy(data, headEnd + 4, content, 0, content.length);
					Files.write(uploadDir.resolve(name), content);
				}
				at = next;
			}
		}
		if (name == null) {
			rsp.put("errorCode", 1);
			rsp.put("message", "上传格式错误");
		} else {
			rsp.put("errorCode", 0);
			rsp.put("message", "上传成功");
			rsp.put("data", name);
		}
		send(ex, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(rsp));
	}

	private void sendFile(HttpExchange ex, String name) throws IOException {
		Path p = stored(uploadDir, name);
		if (p == null || !Files.isRegularFile(p)) {
			p = stored(seedFiles, name);
		}
		if (p == null || !Files.isRegularFile(p)) {
			send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String n = name.toLowerCase();
		String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".amr") ? "audio/amr" : n.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(p));
	}

	private static Path stored(Path dir, String name) {
		return name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") ? null
				: dir.resolve(name);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
