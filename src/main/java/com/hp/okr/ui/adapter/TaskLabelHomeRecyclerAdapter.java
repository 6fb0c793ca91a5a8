/*
 * Shows task labels as rows with a title, an optional description and a colored icon, and lets the
 * user reorder rows by dragging and delete them with a button on each row. TouchHelperCallback
 * drives onItemMove and onStateChange, so entries are swapped in place and the drag state is
 * forwarded to the moved listener. Removal goes through removeAt, which keeps more than
 * retainLimit rows before it deletes and otherwise reports a warning. The backing list belongs to
 * the adapter: setData copies into it and getData exposes it directly.
 */
package com.hp.okr.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.hp.core.common.app.AppConfig;
import com.hp.okr.R;
import com.hp.okr.model.entity.TaskLabel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskLabelHomeRecyclerAdapter extends RecyclerView.Adapter<TaskLabelHomeRecyclerAdapter.LabelViewHolder> implements ItemTouchAdapter {
    private List<TaskLabel> data;
    /**
     * The row count that removeAt must exceed before it deletes; with 1, the last remaining label
     * can't be removed.
     */
    private static final int DEFAULT_RETAIN_LIMIT = 1;
    private int retainLimit = DEFAULT_RETAIN_LIMIT;
    private ItemMovedListener movedListener;
    private OnItemRemoveListener itemRemoveListener;
    private RemoveWarningListener warningListener;

    public TaskLabelHomeRecyclerAdapter() {
        data = new ArrayList<>();
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_task_flow_tag, viewGroup, false);
        return new LabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LabelViewHolder labelViewHolder, int i) {
        TaskLabel label = data.get(i);
        // Null entries are skipped, so no view of the row is touched.
        if (label == null) {
            return;
        }
        // Codes 1 and 2 hide the remove button but keep its space. Both branches set visibility
        // because rows are recycled and may still show the previous label's state.
        if (label.getElementCode()==1 || label.getElementCode()==2){
            labelViewHolder.removeButton.setVisibility(View.INVISIBLE);
        } else {
            labelViewHolder.removeButton.setVisibility(View.VISIBLE);
        }
        labelViewHolder.titleView.setText(label.getElementName());
        // A code without a description gives -1, which is shown as an empty subtitle. For example,
        // code 4 gives summary_execute_task and code 1 gives an empty string.
        int resId = getResId(label.getElementCode());
        labelViewHolder.subtitleView.setText(resId == -1 ? "" : AppConfig.INSTANCE.getApplication().getString(resId));

        // Only codes 1, 5, 18 and 3 get a colored background. Any other code resets it with 0, so
        // a recycled icon doesn't keep an old color.
        if (label.getElementCode().equals(1)){
            labelViewHolder.iconView.setBackgroundResource(R.drawable.main_tag_bg_blue);
        }else if (label.getElementCode().equals(5)){
            labelViewHolder.iconView.setBackgroundResource(R.drawable.main_tag_bg_green);
        }else if (label.getElementCode().equals(18)){
            labelViewHolder.iconView.setBackgroundResource(R.drawable.main_tag_bg_orange);
        }else if (label.getElementCode().equals(3)){
            labelViewHolder.iconView.setBackgroundResource(R.drawable.main_tag_bg_red);
        }else {
            labelViewHolder.iconView.setBackgroundResource(0);
        }
    }

    /**
     * Maps an element code to its description string resource, or -1 if there is none.
     */
    private int getResId(Integer code) {
        // -1 means no description. It is returned for null and for every code not listed below.
        int resId = -1;
        if (code == null) {
            return resId;
        }
        switch (code) {
            case 3: {
                resId = R.string.summary_duty_task;
            }
            break;
            case 4: {
                resId = R.string.summary_execute_task;
            }
            break;
            case 5: {
                resId = R.string.summary_follow_task;
            }
            break;
            case 8: {
                resId = R.string.summary_risk_task;
            }
            break;
            case 9: {
                resId = R.string.summary_transfer_task;
            }
            break;
            case 10: {
                resId = R.string.summary_check_task;
            }
            break;
            case 17: {
                resId = R.string.summary_supervise_task;
            }
            break;
            default:{

            }
            break;
        }
        return resId;
    }

    /**
     * Replaces the contents of the adapter's own list instead of keeping the caller's list, so
     * later structural changes to the argument aren't seen. Every row is then redrawn.
     */
    public void setData(List<TaskLabel> list) {
        this.data.clear();
        this.data.addAll(list);
        notifyDataSetChanged();
    }


    public void setOnItemMovedListener(ItemMovedListener movedListener) {
        this.movedListener = movedListener;
    }

    public void setOnItemRemoveListener(OnItemRemoveListener itemRemoveListener) {
        this.itemRemoveListener = itemRemoveListener;
    }

    public void setOnRemoveWarningListener(RemoveWarningListener warningListener) {
        this.warningListener = warningListener;
    }

    public void setRetainLimit(int limit) {
        this.retainLimit = limit;
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it skip the adapter's
     * notify calls.
     */
    public List<TaskLabel> getData() {
        return data;
    }

    /**
     * Builds a new list of codes in the current row order, so it reflects any drag reordering.
     */
    public List<Integer> getElementCodes(){
        List<Integer> codes = new ArrayList<>();
        for (TaskLabel label : data){
            codes.add(label.getElementCode());
        }
        return codes;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onItemMove(int from, int to) {
        // Swaps the two entries and tells the RecyclerView the row moved. For example, dragging
        // row 2 onto row 3 exchanges them, so the data order follows the screen.
        Collections.swap(data, from, to);
        notifyItemMoved(from, to);
    }

    /**
     * Left empty; the shown TouchHelperCallback grants no swipe directions.
     */
    @Override
    public void onSwipe(int pos) {

    }

    @Override
    public void onStateChange(int state) {
        // Forwards the ItemTouchHelper action state, such as 2 while dragging and 0 once released,
        // to the moved listener if one is set.
        if (movedListener != null) {
            movedListener.itemStateChange(state);
        }
    }


    public interface ItemMovedListener {
        void itemStateChange(int state);
    }

    public interface OnItemRemoveListener {
        void onItemRemove(TaskLabel label);
    }

    public interface RemoveWarningListener {
        void removeWarning(int limit);
    }

    /**
     * Caches the row's child views and wires the remove button once for each holder. Clicks then
     * find the row from its current adapter position, not from the index it was bound at.
     */
    class LabelViewHolder extends RecyclerView.ViewHolder {
        View removeButton;
        TextView titleView, subtitleView;
        AppCompatImageView iconView;

        LabelViewHolder(View itemView) {
            super(itemView);
            removeButton = itemView.findViewById(R.id.task_flow_tag_remove);
            titleView = (TextView) itemView.findViewById(R.id.task_flow_tag_title);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.task_flow_tag_icon);
            subtitleView = (TextView) itemView.findViewById(R.id.task_flow_tag_subtitle);
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // NO_POSITION means the row is no longer tied to data, for example while it is
                    // being removed, so the click is ignored.
                    if (pos == RecyclerView.NO_POSITION) return;
                    removeAt(pos);
                }
            });
        }
    }

    private void removeAt(int pos) {
        // Deletes only while more than retainLimit rows exist. With the default limit of 1, two
        // rows allow one removal, and a single row calls removeWarning(1) instead.
        if (data.size() > retainLimit) {
            TaskLabel label = data.get(pos);
            data.remove(pos);
            notifyItemRemoved(pos);
            // Rebinds the rows from pos onward because their positions shifted.
            notifyItemRangeChanged(pos, data.size());
            // The listener gets the removed label after the list and the views are updated.
            if (itemRemoveListener != null) {
                itemRemoveListener.onItemRemove(label);
            }
        } else {
            if (warningListener != null) {
                warningListener.removeWarning(retainLimit);
            }
        }
    }

    public void addItem(TaskLabel label){
        // Null labels are ignored. Any other label is appended as the last row, and only that
        // insertion is announced.
        if (label != null){
            data.add(label);
            notifyItemInserted(data.size() - 1);
        }
    }
}
