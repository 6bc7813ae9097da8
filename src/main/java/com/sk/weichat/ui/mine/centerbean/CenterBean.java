/*
 * Holds five int values with getters and setters. The fields are also public, so they can be read
 * or set directly without the accessors.
 */
package com.sk.weichat.ui.mine.centerbean;

public class CenterBean {
    public int qq;
    public int apple;
    public int weixin;
    public int alipay;

    public int getQq() {
        return qq;
    }

    public void setQq(int qq) {
        this.qq = qq;
    }

    public int getApple() {
        return apple;
    }

    public void setApple(int apple) {
        this.apple = apple;
    }

    public int getWeixin() {
        return weixin;
    }

    public void setWeixin(int weixin) {
        this.weixin = weixin;
    }

    public int getAlipay() {
        return alipay;
    }

    public void setAlipay(int alipay) {
        this.alipay = alipay;
    }

    public int getWeibo() {
        return weibo;
    }

    public void setWeibo(int weibo) {
        this.weibo = weibo;
    }

    /**
     * Declared after its accessors; Java field order does not affect them.
     */
    public int weibo;



}
