// Stand-in for the app's backend: the calls of GetDataService, worked out from the catalogue
// (/catalogue.json on the class path) and the state of one server run (users, tokens, choices,
// payments, marks, comments and chat messages).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

class Backend {
    /** The academy's clock: dates, "Today" and message times are in India time. */
    static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Kolkata");
    static final long DAY = 24L * 60 * 60 * 1000;

    static class User {
        String id, name, mob, mail, address, type, exam, course, syllabus, token = "";
        boolean teacher;
    }

    static class Payment {
        String user, exam, course, term1, amount, payid;
        long to;
    }

    static class Mark {
        String user, test;
        int mark, total;
    }

    static class Msg {
        String id, exam, user, msg, replay;
        long time;
    }

    static class Comment {
        String video, user, comment, entry;
    }

    static class SubMsg {
        String id, subject, sender, user, text, img, voice, vlen, doc;
        long time;
    }

    private final JsonObject cat;
    private final long start = System.currentTimeMillis();
    private long offset;
    private int nextId = 1, nextSub = 1;
    private final List<User> users = new ArrayList<>();
    private final List<Payment> payments = new ArrayList<>();
    private final List<Mark> marks = new ArrayList<>();
    private final List<Msg> group = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<SubMsg> subChat = new ArrayList<>();

    Backend() {
        try (Reader r = new InputStreamReader(Backend.class.getResourceAsStream("/catalogue.json"), StandardCharsets.UTF_8)) {
            cat = new Gson().fromJson(r, JsonObject.class);
        } catch (Exception e) {
            throw new IllegalStateException("catalogue.json not on the class path", e);
        }
        for (JsonObject o : list("teachers")) {
            User u = new User();
            u.id = s(o, "id"); u.name = s(o, "name"); u.mob = s(o, "mob"); u.teacher = true;
            users.add(u);
        }
        for (JsonObject o : list("students")) {
            User u = new User();
            u.id = s(o, "id"); u.name = s(o, "name"); u.mob = s(o, "mob"); u.mail = s(o, "mail");
            u.address = s(o, "address"); u.type = s(o, "type");
            u.exam = o.has("exam") ? s(o, "exam") : null;
            u.course = o.has("course") ? s(o, "course") : null;
            u.syllabus = s(o, "syllabus");
            users.add(u);
            nextId = Math.max(nextId, Integer.parseInt(u.id) + 1);
        }
        for (JsonObject o : list("marks")) addMark(s(o, "user"), s(o, "test"), s(o, "mark"), s(o, "total"));
        for (JsonObject o : list("groupChat")) {
            Msg m = new Msg();
            m.id = String.valueOf(group.size() + 1); m.exam = s(o, "exam"); m.user = s(o, "user");
            m.msg = s(o, "msg"); m.replay = o.has("replay") ? s(o, "replay") : "0"; m.time = at(o);
            group.add(m);
        }
        for (JsonObject o : list("comments")) {
            Comment c = new Comment();
            c.video = s(o, "video"); c.user = s(o, "user"); c.comment = s(o, "comment");
            c.entry = format("yyyy-MM-dd HH:mm:ss", at(o));
            comments.add(c);
        }
        for (JsonObject o : list("subjectChat")) {
            SubMsg m = new SubMsg();
            m.id = String.valueOf(nextSub++); m.subject = s(o, "subject"); m.sender = s(o, "sender");
            m.user = s(o, "user"); m.text = s(o, "text"); m.img = s(o, "img"); m.voice = s(o, "voice");
            m.vlen = o.has("vlen") ? s(o, "vlen") : "0"; m.doc = s(o, "doc"); m.time = at(o);
            subChat.add(m);
        }
    }

    synchronized void advance(long millis) {
        offset += millis;
    }

    long now() {
        return System.currentTimeMillis() + offset;
    }

