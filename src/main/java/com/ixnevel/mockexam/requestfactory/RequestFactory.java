package com.ixnevel.mockexam.requestfactory;

import c.a.e_2;

import java.util.Map;

/**
 * Filename:com.ixnevel.mockexam.requestfactory.RequestFactory
 */
public interface RequestFactory {

	/**
	 * Builds the evaluation request from the given platform parameters.
	 */
	e_2<String> createRequest(Map<String, String> params);
}
