/*
 * Requests the user's activity configuration from the server. It builds a JSON body holding the
 * user id and passes it, with the method name from ApiNames and a result type token, to the base
 * request helper, which reports to the callback.
 */
package com.elbevik.app.klxt.teacher.main.api;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.elbevik.app.klxt.teacher.base.BaseApi;
import com.elbevik.app.klxt.teacher.common.model.ActivityConfigDto;
import com.elbevik.app.klxt.teacher.main.constants.ApiNames;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;

public class ActivityConfigApi extends BaseApi {

    public ActivityConfigApi() {

    }

    //获取活动配置
    public void fetchActivityConfig(String tag, String userId,
                                    ParsedCallback<ApiResult<ActivityConfigDto>> callback) {

        JSONObject params = new JSONObject();
        params.put("userid", userId);
        // The anonymous TypeToken subclass keeps the generic type ApiResult<ActivityConfigDto> at
        // run time so the response can be parsed into it.
        requestEvent(tag, ApiNames.INITIALIZE_USER_APP_CONFIG, params, new TypeToken<ApiResult<ActivityConfigDto>>() {
        }, callback);
    }

}
