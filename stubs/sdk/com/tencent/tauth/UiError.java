/*
 * Stand-in for the Tencent QQ sign-in SDK: the error a failed sign-in reports.
 */
package com.tencent.tauth;

/**
 * Why a QQ call failed. The stand-in never fails that way, so nothing creates one.
 */
public class UiError {
}
