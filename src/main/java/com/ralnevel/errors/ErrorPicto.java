/*
 * Supplies ready-made list descriptions that pair an error state with a pictogram: wifi, clock,
 * maintenance, or the default list icon. ProxyResponseHelper sets these on a list controller
 * according to the kind of failure a response reports.
 */
package com.ralnevel.errors;

import com.ralnevel.R;
import com.calvavik.ui.wrappers.DrawableWrapper;

import app.core.ui.mvp.list.ListDescription;

public class ErrorPicto extends ListDescription {

    public static final ListDescription wifiError = new ErrorPicto(wifiIcon()) {
    };
    public static final ListDescription timeoutError = new ErrorPicto(clockIcon()) {
    };
    public static final ListDescription maintenanceError = new ErrorPicto(maintenanceIcon());
    public static final ListDescription defaultError = new ErrorPicto(ListDescription.defaultIcon()) {
    };

    public ErrorPicto(DrawableWrapper drawableWrapper) {
        super(drawableWrapper);
    }
    /**
     * The icon helpers are static so that the static field initializers above can call them. Each
     * call returns a new DrawableWrapper for its drawable resource.
     */
    protected static DrawableWrapper maintenanceIcon() {
        return new DrawableWrapper(R.drawable.picto_maintenance);
    }

    protected static DrawableWrapper wifiIcon() {
        return new DrawableWrapper(R.drawable.picto_wifi);
    }

    protected static DrawableWrapper clockIcon() {
        return new DrawableWrapper(R.drawable.picto_horloge);
    }
}
