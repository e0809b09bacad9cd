package com.ixnevel.mockexam.ui.mockexam.testpaperv1.pageops;

import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

/**
 * Forwards each page it receives to owner.scrollToItem; any value that is not a page fails the
 * cast.
 */
final class PageBindConsumer implements io.reactivex.functions.Consumer {
	private final TestPaperPresenter owner;

	private PageBindConsumer(TestPaperPresenter owner) {
		this.owner = owner;
	}

	public static io.reactivex.functions.Consumer create(TestPaperPresenter owner) {
		return new PageBindConsumer(owner);
	}

	@Override
	public void accept(Object page) throws Exception {
		owner.scrollToItem((TestPaperV1Entity.DataBean.PaperPageListBean) page);
	}
}
