package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.listener.ResultCallback;

import java.util.List;

/**
 * Members of a circle: avatar, name, role (manage state 3 owner, 2 deputy) and last visit, muted
 * ones marked. A viewer who manages the circle (manageState 2 or 3) can mute or unmute members of a
 * lower state; after the server agrees the callback is told, and the host reloads the members.
 */
public class CircleMemberAdapter2 extends CircleMemberAdapter {

    private final int manageState;

    public CircleMemberAdapter2(Context context, List<Circle> members, int manageState, String groupId, ResultCallback callback) {
        super(context, members, groupId, callback);
        this.manageState = manageState;
    }

    public void updateData(List<Circle> members) {
        setData(members);
    }

    @Override
    protected void bind(final Circle member, TextView name, TextView info, TextView action) {
        String role = member.getState() == 3 ? "圈主  " : member.getState() == 2 ? "副圈主  " : "";
        name.setText(role + member.getUserName());
        info.setVisibility(View.VISIBLE);
        info.setText((member.isIs_lock() ? "禁言中  " : "") + "最近访问 " + AdapterActions.age(member.getVisitTime()));
        boolean manageable = manageState >= 2 && member.getState() < manageState
                && member.getUserId() != prefs.getInt("loginId", 0);
        action.setVisibility(manageable ? View.VISIBLE : View.GONE);
        final boolean locked = member.isIs_lock();
        action.setText(locked ? "解除禁言" : "禁言");
        confirmThenSend(action, locked ? "确定解除TA的禁言吗？" : "确定禁言TA吗？",
                locked ? "circle/group/mute/remove" : "circle/group/mute/add", member, () -> member.setIs_lock(!locked));
    }
}
