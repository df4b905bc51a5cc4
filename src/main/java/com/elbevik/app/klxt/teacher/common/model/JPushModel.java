/*
 * Serializable holder for a push message: the message text, two int action codes and a module
 * string, with accessors and a debug toString.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;

public class JPushModel implements Serializable {
    private String xgMessage;
    private int actionType;
    private int action;
    private String moudle;

    /**
     * Produces text such as JPushModel{xgMessage='hi', actionType=1, action=2, moudle='m'}; a null
     * string prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "JPushModel{" +
                "xgMessage='" + xgMessage + '\'' +
                ", actionType=" + actionType +
                ", action=" + action +
                ", moudle='" + moudle + '\'' +
                '}';
    }

    public String getXgMessage() {
        return xgMessage;
    }

    public void setXgMessage(String xgMessage) {
        this.xgMessage = xgMessage;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getMoudle() {
        return moudle;
    }

    public void setMoudle(String moudle) {
        this.moudle = moudle;
    }
}