    /** Answers one call, or null for an unknown one. */
    synchronized Object call(String name, Map<String, String> f) {
        switch (name) {
            case "check": return check(v(f, "mob"), v(f, "token"));
            case "register": return register(f);
            case "update": return update(v(f, "mob"), v(f, "token"));
            case "chec": return chec(v(f, "id"));
            case "session": return session(v(f, "id"), v(f, "token"), v(f, "exam"), v(f, "course"), v(f, "lan"));
            case "sub": return sub(v(f, "id"), v(f, "type"));
            case "getExam": return named("exams", "exams", null, null, "id", "exam");
            case "duration": return named("courses", "courses", "exam", v(f, "exam"), "id", "course");
            case "language": return named("languages", "languages", "syllabus", v(f, "syllabus"), "id", "language");
            case "setlanguage": return setLanguage(f);
            case "topic": return topic(v(f, "subject"));
            case "video": return video(v(f, "subject"));
            case "count": return count(v(f, "video"));
            case "comment": return comment(v(f, "video"));
            case "addc": return addc(v(f, "video"), v(f, "msg"), v(f, "user"), v(f, "date"));
            case "chat": return chat(v(f, "exam"));
            case "sendMsg": return sendMsg(v(f, "replay"), v(f, "msg"), v(f, "user"), v(f, "exam"));
            case "test": return test(v(f, "subject"), v(f, "topic"));
            case "exam": return exam(v(f, "exam"));
            case "mark": return mark(v(f, "user"), v(f, "exam"), v(f, "mark"), v(f, "total"));
            case "anali": return anali(v(f, "user"), v(f, "exam"), v(f, "course"));
            case "analii": return analii(v(f, "mark"), v(f, "id"));
            case "noti": return noti(v(f, "exam"), v(f, "course"), "paid".equals(v(f, "type")), false);
            case "enoti": return noti(v(f, "exam"), v(f, "course"), "paid".equals(v(f, "type")), true);
            case "payment11": return plans(v(f, "exam"), v(f, "course"));
            case "payment1": return running(v(f, "user"), v(f, "exam"), v(f, "course"));
            case "paymen": return pay(f);
            case "subchat": return subchat(v(f, "subject"));
            case "sendsub": return sendsub(v(f, "subject"), v(f, "user"), v(f, "type"), v(f, "msg"));
            case "delsub": return delsub(v(f, "id"), v(f, "user"));
            default: return null;
        }
    }

    // ---- users and session ----

    private Map<String, Object> check(String mob, String token) {
        User u = userByMob(mob);
        if (u == null) return reply("success");
        Map<String, Object> r;
        if (u.teacher) {
            u.token = token;
            r = reply("teacher");
        } else {
            r = reply(!token.isEmpty() && token.equals(u.token) ? "alredy exist" : "user exist");
            r.put("address", u.address);
            r.put("mail", u.mail);
            if (u.exam != null) {
                r.put("eid", u.exam);
                r.put("exam", name("exams", u.exam, "exam"));
                r.put("cid", u.course);
                r.put("course", name("languages", u.course, "language"));
            }
        }
        r.put("id", u.id);
        r.put("name", u.name);
        return r;
    }

    private Map<String, Object> register(Map<String, String> f) {
        String mob = v(f, "mob");
        if (mob.isEmpty() || v(f, "name").isEmpty()) return reply("missing fields");
        if (userByMob(mob) != null) return reply("mobile number exists");
        User u = new User();
        u.id = String.valueOf(nextId++); u.name = v(f, "name"); u.mob = mob; u.mail = v(f, "email");
        u.address = v(f, "address"); u.type = "0"; u.token = v(f, "token");
        users.add(u);
        Map<String, Object> r = reply("success");
        r.put("id", u.id);
        return r;
    }

    private Map<String, Object> update(String mob, String token) {
        User u = userByMob(mob);
        if (u == null) return reply("no user");
        u.token = token;
        return reply("success");
    }

    private Map<String, Object> chec(String id) {
        User u = user(id);
        return reply(u == null || u.teacher ? "0" : u.type);
    }

    private Map<String, Object> setLanguage(Map<String, String> f) {
        User u = user(v(f, "id"));
        if (u == null || u.teacher) return reply("no user");
        u.exam = v(f, "exam"); u.course = v(f, "course"); u.syllabus = v(f, "syllabus");
        return reply("success");
    }

    /** "logout" for a token that is not the user's current one, else the payment status. */
    private Map<String, Object> session(String id, String token, String exam, String course, String lan) {
        User u = null;
        for (User x : users) if (x.id.equals(id) && x.teacher == "teacher".equals(lan)) u = x;
        if (u == null || token.isEmpty() || !token.equals(u.token)) return reply("logout");
        Map<String, Object> r = reply(status(id, exam, course));
        r.put("upi", s(cat.getAsJsonObject("academy"), "upi"));
        r.put("account", s(cat.getAsJsonObject("academy"), "account"));
        return r;
    }

