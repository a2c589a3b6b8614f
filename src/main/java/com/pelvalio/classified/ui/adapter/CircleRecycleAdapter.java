/*
 * Lists circle posts in a RecyclerView and adds one footer row after the last post to show a
 * loading, no-more or load-failed state. Each post row shows the author, title, content, group,
 * counts, a follow icon and a best badge. Posts in state 2 or 3 also show a more button that opens
 * CircleDialog. The dialog's result either removes the post or switches its best badge, and some
 * results are reported to the EditItemClickListener. The list is stored by reference and changed
 * on removal, and footState is read only when the footer is bound.
 */
package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.ui.activity.circle.CircleDetailsActivity;
import com.pelvalio.classified.ui.widget.dialog.CircleDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CircleRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Circle> circles;
    private Context context;
    /**
     * Footer mode: 1 shows the spinner, 2 hides it and shows the no-more text, and 3 hides it and
     * shows the load-failed text. Any other value leaves the footer as it was last bound.
     */
    int footState;
    /**
     * One dialog instance serves every row's more button.
     */
    private CircleDialog dialog;
    /**
     * This is called without a null check when the dialog removes a post or clears its best badge,
     * so it must be set through setOnEditItemClickListener before then.
     */
    private EditItemClickListener listener;

    public CircleRecycleAdapter(Context context, List<Circle> circles) {
        this.context = context;
        this.circles = circles;
        this.dialog = new CircleDialog();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // getItemViewType returns only 0 for a post row and 1 for the footer, so holder is never
        // left null.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_circle_home_square_a, parent, false);
            holder = new CircleItemViewHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_footer, parent, false);
            holder = new FootViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CircleItemViewHolder) {
            final Circle circle = circles.get(position);
            ((CircleItemViewHolder) holder).nickname.setText(circle.getUserName());
            ((CircleItemViewHolder) holder).title.setText(circle.getTitle());
            ((CircleItemViewHolder) holder).content.setText(circle.getContent());
            ((CircleItemViewHolder) holder).circleName.setText("来自" + circle.getGroup());
            ((CircleItemViewHolder) holder).followNum.setText(circle.getUserCount() + "");
            ((CircleItemViewHolder) holder).commentNum.setText(circle.getComment_num() + "");
            // The follow icon is set in both branches, so a recycled row never keeps another
            // post's icon.
            if (circle.is_follow()) {
                ((CircleItemViewHolder) holder).follow.setImageResource(R.drawable.ask_liked);
            } else {
                ((CircleItemViewHolder) holder).follow.setImageResource(R.drawable.ask_like);
            }
            if (circle.isRed()) {
                ((CircleItemViewHolder) holder).best.setVisibility(View.VISIBLE);
            } else {
                ((CircleItemViewHolder) holder).best.setVisibility(View.GONE);
            }
            // Only posts in state 2 or 3 show the more button, but the click listener below is
            // attached to every post row.
            if (circle.getState() == 3 || circle.getState() == 2) {
                ((CircleItemViewHolder) holder).more.setVisibility(View.VISIBLE);
            } else {
                ((CircleItemViewHolder) holder).more.setVisibility(View.GONE);
            }
            ((CircleItemViewHolder) holder).more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show(context, circle.getId(), circle.getUserId(), circle.isRed(), new ResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            // The dialog's message is unboxed as an int, so it must be an Integer.
                            // A value of 1 removes the post, 2 marks it best, and any other value
                            // clears best.
                            if ((int) result.getMessage() == 1) {
                                // position was captured at bind time. notifyDataSetChanged rebinds
                                // every row, which refreshes the positions captured by the other
                                // rows and drops the footer once the list is empty.
                                circles.remove(position);
                                notifyDataSetChanged();
                                listener.onItemRemoved();
                            } else if ((int) result.getMessage() == 2) {
                                ((CircleItemViewHolder) holder).best.setVisibility(View.VISIBLE);
                                // The model flag is set together with the badge, so a later rebind
                                // shows the same state. This branch does not notify the listener.
                                circle.setRed(true);
                            } else {
                                ((CircleItemViewHolder) holder).best.setVisibility(View.GONE);
                                circle.setRed(false);
                                listener.onItemRedChanged(position, false);
                            }
                        }
                    });
                }
            });
            ((CircleItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere else on the row opens the post's details, passing its id
                    // under the key detail_id.
                    ActivityNavigator.startActivity((Activity) context, CircleDetailsActivity.class, "detail_id", circle.getId());
                }
            });
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footHolder = (FootViewHolder) holder;
            if (position == 0) {
                footHolder.progressBar.setVisibility(View.GONE);
            }
            // The footer keeps whatever it showed before, except for the view each case sets.
            switch (footState) {
                case 1:
                    footHolder.progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    footHolder.progressBar.setVisibility(View.GONE);
                    footHolder.hintView.setText("没有更多了");
                    break;
                case 3:
                    footHolder.progressBar.setVisibility(View.GONE);
                    footHolder.hintView.setText("加载失败");
                    break;
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. With 3 posts getItemCount is 4, so position 3 gives
        // type 1 and positions 0 to 2 give type 0.
        return position + 1 == getItemCount() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows at all, not even the footer. Otherwise one extra row is
        // counted for the footer.
        return circles.size() == 0 ? 0 : circles.size() + 1;
    }

    class CircleItemViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView nickname, title, tag, circleName, followNum, commentNum, content;
        ImageView more, bigImage, best, follow;

        public CircleItemViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            nickname = (TextView) itemView.findViewById(R.id.nickname);
            tag = (TextView) itemView.findViewById(R.id.tag);
            title = (TextView) itemView.findViewById(R.id.circle_title);
            content = (TextView) itemView.findViewById(R.id.circle_content);
            circleName = (TextView) itemView.findViewById(R.id.circle_name);
            followNum = (TextView) itemView.findViewById(R.id.follow_num);
            commentNum = (TextView) itemView.findViewById(R.id.comment_num);
            more = (ImageView) itemView.findViewById(R.id.more);
            bigImage = (ImageView) itemView.findViewById(R.id.iv_big);
            best = (ImageView) itemView.findViewById(R.id.best);
            follow = (ImageView) itemView.findViewById(R.id.follow);
        }
    }

    /**
     * Starts the footer's frame animation once, when the holder is created. The progress view in
     * the layout must hold an AnimationDrawable, or the cast fails.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private ImageView progressBar;
        private TextView hintView;
        private AnimationDrawable loadingAnimation;

        public FootViewHolder(View view) {
            super(view);
            progressBar = (ImageView) view.findViewById(R.id.xlistview_footer_progressbar);
            hintView = (TextView) view.findViewById(R.id.xlistview_footer_hint_textview);
            loadingAnimation = (AnimationDrawable) progressBar.getDrawable();
            loadingAnimation.start();
        }
    }

    public void setOnEditItemClickListener(EditItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the owner react after the dialog removes a post or clears its best badge.
     */
    public interface EditItemClickListener {
        void onItemRemoved();

        void onItemRedChanged(int position, boolean isRed);
    }
}
