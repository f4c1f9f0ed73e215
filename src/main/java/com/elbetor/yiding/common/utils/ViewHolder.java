/*
 * Finds a child view by id under a root view and keeps it in a SparseArray stored as the root's
 * tag, so later lookups skip findViewById.
 */
package com.elbetor.yiding.common.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * @description 按ID查找控件，并缓存在根控件的tag中
 *
 */
public class ViewHolder {

    /**
     * The root's tag must be unset or an array made here, or the cast fails; an id that is not
     * found is stored as null and searched again on each call.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
