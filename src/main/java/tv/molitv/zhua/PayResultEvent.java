package tv.molitv.zhua;

/**
 * WeChat's answer to a payment request, posted on the EventBus by the pay entry activity:
 * whether the payment went through, and WeChat's error code (0 ok, -2 cancelled by the user).
 */
public class PayResultEvent {
    public final boolean success;
    public final int errCode;

    public PayResultEvent(boolean success, int errCode) {
        this.success = success;
        this.errCode = errCode;
    }
}
