// Replaces the shop's backend for tests and the start command: a loopback HTTP server answering the app's
// POST api/<group>/<method> calls from the in-memory ShopState, and serving the pages, images and files the app opens.
package cn.jalnoria.server;

import cn.jalnoria.server.ShopState.*;
import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

import static cn.jalnoria.server.ShopState.map;

public class BackendServer {
    private final HttpServer http;
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private ShopState st;

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement listening at " + s.url());
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        st = new ShopState(url(), gson);
        addRoutes();
        http.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Forgets every change and starts again from the seed data, so that each test begins alike. */
    public void reset() {
        st = new ShopState(url(), gson);
    }

    // ---- transport

    static class ApiError extends Exception {
        final String code;
        final Object data;

        ApiError(String code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }

        ApiError(String code, String message) {
            this(code, message, null);
        }
    }

    interface Route {
        Object run(Ctx x) throws ApiError;
    }

    class Ctx {
        JsonObject args;
        Customer customer;
        int storeId;
        String setCookie;

        Customer need() throws ApiError {
            if (customer == null) throw new ApiError("E1001", "请先登录");
            return customer;
        }

        boolean has(String k) {
            return args.has(k) && !args.get(k).isJsonNull();
        }

        String str(String k) {
            if (!has(k)) return null;
            JsonElement e = args.get(k);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int num(String k, int def) throws ApiError {
            String s = str(k);
            if (s == null || s.trim().isEmpty()) return def;
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e) {
                throw new ApiError("E1002", "参数格式错误：" + k);
            }
        }

        /** An object argument sent either under its key or as the whole body. */
        JsonObject obj(String k) {
            return has(k) && args.get(k).isJsonObject() ? args.getAsJsonObject(k) : args;
        }
    }

