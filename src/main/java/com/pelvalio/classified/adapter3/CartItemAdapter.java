/*
 * Binds a pinned-section product list in which rows with productId 0 are section titles and all
 * other rows are products with a price, an image and cart controls. Each Product's in-cart count
 * lives in its shopId. The add and minus buttons pass an absolute target count to the context's
 * addToCart. When its callback runs, they store that target, update the number view, redraw the
 * list and call updateQuantity if the count moved. Products with categoryId above 1 go through
 * GoodsSpecDialog instead, whose result adds one via CartAnimationCallback. The context must be a
 * ProductHomeActivity.
 */
package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.bean2.Product;
import com.pelvalio.classified.bean2.ShopOrder;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.mall.activity.GoodsSpecDialog;
import com.pelvalio.classified.moudle.mall.activity.ProductHomeActivity;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.widget.scroll.PinnedSectionListView;

import java.util.List;

public class CartItemAdapter extends BaseListAdapter<Product> implements PinnedSectionListView.PinnedSection {
	
	/**
	 * Handed to every GoodsSpecDialog this adapter opens; null until setCartListener is called.
	 */
	private ShopOrder cartListener;
	
	
	public CartItemAdapter(Context context, List<Product> list) {
		super(context, list);
	}
	
	@Override
	public int getItemViewType(int position) {
		// The view type is the productId, so title rows get type 0, which is the type
		// isItemViewTypePinned pins.
		return items.get(position).productId;
	}

