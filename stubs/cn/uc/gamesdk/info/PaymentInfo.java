/*
 * Stand-in for the payment and sign-in SDK's payment request, which can't be had here.
 */
package cn.uc.gamesdk.info;

public class PaymentInfo {
    private String customInfo;
    private boolean allowContinuousPay;
    private int serverId;
    private float amount;

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setAllowContinuousPay(boolean allowContinuousPay) {
        this.allowContinuousPay = allowContinuousPay;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
