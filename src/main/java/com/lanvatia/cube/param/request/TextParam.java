/*
 * Adds reference-text handling to ScoreParam: one flag decides whether refText is serialised from
 * a structured RefText or from the plain string kept by the parent.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.cube.pattern.RefText;

import org.json.JSONException;
import org.json.JSONObject;

public class TextParam extends ScoreParam{

    private boolean isInTextMode;

    private RefText textModeRefText;

    public boolean isInTextMode() {
        return isInTextMode;
    }

    public void setInTextMode(boolean inTextMode) {
        isInTextMode = inTextMode;
    }

    public RefText getTextModeRefText() {
        return textModeRefText;
    }

    public void setTextModeRefText(RefText textModeRefText) {
        this.textModeRefText = textModeRefText;
    }


    @Override
    public JSONObject toJsonObject() {
        JSONObject paramObj = super.toJsonObject();
        try {
            // In text mode the RefText's JSON is taken with no null check. In string mode a null
            // string simply leaves out the refText key.
            if (isInTextMode()) {
                paramObj.put("refText", getTextModeRefText().toJsonObject());
            } else {
                if (getRefText() != null) {
                    paramObj.put("refText", getRefText());
                }
            }
        } catch (JSONException e) {
            // A JSON failure makes the whole result null, and subclasses check for null before
            // adding their own keys.
            return null;
        }
        return paramObj;
    }
}
