package com.star.model;

/**
 * The message that an IhttpService hands to onResponse.
 */
public class StarMessage {
}
