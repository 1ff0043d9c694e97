package com.star.interfaces;

import com.star.model.StarMessage;

import java.util.List;

/**
 * Contract for a request service: build a URL and a post object, send, and receive a StarMessage,
 * optionally with a data list.
 */
public interface IhttpService {
	
	public enum RequestType {
		ALPHA, BETA, GAMA;
	}
	
	public void sendRequest();
	
	public String createUrl();
	
	public Object createPostObject();
	
	public void onResponse(StarMessage message);
	
	public void onResponse(StarMessage message,List<?> data);

}
