// Stands in for the app's backend (which cannot be had here): a small in-memory HTTP server.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * The backend the app calls, as API.md describes it: GET query parameters or POST form fields in,
 * JSON out. Each started server has its own state, made fresh from {@link Seed}.
 */
public class BackendServer {

    /** The payment check of add_package_wallet: nothing is paid here; only a test may replace it. */
    public static Predicate<String> billing = transactionId -> false;

    private static final class User {
        String id, phoneCode, mobile, countryCode = "", email = "", name = "", password = "", otp;
        String inviteCode, lang = "en", deviceToken = "", region = "", city = "";
        boolean registered;
        double credit;
        final List<String> packages = new ArrayList<>();
    }

    private static final class Driver {
        String id, name, profile, vehicleNumber, mobile, vehicleType, tripId;
        double ratingSum;
        int ratings;

        String avgRating() {
            return String.format(Locale.US, "%.1f", ratings == 0 ? 0 : ratingSum / ratings);
        }
    }

    private static final class Trip {
        String id, userId, driverId = "", fromAddress, fromLat, fromLng, toAddress, toLat, toLng;
        String reqTime, status, review;
        boolean later;
        double fare;
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Random random = new SecureRandom();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, Driver> drivers = new LinkedHashMap<>();
    private final Map<String, Trip> trips = new LinkedHashMap<>();

