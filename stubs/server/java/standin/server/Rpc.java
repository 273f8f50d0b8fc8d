// Server stand-in (the app's server can't be had): the RPC calls, one public method per call name,
// published over hprose TCP by StandInServer. Replies are JSON text {"IsSuccess":..,"ResultValue":..}
// computed from the data files.
package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Rpc {
    private final Store store;
    private final String fileUrl;
    /** Head images the users uploaded (served as USERID.jpg), ahead of the avatar of users.tsv. */
    Uploads uploads;

    Rpc(Store store, String fileUrl) {
        this.store = store;
        this.fileUrl = fileUrl;
    }

    static String reply(boolean ok, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("IsSuccess", ok ? "true" : "false");
        m.put("ResultValue", value);
        return Json.write(m);
    }

    /**
     * Account, password and device key come hashed (Store.hash). users.tsv holds each user's
     * account and the hash of the password.
     */
    public String Login(String account, String password, String device) throws IOException {
        if (account == null || password == null || device == null || device.isEmpty()) {
            return reply(false, "登录信息不完整");
        }
        for (String[] u : store.rows("users.tsv")) {
            if (Store.hash(u[0]).equals(account)) {
                if (!u[1].equals(password)) break;
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("ID", u[2]);
                user.put("XM", u[3]);
                user.put("YHLX", Integer.parseInt(u[4]));
                user.put("XZQBM", u[5]);
                user.put("YCDBM", u[6]);
                if (uploads != null && uploads.file(u[2] + ".jpg") != null) user.put("TX", fileUrl + u[2] + ".jpg");
                else user.put("TX", u[7].isEmpty() ? "" : fileUrl + u[7]);
                return reply(true, user);
            }
        }
        return reply(false, "账号或密码错误");
    }

    /** Heritage sites (type "1") or reserves (type "2") of heritages.tsv. */
    public String GetHeritageList(String type) throws IOException {
        String[] keys = {"ID", "BM", "MC", "JD", "WD", "XZQBM", "YCMC", "SJWHYCBM", "SORT"};
        List<Object> list = new ArrayList<>();
        for (String[] h : store.rows("heritages.tsv")) {
            if (!h[0].equals(type)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) m.put(keys[i], h[i + 1]);
            list.add(m);
        }
        return reply(true, list);
    }

    /** The index systems a survey can follow: BZ = type, ZBMC = name. */
    public String GetIndexTypes() throws IOException {
        List<Object> list = new ArrayList<>();
        for (String[] t : store.rows("index_types.tsv")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("BZ", t[0]);
            m.put("ZBMC", t[1]);
            list.add(m);
        }
        return reply(true, list);
    }
}
