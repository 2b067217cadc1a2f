package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the SmartCabbie app's PHP/HTTP back end (the server behind SmartCabbie.SERVER):
 * every call is a POST to /<lowercase name> with a form body and answers
 * JSON; GET /images/profile/<file> serves uploaded photos. Its data lives in memory, seeded in the
 * constructor; writes change later reads. OTPs go to the log (System.out), as an SMS gateway would send them.
 *
 * Start: java stubs/server/java/stubserver/StubServer.java [port]   (Java 17; port defaults to 8080)
 * Tests: StubServer.start(port) ... stop(); the public methods below read and change its data.
 */
public class StubServer {

    private static final String PROFILE = "name email mobile address city myreferercode category referercode"
            + " maritalstatus gender fathername language religion postaladdress batchfrom batchto dateofjoin dob"
            + " aadhar placementstatus interestedinplacement currentsalary expectedsalary jobcategoryname skills";
    /** The fields PROFILE_PERCENTAGE counts. */
    private static final String COUNTED = "name email mobile address city category maritalstatus gender fathername"
            + " language religion dob aadhar placementstatus interestedinplacement currentsalary expectedsalary"
            + " jobcategoryname skills photo";
    /** Profile field [= form key] that UPDATE_PROFILE writes. */
    private static final String UPDATED = "name mobile address=location city category gender language fathername"
            + " religion maritalstatus aadhar placementstatus interestedinplacement currentsalary expectedsalary"
            + " skills=skill jobcategoryname dob";
    /** Calls that answer {"msg":"0"} for an unknown customerid. */
    private static final String NEEDS_USER = " resend_otp set_order set_test_result set_jobs update_profile"
            + " update_photo add_education_list add_experience_list ";
    private static final String JOB = "jobid title name companylogo experiencerequired location status";
    private static final String JOB_DETAIL = "jobid title name companylogo experiencerequired location detail"
            + " companydetail skill jobtype jobcategory";
    private static final String EDU = "educationid education passingyear percentage university schoolname"
            + " educationtype pdf";
    private static final String EXP = "experienceid company designation fromdate todate location totalyear"
            + " contactname contactnumber";

    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, String> promos = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final List<Map<String, String>> lessons = new ArrayList<>(), questions = new ArrayList<>(),
            words = new ArrayList<>(), sentences = new ArrayList<>(), jobs = new ArrayList<>(),
            products = new ArrayList<>(), categories = new ArrayList<>(), jobCategories = new ArrayList<>(),
            videos = new ArrayList<>(), orders = new ArrayList<>(), results = new ArrayList<>(),
            applications = new ArrayList<>(), education = new ArrayList<>(), experience = new ArrayList<>();
    private final Set<String> failing = new HashSet<>();
    private final Random random = new SecureRandom();
    private int nextUser = 101, nextOrder = 1001, nextRow = 1, nextPhoto = 1;
    private HttpServer http;

