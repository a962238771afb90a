/*
 * A plain list of tasks; tasks add themselves when built and remove themselves when they end.
 */
package com.evbetro.dio.net.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the requests an activity has running, so they can be cancelled when it is destroyed.
 */
public class ProtoRequestManager {
	private final List<ProtoRequestTask<?>> requests = new ArrayList<ProtoRequestTask<?>>();

	public ProtoRequestManager(Context context) {
	}

	public void addRequest(ProtoRequestTask<?> task) {
		requests.add(task);
	}

	public void removeRequest(ProtoRequestTask<?> task) {
		requests.remove(task);
	}

	/** Cancels every running request and aborts its HTTP call. */
	public void cancelRequest() {
		// Walks a copy, so a change to the list during the loop does not disturb it.
		for (ProtoRequestTask<?> task : new ArrayList<ProtoRequestTask<?>>(requests)) {
			// cancel(true) interrupts the background thread, and abort ends the HTTP call itself.
			task.cancel(true);
			task.proto.abort();
		}
		requests.clear();
	}
}
