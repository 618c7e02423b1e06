/*
 * Stand-in for the maker's platform API (com.obvelin.huawei.platform.api.IHisiLog), which no
 * registry serves. The register plug-in calls none of its members.
 */
package com.obvelin.huawei.platform.api;

/**
 * A plug-in's log in the platform.
 */
public interface IHisiLog {
}
