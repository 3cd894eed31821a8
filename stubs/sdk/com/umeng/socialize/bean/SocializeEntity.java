/*
 * Stand-in for the Umeng social SDK: the account data a sign-out reports.
 */
package com.umeng.socialize.bean;

/**
 * Account data of the social service; the stand-in keeps none and reports null.
 */
public class SocializeEntity {
}
