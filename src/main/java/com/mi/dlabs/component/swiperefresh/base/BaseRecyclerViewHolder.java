/*
 * A ViewHolder that caches child views by id and carries its own integer type, which is separate
 * from the adapter's view type. It is shared by the list and grid adapters.
 */
package com.mi.dlabs.component.swiperefresh.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;

/**
 * 通用的ViewHolder
 * <p/>
 * ListView 和 GridView复用
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Caches views by id after the first lookup. Ids that are not found are not stored, so a later
     * call searches again.
     */
    private final SparseArray<View> viewList = new SparseArray<>();
    private int viewHolderType;    // ViewHolder的Type 与 ViewType不同

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 设置ViewHolder的类型
     */
    public void setViewHolderType(int viewHolderType) {
        this.viewHolderType = viewHolderType;
    }

    /**
     * 获取ViewHolder的类型
     */
    public int getViewHolderType() {
        return this.viewHolderType;
    }

    /**
     * 只包含View的绑定，不包括数据的绑定。
     * 简单的数据绑定放在这个地方
     */
    public <T extends View> T obtainView(int id) {
        View view = viewList.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view == null) {
                return null;
            }
            // ViewStub 会被替换，不缓存
            if (!(view instanceof ViewStub)) {
                viewList.put(id, view);
            }
        }
        // The cast is unchecked; a wrong target type fails where the caller assigns the result.
        return (T) view;
    }

    /**
     * clazz only fixes the return type; it is not checked against the view.
     */
    public <T> T obtainView(int id, Class<T> clazz) {
        final View view = obtainView(id);
        if (view == null) {
            return null;
        }
        return (T) view;
    }



}
