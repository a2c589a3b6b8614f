/*
 * Inflates the bottom action bar of a detail screen and shows its button groups according to a
 * numeric status or to recruitment settings. Each tracked button's click goes through one onClick
 * switch to the registered OnBottomDetailClickListener. Two helpers act directly:
 * showPublishDialog opens a call dialog and records the call in call history, and openChat opens
 * the chat or login screen. Each update method first hides the groups, then shows the ones that
 * apply.
 */
package com.pelvalio.classified.ui.widget.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.core.db.dao.CallHistoryDao;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.message.bean.ChatMsgData;
import com.pelvalio.classified.bean.common.ItemBean;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.activity.my.MessageChatActivity;
import com.pelvalio.classified.ui.widget.dialog.CircleDialog;

public class DetailsBottomLayout extends RelativeLayout implements View.OnClickListener{

    /**
     * The outer container; updateRecruitStatus can hide it, and nothing in this class shows it
     * again.
     */
    private LinearLayout bottomLayout;
    //发布中
    private LinearLayout publishedLayout;
    //客服交流
    private LinearLayout contactLayout;
    //重新编辑
    private LinearLayout reeditLayout;
    //已删除
    private LinearLayout deletedLayout;
    //审核中
    private LinearLayout auditingLayout;
    //审核中需要删除
    private LinearLayout auditingDeleteLayout;

	//招聘
	private LinearLayout recruitBottomLayout;
    //分割线
    private View generalizeView,completeView,phoneView,recruitPhoneView;
    /**
     * Divider that is shown and hidden together with modifyLayout.
     */
    private View modifyLine;
    //删除布局
    private RelativeLayout deleteLayout;
    //修改布局
    private RelativeLayout modifyLayout;
    //完成布局
    private RelativeLayout completeLayout;
    //置顶布局
    private RelativeLayout generalizeLayout;
    private RelativeLayout callLayout,chatLayout;

	//招聘
	private RelativeLayout recruitCallLayout, recruitChatLayout,applyPositionLayout;

    private TextView deleteTextView;
    private TextView republishTextView;

    /**
     * Receives every button click; while it is null, all clicks are dropped.
     */
    private OnBottomDetailClickListener bottomDetailClickListener;

    public DetailsBottomLayout(Context context) {
        super(context);
        initView(context);
    }

