/*
 * Turns the raw JSON text returned by the evaluation engine into an EvalResponse, with one entry
 * point for Chinese results (ChnEvalResult) and one for English results (EvalResult2). Both parse
 * with fastjson and stop early with code -100, or with the engine's own error code and message.
 * They also check that the recorded audio file exists. On success they set code 1 and attach the
 * typed result, its JSON copy, the local audio path and the remote audio URL. getScoreKey and
 * isEnglish pick a score key from core type and language, and a small MMKV store keeps the
 * authorisation expiry and warrant id between runs.
 */
package com.elbevik.evaluation.component.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.library.support.util.MmkvUtil;
import com.elbevik.evaluation.component.constant.EngineType;
import com.elbevik.evaluation.component.model.ChnEvalResult;
import com.elbevik.evaluation.component.model.EvalConfig;
import com.elbevik.evaluation.component.model.EvalResponse;
import com.elbevik.evaluation.component.model.EvalResult2;
import com.elbevik.evaluation.component.model.WordScore;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 先声评测结果解析类
 */

public class SingsoundResultParser {

    /**
     * Maps coreType 1 and 2 to English word and sentence keys, taking the _kid variant whenever
     * isEnglish(evalLang) is true, and maps 3 and 4 to Chinese keys whatever the language; for
     * example coreType 2 with evalLang 3 gives "en.sent.score", and any coreType outside 1 to 4
     * yields null.
     */
    public static String getScoreKey(int coreType, int evalLang) {
        if (coreType == 1) {
            if (isEnglish(evalLang)) {
                return "en.word_kid.score";
            } else {
                return "en.word.score";
            }
        } else if (coreType == 2) {
            if (isEnglish(evalLang)) {
                return "en.sent_kid.score";
            } else {
                return "en.sent.score";
            }
        } else if (coreType == 3) {
            return "cn.word.score";
        } else if (coreType == 4) {
            return "cn.sent.score";
        }
        return null;
    }

    /**
     * 语文评测结果解析
     */
    public static EvalResponse parseSentenceResult(EvalConfig config, String evalResult, String audioPath, long costTime, int chnChild) {
        // The raw text is stored first so that every early return below still carries it alongside
        // the error code.
        EvalResponse response = new EvalResponse();
        response.setJson(evalResult);

        JSONObject json = null;
        try {
            json = JSONObject.parseObject(evalResult);
            // A null parse result is thrown on purpose so it gets the same -100 reply as malformed
            // text.
            if (json == null) throw new IllegalArgumentException("empty result");
        } catch (Exception e) {
            response.setCode(-100);
            response.setMessage("先声语文：解析结果异常");
            return response;
        }
        File audioFile = new File(audioPath);
        // The audio check runs before the engine error check, so a missing file is reported even
        // when the engine also returned an error.
        if (!audioFile.exists()) {
            response.setCode(-100);
            response.setMessage("先声语文：音频文件生成失败");
            return response;
        }

        // Without a result object the engine's own code and message are passed through instead of
        // -100.
        if (!json.containsKey("result")) {
            response.setCode(json.getInteger("code"));
            response.setMessage("先声语文:" + json.getString("message"));
            return response;
        }
        String tokenId = json.getString("request_id");
        String recordId = json.getString("recordId");
        JSONObject resultJson = json.getJSONObject("result");
        String origUrl = json.getString("audioUrl");
        ChnEvalResult result = null;
        try {
            // If the result key holds null, resultJson is null and toJSONString throws here, so
            // the catch turns it into -100 like any other mapping failure.
            result = JSONObject.parseObject(resultJson.toJSONString(), ChnEvalResult.class);
            result.setEngineType(EngineType.SINGSOUND.getType());
            result.setCoreType(config.getCoreType());
            result.setDeviceType(2);
            result.setCostTime(costTime);
            result.setTokenId(tokenId);
            result.setRecordId(recordId);
            result.setChnChild(chnChild);
            // Code 1 is set before serialisation; if JSON.toJSONString below throws, the catch
            // overwrites it with -100.
            response.setCode(1);
            response.setChnResult(result);
            response.setAudioPath(audioPath);
            response.setResultJson(JSON.toJSONString(result));
            response.setAudioUrl(origUrl);
        } catch (Exception e) {
            response.setCode(-100);
            response.setMessage("先声语文：解析结果异常");
            return response;
        }
        return response;
    }