    private BackendServer(int port) throws IOException {
        for (String[] d : Seed.DRIVERS) {
            Driver driver = new Driver();
            driver.id = d[0];
            driver.name = d[1];
            driver.profile = d[2];
            driver.vehicleNumber = d[3];
            driver.mobile = d[4];
            driver.vehicleType = d[5];
            driver.ratings = Integer.parseInt(d[7]);
            driver.ratingSum = Double.parseDouble(d[6]) * driver.ratings;
            drivers.put(driver.id, driver);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts a server with fresh state on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last OTP sent to phoneCode + mobile (the SMS is only printed), or null when none. */
    public synchronized String lastOtp(String phoneCode, String mobile) {
        User user = usersByPhone.get(phoneKey(phoneCode, mobile));
        return user == null ? null : user.otp;
    }

    /** The language a user last chose through change_lang, or null for an unknown user. */
    public synchronized String language(String userId) {
        User user = usersById.get(userId);
        return user == null ? null : user.lang;
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.port() + "/");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (name.startsWith("images/")) {
                image(ex, name.substring("images/".length()));
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            Map<String, Object> out;
            synchronized (this) {
                out = answer(name, p, base);
            }
            int code = 200;
            if (out == null) {
                code = 404;
                out = reply(false, "Unknown endpoint " + name, "طلب غير معروف " + name);
            }
            send(ex, code, "application/json; charset=utf-8", json(out).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Flags and driver pictures are plain placeholders: one solid rectangle each. */
    private void image(HttpExchange ex, String file) throws IOException {
        boolean known = false;
        for (String[] c : Seed.COUNTRIES) known |= c[5].equals(file);
        for (String[] d : Seed.DRIVERS) known |= d[2].equals(file);
        if (!known) {
            send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = file.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 32; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    // ---- JSON ----

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> reply(Object status, String en, String ar, Object... more) {
        Map<String, Object> m = obj("status", status, "message", en, "message_ar", ar);
        m.putAll(obj(more));
        return m;
    }

    private static String json(Object v) {
        if (v == null) return "null";
        if (v instanceof Boolean || v instanceof Number) return v.toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(e.getKey().toString())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (v instanceof List) {
            sb.append('[');
            for (Object o : (List<?>) v) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(o));
            }
            return sb.append(']').toString();
        }
        sb.append('"');
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    // ---- endpoints ----

    private Map<String, Object> answer(String name, Map<String, String> p, String base) {
        switch (name) {
            case "country_codes": return countryCodes(p, base);
            case "regions": return regions(p);
            case "cities": return cities(p);
            case "send_otp": return sendOtp(p);
            case "verify_otp": return verifyOtp(p);
            case "forgot_password": return forgotPassword(p);
            case "change_password": return changePassword(p, base, false);
            case "change_password_new": return changePassword(p, base, true);
            case "check_email": return checkEmail(p);
            case "invitation_code": return invitationCode(p);
            case "user_register": return register(p, base);
            case "edit_profile": return editProfile(p);
            case "logout": return logout(p);
            case "change_lang": return changeLang(p);
            case "help": return reply(true, "Help", "المساعدة", "help", Seed.HELP_EN, "help_ar", Seed.HELP_AR);
            case "free_rides": return freeRides(p);
            case "packages": return packages();
            case "add_package_wallet": return addPackage(p);
            case "get_wallet_amount": return wallet(p);
            case "get_vehicles_by_country": return vehicles(p);
            case "fare_estimate": return fareEstimate(p);
            case "calc_fare": return calcFare(p);
            case "check_promocode": return checkPromo(p);
            case "get_saved_address": return savedAddress(p);
            case "send_request_to_driver": return requestDriver(p, base);
            case "cancel_trip": return cancelTrip(p);
            case "ride_later": return rideLater(p);
            case "customer_history": return history(p, false);
            case "customer_scheduled_history": return history(p, true);
            case "trip_details": return tripDetails(p, base);
            case "review_rating": return reviewRating(p);
            default: return null;
        }
    }

    private static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static boolean ar(Map<String, String> p) {
        return arg(p, "lang").equalsIgnoreCase("ar");
    }

    private static String[] row(String[][] table, String id) {
        for (String[] r : table) if (r[0].equals(id)) return r;
        return null;
    }

    /** A country by ISO code, dialing code or id. */
    private static String[] country(String code) {
        for (String[] c : Seed.COUNTRIES) {
            if (c[1].equalsIgnoreCase(code) || c[4].equals(code.replace("+", "")) || c[0].equals(code)) return c;
        }
        return null;
    }

    private static Map<String, Object> noUser() {
        return reply(false, "User not found", "المستخدم غير موجود");
    }

    private static Map<String, Object> noCountry() {
        return reply(false, "Unknown country", "الدولة غير معروفة");
    }

    private User user(Map<String, String> p) {
        return usersById.get(arg(p, "user_id"));
    }

    /** The key of usersByPhone: the dialing code without "+", then the mobile number. */
    private static String phoneKey(String phoneCode, String mobile) {
        return phoneCode.replace("+", "") + ":" + mobile;
    }

    private User userByPhone(Map<String, String> p) {
        return usersByPhone.get(phoneKey(arg(p, "phone_code"), arg(p, "mobile")));
    }

    private Map<String, Object> countryCodes(Map<String, String> p, String base) {
        List<Object> list = new ArrayList<>();
        for (String[] c : Seed.COUNTRIES) {
            list.add(obj("id", c[0], "country_code", c[1], "name", ar(p) ? c[3] : c[2], "dialing_code", c[4], "image", c[5]));
        }
        return reply(true, "Countries", "الدول", "data", obj("image_path", base + "images/", "countries", list));
    }

    private Map<String, Object> regions(Map<String, String> p) {
        String[] c = country(arg(p, "country_code"));
        if (c == null) return noCountry();
        List<Object> list = new ArrayList<>();
        for (String[] r : Seed.REGIONS) {
            if (r[1].equals(c[1])) list.add(obj("id", r[0], "name", ar(p) ? r[3] : r[2], "status", "1"));
        }
        return reply(true, "Regions", "المناطق", "data", obj("regions", list));
    }

    private Map<String, Object> cities(Map<String, String> p) {
        String regionId = arg(p, "region_id");
        if (row(Seed.REGIONS, regionId) == null) return reply(false, "Unknown region", "المنطقة غير معروفة");
        List<Object> list = new ArrayList<>();
        for (String[] c : Seed.CITIES) {
            if (c[1].equals(regionId)) list.add(obj("id", c[0], "name", ar(p) ? c[3] : c[2], "status", "1"));
        }
        return reply(true, "Cities", "المدن", "data", obj("cities", list));
    }

    /** A fresh 4-digit OTP for the user; the SMS is stood in by the console. */
    private void newOtp(User user) {
        user.otp = String.valueOf(1000 + random.nextInt(9000));
        System.out.println("SMS to +" + user.phoneCode + " " + user.mobile + ": your verification code is " + user.otp);
    }

    private Map<String, Object> sendOtp(Map<String, String> p) {
        String phoneCode = arg(p, "phone_code").replace("+", ""), mobile = arg(p, "mobile");
        if (phoneCode.isEmpty() || mobile.isEmpty()) {
            return reply(false, "Enter the mobile number and country code", "أدخل رقم الجوال ورمز الدولة");
        }
        User user = userByPhone(p);
        if (user == null) {
            user = new User();
            user.id = String.valueOf(usersById.size() + 1);
            user.phoneCode = phoneCode;
            user.mobile = mobile;
            user.countryCode = arg(p, "country_code");
            String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ";
            user.inviteCode = "INV" + user.id + letters.charAt(random.nextInt(letters.length()))
                    + letters.charAt(random.nextInt(letters.length()));
            usersByPhone.put(phoneKey(phoneCode, mobile), user);
            usersById.put(user.id, user);
        }
        newOtp(user);
        return reply(true, "A verification code was sent to your mobile", "تم إرسال رمز التحقق إلى جوالك",
                "Registered", user.registered, "email", user.email, "name", user.name,
                "password", user.registered ? user.password : "", "user_id", user.id);
    }

    private Map<String, Object> verifyOtp(Map<String, String> p) {
        User user = userByPhone(p);
        if (user == null) return noUser();
        if (user.otp == null || !user.otp.equals(arg(p, "otp"))) {
            return reply(false, "The verification code is wrong", "رمز التحقق غير صحيح");
        }
        user.otp = null;
        return reply(true, "Your mobile number is verified", "تم التحقق من رقم جوالك", "user_details",
                obj("user_id", user.id, "username", user.name, "email", user.email, "password", user.password, "mobile", user.mobile));
    }

    private Map<String, Object> forgotPassword(Map<String, String> p) {
        User user = userByPhone(p);
        if (user == null) return noUser();
        newOtp(user);
        return reply(true, "A verification code was sent to your mobile", "تم إرسال رمز التحقق إلى جوالك");
    }

    private Map<String, Object> changePassword(Map<String, String> p, String base, boolean checkOld) {
        User user = user(p);
        if (user == null) return noUser();
        String password = arg(p, "password");
        if (password.isEmpty()) return reply(false, "Enter a password", "أدخل كلمة المرور");
        if (checkOld && !user.password.equals(arg(p, "old_password"))) {
            return reply(false, "The old password is wrong", "كلمة المرور القديمة غير صحيحة");
        }
        user.password = password;
        return reply(true, "Your password was changed", "تم تغيير كلمة المرور", "user_details",
                obj("user_id", user.id, "username", user.name, "email", user.email, "password", user.password,
                        "mobile", user.mobile, "profile_pic", ""), "base_url", base + "images/");
    }

    private User userByEmail(String email) {
        for (User u : usersById.values()) if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private Map<String, Object> emailTaken() {
        return reply(false, "This email is already registered", "هذا البريد الإلكتروني مسجل مسبقاً");
    }

    private Map<String, Object> checkEmail(Map<String, String> p) {
        String email = arg(p, "email");
        if (!email.contains("@")) return reply(false, "Enter a valid email", "أدخل بريداً إلكترونياً صحيحاً");
        if (userByEmail(email) != null) return emailTaken();
        return reply(true, "The email is available", "البريد الإلكتروني متاح");
    }

    private User userByInvite(String code) {
        for (User u : usersById.values()) if (u.inviteCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    private Map<String, Object> invitationCode(Map<String, String> p) {
        if (userByInvite(arg(p, "code")) == null) {
            return reply(false, "The invitation code is not valid", "رمز الدعوة غير صالح");
        }
        return reply(true, "The invitation code is applied", "تم تطبيق رمز الدعوة");
    }

    private Map<String, Object> register(Map<String, String> p, String base) {
        User user = user(p);
        if (user == null) return noUser();
        String email = arg(p, "email");
        User other = userByEmail(email);
        if (other != null && other != user) return emailTaken();
        String code = arg(p, "referral_code").isEmpty() ? arg(p, "invitation_code") : arg(p, "referral_code");
        User inviter = userByInvite(code);
        if (inviter != null && inviter != user && !user.registered) {
            inviter.credit += Seed.INVITE_CREDIT;
            user.credit += Seed.INVITE_CREDIT;
        }
        user.email = email;
        user.password = arg(p, "password");
        user.name = arg(p, "name");
        user.deviceToken = arg(p, "device_token");
        user.countryCode = arg(p, "country_code");
        user.region = arg(p, "region");
        user.city = arg(p, "city");
        if (!arg(p, "lang").isEmpty()) user.lang = arg(p, "lang");
        user.registered = true;
        return reply(true, "You are registered", "تم التسجيل بنجاح", "user_details",
                obj("user_id", user.id, "user_name", user.name, "email", user.email, "password", user.password,
                        "phone", user.mobile, "profile_pic", ""), "base_url", base + "images/");
    }

    private Map<String, Object> editProfile(Map<String, String> p) {
        User user = user(p);
        if (user == null) return noUser();
        String email = arg(p, "email"), mobile = arg(p, "mobile");
        User other = userByEmail(email);
        if (other != null && other != user) return emailTaken();
        User byPhone = usersByPhone.get(phoneKey(user.phoneCode, mobile));
        if (byPhone != null && byPhone != user) {
            return reply(false, "This mobile number is already registered", "رقم الجوال مسجل مسبقاً");
        }
        usersByPhone.remove(phoneKey(user.phoneCode, user.mobile));
        user.mobile = mobile;
        usersByPhone.put(phoneKey(user.phoneCode, mobile), user);
        user.name = arg(p, "username");
        user.email = email;
        return reply(true, "Your profile was updated", "تم تحديث ملفك الشخصي", "user_details",
                obj("user_id", user.id, "username", user.name, "email", user.email, "password", user.password, "phone", user.mobile));
    }

    private Map<String, Object> logout(Map<String, String> p) {
        if (user(p) == null) return noUser();
        return reply(true, "You are signed out", "تم تسجيل الخروج");
    }

    private Map<String, Object> changeLang(Map<String, String> p) {
        User user = user(p);
        if (user == null) return noUser();
        user.lang = arg(p, "lang");
        return reply(true, "The language was changed", "تم تغيير اللغة");
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private Map<String, Object> freeRides(Map<String, String> p) {
        User user = user(p);
        if (user == null) return noUser();
        return reply(true, "Invite friends and get free rides", "ادعُ أصدقاءك واحصل على رحلات مجانية",
                "details", obj("price", money(Seed.INVITE_CREDIT), "code", user.inviteCode));
    }

    private Map<String, Object> packages() {
        List<Object> list = new ArrayList<>();
        for (String[] k : Seed.PACKAGES) {
            list.add(obj("id", k[0], "package_name_en", k[1], "package_name_ar", k[2], "validity", k[3],
                    "no_of_rides", k[4], "kilometers", k[5], "cost", k[6]));
        }
        return reply(true, "Packages", "الباقات", "packages", list);
    }

    private Map<String, Object> addPackage(Map<String, String> p) {
        User user = user(p);
        if (user == null) return noUser();
        String[] pack = row(Seed.PACKAGES, arg(p, "package_id"));
        if (pack == null) return reply(false, "Unknown package", "الباقة غير معروفة");
        if (!billing.test(arg(p, "transaction_id"))) {
            return reply(false, "The payment was not completed", "لم تتم عملية الدفع");
        }
        user.packages.add(pack[0]);
        return reply(true, "The package " + pack[1] + " is yours", "أصبحت الباقة " + pack[2] + " لك");
    }

    private Map<String, Object> wallet(Map<String, String> p) {
        User user = user(p);
        if (user == null) return noUser();
        return reply(true, "Wallet amount", "رصيد المحفظة", "Wallet_amount", money(user.credit));
    }

    private Map<String, Object> vehicles(Map<String, String> p) {
        String[] c = country(arg(p, "country_code"));
        if (c == null) {
            Map<String, Object> m = noCountry();
            m.put("status", "0");
            return m;
        }
        List<Object> list = new ArrayList<>();
        for (String[] v : Seed.VEHICLES) if (v[1].equals(c[1])) list.add(obj("id", v[0], "type_en", v[2], "type_ar", v[3]));
        return reply("1", "Vehicle types", "أنواع المركبات", "Vehcile_types", list);
    }

    private Map<String, Object> fareEstimate(Map<String, String> p) {
        String[] v = row(Seed.VEHICLES, arg(p, "vehicle_id"));
        if (v == null) return reply("0", "Unknown vehicle type", "نوع المركبة غير معروف");
        return reply("1", "Fares", "الأسعار", "fares", Arrays.asList(obj("time", v[4], "distance", v[5],
                "minimum_fare", v[6], "base_fare", v[7], "cancellation_fee", v[8], "night_charge", v[9])));
    }

    /** Great-circle distance in km, or -1 when a coordinate is missing or not a number. */
    private static double km(String fromLat, String fromLng, String toLat, String toLng) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(fromLat)), lat2 = Math.toRadians(Double.parseDouble(toLat));
            double dLat = lat2 - lat1;
            double dLng = Math.toRadians(Double.parseDouble(toLng) - Double.parseDouble(fromLng));
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(a));
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    /** Base fare plus distance and time (at 40 km/h) at the vehicle's rates, never under its minimum. */
    private static double fare(String vehicleId, double km) {
        String[] v = row(Seed.VEHICLES, vehicleId);
        if (v == null) v = Seed.VEHICLES[0];
        double minutes = km / 40 * 60;
        double f = Double.parseDouble(v[7]) + km * Double.parseDouble(v[5]) + minutes * Double.parseDouble(v[4]);
        return Math.max(f, Double.parseDouble(v[6]));
    }

    private Map<String, Object> calcFare(Map<String, String> p) {
        double km = km(p.get("from_lat"), p.get("from_long"), p.get("to_lat"), p.get("to_long"));
        if (km < 0) return reply(false, "Choose the pick-up and drop-off points", "اختر نقطتي الانطلاق والوصول");
        Driver driver = drivers.get(arg(p, "driver_id"));
        double f = fare(driver != null ? driver.vehicleType : Seed.VEHICLES[0][0], km);
        return reply(true, "Fare estimate", "الأجرة التقديرية", "details", obj("fare", money(f)));
    }

    private static String[] promo(String code) {
        for (String[] c : Seed.PROMO_CODES) if (c[0].equalsIgnoreCase(code)) return c;
        return null;
    }

    private Map<String, Object> checkPromo(Map<String, String> p) {
        String[] c = promo(arg(p, "coupon_code"));
        if (c == null) return reply(false, "The promo code is not valid", "رمز الخصم غير صالح");
        return reply(true, "The promo code gives " + c[1] + "% off", "رمز الخصم يمنحك خصم " + c[1] + "%");
    }

    private Map<String, Object> savedAddress(Map<String, String> p) {
        User user = user(p);
        if (user == null) {
            Map<String, Object> m = noUser();
            m.put("status", "false");
            return m;
        }
        List<Object> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Trip t : trips.values()) {
            if (!t.userId.equals(user.id) || t.fromAddress.isEmpty() || seen.contains(t.fromAddress)) continue;
            seen.add(t.fromAddress);
            list.add(obj("aid", String.valueOf(seen.size()), "user_id", user.id, "lattitude", t.fromLat,
                    "longitude", t.fromLng, "address", t.fromAddress));
        }
        if (list.isEmpty()) return reply("false", "No saved addresses", "لا توجد عناوين محفوظة");
        return reply("true", "Saved addresses", "العناوين المحفوظة", "saved_address", list);
    }

    /** The requested driver when free, else the first free one of the vehicle type, else any free one. */
    private Driver freeDriver(String wanted, String vehicleType) {
        Driver d = drivers.get(wanted);
        if (d != null && d.tripId == null) return d;
        Driver any = null;
        for (Driver x : drivers.values()) {
            if (x.tripId != null) continue;
            if (x.vehicleType.equals(vehicleType)) return x;
            if (any == null) any = x;
        }
        return any;
    }

    /** A new trip from the request's from_/to_ fields, its fare at the vehicle's rates less the promo. */
    private Trip newTrip(User user, Map<String, String> p, String vehicleType, boolean later) {
        Trip t = new Trip();
        t.id = String.valueOf(trips.size() + 1);
        t.userId = user.id;
        t.later = later;
        t.fromAddress = arg(p, "from_address");
        t.fromLat = arg(p, "from_latitude");
        t.fromLng = arg(p, "from_longitude");
        t.toAddress = arg(p, "to_address");
        t.toLat = arg(p, "to_latitude");
        t.toLng = arg(p, "to_longitude");
        t.reqTime = (arg(p, "trip_date") + " " + arg(p, "requested_time")).trim();
        t.fare = fare(vehicleType, Math.max(0, km(t.fromLat, t.fromLng, t.toLat, t.toLng)));
        String[] promo = promo(arg(p, "promo_code"));
        if (promo != null) t.fare = t.fare * (100 - Double.parseDouble(promo[1])) / 100;
        trips.put(t.id, t);
        return t;
    }

    private Map<String, Object> requestDriver(Map<String, String> p, String base) {
        User user = user(p);
        if (user == null) return noUser();
        Driver driver = freeDriver(arg(p, "driver_id"), arg(p, "type"));
        Trip t = newTrip(user, p, driver != null ? driver.vehicleType : arg(p, "type"), false);
        if (driver == null) {
            t.status = "Pending";
            return reply(true, "Your request is waiting for a driver", "طلبك بانتظار سائق", "value", "1", "Trip_id", t.id);
        }
        t.status = "Accepted";
        t.driverId = driver.id;
        driver.tripId = t.id;
        return reply(true, driver.name + " accepted your request", "قبل " + driver.name + " طلبك", "value", "2",
                "Driver_details", obj("driver_id", driver.id, "driver_name", driver.name,
                        "driver_profile", base + "images/" + driver.profile, "avg_rating", driver.avgRating(),
                        "vehicle_number", driver.vehicleNumber, "mobile", driver.mobile, "trip_id", t.id));
    }

    private Map<String, Object> noTrip() {
        return reply(false, "Trip not found", "الرحلة غير موجودة");
    }

    /** Ends the trip with the given status and frees the driver it kept busy. */
    private void endTrip(Trip t, String status) {
        t.status = status;
        Driver d = drivers.get(t.driverId);
        if (d != null && t.id.equals(d.tripId)) d.tripId = null;
    }

    private Map<String, Object> cancelTrip(Map<String, String> p) {
        Trip t = trips.get(arg(p, "trip_id"));
        if (t == null) return noTrip();
        if (t.status.equals("Cancelled") || t.status.equals("Completed")) {
            return reply(false, "This trip has already ended", "انتهت هذه الرحلة مسبقاً");
        }
        endTrip(t, "Cancelled");
        return reply(true, "Your trip was cancelled", "تم إلغاء رحلتك");
    }

    private Map<String, Object> rideLater(Map<String, String> p) {
        User user = user(p);
        if (user == null) return noUser();
        Driver driver = freeDriver("", arg(p, "vehicle_type"));
        Trip t = newTrip(user, p, driver != null ? driver.vehicleType : arg(p, "vehicle_type"), true);
        if (driver == null) {
            t.status = "Pending";
            return reply(true, "Your ride is scheduled and waiting for a driver", "تمت جدولة رحلتك وهي بانتظار سائق");
        }
        t.status = "Accepted";
        t.driverId = driver.id;
        return reply(true, "Your ride is scheduled with " + driver.name, "تمت جدولة رحلتك مع " + driver.name);
    }

    private static String statusAr(String status) {
        switch (status) {
            case "Accepted": return "مقبولة";
            case "Pending": return "قيد الانتظار";
            case "Cancelled": return "ملغاة";
            default: return "مكتملة";
        }
    }

    private Map<String, Object> history(Map<String, String> p, boolean later) {
        User user = user(p);
        if (user == null) return noUser();
        List<Object> list = new ArrayList<>();
        for (Trip t : trips.values()) {
            if (!t.userId.equals(user.id) || t.later != later) continue;
            list.add(0, obj("id", String.valueOf(list.size() + 1), "trip_id", t.id, "from_address", t.fromAddress,
                    "from_latitude", t.fromLat, "from_longitude", t.fromLng, "to_address", t.toAddress,
                    "to_latitude", t.toLat, "to_longitude", t.toLng, "req_time", t.reqTime, "fare", money(t.fare),
                    "trip_status", t.status, "trip_status_ar", statusAr(t.status)));
        }
        if (list.isEmpty()) return reply(false, "No trips yet", "لا توجد رحلات بعد");
        return reply(true, "Trips", "الرحلات", "History", list);
    }

    private Map<String, Object> tripDetails(Map<String, String> p, String base) {
        Trip t = trips.get(arg(p, "trip_id"));
        if (t == null) return noTrip();
        Driver d = drivers.get(t.driverId);
        return reply(true, "Trip details", "تفاصيل الرحلة", "details", obj("trip_id", t.id,
                "from_address", t.fromAddress, "to_address", t.toAddress, "req_time", t.reqTime,
                "fare", money(t.fare), "trip_status", t.status, "trip_status_ar", statusAr(t.status),
                "driver_id", d == null ? "" : d.id, "driver_name", d == null ? "" : d.name,
                "driver_profile", d == null ? "" : base + "images/" + d.profile,
                "avg_rating", d == null ? "0" : d.avgRating()));
    }

    /** Stores the review, moves the driver's average and ends the trip as completed. */
    private Map<String, Object> reviewRating(Map<String, String> p) {
        Trip t = trips.get(arg(p, "trip_id"));
        if (t == null) return noTrip();
        Driver d = drivers.get(arg(p, "driver_id"));
        if (d == null || !d.id.equals(t.driverId)) return reply(false, "Driver not found", "السائق غير موجود");
        if (t.review != null) return reply(false, "This trip is already rated", "تم تقييم هذه الرحلة مسبقاً");
        if (t.status.equals("Cancelled")) return reply(false, "This trip was cancelled", "تم إلغاء هذه الرحلة");
        double rating;
        try {
            rating = Double.parseDouble(arg(p, "rating"));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5) return reply(false, "Choose a rating from 1 to 5", "اختر تقييماً من 1 إلى 5");
        d.ratingSum += rating;
        d.ratings++;
        t.review = arg(p, "review");
        endTrip(t, "Completed");
        return reply(true, "Thank you for your rating", "شكراً لتقييمك");
    }
}
