/*
 * Stand-in replacement for the picker-view library's OptionsPickerView, written for this project
 * from the way the app calls it. Only the members the app uses are here.
 */
package com.airsaid.pickerviewlibrary;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog that picks from one list, or from two linked lists: with linkage the second
 * column shows {@code list2.get(first column)} and follows the first column. An item shows its
 * toString(). Confirm dismisses and reports the chosen indices (0 for an unused column); cancel
 * only dismisses.
 */
public class OptionsPickerView<T> {

    private final PickerDialog picker;
    private final NumberPicker column1;
    private final NumberPicker column2;

    private ArrayList<T> items1 = new ArrayList<>();
    private ArrayList<ArrayList<T>> items2;
    private boolean linkage;
    private boolean cyclic1;
    private boolean cyclic2;
    private int selected1;
    private int selected2;
    /** The first-column row whose list the second column shows now. */
    private int secondShownFor;
    private OnOptionsSelectListener onOptionsSelectListener;

    public OptionsPickerView(Context context) {
        picker = new PickerDialog(context);
        column1 = picker.addColumn();
        column2 = picker.addColumn();
        column2.setVisibility(View.GONE);

        column1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker view, int oldValue, int newValue) {
                if (items2 != null && linkage) {
                    fillSecondColumn(newValue, 0);
                }
            }
        });
        picker.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int option1 = column1.getValue();
                // If column 1 was moved without its change callback (setValue), column 2 still
                // shows another row's list; report its first row, as a user would see it.
                int option2 = 0;
                if (items2 != null && (!linkage || secondShownFor == option1)) {
                    option2 = column2.getValue();
                }
                picker.dialog.dismiss();
                if (onOptionsSelectListener != null) {
                    onOptionsSelectListener.onOptionsSelect(option1, option2, 0);
                }
            }
        });
    }

    /** One column showing the given items. */
    public void setPicker(ArrayList<T> options1) {
        items1 = options1 != null ? options1 : new ArrayList<T>();
        items2 = null;
        fillColumns();
    }

    /**
     * Two columns. With linkage the second one shows options2.get(i) for the item i chosen in
     * the first; without it, the second column always shows options2.get(0).
     */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
            boolean linkage) {
        items1 = options1 != null ? options1 : new ArrayList<T>();
        items2 = options2 != null ? options2 : new ArrayList<ArrayList<T>>();
        this.linkage = linkage;
        fillColumns();
    }

    /** Whether each column wraps around; the third flag is for a column this picker lacks. */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic1 = cyclic1;
        this.cyclic2 = cyclic2;
        fillColumns();
    }

    /** Selects the given row in each column; the third index is ignored. */
    public void setSelectOptions(int option1, int option2, int option3) {
        selected1 = option1;
        selected2 = option2;
        fillColumns();
    }

    public void setTitle(String title) {
        picker.titleView.setText(title);
    }

    public void setCancelText(String text) {
        PickerDialog.setButtonText(picker.cancelButton, text);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        onOptionsSelectListener = listener;
    }

    public void show() {
        picker.dialog.show();
    }

    private void fillColumns() {
        PickerDialog.fillColumn(column1, texts(items1), selected1, cyclic1);
        if (items2 == null) {
            column2.setVisibility(View.GONE);
            return;
        }
        column2.setVisibility(View.VISIBLE);
        fillSecondColumn(linkage ? column1.getValue() : 0, selected2);
    }

    private void fillSecondColumn(int index, int selected) {
        List<T> second = new ArrayList<T>();
        if (index >= 0 && index < items2.size() && items2.get(index) != null) {
            second = items2.get(index);
        }
        PickerDialog.fillColumn(column2, texts(second), selected, cyclic2);
        secondShownFor = index;
    }

    private static String[] texts(List<?> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        return texts;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int option1, int option2, int option3);
    }
}
