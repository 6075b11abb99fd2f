package com.syronix.airclass.services.in.mvp;

import com.syronix.airclass.services.abs.AbsRouteServiceProvider;

/**
 * Opens the MVP playback route.
 */
public interface IMvpPlaybackRouteService extends AbsRouteServiceProvider {
}
