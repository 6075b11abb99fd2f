// Stand-in for ARouter's com.alibaba.android.arouter.facade.template.IProvider (com.alibaba:arouter-api):
// the marker of services found through ARouter.getInstance().navigation(Class).
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {

    /**
     * Empty by default here, unlike ARouter, where init is abstract and every provider must
     * implement it.
     */
    default void init(Context context) {
    }
}
