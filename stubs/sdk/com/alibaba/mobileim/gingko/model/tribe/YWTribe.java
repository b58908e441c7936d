// Stand-in for the Alibaba OpenIM tribe (group); the in-process IM has none.
package com.alibaba.mobileim.gingko.model.tribe;

public class YWTribe {

	private final long tribeId;

	public YWTribe(long tribeId) {
		this.tribeId = tribeId;
	}

	public long getTribeId() {
		return tribeId;
	}
}
