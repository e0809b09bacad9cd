package com.ixnevel.mockexam.ui.mockexam.testpaper;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens an old-format paper into the pages the exam screen steps through.
 */
public class TestPaperBuilder {

  private final TestPaperEntity root;
  private final ArrayList<TestPaperEntity> pages;

  /**
   * root is the parsed paper (null when parsing failed); pages receives the result.
   */
  public TestPaperBuilder(TestPaperEntity root, ArrayList<TestPaperEntity> pages) {
    this.root = root;
    this.pages = pages;
  }

  /**
   * Adds every node below the root to the pages in paper order, depth first: a part, then each
   * of its questions, then the next part. The nodes are added as they are, so each page keeps its
   * id, category and child list. A null root or null entries add nothing.
   */
  public void build() {
    if (root != null) {
      addChildren(root.child);
    }
  }

  private void addChildren(List<TestPaperEntity> children) {
    if (children == null) {
      return;
    }
    for (TestPaperEntity child : children) {
      if (child != null) {
        pages.add(child);
        addChildren(child.child);
      }
    }
  }
}
