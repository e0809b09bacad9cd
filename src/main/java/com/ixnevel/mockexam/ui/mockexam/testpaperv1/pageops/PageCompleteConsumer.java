package com.ixnevel.mockexam.ui.mockexam.testpaperv1.pageops;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

/**
 * Has no state, so one instance is shared. It calls the static TestPaperPresenter.onPageComplete
 * for each page.
 */
final class PageCompleteConsumer implements io.reactivex.functions.Consumer {
	private static final PageCompleteConsumer INSTANCE = new PageCompleteConsumer();

	private PageCompleteConsumer() {}

	public static io.reactivex.functions.Consumer getInstance() {
		return INSTANCE;
	}

	@Override
	public void accept(Object page) throws Exception {
		TestPaperPresenter.onPageComplete((TestPaperV1Entity.DataBean.PaperPageListBean) page);
	}
}
