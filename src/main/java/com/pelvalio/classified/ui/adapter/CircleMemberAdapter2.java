package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import java.util.List;

/**
 * Members of a circle: avatar, name, role (manage state 3 owner, 2 deputy) and last visit, muted
 * ones marked. A viewer who manages the circle (manageState 2 or 3) can mute or unmute members of a
 * lower state; after the server agrees the callback is told, and the host reloads the members.
 */
public class CircleMemberAdapter2 extends BaseListAdapter<Circle> {

    private final int manageState;
    private final String groupId;
    private final ResultCallback callback;

    public CircleMemberAdapter2(Context context, List<Circle> members, int manageState, String groupId, ResultCallback callback) {
        super(context, members);
        this.manageState = manageState;
        this.groupId = groupId;
        this.callback = callback;
    }

    public void updateData(List<Circle> members) {
        setData(members);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circle_member, parent, false);
        }
        ImageView avatar = ViewUtils.findViewCached(convertView, R.id.iv_avatar);
        TextView name = ViewUtils.findViewCached(convertView, R.id.tv_name);
        TextView info = ViewUtils.findViewCached(convertView, R.id.tv_info);
        TextView action = ViewUtils.findViewCached(convertView, R.id.tv_action);
        final Circle member = items.get(position);
        imageLoader.loadAvatar100(member.getAvatar(), avatar);
        String role = member.getState() == 3 ? "圈主  " : member.getState() == 2 ? "副圈主  " : "";
        name.setText(role + member.getUserName());
        info.setVisibility(View.VISIBLE);
        info.setText((member.isIs_lock() ? "禁言中  " : "") + "最近访问 " + AdapterActions.age(member.getVisitTime()));
        boolean manageable = manageState >= 2 && member.getState() < manageState
                && member.getUserId() != prefs.getInt("loginId", 0);
        action.setVisibility(manageable ? View.VISIBLE : View.GONE);
        final boolean locked = member.isIs_lock();
        action.setText(locked ? "解除禁言" : "禁言");
        action.setOnClickListener(v -> new ConfirmDialog((Activity) context, true,
                locked ? "确定解除TA的禁言吗？" : "确定禁言TA吗？", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                AdapterActions.send(context, AppConfig.baseUrl + (locked ? "circle/group/mute/remove" : "circle/group/mute/add"),
                        () -> {
                            member.setIs_lock(!locked);
                            notifyDataSetChanged();
                            if (callback != null) callback.onResult(new PluginResult(Status.OK, member.getUserId()));
                        }, "group_id", groupId, "user_id", String.valueOf(member.getUserId()));
            }

            @Override
            public void onCancel() {
            }
        }).show());
        return convertView;
    }
}
