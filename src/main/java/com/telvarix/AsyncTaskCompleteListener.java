package com.telvarix;

/**
 * serviceType carries the tag given to the task, so one listener can route several replies.
 */
public interface AsyncTaskCompleteListener<T> {
	
	/**
	 * Interface method will be called on complete of any Async task initiated
	 *
	 * @param result and serviceType are the params for this method
	 */
	public void onTaskComplete(T result, String serviceType);
}
