/*
 * Models the reference text sent with an evaluation request, which can take several shapes:
 * structured TextProns, a word list with pronunciations, raw Chinese reference JSON, or
 * free-speech fields such as qid, role, lm items, paragraph and question. Each constructor fills
 * only the shape it takes. The two string constructors parse either a JSON text-and-prons object
 * or a compact word:phones form. toJsonObject chooses a shape by precedence: TextProns first, then
 * a word list with no lm items, then the Chinese JSON, and otherwise it merges the remaining
 * fields into one object.
 */
package com.lanvatia.cube.pattern;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引用文本
 *
 */
public class RefText {
    /**
     * This JSON is returned unchanged by toJsonObject unless TextProns or a standalone word list
     * takes precedence.
     */
    private JSONObject cnreftext;
    private String qid;
    private String role;
    private String question;
    private List<LmText> lmTextList;
    private String para;
    private WordList wordList;
    private TextProns textProns;

    public JSONObject getCnreftext() {
        return cnreftext;
    }

    public void setCnreftext(JSONObject cnreftext) {
        this.cnreftext = cnreftext;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public List<LmText> getLmTextList() {
        return lmTextList;
    }

    public void setLmTextList(List<LmText> lmTextList) {
        this.lmTextList = lmTextList;
    }

    public String getPara() {
        return para;
    }

    public void setPara(String para) {
        this.para = para;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public WordList getWordList() {
        return wordList;
    }

    public void setWordList(WordList wordList) {
        this.wordList = wordList;
    }

    public TextProns getTextProns() {
        return textProns;
    }

    public void setTextProns(TextProns textProns) {
        this.textProns = textProns;
    }

    public RefText() {

    }

    /**
     * 构造函数
     *
     * @param qid         引用文本id
     * @param role        场景角色
     * @param lmTextList  自由说评测相关项
     * @param para        段落文本
     * @param question    问题文本
     * @param wordList    单词列表
     * @param cnreftext   中文引用文本
     */
    public RefText(String qid, String role, List<LmText> lmTextList, String para, String question, WordList wordList, JSONObject cnreftext) {
        setQid(qid);
        setRole(role);
        setLmTextList(lmTextList);
        setPara(para);
        setQuestion(question);
        setWordList(wordList);
        setCnreftext(cnreftext);
    }

    /**
     * 构造函数
     *
     * @param qid         引用文本id
     * @param role        场景角色
     * @param lmTextList  自由说评测相关项
     * @param para        段落文本
     * @param question    问题文本
     */
    public RefText(String qid, String role, List<LmText> lmTextList, String para, String question) {
        setQid(qid);
        setRole(role);
        setLmTextList(lmTextList);
        setPara(para);
        setQuestion(question);
    }

    /**
     * 构造函数
     *
     * @param textProns  引用文本相关项
     */
    public RefText(TextProns textProns) {
        setTextProns(textProns);
    }

    /**
     * 构造函数
     */
    public RefText(JSONObject cnreftext) {
        setCnreftext(cnreftext);
    }

    /**
     * 构造函数
     */
    public RefText(WordList wordList) {
        setWordList(wordList);
    }

    /**
     * 构造函数
     *
     * @param text 引用文本
     * <p>
     *             各词条以空格分隔,每个词条格式为 词:发音1_发音2...,
     *             每个发音中的音标以 - 分隔,例如:
     *             <p>
     *             word1:p1-p2_p3-p4 word2:p5-p6
     *             <p>
     *             格式不符时不设置单词列表。
     */
    public RefText(String text) {
        this(text, false);
    }

    /**
     * 构造函数
     *
     * @param text       引用文本
     * @param isJsonText 是否是json格式文本字符串
     * @see TextProns
     */
    public RefText(String text, boolean isJsonText) {
        // JSON mode expects an object holding a text string and a prons array made of phoneme
        // arrays.
        if (isJsonText) {
            TextProns texts = new TextProns();
            try {
                JSONObject textObjs = new JSONObject(text);
                // getString and getJSONArray throw when a key is missing. The catch still stores
                // the TextProns with whatever was set before the failure, so prons are kept only
                // if the whole array parsed.
                texts.setText(textObjs.getString("text"));
                JSONArray pronsArr = textObjs.getJSONArray("prons");
                if (pronsArr != null && pronsArr.length() > 0) {
                    Pron[] prons = new Pron[pronsArr.length()];
                    for (int i = 0; i < pronsArr.length(); i++) {
                        JSONArray phones = pronsArr.getJSONArray(i);
                        // An empty inner array leaves that slot null, so pronunciation positions
                        // still match the input order.
                        if (phones.length() > 0) {
                            Pron pron = new Pron();
                            String[] phonemes = new String[phones.length()];
                            for (int j = 0; j < phones.length(); j++) {
                                phonemes[j] = phones.getString(j);
                            }
                            pron.setPhoneme(phonemes);
                            prons[i] = pron;
                        }
                    }
                    texts.setProns(prons);
                }
                setTextProns(texts);
            } catch (JSONException e) {
                setTextProns(texts);
            }
        } else {
            if (text == null) {
                return;
            }
            // The plain form splits entries on single spaces. For example, "w1:a-b_c w2:d" gives
            // w1 with the pronunciations [a,b] and [c], and w2 with [d].
            String[] refsStr = text.split(" ");
            // A string made only of spaces splits into zero entries, and nothing is set.
            if (refsStr.length == 0) {
                return;
            }
            WordPron[] wrps = new WordPron[refsStr.length];
            for (int i = 0; i < refsStr.length; i++) {
                String[] wordStr = refsStr[i].split(":");
                // Any entry without exactly one colon stops parsing and leaves wordList null. This
                // includes "w:" and the empty entry produced by a double space.
                if (wordStr.length != 2) {
                    return;
                }
                String word = wordStr[0];
                String[] pronStr = wordStr[1].split("_");
                // A pronunciation part made only of underscores splits into nothing and also stops
                // parsing.
                if (pronStr.length == 0) {
                    return;
                }
                Pron[] prons = new Pron[pronStr.length];
                for (int j = 0; j < pronStr.length; j++) {
                    Pron pron = new Pron(pronStr[j].split("-"));
                    prons[j] = pron;
                }
                wrps[i] = new WordPron(word, prons);
            }
            // The word list is assigned only after every entry has parsed.
            wordList = new WordList(wrps);
        }
    }

    public JSONObject toJsonObject() {
        JSONObject refTextObj = null;
        try {
            if (getTextProns() != null) {
                refTextObj = textProns.toJsonObject();
            } else {
                refTextObj = new JSONObject();
                if (getWordList() != null) {
                    if (getLmTextList() == null) {
                        // A word list with no lm items is returned as its own JSON, and every
                        // other field is ignored.
                        refTextObj = wordList.toJsonObject();
                        return refTextObj;
                    }
                    // When lm items are present, only the wordlist value is copied into the merged
                    // object.
                    refTextObj.put("wordlist", wordList.toJsonObject().get("wordlist"));
                }
                if (getCnreftext() != null) {
                    // Chinese reference JSON, when set, is returned as is and discards anything
                    // merged so far, including the wordlist key.
                    return getCnreftext();
                }
                if (getQid() != null) {
                    refTextObj.put("qid", getQid());
                }
                if (role != null) {
                    refTextObj.put("role", getRole());
                }
                if (getLmTextList() != null) {
                    JSONArray lmTextArr = new JSONArray();
                    for (LmText text : lmTextList) {
                        lmTextArr.put(text.toJsonObject());
                    }
                    refTextObj.put("lm", lmTextArr);
                }
                if (getPara() != null) {
                    refTextObj.put("para", getPara());
                }
                if (getQuestion() != null) {
                    refTextObj.put("question", getQuestion());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a word list JSON without a wordlist key, makes the method
            // return null instead of a partly built object.
            refTextObj = null;
        }
        return refTextObj;
    }

}