    public DetailsBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailsBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates into this view itself, so the lookups below search the inflated children. Each id
     * given a listener must exist in that layout, or its setOnClickListener call throws a
     * NullPointerException.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.item_bottom_details_operate,this,true);

        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

        publishedLayout = (LinearLayout) findViewById(R.id.published_layout);
        contactLayout = (LinearLayout) findViewById(R.id.contact_layout);
        reeditLayout = (LinearLayout)findViewById(R.id.reedit_layout);
        deletedLayout = (LinearLayout)findViewById(R.id.deleted_layout);
        auditingLayout = (LinearLayout)findViewById(R.id.auditing_layout);
        auditingDeleteLayout = (LinearLayout)findViewById(R.id.auditing_delete);

		//招聘
		recruitBottomLayout = (LinearLayout) findViewById(R.id.recruit_bottom);

        generalizeView = findViewById(R.id.view_generalize);
        completeView = findViewById(R.id.view_complete);
        phoneView = findViewById(R.id.view_phone);
		recruitPhoneView = findViewById(R.id.view_recruitPhone);

        modifyLine = findViewById(R.id.line_modify);

        deleteLayout = (RelativeLayout) findViewById(R.id.details_delete);
        modifyLayout = (RelativeLayout) findViewById(R.id.details_modify);
        completeLayout = (RelativeLayout)findViewById(R.id.details_complete);
        generalizeLayout = (RelativeLayout)findViewById(R.id.details_generalize);
        callLayout = (RelativeLayout)findViewById(R.id.layout_call);
        chatLayout = (RelativeLayout)findViewById(R.id.layout_chat);

        deleteTextView = (TextView) findViewById(R.id.tv_delete);
        republishTextView = (TextView) findViewById(R.id.tv_republish);

		recruitBottomLayout = (LinearLayout) findViewById(R.id.recruit_bottom);
		recruitCallLayout = (RelativeLayout) findViewById(R.id.recruit_call);
		recruitChatLayout = (RelativeLayout) findViewById(R.id.recruit_chat);
		applyPositionLayout = (RelativeLayout) findViewById(R.id.apply_position);

        // All buttons share this view as their listener, and onClick tells them apart by view id.
        deleteLayout.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
        completeLayout.setOnClickListener(this);
        generalizeLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);

        deleteTextView.setOnClickListener(this);
        republishTextView.setOnClickListener(this);

        auditingDeleteLayout.setOnClickListener(this);

		//招聘
		recruitCallLayout.setOnClickListener(this);
		recruitChatLayout.setOnClickListener(this);
		applyPositionLayout.setOnClickListener(this);
	}

    /**
     * A status other than 0, 1, 10, 11, 12 or 13 leaves every group hidden.
     */
    public void updateStatus(int status,boolean isMyself){
        hideAllLayouts();
        switch (status){
            case 0:
            case 11:
                 publishedLayout.setVisibility(View.VISIBLE);
                 // With isMyself true, the modify entry and its divider are hidden; with false,
                 // they are shown.
                 if(isMyself){
                     modifyLine.setVisibility(View.GONE);
                     modifyLayout.setVisibility(View.GONE);
                 }else {
                     modifyLine.setVisibility(View.VISIBLE);
                     modifyLayout.setVisibility(View.VISIBLE);
                 }
                 break;
            case 1:
                //待修改
                reeditLayout.setVisibility(View.VISIBLE);
                break;
            case 10:
                //审核中
                auditingLayout.setVisibility(View.VISIBLE);
                break;
            case 12:
                 //已完成
                 publishedLayout.setVisibility(View.VISIBLE);
                 // hideAllLayouts doesn't reset these child views, so once hidden here they stay
                 // hidden through later updateStatus calls, including calls with status 0 or 11.
                 completeLayout.setVisibility(View.GONE);
                 generalizeLayout.setVisibility(View.GONE);
                 completeView.setVisibility(View.GONE);
                 generalizeView.setVisibility(View.GONE);
                break;
            case 13:
                //已删除
                deletedLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

	/**
	 * cv_type 0 can show the contact group, and any other value the recruitment group. Either
	 * appears only when isMyself is false and is_certified is not 1; in every other case the whole
	 * bar is hidden.
	 */
	public void updateRecruitStatus(int cv_type,boolean isMyself,int is_certified){
		hideAllLayouts();
		if(cv_type == 0){
			if(isMyself){
				bottomLayout.setVisibility(View.GONE);
			}else {
				if(is_certified!=1){
					contactLayout.setVisibility(View.VISIBLE);
				}else {
					bottomLayout.setVisibility(View.GONE);
				}
			}
		}else {
			if(isMyself){
				bottomLayout.setVisibility(View.GONE);
			}else {
				if(is_certified!=1)
					recruitBottomLayout.setVisibility(View.VISIBLE);
				else
					bottomLayout.setVisibility(View.GONE);
			}
		}
	}

    /**
     * Hides only the six groups. Child entries and bottomLayout keep whatever visibility earlier
     * calls gave them, so hiding bottomLayout in updateRecruitStatus is never undone here.
     */
    private void hideAllLayouts(){
        publishedLayout.setVisibility(View.GONE);
        contactLayout.setVisibility(View.GONE);
        reeditLayout.setVisibility(View.GONE);
        deletedLayout.setVisibility(View.GONE);
        auditingLayout.setVisibility(View.GONE);

		//招聘
		recruitBottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each id maps to one callback. The two delete buttons share onDeleteClick and differ only
        // in the status argument passed.
        switch (v.getId()){
            case R.id.details_delete:
                if(bottomDetailClickListener != null)
                    bottomDetailClickListener.onDeleteClick(0);
                break;
            case R.id.details_modify:
                if(bottomDetailClickListener != null)
                    bottomDetailClickListener.onModifyClick();
                break;
            case R.id.details_complete:
                if(bottomDetailClickListener != null)
                    bottomDetailClickListener.onCompleteClick();
                break;
            case R.id.details_generalize:
                if(bottomDetailClickListener != null)
                    bottomDetailClickListener.onGeneralizeClick();
                break;
            case R.id.layout_call:
                if(bottomDetailClickListener != null)
                    bottomDetailClickListener.onCallClick();
                break;
            case R.id.layout_chat:
                if(bottomDetailClickListener != null)
                    bottomDetailClickListener.onChatClick();
                break;
            case R.id.tv_delete:
                if(bottomDetailClickListener != null)
                    bottomDetailClickListener.onDeleteTextClick();
                break;
            case R.id.tv_republish:
                if(bottomDetailClickListener != null)
                    bottomDetailClickListener.onRepublishClick();
                break;
            case R.id.auditing_delete:
                if(bottomDetailClickListener != null)
                    bottomDetailClickListener.onDeleteClick(1);

                break;
			//招聘
			case R.id.recruit_call:
				if(bottomDetailClickListener != null)
					bottomDetailClickListener.onCallClick();
				break;
			case R.id.recruit_chat:
				if(bottomDetailClickListener != null)
					bottomDetailClickListener.onChatClick();
				break;
			case R.id.apply_position:
				if(bottomDetailClickListener != null)
					bottomDetailClickListener.onApplyClick();
				break;
        }
    }

    //put interface for details operate event
    public interface OnBottomDetailClickListener {
        /**
         * status is 0 from details_delete and 1 from auditing_delete.
         */
        void onDeleteClick(int status);
        void onModifyClick();
        void onCompleteClick();
        void onGeneralizeClick();
        void onCallClick();
        void onChatClick();
        void onDeleteTextClick();
        void onRepublishClick();
		void onApplyClick();
    }

    /**
     * Replaces any earlier listener; passing null silences all buttons.
     */
    public void setOnBottomDetailClickListener(OnBottomDetailClickListener listener){
        this.bottomDetailClickListener = listener;
    }

    /**
     * Opens the call dialog for phone. When the dialog reports a result, the result itself is not
     * examined: the id, title, type, phone and current time in milliseconds are stored as a call
     * history entry.
     */
    public void showPublishDialog(final Context context,
                                  final String phone,
                                  final String id,
                                  final String title,
                                  final String type) {
        CircleDialog circleDialog = new CircleDialog();
        circleDialog.showCallDialog(context, phone, new ResultCallback() {
            @Override
            public void onResult(PluginResult pluginResult) {
                CallHistoryDao callHistoryDao = new CallHistoryDao(getContext());
                ItemBean dialogPhoneBean = new ItemBean();
                dialogPhoneBean.setId(id);
                dialogPhoneBean.setTitle(title);
                dialogPhoneBean.setType(type);
                dialogPhoneBean.setTime(String.valueOf(System.currentTimeMillis()));
                dialogPhoneBean.setPhone(phone);
                // Deleting by id before inserting means a repeat call for the same item replaces
                // its history entry instead of adding a second one.
                callHistoryDao.deleteById(id);
                callHistoryDao.insert(dialogPhoneBean);
            }
        });
    }

    /**
     * Builds a chat message from the sender and receiver ids, avatar and nickname, then passes it
     * to the chat screen under the "msg_data" extra.
     */
    public void openChat(int s_uid, int r_uid, String head_img_url, String username) {
        ChatMsg chatMsg = new ChatMsg();
        ChatMsgData data = new ChatMsgData();
        data.setS_uid(s_uid);
        data.setR_uid(r_uid);
        chatMsg.setData(data);
        chatMsg.setAvatar(head_img_url);
        chatMsg.setNickname(username);
        //跳转到登录界面
        if( MyApplication.getPrefs().getString("token", "").equals("")){
            ActivityNavigator.startActivity((Activity) getContext(), LoginActivity.class);
        }else {
            ActivityNavigator.startActivityWithExtra((Activity) getContext(), MessageChatActivity.class, "msg_data", chatMsg);
        }
    }
}
