/*
 * Maps list positions to rows in a fixed order: the header row (only while it holds a view), then
 * one row per item, then the loading row, then the footer row. While the data is empty and an
 * empty view is set, only the header and the empty frame are shown. The loading flag and
 * nextLoadEnable are shared by the binding code and the data methods: binding the loading row sets
 * the flag, and setNewData, addData, enableLoadMore and resetLoadMore clear it. Load more needs
 * setLoadingView, setOnLoadMoreListener and a positive page size from openLoadMore before its row
 * appears.
 */
package com.galnerex.core.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of T, one layout per item bound in convert, with a header row, a footer row, an empty
 * view shown while there are no items, and a load-more row: once at least pageSize items are
 * shown and loading more is enabled, reaching the loading view asks the load-more listener for
 * the next page (once, until data arrives or loading more is switched again).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * View type ids for the special rows; item rows use 0, so each of these must differ from 0 and
     * from the others.
     */
    private static final int HEADER_VIEW = 0x111;
    private static final int LOADING_VIEW = 0x222;
    private static final int FOOTER_VIEW = 0x333;
    private static final int EMPTY_VIEW = 0x555;

    private final int layoutResId;
    private List<T> data;
    private RecyclerView recyclerView;
    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;
    private View emptyView;
    private View loadingView;
    /**
     * -1 means no page size is set, which keeps the load-more row hidden until openLoadMore gives
     * a positive size.
     */
    private int pageSize = -1;
    private boolean nextLoadEnable;
    /**
     * True from the moment a load-more request is posted until the next data call or switch clears
     * it; repeated binds of the loading row in between ask for nothing.
     */
    private boolean loading;
    private RequestLoadMoreListener loadMoreListener;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        // The list passed in is kept, not copied, so addData later appends to the caller's list.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(BaseViewHolder holder, T item);

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        loading = false;
        notifyDataSetChanged();
    }

    /**
     * Appends a page; nextLoad says whether a further page may be asked for.
     */
    public void addData(List<T> newData, boolean nextLoad) {
        data.addAll(newData);
        loading = false;
        nextLoadEnable = nextLoad;
        notifyDataSetChanged();
    }

    public void openLoadMore(boolean enable) {
        // Keeps the page size set earlier; if none was set it stays -1 and the row stays hidden.
        openLoadMore(pageSize, enable);
    }

    public void openLoadMore(int pageSize, boolean enable) {
        this.pageSize = pageSize;
        nextLoadEnable = enable;
        notifyDataSetChanged();
    }

    /**
     * Switches the load-more row on or off; either way a request that was waiting is forgotten.
     */
    public void enableLoadMore(boolean enable) {
        nextLoadEnable = enable;
        loading = false;
        notifyDataSetChanged();
    }

    /**
     * Forgets a waiting load-more request and drops the footer views (e.g. "no more").
     */
    public void resetLoadMore() {
        loading = false;
        if (footerLayout != null) {
            footerLayout.removeAllViews();
        }
        notifyDataSetChanged();
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            // The wrapper frame is built once, from the first empty view's context, and reused for
            // later empty views.
            emptyLayout = new FrameLayout(emptyView.getContext());
        }
        emptyLayout.removeAllViews();
        // A view can have only one parent, so it is taken out of any earlier one before being
        // added here.
        detach(emptyView);
        emptyLayout.addView(emptyView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    /**
     * Makes the (still empty) header row, once the list is attached.
     */
    public void initHeader() {
        // Does nothing before onAttachedToRecyclerView has run, since the context comes from the
        // list.
        if (headerLayout == null && recyclerView != null) {
            headerLayout = newRowLayout(recyclerView.getContext());
        }
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = newRowLayout(header.getContext());
        }
        detach(header);
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public LinearLayout getHeaderLayout() {
        return headerLayout;
    }

    /**
     * 1 while the header row holds a view, else 0.
     */
    public int getHeaderCount() {
        // All header views stack in one vertical row, so the header takes one position however
        // many views it holds.
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = newRowLayout(footer.getContext());
        }
        detach(footer);
        footerLayout.addView(footer);
        notifyDataSetChanged();
    }

    private int getFooterCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private boolean isEmptyShowing() {
        return data.isEmpty() && emptyView != null;
    }

    private boolean isLoadMoreShowing() {
        // All five conditions must hold; for example with pageSize 10, 9 items keep the row hidden
        // and 10 items show it.
        return nextLoadEnable && loadMoreListener != null && loadingView != null && pageSize > 0
                && data.size() >= pageSize;
    }

    @Override
    public int getItemCount() {
        if (isEmptyShowing()) {
            // For example a header with no items gives 2: the header row and the empty frame;
            // loading and footer rows are not counted.
            return getHeaderCount() + 1;
        }
        // For example a header, 20 items, the loading row and a footer give 1 + 20 + 1 + 1 = 23.
        return getHeaderCount() + data.size() + (isLoadMoreShowing() ? 1 : 0) + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 gives index -1 and the header type; with 20 items, position 21
        // gives index 20, just past the last item.
        int index = position - getHeaderCount();
        if (index < 0) {
            return HEADER_VIEW;
        }
        if (isEmptyShowing()) {
            return EMPTY_VIEW;
        }
        if (index < data.size()) {
            return 0;
        }
        // The first position past the items is the loading row when it shows; any later position,
        // or that one when loading is hidden, is the footer.
        return index == data.size() && isLoadMoreShowing() ? LOADING_VIEW : FOOTER_VIEW;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW:
                return rowHolder(headerLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
            case FOOTER_VIEW:
                return rowHolder(footerLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
            case EMPTY_VIEW:
                return rowHolder(emptyLayout, ViewGroup.LayoutParams.MATCH_PARENT);
            case LOADING_VIEW:
                return rowHolder(loadingView, ViewGroup.LayoutParams.WRAP_CONTENT);
            default:
                return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // Binding the loading row is what asks for the next page, whether it scrolls into view or
        // is bound again after notifyDataSetChanged.
        int viewType = holder.getItemViewType();
        if (viewType == LOADING_VIEW) {
            requestLoadMore();
        } else if (viewType == 0) {
            // The data index is stored for convert and for the holder's getItemPosition.
            holder.itemPosition = position - getHeaderCount();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The click reads the holder's current adapter position rather than the
                        // one bound, so it stays right after rows shift; minus the header row it
                        // is the data index.
                        onItemClickListener.onItemClick(v, holder.getAdapterPosition() - getHeaderCount());
                    }
                }
            });
            convert(holder, data.get(holder.itemPosition));
        }
    }

    /**
     * The listener is called after the current layout pass, since it may change the list.
     */
    private void requestLoadMore() {
        if (loading || loadMoreListener == null) {
            return;
        }
        // Set before posting, so a second bind during the same pass does not queue another
        // request.
        loading = true;
        // recyclerView is set by onAttachedToRecyclerView, which RecyclerView calls before it
        // binds any row.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the listener may be replaced with null before the posted
                // task runs.
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private BaseViewHolder rowHolder(View row, int height) {
        detach(row);
        // The row gets list params for full width and the given height, so the empty frame fills
        // the list's height while the header, footer and loading rows wrap their content.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new BaseViewHolder(row);
    }

    private static LinearLayout newRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        // Only a ViewGroup parent can remove a child; a view with no parent is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
