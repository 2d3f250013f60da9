/*
 * Stand-in for the payment and sign-in SDK's order, which can't be had here. The stand-in SDK
 * never pays, so no order is made.
 */
package cn.uc.gamesdk.info;

public class OrderInfo {
    private String orderId;
    private float orderAmount;
    private int payWay;

    public String getOrderId() {
        return orderId;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public int getPayWay() {
        return payWay;
    }
}
