/*
 * Binds the item_fichaje layout, whose root is a MaterialCardView holding seven text views.
 * inflate creates the layout and forwards the root to bind. bind looks up the seven views in field
 * order, and all must exist or a NullPointerException names the first one missing. A binding then
 * gives typed access to each text view of that one inflated item.
 */
package com.telrira.controltime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrira.controltime.R;
import com.google.android.material.card.MaterialCardView;

/**
 * A view binding for layout file item_fichaje.xml
 */
public final class ItemFichajeBinding implements ViewBinding {
  /**
   * Typed as MaterialCardView, so getRoot returns the card without a cast at the call site. bind
   * performs the cast once when it builds the binding.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvItemEntrada;

  @NonNull
  public final TextView tvItemFecha;

  @NonNull
  public final TextView tvItemFueraZona;

  @NonNull
  public final TextView tvItemNombre;

  @NonNull
  public final TextView tvItemSalida;

  @NonNull
  public final TextView tvItemSyncStatus;

  @NonNull
  public final TextView tvItemTiempo;

  private ItemFichajeBinding(@NonNull MaterialCardView rootView, @NonNull TextView tvItemEntrada,
      @NonNull TextView tvItemFecha, @NonNull TextView tvItemFueraZona,
      @NonNull TextView tvItemNombre, @NonNull TextView tvItemSalida,
      @NonNull TextView tvItemSyncStatus, @NonNull TextView tvItemTiempo) {
    this.rootView = rootView;
    this.tvItemEntrada = tvItemEntrada;
    this.tvItemFecha = tvItemFecha;
    this.tvItemFueraZona = tvItemFueraZona;
    this.tvItemNombre = tvItemNombre;
    this.tvItemSalida = tvItemSalida;
    this.tvItemSyncStatus = tvItemSyncStatus;
    this.tvItemTiempo = tvItemTiempo;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFichajeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a parent and attachToParent false, the parent only supplies layout parameters, and the
   * item stays detached for the caller to place.
   */
  @NonNull
  public static ItemFichajeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that the item's own root is returned rather than the
    // parent.
    View root = inflater.inflate(R.layout.item_fichaje, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFichajeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Labeled block whose break leads to the throw; id is set before each lookup so it names the
    // failed view. For instance, a layout lacking tvItemSyncStatus passes the first five lookups
    // and breaks with id set to R.id.tvItemSyncStatus, so tvItemTiempo is never searched.
    missingId: {
      id = R.id.tvItemEntrada;
      TextView tvItemEntrada = ViewBindings.findChildViewById(rootView, id);
      if (tvItemEntrada == null) {
        break missingId;
      }

      id = R.id.tvItemFecha;
      TextView tvItemFecha = ViewBindings.findChildViewById(rootView, id);
      if (tvItemFecha == null) {
        break missingId;
      }

      id = R.id.tvItemFueraZona;
      TextView tvItemFueraZona = ViewBindings.findChildViewById(rootView, id);
      if (tvItemFueraZona == null) {
        break missingId;
      }

      id = R.id.tvItemNombre;
      TextView tvItemNombre = ViewBindings.findChildViewById(rootView, id);
      if (tvItemNombre == null) {
        break missingId;
      }

      id = R.id.tvItemSalida;
      TextView tvItemSalida = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSalida == null) {
        break missingId;
      }

      id = R.id.tvItemSyncStatus;
      TextView tvItemSyncStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvItemSyncStatus == null) {
        break missingId;
      }

      id = R.id.tvItemTiempo;
      TextView tvItemTiempo = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTiempo == null) {
        break missingId;
      }

      // All seven views were found. The cast fails if the layout root is not a MaterialCardView.
      return new ItemFichajeBinding((MaterialCardView) rootView, tvItemEntrada, tvItemFecha,
          tvItemFueraZona, tvItemNombre, tvItemSalida, tvItemSyncStatus, tvItemTiempo);
    }
    // The resource name, not the raw integer, goes into the message so the missing view can be
    // identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
