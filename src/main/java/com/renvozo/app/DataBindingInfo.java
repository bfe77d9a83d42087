/*
 * Empty marker class in the app package, with no members.
 */
package com.renvozo.app;

public class DataBindingInfo {
}
