/*
 * Describes a menu entry: a type, a title, a selection flag and optional child entries.
 */
package com.syronix.design.menu.model;

import java.util.List;

/**
 * An entry of a menu or list dialog.
 */
public interface MenuItem {
    int getType();

    String getTitle();

    boolean isSelected();

    void setSelected(boolean selected);

    List<? extends MenuItem> getChildren();
}
