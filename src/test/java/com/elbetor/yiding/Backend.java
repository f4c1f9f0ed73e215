package com.elbetor.yiding;

import com.elbetor.yiding.common.utils.MD5Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import server.BackendServer;

/** The backend stand-in, started once for the test run on this machine, and the test's own calls to it. */
public final class Backend {

    public static final BackendServer SERVER = start();

    private Backend() {
    }

    private static BackendServer start() {
        try {
            BackendServer server = new BackendServer().start(0);
            System.setProperty("yiding.host", "https://localhost:" + server.port() + "/");
            return server;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a user as the app would, with the SMS code the backend sent. */
    public static void register(String mobile, String password) {
        call("POST", "codes", null, null, "mobile", mobile, "type", "register", "voice", "0");
        call("POST", "users", null, null, "mobile", mobile, "password", password,
                "code", SERVER.lastCode(mobile, "register"));
    }

    /** Registers a user with a shop in the given review status (1 approved, 0 under review, -1 rejected). */
    public static void registerWithShop(String mobile, String password, String shopName, int status) {
        register(mobile, password);
        call("POST", "stores", mobile, password, "store[name]", shopName, "store[store_type]", "超市",
                "store[adcode]", "450202", "store[address]", "文昌路1号", "store[longitude]", "109.41",
                "store[latitude]", "24.31", "store[realname]", "张三", "store[identity]", "450202199001011234");
        SERVER.setStoreStatus(mobile, status);
    }

    /** Sends a form to the backend as the user (no user: no token) and returns the reply's body. */
    public static String call(String method, String path, String mobile, String password, String... form) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yiding.host") + "v1/" + path)
                    .openConnection();
            c.setRequestMethod(method);
            if (mobile != null) {
                c.setRequestProperty("mobile", mobile);
                c.setRequestProperty("token", MD5Utils.MD5(mobile + MD5Utils.MD5(password)));
            }
            if (!method.equals("GET")) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(reply);
            }
            String text = reply.toString("UTF-8");
            if (!text.contains("\"result\":0")) {
                throw new AssertionError(path + ": " + text);
            }
            return text;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
