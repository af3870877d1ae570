package com.rentavan.charts;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Registry of event handlers keyed by {@link EventKeyedHandler.HandlerKey}.
 *
 * Registering an {@link EventKeyedHandler} dispatches it to every handler subscribed
 * under its key.
 */
class HandlerRegistry
{
   /**
    * The event registry, as a hash map off a key value with a set storing all the event
    * handlers of the same key. This enables multiple handlers for an event to listen for the
    * event firing.
    */
   private final HashMap<EventKeyedHandler.HandlerKey, HashSet<EventKeyedHandler.EventHandler>> handlers
         = new HashMap<EventKeyedHandler.HandlerKey, HashSet<EventKeyedHandler.EventHandler>>();

   /**
    * Subscribes a handler under the provided key.
    * @param key Key to subscribe to.
    * @param handler Handler to add.
    * @return A subscription which removes the handler again.
    */
   Subscription addHandler(final EventKeyedHandler.HandlerKey key,
                           final EventKeyedHandler.EventHandler handler)
   {
      // The set for a key is created lazily on first subscribe. Empty sets are never removed, even
      // after unsubscribe.
      HashSet<EventKeyedHandler.EventHandler> subscribers = handlers.get(key);

      if (subscribers == null)
      {
         subscribers = new HashSet<EventKeyedHandler.EventHandler>();
         handlers.put(key, subscribers);
      }

      return addHandlerToSet(subscribers, handler);
   }


   /**
    * Registering does not store the handler. It dispatches straight away to the current
    * subscribers of its key, and does nothing if there are none.
    */
   void register(EventKeyedHandler<?> handler)
   {
      notifyHandlers(handler.key(), handler);
   }

   private Subscription addHandlerToSet(final HashSet<EventKeyedHandler.EventHandler> set,
                                        final EventKeyedHandler.EventHandler handler)
   {
      // A HashSet ignores a duplicate add, so subscribing the same handler twice needs only one
      // unsubscribe.
      set.add(handler);
      return new Subscription()
      {
         @Override
         public void unsubscribe()
         {
            // Removes the handler from the set captured at subscribe time.
            set.remove(handler);
         }
      };
   }

   /**
    * Method which notifies the handler registry subscribers to a given key. If
    * there are any subscribers, they are passed to
    * {@link EventKeyedHandler#dispatchAll(java.util.Set)}.
    * @param key Subscription key being notified.
    * @param eventHandler Event which is listeners should be notified with.
    */
   private void notifyHandlers(final EventKeyedHandler.HandlerKey key, EventKeyedHandler<?>
         eventHandler)
   {
      final HashSet<EventKeyedHandler.EventHandler> subscribers = handlers.get(key);

      if (subscribers != null && subscribers.size() > 0)
      {
         eventHandler.dispatchAll(subscribers);
      }
   }
}