    private void serve(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/api/")) {
            api(ex, path.substring(5));
        } else if (path.equals("/index.php")) {
            page(ex, query(ex.getRequestURI().getRawQuery()));
        } else if (path.startsWith("/image/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path));
        } else if (path.startsWith("/download/") && path.endsWith(".apk")) {
            // Only the first two bytes follow the ZIP layout an Android package uses. The rest of
            // the 64 KB is a computed byte pattern, so the file is served with the package content
            // type but is not a valid archive and cannot be installed.
            byte[] apk = new byte[64 * 1024];
            apk[0] = 'P';
            apk[1] = 'K';
            for (int i = 2; i < apk.length; i++) apk[i] = (byte) (i * 31 + path.length());
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else {
            send(ex, 404, "text/html; charset=utf-8", html("页面不存在", "<p>找不到该页面。</p>"));
        }
    }

    private void api(HttpExchange ex, String name) {
        Ctx x = new Ctx();
        Object body;
        boolean ok = false;
        int code = 200;
        try {
            String text = read(ex.getRequestBody());
            JsonElement e = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            x.args = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String sid = ex.getRequestHeaders().getFirst("X-Store-Id");
            Route r = routes.get(name);
            synchronized (this) {
                x.storeId = sid == null ? 0 : Integer.parseInt(sid.trim());
                Integer id = st.sessions.get(cookie(ex.getRequestHeaders().get("Cookie")));
                x.customer = id == null ? null : st.customer(id);
                if (r == null) {
                    code = 404;
                    throw new ApiError("E1004", "接口不存在：" + name);
                }
                body = r.run(x);
            }
            ok = true;
        } catch (ApiError e) {
            body = map("error", map("code", e.code, "message", e.getMessage(), "data", e.data == null ? map() : e.data));
        } catch (RuntimeException | IOException e) {
            body = map("error", map("code", "E1002", "message", "请求格式错误", "data", map()));
        }
        Map<String, Object> reply = map("status", ok ? "SUCCESSFUL" : "FAILED", "body", body == null ? map() : body);
        if (x.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", x.setCookie);
        send(ex, code, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static String cookie(List<String> headers) {
        if (headers == null) return null;
        for (String h : headers) {
            for (String part : h.split(";")) {
                String p = part.trim();
                if (p.startsWith("session=")) return p.substring(8);
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(kv.substring(0, i), kv.substring(i + 1));
            }
        }
        return m;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, data.length);
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        } catch (IOException ignored) {
            // the client went away
        }
    }

    // ---- pages, images and files the app opens by address

    private void page(HttpExchange ex, Map<String, String> q) {
        String route = q.get("route");
        byte[] page = null;
        if ("information/information".equals(route) && "1".equals(q.get("information_id"))) {
            page = html("会员细则", "<h3>缤豆规则</h3><p>1. 消费每满1元累积1缤豆。</p><p>2. 缤豆可在积分商城兑换商品，兑换时即时扣除。</p>"
                    + "<p>3. 取消订单后，已扣除的缤豆原路退还。</p><p>4. 阅读活动文章、下载推荐应用可获得额外奖励。</p>");
        } else if ("blog/blog".equals(route)) {
            synchronized (this) {
                Blog b = blog(q.get("blog_id"));
                if (b != null) page = html(b.title, b.content);
            }
        }
        if (page == null) {
            send(ex, 404, "text/html; charset=utf-8", html("页面不存在", "<p>找不到该页面。</p>"));
        } else {
            send(ex, 200, "text/html; charset=utf-8", page);
        }
    }

    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A small solid image whose colour follows the name, so different pictures look different. */
    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = (name.hashCode() * 0x9E3779B1) & 0xFFFFFF | 0x404040;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- helpers over the state

    private Blog blog(String id) {
        for (Blog b : st.data.blogs) if (String.valueOf(b.blog_id).equals(id)) return b;
        return null;
    }

    private Map<String, Object> blogJson(Blog b) {
        return map("blog_id", b.blog_id, "title", b.title, "description", b.description,
                "url", url() + "index.php?route=blog/blog&blog_id=" + b.blog_id, "image", b.image, "thumb_large", b.image,
                "images", Collections.singletonList(map("thumb_large", b.image)), "content", b.content,
                "hyperlink", b.hyperlink, "date_start", b.date_start, "date_end", b.date_end);
    }

    private static <T> List<T> page(List<T> all, int offset, int limit) {
        int from = Math.max(0, Math.min(offset, all.size()));
        int to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
        return new ArrayList<T>(all.subList(from, to));
    }

    private static Map<String, Object> vo(String listKey, List<?> all, Ctx x) throws ApiError {
        return map("count", all.size(), listKey, page(all, x.num("offset", 0), x.num("limit", 20)));
    }

    private static String checkLength(String label, String v, int min, int max) throws ApiError {
        if (v != null && !v.isEmpty() && (v.length() < min || v.length() > max)) {
            throw new ApiError("E3001", label + "应为" + min + "-" + max + "个字");
        }
        return v;
    }

    /** The quantity rules of the cart and the order: E4004 disabled or not sold here, E4001 stock, E4003 maximum. */
    private static void checkQuantity(Product p, int qty, int storeId) throws ApiError {
        Map<String, Object> data = map("minimum", 1, "maximum", p == null ? 0 : p.maximum, "stock", p != null && p.stock,
                "available_qty", p == null ? 0 : p.available_qty, "is_disabled", p == null || p.is_disabled || p.store_id != storeId);
        if (p == null || p.is_disabled) throw new ApiError("E4004", "商品已下架", data);
        if (p.store_id != storeId) throw new ApiError("E4004", "该商品不在当前城市销售", data);
        if (qty < 1) throw new ApiError("E4002", "商品数量至少为1件", data);
        if (p.stock && qty > p.available_qty) throw new ApiError("E4001", "库存不足，仅剩" + p.available_qty + "件", data);
        if (p.maximum > 0 && qty > p.maximum) throw new ApiError("E4003", "该商品限购" + p.maximum + "件", data);
    }

    private static Line cartLine(Customer c, int productId) {
        for (Line l : c.cart) if (l.product_id == productId) return l;
        return null;
    }

    private Product product(int id) throws ApiError {
        Product p = st.product(id);
        if (p == null) throw new ApiError("E4005", "商品不存在");
        return p;
    }

    private Order order(Customer c, int id) throws ApiError {
        Order o = st.order(c, id);
        if (o == null) throw new ApiError("E3023", "订单不存在");
        return o;
    }

    private static void checkPayment(String code) throws ApiError {
        if (!"alipay".equals(code) && !"wxpay".equals(code)) throw new ApiError("E3025", "支付方式无效");
    }

    private Address readAddress(Customer c, JsonObject a, Address target) throws ApiError {
        Ctx x = new Ctx();
        x.args = a;
        String name = x.str("chinesename"), mobile = x.str("mobile"), line = x.str("address_1");
        int locId = x.num("location_id", 0);
        if (locId <= 0 && a.has("location") && a.get("location").isJsonObject()) {
            x.args = a.getAsJsonObject("location");
            locId = x.num("location_id", 0);
        }
        if (name == null || name.trim().isEmpty() || name.length() > 32) throw new ApiError("E6002", "请填写收货人姓名");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiError("E6003", "手机号码格式不正确");
        if (line == null || line.trim().length() < 3 || line.length() > 225) throw new ApiError("E6004", "详细地址应为3-225个字");
        Loc loc = st.loc(locId);
        if (loc == null || loc.level != 2) throw new ApiError("E6005", "请选择所在地区");
        target.customer_id = c.customer_id;
        target.chinesename = name.trim();
        target.mobile = mobile;
        target.address_1 = line.trim();
        target.location_id = locId;
        boolean def = a.has("is_default") && !a.get("is_default").isJsonNull() && a.get("is_default").getAsBoolean();
        if (def) for (Address o : st.addresses(c)) o.is_default = false;
        target.is_default = def;
        return target;
    }

    /** Exactly one default address while the customer has any. */
    private void fixDefault(Customer c) {
        List<Address> all = st.addresses(c);
        for (Address a : all) if (a.is_default) return;
        if (!all.isEmpty()) all.get(0).is_default = true;
    }

    private List<Map<String, Object>> sortedAddresses(Customer c) {
        List<Address> all = st.addresses(c);
        List<Map<String, Object>> r = new ArrayList<>();
        for (Address a : all) if (a.is_default) r.add(st.addressJson(a));
        for (Address a : all) if (!a.is_default) r.add(st.addressJson(a));
        return r;
    }

    private void cancelOrder(Customer c, Order o) {
        if (o.points_paid && ShopState.points(o) > 0) st.addPoints(c, ShopState.points(o), "取消订单" + o.order_id + "退还缤豆");
        o.points_paid = false;
        for (Line l : o.products) {
            Product p = st.product(l.product_id);
            if (p != null && p.stock) p.available_qty += l.quantity;
        }
    }

    // ---- routes

    private void addRoutes() {
        routes.put("sign/signin", x -> {
            String account = x.str("account"), password = x.str("password");
            for (Customer c : st.data.customers) {
                if (c.telephone.equals(account) && c.password.equals(password)) {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    st.sessions.put(token, c.customer_id);
                    x.setCookie = "session=" + token + "; Path=/; HttpOnly";
                    return st.customerJson(c);
                }
            }
            throw new ApiError("E2001", "账号或密码错误");
        });
        routes.put("sign/changePassword", x -> {
            Customer c = x.need();
            String old = x.str("old_password"), pw = x.str("new_password"), confirm = x.str("confirm_password");
            if (!c.password.equals(old)) throw new ApiError("E2002", "原密码错误");
            if (pw == null || pw.length() < 6 || pw.length() > 20) throw new ApiError("E2004", "新密码应为6-20位");
            if (!pw.equals(confirm)) throw new ApiError("E2003", "两次输入的新密码不一致");
            c.password = pw;
            return null;
        });

        routes.put("customer/getCurrentCustomer", x -> st.customerJson(x.need()));
        routes.put("customer/getCustomerPreference", x -> map("customer_id", x.need().customer_id, "store_id", x.customer.store_id));
        routes.put("customer/updateCustomerPreference", x -> {
            Customer c = x.need();
            int id = x.num("store_id", -1);
            if (st.store(id) == null) throw new ApiError("E3002", "城市不存在");
            c.store_id = id;
            return null;
        });
        routes.put("customer/updateCustomer", x -> {
            Customer c = x.need();
            Ctx in = new Ctx();
            in.args = x.obj("customer");
            String firstname = checkLength("昵称", in.str("firstname"), 2, 15);
            String realname = checkLength("真实姓名", in.str("realname"), 2, 8);
            String industry = checkLength("职业", in.str("industry"), 2, 10);
            String company = checkLength("公司", in.str("company"), 2, 30);
            String interest = checkLength("爱好", in.str("interest"), 2, 40);
            String email = in.str("email"), birthday = in.str("birthday"), gender = in.str("gender");
            if (email != null && !email.isEmpty() && !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                throw new ApiError("E3001", "邮箱格式不正确");
            }
            if (birthday != null && !birthday.isEmpty() && !birthday.equals("0000-00-00")) {
                try {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    f.setLenient(false);
                    if (f.parse(birthday).after(new Date())) throw new ApiError("E3001", "生日不能晚于今天");
                } catch (java.text.ParseException e) {
                    throw new ApiError("E3001", "生日格式不正确");
                }
            }
            if (gender != null && !gender.isEmpty() && !gender.equals("male") && !gender.equals("female")) {
                throw new ApiError("E3001", "性别不正确");
            }
            if (in.has("firstname")) c.firstname = firstname;
            if (in.has("realname")) c.realname = realname;
            if (in.has("industry")) c.industry = industry;
            if (in.has("company")) c.company = company;
            if (in.has("interest")) c.interest = interest;
            if (in.has("email")) c.email = email;
            if (in.has("birthday")) c.birthday = birthday.isEmpty() ? "0000-00-00" : birthday;
            if (in.has("gender")) c.gender = gender;
            return st.customerJson(c);
        });
        routes.put("customer/checkCustomerProfile", x -> {
            Customer c = x.need();
            if (c.firstname == null || c.firstname.isEmpty() || !("male".equals(c.gender) || "female".equals(c.gender))
                    || c.birthday == null || c.birthday.isEmpty() || c.birthday.equals("0000-00-00")) {
                throw new ApiError("E3021", "请先完善用户信息");
            }
            return null;
        });
        routes.put("customer/getPointHistory", x -> {
            Customer c = x.need();
            int type = x.num("type", 0), earned = 0, spent = 0;
            List<Map<String, Object>> items = new ArrayList<>();
            for (int i = st.data.point_history.size() - 1; i >= 0; i--) {
                PointEntry e = st.data.point_history.get(i);
                if (e.customer_id != c.customer_id) continue;
                if (e.points > 0) earned += e.points; else spent -= e.points;
                if (type == 1 && e.points <= 0 || type == 2 && e.points >= 0) continue;
                items.add(map("points", String.valueOf(e.points), "description", e.description, "date_added", e.date_added));
            }
            Collections.sort(items, (a, b) -> ((String) b.get("date_added")).compareTo((String) a.get("date_added")));
            Map<String, Object> m = vo("items", items, x);
            m.put("summary", map("total", c.point, "earned", earned, "spent", spent));
            return m;
        });
        routes.put("customer/getCoupons", x -> {
            Customer c = x.need();
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = st.data.coupons.size() - 1; i >= 0; i--) {
                Coupon cp = st.data.coupons.get(i);
                if (cp.customer_id != c.customer_id) continue;
                String status = "active".equals(cp.status) && cp.date_end.before(new Date()) ? "expired" : cp.status;
                out.add(map("coupon_name", cp.coupon_name, "coupon_image", cp.coupon_image, "status", status,
                        "date_start", cp.date_start, "date_end", cp.date_end));
            }
            return vo("offer_coupons", out, x);
        });
        routes.put("customer/getDrawItems", x -> st.data.draw_items);
        routes.put("customer/getDrawHistory", x -> {
            Customer c = x.need();
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = st.data.draw_history.size() - 1; i >= 0; i--) {
                DrawEntry e = st.data.draw_history.get(i);
                if (e.customer_id != c.customer_id) continue;
                out.add(map("prize_name", e.prize_name, "product_image", e.product_image, "date_added", e.date_added));
            }
            return vo("lucky_draw_history_list", out, x);
        });
        routes.put("customer/addReadingReward", x -> {
            Customer c = x.need();
            Blog b = blog(x.str("blog_id"));
            if (b == null) throw new ApiError("E3031", "文章不存在");
            if (!c.read_blogs.add(String.valueOf(b.blog_id))) throw new ApiError("E3030", "已领取过该文章的阅读奖励");
            st.addPoints(c, st.data.reading_reward, "阅读奖励：" + b.title);
            return map("points", st.data.reading_reward);
        });

        routes.put("device/saveDeviceToken", x -> {
            x.need().device_token = x.str("token");
            return null;
        });
        routes.put("device/versionCheck", x -> st.data.version);
        routes.put("store/getOnLineStores", x -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store s : st.data.stores) out.add(map("store_id", s.store_id, "name", s.name));
            return map("stores", out);
        });

        routes.put("blog/getBlogs", x -> {
            List<Blog> list = new ArrayList<>();
            for (Blog b : st.data.blogs) if (b.store_id == x.storeId) list.add(b);
            Collections.sort(list, (a, b) -> b.date_start.compareTo(a.date_start));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Blog b : list) out.add(blogJson(b));
            return vo("blogs", out, x);
        });
        routes.put("blog/getBlogDetail", x -> {
            Blog b = blog(x.str("blog_id"));
            if (b == null) throw new ApiError("E3031", "文章不存在");
            return blogJson(b);
        });
        routes.put("blog/getMessages", x -> {
            List<Message> list = new ArrayList<Message>(st.data.messages);
            Collections.sort(list, (a, b) -> b.date_created.compareTo(a.date_created));
            return vo("messages", list, x);
        });

        routes.put("product/getProducts", x -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Product p : st.data.products) if (p.store_id == x.storeId && !p.is_disabled) out.add(st.productJson(p, x.customer));
            return vo("products", out, x);
        });
        routes.put("product/getProduct", x -> st.productJson(product(x.num("product_id", 0)), x.customer));
        routes.put("product/getProfileProducts", x -> {
            int min = x.num("min_points", -1), max = x.num("max_points", -1);
            List<Product> list = new ArrayList<>();
            for (Product p : st.data.products) {
                if (p.store_id == x.storeId && !p.is_disabled && (min < 0 || p.points >= min) && (max < 0 || p.points <= max)) {
                    list.add(p);
                }
            }
            Collections.sort(list, (a, b) -> a.points - b.points);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Product p : list) out.add(st.productJson(p, x.customer));
            return vo("products", out, x);
        });
        routes.put("product/getLikeProducts", x -> {
            Customer c = x.need();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Product p : st.data.products) if (c.likes.contains(p.product_id)) out.add(st.productJson(p, c));
            return vo("products", out, x);
        });
        routes.put("product/likeProduct", x -> {
            x.need().likes.add(product(x.num("product_id", 0)).product_id);
            return null;
        });
        routes.put("product/unlikeProduct", x -> {
            x.need().likes.remove(x.num("product_id", 0));
            return null;
        });

        routes.put("cart/getProductFromCart", x -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Line l : x.need().cart) out.add(st.cartJson(l));
            return out;
        });
        routes.put("cart/addProductToCart", x -> {
            Customer c = x.need();
            Product p = st.product(x.num("product_id", 0));
            int add = x.num("quantity", 1);
            Line l = p == null ? null : cartLine(c, p.product_id);
            if (add < 1) throw new ApiError("E4002", "商品数量至少为1件");
            checkQuantity(p, add + (l == null ? 0 : l.quantity), x.storeId);
            if (l == null) {
                l = new Line();
                l.product_id = p.product_id;
                c.cart.add(l);
            }
            l.quantity += add;
            return st.cartJson(l);
        });
        routes.put("cart/updateProductFromCart", x -> {
            Customer c = x.need();
            Product p = st.product(x.num("product_id", 0));
            int qty = x.num("quantity", 0);
            checkQuantity(p, qty, p == null ? x.storeId : p.store_id);
            Line l = cartLine(c, p.product_id);
            if (l == null) {
                l = new Line();
                l.product_id = p.product_id;
                c.cart.add(l);
            }
            l.quantity = qty;
            return st.cartJson(l);
        });
        routes.put("cart/deleteProductsFromCart", x -> {
            Customer c = x.need();
            JsonElement list = x.has("products") ? x.args.get("products") : new JsonArray();
            if (list.isJsonPrimitive()) list = JsonParser.parseString(list.getAsString());
            for (JsonElement e : list.getAsJsonArray()) {
                Ctx item = new Ctx();
                item.args = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                int id = e.isJsonObject() ? item.num("product_id", 0) : e.getAsInt();
                Line l = cartLine(c, id);
                if (l != null) c.cart.remove(l);
            }
            return null;
        });

        routes.put("order/getShipMethod", x -> {
            Store s = st.store(x.storeId);
            return Collections.singletonList(map("code", "flat.flat", "title", "快递配送", "cost", s == null ? "10.00" : s.shipping_cost));
        });
        routes.put("order/commitOrderV2", x -> {
            Customer c = x.need();
            JsonElement op = x.has("order_products") ? x.args.get("order_products") : new JsonArray();
            if (op.isJsonPrimitive()) op = JsonParser.parseString(op.getAsString());
            if (op.isJsonObject()) op = op.getAsJsonObject().get("order_products");
            Map<Integer, Integer> qty = new LinkedHashMap<>();
            if (op != null && op.isJsonArray()) {
                for (JsonElement e : op.getAsJsonArray()) {
                    Ctx item = new Ctx();
                    item.args = e.getAsJsonObject();
                    int id = item.num("product_id", 0);
                    qty.put(id, (qty.containsKey(id) ? qty.get(id) : 0) + item.num("quantity", 0));
                }
            }
            if (qty.isEmpty()) throw new ApiError("E3027", "请选择要购买的商品");
            Address a = st.address(c, x.num("address_id", 0));
            if (a == null) throw new ApiError("E3026", "收货地址无效");
            String comment = x.str("comment") == null ? "" : x.str("comment").trim();
            if (comment.length() > 50) throw new ApiError("E3028", "留言不能超过50个字");
            if (!"flat.flat".equals(x.str("shipping_code"))) throw new ApiError("E3029", "配送方式无效");
            Store s = st.store(x.storeId);
            if (s == null) throw new ApiError("E3002", "城市不存在");
            Order o = new Order();
            o.products = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : qty.entrySet()) {
                Product p = st.product(e.getKey());
                checkQuantity(p, e.getValue(), x.storeId);
                Line l = new Line();
                l.product_id = p.product_id;
                l.quantity = e.getValue();
                ShopState.snapshot(l, p);
                o.products.add(l);
            }
            o.shipping = Float.parseFloat(s.shipping_cost);
            int points = ShopState.points(o);
            float money = ShopState.money(o);
            if (points > c.point) throw new ApiError("E3022", "缤豆不足");
            String payment = x.str("payment_method");
            if (money > 0) checkPayment(payment);
            o.order_id = st.nextOrderId++;
            o.customer_id = c.customer_id;
            o.store_id = s.store_id;
            o.address_id = a.address_id;
            o.payment_code = payment == null ? "" : payment;
            o.shipping_code = "flat.flat";
            o.comment = comment;
            o.created = new Date();
            ShopState.addHistory(o, ShopState.PENDING, o.created);
            if (money == 0) ShopState.addHistory(o, ShopState.PAID, o.created);
            if (points > 0) st.addPoints(c, -points, "兑换订单" + o.order_id);
            for (Line l : o.products) {
                Product p = st.product(l.product_id);
                if (p.stock) p.available_qty -= l.quantity;
                Line inCart = cartLine(c, l.product_id);
                if (inCart != null) c.cart.remove(inCart);
            }
            st.data.orders.add(o);
            return map("order_id", o.order_id, "status_id", o.status_id,
                    "total", map("money", String.format(Locale.US, "%.2f", money), "points", points));
        });
        routes.put("order/getOrders", x -> {
            Customer c = x.need();
            String ids = x.str("status_ids");
            List<String> wanted = new ArrayList<>();
            if (ids != null) for (String s : ids.split(",")) if (!s.trim().isEmpty()) wanted.add(s.trim());
            List<Order> list = new ArrayList<>();
            for (Order o : st.data.orders) {
                if (o.customer_id == c.customer_id && (wanted.isEmpty() || wanted.contains(o.status_id))) list.add(o);
            }
            Collections.sort(list, (a, b) -> b.created.equals(a.created) ? b.order_id - a.order_id : b.created.compareTo(a.created));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Order o : list) out.add(st.orderJson(o));
            return vo("orders", out, x);
        });
        routes.put("order/getOrderState", x -> st.orderDetailJson(x.need(), order(x.customer, x.num("order_id", 0))));
        routes.put("order/updateStatus", x -> {
            Customer c = x.need();
            Order o = order(c, x.num("order_id", 0));
            String to = x.str("status_id"), from = o.status_id;
            boolean allowed = ShopState.CANCELED.equals(to) && ShopState.PENDING.equals(from)
                    || ShopState.COMPLETE.equals(to) && ShopState.SHIPPED.equals(from)
                    || ShopState.REFUNDING.equals(to) && "2,3,4,5".contains(from);
            if (!allowed) throw new ApiError("E3024", "当前订单状态不能进行此操作");
            if (ShopState.CANCELED.equals(to)) cancelOrder(c, o);
            ShopState.addHistory(o, to, new Date());
            return st.orderJson(o);
        });
        routes.put("order/payOrderWithPoints", x -> {
            Customer c = x.need();
            Order o = order(c, x.num("order_id", 0));
            if (o.points_paid) throw new ApiError("E3020", "该订单的缤豆已支付");
            if (!ShopState.PENDING.equals(o.status_id)) throw new ApiError("E3024", "当前订单状态不能进行此操作");
            int points = ShopState.points(o);
            if (points > c.point) throw new ApiError("E3022", "缤豆不足");
            if (points > 0) st.addPoints(c, -points, "兑换订单" + o.order_id);
            o.points_paid = true;
            if (ShopState.money(o) == 0) ShopState.addHistory(o, ShopState.PAID, new Date());
            return st.orderJson(o);
        });
        routes.put("order/changeOrderPayment", x -> {
            Order o = order(x.need(), x.num("order_id", 0));
            String code = x.str("payment_code");
            checkPayment(code);
            if (!ShopState.PENDING.equals(o.status_id)) throw new ApiError("E3024", "当前订单状态不能进行此操作");
            o.payment_code = code;
            return null;
        });
        routes.put("order/markPaid", x -> {
            Order o = order(x.need(), x.num("order_id", 0));
            String payment = x.str("payment");
            if (payment != null && !payment.isEmpty()) checkPayment(payment);
            if (ShopState.PENDING.equals(o.status_id)) {
                if (payment != null && !payment.isEmpty()) o.payment_code = payment;
                ShopState.addHistory(o, ShopState.PAID, new Date());
            } else if (!ShopState.PAID.equals(o.status_id)) {
                throw new ApiError("E3024", "当前订单状态不能进行此操作");
            }
            return st.orderJson(o);
        });

        routes.put("address/getAddressList", x -> sortedAddresses(x.need()));
        routes.put("address/getUserDefaultAddress", x -> {
            List<Map<String, Object>> all = sortedAddresses(x.need());
            if (all.isEmpty()) throw new ApiError("E6001", "请先添加收货地址");
            return all.get(0);
        });
        routes.put("address/createAddress", x -> {
            Customer c = x.need();
            Address a = readAddress(c, x.obj("address"), new Address());
            a.address_id = st.nextAddressId++;
            st.data.addresses.add(a);
            fixDefault(c);
            return st.addressJson(a);
        });
        routes.put("address/updateAddress", x -> {
            Customer c = x.need();
            JsonObject in = x.obj("address");
            Ctx ix = new Ctx();
            ix.args = in;
            Address a = st.address(c, ix.num("address_id", 0));
            if (a == null) throw new ApiError("E6006", "地址不存在");
            readAddress(c, in, a);
            fixDefault(c);
            return st.addressJson(a);
        });
        routes.put("address/deleteAddress", x -> {
            Customer c = x.need();
            Address a = st.address(c, x.num("address_id", 0));
            if (a == null) throw new ApiError("E6006", "地址不存在");
            st.data.addresses.remove(a);
            fixDefault(c);
            return null;
        });

        routes.put("appdownload/getAppList", x -> st.data.apps);
        routes.put("appdownload/sendAppRecord", x -> {
            Customer c = x.need();
            AppRecord r = new AppRecord();
            r.app_id = x.num("app_id", 0);
            r.customer_id = c.customer_id;
            r.card_no = x.str("card_no");
            r.status = x.num("status", 0);
            r.date_added = ShopState.now();
            if (r.status < 1 || r.status > 6) throw new ApiError("E5004", "下载状态无效");
            st.appRecords.add(r);
            return null;
        });
        routes.put("appdownload/addCoupon", x -> {
            Customer c = x.need();
            if (!c.card_number.equals(x.str("card_no"))) throw new ApiError("E5002", "会员卡号不符");
            JsonElement ids = x.has("app_ids") ? x.args.get("app_ids") : new JsonArray();
            if (ids.isJsonPrimitive()) ids = JsonParser.parseString(ids.getAsString());
            boolean known = false;
            for (JsonElement e : ids.getAsJsonArray()) {
                for (ShopState.App app : st.data.apps) known |= app.id.equals(e.getAsString());
            }
            if (!known) throw new ApiError("E5003", "没有可领奖的下载记录");
            if (c.download_coupon) throw new ApiError("E5001", "已领取过下载奖励");
            c.download_coupon = true;
            int days = st.data.download_coupon.get("days").getAsInt();
            Date start = new Date(), end = new Date(start.getTime() + days * 86400000L);
            Coupon cp = new Coupon();
            cp.customer_id = c.customer_id;
            cp.coupon_name = st.data.download_coupon.get("title").getAsString();
            cp.coupon_image = url() + "image/coupon_download.png";
            cp.status = "active";
            cp.date_start = start;
            cp.date_end = end;
            st.data.coupons.add(cp);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            return map("title", cp.coupon_name, "start_time", f.format(start), "end_time", f.format(end));
        });
    }
}
