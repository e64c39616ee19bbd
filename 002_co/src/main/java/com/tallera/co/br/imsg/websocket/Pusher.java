package com.tallera.co.br.imsg.websocket;

/**
 * A socket identified by id, aka user id.
 * 
 * @see Helper
 */
public interface Pusher {

	boolean sendText(String text);
}