    public StubServer() {
        seed(lessons, "lessonid title lessontype detail",
                "1|Greetings|free|<p>Say <b>Good morning</b>, then ask: <i>Where would you like to go?</i></p>",
                "2|Asking Directions|free|<p><b>Turn left</b> at the signal, then <b>go straight</b>.</p>",
                "3|Fares and Payment|paid|<p>The <b>meter</b> shows the <b>fare</b>. <i>You can pay by card.</i></p>",
                "4|Road Signs|free|<p><b>STOP</b>: stop fully. <b>ONE WAY</b>: drive one way only.</p>");
        seed(questions, "lessonid id question option1 option2 option3 option4 objectiveanswer",
                "1|1|Greet a passenger at 9 am.|Good night|Good morning|Goodbye|Good evening|option2",
                "1|2|Ask for the destination.|Where would you like to go?|Who are you?|How old are you?|Why?|option1",
                "1|3|The ride ends. You say:|Get out|Hurry up|Thank you, have a nice day!|See you never|option3",
                "2|4|Turn left at the signal. Which way?|Right|Left|Back|Nowhere|option2",
                "2|5|Which asks for the way?|How much?|What time is it?|Is it hot?|Where is the station?|option4",
                "3|6|What shows the fare?|The horn|The mirror|The meter|The seat belt|option3",
                "3|7|Can I pay by card?|Yes, of course.|No way.|Pay me now!|Go away.|option1");
        seed(words, "wordid title meaning", "1|fare|<b>Fare</b>: the money a passenger pays for a ride.",
                "2|meter|<b>Meter</b>: the machine that counts the fare.",
                "3|passenger|<b>Passenger</b>: a person who rides in your taxi.",
                "4|destination|<b>Destination</b>: the place a passenger wants to reach.",
                "5|receipt|<b>Receipt</b>: a paper that shows what was paid.");
        seed(sentences, "sentenceid title date detail",
                "1|Good morning, where would you like to go?|2024-01-08|<p>Greet, then ask for the destination.</p>",
                "2|Please fasten your seat belt.|2024-01-09|<p>Say it before the ride.</p>",
                "3|The fare is 250 rupees.|2024-01-10|<p>Read the fare from the <b>meter</b>.</p>",
                "4|Would you like a receipt?|2024-01-11|<p>Offer it after the payment.</p>");
        seed(jobs, JOB_DETAIL,
                "1|Taxi Driver|City Cabs|citycabs.png|1-2 Years|Mumbai|<p>Drive city taxis.</p>"
                        + "|<p>500 taxis in Mumbai.</p>|Driving licence, spoken English|Full Time|Driver",
                "2|Delivery Driver|QuickDrop Logistics|quickdrop.png|0-1 Years|Pune|<p>Deliver parcels by van.</p>"
                        + "|<p>Same-day parcels.</p>|Driving licence, maps|Part Time|Delivery",
                "3|Chauffeur|Royal Rides|royalrides.png|3-5 Years|Delhi|<p>Drive guests in premium cars.</p>"
                        + "|<p>Serves hotels and airports.</p>|Fluent English|Full Time|Chauffeur");
        seed(products, "productid title price producttype detail",
                "1|Starter Pack|499|1 month|<p>All paid lessons for one month.</p>",
                "2|Standard Pack|999|3 months|<p>All paid lessons for three months.</p>",
                "3|Premium Pack|1499|6 months|<p>All paid lessons for six months, with job support.</p>");
        seed(categories, "title detail", "Beginner|Knows a few English words",
                "Intermediate|Can hold a simple conversation", "Advanced|Speaks English with confidence");
        seed(jobCategories, "name", "Driver", "Delivery", "Chauffeur");
        seed(videos, "videoid title", "Yb3kZ7tQx1A|Greeting your passenger", "p9LmN2wQeR4|Asking the way",
                "K4dT8sVb0Hc|Talking about the fare");
        promos.put("WELCOME10", "10");
        promos.put("SAVE20", "20");
    }

    /** Adds one row per line: the space-separated keys take the line's "|"-separated values. */
    private static void seed(List<Map<String, String>> list, String keys, String... lines) {
        String[] k = keys.split(" ");
        for (String line : lines) {
            String[] values = line.split("\\|");
            Map<String, String> m = new LinkedHashMap<>();
            for (int i = 0; i < k.length; i++) {
                m.put(k[i], values[i]);
            }
            list.add(m);
        }
    }

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** SIGN_UP's logic: the new customerid, or "0" when the mobile is taken. */
    public synchronized String signUp(String name, String email, String mobile, String password) {
        for (Map<String, String> u : users.values()) {
            if (u.get("mobile").equals(mobile)) {
                return "0";
            }
        }
        String id = String.valueOf(nextUser++);
        Map<String, String> u = new LinkedHashMap<>();
        for (String k : PROFILE.split(" ")) {
            u.put(k, "");
        }
        u.put("dob", "0000-00-00");
        u.put("dateofjoin", "0000-00-00");
        u.putAll(rec("customerid", id, "name", name, "email", email, "mobile", mobile, "password", password, "type", "",
                "myreferercode", "SC" + id, "referredby", "", "linkdate", "", "photo", "", "date", now("yyyy-MM-dd")));
        users.put(id, u);
        newOtp(id);
        return id;
    }

    public synchronized String otp(String customerid) {
        return otps.get(customerid);
    }

    /** A copy of the stored user, or null. */
    public synchronized Map<String, String> user(String customerid) {
        Map<String, String> u = users.get(customerid);
        return u == null ? null : new LinkedHashMap<>(u);
    }

