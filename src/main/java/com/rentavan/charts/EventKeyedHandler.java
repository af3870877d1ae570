package com.rentavan.charts;

import java.util.Set;

/**
 * Abstract class which must be extended by event handlers which are registered with
 * {@link HandlerRegistry}.
 *
 * @param <THandler> Interface type which events come in as.
 */
abstract class EventKeyedHandler<THandler extends EventKeyedHandler.EventHandler>
{
    /**
     * Entry point to the handler.
     *
     * @param eventHandler The generic event type. It is passed to {@link #castHandler}
     *                     which must cast it to the parameterized THandler type.
     */
    void handleEvent(EventHandler eventHandler)
    {
        // castHandler may return null to skip handlers of another type. The default cast does not
        // check the type.
        THandler eh = castHandler(eventHandler);
        if (eh != null)
        {
            dispatch(eh);
        }
    }

    void dispatchAll(Set<? extends EventHandler> handlers)
    {
        for (EventHandler eventHandler : handlers)
        {
            handleEvent(eventHandler);
        }
    }

    /**
     * @return The unique key which this handler will be registered under in the
     * {@link HandlerRegistry}.
     */
    abstract HandlerKey key();

    /**
     * Equality goes by concrete class and key, so two handlers of one class with equal keys count
     * as the same handler.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }

        if (o == this)
        {
            return true;
        }

        if (o.getClass() != this.getClass())
        {
            return false;
        }

        EventKeyedHandler rhs = ((EventKeyedHandler) o);

        return rhs.key().equals(key());
    }

    @Override
    public int hashCode()
    {
        return key().hashCode();
    }

    /**
     * @param handler The event which has come through.
     */
    abstract void dispatch(THandler handler);

    /**
     * @param eventHandler The event to cast.
     * @return The event cast to the THandler type.
     */
    THandler castHandler(EventHandler eventHandler)
    {
        return (THandler) eventHandler;
    }

    /**
     * A hash map key which events will be filtered by.
     */
    static class HandlerKey
    {
    }

    /**
     * Marker interface for the handler types.
     */
    interface EventHandler
    {
    }
}
