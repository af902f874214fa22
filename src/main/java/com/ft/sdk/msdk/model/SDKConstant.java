/*
 * Event name strings for order success and for payment success and failure; only their text is
 * defined here.
 */
package com.ft.sdk.msdk.model;

public class SDKConstant {
    public static final String EVENT_ORDER_SUCCESS = "order_success";
    public static final String EVENT_PAY_SUCCESS = "pay_success";
    public static final String EVENT_PAY_FAIL = "pay_fail";
}
