/*
 * Converts the evaluation engine's JSON reply into an EvalResponse carrying an EvalResult2 in the
 * same steps as the other parser: parse, reject null or error replies, locate the recording, then
 * copy scores. Unlike that parser, the audio path is not passed in. It is rebuilt from the reply's
 * tokenId under the engine's files directory. Fluency and duration are taken as flat values
 * without conversion. Failures log under the Evaluation tag and return -100 or the engine's errId
 * and error text, and success returns code 1.
 */
package com.elbevik.evaluation.component.parser;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.evaluation.component.constant.EngineType;
import com.elbevik.evaluation.component.model.EvalConfig;
import com.elbevik.evaluation.component.model.EvalResponse;
import com.elbevik.evaluation.component.model.EvalResult2;
import com.elbevik.evaluation.component.model.WordScore;
import com.stkouyu.util.AiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 声通评测结果解析类
 */

public class SkegnResultParser {

    public static EvalResponse parseResult(EvalConfig config, long costTime, String evalResult) {
        EvalResponse response = new EvalResponse();
        response.setJson(evalResult);

        EvalResult2 result = new EvalResult2();
        JSONObject json = null;
        try {
            json = JSONObject.parseObject(evalResult);

        } catch (Exception e) {
            // Parse failures are logged with their full stack trace before the -100 reply.
            Log.e("Evaluation", "声通:" + Log.getStackTraceString(e));
            response.setCode(-100);
            response.setMessage("声通:解析结果失败");
            return response;
        }
        // A null parse result gets its own message so it can be told apart from malformed text in
        // the log and in the response.
        if (json == null) {
            Log.e("Evaluation", "声通:json=null");
            response.setCode(-100);
            response.setMessage("声通:json=null");
            return response;
        }

        if (!json.containsKey("result")) {
            Log.e("Evaluation", "声通:json.containsKey(result)为false");
            // Engine errors keep the engine's own errId as the code instead of -100.
            response.setCode(json.getInteger("errId"));
            response.setMessage("声通:" + json.getString("error"));
            return response;
        }
        JSONObject resultJson = json.getJSONObject("result");
        if (resultJson == null) {
            Log.d("Evaluation", "声通:result为空");
            response.setCode(-100);
            response.setMessage("声通:result为空");
            return response;
        }

        String tokenId = json.getString("tokenId");
        String recordId = json.getString("recordId");
        String originUrl = json.getString("audioUrl");
        // With no tokenId the path is empty, and new File("").exists() is false, so the reply
        // fails as a missing audio file.
        String audioPath = tokenId == null ? "" : buildRecordPath(tokenId, config.getContext());
        File audioFile = new File(audioPath);
        if (!audioFile.exists()) {
            Log.d("Evaluation", "声通:音频文件生成失败");
            response.setCode(-100);
            response.setMessage("声通:音频文件生成失败");
            return response;
        }
        int overall = resultJson.getIntValue("overall");
        // Duration is kept as the text the engine sent, with no unit conversion.
        String duration = resultJson.getString("duration");

        if (resultJson.containsKey("integrity")) {
            result.setIntegrity(resultJson.getIntValue("integrity"));
        }
        if (resultJson.containsKey("fluency")) {
            // Fluency is read as a plain integer here, not as a nested object.
            result.setFluency(resultJson.getIntValue("fluency"));
        }
        if (resultJson.containsKey("words")) {
            //儿童才解析单词得分
            if (AuthStore.isChildMode(config)) {
                List<WordScore> items = new ArrayList<WordScore>();
                JSONArray details = resultJson.getJSONArray("words");
                if (details != null && details.size() > 0) {
                    for (Object item : details) {
                        JSONObject detail = ((JSONObject) item).getJSONObject("scores");
                        String word = ((JSONObject) item).getString("word");
                        // Words without a scores object are skipped, so items can be shorter than
                        // words; no start or end positions are set here.
                        if (detail != null) {
                            int score = detail.getIntValue("overall");
                            WordScore wordScore = new WordScore();
                            wordScore.setOverall(score);
                            wordScore.setWord(word);
                            items.add(wordScore);
                        }
                    }
                }
                // An empty list is never stored, leaving items unset.
                if (items.size() > 0) {
                    result.setItems(items);
                }
            }

        }
        //公共字段
        result.setCoreType(config.getCoreType());
        result.setEngineType(EngineType.SKEGN.getType());
        result.setDeviceType(2);
        result.setTokenId(tokenId);
        result.setRecordId(recordId);
        result.setOverall(overall);
        result.setDuration(duration);
        result.setCostTime(costTime);
        // Serialisation comes after every field is set, so the JSON copy matches the returned
        // result.
        response.setResultJson(JSON.toJSONString(result));
        response.setResult(result);
        response.setAudioPath(audioPath);
        response.setCode(1);
        response.setAudioUrl(originUrl);
        return response;
    }

    private static String buildRecordPath(String tokenId, Context context) {
        // Example: tokenId " ab12 " with files directory /data/app gives
        // "/data/app/record/ab12.wav", because trim drops the surrounding spaces.
        return AiUtil.getFilesDir(context).getPath() + "/record/" + new String(tokenId).trim() + ".wav";
    }

    /**
     * 1 gives "word.eval", 2 gives "sent.eval", and any other coreType returns null.
     */
    public static String getEvalTypeName(int coreType) {
        String name = null;
        switch (coreType) {
            case 1:
                name = "word.eval";
                break;
            case 2:
                name = "sent.eval";
                break;
            default:
                break;
        }
        return name;
    }
}
