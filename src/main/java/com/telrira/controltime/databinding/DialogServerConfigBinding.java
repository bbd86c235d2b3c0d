/*
 * Binds the dialog_server_config layout, whose single required child is the etServerUrl input
 * field. inflate creates the layout and passes the root to bind. bind finds the field or throws a
 * NullPointerException naming the missing ID, and otherwise wraps root and field in a binding.
 */
package com.telrira.controltime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrira.controltime.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * A view binding for layout file dialog_server_config.xml
 */
public final class DialogServerConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etServerUrl;

  private DialogServerConfigBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etServerUrl) {
    this.rootView = rootView;
    this.etServerUrl = etServerUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogServerConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogServerConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root is returned. addView then attaches it,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_server_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogServerConfigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id = R.id.etServerUrl;
    TextInputEditText etServerUrl = ViewBindings.findChildViewById(rootView, id);
    // A missing field stops the binding here, so etServerUrl is never null on a constructed
    // instance.
    if (etServerUrl == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The cast requires a LinearLayout layout root, matching getRoot's return type.
    return new DialogServerConfigBinding((LinearLayout) rootView, etServerUrl);
  }
}
