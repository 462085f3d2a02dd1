// Stand-in for com.airsaid.pickerviewlibrary.OptionsPickerView (not the real library, which no
// registry serves): a small working replacement with only the members this app calls. A bottom
// dialog with one wheel, or two when a second level is given (linked: the second wheel shows the
// list that belongs to the first wheel's item); "submit" reports the selected indexes.
package com.airsaid.pickerviewlibrary;

import android.content.Context;

import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Wheel wheel1;
    private Wheel wheel2;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context);
        wheel1 = addWheel();
        wheel1.setNotLoop();
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener l) {
        listener = l;
    }

    public void setPicker(ArrayList<T> options1) {
        wheel1.setItems(texts(options1));
    }

    public void setPicker(ArrayList<T> options1, final ArrayList<ArrayList<T>> options2, final boolean linkage) {
        wheel1.setItems(texts(options1));
        if (wheel2 == null) {
            wheel2 = addWheel();
            wheel2.setNotLoop();
        }
        wheel2.setItems(options2 != null && !options2.isEmpty() ? texts(options2.get(0)) : null);
        wheel1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (linkage && options2 != null && index < options2.size()) wheel2.setItems(texts(options2.get(index)));
            }
        });
    }

    @Override
    void onSubmit() {
        if (listener != null) listener.onOptionsSelect(wheel1.getSelectedItem(), wheel2 != null ? wheel2.getSelectedItem() : 0, 0);
    }
}