    private String status(String user, String exam, String course) {
        boolean full = false, first = false, firstOver = false;
        for (Payment p : payments) {
            if (!p.user.equals(user) || !p.exam.equals(exam) || !p.course.equals(course)) continue;
            boolean runs = p.to > now();
            if (p.term1.equals("full") && runs) full = true;
            if (p.term1.equals("first")) {
                if (runs) first = true; else firstOver = true;
            }
        }
        return full ? "payed" : first ? "first payed" : firstOver ? "first expired" : "no pay";
    }

    // ---- catalogue lists ----

    private Map<String, Object> sub(String id, String type) {
        boolean teacher = "teacher".equals(type);
        List<Object> out = new ArrayList<>();
        for (JsonObject o : list("subjects")) {
            if (!s(o, teacher ? "teacher" : "course").equals(id)) continue;
            JsonObject lan = byId("languages", s(o, "course"));
            out.add(map("id", s(o, "id"), "language", s(o, "name"),
                    "course", name("courses", s(lan, "syllabus"), "course") + " " + s(lan, "language")));
        }
        return listReply(out, "languages", "no subject");
    }

    /** The rows of a catalogue list (optionally where key = value) as id and name fields. */
    private Map<String, Object> named(String list, String field, String key, String value, String id, String nameKey) {
        List<Object> out = new ArrayList<>();
        for (JsonObject o : list(list)) {
            if (key == null || s(o, key).equals(value)) out.add(map("id", s(o, id), nameKey, s(o, nameKey)));
        }
        return listReply(out, field, "no " + field);
    }

