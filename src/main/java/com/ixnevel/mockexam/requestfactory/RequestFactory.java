/*
 * Turns request parameters into an Observable that emits the raw string response.
 */
package com.ixnevel.mockexam.requestfactory;

import io.reactivex.Observable;

import java.util.Map;

/**
 * Filename:com.ixnevel.mockexam.requestfactory.RequestFactory
 */
public interface RequestFactory {

	Observable<String> createRequest(Map<String, String> params);
}
