// Stands in for the app's server (the "url" preference, https://service.example/api/index.php/v1/ + METHOD):
// a local HTTP server that answers every METHOD of shared/api.md from its own state, seeded by seed.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The backend stand-in: POST form fields (UTF-8) to baseUrl + METHOD, answer JSON; GET baseUrl + "uploads/NAME"
 * serves an uploaded document. State lives in memory, seeded from the class-path resource /backend/seed.json.
 * <p>Rules it applies:
 * <ul>
 * <li>ids are strings; accounts created by signup get ids from 100 (the seed holds merchants 11, 12, 13 and
 * user 21); OTPs and reset codes are 4 digits and come back in the answer as "otp". signup makes a new OTP;
 * resend_otp re-sends the one held. forgot and resetpassword take a registered mobile or e-mail as mob_no.</li>
 * <li>signup with a password registers (a known mobile of that type is refused with errors.mob_no, a known e-mail
 * with errors.email); with an empty password it signs in the mobile of that type, creating it when new.
 * New accounts get signup_points promo points; a known invite_code gives its owner referral_points.</li>
 * <li>profile_status is "1" when name, e-mail, education, at least one skill, all four documents and bank
 * details are present, else "0"; duty "on" needs profile_status "1". New merchants have no position, so
 * nearestMerchant and getlatlng find only merchants with lat/lng (the seeded ones).</li>
 * <li>Invoice: subtotal = service_charges + component_charges + new_component_charges; cgst = sgst = 9% of it;
 * total = subtotal + taxes; admin_amt = 10% of total, merchant_amt = the rest (a payout row for the merchant).</li>
 * <li>bookTiffin prices the items from the kitchen's menu; discount_amount above 0 means the points in
 * "discount" were redeemed (taken from the wallet) and discount_amount is the amount left to pay.</li>
 * <li>checkDeliveryAreas: a kitchen delivers within DELIVERY_KM of any of its areas.</li>
 * </ul>
 * Failures carry status false with both "message" and "msg", and "errors" where the sign-up forms read it.
 */
public class BackendServer {

    private static final String[] DOCS = {"identity_proof_front", "identity_proof_back", "pancard", "liscence"};
    private static final String NOIMAGE = "noimage.png";
    private static final double DELIVERY_KM = 5;
    private static final String MOBILE = "\\d{10,13}", EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    private final HttpServer http;
    private final JSONObject seed;
    private final Random random = new Random();
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<String, JSONObject> services = new LinkedHashMap<>();
    private final Map<String, JSONObject> kitchens = new LinkedHashMap<>();
    private final Map<String, JSONObject> bookings = new LinkedHashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, JSONObject> tickets = new LinkedHashMap<>();
    private final List<JSONObject> payouts = new ArrayList<>();
    private final List<JSONObject> notifications = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();
    private int nextAccount = 100, nextBooking = 1, nextOrder = 1, nextTicket = 1, nextFile = 1;

