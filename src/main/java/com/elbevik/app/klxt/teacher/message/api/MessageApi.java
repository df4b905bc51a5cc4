/*
 * Builds the request for one page of a user's push messages and hands it to the inherited
 * requestEvent under the operation name GetUserPushMessageList. The reply is parsed into an
 * ApiResult holding a PagedList of Message and delivered to the given callback, tagged with the
 * caller's tag.
 */
package com.elbevik.app.klxt.teacher.message.api;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.elbevik.app.klxt.teacher.base.BaseApi;
import com.elbevik.app.klxt.teacher.message.model.Message;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.network.model.PagedList;

public class MessageApi extends BaseApi {

    public void loadPushMessages(String tag, String userCode, int page, int where, String isdl, ParsedCallback<ApiResult<PagedList<Message>>> callback) {

        JSONObject params = new JSONObject();

        params.put("usercode", userCode);
        params.put("p", page);
        // page size
        params.put("ps", 15);
        params.put("where", where);
        // isdl is sent unchanged under the key reset, and where is sent as given; the presenter
        // passes -1 and "no".
        params.put("reset", isdl);
        // The anonymous TypeToken subclass keeps the generic type so the reply parses as ApiResult
        // of PagedList of Message.
        requestEvent(tag, "GetUserPushMessageList", params, new TypeToken<ApiResult<PagedList<Message>>>() {
        }, callback);
    }
}
