/*
 * Checks that TestPaperBuilder flattens a paper tree into its pages list in preorder, leaves out
 * the root and null children, and adds nothing for a null root.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TestPaperBuilderTest {

    /**
     * Builds a node whose child list is a mutable ArrayList copy of the arguments, with null
     * entries kept as given.
     */
    private static TestPaperEntity node(String id, TestPaperEntity... children) {
        TestPaperEntity node = new TestPaperEntity();
        node.id = id;
        node.child = new ArrayList<>(Arrays.asList(children));
        return node;
    }

    @Test
    public void pagesAreEveryNodeBelowTheRootInPaperOrder() {
        TestPaperEntity question = node("1602", node("1602-1"));
        TestPaperEntity root = node("", node("1600", node("1601"), null, question), node("1710"));
        ArrayList<TestPaperEntity> pages = new ArrayList<>();
        new TestPaperBuilder(root, pages).build();

        List<String> ids = new ArrayList<>();
        for (TestPaperEntity page : pages) {
            ids.add(page.id);
        }
        // Preorder trace: 1600, its children 1601 and then 1602 (the null is skipped), then 1602's
        // child 1602-1, then 1710. The root's empty id never appears.
        assertEquals(Arrays.asList("1600", "1601", "1602", "1602-1", "1710"), ids);
        // Pages are the tree's own instances, with their children still attached.
        assertSame(question, pages.get(2));
        assertEquals("1602-1", pages.get(2).child.get(0).id);

        ArrayList<TestPaperEntity> none = new ArrayList<>();
        new TestPaperBuilder(null, none).build();
        // A null root yields an empty list rather than an exception.
        assertTrue(none.isEmpty());
    }
}