    private Map<String, Object> topic(String subject) {
        List<Object> out = new ArrayList<>();
        for (JsonObject o : list("topics")) {
            if (!s(o, "subject").equals(subject)) continue;
            List<Object> videos = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray("videos")) {
                JsonObject vo = e.getAsJsonObject();
                videos.add(map("vid", s(vo, "id"), "video", s(vo, "video"), "name", s(vo, "name"),
                        "tag", s(vo, "tag"), "status", s(vo, "status")));
            }
            out.add(map("topic", s(o, "topic"), "tid", s(o, "id"), "videos", videos));
        }
        return listReply(out, "topic", "no topic");
    }

    private Map<String, Object> video(String subject) {
        List<Object> out = new ArrayList<>();
        for (JsonObject o : list("subjectVideos")) {
            if (s(o, "subject").equals(subject)) {
                out.add(map("id", s(o, "id"), "video", s(o, "video"), "name", s(o, "name"),
                        "tag", s(o, "tag"), "status", s(o, "status")));
            }
        }
        return listReply(out, "video", "no video");
    }

    private Map<String, Object> test(String subject, String topic) {
        List<Object> out = new ArrayList<>();
        for (JsonObject o : list("questions")) {
            if (s(o, "subject").equals(subject) && s(o, "topic").equals(topic)) out.add(question(o));
        }
        return listReply(out, "questions", "no question");
    }

    private Map<String, Object> exam(String test) {
        List<Object> out = new ArrayList<>();
        JsonObject t = byId("tests", test);
        if (t != null) for (JsonElement e : t.getAsJsonArray("questions")) out.add(question(e.getAsJsonObject()));
        return listReply(out, "exam", "no question");
    }

    private static Map<String, Object> question(JsonObject o) {
        return map("question", s(o, "question"), "a", s(o, "a"), "b", s(o, "b"), "c", s(o, "c"),
                "d", s(o, "d"), "ans", s(o, "ans"));
    }

    /** Free audiences get the unpaid notifications, paid ones all; exam-only for enoti. */
    private Map<String, Object> noti(String exam, String course, boolean paid, boolean examOnly) {
        List<Object> out = new ArrayList<>();
        String today = format("yyyy-MM-dd", now());
        for (JsonObject o : list("notifications")) {
            if (!s(o, "exam").equals(exam) || !s(o, "course").equals(course)) continue;
            if (o.get("paid").getAsBoolean() && !paid) continue;
            boolean isExam = s(o, "type").equals("exam");
            if (examOnly && !isExam) continue;
            Map<String, Object> n = map("tittle", s(o, "title"), "content", s(o, "content"), "type", s(o, "type"),
                    "examid", "", "date", "", "examname", "");
            if (isExam) {
                JsonObject t = byId("tests", s(o, "test"));
                String date = format("yyyy-MM-dd", testDate(t));
                n.put("examid", s(t, "id"));
                n.put("date", date.equals(today) ? "Today" : date);
                n.put("examname", s(t, "name"));
            }
            out.add(n);
        }
        return listReply(out, "notification", "no notification");
    }

    // ---- comments and group chat ----

    private Map<String, Object> count(String video) {
        int n = 0;
        for (Comment c : comments) if (c.video.equals(video)) n++;
        Map<String, Object> r = reply("success");
        r.put("topic", n);
        return r;
    }

    private Map<String, Object> comment(String video) {
        List<Object> out = new ArrayList<>();
        for (Comment c : comments) {
            if (c.video.equals(video)) out.add(0, map("name", userName(c.user), "comment", c.comment, "entry", c.entry));
        }
        return listReply(out, "comments", "no comment");
    }

    private Map<String, Object> addc(String video, String msg, String user, String date) {
        if (msg.trim().isEmpty() || video.isEmpty()) return reply("empty comment");
        if (user(user) == null) return reply("no user");
        Comment c = new Comment();
        c.video = video; c.user = user; c.comment = msg;
        c.entry = date.isEmpty() ? format("yyyy-MM-dd HH:mm:ss", now()) : date;
        comments.add(c);
        return reply("success");
    }

    /** The exam's messages, newest first. */
    private Map<String, Object> chat(String exam) {
        List<Object> out = new ArrayList<>();
        for (Msg m : group) {
            if (!m.exam.equals(exam)) continue;
            Map<String, Object> row = map("id", m.id, "uid", m.user, "name", userName(m.user), "msg", m.msg,
                    "entry", format("yyyy-MM-dd HH:mm:ss", m.time), "replay", m.replay, "rname", "", "rmsg", "");
            for (Msg r : group) {
                if (r.id.equals(m.replay)) {
                    row.put("rname", userName(r.user));
                    row.put("rmsg", r.msg);
                }
            }
            out.add(0, row);
        }
        return listReply(out, "chats", "no message");
    }

    private Map<String, Object> sendMsg(String replay, String msg, String user, String exam) {
        if (msg.isEmpty() || exam.isEmpty()) return reply("empty message");
        if (user(user) == null) return reply("no user");
        Msg m = new Msg();
        m.id = String.valueOf(group.size() + 1); m.exam = exam; m.user = user; m.msg = msg;
        m.replay = replay.isEmpty() ? "0" : replay; m.time = now();
        group.add(m);
        return reply("success");
    }

    // ---- marks and ranks ----

    private void addMark(String user, String test, String mark, String total) {
        for (Mark m : marks) if (m.user.equals(user) && m.test.equals(test)) { marks.remove(m); break; }
        Mark m = new Mark();
        m.user = user; m.test = test; m.mark = Integer.parseInt(mark.trim()); m.total = Integer.parseInt(total.trim());
        marks.add(m);
    }

    private Map<String, Object> mark(String user, String test, String mark, String total) {
        if (user(user) == null || byId("tests", test) == null) return reply("no exam");
        try {
            addMark(user, test, mark, total);
        } catch (NumberFormatException e) {
            return reply("bad mark");
        }
        Map<String, Object> r = reply("success");
        r.put("rank", String.valueOf(rank(scores(test, null, null), Integer.parseInt(mark.trim()))));
        return r;
    }

    /** Total mark per user over one test (test != null) or over the tests of an exam/course. */
    private Map<String, int[]> scores(String test, String exam, String course) {
        Map<String, int[]> sum = new LinkedHashMap<>();
        for (Mark m : marks) {
            JsonObject t = byId("tests", m.test);
            boolean in = test != null ? m.test.equals(test)
                    : exam == null || (s(t, "exam").equals(exam) && s(t, "course").equals(course));
            if (!in) continue;
            int[] st = sum.get(m.user);
            if (st == null) sum.put(m.user, st = new int[2]);
            st[0] += m.mark;
            st[1] += m.total;
        }
        return sum;
    }

    private static int rank(Map<String, int[]> scores, int mark) {
        int r = 1;
        for (int[] st : scores.values()) if (st[0] > mark) r++;
        return r;
    }

    private Map<String, Object> anali(String user, String exam, String course) {
        List<Object> out = new ArrayList<>();
        for (Mark m : marks) {
            JsonObject t = byId("tests", m.test);
            if (m.user.equals(user) && s(t, "exam").equals(exam) && s(t, "course").equals(course)) {
                out.add(map("id", m.test, "exam", s(t, "name"), "mark", String.valueOf(m.mark),
                        "totalmark", String.valueOf(m.total)));
            }
        }
        Map<String, Object> r = listReply(out, "analisis", "no marks");
        Map<String, int[]> sc = scores(null, exam, course);
        if (sc.containsKey(user)) r.put("rank", String.valueOf(rank(sc, sc.get(user)[0])));
        return r;
    }

    /**
     * Names ranked by mark in test id (all tests when id is empty), and the rank the given mark holds
     * there. Without an id the app passes the overall rank from anali as mark, so it is kept.
     */
    private Map<String, Object> analii(String mark, String id) {
        final Map<String, int[]> sc = scores(id.isEmpty() ? null : id, null, null);
        List<String> ids = new ArrayList<>(sc.keySet());
        Collections.sort(ids, new Comparator<String>() {
            public int compare(String a, String b) {
                return sc.get(b)[0] - sc.get(a)[0];
            }
        });
        List<Object> out = new ArrayList<>();
        for (String u : ids) {
            out.add(map("id", u, "exam", userName(u), "mark", String.valueOf(sc.get(u)[0]),
                    "totalmark", String.valueOf(sc.get(u)[1])));
        }
        Map<String, Object> r = listReply(out, "analisis", "no marks");
        if (id.isEmpty()) {
            r.put("rank", mark);
        } else {
            try {
                r.put("rank", String.valueOf(rank(sc, Integer.parseInt(mark.trim()))));
            } catch (NumberFormatException e) {
                r.put("rank", "no");
            }
        }
        return r;
    }

    // ---- fees and payments ----

    private Map<String, Object> plans(String exam, String course) {
        List<Object> out = new ArrayList<>();
        for (JsonObject o : list("fees")) {
            if (s(o, "exam").equals(exam) && s(o, "course").equals(course)) {
                out.add(map("id", s(o, "id"), "amt", s(o, "amount"), "term", s(o, "term"), "term1", s(o, "term1"),
                        "exam", name("exams", exam, "exam"), "course", courseName(course)));
            }
        }
        return listReply(out, "fee", "no plan");
    }

    /** The user's running plan with the latest expiry. */
    private Map<String, Object> running(String user, String exam, String course) {
        Payment best = null;
        for (Payment p : payments) {
            if (p.user.equals(user) && p.exam.equals(exam) && p.course.equals(course) && p.to > now()
                    && (best == null || p.to > best.to)) best = p;
        }
        if (best == null) return reply("no plan");
        Map<String, Object> r = reply("success");
        r.put("course", name("exams", exam, "exam") + " - " + courseName(course));
        r.put("amount", best.amount);
        r.put("expiry", format("dd-MM-yyyy", best.to));
        r.put("payid", best.payid);
        return r;
    }

    /** Records a payment the app reports after a UPI app said success; the plan gives its length. */
    private Map<String, Object> pay(Map<String, String> f) {
        User u = user(v(f, "user"));
        if (u == null || u.teacher) return reply("no user");
        if (v(f, "payid").isEmpty()) return reply("no pay id");
        for (Payment p : payments) if (p.payid.equals(v(f, "payid"))) return reply("pay id used");
        for (JsonObject o : list("fees")) {
            if (s(o, "exam").equals(v(f, "exam")) && s(o, "course").equals(v(f, "course"))
                    && s(o, "term1").equals(v(f, "term1")) && s(o, "amount").equals(v(f, "amount"))) {
                Payment p = new Payment();
                p.user = u.id; p.exam = v(f, "exam"); p.course = v(f, "course"); p.term1 = v(f, "term1");
                p.amount = v(f, "amount"); p.payid = v(f, "payid");
                p.to = now() + o.get("days").getAsInt() * DAY;
                payments.add(p);
                return reply("success");
            }
        }
        return reply("no plan");
    }

    // ---- subject chat ----

    /** The subject's messages by day, oldest first: day start (epoch millis) and its messages. */
    private Map<String, Object> subchat(String subject) {
        JsonObject sub = byId("subjects", subject);
        if (sub == null) return reply("no subject");
        List<SubMsg> msgs = new ArrayList<>();
        for (SubMsg m : subChat) if (m.subject.equals(subject)) msgs.add(m);
        Collections.sort(msgs, new Comparator<SubMsg>() {
            public int compare(SubMsg a, SubMsg b) {
                return Long.compare(a.time, b.time);
            }
        });
        List<Object> days = new ArrayList<>();
        long day = -1;
        List<Object> ch = null;
        for (SubMsg m : msgs) {
            long d = dayStart(m.time);
            if (d != day) {
                day = d;
                ch = new ArrayList<>();
                days.add(map("date", d, "ch", ch));
            }
            ch.add(map("id", m.id, "name", userName(m.user), "sender", m.sender, "user", m.user, "text", m.text,
                    "img", m.img, "voice", m.voice, "vlen", m.vlen, "doc", m.doc, "entrytime", m.time / 1000));
        }
        Map<String, Object> r = reply("success");
        r.put("name", s(sub, "name"));
        r.put("chat", days);
        return r;
    }

    private Map<String, Object> sendsub(String subject, String user, String type, String msg) {
        User u = user(user);
        if (byId("subjects", subject) == null) return reply("no subject");
        if (u == null || u.teacher != "teacher".equals(type)) return reply("no user");
        if (msg.trim().isEmpty()) return reply("empty message");
        SubMsg m = new SubMsg();
        m.id = String.valueOf(nextSub++);
        m.subject = subject; m.sender = u.teacher ? "teacher" : "student"; m.user = user; m.text = msg;
        m.img = ""; m.voice = ""; m.vlen = "0"; m.doc = ""; m.time = now();
        subChat.add(m);
        return reply("success");
    }

    private Map<String, Object> delsub(String id, String user) {
        for (SubMsg m : subChat) {
            if (m.id.equals(id)) {
                if (!m.user.equals(user)) return reply("not your message");
                subChat.remove(m);
                return reply("success");
            }
        }
        return reply("no message");
    }

    // ---- helpers ----

    private User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    private User userByMob(String mob) {
        for (User u : users) if (!mob.isEmpty() && u.mob.equals(mob)) return u;
        return null;
    }

    private String userName(String id) {
        User u = user(id);
        return u == null ? "" : u.name;
    }

    private String courseName(String course) {
        JsonObject lan = byId("languages", course);
        return name("courses", s(lan, "syllabus"), "course") + " " + s(lan, "language");
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = cat.getAsJsonArray(key);
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject byId(String list, String id) {
        for (JsonObject o : list(list)) if (s(o, "id").equals(id)) return o;
        return null;
    }

    private String name(String list, String id, String key) {
        return s(byId(list, id), key);
    }

    private long testDate(JsonObject t) {
        return dayStart(start) + t.get("day").getAsInt() * DAY + DAY / 2;
    }

    /** A catalogue time: day (from the server start's day) and time HH:mm, India time; never later than the start. */
    private long at(JsonObject o) {
        String[] hm = s(o, "time").split(":");
        return Math.min(start, dayStart(start) + o.get("day").getAsInt() * DAY
                + (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60000L);
    }

    private static long dayStart(long t) {
        Calendar c = Calendar.getInstance(ZONE);
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String format(String pattern, long t) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(ZONE);
        return f.format(new Date(t));
    }

    private static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static String v(Map<String, String> f, String k) {
        String x = f.get(k);
        return x == null ? "" : x;
    }

    private static Map<String, Object> reply(String response) {
        return map("response", response);
    }

    private static Map<String, Object> listReply(List<Object> items, String field, String none) {
        Map<String, Object> r = reply(items.isEmpty() ? none : "success");
        r.put(field, items);
        return r;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
