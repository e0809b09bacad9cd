/*
 * Checks how TestPaperHelper tells an old-format paper from a new one by its id, and which list
 * item it builds from each page of a new-format paper. The first test ties three id-based
 * decisions together: the type code, the is_new request flag and the request factory. The second
 * test decodes small page JSON with Gson through the question helper and then casts or checks the
 * result, so a wrong item type fails as a ClassCastException or as an assertion.
 */
package com.ixnevel.mockexam.requestfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity.DataBean.PaperPageListBean;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.ChoiceItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.EditTextItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.EmptyItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.OriginalQuestionItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.PaperContentItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.PaperTitleItem;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.adapter.ParagraphItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TestPaperHelperTest {

    @Test
    public void papersUpTo30001000AreOldFormat() {
        // 30001000 is the boundary: it still yields code 0, while the id one above it yields
        // 30001000 as its code.
        assertEquals(0, TestPaperHelper.paperTypeCode("30001000"));
        assertEquals(30001000, TestPaperHelper.paperTypeCode("30001001"));
        Map<String, String> params = new HashMap<>();
        // markNew writes into the map it is given; only the new-format id is checked here, so what
        // it does for an old id is not pinned down.
        TestPaperHelper.markNew(params, "30001001");
        assertEquals("1", params.get("is_new"));
        // The factory choice follows the same boundary as the type code.
        assertTrue(TestPaperHelper.createFactory("30001000") instanceof PrimaryRequestFactory);
        assertTrue(TestPaperHelper.createFactory("30001001") instanceof SecondaryRequestFactory);
    }

    /**
     * Passes the page's own stitle_type as the type argument, so each case below varies only in
     * its JSON.
     */
    private static Object question(String json) {
        PaperPageListBean page = new Gson().fromJson(json, PaperPageListBean.class);
        return TestPaperHelper.buildQuestion(page.getStitle_type(), page);
    }

    @Test
    public void eachStitleTypeGivesItsItem() {
        // Type 3 with display absent and flag_manually "0" gives a choice whose title joins
        // flag_auto and qname, "5" + ". " + "Who?" giving "5. Who?", and whose options keep the
        // order of selected.
        ChoiceItem choice = (ChoiceItem) question("{\"stitle_type\":\"3\",\"id\":\"q1\",\"qname\":\"Who?\","
                + "\"flag_manually\":\"0\",\"flag_auto\":\"5\",\"selected\":[{\"title\":\"Tom\"},{\"title\":\"Ann\"}]}");
        assertEquals("5. Who?", choice.choice.title);
        assertEquals("Ann", choice.choice.choiceItems.get(1).name);
        // With display "0" and flag_manually "-1", a type-3 page becomes a blank whose index is
        // the numeric id, so "12" gives 12.
        EditTextItem blank = (EditTextItem) question("{\"stitle_type\":\"3\",\"display\":\"0\",\"id\":\"12\","
                + "\"qname\":\"#name\",\"flag_manually\":\"-1\"}");
        assertEquals(12, blank.index);
        // flag_manually "2" instead gives a paragraph numbered by that flag: "2" + ". " + "Read".
        ParagraphItem paragraph = (ParagraphItem) question("{\"stitle_type\":\"3\",\"display\":\"0\",\"id\":\"13\","
                + "\"qname\":\"Read\",\"flag_manually\":\"2\"}");
        assertEquals("2. Read", paragraph.text);
        // The blank case without an id yields null instead of an item.
        assertNull(question("{\"stitle_type\":\"3\",\"display\":\"0\",\"flag_manually\":\"-1\"}"));

        // Type 7 gives the original-question item; type 14 gives a title of the flag followed by
        // two spaces; type 11 gives a content item when display is "0" but an empty item when it
        // is "1"; an unknown type such as 99 gives null.
        assertTrue(question("{\"stitle_type\":\"7\",\"display\":\"0\"}") instanceof OriginalQuestionItem);
        assertEquals("2  ", ((PaperTitleItem) question("{\"stitle_type\":\"14\",\"display\":\"0\",\"flag\":\"2\"}")).title);
        assertTrue(question("{\"stitle_type\":\"11\",\"display\":\"0\"}") instanceof PaperContentItem);
        assertTrue(question("{\"stitle_type\":\"11\",\"display\":\"1\"}") instanceof EmptyItem);
        assertNull(question("{\"stitle_type\":\"99\",\"display\":\"0\"}"));
    }
}
