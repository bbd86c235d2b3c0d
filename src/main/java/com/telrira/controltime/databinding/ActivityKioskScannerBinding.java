/*
 * Binds the kiosk scanner screen's fourteen child views and its ConstraintLayout root to typed
 * final fields, so callers can use them without a per-view lookup. An instance comes either from
 * inflate, which inflates R.layout.activity_kiosk_scanner and hands the root to bind, or from bind
 * called directly on a view that is already inflated. bind looks up each view by ID in a fixed
 * order and stops at the first one that is absent, so no field of a returned binding is ever null.
 * getRoot gives back the root that bind received.
 */
package com.telrira.controltime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrira.controltime.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public final class ActivityKioskScannerBinding implements ViewBinding {
    /**
     * Each public view field is assigned exactly once, in the constructor, and only after bind has
     * confirmed that every lookup returned a view.
     */
    public final DecoratedBarcodeView barcodeScannerView;
    public final ImageButton btnKioskBack;
    public final MaterialButton btnKioskManualSubmit;
    public final ImageButton btnKioskTorch;
    public final MaterialCardView cardKioskBottom;
    public final MaterialCardView cardResultOverlay;
    public final TextInputEditText etKioskManual;
    public final LinearLayout layoutKioskTopBar;
    /**
     * Kept private and exposed only through getRoot; it is typed as ConstraintLayout because bind
     * casts the view it receives to that class.
     */
    private final ConstraintLayout rootView;
    public final TextInputLayout tilKioskManual;
    public final TextView tvKioskStatusInfo;
    public final TextView tvKioskSubtitle;
    public final TextView tvResultName;
    public final TextView tvResultTime;
    public final TextView tvResultType;

    /**
     * Private, so only bind can create an instance, which keeps the non-null rule for every field.
     * The argument order must match the call in bind: two ImageButtons, two MaterialCardViews and
     * five TextViews share types, so swapped arguments would still compile but would wire the
     * wrong views to these fields.
     */
    private ActivityKioskScannerBinding(ConstraintLayout rootView, DecoratedBarcodeView barcodeScannerView, ImageButton btnKioskBack, MaterialButton btnKioskManualSubmit, ImageButton btnKioskTorch, MaterialCardView cardKioskBottom, MaterialCardView cardResultOverlay, TextInputEditText etKioskManual, LinearLayout layoutKioskTopBar, TextInputLayout tilKioskManual, TextView tvKioskStatusInfo, TextView tvKioskSubtitle, TextView tvResultName, TextView tvResultTime, TextView tvResultType) {
        this.rootView = rootView;
        this.barcodeScannerView = barcodeScannerView;
        this.btnKioskBack = btnKioskBack;
        this.btnKioskManualSubmit = btnKioskManualSubmit;
        this.btnKioskTorch = btnKioskTorch;
        this.cardKioskBottom = cardKioskBottom;
        this.cardResultOverlay = cardResultOverlay;
        this.etKioskManual = etKioskManual;
        this.layoutKioskTopBar = layoutKioskTopBar;
        this.tilKioskManual = tilKioskManual;
        this.tvKioskStatusInfo = tvKioskStatusInfo;
        this.tvKioskSubtitle = tvKioskSubtitle;
        this.tvResultName = tvResultName;
        this.tvResultTime = tvResultTime;
        this.tvResultType = tvResultType;
    }

    /**
     * Returns the same root view that bind received; the binding never replaces it.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Passes a null parent and false, so the inflated root has no parent layout params and is
     * attached to nothing.
     */
    public static ActivityKioskScannerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, so it returns the layout's own root; attaching is
     * then done by hand with addView. When attachToParent is true, parent must not be null, or
     * addView throws a NullPointerException.
     */
    public static ActivityKioskScannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_kiosk_scanner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is set before each lookup, so after the first lookup that returns null it still names
     * that view. For example, if btnKioskTorch is absent, the first three lookups succeed, id
     * stays R.id.btnKioskTorch, and the exception message ends with that ID's resource name.
     */
    public static ActivityKioskScannerBinding bind(View rootView) {
        int id = R.id.barcodeScannerView;
        // findChildViewById searches inside rootView rather than matching rootView itself; a view
        // that has this ID but another class fails the cast with ClassCastException.
        DecoratedBarcodeView barcodeScannerView = (DecoratedBarcodeView) ViewBindings.findChildViewById(rootView, id);
        if (barcodeScannerView != null) {
            id = R.id.btnKioskBack;
            ImageButton btnKioskBack = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (btnKioskBack != null) {
                id = R.id.btnKioskManualSubmit;
                MaterialButton btnKioskManualSubmit = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (btnKioskManualSubmit != null) {
                    id = R.id.btnKioskTorch;
                    ImageButton btnKioskTorch = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                    if (btnKioskTorch != null) {
                        id = R.id.cardKioskBottom;
                        MaterialCardView cardKioskBottom = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                        if (cardKioskBottom != null) {
                            id = R.id.cardResultOverlay;
                            MaterialCardView cardResultOverlay = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                            if (cardResultOverlay != null) {
                                id = R.id.etKioskManual;
                                TextInputEditText etKioskManual = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                if (etKioskManual != null) {
                                    id = R.id.layoutKioskTopBar;
                                    LinearLayout layoutKioskTopBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (layoutKioskTopBar != null) {
                                        id = R.id.tilKioskManual;
                                        TextInputLayout tilKioskManual = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (tilKioskManual != null) {
                                            id = R.id.tvKioskStatusInfo;
                                            TextView tvKioskStatusInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (tvKioskStatusInfo != null) {
                                                id = R.id.tvKioskSubtitle;
                                                TextView tvKioskSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (tvKioskSubtitle != null) {
                                                    id = R.id.tvResultName;
                                                    TextView tvResultName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (tvResultName != null) {
                                                        id = R.id.tvResultTime;
                                                        TextView tvResultTime = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (tvResultTime != null) {
                                                            id = R.id.tvResultType;
                                                            TextView tvResultType = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (tvResultType != null) {
                                                                // The cast throws ClassCastException if the root of
                                                                // the layout is not a ConstraintLayout; the
                                                                // missing-view exception below does not cover that
                                                                // case.
                                                                return new ActivityKioskScannerBinding((ConstraintLayout) rootView, barcodeScannerView, btnKioskBack, btnKioskManualSubmit, btnKioskTorch, cardKioskBottom, cardResultOverlay, etKioskManual, layoutKioskTopBar, tilKioskManual, tvKioskStatusInfo, tvKioskSubtitle, tvResultName, tvResultTime, tvResultType);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, because each successful path returns inside
        // the nested ifs.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
