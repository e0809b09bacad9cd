/*
 * Builds the old-paper evaluation request by passing the request parameters unchanged to the
 * shared EvaluationApi instance's primary endpoint; create() returns a new instance each call.
 */
package com.ixnevel.mockexam.requestfactory;

import io.reactivex.Observable;

import com.ixnevel.mockexam.network.api.EvaluationApi;

import java.util.Map;

public class PrimaryRequestFactory implements RequestFactory {

	@Override
	public Observable<String> createRequest(Map<String, String> params) {
		return EvaluationApi.getInstance().requestPrimary(params);
	}

	public static PrimaryRequestFactory create() {
		return new PrimaryRequestFactory();
	}
}
