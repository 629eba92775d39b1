package com.telvarix;

/**
 * Its method name differs from AsyncTaskCompleteListener's, so a class can implement both.
 */
public interface AsyncTaskCompleteReferListener<T> {
	 /** will be called on complete of referread an async task */
	public void referOnTaskComplete(T result, String serviceType);
}
