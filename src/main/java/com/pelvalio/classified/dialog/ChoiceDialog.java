/*
 * Shows a caller-supplied content view as a dialog whose width, background and placement come from
 * a position string. It also wires whichever confirm, cancel, message and list views that content
 * contains. Callers fill a Builder, and create() copies its values into a new dialog at
 * construction, so later setter calls on the Builder never reach a dialog already created, and the
 * Builder can be reused. onCreate does all the view wiring, and clicks and list taps route back
 * through onClick and onItemClick to the listeners. The static current reference follows the
 * started dialog, so dismissCurrent can close it from anywhere.
 */
package com.pelvalio.classified.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

public class ChoiceDialog  extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Layout key read in onCreate: "center", "expert" and "bottom" have their own sizing, while
	 * null or any other value, such as the "main" used by callers, gets the 70% default.
	 */
	private String position;
	
	private String message;
	
	private View contentView;
	
	private BaseListAdapter adapter;
	
	private boolean cancelable ;
	
	/**
	 * Copied from Builder.cancelHidden; when true, onCreate hides the cancel button.
	 */
	private boolean ishidden;
	
	private boolean dividerHidden;
	
	/**
	 * A colour or background value of 0 means the layout's own value is kept, because onCreate
	 * applies only non-zero values.
	 */
	private int cancelTextColor;
	
	private int confirmTextColor;
	
	private int cancelBackground;
	
	private int confirmBackground;
	
	private ConfirmListener confirmListener;
	
	private CancelListener cancelListener;
	
	private ItemSelectListener itemListener;

	/** The dialog shown last; dismissCurrent closes it if it is still showing. */
	private static ChoiceDialog current;

	/**
	 * Dismisses the recorded dialog if it is still showing and clears the reference either way, so
	 * a second call does nothing.
	 */
	public static void dismissCurrent() {
		if (current != null && current.isShowing()) {
			current.dismiss();
		}
		current = null;
	}

	/**
	 * Records this dialog each time its window starts, so a dialog shown again after a stop is
	 * tracked again.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		current = this;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears current only while it still points here, so stopping an older dialog after a
		// newer one started keeps the newer reference.
		if (current == this) {
			current = null;
		}
	}

	/**
	 * Copies every Builder value but keeps no reference to the Builder, and every instance gets
	 * the R.style.Dialog theme.
	 */
	public ChoiceDialog(Builder builder) {
		  super(builder.context, R.style.Dialog);
		  this.contentView = builder.contentView;
		  this.adapter=builder.adapter;
		  this.cancelable = builder.cancelable;
		  this.position=builder.position;
		  this.message=builder.message;
		  this.dividerHidden=builder.dividerHidden;
		  this.ishidden=builder.cancelHidden;
		  this.cancelTextColor=builder.cancelTextColor;
		  this.confirmTextColor=builder.confirmTextColor;
		  this.cancelBackground=builder.cancelBackground;
		  this.confirmBackground=builder.confirmBackground;
		  this.confirmListener= builder.confirmListener;
		  this.cancelListener = builder.cancelListener;
		  this.itemListener= builder.itemListener;
	}

	/**
	 * Each listener runs before dismiss(), and the dialog closes whether or not a listener was
	 * set; clicks from any other view id are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm : 
			if(confirmListener!=null) {
				confirmListener.onConfirm();
			}
			this.dismiss();
			break;
		case R.id.cancel :
			if(cancelListener!=null) {
				cancelListener.onCancel();
			}
			this.dismiss();
			break;
		}
	}
	
	@SuppressLint({ "ResourceType", "ResourceType" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
		this.setContentView(contentView);
		// The same flag governs back press and outside touch, and it is false unless the Builder
		// sets it.
		this.setCanceledOnTouchOutside(cancelable);
		this.setCancelable(cancelable);
		Window window = this.getWindow();
		Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width is a fraction of the display width. On a 1080-pixel display, "center" gives
		// (int)(1080*0.3)=324, "expert" gives 972, "bottom" gives the full 1080 and the default
		// branch gives 756. Only "center" removes the dim behind the dialog. Only "bottom" anchors
		// to the bottom edge with its own animation and sets no background drawable.
		if(position!=null){
			switch(position){
			case "center":
				window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				window.setBackgroundDrawableResource(R.drawable.rc2);
				lp.width = (int) (d.getWidth() * 0.3); // 宽度为屏幕的30%
				break;
			case "expert":
				window.setBackgroundDrawableResource(R.drawable.rc3);
				lp.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕的90%
				break;
			case "bottom":
				lp.width = d.getWidth() * 1; // 宽度为屏幕的100%
				window.setWindowAnimations(R.style.Dlg_Anima_ButtomInOut); //设置窗口弹出动画
				window.setGravity(Gravity.BOTTOM);
				break;
			default:
				window.setBackgroundDrawableResource(R.drawable.rc1);
				lp.width = (int) (d.getWidth() * 0.7); // 宽度为屏幕的70%
			}
		}else{
			window.setBackgroundDrawableResource(R.drawable.rc1);
			lp.width = (int) (d.getWidth() * 0.7); // 宽度为屏幕的70%
		}
		
		// The changed attributes take effect only once they are written back to the window.
		window.setAttributes(lp);
		
		// Any of these views may be absent from the supplied content view, so the blocks below
		// test for null before using them.
		View confirmButton = contentView.findViewById(R.id.confirm); 
		
		View cancelButton = contentView.findViewById(R.id.cancel); 
		
		TextView messageTextView = ((TextView) contentView.findViewById(R.id.message));
		
		ListView listView = ((ListView) contentView.findViewById(R.id.list));
		
		if (confirmButton!=null) {
			confirmButton.setOnClickListener(new SafeClickListener(this));
		}
		
		if (cancelButton!=null) {
			cancelButton.setOnClickListener(new SafeClickListener(this));
			// Visibility is set in both branches, so the layout's default never decides it.
			if(ishidden){
				cancelButton.setVisibility(View.GONE);
			}else{
				cancelButton.setVisibility(View.VISIBLE);
			}
			if(cancelBackground!=0){
				cancelButton.setBackgroundResource(cancelBackground);
			}
			if(confirmBackground!=0){
				confirmButton.setBackgroundResource(confirmBackground);
			}
			if(cancelTextColor !=0 && cancelButton instanceof TextView){
				((TextView)cancelButton).setTextColor(cancelTextColor);
			}
			if(confirmTextColor !=0 && confirmButton instanceof TextView){
				((TextView)confirmButton).setTextColor(confirmTextColor);
			}
		}
		
		if (listView != null) {
			listView.setAdapter(adapter);
			// A hidden divider is just given height 0; otherwise it is redrawn in the app line
			// colour, with its height taken from a dimension resource.
			if(dividerHidden){
				listView.setDividerHeight(0);
			}else{
				listView.setDivider(new ColorDrawable( ContextCompat.getColor(getContext(),R.color.app_line)));
				listView.setDividerHeight(getContext().getResources().getDimensionPixelSize(R.dimen.linedivider));
			}
			listView.setOnItemClickListener(new SafeItemClickListener(this));
		}
		
		// The message view is made visible only when both the text and the view exist; otherwise
		// it keeps its inflated visibility.
		if (message != null && messageTextView != null) {
			messageTextView.setVisibility(View.VISIBLE);
			messageTextView.setText(message);
		}
		
	}

	
	/**
	 * List taps act only when an item listener is set. The dialog is dismissed first, and onSelect
	 * then receives the tapped row index, which callers use as the index into their item list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (itemListener != null) {
			dismiss();
			itemListener.onSelect(position);
			if(ishidden && position==adapter.getCount()-1){
				dismiss();
			}
		}
	}

	/**
	 * Collects settings for ChoiceDialog, and every setter returns the Builder for chaining. Unset
	 * fields keep Java defaults: null position, content and listeners, false flags and 0 colours.
	 */
	public static class Builder {
		
		private Context context;
		
		private String position;
		
		private String message;
		
		private View contentView;
		
		private BaseListAdapter adapter;
		
		private boolean cancelable ;
		
		private boolean dividerHidden;
		
		private boolean cancelHidden=false;
		
		private int confirmTextColor;
		
		private int cancelTextColor;
		
		private int confirmBackground;
		
		private int cancelBackground;
		
		private ConfirmListener confirmListener;
		
		private CancelListener cancelListener;
		
		private ItemSelectListener itemListener;
		
		
		public Builder(Context context) {
			this.context = context;
		}

		public ChoiceDialog create() {
			return new ChoiceDialog(this);
		}

		public Builder setConfirmListener(ConfirmListener listener) {
			confirmListener=listener;
			return this;
		}
		
		public Builder setCancelListener(CancelListener listener) {
			cancelListener=listener;
			return this;
		}
		
		public Builder setItemListener(ItemSelectListener listener) 
		{
			itemListener=listener;
			return this;
		}
		
		public Builder setContentView(View contentView) 
		{
			this.contentView = contentView;
			return this;
		}
		
		/**
		 * Alias of setPosition; both write the same field.
		 */
		public Builder setStyle(String position) {
			return setPosition(position);
		}

		public Builder setAdapter(BaseListAdapter adapter) {
			this.adapter = adapter;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}
		
		public Builder setDividerHidden(boolean hidden) {
			this.dividerHidden = hidden;
			return this;
		}
		
		public Builder setPosition(String position) {
			this.position=position;
			return this;
		}
		
		public Builder setCancelHidden(boolean hidden) {
			this.cancelHidden=hidden;
			return this;
		}
		
		public Builder setCancelTextColor(int cancelTextColor) {
			this.cancelTextColor=cancelTextColor;
			return this;
		}
		
		public Builder setConfirmTextColor(int confirmTextColor) {
			this.confirmTextColor=confirmTextColor;
			return this;
		}
	}
	
}
