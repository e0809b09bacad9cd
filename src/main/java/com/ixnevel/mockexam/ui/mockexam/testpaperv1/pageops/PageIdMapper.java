package com.ixnevel.mockexam.ui.mockexam.testpaperv1.pageops;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

/**
 * Has no state, so one shared instance serves all callers. It maps a page to
 * TestPaperPresenter.findNextAnswerIndex.
 */
final class PageIdMapper implements io.reactivex.functions.Function {
	private static final PageIdMapper INSTANCE = new PageIdMapper();

	private PageIdMapper() {}

	public static io.reactivex.functions.Function getInstance() {
		return INSTANCE;
	}

	@Override
	public Object apply(Object page) throws Exception {
		return TestPaperPresenter.findNextAnswerIndex((TestPaperV1Entity.DataBean.PaperPageListBean) page);
	}
}
