/*
 * Carries a tapped row's adapter position to EventBus subscribers.
 */
package com.sk.weichat.adapter.imtopheadAdapter;

public class ZhouTextClickEvent {
    public int position;
    public ZhouTextClickEvent(int position) {
        this.position = position;
    }
}
