/*
 * Lets the user pick a product's SKU from up to two spec dimensions and change that SKU's cart
 * quantity. The constructor stores the product, its spec tags and the cart, then initViews splits
 * the tags into two lists by type. Each list's tag adapter has a selection listener that enables
 * only the tags of the other list that combine with the chosen one, and initViews then calls
 * refreshSelection. refreshSelection resolves the chosen pair to a skuId and prices, and
 * updatePrices shows them with the cart count for that SKU. The add, increase and decrease buttons
 * send the new quantity through the host activity's addToCart and change count only in its
 * callback.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.adapter3.SelectableTagAdapter;
import com.pelvalio.classified.bean2.OrderItem;
import com.pelvalio.classified.bean2.Product;
import com.pelvalio.classified.bean2.ShopGroup;
import com.pelvalio.classified.bean2.ShopOrder;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.flowlayout.FlowLayoutManager;
import com.pelvalio.classified.widget.scroll.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品SKU
 */

public class GoodsSpecDialog extends Dialog implements View.OnClickListener {

    /**
     * Host context; initViews casts it to Activity, and onClick casts it to ProductHomeActivity or
     * otherwise ProductDetailActivity, so it must be one of those two.
     */
    private Context context;
    private Product productInfo;
    /**
     * Spec tags from the product; each tag's getItems holds entries whose spec name is compared
     * with the names of tags in the other list.
     */
    private List<ShopGroup> specGroups;

    private TextView priceText;
    private TextView originalPriceText;
    private TextView addButton;
    private TextView countText;
    private ImageView increaseButton;
    private ImageView decreaseButton;
    private LinearLayout counterLayout;

    /**
     * Section titles; each ends up as the group name of the last tag of its type, because the
     * partition loop overwrites it for every tag.
     */
    private String firstGroupName;
    private String secondGroupName;

    private SelectableTagAdapter firstGroupAdapter;
    private SelectableTagAdapter secondGroupAdapter;

    /**
     * Names of the first selected tag in each list, written by refreshSelection; they keep their
     * last value when nothing is selected.
     */
    private String selectedSpecName1;
    private String selectedSpecName2;

    /**
     * SKU resolved by refreshSelection; it is sent to addToCart and matched against cart items in
     * updatePrices.
     */
    private int skuId;

    /**
     * Prices in hundredths, divided by 100 for display: 1999 becomes "19.99" before formatting.
     */
    private double price;
    private double originalPrice;

    /**
     * Displayed quantity of the current SKU in the cart. It is changed only in addToCart callbacks
     * and by updatePrices, and increase stops at 99.
     */
    private int count;

    /**
     * Cart snapshot, replaced by each addToCart result and read by updatePrices.
     */
    private ShopOrder cartInfo;

