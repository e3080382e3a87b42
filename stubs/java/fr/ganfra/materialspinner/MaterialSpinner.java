/*
 * Stand-in for the MaterialSpinner library (fr.ganfra.materialspinner), which no registry serves:
 * a Spinner whose first row is the hint from the layout attribute app:ms_hint (a @string reference
 * or literal text, read from the AttributeSet). The given adapter is wrapped so that raw position 0
 * is the hint and adapter item i sits at raw position i + 1: setSelection and
 * getSelectedItemPosition are raw (setSelection(0) = nothing chosen), getItemAtPosition takes an
 * adapter index (-1 gives the hint text, null without an adapter), and the item-selected listener
 * is told the adapter index (raw - 1, so -1 for the hint).
 */
package fr.ganfra.materialspinner;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class MaterialSpinner extends Spinner {
    private static final String NS = "http://schemas.android.com/apk/res-auto";
    private static final Object HINT_TAG = new Object();
    private String hint;
    private HintAdapter hintAdapter;

    public MaterialSpinner(Context context) {
        super(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        hint = readHint(context, attrs);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hint = readHint(context, attrs);
    }

    private static String readHint(Context context, AttributeSet attrs) {
        if (attrs == null) return null;
        int res = attrs.getAttributeResourceValue(NS, "ms_hint", 0);
        return res != 0 ? context.getString(res) : attrs.getAttributeValue(NS, "ms_hint");
    }

    private String hint() {
        return hint != null ? hint : "";
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        hintAdapter = adapter == null ? null : new HintAdapter(adapter);
        super.setAdapter(hintAdapter);
    }

    /** Item at an adapter index; -1 is the hint. */
    @Override
    public Object getItemAtPosition(int position) {
        return hintAdapter == null || position < -1 ? null : hintAdapter.getItem(position + 1);
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    /** The caller's adapter behind a hint row. */
    private class HintAdapter implements SpinnerAdapter {
        private final SpinnerAdapter inner;

        HintAdapter(SpinnerAdapter inner) {
            this.inner = inner;
        }

        private View hintView(ViewGroup parent, boolean dropDown) {
            View v = inner.getCount() == 0 ? null
                    : dropDown ? inner.getDropDownView(0, null, parent) : inner.getView(0, null, parent);
            TextView tv = v instanceof TextView ? (TextView) v : new TextView(getContext());
            tv.setText(hint());
            tv.setTextColor(Color.GRAY);
            tv.setTag(HINT_TAG);
            return tv;
        }

        private View reusable(View convertView) {
            return convertView != null && convertView.getTag() == HINT_TAG ? null : convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent, false) : inner.getView(position - 1, reusable(convertView), parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent, true) : inner.getDropDownView(position - 1, reusable(convertView), parent);
        }

        @Override
        public int getCount() {
            return inner.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? hint() : inner.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : inner.getItemId(position - 1);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }
    }
}
