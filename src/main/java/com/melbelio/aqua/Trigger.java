/*
 * Two public flags, an event trigger and a disable switch, with no behaviour of their own.
 */
package com.melbelio.aqua;

public class Trigger {

    public boolean trigger = false;
    public boolean disable = false;
}
