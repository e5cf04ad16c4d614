package com.ralrarix.device;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the per-core entries of /sys/devices/system/cpu/: cpu0, cpu1, ...
 */
class CpuFileFilter implements FileFilter {

	final DeviceInfoCollector collector;

	CpuFileFilter(DeviceInfoCollector collector) {
		this.collector = collector;
	}

	@Override
	public boolean accept(File pathname) {
		return pathname.getName().matches("cpu[0-9]+");
	}
}
