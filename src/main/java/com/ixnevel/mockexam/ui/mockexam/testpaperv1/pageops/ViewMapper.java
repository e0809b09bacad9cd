package com.ixnevel.mockexam.ui.mockexam.testpaperv1.pageops;

/**
 * Casts each event and passes it to owner.onViewEvent. It holds its presenter, so create one per
 * presenter.
 */
final class ViewMapper implements io.reactivex.functions.Function {
	private final TestPaperPresenter owner;

	private ViewMapper(TestPaperPresenter owner) {
		this.owner = owner;
	}

	public static io.reactivex.functions.Function create(TestPaperPresenter owner) {
		return new ViewMapper(owner);
	}

	@Override
	public Object apply(Object event) throws Exception {
		return owner.onViewEvent((io.reactivex.observables.GroupedObservable) event);
	}
}
