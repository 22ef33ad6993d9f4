package com.bradavia.notificationcenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class NotificationCenterEx {
    // store the filter, each unique one for a filter object
    private HashMap<String, Object> filterMap;

    /**
     * Request handler
     *
     * @param notificationObserver Observer for callback
     * @param notificationEx       the request
     */
    private void handleCallback(final NotificationObserver notificationObserver,
                                final NotificationEx notificationEx) {
        try {
            // Observer exceptions are printed and swallowed, so one failing callback never reaches
            // the caller.
            notificationObserver.notificationReceived(notificationEx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HashMap<String, List<HashMap<String, Object>>> unRegFilterMap;

    public NotificationCenterEx() {
        filterMap = new HashMap<>();
        unRegFilterMap = new HashMap<>();
    }

    /**
     * register notification which can be used to listen notificationEx
     *
     * @param notificationObserver Observer which will handle the notification
     * @param unique               Define if there should be existed only one observer
     * @param filters              Define the filter which will guide for notification match
     */
    public void registerNotificationObserver(NotificationObserver notificationObserver,
                                             boolean unique, String... filters) {
        String id = notificationObserver.getId();
        for (String filter : filters) {
            HashMap<String, Object> observers = (HashMap<String, Object>) filterMap.get(filter);
            if (observers == null) {
                observers = new HashMap<>();
                filterMap.put(filter, observers);
            }
            // A unique observer replaces the ones already on the filter.
            if (unique) {
                observers.clear();
            }
            if (observers.put(id, notificationObserver) == null) {
                List<HashMap<String, Object>> filterList = unRegFilterMap.get(id);
                if (filterList == null) {
                    filterList = new ArrayList<>();
                    unRegFilterMap.put(id, filterList);
                }
                filterList.add(observers);
            }
        }
    }

    /**
     * @param notificationEx notificationEx to send
     */
    public void sendNotification(NotificationEx notificationEx) {
        // Collected first, so each observer is called once and may unregister in its callback.
        LinkedHashMap<String, Object> observers = new LinkedHashMap<>();
        for (String key : notificationEx.getKeys()) {
            HashMap<String, Object> filterObservers = (HashMap<String, Object>) filterMap.get(key);
            if (filterObservers != null) {
                observers.putAll(filterObservers);
            }
        }
        for (Object observer : observers.values()) {
            handleCallback((NotificationObserver) observer, notificationEx);
        }
    }

    /**
     * require unregister by passing the name obtained during registering notificationEx
     *
     * @param notificationObserver which is determined the which invocation which to be removed
     */
    public void unregisterNotificationObserver(NotificationObserver notificationObserver) {
        this.unregisterNotificationObserver(notificationObserver.getId());
    }

    /***
     * As the unique string will show, for one filter, each observer can registered only once
     * @param id  which is determined the which invocation which to be removed
     */
    public void unregisterNotificationObserver(String id) {
        // Observers never registered, or already removed, have no entry, so this is a no-op for
        // them and calling it twice does nothing more.
        List<HashMap<String, Object>> filterList = unRegFilterMap.get(id);
        if (filterList != null) {
            for (HashMap<String, Object> filter : filterList) {
                // Each filter map is keyed by observer id, so only this observer's entry goes;
                // other observers on the same filter stay.
                filter.remove(id);
            }
        }
        // Dropping the id's own entry last means a later unregister with the same id finds nothing
        // left to clear.
        unRegFilterMap.remove(id);
    }

    /**
     * NotificationObserver using for notification listening
     */
    public abstract static class NotificationObserver {
        private String id;

        public String getId() {
            return id;
        }

        public NotificationObserver() {
            super();
            // A random id lets observers made with no argument be told apart and unregistered by
            // id.
            id = UUID.randomUUID().toString();
        }

        /**
         * The caller picks the id; two observers given the same id share one entry in the
         * unregister map.
         */
        public NotificationObserver(String id) {
            super();
            this.id = id;
        }

        public abstract void notificationReceived(NotificationEx notificationEx);
    }
}