    @SuppressLint("SetTextI18n")
    private void initViews() {
        setContentView(R.layout.spec_layout);
        setCanceledOnTouchOutside(true);
        addButton = findViewById(R.id.add_button);
        originalPriceText = findViewById(R.id.original_price_text);
        priceText = findViewById(R.id.price_text);
        countText = findViewById(R.id.count_text);
        increaseButton = findViewById(R.id.increase_button);
        decreaseButton = findViewById(R.id.decrease_button);
        counterLayout = findViewById(R.id.counter_layout);


        // The spec area is fixed at half the screen height; the cast requires the context to be an
        // Activity.
        ScrollView scrollView = findViewById(R.id.scrollView);
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        layoutParams.height = ToastUtil.getScreenHeight((Activity) context) / 2;
        scrollView.setLayoutParams(layoutParams);

        TextView nameText = findViewById(R.id.name_text);
        ImageView closeButton = findViewById(R.id.close_button);
        TextView firstGroupTitle = findViewById(R.id.first_group_title);
        TextView secondGroupTitle = findViewById(R.id.second_group_title);
        RecyclerView firstGroupRv = findViewById(R.id.first_group_rv);
        RecyclerView secondGroupRv = findViewById(R.id.second_group_rv);

        // Both flow layouts refuse vertical scrolling and nested scrolling is off, so each tag
        // list lays out at full height and the surrounding ScrollView does all scrolling.
        FlowLayoutManager layoutManager1 = new FlowLayoutManager() {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        firstGroupRv.setNestedScrollingEnabled(false);
        firstGroupRv.setHasFixedSize(true);
        firstGroupRv.setFocusable(false);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(ToastUtil.dp2px(context, 5.0F));
        firstGroupRv.addItemDecoration(itemDecoration);
        firstGroupRv.setLayoutManager(layoutManager1);

        FlowLayoutManager layoutManager2 = new FlowLayoutManager() {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        secondGroupRv.setNestedScrollingEnabled(false);
        secondGroupRv.setHasFixedSize(true);
        secondGroupRv.setFocusable(false);
        SpaceItemDecoration itemDecoration2 = new SpaceItemDecoration(ToastUtil.dp2px(context, 5.0F));
        secondGroupRv.addItemDecoration(itemDecoration2);
        secondGroupRv.setLayoutManager(layoutManager2);

        nameText.setText(productInfo.getName());
        // Until a SKU is resolved, the product's own price is shown, also in hundredths.
        priceText.setText(StringUtils.formatPrice(String.valueOf(productInfo.getPrice() / 100.)));

        List<ShopGroup> groupOne = new ArrayList<>();
        List<ShopGroup> groupTwo = new ArrayList<>();

        // Tags of type 1 form the first dimension; every other type value goes to the second.
        for (ShopGroup group : specGroups) {
            if (group.getType() == 1) {
                firstGroupName = group.getGroupName();
                groupOne.add(group);
            } else {
                secondGroupName = group.getGroupName();
                groupTwo.add(group);
            }
        }

        // Restores constraints for a tag already selected. Every second-list tag is disabled, then
        // re-enabled only if some item of the selected tag has a spec name equal to its name. For
        // example, selected "Red" holding items "S" and "M" leaves only "S" and "M" enabled.
        for (int i = 0; i < groupOne.size(); i++) {
            if (groupOne.get(i).isSelected()) {
                ShopGroup currentGroupOne = groupOne.get(i);

                for (ShopGroup groupItem : groupTwo) {
                    groupItem.setEnabled(false);
                }

                for (ShopGroup wrongGroupTwo : groupTwo) {
                    for (OrderItem groupOneItem : currentGroupOne.getItems()) {
                        if (groupOneItem.getSpecName().equals(wrongGroupTwo.getName())) {
                            wrongGroupTwo.setEnabled(true);
                            break;
                        }
                    }
                }
            }
        }

        // Same narrowing in the other direction; it touches only first-list tags, so it does not
        // undo the previous pass.
        for (int i = 0; i < groupTwo.size(); i++) {
            if (groupTwo.get(i).isSelected()) {
                ShopGroup currentGroupTwo = groupTwo.get(i);

                for (ShopGroup groupOneItem : groupOne) {
                    groupOneItem.setEnabled(false);
                }

                for (ShopGroup wrongGroupOne : groupOne) {
                    for (OrderItem groupTwoItem : currentGroupTwo.getItems()) {
                        if (groupTwoItem.getSpecName().equals(wrongGroupOne.getName())) {
                            wrongGroupOne.setEnabled(true);
                            break;
                        }
                    }
                }
            }
        }

        firstGroupAdapter = new SelectableTagAdapter(context, groupOne);
        // On select, narrows the second list to the tags compatible with the chosen one; on
        // deselect, every second-list tag is enabled again. The second adapter is then redrawn and
        // refreshSelection re-resolves the SKU. The lambda reads secondGroupAdapter when it runs,
        // after the assignment below.
        firstGroupAdapter.setSelectListener((isSelected, pos) -> {
            ShopGroup currentGroup = groupOne.get(pos);
            if (isSelected) {
                for (ShopGroup groupItem : groupTwo) {
                    groupItem.setEnabled(false);
                }

                for (ShopGroup wrongGroupTwo : groupTwo) {
                    for (OrderItem groupOneItem : currentGroup.getItems()) {
                        if (groupOneItem.getSpecName().equals(wrongGroupTwo.getName())) {
                            wrongGroupTwo.setEnabled(true);
                            break;
                        }
                    }
                }
            } else {
                for (ShopGroup wrongGroupTwo : groupTwo) {
                    wrongGroupTwo.setEnabled(true);
                }
            }
            secondGroupAdapter.notifyDataSetChanged();
            refreshSelection(groupOne, groupTwo);
        });
        secondGroupAdapter = new SelectableTagAdapter(context, groupTwo);
        // Mirror of the first listener, narrowing or re-enabling the first list and redrawing its
        // adapter.
        secondGroupAdapter.setSelectListener((isSelected, pos) -> {
            ShopGroup currentGroup = groupTwo.get(pos);
            if (isSelected) {
                for (ShopGroup groupItem : groupOne) {
                    groupItem.setEnabled(false);
                }

                for (ShopGroup wrongGroupOne : groupOne) {
                    for (OrderItem groupTwoItem : currentGroup.getItems()) {
                        if (groupTwoItem.getSpecName().equals(wrongGroupOne.getName())) {
                            wrongGroupOne.setEnabled(true);
                            break;
                        }
                    }
                }
                firstGroupAdapter.notifyDataSetChanged();
            } else {
                for (ShopGroup wrongGroupOne : groupOne) {
                    wrongGroupOne.setEnabled(true);
                }
                firstGroupAdapter.notifyDataSetChanged();
            }
            refreshSelection(groupOne, groupTwo);
        });

        firstGroupRv.setAdapter(firstGroupAdapter);
        secondGroupRv.setAdapter(secondGroupAdapter);

        firstGroupTitle.setText(firstGroupName);
        secondGroupTitle.setText(secondGroupName);

        // Resolves the SKU for preselected tags, so price and cart state are right when the dialog
        // first shows.
        refreshSelection(groupOne, groupTwo);

        closeButton.setOnClickListener(new SafeClickListener(this));
        addButton.setOnClickListener(new SafeClickListener(this));
        increaseButton.setOnClickListener(new SafeClickListener(this));
        decreaseButton.setOnClickListener(new SafeClickListener(this));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                dismiss();
                break;
            // Adding shows the counter with "1" and then falls through to the increase case, so
            // the first unit goes through the same request path.
            case R.id.add_button:
                counterLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                countText.setText("1");
                // falls through to add the first item
            case R.id.increase_button:
                // The quantity is capped at 99; a tap at the cap is ignored.
                if (count == 99) {
                    return;
                }
                // The requested quantity is count + 1 (2 gives 3). count itself changes only when
                // the callback runs, so the view keeps the old number until the host reports back.
                if (context instanceof ProductHomeActivity) {
                    ((ProductHomeActivity) context).addToCart(productInfo.getId(), count + 1, skuId, result -> {
                        cartInfo = (ShopOrder) result.getMessage();
                        // A count still at 0 means this is the first unit, so the decrease button
                        // animates in and the count text appears.
                        if (count < 1) {
                            decreaseButton.setAnimation(ToastUtil.createShowAnimation());
                            decreaseButton.setVisibility(View.VISIBLE);
                            countText.setVisibility(View.VISIBLE);
                        }
                        // After the count changes, the host's updateQuantity receives 0 here,
                        // while the decrease path passes 1.
                        count++;
                        countText.setText(String.valueOf(count));
                        ((ProductHomeActivity) this.context).updateQuantity(productInfo.subtitle, productInfo.getId(), 0);
                    });
                } else {
                    ((ProductDetailActivity) context).addToCart(productInfo.getId(), count + 1, skuId, result -> {
                        cartInfo = (ShopOrder) result.getMessage();
                        if (count < 1) {
                            decreaseButton.setAnimation(ToastUtil.createShowAnimation());
                            decreaseButton.setVisibility(View.VISIBLE);
                            countText.setVisibility(View.VISIBLE);
                        }
                        count++;
                        countText.setText(String.valueOf(count));
                        ((ProductDetailActivity)  context).updateQuantity(productInfo.getId(), 0);
                    });
                }
                break;
            // Decrease sends count - 1 as the new quantity. When the callback brings count to 0,
            // the counter is hidden and the add button returns.
            case R.id.decrease_button:
                if (context instanceof ProductHomeActivity) {
                    ((ProductHomeActivity) context).addToCart(productInfo.getId(), count - 1, skuId, result -> {
                        cartInfo = (ShopOrder) result.getMessage();
                        count--;
                        countText.setText(String.valueOf(count));
                        if (count == 0) {
                            counterLayout.setVisibility(View.GONE);
                            addButton.setVisibility(View.VISIBLE);
                        }
                        ((ProductHomeActivity) this.context).updateQuantity(productInfo.subtitle, productInfo.getId(), 1);
                    });
                } else {
                    ((ProductDetailActivity) context).addToCart(productInfo.getId(), count - 1, skuId, result -> {
                        cartInfo = (ShopOrder) result.getMessage();
                        count--;
                        countText.setText(String.valueOf(count));
                        if (count == 0) {
                            counterLayout.setVisibility(View.GONE);
                            addButton.setVisibility(View.VISIBLE);
                        }
                        ((ProductDetailActivity) context).updateQuantity(productInfo.getId(), 1);
                    });
                }
                break;
        }
    }

    /**
     * Fields are set before initViews because it reads context, productInfo, specGroups and
     * cartInfo.
     */
    public GoodsSpecDialog(Context context, Product productInfo, ShopOrder cartInfo, PluginResultCallback callback) {
        this(context, R.style.dialog_full_style);
        this.specGroups = productInfo.getSpecGroups();
        this.context = context;
        this.productInfo = productInfo;
        this.cartInfo = cartInfo;
        initViews();
    }

    private GoodsSpecDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window spans the full display width, stays opaque, dims what is behind it to 0.7 and
        // is centered.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 1.0);
        lp.alpha = 1.0f;
        lp.dimAmount = 0.7f;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);
    }

    @SuppressLint("SetTextI18n")
    private void updatePrices() {
        // Scans cart items for the current SKU: a match shows the counter with that item's count
        // and stops the scan. Each non-matching item before a match resets count to 0 and shows
        // the add button. With SKUs 5 and 7 and skuId 7, SKU 5 resets the count, then SKU 7 loads
        // its count. With no match count ends at 0; with an empty cart count and buttons are left
        // as they were.
        if (cartInfo.getItems().size() > 0) {
            for (ShopOrder.OrderItem item : cartInfo.getItems()) {
                if (item.getSkuId() == skuId) {
                    addButton.setVisibility(View.GONE);
                    counterLayout.setVisibility(View.VISIBLE);
                    count = item.getCount();
                    countText.setText(String.valueOf(count));
                    break;
                }
                count = 0;
                addButton.setVisibility(View.VISIBLE);
                counterLayout.setVisibility(View.GONE);
            }
        }
        priceText.setText(StringUtils.formatPrice(String.valueOf(price / 100.)));
        // The original price appears struck through with a ¥ prefix only when it is positive and
        // above the current price; 2999 over 1999 shows "¥29.99".
        if (originalPrice > 0 && originalPrice > price) {
            originalPriceText.setVisibility(View.VISIBLE);
            originalPriceText.setText("¥" + StringUtils.formatPrice(String.valueOf(originalPrice / 100.)));
            originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            originalPriceText.setVisibility(View.GONE);
        }
        // Re-enables the add button with its primary background, undoing the gray state
        // refreshSelection sets when no SKU is resolved.
        addButton.setBackgroundResource(R.drawable.shape_radius_primary_2);
        addButton.setEnabled(true);
    }

    @SuppressLint("SetTextI18n")
    private void refreshSelection(List<ShopGroup> groupOne, List<ShopGroup> groupTwo) {
        // Only the first selected tag in each list counts.
        boolean hasGroupOne = false;
        boolean hasGroupTwo = false;
        for (ShopGroup selectedGroup : groupOne) {
            if (selectedGroup.isSelected()) {
                hasGroupOne = true;
                selectedSpecName1 = selectedGroup.getName();
                break;
            }
        }
        for (ShopGroup selectedGroup : groupTwo) {
            if (selectedGroup.isSelected()) {
                hasGroupTwo = true;
                selectedSpecName2 = selectedGroup.getName();
                break;
            }
        }
        // With no second-list tags, the selected first-list tag's items supply the SKU; if it
        // holds several items, the last one wins.
        if (groupTwo.size() == 0 && hasGroupOne) {
            for (ShopGroup group : groupOne) {
                if (group.getName().equals(selectedSpecName1)) {
                    for (OrderItem item : group.getItems()) {
                        skuId = item.getSkuId();
                        price = item.getPrice();
                        originalPrice = item.getOriginalPrice();
                        // The resolved SKU is also written back into the Product passed in by the
                        // caller.
                        productInfo.setSkuId(skuId);
                    }
                }
            }
            updatePrices();
        } else if (groupOne.size() == 0 && hasGroupTwo) {
            for (ShopGroup group : groupTwo) {
                if (group.getName().equals(selectedSpecName2)) {
                    for (OrderItem item : group.getItems()) {
                        skuId = item.getSkuId();
                        price = item.getPrice();
                        originalPrice = item.getOriginalPrice();
                        productInfo.setSkuId(skuId);
                    }
                }
            }
            updatePrices();
        } else if (hasGroupOne && hasGroupTwo) {
            for (ShopGroup group : groupTwo) {
                if (group.getName().equals(selectedSpecName2)) {
                    for (OrderItem item : group.getItems()) {
                        if (item.getSpecName().equals(selectedSpecName1)) {
                            skuId = item.getSkuId();
                            price = item.getPrice();
                            originalPrice = item.getOriginalPrice();
                            productInfo.setSkuId(skuId);
                        }
                    }
                }
            }
            updatePrices();
        } else {
            addButton.setEnabled(false);
            addButton.setBackgroundResource(R.drawable.shape_radius_gray);
            addButton.setVisibility(View.VISIBLE);
            counterLayout.setVisibility(View.GONE);
        }
    }
}
