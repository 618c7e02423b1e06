/*
 * Stand-in for the maker's platform API (com.obvelin.huawei.platform.api.IHisiLogManager), which
 * no registry serves. Only the members the register plug-in calls.
 */
package com.obvelin.huawei.platform.api;

import org.eclipse.core.runtime.Plugin;

/**
 * OSGi service: hands out each plug-in's log.
 */
public interface IHisiLogManager {

	IHisiLog getHisiLog(Plugin plugin);
}
