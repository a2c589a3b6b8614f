package com.pelvalio.classified.bean2;

import com.pelvalio.classified.model.shop.bean.SkuOption;

import java.util.ArrayList;
import java.util.List;

public class ShopGroup {
    private int shopId;
    private String shopName;
    private String shopNo;
    private List<OrderItem> items;
    private boolean closed;
    private boolean settled;

    public ShopGroup() {}

    public void setSettled(boolean settled) {
        this.settled = settled;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public String getShopNo() {
        return shopNo;
    }

    public int getShopId() {
        return shopId;
    }

    public boolean isSettled() {
        return settled;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Only this constructor creates the items list. The no-argument one leaves it null, so
     * getItems and addItem need this one.
     */
    public ShopGroup(int shopId, String shopName, String shopNo) {
        this.shopId = shopId;
        this.shopName = shopName;
        this.shopNo = shopNo;
        this.items = new ArrayList<>();
    }

    public String getShopName() {
        return shopName;
    }

    public List<OrderItem> getItems() {
        return items;
    }

    public void addItem(OrderItem item) {
        if (item==null){
            return;
        }
        items.add(item);
    }

    /**
     * Returns the first group whose id and name both match, or null when none does. A null or
     * empty list, a shopId of 0, or a null or empty name returns null without searching.
     */
    public static ShopGroup findShopGroup(List<ShopGroup> shopGroups, int shopId, String shopName) {
        if (shopGroups==null || shopGroups.size() == 0 || shopId==0 || shopName==null || shopName.isEmpty()){
            return null;
        }
        for (ShopGroup group : shopGroups) {
            if (group.getShopId() == shopId&&group.getShopName().equals(shopName)) {
                return group;
            }
        }
        return null;
    }

    // A spec group of a product keeps its dimension (1 or 2) in shopId, the spec value in
    // shopName and the dimension's name in shopNo; its SKU options are the items.

    public String getGroupName() {
        return shopNo;
    }

    public String getName() {
        return shopName;
    }

    public int getType() {
        return shopId;
    }

    public void addOption(SkuOption option) {
        items.add(option);
    }

    // The tag adapter shows a picked spec as closed and a pickable one as settled.

    public boolean isSelected() {
        return closed;
    }

    public void setSelected(boolean selected) {
        this.closed = selected;
    }

    public void setAvailable(boolean available) {
        this.settled = available;
    }

    public void setEnabled(boolean enabled) {
        this.settled = enabled;
    }
}
