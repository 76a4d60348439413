/*
 * Stand-in for com.shuyu.common's type manager (the CommonRecycler library is not served by the
 * registries here): maps a row layout id to the holder class made for it.
 */
package com.shuyu.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CommonRecyclerManager {

    private SparseArray<String> holders = new SparseArray<>();

    public void addType(int layoutId, String holderClassName) {
        holders.put(layoutId, holderClassName);
    }

    /**
     * Inflates the layout and makes its holder through the holder's (Context, View) constructor.
     */
    RecyclerBaseHolder createHolder(Context context, ViewGroup parent, int layoutId) {
        String name = holders.get(layoutId);
        if (name == null) {
            throw new IllegalStateException("no holder added for layout " + layoutId);
        }
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        try {
            return (RecyclerBaseHolder) Class.forName(name)
                    .getConstructor(Context.class, View.class).newInstance(context, view);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException("cannot make holder " + name, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make holder " + name, e);
        }
    }
}
