package com.pellanex.paimai.event;

/**
 * EventBus message: what says what happened, obj carries its value.
 */
public class MessageEvent {

    public int what;
    public Object obj;

    public MessageEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
