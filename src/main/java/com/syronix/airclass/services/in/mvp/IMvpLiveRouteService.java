package com.syronix.airclass.services.in.mvp;

import com.syronix.airclass.services.abs.AbsRouteServiceProvider;

/**
 * Opens the MVP live room route.
 */
public interface IMvpLiveRouteService extends AbsRouteServiceProvider {
}
