/*
 * Lists five order kinds as package-private constants, marked deprecated.
 */
package cn.zaldarix.app.activity.divid;

@Deprecated
enum OrderType {
    SUBMIT_ORDER,
    NOPAY_ORDER,
    RERENT_ORDER,
    CREDIT_ORDER,
    CREDIT_ILLEGAL_ORDER
}
