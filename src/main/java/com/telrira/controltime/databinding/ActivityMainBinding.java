/*
 * Holds typed references to the views of the activity_main layout, so callers need no per-view
 * lookups. Either inflate overload creates the layout and hands its root to bind, or a caller can
 * pass an already inflated root straight to bind. bind resolves twenty-two child views by resource
 * ID in a fixed order and builds the binding only when all of them are present. The first missing
 * view ends the search and raises an exception that names that ID. After construction every field
 * is final and points at a view inside the tree that getRoot returns.
 */
package com.telrira.controltime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrira.controltime.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances come only from the static factories, because the constructor is private. Implementing
 * ViewBinding lets generic code reach the layout root through getRoot.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top-level view of the inflated layout. bind casts the given root to LinearLayout, so a root of
   * any other type fails with a ClassCastException and no binding is created.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field below is final and non-null, and is assigned once in the constructor.
   * bind only constructs the binding after every lookup has succeeded.
   */
  @NonNull
  public final MaterialButton btnBuscarCodigo;

  @NonNull
  public final MaterialButton btnDescartarEmpleado;

  @NonNull
  public final MaterialButton btnFichar;

  @NonNull
  public final ImageButton btnLogout;

  @NonNull
  public final ImageButton btnManualSync;

  @NonNull
  public final MaterialButton btnScanCamera;

  @NonNull
  public final MaterialCardView cardBarcodeScanner;

  @NonNull
  public final MaterialCardView cardEmployeeInfo;

  @NonNull
  public final TextInputEditText etCodigoBarras;

  /**
   * The history list is exposed here without an adapter or layout manager. Whoever uses the
   * binding sets those up.
   */
  @NonNull
  public final RecyclerView rvFichajes;

  @NonNull
  public final TextInputLayout tilBarcode;

  @NonNull
  public final TextView tvAvatar;

  @NonNull
  public final TextView tvConnectionStatus;

  @NonNull
  public final TextView tvEmployeeMeta;

  @NonNull
  public final TextView tvEmployeeName;

  @NonNull
  public final TextView tvEmptyHistory;

  @NonNull
  public final TextView tvHistorialCount;

  @NonNull
  public final TextView tvHistorialTitle;

  @NonNull
  public final TextView tvJornadaStatus;

  @NonNull
  public final TextView tvPendingBadge;

  @NonNull
  public final TextView tvScanError;

  @NonNull
  public final TextView tvTotalEmpleadosBadge;

  /**
   * Private, so a binding can only be built through bind, which never passes a null view.
   * Parameters follow the same order as the fields.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnBuscarCodigo,
      @NonNull MaterialButton btnDescartarEmpleado, @NonNull MaterialButton btnFichar,
      @NonNull ImageButton btnLogout, @NonNull ImageButton btnManualSync,
      @NonNull MaterialButton btnScanCamera, @NonNull MaterialCardView cardBarcodeScanner,
      @NonNull MaterialCardView cardEmployeeInfo, @NonNull TextInputEditText etCodigoBarras,
      @NonNull RecyclerView rvFichajes, @NonNull TextInputLayout tilBarcode,
      @NonNull TextView tvAvatar, @NonNull TextView tvConnectionStatus,
      @NonNull TextView tvEmployeeMeta, @NonNull TextView tvEmployeeName,
      @NonNull TextView tvEmptyHistory, @NonNull TextView tvHistorialCount,
      @NonNull TextView tvHistorialTitle, @NonNull TextView tvJornadaStatus,
      @NonNull TextView tvPendingBadge, @NonNull TextView tvScanError,
      @NonNull TextView tvTotalEmpleadosBadge) {
    this.rootView = rootView;
    this.btnBuscarCodigo = btnBuscarCodigo;
    this.btnDescartarEmpleado = btnDescartarEmpleado;
    this.btnFichar = btnFichar;
    this.btnLogout = btnLogout;
    this.btnManualSync = btnManualSync;
    this.btnScanCamera = btnScanCamera;
    this.cardBarcodeScanner = cardBarcodeScanner;
    this.cardEmployeeInfo = cardEmployeeInfo;
    this.etCodigoBarras = etCodigoBarras;
    this.rvFichajes = rvFichajes;
    this.tilBarcode = tilBarcode;
    this.tvAvatar = tvAvatar;
    this.tvConnectionStatus = tvConnectionStatus;
    this.tvEmployeeMeta = tvEmployeeMeta;
    this.tvEmployeeName = tvEmployeeName;
    this.tvEmptyHistory = tvEmptyHistory;
    this.tvHistorialCount = tvHistorialCount;
    this.tvHistorialTitle = tvHistorialTitle;
    this.tvJornadaStatus = tvJornadaStatus;
    this.tvPendingBadge = tvPendingBadge;
    this.tvScanError = tvScanError;
    this.tvTotalEmpleadosBadge = tvTotalEmpleadosBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view that was passed to bind; its subtree contains the view behind every public
    // field.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root tag's layout parameters are not resolved against any
    // container and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot so that the returned View is the layout root itself rather
    // than the parent. Attaching is done by hand below. A non-null parent is still used to build
    // layout parameters.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a layout with a missing view still ends up attached to the
    // parent before the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below, and id still holds the
    // identifier that was not found. Reaching the return inside the block means every lookup
    // succeeded.
    missingId: {
      // Lookups run in field order. For example, if btnBuscarCodigo and btnDescartarEmpleado are
      // found but btnFichar is absent, id equals R.id.btnFichar at the break, the two earlier
      // views are dropped and no later view is searched.
      id = R.id.btnBuscarCodigo;
      MaterialButton btnBuscarCodigo = ViewBindings.findChildViewById(rootView, id);
      if (btnBuscarCodigo == null) {
        break missingId;
      }

      id = R.id.btnDescartarEmpleado;
      MaterialButton btnDescartarEmpleado = ViewBindings.findChildViewById(rootView, id);
      if (btnDescartarEmpleado == null) {
        break missingId;
      }

      id = R.id.btnFichar;
      MaterialButton btnFichar = ViewBindings.findChildViewById(rootView, id);
      if (btnFichar == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      ImageButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnManualSync;
      ImageButton btnManualSync = ViewBindings.findChildViewById(rootView, id);
      if (btnManualSync == null) {
        break missingId;
      }

      id = R.id.btnScanCamera;
      MaterialButton btnScanCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnScanCamera == null) {
        break missingId;
      }

      id = R.id.cardBarcodeScanner;
      MaterialCardView cardBarcodeScanner = ViewBindings.findChildViewById(rootView, id);
      if (cardBarcodeScanner == null) {
        break missingId;
      }

      id = R.id.cardEmployeeInfo;
      MaterialCardView cardEmployeeInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardEmployeeInfo == null) {
        break missingId;
      }

      id = R.id.etCodigoBarras;
      TextInputEditText etCodigoBarras = ViewBindings.findChildViewById(rootView, id);
      if (etCodigoBarras == null) {
        break missingId;
      }

      // Every remaining lookup repeats the same pattern: id is updated before the search, so the
      // error path can name the view that failed.
      id = R.id.rvFichajes;
      RecyclerView rvFichajes = ViewBindings.findChildViewById(rootView, id);
      if (rvFichajes == null) {
        break missingId;
      }

      id = R.id.tilBarcode;
      TextInputLayout tilBarcode = ViewBindings.findChildViewById(rootView, id);
      if (tilBarcode == null) {
        break missingId;
      }

      id = R.id.tvAvatar;
      TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatar == null) {
        break missingId;
      }

      id = R.id.tvConnectionStatus;
      TextView tvConnectionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatus == null) {
        break missingId;
      }

      id = R.id.tvEmployeeMeta;
      TextView tvEmployeeMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvEmployeeMeta == null) {
        break missingId;
      }

      id = R.id.tvEmployeeName;
      TextView tvEmployeeName = ViewBindings.findChildViewById(rootView, id);
      if (tvEmployeeName == null) {
        break missingId;
      }

      id = R.id.tvEmptyHistory;
      TextView tvEmptyHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyHistory == null) {
        break missingId;
      }

      id = R.id.tvHistorialCount;
      TextView tvHistorialCount = ViewBindings.findChildViewById(rootView, id);
      if (tvHistorialCount == null) {
        break missingId;
      }

      id = R.id.tvHistorialTitle;
      TextView tvHistorialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHistorialTitle == null) {
        break missingId;
      }

      id = R.id.tvJornadaStatus;
      TextView tvJornadaStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvJornadaStatus == null) {
        break missingId;
      }

      id = R.id.tvPendingBadge;
      TextView tvPendingBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingBadge == null) {
        break missingId;
      }

      id = R.id.tvScanError;
      TextView tvScanError = ViewBindings.findChildViewById(rootView, id);
      if (tvScanError == null) {
        break missingId;
      }

      id = R.id.tvTotalEmpleadosBadge;
      TextView tvTotalEmpleadosBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalEmpleadosBadge == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout, which matches the type of the rootView
      // field and of getRoot.
      return new ActivityMainBinding((LinearLayout) rootView, btnBuscarCodigo,
          btnDescartarEmpleado, btnFichar, btnLogout, btnManualSync, btnScanCamera,
          cardBarcodeScanner, cardEmployeeInfo, etCodigoBarras, rvFichajes, tilBarcode, tvAvatar,
          tvConnectionStatus, tvEmployeeMeta, tvEmployeeName, tvEmptyHistory, tvHistorialCount,
          tvHistorialTitle, tvJornadaStatus, tvPendingBadge, tvScanError, tvTotalEmpleadosBadge);
    }
    // Turns the numeric id into its full resource name, for example
    // com.telrira.controltime:id/tvScanError, so the message states which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
