/*
 * Builds the JSON request bodies for a speech-scoring engine. Each body names a coreType, carries
 * the reference texts a recording is scored against, and adds identifying fields: paper, problem,
 * student, task and oem. buildScoreParams works from a v1 page bean and chooses the
 * engine-specific block by its engine_param. The buildXxxScore methods work from a v0
 * TestPaperEntity and its answero list. collectAnswers and addAnswerEntities sort reference
 * strings into up to three lists, which toJsonArray turns into arrays of {"text": ...} objects for
 * the lm, key and unkey fields. JSONException is caught inside each builder, so a failed put
 * leaves a partly filled object instead of throwing.
 */
package com.ixnevel.mockexam.scoring;

import android.text.TextUtils;
import android.util.Log;

import com.ixnevel.mockexam.entity.v0.testpager.AnswersEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.galnerex.common.config.AppConfig;
import com.galnerex.common.config.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评测 json 组装器
 **/

public class ScoreRequestBuilder {

    /**
     * Key names used by buildScoreParams. The v0 builders further down write the same keys as
     * string literals.
     */
    private static String coreTypeKey = "coreType";
    private static String refTextKey = "refText";
    private static String rankKey = "rank";
    private static String precisionKey = "precision";
    private static String symbolKey = "symbol";
    private static String questAnsKey = "quest_ans";
    private static String lmKey = "lm";
    private static String keyKey = "key";
    private static String phonesKey = "phones";
    private static String unkeyKey = "unkey";
    private static String pronScaleKey = "pronScale";

    /**
     * Shared header for the v1 path. Unlike addCommonFields, problem_id here is the page id and
     * atype is the category string.
     */
    private static void addBasicParams(JSONObject jsonObject, String paperId, String problemId,
                                      String atype, String taskId) {
        try {
            jsonObject.put("paper_id", paperId);             // 试卷id
            // ginger_mode is always the constant "Asynchrony" on this path and in addCommonFields,
            // but addBasicFields leaves it out.
            jsonObject.put("ginger_mode", "Asynchrony");
            jsonObject.put("atype", atype);                  // 题型
            jsonObject.put("problem_id", problemId);
            jsonObject.put("student_id", UserInfo.getInstance().getUserId());  // 用户id
            jsonObject.put("task_id", taskId);               // 任务Id
            jsonObject.put("oem_id", AppConfig.getInstance().getOemId());    // oem_id
        } catch (JSONException e) {
            Log.w("SSoundUtils", "ssound -- basic[JSONException]: " + e);
        }
        Log.w("SSoundUtils", "ssound -- basic: " + jsonObject.toString());
    }

