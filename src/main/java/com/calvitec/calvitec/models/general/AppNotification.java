/*
 * Holds one in-app notification (type, key, optional vertical id, title, seen flag) together with
 * the NotificationHandler observers that watch it. addHandler registers each observer instance at
 * most once. setSeen and setTitle store the new value and then call onChanged on every registered
 * handler; the other setters notify no one. getPriority folds the type's base rank and the
 * vertical id into one double so notifications can be ordered.
 */
package com.calvitec.calvitec.models.general;

import app.ui.interfaces.NotificationHandler;

import java.util.ArrayList;

public class AppNotification
{
    public enum AppNotificationType
    {
        SAMPLE_CHOICE,
        BOX_REVEAL;

        /**
         * Base rank for each type: SAMPLE_CHOICE is 2 and BOX_REVEAL is 1. The default branch
         * returning 0 cannot be reached with the two constants declared.
         */
        public int getPriority()
        {
            switch (this)
            {
                case SAMPLE_CHOICE:
                    return 2;
                case BOX_REVEAL:
                    return 1;
                default:
                    return 0;
            }
        }
    }

    private String key;
    private AppNotificationType notificationType;
    private Integer verticalId;
    private String  title;
    private boolean isSeen;
    /**
     * Observers called back by setSeen and setTitle, in the order they were added.
     */
    private ArrayList<NotificationHandler> handlers;

    public AppNotification(AppNotificationType notificationType, String key, Integer verticalId, String title, boolean isSeen)
    {
        this.key = key;
        this.notificationType = notificationType;
        this.verticalId = verticalId;
        this.title = title;
        this.isSeen = isSeen;
        handlers = new ArrayList<>();
    }

    public void addHandler(NotificationHandler handler)
    {
        boolean hasHandler = false;
        for (NotificationHandler currentHandler : handlers)
        {
            // Compares by reference (==), not equals, so two distinct but equal handler objects
            // would both be kept.
            if (handler == currentHandler)
            {
                hasHandler = true;
                break;
            }
        }

        if (!hasHandler)
        {
            handlers.add(handler);
        }
    }

    public String getKey()
    {
        return key;
    }

    public AppNotificationType getNotificationType()
    {
        return notificationType;
    }

    public Double getPriority()
    {
        Double verticalValue = 0.0d;
        if (verticalId != null)
        {
           // Adds 1 plus a fraction that shrinks as the id grows. Example: BOX_REVEAL with
           // verticalId 2 gives 1 + (0.5/2 + 1) = 2.25, and with no vertical id it gives 1.0. A
           // verticalId of 0 yields Infinity through double division.
           verticalValue = 0.5d / verticalId.doubleValue() + 1;
        }
        return notificationType.getPriority() + verticalValue;
    }

    public String getTitle()
    {
        return title;
    }

    public Integer getVerticalId()
    {
        return verticalId;
    }

    public boolean isSeen()
    {
        return isSeen;
    }

    public void removeHandler(NotificationHandler handler)
    {
        // Walks from the end so that removing an index does not shift an unvisited element into
        // it; every reference equal to handler is removed.
        for (int x = handlers.size() - 1; x >= 0; x--)
        {
            if (handlers.get(x) == handler)
            {
                handlers.remove(x);
            }
        }
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void setNotificationType(AppNotificationType notificationType)
    {
        this.notificationType = notificationType;
    }

    public void setSeen(boolean seen)
    {
        isSeen = seen;
        // Handlers run after the field is assigned, so onChanged observes the new value.
        for (NotificationHandler handler : handlers)
        {
            handler.onChanged();
        }
    }

    public void setTitle(String title)
    {
        this.title = title;
        for (NotificationHandler handler : handlers)
        {
            handler.onChanged();
        }
    }

    public void setVerticalId(Integer verticalId)
    {
        // Unlike setSeen and setTitle, this does not notify handlers.
        this.verticalId = verticalId;
    }
}
