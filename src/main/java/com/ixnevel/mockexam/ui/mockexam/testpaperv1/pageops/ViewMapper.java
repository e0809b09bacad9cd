package com.ixnevel.mockexam.ui.mockexam.testpaperv1.pageops;

/**
 * Casts each event and passes it to owner.onViewEvent. It holds its presenter, so create one per
 * presenter.
 */
final class ViewMapper implements c.a.d.e {
	private final TestPaperPresenter owner;

	private ViewMapper(TestPaperPresenter owner) {
		this.owner = owner;
	}

	public static c.a.d.e create(TestPaperPresenter owner) {
		return new ViewMapper(owner);
	}

	@Override
	public Object a(Object event) throws Exception {
		return owner.onViewEvent((c.a.f.a_2) event);
	}
}
