/*
 * Payment item type that declares no fields or methods.
 */
package com.norvovex.sdk.data;

public class PayItem {
}
