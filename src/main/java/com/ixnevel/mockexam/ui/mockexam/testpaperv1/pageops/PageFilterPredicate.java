package com.ixnevel.mockexam.ui.mockexam.testpaperv1.pageops;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

/**
 * Has no state, so one instance is shared. It returns TestPaperPresenter.isAnswered for the given
 * page.
 */
final class PageFilterPredicate implements io.reactivex.functions.Predicate {
	private static final PageFilterPredicate INSTANCE = new PageFilterPredicate();

	private PageFilterPredicate() {}

	public static io.reactivex.functions.Predicate getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean test(Object page) throws Exception {
		return TestPaperPresenter.isAnswered((TestPaperV1Entity.DataBean.PaperPageListBean) page);
	}
}
