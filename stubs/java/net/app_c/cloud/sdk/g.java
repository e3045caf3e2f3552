package net.app_c.cloud.sdk;

/**
 * Stand-in for the app-c cloud SDK's feature names (the push service is not rebuilt): f.a(g) turns
 * one on. Only PUSH is used.
 */
public enum g {
    PUSH
}
