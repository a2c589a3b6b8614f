/*
 * Keeps two child pages, chat and notifications, in one container. Switching tabs hides one page
 * and shows the other, so each keeps its state. initData registers with the host activity: on new
 * messages, each added page gets a refresh flag in its arguments and is hinted visible. Changes
 * reported by either page reach the host only when it implements OnUnreadListener.
 */
package com.pelvalio.classified.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelvalio.classified.R;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.base.BaseLazyFragment;
import com.pelvalio.classified.ui.fragment.message.ChatFragment;
import com.pelvalio.classified.ui.fragment.message.NotificationFragment;

/**
 * 消息: the message tab of the main screen. It switches between the chat list and the
 * notification list, reloads both when the host reports new messages, and tells the host
 * (OnUnreadListener) when their unread counts change.
 */
public class MessageFragment extends BaseLazyFragment implements View.OnClickListener,
        ChatFragment.OnChangeListener, NotificationFragment.OnChangeListener {

    public interface OnUnreadListener {
        void onUnreadChanged();
    }

    private TextView chatTab, notificationTab;
    private ChatFragment chatFragment;
    private NotificationFragment notificationFragment;
    private Fragment currentPage;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_tabs, container, false);
        chatTab = findView(rootView, R.id.message_tab_chat);
        notificationTab = findView(rootView, R.id.message_tab_notification);
        chatTab.setOnClickListener(this);
        notificationTab.setOnClickListener(this);
        chatFragment = new ChatFragment();
        notificationFragment = new NotificationFragment();
        // Empty bundles are needed because the message listener later writes into getArguments(),
        // which would otherwise be null.
        chatFragment.setArguments(new Bundle());
        notificationFragment.setArguments(new Bundle());
        chatFragment.setOnChangeListener(this);
        notificationFragment.setOnChangeListener(this);
        // Chat is the first page shown; the notification page is not added until its tab is
        // opened.
        showPage(chatFragment);
        return rootView;
    }

    @Override
    protected void initData() {
        // New messages fetched by the host reload both lists ("refresh" lets a page load again).
        ((BaseActivity) getActivity()).setMessageListener(type -> {
            // Pages not yet added are skipped, so before the notification tab is first opened only
            // chat gets the flag.
            for (Fragment page : new Fragment[]{chatFragment, notificationFragment}) {
                if (page.isAdded()) {
                    page.getArguments().putString("refresh", "1");
                    // The hint goes to hidden and shown pages alike.
                    page.setUserVisibleHint(true);
                }
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    public void onClick(View v) {
        // Only the two tabs use this listener, so any view other than chatTab opens notifications.
        showPage(v == chatTab ? chatFragment : notificationFragment);
    }

    private void showPage(Fragment page) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Hiding the current page in the same transaction keeps just one page visible after the
        // single commit.
        if (currentPage != null) {
            ft.hide(currentPage);
        }
        // A page is added once and only shown afterwards, so tapping a tab again never adds it
        // twice.
        if (page.isAdded()) {
            ft.show(page);
        } else {
            ft.add(R.id.message_page_container, page);
        }
        ft.commit();
        currentPage = page;
        // The active tab takes the primary color and the other the normal text color.
        int on = ContextCompat.getColor(requireContext(), R.color.colorPrimary);
        int off = ContextCompat.getColor(requireContext(), R.color.textColorPrimary);
        chatTab.setTextColor(page == chatFragment ? on : off);
        notificationTab.setTextColor(page == notificationFragment ? on : off);
    }

    @Override
    public void onChanged() {
        // Both pages report here. A host that does not implement OnUnreadListener is told nothing.
        if (getActivity() instanceof OnUnreadListener) {
            ((OnUnreadListener) getActivity()).onUnreadChanged();
        }
    }
}
