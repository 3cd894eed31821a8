/*
 * Stand-in for the Umeng SNS share SDK: the error a failed share reports.
 */
package com.umeng.api.sns;

/**
 * A share that could not be sent. The stand-in share never fails, so nothing throws it.
 */
public class UMSNSException extends Exception {
	private static final long serialVersionUID = 1L;
}
