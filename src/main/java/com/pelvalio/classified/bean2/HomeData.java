/*
 * Serializable bundle for the shop home screen: a featured Product, the category MenuItem2 list,
 * the product list and the cart as a ShopOrder. The fields are public and also have accessors.
 */
package com.pelvalio.classified.bean2;

import java.io.Serializable;
import java.util.List;

public class HomeData  implements Serializable {
    public Product featured;// 推荐商品
    public List<MenuItem2> menuItems;                  // 商城分类
    public List<Product> products;                      // 商品列表
    public ShopOrder shopOrder;                         // 购物车数据

    public void setMenuItems(List<MenuItem2> menuItems) {
        this.menuItems = menuItems;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public ShopOrder getShopOrder() {
        return shopOrder;
    }

    public Product getFeatured() {
        return featured;
    }

    public void setShopOrder(ShopOrder shopOrder) {
        this.shopOrder = shopOrder;
    }

    public void setFeatured(Product featured) {
        this.featured = featured;
    }

    public void setProduct(Product product) {
        // setProduct writes featured, the same field as setFeatured, so the later of the two calls
        // wins.
        this.featured = product;
    }
}
