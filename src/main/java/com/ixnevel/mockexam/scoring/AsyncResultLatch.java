/*
 * A CountDownLatch that also carries a result string and a status, which starts at -1.
 */
package com.ixnevel.mockexam.scoring;

import java.util.concurrent.CountDownLatch;

public class AsyncResultLatch extends CountDownLatch {

	public String result;

	public int status = -1;

	public AsyncResultLatch(int count) {
		super(count);
	}

	public static AsyncResultLatch create(int count) {
		return new AsyncResultLatch(count);
	}
}
