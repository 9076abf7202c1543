/*
 * Holds one control message: action, token, user id, game timestamp and direction data.
 * handleAngle rotates the four direction values in place when asked to. clone copies the message
 * and also clones its data, so later rotations on the copy do not affect the original.
 */
package com.dorrono.clawcrane.bean;

public class ControlBean {

    private String action;
    private String token;
    private String userId;
    private long gameTimestamp;
    private ControlDataBean data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getGameTimestamp() {
        return gameTimestamp;
    }

    public void setGameTimestamp(long gameTimestamp) {
        this.gameTimestamp = gameTimestamp;
    }

    public ControlDataBean getData() {
        return data;
    }

    public void setData(ControlDataBean data) {
        this.data = data;
    }

    // Rotates the direction values one step: B <- L <- F <- R <- B
    public void handleAngle(boolean needRotation){
        // Nothing changes when there is no data or when needRotation is false.
        if (data != null && needRotation) {
            // B is saved first because the next line overwrites it. With B=1, L=2, F=3 and R=4,
            // the result is B=2, L=3, F=4 and R=1.
            int B = data.getB();
            data.setB(data.getL());
            data.setL(data.getF());
            data.setF(data.getR());
            data.setR(B);
        }
    }

    /**
     * Strings and the timestamp are copied as they are, while data gets its own clone. This calls
     * data.clone() unconditionally, so data must not be null.
     */
    public ControlBean clone(){
        ControlBean controlBean = new ControlBean();
        controlBean.action=action;
        controlBean.token=token;
        controlBean.userId=userId;
        controlBean.gameTimestamp=gameTimestamp;
        controlBean.data = data.clone();
        return controlBean;
    }

}
