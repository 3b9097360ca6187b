package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for the legacy ad SDK's request: it only collects the test device ids it is given. */
public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public final Set<String> testDevices = new LinkedHashSet<String>();

	public AdRequest addTestDevice(String id) {
		testDevices.add(id);
		return this;
	}
}
