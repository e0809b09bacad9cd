/*
 * A generic RecyclerView adapter over the items list. getItemType supplies a layout resource id
 * that createHolder inflates. bindHolder hands each item to bindItem and wires click and
 * long-click callbacks to listener. Its ViewHolder caches looked-up child views, and the list
 * methods edit items and then send the matching range notification.
 */
package com.example.ui.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each add or insert adds one item. Example: after adding to a 3-item list,
     * notifyItemRangeInserted receives (3, 1).
     */
    private int insertCount = 1;
    protected List<T> items = new ArrayList<>();
    protected OnItemActionListener<T> listener;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View getItemView() {
            return this.itemView;
        }

        public <T extends View> T findView(int id) {
            // The cache lives in the item view's tag, so that tag must stay free for it; any other
            // tag object would fail this cast.
            SparseArray<View> views = (SparseArray<View>) itemView.getTag();
            if (views == null) {
                views = new SparseArray<>();
                itemView.setTag(views);
            }
            View child = views.get(id);
            // A failed lookup stores null, so a missing id is searched again on each call.
            if (child == null) {
                child = itemView.findViewById(id);
                views.put(id, child);
            }
            return (T) child;
        }

        public ViewHolder setText(int id, CharSequence text) {
            TextView view = findView(id);
            view.setText(text);
            return this;
        }

        public ViewHolder setTextColor(int id, int color) {
            TextView view = findView(id);
            view.setTextColor(color);
            return this;
        }
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is used as a layout resource id, so getItemType must return one.
        View holderView = inflater.inflate(viewType,parent,false);
        return new ViewHolder(holderView);
    }


    public void bindHolder(final ViewHolder holder,final int position) {
        // With no items, nothing is bound and no listeners are set.
        if (!items.isEmpty()) {
            final T t = items.get(position);
            bindItem(holder,t,position);
            // The listeners capture the item and position at bind time. They are replaced on every
            // bind and check listener only when clicked.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v,holder,t,position);
                    }
                }
            });
            holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(v,holder,t,position);
                    }
                    // Returning false marks the long press as not handled.
                    return false;
                }
            });
        }

    }

    protected abstract void bindItem(ViewHolder holder, T t, int position);

    protected abstract int getItemType(int position);



    public void clear() {
        // The size is read before removal because the removed-range notification needs it, e.g.
        // clearing 4 items sends (0, 4).
        int size = items.size();
        items.removeAll(items);
        notifyItemRangeRemoved(0, size);
    }

    public void insert(T t,int position) {
        items.add(position,t);
        // Items from position onward shift by one.
        notifyItemRangeInserted(position,insertCount);
    }

    public void add(T t) {
        items.add(t);
        // The new item sits at the last index, size minus 1.
        notifyItemRangeInserted(items.size() - insertCount,insertCount);
    }

    public void addAll(List<T> list) {
        // New items start at the old size, e.g. 5 items plus 3 gives notifyItemRangeInserted(5, 3).
        int preSize = items.size();
        items.addAll(list);
        notifyItemRangeInserted(preSize,list.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    /**
     * Both callbacks receive the item and position captured at bind time.
     */
    public interface  OnItemActionListener<T> {
        void onItemClick(View view,ViewHolder holder,T t,int position);

        void onItemLongClick(View view, ViewHolder holder, T t, int position);

    }


}
