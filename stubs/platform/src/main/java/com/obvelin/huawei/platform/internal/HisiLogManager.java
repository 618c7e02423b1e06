/*
 * Stand-in for the maker's platform (its IHisiLogManager service), which no registry serves.
 */
package com.obvelin.huawei.platform.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.runtime.Plugin;

import com.obvelin.huawei.platform.api.IHisiLog;
import com.obvelin.huawei.platform.api.IHisiLogManager;

/**
 * One log per plug-in, kept for the plug-in's next request.
 */
class HisiLogManager implements IHisiLogManager {

	private final Map<String, IHisiLog> logs = new ConcurrentHashMap<String, IHisiLog>();

	public IHisiLog getHisiLog(Plugin plugin) {
		String id = plugin.getBundle().getSymbolicName();
		return logs.computeIfAbsent(id, key -> new IHisiLog() {
			public String toString() {
				return "log of " + key;
			}
		});
	}
}
