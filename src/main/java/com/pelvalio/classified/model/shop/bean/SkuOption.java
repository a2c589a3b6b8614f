package com.pelvalio.classified.model.shop.bean;

import com.pelvalio.classified.bean2.OrderItem;

/**
 * One SKU offered under a spec group (ShopGroup). attrType is the dimension of the group it sits
 * in; the value of the other dimension is the spec name.
 */
public class SkuOption extends OrderItem {
    private int attrType;

    public void setAttrType(int attrType) {
        this.attrType = attrType;
    }

    public void setAttrValue(String attrValue) {
        setSpecName(attrValue);
    }
}
