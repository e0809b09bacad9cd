package com.ixnevel.mockexam.ui.mockexam.testpaperv1.pageops;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

/**
 * Has no state, so one instance is shared. It returns TestPaperPresenter.isAnswered for the given
 * page.
 */
final class PageFilterPredicate implements c.a.d.g {
	private static final PageFilterPredicate INSTANCE = new PageFilterPredicate();

	private PageFilterPredicate() {}

	public static c.a.d.g getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean a(Object page) throws Exception {
		return TestPaperPresenter.isAnswered((TestPaperV1Entity.DataBean.PaperPageListBean) page);
	}
}
