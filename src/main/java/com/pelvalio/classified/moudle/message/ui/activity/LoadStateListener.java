/*
 * Drives PersonListActivity's LoadingLayout from the statuses that fetchByPath reports. On OK it
 * parses the response into ChatBox objects for the current user and stores them in the activity's
 * chatBoxes. It then builds a BlacklistAdapter whose row actions go to an ItemActionListener,
 * which keeps this listener as its route back to the activity.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.chat.adapter.BlacklistAdapter;
import com.pelvalio.classified.json.ResponseParser;

class LoadStateListener implements PluginResultCallback {
    final PersonListActivity activity;

    LoadStateListener(PersonListActivity personListActivity) {
        activity = personListActivity;
    }

    @Override
    public void onResult(PluginResult pluginResult) {
        switch (pluginResult.getStatus()) {
            case Loading:
                activity.loadingLayout.showLoading();
                break;
            case Finish:
                activity.loadingLayout.hideLoading();
                break;
            case Error:
                activity.loadingLayout.showError();
                break;
            case Null:
                activity.loadingLayout.showNullView();
                break;
            case OK:
                // Each OK result replaces chatBoxes, and a non-empty result also gets a new
                // adapter, so a reload after onActivityResult starts from a fresh list.
                activity.chatBoxes = ResponseParser.parseChatBoxList(pluginResult.getMessage().toString(), activity.userSession.getUserId());
                // An empty parse shows the null view and leaves the previous adapter on the
                // ListView.
                if (activity.chatBoxes.size() == 0) activity.loadingLayout.showNullView();
                else {
                    activity.adapter = new BlacklistAdapter(activity, activity.chatBoxes, new ItemActionListener(this));
                    activity.listView.setAdapter(activity.adapter);
                    activity.loadingLayout.hideNullLayout();
                }
                break;
        }
    }
}
