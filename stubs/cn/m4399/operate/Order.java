/*
 * Stand-in for the 4399 operate SDK (a sign-in and billing platform, not rebuilt here):
 * a recharge order.
 */
package cn.m4399.operate;

public class Order {
    final int money;
    final String mark;
    String commodity;

    public Order(int money, String mark) {
        this.money = money;
        this.mark = mark;
    }

    /** The stand-in bills nothing, so the small-amount mode changes nothing. */
    public Order supportExcess(boolean supportExcess) {
        return this;
    }

    public Order commodity(String commodity) {
        this.commodity = commodity;
        return this;
    }
}
