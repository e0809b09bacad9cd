/*
 * Checks the JSON parameter objects that ScoreRequestBuilder hands to the speech scoring engine,
 * for new-format pages and for old-format question entities. New-format pages come through the
 * page helper from a Gson-decoded bean. In that bean, engine_param names the core type and
 * engine_text carries the reference texts as a JSON string. The old-format builders take a paper
 * id, a question and the publish entity, whose taskId becomes task_id. Each assertion joins
 * several fields with spaces, so one comparison covers a whole request.
 */
package com.ixnevel.mockexam.scoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.ixnevel.mockexam.entity.v0.testpager.AnswersEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity.DataBean.PaperPageListBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScoreRequestBuilderTest {

    /** A new-format page of the given engine, category 171, id "p1". */
    private static JSONObject page(String engine, String more) {
        // The more argument is spliced in raw, so it must start with a comma; engine_text values
        // are escaped twice, once for Java and once as a JSON string inside JSON.
        PaperPageListBean bean = new Gson().fromJson("{\"id\":\"p1\",\"category\":\"171\",\"engine_param\":\""
                + engine + "\"" + more + "}", PaperPageListBean.class);
        // The first argument becomes task_id and the second paper_id, as the first assertion reads
        // back.
        return ScoreRequestBuilder.buildScoreParams("t1", "paper1", bean);
    }

    @Test
    public void pageParamsFollowTheEngineType() throws Exception {
        // The four pche arrays map by position: the first to lm, the second to key and the third
        // to unkey, while the fourth, ["e"], shows up in none of the checked fields; category 171
        // brings pronScale 1.
        JSONObject pche = page("en.pche.score", ",\"engine_text\":\"[[\\\"a\\\",\\\"b\\\"],[\\\"c\\\"],[\\\"d\\\"],[\\\"e\\\"]]\"");
        assertEquals("paper1 171 p1 t1 Asynchrony", pche.getString("paper_id") + " " + pche.getString("atype") + " "
                + pche.getString("problem_id") + " " + pche.getString("task_id") + " " + pche.getString("ginger_mode"));
        assertEquals("[{\"text\":\"a\"},{\"text\":\"b\"}] [{\"text\":\"c\"}] [{\"text\":\"d\"}] 1",
                pche.get("lm") + " " + pche.get("key") + " " + pche.get("unkey") + " " + pche.get("pronScale"));

        // longword pairs skey_point_arr with engine_text by position: refText joins the keys with
        // commas, and phones maps k1 to t1 and k2 to t2.
        JSONObject longword = page("en.longword.score",
                ",\"skey_point_arr\":[\"k1\",\"k2\"],\"engine_text\":\"[\\\"t1\\\",\\\"t2\\\"]\"");
        assertEquals("k1,k2 {\"k1\":\"t1\",\"k2\":\"t2\"} 1", longword.getString("refText") + " "
                + longword.get("phones") + " " + longword.get("precision"));
        // With one key for two texts, no pairing is made: refText is empty and phones is {}.
        JSONObject uneven = page("en.longword.score", ",\"skey_point_arr\":[\"k1\"],\"engine_text\":\"[\\\"t1\\\",\\\"t2\\\"]\"");
        assertEquals(" {}", uneven.getString("refText") + " " + uneven.get("phones"));

        // longalpha gets no coreType field at all.
        assertFalse(page("en.longalpha.score", "").has("coreType"));

        JSONObject retell = page("en.retell.score", ",\"engine_text\":\"[\\\"x\\\"]\"");
        assertEquals("1 [{\"text\":\"x\"}]", retell.get("symbol") + " " + retell.get("lm"));

        // pred removes \r, \n and \t without putting a space in their place, so "Hello\r\nworld\t"
        // becomes "Helloworld".
        assertEquals("Helloworld", page("en.pred.score", ",\"engine_text\":\"Hello\\r\\nworld\\t\"").getString("refText"));

        JSONObject pict = page("en.pict.score", ",\"engine_text\":\"[\\\"x\\\"]\"");
        assertEquals("1 [{\"text\":\"x\"}]", pict.getString("grade") + " " + pict.get("lm"));

        // For pqan the first array becomes lm, the second array followed by the skey_point_arr
        // entries forms key, and quest_ans is empty because the page gives none.
        JSONObject pqan = page("en.pqan.score", ",\"engine_text\":\"[[\\\"a\\\"],[\\\"b\\\"]]\",\"skey_point_arr\":[\"k\"]");
        assertEquals("[{\"text\":\"a\"}] [{\"text\":\"b\"},{\"text\":\"k\"}] ",
                pqan.get("lm") + " " + pqan.get("key") + " " + pqan.getString("quest_ans"));
    }

    /**
     * Builds an old-format question whose answers are the texts t0, t1 and so on, each paired with
     * the mark at the same position; the builders sort answers into lists by these marks.
     */
    private static TestPaperEntity question(int category, String... answerMarks) {
        TestPaperEntity question = new TestPaperEntity();
        question.category = category;
        question.answero = new ArrayList<>();
        for (int i = 0; i < answerMarks.length; i++) {
            AnswersEntity answer = new AnswersEntity();
            answer.text = "t" + i;
            answer.answer = answerMarks[i];
            question.answero.add(answer);
        }
        return question;
    }

    @Test
    public void oldFormatBuildersAddTheTaskAndTheirEngineFields() throws Exception {
        PublishEntity publish = new PublishEntity();
        publish.taskId = "7";

        TestPaperEntity spoken = question(174);
        spoken.answerStr = "Tom is\r\na student.\t";
        // Line breaks and tabs are removed from answerStr as in the new format; problem_id is the
        // paper id passed in, and rank is 100.
        JSONObject pred = ScoreRequestBuilder.buildPredScore("30000001", spoken, publish);
        assertEquals("en.pred.score Tom isa student. 100 30000001 174 7 Asynchrony", pred.get("coreType") + " "
                + pred.get("refText") + " " + pred.get("rank") + " " + pred.get("problem_id") + " " + pred.get("atype")
                + " " + pred.get("task_id") + " " + pred.get("ginger_mode"));

        TestPaperEntity asked = question(171, "0");
        // The slash-separated skeyPoint fills key, and the trailing slash adds no empty entry; the
        // answer marked "0" goes to lm, and astring becomes quest_ans.
        asked.skeyPoint = "park/went to the park/";
        asked.astring = "Where?";
        JSONObject pqan = ScoreRequestBuilder.buildPqanScore("1", asked, publish);
        assertEquals("[{\"text\":\"t0\"}] [{\"text\":\"park\"},{\"text\":\"went to the park\"}] Where?",
                pqan.get("lm") + " " + pqan.get("key") + " " + pqan.get("quest_ans"));

        TestPaperEntity keyWords = question(174, "0", "0");
        // Old-format longword takes its keys from engineText split at line breaks and its texts
        // from answero in order; unlike the other builders, it sets no ginger_mode.
        keyWords.engineText = "middle school\r\nfootball";
        JSONObject longword = ScoreRequestBuilder.buildLongwordScore("1", keyWords, publish);
        assertEquals("middle school,football {\"middle school\":\"t0\",\"football\":\"t1\"} false",
                longword.get("refText") + " " + longword.get("phones") + " " + longword.has("ginger_mode"));

        // The marks pick the list: "1" goes to lm, "0" to key and "2" to unkey, while the answer
        // marked "3" lands in none of them; category 171 adds pronScale 1, and category 160 does
        // not.
        JSONObject pche = ScoreRequestBuilder.buildPcheScore("1", question(171, "1", "0", "2", "3"), publish);
        assertEquals("[{\"text\":\"t1\"}] [{\"text\":\"t0\"}] [{\"text\":\"t2\"}] 1",
                pche.get("lm") + " " + pche.get("key") + " " + pche.get("unkey") + " " + pche.get("pronScale"));
        assertFalse(ScoreRequestBuilder.buildPcheScore("1", question(160, "0"), publish).has("pronScale"));

        // An answer marked "A" for pict and one marked "0" for retell both land in lm.
        assertEquals("en.pict.score [{\"text\":\"t0\"}]", pictOrRetell(
                ScoreRequestBuilder.buildPictScore("1", question(160, "A"), publish)));
        assertEquals("en.retell.score [{\"text\":\"t0\"}]", pictOrRetell(
                ScoreRequestBuilder.buildRetellScore("1", question(174, "0"), publish)));

        TestPaperEntity noAnswers = question(174);
        // With answero null, the retell builder returns an empty object instead of throwing.
        noAnswers.answero = null;
        assertEquals(0, ScoreRequestBuilder.buildRetellScore("1", noAnswers, publish).length());
    }

    private static String pictOrRetell(JSONObject params) throws Exception {
        return params.get("coreType") + " " + params.get("lm");
    }
}
