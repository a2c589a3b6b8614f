/*
 * Serializable cart or order summary holding the ShopInfo and Address it belongs to, money totals,
 * a status, a goods count and the OrderItem lines. OrderItem carries one line's product data and
 * count. ProductAdapter binds these items and writes count back on each quantity callback. Fields
 * are public and also have setters, and several setters write the same field, so the last call
 * decides what is stored.
 */
package com.pelvalio.classified.bean2;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车数据
 */
public class ShopOrder implements Serializable {
    public ShopInfo shop;
    public Address address;
    /**
     * Amounts are doubles stored as given. Nothing here computes totalAmount from subtotal,
     * discount and freight.
     */
    public double subtotal;
    public double discountAmount;
    public double totalAmount;
    public int orderStatus;
    public List<OrderItem> items;
    public int goodsCount;
    public double freight;

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Address getAddress() {
        return address;
    }

    public double getFreight() {
        return freight;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setShop(ShopInfo shop) {
        this.shop = shop;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public List<OrderItem> getItems() {
        return items;
    }

    public void setItems(List<OrderItem> items) {
        this.items = items;
    }

    /**
     * One cart line. Its fields are public, so ProductAdapter reads count, stock, sku and itemId
     * directly and writes count through setCount.
     */
    public static class OrderItem implements Serializable {
        public String id;
        public String itemId;
        public String itemName;
        public String imageUrl;
        public String sku;
        public String description;
        /**
         * ProductAdapter divides price and originalPrice by 100 before display, so 1999 here shows
         * as 19.99.
         */
        public double price;
        public double originalPrice;
        public double rating;
        /**
         * The quantity in the cart. ProductAdapter stops raising it at 99 and removes the line
         * once it reaches 0.
         */
        public int count;
        public int stock;
        public String category;
        /**
         * Set through setChecked or directly, and read only as a field because it has no getter.
         */
        public boolean checked;
        public String brand;

        public double getRating() {
            return rating;
        }

        public void setOriginalPrice(double originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getItemName() {
            return itemName;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getStock() {
            return stock;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setRating(double rating) {
            this.rating = rating;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public String getId() {
            return id;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public double getPrice() {
            return price;
        }

        public String getItemId() {
            return itemId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        /**
         * Both setReserved overloads ignore their argument.
         */
        public void setReserved(boolean reserved) {
        }

        public void setReserved(String reserved) {
        }

        // The parsers and the cart screens use these names for the fields above: productId is
        // itemId, title is itemName, cover image is imageUrl, quantity is count, the attribute
        // text is description, the SKU id is stock, the category title is sku (the shop screen
        // matches its categories by it), and the cart line id (cartId) is id. A settled order's
        // lines (parseCheckoutOrder) keep the cart line id in itemName instead.

        public String getProductId() {
            return itemId;
        }

        public void setProductId(String productId) {
            this.itemId = productId;
        }

        public void setTitle(String title) {
            this.itemName = title;
        }

        public void setCoverImage(String coverImage) {
            this.imageUrl = coverImage;
        }

        public void setQuantity(int quantity) {
            this.count = quantity;
        }

        public void setSkuId(int skuId) {
            // setSkuId writes stock, so a line's stock value and its SKU id are one field.
            // ProductAdapter passes that field to addToCart.
            this.stock = skuId;
        }

        public int getSkuId() {
            return stock;
        }

        public void setAttrValue(String attrValue) {
            // setAttrValue and setAttributes both write description, so the later call wins.
            this.description = attrValue;
        }

        public void setAttributes(String attributes) {
            this.description = attributes;
        }

        public String getCartId() {
            // Falls back to itemName only when id is null. With id "c12" it returns "c12"; with id
            // null and itemName "c34" it returns "c34".
            return id != null ? id : itemName;
        }

        public String getImages() {
            // getImages returns id, the same field that getId returns and that getCartId tries
            // first.
            return id;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setCategoryId(String categoryId) {
            // setCategory and setCategoryId share category, so the later call wins.
            this.category = categoryId;
        }

        public void setCategoryTitle(String categoryTitle) {
            this.sku = categoryTitle;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }
    }

    // The cart parsers use these names: the quantity is goodsCount, the money subtotal, the
    // original money freight (shown struck through when above the subtotal) and the order type
    // orderStatus.

    public void setCartMoney(double cartMoney) {
        // setCartMoney and setTotalMoney both write subtotal, and setCartMoneyOriginal and
        // setOriginalMoney both write freight, so whichever setter runs last decides the stored
        // value.
        this.subtotal = cartMoney;
    }

    public void setCartMoneyOriginal(double cartMoneyOriginal) {
        this.freight = cartMoneyOriginal;
    }

    public void setCartQuantity(int cartQuantity) {
        this.goodsCount = cartQuantity;
    }

    public void setOrderType(int orderType) {
        this.orderStatus = orderType;
    }

    public void setOriginalMoney(double originalMoney) {
        this.freight = originalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.subtotal = totalMoney;
    }

    public void setTotalQuantity(int totalQuantity) {
        // setTotalQuantity and setCartQuantity share goodsCount.
        this.goodsCount = totalQuantity;
    }
}
