// Stand-in for in.srain.cube.views.ptr.PtrDefaultHandler2 of the load-more fork of ultra-ptr (not
// the real fork, which no registry serves; the served ultra-ptr 1.0.11 lacks it): a PtrHandler
// that is also asked to load more. The stand-in PtrClassicFrameLayout next to it calls
// onLoadMoreBegin when the user pulls up while the content cannot scroll further down.
package in.srain.cube.views.ptr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler {

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);

    /** True when the content (or the list or scroll view inside it) is scrolled to its end. */
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        View scrolling = findScrolling(content);
        return scrolling != null && !scrolling.canScrollVertically(1);
    }

    private static View findScrolling(View view) {
        if (view == null || view instanceof AbsListView || view instanceof ScrollView || !(view instanceof ViewGroup)) return view;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            View found = findScrolling(child);
            if (found instanceof AbsListView || found instanceof ScrollView) return found;
        }
        return view;
    }
}
