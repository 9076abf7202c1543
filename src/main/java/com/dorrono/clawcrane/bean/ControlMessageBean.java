package com.dorrono.clawcrane.bean;

/**
 * A control message to publish: the control itself, and the topic and quality of service it goes
 * out with.
 */
public class ControlMessageBean implements Cloneable {
    private ControlBean controlBean;
    private String topic;
    private int qos;

    public ControlBean getControlBean() {
        return controlBean;
    }

    public String getTopic() {
        return topic;
    }

    public int getQos() {
        return qos;
    }

    /**
     * The copy gets its own control, so changing it leaves this message alone.
     */
    @Override
    public ControlMessageBean clone() {
        try {
            ControlMessageBean copy = (ControlMessageBean) super.clone();
            copy.controlBean = controlBean.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
