package com.hp.core.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.hp.core.R;
import com.hp.core.widget.adapter.entity.AbstractExpandableItem;
import com.hp.core.widget.adapter.listener.OnItemClickListener;
import com.hp.core.widget.adapter.listener.OnItemLongClickListener;
import com.hp.core.widget.adapter.listener.OnLoadMoreListener;
import com.hp.core.widget.adapter.util.MultiTypeDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T. Rows are laid out as: one header row (all header views stacked in a
 * vertical LinearLayout), the data rows (bound by {@link #convert}), then a load-more row while load more is
 * enabled and a listener is set. With no data and an empty view set, only the empty view (and the header row,
 * see {@link #setShowHeadAndEmptyEnable}) is shown.
 * Positions given to the click listeners, {@link #getItem}, {@link #setData} and {@link #removeAt} are indexes
 * in the data list; {@link #expand} and {@link #collapse} take adapter positions.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int EMPTY_VIEW = 0x00000555;

    private static final int LOAD_MORE_IDLE = 1;
    private static final int LOAD_MORE_LOADING = 2;
    private static final int LOAD_MORE_FAIL = 3;
    private static final int LOAD_MORE_END = 4;

    /** Span size of a data row in a GridLayoutManager; position is the index in the data list. */
    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;
    private boolean mHeadAndEmptyEnable;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    private OnLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable;
    private int mLoadMoreStatus = LOAD_MORE_IDLE;
    private int mPreLoadMoreSize = 1;

    private RecyclerView mRecyclerView;
    private MultiTypeDelegate mMultiTypeDelegate;
    private SpanSizeLookup mSpanSizeLookup;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    /** Binds one data row. */
    protected abstract void convert(K helper, T item);

    // ---------------------------------------------------------------- data

    public List<T> getData() {
        return mData;
    }

    /** The item at a data index, or null when the index is out of range. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Shows the given list itself (later changes to it show after a notify); null means an empty list. */
    @SuppressWarnings("unchecked")
    public void setNewData(List<? extends T> data) {
        mData = data == null ? new ArrayList<T>() : (List<T>) data;
        mLoadMoreStatus = LOAD_MORE_IDLE;
        notifyDataSetChanged();
    }

    /** Replaces the content of the data list with a copy of the given items. */
    public void resetData(List<? extends T> data) {
        if (data != mData) {
            final List<T> copy = new ArrayList<>(data);
            edit(list -> {
                list.clear();
                list.addAll(copy);
            });
        }
        mLoadMoreStatus = LOAD_MORE_IDLE;
        notifyDataSetChanged();
    }

    public void clearData() {
        edit(List::clear);
        mLoadMoreStatus = LOAD_MORE_IDLE;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        boolean wasEmpty = mData.isEmpty();
        edit(list -> list.add(data));
        notifyAdded(wasEmpty, mData.size() - 1, 1);
    }

    public void addData(int position, T data) {
        boolean wasEmpty = mData.isEmpty();
        edit(list -> list.add(position, data));
        notifyAdded(wasEmpty, position, 1);
    }

    public void addData(List<? extends T> newData) {
        if (newData.isEmpty()) {
            // a list emptied by getData().clear() shows its empty view (rows the RecyclerView still holds go)
            if (mData.isEmpty()) notifyDataSetChanged();
            return;
        }
        boolean wasEmpty = mData.isEmpty();
        int start = mData.size();
        edit(list -> list.addAll(newData));
        notifyAdded(wasEmpty, start, newData.size());
    }

    /** Replaces the item at a data index. */
    public void setData(int index, T data) {
        edit(list -> list.set(index, data));
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    /** Removes the first occurrence of item, if present. */
    public void remove(T item) {
        int index = mData.indexOf(item);
        if (index >= 0) removeAt(index);
    }

    /** Removes the item at a data index. */
    public void removeAt(int position) {
        edit(list -> list.remove(position));
        if (mData.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        int adapterPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, mData.size() - position);
    }

    /** notifyItemChanged for a data index. */
    public void refreshNotifyItemChanged(int position) {
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    private void notifyAdded(boolean wasEmpty, int dataPosition, int count) {
        if (wasEmpty) {
            // the empty view (if any) is replaced by rows
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(dataPosition + getHeaderLayoutCount(), count);
        }
    }

    private interface Edit<T> {
        void apply(List<T> list);
    }

    /** Applies edit to the data list; a list that cannot be changed (e.g. listOf()) is first swapped for a copy. */
    private void edit(Edit<T> edit) {
        try {
            edit.apply(mData);
        } catch (UnsupportedOperationException e) {
            mData = new ArrayList<>(mData);
            edit.apply(mData);
        }
    }

    // ---------------------------------------------------------------- header / empty view

    public int addHeaderView(View header) {
        return addHeaderView(header, -1);
    }

    /** Adds a header view at index (appended when index is out of range); returns the index used. */
    public int addHeaderView(View header, int index) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        int childCount = mHeaderLayout.getChildCount();
        if (index < 0 || index > childCount) index = childCount;
        mHeaderLayout.addView(header, index);
        if (mHeaderLayout.getChildCount() == 1) notifyDataSetChanged();
        return index;
    }

    public void removeAllHeaderView() {
        if (getHeaderLayoutCount() == 0) return;
        mHeaderLayout.removeAllViews();
        notifyDataSetChanged();
    }

    /** 1 while there is at least one header view, else 0. */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** The container of the empty view (null until an empty view is set). */
    public View getEmptyView() {
        return mEmptyLayout;
    }

    /** Shown instead of the rows while the data list is empty; replaces an earlier empty view. */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
        }
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        mEmptyLayout.setLayoutParams(new FrameLayout.LayoutParams(
                params != null ? params.width : ViewGroup.LayoutParams.MATCH_PARENT,
                params != null ? params.height : ViewGroup.LayoutParams.MATCH_PARENT));
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        mEmptyLayout.setPadding(0, mEmptyViewPaddingTop, 0, 0);
        if (mData.isEmpty()) notifyDataSetChanged();
    }

    private int mEmptyViewPaddingTop;

    /** Top padding (px) of the empty view's container, kept for empty views set later. */
    public void setEmptyViewPaddingTop(int paddingTop) {
        mEmptyViewPaddingTop = paddingTop;
        if (mEmptyLayout != null) mEmptyLayout.setPadding(0, paddingTop, 0, 0);
    }

    /** Whether the header row stays visible above the empty view. */
    public void setShowHeadAndEmptyEnable(boolean enable) {
        mHeadAndEmptyEnable = enable;
        if (getEmptyViewCount() == 1) notifyDataSetChanged();
    }

    private int getEmptyViewCount() {
        return mEmptyLayout == null || mEmptyLayout.getChildCount() == 0 || !mData.isEmpty() ? 0 : 1;
    }

    // ---------------------------------------------------------------- load more

    /** Sets the listener called when the load-more row comes into view, and the list it works on. */
    public void setOnLoadMoreListener(RecyclerView recyclerView, OnLoadMoreListener listener) {
        mRecyclerView = recyclerView;
        mLoadMoreListener = listener;
        mLoadMoreStatus = LOAD_MORE_IDLE;
        notifyDataSetChanged();
    }

    public void setLoadMoreEnable(boolean enable) {
        int before = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        if (getLoadMoreViewCount() != before) notifyDataSetChanged();
    }

    /** The page asked for has been added: the next scroll to the end asks for another one. */
    public void setLoadMoreComplete() {
        updateLoadMoreStatus(LOAD_MORE_IDLE);
    }

    /** There is nothing more to load: the load-more row shows so and asks for nothing. */
    public void setLoadMoreEnd() {
        updateLoadMoreStatus(LOAD_MORE_END);
    }

    /** Loading the page failed: the load-more row offers a retry on tap. */
    public void setLoadMoreFail() {
        updateLoadMoreStatus(LOAD_MORE_FAIL);
    }

    /** Whether the load-more row has been told that there is nothing more to load. */
    public boolean noMore() {
        return mLoadMoreStatus == LOAD_MORE_END;
    }

    /** Whether a page asked for by the load-more row has not been answered yet. */
    public boolean isLoading() {
        return mLoadMoreStatus == LOAD_MORE_LOADING;
    }

    /** Load more is asked for once one of the last size rows is bound. */
    public void setPreLoadMoreSize(int size) {
        mPreLoadMoreSize = Math.max(size, 1);
    }

    private void updateLoadMoreStatus(int status) {
        mLoadMoreStatus = status;
        if (getLoadMoreViewCount() != 0) notifyItemChanged(getLoadMorePosition());
    }

    private int getLoadMoreViewCount() {
        return mLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty() ? 0 : 1;
    }

    private int getLoadMorePosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0 || mLoadMoreStatus != LOAD_MORE_IDLE) return;
        if (position < getItemCount() - mPreLoadMoreSize) return;
        mLoadMoreStatus = LOAD_MORE_LOADING;
        final OnLoadMoreListener listener = mLoadMoreListener;
        if (mRecyclerView != null) {
            // not during the layout pass that binds this row
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    listener.loadNextPage();
                }
            });
        } else {
            listener.loadNextPage();
        }
    }

    private View createLoadMoreView(ViewGroup parent) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        ProgressBar progress = new ProgressBar(context);
        int size = (int) (24 * density);
        layout.addView(progress, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        layout.addView(text, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    private void bindLoadMoreView(K holder) {
        ViewGroup layout = (ViewGroup) holder.itemView;
        View progress = layout.getChildAt(0);
        TextView text = (TextView) layout.getChildAt(1);
        progress.setVisibility(mLoadMoreStatus == LOAD_MORE_IDLE || mLoadMoreStatus == LOAD_MORE_LOADING
                ? View.VISIBLE : View.GONE);
        if (mLoadMoreStatus == LOAD_MORE_FAIL) {
            text.setVisibility(View.VISIBLE);
            text.setText(R.string.adapter_load_more_fail);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // back to idle: binding the row again asks for the page again
                    updateLoadMoreStatus(LOAD_MORE_IDLE);
                }
            });
        } else {
            text.setVisibility(mLoadMoreStatus == LOAD_MORE_END ? View.VISIBLE : View.GONE);
            text.setText(R.string.adapter_load_more_end);
            layout.setOnClickListener(null);
            layout.setClickable(false);
        }
    }

    // ---------------------------------------------------------------- listeners

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    /** Rows created after this call report clicks to listener. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }

    /** Rows created after this call report long clicks to listener. */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    private void bindViewClickListener(final K holder) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || mOnItemClickListener == null) return;
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || mOnItemLongClickListener == null) return false;
                    return mOnItemLongClickListener.onItemLongClick(
                            BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            });
        }
    }

    // ---------------------------------------------------------------- view types

    public MultiTypeDelegate getMultiTypeDelegate() {
        return mMultiTypeDelegate;
    }

    /** Gives each item its view type and each view type its layout, instead of the one layout. */
    public void setMultiTypeDelegate(MultiTypeDelegate multiTypeDelegate) {
        mMultiTypeDelegate = multiTypeDelegate;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    /** View type of the item at a data index. */
    protected int getDefItemViewType(int position) {
        if (mMultiTypeDelegate != null) {
            return mMultiTypeDelegate.getDefItemViewType(mData, position);
        }
        return super.getItemViewType(position);
    }

    /** Creates the holder of a data row. */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutId = mMultiTypeDelegate != null ? mMultiTypeDelegate.getLayoutId(viewType) : mLayoutResId;
        return createBaseViewHolder(parent, layoutId);
    }

    protected K createBaseViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        return createBaseViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }

    /** Holders are plain BaseViewHolders; an adapter with its own holder class overrides this. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    private boolean isFixedViewType(int viewType) {
        return viewType == HEADER_VIEW || viewType == EMPTY_VIEW || viewType == LOADING_VIEW;
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) {
            return mHeadAndEmptyEnable && getHeaderLayoutCount() != 0 ? 2 : 1;
        }
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (getEmptyViewCount() == 1) {
            return position == 0 && mHeadAndEmptyEnable && headers != 0 ? HEADER_VIEW : EMPTY_VIEW;
        }
        if (position < headers) return HEADER_VIEW;
        int dataPosition = position - headers;
        return dataPosition < mData.size() ? getDefItemViewType(dataPosition) : LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case HEADER_VIEW:
            case EMPTY_VIEW:
                // the shared header / empty container is moved into this holder's frame when bound
                FrameLayout frame = new FrameLayout(mContext);
                frame.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return createBaseViewHolder(frame);
            case LOADING_VIEW:
                return createBaseViewHolder(createLoadMoreView(parent));
            default:
                K holder = onCreateDefViewHolder(parent, viewType);
                bindViewClickListener(holder);
                return holder;
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                moveInto((ViewGroup) holder.itemView, mHeaderLayout);
                break;
            case EMPTY_VIEW:
                moveInto((ViewGroup) holder.itemView, mEmptyLayout);
                break;
            case LOADING_VIEW:
                bindLoadMoreView(holder);
                break;
            default:
                convert(holder, getItem(position - getHeaderLayoutCount()));
                break;
        }
    }

    private void moveInto(ViewGroup frame, View content) {
        if (content == null || content.getParent() == frame) return;
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        frame.removeAllViews();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        ViewGroup.LayoutParams frameParams = frame.getLayoutParams();
        if (params != null && frameParams != null) {
            frameParams.height = params.height;
            frame.setLayoutParams(frameParams);
        }
        frame.addView(content);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mRecyclerView == null) mRecyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFixedViewType(getItemViewType(position))) return gridManager.getSpanCount();
                    return mSpanSizeLookup != null
                            ? mSpanSizeLookup.getSpanSize(gridManager, position - getHeaderLayoutCount())
                            : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        if (isFixedViewType(holder.getItemViewType())) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    // ---------------------------------------------------------------- expandable items

    /** Inserts the sub items of the expandable item at an adapter position below it; returns how many. */
    public int expand(int position) {
        int dataPosition = position - getHeaderLayoutCount();
        AbstractExpandableItem<?> item = expandableAt(dataPosition);
        if (item == null) return 0;
        int count = expandAt(dataPosition, false);
        notifyItemChanged(position);
        if (count > 0) notifyItemRangeInserted(position + 1, count);
        return count;
    }

    /** Removes the shown sub items (and theirs) of the expandable item at an adapter position; returns how many. */
    public int collapse(int position) {
        int dataPosition = position - getHeaderLayoutCount();
        AbstractExpandableItem<?> item = expandableAt(dataPosition);
        if (item == null) return 0;
        int count = collapseAt(dataPosition);
        notifyItemChanged(position);
        if (count > 0) notifyItemRangeRemoved(position + 1, count);
        return count;
    }

    /** Expands every expandable item, sub items included. */
    public void expandAll() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (expandableAt(i) != null) expandAt(i, true);
        }
        notifyDataSetChanged();
    }

    /** Data index of the nearest item above item with a smaller level, or -1. */
    public int getParentPosition(T item) {
        int position = mData.indexOf(item);
        if (position < 0) return -1;
        int level = item instanceof AbstractExpandableItem
                ? ((AbstractExpandableItem<?>) item).getLevel() : Integer.MAX_VALUE;
        for (int i = position - 1; i >= 0; i--) {
            AbstractExpandableItem<?> candidate = expandableAt(i);
            if (candidate != null && candidate.getLevel() >= 0 && candidate.getLevel() < level) return i;
        }
        return -1;
    }

    private AbstractExpandableItem<?> expandableAt(int dataPosition) {
        T item = getItem(dataPosition);
        return item instanceof AbstractExpandableItem ? (AbstractExpandableItem<?>) item : null;
    }

    @SuppressWarnings("unchecked")
    private int expandAt(int dataPosition, boolean deep) {
        AbstractExpandableItem<?> item = expandableAt(dataPosition);
        int count = 0;
        if (!item.isExpanded()) {
            item.setExpanded(true);
            if (item.hasSubItem()) {
                List<T> subItems = (List<T>) item.getSubItems();
                edit(list -> list.addAll(dataPosition + 1, subItems));
                count = subItems.size();
            }
        }
        if (deep) {
            // sub items are expanded from the last one so the indexes above stay valid
            int end = dataPosition + count;
            for (int i = end; i > dataPosition; i--) {
                if (expandableAt(i) != null) count += expandAt(i, true);
            }
        }
        return count;
    }

    private int collapseAt(int dataPosition) {
        AbstractExpandableItem<?> item = expandableAt(dataPosition);
        int count = 0;
        if (item.isExpanded() && item.getSubItems() != null) {
            List<?> subItems = item.getSubItems();
            for (int i = subItems.size() - 1; i >= 0; i--) {
                int subPosition = indexAfter(dataPosition, subItems.get(i));
                if (subPosition < 0) continue;
                if (expandableAt(subPosition) != null) count += collapseAt(subPosition);
                final int removed = subPosition;
                edit(list -> list.remove(removed));
                count++;
            }
        }
        item.setExpanded(false);
        return count;
    }

    private int indexAfter(int dataPosition, Object item) {
        for (int i = dataPosition + 1; i < mData.size(); i++) {
            if (mData.get(i) == item) return i;
        }
        return -1;
    }
}
