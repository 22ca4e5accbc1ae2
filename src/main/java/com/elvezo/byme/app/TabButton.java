/*
 * Contract for a tab's look: press shows it as selected and reset returns it to normal.
 */
package com.elvezo.byme.app;

public interface TabButton {
  public void press();
  public void reset();
}
