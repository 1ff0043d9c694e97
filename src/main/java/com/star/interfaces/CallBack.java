package com.star.interfaces;

/**
 * Listener that receives optional data tagged with a string answer code.
 */
public interface CallBack {
	public void notify(Object data, String answerCode);
}
