/*
 * An overlay that switches one inflated layer between a running loading animation, a
 * connection-failure state with a refresh button, and an empty-result state. A screen calls
 * showLoading before a request, then showConnectFail, showNullInfo or a hide method when the
 * request ends. The methods after setOnRefreshListener only forward to these. A tap on the refresh
 * button reaches the screen through OnRefreshListener.onReload, whose defaults fall through to
 * onRefresh.
 */
package com.pelvalio.classified.ui.widget.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;

/**
 * 加载view
 */

public class LoadingLayout  extends RelativeLayout{
	private Context context;
	public ImageView loadingImage;
	public ImageView resultImage;
	public TextView infoNullText;
	public TextView failedText;
	public Button refreshButton;
	public RelativeLayout loadingView;
	
	/**
	 * Taken from the iv_loading image, so that image in widget_loading must hold an
	 * AnimationDrawable or the cast in initViews throws.
	 */
	public AnimationDrawable loadingAnim;
	public OnRefreshListener refreshListener;
	
	public LoadingLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public LoadingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}
	
	private void initViews(){
		// Attaching to this view makes the inflated views its children, so the findViewById calls
		// below find them.
		LayoutInflater.from(context).inflate(R.layout.widget_loading, this, true);
		loadingImage = (ImageView)findViewById(R.id.iv_loading);
		resultImage = (ImageView)findViewById(R.id.iv_result);
		infoNullText = (TextView)findViewById(R.id.tv_info_null);
		failedText = (TextView)findViewById(R.id.tv_failed);
		refreshButton = (Button) findViewById(R.id.bt_refresh);
		loadingView = (RelativeLayout)findViewById(R.id.loading_view);
		loadingAnim = (AnimationDrawable) loadingImage.getDrawable();
		// This listener is replaced at once by retry(), which installs the one that hides the
		// failure views and calls the refresh listener.
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				retry();
			}
		});
		retry();
		
	}
	
//	开始加载动画
	public void showLoading(){
		// Clears any earlier failure or empty state before the spinner starts, so showLoading can
		// follow either.
		loadingView.setVisibility(View.VISIBLE);
		resultImage.setVisibility(View.INVISIBLE);
		infoNullText.setVisibility(View.INVISIBLE);
		failedText.setVisibility(View.INVISIBLE);
		refreshButton.setVisibility(View.INVISIBLE);
		loadingImage.setVisibility(View.VISIBLE);
		loadingAnim.start();
	}
	
//	停止加载动画
	public void stopLoadingAnim(){
		loadingImage.setVisibility(View.INVISIBLE);
		loadingAnim.stop();
	}
	
//	不显示加载界面
	public void hideLoadingView(){
		loadingView.setVisibility(View.INVISIBLE);
	}
//	显示连接失败
	public void showConnectFail(){
		// Makes the layer visible again in case hideLoadingView ran earlier; only this state shows
		// the refresh button.
		loadingView.setVisibility(View.VISIBLE);
		stopLoadingAnim();
		failedText.setVisibility(View.VISIBLE);
		resultImage.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.VISIBLE);
		resultImage.setImageResource(R.drawable.connect_fail);
	}
	
//	显示无此数据
	public void showNullInfo(){
		stopLoadingAnim();
		loadingView.setVisibility(View.VISIBLE);
		infoNullText.setVisibility(View.VISIBLE);
		resultImage.setVisibility(View.VISIBLE);
		resultImage.setImageResource(R.drawable.null_info);
	}
	
	public void retry(){
		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
//				隐藏失败提示并通知刷新
				failedText.setVisibility(View.INVISIBLE);
				resultImage.setVisibility(View.INVISIBLE);
				refreshButton.setVisibility(View.INVISIBLE);
				// The spinner is not restarted here, so the listener picks the next state; with no
				// listener the tap only hides the failure views.
				if (refreshListener!=null) {
					refreshListener.onReload();
				}
			
			}
		});
	}
	
//	显示搜索为空
	public void showSearchNull(){
		// Only swaps the picture and leaves visibility alone, so it must come after showNullInfo,
		// which sets its own image.
		resultImage.setImageResource(R.drawable.search_null);
	}
	
	
	public void setTv_info_null(String text){
		infoNullText.setText(text);
	}
	
	
	public void setOnRefreshListener(OnRefreshListener refreshListener){
		this.refreshListener = refreshListener;
	}
	
	// The screens reach the states above under these names too.

	/** Data has arrived: the loading layer is hidden. */
	public void showContent(){
		stopLoadingAnim();
		hideLoadingView();
	}

	/**
	 * Hides the layer but leaves the animation running; finishLoading and hideLoading do the
	 * reverse.
	 */
	public void hide(){
		hideLoadingView();
	}

	public void finishLoading(){
		stopLoadingAnim();
	}

	public void hideLoading(){
		stopLoadingAnim();
	}

	public void showError(){
		showConnectFail();
	}

	public void showEmpty(){
		showNullInfo();
	}

	public void showNoData(){
		showNullInfo();
	}

	/**
	 * A screen whose list also has an onRefresh (pull to refresh) takes the retry tap under
	 * onReload or onRetry; any other screen gets it as onRefresh.
	 */
	public interface OnRefreshListener{
		public void onRefresh();

		default void onRetry() {
			onRefresh();
		}

		default void onReload() {
			onRetry();
		}
	}
}
