/*
 * Stand-in for the app's quiz server, used by the tests and the start command; not the real server.
 * A plain HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver) that answers the numbered
 * requests of HandshakeClient, ApiClient and QuizApi with JSON computed from what the app sends.
 * Users, tokens, follows, positions, quizzes, scores and notifications live in memory; questions,
 * FAQs and parties come from quiz-data.json beside this file. No push message is ever sent.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class QuizServer implements HttpHandler {

    private static final Gson GSON = new Gson();
    private static final List<String> NEEDS_LOGIN = Arrays.asList("handshakeservlet/50", "interactionservlet/100",
            "interactionservlet/200", "interactionservlet/300", "interactionservlet/400", "interactionservlet/700",
            "interactionservlet/800", "listservlet/300", "listservlet/500");
    private static QuizServer running;

    private final HttpServer http;
    private final String base;
    private final JsonObject data;
    private final Random random = new Random();
    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    private final Map<String, Quiz> quizzes = new LinkedHashMap<String, Quiz>();
    private final List<Note> notes = new ArrayList<Note>();
    private final Map<String, String> pushTokens = new HashMap<String, String>();
    private long nextId = 1;

    static final class User {
        long id;
        String name, mail, pin, image, pushToken;
        int score;
        Double lat, lon;
        final Set<Long> follows = new HashSet<Long>();
        final Map<Long, Integer> weeks = new HashMap<Long, Integer>();
        final Map<String, String> details = new HashMap<String, String>();
    }

    /** A quiz of six questions; playerB is null for a training game. Scores stay null until saved. */
    static final class Quiz {
        String id;
        long playerA;
        Long playerB;
        int[] questions;
        Integer scoreA, scoreB;
        int pointsA, pointsB;

        boolean has(long user) {
            return playerA == user || (playerB != null && playerB == user);
        }

        Integer score(long user) {
            return playerA == user ? scoreA : scoreB;
        }

        Long other(long user) {
            return playerA == user ? playerB : Long.valueOf(playerA);
        }
    }

    static final class Note {
        long id, to, from, time;
        String action, title;
        Quiz quiz;
        int points;
        boolean seen;
    }

    private QuizServer(int port) throws IOException {
        data = loadData();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server on a free port (once) and returns its base url. */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    /** Starts the server on the given port, 0 for a free one (once), and returns its base url. */
    public static synchronized String start(int port) throws IOException {
        if (running == null) {
            running = new QuizServer(port);
        }
        return running.base;
    }

    /** Stops the server; all its users, quizzes and scores are gone. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** The base url ("http://127.0.0.1:port"), or null when not running. */
    public static synchronized String baseUrl() {
        return running == null ? null : running.base;
    }

    /** Adds a user as registration does (pinHex: the SHA-256 hex of the password); returns its id. */
    public static long addUser(String name, String mail, String pinHex) {
        QuizServer server = running;
        synchronized (server) {
            return server.newUser(name, mail, pinHex, null).id;
        }
    }

    /** The push token last saved for a device (udid), or, with a user id, for that user; else null. */
    public static String pushToken(String udid, long userId) {
        QuizServer server = running;
        synchronized (server) {
            User user = server.users.get(userId);
            return udid != null ? server.pushTokens.get(udid) : user == null ? null : user.pushToken;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = QuizServer.class.getResourceAsStream("quiz-data.json");
        if (in == null) {
            in = new FileInputStream(new File(System.getProperty("quiz.data", "stubs/standin/quiz-data.json")));
        }
        Reader reader = new InputStreamReader(in, "UTF-8");
        try {
            return GSON.fromJson(reader, JsonObject.class);
        } finally {
            reader.close();
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("/avatar/")) {
            User user = users.get(num(path.substring(8), -1));
            out = user == null || user.image == null ? new byte[0] : Base64.getMimeDecoder().decode(user.image);
            type = "image/*";
            status = out.length == 0 ? 404 : 200;
        } else {
            Map<String, String> query = new HashMap<String, String>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int i = pair.indexOf('=');
                String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                if (!pair.isEmpty() && !query.containsKey(key)) {
                    query.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
            Map<String, Object> answer;
            try {
                answer = answer(path.substring(path.lastIndexOf('/') + 1), query, new String(body.toByteArray(), "UTF-8"));
            } catch (JsonParseException e) {
                answer = reply(1, 70);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = reply(1, 500);
            }
            out = GSON.toJson(answer).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Map<String, Object> answer(String servlet, Map<String, String> q, String body) {
        String key = servlet + "/" + num(q.get("request"), -1);
        if (key.equals("handshakeservlet/10")) {
            Map<String, Object> r = reply(5, 200);
            r.put("serverurl", base);
            return r;
        }
        if (!"240".equals(q.get("partnerclient"))) {
            return reply(1, 21);
        }
        User me = null;
        Long tokenUser = tokens.get(q.get("token"));
        if (tokenUser != null && tokenUser == num(q.get("userid"), -1)) {
            me = users.get(tokenUser);
        }
        if (me == null && NEEDS_LOGIN.contains(key)) {
            return reply(1, 20);
        }
        if (key.equals("handshakeservlet/20")) {
            return register(json(body));
        } else if (key.equals("handshakeservlet/30")) {
            return reply(1, me == null ? 20 : 200);
        } else if (key.equals("handshakeservlet/40")) {
            User user = byName(q.get("username"));
            return user != null && user.pin.equals(q.get("pin")) ? login(user) : reply(1, 20);
        } else if (key.equals("handshakeservlet/50")) {
            return editUser(me, q.get("pin"), json(body));
        } else if (key.equals("handshakeservlet/60")) {
            String mail = text(q.get("mail"));
            return reply(1, !mail.contains("@") ? 70 : byMail(mail) == null ? 20 : 200);
        } else if (key.equals("interactionservlet/100")) {
            return startQuiz(me, q);
        } else if (key.equals("interactionservlet/200")) {
            return saveQuiz(me, q.containsKey("quizid") ? q.get("quizid") : text(json(body), "quizid"), json(body));
        } else if (key.equals("interactionservlet/300") || key.equals("interactionservlet/400")) {
            User other = users.get(num(q.get("opponent"), -1));
            if (other == null || other == me) {
                return reply(1, 70);
            }
            if (key.endsWith("300")) {
                me.follows.add(other.id);
            } else {
                me.follows.remove(other.id);
            }
            return reply(1, 200);
        } else if (key.equals("interactionservlet/500")) {
            String token = text(q.get("registration_token"));
            if (token.isEmpty()) {
                return reply(1, 70);
            }
            pushTokens.put(text(q.get("udid")), token);
            if (me != null) {
                me.pushToken = token;
            }
            return reply(1, 200);
        } else if (key.equals("interactionservlet/700")) {
            double lat = dec(q.get("latitude")), lon = dec(q.get("longitude"));
            if (!(Math.abs(lat) <= 90 && Math.abs(lon) <= 180)) {
                return reply(1, 70);
            }
            me.lat = lat;
            me.lon = lon;
            return reply(1, 200);
        } else if (key.equals("interactionservlet/800")) {
            for (String field : new String[] {"name", "address", "telephone", "birthday"}) {
                if (!field.equals("address") && text(q.get(field)).trim().isEmpty() || !text(q.get("birthday")).matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                    return reply(1, 70);
                }
                me.details.put(field, q.get(field));
            }
            return reply(1, 200);
        } else if (key.equals("listservlet/100") || key.equals("listservlet/200")) {
            List<Object> items = new ArrayList<Object>();
            for (JsonElement e : data.getAsJsonArray(key.endsWith("100") ? "faqs" : "parties")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("type", 6012);
                item.addProperty("itemid", (key.endsWith("100") ? "faq" : "party") + items.size());
                items.add(item);
            }
            return page(q, items);
        } else if (key.equals("listservlet/300")) {
            return notifications(me, q);
        } else if (key.equals("listservlet/400") || key.equals("listservlet/500")) {
            String search = text(q.get("search")).toLowerCase();
            List<User> found = new ArrayList<User>();
            for (User user : users.values()) {
                if (user != me && (key.endsWith("400") ? user.name.toLowerCase().contains(search) : me.follows.contains(user.id))) {
                    found.add(user);
                }
            }
            Collections.sort(found, new Comparator<User>() {
                public int compare(User x, User y) {
                    return x.name.compareToIgnoreCase(y.name);
                }
            });
            return page(q, userItems(found, me));
        } else if (key.equals("listservlet/600")) {
            double lat = dec(q.get("latitude")), lon = dec(q.get("longitude"));
            return Double.isNaN(lat + lon) ? reply(1, 70) : nearby(me, lat, lon, q);
        } else if (key.equals("listservlet/700")) {
            return highscore(me, q.get("week"));
        } else if (key.equals("infoservlet/1")) {
            User user = users.get(num(q.get("id"), -1));
            if (user == null || !"6002".equals(q.get("type"))) {
                return reply(1, 70);
            }
            return detail(userJson(user, me));
        }
        return reply(1, 70);
    }

    private Map<String, Object> register(JsonObject body) {
        String name = text(body, "username").trim(), pin = text(body, "pin"), mail = text(body, "email").trim();
        if (name.isEmpty() || !isPin(pin) || !mail.contains("@")) {
            return reply(1, 70);
        } else if (name.length() > 20) {
            return reply(1, 40);
        } else if (byName(name) != null) {
            return reply(1, 10);
        } else if (byMail(mail) != null) {
            return reply(1, 11);
        }
        String image = text(body, "imagedata");
        return login(newUser(name, mail, pin, image.isEmpty() ? null : image));
    }

    /** Edit: the pin parameter is the current pin; the body's e-mail, pin and image replace the old ones. */
    private Map<String, Object> editUser(User me, String currentPin, JsonObject body) {
        String mail = text(body, "email").trim(), pin = text(body, "pin"), image = text(body, "imagedata");
        if (!me.pin.equals(currentPin)) {
            return reply(1, 20);
        } else if ((!mail.isEmpty() && !mail.contains("@")) || (!pin.isEmpty() && !isPin(pin))) {
            return reply(1, 70);
        } else if (!mail.isEmpty() && byMail(mail) != null && byMail(mail) != me) {
            return reply(1, 11);
        }
        me.mail = mail.isEmpty() ? me.mail : mail;
        me.pin = pin.isEmpty() ? me.pin : pin;
        me.image = image.isEmpty() ? me.image : image;
        return login(me);
    }

    private Map<String, Object> startQuiz(User me, Map<String, String> q) {
        Quiz quiz;
        if (q.containsKey("quizid")) {
            quiz = quizzes.get(q.get("quizid"));
            if (quiz == null || !quiz.has(me.id)) {
                return reply(1, 70);
            } else if (quiz.score(me.id) != null) {
                return reply(1, 100);
            }
        } else {
            User other = null;
            if (q.containsKey("opponent")) {
                other = users.get(num(q.get("opponent"), -1));
                if (other == null || other == me) {
                    return reply(1, 70);
                } else if (openQuiz(me, other)) {
                    return reply(1, 90);
                }
            } else if ("1".equals(q.get("random"))) {
                List<User> free = new ArrayList<User>();
                for (User user : users.values()) {
                    if (user != me && !openQuiz(me, user)) {
                        free.add(user);
                    }
                }
                if (free.isEmpty()) {
                    return reply(1, 70);
                }
                other = free.get(random.nextInt(free.size()));
            }
            quiz = new Quiz();
            quiz.id = String.valueOf(nextId++);
            quiz.playerA = me.id;
            quiz.playerB = other == null ? null : Long.valueOf(other.id);
            List<Integer> order = new ArrayList<Integer>();
            for (int i = 0; i < data.getAsJsonArray("questions").size(); i++) {
                order.add(i);
            }
            Collections.shuffle(order, random);
            quiz.questions = new int[6];
            for (int i = 0; i < 6; i++) {
                quiz.questions[i] = order.get(i);
            }
            quizzes.put(quiz.id, quiz);
            if (other != null) {
                addNote(other.id, me.id, "game_invite", me.name + " fordert dich zum Quiz heraus", quiz, 0);
            }
        }
        List<Object> questions = new ArrayList<Object>();
        for (int index : quiz.questions) {
            JsonObject source = data.getAsJsonArray("questions").get(index).getAsJsonObject();
            List<Object> answers = new ArrayList<Object>();
            for (int i = 0; i < 4; i++) {
                answers.add(map("answerid", (index + 1) + "-" + i, "answer", source.getAsJsonArray("answers").get(i).getAsString(),
                        "isright", i == source.get("right").getAsInt()));
            }
            questions.add(map("questionid", index + 1, "question", source.get("question").getAsString(), "answer", answers));
        }
        Long other = quiz.other(me.id);
        return detail(map("itemid", quiz.id, "opponent", other == null ? null : userJson(users.get(other), me), "questions", questions));
    }

    /** Counts the right answers; the second player to save finishes the quiz and both get their points. */
    private Map<String, Object> saveQuiz(User me, String quizId, JsonObject body) {
        Quiz quiz = quizzes.get(quizId);
        if (quiz == null || !quiz.has(me.id)) {
            return reply(1, 70);
        } else if (quiz.score(me.id) != null) {
            return reply(1, 100);
        }
        JsonObject answers = body.has("answers") && body.get("answers").isJsonObject() ? body.getAsJsonObject("answers") : new JsonObject();
        int right = 0;
        for (int index : quiz.questions) {
            JsonElement answer = answers.get(String.valueOf(index + 1));
            int rightAnswer = data.getAsJsonArray("questions").get(index).getAsJsonObject().get("right").getAsInt();
            if (answer != null && !answer.isJsonNull() && answer.getAsString().equals((index + 1) + "-" + rightAnswer)) {
                right++;
            }
        }
        if (quiz.playerA == me.id) {
            quiz.scoreA = right;
        } else {
            quiz.scoreB = right;
        }
        int status = quiz.playerB == null ? 3 : quiz.scoreA == null || quiz.scoreB == null ? 0 : 1;
        if (status == 1) {
            quiz.pointsA = quiz.scoreA * 10 + (quiz.scoreA > quiz.scoreB ? 20 : quiz.scoreA.equals(quiz.scoreB) ? 10 : 0);
            quiz.pointsB = quiz.scoreB * 10 + (quiz.scoreB > quiz.scoreA ? 20 : quiz.scoreA.equals(quiz.scoreB) ? 10 : 0);
            finish(users.get(quiz.playerA), users.get(quiz.playerB), quiz, quiz.pointsA, quiz.scoreA, quiz.scoreB);
            finish(users.get(quiz.playerB), users.get(quiz.playerA), quiz, quiz.pointsB, quiz.scoreB, quiz.scoreA);
        }
        Long other = quiz.other(me.id);
        return detail(map("itemid", quiz.id, "status", status, "myscore", right,
                "matchpoints", status != 1 ? 0 : quiz.playerA == me.id ? quiz.pointsA : quiz.pointsB,
                "opponentscore", status != 1 ? 0 : quiz.score(other)));
    }

    private void finish(User user, User other, Quiz quiz, int points, int mine, int theirs) {
        user.score += points;
        Integer week = user.weeks.get(week());
        user.weeks.put(week(), (week == null ? 0 : week) + points);
        addNote(user.id, other.id, "game_completed", "Quiz gegen " + other.name + ": " + mine + ":" + theirs, quiz, points);
    }

    private Map<String, Object> notifications(User me, Map<String, String> q) {
        List<Note> mine = new ArrayList<Note>();
        for (Note note : notes) {
            if (note.to == me.id) {
                mine.add(0, note);
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Object> items = new ArrayList<Object>();
        for (Note note : mine) {
            boolean isNew = note.action.equals("game_invite") ? note.quiz.score(me.id) == null : !note.seen;
            items.add(map("type", 6004, "itemid", String.valueOf(note.id), "actionitemid", note.quiz.id,
                    "actionitemtype", "quiz", "title", note.title, "user", userJson(users.get(note.from), me), "isnew", isNew,
                    "actiontype", note.action, "actiontime", format.format(new Date(note.time)), "matchscore", note.points));
        }
        Map<String, Object> page = page(q, items);
        int from = offset(q, mine.size());
        for (Note note : mine.subList(from, from + ((List<?>) page.get("listresponse")).size())) {
            note.seen = true;
        }
        return page;
    }

    private Map<String, Object> nearby(User me, final double lat, final double lon, Map<String, String> q) {
        List<User> found = new ArrayList<User>();
        for (User user : users.values()) {
            if (user != me && user.lat != null) {
                found.add(user);
            }
        }
        Collections.sort(found, new Comparator<User>() {
            public int compare(User x, User y) {
                return Double.compare(distance(x, lat, lon), distance(y, lat, lon));
            }
        });
        return page(q, userItems(found, me));
    }

    /** Week null: total scores; "0" this week, "-1" the week before, and so on. Top 100. */
    private Map<String, Object> highscore(User me, String week) {
        final Long wanted = week == null ? null : Long.valueOf(week() + num(week, 0));
        List<User> ranked = new ArrayList<User>();
        for (User user : users.values()) {
            if (points(user, wanted) > 0 || wanted == null) {
                ranked.add(user);
            }
        }
        Collections.sort(ranked, new Comparator<User>() {
            public int compare(User x, User y) {
                return points(x, wanted) != points(y, wanted) ? points(y, wanted) - points(x, wanted) : x.name.compareToIgnoreCase(y.name);
            }
        });
        List<Object> items = new ArrayList<Object>();
        for (User user : ranked.subList(0, Math.min(100, ranked.size()))) {
            Map<String, Object> item = userJson(user, me);
            item.put("rank", String.valueOf(items.size() + 1));
            item.put("score", String.valueOf(points(user, wanted)));
            items.add(item);
        }
        return page(new HashMap<String, String>(), items);
    }

    private static int points(User user, Long week) {
        Integer points = week == null ? Integer.valueOf(user.score) : user.weeks.get(week);
        return points == null ? 0 : points;
    }

    private static double distance(User user, double lat, double lon) {
        double dLat = Math.toRadians(user.lat - lat), dLon = Math.toRadians(user.lon - lon);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(user.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private User newUser(String name, String mail, String pin, String image) {
        User user = new User();
        user.id = nextId++;
        user.name = name;
        user.mail = mail;
        user.pin = pin;
        user.image = image;
        users.put(user.id, user);
        return user;
    }

    private Map<String, Object> login(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.id);
        return detail(map("type", 6008, "auth_token", token, "userid", user.id, "userdata", userJson(user, user)));
    }

    private Map<String, Object> userJson(User user, User viewer) {
        int rank = 1;
        for (User other : users.values()) {
            rank += other.score > user.score ? 1 : 0;
        }
        Map<String, Object> json = map("type", 6002, "itemid", String.valueOf(user.id), "username", user.name,
                "rank", String.valueOf(rank), "score", String.valueOf(user.score),
                "level", String.valueOf(user.score < 200 ? 2 : user.score < 600 ? 3 : 4),
                "avatarurl", user.image == null ? "" : base + "/avatar/" + user.id,
                "iFollow", viewer != null && viewer.follows.contains(user.id));
        if (viewer == user) {
            json.put("email", user.mail);
        }
        return json;
    }

    private List<Object> userItems(List<User> list, User viewer) {
        List<Object> items = new ArrayList<Object>();
        for (User user : list) {
            items.add(userJson(user, viewer));
        }
        return items;
    }

    private void addNote(long to, long from, String action, String title, Quiz quiz, int points) {
        Note note = new Note();
        note.id = nextId++;
        note.to = to;
        note.from = from;
        note.action = action;
        note.title = title;
        note.quiz = quiz;
        note.points = points;
        note.time = System.currentTimeMillis();
        notes.add(note);
    }

    private boolean openQuiz(User x, User y) {
        for (Quiz quiz : quizzes.values()) {
            if (quiz.playerB != null && quiz.has(x.id) && quiz.has(y.id) && (quiz.scoreA == null || quiz.scoreB == null)) {
                return true;
            }
        }
        return false;
    }

    private User byName(String name) {
        for (User user : users.values()) {
            if (user.name.equalsIgnoreCase(text(name).trim())) {
                return user;
            }
        }
        return null;
    }

    private User byMail(String mail) {
        for (User user : users.values()) {
            if (user.mail.equalsIgnoreCase(text(mail).trim())) {
                return user;
            }
        }
        return null;
    }

    private static long week() {
        // Weeks start on Monday: day 0 of the epoch was a Thursday.
        return (System.currentTimeMillis() / 86400000L + 3) / 7;
    }

    private static Map<String, Object> page(Map<String, String> q, List<Object> items) {
        int from = offset(q, items.size());
        int count = (int) Math.max(0, num(q.get("pagingresults"), items.size()));
        Map<String, Object> r = reply(3, 200);
        r.put("listresponse", items.subList(from, Math.min(items.size(), from + count)));
        r.put("overallsize", items.size());
        return r;
    }

    private static int offset(Map<String, String> q, int size) {
        return (int) Math.min(size, Math.max(0, num(q.get("pagingindex"), 0)));
    }

    private static Map<String, Object> detail(Object detail) {
        Map<String, Object> r = reply(2, 200);
        r.put("detailresponse", detail);
        return r;
    }

    private static Map<String, Object> reply(int type, int code) {
        String message = code == 200 ? "" : code == 10 ? "user name taken" : code == 11 ? "e-mail taken"
                : code == 20 ? "wrong credentials" : code == 21 ? "invalid api key" : code == 40 ? "user name too long"
                : code == 90 ? "a quiz is still open" : code == 100 ? "quiz closed" : code == 500 ? "internal error" : "bad input";
        return map("response_type", type, "statuscode", code, "errormessage", message);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static JsonObject json(String body) {
        JsonObject object = body.trim().isEmpty() ? null : GSON.fromJson(body, JsonObject.class);
        return object == null ? new JsonObject() : object;
    }

    private static String text(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static boolean isPin(String pin) {
        return pin.matches("[0-9a-f]{64}");
    }

    private static long num(String value, long fallback) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static double dec(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}
