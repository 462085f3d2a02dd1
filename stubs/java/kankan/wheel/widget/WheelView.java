// Stand-in for kankan.wheel.widget.WheelView (not the real library, which no registry serves): a
// small working wheel with only the members the framework's address picker calls. It draws and
// scrolls through the stand-in com.weigan.loopview.LoopView (no wrap-round) and tells its
// changing listeners about every change of the current item, also one made by setCurrentItem.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends LoopView {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNotLoop();
    }

    /** Shows the adapter's items; the current item goes back to the first without telling anyone. */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
            texts.add(String.valueOf(adapter.getItemText(i)));
        }
        setItems(texts);
    }

    public void setVisibleItems(int count) {
        visibleCount = count;
        requestLayout();
    }

    public void setCurrentItem(int index) {
        setSelection(index, true);
    }

    public int getCurrentItem() {
        return getSelectedItem();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onItemChanged(int oldIndex, int newIndex) {
        super.onItemChanged(oldIndex, newIndex);
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
            l.onChanged(this, oldIndex, newIndex);
        }
    }
}
