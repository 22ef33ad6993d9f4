/*
 * Carries the keys that NotificationCenterEx.sendNotification matches against registered filters,
 * plus a parameter map that is only created on the first put.
 */
package com.bradavia.notificationcenter;

import com.bradavia.constants.TalentConstants;
import com.bradavia.talentexception.TalentException;

import java.util.HashMap;

public class NotificationEx {
    private String[] keys;
    private HashMap<String, Object> parameters;

    public NotificationEx(String ...keys) throws TalentException{
        try{
            // A null array makes getClass throw, which is wrapped as a TalentException below; an
            // array whose runtime class is not exactly String[] is replaced by an empty one.
            this.keys = String[].class.equals(keys.getClass()) ? keys : new String[0];
        }
        catch(Exception e){
            if (e instanceof TalentException) {
                throw (TalentException) e;
            } else {
                throw new TalentException(TalentConstants.CC_NOTIFICATIONEX_UNKNOWN_ERROR.getCode(),
                        "Unexpected error " + e.getMessage());
            }
        }
    }

    public Object get(String key) {
        // Returns null until put has been called.
        return parameters != null ? parameters.get(key) : null;
    }

    public String[] getKeys() {
        return keys;
    }

    /**
     * May be null if put was never called.
     */
    public HashMap<String, Object> getParameters() {
        return parameters;
    }

    public void put(String key, Object object) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }

        parameters.put(key, object);
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }
}
