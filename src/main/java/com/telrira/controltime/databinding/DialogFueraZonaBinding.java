/*
 * Binds the dialog_fuera_zona layout, whose only required child is the tvFueraZonaMsg text view.
 * inflate creates the layout and passes its root to bind. bind looks up the message view and
 * throws if it is absent; otherwise it wraps root and message in a binding with final fields.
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

/**
 * A view binding for layout file dialog_fuera_zona.xml
 */
public final class DialogFueraZonaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFueraZonaMsg;

  private DialogFueraZonaBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFueraZonaMsg) {
    this.rootView = rootView;
    this.tvFueraZonaMsg = tvFueraZonaMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFueraZonaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFueraZonaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so that the inflated root, not the parent, is returned. Attaching happens only
    // through addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_fuera_zona, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFueraZonaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id = R.id.tvFueraZonaMsg;
    TextView tvFueraZonaMsg = ViewBindings.findChildViewById(rootView, id);
    // With a single view there is no labeled block: the missing case throws right here, with the
    // resource name in the message.
    if (tvFueraZonaMsg == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The cast requires the layout root to be a LinearLayout, matching getRoot's return type.
    return new DialogFueraZonaBinding((LinearLayout) rootView, tvFueraZonaMsg);
  }
}
