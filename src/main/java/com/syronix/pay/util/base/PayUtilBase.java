/*
 * Abstract base type with no members, so subclasses inherit nothing from it.
 */
package com.syronix.pay.util.base;

public abstract class PayUtilBase {
}
