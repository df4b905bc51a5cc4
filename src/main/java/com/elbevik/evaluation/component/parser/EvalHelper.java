/*
 * Turns engine settings into resource keys and turns raw engine JSON into EvalResponse objects.
 * buildResourceKey and buildChnKey map a numeric core type to a key string. parseEnglishResult and
 * parseChineseResult check the reply and the recorded file, then either return a failure response
 * or fill a result object and its JSON. parseEnglishResult reads AuthStore.isChildMode(config) to
 * decide whether per-item details are kept. Every path returns a response and never null, with the
 * raw JSON always attached.
 */
package com.elbevik.evaluation.component.parser;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.evaluation.component.constant.EngineType;
import com.elbevik.evaluation.component.model.ChnEvalResult;
import com.elbevik.evaluation.component.model.EvalConfig;
import com.elbevik.evaluation.component.model.EvalResponse;
import com.elbevik.evaluation.component.model.EvalResult2;
import com.elbevik.evaluation.component.model.WordScore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EvalHelper {

    /**
     * coreType 1 and 2 pick the English keys, and the type argument chooses between child and
     * score: coreType 2 with type 1 gives "en.sent.child", while with type 3 it gives
     * "en.sent.score". For coreType 3 and 4 the type is ignored, and any other coreType, including
     * the default -1, returns null.
     */
    public static String buildResourceKey(int coreType, int type) {
        if (coreType == 1) {
            return isNotChnWord(type) ? "en.word.child" : "en.word.score";
        } else if (coreType == 2) {
            return isNotChnWord(type) ? "en.sent.child" : "en.sent.score";
        } else if (coreType == 3) {
            return "cn.word.raw";
        } else if (coreType == 4) {
            return "cn.sent.raw";
        }
        return null;
    }

    /**
     * The checks run in this order: parse the JSON, look for the result key, reject a null result,
     * then confirm that the audio file exists. The first check that fails returns at once with its
     * code and message, so later fields stay unset.
     */
    public static EvalResponse parseEnglishResult(EvalConfig config, long cost, String json, String absLocalPath) {
        EvalResponse response = new EvalResponse();
        response.setJson(json);
        EvalResult2 evalResult2 = new EvalResult2();
        JSONObject enJosn;
        try {
            // A null parse result, for example from blank input, is turned into an exception so
            // that it takes the same -100 path as malformed text.
            enJosn = JSONObject.parseObject(json);
            if (enJosn == null) throw new IllegalArgumentException("empty result");
        } catch (Exception e) {
            Log.e("Evaluation", "驰声:" + Log.getStackTraceString(e));
            response.setCode(-100);
            response.setMessage("驰声：解析结果失败");
            return response;
        }
        // 出错时直接返回
        if (!enJosn.containsKey("result")) {
            Log.e("Evaluation", "驰声:json.containsKey(result)为false");
            // The engine's errId becomes the response code, and its error text becomes the
            // message.
            response.setCode(enJosn.getInteger("errId"));
            response.setMessage("驰声:" + enJosn.getString("error"));
            return response;
        }
        JSONObject result = enJosn.getJSONObject("result");
        if (result == null) {
            Log.d("Evaluation", "驰声:result为空");
            response.setCode(-100);
            response.setMessage("驰声:result为空");
            return response;
        }
        // The file must already exist at absLocalPath. The path is checked only for existence, not
        // for size.
        File audio = new File(absLocalPath);
        if (!audio.exists()) {
            Log.d("Evaluation", "驰声:音频文件生成失败");
            response.setCode(-100);
            response.setMessage("驰声:音频文件生成失败");
            return response;
        }
        String tokenId = enJosn.getString("tokenId");
        String recordId = enJosn.getString("recordId");
        int overall = result.getIntValue("overall");
        String waveTime = result.getString("wavetime");
        String audioUrl = enJosn.getString("audioUrl");
        if (result.containsKey("integrity")) {
            evalResult2.setIntegrity(result.getIntValue("integrity"));
        }
        if (result.containsKey("fluency")) {
            JSONObject fluency = result.getJSONObject("fluency");
            evalResult2.setFluency(fluency.getIntValue("overall"));
        }
        // Details are kept only when the config is in child mode (coreType 2). In other modes they
        // are ignored even if they are present.
        if (result.containsKey("details") && AuthStore.isChildMode(config)) {
            List<WordScore> items = new ArrayList<>();
            JSONArray details = result.getJSONArray("details");
            if (details != null && details.size() > 0) {
                // The double cast lets the JSONArray be looped as JSONObjects. Each item's score,
                // char, beginindex and endindex fill one WordScore.
                for (JSONObject item : (Iterable<JSONObject>) (Iterable) details) {
                    int itemPoint = item.getIntValue("score");
                    String itemText = item.getString("char");
                    int begin = item.getIntValue("beginindex");
                    int end = item.getIntValue("endindex");
                    WordScore wb = new WordScore();
                    wb.setOverall(itemPoint);
                    wb.setWord(itemText);
                    wb.setBeginindex(begin);
                    wb.setEndindex(end);
                    items.add(wb);
                }
            }
            if (items.size() > 0) {
                evalResult2.setItems(items);
            }
        }
        evalResult2.setCoreType(config.getCoreType());
        // These fields are stamped by the parser rather than read from the JSON.
        evalResult2.setEngineType(EngineType.LANVATIA.getType());
        evalResult2.setDeviceType(2);
        evalResult2.setTokenId(tokenId);
        evalResult2.setRecordId(recordId);
        evalResult2.setOverall(overall);
        evalResult2.setDuration(Integer.parseInt(waveTime) / 1000f + "");
        evalResult2.setCostTime(cost);
        // Code 1 marks success. Only this path sets the audio path, the result and its fastjson
        // text, and the audio URL.
        response.setCode(1);
        response.setAudioPath(absLocalPath);
        String resultJson = JSON.toJSONString(evalResult2);
        response.setResultJson(resultJson);
        response.setResult(evalResult2);
        response.setAudioUrl(audioUrl);
        return response;
    }

    /**
     * True for every type except 3, which is what drives the child-or-score choice in
     * buildResourceKey.
     */
    public static boolean isNotChnWord(int type) {
        return type != 3;
    }

    /**
     * coreType 3 gives "chn.wrd.G4.A2" when child is true and "chn.wrd.G4.A7" otherwise, and
     * coreType 4 does the same with "chn.snt". Any other coreType returns null.
     */
    public static String buildChnKey(int coreType, boolean child) {
        String resKey = null;
        if (coreType == 3) {
            resKey = child ? "chn.wrd.G4.A2" : "chn.wrd.G4.A7";
        } else if (coreType == 4) {
            resKey = child ? "chn.snt.G4.A2" : "chn.snt.G4.A7";
        }
        return resKey;
    }

    /**
     * Unlike the English parser, this one checks the audio file before the result key, so a
     * missing file hides an engine error. The int child value is copied to the result unchanged.
     */
    public static EvalResponse parseChineseResult(EvalConfig config, String json,
                                                  String absLocalPath, long cost, int child) {
        EvalResponse response = new EvalResponse();
        response.setJson(json);
        JSONObject chJson;
        try {
            chJson = JSONObject.parseObject(json);
            if (chJson == null) throw new IllegalArgumentException("empty result");
        } catch (Exception e) {
            Log.e("Evaluation", "驰声语文：解析结果异常" + Log.getStackTraceString(e));
            response.setCode(-100);
            response.setMessage("驰声语文：解析结果异常");
            return response;

        }
        File audio = new File(absLocalPath);
        if (!audio.exists()) {
            Log.e("Evaluation", "驰声语文：音频文件生成失败");
            response.setCode(-100);
            response.setMessage("驰声语文：音频文件生成失败");
            return response;
        }
        // 出错时直接返回
        if (!chJson.containsKey("result")) {
            Log.e("Evaluation", "驰声语文：json.containsKey(result)");
            response.setCode(chJson.getInteger("errId"));
            response.setMessage("驰声:" + chJson.getString("error"));
            return response;
        }
        String tokenId = chJson.getString("tokenId");
        String recordId = chJson.getString("recordId");
        JSONObject result = chJson.getJSONObject("result");
        String audioUrl = chJson.getString("audioUrl");
        try {
            // Round-trips the result object through its JSON text to bind it to ChnEvalResult. Any
            // exception in this block, such as from a null result object, yields -100.
            ChnEvalResult chResult = JSONObject.parseObject(result.toJSONString(), ChnEvalResult.class);
            chResult.setEngineType(EngineType.LANVATIA.getType());
            chResult.setCoreType(config.getCoreType());
            chResult.setDeviceType(2);
            chResult.setCostTime(cost);
            chResult.setTokenId(tokenId);
            chResult.setRecordId(recordId);
            chResult.setChnChild(child);
            response.setCode(1);
            response.setChnResult(chResult);
            response.setAudioPath(absLocalPath);
            String resultJson = JSON.toJSONString(chResult);
            response.setResultJson(resultJson);
            response.setAudioUrl(audioUrl);
            return response;
        } catch (Exception e) {
            Log.e("Evaluation", "驰声语文：解析结果异常");
            response.setCode(-100);
            response.setMessage("驰声语文：解析结果异常");
            return response;
        }
    }
}
