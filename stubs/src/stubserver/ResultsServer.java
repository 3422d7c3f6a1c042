// Stands in for the app's remote results, odds, ranking, subscription and video (Dailymotion) servers:
// a small local HTTP server that computes every answer from stubserver/data.json and the request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ResultsServer {

    /** A message received through the app's contact form. */
    public record Contact(String email, String type, String text) {}

    /** kind: "goals" (football: scores from the goals), "sum" (points added up) or "sets" (periods won). */
    record Sport(int id, String kind, int[] lens, int[] pauses, int[] codes, List<String> names, int[] brk, int half, int[] pts) {
        int len(int k) { return lens[Math.min(k, lens.length - 1)]; }
        int pause(int k) { return pauses[Math.min(k, pauses.length - 1)]; }
    }
    record Tour(int id, int sport, String cat, String name, String icon) {}
    record Team(int id, String name, String form, List<String> players) {}
    /** p: score of each period; g goals [min, side, shirt]; c cards [min, side, shirt, red]; s subs [min, side, in, out]. */
    record Ev(int id, Tour t, Sport sp, Team h, Team a, long ts, List<int[]> p, List<int[]> g, List<int[]> c, List<int[]> s,
              boolean x, int[] pen) {
        Team side(int i) { return i == 1 ? h : a; }
        /** Periods that make up the score: two halves and the extra time in football, the listed ones elsewhere. */
        int scoring() { return sp.kind.equals("goals") ? (x ? 4 : 2) : p.size(); }
        int periods() { return scoring() + (pen != null ? 1 : 0); }
    }
    /** phase 0 not started, 1 running, 2 ended; k the current period; played the match minutes so far. */
    record State(int phase, int k, boolean pause, long start, int played) {
        int completed(Ev e) { return phase == 2 ? e.scoring() : pause ? k + 1 : k; }
    }

    private final HttpServer http;
    private final Map<Integer, Sport> sports = new HashMap<>();
    private final Map<Integer, Tour> tours = new TreeMap<>();
    private final Map<Integer, Team> teams = new HashMap<>();
    private final Map<String, Ev> events = new LinkedHashMap<>();
    private final Map<String, Object> data;
    private final List<Contact> contacts = new CopyOnWriteArrayList<>();
    private volatile long later;

    private ResultsServer(int port) throws IOException {
        try (InputStream in = ResultsServer.class.getResourceAsStream("/stubserver/data.json")) {
            data = cast(new JsonReader(new String(in.readAllBytes(), StandardCharsets.UTF_8)).value());
        }
        load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ResultsServer start(int port) {
        try {
            return new ResultsServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); }

    /** From now on the server's clock reads that many minutes later than the real one (0 puts it back). */
    public void later(int minutes) { later = minutes * 60L; }

    /** The contact messages received so far, oldest first. */
    public List<Contact> contacts() { return Collections.unmodifiableList(contacts); }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).baseUrl());
    }

    // Kick-offs are fixed once here: a day offset and a time from today, or minutes ("rel") from now.
    private void load() {
        long now = System.currentTimeMillis() / 60000 * 60;
        LocalDate today = LocalDate.now();
        for (Object o : list(data.get("sports"))) {
            Map<String, Object> m = cast(o);
            sports.put(num(m, "id"), new Sport(num(m, "id"), (String) m.get("kind"), ints(m.get("lens")), ints(m.get("pauses")),
                    ints(m.get("codes")), cast(m.get("names")), ints(m.get("brk")), num(m, "half"), ints(m.get("pts"))));
        }
        for (Object o : list(data.get("tournaments"))) {
            Map<String, Object> m = cast(o);
            tours.put(num(m, "id"), new Tour(num(m, "id"), num(m, "sport"), (String) m.get("cat"), (String) m.get("name"), (String) m.get("icon")));
        }
        for (Object o : list(data.get("teams"))) {
            Map<String, Object> m = cast(o);
            String pl = (String) m.get("players");
            teams.put(num(m, "id"), new Team(num(m, "id"), (String) m.get("name"), (String) m.get("form"),
                    pl == null ? List.of() : Arrays.asList(pl.split(","))));
        }
        List<Ev> evs = new ArrayList<>();
        for (Object o : list(data.get("events"))) {
            Map<String, Object> m = cast(o);
            Tour t = tours.get(num(m, "t"));
            long ts = m.containsKey("rel") ? now + num(m, "rel") * 60L
                    : today.plusDays(num(m, "d")).atTime(LocalTime.parse((String) m.get("at"))).atZone(ZoneId.systemDefault()).toEpochSecond();
            evs.add(new Ev(num(m, "id"), t, sports.get(t.sport), teams.get(num(m, "h")), teams.get(num(m, "a")), ts, rows(m.get("p")),
                    rows(m.get("g")), rows(m.get("c")), rows(m.get("s")), m.containsKey("x"), m.containsKey("pen") ? ints(m.get("pen")) : null));
        }
        evs.sort(Comparator.comparingLong(Ev::ts).thenComparingInt(Ev::id));
        for (Ev e : evs) events.put(String.valueOf(e.id), e);
    }

    // ---- HTTP

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, List<String>> q = params(new HashMap<>(), x.getRequestURI().getRawQuery());
            params(q, new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            long now = System.currentTimeMillis() / 1000 + later;
            // Every image, the video thumbnails named thumbnail_120_url included, is a 16x16 PNG
            // of one colour taken from the path's hash rather than a real picture, and any path
            // under /img/ gets one.
            if (path.startsWith("/img/")) {
                send(x, 200, "image/png", png(path.hashCode()));
                return;
            }
            // Dailymotion's embed URL serves a video player; here it is a static black page that
            // only names the video's index, so nothing plays.
            if (path.startsWith("/embed/")) {
                send(x, 200, "text/html; charset=utf-8", ("<html><body style=\"background:#000\"><p style=\"color:#fff\">video "
                        + path.substring(7) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer = path.endsWith("/videos") ? videos(q, now) : switch (first(q, "action")) {
                case "searchresults" -> search(q, now);
                case "live_events" -> live(q, now);
                case "results_android" -> ended(q, now);
                case "result" -> result(q, now);
                case "match_predictions_tournaments" -> tournaments(q, now, false);
                case "menu" -> tournaments(q, now, true);
                case "android_ranking" -> ranking(q, now);
                case "android_author" -> author(first(q, "id_a"));
                case "android_pronosticifull" -> full();
                case "android_tournament" -> tournamentOffer(first(q, "id_t"));
                case "contact" -> contact(q);
                default -> null;
            };
            if (answer == null) send(x, 404, "text/plain", "unknown request".getBytes(StandardCharsets.UTF_8));
            else send(x, 200, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        x.getResponseBody().write(body);
    }

    private static Map<String, List<String>> params(Map<String, List<String>> q, String raw) {
        if (raw != null && !raw.isEmpty()) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            q.computeIfAbsent(k, z -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String first(Map<String, List<String>> q, String k) {
        List<String> v = q.get(k);
        return v == null ? "" : v.get(0);
    }

    private static long lnum(Map<String, List<String>> q, String k, long dflt) {
        String v = first(q, k);
        return v.isEmpty() ? dflt : Long.parseLong(v.trim());
    }

    // ---- match state

    private static State state(Ev e, long now) {
        long t = e.ts;
        if (now < t) return new State(0, 0, false, 0, -1);
        int played = 0, n = e.periods();
        for (int k = 0; k < n; k++) {
            int len = e.sp.len(k);
            if (now < t + len * 60L) return new State(1, k, false, t, played + (int) ((now - t) / 60));
            t += len * 60L;
            played += len;
            if (k == n - 1) break;
            if (now < t + e.sp.pause(k) * 60L) return new State(1, k, true, t, played);
            t += e.sp.pause(k) * 60L;
        }
        return new State(2, n - 1, false, t, played);
    }

    /** Score of each period begun so far; the running one in proportion to its minutes played. */
    private static List<int[]> shown(Ev e, State s) {
        List<int[]> r = new ArrayList<>();
        int off = 0;
        for (int k = 0; k < e.scoring() && k <= s.k && s.phase > 0; k++) {
            int len = e.sp.len(k), done = Math.min(len, s.played - off);
            if (e.sp.kind.equals("goals")) {
                int[] sc = new int[2];
                for (int[] g : e.g) if (g[0] <= off + len && (k == 0 || g[0] > off) && g[0] <= s.played) sc[g[1] - 1]++;
                r.add(sc);
            } else {
                r.add(new int[] {e.p.get(k)[0] * done / len, e.p.get(k)[1] * done / len});
            }
            off += len;
        }
        return r;
    }

    /** Sum of the first n periods, or in "sets" sports the periods won. */
    private static int[] total(Ev e, List<int[]> per, int n) {
        int[] r = new int[2];
        for (int[] p : per.subList(0, Math.min(n, per.size()))) {
            if (!e.sp.kind.equals("sets")) { r[0] += p[0]; r[1] += p[1]; }
            else if (p[0] != p[1]) r[p[0] > p[1] ? 0 : 1]++;
        }
        return r;
    }

    private static int[] current(Ev e, State s) {
        return total(e, shown(e, s), e.sp.kind.equals("sets") ? s.completed(e) : Integer.MAX_VALUE);
    }

    private static String sc(int[] r) { return r == null ? null : r[0] + ":" + r[1]; }

    /** ft, ht, ot and ap, each once its part of the match is over (null otherwise). */
    private static Map<String, Object> finals(Ev e, State s) {
        List<int[]> per = shown(e, s);
        int c = s.completed(e);
        boolean goals = e.sp.kind.equals("goals");
        return obj("ft", sc(goals ? (c >= 2 ? total(e, per, 2) : null) : s.phase == 2 ? total(e, per, per.size()) : null),
                "ht", sc(e.sp.half > 0 && c >= e.sp.half ? total(e, per, e.sp.half) : null),
                "ot", sc(goals && e.x && c >= 4 ? total(e, per, 4) : null),
                "ap", sc(e.pen != null && s.phase == 2 ? e.pen : null));
    }

    // ---- actions

    private List<Object> search(Map<String, List<String>> q, long now) {
        int sport = (int) lnum(q, "sport", 1);
        long min = lnum(q, "ts_min", Long.MIN_VALUE), max = lnum(q, "ts_max", Long.MAX_VALUE);
        String idt = first(q, "id_t");
        Map<String, Map<String, Object>> groups = new TreeMap<>();
        for (Ev e : events.values()) {
            if (e.t.sport != sport || e.ts < min || e.ts > max || !(idt.isEmpty() || idt.equals(String.valueOf(e.t.id)))) continue;
            Map<String, Object> g = groups.computeIfAbsent(e.t.cat + "\n" + e.t.name, k -> obj("category", e.t.cat,
                    "tournament", e.t.name, "id_t", String.valueOf(e.t.id), "events", new ArrayList<>()));
            Map<String, Object> ev = obj("id", String.valueOf(e.id), "team1", e.h.name, "team2", e.a.name,
                    "id_team1", String.valueOf(e.h.id), "id_team2", String.valueOf(e.a.id), "ts_date", String.valueOf(e.ts));
            State s = state(e, now);
            if (s.phase == 2) ev.putAll(finals(e, s));
            list(g.get("events")).add(ev);
        }
        return new ArrayList<>(groups.values());
    }

    private Ev event(String ref) {
        return events.get(ref.contains("-") ? ref.substring(0, ref.indexOf('-')) : ref);
    }

    /** The events asked about: live ones, and ended ones with their closing code and final score. */
    private Map<String, Object> live(Map<String, List<String>> q, long now) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String ref : q.getOrDefault("events[]", List.of())) {
            Ev e = event(ref);
            State s = e == null ? null : state(e, now);
            if (s == null) continue;
            List<Object> goals = new ArrayList<>(), cards = new ArrayList<>(), subs = new ArrayList<>(), scores = new ArrayList<>();
            for (int[] g : e.g) if (g[0] <= s.played) goals.add(obj("Time", g[0], "Player", pid(e, g[1], g[2]), "ScoringTeam", g[1]));
            for (int[] c : e.c) if (c[0] <= s.played)
                cards.add(obj("Time", c[0], "Player", pid(e, c[1], c[2]), "PlayerTeam", c[1], "type", c[3] == 1 ? "red" : "yellow"));
            for (int[] c : e.s) if (c[0] <= s.played)
                subs.add(obj("Time", c[0], "PlayerIn", pid(e, c[1], c[2]), "PlayerOut", pid(e, c[1], c[3]), "PlayerTeam", c[1]));
            List<int[]> per = shown(e, s);
            int[] cur = s.phase == 2 && e.sp.kind.equals("goals") ? total(e, per, 2) : current(e, s); // ended football: the ft
            if (s.phase > 0) scores.add(obj("type", "Current", "Team1", String.valueOf(cur[0]), "Team2", String.valueOf(cur[1])));
            for (int k = 0; k < per.size(); k++)
                scores.add(obj("type", "Period" + (k + 1), "Team1", String.valueOf(per.get(k)[0]), "Team2", String.valueOf(per.get(k)[1])));
            int i = Math.min(s.k, e.sp.codes.length - 1);
            Map<String, Object> m = obj("Goals", goals, "Cards", cards, "Substitutions", subs,
                    "Players1", players(e.h), "Players2", players(e.a),
                    "Status", s.phase == 0 ? obj("Code", "0", "Name", "Not started")
                            : s.phase == 2 ? obj("Code", e.pen != null ? "120" : e.x ? "110" : "100", "Name", "Ended")
                            : s.pause ? obj("Code", String.valueOf(e.sp.brk[Math.min(s.k, e.sp.brk.length - 1)]), "Name", "Break")
                            : obj("Code", String.valueOf(e.sp.codes[i]), "Name", e.sp.names.get(Math.min(s.k, e.sp.names.size() - 1))),
                    "Scores", scores);
            if (s.phase == 1 && !s.pause) m.put("CurrentPeriodStart", String.valueOf(s.start));
            out.put(String.valueOf(e.id), m);
        }
        return out;
    }

    private static int pid(Ev e, int side, int shirt) { return e.side(side).id * 100 + shirt; }

    private static List<Object> players(Team t) {
        List<Object> r = new ArrayList<>();
        for (int i = 0; i < t.players.size(); i++) r.add(obj("id", t.id * 100 + i + 1, "name", t.players.get(i)));
        return r;
    }

    private Map<String, Object> ended(Map<String, List<String>> q, long now) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String ref : q.getOrDefault("events[]", List.of())) {
            Ev e = event(ref);
            if (e != null && state(e, now).phase == 2) out.put(String.valueOf(e.id), finals(e, state(e, now)));
        }
        return out;
    }

    /** The match detail: scores so far, and for football formations, goals, cards, substitutions and line-ups. */
    private Map<String, Object> result(Map<String, List<String>> q, long now) {
        Ev e = event(first(q, "event"));
        if (e == null) return obj();
        State s = state(e, now);
        Map<String, Object> summary = finals(e, s);
        List<int[]> per = shown(e, s);
        for (int k = 0; k < per.size(); k++) summary.put("period" + (k + 1), sc(per.get(k)));
        Map<String, Object> out = obj("summary", summary);
        if (e.h.players.isEmpty()) return out;
        Map<String, Object> stats = obj(), actions = obj(), lineups = obj();
        for (int side = 1; side <= 2; side++) {
            Team t = e.side(side);
            List<Object> goals = new ArrayList<>(), subs = new ArrayList<>(), cards = new ArrayList<>(), first = new ArrayList<>(), bench = new ArrayList<>();
            for (int[] g : e.g) if (g[1] == side && g[0] <= s.played) goals.add(obj("nome", t.players.get(g[2] - 1), "time", String.valueOf(g[0])));
            for (int[] c : e.s) if (c[1] == side && c[0] <= s.played) {
                subs.add(obj("nome", t.players.get(c[2] - 1), "tipo", "in", "time", String.valueOf(c[0])));
                subs.add(obj("nome", t.players.get(c[3] - 1), "tipo", "out", "time", String.valueOf(c[0])));
            }
            for (int[] c : e.c) if (c[1] == side && c[0] <= s.played)
                cards.add(obj("nome", t.players.get(c[2] - 1), "tipo", c[3] == 1 ? "espulsione" : "ammonizione", "time", String.valueOf(c[0])));
            for (int i = 0; i < t.players.size(); i++)
                (i < 11 ? first : bench).add(obj("nome", t.players.get(i), "pos", String.valueOf(i < 11 ? i + 1 : 0), "num_maglia", String.valueOf(i + 1)));
            String id = String.valueOf(t.id);
            stats.put(id, t.form == null ? obj() : obj("formazione", t.form));
            actions.put(id, obj("goals", goals, "sostituzioni", subs, "cartellini", cards));
            lineups.put(id, obj("titolari", first, "panchina", bench));
        }
        out.put("stats", stats);
        out.put("actions", actions);
        out.put("lineups", lineups);
        return out;
    }

    private String icon(Tour t) {
        return baseUrl() + (t.icon != null ? "/img/t/" + t.icon : "/img/flags/" + map(data.get("categories")).get(t.cat)) + ".png";
    }

    /** The sport's tournaments by category; for the betting menu only those with matches still to play. */
    private Map<String, Object> tournaments(Map<String, List<String>> q, long now, boolean toPlay) {
        int sport = (int) lnum(q, "sport", 1);
        List<Tour> ts = new ArrayList<>();
        for (Tour t : tours.values())
            if (t.sport == sport && (!toPlay || events.values().stream().anyMatch(e -> e.t == t && e.ts > now))) ts.add(t);
        ts.sort(Comparator.comparing(Tour::cat).thenComparing(Tour::name));
        List<Object> out = new ArrayList<>();
        for (Tour t : ts) out.add(obj("category", t.cat, "id_t", String.valueOf(t.id), "tournament", t.name, "icona", icon(t)));
        return obj(String.valueOf(sport), out);
    }

    /** Standings from the tournament's ended matches; change is against the table before the last match day. */
    private Map<String, Object> ranking(Map<String, List<String>> q, long now) {
        String tid = first(q, "t_id");
        Tour t = tours.get((int) lnum(q, "t_id", -1));
        if (t == null) return obj();
        List<Ev> done = new ArrayList<>();
        List<Team> all = new ArrayList<>();
        for (Ev e : events.values()) if (e.t == t) {
            for (Team tm : List.of(e.h, e.a)) if (!all.contains(tm)) all.add(tm);
            if (state(e, now).phase == 2) done.add(e);
        }
        List<Ev> before = new ArrayList<>();
        if (!done.isEmpty()) {
            LocalDate last = day(done.get(done.size() - 1).ts);
            for (Ev e : done) if (day(e.ts).isBefore(last)) before.add(e);
        }
        Map<String, Object> out = obj();
        for (Team tm : all) out.put(String.valueOf(tm.id), obj("team", tm.name));
        for (String kind : new String[] {"home", "away", "total"}) {
            Map<Team, int[]> cur = table(all, done, kind), prev = table(all, before, kind);
            List<Team> order = ranked(cur), porder = ranked(prev);
            for (Team tm : all) {
                int[] r = cur.get(tm);
                int pos = order.indexOf(tm) + 1;
                map(out.get(String.valueOf(tm.id))).put(kind, obj("position", pos, "points", r[0],
                        "change", before.isEmpty() ? 0 : porder.indexOf(tm) + 1 - pos, "draw", r[2], "loss", r[3],
                        "goalsagainst", r[5], "goalsfor", r[4], "matches", r[6]));
            }
        }
        return obj(tid, out);
    }

    private static LocalDate day(long ts) { return Instant.ofEpochSecond(ts).atZone(ZoneId.systemDefault()).toLocalDate(); }

    /** Per team: points, wins, draws, losses, scored, conceded, matches. */
    private static Map<Team, int[]> table(List<Team> all, List<Ev> done, String kind) {
        Map<Team, int[]> r = new LinkedHashMap<>();
        for (Team tm : all) r.put(tm, new int[7]);
        for (Ev e : done) {
            int[] f = current(e, state(e, Long.MAX_VALUE));
            for (int side = 1; side <= 2; side++) {
                if (kind.equals(side == 1 ? "away" : "home")) continue;
                int[] row = r.get(e.side(side));
                int mine = f[side - 1], theirs = f[2 - side], res = Integer.compare(mine, theirs);
                row[0] += res > 0 ? e.sp.pts[0] : res == 0 ? e.sp.pts[1] : 0;
                row[res > 0 ? 1 : res == 0 ? 2 : 3]++;
                row[4] += mine;
                row[5] += theirs;
                row[6]++;
            }
        }
        return r;
    }

    private static List<Team> ranked(Map<Team, int[]> t) {
        List<Team> r = new ArrayList<>(t.keySet());
        r.sort(Comparator.<Team>comparingInt(x -> -t.get(x)[0]).thenComparingInt(x -> t.get(x)[5] - t.get(x)[4])
                .thenComparingInt(x -> -t.get(x)[4]).thenComparing(Team::name));
        return r;
    }

    /** Dailymotion search: videos tagged with any of the teams (names without spaces), newest first, at most limit. */
    private Map<String, Object> videos(Map<String, List<String>> q, long now) {
        List<String> tags = Arrays.asList(first(q, "tag").toLowerCase(Locale.ROOT).split(","));
        String fields = first(q, "fields");
        List<Map<String, Object>> found = new ArrayList<>();
        List<Object> vs = list(data.get("videos"));
        for (int i = 0; i < vs.size(); i++) {
            Map<String, Object> v = cast(vs.get(i));
            if (!tags.contains(teams.get(num(v, "team")).name.replace(" ", "").toLowerCase(Locale.ROOT))) continue;
            found.add(obj("title", v.get("title"), "duration", v.get("dur"), "thumbnail_120_url", baseUrl() + "/img/v" + i + ".png",
                    "embed_url", baseUrl() + "/embed/" + i, "taken_time", now - num(v, "ago") * 60L));
        }
        found.sort(Comparator.comparingLong(v -> -(Long) v.get("taken_time")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : found.subList(0, (int) Math.min(found.size(), lnum(q, "limit", 10)))) {
            if (!fields.isEmpty()) v.keySet().retainAll(Arrays.asList(fields.split(",")));
            out.add(v);
        }
        // Only list is returned; the Dailymotion API also sends paging fields such as page, limit
        // and has_more beside it.
        return obj("list", out);
    }

    // ---- subscription offers

    private Map<String, Object> author(String id) {
        for (Object o : list(data.get("authors"))) {
            Map<String, Object> a = cast(o);
            if (!String.valueOf(a.get("id")).equals(id)) continue;
            double[] g = values(List.of(a));
            return obj("img", baseUrl() + "/img/a/" + a.get("img") + ".png", "author", a.get("name"), "note", note(g),
                    "graph", graph(g), "products", products("author", "autore_" + id));
        }
        return obj();
    }

    private Map<String, Object> full() {
        Map<String, Object> f = cast(data.get("full"));
        double[] g = values(list(data.get("authors")));
        return obj("img", baseUrl() + "/img/a/" + f.get("img") + ".png", "sottotitolo", f.get("title"), "note", note(g),
                "graph", graph(g), "products", products("full", "pronostici_completo"));
    }

    /** The tournament's offer; its graph adds up the authors who cover it. */
    private Map<String, Object> tournamentOffer(String id) {
        Tour t = tours.get(id.matches("\\d+") ? Integer.parseInt(id) : -1);
        if (t == null) return obj();
        List<Object> by = new ArrayList<>();
        for (Object o : list(data.get("authors"))) if (list(map(o).get("tours")).contains((long) t.id)) by.add(o);
        return obj("icona", icon(t), "tournament", t.name, "category", t.cat, "graph", graph(values(by)),
                "products", products("tournament", "torneo_" + id));
    }

    /** Month by month sum of the given authors' results. */
    private static double[] values(List<Object> authors) {
        double[] r = new double[0];
        for (Object o : authors) {
            List<Object> g = list(map(o).get("graph"));
            if (r.length < g.size()) r = Arrays.copyOf(r, g.size());
            for (int i = 0; i < g.size(); i++) r[i] += ((Number) g.get(i)).doubleValue();
        }
        return r;
    }

    /** Points labelled with the months up to the current one. */
    private static List<Object> graph(double[] v) {
        List<Object> r = new ArrayList<>();
        for (int i = 0; i < v.length; i++)
            r.add(obj("i", i, "p", v[i], "d", YearMonth.now().minusMonths(v.length - 1 - i).getMonth().getDisplayName(TextStyle.SHORT, Locale.ITALIAN)));
        return r;
    }

    private static String note(double[] v) {
        return String.format(Locale.ITALY, "Utile ultimi %d mesi: %+.2f unità", v.length, Arrays.stream(v).sum());
    }

    private List<Object> products(String kind, String base) {
        List<Object> r = new ArrayList<>();
        for (Object o : list(map(data.get("prices")).get(kind))) {
            List<Object> p = list(o);
            r.add(obj("price", p.get(1), "type", p.get(0), "prod", "it.miverix.miverix." + base + (p.get(0).equals("y") ? "_1anno" : "_1mese")));
        }
        return r;
    }

    private Map<String, Object> contact(Map<String, List<String>> q) {
        contacts.add(new Contact(first(q, "email"), first(q, "type"), first(q, "text")));
        return obj("success", 1);
    }

    // ---- small helpers

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) { return (T) o; }

    private static List<Object> list(Object o) { return cast(o); }

    private static Map<String, Object> map(Object o) { return cast(o); }

    private static int num(Map<String, Object> m, String k) { return ((Number) m.get(k)).intValue(); }

    private static int[] ints(Object o) { return list(o).stream().mapToInt(x -> ((Number) x).intValue()).toArray(); }

    private static List<int[]> rows(Object o) {
        List<int[]> r = new ArrayList<>();
        if (o != null) for (Object x : list(o)) r.add(ints(x));
        return r;
    }

    /** A 16x16 PNG of one colour. */
    private static byte[] png(int seed) {
        int w = 16, rgb = seed & 0x7f7f7f | 0x404040;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int i = 0; i < raw.length; i++) {
            int c = i % (1 + 3 * w);
            raw[i] = c == 0 ? 0 : (byte) (rgb >> (8 * (2 - (c - 1) % 3)));
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] z = new byte[raw.length + 64];
        z = Arrays.copyOf(z, d.deflate(z));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
        out.writeBytes(t);
        out.writeBytes(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Minimal JSON reading and writing with maps, lists, strings, numbers (Long or Double), booleans and null. */
    static final class JsonReader {
        private final String s;
        private int p;

        JsonReader(String s) { this.s = s; }

        Object value() {
            ws();
            char c = s.charAt(p);
            if (c == '{' || c == '[') {
                boolean isObj = c == '{';
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                p++;
                ws();
                if (s.charAt(p) == (isObj ? '}' : ']')) p++;
                else do {
                    if (isObj) {
                        ws();
                        String k = string();
                        ws();
                        p++;
                        m.put(k, value());
                    } else l.add(value());
                    ws();
                } while (s.charAt(p++) == ',');
                return isObj ? m : l;
            }
            if (c == '"') return string();
            for (String w : new String[] {"true", "false", "null"})
                if (s.startsWith(w, p)) {
                    p += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            int b = p;
            while (p < s.length() && "+-0123456789.eE".indexOf(s.charAt(p)) >= 0) p++;
            String n = s.substring(b, p);
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(++p); c != '"'; c = s.charAt(++p)) {
                if (c == '\\') {
                    c = s.charAt(++p);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(p + 1, p + 5), 16);
                        p += 4;
                    } else if ("nrtbf".indexOf(c) >= 0) c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
                }
                b.append(c);
            }
            p++;
            return b.toString();
        }

        private void ws() { while (p < s.length() && Character.isWhitespace(s.charAt(p))) p++; }
    }

    static final class Json {
        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(b, o);
            return b.toString();
        }

        private static void write(StringBuilder b, Object o) {
            if (o instanceof Map<?, ?> m) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    b.append(sep);
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (o instanceof List<?> l) {
                b.append('[');
                for (int i = 0; i < l.size(); i++) {
                    if (i > 0) b.append(',');
                    write(b, l.get(i));
                }
                b.append(']');
            } else if (o == null || o instanceof Number || o instanceof Boolean) b.append(o);
            else quote(b, o.toString());
        }

        private static void quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
