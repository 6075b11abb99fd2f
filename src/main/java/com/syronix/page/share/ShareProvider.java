/*
 * A single-method hook through which the page framework gets its Sharer.
 */
package com.syronix.page.share;

/**
 * Gives the page framework the sharer that runs the page's share.
 */
public interface ShareProvider {

    Sharer getSharer();
}
