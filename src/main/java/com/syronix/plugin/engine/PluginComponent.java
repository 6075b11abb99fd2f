/*
 * Engine component with no behaviour beyond the shared context.
 */
package com.syronix.plugin.engine;

/**
 * 插件组件
 */
public class PluginComponent extends EngineComponent{

    public PluginComponent(EngineContext context) {
        super(context);
    }
}