    /**
     * 英语评测结果解析
     */
    public static EvalResponse parseEnglishResult(EvalConfig config, long costTime, String evalResult, String audioPath) {
        // Unlike the Chinese path, engine errors come in errId and error, and the result object is
        // null-checked before the audio file is looked at.
        EvalResponse response = new EvalResponse();
        response.setJson(evalResult);

        EvalResult2 result = new EvalResult2();
        JSONObject json = null;
        try {
            json = JSONObject.parseObject(evalResult);
            if (json == null) throw new IllegalArgumentException("empty result");
        } catch (Exception e) {
            response.setCode(-100);
            response.setMessage("先声英语：解析结果失败");
            return response;
        }

        if (!json.containsKey("result")) {
            response.setCode(json.getInteger("errId"));
            response.setMessage("先声英语:" + json.getString("error"));
            return response;
        }
        JSONObject resultJson = json.getJSONObject("result");
        if (resultJson == null) {
            response.setCode(-100);
            response.setMessage("先声英语:result为空");
            return response;
        }
        File audioFile = new File(audioPath);
        if (!audioFile.exists()) {
            response.setCode(-100);
            response.setMessage("先声英语:音频文件生成失败");
            return response;
        }

        String tokenId = json.getString("request_id");
        String recordId = json.getString("recordId");
        // getIntValue yields 0 when overall is absent, so a missing score reads as zero rather
        // than failing.
        int overall = resultJson.getIntValue("overall");
        String duration = resultJson.getString("wavetime");
        String audioUrl = json.getString("audioUrl");
        if (resultJson.containsKey("integrity")) {
            result.setIntegrity(resultJson.getIntValue("integrity"));
        }
        if (resultJson.containsKey("fluency")) {
            // Fluency arrives as an object here and only its nested overall score is kept.
            result.setFluency(resultJson.getJSONObject("fluency").getIntValue("overall"));
        }
        if (resultJson.containsKey("details")) {
            //儿童才解析单字得分
            if (AuthStore.isChildMode(config)) {
                List<WordScore> items = new ArrayList<WordScore>();
                JSONArray details = resultJson.getJSONArray("details");
                if (details != null && details.size() > 0) {
                    for (Object item : details) {
                        // Each detail entry is cast to JSONObject and gives one WordScore with its
                        // score, character text and start and end positions.
                        int score = ((JSONObject) item).getIntValue("score");
                        String word = ((JSONObject) item).getString("char");
                        int beginindex = ((JSONObject) item).getIntValue("start");
                        int endindex = ((JSONObject) item).getIntValue("end");
                        WordScore wordScore = new WordScore();
                        wordScore.setOverall(score);
                        wordScore.setWord(word);
                        wordScore.setBeginindex(beginindex);
                        wordScore.setEndindex(endindex);
                        items.add(wordScore);
                    }
                }
                // An empty list is never stored, so items stay unset when details is missing or
                // empty.
                if (items.size() > 0) {
                    result.setItems(items);
                }
            }
        }
        result.setCoreType(config.getCoreType());
        result.setEngineType(EngineType.SINGSOUND.getType());
        result.setDeviceType(2);
        result.setTokenId(tokenId);
        result.setRecordId(recordId);
        result.setOverall(overall);
        // wavetime 为毫秒，转换为秒
        result.setDuration("" + Integer.parseInt(duration) / 1000.0F);
        result.setCostTime(costTime);

        response.setCode(1);
        response.setAudioPath(audioPath);
        response.setResultJson(JSON.toJSONString(result));
        response.setResult(result);
        response.setAudioUrl(audioUrl);
        return response;
    }

    /**
     * Every auth value lives in one MMKV instance looked up by this id on each call.
     */
    private static MMKV authStore() {
        return MmkvUtil.getMmkv("evaluation.sdk.singsound.auth");
    }

    public static void setExpireAt(long value) {
        authStore().encode("evaluation.sdk.singsound.expireAt", value);
    }

    public static long getExpireAt() {
        // Returns 0 when no expiry has ever been encoded.
        return authStore().decodeLong("evaluation.sdk.singsound.expireAt", 0);
    }

    /**
     * 存入授权码
     */
    public static void setWarrantId(String warrantId) {
        authStore().encode("evaluation.sdk.singsound.warrantId", warrantId);
    }

    /**
     * 获取授权码
     */
    public static String getWarrantId() {
        // Falls back to an empty string when no warrant id has been stored.
        return authStore().decodeString("evaluation.sdk.singsound.warrantId", "");
    }

    public static boolean isEnglish(int evalLang) {
        // Only evalLang 3 counts as non-English; every other value, including unknown ones, is
        // treated as English.
        return evalLang != 3;
    }
}
