// Replaces the shop's backend for tests and the start command: its data, kept in memory and seeded from seed.json.
package cn.jalnoria.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.*;
import java.text.SimpleDateFormat;
import java.util.*;

class ShopState {
    static final String PENDING = "1", PROCESSING = "2", SHIPPED = "3", PAID = "4", COMPLETE = "5",
            CANCELED = "7", REFUNDING = "8", REFUNDED = "9";
    static final Map<String, String> STATUS_NAMES = new HashMap<>();
    static {
        String[] s = {PENDING, "待付款", PROCESSING, "处理中", SHIPPED, "已发货", PAID, "已付款", COMPLETE, "已完成",
                CANCELED, "已取消", REFUNDING, "退款中", REFUNDED, "已退款"};
        for (int i = 0; i < s.length; i += 2) STATUS_NAMES.put(s[i], s[i + 1]);
    }

    static class Customer {
        int customer_id, point, store_id = -1;
        Integer location_id;
        String telephone, password, firstname, realname, birthday, gender, industry, company, email, interest,
                card_number, jalnoria_id, avatar, device_token;
        boolean download_coupon;
        Set<String> read_blogs = new HashSet<>();
        Set<Integer> likes = new HashSet<>();
        List<Line> cart = new ArrayList<>();
    }
    static class Store { int store_id; String name, shipping_cost; }
    static class Loc { int location_id, parent_id, level; String name; }
    static class Blog { int blog_id, store_id; String title, description, content, hyperlink, image, date_start, date_end; }
    static class Product {
        int product_id, store_id, points, available_qty, maximum;
        float price;
        boolean stock, is_disabled;
        String name, image, description;
    }
    static class Line { int product_id, quantity, points; float price; String name; }
    static class Address { int address_id, customer_id, location_id; boolean is_default; String chinesename, mobile, address_1; }
    static class History { String order_status_id; Date created; }
    static class Order {
        int order_id, customer_id, store_id, address_id;
        String status_id, payment_code, shipping_code, comment;
        Date created;
        float shipping;
        boolean points_paid = true;
        Integer point_total; // set in the seed where a discount made it differ from the products' points
        List<Line> products;
        List<History> history = new ArrayList<>();
    }
    static class Coupon { int customer_id; String coupon_name, coupon_image, status; Date date_start, date_end; }
    static class PointEntry { int customer_id, points; String description, date_added; }
    static class DrawEntry { int customer_id; String prize_name, product_image, date_added; }
    static class Message { String customer_name, content, customer_avatar, department_name; Date date_created; }
    static class App { String id, name, logo, desc, downloadurl_android; }
    static class AppRecord { int app_id, customer_id, status; String card_no, date_added; }
    static class Like { int customer_id, product_id; }

    static class Seed {
        List<Customer> customers;
        List<Store> stores;
        List<Loc> locations;
        List<Address> addresses;
        List<Blog> blogs;
        List<Product> products;
        List<Like> likes;
        List<Order> orders;
        List<PointEntry> point_history;
        List<Coupon> coupons;
        JsonArray draw_items;
        List<DrawEntry> draw_history;
        List<Message> messages;
        List<App> apps;
        JsonObject download_coupon, version;
        int reading_reward;
    }

    final Seed data;
    final Map<String, Integer> sessions = new HashMap<>();
    final List<AppRecord> appRecords = new ArrayList<>();
    int nextAddressId = 100, nextOrderId = 2000;

    ShopState(String baseUrl, Gson gson) {
        data = gson.fromJson(readSeed().replace("{base}", baseUrl), Seed.class);
        for (Product p : data.products) if (p.image == null) p.image = baseUrl + "image/product" + p.product_id + ".png";
        for (Like l : data.likes) customer(l.customer_id).likes.add(l.product_id);
        for (Order o : data.orders) {
            for (Line l : o.products) snapshot(l, product(l.product_id));
            o.shipping = Float.parseFloat(store(o.store_id).shipping_cost);
            String status = o.status_id;
            addHistory(o, PENDING, o.created);
            if (!PENDING.equals(status)) addHistory(o, status, o.created);
        }
    }