	@SuppressLint({ "InflateParams", "SetTextI18n" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(2131427664, null);
		}
		
		//分类标题
		TextView titleTextView = (TextView) ViewUtils.findView(convertView, 2131232335);
		LinearLayout sLayout = (LinearLayout) ViewUtils.findView(convertView, 2131231487);
		LinearLayout control_pannel = (LinearLayout) ViewUtils.findView(convertView, 2131231324);
		
		TextView nameTextView = (TextView) ViewUtils.findView(convertView, 2131232103);
		TextView priceTextView = (TextView) ViewUtils.findView(convertView, 2131232248);
		TextView numberTextView = (TextView) ViewUtils.findView(convertView, 2131232109);
		TextView specsDialogButton = (TextView) ViewUtils.findView(convertView, 2131232307);
		TextView quantityView = (TextView) ViewUtils.findView(convertView, 2131232308);
		TextView oldTextView = (TextView) ViewUtils.findView(convertView, 2131232216);
		
		ImageView imageView = (ImageView) ViewUtils.findView(convertView, 2131231299);
		ImageView minus = (ImageView) ViewUtils.findView(convertView, 2131231289);
		ImageView add = (ImageView) ViewUtils.findView(convertView, 2131231188);
		View underline = ViewUtils.findView(convertView, 2131232456);
		
		Product  pd = items.get(position);
		
		// A productId of 0 marks a section title: only its subtitle shows and the product layout
		// is hidden.
		if(pd.getProductId() == 0) {
			titleTextView.setText(pd.getSubtitle());
			titleTextView.setVisibility(View.VISIBLE);
			sLayout.setVisibility(View.GONE);
		}else {
			nameTextView.setText(pd.getName());
			// Prices are held in hundredths, so a price of 1250 becomes the string "12.5" before
			// formatMoney and the ¥ sign are applied.
			priceTextView.setText("¥"+StringUtils.formatMoney(String.valueOf(pd.getPrice()/100.0)));
			double price = pd.getOriginalPrice();
			// The struck-through original price appears only when it is positive and above the
			// price. Otherwise the view is INVISIBLE, so the row layout does not shift.
			if(price > 0 && price > pd.getPrice()) {
				oldTextView.setText("¥"+StringUtils.formatMoney(String.valueOf(price/100.0)));
				oldTextView.getPaint().setFlags(oldTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //删除线 
				oldTextView.setVisibility(View.VISIBLE);
			}else {
				oldTextView.setVisibility(View.INVISIBLE);
			}
			// Products with categoryId above 1 hide the plus/minus panel and show the spec button,
			// plus a badge with the count when it is positive.
			if(pd.getCategoryId() > 1) {
				control_pannel.setVisibility(View.GONE);
				specsDialogButton.setVisibility(View.VISIBLE);
				if(pd.shopId > 0) {
					quantityView.setVisibility(View.VISIBLE);
					quantityView.setText(String.valueOf(pd.shopId));
				}else {
					quantityView.setVisibility(View.GONE);
				}
				
			}else {
				control_pannel.setVisibility(View.VISIBLE);
				specsDialogButton.setVisibility(View.GONE);
				quantityView.setVisibility(View.GONE);
				// A count of 3 shows minus and "3"; a count of 0 shows the add button alone.
				if(pd.shopId>0) {
					numberTextView.setText(String.valueOf(pd.getShopId()));
					minus.setVisibility(View.VISIBLE);
					numberTextView.setVisibility(View.VISIBLE);
				}else {
					add.setVisibility(View.VISIBLE);
					minus.setVisibility(View.GONE);
					numberTextView.setVisibility(View.GONE);
				}
			}
			
			appConfig.loadWithTransforms(context, ImageUtils.addSuffixToFileName(pd.getDescription(),"_180_180"), imageView, 5, false, false, false, false, 2131165722);
			
			titleTextView.setVisibility(View.GONE);
			sLayout.setVisibility(View.VISIBLE);
			
			add.setOnClickListener(v->{
				// The target is fixed at tap time (a count of 2 gives 3), and the result stores it
				// instead of adding one. A result that arrives after the count has moved therefore
				// still sets 3, and the changed check skips updateQuantity when nothing moved.
				final int target = pd.getShopId()+1;
				((ProductHomeActivity) context).addToCart(pd.getProductCode(), target, pd.salesCount, result -> {
					int[] startLocation = new int[2];
			        add.getLocationInWindow(startLocation);
			        int[] targetLocation = new int[2];
    				v.getLocationInWindow(targetLocation);
			        ImageView iconView = new ImageView(context);
			        iconView.setImageResource(2131165746);
					// A count below 1 means minus and the number were hidden, so they are animated
					// in before the count rises.
					if(pd.getShopId() < 1) {
						minus.setAnimation(ToastUtil.createAddAnimation());
						minus.setVisibility(View.VISIBLE);
						numberTextView.setVisibility(View.VISIBLE);
					}
					((ProductHomeActivity) context).playAddToCartAnimation(iconView, targetLocation);
					boolean changed = pd.getShopId() != target;
					pd.setShopId(target);
					numberTextView.setText(String.valueOf(pd.shopId));
					if (changed) {
						((ProductHomeActivity) context).updateQuantity(pd.subtitle, null, 0);
					}
					notifyDataSetChanged();
				});
			});
			
			minus.setOnClickListener(v->{
				// A count of 1 gives a target of 0, which hides minus and the number with the
				// remove animation. updateQuantity gets 1 here, where the add path passes 0.
				final int target = pd.shopId-1;
				((ProductHomeActivity) context).addToCart(pd.getProductCode(), target, pd.salesCount, result -> {
					// A target below 1 means the count drops to 0, so minus and the count are
					// hidden.
					if(target < 1) {
						minus.setAnimation(ToastUtil.createRemoveAnimation());
						minus.setVisibility(View.GONE);
						numberTextView.setVisibility(View.GONE);
					}
					boolean changed = pd.getShopId() != target;
					pd.setShopId(target);
					numberTextView.setText(String.valueOf(pd.getShopId()));
					if (changed) {
						((ProductHomeActivity) context).updateQuantity(pd.subtitle, null, 1);
					}
					notifyDataSetChanged();
				});
				
			});
			
			specsDialogButton.setOnClickListener(v ->{
				// On the dialog's result, requests one more than the current count.
				// CartAnimationCallback receives the spec button, the tapped view, and this row's
				// minus and number views to update.
				GoodsSpecDialog specsDialog = new GoodsSpecDialog(context, pd, cartListener, result -> {
					((ProductHomeActivity) context).addToCart(pd.getProductCode(), pd.getShopId()+1, pd.salesCount, new CartAnimationCallback(this, specsDialogButton, v, pd, minus, numberTextView));
				});
				specsDialog.show();
			});
			
		}
		
		if(position == items.size() - 1) {
			underline.setVisibility(View.VISIBLE);
		}else {
			underline.setVisibility(View.GONE);
		}
		// Except on the last row, this check overrides the first one: the underline shows only
		// when the next row has the same productId. For productIds 0,5,5,7, row 1 shows it, row 2
		// hides it and row 3 (the last) shows it.
		if(items.size() > position + 1) {
			Product next = items.get(position + 1);
			if(next.productId == items.get(position).productId) {
				underline.setVisibility(View.VISIBLE);
			}else {
				underline.setVisibility(View.GONE);
			}
			
		}
		
		return convertView;
	}
	
	/**
	 * 设置监听器
	 */
	public void setCartListener(ShopOrder cartListener) {
		// The listener is read when the spec button is tapped, so only dialogs opened after this
		// call receive it.
		this.cartListener = cartListener;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

}
