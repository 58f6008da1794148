// Stand-in for the Android data-binding runtime: the base of every generated binding. It finds
// the bound views of a layout by their "layout/<name>_0" / "binding_N" tags and ids, listens to
// the observables each binding registers, and re-runs executeBindings() when one changes.
package android.databinding;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable {
    private static final Map<View, ViewDataBinding> sBindings = new WeakHashMap<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final View mRoot;
    private final Object[] mObserved;
    private final Object[] mListeners;
    private boolean mExecuting;
    private boolean mRebindRequested;
    private boolean mRebindPosted;

    public static class IncludedLayouts {
    }

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mObserved = new Object[localFieldCount];
        mListeners = new Object[localFieldCount];
    }

    public View getRoot() {
        return mRoot;
    }

    static ViewDataBinding getBinding(View view) {
        synchronized (sBindings) {
            return view == null ? null : sBindings.get(view);
        }
    }

    protected void setRootTag(View root) {
        synchronized (sBindings) {
            sBindings.put(root, this);
        }
    }

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** Runs the pending bindings now on the main thread, or as soon as the main thread is free. */
    protected void requestRebind() {
        // On the main thread the rebind runs at once here, while the library always defers it to
        // the next frame.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executePendingBindings();
        } else {
            synchronized (this) {
                if (mRebindPosted) {
                    return;
                }
                mRebindPosted = true;
            }
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (ViewDataBinding.this) {
                        mRebindPosted = false;
                    }
                    executePendingBindings();
                }
            });
        }
    }

    public void executePendingBindings() {
        if (mExecuting) {
            mRebindRequested = true;
            return;
        }
        mExecuting = true;
        try {
            do {
                mRebindRequested = false;
                if (hasPendingBindings()) {
                    executeBindings();
                }
            } while (mRebindRequested);
        } finally {
            mExecuting = false;
        }
    }

    public void unbind() {
        for (int i = 0; i < mObserved.length; i++) {
            unregister(i);
        }
        synchronized (sBindings) {
            sBindings.remove(mRoot);
        }
    }

    protected boolean updateRegistration(int localFieldId, Observable observable) {
        if (mObserved[localFieldId] == observable) {
            return false;
        }
        unregister(localFieldId);
        if (observable != null) {
            PropertyListener listener = new PropertyListener(localFieldId);
            mObserved[localFieldId] = observable;
            mListeners[localFieldId] = listener;
            observable.addOnPropertyChangedCallback(listener);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    protected boolean updateRegistration(int localFieldId, ObservableList observable) {
        if (mObserved[localFieldId] == observable) {
            return false;
        }
        unregister(localFieldId);
        if (observable != null) {
            ListListener listener = new ListListener(localFieldId);
            mObserved[localFieldId] = observable;
            mListeners[localFieldId] = listener;
            observable.addOnListChangedCallback(listener);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void unregister(int localFieldId) {
        Object observed = mObserved[localFieldId];
        Object listener = mListeners[localFieldId];
        if (observed instanceof Observable) {
            ((Observable) observed).removeOnPropertyChangedCallback((Observable.OnPropertyChangedCallback) listener);
        } else if (observed instanceof ObservableList) {
            ((ObservableList) observed).removeOnListChangedCallback((ObservableList.OnListChangedCallback) listener);
        }
        mObserved[localFieldId] = null;
        mListeners[localFieldId] = null;
    }

    private void handleFieldChange(int localFieldId, Object sender, int fieldId) {
        if (onFieldChange(localFieldId, sender, fieldId)) {
            requestRebind();
        }
    }

    private class PropertyListener extends Observable.OnPropertyChangedCallback {
        private final int mLocalFieldId;

        PropertyListener(int localFieldId) {
            mLocalFieldId = localFieldId;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            handleFieldChange(mLocalFieldId, sender, propertyId);
        }
    }

    private class ListListener extends ObservableList.OnListChangedCallback<ObservableList> {
        private final int mLocalFieldId;

        ListListener(int localFieldId) {
            mLocalFieldId = localFieldId;
        }

        @Override
        public void onChanged(ObservableList sender) {
            handleFieldChange(mLocalFieldId, sender, 0);
        }

        @Override
        public void onItemRangeChanged(ObservableList sender, int start, int count) {
            onChanged(sender);
        }

        @Override
        public void onItemRangeInserted(ObservableList sender, int start, int count) {
            onChanged(sender);
        }

        @Override
        public void onItemRangeMoved(ObservableList sender, int from, int to, int count) {
            onChanged(sender);
        }

        @Override
        public void onItemRangeRemoved(ObservableList sender, int start, int count) {
            onChanged(sender);
        }
    }

    protected static int getColorFromResource(View view, int resourceId) {
        // Context.getColor exists only from API 23; the library falls back to Resources.getColor
        // below that.
        return view.getContext().getColor(resourceId);
    }

    protected static Drawable getDrawableFromResource(View view, int resourceId) {
        // Context.getDrawable exists only from API 21; the library checks the version first.
        return view.getContext().getDrawable(resourceId);
    }

    /**
     * Collects the views of a bound layout: the root tagged "layout/<name>_0" takes slot 0, a view
     * tagged "binding_N" slot N, and a view whose id is in viewsWithIds the slot given there.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        // The includes argument is ignored, so included layouts get no binding of their own,
        // unlike the library.
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        Object tag = view.getTag();
        int index = -1;
        if (tag instanceof String) {
            String text = (String) tag;
            if (text.startsWith("layout/")) {
                index = Integer.parseInt(text.substring(text.lastIndexOf('_') + 1));
            } else if (text.startsWith("binding_")) {
                index = Integer.parseInt(text.substring("binding_".length()));
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }
}
