package com.pellanex.paimai.event;

/**
 * Outcome of a WeChat payment; result is true when it was paid.
 */
public class HnWeiXinPayEvent {

    public boolean result;

    public HnWeiXinPayEvent(boolean result) {
        this.result = result;
    }
}
