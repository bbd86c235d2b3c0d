/*
 * Binds the login screen's eleven child views and its ScrollView root to typed final fields.
 * inflate inflates R.layout.activity_login and passes the root to bind, or bind can be called on a
 * view that is already inflated. bind checks each ID in order and throws on the first one missing,
 * so a returned binding holds a reference for every field.
 */
package com.telrira.controltime.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telrira.controltime.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityLoginBinding implements ViewBinding {
    /**
     * All view fields are set once in the constructor, which runs only after every lookup in bind
     * has succeeded.
     */
    public final Button btnActivarGps;
    public final Button btnLogin;
    public final TextInputEditText etPassword;
    public final TextInputEditText etUsuario;
    public final LinearLayout layoutGpsStatus;
    public final ProgressBar pbLogin;
    /**
     * Typed as ScrollView because bind casts the view it receives to that class; callers reach it
     * only through getRoot.
     */
    private final ScrollView rootView;
    public final TextInputLayout tilPassword;
    public final TextInputLayout tilUsuario;
    public final TextView tvConfigServer;
    public final TextView tvErrorLogin;
    public final TextView tvGpsStatus;

    /**
     * Private so that only bind creates instances. Several parameters share a type (two Buttons,
     * two TextInputEditTexts, two TextInputLayouts, three TextViews), so the order of the call in
     * bind must match this signature, since the compiler cannot catch a swap.
     */
    private ActivityLoginBinding(ScrollView rootView, Button btnActivarGps, Button btnLogin, TextInputEditText etPassword, TextInputEditText etUsuario, LinearLayout layoutGpsStatus, ProgressBar pbLogin, TextInputLayout tilPassword, TextInputLayout tilUsuario, TextView tvConfigServer, TextView tvErrorLogin, TextView tvGpsStatus) {
        this.rootView = rootView;
        this.btnActivarGps = btnActivarGps;
        this.btnLogin = btnLogin;
        this.etPassword = etPassword;
        this.etUsuario = etUsuario;
        this.layoutGpsStatus = layoutGpsStatus;
        this.pbLogin = pbLogin;
        this.tilPassword = tilPassword;
        this.tilUsuario = tilUsuario;
        this.tvConfigServer = tvConfigServer;
        this.tvErrorLogin = tvErrorLogin;
        this.tvGpsStatus = tvGpsStatus;
    }

    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent, so the root gets no parent layout params and is not attached.
     */
    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches the view itself, so it returns the layout root that bind needs;
     * attaching, when asked for, happens through addView and requires a non-null parent.
     */
    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The id variable tracks the ID being looked up, so the exception below names the first view
     * that was not found. For example, a layout without tvErrorLogin passes nine lookups and then
     * fails with that ID's resource name.
     */
    public static ActivityLoginBinding bind(View rootView) {
        int id = R.id.btnActivarGps;
        // findChildViewById searches within rootView; a view that has this ID but another class
        // throws ClassCastException on the cast.
        Button btnActivarGps = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnActivarGps != null) {
            id = R.id.btnLogin;
            Button btnLogin = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnLogin != null) {
                id = R.id.etPassword;
                TextInputEditText etPassword = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                if (etPassword != null) {
                    id = R.id.etUsuario;
                    TextInputEditText etUsuario = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                    if (etUsuario != null) {
                        id = R.id.layoutGpsStatus;
                        LinearLayout layoutGpsStatus = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (layoutGpsStatus != null) {
                            id = R.id.pbLogin;
                            ProgressBar pbLogin = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                            if (pbLogin != null) {
                                id = R.id.tilPassword;
                                TextInputLayout tilPassword = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                if (tilPassword != null) {
                                    id = R.id.tilUsuario;
                                    TextInputLayout tilUsuario = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (tilUsuario != null) {
                                        id = R.id.tvConfigServer;
                                        TextView tvConfigServer = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (tvConfigServer != null) {
                                            id = R.id.tvErrorLogin;
                                            TextView tvErrorLogin = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (tvErrorLogin != null) {
                                                id = R.id.tvGpsStatus;
                                                TextView tvGpsStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (tvGpsStatus != null) {
                                                    // If the layout's root is not a ScrollView, this
                                                    // cast throws ClassCastException instead of the
                                                    // missing-view exception.
                                                    return new ActivityLoginBinding((ScrollView) rootView, btnActivarGps, btnLogin, etPassword, etUsuario, layoutGpsStatus, pbLogin, tilPassword, tilUsuario, tvConfigServer, tvErrorLogin, tvGpsStatus);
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
        // Only reached when a lookup returned null; getResourceName turns the ID into a readable
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
