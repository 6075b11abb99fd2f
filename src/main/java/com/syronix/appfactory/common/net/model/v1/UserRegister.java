/*
 * Declares no response fields. Input extends InputBase and adds nothing, so the request is built
 * entirely by InputBase.
 */
package com.syronix.appfactory.common.net.model.v1;

import com.baidu.homework.common.net.model.v1.common.InputBase;

import java.io.Serializable;

/**
 * The answer to a user registration; its request carries the session cookie even before login
 * (see AppNetworkHandler).
 */
public class UserRegister implements Serializable {

    public static class Input extends InputBase {
    }
}
