package com.ixnevel.mockexam.ui.mockexam.testpaperv1.pageops;

/**
 * One shared instance. It sends every error it receives to the static TestPaperPresenter.onError.
 */
final class ErrorConsumer implements io.reactivex.functions.Consumer {
	private static final ErrorConsumer INSTANCE = new ErrorConsumer();

	private ErrorConsumer() {}

	public static io.reactivex.functions.Consumer getInstance() {
		return INSTANCE;
	}

	@Override
	public void accept(Object error) throws Exception {
		TestPaperPresenter.onError((Throwable) error);
	}
}
