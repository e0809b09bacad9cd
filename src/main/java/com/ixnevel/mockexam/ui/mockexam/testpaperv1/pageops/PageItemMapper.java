package com.ixnevel.mockexam.ui.mockexam.testpaperv1.pageops;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

/**
 * Maps each page to owner.isLastQuestion. Any other input type fails the cast with
 * ClassCastException.
 */
final class PageItemMapper implements io.reactivex.functions.Function {
	private final TestPaperPresenter owner;

	private PageItemMapper(TestPaperPresenter owner) {
		this.owner = owner;
	}

	public static io.reactivex.functions.Function create(TestPaperPresenter owner) {
		return new PageItemMapper(owner);
	}

	@Override
	public Object apply(Object page) throws Exception {
		return owner.isLastQuestion((TestPaperV1Entity.DataBean.PaperPageListBean) page);
	}
}
