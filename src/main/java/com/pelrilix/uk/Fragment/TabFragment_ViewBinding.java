/*
 * Wires the three tab buttons of a TabFragment view to its onClick through ButterKnife, and keeps
 * the button references so that unbind can detach them. The constructor binds all three at once,
 * and unbind may be called only once.
 */
package com.pelrilix.uk.Fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrilix.uk.R;

public class TabFragment_ViewBinding implements Unbinder {
    private TabFragment target;

    private View tradeInView;

    private View damageView;

    private View photosView;

    public TabFragment_ViewBinding(final TabFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source; the string names the binding in
        // that error.
        view = Utils.findRequiredView(source, R.id.vehicle_trade_in, "method 'onClick'");
        tradeInView = view;
        // The debouncing listener drops rapid repeat clicks and forwards the clicked view to the
        // fragment's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.vehicle_damage, "method 'onClick'");
        damageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.vehicle_photos, "method 'onClick'");
        photosView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws; nulling target marks this binding as spent.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        tradeInView.setOnClickListener(null);
        tradeInView = null;
        damageView.setOnClickListener(null);
        damageView = null;
        photosView.setOnClickListener(null);
        photosView = null;
    }
}