    public synchronized List<Map<String, String>> orders(String customerid) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> o : all(orders, "customerid", customerid)) {
            list.add(new LinkedHashMap<>(o));
        }
        return list;
    }

    /** The status of that application, or null when the customer has not applied. */
    public synchronized String applicationStatus(String customerid, String jobid) {
        Map<String, String> a = find(applications, "customerid", customerid, "jobid", jobid);
        return a == null ? null : a.get("status");
    }

    public synchronized void setApplicationStatus(String customerid, String jobid, String status) {
        Map<String, String> a = find(applications, "customerid", customerid, "jobid", jobid);
        if (a == null) {
            applications.add(a = rec("customerid", customerid, "jobid", jobid));
        }
        a.put("status", status);
    }

    public synchronized void setUserType(String customerid, String type) {
        users.get(customerid).put("type", type);
    }

    /** The next request to that call fails with status 500, as a failing server would answer it. */
    public synchronized void failNext(String name) {
        failing.add(name);
    }

    private void newOtp(String customerid) {
        String otp = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        otps.put(customerid, otp);
        System.out.println("OTP for " + users.get(customerid).get("mobile") + ": " + otp);
    }

    /** True when the customer has an order whose payment succeeded: what unlocks paid lessons. */
    private boolean paidUp(String customerid) {
        return find(orders, "customerid", customerid, "paymentstatus", "success") != null;
    }

    /** The reply body for a call ("" for an empty body), or null for an unknown call. */
    synchronized String call(String name, Map<String, String> p) {
        String cid = v(p, "customerid");
        Map<String, String> u = users.get(cid);
        Map<String, String> r;
        List<Map<String, String>> rows = new ArrayList<>();
        boolean edu = name.contains("education");
        List<Map<String, String>> list = edu ? education : experience;
        String[] keys = (edu ? EDU : EXP).split(" ");
        if (u == null && NEEDS_USER.contains(" " + name + " ")) {
            return msg("0");
        }
        switch (name) {
            case "sign_up":
                return msg(signUp(v(p, "name"), v(p, "email"), v(p, "mobile"), v(p, "password")));
            case "resend_otp":
                newOtp(cid);
                return msg("Inserted");
            case "verification":
                return u != null && v(p, "otp").trim().equals(otps.get(cid))
                        ? "[" + obj(u, "customerid name email mobile address myreferercode type") + "]" : "";
            case "set_referral":
                r = null;
                for (Map<String, String> o : users.values()) {
                    if (o.get("myreferercode").equalsIgnoreCase(v(p, "referercode").trim())) {
                        r = o;
                    }
                }
                if (u == null || r == null || r == u) {
                    return msg("Invalid");
                }
                u.putAll(rec("referredby", r.get("customerid"), "referercode", r.get("myreferercode"),
                        "linkdate", now("yyyy-MM-dd HH:mm:ss")));
                return msg("Inserted");
            case "get_discount":
                return msg(u != null && !u.get("referredby").isEmpty() ? "10" : "0");
            case "get_promo":
                String percent = promos.get(v(p, "promocode").trim().toUpperCase(Locale.ROOT));
                return msg(percent == null ? "0" : percent);
            case "get_product":
                return arr(products, "productid title price producttype");
            case "get_product_detail":
                return arr(all(products, "productid", v(p, "productid")), "productid title price producttype detail");
            case "set_order":
                r = new LinkedHashMap<>(p);
                r.putAll(rec("orderid", String.valueOf(nextOrder++), "paymentstatus", "pending",
                        "date", now("yyyy-MM-dd HH:mm:ss")));
                orders.add(r);
                return msg(r.get("orderid"));
            case "update_order":
                r = find(orders, "orderid", v(p, "orderid"), "customerid", cid);
                if (r == null) {
                    return msg("0");
                }
                for (String k : new String[]{"paymentID", "paymentstatus", "paymentmethod", "transactionID",
                        "totalprice", "discountedprice", "discount", "promocode"}) {
                    if (p.containsKey(k)) {
                        r.put(k, p.get(k));
                    }
                }
                return msg("Inserted");
            case "get_order":
                for (Map<String, String> o : all(orders, "customerid", cid)) {
                    for (String item : v(o, "product").split("~")) {
                        int a = item.indexOf('_'), z = item.lastIndexOf('_');
                        if (a > 0 && z > a) {
                            rows.add(rec("orderid", o.get("orderid"), "productid", item.substring(0, a),
                                    "title", item.substring(a + 1, z), "price", item.substring(z + 1),
                                    "paymentstatus", o.get("paymentstatus"), "date", o.get("date")));
                        }
                    }
                }
                return arr(rows, "orderid productid title price paymentstatus date");
            case "get_lesson_check":
                r = find(lessons, "lessonid", v(p, "lessonid"));
                boolean open = r != null && ("free".equals(r.get("lessontype")) || u != null && paidUp(cid));
                return msg(open ? "free" : "paid");
            case "get_lesson":
                return arr(lessons, "lessonid title lessontype");
            case "get_lesson_detail":
                return arr(all(lessons, "lessonid", v(p, "lessonid")), "lessonid title detail");
            case "get_questions":
                return arr(all(questions, "lessonid", v(p, "lessonid")),
                        "id question option1 option2 option3 option4 objectiveanswer");
            case "set_test_result":
                r = find(results, "customerid", cid, "lessonid", v(p, "lessonid"));
                if (r == null) {
                    results.add(r = rec("customerid", cid, "lessonid", v(p, "lessonid")));
                }
                r.putAll(rec("marks", v(p, "marks"), "result", v(p, "result")));
                return msg("Inserted");
            case "get_test_result":
            case "get_results":
                for (Map<String, String> t : name.equals("get_results") ? all(results, "customerid", cid)
                        : all(results, "customerid", cid, "lessonid", v(p, "lessonid"))) {
                    String lid = t.get("lessonid");
                    rows.add(rec("lessonid", lid, "title", v(find(lessons, "lessonid", lid), "title"),
                            "marks", t.get("marks"), "totalquestion", "" + all(questions, "lessonid", lid).size()));
                }
                return arr(rows, "lessonid title marks totalquestion");
            case "get_word":
                return arr(words, "wordid title");
            case "get_word_detail":
                return arr(all(words, "wordid", v(p, "wordid")), "wordid title meaning");
            case "get_sentence":
                return arr(sentences, "sentenceid title date");
            case "get_sentence_detail":
                return arr(all(sentences, "sentenceid", v(p, "sentenceid")), "sentenceid title date detail");
            case "get_jobs":
                return arr(jobs, JOB);
            case "get_applied_jobs":
                for (Map<String, String> a : all(applications, "customerid", cid)) {
                    r = find(jobs, "jobid", a.get("jobid"));
                    if (r != null) {
                        r = new LinkedHashMap<>(r);
                        r.put("status", a.get("status"));
                        rows.add(r);
                    }
                }
                return arr(rows, JOB);
            case "get_jobs_details":
                return arr(all(jobs, "jobid", v(p, "jobid")), JOB_DETAIL.substring(6));
            case "set_jobs":
                if (find(jobs, "jobid", v(p, "jobid")) == null) {
                    return msg("0");
                }
                if (find(applications, "customerid", cid, "jobid", v(p, "jobid")) != null) {
                    return msg("Already applied");
                }
                applications.add(rec("customerid", cid, "jobid", v(p, "jobid"), "status", "Applied"));
                return msg("Inserted");
            case "get_profile":
                return u == null ? "[]" : "[" + obj(u, PROFILE) + "]";
            case "update_profile":
                for (String f : UPDATED.split(" ")) {
                    String[] fk = f.split("=");
                    if (p.containsKey(fk[fk.length - 1])) {
                        u.put(fk[0], p.get(fk[fk.length - 1]).trim());
                    }
                }
                String jc = u.get("jobcategoryname");
                if (jc.startsWith("[") && jc.endsWith("]")) {
                    u.put("jobcategoryname", jc.substring(1, jc.length() - 1).trim());
                }
                String dob = u.get("dob");
                if (dob.matches("\\d\\d-\\d\\d-\\d{4}")) {
                    u.put("dob", dob.substring(6) + "-" + dob.substring(3, 5) + "-" + dob.substring(0, 2));
                } else if (dob.isEmpty()) {
                    u.put("dob", "0000-00-00");
                }
                return msg("Inserted");
            case "profile_percentage":
                int filled = 0;
                for (String k : COUNTED.split(" ")) {
                    String val = v(u, k);
                    filled += val.isEmpty() || val.equals("0000-00-00") ? 0 : 1;
                }
                return msg(String.valueOf(filled * 100 / COUNTED.split(" ").length));
            case "update_photo":
                byte[] image;
                try {
                    image = Base64.getDecoder().decode(v(p, "image").replaceAll("\\s", ""));
                } catch (IllegalArgumentException e) {
                    image = new byte[0];
                }
                if (image.length == 0) {
                    return msg("0");
                }
                String file = cid + "_" + nextPhoto++ + ".jpg";
                photos.put(file, image);
                u.put("photo", file);
                return msg(file);
            case "get_category":
                return arr(categories, "title detail");
            case "get_job_category":
                return arr(jobCategories, "name");
            case "get_education_list":
            case "get_experience_list":
                return arr(all(list, "customerid", cid), edu ? EDU : EXP);
            case "add_education_list":
            case "add_experience_list":
                list.add(fill(rec("customerid", cid, keys[0], String.valueOf(nextRow++)), p, keys));
                return msg("Inserted");
            case "update_education_list":
            case "update_experience_list":
                r = find(list, keys[0], v(p, keys[0]));
                if (r == null) {
                    return msg("0");
                }
                fill(r, p, keys);
                return msg("Inserted");
            case "delete_education_list":
            case "delete_experience_list":
                return msg(list.remove(find(list, keys[0], v(p, keys[0]), "customerid", cid)) ? "1" : "0");
            case "get_videos":
                return arr(videos, "videoid title");
            case "get_referral_list":
                for (Map<String, String> o : users.values()) {
                    if (u != null && cid.equals(o.get("referredby"))) {
                        boolean paid = paidUp(o.get("customerid"));
                        rows.add(rec("name", o.get("name"), "date", o.get("linkdate"), "order", paid ? "Yes" : "No"));
                    }
                }
                return arr(rows, "name date order");
            default:
                return null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int img = path.indexOf("/images/profile/");
        byte[] body;
        int status = 200;
        if (img >= 0) {
            synchronized (this) {
                body = photos.get(path.substring(img + 16));
            }
        } else {
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String name = path.substring(path.lastIndexOf('/') + 1);
            synchronized (this) {
                status = failing.remove(name) ? 500 : 200;
            }
            String reply = status == 500 ? "" : call(name, p);
            body = reply == null ? null : reply.getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", img >= 0 ? "image/jpeg" : "application/json; charset=utf-8");
        // length -1: no body at all (an unknown path, a failed call, or VERIFICATION's empty reply)
        ex.sendResponseHeaders(body == null ? 404 : status, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static Map<String, String> rec(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Copies the given keys (but the first, the id) that the form holds into r. */
    private static Map<String, String> fill(Map<String, String> r, Map<String, String> p, String[] keys) {
        for (int i = 1; i < keys.length; i++) {
            if (p.containsKey(keys[i])) {
                r.put(keys[i], p.get(keys[i]).trim());
            }
        }
        return r;
    }

    private static List<Map<String, String>> all(List<Map<String, String>> list, String... kv) {
        List<Map<String, String>> found = new ArrayList<>();
        outer:
        for (Map<String, String> m : list) {
            for (int i = 0; i < kv.length; i += 2) {
                if (!kv[i + 1].equals(m.get(kv[i]))) {
                    continue outer;
                }
            }
            found.add(m);
        }
        return found;
    }

    private static Map<String, String> find(List<Map<String, String>> list, String... kv) {
        List<Map<String, String>> found = all(list, kv);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String v(Map<String, String> m, String key) {
        String s = m == null ? null : m.get(key);
        return s == null ? "" : s;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static String esc(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private static String msg(String value) {
        return "{\"msg\":" + esc(value) + "}";
    }

    private static String obj(Map<String, String> m, String keys) {
        StringBuilder b = new StringBuilder("{");
        for (String k : keys.split(" ")) {
            b.append(b.length() > 1 ? "," : "").append(esc(k)).append(':').append(esc(v(m, k)));
        }
        return b.append('}').toString();
    }

    /** The rows as a JSON array of objects with the space-separated keys. */
    private static String arr(List<Map<String, String>> rows, String keys) {
        StringBuilder b = new StringBuilder("[");
        for (Map<String, String> m : rows) {
            b.append(b.length() > 1 ? "," : "").append(obj(m, keys));
        }
        return b.append(']').toString();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("SmartCabbie stand-in server on http://localhost:" + port + "/");
    }
}
