/*
 * Binds the dialog_pin_firma layout and exposes its PIN input field, that field's TextInputLayout
 * and three text views. Either inflate overload inflates the layout and forwards the root to bind.
 * bind looks up the five views in field order. It then either constructs the binding with all of
 * them or throws for the first one that is missing.
 */
package com.telrira.controltime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrira.controltime.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A view binding for layout file dialog_pin_firma.xml
 */
public final class DialogPinFirmaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The editable PIN field; its TextInputLayout is bound separately as tilPinFirma.
   */
  @NonNull
  public final TextInputEditText etPinFirma;

  @NonNull
  public final TextInputLayout tilPinFirma;

  @NonNull
  public final TextView tvPinDialogSub;

  @NonNull
  public final TextView tvPinDialogTitle;

  @NonNull
  public final TextView tvPinError;

  private DialogPinFirmaBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etPinFirma, @NonNull TextInputLayout tilPinFirma,
      @NonNull TextView tvPinDialogSub, @NonNull TextView tvPinDialogTitle,
      @NonNull TextView tvPinError) {
    this.rootView = rootView;
    this.etPinFirma = etPinFirma;
    this.tilPinFirma = tilPinFirma;
    this.tvPinDialogSub = tvPinDialogSub;
    this.tvPinDialogTitle = tvPinDialogTitle;
    this.tvPinError = tvPinError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPinFirmaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPinFirmaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that the dialog's own root is returned. Attaching is done
    // only by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_pin_firma, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPinFirmaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Break target for failed lookups; id keeps the last identifier requested. For example, if
    // etPinFirma and tilPinFirma resolve but tvPinDialogSub does not, the exception names
    // tvPinDialogSub and the two title and error views are never searched.
    missingId: {
      id = R.id.etPinFirma;
      TextInputEditText etPinFirma = ViewBindings.findChildViewById(rootView, id);
      if (etPinFirma == null) {
        break missingId;
      }

      id = R.id.tilPinFirma;
      TextInputLayout tilPinFirma = ViewBindings.findChildViewById(rootView, id);
      if (tilPinFirma == null) {
        break missingId;
      }

      id = R.id.tvPinDialogSub;
      TextView tvPinDialogSub = ViewBindings.findChildViewById(rootView, id);
      if (tvPinDialogSub == null) {
        break missingId;
      }

      id = R.id.tvPinDialogTitle;
      TextView tvPinDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPinDialogTitle == null) {
        break missingId;
      }

      id = R.id.tvPinError;
      TextView tvPinError = ViewBindings.findChildViewById(rootView, id);
      if (tvPinError == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The root cast assumes a LinearLayout.
      return new DialogPinFirmaBinding((LinearLayout) rootView, etPinFirma, tilPinFirma,
          tvPinDialogSub, tvPinDialogTitle, tvPinError);
    }
    // Looks up the resource name of the failed id so the exception message identifies the view by
    // name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
