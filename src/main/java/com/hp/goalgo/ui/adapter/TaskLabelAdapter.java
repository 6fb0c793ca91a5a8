/*
 * Shows TaskLabel rows in a RecyclerView, each with a title, a description and an icon chosen from
 * the label's element code, plus a remove button. The adapter is also the ItemTouchListener, so
 * drag steps from ItemTouchHelperCallback reorder its list and drag states are passed on to an
 * ItemStateListener. A button removal succeeds only while more than minItemCount labels remain,
 * and then reports the removed label; otherwise it raises WarningListener instead. getElementCodes
 * reads back the current order.
 */
package com.hp.goalgo.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.core.common.app.AppConfig;
import com.hp.goalgo.model.entity.TaskLabel;
import com.hp.goalgo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskLabelAdapter
        extends RecyclerView.Adapter<TaskLabelAdapter.TaskLabelViewHolder>
        implements ItemTouchListener {

    /**
     * Backing list in display order. Drags and removals change it in place, and setData copies
     * entries into it rather than keeping the caller's list.
     */
    private List<TaskLabel> labels;
    private ItemRemoveListener itemRemoveListener;
    private ItemStateListener stateListener;
    private WarningListener warningListener;
    /**
     * The constructor fixes this at 1, so the last remaining label can never be removed by its
     * button.
     */
    private int minItemCount;

    public TaskLabelAdapter() {
        labels = new ArrayList<>();
        minItemCount = 1;
    }

    /**
     * Maps an element code to a description string resource, or to -1 for null or any code without
     * a case. For example, 8 gives task_label_electronic and 7 gives -1, which onBindViewHolder
     * shows as empty text.
     */
    private int getResId(Integer elementCode) {
        int resId = -1;
        if (elementCode == null) return resId;
        switch (elementCode) {
            case 3:
                resId = R.string.task_label_biology;
                break;
            case 4:
                resId = R.string.task_label_chemistry;
                break;
            case 5:
                resId = R.string.task_label_dietetics;
                break;
            case 8:
                resId = R.string.task_label_electronic;
                break;
            case 9:
                resId = R.string.task_label_environment;
                break;
            case 10:
                resId = R.string.push_cat_head;
                break;
            case 17:
                resId = R.string.task_label_kids;
                break;
        }
        return resId;
    }

    private void removeAt(int position) {
        // The size must be strictly greater than the minimum. With minItemCount 1, a click on one
        // of two labels removes it, but with a single label it warns instead.
        if (labels.size() > minItemCount) {
            // The label is read before removal so the listener receives the object that was
            // removed.
            TaskLabel taskLabel = labels.get(position);
            labels.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows from the removed position onward, because their indexes have
            // shifted.
            notifyItemRangeChanged(position, labels.size());
            if (itemRemoveListener != null) {
                itemRemoveListener.onItemRemoved(taskLabel);
            }
        } else {
            if (warningListener != null) {
                warningListener.removeWarning(minItemCount);
            }
        }
    }

    /***
     * Add a task label
     * @param label task label
     */
    public void addLabel(TaskLabel label) {
        if (label != null) {
            labels.add(label);
            // After the add, the new label sits at size - 1, for example index 2 when it is the
            // third label.
            notifyItemInserted(labels.size() - 1);// add to the end
        }
    }

    /**
     * Replaces all labels and redraws every row. labelList must not be null, because addAll is
     * called on it directly.
     */
    public void setData(List<TaskLabel> labelList) {
        labels.clear();
        labels.addAll(labelList);
        notifyDataSetChanged();
    }

    public void setOnItemRemoveListener(ItemRemoveListener listener) {
        this.itemRemoveListener = listener;
    }

    public void setStateListener(ItemStateListener listener) {
        this.stateListener = listener;
    }

    public void setWarningListener(WarningListener listener) {
        this.warningListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull TaskLabelViewHolder holder, int position) {
        TaskLabel mLabel = labels.get(position);
        if (mLabel != null) {
            // Visibility is set in both branches because rows are recycled. INVISIBLE, unlike
            // GONE, keeps the button's layout space, so rows for codes 1 and 2 keep the same
            // shape.
            if (mLabel.getElementCode().equals(1) || mLabel.getElementCode().equals(2)) {
                holder.removeButton.setVisibility(View.INVISIBLE);
            } else {
                holder.removeButton.setVisibility(View.VISIBLE);
            }
            holder.titleView.setText(mLabel.getElementName());
            int resId = getResId(mLabel.getElementCode());
            holder.descriptionView.setText(resId == -1 ? "" : AppConfig.INSTANCE.getApplication()
                    .getString(resId));
            // Groups codes into icons: 17 and 1 give funny, 9 and 5 give creative, 10 and 18 give
            // connection, and any other code, such as 3, gives awesome. Every branch sets an icon,
            // so a recycled row never keeps a stale one.
            if (mLabel.getElementCode().equals(17) || mLabel.getElementCode().equals(11) ||
                    mLabel.getElementCode().equals(16) || mLabel.getElementCode().equals(1)) {
                holder.iconView.setBackgroundResource(R.mipmap.task_emoji_funny);
            } else if (mLabel.getElementCode().equals(9) || mLabel.getElementCode().equals(15)
                    || mLabel.getElementCode().equals(14) || mLabel.getElementCode().equals(5)) {
                holder.iconView.setBackgroundResource(R.mipmap.task_emoji_creative);
            } else if (mLabel.getElementCode().equals(12) || mLabel.getElementCode().equals(10)
                    || mLabel.getElementCode().equals(6) || mLabel.getElementCode().equals(13)
                    || mLabel.getElementCode().equals(18)) {
                holder.iconView.setBackgroundResource(R.mipmap.task_emoji_connection);
            } else {
                holder.iconView.setBackgroundResource(R.mipmap.task_emoji_awesome);
            }

        }
    }

    @NonNull
    @Override
    public TaskLabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_task_label, parent, false);
        return new TaskLabelViewHolder(root);
    }

    /**
     * ViewHolder.
     */
    class TaskLabelViewHolder extends RecyclerView.ViewHolder {
        View removeButton;
        TextView titleView;
        AppCompatImageView iconView;
        TextView descriptionView;

        TaskLabelViewHolder(View itemView) {
            super(itemView);
            removeButton = itemView.findViewById(R.id.layout_label_delete);
            titleView = itemView.findViewById(R.id.tv_label_title);
            iconView = itemView.findViewById(R.id.iv_label_icon);
            descriptionView = itemView.findViewById(R.id.tv_label_description);
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than at bind time, so it stays
                    // correct after earlier moves or removals. A click during a pending layout
                    // change yields NO_POSITION and is ignored.
                    int currentPosition = getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) return;
                    removeAt(currentPosition);
                }
            });
        }
    }

    /**
     * Builds a new list on each call, in current display order, so it reflects any drags made so
     * far.
     */
    public List<Integer> getElementCodes() {
        List<Integer> codes = new ArrayList<>();
        for (TaskLabel label : labels) {
            codes.add(label.getElementCode());
        }
        return codes;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Each drag step swaps the source and target entries so the list matches the screen. For
        // example, a step (2, 1) swaps the third and second labels.
        Collections.swap(labels, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwipe(int position) {
    }

    @Override
    public void onStateChange(int state) {
        // Forwards ItemTouchHelper's action state; if no listener is set, the change is dropped.
        if (stateListener != null) {
            stateListener.itemStateChange(state);
        }
    }

    /**
     * Callback
     */
    public interface ItemRemoveListener {
        /**
         * Called after the label has left the list and the removal has been notified.
         */
        void onItemRemoved(TaskLabel taskLabel);
    }

    /**
     * State Callback
     */
    public interface ItemStateListener {
        void itemStateChange(int state);
    }

    /**
     * Warning Callback
     */
    public interface WarningListener {
        /**
         * Receives the minimum count that blocked the removal.
         */
        void removeWarning(int minItemCount);
    }
}
