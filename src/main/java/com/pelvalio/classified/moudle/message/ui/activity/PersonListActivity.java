/*
 * Shows either the followed users or the blacklist, chosen by the person intent extra, with one
 * BlacklistAdapter for both. loadList asks rtcService to fetch the chosen path and passes the
 * statuses to LoadStateListener, which fills chatBoxes and adapter here. The row action listeners
 * reach back into these package-visible fields to update the list. Tapping a row opens
 * MessageChatActivity for a result, and returned data triggers a reload.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.chat.adapter.BlacklistAdapter;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;

import java.util.List;

@SuppressLint("Registered")
public class PersonListActivity extends BaseActivity {

    private MainTitleBar titleBar;
    ListView listView;
    LoadingLayout loadingLayout;

    /**
     * Holds the AppConfig path chosen in initListeners. loadList needs it set, and initViews
     * ensures this by calling initListeners before loadList.
     */
    private String listType;

    List<ChatBox> chatBoxes;
    BlacklistAdapter adapter;

    private void initListeners() {
        // "person" == 0 shows the followed users, anything else the blacklist
        if (getIntent().getIntExtra("person", 0) == 0) {
            titleBar.setTitleText("我关注的");
            listType = AppConfig.chatFollowingListUrl;
        } else {
            titleBar.setTitleText("我的黑名单");
            listType = AppConfig.chatBlackListUrl;
        }
        // A refresh from the loading layout reruns loadList with the current listType.
        loadingLayout.setOnRefreshListener(this::loadList);

        listView.setOnItemClickListener(new SafeItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // Sets the ChatBox flag before passing the box as user_data with request code 0.
            chatBoxes.get(position).setFlag(true);
                ActivityLauncher.startActivityForResultWithExtra(this, MessageChatActivity.class, "user_data", chatBoxes.get(position), 0);
        }));
    }

    private void loadList() {
        rtcService.fetchByPath(listType, new LoadStateListener(this));
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_person_list);
        findViews();
        initListeners();
        loadList();
    }

    public void findViews() {
        titleBar = this.findViewById(R.id.title_bar);
        listView = this.findViewById(R.id.lv_content);
        loadingLayout = this.findViewById(R.id.layout_loading);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns without reloading when the child screen gives back no data intent. Otherwise it
        // fetches the list again and passes OK up to whoever launched this screen.
        if(data == null) return;
        loadList();
        setResult(Activity.RESULT_OK, getIntent());
    }
}
