package com.bradavia.config;

import java.util.HashMap;

public class Config extends HashMap<Object, Object> {
    private static Config instance = new Config();

    public static void main(String[] args) {

    }

    // the only accessibility to get the config;
    public Config singleConfig() {
        // Every call returns this same shared map, whatever instance it is called on.
        return instance;
    }
}
