/*
 * Wraps a no-argument callback as a task that runs it when invoked.
 */
package app.async;

public final class CallbackTask extends BaseTask
{
	final kotlin.jvm.functions.Function0<?> callback;

	public CallbackTask(String name, boolean isLoggable, kotlin.jvm.functions.Function0<?> callback)
	{
		super(name, isLoggable);
		this.callback = callback;
	}

	@Override
	public long invokeCallback()
	{
		callback.invoke();
		// The callback's own result is discarded and -1 is returned every time.
		return -1L;
	}
}
