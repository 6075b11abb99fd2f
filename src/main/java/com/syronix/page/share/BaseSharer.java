package com.syronix.page.share;

/**
 * Base of the app's sharers.
 */
public abstract class BaseSharer implements Sharer {
}
