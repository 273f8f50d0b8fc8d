// Server stand-in (the app's server can't be had): the RPC calls beyond login and the first lists
// (indicators, elements, tasks, heritage info, warnings, survey records, statistics, achievements,
// evaluations), answered from the data files and from what the app uploaded (Uploads).
package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SyncRpc {
    private final Store store;
    private final Uploads uploads;
    private final String fileUrl;

    SyncRpc(Store store, Uploads uploads, String fileUrl) {
        this.store = store;
        this.uploads = uploads;
        this.fileUrl = fileUrl;
    }

    /** A map of alternating keys and values. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A JSON number as text, whole numbers without ".0". */
    static String text(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    static double number(Object o) {
        return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    /** indicators.tsv: survey indicators of types other than "1", flat. */
    public String GetDYZBList() throws IOException {
        List<Object> l = new ArrayList<>();
        for (String[] r : store.rows("indicators.tsv")) {
            if (!r[0].equals("1")) l.add(map("CODE", r[1], "BZ", r[0], "MC", r[3]));
        }
        return Rpc.reply(true, l);
    }

    /** indicators.tsv: the two-level tree of type "1". */
    public String GetDYZBTree() throws IOException {
        List<Object> first = new ArrayList<>();
        List<Object> second = new ArrayList<>();
        for (String[] r : store.rows("indicators.tsv")) {
            if (!r[0].equals("1")) continue;
            if (r[2].isEmpty()) first.add(map("CODE", r[1], "INDEXNAME", r[3], "SORT", Integer.parseInt(r[4])));
            else second.add(map("CODE", r[1], "INDEXNAME", r[3], "SORT", Integer.parseInt(r[4]), "PARENTCODE", r[2]));
        }
        return Rpc.reply(true, map("FirstZB", first, "SecondZB", second));
    }

    /** elements.tsv: the elements of one heritage. */
    public String GetYCYSList(String code) throws IOException {
        List<Object> l = new ArrayList<>();
        for (String[] r : store.rows("elements.tsv")) {
            if (r[0].equals(code)) l.add(map("BM", r[1], "MC", r[2], "YCYSLX", Integer.parseInt(r[3]), "JD", Double.parseDouble(r[4]), "WD", Double.parseDouble(r[5])));
        }
        return Json.write(map("YCYS", l));
    }

    /** tasks.tsv: the survey tasks of one user. */
    public String GetRWList(String userId) throws IOException {
        List<Object> l = new ArrayList<>();
        for (String[] r : store.rows("tasks.tsv")) {
            if (r[3].equals(userId)) l.add(map("ID", r[0], "MC", r[1], "YCDBM", r[2], "USERID", r[3], "GZLX", r[4], "JZSJ", r[5], "YY", r[6]));
        }
        return Rpc.reply(true, l);
    }

    /** heritage_info.tsv plus counts from the elements, warnings and uploads of the heritage. */
    public synchronized String GetYCDInfo(String code) throws IOException {
        List<Object> info = new ArrayList<>();
        for (String[] r : store.rows("heritage_info.tsv")) {
            if (r[0].equals(code)) info.add(map("RXNF", r[1], "XZQBM", r[2], "YCGK", r[3], "KZNF", r[4], "YCQMJ", r[5], "HCQMJ", r[6], "RXBZ", r[7]));
        }
        int elements = 0;
        for (String[] r : store.rows("elements.tsv")) if (r[0].equals(code)) elements++;
        int surveys = 0, data = 0;
        Set<Object> items = new HashSet<>();
        for (Map<String, Object> s : uploads.surveys.values()) {
            if (!code.equals(s.get("HCODE"))) continue;
            surveys++;
            items.add(s.get("ZBID"));
            data += list(s.get("IMAGEID")).size() + list(s.get("VIDEOED")).size();
        }
        int evaluations = 0;
        for (Map<String, Object> e : uploads.evaluations.values()) if (code.equals(e.get("HCODE"))) evaluations++;
        String today = Uploads.now().substring(0, 10);
        Map<String, Integer> yearNews = new TreeMap<>();
        int quarter = 0;
        for (String[] r : store.rows("news.tsv")) {
            if (r[5].compareTo(shift(today, -1, 0)) < 0) continue;
            yearNews.merge(r[0], 1, Integer::sum);
            if (r[0].equals(code) && r[5].compareTo(shift(today, 0, -3)) >= 0) quarter++;
        }
        int mine = yearNews.getOrDefault(code, 0);
        int rank = 1;
        for (int n : yearNews.values()) if (n > mine) rank++;
        Map<String, Object> tj = map("ycysCount", elements, "jcbgCount", surveys, "pgbgCount", evaluations,
                "yq3MonthCount", quarter, "yq1YearCount", mine, "jcsjCount", data, "jcsjItem", String.valueOf(items.size()), "pm", String.valueOf(rank));
        return Json.write(map("info", info, "tj", tj));
    }

    /** "yyyy-MM-dd" moved by years and months (day kept). */
    static String shift(String day, int years, int months) {
        int m = Integer.parseInt(day.substring(0, 4)) * 12 + Integer.parseInt(day.substring(5, 7)) - 1 + years * 12 + months;
        return String.format("%04d-%02d%s", m / 12, m % 12 + 1, day.substring(7));
    }

    private static Map<String, Object> news(String[] r) {
        return map("heritage_id", r[0], "heritage_name", r[1], "news_title", r[2], "news_resource", r[3], "news_url", r[4], "publish_time", r[5]);
    }

    /** All warnings: news (news.tsv) and reports not handed in (reports.tsv, DQPG and NDBG). */
    public String GetYJXX(String userId) throws IOException {
        List<Object> yq = new ArrayList<>();
        for (String[] r : store.rows("news.tsv")) yq.add(news(r));
        List<Object> dqpg = new ArrayList<>();
        List<Object> ndbg = new ArrayList<>();
        for (String[] r : store.rows("reports.tsv")) {
            Map<String, Object> m = map("BM", r[1], "MC", r[2], "YJStartDate", r[3], "YJEndTimeDate", r[4], "LEVEL", Integer.parseInt(r[5]));
            (r[0].equals("DQPG") ? dqpg : ndbg).add(m);
        }
        return Json.write(map("YQ", map("lstnews", yq), "DQPG", map("lstnews", dqpg), "NDBG", map("lstnews", ndbg)));
    }

    /** The news of one heritage published from one day to another (yyyy-MM-dd, both included). */
    public String GetYQData(String code, String from, String to) throws IOException {
        List<Object> yq = new ArrayList<>();
        for (String[] r : store.rows("news.tsv")) {
            String day = r[5].substring(0, 10);
            if (r[0].equals(code) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) yq.add(news(r));
        }
        return Json.write(map("YQ", map("lstnews", yq)));
    }

    /** A user's uploaded surveys of one heritage. */
    public synchronized String GetDYJLList(String code, String userId) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> s : uploads.surveys.values()) {
            if (code.equals(s.get("HCODE")) && userId.equals(s.get("USERID"))) {
                l.add(map("ID", s.get("DYID"), "YCDBM", s.get("HCODE"), "CJSJ", s.get("CJSJ"), "GLJLID", s.get("GLJLID"),
                        "CODE", s.get("ZBID"), "WD", s.get("WD"), "JD", s.get("JD")));
            }
        }
        return Rpc.reply(true, l);
    }

    /** Text, photos and videos of a user's uploaded surveys of one heritage. */
    public synchronized String GetDYJLData(String code, String userId) {
        List<Object> wz = new ArrayList<>(), tp = new ArrayList<>(), sp = new ArrayList<>();
        for (Map<String, Object> s : uploads.surveys.values()) {
            if (!code.equals(s.get("HCODE")) || !userId.equals(s.get("USERID"))) continue;
            wz.add(map("ZBID", s.get("DYID"), "WZ", s.get("TEXT")));
            for (Map<String, Object> f : list(s.get("IMAGEID"))) {
                tp.add(map("ID", f.get("ID"), "RKSJ", f.get("PZSJ"), "PATH", fileUrl + f.get("ID"), "ZBID", s.get("DYID"),
                        "JD", f.get("JD"), "WD", f.get("WD"), "GLTPID", f.get("GLTPID")));
            }
            for (Map<String, Object> f : list(s.get("VIDEOED"))) {
                sp.add(map("ID", f.get("ID"), "RKSJ", f.get("PZSJ"), "PATH", fileUrl + f.get("ID"), "ZBID", s.get("DYID"),
                        "JD", f.get("JD"), "WD", f.get("WD")));
            }
        }
        return Rpc.reply(true, map("WZ", wz, "TP", tp, "SP", sp));
    }

    /** A survey: its heritage must be known and each photo and video must have been uploaded. */
    public synchronized String InsertDYDataEx(String json) throws IOException {
        Map<String, Object> s = JsonIn.object(json);
        boolean known = false;
        for (String[] h : store.rows("heritages.tsv")) known |= h[2].equals(s.get("HCODE"));
        if (!known) return Rpc.reply(false, "遗产地不存在");
        for (String key : new String[]{"IMAGEID", "VIDEOED"}) {
            for (Map<String, Object> f : list(s.get(key))) {
                if (uploads.file(String.valueOf(f.get("ID"))) == null) return Rpc.reply(false, "文件未上传");
            }
        }
        s.put("CJSJ", Uploads.now());
        uploads.surveys.put(String.valueOf(s.get("DYID")), s);
        return Rpc.reply(true, s.get("DYID"));
    }

    /** A batch of track points [{CJR, JD, WD, RKSJ, PGID, DLSJ, GC, YCDBM}]. */
    public synchronized String InsertGJData(String json) {
        uploads.tracks.addAll(list(JsonIn.parse(json)));
        return Rpc.reply(true, uploads.tracks.size());
    }

    /** One day's statistics of a user: [{Type, Value}], replacing what that day had. */
    public synchronized String InsertTJData(String userId, String day, String json) {
        for (Map<String, Object> r : list(JsonIn.parse(json))) {
            String type = text(r.get("Type"));
            uploads.statistics.put(userId + "|" + day + "|" + type, map("USERID", userId, "RQ", day, "Type", type, "Value", number(r.get("Value"))));
        }
        return Rpc.reply(true, day);
    }

    /** A user's totals: surveys, distance (type 3, km) and time (type 6, hours). */
    public synchronized String GetUserTJ(String userId) {
        return Rpc.reply(true, totals(userId, "", "9999"));
    }

    /** A user's figures per day from one day to another (yyyy-MM-dd), days with nothing left out. */
    public synchronized String GetUserTJByDate(String userId, String from, String to) {
        Set<String> days = new java.util.TreeSet<>();
        for (Map<String, Object> s : uploads.surveys.values()) {
            if (userId.equals(s.get("USERID"))) days.add(((String) s.get("CJSJ")).substring(0, 10));
        }
        for (Map<String, Object> r : uploads.statistics.values()) if (userId.equals(r.get("USERID"))) days.add((String) r.get("RQ"));
        List<Object> l = new ArrayList<>();
        for (String day : days) {
            if (day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
            Map<String, Object> m = map("RQ", day);
            m.putAll(totals(userId, day, day));
            l.add(m);
        }
        return Rpc.reply(true, l);
    }

    private Map<String, Object> totals(String userId, String from, String to) {
        int count = 0;
        for (Map<String, Object> s : uploads.surveys.values()) {
            String day = ((String) s.get("CJSJ")).substring(0, 10);
            if (userId.equals(s.get("USERID")) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) count++;
        }
        double distance = 0, hours = 0;
        for (Map<String, Object> r : uploads.statistics.values()) {
            String day = (String) r.get("RQ");
            if (!userId.equals(r.get("USERID")) || day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
            if (r.get("Type").equals("3")) distance += (Double) r.get("Value");
            if (r.get("Type").equals("6")) hours += (Double) r.get("Value");
        }
        return map("JLS", count, "LC", distance, "SC", hours);
    }

    /** A medal earned: user, medal code, medal type, time. */
    public synchronized String InsertXZ(String userId, String acode, String type, String time) {
        uploads.achievements.put(userId + "|" + acode, map("USERID", userId, "BM", acode, "LX", type, "RKSJ", time));
        return Rpc.reply(true, acode);
    }

    /** A user's medals by group: heritage medals (type 2), mileage medals (type 3), the others. */
    public synchronized String GetXZData(String userId) {
        List<Object> tj = new ArrayList<>(), lc = new ArrayList<>(), ycd = new ArrayList<>();
        for (Map<String, Object> a : uploads.achievements.values()) {
            if (!userId.equals(a.get("USERID"))) continue;
            Map<String, Object> m = map("BM", a.get("BM"), "USERID", userId, "RKSJ", a.get("RKSJ"));
            ("2".equals(a.get("LX")) ? ycd : "3".equals(a.get("LX")) ? lc : tj).add(m);
        }
        return Rpc.reply(true, map("TJXZ", tj, "LCXZ", lc, "YCDXZ", ycd));
    }

    /** An expert's evaluation {PGID, HCODE, USERID, BHH, SCORE, BJSJ, PF:[{ID, ZBID, DF}], SJ:[{ID, ZBID, Z}]}. */
    public synchronized String InsertPGData(String json) {
        Map<String, Object> e = JsonIn.object(json);
        uploads.evaluations.put(String.valueOf(e.get("PGID")), e);
        return Rpc.reply(true, e.get("PGID"));
    }

    /** The files (uploaded before: [{ID, MC, LX}]) and the note of one score. */
    public synchronized String InsertPGFJ(String scoreId, String files, String note) {
        List<Map<String, Object>> l = list(JsonIn.parse(files));
        for (Map<String, Object> f : l) {
            if (uploads.file(String.valueOf(f.get("ID"))) == null) return Rpc.reply(false, "文件未上传");
        }
        uploads.attachments.put(scoreId, map("FJ", l, "BZ", note));
        return Rpc.reply(true, scoreId);
    }

    /**
     * Type "0": the province's pre-evaluation of a heritage (pre_eval.tsv); otherwise the scores and
     * inputs of its newest uploaded evaluation, for the next one. Both carry the province's written
     * assessments of the indexes.
     */
    public synchronized String GetPGData(String code, String type) throws IOException {
        List<Object> scores = new ArrayList<>(), wz = new ArrayList<>(), values = new ArrayList<>();
        for (String[] r : store.rows("pre_eval.tsv")) {
            if (!r[0].equals(code)) continue;
            if (!r[3].isEmpty()) wz.add(map("PGMXID", code + "_" + r[1], "WZ", r[3]));
            if (!type.equals("0")) continue;
            String id = "SJ_" + code + "_" + r[1];
            if (!r[2].isEmpty()) scores.add(map("ID", id, "SCORE", Double.parseDouble(r[2]), "THRIDID", r[1], "PGID", "SJ_" + code));
            if (!r[4].isEmpty()) values.add(map("ID", id, "PGID", "SJ_" + code, "FOURTHID", r[1], "ZBXNR", r[4]));
        }
        Map<String, Object> newest = null;
        for (Map<String, Object> e : uploads.evaluations.values()) {
            if (code.equals(e.get("HCODE")) && (newest == null || number(e.get("BJSJ")) >= number(newest.get("BJSJ")))) newest = e;
        }
        if (newest != null && !type.equals("0")) {
            for (Map<String, Object> p : list(newest.get("PF"))) {
                scores.add(map("ID", p.get("ID"), "SCORE", p.get("DF"), "THRIDID", p.get("ZBID"), "PGID", newest.get("PGID")));
            }
            for (Map<String, Object> v : list(newest.get("SJ"))) {
                values.add(map("ID", v.get("ID"), "PGID", newest.get("PGID"), "FOURTHID", v.get("ZBID"), "ZBXNR", text(v.get("Z"))));
            }
        }
        return Rpc.reply(true, map("DataThrid", scores, "WZList", wz, "DataFour", values));
    }

    /** The scores of all uploaded evaluations of a heritage, with the files sent for each. */
    public synchronized String GetZJPFList(String code) {
        List<Object> pf = new ArrayList<>(), fj = new ArrayList<>();
        for (Map<String, Object> e : uploads.evaluations.values()) {
            if (!code.equals(e.get("HCODE"))) continue;
            for (Map<String, Object> p : list(e.get("PF"))) {
                String id = String.valueOf(p.get("ID"));
                Map<String, Object> a = uploads.attachments.get(id);
                pf.add(map("ID", id, "PFSM", a == null ? "" : a.get("BZ"), "DF", p.get("DF")));
                if (a == null) continue;
                for (Map<String, Object> f : list(a.get("FJ"))) {
                    fj.add(map("PFID", id, "MC", f.get("MC"), "LJ", fileUrl + f.get("ID"), "LX", (int) number(f.get("LX")), "ZT", 1));
                }
            }
        }
        return Rpc.reply(true, map("PF", pf, "FJ", fj));
    }
}
