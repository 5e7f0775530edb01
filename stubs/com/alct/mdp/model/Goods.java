/*
 * Stand-in for the com.alct.mdp freight SDK and its server (neither can be had here): one item
 * signed for, as the page sends it.
 */
package com.alct.mdp.model;

public class Goods {
    private String itemNo;
    private String goodsName;
    private String unit;
    private double receivedQuantity;

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(double receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    @Override
    public String toString() {
        return "Goods{itemNo=" + itemNo + ", goodsName=" + goodsName + ", unit=" + unit
                + ", receivedQuantity=" + receivedQuantity + '}';
    }
}
