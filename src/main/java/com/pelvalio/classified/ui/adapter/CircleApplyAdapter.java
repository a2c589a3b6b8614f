package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

/**
 * Applications to a circle: the applicant's avatar, name and reason, with agree and refuse. type
 * says what was applied for (1 joining the circle, 2 becoming a deputy owner) and so where the
 * answer goes; once handled the row leaves the list and the listener is told.
 */
public class CircleApplyAdapter extends BaseListAdapter<Circle> {

    private final int type;
    private OnHandleListener handleListener;

    public CircleApplyAdapter(Context context, List<Circle> applies, int type) {
        super(context, applies);
        this.type = type;
    }

    public void OnEditItemClickListener(OnHandleListener listener) {
        this.handleListener = listener;
    }

    /** Tells the listener that an application was handled. */
    void handled() {
        if (handleListener != null) {
            handleListener.onHandled();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circle_apply, parent, false);
        }
        ImageView avatar = ViewUtils.findViewCached(convertView, R.id.iv_avatar);
        TextView name = ViewUtils.findViewCached(convertView, R.id.tv_name);
        TextView reason = ViewUtils.findViewCached(convertView, R.id.tv_reason);
        TextView agree = ViewUtils.findViewCached(convertView, R.id.tv_agree);
        TextView refuse = ViewUtils.findViewCached(convertView, R.id.tv_refuse);
        final Circle apply = items.get(position);
        imageLoader.loadAvatar100(apply.getAvatar(), avatar);
        name.setText(apply.getUserName());
        reason.setText(apply.getContent());
        agree.setOnClickListener(v -> answer(apply, true));
        refuse.setOnClickListener(v -> answer(apply, false));
        return convertView;
    }

    private void answer(final Circle apply, boolean agreed) {
        String url = AppConfig.baseUrl + (type == 2 ? "circle/group/manager/apply/handle" : "circle/group/apply/handle");
        AdapterActions.send(context, url, () -> {
            items.remove(apply);
            notifyDataSetChanged();
            handled();
        }, "group_id", apply.getId(), "user_id", String.valueOf(apply.getUserId()), "agree", agreed ? "1" : "0");
    }

    public interface OnHandleListener {
        void onHandled();
    }
}
