// Stand-in for kankan.wheel.widget.OnWheelChangedListener (not the real library, which no
// registry serves): told when a WheelView's current item changed, by a drag, a tap or
// setCurrentItem.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