    /** Starts the stand-in on 127.0.0.1 at the given port (0: any free one). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** "http://127.0.0.1:PORT/", the base URL the app's ServerHandler setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private BackendServer(int port) throws Exception {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray cats = seed.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            JSONArray subs = c.getJSONArray("services");
            for (int j = 0; j < subs.length(); j++) {
                JSONObject s = subs.getJSONObject(j);
                s.put("category_id", c.getString("id")).put("category_name", c.getString("name"));
                services.put(s.getString("id"), s);
            }
        }
        for (JSONObject k : list(seed.getJSONArray("kitchens"))) kitchens.put(k.getString("id"), k);
        for (JSONObject a : list(seed.getJSONArray("accounts"))) {
            defaults(a);
            accounts.put(a.getString("id"), a);
        }
        notifications.addAll(list(seed.getJSONArray("notifications")));
        for (JSONObject t : list(seed.getJSONArray("tickets"))) {
            tickets.put(t.getString("id"), t);
            nextTicket = Math.max(nextTicket, Integer.parseInt(t.getString("id")) + 1);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equalsIgnoreCase(ex.getRequestMethod()) && path.startsWith("/uploads/")) {
                body = files.get(path.substring("/uploads/".length()));
                if (body == null) {
                    code = 404;
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                } else {
                    type = (body.length > 0 && body[0] == (byte) 0x89) ? "image/png" : "image/jpeg";
                }
            } else {
                Map<String, String> p = new HashMap<>();
                form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
                JSONObject out = answer(path.substring(1), p);
                if (out == null) {
                    code = 404;
                    out = fail("Unknown method " + path.substring(1));
                }
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            body = ("{\"status\":false,\"message\":\"" + e.getClass().getSimpleName() + "\",\"msg\":\"server error\"}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void form(String text, Map<String, String> p) {
        if (text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            p.put(k, v);
        }
    }

    private JSONObject answer(String method, Map<String, String> p) throws Exception {
        switch (method) {
            case "signup": return signup(p);
            case "resend_otp": return resendOtp(p);
            case "forgot": return forgot(p);
            case "resetpassword": return resetPassword(p);
            case "services": return services(p);
            case "get_profiledata": return profileData(p);
            case "updateprofessionaldetails": return updateProfessional(p);
            case "updatepersonaldetails": return updatePersonal(p);
            case "uploaddocument": return uploadDocument(p);
            case "add_bank_detail": return addBank(p);
            case "getbankDetails": return getBank(p);
            case "change_duty": return changeDuty(p);
            case "logout": return logout(p);
            case "nearestMerchant": return nearestMerchant(p);
            case "dobooking": return doBooking(p);
            case "listJob": return listJob(p);
            case "jobAction": return jobAction(p);
            case "get_job_history": return jobHistory(p);
            case "rating": return rating(p);
            case "payoutlist": return payoutList(p);
            case "getlatlng": return getLatLng(p);
            case "getNotification": return notifications(p);
            case "savesupportticket": return saveTicket(p);
            case "getsupportticket": return getTickets(p);
            case "ticketthread": return ticketThread(p);
            case "getKitchenOrderType": return kitchenOrderType(p);
            case "kitchenDeliveryAreas": return deliveryAreas(p);
            case "checkDeliveryAreas": return checkDeliveryAreas(p);
            case "getKitchenmenu": return kitchenMenu(p);
            case "bookTiffin": return bookTiffin(p);
            case "foodBookingHistory": return foodHistory(p);
            case "getMenu": return getMenu(p);
            case "receiveTiffin": return orderUpdate(p, "cooking_status", "Received", "Tiffin received");
            case "changePaymentStatus": return orderUpdate(p, "payment_status", "paid", "Payment received");
            default: return null;
        }
    }

    // ---- accounts ----

    private JSONObject signup(Map<String, String> p) throws Exception {
        String type = v(p, "type"), mob = v(p, "mob_no"), email = v(p, "email"), password = v(p, "password");
        if (!type.equals("user") && !type.equals("merchant")) return fail("Choose user or merchant");
        if (!mob.matches(MOBILE)) return failErr("mob_no", "Enter a valid mobile number");
        JSONObject a = find(type, "mob_no", mob);
        if (a == null || !password.isEmpty()) {
            if (a != null) return failErr("mob_no", "Mobile number already registered");
            if (!email.isEmpty() && !email.matches(EMAIL)) return failErr("email", "Enter a valid email");
            if (!email.isEmpty() && find(type, "email", email) != null) return failErr("email", "Email already registered");
            String invite = v(p, "invite_code");
            JSONObject referrer = invite.isEmpty() ? null : find(null, "invite_code", invite);
            if (!invite.isEmpty() && referrer == null) return fail("Invalid referral code");
            if (!password.isEmpty() && v(p, "name").isEmpty()) return fail("Enter your name");
            a = new JSONObject().put("id", String.valueOf(nextAccount++)).put("type", type).put("name", v(p, "name"))
                    .put("mob_no", mob).put("email", email).put("password", password)
                    .put("promo_points", String.valueOf(seed.getInt("signup_points")));
            a.put("invite_code", "ICB" + a.getString("id") + (a.getString("name").isEmpty() ? "X" : a.getString("name").substring(0, 1).toUpperCase()));
            if (referrer != null) {
                a.put("referred_by", referrer.getString("id"));
                referrer.put("promo_points", num(d(referrer.getString("promo_points")) + seed.getInt("referral_points")));
            }
            defaults(a);
            accounts.put(a.getString("id"), a);
        }
        if (!v(p, "device_token").isEmpty()) a.put("device_token", v(p, "device_token"));
        a.put("otp", otp());
        return ok("OTP sent to " + mob).put("otp", a.getString("otp")).put("userdata", userdata(a));
    }

    private JSONObject resendOtp(Map<String, String> p) throws Exception {
        JSONObject a = accounts.get(v(p, "user_id"));
        if (a == null) return fail("No such user");
        if (!a.has("otp")) a.put("otp", otp());
        return ok("OTP sent to " + a.getString("mob_no")).put("otp", a.getString("otp"));
    }

    private JSONObject forgot(Map<String, String> p) throws Exception {
        String mob = v(p, "mob_no");
        if (find(null, "mob_no", mob) == null && find(null, "email", mob) == null) {
            return failErr("mob_no", "Mobile number is not registered");
        }
        String code = otp();
        resetCodes.put(mob, code);
        return ok("Reset code sent to " + mob).put("otp", code);
    }

    private JSONObject resetPassword(Map<String, String> p) throws Exception {
        String mob = v(p, "mob_no"), code = resetCodes.get(mob);
        if (code == null) return fail("Request a reset code first");
        if (!code.equals(v(p, "otp"))) return fail("Invalid OTP");
        if (v(p, "password").isEmpty()) return fail("Enter new password");
        for (JSONObject a : accounts.values()) {
            if (a.getString("mob_no").equals(mob) || a.getString("email").equalsIgnoreCase(mob)) {
                a.put("password", v(p, "password"));
            }
        }
        resetCodes.remove(mob);
        return ok("Password reset successfully");
    }

    private JSONObject profileData(Map<String, String> p) throws Exception {
        JSONObject a = account(v(p, "user_id"), v(p, "type"));
        if (a == null) return fail("No such " + v(p, "type")).put("profile_data", new JSONArray());
        long online = a.getLong("online_ms") + (a.getString("duty").equals("on") ? System.currentTimeMillis() - a.getLong("duty_since") : 0);
        return ok("Profile").put("profile_data", new JSONArray().put(profile(a))).put("image_url", imageUrl())
                .put("onlinehr", String.format("%d hr %02d min", online / 3600000, online / 60000 % 60))
                .put("appurl", seed.getString("appurl")).put("appversion", seed.getString("appversion"));
    }

    private JSONObject updatePersonal(Map<String, String> p) throws Exception {
        JSONObject a = accounts.get(v(p, "user_id"));
        if (a == null) return fail("No such user");
        String name = v(p, "name"), email = v(p, "email"), mob = v(p, "mob_no");
        if (name.isEmpty()) return fail("Enter your name");
        if (!email.matches(EMAIL)) return fail("Enter a valid email");
        JSONObject other = find(a.getString("type"), "email", email);
        if (other != null && other != a) return fail("Email already registered");
        if (!mob.isEmpty() && !mob.equals(a.getString("mob_no"))) {
            if (!mob.matches(MOBILE)) return fail("Enter a valid mobile number");
            if (find(a.getString("type"), "mob_no", mob) != null) return fail("Mobile number already registered");
            a.put("mob_no", mob);
        }
        a.put("name", name).put("email", email);
        refreshStatus(a);
        return ok("Personal details updated").put("userdata", userdata(a)).put("profile_data", new JSONArray().put(profile(a)));
    }

    private JSONObject updateProfessional(Map<String, String> p) throws Exception {
        JSONObject a = account(v(p, "merchant_id"), "merchant");
        if (a == null) return fail("No such merchant");
        JSONArray skills = new JSONArray();
        for (String id : v(p, "skills").split(",")) {
            if (services.containsKey(id.trim()) && !isFood(services.get(id.trim()))) skills.put(id.trim());
        }
        if (skills.length() == 0) return fail("Select skills");
        if (v(p, "experience").isEmpty() || v(p, "education").isEmpty()) return fail("Select experience and education");
        a.put("skills", skills).put("experience", v(p, "experience")).put("education", v(p, "education"));
        refreshStatus(a);
        return ok("Professional details updated").put("profile_status", a.getString("profile_status"));
    }

    private JSONObject uploadDocument(Map<String, String> p) throws Exception {
        JSONObject a = accounts.get(v(p, "user_id"));
        String type = v(p, "type");
        if (a == null) return fail("No such user");
        if (!type.equals("profile_pic") && !List.of(DOCS).contains(type)) return fail("Unknown document type");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(v(p, "image"));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) return fail("Invalid image");
        String name = type + "_" + a.getString("id") + "_" + (nextFile++) + (bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        files.put(name, bytes);
        a.put(type, name);
        refreshStatus(a);
        return ok("Document uploaded").put("image", name).put("image_url", imageUrl())
                .put("profile_status", a.getString("profile_status"));
    }

    private JSONObject addBank(Map<String, String> p) throws Exception {
        JSONObject a = accounts.get(v(p, "user_id"));
        if (a == null) return fail("No such user");
        JSONObject bank = new JSONObject();
        for (String k : new String[]{"bank_name", "account_number", "account_holder_name", "ifsc_code"}) {
            if (v(p, k).isEmpty()) return fail("Enter " + k.replace('_', ' '));
            bank.put(k, v(p, k));
        }
        boolean had = a.has("bank_details");
        a.put("bank_details", bank);
        refreshStatus(a);
        return ok(had ? "Bank details updated" : "Bank details added").put("bank_details", bank);
    }

    private JSONObject getBank(Map<String, String> p) throws Exception {
        JSONObject a = accounts.get(v(p, "user_id"));
        if (a == null) return fail("No such user");
        if (!a.has("bank_details")) return fail("Bank details not added yet");
        return ok("Bank details").put("bank_details", a.getJSONObject("bank_details"));
    }

    private JSONObject changeDuty(Map<String, String> p) throws Exception {
        JSONObject a = account(v(p, "user_id"), "merchant");
        String duty = v(p, "duty");
        if (a == null) return fail("No such merchant");
        if (!duty.equals("on") && !duty.equals("off")) return fail("Duty is on or off");
        if (duty.equals("on") && !a.getString("profile_status").equals("1")) return fail("Your profile is under review");
        long now = System.currentTimeMillis();
        if (a.getString("duty").equals("on")) a.put("online_ms", a.getLong("online_ms") + now - a.getLong("duty_since"));
        a.put("duty", duty).put("duty_since", now);
        return ok(duty.equals("on") ? "You are online now" : "You are offline now").put("duty", duty);
    }

    private JSONObject logout(Map<String, String> p) throws Exception {
        JSONObject a = accounts.get(v(p, "user_id"));
        if (a == null) return fail("No such user");
        a.put("device_token", "");
        return ok("Logged out");
    }

    // ---- services, merchants and bookings ----

    private JSONObject services(Map<String, String> p) throws Exception {
        JSONArray rows = new JSONArray();
        if (v(p, "type").equals("merchant")) {
            JSONObject a = account(v(p, "merchant_id"), "merchant");
            if (a == null) return fail("No such merchant");
            JSONArray mine = new JSONArray();
            for (int i = 0; i < a.getJSONArray("skills").length(); i++) {
                mine.put(new JSONObject().put("service_id", a.getJSONArray("skills").getString(i)));
            }
            for (JSONObject s : services.values()) if (!isFood(s)) rows.put(service(s));
            return ok("Services").put("services", rows).put("merchant_services", mine).put("merchant_details",
                    new JSONObject().put("experience", a.getString("experience")).put("education", a.getString("education")));
        }
        if (!v(p, "type").equals("all")) return fail("Unknown service type");
        for (JSONObject s : services.values()) rows.put(service(s));
        return ok("Services").put("services", rows);
    }

    private JSONObject nearestMerchant(Map<String, String> p) throws Exception {
        double lat, lng;
        try {
            lat = Double.parseDouble(v(p, "lat"));
            lng = Double.parseDouble(v(p, "lng"));
        } catch (NumberFormatException e) {
            return fail("Location not available");
        }
        String service = v(p, "service_id");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject a : accounts.values()) {
            if (!a.getString("type").equals("merchant") || !a.getString("duty").equals("on")
                    || !a.getString("profile_status").equals("1") || a.getString("lat").isEmpty()
                    || !service.isEmpty() && !has(a.getJSONArray("skills"), service)) continue;
            double km = km(lat, lng, d(a.getString("lat")), d(a.getString("lng")));
            if (km > seed.getDouble("radius_km")) continue;
            JSONObject m = pick(a, "id", "name", "email", "mob_no", "current_location", "profile_pic", "rating",
                    "no_of_completed_jobs", "lat", "lng").put("distance", num(km));
            StringBuilder skills = new StringBuilder();
            for (int i = 0; i < a.getJSONArray("skills").length(); i++) {
                JSONObject s = services.get(a.getJSONArray("skills").getString(i));
                if (s != null) skills.append(skills.length() > 0 ? ", " : "").append(s.getString("name"));
            }
            found.add(m.put("skills", skills.toString()));
        }
        if (found.isEmpty()) return fail("No merchant available near you");
        found.sort((x, y) -> Double.compare(x.optDouble("distance"), y.optDouble("distance")));
        return ok("Nearest merchants").put("merchants", new JSONArray(found)).put("image_url", imageUrl());
    }

    private JSONObject doBooking(Map<String, String> p) throws Exception {
        JSONObject user = account(v(p, "user_id"), "user"), merchant = account(v(p, "merchant_id"), "merchant");
        String service = v(p, "service_id"), type = v(p, "booking_type");
        if (user == null) return fail("Please sign in again");
        if (merchant == null) return fail("No such merchant");
        if (!merchant.getString("duty").equals("on")) return fail("Merchant is offline now");
        if (!service.isEmpty() && !services.containsKey(service)) return fail("No such service");
        if (!service.isEmpty() && !has(merchant.getJSONArray("skills"), service)) return fail("Merchant does not offer this service");
        if (v(p, "home_address").isEmpty()) return fail("Enter Address details");
        if (v(p, "comment").isEmpty()) return fail("Enter complain");
        if (!type.equals("instant") && !type.equals("schedule")) return fail("Booking type is instant or schedule");
        String id = String.valueOf(nextBooking++);
        JSONObject b = new JSONObject().put("id", id).put("user_id", user.getString("id")).put("merchant_id", merchant.getString("id"))
                .put("service_id", service).put("service_name", service.isEmpty() ? "" : services.get(service).getString("name"))
                .put("service_charge", service.isEmpty() ? "0" : services.get(service).getString("charge"))
                .put("lat", v(p, "lat")).put("lng", v(p, "lng")).put("location", v(p, "location"))
                .put("home_address", v(p, "home_address")).put("comment", v(p, "comment")).put("booking_type", type)
                .put("date", v(p, "date").isEmpty() ? now() : v(p, "date")).put("created", now()).put("status", "PENDING")
                .put("user_rating", "0").put("merchant_rating", "0").put("merchant_amt", "0").put("admin_amt", "0");
        bookings.put(id, b);
        return ok("Booking request sent to " + merchant.getString("name")).put("booking_id", id);
    }

    private JSONObject listJob(Map<String, String> p) throws Exception {
        JSONObject merchant = account(v(p, "merchantId"), "merchant");
        if (merchant == null) return fail("No such merchant");
        JSONArray rows = new JSONArray();
        for (JSONObject b : bookings.values()) {
            if (!b.getString("merchant_id").equals(merchant.getString("id"))
                    || !List.of("PENDING", "ACCEPTED", "ONGOING").contains(b.getString("status"))) continue;
            JSONObject u = accounts.get(b.getString("user_id"));
            rows.put(pick(b, "id", "home_address", "location", "status", "booking_type", "date", "service_charge", "comment",
                    "lat", "lng", "user_id", "service_name").put("customername", u.getString("name"))
                    .put("profile_pic", u.getString("profile_pic")).put("rating", u.getString("rating")).put("mob_no", u.getString("mob_no")));
        }
        if (rows.length() == 0) return fail("No current jobs");
        return ok("Current jobs").put("data", rows).put("image_url", imageUrl());
    }

    private JSONObject jobAction(Map<String, String> p) throws Exception {
        JSONObject b = bookings.get(v(p, "booking_id"));
        if (b == null) return fail("No such booking");
        String to = v(p, "status"), from = b.getString("status");
        List<String> allowedFrom;
        switch (to) {
            case "ACCEPTED": case "REJECTED": allowedFrom = List.of("PENDING"); break;
            case "ONGOING": allowedFrom = List.of("ACCEPTED"); break;
            case "CANCELLED": allowedFrom = List.of("PENDING", "ACCEPTED"); break;
            case "COMPLETED": allowedFrom = List.of("ONGOING"); break;
            default: return fail("Unknown job status " + to);
        }
        if (!allowedFrom.contains(from)) return fail("Job #" + b.getString("id") + " is " + from + " and cannot be " + to);
        JSONObject merchant = accounts.get(b.getString("merchant_id"));
        if (to.equals("ONGOING")) {
            for (JSONObject o : bookings.values()) {
                if (o.getString("merchant_id").equals(merchant.getString("id")) && o.getString("status").equals("ONGOING")) {
                    return fail("You have already ongoing job,before to start please complete previous job");
                }
            }
        }
        if (to.equals("CANCELLED")) {
            String by = v(p, "cancelled_by");
            if (!by.equals("user") && !by.equals("merchant")) return fail("cancelled_by is user or merchant");
            b.put("reason", v(p, "reason")).put("cancelled_by", by);
        }
        if (to.equals("COMPLETED")) {
            double service, components, newComponents;
            try {
                service = amount(v(p, "service_charges"));
                components = amount(v(p, "component_charges"));
                newComponents = amount(v(p, "new_component_charges"));
            } catch (NumberFormatException e) {
                return fail("Enter valid charges");
            }
            double sub = service + components + newComponents, tax = round(sub * 0.09), total = round(sub + 2 * tax);
            double admin = round(total * 0.10);
            b.put("service_charges", num(service)).put("component_charges", num(components))
                    .put("new_component_charges", num(newComponents)).put("components_name", v(p, "components_name"))
                    .put("cgst", num(tax)).put("sgst", num(tax)).put("total", num(total))
                    .put("admin_amt", num(admin)).put("merchant_amt", num(total - admin))
                    .put("ispaid", v(p, "ispaid").isEmpty() ? "Not Paid" : v(p, "ispaid")).put("completed", now());
            merchant.put("no_of_completed_jobs", String.valueOf(Integer.parseInt(merchant.getString("no_of_completed_jobs")) + 1));
            payouts.add(new JSONObject().put("id", String.valueOf(payouts.size() + 1)).put("merchant_id", merchant.getString("id"))
                    .put("booking_id", b.getString("id")).put("merchant_amt", b.getString("merchant_amt"))
                    .put("total", b.getString("total")).put("payment_status", b.getString("ispaid")).put("created", now()));
        }
        b.put("status", to);
        return ok("Job #" + b.getString("id") + " " + to.toLowerCase()).put("booking_id", b.getString("id")).put("bookingstatus", to);
    }

    private JSONObject jobHistory(Map<String, String> p) throws Exception {
        String side = v(p, "user_type");
        if (!side.equals("user") && !side.equals("merchant")) return fail("user_type is user or merchant");
        JSONObject a = account(v(p, "user_id"), side);
        if (a == null) return fail("No such " + side);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : bookings.values()) {
            if (!b.getString(side.equals("user") ? "user_id" : "merchant_id").equals(a.getString("id"))) continue;
            JSONObject other = accounts.get(b.getString(side.equals("user") ? "merchant_id" : "user_id"));
            JSONObject row = pick(b, "home_address", "location", "comment", "booking_type", "date", "merchant_id", "user_id",
                    "merchant_amt", "admin_amt", "service_name", "service_charge", "reason", "cancelled_by")
                    .put("job_id", b.getString("id")).put("bookingstatus", b.getString("status"))
                    .put("name", other.getString("name")).put("mob_no", other.getString("mob_no"))
                    .put("profile_pic", other.getString("profile_pic"))
                    .put("rating", b.getString(side.equals("user") ? "user_rating" : "merchant_rating"));
            if (b.getString("status").equals("COMPLETED")) {
                for (String k : new String[]{"components_name", "cgst", "sgst", "service_charges", "component_charges",
                        "new_component_charges", "total", "ispaid"}) row.put(k, b.getString(k));
            }
            rows.add(row);
        }
        if (rows.isEmpty()) return fail("No data found");
        Collections.reverse(rows);
        return ok("Job history").put("history", new JSONArray(rows));
    }

    private JSONObject rating(Map<String, String> p) throws Exception {
        JSONObject b = bookings.get(v(p, "booking_id"));
        String by = v(p, "type");
        if (b == null) return fail("No such booking");
        if (!by.equals("user") && !by.equals("merchant")) return fail("type is user or merchant");
        String ratedKey = by.equals("user") ? "merchant_id" : "user_id", field = by.equals("user") ? "user_rating" : "merchant_rating";
        if (!b.getString(ratedKey).equals(v(p, "id"))) return fail("This rating does not match booking #" + b.getString("id"));
        if (!b.getString("status").equals("COMPLETED")) return fail("Only completed jobs can be rated");
        int stars;
        try {
            stars = (int) Double.parseDouble(v(p, "rating"));
        } catch (NumberFormatException e) {
            stars = 0;
        }
        if (stars < 1 || stars > 5) return fail("Rating is 1 to 5");
        JSONObject rated = accounts.get(v(p, "id"));
        double previous = d(b.getString(field)), count = rated.getInt("rating_count");
        double sum = d(rated.getString("rating")) * count - previous + stars;
        if (previous == 0) count++;
        rated.put("rating_count", (int) count).put("rating", BigDecimal.valueOf(sum / count).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        b.put(field, String.valueOf(stars));
        return ok("Thanks for rating").put("rating", rated.getString("rating"));
    }

    private JSONObject payoutList(Map<String, String> p) throws Exception {
        JSONObject m = account(v(p, "merchant_id"), "merchant");
        if (m == null) return fail("No such merchant");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : payouts) if (o.getString("merchant_id").equals(m.getString("id"))) rows.add(o);
        if (rows.isEmpty()) return fail("No payouts yet");
        Collections.reverse(rows);
        return ok("Payouts").put("data", new JSONArray(rows));
    }

    private JSONObject getLatLng(Map<String, String> p) throws Exception {
        JSONObject m = account(v(p, "user_id"), "merchant");
        if (m == null) return fail("No such merchant");
        if (m.getString("lat").isEmpty()) return fail("Location not available");
        return ok("Location").put("lat", m.getString("lat")).put("lng", m.getString("lng"));
    }

    // ---- notifications and support ----

    private JSONObject notifications(Map<String, String> p) throws Exception {
        String to = v(p, "send_to");
        if (!to.equals("user") && !to.equals("merchant")) return fail("send_to is user or merchant");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : notifications) if (n.getString("send_to").equals(to)) rows.add(n);
        if (rows.isEmpty()) return fail("No notifications");
        rows.sort((x, y) -> y.optString("created").compareTo(x.optString("created")));
        return ok("Notifications").put("data", new JSONArray(rows));
    }

    private JSONObject saveTicket(Map<String, String> p) throws Exception {
        JSONObject a = accounts.get(v(p, "user_id"));
        if (a == null) return fail("No such user");
        if (v(p, "title").isEmpty() || v(p, "comment").isEmpty()) return fail("Enter subject and problem");
        String id = String.valueOf(nextTicket++);
        tickets.put(id, new JSONObject().put("id", id).put("user_id", a.getString("id")).put("title", v(p, "title"))
                .put("comment", v(p, "comment")).put("job_id", v(p, "job_id")).put("created", now()).put("replies", new JSONArray()));
        return ok("Your ticket #" + id + " is raised, our team will contact you soon").put("ticket_id", id);
    }

    private JSONObject getTickets(Map<String, String> p) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : tickets.values()) {
            if (t.getString("user_id").equals(v(p, "user_id"))) rows.add(pick(t, "id", "title", "comment", "job_id", "created"));
        }
        if (rows.isEmpty()) return fail("No tickets found");
        Collections.reverse(rows);
        return ok("Tickets").put("data", new JSONArray(rows));
    }

    private JSONObject ticketThread(Map<String, String> p) throws Exception {
        JSONObject t = tickets.get(v(p, "ticket_id"));
        if (t == null) return fail("No such ticket");
        JSONArray rows = new JSONArray().put(new JSONObject().put("description", t.getString("comment")).put("created", t.getString("created")));
        for (JSONObject r : list(t.getJSONArray("replies"))) rows.put(r);
        return ok("Ticket thread").put("title", t.getString("title")).put("data", rows);
    }

    // ---- kitchens and food orders ----

    private JSONObject kitchenOrderType(Map<String, String> p) throws Exception {
        JSONObject k = kitchens.get(v(p, "kitchen_id"));
        if (k == null) return fail("No such kitchen");
        return ok("Slots").put("data", pick(k, "breakfast_time", "lunch_time", "dinner_time", "breakfast_status",
                "lunch_status", "dinner_status", "redeem_limit").put("kitchen_name", k.getString("name")));
    }

    private JSONObject deliveryAreas(Map<String, String> p) throws Exception {
        JSONObject k = kitchens.get(v(p, "kitchen_id"));
        if (k == null) return fail("No such kitchen");
        JSONArray rows = new JSONArray();
        for (JSONObject area : list(k.getJSONArray("areas"))) {
            rows.put(pick(area, "id", "name", "lat", "lng").put("address", area.getString("name")).put("homeaddress", ""));
        }
        if (rows.length() == 0) return fail("No delivery areas");
        return ok("Delivery areas").put("data", rows);
    }

    private JSONObject checkDeliveryAreas(Map<String, String> p) throws Exception {
        JSONObject k = kitchens.get(v(p, "kitchen_id"));
        if (k == null) return fail("No such kitchen");
        for (JSONObject area : list(k.getJSONArray("areas"))) {
            if (km(d(v(p, "lat")), d(v(p, "lng")), d(area.getString("lat")), d(area.getString("lng"))) <= DELIVERY_KM) {
                return ok("Delivery available");
            }
        }
        return fail("Service not available in this area");
    }

    private JSONObject kitchenMenu(Map<String, String> p) throws Exception {
        JSONObject k = kitchens.get(v(p, "kitchen_id"));
        JSONObject u = accounts.get(v(p, "user_id"));
        if (k == null) return fail("No such kitchen");
        if (u == null) return fail("No such user");
        String slot = slotName(v(p, "tiffintype_id"));
        JSONArray menu = k.getJSONObject("menus").optJSONArray(v(p, "tiffintype_id"));
        if (slot == null || menu == null || menu.length() == 0) return fail("No menu for this slot");
        if (k.getString(slot + "_status").equalsIgnoreCase("Booking Closed")) return fail("Booking closed for " + slot);
        return ok("Menu").put("wallet_balance", u.getString("promo_points")).put("redeem_limit", k.getString("redeem_limit"))
                .put("imageurl", imageUrl() + "/food/").put("data", menu);
    }

    private JSONObject bookTiffin(Map<String, String> p) throws Exception {
        JSONObject k = kitchens.get(v(p, "kitchen_id"));
        JSONObject u = account(v(p, "user_id"), "user");
        String slot = slotName(v(p, "tiffin_id"));
        if (k == null) return fail("No such kitchen");
        if (u == null) return fail("Please sign in again");
        if (slot == null) return fail("No such slot");
        if (k.getString(slot + "_status").equalsIgnoreCase("Booking Closed")) return fail("Booking closed for " + slot);
        if (v(p, "address").isEmpty() || v(p, "homeaddress").isEmpty()) return fail("Enter delivery address");
        JSONArray items = new JSONArray(), asked;
        try {
            asked = new JSONArray(v(p, "itemsarray"));
        } catch (Exception e) {
            return fail("Select items");
        }
        double total = 0;
        String created = now();
        for (int i = 0; i < asked.length(); i++) {
            JSONObject it = asked.getJSONObject(i), dish = dish(k, it.optString("itemid"));
            int qty = it.optInt("quantity", 0);
            if (dish == null || qty < 1) return fail("Item " + it.optString("itemname") + " is not on the menu");
            total += d(dish.getString("price")) * qty;
            items.put(new JSONObject().put("item_id", dish.getString("id")).put("item_name", dish.getString("name"))
                    .put("price", dish.getString("price")).put("quantity", String.valueOf(qty)).put("created", created));
        }
        if (items.length() == 0) return fail("Select items");
        if (total < 50) return fail("Minimum order must be 50");
        double points = 0, payable = 0;
        if (amountOrZero(v(p, "discount_amount")) > 0) {
            points = amountOrZero(v(p, "discount"));
            if (points <= 0 || points > d(k.getString("redeem_limit"))) return fail("You can redeem at most " + k.getString("redeem_limit") + " points");
            if (points > d(u.getString("promo_points"))) return fail("Sorry,Not enough I Care You points");
            u.put("promo_points", num(d(u.getString("promo_points")) - points));
            payable = Math.max(0, total - points);
        }
        String id = String.valueOf(nextOrder++);
        orders.put(id, new JSONObject().put("order_id", id).put("user_id", u.getString("id")).put("kitchen_id", k.getString("id"))
                .put("kitchen_name", k.getString("name")).put("tiffin_id", v(p, "tiffin_id"))
                .put("order_type", v(p, "ordertype").isEmpty() ? slot : v(p, "ordertype"))
                .put("address", v(p, "address")).put("homeaddress", v(p, "homeaddress")).put("lat", v(p, "lat")).put("lng", v(p, "lng"))
                .put("orderitems", items).put("total", num(total)).put("discount_amount", num(payable)).put("points_used", num(points))
                .put("cooking_status", "Pending").put("payment_status", "unpaid").put("created", created));
        return ok("Order #" + id + " placed").put("order_id", id).put("wallet_balance", u.getString("promo_points"));
    }

    private JSONObject foodHistory(Map<String, String> p) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : orders.values()) if (o.getString("user_id").equals(v(p, "user_id"))) rows.add(o);
        if (rows.isEmpty()) return fail("No data found");
        Collections.reverse(rows);
        return ok("Food orders").put("data", new JSONArray(rows));
    }

    private JSONObject getMenu(Map<String, String> p) throws Exception {
        JSONObject o = orders.get(v(p, "order_id"));
        if (o == null) return fail("No such order");
        return ok("Order #" + o.getString("order_id")).put("data", o.getJSONArray("orderitems"))
                .put("order_id", o.getString("order_id")).put("cooking_status", o.getString("cooking_status"))
                .put("payment_status", o.getString("payment_status"));
    }

    private JSONObject orderUpdate(Map<String, String> p, String field, String value, String message) throws Exception {
        JSONObject o = orders.get(v(p, "order_id"));
        if (o == null) return fail("No such order");
        o.put(field, value);
        return ok(message + " for order #" + o.getString("order_id")).put(field, value);
    }

    // ---- helpers ----

    private static String v(Map<String, String> p, String k) {
        String s = p.get(k);
        return s == null || s.trim().equals("null") ? "" : s.trim();
    }

    private static JSONObject ok(String message) throws Exception {
        return new JSONObject().put("status", true).put("message", message);
    }

    private static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("status", false).put("message", message).put("msg", message);
    }

    private static JSONObject failErr(String field, String message) throws Exception {
        return fail(message).put("errors", new JSONObject().put(field, message));
    }

    private String imageUrl() {
        return baseUrl() + "uploads";
    }

    private String otp() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static JSONObject pick(JSONObject from, String... keys) throws Exception {
        JSONObject out = new JSONObject();
        for (String k : keys) if (from.has(k)) out.put(k, from.get(k));
        return out;
    }

    private static boolean has(JSONArray a, String value) {
        for (int i = 0; i < a.length(); i++) if (value.equals(a.optString(i))) return true;
        return false;
    }

    private JSONObject find(String type, String key, String value) throws Exception {
        for (JSONObject a : accounts.values()) {
            if ((type == null || a.getString("type").equals(type)) && a.getString(key).equalsIgnoreCase(value)) return a;
        }
        return null;
    }

    private JSONObject account(String id, String type) throws Exception {
        JSONObject a = accounts.get(id);
        return a != null && a.getString("type").equals(type) ? a : null;
    }

    private void defaults(JSONObject a) throws Exception {
        String[][] defaults = {{"profile_pic", NOIMAGE}, {"rating", "0"}, {"no_of_completed_jobs", "0"}, {"promo_points", "0"},
                {"duty", "off"}, {"education", ""}, {"experience", ""}, {"lat", ""}, {"lng", ""}, {"current_location", ""},
                {"device_token", ""}, {DOCS[0], NOIMAGE}, {DOCS[1], NOIMAGE}, {DOCS[2], NOIMAGE}, {DOCS[3], NOIMAGE}};
        for (String[] kv : defaults) if (!a.has(kv[0])) a.put(kv[0], kv[1]);
        if (!a.has("skills")) a.put("skills", new JSONArray());
        if (!a.has("rating_count")) a.put("rating_count", 0);
        a.put("online_ms", 0L).put("duty_since", System.currentTimeMillis());
        refreshStatus(a);
    }

    private void refreshStatus(JSONObject a) throws Exception {
        boolean done = !a.getString("name").isEmpty() && !a.getString("email").isEmpty() && !a.getString("education").isEmpty()
                && a.getJSONArray("skills").length() > 0 && a.has("bank_details");
        for (String doc : DOCS) done &= !a.getString(doc).equals(NOIMAGE);
        a.put("profile_status", done ? "1" : "0");
    }

    private static JSONObject userdata(JSONObject a) throws Exception {
        return pick(a, "id", "type", "name", "mob_no", "email", "invite_code", "profile_pic", "promo_points");
    }

    private static JSONObject profile(JSONObject a) throws Exception {
        return pick(a, "id", "type", "name", "email", "mob_no", "invite_code", "profile_pic", "education", "experience",
                "profile_status", DOCS[0], DOCS[1], DOCS[2], DOCS[3], "duty", "promo_points", "rating",
                "no_of_completed_jobs", "current_location", "lat", "lng");
    }

    private static JSONObject service(JSONObject s) throws Exception {
        return pick(s, "id", "category_id", "name", "description", "image", "category_name", "charge");
    }

    private static boolean isFood(JSONObject s) {
        return s.optString("category_name").contains("Food Service");
    }

    private static String slotName(String tiffinId) {
        switch (tiffinId) {
            case "1": return "breakfast";
            case "2": return "lunch";
            case "3": return "dinner";
            default: return null;
        }
    }

    private static JSONObject dish(JSONObject kitchen, String id) throws Exception {
        JSONObject menus = kitchen.getJSONObject("menus");
        for (Iterator<String> it = menus.keys(); it.hasNext(); ) {
            for (JSONObject dish : list(menus.getJSONArray(it.next()))) if (dish.getString("id").equals(id)) return dish;
        }
        return null;
    }

    private static double d(String s) {
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static double amount(String s) {
        double x = d(s);
        if (x < 0 || Double.isNaN(x) || Double.isInfinite(x)) throw new NumberFormatException(s);
        return x;
    }

    private static double amountOrZero(String s) {
        try {
            return amount(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double x) {
        return BigDecimal.valueOf(x).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** A number as text: two decimals at most, no trailing zeros ("118", "9.5"). */
    private static String num(double x) {
        return BigDecimal.valueOf(round(x)).stripTrailingZeros().toPlainString();
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
