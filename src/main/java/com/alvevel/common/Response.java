/*
 * Holds five values, namely request id, status, message, content and sendPackage, each with a
 * plain setter and getter and no checks; unset numbers read as 0 and unset strings as null.
 */
package com.alvevel.common;

public class Response {
	private long reqId;
	private int status;
	private String msg;
	private String content;
	private int sendPackage;

	public void setReqId(long reqId) {
		this.reqId = reqId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSendPackage(int sendPackage) {
		this.sendPackage = sendPackage;
	}

	public long getReqId() {
		return reqId;
	}

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public String getContent() {
		return content;
	}

	public int getSendPackage() {
		return sendPackage;
	}
}
