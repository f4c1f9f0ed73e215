// Stand-in for the app's backend: the HTTPS API under /v1/ and its images, state in memory, seeded from seed.txt.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static server.Json.obj;

/**
 * Loads its fixed data once from seed lines in the constructor: version, areas, products,
 * companies and ads. It also draws a one-colour PNG for each seeded logo path and keeps it in the
 * image map. After start, each HTTPS request to a path outside /v1/ gets a stored image. Every
 * other request has its query, URL-encoded or multipart body read into a Req and is then routed
 * while holding the object's lock, so the maps and lists change for one request at a time. The
 * test hooks take that same lock. Money is kept in cents and replied as yuan strings. Each JSON
 * reply carries result 0 or 1 with a message, and a paged list adds a Link header to its next
 * page.
 */
public class BackendServer {

    private static final String[] STORE_FIELDS = {"name", "store_type", "adcode", "address", "longitude",
            "latitude", "realname", "identity", "photo", "license"};
    private static final ZoneId ZONE = ZoneId.systemDefault();

    private static class User { String mobile, pwdMd5; long credit, money; }
    private static class Store { String mobile; int status; Map<String, String> f = new LinkedHashMap<String, String>(); }
    private static class Card { String id, owner, bank, houseBank, name, mobile, number; }
    private static class Withdrawal { String id, owner, remark, createdAt; Card card; long money, have; int status; }
    private static class Product { String code, brandId, brand, logo; long bonus; }
    private static class Sweep { String id, owner; Product p; long at; boolean moved; }
    private static class Exchange { String id, owner; long price, at; }
    private static class Company { String id, name, logo; }
    private static class Ad { int id; Company company; long at; String title, content; }
    private static class Image { String type; byte[] data; Image(String t, byte[] d) { type = t; data = d; } }

    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Store> stores = new HashMap<String, Store>();
    private final List<Card> cards = new ArrayList<Card>();
    private final List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
    private final List<Sweep> sweeps = new ArrayList<Sweep>();
    private final List<Exchange> exchanges = new ArrayList<Exchange>();
    private final Map<String, Product> products = new LinkedHashMap<String, Product>();
    private final Map<String, Company> companies = new LinkedHashMap<String, Company>();
    private final List<Ad> ads = new ArrayList<Ad>();
    private final Map<String, String[]> areas = new HashMap<String, String[]>();
    private final Map<String, Image> images = new HashMap<String, Image>();
    private String versionName, versionUrl, versionDesc;
    private int nextId = 1;
    private final Random random = new Random();

    private HttpsServer server;
    private ExecutorService pool;

