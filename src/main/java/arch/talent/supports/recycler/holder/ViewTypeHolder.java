package arch.talent.supports.recycler.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A special ViewHolder provide a set of View operation methods for convenience and intimate.
 *
 */
public class ViewTypeHolder extends RecyclerView.ViewHolder {
    /**
     * Created lazily by getFinder and kept for the holder's lifetime. Its view cache is reused
     * each time the recycled holder is bound again.
     */
    public ViewFinder mFinder;
    /**
     * Holds any object the caller attaches, typically the item currently bound.
     */
    public Object mTarget;

    public ViewTypeHolder(View itemView) {
        super(itemView);
    }

    /**
     * Obtain a TypeHolder by inflate the given layout from the context.
     *
     * @param inflater The inflater to inflate the layout.
     * @param resId    The resource identifier of the layout to be inflated.
     */
    public static ViewTypeHolder inflate(LayoutInflater inflater, @LayoutRes int resId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself. Passing the
        // parent still lets the layout's root params be resolved against it.
        View view = inflater.inflate(resId, parent, false);
        return new ViewTypeHolder(view);
    }

    /**
     * Obtain a TypeHolder by inflate the given layout from the context.
     *
     * @param resId   Layout resource identifier
     * @return TypeHolder
     */
    public static ViewTypeHolder inflate(@LayoutRes int resId, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(resId, parent, false);
        return new ViewTypeHolder(view);
    }

    /**
     * Obtain a TypeHolder by inflate the given layout from the context.
     *
     * @param context Context
     * @param resId   Layout resource identifier
     */
    public static ViewTypeHolder inflate(Context context, @LayoutRes int resId, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(resId, parent, false);
        return new ViewTypeHolder(view);
    }

    /**
     * Returns a finder operator for operate the views.
     *
     * @return ViewFinder instance.
     */
    public ViewFinder getFinder() {
        // Built on first use, so holders that never call getFinder do no lookups.
        if (mFinder == null) {
            mFinder = new ViewFinderImpl(this.itemView);
        }
        return mFinder;
    }

    /**
     * The cast is unchecked. A T that does not match the stored object fails with
     * ClassCastException at the caller, and an unset target returns null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getTarget() {
        return mTarget == null ? null : (T) mTarget;
    }

    public void setTarget(Object target) {
        mTarget = target;
    }
}
