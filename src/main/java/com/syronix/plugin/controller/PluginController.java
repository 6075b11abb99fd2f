/*
 * Plugin control contract that adds nothing beyond the hide operations of PluginHider.
 */
package com.syronix.plugin.controller;

public interface PluginController extends PluginHider {
}
