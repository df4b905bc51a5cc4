// Server stand-in (test-only replacement for the app's backend): the partner-platform Cmds (platform list, scan-to-log-in keys).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cmds of the partner-platform login (AccountApi.getHjyList, checkScanQrCode). Seed kinds:
 * hjyPlatforms (the app's HjyInfo: id, name, loginUrl) and scanKeys (Key, the key of a login QR
 * code a platform shows; UserIds, the accounts it logs in).
 */
public final class HjyCmds {
    private HjyCmds() {
    }

    static void register(Map<String, CmdHandler> cmds) {
        cmds.put("GetHJYList", HjyCmds::getHjyList);
        cmds.put("CheckScanQRCode", HjyCmds::checkScanQrCode);
    }

    /** GetHJYList() -> ArrayList&lt;HjyInfo&gt;: every partner platform, in seed order. */
    static Object getHjyList(Call c) {
        return new JSONArray(new ArrayList<>(c.data.objects("hjyPlatforms")));
    }

    /**
     * CheckScanQRCode(key) -> ArrayList&lt;UserInfo&gt; of the accounts the key is bound to; they may then
     * finish a login (LoginCallBack). A key no record holds fails.
     */
    static Object checkScanQrCode(Call c) throws ApiError {
        String key = c.required("key");
        for (JSONObject k : c.data.objects("scanKeys")) {
            if (!key.equals(k.getString("Key"))) continue;
            List<JSONObject> users = new ArrayList<>();
            for (Object id : k.getJSONArray("UserIds")) {
                JSONObject u = c.data.requireUser((String) id);
                c.data.grantLogin(u.getString("UserId"));
                users.add(u);
            }
            return c.data.userViews(users);
        }
        throw ApiError.failed("Unknown QR code");
    }
}
