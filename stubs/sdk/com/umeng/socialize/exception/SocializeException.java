/*
 * Stand-in for the Umeng social SDK: the error a failed sign-in reports.
 */
package com.umeng.socialize.exception;

/**
 * Why a sign-in did not happen.
 */
public class SocializeException extends Exception {
	private static final long serialVersionUID = 1L;

	public SocializeException(String message) {
		super(message);
	}
}
