package com.ixnevel.mockexam.ui.mockexam.testpaperv1.pageops;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

/**
 * Has no state, so one instance is shared. It maps a page to TestPaperPresenter.getNextAnswerFlag.
 */
final class PageMapper implements io.reactivex.functions.Function {
	private static final PageMapper INSTANCE = new PageMapper();

	private PageMapper() {}

	public static io.reactivex.functions.Function getInstance() {
		return INSTANCE;
	}

	@Override
	public Object apply(Object page) throws Exception {
		return TestPaperPresenter.getNextAnswerFlag((TestPaperV1Entity.DataBean.PaperPageListBean) page);
	}
}
