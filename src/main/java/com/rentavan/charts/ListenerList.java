/*
 * Keeps listeners in registration order, duplicates included, and notifies each in turn through
 * the subclass's notifyListener.
 */
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

abstract class ListenerList<T>
{
   private final List<T> listeners = new ArrayList<T>();

   void notifyListeners()
   {
      for (T listener : listeners)
      {
         notifyListener(listener);
      }
   }

   abstract void notifyListener(T listener);

   void addListener(T listener)
   {
      listeners.add(listener);
   }

   void clearListeners()
   {
      listeners.clear();
   }
}
