package com.ixnevel.mockexam.ui.mockexam.testpaperv1.pageops;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

/**
 * Hands each page it receives to owner.submitAnswer. It holds the presenter, so create one
 * instance per presenter.
 */
final class PageRefreshConsumer implements io.reactivex.functions.Consumer {
	private final TestPaperPresenter owner;

	private PageRefreshConsumer(TestPaperPresenter owner) {
		this.owner = owner;
	}

	public static io.reactivex.functions.Consumer create(TestPaperPresenter owner) {
		return new PageRefreshConsumer(owner);
	}

	@Override
	public void accept(Object page) throws Exception {
		owner.submitAnswer((TestPaperV1Entity.DataBean.PaperPageListBean) page);
	}
}
