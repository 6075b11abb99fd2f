/*
 * One shared instance holds the registered pages in a list; the lifecycle observer adds and
 * removes them, and getRouteStack copies their routes out. Every method touching the list is
 * synchronized on the instance.
 */
package com.syronix.appfactory.hybrid.constraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open hybrid pages in the order they were opened.
 */
public class HybridStateManager {

    private static final HybridStateManager INSTANCE = new HybridStateManager();

    private final List<HybridPageCallback> pages = new ArrayList<>();

    public static HybridStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * A page reports its state here; nothing reads it, so it is not kept.
     */
    public void updateState(int state) {
    }

    /**
     * A page added twice keeps its first place, so the order stays the order of first creation.
     */
    synchronized void addPage(HybridPageCallback page) {
        if (!pages.contains(page)) {
            pages.add(page);
        }
    }

    synchronized void removePage(HybridPageCallback page) {
        pages.remove(page);
    }

    /**
     * The routes of the open pages, the first opened first. A page opened without a route gives "".
     */
    public synchronized List<String> getRouteStack() {
        // A fresh list is built on each call, so callers may keep or change it without affecting
        // the registered pages.
        List<String> stack = new ArrayList<>();
        for (HybridPageCallback page : pages) {
            String route = page.getSourceRouter();
            stack.add(route == null ? "" : route);
        }
        return stack;
    }
}
