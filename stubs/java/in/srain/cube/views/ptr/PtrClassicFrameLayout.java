// Stand-in for in.srain.cube.views.ptr.PtrClassicFrameLayout of the load-more fork of ultra-ptr
// (not the real fork, which no registry serves). It takes the place of the served ultra-ptr
// 1.0.11 class of the same name (same constructors and default classic header, built on the
// served PtrFrameLayout) and adds the fork's load-more: when the handler is a PtrDefaultHandler2
// and the user pulls up while the content cannot scroll further down, it calls onLoadMoreBegin,
// once per gesture. The caller ends it with refreshComplete(), as after a refresh.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private PtrHandler handler;
    private int touchSlop;
    private float downY;
    private boolean loadMoreAsked;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        super.setPtrHandler(ptrHandler);
        handler = ptrHandler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (handler instanceof PtrDefaultHandler2 && isEnabled()) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = e.getY();
                loadMoreAsked = false;
            } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !loadMoreAsked && !isRefreshing()
                    && downY - e.getY() > touchSlop
                    && ((PtrDefaultHandler2) handler).checkCanDoLoadMore(this, getContentView(), null)) {
                loadMoreAsked = true;
                ((PtrDefaultHandler2) handler).onLoadMoreBegin(this);
            }
        }
        return super.dispatchTouchEvent(e);
    }
}
