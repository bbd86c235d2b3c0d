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
    public final DecoratedBarcodeView barcodeScannerView;
    public final ImageButton btnKioskBack;
    public final MaterialButton btnKioskManualSubmit;
    public final ImageButton btnKioskTorch;
    public final MaterialCardView cardKioskBottom;
    public final MaterialCardView cardResultOverlay;
    public final TextInputEditText etKioskManual;
    public final LinearLayout layoutKioskTopBar;
    private final ConstraintLayout rootView;
    public final TextInputLayout tilKioskManual;
    public final TextView tvKioskStatusInfo;
    public final TextView tvKioskSubtitle;
    public final TextView tvResultName;
    public final TextView tvResultTime;
    public final TextView tvResultType;

    private ActivityKioskScannerBinding(ConstraintLayout rv, DecoratedBarcodeView bcv, ImageButton back, MaterialButton submit, ImageButton torch, MaterialCardView bcard, MaterialCardView rcard, TextInputEditText mInput, LinearLayout topBar, TextInputLayout tilM, TextView statusInfo, TextView subtitle, TextView rName, TextView rTime, TextView rType) {
        this.rootView = rv;
        this.barcodeScannerView = bcv;
        this.btnKioskBack = back;
        this.btnKioskManualSubmit = submit;
        this.btnKioskTorch = torch;
        this.cardKioskBottom = bcard;
        this.cardResultOverlay = rcard;
        this.etKioskManual = mInput;
        this.layoutKioskTopBar = topBar;
        this.tilKioskManual = tilM;
        this.tvKioskStatusInfo = statusInfo;
        this.tvKioskSubtitle = subtitle;
        this.tvResultName = rName;
        this.tvResultTime = rTime;
        this.tvResultType = rType;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityKioskScannerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityKioskScannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_kiosk_scanner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityKioskScannerBinding bind(View rootView) {
        int id = R.id.barcodeScannerView;
        DecoratedBarcodeView bcv = (DecoratedBarcodeView) ViewBindings.findChildViewById(rootView, id);
        if (bcv != null) {
            id = R.id.btnKioskBack;
            ImageButton back = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (back != null) {
                id = R.id.btnKioskManualSubmit;
                MaterialButton submit = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (submit != null) {
                    id = R.id.btnKioskTorch;
                    ImageButton torch = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                    if (torch != null) {
                        id = R.id.cardKioskBottom;
                        MaterialCardView bcard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                        if (bcard != null) {
                            id = R.id.cardResultOverlay;
                            MaterialCardView rcard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                            if (rcard != null) {
                                id = R.id.etKioskManual;
                                TextInputEditText mInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                                if (mInput != null) {
                                    id = R.id.layoutKioskTopBar;
                                    LinearLayout topBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (topBar != null) {
                                        id = R.id.tilKioskManual;
                                        TextInputLayout tilM = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (tilM != null) {
                                            id = R.id.tvKioskStatusInfo;
                                            TextView statusInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (statusInfo != null) {
                                                id = R.id.tvKioskSubtitle;
                                                TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (subtitle != null) {
                                                    id = R.id.tvResultName;
                                                    TextView rName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (rName != null) {
                                                        id = R.id.tvResultTime;
                                                        TextView rTime = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (rTime != null) {
                                                            id = R.id.tvResultType;
                                                            TextView rType = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (rType != null) {
                                                                return new ActivityKioskScannerBinding((ConstraintLayout) rootView, bcv, back, submit, torch, bcard, rcard, mInput, topBar, tilM, statusInfo, subtitle, rName, rTime, rType);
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
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
