package com.ixnevel.mockexam.ui.mockexam.testpaperv1.pageops;

/**
 * Holds a fixed index. Each value is cast to Integer and passed with that index to
 * owner.checkEnabled.
 */
final class IndexedItemMapper implements io.reactivex.functions.Function {
	private final TestPaperPresenter owner;
	private final int index;

	private IndexedItemMapper(TestPaperPresenter owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	public static io.reactivex.functions.Function create(TestPaperPresenter owner, int index) {
		return new IndexedItemMapper(owner, index);
	}

	@Override
	public Object apply(Object value) throws Exception {
		return owner.checkEnabled(index, (Integer) value);
	}
}
