package com.midera.motorworldcarfactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread; tasks run one after another in the order given.
 */
public class BackgroundExecutor
{
	private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

	public static void execute(Runnable runnable)
	{
		sExecutor.execute(runnable);
	}
}
