/*
 * Builds the new-paper evaluation request by passing the request parameters unchanged to the
 * shared EvaluationApi instance's secondary endpoint; create() returns a new instance each call.
 */
package com.ixnevel.mockexam.requestfactory;

import io.reactivex.Observable;

import com.ixnevel.mockexam.network.api.EvaluationApi;

import java.util.Map;

public class SecondaryRequestFactory implements RequestFactory {

	@Override
	public Observable<String> createRequest(Map<String, String> params) {
		return EvaluationApi.getInstance().requestSecondary(params);
	}

	public static SecondaryRequestFactory create() {
		return new SecondaryRequestFactory();
	}
}