    private static String readSeed() {
        try (InputStream in = ShopState.class.getResourceAsStream("seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("seed.json is not on the class path", e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static void snapshot(Line l, Product p) {
        l.name = p.name;
        l.price = p.price;
        l.points = p.points;
    }

    static void addHistory(Order o, String status, Date when) {
        History h = new History();
        h.order_status_id = status;
        h.created = when;
        o.history.add(0, h);
        o.status_id = status;
    }

    Customer customer(int id) {
        for (Customer c : data.customers) if (c.customer_id == id) return c;
        return null;
    }

    Store store(int id) {
        for (Store s : data.stores) if (s.store_id == id) return s;
        return null;
    }

    Product product(int id) {
        for (Product p : data.products) if (p.product_id == id) return p;
        return null;
    }

    Loc loc(int id) {
        for (Loc l : data.locations) if (l.location_id == id) return l;
        return null;
    }

    Address address(Customer c, int id) {
        for (Address a : data.addresses) if (a.address_id == id && a.customer_id == c.customer_id) return a;
        return null;
    }

    List<Address> addresses(Customer c) {
        List<Address> r = new ArrayList<>();
        for (Address a : data.addresses) if (a.customer_id == c.customer_id) r.add(a);
        return r;
    }

    Order order(Customer c, int id) {
        for (Order o : data.orders) if (o.order_id == id && o.customer_id == c.customer_id) return o;
        return null;
    }

    void addPoints(Customer c, int points, String description) {
        c.point += points;
        PointEntry e = new PointEntry();
        e.customer_id = c.customer_id;
        e.points = points;
        e.description = description;
        e.date_added = now();
        data.point_history.add(e);
    }

    static float money(Order o) {
        float sum = o.shipping;
        for (Line l : o.products) sum += l.price * l.quantity;
        return Math.round(sum * 100) / 100f;
    }

    static int points(Order o) {
        if (o.point_total != null) return o.point_total;
        int sum = 0;
        for (Line l : o.products) sum += l.points * l.quantity;
        return sum;
    }

    // ---- JSON views (the model classes' field names are the JSON names)

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    Map<String, Object> locationJson(Integer id) {
        Loc l = id == null ? null : loc(id);
        return l == null ? null : map("location_id", l.location_id, "parent_id", l.parent_id, "name", l.name, "level", l.level);
    }

    Map<String, Object> customerJson(Customer c) {
        return map("customer_id", c.customer_id, "telephone", c.telephone, "avatar", c.avatar, "point", c.point,
                "jalnoria_id", c.jalnoria_id, "card_number", c.card_number, "firstname", c.firstname, "realname", c.realname, "birthday", c.birthday,
                "gender", c.gender, "industry", c.industry, "company", c.company, "email", c.email, "interest", c.interest,
                "location", locationJson(c.location_id));
    }

    String fullAddress(Address a) {
        StringBuilder sb = new StringBuilder();
        for (Loc l = loc(a.location_id); l != null; l = loc(l.parent_id)) {
            if (sb.indexOf(l.name) != 0) sb.insert(0, l.name); // 上海市 is both province and city
        }
        return sb.append(a.address_1).toString();
    }

    Map<String, Object> addressJson(Address a) {
        return map("address_id", a.address_id, "chinesename", a.chinesename, "mobile", a.mobile, "address_1", a.address_1,
                "full_address", fullAddress(a), "is_default", a.is_default, "location_id", a.location_id,
                "location", locationJson(a.location_id));
    }

    Map<String, Object> productJson(Product p, Customer c) {
        return map("product_id", p.product_id, "name", p.name, "image", p.image,
                "images", Collections.singletonList(map("thumb_large", p.image)), "price", p.price, "points", p.points,
                "description", p.description, "stock", p.stock, "available_qty", p.available_qty, "maximum", p.maximum,
                "is_disabled", p.is_disabled, "is_liked", c != null && c.likes.contains(p.product_id));
    }

    Map<String, Object> cartJson(Line l) {
        Product p = product(l.product_id);
        return map("product_id", p.product_id, "name", p.name, "thumb", p.image, "price", p.price, "points", p.points,
                "quantity", l.quantity, "available_qty", p.available_qty, "stock", p.stock, "maximum", p.maximum,
                "is_disabled", p.is_disabled);
    }

    List<Map<String, Object>> orderProducts(Order o) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Line l : o.products) {
            r.add(map("product_id", l.product_id, "name", l.name, "image", product(l.product_id).image, "price", l.price,
                    "points", l.points, "quantity", l.quantity));
        }
        return r;
    }

    Map<String, Object> orderJson(Order o) {
        return map("order_id", o.order_id, "status_id", Integer.valueOf(o.status_id), "status", STATUS_NAMES.get(o.status_id),
                "price_total", money(o), "point_total", points(o), "payment_code", o.payment_code, "created", o.created,
                "products", orderProducts(o));
    }

    Map<String, Object> orderDetailJson(Customer c, Order o) {
        Address a = address(c, o.address_id);
        List<Map<String, Object>> history = new ArrayList<>();
        for (History h : o.history) {
            history.add(map("order_status_id", h.order_status_id, "status", STATUS_NAMES.get(h.order_status_id), "created", h.created));
        }
        float sub = money(o) - o.shipping;
        List<Map<String, Object>> money = Arrays.asList(total("sub_total", "商品金额", sub),
                total("shipping", "运费", o.shipping), total("total", "合计", money(o)));
        return map("order_id", String.valueOf(o.order_id), "status_id", o.status_id, "status", STATUS_NAMES.get(o.status_id),
                "created", o.created, "price_total", money(o), "point_total", points(o), "payment_code", o.payment_code,
                "comment", o.comment, "shipping_info", a == null ? map() : addressJson(a), "history", history,
                "products", orderProducts(o), "totals", map("money", money));
    }

    private static Map<String, Object> total(String code, String title, float value) {
        return map("code", code, "title", title, "value", String.format(Locale.US, "%.2f", value));
    }
}
