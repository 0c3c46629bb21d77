/*
 * Made by GameClientHolder.joinRoom with the resolved invitation id as key and
 * "USER_NOT_LOGGED_IN" as value.
 */
package com.evvivan.u3d.plugins.google.gpgs;

/**
 * A join asked while connecting, reported to Unity as "key|value" once connected.
 */
class PendingJoin {
    final String key;
    final String value;

    PendingJoin(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
