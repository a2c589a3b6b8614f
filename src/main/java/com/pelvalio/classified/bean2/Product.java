/*
 * Serializable product record holding ids, name, title, subtitle, description, shop id, prices,
 * spec groups, sales count, category id and two image lists. Besides the plain accessors, a second
 * set of setters stores detail-screen data in these same fields. Because several setters share a
 * field, the order of calls decides what each getter returns.
 */
package com.pelvalio.classified.bean2;

import com.pelvalio.classified.moudle.other.bean.ImageBean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品主信息
 */
public class Product implements Serializable {
    private int skuId;
    private String categoryCode;
    public int productId;                       // 商品ID
    public String productCode;                  // 商品编码
    public String name;                         // 商品名称
    public String title;                        // 商品标题
    public String subtitle;                     // 商品副标题
    public String description;                  // 商品描述
    public int shopId;                          // 商店ID
    public double price;                        // 价格
    public double originalPrice;                // 原价
    public List<ShopGroup> specs;               // 规格
    public int salesCount;                      // 销售数量
    public int categoryId;                      // 商品分类ID
    public List<ImageBean> images;              // 图片列表
    public List<ImageBean> detailImages;

    public String getTitle() {
        return title;
    }
    public void setReserved(String s) {
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setSpecs(List<ShopGroup> specs) {
        this.specs = specs;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setName(String name) {
        this.name = name;
    }


    public double getOriginalPrice() {
        return originalPrice;
    }

    public int getShopId() {
        return shopId;
    }

    public List<ShopGroup> getSpecs() {
        return specs;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public String getName() {
        return name;
    }

    public int getProductId() {
        return productId;
    }

    public void setTitle(String title) {
        this.title = title;
        // Also writes name, so getName returns the title after this call. For example,
        // setTitle("A") followed by setName("B") leaves title "A" and name "B".
        this.name = title;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getDescription() {
        return description;
    }

    public double getPrice() {
        return price;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetailImages(List<ImageBean> detailImages) {
        this.detailImages = detailImages;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    // The detail parser fills the fields the shop screens read: the product id is productCode,
    // the category title is subtitle (rows are grouped by it), the cover image is description,
    // the in-cart count is shopId, the default SKU is salesCount and skuId, the SKU count is
    // categoryId (above 1 the spec dialog is used), and a product row has productId 1 (0 is a
    // category header row).

    public String getId() {
        // getId reads productCode, so setId and setProductCode overwrite each other.
        return productCode;
    }

    public void setId(String id) {
        this.productCode = id;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public List<ShopGroup> getSpecGroups() {
        // Returns the same list as getSpecs, which setSpecs and setSkuGroups both write.
        return specs;
    }

    public void setAlbums(List<ImageBean> albums) {
        // setAlbums and setImages share images, and setContentImages and setDetailImages share
        // detailImages.
        this.images = albums;
    }

    public void setBuyQuantity(int buyQuantity) {
        // The buy quantity is stored in productId, so it replaces any id set through setProductId.
        this.productId = buyQuantity;
    }

    public void setCartQuantity(int cartQuantity) {
        this.shopId = cartQuantity;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.subtitle = categoryTitle;
    }

    public void setContentImages(List<ImageBean> contentImages) {
        this.detailImages = contentImages;
    }

    public void setCoverImage(String coverImage) {
        this.description = coverImage;
    }

    public void setDefaultSkuId(int defaultSkuId) {
        this.skuId = defaultSkuId;
        // Writes both skuId and salesCount, so getSkuId and getSalesCount return the same value
        // afterwards, until setSkuId or setSalesCount changes one of them.
        this.salesCount = defaultSkuId;
    }

    public void setSkuCount(int skuCount) {
        this.categoryId = skuCount;
    }

    public void setSkuGroups(List<ShopGroup> skuGroups) {
        this.specs = skuGroups;
    }

    /** The summary line under the name. */
    public void setSummary(String summary) {
        // Writes title only. If setTitle is called first, setSummary replaces the title and leaves
        // the name that setTitle wrote.
        this.title = summary;
    }

    /** The category code as the cart response gives it. */
    public void setCategoryId(String categoryId) {
        // This String overload writes categoryCode, while the int overload writes categoryId, so
        // the argument type chooses the field.
        this.categoryCode = categoryId;
    }
}
