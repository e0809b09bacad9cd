/*
 * Checks how TestPaperParser reads a paper response into a tree of TestPaperEntity nodes. Only
 * status 1000 gives a paper; another status or text that is not JSON gives null rather than an
 * exception. The second test feeds one nested response and reads back fields of the paper, of a
 * question and of its sub-question, including what absent fields default to.
 */
package com.ixnevel.mockexam.scoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestPaperParserTest {

    @Test
    public void onlyStatus1000GivesAPaper() {
        assertNull(TestPaperParser.parse("{\"status\":1001,\"data\":{\"id\":\"1\"}}"));
        assertNull(TestPaperParser.parse("not json"));
        assertEquals("1", TestPaperParser.parse("{\"status\":1000,\"data\":{\"id\":\"1\"}}").id);
    }

    @Test
    public void nodesKeepTheirAnswersKeyPointsTimesAndChildren() {
        // The question's child list ends with the number 3, which is not an object, and the
        // sub-question's skey_point is an array of objects rather than the question's
        // slash-separated string.
        TestPaperEntity paper = TestPaperParser.parse("{\"status\":1000,\"data\":{\"id\":\"9\","
                + "\"pager\":{\"aname\":\"期中\",\"total_time\":900},"
                + "\"prepare_load_list\":{\"sound_eng_urls\":[\"/a.mp3\"]},"
                + "\"child\":[{\"id\":\"1712\",\"category\":171,\"wait_time\":1.5,\"sound_eng\":\"/q.mp3\","
                + "\"answer\":[{\"text\":\"park\",\"answer\":\"1\"}],\"skey_point\":\"park/went\","
                + "\"child\":[{\"id\":\"1712-1\",\"skey_point\":[{\"text\":\"k\",\"answer\":\"0\"}]}, 3]}]}}");

        assertEquals("期中", paper.pager.aname);
        assertEquals(900, paper.pager.totalTime);
        assertEquals("/a.mp3", paper.prepareLoadList.soundEngUrls.get(0));
        // A list absent from the response comes back empty, not null.
        assertTrue(paper.prepareLoadList.picUrls.isEmpty());
        TestPaperEntity question = paper.child.get(0);
        assertEquals(171, question.category);
        assertEquals(1.5, question.waitTime, 0);
        // An absent answer_time reads as NaN rather than 0.
        assertTrue(Double.isNaN(question.answerTime));
        assertEquals("park", question.answero.get(0).text);
        assertEquals("1", question.answero.get(0).answer);
        assertEquals("park/went", question.skeyPoint);
        TestPaperEntity sub = question.child.get(0);
        // An array skey_point fills skeyPoints instead of skeyPoint, and the sub-question's absent
        // answer list comes back empty.
        assertEquals("k", sub.skeyPoints.get(0).text);
        assertTrue(sub.answero.isEmpty());
        // The non-object entry keeps its slot as null, so child positions match the response.
        assertNull(question.child.get(1));
    }
}
