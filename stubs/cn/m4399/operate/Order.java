/*
 * Stand-in for the 4399 operate SDK (a sign-in and billing platform, not rebuilt here):
 * a recharge order.
 */
package cn.m4399.operate;

public class Order {
    final int money;
    final String mark;
    boolean supportExcess;
    String commodity;

    public Order(int money, String mark) {
        this.money = money;
        this.mark = mark;
    }

    public Order supportExcess(boolean supportExcess) {
        this.supportExcess = supportExcess;
        return this;
    }

    public Order commodity(String commodity) {
        this.commodity = commodity;
        return this;
    }
}