    /** Loads the seed (system property yiding.seed, else seed.txt on the class path, else stubs/server/seed.txt). */
    public BackendServer() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(open("seed.txt", "yiding.seed"),
                StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", line.startsWith("ad|") ? 6 : -1);
                if (f[0].equals("version")) {
                    versionName = f[1]; versionUrl = f[2]; versionDesc = f[3];
                } else if (f[0].equals("area")) {
                    areas.put(f[1], new String[]{f[2], f[3], f[4]});
                } else if (f[0].equals("product")) {
                    Product p = new Product();
                    p.code = f[1]; p.brandId = f[2]; p.brand = f[3]; p.logo = f[4]; p.bonus = cents(f[5]);
                    products.put(p.code, p);
                    logo(p.logo);
                } else if (f[0].equals("company")) {
                    Company c = new Company();
                    c.id = f[1]; c.name = f[2]; c.logo = f[3];
                    companies.put(c.id, c);
                    logo(c.logo);
                } else if (f[0].equals("ad")) {
                    Ad a = new Ad();
                    a.id = Integer.parseInt(f[1]); a.company = companies.get(f[2]);
                    a.at = Long.parseLong(f[3]); a.title = f[4]; a.content = f[5];
                    ads.add(a);
                }
            }
        }
    }

    // ---- what the test, the backend's staff or the SMS gateway do ----

    /** Starts on the loopback address; port 0 picks a free port. Key store: yiding.keystore, class path or stubs/server/. */
    public synchronized BackendServer start(int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = open("localhost.jks", "yiding.keystore")) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
        return this;
    }

    public synchronized int port() {
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to mobile for type register, reset or withdrawal; null once used or never sent. */
    public synchronized String lastCode(String mobile, String type) {
        return codes.get(mobile + "|" + type);
    }

    /** Staff review: 1 approved, -1 rejected, 0 under review. */
    public synchronized void setStoreStatus(String mobile, int status) {
        Store s = stores.get(mobile);
        if (s == null) throw new IllegalArgumentException("no store for " + mobile);
        s.status = status;
    }

    /** Records a scan of a seeded product code at the given time, as POST sweeps does now. */
    public synchronized void addSweep(String mobile, String code, long epochSeconds) {
        User u = users.get(mobile);
        Product p = products.get(code);
        if (u == null || p == null) throw new IllegalArgumentException("no user " + mobile + " or product " + code);
        sweep(u, p, epochSeconds);
    }

    /** Names the app version the backend offers at versions/android. */
    public synchronized void setVersion(String version) {
        versionName = version;
        versionUrl = "apk/yiding-" + version + ".apk";
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Backend stand-in: https://localhost:" + s.port() + "/v1/ (images under https://localhost:"
                + s.port() + "/)");
    }

    // ---- HTTP ----

    private static class Req {
        HttpExchange ex;
        String method, host;
        String[] seg;
        Map<String, String> p = new HashMap<String, String>();
        Map<String, String> fileNames = new HashMap<String, String>();
        Map<String, byte[]> files = new HashMap<String, byte[]>();

        String p(String name) {
            String v = p.get(name);
            return v == null ? "" : v;
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/v1/")) {
                Image img;
                synchronized (this) {
                    img = images.get(path.substring(1));
                }
                if (img == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, img.type, img.data);
                return;
            }
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod();
            r.seg = path.substring(4).split("/");
            r.host = ex.getRequestHeaders().getFirst("Host");
            if (r.host == null) r.host = "localhost:" + port();
            form(ex.getRequestURI().getRawQuery(), r.p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) multipart(body, type, r);
            else form(new String(body, StandardCharsets.UTF_8), r.p);
            Map<String, Object> reply;
            synchronized (this) {
                reply = route(r);
            }
            if (reply == null) send(ex, 404, "application/json; charset=utf-8", json(fail("接口不存在")));
            else send(ex, 200, "application/json; charset=utf-8", json(reply));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(fail("服务器错误")));
        } finally {
            ex.close();
        }
    }

    private static byte[] json(Object o) {
        return Json.write(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }

    private Map<String, Object> route(Req r) {
        String[] s = r.seg;
        String m = r.method;
        int n = s.length;
        boolean get = m.equals("GET"), post = m.equals("POST"), put = m.equals("PUT");
        if (s[0].equals("codes") && n == 1 && post) return postCode(r);
        if (s[0].equals("users") && n == 1 && post) return postUser(r);
        if (s[0].equals("users") && n == 2 && put) return putUser(r, s[1]);
        if (s[0].equals("versions") && n == 2 && get) {
            return ok("ok", "version", obj("version", versionName, "url", "https://" + r.host + "/" + versionUrl,
                    "description", versionDesc));
        }
        User u = users.get(r.header("mobile"));
        if (u == null) return fail("手机号未注册");
        if (!r.header("token").equals(md5(u.mobile + u.pwdMd5))) return fail("密码错误");
        if ((s[0].equals("stores") || s[0].equals("users")) && n == 2 && !s[1].equals(u.mobile)) return fail("无权访问");

        if (s[0].equals("stores") && n == 2 && get) {
            if (r.p("exchange").equals("1")) exchange(u);
            Store st = stores.get(u.mobile);
            return st == null ? ok("请完善店铺信息", "store", obj()) : ok("获取成功", "store", storeJson(st));
        }
        if (s[0].equals("stores") && n == 1 && post) return saveStore(r, u, false);
        if (s[0].equals("stores") && n == 2 && put) return saveStore(r, u, true);
        if (s[0].equals("users") && n == 2 && get) {
            if (r.p("exchange").equals("1")) exchange(u);
            return ok("获取成功", "user", userJson(u));
        }
        if (s[0].equals("bankcards") && n == 1 && get) {
            List<Object> list = new ArrayList<Object>();
            for (Card c : cards) if (c.owner.equals(u.mobile)) list.add(cardJson(c));
            return ok("获取成功", "bankcards", list);
        }
        if (s[0].equals("bankcards") && n == 1 && post) return postCard(r, u);
        if (s[0].equals("withdrawals") && n == 1 && get) {
            List<Withdrawal> mine = new ArrayList<Withdrawal>();
            for (Withdrawal w : withdrawals) if (w.owner.equals(u.mobile)) mine.add(0, w);
            List<Object> list = new ArrayList<Object>();
            for (Withdrawal w : page(r, mine, "withdrawals")) list.add(withdrawalJson(w));
            return ok("获取成功", "withdrawals", list);
        }
        if (s[0].equals("withdrawals") && n == 1 && post) return postWithdrawal(r, u);
        if (s[0].equals("sweeps") && n == 1 && get) return getSweeps(r, u);
        if (s[0].equals("sweeps") && n == 1 && post) {
            Product p = products.get(r.p("sweep[code]"));
            if (p == null) return fail("无效的商品码");
            Sweep sw = sweep(u, p, Instant.now().getEpochSecond());
            return ok("扫码成功，获得红包" + yuan(p.bonus) + "元", "sweep", sweepJson(sw),
                    "user", userJson(u));
        }
        if (s[0].equals("sweeps") && n == 2 && s[1].equals("report") && get) return getReport(r, u);
        if (s[0].equals("exchanges") && n == 1 && get) {
            List<Exchange> mine = new ArrayList<Exchange>();
            for (Exchange e : exchanges) if (e.owner.equals(u.mobile)) mine.add(0, e);
            List<Object> list = new ArrayList<Object>();
            for (Exchange e : page(r, mine, "exchanges")) {
                list.add(obj("id", e.id, "price", yuan(e.price), "remark", "红包转入钱包", "created_at", "" + e.at));
            }
            return ok("获取成功", "exchanges", list);
        }
        if (s[0].equals("ads") && n == 1 && get) return adList(r, null, "ads");
        if (s[0].equals("ads") && n == 2 && get) {
            for (Ad a : ads) {
                if (String.valueOf(a.id).equals(s[1])) {
                    Map<String, Object> j = adJson(a);
                    j.put("content", a.content);
                    return ok("获取成功", "ad", j);
                }
            }
            return fail("消息不存在");
        }
        if (s[0].equals("companies") && n == 3 && s[2].equals("ads") && get) {
            return adList(r, s[1], "companies/" + s[1] + "/ads");
        }
        return null;
    }

    // ---- endpoints ----

    private Map<String, Object> postCode(Req r) {
        String mobile = r.p("mobile"), type = r.p("type");
        if (!mobile.matches("\\d{11}")) return fail("手机号格式不正确");
        if (!Arrays.asList("register", "reset", "withdrawal").contains(type)) return fail("验证码类型错误");
        if (type.equals("register") && users.containsKey(mobile)) return fail("手机号已注册");
        if (!type.equals("register") && !users.containsKey(mobile)) return fail("手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "|" + type, code);
        System.out.println("SMS to " + mobile + ": 【宜订APP】您的宜订验证码是" + code + ", " + type);
        return ok(r.p("voice").equals("1") ? "语音验证码已发送，请注意接听" : "验证码已发送");
    }

    private boolean useCode(String mobile, String type, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile + "|" + type))) return false;
        codes.remove(mobile + "|" + type);
        return true;
    }

    private Map<String, Object> postUser(Req r) {
        String mobile = r.p("mobile");
        if (users.containsKey(mobile)) return fail("手机号已注册");
        if (r.p("password").isEmpty()) return fail("密码不能为空");
        if (!useCode(mobile, "register", r.p("code"))) return fail("验证码错误");
        User u = new User();
        u.mobile = mobile;
        u.pwdMd5 = md5(r.p("password"));
        users.put(mobile, u);
        return ok("注册成功");
    }

    private Map<String, Object> putUser(Req r, String mobile) {
        User u = users.get(mobile);
        if (u == null) return fail("手机号未注册");
        if (r.p("password").isEmpty()) return fail("密码不能为空");
        if (!useCode(mobile, "reset", r.p("code"))) return fail("验证码错误");
        u.pwdMd5 = md5(r.p("password"));
        return ok("密码修改成功");
    }

    private Map<String, Object> saveStore(Req r, User u, boolean update) {
        Store old = stores.get(u.mobile);
        if (update && old == null) return fail("店铺不存在");
        Store st = new Store();
        st.mobile = u.mobile;
        for (String k : STORE_FIELDS) {
            String v = r.p("store[" + k + "]");
            byte[] file = r.files.get("store[" + k + "]");
            if (file != null) {
                String name = r.fileNames.get("store[" + k + "]").toLowerCase();
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
                v = "uploads/" + (nextId++) + ext;
                images.put(v, new Image(ext.equals(".png") ? "image/png" : "image/jpeg", file));
            }
            boolean keep = old != null && v.isEmpty() && (update || k.equals("photo") || k.equals("license"));
            st.f.put(k, keep ? old.f.get(k) : v);
        }
        String[] area = areas.get(st.f.get("adcode"));
        st.f.put("province", area == null ? "" : area[0]);
        st.f.put("city", area == null ? "" : area[1]);
        st.f.put("region", area == null ? "" : area[2]);
        stores.put(u.mobile, st);
        return ok(update ? "修改成功，请等待审核" : "提交成功，请等待审核", "store", storeJson(st));
    }

    private Map<String, Object> postCard(Req r, User u) {
        Card c = new Card();
        c.owner = u.mobile;
        c.bank = r.p("bankcard[bank]");
        c.houseBank = r.p("bankcard[house_bank]");
        c.name = r.p("bankcard[name]");
        c.mobile = r.p("bankcard[mobile]");
        c.number = r.p("bankcard[card_number]");
        if (c.bank.isEmpty() || c.name.isEmpty() || c.number.length() < 4) return fail("请填写完整的银行卡信息");
        c.id = "" + (nextId++);
        cards.add(c);
        return ok("添加成功", "bankcard", cardJson(c));
    }

    private Map<String, Object> postWithdrawal(Req r, User u) {
        if (!r.p("code").equals(codes.get(u.mobile + "|withdrawal"))) return fail("验证码错误");
        Store st = stores.get(u.mobile);
        if (st == null || st.status != 1) return fail("店铺未通过审核，不能提现");
        Card card = null;
        for (Card c : cards) if (c.owner.equals(u.mobile) && c.id.equals(r.p("withdrawal[bankcard_id]"))) card = c;
        if (card == null) return fail("银行卡不存在");
        long money;
        try {
            money = cents(r.p("withdrawal[money]"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) return fail("提现金额不正确");
        if (money > u.money) return fail("余额不足");
        useCode(u.mobile, "withdrawal", r.p("code"));
        Withdrawal w = new Withdrawal();
        w.id = "" + (nextId++);
        w.owner = u.mobile;
        w.card = card;
        w.money = money;
        w.have = u.money;
        w.remark = r.p("withdrawal[remark]");
        w.createdAt = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(
                Instant.now().truncatedTo(ChronoUnit.SECONDS).atZone(ZONE).toOffsetDateTime());
        withdrawals.add(w);
        u.money -= money;
        return ok("提现申请已提交", "withdrawal", withdrawalJson(w));
    }

    private Map<String, Object> getSweeps(Req r, User u) {
        long[] range = range(r);
        String brand = r.p("filter[brand_id]");
        List<Sweep> mine = new ArrayList<Sweep>();
        long total = 0;
        for (Sweep s : sweeps) {
            if (s.owner.equals(u.mobile) && s.at >= range[0] && s.at < range[1]
                    && (brand.isEmpty() || brand.equals(s.p.brandId))) {
                mine.add(s);
                total += s.p.bonus;
            }
        }
        sortNewest(mine);
        List<Object> list = new ArrayList<Object>();
        for (Sweep s : page(r, mine, "sweeps", "filter[start]", "filter[end]", "filter[brand_id]")) list.add(sweepJson(s));
        return ok("获取成功", "total_price", yuan(total), "sweeps", list);
    }

    private Map<String, Object> getReport(Req r, User u) {
        long[] range = range(r);
        Map<String, long[]> sums = new LinkedHashMap<String, long[]>();
        Map<String, Product> brands = new HashMap<String, Product>();
        long total = 0;
        for (Sweep s : sweeps) {
            if (s.owner.equals(u.mobile) && s.at >= range[0] && s.at < range[1]) {
                if (!sums.containsKey(s.p.brandId)) sums.put(s.p.brandId, new long[1]);
                sums.get(s.p.brandId)[0] += s.p.bonus;
                brands.put(s.p.brandId, s.p);
                total += s.p.bonus;
            }
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, long[]> e : sums.entrySet()) {
            Product p = brands.get(e.getKey());
            long sum = e.getValue()[0];
            double percent = total == 0 ? 0 : Math.round(sum * 10000.0 / total) / 10000.0;
            rows.add(obj("brand", p.brand, "brand_id", p.brandId, "price", yuan(sum), "logo", p.logo, "percent", percent));
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare((Double) b.get("percent"), (Double) a.get("percent"));
            }
        });
        return ok("获取成功", "total_price", yuan(total), "reports",
                new ArrayList<Object>(page(r, rows, "sweeps/report", "filter[start]", "filter[end]")));
    }

    private Map<String, Object> adList(Req r, String companyId, String path) {
        List<Ad> list = new ArrayList<Ad>();
        for (Ad a : ads) if (companyId == null || a.company.id.equals(companyId)) list.add(a);
        Collections.sort(list, new Comparator<Ad>() {
            @Override
            public int compare(Ad a, Ad b) {
                return a.at != b.at ? Long.compare(b.at, a.at) : Integer.compare(b.id, a.id);
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (Ad a : page(r, list, path)) out.add(adJson(a));
        return ok("获取成功", "ads", out);
    }

    // ---- rules ----

    private Sweep sweep(User u, Product p, long at) {
        Sweep s = new Sweep();
        s.id = "" + (nextId++);
        s.owner = u.mobile;
        s.p = p;
        s.at = at;
        sweeps.add(s);
        u.credit += p.bonus;
        return s;
    }

    /** Moves the bonus of the sweeps of months before the current one into the wallet, as one exchanges record. */
    private void exchange(User u) {
        long monthStart = LocalDate.now(ZONE).withDayOfMonth(1).atStartOfDay(ZONE).toEpochSecond();
        long sum = 0;
        for (Sweep s : sweeps) {
            if (s.owner.equals(u.mobile) && !s.moved && s.at < monthStart) {
                s.moved = true;
                sum += s.p.bonus;
            }
        }
        if (sum == 0) return;
        Exchange e = new Exchange();
        e.id = "" + (nextId++);
        e.owner = u.mobile;
        e.price = -sum;
        e.at = Instant.now().getEpochSecond();
        exchanges.add(e);
        u.credit -= sum;
        u.money += sum;
    }

    /** filter[start] and filter[end] (yyyy-MM-dd, whole days, inclusive) as [from, to) epoch seconds. */
    private static long[] range(Req r) {
        String start = r.p("filter[start]"), end = r.p("filter[end]");
        return new long[]{
                start.isEmpty() ? Long.MIN_VALUE : LocalDate.parse(start).atStartOfDay(ZONE).toEpochSecond(),
                end.isEmpty() ? Long.MAX_VALUE : LocalDate.parse(end).plusDays(1).atStartOfDay(ZONE).toEpochSecond()};
    }

    private static void sortNewest(List<Sweep> list) {
        Collections.sort(list, new Comparator<Sweep>() {
            @Override
            public int compare(Sweep a, Sweep b) {
                return Long.compare(b.at, a.at);
            }
        });
    }

    /** One page (pageinfo[page]/page, pageinfo[limit]/limit, default 10); a Link header names the next one. */
    private static <T> List<T> page(Req r, List<T> all, String path, String... filters) {
        int page = number(r.p.containsKey("page") ? r.p("page") : r.p("pageinfo[page]"), 1);
        int limit = number(r.p.containsKey("limit") ? r.p("limit") : r.p("pageinfo[limit]"), 10);
        int from = (int) Math.min((long) (page - 1) * limit, all.size());
        int to = Math.min(from + limit, all.size());
        if (to < all.size()) {
            StringBuilder next = new StringBuilder("https://").append(r.host).append("/v1/").append(path)
                    .append("?page=").append(page + 1).append("&limit=").append(limit);
            for (String f : filters) {
                if (r.p.containsKey(f)) next.append('&').append(enc(f)).append('=').append(enc(r.p(f)));
            }
            r.ex.getResponseHeaders().add("Link", "<" + next + ">; rel=\"next\"");
        }
        return all.subList(from, to);
    }

    private static int number(String s, int dflt) {
        try {
            int n = Integer.parseInt(s.trim());
            return n > 0 ? n : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    // ---- replies ----

    private static Map<String, Object> ok(String message, Object... payload) {
        Map<String, Object> m = obj("result", 0, "message", message);
        m.putAll(obj(payload));
        return m;
    }

    private static Map<String, Object> fail(String message) {
        return obj("result", 1, "message", message);
    }

    private static Map<String, Object> storeJson(Store s) {
        Map<String, Object> m = obj("status", "" + s.status, "mobile", s.mobile);
        m.putAll(s.f);
        return m;
    }

    private static Map<String, Object> userJson(User u) {
        return obj("mobile", u.mobile, "credit", yuan(u.credit), "money", yuan(u.money));
    }

    private static Map<String, Object> cardJson(Card c) {
        return obj("id", c.id, "status", "0", "bank", c.bank, "house_bank", c.houseBank, "name", c.name,
                "mobile", c.mobile, "card_number", c.number);
    }

    private static Map<String, Object> withdrawalJson(Withdrawal w) {
        Map<String, Object> m = cardJson(w.card);
        m.putAll(obj("id", w.id, "status", "" + w.status, "money", yuan(w.money), "have_money", yuan(w.have),
                "remark", w.remark, "created_at", w.createdAt));
        return m;
    }

    private static Map<String, Object> sweepJson(Sweep s) {
        return obj("id", s.id, "remark", "扫码红包", "brand", s.p.brand, "brand_id", s.p.brandId, "price",
                yuan(s.p.bonus), "logo", s.p.logo, "created_at", s.at);
    }

    private static Map<String, Object> adJson(Ad a) {
        return obj("id", "" + a.id, "company_id", a.company.id, "company_logo", a.company.logo, "company_name",
                a.company.name, "title", a.title, "created_at", "" + a.at);
    }

    // ---- helpers ----

    private static long cents(String yuan) {
        return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
    }

    private static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static InputStream open(String name, String property) throws IOException {
        String path = System.getProperty(property);
        if (path != null) return new FileInputStream(path);
        InputStream in = BackendServer.class.getResourceAsStream(name);
        return in != null ? in : new FileInputStream("stubs/server/" + name);
    }

    /** application/x-www-form-urlencoded (or a query string) into params; a bare name is "". */
    private static void form(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String contentType, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!bm.find()) return;
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find() && data.length > 0) {
                    r.files.put(name.group(1), data);
                    r.fileNames.put(name.group(1), file.group(1));
                } else {
                    r.p.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A seeded logo: an 8x8 PNG of one colour taken from its path. */
    private void logo(String path) throws IOException {
        int rgb = path.hashCode();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 8; y++) {
            raw.write(0);
            for (int x = 0; x < 8; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        images.put(path, new Image("image/png", png.toByteArray()));
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8),
                (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