    /**
     * 测评参数细化
     */
    public static JSONObject buildScoreParams(String taskId, String paperId,
                                              TestPaperV1Entity.DataBean.PaperPageListBean paperPageListBean) {
        // The basic fields go in first, and the engine block below is added to the same object.
        JSONObject paramsObject = new JSONObject();

        //共有参数
        String category = paperPageListBean.getCategory();
        addBasicParams(paramsObject, paperId, paperPageListBean.getId(), category, taskId);
        //每个试题特有的参数
        switch (paperPageListBean.getEngine_param()) {
            case "en.pche.score":
                try {
                    paramsObject.put(coreTypeKey, "en.pche.score");
                    paramsObject.put(rankKey, 100)
                            .put(precisionKey, 0.5);

                    List<AnswersEntity> answers0 = new ArrayList<>();
                    List<AnswersEntity> answers1 = new ArrayList<>();
                    List<AnswersEntity> answers2 = new ArrayList<>();

                    // The v1 category is a String, so it is compared with "171". buildPcheScore
                    // compares the int category instead.
                    if (TextUtils.equals(paperPageListBean.getCategory(),
                            String.valueOf(171))) {
                        paramsObject.put(pronScaleKey, 1);
                    }
                    // collectAnswers fills answers0 from the one-dimensional text list, or fills
                    // all three lists from rows 0, 1 and 2 of the two-dimensional one. These lists
                    // become lm, key and unkey.
                    collectAnswers(paperPageListBean, answers0, answers1, answers2);
                    paramsObject.put(lmKey, toJsonArray(answers0))
                            .put(keyKey, toJsonArray(answers1))
                            .put(unkeyKey, toJsonArray(answers2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "en.longword.score":
                try {
                    JSONObject phones = new JSONObject();
                    // 关键词用逗号拼接成 refText
                    StringBuilder refText = new StringBuilder();
                    List<String> skeyPointArr = paperPageListBean.getSkey_point_arr();
                    List<String> answerTextArr = paperPageListBean.getEngineTextStr();
                    // phones and refText are filled only when both lists are non-empty and the
                    // same length. Otherwise refText stays empty and phones is {}.
                    if (answerTextArr != null && !answerTextArr.isEmpty()) {
                        if (skeyPointArr != null && !skeyPointArr.isEmpty()) {
                            int size = skeyPointArr.size();
                            if (size == answerTextArr.size()) {
                                for (int i = 0; i < size; i++) {
                                    String key = skeyPointArr.get(i);
                                    String value = answerTextArr.get(i);
                                    // Example: keys ["apple","pear"] with texts ["t1","t2"] give
                                    // phones {"apple":"t1","pear":"t2"} and refText "apple,pear",
                                    // with no comma after the last key.
                                    phones.put(key, value);
                                    refText.append(key);
                                    if (i != size - 1) {
                                        refText.append(",");
                                    }
                                }
                            }
                        }
                    }
                    paramsObject.put(coreTypeKey, "en.longword.score")
                            .put(rankKey, 100)
                            .put(precisionKey, 1)
                            .put(refTextKey, refText)
                            .put(phonesKey, phones);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "en.longalpha.score":
                break;
            case "en.retell.score":
                try {
                    paramsObject.put(coreTypeKey, "en.retell.score");
                    paramsObject.put(rankKey, 100)
                            .put(precisionKey, 0.5);
                    List<AnswersEntity> answers0 = new ArrayList<>();
                    List<AnswersEntity> answers1 = new ArrayList<>();
                    List<AnswersEntity> answers2 = new ArrayList<>();
                    // All three lists are filled, but only answers0 is sent, as lm, together with
                    // symbol 1.
                    collectAnswers(paperPageListBean, answers0, answers1, answers2);
                    paramsObject.put(symbolKey, 1)
                            .put(lmKey, toJsonArray(answers0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "en.pred.score":
                try {
                    paramsObject.put(coreTypeKey, "en.pred.score");
                    String answerStr = paperPageListBean.getEngine_text();
                    // Carriage returns, tabs and newlines are deleted, not replaced by spaces. So
                    // "Hello\r\nworld" becomes "Helloworld". Unlike buildPredScore, no rank is
                    // added here.
                    answerStr = answerStr.replace("\r", "")
                            .replace("\t", "")
                            .replace("\n", "");
                    paramsObject.put(refTextKey, answerStr)
                            .put(precisionKey, 0.5)
                            .put(symbolKey, 1);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "en.pict.score":
                try {
                    List<AnswersEntity> answers0 = new ArrayList<>();
                    List<AnswersEntity> answers1 = new ArrayList<>();
                    List<AnswersEntity> answers2 = new ArrayList<>();
                    collectAnswers(paperPageListBean, answers0, answers1, answers2);

                    // grade is put as the string "1", and only answers0 is sent, as lm.
                    paramsObject.put("grade", "1");
                    paramsObject.put(coreTypeKey, "en.pict.score")
                            .put(rankKey, 100)
                            .put(precisionKey, 0.5)
                            .put(lmKey, toJsonArray(answers0));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "en.pqan.score":
                try {
                    List<AnswersEntity> answers0 = new ArrayList<>();
                    List<AnswersEntity> answers1 = new ArrayList<>();
                    List<AnswersEntity> answers2 = new ArrayList<>();
                    collectAnswers(paperPageListBean, answers0, answers1, answers2);
                    List<String> keys = paperPageListBean.getSkey_point_arr();
                    if (keys != null && !keys.isEmpty()) {
                        // Type -2 appends the key points to answers1, after any row-1 answers, so
                        // the key field carries them.
                        addAnswerEntities(-2, answers0, answers1, answers2, keys);
                    }
                    // quest_ans is always sent as an empty string on this path.
                    String answerStr = "";
                    paramsObject.put(coreTypeKey, "en.pqan.score")
                            .put(rankKey, 100)
                            .put(precisionKey, 0.5)
                            .put(symbolKey, 1)
                            .put(questAnsKey, answerStr)
                            .put(lmKey, toJsonArray(answers0))
                            .put(keyKey, toJsonArray(answers1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
        return paramsObject;
    }

    private static void collectAnswers(TestPaperV1Entity.DataBean.PaperPageListBean paperPageListBean,
                                       List<AnswersEntity> answers0,
                                       List<AnswersEntity> answers1,
                                       List<AnswersEntity> answers2) {
        //优先取一维数组
        List<String> answerTextArr = paperPageListBean.getEngineTextStr();
        // The one-dimensional list wins whenever it is non-empty, and the rows are then ignored
        // entirely.
        if (answerTextArr != null && !answerTextArr.isEmpty()) {
            addAnswerEntities(-1, answers0, answers1, answers2,  answerTextArr);
        } else {
            //二维数组
            List<List<String>> answerTextRows = paperPageListBean.getEngineTextArr();
            if (answerTextRows != null && !answerTextRows.isEmpty()) {
                int size = answerTextRows.size();
                // Row k goes through addAnswerEntities with type k, so rows 0, 1 and 2 fill
                // answers0, answers1 and answers2, and rows from index 3 on are dropped. Example:
                // [["a","b"],["c"]] gives answers0 a, b and answers1 c.
                for (int k = 0; k < size; k++) {
                    addAnswerEntities(k, answers0, answers1, answers2, answerTextRows.get(k));
                }
            }
        }
    }

    private static void addAnswerEntities(int type, List<AnswersEntity> answers0,
                                          List<AnswersEntity> answers1,
                                          List<AnswersEntity> answers2, List<String> strings) {
        // answer holds the index within the given list as a string, restarting at "0" for each
        // row. toJsonArray later sends only text.
        int size = strings.size();
        for (int k = 0; k < size; k++) {
            AnswersEntity answersEntity = new AnswersEntity();
            answersEntity.answer = String.valueOf(k);
            answersEntity.text = strings.get(k);
            if (type == 0) {
                answers0.add(answersEntity);
            } else if (type == 1) {
                answers1.add(answersEntity);
            } else if (type == 2) {
                answers2.add(answersEntity);
            } else if (type == -1) {
                answers0.add(answersEntity);
            } else if (type == -2) {
                answers1.add(answersEntity);
            } else if (type == -3) {
                answers2.add(answersEntity);
            }
        }
    }

    public static JSONObject buildPredScore(String paperId, TestPaperEntity questionsEntity,
                                            PublishEntity publishEntity) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A v0 equivalent of the v1 en.pred.score case that also sends rank 100. Line breaks
            // and tabs are deleted the same way, so words on separate lines run together.
            String answerStr = questionsEntity.answerStr;
            answerStr = answerStr.replace("\r", "")
                    .replace("\t", "")
                    .replace("\n", "");
            jsonObject.put("coreType", "en.pred.score")
                    .put("refText", answerStr)
                    .put("rank", 100)
                    .put("precision", 0.5)
                    .put("symbol", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.w("SSoundUtils", "ssoundEnPredScore: " + jsonObject.toString());
        return addCommonFields(jsonObject, paperId, questionsEntity, publishEntity);
    }

    public static JSONObject buildPqanScore(String paperId, TestPaperEntity questionsEntity,
                                            PublishEntity publishEntity) {
        final List<AnswersEntity> entities = questionsEntity.answero;
        Log.w("SSoundUtils", "entities: " + entities);
        // A null answero returns a bare object with no coreType and no common fields. The same
        // holds in the other v0 builders below.
        if (entities == null) {
            return new JSONObject();
        } else {
            // Copies the entities into a new list, which is then serialized by toJsonArray.
            List<AnswersEntity> answers = new ArrayList<>();
            for (int i = 0; i < entities.size(); i++) {
                answers.add(entities.get(i));
            }

            // key is built straight from skeyPoint split on "/": "a/b" becomes
            // [{"text":"a"},{"text":"b"}]. quest_ans takes astring as is.
            String[] strings = questionsEntity.skeyPoint.split("/");
            JSONArray jsonArray = new JSONArray();
            for (String string : strings) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("text", string);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("coreType", "en.pqan.score")
                        .put("rank", 100)
                        .put("precision", 0.5)
                        .put("symbol", 1)
                        .put("quest_ans", questionsEntity.astring)
                        .put("lm", toJsonArray(answers))
                        .put("key", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.w("SSoundUtils", "ssoundEnPqanScore: " + jsonObject.toString());
            return addCommonFields(jsonObject, paperId, questionsEntity, publishEntity);
        }
    }

    public static JSONObject buildLongwordScore(String paperId, TestPaperEntity questionsEntity,
                                                PublishEntity publishEntity) {
        final List<AnswersEntity> entities = questionsEntity.answero;
        Log.w("SSoundUtils", "entities: " + entities);
        if (entities == null) {
            return new JSONObject();
        } else {
            List<AnswersEntity> answers = new ArrayList<>();
            for (int i = 0; i < entities.size(); i++) {
                answers.add(entities.get(i));
            }
            // engineText 以回车换行分隔各互动点
            String[] strings = null;
            String interactionPartition = "";
            if (!TextUtils.isEmpty(questionsEntity.engineText)) {
                // engineText is split on CRLF for the phone keys and rejoined with commas for
                // refText. "cat\r\ndog" gives keys ["cat","dog"] and refText "cat,dog". An empty
                // engineText leaves refText "" and phones {}.
                strings = questionsEntity.engineText.split("\r\n");
                interactionPartition = questionsEntity.engineText.replace("\r\n", ",");
            }
            JSONObject phonsJsonObject = new JSONObject();
            try {
                // phones pairs segment i with answer i's text only when the counts match.
                // Otherwise phones stays empty.
                if (strings != null && answers.size() == strings.length) {
                    for (int i = 0; i < answers.size(); i++) {
                        phonsJsonObject.put(strings[i], answers.get(i).text);
                    }
                }
            } catch (Exception e) {
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("coreType", "en.longword.score")
                        .put("rank", 100)
                        .put("precision", 1)
                        .put("refText", interactionPartition)
                        .put("phones", phonsJsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.w("SSoundUtils", "ssoundEnPqanScore: " + jsonObject.toString());
            // Finishes with addBasicFields, which leaves out ginger_mode, unlike the other v0
            // builders.
            return addBasicFields(jsonObject, paperId, questionsEntity, publishEntity);
        }
    }

    public static JSONObject buildPictScore(String paperId, TestPaperEntity questionsEntity,
                                            PublishEntity publishEntity) {
        final List<AnswersEntity> entities = questionsEntity.answero;
        Log.w("SSoundUtils", "entities: " + entities);
        if (entities == null) {
            return new JSONObject();
        } else {
            List<AnswersEntity> answers = new ArrayList<>();
            for (int i = 0; i < entities.size(); i++) {
                answers.add(entities.get(i));
            }
            Log.w("SSoundUtils", "answer: " + answers.toString());

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("coreType", "en.pict.score")
                        .put("rank", 100)
                        .put("precision", 0.5)
                        .put("lm", toJsonArray(answers));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.w("SSoundUtils", "ssoundEnPictScore: " + jsonObject.toString());
            return addCommonFields(jsonObject, paperId, questionsEntity, publishEntity);
        }
    }

    public static JSONObject buildPcheScore(String paperId, TestPaperEntity questionsEntity,
                                            PublishEntity publishEntity) {
        final List<AnswersEntity> entities = questionsEntity.answero;
        Log.w("SSoundUtils", "entities: " + entities);
        if (entities == null) {
            return new JSONObject();
        } else {
            List<AnswersEntity> answers = new ArrayList<>();
            // Entities are routed by their answer value: "0" to lm, "1" to key and "2" to unkey.
            // Any other value, including null, is dropped.
            List<AnswersEntity> answer1 = new ArrayList<>();
            List<AnswersEntity> answer2 = new ArrayList<>();
            for (int i = 0; i < entities.size(); i++) {
                final AnswersEntity answersEntity = entities.get(i);
                if ("0".equals(answersEntity.answer)) {
                    answers.add(answersEntity);
                } else if ("1".equals(answersEntity.answer)) {
                    answer1.add(answersEntity);
                } else if ("2".equals(answersEntity.answer)) {
                    answer2.add(answersEntity);
                }
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("coreType", "en.pche.score")
                        .put("rank", 100)
                        .put("lm", toJsonArray(answers))
                        .put("precision", 0.5)
                        .put("key", toJsonArray(answer1))
                        .put("unkey", toJsonArray(answer2));

                // pronScale 1 is added only for the int category 171.
                if (questionsEntity.category == 171) {
                    jsonObject.put("pronScale", 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.w("SSoundUtils", "ssoundEnPcheScore: " + jsonObject.toString());
            return addCommonFields(jsonObject, paperId, questionsEntity, publishEntity);
        }
    }

    public static JSONObject buildRetellScore(String paperId, TestPaperEntity questionsEntity,
                                              PublishEntity publishEntity) {
        final List<AnswersEntity> entities = questionsEntity.answero;
        Log.w("SSoundUtils", "entities: " + entities);
        if (entities == null) {
            return new JSONObject();
        } else {
            // The full answero list becomes lm without filtering by answer value, and symbol 1 is
            // added.
            List<AnswersEntity> answers = new ArrayList<>();
            for (int i = 0; i < entities.size(); i++) {
                answers.add(entities.get(i));
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("coreType", "en.retell.score")
                        .put("rank", 100)
                        .put("precision", 0.5)
                        .put("symbol", 1)
                        .put("lm", toJsonArray(answers));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.w("SSoundUtils", "ssoundEeRetellScore: " + jsonObject.toString());
            return addCommonFields(jsonObject, paperId, questionsEntity, publishEntity);
        }
    }

    /**
     * 核心评测请求中,常用的公共参数
     */
    private static JSONObject addCommonFields(JSONObject jsonObject, String paperId,
                                              TestPaperEntity questionsEntity,
                                              PublishEntity publishEntity) {
        try {
            jsonObject.put("paper_id", paperId);
            jsonObject.put("ginger_mode", "Asynchrony");
            // atype is the int category, and problem_id repeats paperId rather than a question id.
            // A failure part way returns the object with only the fields put before it.
            jsonObject.put("atype", questionsEntity.category);
            jsonObject.put("problem_id", paperId);
            jsonObject.put("student_id", UserInfo.getInstance().getUserId());
            jsonObject.put("task_id", publishEntity.taskId);
            jsonObject.put("oem_id", AppConfig.getInstance().getOemId());
        } catch (JSONException e) {
            Log.w("SSoundUtils", "ssound -- basic[JSONException]: " + e);
            return jsonObject;
        }
        Log.w("SSoundUtils", "ssound -- basic: " + jsonObject.toString());
        return jsonObject;
    }

    private static JSONObject addBasicFields(JSONObject jsonObject, String paperId,
                                              TestPaperEntity questionsEntity,
                                              PublishEntity publishEntity) {
        // Same fields as addCommonFields, minus ginger_mode, with the same early return on a
        // JSONException.
        try {
            jsonObject.put("paper_id", paperId);
            jsonObject.put("atype", questionsEntity.category);
            jsonObject.put("problem_id", paperId);
            jsonObject.put("student_id", UserInfo.getInstance().getUserId());
            jsonObject.put("task_id", publishEntity.taskId);
            jsonObject.put("oem_id", AppConfig.getInstance().getOemId());
        } catch (JSONException e) {
            Log.w("SSoundUtils", "ssound -- basic[JSONException]: " + e);
            return jsonObject;
        }
        Log.w("SSoundUtils", "ssound -- basic: " + jsonObject.toString());
        return jsonObject;
    }

    /*
     * 将传进来的 list 转成 jsonArray
     */
    private static JSONArray toJsonArray(List<AnswersEntity> answers) {
        // A null list gives an empty array, so the lm, key and unkey fields are still present.
        if (answers == null) {
            return new JSONArray();
        } else {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < answers.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Only text is emitted; the answer index set by addAnswerEntities is not sent.
                    // An entry whose put fails is skipped rather than aborting the array.
                    jsonObject.put("text", answers.get(i).text);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) { }
            }
            Log.w("SSoundUtils", "json array: " + jsonArray.toString());

            return jsonArray;
        }
    }
}
