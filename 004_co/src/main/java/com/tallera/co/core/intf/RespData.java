/*
 * Contract for a reply holder that exposes an error code and message, raw bytes, a parsed JSON
 * node and a string view.
 */
package com.tallera.co.core.intf;

import com.fasterxml.jackson.databind.node.ObjectNode;

public interface RespData {

	public void error(int nCode, String sError);

	public long getRespCode();

	public byte[] getRespByte();

	public void setRespByte(byte[] respByte);

	public ObjectNode getResponse();

        public String getRespString();
}
