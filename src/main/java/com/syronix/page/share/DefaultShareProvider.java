/*
 * Builds one Sharer per provider through createSharer and returns that same instance on every
 * later call.
 */
package com.syronix.page.share;

/**
 * Creates its sharer on first use and keeps it.
 */
public abstract class DefaultShareProvider implements ShareProvider {

    private Sharer sharer;

    @Override
    public Sharer getSharer() {
        // If createSharer returns null, the next call tries again.
        if (sharer == null) {
            sharer = createSharer();
        }
        return sharer;
    }

    protected abstract Sharer createSharer();
}
